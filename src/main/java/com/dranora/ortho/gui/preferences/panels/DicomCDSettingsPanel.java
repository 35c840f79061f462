package com.dranora.ortho.gui.preferences.panels;

import com.dranora.gui.OVColorFactory;
import com.dranora.gui.fields.keycheck.FieldUpdater;
import com.dranora.gui.fields.keycheck.StringFieldAdapter;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.EditPrefsControl;
import com.dranora.util.FileManagement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Records the default drive or folder to read DICOM CDs from.
 *
 */
public class DicomCDSettingsPanel extends InternalPrefsPanel {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.preferences.panels.ResBundle");

    private static final String PROMPT_TEXT = mResBundle.getString("prompt");
    private static final String OTHER_TEXT = mResBundle.getString("other");

    /**
     * The combo holds the prompt entry first, then every drive, then the "other" entry last;
     * listener logic relies on those display strings.
     */
    private JComboBox mComboField = new JComboBox();
    private JTextField mTextField = new JTextField();
    private static final int DICOM_CD_FIELD = 101;
    private static final int OTHER_FIELD = 102;

    public DicomCDSettingsPanel(EditPrefsControl editPrefsControl) {
        super(mResBundle.getString("Dicom_CD_Settings"), mResBundle.getString("Dicom_CD_Settings_Tooltip"), editPrefsControl);
        initComponents();
    }


    // ******************* InternalPrefsPanel Methods ******************* //

    public void becomingVisible() {
        // No actions to perform at this time...
    }


    /**
     * No validation here: every value is written to the preferences as it is chosen or typed, so
     * there is nothing left to check.
     */
    public boolean isPanelOK() {
        boolean ok = true;
        return ok;
    }



    // ******************* Private Methods ******************* //

    private void initComponents() {
        if(OVFeatureManager.doQueryCD()) {
            mEnablePanel = true;
            // The stored value is either the literal "PROMPT", a drive path matching one of
            // FileManagement.getDrives(), or any other folder text.
            String defaultItem = mEditPrefsControl.getDicomDefaultDrive();
            String[] drives = FileManagement.getDrives();

            // Establish if defaultItem is really PROMPT, or really a drive pathname, or something bogus.
            // If the latter, will default to OTHER.
            boolean itemSelected = "PROMPT".equals(defaultItem);
            // Index 0 is the prompt entry, so a stored "PROMPT" keeps the default of 0.
            int selected = 0;
            mComboField.addItem(PROMPT_TEXT);
            for(int i = 0; i < drives.length; i++) {
                mComboField.addItem(drives[i]);
                if(drives[i].equals(defaultItem)) {
                    itemSelected = true;
                    // If a drive name appears twice, the later one wins.
                    selected = i+1; // Note, combo index includes prompt, so add 1 to the drives index
                }
            }
            mComboField.addItem(OTHER_TEXT);

            // If itemSelected is false, means that defaultItem was set to something other than a drive (and not PROMPT).
            if(!itemSelected) {
                // An unmatched stored value, including null or empty, is shown in the text field
                // and "other" is selected.
                mTextField.setText(defaultItem);
                mComboField.setSelectedItem(OTHER_TEXT);
            } else {
                // The text field stays empty here, since the stored value is already represented
                // by the combo.
                mComboField.setSelectedIndex(selected);
                mTextField.setBackground(OVColorFactory.getDisabledColor());
            }


            // Note: In this case, only care about getting value on method actionPerformed of comboListener;
            // Not about listening to keystrokes.
            mComboField.addActionListener(new ComboBoxChangeListener(DICOM_CD_FIELD));
            // The listener is attached before any later selection change, but after the initial
            // selection, so setting up the combo does not write back to the preferences.
            addItem(mResBundle.getString("Default_CD_Drive"), mComboField, true);

			FieldUpdater updater = new DicomCDPrefUpdater();
			// The field is editable only when "other" is selected; the combo listener toggles this
			// afterwards.
			mTextField.setEnabled(!itemSelected);
			mTextField.addKeyListener(new StringFieldAdapter(OTHER_FIELD, updater, this));
			addItem(mResBundle.getString("Other_folder"), mTextField, true);
        }
    }



   //********************* DicomCDPrefUpdater Class *********************//
	private class DicomCDPrefUpdater implements FieldUpdater{

		/**
		 * Called by StringFieldAdapter as the user types into the "other" field, so each keystroke
		 * overwrites the default drive with the field text.
		 */
		public void updateField(int id, String newVal)
		{
			switch(id)
			{
				case OTHER_FIELD :
					mEditPrefsControl.setDicomDefaultDrive(newVal);
				break;

				default:
					// Only OTHER_FIELD is wired to this updater; any other id means a
					// misconfigured adapter.
					throw new IllegalArgumentException("Unexpected field id: "
												   + id + " with value: " + newVal);
			}
		}
	}



    /**
     * Choose textfield enabled on "Other" selected.
     * Also, (if not othered): disable the textfield and assign the choice if not "Prompt" option.
     */
    private class ComboBoxChangeListener implements ActionListener {
        protected int mFieldType;
        public ComboBoxChangeListener(int fieldType) {
            mFieldType = fieldType;
        }

        public void actionPerformed(ActionEvent evnt) {
            // Selection changes made programmatically also fire here once the listener is
            // attached.
            JComboBox cb = (JComboBox) evnt.getSource();
            String text = (String) cb.getSelectedItem();

            switch(mFieldType) {
                case DICOM_CD_FIELD:
                    // Desired behavior:
                    // 1) If prompt option selected, choose the prompt.
                    // 2) If other option selected, enable textfield.
                    // 3) If any other option selected, disable textfield, but still assign value to the choice.

                    mTextField.setBackground(OVColorFactory.getDisabledColor());
                    // Disable first, then re-enable only for "other", so every branch leaves the
                    // field in a defined state.
                    mTextField.setEnabled(false);

                    if(PROMPT_TEXT.equals(text)) {
                        mEditPrefsControl.setDicomDefaultDrive("PROMPT");
                        // Clearing the text keeps a leftover folder from looking like the active
                        // setting.
                        mTextField.setText("");

                    } else if(OTHER_TEXT.equals(text)) {
                        // No preference is written here, so the previous value stays in force
                        // until the user types in the field.
                        mTextField.setEnabled(true);
                        mTextField.setBackground(OVColorFactory.getBackgroundColor());
                        // Here, the setting is taken from the textfield as it is typed.
                    } else {
                        // Display text of a drive entry is stored directly as the default drive
                        // path.
                        mEditPrefsControl.setDicomDefaultDrive(text);
                        mTextField.setText("");
                    }
                break;

                default:
                    // Else ignore.
                break;
            }
        }
    }
}
