/*
 * Builds Swing radio-button menu items that take the system locale and choose their text font by
 * whether a font factory can draw the label. Each constructor calls the matching superclass
 * constructor and then sets the locale. setText and setFontType both route through
 * setAppropriateFont.
 */
package com.dranora.gui.i18n;

import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.env.lang.LocaleFactory;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButtonMenuItem;

/////////////////////////////////////////////////////////////////////////
//
//!!! INTERNATIONAL - DO NOT USE java.awt.MenuItem !!!
//
////////////////////////////////////////////////////////////////////////
public class OVI18NRadioButtonMenuItem extends JRadioButtonMenuItem
{
	public OVI18NRadioButtonMenuItem() { setLocale(LocaleFactory.getSystemInstance().getLocale()); }

	public OVI18NRadioButtonMenuItem(Icon icon) { super(icon); setLocale(LocaleFactory.getSystemInstance().getLocale());}

	public OVI18NRadioButtonMenuItem(String text) { super(text); setLocale(LocaleFactory.getSystemInstance().getLocale()); }
	
	public OVI18NRadioButtonMenuItem(Action action) { super(action); setLocale(LocaleFactory.getSystemInstance().getLocale()); }	

	public OVI18NRadioButtonMenuItem(String text, Icon icon) { super(text, icon); setLocale(LocaleFactory.getSystemInstance().getLocale()); }	
	
	public OVI18NRadioButtonMenuItem(String text, boolean selected) { super(text, selected); setLocale(LocaleFactory.getSystemInstance().getLocale()); }	
	public OVI18NRadioButtonMenuItem(Icon icon, boolean selected) { super(icon, selected); setLocale(LocaleFactory.getSystemInstance().getLocale());}	
	public OVI18NRadioButtonMenuItem(String text, Icon icon, boolean selected) { super(text, icon, selected); setLocale(LocaleFactory.getSystemInstance().getLocale());}	

	/////////////////////////////////////////////////////////////////////////
	//	Set text in the correct font [L10N].
	OVFontFactory mFontType;
	/**
	 * These fields have no initializers, so a font chosen while a superclass constructor is still
	 * running is kept once construction finishes.
	 */
	OVFontFactory mI18nFontType;
	public void setFontType(OVFontFactory pFontType) {
		this.setFontType(pFontType, pFontType);
	}
	public void setFontType(OVFontFactory pFontType, OVFontFactory pI18NFontType) {
		mFontType = pFontType;
		mI18nFontType = pI18NFontType;
		// Re-evaluates the current label so new factories apply without resetting the text.
		setAppropriateFont(this.getText());
	}
	
	public void setText(String text) {
		// The incoming text is checked before it is stored, because getText() would still return
		// the old label.
		setAppropriateFont(text);
		super.setText(text);
	}
	
	/**	Sets the label used on a menu item 'text' to the appropriate	font given its current locale and the label itself. 	*/
	private void setAppropriateFont(String pText) { 
		// Defaults are set lazily, and a null mFontType replaces both factories, so
		// setFontType(null, B) ends with the standard and big factories rather than B.
		if (mFontType == null) {
			mFontType = OVFontFactory.STANDARD_FONT; 
			mI18nFontType = OVFontFactory.BIG_FONT; 
		}
		// Labels the primary factory cannot render take the fallback factory's font chosen for
		// that text.
		if (mFontType.canDisplayString(pText))
			setFont(mFontType.getFont());
		else	// Use pI18NFontType to display local language.
			setFont(mI18nFontType.getAppropriateFont(pText));
	}
}
