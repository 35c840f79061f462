/*
 * Builds Swing check boxes that take the system locale, pick their text font by whether a font
 * factory can draw the label, and show the label one space after the box.
 */
package com.dranora.gui.i18n;

import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.env.lang.LocaleFactory;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

/////////////////////////////////////////////////////////////////////////
//
//!!! INTERNATIONAL - DO NOT USE java.awt.Checkbox !!!
//
////////////////////////////////////////////////////////////////////////
public class OVI18NCheckBox extends JCheckBox
{
	public OVI18NCheckBox() { 
		// The text and icon constructors funnel into the three-argument one, so the locale is set
		// there.
		this(null, null, false);
	} 
	
	public OVI18NCheckBox(Icon icon) { 
		this(null, icon, false);
	} 
	
	public OVI18NCheckBox(String text) {
		this(text, null, false);
	}
	
	/**
	 * Uses the implicit no-argument superclass constructor and then installs the action.
	 */
	public OVI18NCheckBox(Action a) {setAction(a); setLocale(LocaleFactory.getSystemInstance().getLocale());}
	
	public OVI18NCheckBox(String text, Icon icon) {
		this(text, icon, false);
	}
	
	public OVI18NCheckBox(String text, boolean selected) {
		this(text, null, selected);
	}
	
	public OVI18NCheckBox(String text, Icon icon, boolean selected) {
		super(text, icon, selected); setLocale(LocaleFactory.getSystemInstance().getLocale());
	}
	
	/////////////////////////////////////////////////////////////////////////
	//	Set text in the correct font [L10N].
	public void setText(String pText) {
		// The font is picked from the text without its prefix; null stays null rather than
		// becoming a lone space.
		setAppropriateFont(pText);

		//Make sure the text is offset by 1 space after the check box.
		super.setText(pText == null ? null : " " + pText); }

		/**
		 * Unset until setFontType or the first setAppropriateFont call, which installs the
		 * standard and big factories.
		 */
		OVFontFactory mFontType;
		OVFontFactory mI18nFontType;
	public void setFontType(OVFontFactory pFontType) {
		this.setFontType(pFontType, pFontType);
	}
	public void setFontType(OVFontFactory pFontType, OVFontFactory pI18NFontType) {
		mFontType = pFontType;
		mI18nFontType = pI18NFontType;
		// getText() returns the stored text, which includes the leading space added by setText.
		setAppropriateFont(this.getText());
	}
	private void setAppropriateFont(String pText) {
		if (mFontType == null) {mFontType = OVFontFactory.STANDARD_FONT; mI18nFontType = OVFontFactory.BIG_FONT; }
		if (mFontType.canDisplayString(pText))
			setFont(mFontType.getFont());
		else	// Use pI18NFontType to display local language.
			setFont(mI18nFontType.getAppropriateFont(pText));
	}
}
