/*
 * Wraps user account editing in a remote lock on the shared accounts. display takes the lock, or
 * lets the user override a lock held elsewhere, before showing the single UserAccountsTab.
 * closeDialog then exports the edits and releases the lock if this session still holds it;
 * otherwise it reloads the local accounts and reports the edits as lost. Within this class,
 * closeDialog is the only place the lock is released, so it should follow each successful display.
 */
package com.dranora.ortho.gui.user;

import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVTabbedDialog;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.preferences.EditAdminPrefsControl;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteServices;

import javax.swing.JOptionPane;

    public
class UserAccountsManagerDialog extends OVTabbedDialog {
    public static final int DIALOG_WIDTH = 650;
    public static final int DIALOG_HEIGHT = 400;
    private static final OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle(
            "com.dranora.ortho.gui.user.ResBundle");

    private UserAccountsTab mAccountsPanel;
    /**
     * Starts true and is not reassigned in this class, so quit returns true.
     */
    private boolean mQuit = true;

    public
    UserAccountsManagerDialog() {
        super(Environment.getCurrentFrame(),
                mResBundle.getString("User_Account_Management"),
                10000,
                new EditAdminPrefsControl(),
                true,
                false);

        // The tab shares the dialog's edit-preferences control. becomingVisible runs once here so
        // the tab prepares its content before display shows it.
        mAccountsPanel = new UserAccountsTab(this, getEditPrefsControl());
        addTab(mAccountsPanel);

        mAccountsPanel.becomingVisible();
    }

    public boolean
    display()
    {
        // A failed lock is not final: the user may pick Override, option 0, to go ahead. Any other
        // answer returns false without showing the dialog.
        boolean ok = RemoteServices.lockUserAccounts();
        if (!ok) {
            int result = OVDialogs.showConfirmDialog(MainFrame.getFrame(),
                    mResBundle.getString("Users_Locked"),
                    "",
                    new String[] {
                        mResBundle.getString("Override"),
                        mResBundle.getString("cancel")
                        },
                    2,
                    2);
            ok = (result == 0);
        }

        if (ok) {
            pack();
            setSize(new HDimension(DIALOG_WIDTH, DIALOG_HEIGHT));
            setResizable(false);

            // Places the dialog 60 pixels right of and below the parent's top-left corner.
            setLocation(getParent().getBounds().x + 60,
                        getParent().getBounds().y + 60);
            setVisible(true);
            updateLockButton();
        }
        return ok;
    }

    public void
    closeDialog()
    {
        setVisible(false);

        // The lock can be lost while editing; if so, nothing is exported and the local accounts
        // are reloaded instead. The finally block releases the lock even when the export throws.
        if (RemoteServices.isUserAccountsLocked()) {
            try {
                OVPreferences.exportUserAccounts();
            } finally {
                RemoteServices.unlockUserAccounts();
            }
        } else {
            OVPreferences.importUserAccounts(); // restore local prefs
            OVDialogs.showMessageDialog(MainFrame.getFrame(), mResBundle.getString("Users_Lost"), JOptionPane.ERROR_MESSAGE);
        }
        MainFrame.getFrame().refreshMainMenu();
    }

    public boolean
    quit()
    {
        return mQuit;
    }
}
