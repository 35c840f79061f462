/*
 * Shows a tabbed license dialog made of an information tab and the agreement tab. It can add a
 * launch button that clears mQuit and hides the dialog, so a caller can use quit() to tell a
 * launch apart from any other close. installLicense passes a file path to the information tab,
 * reports the result in a confirm dialog, and returns whether the user picked the first button.
 * display packs the dialog, gives it a fixed size, places it relative to its parent and shows it.
 */
package com.dranora.ortho.gui.license;

import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVTabbedDialog;
import com.dranora.license.LicenseManager;
import com.dranora.ortho.env.DropImageReceiver;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.preferences.EditAdminPrefsControl;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.JButton;

public class LicenseManagerDialog extends OVTabbedDialog {
    static public final int DIALOG_HEIGHT = 665;
    static public final int DIALOG_WIDTH = 575;
    static private final OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle("com.dranora.ortho.gui.license.ResBundle");
    private LicenseInformationTab mInfoPanel;
    /**
     * Starts as true. Only the launch button's action sets it to false.
     */
    private boolean mQuit = true;

    public LicenseManagerDialog() { this(false, null); }

    public LicenseManagerDialog(boolean launchNecessary, String closeButtonText)
    {
        super(Environment.getCurrentFrame(), mResBundle.getString("license_configutor"), 3, new EditAdminPrefsControl(), true, false);
        updateLockButton();

        // mInfoPanel must be set before installLicense is called, because that method uses it
        // without a null check.
        mInfoPanel = new LicenseInformationTab(this, getEditPrefsControl());
        LicenseAgreementTab agreementPanel = new LicenseAgreementTab(getEditPrefsControl());
        addTab(mInfoPanel);
        addTab(agreementPanel);
        // Fills the information tab now, before display, since the tab is only added here and not
        // shown yet.
        mInfoPanel.becomingVisible();
        if(launchNecessary)
        {
            JButton launchDranoRa = new JButton(mResBundle.getString("Launch_DranoRa"));
            launchDranoRa.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { mQuit = false; setVisible(false); } });
            addRightButton(launchDranoRa);
        }
        // A null closeButtonText keeps the superclass's default label.
        if(closeButtonText != null) setCloseButtonText(closeButtonText);
    }

    public void display()
    {
        DropImageReceiver.registerComponents(this);
        pack();
        // pack runs first, but this fixed size of 575x665 then overrides the packed size.
        setSize(new HDimension(DIALOG_WIDTH, DIALOG_HEIGHT));
        setResizable(false);
        setLocation(getParent().getBounds().x + 60, getParent().getBounds().y + 60);
        setVisible(true);
        // Runs again after setVisible returns, so the lock button reflects anything changed while
        // the dialog was showing.
        updateLockButton();
    }

    public boolean installLicense(String fileString)
    {
        boolean displayDialog = false;
        boolean licenseInstalled = false;
        // A null or empty path skips the install and goes straight to the failure prompt.
        if(fileString != null && fileString.length() > 0) {
            File file = new File(fileString);
            try {
                licenseInstalled = mInfoPanel.installLicense(new RemoteResourceFile(file));
            } catch (MalformedURLException ex) {
                // license is treated as not installed
            }
        }
        if(!licenseInstalled) {
            int dialog = OVDialogs.showConfirmDialog(Environment.getCurrentFrame(),
                mResBundle.getString("problem_install_license"),
                mResBundle.getString("problem_install_license_title"),
                    new String[] {mResBundle.getString("install_license"), mResBundle.getString("Quit")}, 0);
            // After an install failure the license is checked again, whichever button the user
            // chose.
            LicenseManager.getManager().checkLicense();
            // True when the first button, install_license, was chosen, so the caller should show
            // the dialog again.
            displayDialog = (dialog == 0);
        } else {
            int dialog = OVDialogs.showConfirmDialog(Environment.getCurrentFrame(),
                mResBundle.getString("license_file_installed"),
                mResBundle.getString("license_file_installed_title"),
                new String[] {mResBundle.getString("review_license"), mResBundle.getString("Quit")}, 1);
            // True only when the first button, review_license, was chosen.
            displayDialog = (dialog == 0);
        }
        // Refreshes the information tab after either outcome so it shows the current license
        // state.
        mInfoPanel.becomingVisible();
        return displayDialog;
    }
    public boolean quit() { return mQuit; }
}
