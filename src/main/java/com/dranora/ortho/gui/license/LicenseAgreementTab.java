/*
 * Builds a tab with one panel that shows the license agreement HTML in a read-only editor pane.
 * getLicenseAgreement looks up the file through a LicenseRemoteResourceBundle, using the home path
 * plus the file name as the key, and loads the page from its URL. On any failure it shows an error
 * dialog and returns null, and DetailsPanel is then left empty and reports displayPanel as false.
 * The tab and panel report no admin fields and are always OK.
 */
package com.dranora.ortho.gui.license;

import com.dranora.gui.OVDialogEditControl;
import com.dranora.gui.OVScrollPane;
import com.dranora.gui.OVTabbedPanel;
import com.dranora.gui.OVTabbedTab;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.lang.LicenseRemoteResourceBundle;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.env.lang.RemoteResourceBundle;
import com.dranora.ortho.remoteservices.RemoteResource;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;

public class LicenseAgreementTab extends OVTabbedTab {
    static private final OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle("com.dranora.ortho.gui.license.ResBundle");
    // container showing the license agreement text
    static public class DetailsPanel extends OVTabbedPanel {
        /**
         * This becomes true only when the agreement page loaded, which lets the owning tab hide an
         * empty panel.
         */
        private boolean mDisplayPanel = false;
        public DetailsPanel() {
            super(null, mResBundle.getString("Agreement_Panel_Tooltip"));
            setLayout(new BorderLayout());
            // The load runs inside the constructor, so a failed load shows its error dialog as
            // soon as the tab is built.
            OVScrollPane editor = getLicenseAgreement();
            if(editor != null) {
                mDisplayPanel = true;
                add(editor);
            }
        }
        public boolean hasAdminFields() { return false; }
        public boolean displayPanel() { return mDisplayPanel; }
        public void lockAdminFields(boolean lockIt) { }
        public boolean isPanelOK() { return true; }
        public void becomingVisible() { }
    }

    public LicenseAgreementTab(OVDialogEditControl editControl) {
        super(mResBundle.getString("License_Agreement"), mResBundle.getString("License_Agreement_Tooltip"), 4, editControl);
        addPanel(new DetailsPanel(), true);
    }
    public String getAdminWarningLockMessage() { return ""; }
    public String getAdminWarningUnlockMessage() { return ""; }
    public boolean hasAdminFields() { return false; }
    public boolean displayPanel() { return true; }
    public void lockAdminFields(boolean lockIt) { }
    public boolean isPanelOK() { return true; }
    public void becomingVisible() { }
    public static OVScrollPane getLicenseAgreement() {
        JEditorPane editorPane = new JEditorPane();
        editorPane.setEditable(false);
        try {
            RemoteResource target = null;
            String filename = "LicenseAgreement.htm";
            RemoteResourceBundle fileBundle = new LicenseRemoteResourceBundle();
            // No separator is added, so the key is exactly getHomePath() followed by
            // LicenseAgreement.htm.
            target = (RemoteResource)fileBundle.getObject(DranoRa.getHomePath() + filename);

            editorPane.setPage(target.getURL());
            return new OVScrollPane(editorPane);
        } catch (Exception e) {
            DranoRa.showErrorDialog(mResBundle.getString("Can_t_find_license"));
        }
        // This is reached only after the catch block, so null always means the error dialog was
        // already shown.
        return null;
    }
}
