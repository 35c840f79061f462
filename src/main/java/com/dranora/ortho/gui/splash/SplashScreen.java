/*
 * Shows a borderless startup window whose content panel can be swapped, with a progress bar
 * underneath, and then builds a logon control that collects a username and password. The
 * constructor builds the nested bordered panels and loads an empty dialog-style panel.
 * loadDranoRaScreen and loadDialogScreen later swap the content, and load resizes and centres the
 * window. showLoginButtons picks one of four SplashScreenUserLogon types from preferences and
 * feature flags and stores it in mUserDialog, which checkLogin, setLoggedInText, reset,
 * getUsername and getPassword then delegate to. createSplashScreen keeps one instance in a static
 * field and disposeSplashScreen releases it; UserLogonDialog also uses that field as the parent of
 * its modal dialog.
 */
package com.dranora.ortho.gui.splash;

import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVColorFactory;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.OVProgressBar;
import com.dranora.gui.OVScrollPane;
import com.dranora.gui.i18n.OVI18NButton;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.Monitors;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.env.security.User;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.util.DebugUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JWindow;

/**
 * As a JWindow it has no title bar or close buttons of its own, but the window listener added in
 * the constructor still reacts to a close request.
 */
public class SplashScreen extends JWindow
{
    /**
     * Shared by the nested logon classes for all prompt and message text. Some keys, such as
     * Logging_in_as and User_not_found, take the user name as an argument.
     */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle(
            "com.dranora.ortho.gui.splash.ResBundle");

    /**
     * Sleep length used by Timer.run; 6 seconds gives sleep(6000).
     */
    private static final int STANDARD_DELAY_SECONDS = 6;

    /**
     * load never changes the width, and the same value is passed to each splash panel it creates.
     */
    public static final int WIDTH_SIZE = 565;

    /**
     * Base height only; load adds the amount by which the logo is taller than DEFAULT_ICON_HEIGHT.
     */
    public static final int HEIGHT_SIZE = 450;

    /**
     * Logo height the base height already allows for. For example, a 230 pixel logo adds 40, so
     * the window becomes 565 x 490.
     */
    public static final int DEFAULT_ICON_HEIGHT = 190;

    /**
     * Single instance handed out by createSplashScreen and cleared by disposeSplashScreen;
     * UserLogonDialog uses it as its dialog parent.
     */
    private static SplashScreen mSplashScreen;

    /**
     * Only consulted in load, through hasTitleBar, to decide whether this window positions and
     * shows itself.
     */
    private SplashFrame mOwner;

    private OVProgressBar mStatusBar;

    private JPanel mMainPanel;

    private SplashPanel mSplashPanel;

    /**
     * Current logon control. It stays null until showLoginButtons runs, and checkLogin and
     * setLoggedInText skip their work while it is null.
     */
    private SplashScreenUserLogon mUserDialog;

    /**
     * Passed as the full panel height to UserLogonPanel, whose scroll area gets this value minus
     * 165.
     */
    private int mPanelHeight;

    private int mPanelWidth;

    /**
     * Width given to every logon control that showLoginButtons builds.
     */
    private int mScrollerPanelWidth;

    /**
     * Flips on every checkLogin call that has a logon control, so successive calls alternate the
     * warning colour.
     */
    private boolean mUseFlashingWarning;

    /**
     * Outermost panel. load gives it fixed minimum, preferred and maximum sizes so that pack gives
     * the computed window size.
     */
    JPanel outsideBorderPanel = new JPanel();

    public SplashScreen(SplashFrame owner, GraphicsConfiguration monitorConfig)
    {
        super(owner, monitorConfig);

        mStatusBar = new OVProgressBar(false);

        mMainPanel = null;
        mSplashPanel = null;
        mUserDialog = null;

        mPanelHeight = 345;
        mPanelWidth = 540;
        mScrollerPanelWidth = 115;

        mUseFlashingWarning = true;

        // The outer border
        mOwner = owner;
        // A close request on this window quits the whole environment, not only the splash window.
        addWindowListener(new SplashScreenEventHandler());

        // Two line borders wrap the content, with a 7 pixel empty margin inside them; the progress
        // bar docks at the bottom, outside the inner border.
        outsideBorderPanel.setLayout(new BorderLayout());
        outsideBorderPanel.setBorder(OVBorderFactory.createLineBorder());

        JPanel insideBorderPanel = new JPanel();
        insideBorderPanel.setLayout(new BorderLayout());
        insideBorderPanel.setBorder(OVBorderFactory.createLineLighterBorder());

        mMainPanel = new JPanel();
        mMainPanel.setLayout(new BorderLayout());
        mMainPanel.setBorder(OVBorderFactory.createEmptyBorder(7));

        insideBorderPanel.add(mMainPanel, BorderLayout.CENTER);
        outsideBorderPanel.add(insideBorderPanel, BorderLayout.CENTER);
        outsideBorderPanel.add(mStatusBar, BorderLayout.SOUTH);

        getContentPane().add(outsideBorderPanel);

        // Loads an empty dialog-style panel (no panel, blank texts) so the window has content and
        // a size at once. Through load it is also shown and centred when the owner has no title
        // bar.
        loadDialogScreen(null, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Only this panel type receives the logon control in showLoginButtons, so it must be loaded
     * before that call for the control to appear.
     */
    public void loadDranoRaScreen()
    {
        mSplashPanel = new DetailsSplashPanel(WIDTH_SIZE);
        load();
    }

    /**
     * Replaces the current content with a dialog-style panel built from the given panel and texts;
     * the panel may be null, as the constructor passes.
     */
    public void loadDialogScreen(JPanel panel, String description, String message)
    {
        mSplashPanel = new ApplicationSplashPanel(WIDTH_SIZE, panel, description, message);
        load();
    }

    public void load()
    {
        // Removing everything first keeps exactly one splash panel in the centre; revalidate then
        // lays out the new child.
        mMainPanel.removeAll();
        mMainPanel.add(mSplashPanel);
        mMainPanel.revalidate();

        int width = WIDTH_SIZE; // This one we don't change
        int height = HEIGHT_SIZE; // This one we might

        // Grow the height for a logo taller than the default
        Icon icon = SplashPanel.getLogoIcon();
        // With no logo, or a logo no taller than 190 pixels, the base 565 x 450 size is used.
        if (icon != null)
        {
            if (icon.getIconHeight() > DEFAULT_ICON_HEIGHT)
            {
                int additionalHeight = icon.getIconHeight() - DEFAULT_ICON_HEIGHT;
                height = height + additionalHeight;
            }
        }

        // Adjust the size
        HDimension size = new HDimension(width, height);
        // Fixing minimum, preferred and maximum to the same size makes pack produce this size;
        // setSize then sets it on the window explicitly.
        outsideBorderPanel.setMaximumSize(size);
        outsideBorderPanel.setMinimumSize(size);
        outsideBorderPanel.setPreferredSize(size);

        pack();

        setSize(size);

        // When the owner frame has a title bar, this method neither positions nor shows the
        // window.
        if (!mOwner.hasTitleBar())
        {
            int xPosition = 0;
            int yPosition = 0;

            // Centres on the screen of this window's configuration. For example, a 1920 x 1080
            // screen at the origin with height 450 gives x = (1920 - 565) / 2 = 677 and y = (1080
            // - 450) / 2 = 315.
            if (getGraphicsConfiguration() != null)
            {
                Rectangle winRect = getGraphicsConfiguration().getBounds();

                xPosition = winRect.x + (winRect.width - width) / 2;
                yPosition = winRect.y + (winRect.height - height) / 2;
            }
            else
            {
                // No screen bounds available, fall back to the window's own size
                xPosition = getWidth() / 2;
                // Without screen bounds, the position is half the window's own size, for example
                // 282, 225 for 565 x 450 after integer division.
                yPosition = getHeight() / 2;
            }

            // The window is first placed as a zero-size window at the origin of the monitor that
            // Monitors reports as right and made visible there; only then is it moved to the
            // computed bounds.
            setBounds(Monitors.getRightMonitorBounds().x, Monitors.getRightMonitorBounds().y, 0, 0);

            setVisible(true);
            setBounds(xPosition, yPosition, width, height);

            validate();

            DebugUtils.println("Monitors", "SplashScreen position: x="
                    + xPosition + ", y=" + yPosition);
        }
    }

    /**
     * Builds the logon control into mUserDialog. The choice depends on the passed-in name, the
     * stored current user, how many user names exist and the feature flags. The control is
     * attached to the window only when the details panel is showing.
     */
    public void showLoginButtons(String passinUsername)
    {
        // Starts a thread that only sleeps for STANDARD_DELAY_SECONDS. Nothing joins it, so this
        // method carries on at once.
        Timer timer = new Timer();
        timer.start();

        Collection userNames = OVPreferences.getUserNames();

        // With no stored users and alwaysLogon set, a non-empty registration name is added to the
        // returned collection, so the later checks see exactly one name.
        if ((userNames.size() == 0) && (OVFeatureManager.alwaysLogon()))
        {
            String name = OVPreferences.getRegistrationName();
            if ((name != null) && (name.length() > 0))
            {
                userNames.add(name);
            }
        }

        // The current user is read only when no name was passed in, and only if preferences still
        // hold that user. So any non-null passinUsername, even an empty one, leaves
        // currentUsername null and blankCurrentUsername true.
        String currentUsername = null;
        if (passinUsername == null)
        {
            String currentUser = OVPreferences.getCurrentUser();
            if (OVPreferences.getUser(currentUser) != null)
            {
                currentUsername = OVPreferences.getCurrentUser();
            }
        }

        boolean blankCurrentUsername = currentUsername == null ||
                0 == currentUsername.length();

        boolean blankPassinUsername = passinUsername == null ||
                0 == passinUsername.length();

        boolean hasMultipleUserAccounts = userNames.size() > 1;

        // A non-blank passed-in name is taken as is, with no prompt, when neither passwords nor
        // usernames are in use.
        if (!blankPassinUsername && !OVFeatureManager.usePasswords() && !OVFeatureManager.useUsername())
        {
            mUserDialog = new SplashScreenUserLogon(mScrollerPanelWidth, passinUsername);
        }
        else if (((OVFeatureManager.getDefaultUserCount() > 0) &&
                  (hasMultipleUserAccounts ||
                   ((userNames.size() == 1) && OVFeatureManager.alwaysLogon()))) ||
                  blankCurrentUsername)
        {
            if (OVFeatureManager.usePasswords())
            {
                User passedInUser = null;

                if (!blankPassinUsername)
                {
                    passedInUser = OVPreferences.getUser(passinUsername);

                    // An unknown passed-in name shows an error and is reset to blank, so the
                    // chooser below is used instead.
                    if (null == passedInUser)
                    {
                        OVDialogs.showMessageDialog(this,
                                mResBundle.getString("User_not_found_select", //$NON-NLS-1$
                                                     new Object[] { passinUsername }),
                                JOptionPane.ERROR_MESSAGE);
                        passinUsername = null;
                        blankPassinUsername = passinUsername == null ||
                                0 == passinUsername.length();
                    }
                }

                // The branches are tested in order: the chooser comes first when no name is usable
                // and either no current user exists or several accounts do; a passed-in name wins
                // over the current user.
                if (blankPassinUsername &&
                    (blankCurrentUsername || hasMultipleUserAccounts))
                {
                    mUserDialog = new UserLogonDialog(mScrollerPanelWidth, userNames);
                }
                else if (!blankPassinUsername)
                {
                    mUserDialog = new UserPasswordDialog(mScrollerPanelWidth, passinUsername, this);
                }
                else if (!blankCurrentUsername)
                {
                    mUserDialog = new UserPasswordDialog(mScrollerPanelWidth, currentUsername, this);
                }
                else
                {
                    mUserDialog = new UserPasswordDialog(mScrollerPanelWidth,
                            OVPreferences.getRegistrationName(), this);
                }
            }
            else if (OVFeatureManager.checkUsers() || blankPassinUsername)
            {
                UserLogonPanel userPanel =
                        new UserLogonPanel(userNames, passinUsername, mScrollerPanelWidth, mPanelHeight);

                mUserDialog = userPanel;
            }
            else
            {
                mUserDialog = new SplashScreenUserLogon(mScrollerPanelWidth, passinUsername);
            }
        }
        else
        {
            // Reached only when no name was passed in and a valid current user exists, so that
            // user's name is the one used.
            if (passinUsername == null)
            {
                passinUsername = currentUsername;
            }

            if (OVFeatureManager.usePasswords())
            {
                mUserDialog = new UserPasswordDialog(mScrollerPanelWidth, passinUsername, this);
            }
            else
            {
                mUserDialog = new SplashScreenUserLogon(mScrollerPanelWidth, passinUsername);
            }
        }

        // Other splash panel types never show the control, although mUserDialog is still set for
        // checkLogin and the getters.
        if (mSplashPanel instanceof DetailsSplashPanel)
        {
            ((DetailsSplashPanel)mSplashPanel).addSouthEastContent(new JPanel[] { mUserDialog });
        }
    }

    /**
     * Later calls return the existing instance and ignore the frame and configuration they are
     * given.
     */
    public static SplashScreen createSplashScreen(SplashFrame frame, GraphicsConfiguration gc)
    {
        if (mSplashScreen == null)
        {
            mSplashScreen = new SplashScreen(frame, gc);
        }

        return mSplashScreen;
    }

    /**
     * Clearing the field after dispose lets the next createSplashScreen build a new window.
     */
    public static void disposeSplashScreen()
    {
        if (mSplashScreen != null)
        {
            mSplashScreen.dispose();
            mSplashScreen = null;
        }
    }

    /**
     * Returns the logon control's result, or true when there is no control. Each call with a
     * control also alternates the warning colour: highlight on the first call, the lighter colour
     * on the second, highlight on the third, and so on.
     */
    public boolean checkLogin()
    {
        boolean okToLogin = true;

        if (mUserDialog != null)
        {
            okToLogin = mUserDialog.showLogon();

            // Alternate between two colors on each call so the warning flashes.
            if (mUseFlashingWarning)
            {
                mUserDialog.setWarningForeground(OVColorFactory.getHilightColor());
                mUseFlashingWarning = false;
            }
            else
            {
                mUserDialog.setWarningForeground(OVColorFactory.getDranoRaLighterColor());
                mUseFlashingWarning = true;
            }
        }

        return okToLogin;
    }

    /**
     * Shows the Logging_in_as message with the given name and sets the non-highlight colour,
     * leaving mUseFlashingWarning unchanged.
     */
    public void setLoggedInText(String user)
    {
        if (mUserDialog != null)
        {
            Object[] msgArgs = { user };

            mUserDialog.setWarningText(mResBundle.getString("Logging_in_as", msgArgs)); //$NON-NLS-1$
            mUserDialog.setWarningForeground(OVColorFactory.getDranoRaLighterColor());
        }
    }

    public void setProgressText(String txt, int position)
    {
        mStatusBar.setStatus(txt, position);
    }

    /**
     * Requires showLoginButtons to have run, since it calls mUserDialog directly; the base reset
     * clears the stored name and password.
     */
    public void reset()
    {
        mUserDialog.reset();
    }

    /**
     * True only for a non-empty username. For example, a UserLogonPanel whose buttons have not
     * been clicked yet, with no passed or current name, returns false here.
     */
    public boolean allFinished()
    {
        String username = getUsername();

        return ((username != null) && (username.length() > 0));
    }

    /**
     * Like getPassword, it needs mUserDialog to be set by showLoginButtons first.
     */
    public String getUsername()
    {
        return mUserDialog.getUsername();
    }

    public String getPassword()
    {
        return mUserDialog.getPassword();
    }

    public OVProgressBar getStatusBar()
    {
        return mStatusBar;
    }

    /**
     * Thread whose run only sleeps 6000 ms and then ends; if interrupted it ends early without
     * reporting anything.
     */
    private static class Timer extends Thread
    {
        /**
         * Thread Main
         */
        public void run()
        {
            try
            {
                sleep(1000 * STANDARD_DELAY_SECONDS);
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    /**
     * Thread whose run sleeps 600 ms (800 minus 200) and ends, and ends quietly if interrupted.
     */
    private static class FlashingTimer extends Thread
    {
        /**
         * Thread Main
         */
        public void run()
        {
            try
            {
                sleep(800 - 200);
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    private static class SplashScreenEventHandler extends WindowAdapter
    {
        public void windowClosing(WindowEvent e)
        {
            Environment.quit();
        }
    }

    /**
     * Calls SplashFrame.closeFrame(true) when an action is performed.
     */
    private static class SplashScreenCloseListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            SplashFrame.closeFrame(true);
        }
    }

    /**
     * Base logon control and also the plain holder used when no prompt is needed. Its showLogon
     * always succeeds and its warning setters do nothing; subclasses override them.
     */
    private static class SplashScreenUserLogon extends JPanel
    {
        protected String mUsername;

        protected String mPassword;

        /**
         * The delegated constructor runs reset, which blanks both fields, so the name is assigned
         * afterwards. A null name stays null, and allFinished then reports false.
         */
        public SplashScreenUserLogon(int width, String username)
        {
            this(width);

            mUsername = username;
        }

        public SplashScreenUserLogon(int width)
        {
            mUsername = ""; //$NON-NLS-1$
            mPassword = ""; //$NON-NLS-1$

            // Fixed size of the given width by 15 pixels tall; from showLoginButtons that is 115 x
            // 15.
            HDimension size = new HDimension(width, 15);

            setMinimumSize(size);
            setPreferredSize(size);
            setMaximumSize(size);

            reset();
        }

        public void reset()
        {
            mUsername = ""; //$NON-NLS-1$
            mPassword = ""; //$NON-NLS-1$
        }

        public boolean showLogon()
        {
            return true;
        }

        public void setWarningForeground(Color color)
        {
        }

        public void setWarningText(String sting)
        {
        }

        public String getUsername()
        {
            return mUsername;
        }

        public String getPassword()
        {
            return mPassword;
        }
    }

    /**
     * Prompts for the password of one known user and stores the name and password only after a
     * match.
     */
    private static class UserPasswordDialog extends SplashScreenUserLogon
    {
        private String mPassedUsername;

        private SplashScreen mParentSplashScreen;

        public UserPasswordDialog(int width, String user, SplashScreen splashScreen)
        {
            super(width);

            mPassedUsername = "";
            mParentSplashScreen = splashScreen;

            // A null name falls back to the current user from preferences; that name is looked up
            // again in showLogon.
            if (user != null)
            {
                mPassedUsername = user;
            }
            else
            {
                mPassedUsername = OVPreferences.getCurrentUser();
            }
        }

        /**
         * Loops until the typed password matches or the user cancels. After a wrong attempt the
         * prompt changes to Enter_password_again. An unknown user gets a warning and the method
         * returns false.
         */
        public boolean showLogon()
        {
            boolean passwordOK = false;

            User userToSwitch = OVPreferences.getUser(mPassedUsername);
            if (userToSwitch != null)
            {
                String message = mResBundle.getString("Enter_password");

                String password = "";
                while (!passwordOK)
                {
                    // A user with an empty stored password is never prompted: the empty value is
                    // compared with itself and accepted on the first pass.
                    if (userToSwitch.getPassword().length() == 0)
                    {
                        password = userToSwitch.getPassword();
                    }
                    else
                    {
                        password = OVDialogs.showUserPasswordDialog(
                                mParentSplashScreen,
                                message,
                                userToSwitch.getUserName());
                    }

                    // A null from the dialog means cancel; it returns false and leaves the stored
                    // name and password unchanged.
                    if (password == null)
                    {
                        // User canceled
                        return passwordOK;
                    }

                    if (password.equals(userToSwitch.getPassword()))
                    {
                        mUsername = mPassedUsername;
                        mPassword = password;

                        passwordOK = true;
                    }
                    else
                    {
                        message = mResBundle.getString("Enter_password_again");
                    }
                }
            }
            else
            {
                OVDialogs.showMessageDialog(
                        mParentSplashScreen,
                        mResBundle.getString("User_not_found", new Object[] { mPassedUsername }),
                        JOptionPane.WARNING_MESSAGE);
            }

            return passwordOK;
        }
    }

    /**
     * Shows a modal OK/Cancel dialog with a user combo box and a password field, built once in the
     * constructor.
     */
    private static class UserLogonDialog extends SplashScreenUserLogon
    {
        private JPanel mPasswordPanel;

        private JComboBox mUserComboBox;

        private JPasswordField mPasswordField;

        public UserLogonDialog(int width, Collection userNames)
        {
            super(width);

            mPasswordPanel = new JPanel();
            mUserComboBox = new JComboBox();
            mPasswordField = new JPasswordField();

            int numUsers = userNames.size();
            String currentUsername = "";
            String currentUser = OVPreferences.getCurrentUser();

            if (currentUser != null)
            {
                if (OVPreferences.getUser(currentUser) != null)
                {
                    currentUsername = OVPreferences.getCurrentUser();
                }
            }

            boolean blankUsername = currentUsername == null ||
                    0 == currentUsername.length();

            // The controls are built only when there are several names, exactly one name with
            // alwaysLogon set, or no valid current user; otherwise mPasswordPanel stays empty.
            if ((numUsers > 1) ||
                      ((numUsers == 1) && OVFeatureManager.alwaysLogon()) ||
                      blankUsername)
            {
                mUserComboBox.addActionListener(new UserComboBoxListener(this));

                String name;
                boolean canDisplayAllNames = true;
                // Starts with the small font and switches to its international variant if any name
                // cannot be shown in it. Null names are skipped and never added.
                mUserComboBox.setFont(OVFontFactory.SMALL_FONT.getFont());

                Iterator i = userNames.iterator();
                while (i.hasNext())
                {
                    name = (String)i.next();
                    if (name != null)
                    {
                        mUserComboBox.addItem(name);

                        if (!OVFontFactory.SMALL_FONT.canDisplayString(name))
                        {
                            canDisplayAllNames = false;
                        }
                    }
                }

                if (!canDisplayAllNames)
                {
                    mUserComboBox.setFont(OVFontFactory.SMALL_FONT.getI18NFont());
                }

                // A two-by-two grid: labels in column 0 with weight 0, and the combo box and
                // password field in column 1 with weight 1, so the fields take any extra width.
                GridBagLayout gridbag = new GridBagLayout();
                mPasswordPanel.setLayout(gridbag);
                GridBagConstraints c = new GridBagConstraints();
                c.fill = GridBagConstraints.HORIZONTAL;
                c.anchor = GridBagConstraints.WEST;
                c.ipady = 3;
                c.ipadx = 3;
                c.insets = new Insets(2, 2, 2, 2);
                int row = 0;

                JLabel usernameLabel = new JLabel(mResBundle.getString("username"));
                c.gridx = 0;
                c.gridy = row;
                c.gridwidth = 1;
                c.weightx = 0.0;
                gridbag.setConstraints(usernameLabel, c);
                mPasswordPanel.add(usernameLabel);

                c.gridx = 1;
                c.gridy = row;
                c.gridwidth = 1;
                c.weightx = 1.0;
                gridbag.setConstraints(mUserComboBox, c);
                mPasswordPanel.add(mUserComboBox);
                row++;

                JLabel inputLabel = new JLabel(mResBundle.getString("password"));
                c.gridx = 0;
                c.gridy = row;
                c.gridwidth = 1;
                c.weightx = 0.0;
                gridbag.setConstraints(inputLabel, c);
                mPasswordPanel.add(inputLabel);

                c.gridx = 1;
                c.gridy = row;
                c.gridwidth = 1;
                c.weightx = 1.0;
                gridbag.setConstraints(mPasswordField, c);
                mPasswordPanel.add(mPasswordField);
                row++;

                // Preselects the current user and sets the password field to match that user's
                // password state.
                String setUser = OVPreferences.getCurrentUser();
                mUserComboBox.setSelectedItem(setUser);
                setPasswordFieldEnabled();
            }
        }

        /**
         * Re-evaluates the password field each time the combo box fires an action, for example
         * when a different name is picked.
         */
        private static class UserComboBoxListener implements ActionListener
        {
            private UserLogonDialog mParentUserLogonDialog;

            private UserComboBoxListener(UserLogonDialog userLogonDialog)
            {
                mParentUserLogonDialog = userLogonDialog;
            }

            public void actionPerformed(ActionEvent evt)
            {
                mParentUserLogonDialog.setPasswordFieldEnabled();
            }
        }

        /**
         * Blocks while the modal dialog is open, because setVisible on a modal dialog returns only
         * after it closes; the pane's value is then read.
         */
        public boolean showLogon()
        {
            boolean passwordOK = false;

            Object[] dialogComponents = new Object[] {
                    mResBundle.getString("logon_user_message"),
                    mPasswordPanel
            };

            // The pane shows the logon message above the grid panel, and the dialog is parented to
            // the static splash instance.
            JOptionPane pane = new JOptionPane(dialogComponents, JOptionPane.QUESTION_MESSAGE,
                                               JOptionPane.OK_CANCEL_OPTION);
            JDialog dialog = pane.createDialog(mSplashScreen, mResBundle.getString("logon_user_title"));

            pane.setBackground(OVColorFactory.getBackgroundColor());
            pane.updateUI();

            OVDialogs.setMiddleOfScreen(dialog);
            mPasswordField.requestFocus();
            dialog.setVisible(true);

            Object selectedValue = pane.getValue();
            // The value is an Integer only when a button was pressed; closing the dialog any other
            // way skips the check.
            if (selectedValue instanceof Integer)
            {
                int option = ((Integer)selectedValue).intValue();
                if (option == JOptionPane.OK_OPTION)
                {
                    User user = OVPreferences.getUser((String)mUserComboBox.getSelectedItem());
                    if (user != null)
                    {
                        // The name and password are stored only when the typed text equals the
                        // user's stored password.
                        if ((new String(mPasswordField.getPassword())).equals(user.getPassword()))
                        {
                            mUsername = user.getUserName();
                            mPassword = user.getPassword();
                        }

                        passwordOK = true;
                    }
                }
            }

            // The dialog is disposed on every path, once the value has been read.
            dialog.dispose();

            return passwordOK;
        }

        /**
         * The field starts grey. For a known user it is cleared and enabled only if that user has
         * a non-empty password, and its normal background returns only then. For an unknown or
         * null selection it stays grey and keeps its previous enabled state.
         */
        private void setPasswordFieldEnabled()
        {
            mPasswordField.setBackground(OVColorFactory.getDisabledColor());

            User user = OVPreferences.getUser((String)mUserComboBox.getSelectedItem());
            if (user != null)
            {
                boolean enabled = user.getPassword().length() > 0;
                mPasswordField.setText(""); //$NON-NLS-1$
                mPasswordField.setEnabled(enabled);

                if (enabled)
                {
                    mPasswordField.setBackground(OVColorFactory.getBackgroundColor());
                }
            }
        }
    }

    /**
     * A scrollable column of one button per user name, with an instruction text; clicking a button
     * records that name as the username.
     */
    private static class UserLogonPanel extends SplashScreenUserLogon
    {
        private OVI18NButton[] mUserButtons;

        private JPanel mButtonsPanel;

        private JTextArea mClickHere;

        private OVScrollPane mScrollPane;

        public UserLogonPanel(Collection userNames, String passedUsername, int width, int height)
        {
            super(width);

            mUserButtons = null;
            mButtonsPanel = new JPanel();
            mClickHere = new JTextArea();
            mScrollPane = null;

            // Fixed at width x height, which is 115 x 345 when built by showLoginButtons.
            setMaximumSize(new HDimension(width, height));
            setMinimumSize(new HDimension(width, height));
            setPreferredSize(new HDimension(width, height));

            mButtonsPanel.setLayout(new BoxLayout(mButtonsPanel, BoxLayout.Y_AXIS));
            int itemCount = 0;
            int numUsers = userNames.size();
            // Buttons are 4 pixels narrower than the panel, and 15 more when there are over nine
            // users; 115 gives 111, or 96 with ten users.
            int buttonWidth = width - 4;
            String currentUser = OVPreferences.getCurrentUser();

            if ((numUsers > 1) ||
                      ((numUsers == 1) && OVFeatureManager.alwaysLogon()) ||
                      (currentUser == null || 0 == currentUser.length()))
            {
                // One slot per name in the collection, filled in iteration order by itemCount.
                mUserButtons = new OVI18NButton[numUsers];

                if (numUsers > 9)
                {
                    buttonWidth = buttonWidth - 15;
                }

                Iterator i = userNames.iterator();
                while (i.hasNext())
                {
                    String name = (String)i.next();
                    mUserButtons[itemCount] = new OVI18NButton(name);
                    mUserButtons[itemCount].setFontType(OVFontFactory.SMALL_FONT, OVFontFactory.STANDARD_FONT);
                    mUserButtons[itemCount].setMaximumSize(new HDimension(buttonWidth, 20));
                    mUserButtons[itemCount].setMinimumSize(new HDimension(buttonWidth, 20));
                    mUserButtons[itemCount].setPreferredSize(new HDimension(buttonWidth, 20));
                    // With no passed-in name every button is enabled. With one, only the button
                    // matching it case-insensitively is enabled and bold, and that match also sets
                    // mUsername.
                    mUserButtons[itemCount].setEnabled((passedUsername == null) || (0 == passedUsername.length()));
                    if (passedUsername != null && passedUsername.length() > 0)
                    {
                        if (passedUsername.equalsIgnoreCase(name))
                        {
                            mUserButtons[itemCount].setEnabled(true);
                            mUserButtons[itemCount].setFontType(OVFontFactory.SMALL_BOLD_FONT, OVFontFactory.STANDARD_BOLD_FONT);
                            mUsername = passedUsername;
                        }
                    }
                    else if (Environment.getAPI().getCurrentUserName().equalsIgnoreCase(name))
                    {
                        mUserButtons[itemCount].setFontType(OVFontFactory.SMALL_BOLD_FONT, OVFontFactory.STANDARD_BOLD_FONT);
                    }

                    mUserButtons[itemCount].addActionListener(new ButtonListener(this));
                    mButtonsPanel.add(mUserButtons[itemCount]);
                    itemCount++;
                }

                // For example, a 115 x 345 panel gives a 113 x 180 scroll area.
                mScrollPane = new OVScrollPane(mButtonsPanel);
                mScrollPane.setMaximumSize(new HDimension(width - 2, height - 165));
                mScrollPane.setMinimumSize(new HDimension(width - 2, height - 165));
                mScrollPane.setPreferredSize(new HDimension(width - 2, height - 165));
                add(mScrollPane);

                // The instruction text appears only for a null name, not for an empty one.
                // Otherwise mClickHere stays the empty text area from the constructor, so the
                // warning setters still have a target.
                if (passedUsername == null)
                {
                    JPanel clickHere = new JPanel();
                    clickHere.setPreferredSize(new HDimension(width, 75));

                    mClickHere = new JTextArea(mResBundle.getString("click_on_a_username")); //$NON-NLS-1$
                    mClickHere.setFont(OVFontFactory.SMALL_FONT.getFont());
                    mClickHere.setLineWrap(true);
                    mClickHere.setWrapStyleWord(true);
                    mClickHere.setMinimumSize(new HDimension(width, 75));
                    mClickHere.setPreferredSize(new HDimension(width, 75));
                    mClickHere.setEditable(false);
                    clickHere.add(mClickHere);
                    add(clickHere);
                }

                // Focus goes to the button whose text equals the current user exactly; here case
                // matters, unlike the matching above.
                if (currentUser != null &&
                    currentUser.length() > 0)
                {
                    for (int j = 0; mUserButtons.length > j; j++)
                    {
                        if (mUserButtons[j] != null &&
                            mUserButtons[j].getText().equals(currentUser))
                        {
                            mUserButtons[j].requestFocus();
                        }
                    }
                }
            }
            else
            {
                // Single known user: no buttons, log in directly
                if (passedUsername != null && passedUsername.length() > 0)
                {
                    mUsername = passedUsername;
                }
                else
                {
                    mUsername = currentUser;
                }
            }
        }

        /**
         * Always succeeds; the name comes from the button clicks, so callers find out about a
         * selection through allFinished and getUsername.
         */
        public boolean showLogon()
        {
            revalidate();

            return true;
        }

        /**
         * The scroll pane border takes the colour only when buttons exist; the instruction text
         * always does.
         */
        public void setWarningForeground(Color color)
        {
            if (mScrollPane != null)
            {
                mScrollPane.setBorder(OVBorderFactory.createLineBorder(color, 1));
            }
            mClickHere.setForeground(color);
        }

        public void setWarningText(String string)
        {
            mClickHere.setText(string);
        }

        /**
         * Bolds the button whose text matches exactly, and un-bolds and disables all others. The
         * chosen button keeps its enabled state, so after a click it is the only one left
         * clickable.
         */
        private void setSelectedUser(String username)
        {
            for (int i = 0; mUserButtons.length > i; i++)
            {
                if (mUserButtons[i].getText().equals(username))
                {
                    mUserButtons[i].setFontType(OVFontFactory.SMALL_BOLD_FONT, OVFontFactory.STANDARD_BOLD_FONT);
                }
                else
                {
                    mUserButtons[i].setFontType(OVFontFactory.SMALL_FONT, OVFontFactory.STANDARD_FONT);
                    mUserButtons[i].setEnabled(false);
                }
            }
        }

        private static class ButtonListener implements ActionListener
        {
            private UserLogonPanel mParentUserLogonPanel;

            private ButtonListener(UserLogonPanel userLogonPanel)
            {
                mParentUserLogonPanel = userLogonPanel;
            }

            /**
             * Takes the name from the clicked button's text and writes it straight into the
             * panel's username before updating the buttons.
             */
            public void actionPerformed(ActionEvent e)
            {
                String username = ((JButton)e.getSource()).getText();
                mParentUserLogonPanel.mUsername = username;
                mParentUserLogonPanel.setSelectedUser(username);
            }
        }
    }
}
