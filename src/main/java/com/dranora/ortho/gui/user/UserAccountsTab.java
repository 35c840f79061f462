/*
 * Shows the user accounts in a sortable table inside a tabbed dialog, with buttons to add, edit,
 * delete and switch to an account. The outer tab only forwards lock and visibility calls to one
 * AccountsTablePanel. That panel owns the table model, a TableSorter wrapping it, the table and
 * the buttons. The model keeps User records in a Vector in the order they were added and writes
 * every change through to OVPreferences, while the sorter decides the order on screen. Row numbers
 * taken from the table are therefore turned back into records by matching the user name. A
 * selection listener stores the selected view row in the panel, and each button action reads that
 * field, shows dialogs, calls Environment's API to change the logged-in user, then refreshes the
 * table and the active-user count.
 */
package com.dranora.ortho.gui.user;

import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVColorFactory;
import com.dranora.gui.OVDialogEditControl;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.OVScrollPane;
import com.dranora.gui.OVTabbedDialog;
import com.dranora.gui.OVTabbedPanel;
import com.dranora.gui.OVTabbedTab;
import com.dranora.gui.TableSorter;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.ValidationManager;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.env.security.User;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.gui.TimePassing;
import com.dranora.ortho.gui.UserDetailsDialog;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * <code>UserAccountsTab</code> is the tabbed tab that is used to manage
 * the log on details of the current users.
 */

public class UserAccountsTab extends OVTabbedTab {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle
        ("com.dranora.ortho.gui.user.ResBundle");
    private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle
        ("com.dranora.ortho.gui.user.ResImages");

    //user account table related
    private static final int ICON_COLUMN = 0;
    private static final int USER_NAME_COLUMN = 1;
    private static final int FULL_NAME_COLUMN = 2;
    private static final int LICENCE_CODE_COLUMN = 3;
    private static final int GROUP_COLUMN  = 4;
    /**
     * -1 is also what ListSelectionModel.getMinSelectionIndex returns for an empty selection, so
     * clearing the table selection resets mSelectedRow to this value without any special case.
     */
    private static final int NO_ROWS = -1; //must be an illegal row number

    // parent dialog and the accounts panel
    private OVTabbedDialog mParent;
    private AccountsTablePanel mAccounts;

    /**
     * Builds the single accounts panel and adds it to this tab; every later call on the tab is
     * forwarded to that panel.
     */
    public UserAccountsTab(OVTabbedDialog parentDialog,
                           OVDialogEditControl editControl) {
        super(mResBundle.getString("UserAccounts_Information"),
              mResBundle.getString("UserAccounts_Information_Tooltip"), 10000, editControl, false);

        mParent = parentDialog;

        // The panel keeps this tab so its dialogs are placed over it and so it can reach mParent.
        mAccounts = new AccountsTablePanel(this);
        addPanel(mAccounts);
    }

    public String getAdminWarningLockMessage() {
        return mResBundle.getString("administrationTextLocked");
    }

    public String getAdminWarningUnlockMessage() {
        return mResBundle.getString("administrationTextUnlocked");
    }

    /**
     * Enables or disables the New, Edit and Delete buttons; the Switch button is not affected.
     */
    public void lockAdminFields(boolean lock) {
        mAccounts.lockAdminFields(lock);
    }

    /**
     * Re-reads the parent dialog's lock state each time the tab is shown, so the buttons follow a
     * lock change made while another tab was open.
     */
    public void becomingVisible() {
        mAccounts.becomingVisible();
    }

    /**
     * Panel holding the account table, the active/permitted counter line and the four account
     * buttons, plus the nested listeners, renderers and model that work on its fields.
     */
    public static class AccountsTablePanel extends OVTabbedPanel {

        /**
         * The model stores records in insertion order; mTableSorter wraps it and gives the order
         * shown, and mTable displays the sorter.
         */
        private AccountTableModel mMyModel;
        private AccountTable mTable;
        private TableSorter mTableSorter;

        private int mActiveUsers      = 0;
        /**
         * Read once in the constructor; NewUserAction refuses to add accounts once the row count
         * reaches it, and refreshInfoPane shows it.
         */
        private int mPermittedUsers   = 0;
        /**
         * A view row index in the sorter's order, not an index into the model's Vector; set by
         * AccountTableSelectionListener and read by the Edit, Delete and Switch actions.
         */
        private int mSelectedRow      = NO_ROWS;

        /**
         * Texts are filled in by refreshInfoPane after each change to the account list.
         */
        private JLabel mActiveUsersNum    = new JLabel("");
        private JLabel mPermittedUsersNum = new JLabel("");

        private JButton mNewUserButton;
        private JButton mEditUserButton;
        private JButton mDeleteUserButton;
        private JButton mSwitchUserButton;

        private UserAccountsTab mParentUserAccountsTab;

        /**
         * Builds the model, which loads the stored accounts, then the sorter and table, the column
         * widths, the counter line and the button column. All buttons except Switch start disabled
         * until lockAdminFields(false) is called.
         */
        public AccountsTablePanel(UserAccountsTab userAccountsTab) {
            super(null, mResBundle.getString("UserAccounts_Information_Tooltip"));

            mParentUserAccountsTab = userAccountsTab;
            setLayout(new BorderLayout());

            // number of users permitted
            mPermittedUsers = OVPreferences.getPermittedUsers();

            JPanel accountPanel = new JPanel();
            // The model's constructor runs before mTableSorter is assigned, so anything it calls
            // must not reach getUserAtRow or updateUserAccounts, which both read the sorter.
            mMyModel = new AccountTableModel(this);
            mTableSorter = new TableSorter(mMyModel);

            mTable = new AccountTable(mTableSorter, this);
            mTableSorter.setTableHeader(mTable.getTableHeader());

            // Overrides the SINGLE_INTERVAL_SELECTION set in AccountTable's constructor, so only
            // one row can be selected, matching the single index held in mSelectedRow.
            mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            setUpIconColumn(mTable.getColumnModel().getColumn(
                    ICON_COLUMN));
            setUpUserNameColumn(mTable.getColumnModel().getColumn(
                    USER_NAME_COLUMN));
            setUpFullNameColumn(mTable.getColumnModel().getColumn(
                    FULL_NAME_COLUMN));

            // The model reports only three columns when checkUsers is false, so column
            // LICENCE_CODE_COLUMN exists only in this case; asking the column model for it
            // otherwise would throw.
            if (OVFeatureManager.checkUsers())
              setUpLicenceCodeColumn(mTable.getColumnModel().getColumn(
                    LICENCE_CODE_COLUMN));

            OVScrollPane scrollPane = new OVScrollPane(mTable);

            // Info box
            JPanel infoPane = new JPanel();
            infoPane.setBorder(BorderFactory.createEtchedBorder());
            infoPane.setLayout(new BoxLayout(infoPane, javax.swing.BoxLayout.X_AXIS));
            infoPane.setSize(100,15);
            infoPane.add(new JLabel("  "));
            infoPane.add(mActiveUsersNum);
            infoPane.add(new JLabel(mResBundle.getString("Active_Users")));
            infoPane.add(new JLabel(" : "));
            infoPane.add(mPermittedUsersNum);
            infoPane.add(new JLabel(mResBundle.getString("Permitted_Users")));
            // Called once the labels are in place; the model was already loaded, so the first
            // count shown is the number of stored accounts.
            refreshInfoPane();

            JPanel tablePane = new JPanel();
            tablePane.setLayout(new BorderLayout());
            tablePane.add(scrollPane, BorderLayout.CENTER);
            tablePane.add(infoPane, BorderLayout.SOUTH);

            JPanel accountEditorPanel = new JPanel();
            accountEditorPanel.setLayout(new BoxLayout(accountEditorPanel,
                                                       javax.swing.BoxLayout.Y_AXIS));
            accountEditorPanel.setBorder(OVBorderFactory.
                                         createTitledBorder(mResBundle.
                                                            getString("User_Account_Editor")));
            accountEditorPanel.add(Box.createVerticalStrut(HDimension.size(10)));
            accountEditorPanel.add(tablePane);
            accountEditorPanel.add(Box.createVerticalStrut(HDimension.size(10)));

            // user account buttons
            JPanel accountButtonsPanel = new JPanel();
            mNewUserButton = new JButton(mResBundle.getString("New_User_"));
            mNewUserButton.addActionListener(new NewUserAction(this));
            mNewUserButton.setMaximumSize(new HDimension(175,30));
            mNewUserButton.setMinimumSize(new HDimension(150,30));
            mNewUserButton.setPreferredSize(new HDimension(175,30));
            // New, Edit and Delete stay disabled until becomingVisible or lockAdminFields unlocks
            // them.
            mNewUserButton.setEnabled(false);

            mEditUserButton = new JButton(mResBundle.getString("Edit_User_"));
            mEditUserButton.addActionListener(new EditUserAction(this));
            mEditUserButton.setMaximumSize(new HDimension(175,30));
            mEditUserButton.setMinimumSize(new HDimension(150,30));
            mEditUserButton.setPreferredSize(new HDimension(175,30));
            mEditUserButton.setEnabled(false);

            mDeleteUserButton = new JButton(mResBundle.getString("Delete_User"));
            mDeleteUserButton.addActionListener(new DeleteUserAction(this));
            mDeleteUserButton.setMaximumSize(new HDimension(175,30));
            mDeleteUserButton.setMinimumSize(new HDimension(150,30));
            mDeleteUserButton.setPreferredSize(new HDimension(175,30));
            mDeleteUserButton.setEnabled(false);

            mSwitchUserButton = new JButton(mResBundle.getString("Switch_User"));
            mSwitchUserButton.addActionListener(new SwitchUserAction(this));
            mSwitchUserButton.setMaximumSize(new HDimension(175,30));
            mSwitchUserButton.setMinimumSize(new HDimension(150,30));
            mSwitchUserButton.setPreferredSize(new HDimension(175,30));

            accountButtonsPanel.setLayout(new BoxLayout(accountButtonsPanel,
                                                        javax.swing.BoxLayout.Y_AXIS));

            accountButtonsPanel.add(mNewUserButton);
            accountButtonsPanel.add(mEditUserButton);
            accountButtonsPanel.add(mDeleteUserButton);
            accountButtonsPanel.add(mSwitchUserButton);

            MainFrame.getFrame();
            // Switch is enabled only from here and is not touched by lockAdminFields, so when
            // users cannot be changed it stays disabled for the life of the panel.
            if (!MainFrame.canChangeUsers())
                mSwitchUserButton.setEnabled(false);

            accountPanel.setLayout(new BorderLayout());
            accountPanel.add(accountEditorPanel, BorderLayout.CENTER);
            accountPanel.add(accountButtonsPanel, BorderLayout.EAST);

            add(accountPanel, BorderLayout.CENTER);
        }

        public void becomingVisible() {
            // mParent is read through the tab because the panel is a static nested class with no
            // outer instance.
            lockAdminFields(mParentUserAccountsTab.mParent.isLocked());
        }

        public boolean hasAdminFields() {
            return true;
        }

        public boolean displayPanel() {
            return true;
        }

        /**
         * Switch is left out, so an account can still be switched to while admin fields are
         * locked, provided MainFrame allowed it at construction.
         */
        public void lockAdminFields(boolean lock) {
            mNewUserButton.setEnabled(!lock);
            mEditUserButton.setEnabled(!lock);
            mDeleteUserButton.setEnabled(!lock);
        }

        public boolean isPanelOK() {
            return true; // it's always ok, no bad editing possible
        }

        private void setUpIconColumn(
                TableColumn iconCol) {
            // Min, preferred and max are all 20, so the marker column cannot be resized.
            iconCol.setMinWidth(20);
            iconCol.setPreferredWidth(20);
            iconCol.setMaxWidth(20);
        }
        private void setUpUserNameColumn(
                TableColumn usernameCol) {

            // hide the user name column when user names are not used
            if (!OVFeatureManager.useUsername()) {
                // The column is hidden by zero widths rather than removed, so the model and column
                // indexes stay the same whether or not user names are used.
                usernameCol.setMinWidth(0);
                usernameCol.setPreferredWidth(0);
                usernameCol.setMaxWidth(0);
            } else {
                usernameCol.setMinWidth(100);
                usernameCol.setPreferredWidth(150);
            }
        }
        private void setUpFullNameColumn(
                TableColumn fullnameCol) {
            fullnameCol.setMinWidth(150);
            fullnameCol.setPreferredWidth(200);
        }
        private void setUpLicenceCodeColumn(
                TableColumn licenseCol) {

            // The licence column only shows a width when users are checked and the licence system
            // is off; otherwise it is squeezed to zero width like the hidden user name column.
            if (OVFeatureManager.checkUsers() && !OVFeatureManager.useLicenseSystem()) {
                licenseCol.setMinWidth(130);
                licenseCol.setPreferredWidth(130);
            } else {
                licenseCol.setMinWidth(0);
                licenseCol.setPreferredWidth(0);
                licenseCol.setMaxWidth(0);
            }

        }
        private void setUpGroupColumn(
                TableColumn groupCol) {
            groupCol.setMinWidth(50);
            groupCol.setPreferredWidth(75);
        }

        /**
         * Shows the model's row count, not a separate counter, so it stays right after any add or
         * delete. Example: 3 accounts and 5 permitted give "3 ", the Active_Users text, " : ", "5
         * " and the Permitted_Users text.
         */
        private void refreshInfoPane() {
            // show the number of active and permitted users
            mActiveUsersNum.setText((new StringBuffer().append(mMyModel.
                                                               getRowCount()).
                                     append(" ")).toString());
            // The trailing space separates the number from the text label that follows it in the
            // BoxLayout row.
            mPermittedUsersNum.setText((new StringBuffer().append(
                                                                  mPermittedUsers)).
                                       append(" ").
                                       toString());
        }

        private static class NewUserAction implements ActionListener {

            private AccountsTablePanel mParentAccountsTablePanel;

            private NewUserAction(AccountsTablePanel accountsTablePanel) {
                mParentAccountsTablePanel = accountsTablePanel;
            }

            /**
             * The limit test is strict: with 5 permitted users and 5 rows the error dialog is
             * shown, so an account is only added while the count is below the limit. The dialog is
             * given the model's own Vector, not a copy.
             */
            public void actionPerformed(ActionEvent e) {

                // check number of accounts already exist
                if (mParentAccountsTablePanel.mMyModel.getRowCount() < mParentAccountsTablePanel.mPermittedUsers) {
                    // get account details
                    UserDetailsDialog rDialog = new UserDetailsDialog
                        (mParentAccountsTablePanel.mParentUserAccountsTab,
                         mParentAccountsTablePanel.mMyModel.getAccountsArray());
                    // Nothing is added when the dialog reports its details as not OK, so
                    // cancelling leaves the model and preferences unchanged.
                    if (rDialog.registrationDetailsOK()) {

                        // it's ok so we can save happily, add the model and update pane
                        mParentAccountsTablePanel.mMyModel.addUserDetails(rDialog.getUser());
                        // addUserDetails has already stored the record in preferences and fired
                        // the insert, so only the counter line needs updating here.
                        mParentAccountsTablePanel.refreshInfoPane();
                        // Called after each successful change in this panel.
                        ValidationManager.getManager().logNotifications();
                    }

                } else {
                    // can't add a user because of number of accounts max'ed out
                    JOptionPane.showMessageDialog(mParentAccountsTablePanel.mParentUserAccountsTab,
                                                  new StringBuffer().append(mResBundle.
                                                                            getString(
                                                                                      "max_accounts_exceeded")).
                                                  append("\n").
                                                  append(mResBundle.getString(
                                                                              "contact_your_admin")).
                                                  toString(),
                                                  mResBundle.getString("error"),
                                                  JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        private static class EditUserAction implements ActionListener {
            private AccountsTablePanel mParentAccountsTablePanel;

            private EditUserAction(AccountsTablePanel accountsTablePanel) {
                mParentAccountsTablePanel = accountsTablePanel;
            }

            /**
             * Edits the selected account. It saves the new record, checks the new credentials by
             * logging in as the edited account, then logs back in as whoever was current before,
             * and finally updates the model.
             */
            public void actionPerformed(ActionEvent e) {

                if (mParentAccountsTablePanel.mSelectedRow > NO_ROWS) {
                    // Captured before any change so that the original login can be restored after
                    // the edited account's credentials have been tried.
                    User currentUser = OVPreferences.getUser(Environment.getAPI().getCurrentUserName());
                    // mSelectedRow is a view row; getActualRow turns it into the Vector index by
                    // user name, which is the index updateUserDetailsAt and the dialog need.
                    int actualRow = mParentAccountsTablePanel.mMyModel.getActualRow(
                        mParentAccountsTablePanel.mSelectedRow);

                    User preChangeUser = mParentAccountsTablePanel.mMyModel.getUserAtRow(
                        mParentAccountsTablePanel.mSelectedRow);

                    // Taken from the record before editing, so a renamed current account is still
                    // recognised as the current one afterwards.
                    boolean isCurrentUser = preChangeUser.isCurrentUser();

                    UserDetailsDialog rDialog = new UserDetailsDialog
                        (mParentAccountsTablePanel.mParentUserAccountsTab,
                         actualRow, mParentAccountsTablePanel.mMyModel.getAccountsArray());

                    // When the details are not OK, or when the new record equals the old one, the
                    // action ends without saving or logging in.
                    if (rDialog.registrationDetailsOK()) {
                        boolean changed = false;
                        User newUser = rDialog.getUser();

                        // Update if details have changed
                        if (!newUser.equals(preChangeUser)) {
                            // The new record is stored in preferences before the login attempt,
                            // and it is not rolled back if that attempt fails.
                            OVPreferences.setUser(newUser);

                            // An unchanged user name is checked by logging in with the new
                            // password; a renamed account goes through changeCurrentUserName with
                            // the new name and password instead.
                            if(preChangeUser.getUserName().equals(newUser.getUserName())){
                                changed = Environment.getAPI().setCurrentUserName(
                                        newUser.getUserName(), newUser.getPassword());
                            } else {
                                changed = Environment.getAPI().changeCurrentUserName(
                                        newUser.getUserName(),
                                        newUser.getPassword());
                            }

                            // If the edited account was the logged-in one, it is replaced by the
                            // edited record, so the restore below uses the new name and password.
                            if (changed && isCurrentUser)
                                currentUser = newUser;

                            if (changed) {
                                // Restores the login. Example: with "ann" logged in and "bob"
                                // edited, bob's new credentials are tried first and then ann is
                                // logged back in.
                                Environment.getAPI().setCurrentUserName(currentUser.getUserName(), currentUser.getPassword());
                                // Replaces the Vector entry at the model index and rewrites every
                                // stored account through updateUserAccounts.
                                mParentAccountsTablePanel.mMyModel.updateUserDetailsAt(actualRow, rDialog.getUser());
                                mParentAccountsTablePanel.refreshInfoPane();
                                // A full data change is fired because the current-user marker in
                                // the icon column may have moved to another row.
                                mParentAccountsTablePanel.mMyModel.fireTableDataChanged();
                                ValidationManager.getManager().logNotifications();
                            } else {
                                // dialog warning that there was an error editing the selected user
                                JOptionPane.showMessageDialog(mParentAccountsTablePanel.mParentUserAccountsTab,
                                    mResBundle.getString("error_while_editing"),
                                    mResBundle.getString("warning"),
                                    JOptionPane.WARNING_MESSAGE);
                            }
                        }
                    }
                } else {
                    // dialog warning must select a user to edit
                    JOptionPane.showMessageDialog(mParentAccountsTablePanel.mParentUserAccountsTab,
                                                  mResBundle.
                                                  getString(
                                                            "select_user_to_edit"),
                                                  mResBundle.getString(
                                                                       "warning"),
                                                  JOptionPane.WARNING_MESSAGE);
                }
            }
        }

        private static class DeleteUserAction implements ActionListener {

            private AccountsTablePanel mParentAccountsTablePanel;

            private DeleteUserAction(AccountsTablePanel accountsTablePanel) {
                mParentAccountsTablePanel = accountsTablePanel;
            }

            /**
             * Removes the selected account after a confirm dialog. The default account and the
             * logged-in account are refused before any dialog is shown.
             */
            public void actionPerformed(ActionEvent e) {

                // can't delete the default user or the user currently in use
                if (mParentAccountsTablePanel.mSelectedRow > NO_ROWS) {
                    // The view row is resolved to its record through the user name the sorter
                    // shows, so sorting does not cause the wrong account to be deleted.
                    User selectedUser = mParentAccountsTablePanel.mMyModel.getUserAtRow(mParentAccountsTablePanel.mSelectedRow);
                    String password = "";

                    // Both checks use the record as stored in the model; the refusal returns
                    // before the spinner is created.
                    if(selectedUser.isDefaultUser() || selectedUser.isCurrentUser()){
                        JOptionPane.showMessageDialog(mParentAccountsTablePanel.mParentUserAccountsTab,
                            mResBundle.getString("cannot_delete_user"),
                            mResBundle.getString("error"),
                            JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    // The busy cursor runs while the confirm dialog is open and until the delete
                    // and preference rewrite finish.
                    TimePassing cursorSpinner = new TimePassing(MainFrame.getFrame(),
                        mParentAccountsTablePanel.mParentUserAccountsTab.mParent);
                    // started spinner
                    cursorSpinner.start();
                    // The finally block interrupts the spinner on every exit, including a No
                    // answer or an exception from the delete.
                    try{
                        // put up a "are you sure" box
                        int choice = JOptionPane.showConfirmDialog(mParentAccountsTablePanel.mParentUserAccountsTab,
                                mResBundle.getString(
                                        "confirm_delete_user",
                                        new Object [] { selectedUser.getUserName()
                                        }),
                                        mResBundle.getString("Delete_Account"),
                                        JOptionPane.YES_NO_OPTION);

                        // Only Yes deletes; No or closing the dialog leaves everything unchanged
                        // but still stops the spinner.
                        if (choice == JOptionPane.YES_OPTION) {
                            // if the current user is deleted, switch to the user in the first row
                            if(selectedUser.isCurrentUser()) {
                                mParentAccountsTablePanel.mMyModel.deleteUserDetails(selectedUser);

                                Environment.getAPI().setCurrentUserName((String) mParentAccountsTablePanel.mMyModel.getValueAt(0,
                                                                                                                              USER_NAME_COLUMN), password);
                                mParentAccountsTablePanel.mMyModel.
                                    fireTableDataChanged();
                            } else {
                                // Removes the first record whose user name matches and rewrites
                                // the stored accounts; the data-changed event then redraws the
                                // sorted view.
                                mParentAccountsTablePanel.mMyModel.deleteUserDetails(selectedUser);
                                mParentAccountsTablePanel.mMyModel.fireTableDataChanged();
                            }

                            mParentAccountsTablePanel.mActiveUsers--;
                            // The count shown comes from the model's row count, which
                            // deleteUserDetailsAt has already lowered.
                            mParentAccountsTablePanel.refreshInfoPane();
                            ValidationManager.getManager().logNotifications();
                        }
                    }finally{
                        // stopped spinner
                        cursorSpinner.interrupt();
                    }
                } else {
                    // dialog warning must select a user to delete
                    JOptionPane.showMessageDialog(mParentAccountsTablePanel.mParentUserAccountsTab,
                                                  mResBundle.
                                                  getString(
                                                            "select_user_to_delete"),
                                                  mResBundle.getString(
                                                                       "warning"),
                                                  JOptionPane.WARNING_MESSAGE);
                }

            }
        }

        private static class SwitchUserAction implements ActionListener {

            private AccountsTablePanel mParentAccountsTablePanel;

            private SwitchUserAction(AccountsTablePanel accountsTablePanel) {
                mParentAccountsTablePanel = accountsTablePanel;
            }

            /**
             * Logs in as the selected account, asking for its password until a login succeeds or
             * the password dialog is cancelled.
             */
            public void actionPerformed(ActionEvent e) {
                if (mParentAccountsTablePanel.mSelectedRow > NO_ROWS) {
                    // retrieve the username/password at the selected row
                    // and try to log in as that user

                    TimePassing cursorSpinner = new TimePassing(MainFrame.getFrame(),
                        mParentAccountsTablePanel.mParentUserAccountsTab.mParent);
                    // started spinner
                    cursorSpinner.start();
                    try{
                        // Despite its name this ends the loop in two cases: a successful login or
                        // a cancelled dialog.
                        boolean passwordOK = false;
                        User selectedUser = mParentAccountsTablePanel.mMyModel.getUserAtRow(
                            mParentAccountsTablePanel.mSelectedRow);
                        String password = selectedUser.getPassword();

                        String message = mResBundle.getString("Enter_password");
                        // Makes sure an empty stored password is tried silently only once, so a
                        // failed empty login falls through to the dialog instead of looping.
                        boolean emptyTried = false;

                        // keep asking for the password until it is accepted
                        // or the dialog is cancelled
                        while (!passwordOK) {
                            // An account with an empty password is tried once without a dialog. If
                            // that login fails, the password dialog is shown.
                            if(selectedUser.getPassword().length() == 0 && !emptyTried) {
                                emptyTried = true;
                                // Example: for an account with an empty password, the first pass
                                // tries "" without a dialog; if that fails, the next pass shows
                                // the dialog with the retry message.
                                password = selectedUser.getPassword();
                            } else {
                                // put up dialog for password
                                password = OVDialogs.showUserPasswordDialog(
                                    mParentAccountsTablePanel.mParentUserAccountsTab, message, selectedUser.getUserName());
                            }

                            // A null from the password dialog means it was cancelled, and the loop
                            // ends without changing the logged-in user.
                            if (password == null) {
                                // user hit cancel or return, just exit
                                passwordOK = true;
                            } else {
                                // Only a successful login refreshes the table, because the marker
                                // column depends on which account is current.
                                if(Environment.getAPI().setCurrentUserName(selectedUser.getUserName(), password)){
                                    passwordOK = true;
                                    // forces the table update
                                    mParentAccountsTablePanel.mMyModel.fireTableDataChanged();
                                    ValidationManager.getManager().logNotifications();
                                }
                                // Also set after a success, but the loop has ended by then, so it
                                // only affects prompts after a failed attempt.
                                message = mResBundle.getString("Enter_password_again"); // if failed once
                            }
                        }
                    } finally{
                        // stopped spinner
                        cursorSpinner.interrupt();
                    }
                } else {
                    // dialog warning select a user to log in as.
                    JOptionPane.showMessageDialog(mParentAccountsTablePanel.mParentUserAccountsTab,
                                                  mResBundle.getString(
                                                                       "select_user"),
                                                  mResBundle.getString(
                                                                       "warning"),
                                                  JOptionPane.WARNING_MESSAGE);
                }
            }
        }

        /**
         * JTable over the sorter that wires in the selection listener, the header and cell
         * renderers and the double-click handler, all pointing back to the same panel.
         */
        private static class AccountTable extends JTable {
            private AccountsTablePanel mParentAccountsTablePanel;

            public AccountTable(TableModel model, AccountsTablePanel accountsTablePanel) {
                super(model);
                mParentAccountsTablePanel = accountsTablePanel;

                setShowVerticalLines(false);
                setShowHorizontalLines(false);
                // Later replaced by SINGLE_SELECTION in the panel constructor.
                setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

                // Selection changes are reported in view rows, which is why mSelectedRow holds
                // sorter order.
                ListSelectionModel rowSM = this.getSelectionModel();
                rowSM.addListSelectionListener(new
                                               AccountTableSelectionListener(mParentAccountsTablePanel));

                // renderers must be set after model initialisation
                UserHeaderTableRenderer headerRenderer = new UserHeaderTableRenderer();
                // Header height is fixed at 20 scaled by HDimension; the width given here is
                // overridden by the table's columns.
                getTableHeader().setPreferredSize(new HDimension(100, 20));
                getTableHeader().setDefaultRenderer(headerRenderer);

                // One renderer instance is shared by all shown columns; it relies on the row and
                // column it is passed, not on stored per-cell state.
                UserCellTableRenderer cellRenderer = new UserCellTableRenderer(mParentAccountsTablePanel);
                cellRenderer.setToolTipText(mResBundle.getString("doubleclick_to_edit"));
                getColumnModel().getColumn(ICON_COLUMN).setCellRenderer(
                        cellRenderer);
                getColumnModel().getColumn(USER_NAME_COLUMN).setCellRenderer(
                        cellRenderer);
                getColumnModel().getColumn(FULL_NAME_COLUMN).setCellRenderer(
                        cellRenderer);

                // Same guard as the column setup in the panel, because column LICENCE_CODE_COLUMN
                // exists only when users are checked.
                if (OVFeatureManager.checkUsers())
                  getColumnModel().getColumn(LICENCE_CODE_COLUMN).setCellRenderer(
                        cellRenderer);

                addMouseListener(new AccountTableMouseAdapter(mParentAccountsTablePanel));
            }

            private static class AccountTableMouseAdapter extends MouseAdapter {

                private AccountsTablePanel mParentAccountsTablePanel;

                public AccountTableMouseAdapter(AccountsTablePanel accountsTablePanel) {
                    mParentAccountsTablePanel = accountsTablePanel;
                }

                public void mousePressed(MouseEvent e) {
                }

                /**
                 * A double-click goes through the Edit button, so it uses EditUserAction with the
                 * current selection; when the button is disabled by a lock, doClick fires no
                 * action.
                 */
                public void mouseClicked(MouseEvent e) {

                    if (e.getClickCount() == 2) {
                        // The argument is the time, in milliseconds, that the button is shown
                        // pressed.
                        mParentAccountsTablePanel.mEditUserButton.doClick(1);
                    }
                }
            }

            private static class AccountTableSelectionListener implements ListSelectionListener {

                private AccountsTablePanel mParentAccountsTablePanel;

                public AccountTableSelectionListener(AccountsTablePanel accountsTablePanel) {
                    mParentAccountsTablePanel = accountsTablePanel;
                }

                /**
                 * Keeps only the final selection after a drag or keyboard change.
                 */
                public void valueChanged(ListSelectionEvent e) {
                    // ignore events while the selection is still adjusting
                    if ( e.getValueIsAdjusting() ){
                        return;
                    }

                    ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                    // With single selection the minimum index is the selected view row, or -1
                    // (NO_ROWS) when nothing is selected.
                    mParentAccountsTablePanel.mSelectedRow = lsm.getMinSelectionIndex();
                }
            }
            private static class UserHeaderTableRenderer
                    extends DefaultTableCellRenderer {

                public UserHeaderTableRenderer() {}

                /**
                 * Draws every header cell with the background and brand colours swapped, so
                 * headers stand out from the rows.
                 */
                public Component getTableCellRendererComponent(
                        JTable table,
                        Object value, boolean isSelected,
                        boolean hasFocus, int row, int col) {
                    super.getTableCellRendererComponent(
                            table, value, isSelected, hasFocus, row, col);

                    setForeground(OVColorFactory.getBackgroundColor());
                    setBackground(OVColorFactory.getDranoRaColor());

                    return this;
                }
            }
            private static class UserCellTableRenderer
                    extends DefaultTableCellRenderer {

                private AccountsTablePanel mParentAccountsTablePanel;

                public UserCellTableRenderer(AccountsTablePanel accountsTablePanel
                                             ) {
                    mParentAccountsTablePanel = accountsTablePanel;
                }

                /**
                 * Icon cells holding the marker label are wrapped in a panel so the marker can
                 * take the row's selection colour; every other cell is drawn as text, bold for the
                 * default account.
                 */
                public Component getTableCellRendererComponent(
                        JTable table,
                        Object value, boolean isSelected,
                        boolean hasFocus, int row, int col) {
                    super.getTableCellRendererComponent(
                            table, value, isSelected, hasFocus, row, col);

                    // Only the icon column of the logged-in account holds a JLabel; the other icon
                    // cells are empty strings and take the text path below.
                    if (value instanceof JLabel) {
                        JPanel label = new JPanel();
                        label.setLayout(new BorderLayout());
                        label.add((JLabel)value, BorderLayout.CENTER);

                        // keep selected rows highlighted if on the marker
                        if (isSelected) {
                            // The wrapping panel paints the background because a plain JLabel is
                            // not opaque by default.
                            label.setBackground(OVColorFactory.getSelectionBackgroundColor());

                        } else {
                            label.setBackground(OVColorFactory.getBackgroundColor());
                        }
                        return label;
                    } else {

                        int labelRow = mParentAccountsTablePanel.mMyModel.getRowFromLabel(mParentAccountsTablePanel.mTableSorter.getValueAt(row, ICON_COLUMN).toString());

                        if (labelRow != NO_ROWS)
                            row = labelRow;

                        // getUserAtRow takes the view row and looks up the record by the user name
                        // the sorter shows there, so the bold font follows the account even when
                        // sorted.
                        User user = mParentAccountsTablePanel.mMyModel.getUserAtRow(row);

                        // getAppropriateFont is given the cell text, so the font can be chosen to
                        // suit that text.
                        setFont(OVFontFactory.STANDARD_FONT.getAppropriateFont(
                            mParentAccountsTablePanel.mTableSorter.getValueAt(row, col).toString()));

                        if(user.isDefaultUser()){
                            setFont(OVFontFactory.STANDARD_BOLD_FONT.getAppropriateFont(
                                mParentAccountsTablePanel.mTableSorter.getValueAt(row, col).toString()));
                        }

                        if (isSelected) {
                            setForeground(OVColorFactory.getSelectionForegroundColor());
                            setBackground(OVColorFactory.
                                          getSelectionBackgroundColor());
                        } else {
                            setForeground(OVColorFactory.getForegroundColor());
                            setBackground(OVColorFactory.getBackgroundColor());
                        }
                        return this;
                    }
                }
            }
         }

        /**
         * Holds User records in a Vector in insertion order and writes them through to
         * OVPreferences. Methods named "At" and getValueAt take Vector indexes, while getUserAtRow
         * and getActualRow take sorter view rows.
         */
        private static class AccountTableModel extends AbstractTableModel {

            /**
             * getColumnCount returns 4 when users are checked and 3 otherwise, so the shown
             * columns are indexes 0 to 3 or 0 to 2.
             */
            protected int MAX_COLUMNS = 4; /* one for the icon*/
            /**
             * Floor for getRowCount and the row count restored by clear.
             */
            protected int START_NUM_ROWS = 0;
            /**
             * mNextEmptyRow counts records added since creation or the last clear and is not
             * lowered by deletes, so it can be larger than the Vector; mNumRows is the row count
             * shown and goes up and down.
             */
            protected int mNextEmptyRow = 0;
            protected int mNumRows = 0;
            /**
             * The other headers get a leading space so their text does not touch the column edge.
             */
            public static final String ICON_HEADER = "";
            public final String USERNAME_HEADER =
                    new StringBuffer().append(" ").append(
                            mResBundle.getString("User_Name")).toString();
            public final String FULL_NAME_HEADER =
                    new StringBuffer().append(" ").append(
                            mResBundle.getString("fullname")).toString();
            public final String LICENCE_CODE_HEADER =
                    new StringBuffer().append(" ").append(
                            mResBundle.getString("licencecode")).toString();
            public final String GROUP_HEADER =
                    new StringBuffer().append(" ").append(
                            mResBundle.getString("group")).toString();
            private Vector mAccountsData = null;

            private AccountsTablePanel mParentAccountsTablePanel;

            /**
             * With no stored users it creates a default account from the registration data, stores
             * it and logs in as it. Otherwise it loads up to getNumberOfUsers accounts by name
             * from preferences.
             */
            public AccountTableModel(AccountsTablePanel accountsTablePanel) {
                mAccountsData = new Vector();
                mParentAccountsTablePanel = accountsTablePanel;

                int activeUsers = OVPreferences.getNumberOfUsers();
                // put in the default user/password
                if (activeUsers == 0) {
                    // login and password
                    User defaultRecord = new User(OVPreferences.
                        getRegistrationName(),
                        OVPreferences.getRegistrationName(),
                        Environment.getCurrentRegistrationNumber());

                    addUserDetails(defaultRecord);
                    Environment.getAPI().setCurrentUserName(defaultRecord.getUserName(),
                                                            defaultRecord.getPassword());
                } else {
                    Iterator accountIterator = OVPreferences.getUserNames().iterator();

                    // Bounded both by the stored count and by the iterator, so a mismatch between
                    // the two cannot read past the name list; names with no stored record are
                    // skipped.
                    for (int row = 0; row < activeUsers; row++) {
                        if (accountIterator.hasNext()) {
                            String userName = (String)accountIterator.next();
                            User user = OVPreferences.getUser(userName);

                            if (user != null)
                                addUserDetails(OVPreferences.getUser(userName));
                        }
                    }
                }
            }
            /**
             * Unknown column indexes give an empty header instead of an error.
             */
            public String getColumnName(int column) {
                switch (column) {
                    case ICON_COLUMN:
                        return ICON_HEADER;
                    case USER_NAME_COLUMN:
                        return USERNAME_HEADER;
                    case FULL_NAME_COLUMN:
                        return FULL_NAME_HEADER;
                    case LICENCE_CODE_COLUMN:
                        return LICENCE_CODE_HEADER;
                    case GROUP_COLUMN:
                        return GROUP_HEADER;
                }
                return "";
            }

            public synchronized int getColumnCount() {
                int numColumns = MAX_COLUMNS;

                if (!OVFeatureManager.checkUsers())
                  numColumns--;

                return numColumns;
            }
            /**
             * Returns mNumRows, floored at START_NUM_ROWS.
             */
            public synchronized int getRowCount() {
                if (mNumRows < START_NUM_ROWS) {
                    return START_NUM_ROWS;
                }
                return mNumRows;
            }

            /**
             * Linear search by user name returning the Vector index, or NO_ROWS when no record
             * matches.
             */
            public synchronized int getRowFromLabel(String username){
                User user    = null;
                boolean found = false;
                int i = 0;

                while (!found && i < mNextEmptyRow) {
                    // Needed because mNextEmptyRow is not lowered on delete and can be larger than
                    // the Vector; indexes past its end are skipped instead of read.
                    if(mAccountsData.size() > i){
                        user = (User) mAccountsData.get(i);
                        if(user.getUserName().equals(username))
                            return i;
                        i++;
                    } else {
                        i++;
                    }
                }

                return NO_ROWS;
            }

            /**
             * Row is a Vector index. Any exception, such as a row past the end, gives an empty
             * string, as do column indexes with no case.
             */
            public synchronized Object getValueAt(int row, int column) {
                try{
                    User user = (User)mAccountsData.get(row);
                    switch (column) {
                        case ICON_COLUMN:
                            // The icon column holds a new marker label for the logged-in account
                            // and an empty string for all others.
                            if (user.isCurrentUser())
                                return getMarker();
                            else
                                return "";
                        case USER_NAME_COLUMN:
                            return user.getUserName();
                        case FULL_NAME_COLUMN:
                            return user.getFullName();
                        case LICENCE_CODE_COLUMN:
                            return user.getLicenceCode();
                    }
                } catch (Exception e) {
                    return "";
                }
                return "";
            }

            /**
             * The icon column reports JLabel. Other columns report the class of row 0's value,
             * which is String, the empty string from the catch, when the model has no rows.
             */
            public Class getColumnClass(
                    int c) {
                if (c == ICON_COLUMN) {
                    return getMarker().getClass();
                }
                return getValueAt(0, c).getClass();
            }

            /**
             * Takes a view row. It reads the user name the sorter shows at that row and returns
             * the matching record. Example: with Vector [ann, bob] sorted so that bob is first,
             * row 0 reads "bob" and returns Vector entry 1. The row is used as a Vector index only
             * when no name matches.
             */
            public synchronized User getUserAtRow(int actualRow) {

                String label = (String)mParentAccountsTablePanel.mTableSorter.getValueAt(actualRow, USER_NAME_COLUMN);

                for(int i = 0; i < mAccountsData.size(); i++){
                    User entry = (User) mAccountsData.get(i);
                    if(label.equals(entry.getUserName()))
                        return entry;
                }

                return (User) mAccountsData.get(actualRow);
            }

            /**
             * Appends to the Vector, stores the record in preferences and fires an insert. Because
             * mNumRows never exceeds mNextEmptyRow, the test below always passes and each add
             * raises the row count by one.
             */
            public synchronized void addUserDetails(
                    User userRecord) {

                if (mNumRows <= mNextEmptyRow) {
                    mNumRows++;
                }
                int index = mNextEmptyRow;
                mAccountsData.add(userRecord);
                OVPreferences.setUser(userRecord);
                mNextEmptyRow++;
                fireTableRowsInserted(index, index);
            }

            /**
             * actualRow is a Vector index; after replacing the record, the stored accounts are
             * rewritten from the model.
             */
            public synchronized void updateUserDetailsAt(int actualRow,
                                                         User userRecord) {

                mAccountsData.set(actualRow, userRecord);
                fireTableRowsUpdated(actualRow, actualRow);
                updateUserAccounts();
            }

            /**
             * Replaces the first record with the same user name; a name with no match changes
             * nothing.
             */
            public synchronized void updateUserDetails(User userRecord){
                String userName = userRecord.getUserName();
                User user = null;
                boolean found = false;
                int i = 0;

                while (!found && i < mNextEmptyRow) {
                    user = (User) mAccountsData.get(i);
                    if(user.getUserName().equals(userName)) {
                        updateUserDetailsAt(i, userRecord);
                        found = true;
                    } else
                        i++;
                }
            }

            /**
             * Removes by Vector index, notifies the table, lowers the shown row count and rewrites
             * the stored accounts, leaving mNextEmptyRow as it was.
             */
            public synchronized void deleteUserDetailsAt(int actualRow) {

                mAccountsData.remove(actualRow);
                fireTableRowsDeleted(actualRow, actualRow);
                mNumRows--;
                updateUserAccounts();
            }

            /**
             * Deletes only the first record with a matching user name; when none matches, nothing
             * happens.
             */
            public synchronized void deleteUserDetails(User entry){
                String entryLabel = entry.getUserName();
                boolean found = false;
                User user = null;
                int i = 0;

                while(!found && i < mNextEmptyRow){
                    user = (User) mAccountsData.get(i);
                    if(user.getUserName().equals(entryLabel)){
                        deleteUserDetailsAt(i);
                        found = true;
                    } else {
                        i++;
                    }
                }
            }

            /**
             * Turns a view row into a Vector index by user name; if the name is not found it
             * returns 0, which is the first record.
             */
            private int getActualRow(int selectedRow){
                String userName = getUserAtRow(selectedRow).getUserName();
                User user = null;
                boolean found = false;
                int i = 0;

                while(!found && i < mNextEmptyRow) {
                    user = (User) mAccountsData.get(i);

                    if(user.getUserName().equals(userName))
                        return i;
                    i++;
                }

                return 0;
            }

            /**
             * Clears every stored account, then writes back each row through getUserAtRow in the
             * sorter's order; it reads mTableSorter, so it must not run before the panel has
             * assigned it.
             */
            public void updateUserAccounts() {
                OVPreferences.clearUsers();
                for (int rowNum = 0; rowNum < getRowCount(); rowNum++) {
                    OVPreferences.setUser(getUserAtRow(rowNum));
                }
            }

            /**
             * Returns the live Vector, not a copy; changes made through it bypass the row counters
             * and table events.
             */
            public Vector getAccountsArray(){
                return mAccountsData;
            }

            /**
             * Empties the model and resets both counters; the following updateUserAccounts sees
             * zero rows, so it leaves no accounts stored in preferences.
             */
            public synchronized void clear() {
                int oldNumRows = mNumRows;
                mNumRows = START_NUM_ROWS;
                mAccountsData.clear();
                mNextEmptyRow = 0;
                if (oldNumRows > START_NUM_ROWS) {
                    fireTableRowsDeleted(START_NUM_ROWS, oldNumRows - 1);
                }
                fireTableRowsUpdated(0, START_NUM_ROWS - 1);

                // reset all the saved user accounts to their original status
                updateUserAccounts();
            }

            /**
             * Builds a new label on each call and loads the icon named in the image bundle; if
             * loading throws IOException, it logs the error and returns a text label showing ">"
             * instead.
             */
            private JLabel getMarker() {
                JLabel label = new JLabel(">");
                String iconPath = mImgBundle.getString("icons_listmarker");
                try{
                    ImageIcon icon = ResourceLoader.getResourceAsIcon(iconPath);
                    label = new JLabel(icon);
                } catch( IOException ex ){
                    Log.reportException (
                        new StringBuffer().append("Failed to read a icon resource:").append(iconPath).toString(), ex);
                }
                return label;
            }

        }
     }
}
