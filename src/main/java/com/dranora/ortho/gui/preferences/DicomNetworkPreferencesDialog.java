package com.dranora.ortho.gui.preferences;

import com.dranora.gui.OVDialogs;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.ValidationManager;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.preferences.EditPrefsControl;
import com.dranora.ortho.remoteservices.RemoteServices;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Set up the DICOM network preferences dialog.
 */
public class DicomNetworkPreferencesDialog extends OVDialogs
{
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.preferences.ResBundle");

    private EditPrefsControl mEditPrefsControl;
    private int mHelpContext;
    private boolean mLock = false;
    private JButton mLockButton;
    private JTabbedPane mTabbedPane = new JTabbedPane();
    /**
     * Holds only the tabs whose displayTab() returned true; locking and saving walk this list, not
     * the tabbed pane.
     */
    private Vector mTabbedList = new Vector();

    private boolean mWasSaved = false;
    
    /**
     * Construct the preferences dialog.
     */
    public DicomNetworkPreferencesDialog()
    {
        super(MainFrame.getFrame(), true);
        // buildDialog replaces this control, so the tabs and the lock button work on the second
        // instance.
        mEditPrefsControl = new EditPrefsControl();
        mHelpContext = 9080;

        try
        {
            setTitle(mResBundle.getString("network_setup"));
            JPanel panel = buildDialog();
            setPanel(panel);

            // Lock admin fields if an admin panel password is in use.
            lockAdminFields(mEditPrefsControl.usesAdminPanelPwd());

            // Closing the window goes through doCancel, so the user must confirm before the dialog
            // hides.
            setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            addWindowListener(new WindowListener()
            {
                public void windowActivated(WindowEvent e)
                {
                }

                public void windowDeactivated(WindowEvent e)
                {
                }

                public void windowIconified(WindowEvent e)
                {
                }

                public void windowDeiconified(WindowEvent e)
                {
                }

                public void windowOpened(WindowEvent e)
                {
                }

                public void windowClosed(WindowEvent e)
                {
                }

                public void windowClosing(WindowEvent e)
                {
                    doCancel();
                }
            });
        }
        catch (Exception e)
        {
            Log.reportException("Exception during Prefs Load:", e);
        }

        pack();
        // Size is fixed after pack, so the packed size is discarded.
        this.setSize(new HDimension(725, 725));
        // Offset 60 pixels right and down from the parent frame's top-left corner.
        this.setLocation(this.getParent().getBounds().x + 60, this.getParent().getBounds().y + 60);
    }

    /**
     * Get whether this has been saved.
     *
     * @return true if this was saved.
     */
    public boolean wasSaved()
    {
        return mWasSaved;
    }

    private static boolean isAdminEnabled()
    {
        // Admin features apply when a default user count is set or in enterprise mode.
        return (OVFeatureManager.getDefaultUserCount() > 0) || RemoteServices.isEnterprise();
    }

    /**
     * Build the tabbed dialog to hold all the preferences components.
     */
    private JPanel buildDialog()
    {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
    
        try 
        {
            mEditPrefsControl = new EditPrefsControl();
    
            // Create and add the panels we wish to display to the dialog.
            addTab(new DicomNetworkTab(mEditPrefsControl));
        }
        catch(Exception e)
        {
            Log.reportException("Exception during Prefs Load:", e);
        }
        
        mainPanel.add(mTabbedPane, BorderLayout.CENTER);
        mainPanel.add(getControlPanel(), BorderLayout.SOUTH);
    
        return mainPanel;
    }

    /**
     * Add a prefs tab to the dialog.
     *
     * @param tab the pref tab to add.
     */
    private void addTab(PreferencesTab tab)
    {
        // Tabs that decline to display are dropped entirely and take no part in locking or saving.
        if (tab.displayTab())
        {
            mTabbedList.add(tab);
            mTabbedPane.addTab(tab.getTitle(), null, tab, tab.getToolTip());
        }
    }

    /**
     * Call the tabs to lock their admin fields appropriately.
     *
     * @param lock true if admin fields should be locked.
     */
    private void lockAdminFields(boolean lock)
    {
        for (int i = 0; i < mTabbedList.size(); ++i)
            ((PreferencesTab)mTabbedList.get(i)).lockAdminFields(lock);
    }

    /**
     * Create and return the panel with the controls for the tab.
     *
     * @return the OK/Cancel panel.
     */
    private JPanel getControlPanel()
    {
        JPanel controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));

        JButton helpButton = new JButton(mResBundle.getString("Help"));
        helpButton.addActionListener(new HelpAction(this));
        controlPanel.add(helpButton);

        // The lock button exists only when admin features are on or a password is already set;
        // otherwise mLockButton stays null and updateLockButton must not run.
        if (isAdminEnabled() || mEditPrefsControl.usesAdminPanelPwd())
        {
            // Generate our lock button.
            mLock = mEditPrefsControl.usesAdminPanelPwd();
            mLockButton = new JButton(mResBundle.getString("unlock"));
            mLockButton.setToolTipText(mResBundle.getString("unlockPanelToolTip"));
            mLockButton.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            // We may not have unlocked.
                            boolean ok = false;

                            if (mLock)
                            {
                                String password = showPasswordDialog(DicomNetworkPreferencesDialog.this, mResBundle.getString("Please_enter_the"));

                                // A cancelled dialog returns null, which never equals the stored
                                // password, so it falls to the else branch without a message.
                                if (mEditPrefsControl.getAdminPanelPwd().equals(password))
                                    ok = true;
                                else
                                {
                                    // Only give this message if we didn't cancel.
                                    if (password != null)
                                        showMessageDialog(DicomNetworkPreferencesDialog.this, mResBundle.getString("Sorry_that_wasn_t_the"), JOptionPane.ERROR_MESSAGE);
                                }
                            }
                            else
                            {
                                String password = showChangePasswordDialog(DicomNetworkPreferencesDialog.this, mResBundle.getString("password_message"),
                                        mResBundle.getString("password"), null);
                                // Null means the user cancelled, so no password is stored and the
                                // lock state is unchanged.
                                if (password != null)
                                {
                                    // Remember the password for the admin panel.
                                    mEditPrefsControl.setAdminPanelPwd(password);
                                    ok = true;
                                }
                            }

                            if (ok)
                            {
                                // Toggle the lock state.
                                mLock = !mLock;
                                updateLockButton();
                                lockAdminFields(mLock);
                            }
                        }
                    });

            controlPanel.add(mLockButton);
            updateLockButton();
        }

        controlPanel.add(Box.createHorizontalGlue());

        // OK and Cancel sit at the right-hand end of the panel.
        JButton okButton = new JButton(mResBundle.getString("Network_prefs_OK"));
        okButton.addActionListener(new OKAction(this));
        controlPanel.add(okButton);

        JButton cancelButton = new JButton(mResBundle.getString("Network_prefs_cancel"));
        cancelButton.addActionListener(new CancelAction(this));
        controlPanel.add(cancelButton);

        return controlPanel;
    }

    /**
     * Update the lock button.
     */
    private void updateLockButton()
    {
        // The button is enabled in both lock states, so it can unlock or relock the panel.
        mLockButton.setEnabled(true);
    }

    /**
     * Save the preferences.
     */
    private boolean doSave()
    {
        // Saving stops at the first tab that rejects its values; later tabs are not checked.
        boolean ok2save = true;

        // Make sure each tab wants to save.
        for (int i = 0; i < mTabbedList.size(); ++i)
        {
            if (!((PreferencesTab)mTabbedList.get(i)).isTabOK())
            {
                ok2save = false;
                break;
            }
        }
        
        if (ok2save)
        {
            // Save the preferences.
            mEditPrefsControl.save();
            // Closes the dialog on success; a rejected tab leaves it open and unsaved.
            mWasSaved = true;
            closeDialog();
        }
        
        // Always false, so OKAction never reaches Environment.quit.
        return false;
    }

    /**
     * Cancel the preferences.
     */
    private void doCancel()
    {
        // Only cancel if the user confirms.
        if (MainFrame.getFrame().userConfirms(this, mResBundle.getString("sure_you_want_to_cancel")))
        {
            closeDialog();
        }
        else
        {
            // Keep the dialog in front.
            toFront();
        }
    }

    /**
     * Hide the dialog and report that the preferences have been closed.
     */
    public void closeDialog()
    {
        setVisible(false);
        // Tells the edit-prefs action that the dialog is closed, then flushes validation
        // notifications, on both save and cancel.
        Environment.getActions().getEditPrefsAction().prefsClosed();

        ValidationManager.getManager().logNotifications();
    }
    
    /**
     * The action to perform when you press the OK button.
     */
    private static class OKAction implements ActionListener
    {
        private DicomNetworkPreferencesDialog mParentDicomNetworkPreferencesDialog;

        private OKAction(DicomNetworkPreferencesDialog dicomNetworkPreferencesDialog)
        {
            mParentDicomNetworkPreferencesDialog = dicomNetworkPreferencesDialog;
        }

        public void actionPerformed(ActionEvent e)
        {
            if (mParentDicomNetworkPreferencesDialog.doSave())
            {
                Environment.quit(false, false);
            }
        }
    }

    /**
     * The action to perform when you press the Cancel button.
     */
    private static class CancelAction implements ActionListener
    {
        private DicomNetworkPreferencesDialog mParentDicomNetworkPreferencesDialog;

        private CancelAction(DicomNetworkPreferencesDialog dicomNetworkPreferencesDialog)
        {
            mParentDicomNetworkPreferencesDialog = dicomNetworkPreferencesDialog;
        }

        public void actionPerformed(ActionEvent e)
        {
            mParentDicomNetworkPreferencesDialog.doCancel();
        }
    }

    /**
     * The action to perform when you press the HELP button.
     */
    private static class HelpAction implements ActionListener
    {
        private DicomNetworkPreferencesDialog mParentDicomNetworkPreferencesDialog;

        private HelpAction(DicomNetworkPreferencesDialog dicomNetworkPreferencesDialog)
        {
            mParentDicomNetworkPreferencesDialog = dicomNetworkPreferencesDialog;
        }

        public void actionPerformed(ActionEvent e)
        {
            HelpSystem.getHelpSystem().displayHelpScreen(mParentDicomNetworkPreferencesDialog.mHelpContext);
        }
    }

    /**
     * Renderer for Manufacturer list cells.
     */
    private static class MfrListCellRenderer implements ListCellRenderer
    {
        /**
         * Build the cell showing the manufacturer's logo and name.
         *
         * @param list         the JList we're painting.
         * @param value        the value returned by list.getModel().getElementAt(index).
         * @param index        the cells index.
         * @param isSelected   true if the specified cell was selected.
         * @param cellHasFocus true if the specified cell has the focus.
         * @return Component - the cell created.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            JPanel mainCell = new JPanel();
            mainCell.setLayout(new BorderLayout());
            // Values must be Manufacturer; any other type throws ClassCastException here.
            JLabel logo = ((Manufacturer)value).getIcon();
            logo.setHorizontalAlignment(SwingConstants.LEFT);
            mainCell.add(logo, BorderLayout.CENTER);

            JLabel name = new JLabel(((Manufacturer)value).toString());
            // Name column is fixed at 100 by 20 pixels on the west side; the logo fills the rest.
            name.setPreferredSize(new Dimension(100,20));

            if (isSelected)
            {
                name.setForeground(new Color(0, 0, 0));
                mainCell.setBorder(BorderFactory.createEtchedBorder());
            }
            else
            {
                mainCell.setBorder(BorderFactory.createEmptyBorder());
            }

            mainCell.add(name, BorderLayout.WEST);

            return (mainCell);
        }
    }
}
