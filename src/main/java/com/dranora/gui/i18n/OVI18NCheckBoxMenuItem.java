/*
 * Builds Swing check-box menu items that take the system locale and choose their text font by
 * whether a font factory can draw the label, falling back to a second factory otherwise.
 */
package com.dranora.gui.i18n;

import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.env.lang.LocaleFactory;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

/////////////////////////////////////////////////////////////////////////
//
//!!! INTERNATIONAL - DO NOT USE java.awt.CheckboxMenuItem !!!
//
////////////////////////////////////////////////////////////////////////
public class OVI18NCheckBoxMenuItem extends JCheckBoxMenuItem
{
	public OVI18NCheckBoxMenuItem() { 
		// The text and icon constructors funnel into the three-argument one so the locale is set
		// once; the Action constructor installs the action after an implicit no-argument super
		// call.
		this(null, null, false);
	} 
	
	public OVI18NCheckBoxMenuItem(Icon icon) { 
		this(null, icon, false);
	} 
	
	public OVI18NCheckBoxMenuItem(String text) {
		this(text, null, false);
	}
	
	public OVI18NCheckBoxMenuItem(Action a) {setAction(a); setLocale(LocaleFactory.getSystemInstance().getLocale());}
	
	public OVI18NCheckBoxMenuItem(String text, Icon icon) {
		this(text, icon, false);
	}
	
	public OVI18NCheckBoxMenuItem(String text, boolean selected) {
		this(text, null, selected);
	}
	
	public OVI18NCheckBoxMenuItem(String text, Icon icon, boolean selected) {
		super(text, icon, selected); setLocale(LocaleFactory.getSystemInstance().getLocale());
	}
	
	/////////////////////////////////////////////////////////////////////////
	//	Set text in the correct font [L10N].
	OVFontFactory mFontType;
	/**
	 * Unset until setFontType or the first text is set; a null mFontType triggers the standard and
	 * big defaults.
	 */
	OVFontFactory mI18nFontType;
	public void setFontType(OVFontFactory pFontType) {
		// One factory serves both roles, so text it cannot display goes to its own
		// getAppropriateFont.
		this.setFontType(pFontType, pFontType);
	}
	public void setFontType(OVFontFactory pFontType, OVFontFactory pI18NFontType) {
		mFontType = pFontType;
		mI18nFontType = pI18NFontType;
		setAppropriateFont(this.getText());
	}
	
	public void setText(String text) {
		setAppropriateFont(text);
		super.setText(text);
	}
	
	/**	Sets the label used on a menu item 'text' to the appropriate	font given its current locale and the label itself. 	*/
	private void setAppropriateFont(String pText) { 
		// Example: after setFontType(A, B), text that A can display uses A.getFont(), and any
		// other text uses B.getAppropriateFont(text).
		if (mFontType == null) {mFontType = OVFontFactory.STANDARD_FONT; mI18nFontType = OVFontFactory.BIG_FONT; }
		if (mFontType.canDisplayString(pText))
			setFont(mFontType.getFont());
		else	// Use pI18NFontType to display local language.
			setFont(mI18nFontType.getAppropriateFont(pText));
	}
}
