/*
 * Builds the DICOM query preferences page. When the query/retrieve feature is on, initComponents
 * adds rows in this order: filter type, query model, name wildcarding, C-MOVE versus C-GET,
 * timeout, local AE title and port, remote IP, remote AE title and port, and a ping test button.
 * Each row starts from the current value in the EditPrefsControl and writes changes straight back
 * to it. Combo boxes and radio buttons do this through their own listeners. Text fields do it
 * through key adapters that pass a field id and the new text to QueryPrefUpdater. After every text
 * edit the updater calls checkTestEnable, so the test button follows whether a remote AE title, IP
 * and positive port are set.
 */
package com.dranora.ortho.gui.preferences.panels;

import com.dranora.dicomservices.DicomPing;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.OVGroupSelectionDialog;
import com.dranora.gui.fields.NumberParser;
import com.dranora.gui.fields.keycheck.FieldUpdater;
import com.dranora.gui.fields.keycheck.IntFieldAdapter;
import com.dranora.gui.fields.keycheck.PortFieldAdapter;
import com.dranora.gui.fields.keycheck.StringFieldAdapter;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.preferences.EditPrefsControl;
import com.dranora.ortho.preferences.OVPreferences;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * JPanel that allows user to select Dicom Query settings such as the remote server IP.
 *
 */
public class DicomQuerySettingsPanel extends InternalPrefsPanel {
    /**
     * Shared by all instances. Every label, tooltip and combo entry comes from it, and the combo
     * listeners match selections against these same localized strings.
     */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.preferences.panels.ResBundle");
    /**
     * Fixed width in the layout for the timeout field and both port fields.
     */
    private static final int TIMEOUT_FIELD_SIZE = 100;

    /**
     * Values stored as the filter type preference. On load they are compared ignoring case, and
     * each equals the bundle key used for its combo label.
     */
    public static final String QUERY_FILTER_BASIC  = "Filter_Type_Basic";
    public static final String QUERY_FILTER_FULL   = "Filter_Type_Full";
    public static final String QUERY_FILTER_CUSTOM = "Filter_Type_Custom";

    // Field ids passed to the key adapters and handled by QueryPrefUpdater
    private static final int QUERY_OVAETITLE_FIELD    = 1;
    private static final int QUERY_OVPORT_FIELD       = 2;
    private static final int QUERY_USE_CMOVE_FIELD    = 3;
    private static final int QUERY_AETITLE_FIELD      = 4;
    private static final int QUERY_IP_FIELD           = 5;
    private static final int QUERY_PORT_FIELD         = 6;
    private static final int QUERY_FILTER_TYPE_FIELD  = 7;
    private static final int QUERY_TIMEOUT_FIELD      = 8;

    private JTextField   mQueryOVAETitle = new JTextField();
    private JTextField   mQueryOVPort    = new JTextField();
    private JTextField   mQueryAETitle   = new JTextField();
    private JTextField   mQueryIP        = new JTextField();
    private JTextField   mQueryPort      = new JTextField();
    /**
     * Opens the custom filter list editor; it is enabled only while Custom is the selected filter
     * type.
     */
    private JButton      mQueryList      = new JButton();
    private JTextField   mQueryTimeout   = new JTextField();
    /**
     * Ping test button, whose enabled state is set by checkTestEnable.
     */
    private JButton      mTest           = new JButton();

    /**
     * Set once the full query warning has been shown, so it appears at most once per panel
     * instance however often Full is reselected.
     */
    private boolean mShownMessage = false;

    /**
     * Constructor for DicomQuerySettingsPanel object.
     *
     * @param editPrefsControl EditPrefsControl object in charge of
     * getting the current preference settings, and setting the revised
     * preference settings.
     */
    public DicomQuerySettingsPanel(EditPrefsControl editPrefsControl) {
        super(mResBundle.getString("Dicom_Query_Settings"), mResBundle.getString("Dicom_Query_Settings_Tooltip"), editPrefsControl);
        // All rows are built during construction, so the fields show the edit control's values as
        // they were then; becomingVisible does not refresh them.
        initComponents();
    }

    /**
     * A method executed when the panel is just about to become visible.
     */
    @Override
    public void becomingVisible() {
    }


    /**
     * Returns true or false depending on whether the panel contains the correct information. 
     *
     * @return true if the panel is OK otherwise false
     */
    @Override
    public boolean isPanelOK() {
        // No field is checked here and true is returned, so bad numeric input is dealt with only
        // by the updater ignoring text it cannot parse.
        boolean ok = true;

        return ok;
    }

    /**
     * Method to initialize and arrange the GUI componentry.
     */
    private void initComponents() {
        // When the feature is off, no rows are added and mEnablePanel is left as it was.
        if (OVFeatureManager.doQueryRetrieve()) {
            mEnablePanel = true;
            NumberFormat fmt = NumberFormat.getIntegerInstance();
            // Grouping is off so that, for example, port 11112 shows as 11112 rather than 11,112
            // in locales that group digits, keeping the field text plain digits.
            fmt.setGroupingUsed(false);

            // Row order on the page follows the order of these calls and the addItem calls below.
            initFilterTypes();
            initQueryModel();
            initNameWildcarding();

            initCMoveRadioButtons();

            // Need an updater for the textfields (see below)
            QueryPrefUpdater updater = new QueryPrefUpdater();

            // Query Timeout
            PreferencePanel timeoutSettings = new PreferencePanel();
            mQueryTimeout.setText(fmt.format(mEditPrefsControl.getDicomQueryTimeout()));
            mQueryTimeout.setToolTipText(mResBundle.getString("Enter_Query_Timeout"));
            mQueryTimeout.setCursor(new Cursor(Cursor.TEXT_CURSOR));
            // The adapter reports each edit to the shared updater tagged with QUERY_TIMEOUT_FIELD,
            // which selects the timeout setter.
            mQueryTimeout.addKeyListener(new IntFieldAdapter(QUERY_TIMEOUT_FIELD, updater, this));

            // Giving preferred, minimum and maximum size the same width pins the field at
            // TIMEOUT_FIELD_SIZE. The height is the field's own preferred height, which the first
            // call leaves unchanged.
            mQueryTimeout.setPreferredSize(new HDimension(TIMEOUT_FIELD_SIZE, (int)mQueryTimeout.getPreferredSize().getHeight()));
            mQueryTimeout.setMinimumSize(new HDimension(TIMEOUT_FIELD_SIZE, (int)mQueryTimeout.getPreferredSize().getHeight()));
            mQueryTimeout.setMaximumSize(new HDimension(TIMEOUT_FIELD_SIZE, (int)mQueryTimeout.getPreferredSize().getHeight()));
            timeoutSettings.add(mQueryTimeout);
            timeoutSettings.add(Box.createHorizontalStrut(5));
            addItem(mResBundle.getString("Query_Timeout"), timeoutSettings, true);

            // Local
            PreferencePanel localSettings = new PreferencePanel();
            // Local AE title and local port share one row, built in localSettings and added under
            // a single label.
            mQueryOVAETitle.setText(mEditPrefsControl.getDicomQueryOVAETitle());
            mQueryOVAETitle.setToolTipText(mResBundle.getString("Enter_Query_OVAETitle"));
            mQueryOVAETitle.setCursor(new Cursor(Cursor.TEXT_CURSOR));
            mQueryOVAETitle.addKeyListener(new StringFieldAdapter(QUERY_OVAETITLE_FIELD, updater, this, 16));
            localSettings.add(mQueryOVAETitle);
            localSettings.add(Box.createHorizontalStrut(5));
            // Local port
            mQueryOVPort.setText(fmt.format(mEditPrefsControl.getDicomQueryOVPort()));
            mQueryOVPort.setToolTipText(mResBundle.getString("Enter_Query_OVPort"));
            mQueryOVPort.setCursor(new Cursor(Cursor.TEXT_CURSOR));
            mQueryOVPort.addKeyListener(new PortFieldAdapter(QUERY_OVPORT_FIELD, updater, this));

            mQueryOVPort.setPreferredSize(new HDimension(TIMEOUT_FIELD_SIZE, (int)mQueryOVPort.getPreferredSize().getHeight()));
            mQueryOVPort.setMinimumSize(new HDimension(TIMEOUT_FIELD_SIZE, (int)mQueryOVPort.getPreferredSize().getHeight()));
            mQueryOVPort.setMaximumSize(new HDimension(TIMEOUT_FIELD_SIZE, (int)mQueryOVPort.getPreferredSize().getHeight()));
            JLabel portLabel = new JLabel(mResBundle.getString("Query_OVPort"));
            portLabel.setFont(OVFontFactory.STANDARD_FONT.getFont());
            localSettings.add(portLabel);
            localSettings.add(Box.createHorizontalStrut(3));
            localSettings.add(mQueryOVPort);
            addItem(mResBundle.getString("Query_OVAE"), localSettings, true);

            // Remote IP
            mQueryIP.setText(mEditPrefsControl.getDicomQueryIP());
            mQueryIP.setToolTipText(mResBundle.getString("Enter_Query_IP"));
            mQueryIP.setCursor(new Cursor(Cursor.TEXT_CURSOR));
            // Unlike the two AE title fields, the IP adapter gets no extra argument.
            mQueryIP.addKeyListener(new StringFieldAdapter(QUERY_IP_FIELD, updater, this));
            addItem(mResBundle.getString("Query_IP"), mQueryIP, true);

            // Remote
            PreferencePanel remoteSettings = new PreferencePanel();
            // Remote AE title and remote port share one row, laid out the same way as the local
            // pair.
            mQueryAETitle.setText(mEditPrefsControl.getDicomQueryAETitle());
            mQueryAETitle.setToolTipText(mResBundle.getString("Enter_Query_AETitle"));
            mQueryAETitle.setCursor(new Cursor(Cursor.TEXT_CURSOR));
            mQueryAETitle.addKeyListener(new StringFieldAdapter(QUERY_AETITLE_FIELD, updater, this, 16));
            remoteSettings.add(mQueryAETitle);
            remoteSettings.add(Box.createHorizontalStrut(5));
            // RemotePort
            mQueryPort.setText(fmt.format(mEditPrefsControl.getDicomQueryPort()));
            mQueryPort.setToolTipText(mResBundle.getString("Enter_Query_Port"));
            mQueryPort.setCursor(new Cursor(Cursor.TEXT_CURSOR));
            mQueryPort.addKeyListener(new PortFieldAdapter(QUERY_PORT_FIELD, updater, this));

            mQueryPort.setPreferredSize(new HDimension(TIMEOUT_FIELD_SIZE, (int)mQueryPort.getPreferredSize().getHeight()));
            mQueryPort.setMaximumSize(new HDimension(TIMEOUT_FIELD_SIZE, (int)mQueryPort.getPreferredSize().getHeight()));
            mQueryPort.setMinimumSize(new HDimension(TIMEOUT_FIELD_SIZE, (int)mQueryPort.getPreferredSize().getHeight()));
            JLabel portLabel2 = new JLabel(mResBundle.getString("Query_Port"));
            portLabel2.setFont(OVFontFactory.STANDARD_FONT.getFont());
            remoteSettings.add(portLabel2);
            remoteSettings.add(Box.createHorizontalStrut(3));
            remoteSettings.add(mQueryPort);
            addItem(mResBundle.getString("Query_AE"), remoteSettings, true);

            // Added last so the test button sits below the settings it checks.
            initTestButton();
        }
    }

    /**
     * Builds the radio buttons choosing between C-MOVE and C-GET retrieval.
     */
    private void initCMoveRadioButtons() {
        // Read once; the two buttons start in opposite states from this value.
        boolean useCMove = mEditPrefsControl.getDicomQueryUseCMove();

        PreferencePanel radioButtons = new PreferencePanel();

        PreferenceRadioButton mQueryUseCMove = new PreferenceRadioButton(mResBundle.getString("Use_CMove"), mResBundle.getString("Use_CMove_Tooltip"));
        mQueryUseCMove.setSelected(useCMove);
        // Listeners are attached after setSelected, so building the panel does not write the
        // loaded value back.
        mQueryUseCMove.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean use = (e.getStateChange() == ItemEvent.SELECTED) ? true : false;
                mEditPrefsControl.setDicomQueryUseCMove(use);
            }
        });
        PreferenceRadioButton useCGet = new PreferenceRadioButton(mResBundle.getString("Use_CGet"), mResBundle.getString("Use_CGet_Tooltip"));
        useCGet.setSelected(!useCMove);
        // Both listeners write the same preference. Clicking C-GET while C-MOVE is selected fires
        // DESELECTED on C-MOVE, writing false, and SELECTED on C-GET, writing !true, also false,
        // so the order of the two events does not matter.
        useCGet.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean use = (e.getStateChange() == ItemEvent.SELECTED) ? true : false;
                mEditPrefsControl.setDicomQueryUseCMove(!use);
            }
        });

        // The group makes the two buttons mutually exclusive, which is what lets one boolean
        // preference back both of them.
        ButtonGroup group = new ButtonGroup();
        group.add(mQueryUseCMove);
        group.add(useCGet);

        radioButtons.setToolTipText(mResBundle.getString("Enable_CMove_Functionality"));
        radioButtons.add(mQueryUseCMove);
        radioButtons.add(useCGet);

        addItem(mResBundle.getString("Query_UseCMove"), radioButtons, true);
    }

    /**
     * Adds the ping button row and wires it to DicomPing.ping with the query values held by the
     * edit control. The boolean result is reported in an information or error dialog over the main
     * frame.
     */
    private void initTestButton() {
        PreferencePanel buttonPanel = new PreferencePanel();
        mTest.setText(mResBundle.getString("Query_Ping"));
        mTest.setToolTipText(mResBundle.getString("Query_Ping_Tooltip"));
        mTest.setMaximumSize(new HDimension((int)mTest.getPreferredSize().getWidth(), (int)mTest.getPreferredSize().getHeight()));
        buttonPanel.add(mTest);
        addItem(" ", buttonPanel, false);

        mTest.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Values are read from the edit control when the button is clicked, not from the
                // text fields.
                if (DicomPing.ping(mEditPrefsControl.getDicomQueryOVAETitle(), mEditPrefsControl.getDicomQueryIP(), 
                            mEditPrefsControl.getDicomQueryPort(),mEditPrefsControl.getDicomQueryAETitle())) {
                    OVDialogs.showMessageDialog(MainFrame.getFrame(), mResBundle.getString("pingOK"), JOptionPane.INFORMATION_MESSAGE);
                }
                else {
                    OVDialogs.showMessageDialog(MainFrame.getFrame(), mResBundle.getString("pingFailed"), JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        // Needed because a JButton starts enabled; without this call it would stay clickable until
        // the first text edit, even with no remote settings.
        checkTestEnable();
    }

    /**
     * Builds the filter type combo with the Edit custom list button beside it; the button is
     * usable only while Custom is chosen.
     */
    private void initFilterTypes() {
        PreferencePanel filterPanel = new PreferencePanel();

        mQueryList.setText(mResBundle.getString("Edit_custom_list"));
        mQueryList.setToolTipText(mResBundle.getString("Enter_Query_List"));
        mQueryList.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        OVGroupSelectionDialog dialog = new OVGroupSelectionDialog(MainFrame.getFrame(), mResBundle.getString("Custom_Filter_list"), 510, 310, 9081);
                        dialog.setListTwo(OVPreferences.getQueryFullList(), mEditPrefsControl.getDicomQueryCustomFilter(), mResBundle.getString("Active"), mResBundle.getString("Deactive"));
                        dialog.setVisible(true);
                        // The edited list is read back once setVisible returns and stored as the
                        // custom filter, replacing the previous one.
                        mEditPrefsControl.setDicomQueryCustomFilter(dialog.getListTwo());
                    }
                });
        // Starts disabled and is enabled below only if the stored type is Custom.
        mQueryList.setEnabled(false);
        JComboBox comboField = new JComboBox();

        comboField.addItem(mResBundle.getString("Filter_Type_Basic"));
        comboField.addItem(mResBundle.getString("Filter_Type_Full"));
        comboField.addItem(mResBundle.getString("Filter_Type_Custom"));
        comboField.setToolTipText(mResBundle.getString("Query_Filter_Tooltip"));

        // The current type is read from OVPreferences directly rather than from the edit control,
        // and any value other than Custom or Full shows Basic.
        String currentFilter = OVPreferences.getDicomQueryFilterType();
        if (currentFilter.equalsIgnoreCase(QUERY_FILTER_CUSTOM)) {
          comboField.setSelectedItem(mResBundle.getString("Filter_Type_Custom"));
          mQueryList.setEnabled(true);
        } else if (currentFilter.equalsIgnoreCase(QUERY_FILTER_FULL)) {
          comboField.setSelectedItem(mResBundle.getString("Filter_Type_Full"));
        } else {
          comboField.setSelectedItem(mResBundle.getString("Filter_Type_Basic"));
        }

        // Attached after the initial setSelectedItem, because JComboBox fires an action event on
        // selection. An earlier listener would write the loaded value back and could show the full
        // query warning while the panel is being built.
        comboField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evnt) {
               JComboBox cb = (JComboBox)evnt.getSource();
               String text = (String) cb.getSelectedItem();

               // Disabled first, so only the Custom branch leaves the list button enabled.
               mQueryList.setEnabled(false);

               // Selections are matched by their localized labels, ignoring case; a label matching
               // neither Custom nor Full is stored as Basic.
               if (text.equalsIgnoreCase(mResBundle.getString("Filter_Type_Custom"))) {
                 mEditPrefsControl.setDicomQueryFilterType(QUERY_FILTER_CUSTOM);
                 mQueryList.setEnabled(true);
               } else if (text.equalsIgnoreCase(mResBundle.getString("Filter_Type_Full"))) {
                 mEditPrefsControl.setDicomQueryFilterType(QUERY_FILTER_FULL);

                 if (!mShownMessage) {
                      // This warning is parented to the preferences dialog, unlike the ping
                      // results, which use the main frame.
                      OVDialogs.showMessageDialog(getParentDialog(), mResBundle.getString("Using_full_query_set"), JOptionPane.WARNING_MESSAGE);
                 mShownMessage = true;
                 }
               } else {
                 mEditPrefsControl.setDicomQueryFilterType(QUERY_FILTER_BASIC);
               }
            }
        });

        filterPanel.add(comboField);
        filterPanel.add(Box.createHorizontalStrut(10));
        filterPanel.add(mQueryList);

        addItem(mResBundle.getString("Query_Filter_Fields"), filterPanel, true);
    }

    /**
     * Builds the query model combo. Any stored model other than patient root shows as Study, and
     * any selection other than the patient label is stored as study root.
     */
    private void initQueryModel() {
        JComboBox comboField = new JComboBox();
        comboField.addItem(mResBundle.getString("Query_Model_Patient"));
        comboField.addItem(mResBundle.getString("Query_Model_Study"));
        comboField.setToolTipText(mResBundle.getString("Query_Model_Tooltip"));

        // Model 1 is patient root, 2 is study root
        int model = mEditPrefsControl.getDicomQueryModel();
        if (model == OVPreferences.QUERY_MODEL_PATIENT_ROOT) {
            comboField.setSelectedItem(mResBundle.getString("Query_Model_Patient"));
        } else {
            comboField.setSelectedItem(mResBundle.getString("Query_Model_Study"));
        }

        // Attached after the initial selection for the same reason as the filter combo, so loading
        // does not write the model back.
        comboField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evnt) {
               JComboBox cb = (JComboBox)evnt.getSource();
               String text = (String) cb.getSelectedItem();

               if (text.equalsIgnoreCase(mResBundle.getString("Query_Model_Patient"))) {
                 mEditPrefsControl.setDicomQueryModel(OVPreferences.QUERY_MODEL_PATIENT_ROOT);
               } else {
                 mEditPrefsControl.setDicomQueryModel(OVPreferences.QUERY_MODEL_STUDY_ROOT);
               }
            }
        });

        addItem(mResBundle.getString("Query_Model"), comboField, true);
    }

    /**
     * Builds the patient name wildcarding combo with six labels, each mapped to an OVPreferences
     * wildcard constant.
     */
    private void initNameWildcarding() {
        JComboBox comboField = new JComboBox();
        comboField.addItem(mResBundle.getString("Query_Wildcard_None"));
        comboField.addItem(mResBundle.getString("Query_Wildcard_Ends"));
        comboField.addItem(mResBundle.getString("Query_Wildcard_All"));
        comboField.addItem(mResBundle.getString("Query_Wildcard_All_And_Carat"));
        comboField.addItem(mResBundle.getString("Query_Wildcard_All_And_Carat_All"));
        comboField.addItem(mResBundle.getString("Query_Wildcard_Surname_End_And_Carat"));
        comboField.setToolTipText(mResBundle.getString("Query_Wildcard_Tooltip"));

        int wildcard = mEditPrefsControl.getDicomQueryNameWildcarding();

        // The default label sits mid-switch, but Java still tries every case first, so only a
        // value matching none of the listed constants selects Ends.
        switch(wildcard) {
            case OVPreferences.QUERY_NAME_WILDCARD_NONE:
                comboField.setSelectedItem(mResBundle.getString("Query_Wildcard_None"));
                break;
            default:
                comboField.setSelectedItem(mResBundle.getString("Query_Wildcard_Ends"));
                break;
            case OVPreferences.QUERY_NAME_WILDCARD_ALL:
                comboField.setSelectedItem(mResBundle.getString("Query_Wildcard_All"));
                break;
            case OVPreferences.QUERY_NAME_WILDCARD_ALL_AND_CARAT:
                comboField.setSelectedItem(mResBundle.getString("Query_Wildcard_All_And_Carat"));
                break;
            case OVPreferences.QUERY_NAME_WILDCARD_ALL_AND_CARAT_ALL:
                comboField.setSelectedItem(mResBundle.getString("Query_Wildcard_All_And_Carat_All"));
                break;
            case OVPreferences.QUERY_NAME_WILDCARD_SURNAME_END_AND_CARAT:
                comboField.setSelectedItem(mResBundle.getString("Query_Wildcard_Surname_End_And_Carat"));
                break;

        }

        comboField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evnt) {
               JComboBox cb = (JComboBox)evnt.getSource();
               String text = (String) cb.getSelectedItem();

               // Mirrors the switch above: the Ends label, and any text matching no other label,
               // reaches the final else and is stored as QUERY_NAME_WILDCARD_ENDS.
               if (text.equalsIgnoreCase(mResBundle.getString("Query_Wildcard_None"))) {
                 mEditPrefsControl.setDicomQueryNameWildcarding(OVPreferences.QUERY_NAME_WILDCARD_NONE);
               } else if (text.equalsIgnoreCase(mResBundle.getString("Query_Wildcard_All"))) {
                 mEditPrefsControl.setDicomQueryNameWildcarding(OVPreferences.QUERY_NAME_WILDCARD_ALL);
               } else if (text.equalsIgnoreCase(mResBundle.getString("Query_Wildcard_All_And_Carat"))) {
                 mEditPrefsControl.setDicomQueryNameWildcarding(OVPreferences.QUERY_NAME_WILDCARD_ALL_AND_CARAT);
               } else if (text.equalsIgnoreCase(mResBundle.getString("Query_Wildcard_All_And_Carat_All"))) {
                 mEditPrefsControl.setDicomQueryNameWildcarding(OVPreferences.QUERY_NAME_WILDCARD_ALL_AND_CARAT_ALL);
               } else if (text.equalsIgnoreCase(mResBundle.getString("Query_Wildcard_Surname_End_And_Carat"))) {
                 mEditPrefsControl.setDicomQueryNameWildcarding(OVPreferences.QUERY_NAME_WILDCARD_SURNAME_END_AND_CARAT);
               } else {
                 mEditPrefsControl.setDicomQueryNameWildcarding(OVPreferences.QUERY_NAME_WILDCARD_ENDS);
               }
            }
        });

        addItem(mResBundle.getString("Query_Name_Wildcarding"), comboField, true);
    }

    /**
     * Enables the test button only when the remote AE title and IP are non-null and non-empty and
     * the remote port is above zero, so port 0 or an empty IP disables it. It reads the edit
     * control, so it reflects the last value the updater managed to store.
     */
    private void checkTestEnable() {
        if ((mEditPrefsControl.getDicomQueryAETitle() != null)    && (mEditPrefsControl.getDicomQueryAETitle().length() > 0) &&
                (mEditPrefsControl.getDicomQueryIP() != null)        && (mEditPrefsControl.getDicomQueryIP().length() > 0) && 
                (mEditPrefsControl.getDicomQueryPort() > 0)) {
            mTest.setEnabled(true);
        }
        else {
            mTest.setEnabled(false);
        }
    }

    /**
     * A local class implementing FieldUpdater interface to update fields.
     */
    private class QueryPrefUpdater implements FieldUpdater {

        QueryPrefUpdater() {}

        /**
         * Routes by field id to the matching edit control setter. Numeric fields are parsed with
         * NumberParser, and if parsing throws the setter is skipped and the previous number stays.
         * For example, typing abc into the timeout leaves the old timeout in place.
         */
        public void updateField(int id, String newVal) {
            switch (id) {
                case QUERY_OVAETITLE_FIELD:
                    mEditPrefsControl.setDicomQueryLocalAETitle(newVal);
                    break;
                case QUERY_OVPORT_FIELD:
                    try {
                        mEditPrefsControl.setDicomQueryLocalPort(NumberParser.parseInteger(newVal));
                    } catch (Exception ex) {
                        // Don't worry if number in bad format
                    }
                    break;
                case QUERY_AETITLE_FIELD:
                    mEditPrefsControl.setDicomQueryRemoteAETitle(newVal);
                    break;
                case QUERY_IP_FIELD:
                    mEditPrefsControl.setDicomQueryRemoteIP(newVal);
                    break;
                case QUERY_PORT_FIELD:
                    try {
                        mEditPrefsControl.setDicomQueryRemotePort(NumberParser.parseInteger(newVal));
                    } catch (Exception ex) {
                        // Don't worry if number in bad format
                    }
                    break;
                case QUERY_TIMEOUT_FIELD:
                    try {
                        mEditPrefsControl.setDicomQueryTimeout(NumberParser.parseInteger(newVal));
                    } catch (Exception ex) {
                        // Don't worry if number in bad format
                    }
                    break;
                // Ids with no case here throw instead of being silently dropped.
                default:
                    throw new IllegalArgumentException("Unexpected field id: " + id + " with value: " + newVal);
                }

            // Runs after every handled id, including a failed parse, so the test button tracks
            // remote AE title, IP and port changes as they are typed.
            checkTestEnable();
        }
    }

}
