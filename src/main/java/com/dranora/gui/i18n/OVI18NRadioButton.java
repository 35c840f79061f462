package com.dranora.gui.i18n;

import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.LocaleFactory;
import com.dranora.resources.ResourceLoader;

import java.awt.Insets;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;

/////////////////////////////////////////////////////////////////////////
//
//!!! INTERNATIONAL - DO NOT USE java.awt.Button !!!
//
////////////////////////////////////////////////////////////////////////
public class OVI18NRadioButton extends JRadioButton
{
	public OVI18NRadioButton() { setLocale(LocaleFactory.getSystemInstance().getLocale()); }

	public OVI18NRadioButton(Icon icon) { super(icon); setLocale(LocaleFactory.getSystemInstance().getLocale());}

	/**
	 * The normal icon wins over text; pText is applied only when that icon cannot be loaded.
	 */
	public OVI18NRadioButton(String pNormIconLoc, String pRolloverIconLoc, String pSelectedIconLoc, String pDisabledIconLoc, String pText) { 
		setLocale(LocaleFactory.getSystemInstance().getLocale());
		if (!setIcon(pNormIconLoc, pRolloverIconLoc, pSelectedIconLoc, pDisabledIconLoc))
			setText(pText);
	}
	
	/**
	 * No text fallback: if the normal icon fails, the button keeps the action's own text.
	 */
	public OVI18NRadioButton(String pNormIconLoc, String pRolloverIconLoc, String pSelectedIconLoc, String pDisabledIconLoc, Action pAction) { 
		super(pAction);
		setLocale(LocaleFactory.getSystemInstance().getLocale());
		setIcon(pNormIconLoc, pRolloverIconLoc, pSelectedIconLoc, pDisabledIconLoc);
	}

	public OVI18NRadioButton(String text) { super(text); setLocale(LocaleFactory.getSystemInstance().getLocale()); }
	
	/////////////////////////////////////////////////////////////////////////
	//	Set text in the correct font [L10N].
	OVFontFactory mFontType;
	OVFontFactory mI18nFontType;

	/**	
	 *	Sets the font used for the radio button text, for both regular and i18n text.
	 *	@param	pFontType	Font to use	when rendering text.
	 */
	public void setFontType(OVFontFactory pFontType) {
		this.setFontType(pFontType, pFontType);
	}
	
	/**	
	 *	Sets the fonts used for the radio button text.
	 *	@param pFontType		Font to use	when rendering text.
	 *	@param pI18NFontType	Font to use	when rendering text in the event pFontType cannot render it. 
	 */
	public void setFontType(OVFontFactory pFontType, OVFontFactory pI18NFontType) {
		mFontType = pFontType;
		mI18nFontType = pI18NFontType;
		setAppropriateFont(this.getText());
	}
	
	/**	Sets the label of the radio button, prefixed with a space.
	 *	@param	pText	The label to display beside the radio button.
	 */
	public void setText(String pText) {
		// The font is checked against the unpadded text, so the added space plays no part in the
		// choice.
		setAppropriateFont(pText);

		//Make sure the text is offset by 1 space after the radio button.
		super.setText(pText == null ? null : " " + pText); }
	
	/**	Sets the label used on a radio button 'text' to the appropriate	font given its current locale and the label itself. 	*/
	private void setAppropriateFont(String pText) { 
		if (mFontType == null) {mFontType = OVFontFactory.STANDARD_FONT; mI18nFontType = OVFontFactory.BIG_FONT; }
		if (mFontType.canDisplayString(pText))
			setFont(mFontType.getFont());
		else	// Use pI18NFontType to display local language.
			setFont(mI18nFontType.getAppropriateFont(pText));
	}
	
	/////////////////////////////////////////////////////////////////////////
	//	ICON SECTION
	private boolean setIcon(
		String pNormalIconLocation,
		String pMouseOverIconLocation, 
		String pSelectIconLocation,
		String pDisabledIconLocation
	) {
		Icon	standardIcon = null;	//The icon on the button maybe text.
		if (pNormalIconLocation != null)
			standardIcon = getIcon(pNormalIconLocation);

		// Missing or failed state icons fall back to the normal icon, so one image covers every
		// state.
		Icon	rolloverIcon = null;		if (pMouseOverIconLocation != null)		rolloverIcon = getIcon(pMouseOverIconLocation);		if (rolloverIcon == null)		rolloverIcon = standardIcon;
		Icon	selectedIcon = null;		if (pSelectIconLocation != null)		selectedIcon = getIcon(pSelectIconLocation);		if (selectedIcon == null)		selectedIcon = standardIcon;
		Icon	disabledIcon = null;		if (pDisabledIconLocation != null)		disabledIcon = getIcon(pDisabledIconLocation);		if (disabledIcon == null) 		disabledIcon = standardIcon;

		// Nothing changes when the normal icon is missing, and false is returned so the caller can
		// show text instead.
		if (standardIcon != null) {
			// Make the icons visible.
			setText(null);
			setIcon(standardIcon);
			setRolloverIcon(rolloverIcon);
			setSelectedIcon(selectedIcon);
			setDisabledIcon(disabledIcon);

			//Set the size in the buttons based size,
			HDimension iconDimension = new HDimension(standardIcon.getIconWidth(), standardIcon.getIconHeight());
			setPreferredSize(iconDimension);
			setMinimumSize(iconDimension);
			setMaximumSize(iconDimension);
			setSize(iconDimension);
			// Margin is 1 on every side, unlike the button's zero top margin.
			setMargin(new Insets(1,1,1,1));
    	}
    	return standardIcon != null;
    }

	/////////////////////////////////////////////////////////////////////////
	//	Define functions to access icon resources in the package.
	private static Icon getIcon(String pImageName)
	{
		// Null is returned, after logging, whether the resource is missing or reading it throws.
		Icon image = null;
		if (pImageName != null)
		{
			try {
				image = ResourceLoader.getResourceAsIcon(pImageName);
				
				if (image == null)
					Log.reportError("OVI18NRadioButton(): Can't find icon: " + pImageName);
			} catch (IOException e) {
					Log.reportException("Failed to read a icon resource:" + pImageName, e);
			}
		}
		return image;
	}
}
