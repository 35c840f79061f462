/*
 * Builds the preferences panel for outgoing DICOM network transfers when the network-export
 * feature is on, seeding each control from EditPrefsControl and writing each change straight back
 * to it. Save and commit local/remote radio pairs appear only when the matching send type is
 * "UserControl"; compression, local AE title, remote IP, remote AE title and port follow. Text
 * fields pass a field id and new text to one shared OutgoingPrefUpdater, which stores it and
 * re-runs checkTestEnable. The test button pings the remote node with the stored values at click
 * time.
 */
package com.dranora.ortho.gui.preferences.panels;

import com.dranora.dicomservices.DicomPing;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.fields.NumberParser;
import com.dranora.gui.fields.keycheck.FieldUpdater;
import com.dranora.gui.fields.keycheck.PortFieldAdapter;
import com.dranora.gui.fields.keycheck.StringFieldAdapter;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.preferences.EditPrefsControl;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Make prefs editable for outgoing DICOM network transfers.
 *
 */
public class DicomOutgoingSettingsPanel extends InternalPrefsPanel {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.preferences.panels.ResBundle");
    /**
     * Ids given to the key adapters and switched on in OutgoingPrefUpdater; each must stay
     * distinct within this panel.
     */
    private static final int OUTGOING_OVAETITLE_FIELD = 1;
    private static final int OUTGOING_AETITLE_FIELD = 2;
    private static final int OUTGOING_IP_FIELD = 3;
    private static final int OUTGOING_PORT_FIELD = 4;

    private JTextField mOutgoingOVAETitle = new JTextField();
    private JTextField mOutgoingAETitle = new JTextField();
    private JTextField mOutgoingIP = new JTextField();
    private JTextField mOutgoingPort = new JTextField();
    /**
     * Its enabled state is set by checkTestEnable, once when the button is built and again after
     * each field update.
     */
    private JButton mTest = new JButton();

    public DicomOutgoingSettingsPanel(EditPrefsControl editPrefsControl) {
        super(mResBundle.getString("Dicom_Outgoing_Settings"), mResBundle.getString("Dicom_Outgoing_Settings_Tooltip"), editPrefsControl);
        initComponents();
    }


    // ******************* InternalPrefsPanel Methods ******************* //

    public void becomingVisible() {
        // No actions to take at this time...
    }


    /**
     * Always reports OK; port text that fails to parse is dropped in the updater instead of being
     * rejected here.
     */
    public boolean isPanelOK() {
        boolean ok = true;
        return ok;
    }


    // ******************* Private Methods ******************* //


    private void initComponents() {
        // With the export feature off nothing is added and mEnablePanel is left untouched, so the
        // panel stays empty.
        if(OVFeatureManager.doDicomNetworkExports()) {
            mEnablePanel = true;

            // Turn off grouping to prevent insertion of commas in thousands place (e.g. prevent port# 1,090).
            NumberFormat fmt = NumberFormat.getIntegerInstance();
            fmt.setGroupingUsed(false);

        // The match ignores case, so "usercontrol" also shows the save choice; any other send type
        // hides it.
        if (OVFeatureManager.getSavedDataSendType().equalsIgnoreCase("UserControl")) {
            //********* outgoing DICOM immediate Save Radio & Radio Listener ************//
            PreferencePanel saveRadioButtons = createSaveRadioGroup();
            saveRadioButtons.setToolTipText(mResBundle.getString("Enable_Save_Local"));
            addItem(mResBundle.getString("Outgoing_save"), saveRadioButtons, true);
        }

        if (OVFeatureManager.getCommittedDataSendType().equalsIgnoreCase("UserControl")) {
            //********* outgoing DICOM deferred Commit Radio & Radio Listener ************//
            PreferencePanel commitRadioButtons = createCommitRadioGroup();
            commitRadioButtons.setToolTipText(mResBundle.getString("Enable_Commit_Local"));
            addItem(mResBundle.getString("Outgoing_commit"), commitRadioButtons, true);
        }

        // Unlike the two radio groups, the compression checkbox is added whenever the export
        // feature is on.
        PreferenceCheckbox compress = createCompressCheckbox();
        addItem(mResBundle.getString("Compression"), compress, true);

            //********* DicomOutgoingOVAETitle & IP Field Panels *************///

            OutgoingPrefUpdater updater = new OutgoingPrefUpdater();

            // Outgoing OV AETitle
            mOutgoingOVAETitle.setText(mEditPrefsControl.getDicomOutgoingOVAETitle());
            mOutgoingOVAETitle.setToolTipText(mResBundle.getString("Enter_Outgoing_OVAETitle"));
            mOutgoingOVAETitle.setCursor(new Cursor(Cursor.TEXT_CURSOR));
            // The trailing 16 is the adapter's maximum length for the local AE title.
            mOutgoingOVAETitle.addKeyListener(new StringFieldAdapter(OUTGOING_OVAETITLE_FIELD, updater, this, 16)); // max length
            addItem(mResBundle.getString("Outgoing_OVAE"), mOutgoingOVAETitle, true);
            
            // Outgoing IP
            mOutgoingIP.setText(mEditPrefsControl.getDicomOutgoingIP());
            mOutgoingIP.setToolTipText(mResBundle.getString("Enter_Outgoing_IP"));
            mOutgoingIP.setCursor(new Cursor(Cursor.TEXT_CURSOR));
            mOutgoingIP.addKeyListener(new StringFieldAdapter(OUTGOING_IP_FIELD, updater, this));
            addItem(mResBundle.getString("Outgoing_IP"), mOutgoingIP, true);

        // Outgoing Remote AETitle
            PreferencePanel remoteSettings = new PreferencePanel();
            // Remote AE title and port share one row, built up in remoteSettings before it is
            // added as a single item.
            mOutgoingAETitle.setText(mEditPrefsControl.getDicomOutgoingAETitle());
            mOutgoingAETitle.setToolTipText(mResBundle.getString("Enter_Outgoing_AETitle"));
            mOutgoingAETitle.setCursor(new Cursor(Cursor.TEXT_CURSOR));
            mOutgoingAETitle.addKeyListener(new StringFieldAdapter(OUTGOING_AETITLE_FIELD, updater, this, 16)); // max length
            remoteSettings.add(mOutgoingAETitle);
            remoteSettings.add(Box. createHorizontalStrut(5));

            // Outgoing Port #
            mOutgoingPort.setText(fmt.format(mEditPrefsControl.getDicomOutgoingPort()));
            mOutgoingPort.setToolTipText(mResBundle.getString("Enter_Outgoing_Port"));
            mOutgoingPort.setCursor(new Cursor(Cursor.TEXT_CURSOR));
            mOutgoingPort.addKeyListener(new PortFieldAdapter(OUTGOING_PORT_FIELD, updater, this));
            // Preferred, minimum and maximum sizes all get width 100 and the current height,
            // pinning the port field to a fixed width.
            mOutgoingPort.setPreferredSize(new HDimension(100, (int) mOutgoingPort.getPreferredSize().getHeight()));
            mOutgoingPort.setMinimumSize(new HDimension(100, (int) mOutgoingPort.getPreferredSize().getHeight()));
            mOutgoingPort.setMaximumSize(new HDimension(100, (int) mOutgoingPort.getPreferredSize().getHeight()));

            // Port label and field share the row with the remote AE title.
            JLabel portLabel = new JLabel(mResBundle.getString("Outgoing_Port"));
            portLabel.setFont(OVFontFactory.STANDARD_FONT.getFont());
            remoteSettings.add(portLabel);
            remoteSettings.add(Box. createHorizontalStrut(3));
            remoteSettings.add(mOutgoingPort);


            addItem(mResBundle.getString("Outgoing_AE_Settings"), remoteSettings, true);

        // test/ping button
            createTestButton();
        }
    }

    /**
     * Enable compression on outgoing data
     *
     */
    public PreferenceCheckbox createCompressCheckbox() {
        // set up the compress box
        PreferenceCheckbox compress = new PreferenceCheckbox(mResBundle.getString("Compress_Output"), mResBundle.getString("Enable_Compress_Output"));

        // The stored value is applied before the listener is attached, so seeding the box does not
        // write back to the preferences.
        compress.setSelected(mEditPrefsControl.getDicomOutgoingCompress());
        compress.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e)
                {
                    // Each check or uncheck stores the new state right away; there is no separate
                    // apply step.
                    boolean set = (e.getStateChange() == ItemEvent.SELECTED) ? true : false;
                    mEditPrefsControl.setDicomOutgoingCompress(set);
                }
        });

        return compress;
    }

    private PreferencePanel createSaveRadioGroup() {

        //******* The outgoing save radio buttons  ********************///
            boolean selected = mEditPrefsControl.getDicomOutgoingSaveLocal();
            PreferencePanel radioButtons = new PreferencePanel();

        //******* The outgoing save Local Radio button  ********************///
        PreferenceRadioButton saveLocalButton = new PreferenceRadioButton(mResBundle.getString("Local"), mResBundle.getString("Save_Local_tooltip"));
        // Selection is set before the listeners are attached, so the initial state does not
        // trigger the setters.
        saveLocalButton.setSelected(selected);
        saveLocalButton.addItemListener(new ItemListener() {
                    public void itemStateChanged(final ItemEvent e)
                {
                    boolean use = (e.getStateChange() == ItemEvent.SELECTED) ? true : false;
                    mEditPrefsControl.setDicomOutgoingSaveLocal(use);
                }
            });

        //******* The outgoing save Remote Radio button  ********************///
        PreferenceRadioButton saveRemoteButton = new PreferenceRadioButton(mResBundle.getString("Remote"), mResBundle.getString("Save_Remote_tooltip"));
        // Remote starts as the opposite of Local, so exactly one of the pair reflects the stored
        // setting.
        saveRemoteButton.setSelected(!selected);
        saveRemoteButton.addItemListener(new ItemListener() {
                    public void itemStateChanged(final ItemEvent e)
                {
                    boolean use = (e.getStateChange() == ItemEvent.SELECTED) ? true : false;
                    // Choosing Remote fires DESELECTED on the Local button, writing false, and
                    // SELECTED here, writing !true = false, so both writes agree.
                    mEditPrefsControl.setDicomOutgoingSaveLocal(!use);
                }
            });

        //******* The outgoing save Radio buttons group ********************///
            ButtonGroup group = new ButtonGroup();
        // The group keeps only one button selected, which is what produces the paired
        // deselect/select events the listeners rely on.
        group.add(saveLocalButton);
        group.add(saveRemoteButton);
        
        radioButtons.add(saveLocalButton);
            radioButtons.add(saveRemoteButton);

    return radioButtons;
    }


    /**
     * Same structure as the save group, but both buttons write setDicomOutgoingCommitLocal.
     */
    private PreferencePanel createCommitRadioGroup() {

        //******* The outgoing Commit radio buttons  ********************///
            boolean selected = mEditPrefsControl.getDicomOutgoingCommitLocal();
            PreferencePanel radioButtons = new PreferencePanel();

        //******* The outgoing Commit Local Radio button  ********************///
        PreferenceRadioButton commitLocalButton = new PreferenceRadioButton(mResBundle.getString("Local"), mResBundle.getString("Commit_Local_tooltip"));
        commitLocalButton.setSelected(selected);
        commitLocalButton.addItemListener(new ItemListener() {
                    public void itemStateChanged(final ItemEvent e)
                {
                    boolean use = (e.getStateChange() == ItemEvent.SELECTED) ? true : false;
                    mEditPrefsControl.setDicomOutgoingCommitLocal(use);
                }
            });

        //******* The outgoing Commit Remote Radio button  ********************///
        PreferenceRadioButton commitRemoteButton = new PreferenceRadioButton(mResBundle.getString("Remote"), mResBundle.getString("Commit_Remote_tooltip"));
        commitRemoteButton.setSelected(!selected);
        commitRemoteButton.addItemListener(new ItemListener() {
                    public void itemStateChanged(final ItemEvent e)
                {
                    boolean use = (e.getStateChange() == ItemEvent.SELECTED) ? true : false;
                    // As with saving, a switch to Remote makes both listeners write false, so the
                    // two calls agree.
                    mEditPrefsControl.setDicomOutgoingCommitLocal(!use);
                }
            });

        //******* The outgoing Commit Radio buttons group ********************///
            ButtonGroup group = new ButtonGroup();
        group.add(commitLocalButton);
        group.add(commitRemoteButton);
        
        radioButtons.add(commitLocalButton);
            radioButtons.add(commitRemoteButton);

    return  radioButtons;
    }

    private void createTestButton()  {
        PreferencePanel buttonPanel = new PreferencePanel();

        mTest.setText(mResBundle.getString("Query_Ping"));
        mTest.setToolTipText(mResBundle.getString("Query_Ping_Tooltip"));
        // Caps the button at its preferred size so a layout honoring maximum size does not stretch
        // it across the row.
        mTest.setMaximumSize(new HDimension((int) mTest.getPreferredSize().getWidth(),
                                                        (int) mTest.getPreferredSize().getHeight()));

        buttonPanel.add(mTest);

        // Add this PreferencePanel (and its button child component) to the overall Gui.
        addItem(" ", buttonPanel, false);

        // Add listener
        mTest.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                // Arguments are read from the stored preferences at click time, not from the text
                // fields, in the order local AE title, remote IP, port, remote AE title; the
                // boolean result picks an information or error dialog.
                if(DicomPing.ping(mEditPrefsControl.getDicomOutgoingOVAETitle(),
                                                                    mEditPrefsControl.getDicomOutgoingIP(),
                                                                    mEditPrefsControl.getDicomOutgoingPort(),                                   
                                                                    mEditPrefsControl.getDicomOutgoingAETitle())) {
                    OVDialogs.showMessageDialog(MainFrame.getFrame(), mResBundle.getString("pingOK"), JOptionPane.INFORMATION_MESSAGE);
                } else {
                        OVDialogs.showMessageDialog(MainFrame.getFrame(), mResBundle.getString("pingFailed"), JOptionPane.ERROR_MESSAGE);
            }
                    }
        });

        // Sets the button's initial state from the values loaded into the preferences.
        checkTestEnable();
    }

    private void checkTestEnable() {
        // The test is enabled only when the remote AE title and IP are non-empty and the port is
        // above 0; e.g. a stored port of 0 keeps it disabled, and the local AE title is not
        // checked.
        if((mEditPrefsControl.getDicomOutgoingAETitle() != null) &&     // null checks guard against unset values
           (mEditPrefsControl.getDicomOutgoingAETitle().length() > 0) &&
           (mEditPrefsControl.getDicomOutgoingIP() != null) &&
           (mEditPrefsControl.getDicomOutgoingIP().length() > 0) &&
           (mEditPrefsControl.getDicomOutgoingPort() > 0)) {
            mTest.setEnabled(true);
        } else {
            mTest.setEnabled(false);
        }
    }


     //********************* OutgoingPrefUpdater Class *********************//
    private class OutgoingPrefUpdater implements FieldUpdater{

        /**
         * Stores the new text under the setter matching the id, then re-evaluates whether the test
         * button may be used.
         */
        public void updateField(int id, String newVal) {

            switch(id){
                case OUTGOING_OVAETITLE_FIELD :
                    mEditPrefsControl.setDicomOutgoingLocalAETitle(newVal);
                break;

                case OUTGOING_IP_FIELD :
                    mEditPrefsControl.setDicomOutgoingRemoteIP(newVal);
                break;

                case OUTGOING_AETITLE_FIELD :
                    mEditPrefsControl.setDicomOutgoingRemoteAETitle(newVal);
                break;

                case OUTGOING_PORT_FIELD :
                    int newPort;
                    try {
                        // Any exception from parsing, such as on empty text, skips the setter and
                        // the last stored port stays; checkTestEnable still runs afterwards.
                        newPort = NumberParser.parseInteger(newVal);
                        mEditPrefsControl.setDicomOutgoingRemotePort(newPort);
                    } catch(Exception ex) {
                        // ignore values that don't parse, e.g. an empty field.
                    }
                break;

                default:
                    // An unregistered id throws here, so checkTestEnable is not reached for it.
                    throw new IllegalArgumentException("Unexpected field id: "
                                                   + id + " with value: " + newVal);
            }

            // Running after every accepted edit keeps the test button in step as fields are typed
            // into or cleared.
            checkTestEnable();
        }
    }
}
