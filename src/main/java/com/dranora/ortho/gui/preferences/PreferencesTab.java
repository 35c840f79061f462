package com.dranora.ortho.gui.preferences;

import com.dranora.gui.OVTabbedTab;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.preferences.EditPrefsControl;

/**
 Interface for part of preferences dialog

 */

public abstract class PreferencesTab extends OVTabbedTab {
    /**
     * This is the same bundle the dialog and tabs load; it is fetched through getResourceBundle
     * instead of getBundle.
     */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle("com.dranora.ortho.gui.preferences.ResBundle");
    protected EditPrefsControl mEditPrefsControl;

    /**
     * Constructor for PreferencesTab
     *
     * @param title Tab title.
     * @param description Tab description.
     * @param helpContextKey Help context key.
     * @param prefsControl Control for editing prefs.
     */
    public PreferencesTab(final String title, final String description, final int helpContextKey,
            final EditPrefsControl prefsControl){

        // The control is passed to the superclass and also kept here so subclasses can hand it to
        // their panels.
        super(title, description, helpContextKey, prefsControl);
        mEditPrefsControl = prefsControl;
    }

    /**
     * Fetch admin lock warning message from the resource bundle.
     * @return Message warning that fields are locked.
     */
    public String getAdminWarningLockMessage(){
        return mResBundle.getString("administrationTextLocked");
    }

    /**
     * Fetch admin unlock warning message from the resource bundle.
     * @return Message warning that fields are NOT locked.
     */
    public String getAdminWarningUnlockMessage(){
        return mResBundle.getString("administrationTextUnlocked");
    }
}
