package com.dranora.dicomservices;

import com.dranora.gui.OVDialogs;
import com.dranora.gui.dicom.QueryRetrieveDialog;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.preferences.OVPreferences;

import javax.swing.JOptionPane;

/**
 * Holds the DicomQueryRetrieve UI.
 */
public class DicomQueryRetrieve {
	private final static OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.dicomservices.ResBundle");

    private static QueryRetrieveDialog mDialog = null;

    /**
     * Show the DICOM query retrieve dialog.
     *
     * Note if C-Move is used but the DICOM incoming service is not
     * running then the user will be told and the dialog not displayed.
     *
     * @return              True if the dialog is shown.
     */
    public static boolean show() {

		// Ok, but only have one dialog
		if (mDialog == null) {
			mDialog = new QueryRetrieveDialog();
		}

		try {
			// Shown only when the C-Move prerequisite holds, the prefs are set, and the server
			// answers a ping; otherwise the dialog is disposed so the next call creates a new one.
			if (incomingPrefsConflict()) {
				mDialog.dispose();
				mDialog = null;
			}
			else {
				// Check to ensure this is all setup ok
				if (DicomServiceUtils.queryPrefsSetupOK()) {

					// is the remote server connected ok
					if (DicomPing.ping(
							OVPreferences.getDicomQueryLocalAETitle(),
							OVPreferences.getDicomQueryRemoteIP(),
							OVPreferences.getDicomQueryRemotePort(),
							OVPreferences.getDicomQueryRemoteAETitle())) {
						mDialog.setVisible(true);
					}
					else {
						// Nice try - remote query server not connected - no dialog
						OVDialogs.showMessageDialog(Environment.getCurrentFrame(),
												mResBundle.getString("remote_query_server_not_connected"),
												JOptionPane.ERROR_MESSAGE);
						mDialog.dispose();
						mDialog = null;
					}
				}
				else {
					// Dicom Server isnt even setup yet!
					OVDialogs.showMessageDialog(Environment.getCurrentFrame(),
											mResBundle.getString("setup_prefs"),
											JOptionPane.ERROR_MESSAGE);
					mDialog.dispose();
					mDialog = null;
				}
			}
		}
		catch (Exception ex) {
			OVDialogs.showMessageDialog(Environment.getCurrentFrame(),
									mResBundle.getString("start_server"),
									JOptionPane.ERROR_MESSAGE);
			// If the constructor threw, mDialog is null here and dispose would throw.
			mDialog.dispose();
			mDialog = null;
		}

		return mDialog != null;
    }

    /**
     * Is there a conflict in any settings that are needed
     * to do C moves (C-Move needs the DICOM incoming service running).
     *
     * @return	True if there is a conflict.
     */
    private static boolean incomingPrefsConflict() {

    	boolean conflict = false;

    	DicomIncoming dicomIn = Environment.getDicomIncoming();
    	if (OVPreferences.getDicomQueryUseCMove()
    			&& (dicomIn == null || !dicomIn.isReady())) {
			OVDialogs.showMessageDialog(Environment.getCurrentFrame(),
					mResBundle.getString("incoming_not_connected"),
					JOptionPane.ERROR_MESSAGE);
			conflict = true;
    	}

    	return conflict;
    }
}
