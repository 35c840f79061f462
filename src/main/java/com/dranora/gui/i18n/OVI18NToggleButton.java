/*
 * Toggle button with content-driven font choice and an optional image-only display built from icon
 * resource paths. All plain constructors funnel into the text, icon and selected form, which sets
 * the locale from the system LocaleFactory instance. setText and setFontType go through
 * setAppropriateFont, which defaults to the bold standard and bold big factories. The path-based
 * constructors load up to six state icons through getIcon and fill gaps from related states. When
 * the normal icon loads, they drop the text and fix the button to the icon's size.
 */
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
import javax.swing.JToggleButton;

public class OVI18NToggleButton extends JToggleButton
    {

    OVFontFactory       mFontType;
    OVFontFactory       mI18nFontType;
    
    public OVI18NToggleButton()
        {
        this(null, null, false);
        }
    public OVI18NToggleButton(Icon icon)
        {
        this(null, icon, false);
        }

    public OVI18NToggleButton(Icon icon, boolean selected)
        {
        this(null, icon, selected);
        }
    
    public OVI18NToggleButton(String text)
        {
        this(text, null, false);
        }

    public OVI18NToggleButton(String text, boolean selected)
        {
        this(text, null, selected);
        }


    public OVI18NToggleButton(Action a)
        {
        // Runs the common constructor before setAction so the locale is set first; the action then
        // supplies text, icon and other properties.
        this();
        setAction(a);
        }

    public OVI18NToggleButton(String text, Icon icon)
        {
        this(text, icon, false);
        }

    public OVI18NToggleButton(String text, Icon icon, boolean selected)
        {
        super(text, icon, selected);
        setLocale( LocaleFactory.getSystemInstance().getLocale() );
        }

    

    public OVI18NToggleButton(String normalIconLocation,
            String rolloverIconLocation,
            String disabledIconLocation,
            String selectedIconLocation,
            String selectedrolloverIconLocation,
            String selecteddisabledIconLocation,
            String errorText)
        {
        this();
        // When no normal icon could be loaded, including when its path is null, the button shows
        // errorText instead.
        if (!setIcon(normalIconLocation,
            rolloverIconLocation,
            disabledIconLocation,
            selectedIconLocation,
            selectedrolloverIconLocation,
            selecteddisabledIconLocation))
            {
            setText(errorText);
            }
        }
    
    public OVI18NToggleButton(String normalIconLocation,
            String rolloverIconLocation,
            String disabledIconLocation,
            String selectedIconLocation,
            String selectedrolloverIconLocation,
            String selecteddisabledIconLocation,
            Action action)
        {
        // The load result is ignored here: without a normal icon the button keeps whatever text
        // the action gave it.
        this(action);
        setIcon(normalIconLocation,
            rolloverIconLocation,
            disabledIconLocation,
            selectedIconLocation,
            selectedrolloverIconLocation,
            selecteddisabledIconLocation);
        }

    
    public void setFontType(
        OVFontFactory fontType)
        {
        setFontType( fontType, fontType );
        }

    public void setFontType(
        OVFontFactory fontType,
        OVFontFactory i18nFontType)
        {
        mFontType = fontType;
        mI18nFontType = i18nFontType;
        setAppropriateFont( getText() );
        }
    
    public void setText(
        String text)
        {
        setAppropriateFont( text );
        super.setText( text );
        }

    private void setAppropriateFont(
        String text)
        {
        // Bold variants are the defaults here, unlike the plain fonts of the text components.
        if (mFontType == null)
            {
            mFontType = OVFontFactory.STANDARD_BOLD_FONT;
            mI18nFontType = OVFontFactory.BIG_BOLD_FONT;
            }
        if (mFontType.canDisplayString( text ))
            setFont( mFontType.getFont() );
        else
            setFont( mI18nFontType.getAppropriateFont( text ) );
        }


    /**
     * Returns true only when the normal icon loaded. Missing states fall back as follows:
     * rollover, disabled and selected use the normal icon, selected-rollover uses the resolved
     * rollover icon, and selected-disabled uses the resolved disabled icon. For example, with only
     * normal and rollover paths given, selected-rollover shows the rollover image while selected
     * and selected-disabled show the normal one.
     */
    private boolean setIcon(String normalIconLocation,
                                String rolloverIconLocation,
                                String disabledIconLocation,
                                String selectedIconLocation,
                                String selectedRolloverIconLocation,
                                String selectedDisabledIconLocation)
        {
        Icon standardIcon = null;
        if (normalIconLocation != null)
            standardIcon = getIcon(normalIconLocation);
        Icon rolloverIcon = null;
        if (rolloverIconLocation != null)
            rolloverIcon = getIcon(rolloverIconLocation);
        if (rolloverIcon == null)
            rolloverIcon = standardIcon;
        Icon disabledIcon = null;
        if (disabledIconLocation != null)
            disabledIcon = getIcon(disabledIconLocation);
        if (disabledIcon == null)
            disabledIcon = standardIcon;
        Icon selectedIcon = null;
        if (selectedIconLocation != null)
            selectedIcon = getIcon(selectedIconLocation);
        if (selectedIcon == null)
            selectedIcon = standardIcon;
        Icon selectedrolloverIcon = null;
        if (selectedRolloverIconLocation != null)
            selectedrolloverIcon = getIcon(selectedRolloverIconLocation);
        if (selectedrolloverIcon == null)
            selectedrolloverIcon = rolloverIcon;
        Icon selecteddisabledIcon = null;
        if (selectedDisabledIconLocation != null)
            selecteddisabledIcon = getIcon(selectedDisabledIconLocation);
        if (selecteddisabledIcon == null)
            selecteddisabledIcon = disabledIcon;
        // Without a normal icon nothing is changed, so a partial set of other states is never
        // applied.
        if (standardIcon != null)
            {
            // Clearing the text makes the button image-only; preferred, minimum, maximum and
            // current size are all set to the normal icon's width and height, so layouts that
            // honor these sizes keep it at exactly the icon's size.
            setText(null);
            setIcon(standardIcon);
            setRolloverIcon(rolloverIcon);
            setDisabledIcon(disabledIcon);
            setSelectedIcon(selectedIcon);
            setRolloverSelectedIcon(selectedrolloverIcon);
            setDisabledSelectedIcon(selecteddisabledIcon);
            HDimension iconDimension = new HDimension(standardIcon.getIconWidth(), standardIcon.getIconHeight());
            setPreferredSize(iconDimension);
            setMinimumSize(iconDimension);
            setMaximumSize(iconDimension);
            setSize(iconDimension);
            setMargin(new Insets(1,1,1,1));
            }
        return (standardIcon != null);
        }

    /**
     * Returns null for a null name, for a resource the loader cannot find (logged as an error) or
     * for a read failure (logged with the exception); callers treat null as an absent icon.
     */
    private static Icon getIcon(String name)
        {
        Icon image = null;
        if (name != null)
            {
            try
                {
                image = ResourceLoader.getResourceAsIcon(name);
                if (image == null)
                    Log.reportError("OVI18NIconButton(): Can't find icon: " + name);
                }
            catch (IOException ex)
                {
                Log.reportException("Failed to read a icon resource:" + name, ex);
                }
            }
        return image;
        }
    }
