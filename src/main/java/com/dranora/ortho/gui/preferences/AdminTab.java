/*
 * Builds the preferences tab that holds the password settings panel, and passes admin-field
 * locking on to that panel. The whole tab is hidden unless admin features are enabled or an admin
 * panel password is in use.
 */
package com.dranora.ortho.gui.preferences;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.preferences.panels.PasswordSettingsPanel;
import com.dranora.ortho.preferences.EditPrefsControl;

/**
 * Displays the Admin Tab management settings.
 */
public class AdminTab extends PreferencesTab
{
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.preferences.ResBundle");

    /**
     * Field initializers run after the superclass constructor returns, so this panel gets the
     * preferences control that constructor stored.
     */
    private PasswordSettingsPanel mPasswordPanel = new PasswordSettingsPanel(mEditPrefsControl);

    public AdminTab(EditPrefsControl editPrefsControl)
    {
        super(mResBundle.getString("AdminTab"), mResBundle.getString("AdminTab_Tooltip"), 9070, editPrefsControl);
        addPanel(mPasswordPanel);
    }

    public void lockAdminFields(boolean lock)
    {
        mPasswordPanel.lockAdminFields(lock);
    }

    public boolean displayTab()
    {
        // Either condition alone lets the superclass decide; with both false the tab is hidden at
        // once.
        if (!PreferencesDialog.isAdminEnabled() && !mEditPrefsControl.usesAdminPanelPwd()) 
           return false;
        
        return super.displayTab();
    }
}
