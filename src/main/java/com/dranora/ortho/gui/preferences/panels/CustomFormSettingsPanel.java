package com.dranora.ortho.gui.preferences.panels;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.preferences.EditPrefsControl;
import com.dranora.ortho.remoteservices.RemoteServices;

import javax.swing.JTextField;

/**
 * Panel for setting custom form settings.
 */
public class CustomFormSettingsPanel extends InternalPrefsPanel {

    private static final OVResourceBundle mResBundle =
                        OVResourceBundle.getBundle("com.dranora.ortho.gui.preferences.panels.ResBundle");
    private JTextField mTextField = new JTextField();


    /**
     * @param editPrefsControl object storing and controlling preferences on this panel
     */
    public CustomFormSettingsPanel(EditPrefsControl editPrefsControl) {
        super(mResBundle.getString("Custom_Form_Settings")
                , mResBundle.getString("Custom_Form_Settings_Tooltip"), editPrefsControl);

        initComponents();
    }

    /**
     * Refresh the gui when the preferences panel is about to be shown to the user.
     * An opportunity to set the display for any widgets depending on the values of the underlying
     * preferences.
     */
    public void becomingVisible() {
        // NO-OP for this Panel
    }

    /** Returns true always, we don't verify anything on this panel
     */
    public boolean isPanelOK() {
        // Nothing on this panel can be edited, so there is nothing to check.
        boolean ok = true;

        return ok;
    }

    /**
     * Create and initialise the panel GUI.
     */
    private void initComponents() {
        mEnablePanel = true;

        // Shows the remote notes forms folder as a read-only path; it stays enabled so the text
        // can still be selected and copied.
        mTextField.setText(RemoteServices.getNotesFormsFolder().getURL().toExternalForm());
        mTextField.setEnabled(true);
        mTextField.setEditable(false);
        mTextField.setToolTipText(mResBundle.getString("PathFieldToolTip"));
        addItem(mResBundle.getString("PathFieldLabel"), mTextField, false);
    }
}
