/*
 * Builds a preferences tab for patient and X-ray settings, adding each panel only if it asks to be
 * displayed. Both panels are always created, so the lock and visibility calls reach them even when
 * they are not shown. The panels are told they are becoming visible before the superclass's own
 * visibility handling runs.
 */
package com.dranora.ortho.gui.preferences;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.preferences.panels.PatientSettingsPanel;
import com.dranora.ortho.gui.preferences.panels.XraySettingsPanel;
import com.dranora.ortho.preferences.EditPrefsControl;

/**
 * Displays Patient and X-ray Settings.
 */
public class ExaminationTab extends PreferencesTab
{
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.preferences.ResBundle");

    private PatientSettingsPanel mPatientSettingsPanel;
    private XraySettingsPanel mXraySettingsPanel;
    
    public ExaminationTab(EditPrefsControl editPrefsControl)
    {
        super(mResBundle.getString("ExaminationTab"), mResBundle.getString("ExaminationTab_Tooltip"), 9050, editPrefsControl);

        initComponents();
    }

    public void lockAdminFields(boolean lock)
    {
       // The same lock flag goes to both panels; true, for example, locks the admin fields on the
       // patient and X-ray panels together.
       mPatientSettingsPanel.lockAdminFields(lock);
       mXraySettingsPanel.lockAdminFields(lock);
    }
    
    public void becomingVisible()
    {
       mPatientSettingsPanel.becomingVisible();
       mXraySettingsPanel.becomingVisible();
       
       super.becomingVisible();
    }
    
    /**
     * Runs from the constructor after super, so the inherited preferences control is already set
     * when the panels are built.
     */
    private void initComponents()
    {
       mPatientSettingsPanel = new PatientSettingsPanel(mEditPrefsControl);
       
       if (mPatientSettingsPanel.displayPanel())
       {
         addPanel(mPatientSettingsPanel);
       }
       
       mXraySettingsPanel = new XraySettingsPanel(mEditPrefsControl);
       
       // A panel that declines display stays in its field without being added.
       if (mXraySettingsPanel.displayPanel())
       {
         addPanel(mXraySettingsPanel);
       }
    }
}
