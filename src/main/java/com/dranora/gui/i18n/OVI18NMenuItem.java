package com.dranora.gui.i18n;

import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.env.lang.LocaleFactory;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/////////////////////////////////////////////////////////////////////////
//
//!!! INTERNATIONAL - DO NOT USE java.awt.MenuItem !!!
//
////////////////////////////////////////////////////////////////////////
public class OVI18NMenuItem extends JMenuItem
{
	/**
	 * The Icon cast picks the text-and-icon constructor over the text-and-mnemonic one.
	 */
	public OVI18NMenuItem() {this(null, (Icon) null);}
	public OVI18NMenuItem(Icon icon) {this(null, icon);}
	public OVI18NMenuItem(String text) {this(text, (Icon) null);}
	/**
	 * setAction after this() so the action's name is routed through setText and gets a fitting
	 * font.
	 */
	public OVI18NMenuItem(Action a) { this(); setAction(a); }
	public OVI18NMenuItem(String text, Icon icon) {super(text, icon); setLocale(LocaleFactory.getSystemInstance().getLocale());}
	public OVI18NMenuItem(String text, int mnemonic) {super(text, mnemonic); setLocale(LocaleFactory.getSystemInstance().getLocale());}
	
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
	
	/**	Sets the label used on a menu item 'text' to the appropriate	font given its current locale and the label itself. 	*/
	private void setAppropriateFont(String pText) { 
		// Defaults are assigned on first use because the superclass constructor can reach setText
		// before setFontType is ever called.
		if (mFontType == null) {mFontType = OVFontFactory.STANDARD_FONT; mI18nFontType = OVFontFactory.BIG_FONT; }
		if (mFontType.canDisplayString(pText))
			setFont(mFontType.getFont());
		else	// Use pI18NFontType to display local language.
			setFont(mI18nFontType.getAppropriateFont(pText));
	}
}
