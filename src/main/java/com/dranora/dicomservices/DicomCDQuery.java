/*
 * Opens a reused query dialog for a DICOMDIR drive and starts a query on it. On first use, or
 * after a rejected drive caused the dialog to be discarded, the drive comes from preferences. If
 * that preference is missing or set to PROMPT, the drive comes from FileManagement's list instead:
 * a single drive is used directly, and with several the user picks one. A drive the dialog rejects
 * leads to an error message and disposal, so the next call starts over. Once a drive is set, later
 * calls just show the dialog and query again.
 */
package com.dranora.dicomservices;

import com.dranora.gui.OVDialogs;
import com.dranora.gui.dicom.QueryCDDialog;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.util.FileManagement;

import javax.swing.JOptionPane;

public class DicomCDQuery {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle(
            "com.dranora.dicomservices.ResBundle");
    /**
     * Preference value that means the user picks a drive rather than using a fixed default.
     */
    public static final String PROMPT = "PROMPT";
    /**
     * Kept between calls so the chosen drive persists. It is set back to null when the drive check
     * fails.
     */
    private static QueryCDDialog mDialog = null;

    public static boolean show() {

        if (mDialog == null) {
            mDialog = new QueryCDDialog();
        }
        if (mDialog.getDrive() == null) {
            String queryDrive = null;
            String[] drives = FileManagement.getDrives("DicomDir");
            queryDrive = OVPreferences.getDicomDefaultDrive();
            
            // Example: with the preference set to PROMPT and one drive found, that drive is used
            // without a dialog. With no drives found, an error is shown and false is returned. A
            // null choice from the selection dialog also ends in false.
            if (queryDrive == null || queryDrive.equals(PROMPT)) {
                if (drives != null && drives.length > 0) {
                    // bring up selection dialog
                    if (drives.length == 1) {
                        queryDrive = drives[0];
                    } else {
                        queryDrive = OVDialogs.showMultipleSelectionDialog(
                                Environment.getCurrentFrame(), mResBundle.getString(
                                "Select_the_drive_letter"), drives);
                    }
                } else {
                    OVDialogs.showMessageDialog(Environment.getCurrentFrame(), mResBundle.getString(
                            "drives_not_found"), JOptionPane.ERROR_MESSAGE);
                    queryDrive = null;
                }
            }

            if (queryDrive != null) {
                mDialog.setDrive(queryDrive);

                if (mDialog.isOK()) {
                    // Shown first: setVisible rebuilds the query panel, so a query run before it is lost.
                    mDialog.setVisible(true);
                    mDialog.doQuery();
                } else {
                    OVDialogs.showMessageDialog(Environment.getCurrentFrame(), mResBundle.getString(
                            "drive_not_found", new Object[]{mDialog.getDrive()}),
                            JOptionPane.ERROR_MESSAGE);
                    mDialog.dispose();
                    mDialog = null;
                }
            } else {
                // The dialog survives here but holds no drive, so the next call goes through drive
                // selection again.
                return false;
            }
        } else {
            mDialog.setVisible(true);
            mDialog.doQuery();
        }
        // False only when the drive check failed and the dialog was discarded.
        return (mDialog != null);
    }
}
