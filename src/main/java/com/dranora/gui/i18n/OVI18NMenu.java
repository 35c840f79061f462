package com.dranora.gui.i18n;

import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.env.lang.LocaleFactory;

import javax.swing.Action;
import javax.swing.JMenu;

/////////////////////////////////////////////////////////////////////////
//
//!!! INTERNATIONAL - DO NOT USE java.awt.Menu !!!
//
////////////////////////////////////////////////////////////////////////
public class OVI18NMenu extends JMenu
{
	/**
	 * Delegates with an empty string rather than null, so the default menu always starts with
	 * non-null text.
	 */
	public OVI18NMenu() {this("");}
	public OVI18NMenu(String text) {super(text); setLocale(LocaleFactory.getSystemInstance().getLocale());}
	/**
	 * The action is applied after this() so its name passes through the overridden setText.
	 */
	public OVI18NMenu(Action a) { this(); setAction(a); }
	public OVI18NMenu(String text, boolean selected) { this(text); }
	
	/////////////////////////////////////////////////////////////////////////
	//	Set text in the correct font [L10N].
	OVFontFactory mFontType;
	OVFontFactory mI18nFontType;
	public void setFontType(OVFontFactory pFontType) {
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
	
	/**	Sets the label used on a menu 'text' to the appropriate	font given its current locale and the label itself. 	*/
	private void setAppropriateFont(String pText) { 
		// Lazy defaults cover setText calls made by the superclass constructor before field setup.
		if (mFontType == null) {mFontType = OVFontFactory.STANDARD_FONT; mI18nFontType = OVFontFactory.BIG_FONT; }
		if (mFontType.canDisplayString(pText))
			setFont(mFontType.getFont());
		else	// Use pI18NFontType to display local language.
			setFont(mI18nFontType.getAppropriateFont(pText));
	}
}
