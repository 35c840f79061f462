/*
 * Provides an abstract Swing dialog base and a set of static helpers that build and show
 * JOptionPane-based message, confirmation, input and password dialogs. The base dialog puts an
 * OVPanel in the centre of its content pane and, when asked, hands it a ControlPanel whose row
 * holds an optional help button, three caller-filled button groups and a close button. Both the
 * close button and the window close box go to the overridable closeDialog. The help key must be
 * set before the ControlPanel is built, because the panel reads it once to decide whether a help
 * button appears. Each static helper builds a JOptionPane, applies the background colour, shows
 * its modal dialog, then turns getValue into a string, an index or a boolean.
 */
package com.dranora.gui;

import com.dranora.gui.i18n.OVI18NLabel;
import com.dranora.gui.i18n.OVI18NTextArea;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.Monitors;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public abstract class OVDialogs extends JDialog implements OVComponentInterface {
    /**
     * Shared text source for button captions, dialog titles and field labels, used by both the
     * instance code and the static helpers.
     */
    private final static OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.gui.ResBundle");
    private OVPanel mMainPanel;
    private ControlPanel mControlPanel;
    /**
     * Zero means no help. The ControlPanel adds a help button only when this is non-zero at
     * construction time, while HelpAction reads the current value on each click. A later
     * setHelpKey therefore changes the topic but cannot add the button.
     */
    private int mHelpContext = 0;

    /**
     * Always attaches the button row; with helpKey 0 the row holds only the caller's groups and
     * the close button.
     */
    public OVDialogs(JFrame parentFrame, boolean modal, int helpKey) {
        this(parentFrame, modal, helpKey, true);
    }

    /**
     * Uses help key 0 and does not attach the button row, so neither a close nor a help button is
     * shown. The ControlPanel is still created and its add methods still accept components, but
     * those components are never displayed.
     */
    public OVDialogs(JFrame parent, boolean modal) {
        this(parent, modal, 0, false);
    }

    public OVDialogs(JFrame parentFrame, boolean modal, int helpKey, boolean showButtons) {
        super(parentFrame, modal);

        // Must come before the ControlPanel is created, because its constructor calls getHelpKey
        // to decide on the help button.
        mHelpContext = helpKey;
        mMainPanel = new OVPanel(this, false);
        mControlPanel = new ControlPanel(this);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mMainPanel, BorderLayout.CENTER);

        if (showButtons) {
            // This is the only place the ControlPanel joins the visible layout; without this call
            // it exists but is never shown.
            mMainPanel.setControlPanel(mControlPanel);
        }

        try {
            // The close box does nothing on its own; the listener below sends it to closeDialog,
            // so a subclass override governs both the close button and the close box.
            setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

            addWindowListener(new WindowListener() {
                public void windowActivated(WindowEvent e) {
                }

                public void windowDeactivated(WindowEvent e) {
                }

                public void windowIconified(WindowEvent e) {
                }

                public void windowDeiconified(WindowEvent e) {
                }

                public void windowOpened(WindowEvent e) {
                }

                public void windowClosed(WindowEvent e) {
                }

                public void windowClosing(WindowEvent e) {
                    closeDialog();
                }

            });
        } catch (Exception e) {
            // An exception while configuring closing is logged and the constructor still
            // completes.
            Log.reportException("Exception during dialog load:", e);
        }
    }

    public void setTitle(String title) {
        // Overrides JDialog.setTitle and hands the text to the main panel instead of calling the
        // superclass.
        mMainPanel.setTitle(title);
    }

    /**
     * Initialisiert den Help Context
     *
     * @param helpKey
     */
    public void setHelpKey(int helpKey) {
        // Affects the help button only if it exists, since the button is created only when the key
        // was non-zero at construction.
        mHelpContext = helpKey;
    }

    /**
     * Liefert den Help Context
     *
     * @return Help Context
     */
    private int getHelpKey() {
        // Private, but reached by the nested ControlPanel and HelpAction classes, which may use
        // private members of the enclosing class.
        return mHelpContext;
    }

    public void addRightButton(JComponent component) {
        // Forwards to the ControlPanel even when the row was never attached, in which case the
        // component is not displayed.
        mControlPanel.addRightButton(component);
    }

    public void addCenterButton(JComponent component) {
        // Centre components are separated by a 5-pixel strut; see ControlPanel.addCenterButton.
        mControlPanel.addCenterButton(component);
    }

    public void addLeftButton(JComponent component) {
        mControlPanel.addLeftButton(component);
    }


    public void setCloseButtonText(String string) {
        mControlPanel.setCloseButtonText(string);
    }

    /**
     * Endverarbeitung des abgebrochenen Dialogs
     */
    protected void closeDialog() {
        // Default close handling only hides the dialog and keeps it for reuse; close() is the
        // variant that also disposes it. It is protected so subclasses can replace it, and both
        // the close button and the close box call it.
        setVisible(false);
    }

    public void setDialogSize(int theWidth, int theHeight) {
        // The requested width is widened by the side bar width. Example: 400 by 300 with a
        // 30-pixel side bar sets the panel to 430 by 300 and the dialog bounds to 430 by 300 at
        // the old position. The size is then set to 430 wide with the previous height, and finally
        // revalidate sizes the dialog to the main panel's size.
        Rectangle bounds = getBounds();
        int sideBarWidth = 0;

        if (mMainPanel != null) {
            sideBarWidth = mMainPanel.getSideBarWidth();
        }

        mMainPanel.setSize(theWidth + sideBarWidth, theHeight);
        mMainPanel.revalidate();
        // x and y come from the bounds read before any resizing, so the dialog stays in place.
        super.setBounds(bounds.x, bounds.y, theWidth + sideBarWidth, theHeight);
        super.setSize(theWidth + sideBarWidth, bounds.height);
        revalidate();
    }

    /**
     * Overrides Component.revalidate so that a call on the dialog relays out the main panel and
     * makes the window follow the panel's size. It does nothing while mMainPanel is still null.
     */
    public void revalidate() {
        if (mMainPanel != null) {
            mMainPanel.revalidate();
            // The window takes the panel's size rather than its own preferred size, so the panel
            // size set in setDialogSize is what the dialog ends with.
            this.setSize(mMainPanel.getSize());
            mMainPanel.doLayout();
        }
    }

    public void close() {
        // Unlike closeDialog, this also releases the window's native resources; showing the dialog
        // again makes Swing recreate them.
        setVisible(false);
        dispose();
    }


    public void setPanel(JPanel panel) {
        // A null panel is ignored and the current content stays.
        if (panel != null)
            mMainPanel.setPanel(panel);
    }

    public void setTopRight(JComponent component) {
        // A null component is ignored and the current top-right content stays.
        if (component != null)
            mMainPanel.setTopRight(component);
    }


    public void show(int x, int y) {
        // Only a hidden dialog is moved. On a visible dialog x and y are ignored, and the call
        // just brings it to the front.
        if (!isVisible()) {
            final Rectangle rect = new Rectangle(x, y, this.getWidth(), this.getHeight());
            // The requested rectangle at the dialog's current size goes through
            // Monitors.validateBounds, and only the x and y of its result are used.
            final Rectangle bounds = Monitors.validateBounds(rect, this.getWidth(), this.getHeight());
            setLocation(bounds.x, bounds.y);
        }

        toFront();

        setVisible(true);
    }

    /**
     * Button row shown with the dialog content. From left to right it holds the optional help
     * button, the left group, glue, the centre group, glue, the right group, a 12-pixel gap and
     * the close button. The two glues share any spare width, so the left and right groups are
     * pushed outward and the centre group sits between them.
     */
    public static class ControlPanel extends JPanel {
        private JPanel mLeftPanel = new JPanel();
        private JPanel mCenterPanel = new JPanel();
        private JPanel mRightPanel = new JPanel();
        private JButton mCloseButton;

        public ControlPanel(OVDialogs parent) {
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            mLeftPanel.setLayout(new BoxLayout(mLeftPanel, BoxLayout.X_AXIS));
            mCenterPanel.setLayout(new BoxLayout(mCenterPanel, BoxLayout.X_AXIS));
            mRightPanel.setLayout(new BoxLayout(mRightPanel, BoxLayout.X_AXIS));

            // Read once here; see mHelpContext.
            if (parent.getHelpKey() != 0) {
                JButton helpButton = new JButton(mResBundle.getString("Help"));
                helpButton.addActionListener(new HelpAction(parent));
                add(helpButton);
            }

            add(mLeftPanel);
            add(Box.createHorizontalGlue());
            add(mCenterPanel);
            add(Box.createHorizontalGlue());
            add(mRightPanel);
            add(Box.createHorizontalStrut(12));

            // The close button is added last in the row, and its caption can be changed later with
            // setCloseButtonText.
            mCloseButton = new JButton(mResBundle.getString("Close"));
            mCloseButton.addActionListener(new CloseAction(parent));
            add(mCloseButton);
        }

        private void setCloseButtonText(String text) {
            mCloseButton.setText(text);
        }

        private void addLeftButton(JComponent component) {
            mLeftPanel.add(component);
        }

        private void addCenterButton(JComponent component) {
            // No strut goes before the first component. Example: adding A and then B yields A, a
            // 5-pixel strut and B, so the panel holds three children.
            if (mCenterPanel.getComponentCount() > 0) {
                mCenterPanel.add(Box.createHorizontalStrut(5));
            }

            mCenterPanel.add(component);
        }

        private void addRightButton(JComponent component) {
            mRightPanel.add(component);
        }

    }

    /**
     * Sends the close button to closeDialog, so it behaves like the window close box.
     */
    private static class CloseAction implements ActionListener {
        OVDialogs parentDialog;

        private CloseAction(OVDialogs parent) {
            parentDialog = parent;
        }

        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            parentDialog.closeDialog();
        }

    }

    private static class HelpAction implements ActionListener {
        OVDialogs parentDialog;

        private HelpAction(OVDialogs parent) {
            parentDialog = parent;
        }

        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            // The key is read at click time, so it follows setHelpKey.
            int helpIndex = parentDialog.getHelpKey();
            HelpSystem.getHelpSystem().displayHelpScreen(helpIndex);
        }

    }

    public static String showMultipleSelectionDialog(Component parent,
                                                     String message,
                                                     String[] selectable) {
        // Passes an empty selection name, so the first item stays selected unless some item equals
        // the empty string.
        return showMultipleSelectionDialog(parent, message, selectable, "");
    }

    public static String showMultipleSelectionDialog(Component parent,
                                                     String message,
                                                     String[] selectable,
                                                     String selected) {
        JComboBox inputField = new JComboBox();

        int sel = 0;
        // Selects the index of the item equal to selected. With no match it stays 0, and with
        // several equal items the last one wins because the loop does not stop. Example: items {a,
        // b, a} with selected a give index 2.
        for (int i = 0; i < selectable.length; i++) {
            inputField.addItem(selectable[i]);

            if (selectable[i].equals(selected))
                sel = i;
        }
        inputField.setSelectedIndex(sel);

        Object[] menue = {message, inputField};

        //OptionPane array wg. zus&auml;tzlicher Message
        JOptionPane oP = new JOptionPane(menue,
                JOptionPane.QUESTION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);

        JDialog dialog = oP.createDialog(parent, mResBundle.getString("Input"));
        oP.setBackground(OVColorFactory.getBackgroundColor());
        oP.updateUI();
        setMiddleOfComponent(dialog);
        dialog.toFront();
        dialog.setVisible(true);

        // getValue holds the pressed option as an Integer. Only OK returns the chosen item's text,
        // while Cancel or closing the window (null value) returns null.
        Object ret = oP.getValue();
        if (ret instanceof Integer && ((Integer) ret).intValue() == JOptionPane.OK_OPTION) {
            return inputField.getSelectedItem().toString();
        }
        return null;
    }

    public static int showConfirmDialog(Component parent, String message, String title, String[] options, int type) {
        // Defaults the icon style to INFORMATION_MESSAGE.
        return showConfirmDialog(parent, message, title, options, type, JOptionPane.INFORMATION_MESSAGE);
    }

    public static int showConfirmDialog(Component parent, String message, String title, String[] options, int type, int messageType) {
        // options[0] is the initially selected button, so options must not be empty.
        JOptionPane oP = new JOptionPane(message,
                messageType,
                type,
                null,
                options,
                options[0]);

        oP.setBackground(OVColorFactory.getBackgroundColor());
        oP.updateUI();
        JDialog dialog = oP.createDialog(parent, title);
        setMiddleOfComponent(dialog);
        dialog.toFront();
        dialog.setVisible(true);

        // Returns the position of the pressed label in options, or -1 when the window was closed
        // (null value) or no choice was recorded. Example: options {Save, Discard, Cancel} and a
        // press on Discard give 1. Labels are compared with equals, so duplicate labels map to the
        // first index.
        int retValue = -1;
        Object ret = oP.getValue();
        if (ret == null) {
            retValue = -1;
        } else if (ret == JOptionPane.UNINITIALIZED_VALUE) {
            retValue = -1;
        } else {
            for (int i = 0; i < options.length; i++) {
                if (options[i].equals(ret)) {
                    retValue = i;
                    break;
                }
            }
        }
        return retValue;
    }


    /**
     * Shows the standard buttons of the given option type and returns true only for value 0, which
     * is both OK_OPTION and YES_OPTION; No, Cancel and closing the window all give false.
     */
    public static boolean showConfirmDialog(Component parent, String message, String title, int option) {
        //OptionPane array wg. zus&auml;tzlicher Message
        JOptionPane oP = new JOptionPane(message,
                JOptionPane.QUESTION_MESSAGE,
                option);

        JDialog dialog = oP.createDialog(parent, title);
        oP.setBackground(OVColorFactory.getBackgroundColor());
        oP.updateUI();
        setMiddleOfComponent(dialog);
        dialog.toFront();
        dialog.setVisible(true);

        Object ret = oP.getValue();
        boolean retValue = false;
        if (ret == null) {
            retValue = false;
        } else if (ret instanceof Integer) {
            retValue = (((Integer) ret).intValue() == 0);
        }
        return retValue;
    }

    public static void showMessageDialog(Component parent, String message, int messageType) {
        String title = "";
        // Only the error and question types get their own title; warning, plain and any other type
        // fall back to the Information title.
        if (messageType == JOptionPane.ERROR_MESSAGE) {
            title = mResBundle.getString("Error");
        } else if (messageType == JOptionPane.QUESTION_MESSAGE) {
            title = mResBundle.getString("Question");
        } else {
            title = mResBundle.getString("Information");
        }
        showMessageDialog(parent, message, title, messageType);
    }

    public static void showMessageDialog(Component parent, String message, String title, int messageType) {
        // The message is placed in a read-only text area rather than passed as a plain string, so
        // its line count can be measured and the area can be moved into a scroll pane.
        OVI18NTextArea textField = new OVI18NTextArea(message);
        textField.setEditable(false);
        textField.setFontType(OVFontFactory.STANDARD_BOLD_FONT, OVFontFactory.BIG_BOLD_FONT);
        Object a[] = {textField};
        // long messages are shown in a scroll pane of fixed height
        int thres = 14;
        // Example: a 20-line message exceeds 14 and is wrapped in a scroll pane 205 pixels high
        // with no horizontal scroll bar, while a 14-line message is shown directly.
        if (textField.getLineCount() > thres) {
            OVScrollPane scrollPanel = new OVScrollPane(textField);
            scrollPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPanel.setPreferredSize(new HDimension((int) scrollPanel.getPreferredSize().getWidth(), 205));
            scrollPanel.setMaximumSize(new HDimension((int) scrollPanel.getMaximumSize().getWidth(), 205));
            a = new Object[]{scrollPanel};
            // Scrolled to the top so the start of the message is visible first.
            scrollPanel.scrollToTop();
        }

        // Only the default button for the message type is offered, and nothing is returned to the
        // caller.
        JOptionPane oP = new JOptionPane(a, messageType);

        JDialog dialog = oP.createDialog(parent, title);
        oP.setBackground(OVColorFactory.getBackgroundColor());
        oP.updateUI();
        setMiddleOfComponent(dialog);
        dialog.toFront();
        dialog.setVisible(true);
    }

    public static String showInputDialog(Component parent, String message, String startValue) {
        // A null start value becomes an empty field.
        if (startValue == null)
            startValue = "";
        JTextField inputField = new JTextField(startValue);

        Object[] menue = {message, inputField};

        //OptionPane array wg. zus&auml;tzlicher Message
        JOptionPane oP = new JOptionPane(menue,
                JOptionPane.QUESTION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);

        JDialog dialog = oP.createDialog(parent, mResBundle.getString("Input"));
        oP.setBackground(OVColorFactory.getBackgroundColor());
        oP.updateUI();
        setMiddleOfComponent(dialog);
        dialog.toFront();
        dialog.setVisible(true);

        Object ret = oP.getValue();
        // Returns the field's text on OK, which may be empty, and null on Cancel or close, so
        // callers can tell an empty entry from an abort.
        if (ret instanceof Integer && ((Integer) ret).intValue() == JOptionPane.OK_OPTION) {
            return inputField.getText();
        }
        return null;
    }

    public static String showPasswordDialog(Component parent, String message) {
        // With no user name, only the message and a bare password field are shown.
        return showUserPasswordDialog(parent, message, null);
    }

    public static String showUserPasswordDialog(Component parent, String message, String user) {
        JPasswordField inputField = new JPasswordField(20);

        //OptionPane panel wg. zus&auml;tzlicher Message
        ArrayList menue = new ArrayList();
        menue.add(message);

        // With a user name, a two-row grid shows the name read-only beside its label and the
        // password field below it. Label columns have weight 0, so extra width goes to the value
        // column.
        if (user == null) {
            menue.add(inputField);
        } else {
            int row = 0;
            JPanel panel2 = new JPanel();
            GridBagLayout gblayout2 = new GridBagLayout();
            panel2.setLayout(gblayout2);

            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.HORIZONTAL;
            c.anchor = GridBagConstraints.WEST;
            c.ipady = 3;
            c.ipadx = 3;
            c.insets = new Insets(2, 2, 2, 2);

            OVI18NLabel label = new OVI18NLabel(mResBundle.getString("Username"));
            label.setFontType(OVFontFactory.STANDARD_BOLD_FONT, OVFontFactory.BIG_BOLD_FONT);
            OVI18NLabel tf = new OVI18NLabel(user);
            tf.setFontType(OVFontFactory.STANDARD_FONT, OVFontFactory.BIG_FONT);

            c.gridx = 0;
            c.gridy = row;
            c.gridwidth = 1;
            c.weightx = 0;

            gblayout2.setConstraints(label, c);
            panel2.add(label);

            c.gridx = 1;
            c.gridy = row;
            c.gridwidth = 1;
            c.weightx = 1.0;

            gblayout2.setConstraints(tf, c);
            panel2.add(tf);

            row++;

            label = new OVI18NLabel(mResBundle.getString("Password2"));
            label.setFontType(OVFontFactory.STANDARD_BOLD_FONT, OVFontFactory.BIG_BOLD_FONT);

            c.gridx = 0;
            c.gridy = row;
            c.gridwidth = 1;
            c.weightx = 0;

            gblayout2.setConstraints(label, c);
            panel2.add(label);

            c.gridx = 1;
            c.gridy = row;
            c.gridwidth = 1;
            c.weightx = 1.0;

            gblayout2.setConstraints(inputField, c);
            panel2.add(inputField);

            row++;

            menue.add(panel2);
        }

        //OptionPane array wg. zus&auml;tzlicher Message
        JOptionPane oP = new JOptionPane(menue.toArray(),
                JOptionPane.QUESTION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);

        JDialog dialog = oP.createDialog(parent, mResBundle.getString("Input_password"));
        oP.setBackground(OVColorFactory.getBackgroundColor());
        oP.updateUI();
        setMiddleOfComponent(dialog);
        // Focus is requested before the dialog opens because setVisible on this modal dialog
        // blocks until it closes.
        inputField.requestFocus();
        dialog.setVisible(true);

        Object ret = oP.getValue();
        if (ret instanceof Integer && ((Integer) ret).intValue() == JOptionPane.OK_OPTION) {
            // Returns the password as a String on OK, even when it is empty; Cancel or close give
            // null.
            return new String(inputField.getPassword());
        }
        return null;
    }


    public static String showChangePasswordDialog(Component parent,
                                                  String message, String user,
                                                  String oldinput) {
        // A non-null oldinput adds an old-password row whose entry must equal it. The old field is
        // created either way and reads as empty when it is not shown.
        boolean oldinputCheck = (oldinput != null);

        JPanel panel1 = new JPanel();
        GridBagLayout gblayout1 = new GridBagLayout();
        panel1.setLayout(gblayout1);

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.ipady = 3;
        c.ipadx = 3;
        c.insets = new Insets(2, 2, 2, 2);
        int row = 0;

        // The user name is filled into the label text through the bundle's argument array.
        JLabel oldinputLabel = new JLabel(mResBundle.getString("OldPassword", new Object[]{user}));
        JPasswordField oldinputTF = new JPasswordField();

        if (oldinputCheck) {
            c.gridx = 0;
            c.gridy = row;
            c.gridwidth = 1;
            c.weightx = 0.0;
            gblayout1.setConstraints(oldinputLabel, c);
            panel1.add(oldinputLabel);

            c.gridx = 1;
            c.gridy = row;
            c.gridwidth = 1;
            c.weightx = 1.0;
            gblayout1.setConstraints(oldinputTF, c);
            panel1.add(oldinputTF);

            row++;
        }

        JLabel inputLabel = new JLabel(mResBundle.getString("Password", new Object[]{user}));
        JPasswordField inputTF = new JPasswordField();

        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 1;
        c.weightx = 0.0;
        gblayout1.setConstraints(inputLabel, c);
        panel1.add(inputLabel);

        c.gridx = 1;
        c.gridy = row;
        c.gridwidth = 1;
        c.weightx = 1.0;
        gblayout1.setConstraints(inputTF, c);
        panel1.add(inputTF);

        row++;

        JLabel inputLabel2 = new JLabel(mResBundle.getString("Confirm"));
        JPasswordField inputTF2 = new JPasswordField();

        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 1;
        c.weightx = 0.0;
        gblayout1.setConstraints(inputLabel2, c);
        panel1.add(inputLabel2);

        c.gridx = 1;
        c.gridy = row;
        c.gridwidth = 1;
        c.weightx = 1.0;
        gblayout1.setConstraints(inputTF2, c);
        panel1.add(inputTF2);

        row++;

        Object a[] = {message, panel1};

        //OptionPane array wg. zus&auml;tzlicher Message
        JOptionPane oP = new JOptionPane(a,
                JOptionPane.QUESTION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);

        JDialog dialog = oP.createDialog(parent,
                mResBundle.getString("Input_Password_Change", new Object[]{user}));

        oP.setBackground(OVColorFactory.getBackgroundColor());
        oP.updateUI();
        setMiddleOfComponent(dialog);
        if (oldinputCheck) {
            oldinputTF.requestFocus();
        }
        else {
            inputTF.requestFocus();
        }

        // After each error the same dialog is shown again, and the fields keep what was typed, so
        // the user corrects the entry instead of starting over.
        while (true) {
            dialog.setVisible(true);

            Object ret = oP.getValue();

            if (ret instanceof Integer) {
                if (((Integer) ret).intValue() == JOptionPane.OK_OPTION) {

                    String newtext = new String(inputTF.getPassword());
                    String oldtext = new String(oldinputTF.getPassword());
                    String oldinputString = oldinput;

                    if (oldinputCheck) {
                        // A wrong old password shows an error and loops back without checking the
                        // new entries.
                        if (!oldtext.equals(oldinputString)) {
                            showMessageDialog(parent, mResBundle.getString("old_password_do_not_match"), JOptionPane.ERROR_MESSAGE);
                            continue;
                        }
                    }

                    String retpassword = new String(inputTF2.getPassword());
                    // New and confirmation entries must match, and a matching pair that is empty
                    // returns null, the same as Cancel. Example: with the old password entered
                    // correctly, xyz and xyz return xyz, while xyz and xy show the mismatch error
                    // and reopen the dialog.
                    if (newtext.equals(retpassword)) {
                        if (inputTF.getPassword().length > 0) {
                            return new String(inputTF.getPassword());
                        }
                        else {
                            return null;
                        }
                    }
                    else {
                        showMessageDialog(parent, mResBundle.getString("passwords_do_not_match"), JOptionPane.ERROR_MESSAGE);
                        continue;
                    }
                }
                else if (((Integer) ret).intValue() == 2) {
                    // Value 2 is CANCEL_OPTION, so Cancel ends with null.
                    return null;
                }
            } else {
                // A non-Integer value, such as null after closing the window, also returns null.
                return null;
            }
        }
    }


    public static int showYesNoAllDialog(Component parent, String message, String title) {
        // The result is the index of the pressed label: 0 Yes, 1 Yes to all, 2 No, 3 No to all.
        String[] options = new String[4];
        options[0] = mResBundle.getString("Yes");
        options[1] = mResBundle.getString("Yes_All");
        options[2] = mResBundle.getString("No");
        options[3] = mResBundle.getString("No_All");

        //OptionPane  wg. zus&auml;tzlicher Message
        JOptionPane oP = new JOptionPane(message,
                JOptionPane.QUESTION_MESSAGE,
                JOptionPane.YES_NO_OPTION,
                null,
                options,
                options[0]);

        oP.setBackground(OVColorFactory.getBackgroundColor());
        oP.updateUI();
        JDialog dialog = oP.createDialog(parent, title);
        setMiddleOfComponent(dialog);
        dialog.toFront();
        dialog.setVisible(true);

        // Closing the window or making no choice counts as 2, the same as a plain No.
        int retVal = 2;
        Object ret = oP.getValue();
        if (ret == null) {
            retVal = 2;
        } else if (ret == JOptionPane.UNINITIALIZED_VALUE) {
            retVal = 2;
        } else {
            for (int i = 0; i < options.length; i++) {
                if (options[i].equals(ret)) {
                    retVal = i;
                    break;
                }
            }
        }

        return retVal;
    }

    /**
     * Centres the dialog on the DranoRa monitor only when its parent has zero width or height.
     * Otherwise it keeps the position from createDialog. xpos and ypos are not used here.
     */
    public static void setMiddleOfComponent(Component comp) {
        int xpos = 0;
        int ypos = 0;

        // For a window, getParent gives its owner, so this tests the owner's size. An owner with
        // zero width or height offers no useful position, so the dialog is centred on the monitor
        // instead.
        if(comp.getParent().getWidth() == 0 || comp.getParent().getHeight() == 0){
            setMiddleOfScreen(comp);
        }
    }

    public static void setMiddleOfScreen(Component comp) {
        int xpos = 0;
        int ypos = 0;
        // The dialog is centred within the rectangle from Monitors.getDranoRaMonitorBounds,
        // whatever screen its parent is on.
        Rectangle winRect = Monitors.getDranoRaMonitorBounds().getBounds();

        /* den Dialog in die Mitte setzen */
        xpos = winRect.x + (winRect.width - comp.getWidth()) / 2;
        // Example: a monitor at x 1920, y 0, sized 1920 by 1080, and a 400 by 300 dialog give x
        // 1920 + 760 = 2680 and y 0 + 390 = 390. A dialog larger than the monitor gets a negative
        // offset and overhangs both edges equally.
        ypos = winRect.y + (winRect.height - comp.getHeight()) / 2;
        comp.setLocation(xpos, ypos);
    }
}
