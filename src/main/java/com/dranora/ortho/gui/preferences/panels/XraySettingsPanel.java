/*
 * Builds a preferences panel whose text fields and radio groups take their starting values from
 * the inherited mEditPrefsControl and write each edit straight back to it. Text fields report
 * typed values through key adapters tagged with an integer field id, and a single PrefUpdater
 * parses the text and picks the matching setter by that id. The radio buttons use their own
 * listeners to store the resolution unit and the display precision. Resolution is kept in one
 * stored unit and is only scaled to dots per inch or per centimetre for display and back again on
 * entry, so switching units redraws the field without changing the stored value. The source-height
 * field is configured, enabled and shown only when OVFeatureManager.permitPostOp() does not return
 * 2.
 */
package com.dranora.ortho.gui.preferences.panels;

import com.dranora.gui.fields.NumberParser;
import com.dranora.gui.fields.keycheck.DoubleFieldAdapter;
import com.dranora.gui.fields.keycheck.FieldUpdater;
import com.dranora.gui.fields.keycheck.IntFieldAdapter;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.EditPrefsControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The user preferences panel for Xray preferences.
 */

public class XraySettingsPanel extends InternalPrefsPanel {

    /**
     * Static, so one bundle serves every instance; it supplies each label, tooltip and the unit
     * and precision strings below.
     */
    private static final OVResourceBundle mResBundle =
            OVResourceBundle.getBundle("com.dranora.ortho.gui.preferences.panels.ResBundle");

    /**
     * Ids handed to the key adapters and switched on in PrefUpdater.updateField; each must stay
     * distinct, because the switch chooses the setter from the id alone.
     */
    private static final int HIP_AP_IMAGE_OVERSIZE_FIELD  = 1;
    private static final int HIP_ML_IMAGE_OVERSIZE_FIELD  = 2;
    private static final int KNEE_IMAGE_OVERSIZE_FIELD    = 3;
    private static final int SHOULDER_IMAGE_OVERSIZE_FIELD= 4;
    private static final int OTHER_IMAGE_OVERSIZE_FIELD   = 5;
    private static final int IMAGE_RESOLUTION_FIELD       = 6;
    // 7 and 8 are unused.
    private static final int SHOW_RULERS_YES_RADIO        = 7;
    private static final int SHOW_RULERS_NO_RADIO         = 8;
    private static final int XRAY_SOURCE_HEIGHT_FIELD     = 9;
    private static final int MARKER_SIZE_FIELD            = 10;  
    
    /**
     * These unit labels are also the strings ResUnitsSelectionListener compares a button's action
     * command with, so label and comparison come from the same bundle value.
     */
    public static final String DPC_STRING = mResBundle.getString("dots_cm");
    public static final String DPI_STRING = mResBundle.getString("dots_inch");
    /**
     * Precision labels; isButtonSelected and MeasuresPrecisionSelectionListener map them to
     * precision values 0 to 3 by comparing action commands with these strings.
     */
    private static final String DEFAULT_DP_STRING = mResBundle.getString("default_precision");
    private static final String ONE_DP_STRING = mResBundle.getString("1decimal_place");
    private static final String TWO_DP_STRING = mResBundle.getString("2decimal_places");
    private static final String THREE_DP_STRING = mResBundle.getString("3decimal_places");

    /**
     * initComponents assigns new labelled buttons to all four fields before they are grouped and
     * added, so these first instances never reach the panel.
     */
    private InternalPrefsPanel.PreferenceRadioButton mMeasuresPrecisionDefault = new InternalPrefsPanel.PreferenceRadioButton();
    private InternalPrefsPanel.PreferenceRadioButton mMeasuresPrecisionOne = new InternalPrefsPanel.PreferenceRadioButton();
    private InternalPrefsPanel.PreferenceRadioButton mMeasuresPrecisionTwo = new InternalPrefsPanel.PreferenceRadioButton();
    private InternalPrefsPanel.PreferenceRadioButton mMeasuresPrecisionThree = new InternalPrefsPanel.PreferenceRadioButton();

    /**
     * Shows the stored resolution scaled into whichever unit getResDPI selects; see
     * updateResolutionField.
     */
    private JTextField mDefaultResolution = new JTextField();
    private InternalPrefsPanel.PreferenceRadioButton mUnitsDPI = new InternalPrefsPanel.PreferenceRadioButton();
    private InternalPrefsPanel.PreferenceRadioButton mUnitsDPC = new InternalPrefsPanel.PreferenceRadioButton();

    private JTextField mMarkerSize = new JTextField();
    
    /**
     * Oversize percentages, each given a lower bound of 1 and an upper bound of 200.0 by its key
     * adapter.
     */
    private JTextField mHipAPOversizePercent      = new javax.swing.JTextField();
    private JTextField mHipMLOversizePercent      = new javax.swing.JTextField();
    private JTextField mKneeOversizePercent       = new javax.swing.JTextField();
    private JTextField mShoulderOversizePercent   = new javax.swing.JTextField();
    private JTextField mOtherOversizePercent      = new javax.swing.JTextField();
    /**
     * Only added to the panel when permitPostOp() does not return 2; otherwise it stays an empty,
     * unplaced field.
     */
    private JTextField mXraySourceHeight          = new javax.swing.JTextField();

    private static boolean mCookieFound = false;
    
    /**
     * initComponents reads every starting value through mEditPrefsControl, so it runs only after
     * the superclass constructor has been given the control.
     */
    public XraySettingsPanel(EditPrefsControl editPrefsControl) {
        super(mResBundle.getString("Settings_Xray"),                   // title
                mResBundle.getString("Settings_Xray_Tooltip"),         // description
                editPrefsControl);
        initComponents();
    }

    /**
     * Toggles every input the panel owns; the source-height field is left alone when
     * permitPostOp() returns 2, matching initComponents, which neither fills nor adds it in that
     * case.
     */
    public void setEnabled(boolean status) {
        mMarkerSize.setEnabled(status);
        mHipAPOversizePercent.setEnabled(status);
        mHipMLOversizePercent.setEnabled(status);
        mKneeOversizePercent.setEnabled(status);
        mShoulderOversizePercent.setEnabled(status);
        mOtherOversizePercent.setEnabled(status);
        if(OVFeatureManager.permitPostOp() != 2) 
         mXraySourceHeight.setEnabled(status);
        mUnitsDPI.setEnabled(status);
        mUnitsDPC.setEnabled(status);
        mMeasuresPrecisionDefault.setEnabled(status);
        mMeasuresPrecisionOne.setEnabled(status);
        mMeasuresPrecisionTwo.setEnabled(status);
        mMeasuresPrecisionThree.setEnabled(status);
        mDefaultResolution.setEnabled(status);
    }

    public void becomingVisible() {
        // No init needed.
    }

    /**
     * Builds the rows in display order: marker size, resolution with its unit pair, precision, the
     * five oversize fields, then the optional source height.
     */
    private void initComponents() {
        mEnablePanel = true;
        // One updater is shared by all the text fields, which is why each adapter also receives a
        // distinct field id.
        PrefUpdater prefUpdater = new PrefUpdater();

        mMarkerSize.setText(mGenFmt.format(mEditPrefsControl.getDefaultMarkerSize()));
        mMarkerSize.setToolTipText(mResBundle.getString("Enter_the_marker_size")); // NOI18N
        mMarkerSize.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
        // The lower bound passed here is 0, while the resolution and oversize fields pass 1.
        mMarkerSize.addKeyListener(new DoubleFieldAdapter(MARKER_SIZE_FIELD,
                prefUpdater, this, 0, 999));        
        addItem(mResBundle.getString("Marker_Size"), mMarkerSize, true);
        
        mDefaultResolution.setToolTipText(mResBundle.getString("Enter_the_image")); // NOI18N
        mDefaultResolution.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
        mDefaultResolution.addKeyListener(new DoubleFieldAdapter(IMAGE_RESOLUTION_FIELD,
                prefUpdater, this, 1, 999));
        // Fills the resolution text from the stored value in the current unit before the row is
        // assembled.
        updateResolutionField();

 
        InternalPrefsPanel.PreferencePanel defaultResolutionPanel = new 
                InternalPrefsPanel.PreferencePanel();
        defaultResolutionPanel.setToolTipText(mResBundle.getString("Select_the_resolution"));

        mUnitsDPI = new InternalPrefsPanel.PreferenceRadioButton(DPI_STRING,
                mResBundle.getString("dots_inch_tooltip"));
        // The selection is set from getResDPI on the newly created button, so exactly one of the
        // DPI/DPC pair starts selected.
        mUnitsDPI.setSelected(mEditPrefsControl.getResDPI());
        mUnitsDPI.addActionListener(new ResUnitsSelectionListener());

        mUnitsDPC = new InternalPrefsPanel.PreferenceRadioButton(DPC_STRING,
                mResBundle.getString("dots_cm_tooltip"));
        mUnitsDPC.setSelected(!mEditPrefsControl.getResDPI());
        mUnitsDPC.addActionListener(new ResUnitsSelectionListener());

        // Grouping makes the two unit buttons mutually exclusive when clicked.
        ButtonGroup group = new ButtonGroup();
        group.add(mUnitsDPI);
        group.add(mUnitsDPC);

        defaultResolutionPanel.add(mDefaultResolution);
        defaultResolutionPanel.add(Box.createHorizontalStrut(5));
        defaultResolutionPanel.add(mUnitsDPI);
        defaultResolutionPanel.add(mUnitsDPC);

        addItem(mResBundle.getString("Default_Resolution_"),
                defaultResolutionPanel, false);

        // Lays the four precision choices out in one horizontal row.
        JPanel measuresPrecisionPanel = new JPanel();
        measuresPrecisionPanel.setLayout(new BoxLayout(measuresPrecisionPanel, BoxLayout.X_AXIS));
        measuresPrecisionPanel.setToolTipText(mResBundle.getString("Select_the_number_of"));
        mMeasuresPrecisionDefault = new InternalPrefsPanel.PreferenceRadioButton(DEFAULT_DP_STRING,
                mResBundle.getString("default_precision_tooltip"));
        // Only the default button gets an explicit action command; the other three are matched by
        // whatever command their buttons report without one being set here.
        mMeasuresPrecisionDefault.setActionCommand(DEFAULT_DP_STRING);
        mMeasuresPrecisionDefault.addActionListener(new MeasuresPrecisionSelectionListener());
        // Each call selects the button only if it matches the stored precision, so at most one of
        // the four starts selected.
        isButtonSelected(mMeasuresPrecisionDefault);

        mMeasuresPrecisionOne = new InternalPrefsPanel.PreferenceRadioButton(ONE_DP_STRING,
                mResBundle.getString("1decimal_place_tooltip"));
        mMeasuresPrecisionOne.addActionListener(new MeasuresPrecisionSelectionListener());
        isButtonSelected(mMeasuresPrecisionOne);

        mMeasuresPrecisionTwo = new InternalPrefsPanel.PreferenceRadioButton(TWO_DP_STRING,
                mResBundle.getString("2decimal_places_tooltip"));
        mMeasuresPrecisionTwo.addActionListener(new MeasuresPrecisionSelectionListener());
        isButtonSelected(mMeasuresPrecisionTwo);
                
        mMeasuresPrecisionThree = new InternalPrefsPanel.PreferenceRadioButton(THREE_DP_STRING,
                mResBundle.getString("3decimal_places_tooltip"));
        mMeasuresPrecisionThree.addActionListener(new MeasuresPrecisionSelectionListener());
        isButtonSelected(mMeasuresPrecisionThree);

        ButtonGroup measuresPrecisionGroup = new ButtonGroup();
        measuresPrecisionGroup.add(mMeasuresPrecisionDefault);
        measuresPrecisionGroup.add(mMeasuresPrecisionOne);
        measuresPrecisionGroup.add(mMeasuresPrecisionTwo);
        measuresPrecisionGroup.add(mMeasuresPrecisionThree);

        measuresPrecisionPanel.add(mMeasuresPrecisionDefault);
        measuresPrecisionPanel.add(mMeasuresPrecisionOne);
        measuresPrecisionPanel.add(mMeasuresPrecisionTwo);
        measuresPrecisionPanel.add(mMeasuresPrecisionThree);

        addItem(mResBundle.getString("Precision_to_display"), measuresPrecisionPanel,false);

        mHipAPOversizePercent.setText(mGenFmt.format(mEditPrefsControl.getDefaultHipAPOversize()));
        mHipAPOversizePercent.setToolTipText(mResBundle.getString("Enter_the_percentage"));
        mHipAPOversizePercent.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
        // Oversize percentages share the bounds 1 and 200.0; the adapter sends accepted text to
        // PrefUpdater under this field's id.
        mHipAPOversizePercent.addKeyListener(new DoubleFieldAdapter(HIP_AP_IMAGE_OVERSIZE_FIELD, prefUpdater, this, 1, 200.0));
        addItem(mResBundle.getString("Hip_Joint_Oversize"), mHipAPOversizePercent, true);
        mHipMLOversizePercent.setText(mGenFmt.format(mEditPrefsControl.getDefaultHipMLOversize()));
        mHipMLOversizePercent.setToolTipText(mResBundle.getString("Enter_the_percentage0"));
        mHipMLOversizePercent.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
        mHipMLOversizePercent.addKeyListener(new DoubleFieldAdapter(HIP_ML_IMAGE_OVERSIZE_FIELD, prefUpdater, this, 1, 200.0));
        addItem(mResBundle.getString("Hip_Joint_Oversize1"), mHipMLOversizePercent, true);

        mKneeOversizePercent.setText(mGenFmt.format(mEditPrefsControl.getDefaultKneeOversize()));
        mKneeOversizePercent.setToolTipText(mResBundle.getString("Enter_the_percentage1"));
        mKneeOversizePercent.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
        mKneeOversizePercent.addKeyListener(new DoubleFieldAdapter(KNEE_IMAGE_OVERSIZE_FIELD, prefUpdater, this, 1, 200.0));
        addItem(mResBundle.getString("Knee_Joint_Oversize"), mKneeOversizePercent, true);
        
        
        
        mShoulderOversizePercent.setText(mGenFmt.format(mEditPrefsControl.getDefaultShoulderOversize()));
        mShoulderOversizePercent.setToolTipText(mResBundle.getString("Enter_the_percentage2"));
        mShoulderOversizePercent.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
        mShoulderOversizePercent.addKeyListener(new DoubleFieldAdapter(SHOULDER_IMAGE_OVERSIZE_FIELD, prefUpdater, this, 1, 200.0));
        addItem(mResBundle.getString("Shoulder_Joint"), mShoulderOversizePercent, true);

        mOtherOversizePercent.setText(mGenFmt.format(mEditPrefsControl.getDefaultUnspecifiedOversize()));
        mOtherOversizePercent.setToolTipText(mResBundle.getString("Enter_the_percentage3"));
        mOtherOversizePercent.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
        mOtherOversizePercent.addKeyListener(new DoubleFieldAdapter(OTHER_IMAGE_OVERSIZE_FIELD, prefUpdater, this, 1, 200.0));
        addItem(mResBundle.getString("Other_Bone_Oversize"), mOtherOversizePercent, true);

        // Skipped entirely when permitPostOp() returns 2, so the row does not appear and
        // setEnabled leaves the field untouched.
        if(OVFeatureManager.permitPostOp() != 2) {
          mXraySourceHeight.setText(mGenFmt.format(mEditPrefsControl.getXraySourceHeightCM()));
          mXraySourceHeight.setToolTipText(mResBundle.getString("Enter_xray_source_Height"));
          mXraySourceHeight.setCursor(new java.awt.Cursor(java.awt.Cursor.TEXT_CURSOR));
          // The integer adapter is given no bounds, and PrefUpdater still parses its text as a
          // double before storing it.
          mXraySourceHeight.addKeyListener(new IntFieldAdapter(XRAY_SOURCE_HEIGHT_FIELD, prefUpdater, this));
          addItem(mResBundle.getString("Xray_Source_Height"), mXraySourceHeight, true);
        }
        
    }

    /*
     * Select PrecisionMeasure radio button based on selection.
     */
    private void isButtonSelected (JRadioButton button) {
        // Maps stored precision 0 to 3 onto the default, one, two and three buttons; for example a
        // stored 2 selects only the two-places button, and a value outside 0 to 3 leaves every
        // button unselected.
        int value = mEditPrefsControl.getMeasuresPrecision();
        if ((button.getActionCommand().equals(DEFAULT_DP_STRING))&&(value == 0))
            button.setSelected(true);
        else if ((button.getActionCommand().equals(ONE_DP_STRING))&&(value == 1))
            button.setSelected(true);
        else if ((button.getActionCommand().equals(TWO_DP_STRING))&&(value == 2))
            button.setSelected(true);
        else if ((button.getActionCommand().equals(THREE_DP_STRING))&&(value == 3))
            button.setSelected(true);
    }
    private void updateResolutionField() {
        // The stored value is scaled for display: a stored 4.0 shows as 101.6 in DPI mode (times
        // 25.4) or 40 in DPC mode (times 10). PrefUpdater divides by the same factors when text is
        // entered.
        double curRes = mEditPrefsControl.getDefaultImageResMM();
        if (mEditPrefsControl.getResDPI()) {
            mDefaultResolution.setText(mGenFmt.format(curRes * 25.4));
        }
        else {
            mDefaultResolution.setText(mGenFmt.format(curRes * 10));
        }

        // Update the radios with the current value.
        mUnitsDPI.setSelected(mEditPrefsControl.getResDPI());
        // Keeps the pair in step with getResDPI, so exactly one is selected.
        mUnitsDPC.setSelected(!mEditPrefsControl.getResDPI());
    }

    /*
     * Listener for handling actions on the resolution units radio buttons.
     */
    private class ResUnitsSelectionListener implements ActionListener {
        /**
         * Stores the chosen unit, then redraws the text; the stored value itself is untouched, so
         * a field showing 101.6 in DPI shows 40 after switching to DPC.
         */
        public void actionPerformed(ActionEvent e) {
            JRadioButton radioSource = (JRadioButton)e.getSource();
            int item = 0;
            // A command matching neither label leaves the unit flag as it was, but the field is
            // still redrawn.
            if (radioSource.getActionCommand().equals(DPI_STRING))
                mEditPrefsControl.setResDPI(true);
            else if (radioSource.getActionCommand().equals(DPC_STRING))
                mEditPrefsControl.setResDPI(false);

            updateResolutionField();
        }
    }

    /**
     * Listener for handling actions on the "Measures-Precision" radio button.
     */
    private class MeasuresPrecisionSelectionListener implements ActionListener {
        /**
         * Converts the clicked button's command to a precision count and saves it at once.
         */
        public void actionPerformed(ActionEvent e) {
            JRadioButton radioSource = (JRadioButton)e.getSource();
            // Starts at 0, so the default button, or any command not matched below, stores 0.
            int value = 0;

            if (radioSource.getActionCommand().equals(ONE_DP_STRING)) {
                value = 1 ;
            }
            else if (radioSource.getActionCommand().equals(TWO_DP_STRING)) {
                value = 2 ;
            }
            else if (radioSource.getActionCommand().equals(THREE_DP_STRING)) {
                value = 3 ;
            }

            mEditPrefsControl.setMeasuresPrecision(value);
        }
    }

    /**
     * Receives accepted text from every key adapter and routes it to the matching EditPrefsControl
     * setter by field id.
     */
    private class PrefUpdater implements FieldUpdater {
        @Override
        public void updateField(int fieldNumber, String newValue) {
            // Parse failures and unknown ids are caught and logged rather than thrown; since
            // parsing happens before the setter call, a bad value leaves the stored preference
            // unchanged.
            try {
                switch (fieldNumber) {
                    case MARKER_SIZE_FIELD:
                        mEditPrefsControl.setDefaultMarkerSize(NumberParser.parseDouble(newValue));
                        break;
                    case IMAGE_RESOLUTION_FIELD:
                        // Undoes the display scaling so the value is always stored in one unit:
                        // 101.6 entered in DPI mode gives 101.6 / 25.4 = 4.0, and 40 entered in
                        // DPC mode gives 40 / 10 = 4.0.
                        double newVal = NumberParser.parseDouble(newValue);
                        double savedVal = mEditPrefsControl.getResDPI() ?
                                (newVal / 25.4) :   // DPI
                                newVal / 10 ;       // DPC
                        mEditPrefsControl.setDefaultImageResMM(savedVal);
                        break;
                    case HIP_AP_IMAGE_OVERSIZE_FIELD:
                        mEditPrefsControl.setDefaultHipAPOversize(NumberParser.parseDouble(newValue));
                        break;
                    case HIP_ML_IMAGE_OVERSIZE_FIELD:
                        mEditPrefsControl.setDefaultHipMLOversize(NumberParser.parseDouble(newValue));
                        break;    
                    case KNEE_IMAGE_OVERSIZE_FIELD:
                        mEditPrefsControl.setDefaultKneeOversize(NumberParser.parseDouble(newValue));
                        break;
                    case SHOULDER_IMAGE_OVERSIZE_FIELD:
                        mEditPrefsControl.setDefaultShoulderOversize(NumberParser.parseDouble(newValue));
                        break;
                    case OTHER_IMAGE_OVERSIZE_FIELD:
                        mEditPrefsControl.setDefaultUnspecifiedOversize(NumberParser.parseDouble(newValue));
                        break;
                    case XRAY_SOURCE_HEIGHT_FIELD:
                        // The source height arrives from an integer adapter but is parsed and
                        // stored as a double.
                        mEditPrefsControl.setXraySourceHeightCM(NumberParser.parseDouble(newValue));
                        break;
                    default:
                        // Ids 7 and 8, the radio-button constants, reach this branch; the
                        // exception is caught and logged just below.
                        throw new IllegalArgumentException("Unexpected field id: " + fieldNumber + " with value: " + newValue);
                }
            }
            catch (Exception e) {
                Log.reportException(e);
            }
        }



    }
}
