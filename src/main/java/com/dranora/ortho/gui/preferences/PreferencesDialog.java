package com.dranora.ortho.gui.preferences;

import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVTabbedDialog;
import com.dranora.gui.OVTabbedTab;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.ValidationManager;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.InBasketEditor;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.preferences.EditPrefsControl;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.series.Series;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 User preferences dialog.

 */

public class PreferencesDialog extends OVTabbedDialog {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.preferences.ResBundle");

    public static final String STORAGE_TAB_TITLE = mResBundle.getString("Storage");
    public static final String GENERAL_TAB_TITLE = mResBundle.getString("General");

    private static final int IDEAL_WIDTH = 725;
    private static final int IDEAL_HEIGHT = 1000;
    private static final int IDEAL_OFFSET = 60;

    private EditPrefsControl mEditPrefsControl;
    private boolean mOkToClose = false;

    /**
     Constructs modal dialog.
     @param owningUser Name of the user whose prefs are to be edited.  Used in the title.
     @param editPrefsControl Control for editor.
     */
    public PreferencesDialog(final String owningUser, final EditPrefsControl editPrefsControl){
        // The admin flag is evaluated once, at construction, so a change in default users or
        // enterprise mode shows only the next time the dialog opens.
        super(MainFrame.getFrame(), "", 9000, editPrefsControl, PreferencesDialog.isAdminEnabled());

        mEditPrefsControl = editPrefsControl;

        // Reset on every construction so closing without Save or Reset always asks before
        // discarding edits.
        mOkToClose = false;

        String user = owningUser;
        // An empty owner name is shown as the default user in the title; a null name throws here.
        if(owningUser.length() == 0){
            user = mResBundle.getString("Default_User");
        }

        setTitle(mResBundle.getString("Preferences_for", new Object[]{user}));

        // One failing tab logs the exception and stops adding the tabs after it, but the dialog
        // still opens with the tabs already added.
        try{
            addTab(new ProsthesisTab(mEditPrefsControl));
            addTab(new StorageTab(mEditPrefsControl));
            addTab(new ExaminationTab(mEditPrefsControl));
            addTab(new DisplayTab(mEditPrefsControl));
            addTab(new PostOpTab(mEditPrefsControl));
            addTab(new NetworkTab(mEditPrefsControl));
            addTab(new DicomNetworkTab(mEditPrefsControl));
            addTab(new AdvancedFeaturesTab(mEditPrefsControl));
            addTab(new AdminTab(mEditPrefsControl));
        }
        catch(Exception ioe){
            Log.reportException("Exception during Prefs Load:", ioe);
        }
        final JButton resetButton = new JButton(mResBundle.getString("Reset"));
        resetButton.addActionListener(new ResetAction());
        addRightButton(resetButton);

        final JButton saveButton = new JButton(mResBundle.getString("Save"));
        saveButton.addActionListener(new SaveAction());
        addRightButton(saveButton);

        setCloseButtonText(mResBundle.getString("Cancel"));

        final Container prt = getParent();
        int horOffset = IDEAL_OFFSET;
        // Example: a 700-pixel-wide parent gives 640, which is below 725, so the offset shrinks to
        // 5 and the width becomes 695.
        int width = prt.getWidth() - horOffset;
        if(width < IDEAL_WIDTH){ // main screen isn't so big
            width = width + horOffset - 5;
            horOffset = 5;
        }
        if(width > IDEAL_WIDTH){ // use IDEAL_WIDTH if we have the space
            width = IDEAL_WIDTH;
        }
        int vertOffset = IDEAL_OFFSET;
        int height = prt.getHeight() - vertOffset;
        // This compares the full parent height, not height minus offset, so parents from 1000 to
        // 1059 pixels tall also drop to a 5-pixel offset.
        if(prt.getHeight() < IDEAL_HEIGHT + 60){ // main screen isn't so tall
            height = height + vertOffset - 5;
            vertOffset = 5;
        }
        if(height > IDEAL_HEIGHT){ // use IDEAL_HEIGHT if we have the space
            height = IDEAL_HEIGHT;
        }
        // The dialog is placed relative to the parent's origin, offset by the computed margins.
        pack(prt.getBounds().x + horOffset, prt.getBounds().y + vertOffset, width, height, true);
    }

    /**
     Preferences administration controls will be enabled if there are default users on the system or remote services run in enterprise mode.
     @return True if administration features will be enabled, false otherwise.
     */
    public static boolean isAdminEnabled(){
        // Admin controls are on if either condition holds.
        return OVFeatureManager.getDefaultUserCount() > 0 || RemoteServices.isEnterprise();
    }

    /**
     * Save preferences.
     * @return true if user should be asked to restart
     */
    private boolean doSave(){
        boolean ok2close;

        // confirm user is where he can save
        boolean ok2save = true;

        // Every tab must pass isTabOK; the first failing tab blocks the save and the dialog stays
        // open.
        for(int i = 0; i < getTabbedList().size(); i++){
            OVTabbedTab tab = (OVTabbedTab)getTabbedList().get(i);
            if(!tab.isTabOK()){
                ok2save = false;
                break;
            }
        }

        boolean restartRequired = false;
        if(ok2save){
            // save() reports whether the user should be offered an exit for the changes to take
            // effect.
            restartRequired = mEditPrefsControl.save();   // control whether user is prompted to reload/exit
            ok2close = true;
        }
        else{
            ok2close = false;
        }

        // mOkToClose is set first so closeDialog skips the discard confirmation after a successful
        // save.
        if(ok2close){
            InBasketEditor.scanForSeries();
            mOkToClose = ok2close;
            closeDialog();
            // prefsClosed is also called inside closeDialog, so after a save it runs twice.
            Environment.getActions().getEditPrefsAction().prefsClosed();
        }

        // see if path has changed
        boolean nfsPathChanged = (RemoteServices.getNfsServer() != null && !RemoteServices.getNfsServer().equals(RemoteServices.getSavedNfsServer()));
        // A changed NFS or HTTP server leads to the exit prompt only after a successful save.
        boolean svrlPathChanged = (RemoteServices.getHttpServer() != null && !RemoteServices.getHttpServer().equals(RemoteServices.getSavedHttpServer()));
        // The restart prompt is shown only for a changed server path, or for a required restart
        // while a series has an open editor; a Yes answer makes the caller quit.
        return ok2save && (nfsPathChanged || svrlPathChanged || (restartRequired && (Series.getCurrentSeries() != null) && (Series.getCurrentSeries().getCurrentEditor() != null))) &&
                OVDialogs.showConfirmDialog(this, mResBundle.getString("AfterNextStart") + "\n" + mResBundle.getString("ExitNow"),
                        mResBundle.getString("Warning"), JOptionPane.YES_NO_OPTION);
    }

    private void doReset(){
        if(OVDialogs.showConfirmDialog(this, mResBundle.getString("Reset_all_prefs"), mResBundle.getString("Warning"), JOptionPane.YES_NO_OPTION)){
            OVPreferences.resetPrefs();
            // The reset counts as approved, so closing does not ask again about losing edits.
            mOkToClose = true;
            closeDialog();
        }
    }

    /**
     * Closes the dialog, asking for confirmation unless closing has already been approved.
     */
    protected void closeDialog(){
        // Unless closing was approved, the user must confirm losing unsaved changes; declining
        // leaves the dialog open.
        if(mOkToClose ||
                OVDialogs.showConfirmDialog(this,
                        mResBundle.getString("This_will_lose_any"),
                        mResBundle.getString("Warning"), JOptionPane.YES_NO_OPTION)){
            // The flag is cleared before closing so any later close asks again.
            mOkToClose = false;
            super.closeDialog();
            Environment.getActions().getEditPrefsAction().prefsClosed();
            ValidationManager.getManager().logNotifications();
        }
    }

    private class SaveAction implements ActionListener{
        public void actionPerformed(final ActionEvent ev){
            if(doSave()){
                // Quitting runs only after the user agreed to exit in doSave.
                Environment.quit(false, false);
            }
        }
    }

    private class ResetAction implements ActionListener{
        public void actionPerformed(final ActionEvent ev){
            doReset();
        }
    }
}
