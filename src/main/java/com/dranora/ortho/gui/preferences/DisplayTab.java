/*
 * Puts the display settings panel and then the colour settings panel on one preferences tab, both
 * working through the same preferences control.
 */
package com.dranora.ortho.gui.preferences;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.preferences.panels.ColourSettingsPanel;
import com.dranora.ortho.gui.preferences.panels.DisplaySettingsPanel;
import com.dranora.ortho.preferences.EditPrefsControl;

/**
 * Display Tab Preferences items.
 */
public class DisplayTab extends PreferencesTab
{
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.preferences.ResBundle");

    public DisplayTab(EditPrefsControl editPrefsControl)
    {
        // The superclass receives the control first, and the panels below read it back from the
        // inherited field.
        super(mResBundle.getString("DisplayTab"), mResBundle.getString("DisplayTab_Tooltip"), 9020, editPrefsControl);

        // Create and add the panels we wish to display to the dialog.
        addPanel(new DisplaySettingsPanel(mEditPrefsControl));
        addPanel(new ColourSettingsPanel(mEditPrefsControl));
    }
}
