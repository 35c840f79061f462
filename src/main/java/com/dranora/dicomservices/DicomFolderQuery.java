/*
 * Lets the user choose a folder and runs a query on it in a reused dialog. The chooser opens at
 * the last folder chosen, starting from the application's DICOM folder path. A chosen folder
 * becomes the new starting point even when the dialog later rejects it. A rejected folder shows an
 * error and discards the dialog, so a fresh one is built next time. Returns true only when a
 * folder was chosen and the dialog survived.
 */
package com.dranora.dicomservices;

import com.dranora.gui.OVDialogs;
import com.dranora.gui.dicom.QueryFolderDialog;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.remoteservices.RemoteServices;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class DicomFolderQuery {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle(
            "com.dranora.dicomservices.ResBundle");

    private static QueryFolderDialog mDialog = null;
    /**
     * Static, so the last chosen folder persists across calls for the life of the class.
     */
    private static String mDefaultImportDicomDirectory;
    
    public static boolean show() {
        File selection = null;

        if (mDefaultImportDicomDirectory == null) {
            mDefaultImportDicomDirectory = RemoteServices.getDicomFolder().getFile();
        }

        JFileChooser chooser = new JFileChooser(mDefaultImportDicomDirectory);
        chooser.setDialogTitle(mResBundle.getString("Query_folder"));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int returnVal = chooser.showOpenDialog(MainFrame.getFrame());

        // Cancelling the chooser leaves selection null, so nothing else happens and false is
        // returned.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            selection = chooser.getSelectedFile();
        }

        if (selection != null) {
            mDefaultImportDicomDirectory = selection.getPath();
            if (mDialog == null) {
                mDialog = new QueryFolderDialog();
            }
            mDialog.setFolder(selection.getPath());
            if (mDialog.isOK()) {
                // Shown before the query, the same order DicomCDQuery uses for its dialog.
                mDialog.setVisible(true);
                mDialog.doQuery();
            } else {
                OVDialogs.showMessageDialog(Environment.getCurrentFrame(), mResBundle.getString(
                        "folder_not_found", new Object[]{mDialog.getFolder()}),
                        JOptionPane.ERROR_MESSAGE);
                mDialog.dispose();
                mDialog = null;
            }
        }
        return (selection != null && mDialog != null);
    }
}
