package com.dranora.gui.i18n;

import com.dranora.gui.OVFontFactory;
import com.dranora.gui.OVLabel;
import com.dranora.ortho.env.lang.LocaleFactory;

import javax.swing.Icon;

/////////////////////////////////////////////////////////////////////////
//
//!!! INTERNATIONAL - DO NOT USE java.awt.Label !!!
//
////////////////////////////////////////////////////////////////////////
public class OVI18NLabel extends OVLabel 
{
	/**
	 * Each constructor sets the system locale after super, so the label reports the application's
	 * locale rather than the JVM default.
	 */
	public OVI18NLabel(String text, Icon icon, int horizontalAlignment) {super(text, icon, horizontalAlignment); setLocale(LocaleFactory.getSystemInstance().getLocale());}
	public OVI18NLabel(String text, int horizontalAlignment) {super(text, horizontalAlignment); setLocale(LocaleFactory.getSystemInstance().getLocale());}
	public OVI18NLabel(String text) {super(text); setLocale(LocaleFactory.getSystemInstance().getLocale());}
	public OVI18NLabel(Icon image, int horizontalAlignment) {super(image, horizontalAlignment); setLocale(LocaleFactory.getSystemInstance().getLocale());}
	public OVI18NLabel(Icon image) {super(image); setLocale(LocaleFactory.getSystemInstance().getLocale());}
	public OVI18NLabel() {setLocale(LocaleFactory.getSystemInstance().getLocale());}

	/////////////////////////////////////////////////////////////////////////
	//	Set text in the correct font [L10N].
	OVFontFactory mFontType;
	OVFontFactory mI18nFontType;

	/**	Sets the font used for the label text, for both regular and i18n text.
	 *	@param	pFontType	Font to use	when rendering text.		 */
	public void setFontType(OVFontFactory pFontType) {
		this.setFontType(pFontType, pFontType);
	}
	/**	Sets the fonts used for the label text.
	 *	@param pFontType		Font to use	when rendering text.
	 *	@param pI18NFontType	Font to use	when rendering text in the event pFontType cannot render it.	 	 */
	public void setFontType(OVFontFactory pFontType, OVFontFactory pI18NFontType) {
		mFontType = pFontType;
		mI18nFontType = pI18NFontType;
		setAppropriateFont(this.getText());
	}

	/**
	 * Font is picked per text, so switching to a string in another script changes the font
	 * automatically.
	 */
	public void setText(String text) {
		setAppropriateFont(text);
		super.setText(text);
	}

	private void setAppropriateFont(String pText) { // Sets the label 'text' to the appropriate	font given its current locale and the label itself.
		// Labels default to bold fonts, unlike the other components in this package, which use the
		// plain standard and big fonts.
		if (mFontType == null) {mFontType = OVFontFactory.STANDARD_BOLD_FONT; mI18nFontType = OVFontFactory.BIG_BOLD_FONT; }
		// If the primary font cannot render every character, the i18n font chooses a font suited
		// to that specific text.
		if (mFontType.canDisplayString(pText))
			setFont(mFontType.getFont());
		else	// Use pI18NFontType to display local language.
			setFont(mI18nFontType.getAppropriateFont(pText));
	}
}
