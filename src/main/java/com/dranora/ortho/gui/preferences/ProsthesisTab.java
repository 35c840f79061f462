/*
 * Builds the prosthesis preferences tab. It gives the base tab its localized title, its tooltip
 * and help context key 9010, then adds two panels that edit the same shared preference control.
 */
package com.dranora.ortho.gui.preferences;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.preferences.panels.AdditionalKneeSettingsPanel;
import com.dranora.ortho.gui.preferences.panels.DefaultProsthesisPanel;
import com.dranora.ortho.preferences.EditPrefsControl;

/**
 Prosthesis preferences.

 */

public class ProsthesisTab extends PreferencesTab {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.preferences.ResBundle");

    /**
     Creates panel for editing key prosthesis attributes.
     * @param editPrefsControl Control for editing prefs.
     */
    public ProsthesisTab(final EditPrefsControl editPrefsControl){
        // The base constructor stores the control in mEditPrefsControl before the panels are
        // created, so the addPanel lines can read that inherited field.
        super(mResBundle.getString("ProsthesisTab"), mResBundle.getString("ProsthesisTab_Tooltip"), 9010, editPrefsControl);
        addPanel(new DefaultProsthesisPanel(mEditPrefsControl));
        addPanel(new AdditionalKneeSettingsPanel(mEditPrefsControl));
    }
}
