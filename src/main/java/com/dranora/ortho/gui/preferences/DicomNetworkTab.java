/*
 * Fills one preferences tab with the incoming, query and outgoing DICOM network settings panels,
 * all editing through the tab's shared preferences control.
 */
package com.dranora.ortho.gui.preferences;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.preferences.panels.DicomIncomingSettingsPanel;
import com.dranora.ortho.gui.preferences.panels.DicomOutgoingSettingsPanel;
import com.dranora.ortho.gui.preferences.panels.DicomQuerySettingsPanel;
import com.dranora.ortho.preferences.EditPrefsControl;

/**
 * Displays the Dicom Network Tab settings.
 */
public class DicomNetworkTab extends PreferencesTab
{
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.preferences.ResBundle");

    public DicomNetworkTab(EditPrefsControl editPrefsControl)
    {
        // The title and tooltip are looked up by key in the shared resource bundle before being
        // handed to the superclass.
        super(mResBundle.getString("DicomNetworkTab"), mResBundle.getString("DicomNetworkTab_Tooltip"), 9080, editPrefsControl);

        // Create and add the panels we wish to display to the dialog.
        addPanel(new DicomIncomingSettingsPanel(mEditPrefsControl));
        // Every panel is added without a display check, and the order of these calls is the order
        // the panels are added to the tab.
        addPanel(new DicomQuerySettingsPanel(mEditPrefsControl));
        addPanel(new DicomOutgoingSettingsPanel(mEditPrefsControl));
    }

}
