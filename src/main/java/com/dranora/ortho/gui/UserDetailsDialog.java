package com.dranora.ortho.gui;

import com.dranora.env.typelists.UserGroups;
import com.dranora.gui.OVColorFactory;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.i18n.OVI18NTextField;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.env.security.RegistrationDetails;
import com.dranora.ortho.env.security.User;
import com.dranora.ortho.feature.OVFeatureManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * A class to create our user details dialog.
 *
 *
 */
public class UserDetailsDialog
{
    public static final String DEMO_REG_NUM = "DEMO-USER-1234-5678";
    public static final String BLANK_REG_NUM = "xxxx-xxxx-xxxx-xxxx";

    public static final User BLANK_USER = new User(null, null, null);


    /**
     * constant for how the username of a selected row of a table may be treated
     * show nothing
     */
    public static final int VIEW_NONE = 101;
    /**
     * constant for how the username of a selected row of a table may be treated
     * show username
     */
    public static final int VIEW_USERNAME = 102;
    /**
     * constant for how the username of a selected row of a table may be treated
     * show registration number
     */
    public static final int VIEW_REGISTRATION = 103;
    /**
     * constant for how the username of a selected row of a table may be treated
     * show full name
     */
    public static final int VIEW_FULLNAME = 104;
    /**
     * constant for how the username of a selected row of a table may be treated
     * show username and full name
     */
    public static final int VIEW_USERNAME_FULLNAME = 105;
    /**
     * constant for how the username of a selected row of a table may be treated
     * show username and registration number
     */
    public static final int VIEW_USERNAME_REGISTRATION = 106;
    /**
     * constant for how the username of a selected row of a table may be treated
     * show full name and registration number
     */
    public static final int VIEW_FULLNAME_REGISTRATION = 107;

    /**
     * constant for how the username of a selected row of a table may be treated
     * show username, full name and registration number
     */
    public static final int VIEW_ALL = 108;


    /**
     * constant for how the username of a selected row of a table may be treated
     * Disable nothing
     */
    public static final int ENABLE_NONE = 201;
    /**
     * constant for how the username of a selected row of a table may be treated
     * Disable username
     */
    public static final int ENABLE_USERNAME = 202;
    /**
     * constant for how the username of a selected row of a table may be treated
     * Disable registration number
     */
    public static final int ENABLE_REGISTRATION = 203;
    /**
     * constant for how the username of a selected row of a table may be treated
     * Disable full name
     */
    public static final int ENABLE_FULLNAME = 204;
    /**
     * constant for how the username of a selected row of a table may be treated
     * Disable username and full name
     */
    public static final int ENABLE_USERNAME_FULLNAME = 205;
    /**
     * constant for how the username of a selected row of a table may be treated
     * Disable username and registration number
     */
    public static final int ENABLE_USERNAME_REGISTRATION = 206;
    /**
     * constant for how the username of a selected row of a table may be treated
     * Disable full name and registration number
     */
    public static final int ENABLE_FULLNAME_REGISTRATION = 207;
    /**
     * constant for how the username of a selected row of a table may be treated
     * Disable username, full name and registration number
     */
    public static final int ENABLE_ALL = 208;


    /**
     * constant for rows that are selected  - used between table models etc.
     */
    public static final int NO_SELECTED_ROW = -1;


    /** The resource bundle */
    private static final OVResourceBundle mResBundle =
            OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");

    private OVI18NTextField mUserField = new OVI18NTextField(25);
    private OVI18NTextField mNameField = new OVI18NTextField(25);
    private OVI18NTextField mNumberField = new OVI18NTextField(18);
    private JComboBox mGroupCombobox = new JComboBox();
    private JPasswordField mPasswordField = new JPasswordField(10);
    private JPasswordField mPasswordConfirmField = new JPasswordField(10);
    private JButton mPasswordButton = new JButton();


    private StringBuffer mHelpMessage = new StringBuffer();

    private boolean mDetailsOK = false;
    private JOptionPane optionPane;
    private JDialog mDlg;

    private User mUserDetails = BLANK_USER;
    private Vector mVector;
    private int mSelectedRow = NO_SELECTED_ROW;

    /**
     * Construct our dialog.
     *
     * @param parent         Object the dialog is being displayed from.
     * @param username       the username
     * @param fullname       the full name
     * @param isStartup      perhaps we need to know if this is the startup thing.
     */
    public UserDetailsDialog(Component parent, String username,
                             String fullname, boolean isStartup)
    {
        this(parent, new User(username, fullname, null), isStartup);
    }

    /**
         * Construct our dialog.
         *
         * @param parent         Object the dialog is being displayed from.
         * @param user           our user
         * @param isStartup      perhaps we need to know if this is the startup thing.
         */

    public UserDetailsDialog(Component parent, User user, boolean isStartup)
    {
        // Only a real, non-sentinel user is adopted; null or the shared BLANK_USER instance falls
        // back to a default built from the OS login name.
        if (user != null && user != BLANK_USER )
        {
            mUserDetails = user;
        }
        else
        {
            String un = System.getProperty("user.name");
            setUpDefaultUser(un);
        }
        intComponents(parent, isStartup);
    }


    /**
     * Construct our dialog
     *
     * @param parent        The object parent menu came from.
     * @param myVector      Vector of User objects.
     */
    public UserDetailsDialog(Component parent, Vector myVector)
    {
        this(parent, NO_SELECTED_ROW, myVector);
    }

    /**
    * Construct our dialog.
    *
    * @param parent      The object parent menu came from.
    * @param myVector    Vector of User objects.
    * @param selectedRow the row that is currently selected.
    */
    public UserDetailsDialog(Component parent, int selectedRow, Vector myVector)
    {
        mSelectedRow = selectedRow;

        mVector = myVector;
        // With a row selected the user is taken straight from the vector, so the row must be a
        // valid index into it or get() throws.
        if (mSelectedRow != NO_SELECTED_ROW && myVector != null)
        {
            mUserDetails = (User) mVector.get(mSelectedRow);
        }
        else
        {
            String username = "";

            // A new user added to an existing list starts with an empty username; only when there
            // is no list is the OS login name offered as the default.
            if (mVector == null)
            {
                username = System.getProperty("user.name");
            }

            // In this case the vector is kept as well, so the duplicate checks in doOKAction
            // compare against every entry, because no row is skipped.
            setUpDefaultUser(username);
        }

        intComponents(parent, false);
    }


    /**
        * Check if the registration details are valid.
        *
        * @return true if they are
        * and
        * false if they are not
        */
    public boolean registrationDetailsOK()
    {
        return mDetailsOK;
    }

    /**
     * Get the user details.
     *
     * @return the user details object
     */
    public User getUser()
    {
        return mUserDetails;
    }



    /**
     * sets up the default user for this fialog
     *
     * @param username  the inital default user name that may be used for the full name etc.
     */
    private void setUpDefaultUser(String username)
    {
        // Demo builds get the demo key and others the placeholder key, so the product key field
        // always opens with some text.
        if (OVFeatureManager.isDemo())
        {
            mUserDetails = new User(username, username, DEMO_REG_NUM);
        }
        else
        {
            mUserDetails = new User(username, username, BLANK_REG_NUM);
        }
    }

    /**
        * Initialise the dialog.
        *
        * @param parent       The parent component.
        * @param isStartup    Is this the show user details dialogue from the
        * main logon.
        */

    private void intComponents(Component parent, boolean isStartup)
    {
        // Populate our text fields
        // check we have valid strings and set the initial strings
        if (mUserDetails.getUserName() != null && mUserDetails.getUserName().length() > 0)
        {
            mUserField.setText(mUserDetails.getUserName());
        }

        if(mUserDetails.getFullName()  != null && mUserDetails.getFullName().length() > 0)
        {
            mNameField.setText(mUserDetails.getFullName());
        }

        if( mUserDetails.getLicenceCode() != null && mUserDetails.getLicenceCode().length() > 0 )
        {
            mNumberField.setText(mUserDetails.getLicenceCode());
        }


        // if we are doing the default user - then we cannot change a bunch of stuff
        if ( mUserDetails.isDefaultUser() && !isStartup )
        {
             // can't amend name or product key
             mNameField.setEnabled(false);
             mNumberField.setEnabled(false);
        }



        ArrayList dialogEntries = new ArrayList();

        dialogEntries.add(mResBundle.getString("Please_enter_details"));


        // set bools according to if we must have the given field
        boolean usesUsername = OVFeatureManager.useUsername() ||
                               !mUserField.getText().equals(mNameField.getText());

        // if we are not in startup then check if we use users
        // otherwise we must be trying to change our licence type
        // so need a licence field

        boolean newLicenseType = ( ( !isStartup && !OVFeatureManager.checkUsers() ) ||
                                    OVFeatureManager.useLicenseSystem() );

        boolean useGroups = OVFeatureManager.useGroups();
        boolean usePassword = OVFeatureManager.usePasswords();


        if( usesUsername )
        {
            dialogEntries.add(mResBundle.getString("Logon_username_field"));
            dialogEntries.add(mUserField);
            mHelpMessage.append(mResBundle.getString("Logon_username_title"));
            mHelpMessage.append("\n");
            mHelpMessage.append(mResBundle.getString("Logon_username_help"));
            mHelpMessage.append("\n\n");

            dialogEntries.add(mResBundle.getString("Licensed_username_field"));
            dialogEntries.add(mNameField);
            mHelpMessage.append(mResBundle.getString("Licensed_username_title"));
            mHelpMessage.append("\n");
            mHelpMessage.append(mResBundle.getString("Licensed_username_help"));
            mHelpMessage.append("\n\n");

        }
        else
        {
            // Nulling the field tells doOKAction to use the username as the full name; the
            // username field is then labelled as the licensed name.
            mNameField = null;

            dialogEntries.add(mResBundle.getString("Licensed_username_field"));
            dialogEntries.add(mUserField);
            mHelpMessage.append(mResBundle.getString("Licensed_username_title"));
            mHelpMessage.append("\n");
            mHelpMessage.append(mResBundle.getString("Licensed_username_help"));
            mHelpMessage.append("\n\n");

        }

        if( newLicenseType )
        {
            // Set to null rather than just hidden, because doOKAction tests for null to decide
            // whether to validate a key at all.
            mNumberField = null;
        }
        else
        {
            // An empty key field is filled with the same placeholder that setUpDefaultUser would
            // use, so validation never sees a blank string.
            if( mNumberField.getText().length() == 0 )
            {
                if (OVFeatureManager.isDemo())
                {
                    mNumberField.setText(DEMO_REG_NUM);
                }
                else
                {
                    mNumberField.setText(BLANK_REG_NUM);
                }
            }

            dialogEntries.add(mResBundle.getString("Product_Key_field"));
            dialogEntries.add(mNumberField);
            mHelpMessage.append(mResBundle.getString("Product_Key_title"));
            mHelpMessage.append("\n");
            mHelpMessage.append(mResBundle.getString("Product_Key_help"));
            mHelpMessage.append("\n\n");
        }

        UserGroups currentGroup = mUserDetails.getGroup();

        if( useGroups )
        {
            int i = 0;
            int groupPos = 0;


            // The counter advances once per group, so groupPos is the combo index of the user's
            // current group; it stays 0 if no group matches.
            for(final Iterator usergroupsIterator = UserGroups.getIterator(); usergroupsIterator.hasNext(); i++)
            {
                final UserGroups addGroup = (UserGroups) usergroupsIterator.next();
                if( currentGroup == addGroup )
                {
                    groupPos = i;
                }

                mGroupCombobox.addItem( new GroupItem(addGroup) );
            }

            mGroupCombobox.setSelectedIndex(groupPos);

            dialogEntries.add(mResBundle.getString("Group_field"));
            mHelpMessage.append(mResBundle.getString("Group_title"));
            mHelpMessage.append("\n");
            dialogEntries.add(mGroupCombobox);
            mHelpMessage.append(mResBundle.getString("Group_help"));
            mHelpMessage.append("\n\n");
        }
        else
        {
            // Even when groups are off, the combo gets one item holding the current group, because
            // doOKAction always reads the selected item and would fail on an empty combo.
            mGroupCombobox.addItem( new GroupItem(currentGroup) );
            mGroupCombobox.setSelectedIndex(0);
        }


        // password
        if( usePassword )
        {
            dialogEntries.add(mResBundle.getString("Password_field"));
            mHelpMessage.append(mResBundle.getString("Password_title"));
            mHelpMessage.append("\n");

            if( isStartup )
            {
                dialogEntries.add(mPasswordField);
                dialogEntries.add(mResBundle.getString("Password_field_confirm"));
                dialogEntries.add(mPasswordConfirmField);

                mHelpMessage.append( mResBundle.getString("Password_help_field") );
                mHelpMessage.append("\n\n");
            }
            else
            {
                mPasswordButton.setText(mResBundle.getString("Password_change"));
                mPasswordField.setText( mUserDetails.getPassword() );
                mPasswordConfirmField.setText( mUserDetails.getPassword() );
                dialogEntries.add(mPasswordButton);
                mPasswordButton.addActionListener( new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        String password = OVDialogs.showChangePasswordDialog(mDlg,
                                                                             mResBundle.getString("password_message"),
                                                                             mResBundle.getString("password"),
                                                                             mUserDetails.getPassword() );

                        if( password != null )
                        {
                            mPasswordField.setText( password );
                            mPasswordConfirmField.setText( password );
                        }
                    }
                } );

                mHelpMessage.append( mResBundle.getString("Password_help_button") );
                mHelpMessage.append("\n\n");
            }
        }
        else
        {
            // if not using passwords then store any password that is currently used
            mPasswordButton = null;
            mPasswordField.setText( mUserDetails.getPassword() );
            mPasswordConfirmField.setText( mUserDetails.getPassword() );
        }




        // Add the buttons.
        Object[] allDetails = dialogEntries.toArray();

        final JButton okButton = new JButton(mResBundle.getString("OK"));
        okButton.addActionListener( new OKAction(this) );

        final JButton cancelButton = new JButton(mResBundle.getString("Cancel"));
        cancelButton.addActionListener( new CancelAction(this) );

        final JButton helpButton = new JButton(mResBundle.getString("Help"));
        helpButton.addActionListener( new HelpAction(this) );


        final Object[] options = {okButton, cancelButton, helpButton};

        String dialogTitle = mResBundle.getString("User_Account_Details");

        if (isStartup)
        {
            dialogTitle = mResBundle.getString("Registration_Details");
        }

        // Custom option buttons replace the pane's own, so closing happens only through the
        // listeners below, which call dispose themselves.
        optionPane = new JOptionPane( allDetails,
                                      JOptionPane.QUESTION_MESSAGE,
                                      JOptionPane.OK_CANCEL_OPTION,
                                      null, options, options[0] );

        mDlg = optionPane.createDialog( parent, dialogTitle);
        optionPane.setBackground( OVColorFactory.getBackgroundColor());
        optionPane.updateUI();

        OVDialogs.setMiddleOfComponent(mDlg);

        // The dialog is modal, so the constructor returns only after the dialog has closed, and
        // getUser and registrationDetailsOK then hold the result.
        mDlg.setVisible(true);
    }





    /**
        * Dispose of our dialog
        */

    private void disposeDialog()
    {
        mDlg.dispose();
    }

    /**
        * Display the help screen.
        */

    private void showHelp()
    {
        OVDialogs.showMessageDialog( mDlg,
                                     mHelpMessage.toString(),
                                     mResBundle.getString("help"),
                                     JOptionPane.INFORMATION_MESSAGE);
    }









    /**
     * Deal with the OK button being pressed.
     * <p/>
     * This validates the entered details and, if they are acceptable,
     * builds the new User object and closes the dialog.
     */

    private void doOKAction()
    {
        // Each check below runs only while mDetailsOK is still true, so the message shown is from
        // the first check that failed.
        String message = "";

        mDetailsOK = true;

        String userText   = "";
        String nameText   = "";
        String numberText = "";
        UserGroups group = ((GroupItem) mGroupCombobox.getSelectedItem()).getGroup();
        String passwordText = "";

        // check for user text
        if( mDetailsOK && mUserField != null )
        {
            userText   = mUserField.getText().trim();
            if( userText.length() < 1 )
            {
                message = mResBundle.getString("Sorry_usernames_can");
                mDetailsOK = false;
            }
            else if (mVector != null) // should be a vector to test for duplicate names
            {
                for ( int i = 0; i < mVector.size(); i++)
                {
                    if ( i != mSelectedRow )
                    {
                        if (userText.equalsIgnoreCase(((User) mVector.get(i)).
                                                     getUserName()))
                        {
                            mDetailsOK = false;
                            message = mResBundle.getString("username_in_use",
                                        new Object[]{userText});
                        }
                    }
                }
            }
        }


        // if we have a full name field then use it for full name
        // else the name is the user
        if( mDetailsOK )
        {
            if( mNameField != null)
            {
                nameText = mNameField.getText().trim();
                if( nameText.length() < 1 )
                {
                    message = mResBundle.getString("Sorry_the_user_s_full");
                    mDetailsOK = false;
                }
            }
            else
            {
                nameText = userText;
            }
        }

        // set the licence number
        if( mDetailsOK )
        {
            if( mNumberField != null )
            {
                numberText = mNumberField.getText();
                // With user checking on, the entered key must be valid and not already held by
                // another row. Otherwise the environment's current registration number, if set,
                // replaces the entered text.
                if (OVFeatureManager.checkUsers())
                {
                    if (nameText.length() < 1)
                    {
                        message = mResBundle.getString("Sorry_the_licence");
                        mDetailsOK = false;
                    }
                    else
                    {
                        RegistrationDetails reg = new RegistrationDetails(
                                numberText);

                        if (reg.isValid())
                        {
                            mDetailsOK = true;
                            // The stored key is the form given back by RegistrationDetails, not
                            // the raw text that was typed in.
                            numberText = reg.getString();

                            // check as vector not null
                            if ( mVector != null )
                            {
                                for (int i = 0; i < mVector.size(); i++)
                                {
                                    if (i != mSelectedRow)
                                    {
                                        if (reg.equals(
                                                ((User) mVector.get(i)).
                                                getLicenceCode()))
                                        {
                                            mDetailsOK = false;
                                            message = mResBundle.getString(
                                                "regnumber_in_use",
                                                new Object[]{numberText});
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            mDetailsOK = false;
                            message = mResBundle.getString("regnumber_invalid",
                                new Object[]{numberText});
                        }
                    }
                }
                else
                {
                    if( Environment.getCurrentRegistrationNumber() != null )
                    {
                        numberText = Environment.getCurrentRegistrationNumber();
                    }

                    RegistrationDetails reg = new RegistrationDetails(numberText);
                    if( reg.isValid() )
                    {
                        mDetailsOK = true;
                        numberText = reg.getString();
                    }
                    else
                    {
                        mDetailsOK = false;
                        message = mResBundle.getString("regnumber_invalid",
                            new Object[]{numberText});
                    }
                }
            }
            else
            {
                // With no key field, the user's existing licence code is kept and is not
                // validated.
                numberText = mUserDetails.getLicenceCode();
            }
        }



        if( mDetailsOK )
        {
            String password = new String( mPasswordField.getPassword() );


            if( password.equals( new String( mPasswordConfirmField.getPassword() ) ) )
            {
                passwordText = password;
            }
            else
            {
                mDetailsOK = false;
                message = mResBundle.getString("passwords_do_not_match");
            }
        }


        if (mDetailsOK)
        {
            // The agreed flag is carried over from the old user object because this dialog has no
            // field for it.
            boolean agreed = mUserDetails.getAgreed();
            mUserDetails = new User( userText, nameText, numberText, agreed, group, passwordText );
            // mUserDetails is replaced only on success; on cancel or close, getUser still returns
            // the user the dialog started with.
            mDlg.dispose();
        }
        else
        {
            // On failure the dialog stays open so the user can correct the entry and press OK
            // again.
            OVDialogs.showMessageDialog( mDlg,
                                         message,
                                         mResBundle.getString("Please_Try_again"),
                                         JOptionPane.ERROR_MESSAGE);
            numberText = null;
        }

    }


    /**
        * Our action for OK.
        */

    private static class OKAction implements ActionListener
    {
        private UserDetailsDialog mUserDetailsDialog;

        public OKAction( UserDetailsDialog userDetailsDialog )
        {
            mUserDetailsDialog = userDetailsDialog;
        }

        public void actionPerformed(ActionEvent evt)
        {
            mUserDetailsDialog.doOKAction();
        }
    }



    /**
        * Our action for Cancel.
        */

    private static class CancelAction implements ActionListener
    {
        private UserDetailsDialog mUserDetailsDialog;

        public CancelAction( UserDetailsDialog userDetailsDialog )
        {
            mUserDetailsDialog = userDetailsDialog;
        }

        public void actionPerformed( final ActionEvent evt )
        {
            mUserDetailsDialog.disposeDialog();
        }
    }


    /**
        * Our action for Help.
        */

    private static class HelpAction implements ActionListener
    {
        private UserDetailsDialog mUserDetailsDialog;

        public HelpAction( UserDetailsDialog userDetailsDialog )
        {
            mUserDetailsDialog = userDetailsDialog;
        }

        public void actionPerformed (ActionEvent evt)
        {
            mUserDetailsDialog.showHelp();
        }
    }


    /**
     * An object to hold the simple combo box entries.
     */

    static private class GroupItem
    {
        private UserGroups mGroup = null;

        /**
         * A null group is shown and returned as USER, so getGroup never returns null and toString
         * never fails.
         */
        public GroupItem(final UserGroups group)
        {
            mGroup = group;
            if (mGroup == null)
            {
                mGroup = UserGroups.USER;
            }
        }


        public UserGroups getGroup()
        {
            return mGroup;
        }

        public String toString()
        {
            return mGroup.toString();
        }
    }



}
