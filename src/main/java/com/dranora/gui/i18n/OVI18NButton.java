/*
 * Builds Swing buttons that take the system locale and pick their text font by whether a font
 * factory can draw the label. Icon constructors load up to six state images by resource path
 * through getIcon. The string setIcon fills states that did not load from related ones, then hands
 * all of them to the Icon setIcon, which installs them, clears the text and pins the size to the
 * normal icon. When no normal icon loads, some constructors show text instead.
 */
package com.dranora.gui.i18n;

import com.dranora.gui.OVFontFactory;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.LocaleFactory;
import com.dranora.ortho.manufacturer.ProsthesisPanel;
import com.dranora.resources.ResourceLoader;

import java.awt.Insets;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/////////////////////////////////////////////////////////////////////////
//
//!!! INTERNATIONAL - DO NOT USE java.awt.Button !!!
//
////////////////////////////////////////////////////////////////////////
public class OVI18NButton extends JButton
{
	public OVI18NButton() { setLocale(LocaleFactory.getSystemInstance().getLocale()); }

	public OVI18NButton(Icon icon) { super(icon); setLocale(LocaleFactory.getSystemInstance().getLocale());}

	public OVI18NButton(String pNormIconLoc, String pRolloverIconLoc, String pSelectedIconLoc, String pDisabledIconLoc, String pText) { 
		setLocale(LocaleFactory.getSystemInstance().getLocale());
		// Text is used only when the normal icon was null or failed to load; a loaded icon leaves
		// the button without text.
		if (!setIcon(pNormIconLoc, pRolloverIconLoc, pSelectedIconLoc, pDisabledIconLoc, null, null))
			setText(pText);
	}
	
	public OVI18NButton(String pNormIconLoc, String pRolloverIconLoc, String pSelectedIconLoc, String pDisabledIconLoc, String pText, Action pAction) { 
		super(pAction);
		setLocale(LocaleFactory.getSystemInstance().getLocale());
		if (!setIcon(pNormIconLoc, pRolloverIconLoc, pSelectedIconLoc, pDisabledIconLoc, null, null))
			setText(pText);
	}
	
	public OVI18NButton(String pNormIconLoc, String pRolloverIconLoc, String pSelectedIconLoc, String pDisabledIconLoc, Action pAction) { 
		super(pAction);
		setLocale(LocaleFactory.getSystemInstance().getLocale());
		// There is no text fallback here, so without a normal icon the button keeps whatever text
		// the action supplied.
		setIcon(pNormIconLoc, pRolloverIconLoc, pSelectedIconLoc, pDisabledIconLoc, null, null);
	}

	public OVI18NButton(String text) { super(text); setLocale(LocaleFactory.getSystemInstance().getLocale()); }
	/**
	 * The explicit text is set after super(action), so it overrides the action's name.
	 */
	public OVI18NButton(String text, Action action) { super(action); setText(text); setLocale(LocaleFactory.getSystemInstance().getLocale());}
	public OVI18NButton(Action action) { super(action); setLocale(LocaleFactory.getSystemInstance().getLocale()); }
	
	public OVI18NButton(
			String pNormalIconLocation, String pMouseOverIconLocation,
			String pSelectIconLocation, String pDisabledIconLocation,
			String pSelectMouseOverIconLocation,
			String pSelectDisabledIconLocation, 
			Action pAction) {
		super(pAction);
		setLocale(LocaleFactory.getSystemInstance().getLocale());
		setIcon(pNormalIconLocation, pMouseOverIconLocation,
				pSelectIconLocation, pDisabledIconLocation, 
				pSelectMouseOverIconLocation, pSelectDisabledIconLocation);
	}

	public OVI18NButton(
			Icon pNormalIcon, Icon pMouseOverIcon,
			Icon pSelectIcon, Icon pDisabledIcon,
			ProsthesisPanel.MenuButton.MenuAction pAction) {
		// Delegates with no selected-rollover or selected-disabled icon; the Icon path applies no
		// fallbacks, so those two states receive null.
		this(pNormalIcon, pMouseOverIcon,
		 pSelectIcon, pDisabledIcon, null, null, pAction);
	}

	public OVI18NButton(
			Icon pNormalIcon, Icon pMouseOverIcon,
			Icon pSelectIcon, Icon pDisabledIcon,
			Icon pSelectMouseOverIcon,
			Icon pSelectDisabledIcon, 
			Action pAction) {
			super(pAction);
			setLocale(LocaleFactory.getSystemInstance().getLocale());
			setIcon(pNormalIcon, pMouseOverIcon,
					pSelectIcon, pDisabledIcon, 
					pSelectMouseOverIcon, pSelectDisabledIcon);
			}

	/////////////////////////////////////////////////////////////////////////
	//	Set text in the correct font [L10N].
	OVFontFactory mFontType;
	/**
	 * These fields have no initializers, so values set by setAppropriateFont while a superclass
	 * constructor runs are not reset afterwards; a null mFontType means the defaults are still to
	 * be chosen.
	 */
	OVFontFactory mI18nFontType;

	/**	
	 *	Sets the font used for the button text, for both regular and i18n text.
	 *	@param	pFontType	Font to use	when rendering text.
	 */
	public void setFontType(OVFontFactory pFontType) {
		// Because one factory fills both roles, text it cannot display is passed back to that same
		// factory's getAppropriateFont.
		this.setFontType(pFontType, pFontType);
	}
	
	/**	
	 *	Sets the fonts used for the button text.
	 *	@param pFontType		Font to use	when rendering text.
	 *	@param pI18NFontType	Font to use	when rendering text in the event pFontType cannot render it. 
	 */
	public void setFontType(OVFontFactory pFontType, OVFontFactory pI18NFontType) {
		mFontType = pFontType;
		mI18nFontType = pI18NFontType;
		setAppropriateFont(this.getText());
	}
	
	public void setText(String text) {
		// Font selection needs the incoming text, since getText() still returns the old label at
		// this point.
		setAppropriateFont(text);
		super.setText(text);
	}
	
	/**	Sets the label used on a button 'text' to the appropriate	font given its current locale and the label itself. 	*/
	private void setAppropriateFont(String pText) { 
		// Defaults are installed lazily, and a null mFontType replaces both roles, even an
		// mI18nFontType set earlier. Example: a label the standard factory can display gets that
		// factory's font; any other label is sent to the big factory's getAppropriateFont.
		if (mFontType == null) {mFontType = OVFontFactory.STANDARD_FONT; mI18nFontType = OVFontFactory.BIG_FONT; }
		if (mFontType.canDisplayString(pText))
			setFont(mFontType.getFont());
		else	// Use pI18NFontType to display local language.
			setFont(mI18nFontType.getAppropriateFont(pText));
	}

	/////////////////////////////////////////////////////////////////////////
	//	ICON SECTION
	private boolean setIcon(
			String pNormalIconLocation, String pMouseOverIconLocation,
			String pSelectIconLocation, String pDisabledIconLocation,
			String pSelectMouseOverIconLocation,
			String pSelectDisabledIconLocation) {
		Icon	standardIcon = null;	//The icon on the button maybe text.
		if (pNormalIconLocation != null)
			standardIcon = getIcon(pNormalIconLocation);

		// Rollover, disabled and selected fall back to the normal icon, which may itself be null.
		Icon	rolloverIcon = null;		if (pMouseOverIconLocation != null)		rolloverIcon = getIcon(pMouseOverIconLocation);		if (rolloverIcon == null)		rolloverIcon = standardIcon;
		Icon	disabledIcon = null;		if (pDisabledIconLocation != null)		disabledIcon = getIcon(pDisabledIconLocation);		if (disabledIcon == null) 		disabledIcon = standardIcon;
		Icon	selectedIcon = null;		if (pSelectIconLocation != null)		selectedIcon = getIcon(pSelectIconLocation);		if (selectedIcon == null)		selectedIcon = standardIcon;
		// Selected states chain further: selected-rollover falls back to selected, and
		// selected-disabled falls back to disabled. Example: given only a normal path N and a
		// selected path S, selected-rollover becomes S and selected-disabled becomes N.
		Icon	selectedRolloverIcon = null;		if (pSelectMouseOverIconLocation != null)		selectedRolloverIcon = getIcon(pSelectMouseOverIconLocation);		if (selectedRolloverIcon == null)		selectedRolloverIcon = selectedIcon;
		Icon	selectedDisabledIcon = null;		if (pSelectDisabledIconLocation != null)		selectedDisabledIcon = getIcon(pSelectDisabledIconLocation);		if (selectedDisabledIcon == null)		selectedDisabledIcon = disabledIcon;

		//Make the icons visible.
		return setIcon(standardIcon, rolloverIcon, selectedIcon, disabledIcon, selectedRolloverIcon, selectedDisabledIcon);
	}

	private boolean setIcon(
		Icon	pStandardIcon,
		Icon	pRolloverIcon,
		Icon	pSelectedIcon,
		Icon	pDisabledIcon,
		Icon	pSelectedRolloverIcon,
		Icon	pSelectedDisabledIcon) {
		// Nothing changes without a normal icon; the false result lets the string constructors
		// fall back to text.
		if (pStandardIcon != null){ // Make the icons visible.
			// Clears the label so only the icon shows; this goes through the overridden setText.
			setText(null);
			setIcon(pStandardIcon);
			setRolloverIcon(pRolloverIcon);
			setDisabledIcon(pDisabledIcon);
			setSelectedIcon(pSelectedIcon);
			setRolloverSelectedIcon(pSelectedRolloverIcon);
			setDisabledSelectedIcon(pSelectedDisabledIcon);

			//Set the size in the buttons based size,
			HDimension iconDimension = new HDimension(pStandardIcon.getIconWidth(), pStandardIcon.getIconHeight());
			// Preferred, minimum, maximum and current size all equal the normal icon, e.g. 24x16,
			// so layout managers that honour these sizes keep the button at 24x16.
			setPreferredSize(iconDimension);
			setMinimumSize(iconDimension);
			setMaximumSize(iconDimension);
			setSize(iconDimension);
			setMargin(new Insets(0,1,1,1));
    	}
    	return pStandardIcon != null;
	}


	/////////////////////////////////////////////////////////////////////////
	//	Define functions to access icon resources in the package.
	private static Icon getIcon(String pImageName)
	{
		// Returns null both when the resource is absent and when reading it throws; each case is
		// logged, and callers treat null as a state to fill from a fallback.
		Icon image = null;
		if (pImageName != null)
		{
			try {
				image = ResourceLoader.getResourceAsIcon(pImageName);
				
				if (image == null)
					Log.reportError("OVI18NIconButton(): Can't find icon: " + pImageName);
			} catch (IOException e) {
					Log.reportException("Failed to read a icon resource:" + pImageName, e);
			}
		}
		return image;
	}
}
