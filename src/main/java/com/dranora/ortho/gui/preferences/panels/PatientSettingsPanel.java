/*
 * Builds the patient preferences page with an encryption-key chooser and a patient-details level
 * combo. When OVFeatureManager permits it, the page also offers a DICOM tag used as an extra
 * identifier and a label for that identifier. Starting values come from the shared
 * EditPrefsControl, and each listener writes its change straight back to it. Listeners are
 * attached only after the initial selection is made, so building the page writes nothing. The
 * enabled states of the encryption buttons and of the identifier label field are derived from
 * stored preferences by two refresh methods, which the listeners of those controls call after
 * writing.
 */
package com.dranora.ortho.gui.preferences.panels;

import com.dranora.examstorage.dicom.DicomElementTag;
import com.dranora.examstorage.dicom.DicomExamSource;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.fields.keycheck.FieldUpdater;
import com.dranora.gui.fields.keycheck.StringFieldAdapter;
import com.dranora.gui.i18n.OVI18NTextField;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.EditPrefsControl;
import com.dranora.ortho.preferences.OVPreferences;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.JComboBox;

public class PatientSettingsPanel extends InternalPrefsPanel
{
    private static final OVResourceBundle mResBundle =
	OVResourceBundle.getBundle( "com.dranora.ortho.gui.preferences.panels.ResBundle" );
    /**
     * Ids handed to the field adapter and the details listener; each handler accepts only its own
     * id and throws on any other.
     */
    private static final int NATIONAL_ID_NAME_FIELD = 1;
    private static final int CONFIDENTIALITY_FIELD = 2;

    /**
     * Localized labels that also serve as keys of mAdminLevelSet, so the bundle text decides both
     * what is shown and the lookup key.
     */
    public static final String FULL_DETAILS_KEY = mResBundle.getString( "Full_Details" );
    public static final String NUMBER_ONLY_KEY = mResBundle.getString( "Number_Only" );
    public static final String NO_DETAILS_KEY = mResBundle.getString( "No_Details" );

    public static final String AUTO_KEY = mResBundle.getString( "AutoMode" );
    public static final String PLANNING_KEY = mResBundle.getString( "PlanningMode" );
    public static final String TEMPLATING_KEY = mResBundle.getString( "TemplatingMode" );
    public static final String POSTOP_KEY = mResBundle.getString( "PostOpMode" );
    /**
     * Maps each details label to the level stored in preferences; as a TreeMap it iterates in
     * label order, so the combo lists choices alphabetically by translated text, not by level.
     */
    private TreeMap mAdminLevelSet;

    private OVI18NTextField mAdminNatIDField = new OVI18NTextField();
    private JComboBox mDicomNatIDField = new JComboBox();

    private PreferenceCheckbox mUseDicomLabel;
    /**
     * Current user key, or an empty string when default encryption is in use.
     */
    private String mEncryptionKeyField;
    private PreferenceButton mSetUserEncryption = new PreferenceButton();
    private PreferenceButton mDefaultUserEncryption = new PreferenceButton();
    /**
     * Only gives the two buttons their first enabled state, which updateEncryptionButtonSettings
     * replaces later in initComponents.
     */
    private boolean mIsEncryptionSet = false;
    private JComboBox mPatientDetails;

    public PatientSettingsPanel( EditPrefsControl editPrefsControl )
    {
        super( mResBundle.getString( "Settings_Patient" ),
               mResBundle.getString( "Settings_Patient_Tooltip" ),
               editPrefsControl );
        // Levels are full details 1, number only 0 and no details 2; for example, a stored level
        // of 0 selects the Number_Only label in initComponents.
        mAdminLevelSet = new TreeMap();
        mAdminLevelSet.put(FULL_DETAILS_KEY, new Integer( 1 ) );
        mAdminLevelSet.put(NUMBER_ONLY_KEY, new Integer( 0 ) );
        mAdminLevelSet.put(NO_DETAILS_KEY, new Integer( 2 ) );

        initComponents();
    }

    public void becomingVisible()
    {

    }

    /**
     * After the base class handles the lock, an unlock recomputes the two encryption buttons from
     * the stored encryption mode.
     */
    public void lockAdminFields( boolean lock )
    {
        super.lockAdminFields( lock );

        if( !lock )
        {
            updateEncryptionButtonSettings();
        }
    }

    /**
     * Adds rows in a fixed order: encryption, patient details, the DICOM row when permitted, then
     * the identifier label row. The final refresh needs the DICOM controls and the label field to
     * be in place.
     */
    private void initComponents()
    {
        // The encryption and details rows are always added, so this panel is always enabled.
        mEnablePanel = true;

    // An empty string stands for default encryption; otherwise the stored user key is copied into
    // a String and trimmed of surrounding whitespace.
    if( mEditPrefsControl.usesDefaultEncryption() )
            mEncryptionKeyField = "";
        else
            mEncryptionKeyField = new String( mEditPrefsControl.getUserEncryptionKey() ).trim();

        // *** Encryption: set user encryption/set default encryption
        PreferencePanel passwordButtons = new PreferencePanel();
        mSetUserEncryption = new PreferenceButton( mResBundle.getString( "set" ), mResBundle.getString( "setEncryptionToolTip" ) );
        mSetUserEncryption.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
		    // A null result means the dialog was cancelled, which leaves the key and the buttons
		    // unchanged.
		    String password = OVDialogs.showChangePasswordDialog( getParentDialog(),
                                                            mResBundle.getString( "encryption_message" ),
                                                            mResBundle.getString( "encryption" ),
                                                            null );

                    if( password != null )
                    {
                        mEncryptionKeyField = password;
                        mEditPrefsControl.setUserEncryptionKey( mEncryptionKeyField );
                        updateEncryptionButtonSettings();
                    }
                }
            } );
        mSetUserEncryption.setEnabled( mIsEncryptionSet );
        passwordButtons.add( mSetUserEncryption );

        mDefaultUserEncryption = new PreferenceButton( mResBundle.getString( "default" ),
                                                                           mResBundle.getString( "defaultEncryptionToolTip" ) );
        mDefaultUserEncryption.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    // Stores an empty key, the same convention used when loading to mean default
                    // encryption.
                    mEncryptionKeyField = "";
                    mEditPrefsControl.setUserEncryptionKey( mEncryptionKeyField );
                    updateEncryptionButtonSettings();
                }
            } );
        mDefaultUserEncryption.setEnabled( !mIsEncryptionSet );
        passwordButtons.add( mDefaultUserEncryption );
        passwordButtons.add( Box.createHorizontalGlue() );
        // Replaces the placeholder states above: with default encryption only Set is enabled, with
        // a user key only Default is enabled, so changing a user key means reverting to default
        // first.
        updateEncryptionButtonSettings();

        addItem(mResBundle.getString( "Encryption_Key_" ), passwordButtons , true );


        // *** populate patient details
        mPatientDetails = new JComboBox();
        mPatientDetails.setToolTipText( mResBundle.getString( "Select_how_much" ) );

        // Finds the label whose level equals the stored one; if none matches, the combo keeps its
        // first item and nothing is written back.
        int currLevel = mEditPrefsControl.getPatientDetails();

        String selectedKey = null;
        for ( Iterator i=mAdminLevelSet.keySet().iterator(); i.hasNext(); )
        {
            String currKey = (String)i.next();
            mPatientDetails.addItem( currKey );
            int val = ((Integer)mAdminLevelSet.get(currKey)).intValue();
            if ( val == currLevel )
            {
                selectedKey = currKey;

            }
        }

        if ( selectedKey != null )
        {
            mPatientDetails.setSelectedItem( selectedKey );
        }

        // Attached after the initial selection, so populating and selecting do not write
        // preferences.
        mPatientDetails.addActionListener( new PatientDetailChangeListener( CONFIDENTIALITY_FIELD) );
        addItem( mResBundle.getString(  "Patient_Details_" ), mPatientDetails , false );


        // *** populate dicom national id field combo box
        if ( OVFeatureManager.permitDicom() )
        {

            PreferencePanel dicomPanel = new PreferencePanel();
            DicomElementTag item = mEditPrefsControl.getDicomNationalIDField();

            mDicomNatIDField.setEditable( false );

            // add empty one
            mDicomNatIDField.addItem( DicomExamSource.createDicomElementTag() );

            // add existing ones
            TreeSet list = OVPreferences.getNationalIDList();

            DicomElementTag tag;
            // Known tags follow the empty entry in the TreeSet's sort order.
            for ( Iterator i=list.iterator(); i.hasNext(); )
            {
                tag = (DicomElementTag)i.next();
                mDicomNatIDField.addItem( tag );
            }

            mDicomNatIDField.setToolTipText( mResBundle.getString( "Select_which_Dicom" ) );

            // The stored tag is matched with equals() against each entry; a null, unset or unknown
            // tag leaves the empty first entry selected.
            if( (item != null) && item.isSet() )
            {
                for( int i = 0; i < mDicomNatIDField.getItemCount(); i++ )
                {
                    if( item.equals( (DicomElementTag) mDicomNatIDField.getItemAt( i ) ) )
                    {
                        mDicomNatIDField.setSelectedIndex( i );
                        break;
                    }
                }
            }

            // Attached after the selection is restored, for the same reason as the details
            // listener.
            mDicomNatIDField.addActionListener( new DicomNationalIDSelectionListener() );


            // add use as national id label
            mUseDicomLabel =  new PreferenceCheckbox( mResBundle.getString( "Use_Dicom_Label" ), mResBundle.getString( "Use_Dicom_Label_ToolTip" ) );
            mUseDicomLabel.setSelected( mEditPrefsControl.useDicomAsLabel() );
            mUseDicomLabel.addItemListener(
                new ItemListener()
                {
                    public void itemStateChanged( ItemEvent e )
                    {
                        // Any state change other than SELECTED, that is a deselection, stores
                        // false.
                        boolean use = ( e.getStateChange() == ItemEvent.SELECTED );
                        mEditPrefsControl.setDicomAsLabel( use );
                        updateDicomNationalIDFields();
                    }
                }
            );


            dicomPanel.add( mDicomNatIDField );
            dicomPanel.add( Box.createHorizontalStrut( 5 ) );
            dicomPanel.add( mUseDicomLabel );


            addItem( mResBundle.getString( "Additional_Field_Dicom" ), dicomPanel , false );

        }



        // determine if enabled  for admin fields
        if( OVFeatureManager.editPatientDetails() || OVFeatureManager.permitDicom() )
        {
            FieldUpdater updater = new NatIDPrefUpdater();
            mAdminNatIDField = new OVI18NTextField(  mEditPrefsControl.getNationalIDLabel() );
            mAdminNatIDField.setToolTipText( mResBundle.getString( "Enter_the_name_of_the" ) );
            mAdminNatIDField.setCursor( new Cursor( Cursor.TEXT_CURSOR ) );
            mAdminNatIDField.addKeyListener( new StringFieldAdapter( NATIONAL_ID_NAME_FIELD, updater, this ) );

            addItem( mResBundle.getString( "Additional_Field_Label" ),  mAdminNatIDField, false );
        }

    // Sets the label field's initial enabled state from the loaded preferences.
    updateDicomNationalIDFields();

    }

    /**
     * Reads the stored mode rather than mEncryptionKeyField, so it must run after
     * setUserEncryptionKey has been called.
     */
    private void updateEncryptionButtonSettings()
    {
        boolean isEncryptionSet = mEditPrefsControl.usesDefaultEncryption();

        mSetUserEncryption.setEnabled( isEncryptionSet );
        mDefaultUserEncryption.setEnabled( !isEncryptionSet );
    }

    /**
     * Without DICOM the label field follows editPatientDetails. With DICOM it is enabled unless
     * three things hold: the DICOM value is used as label, a set tag is chosen, and neither JPG
     * nor BMP is permitted. Example: use-as-label on, a set tag and no JPG or BMP gives a disabled
     * field, while choosing an unset tag re-enables it.
     */
    public void updateDicomNationalIDFields()
    {
        if( OVFeatureManager.permitDicom() )
        {
            mAdminNatIDField.setEnabled( true );

            if( mEditPrefsControl.useDicomAsLabel() )
            {
                // The combo always holds at least the empty entry, and a combo selects its first
                // added item, so there is a selection to read.
                DicomElementTag item = (DicomElementTag) mDicomNatIDField.getSelectedItem();

                if( item.isSet() )
                {
                    // the label stays editable only when JPG or BMP images are permitted,
                    // otherwise the DICOM field supplies it
                    if( OVFeatureManager.permitJPG() || OVFeatureManager.permitBMP() )
                    {
                        mAdminNatIDField.setEnabled( true );

                    }
                    else
                    {
                        mAdminNatIDField.setEnabled( false );
                    }
                }
            }
        }
        else
        {
            mAdminNatIDField.setEnabled( OVFeatureManager.editPatientDetails() );
        }
    }

    /**
     * Stores the typed text as the national-ID label under NATIONAL_ID_NAME_FIELD; any other id is
     * a wiring error and throws.
     */
    private class NatIDPrefUpdater implements FieldUpdater
    {
        public void updateField( int id, String newVal )
        {
            switch( id )
            {
                case NATIONAL_ID_NAME_FIELD:

                    mEditPrefsControl.setNationalIDLabel( newVal );
                    break;
                default:
                    throw new IllegalArgumentException("Unexpected field id: " + id + " with value: " + newVal );
            }
        }
    }


    private class DicomNationalIDSelectionListener implements ActionListener
    { public void actionPerformed( ActionEvent e )
        {


            // The selection, even the empty entry, is stored as is, then the label field is
            // refreshed because its enabled state depends on whether the tag is set.
            JComboBox src = (JComboBox)e.getSource();
            DicomElementTag item = (DicomElementTag)src.getSelectedItem();

            mEditPrefsControl.setDicomNationalIDField( item );
            updateDicomNationalIDFields();

        }
    }

    /**
     * Maps the chosen label back to its level through mAdminLevelSet; only CONFIDENTIALITY_FIELD
     * is handled.
     */
    private class PatientDetailChangeListener implements ActionListener
    {

        private int mFieldType;

        public PatientDetailChangeListener( int fieldType )
        {
            mFieldType = fieldType;
        }

        public void actionPerformed( ActionEvent evnt )
        {
            JComboBox cb = (JComboBox) evnt.getSource();
            String text = (String)cb.getSelectedItem();
            switch( mFieldType )
            {

                case CONFIDENTIALITY_FIELD:

                    // The text always comes from the combo's own items, which are exactly the
                    // map's keys, so the lookup finds a value.
                    int level = ((Integer)mAdminLevelSet.get(text)).intValue();
                    mEditPrefsControl.setPatientDetails( level );
                    break;

                default:
                    throw new IllegalStateException(
                        "ReportPrefsPanel=ReportPrefsPanel.GeneralFieldListener.actionPerformed() Illegal field type=" +
                        mFieldType );

            }
        }
    }
}
