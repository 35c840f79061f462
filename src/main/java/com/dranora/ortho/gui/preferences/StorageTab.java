/*
 * Builds the storage and export preferences tab. initComponents creates three optional panels,
 * keeps them in fields and adds each one only when its displayPanel returns true. It then adds two
 * more panels unconditionally. lockAdminFields and becomingVisible forward only to the three kept
 * panels, whether or not those panels were added to the tab.
 */
package com.dranora.ortho.gui.preferences;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.preferences.panels.CustomFormSettingsPanel;
import com.dranora.ortho.gui.preferences.panels.DicomCDSettingsPanel;
import com.dranora.ortho.gui.preferences.panels.DicomSettingsPanel;
import com.dranora.ortho.gui.preferences.panels.ExaminationFoldersPanel;
import com.dranora.ortho.gui.preferences.panels.ExportSettingsPanel;
import com.dranora.ortho.preferences.EditPrefsControl;

/**
 Storage/export preferences.

 */
public class StorageTab extends PreferencesTab {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.preferences.ResBundle");

    /**
     * These panels are kept as fields so that the forwarding methods can reach them.
     * initComponents assigns all three during construction, so they are set before any forwarded
     * call.
     */
    private ExaminationFoldersPanel mExaminationFolders;
    private ExportSettingsPanel mExportSettings;
    private DicomSettingsPanel mDicomSettings;

    /**
     Creates instance.
     * @param editPrefsControl Control for editing prefs.
     */
    public StorageTab(final EditPrefsControl editPrefsControl){
        super(mResBundle.getString("StorageTab"), mResBundle.getString("StorageTab_Tooltip"), 9030, editPrefsControl);
        initComponents();
    }

    /**
     * Only the three kept panels receive the lock state. The DICOM CD and custom form panels are
     * not referenced after they are added.
     */
    public void lockAdminFields(final boolean value){
        mExaminationFolders.lockAdminFields(value);
        mExportSettings.lockAdminFields(value);
        mDicomSettings.lockAdminFields(value);
    }

    /**
     * Callback method for panels to hook into for when they are coming visible.
     */
    public void becomingVisible(){
        // Each kept panel gets its callback before the base tab's own becomingVisible runs.
        mExaminationFolders.becomingVisible();
        mExportSettings.becomingVisible();
        mDicomSettings.becomingVisible();
        super.becomingVisible();
    }

    /**
     * Each optional panel is constructed before displayPanel is asked. A panel that is not shown
     * therefore still exists and still receives the forwarded lock and visibility calls.
     */
    private void initComponents(){

        mExaminationFolders = new ExaminationFoldersPanel(mEditPrefsControl);
        if(mExaminationFolders.displayPanel()){
            addPanel(mExaminationFolders);
        }

        mExportSettings = new ExportSettingsPanel(mEditPrefsControl);
        if(mExportSettings.displayPanel()){
            addPanel(mExportSettings);
        }

        mDicomSettings = new DicomSettingsPanel(mEditPrefsControl);
        if(mDicomSettings.displayPanel()){
            addPanel(mDicomSettings);
        }

        addPanel(new DicomCDSettingsPanel(mEditPrefsControl));
        addPanel(new CustomFormSettingsPanel(mEditPrefsControl));
    }
}
