/*
 * Builds the preferences panel for incoming DICOM network transfers, adding controls only when the
 * network-import feature is on. An accept yes/no radio pair, a local AE title field and a port
 * field are seeded from EditPrefsControl and write each change straight back to it: the radio
 * listeners on selection events, and the text fields through key listeners given a field id and
 * the shared IncomingPortUpdater, which receives that id with the new text. There is no separate
 * save step, and isPanelOK always returns true.
 */
package com.dranora.ortho.gui.preferences.panels;

import com.dranora.gui.OVFontFactory;
import com.dranora.gui.fields.NumberParser;
import com.dranora.gui.fields.keycheck.FieldUpdater;
import com.dranora.gui.fields.keycheck.PortFieldAdapter;
import com.dranora.gui.fields.keycheck.StringFieldAdapter;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.EditPrefsControl;

import java.awt.Cursor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Records preferences for incoming DICOM network transfers.
 *
 */
public class DicomIncomingSettingsPanel extends InternalPrefsPanel {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.preferences.panels.ResBundle");

    private JTextField  mIncomingAETitle = new JTextField();
    private JTextField  mIncomingPort = new JTextField();

    /**
     * Ids handed to the key adapters and radio listeners and switched on in the listener and
     * updater below; each must stay distinct within this panel.
     */
    private static final int INCOMING_AETITLE_FIELD = 1;
    private static final int INCOMING_PORT_FIELD = 2;
    private static final int ACCEPT_YES_RADIO = 3;
    private static final int ACCEPT_NO_RADIO = 4;


    public DicomIncomingSettingsPanel(EditPrefsControl editPrefsControl) {
        super(mResBundle.getString("Dicom_Incoming_Settings"), mResBundle.getString("Dicom_Incoming_Settings_Tooltip"), editPrefsControl);
        initComponents();
    }


    // ******************* InternalPrefsPanel Methods ******************* //

	public void becomingVisible() {
		// No actions to perform at this time.

	}

    /**
     * Always reports OK; port text that fails to parse never reaches the preferences because the
     * updater drops it.
     */
    public boolean isPanelOK() {
        boolean ok = true;
        return ok;
    }


    // ******************* Private Methods ******************* //


    private void initComponents() {

        // With the import feature off nothing is added and mEnablePanel is left untouched, so the
        // panel stays empty.
        if(OVFeatureManager.doDicomNetworkImports()) {
            mEnablePanel = true;

            //********* The Incoming DICOM Accept Radio & Radio Listener ************//
			PreferencePanel acceptIncommingRadioButtons = createYesNoRadioGroup(mEditPrefsControl.getDicomIncomingAccept(),
                                                        new RadioButtonItemListener(ACCEPT_YES_RADIO),
                                                        new RadioButtonItemListener(ACCEPT_NO_RADIO),
                                                        mResBundle.getString("Accept_Yes_Tooltip"),
                                                        mResBundle.getString("Accept_No_Tooltip"));
                                                        

            acceptIncommingRadioButtons.setToolTipText(mResBundle.getString("Select_Incoming"));
            addItem(mResBundle.getString("Accept_Incoming"), acceptIncommingRadioButtons, true);
		
		//********* DicomIncomingAETitle & Port Field Panels *************///

        IncomingPortUpdater updater = new IncomingPortUpdater();

        // Incoming AETitle
        PreferencePanel localSettings = new PreferencePanel();
            mIncomingAETitle.setText(mEditPrefsControl.getDicomIncomingAETitle());
        mIncomingAETitle.setToolTipText(mResBundle.getString("Enter_incoming_AETitle"));
            mIncomingAETitle.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        // The trailing 16 is the adapter's maximum length for the AE title; its edits reach the
        // updater under INCOMING_AETITLE_FIELD.
        mIncomingAETitle.addKeyListener(new StringFieldAdapter(INCOMING_AETITLE_FIELD, updater, this, 16));    // max length
        localSettings.add(mIncomingAETitle);
        localSettings.add(Box. createHorizontalStrut(5));

       
        // Port #

        // Turn off grouping to prevent insertion of commas in thousands place (e.g. prevent port# 1,090).
            NumberFormat fmt = NumberFormat.getIntegerInstance();
            fmt.setGroupingUsed(false);

        // With grouping off, a stored port of 11112 is shown as 11112 rather than 11,112.
        mIncomingPort.setText(fmt.format(mEditPrefsControl.getDicomIncomingPort()));
        mIncomingPort.setToolTipText(mResBundle.getString("Enter_Incoming_Port"));
            mIncomingPort.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        mIncomingPort.addKeyListener(new PortFieldAdapter(INCOMING_PORT_FIELD, updater, this));
        // Preferred, minimum and maximum sizes all get width 100 and the field's current height,
        // pinning the port field to a fixed width beside its label.
        mIncomingPort.setPreferredSize(new HDimension(100, (int) mIncomingPort.getPreferredSize().getHeight()));
        mIncomingPort.setMinimumSize(new HDimension(100, (int) mIncomingPort.getPreferredSize().getHeight()));
        mIncomingPort.setMaximumSize(new HDimension(100, (int) mIncomingPort.getPreferredSize().getHeight()));

            // Port label and field share the row with the AE title.
            JLabel portLabel = new JLabel(mResBundle.getString("Incoming_Port"));
            portLabel.setFont(OVFontFactory.STANDARD_FONT.getFont());
            localSettings.add(portLabel);
            localSettings.add(Box. createHorizontalStrut(3));
            localSettings.add(mIncomingPort);

        addItem(mResBundle.getString("Incoming_AE_Settings"), localSettings, true);

        }
    }


    /******************** Radio Button Item Listener ***********************/

   public class RadioButtonItemListener implements ItemListener {

        /**
         * Which radio button this listener serves, ACCEPT_YES_RADIO or ACCEPT_NO_RADIO; any other
         * value makes it do nothing.
         */
        private int mType = 0;

        public RadioButtonItemListener(int radioButtonType) {
        mType = radioButtonType;
        }

        public void itemStateChanged(final ItemEvent e)
        {
            // Both listeners fire on a switch: picking No sends DESELECTED to the Yes listener,
            // writing false, and SELECTED to the No listener, writing !true = false, so the two
            // writes agree.
            boolean accept = (e.getStateChange() == ItemEvent.SELECTED) ? true : false;
            switch(mType)
            {           
                case ACCEPT_YES_RADIO :
                    mEditPrefsControl.setDicomIncomingAccept(accept);
                break;
                case ACCEPT_NO_RADIO :
                    mEditPrefsControl.setDicomIncomingAccept(!accept);
                break;
                default:
                break;
            } 
        }
    }


    //********************* IncomingPortUpdater Class *********************//
    private class IncomingPortUpdater implements FieldUpdater {

        public void updateField(int id, String newVal) {

            // Any id not registered by this panel throws, so a new field needs its own case here.
            switch(id) {

                case INCOMING_AETITLE_FIELD :
                    mEditPrefsControl.setDicomIncomingLocalAETitle(newVal);
                break;

                case INCOMING_PORT_FIELD :
                    int newPort;
                    try {
                        // Any exception from parsing, such as on empty text while the user clears
                        // the field, skips the setter and the last stored port stays.
                        newPort = NumberParser.parseInteger(newVal);
                        mEditPrefsControl.setDicomIncomingLocalPort(newPort);
                    } catch(Exception ex) {
                        // ignore values that don't parse, e.g. an empty field.
                    }
                break;

                default:
                    throw new IllegalArgumentException("Unexpected field id: "
                                                   + id + " with value: " + newVal);
            }
        }
    }

}
