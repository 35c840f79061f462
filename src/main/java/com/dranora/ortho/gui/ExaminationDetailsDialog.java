package com.dranora.ortho.gui;

import com.dranora.gui.OVDialogs;
import com.dranora.gui.OVFontFactory;
import com.dranora.gui.OVPopupPanel;
import com.dranora.gui.fields.keycheck.FieldUpdater;
import com.dranora.gui.fields.keycheck.StringFieldAdapter;
import com.dranora.gui.i18n.OVI18NLabel;
import com.dranora.gui.i18n.OVI18NTextField;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.series.PatientDetails;
import com.dranora.ortho.series.Series;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class ExaminationDetailsDialog extends OVPopupPanel implements OVPreferences.OVPreferencesChangedListener
{
    // ----- Class/Instance Variables -----

    /** Component/Field ID for examination ID. */
    private static final int EXAM_ID = 1;

    /** Component/Field ID for examination patient name. */
    private static final int EXAM_NAME = 2;

    /** Component/Field ID for examination national ID. */
    private static final int EXAM_NATID = 3;

    /** Component/Field ID for examination patient date-of-birth. */
    private static final int EXAM_DOB = 4;

    /** Component/Field ID for examination patient gender. */
    private static final int EXAM_GENDER = 5;

    /** Component/Field ID for examination patient notes. */
    private static final int EXAM_NOTES = 6;

    /** Dialog mode - display patient details only. */
    public static final int READ_ONLY = 5555;

    /** Dialog mode - display+allow editing of patient details. */
    public static final int EDITABLE  = 5556;



    /** Dialog Width */
    private static final int DIALOG_WIDTH = 410;

    /** Language resource bundle. */
    private static final OVResourceBundle mResBundle =
        OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");

    /** Component for patient's ID. */
    private OVI18NTextField mID;

    /** Component for patient's name. */
    private OVI18NTextField mName;

    /** Component for patient's national ID. */
    private OVI18NTextField mNationalID;

    /** Component for patient's date of birth. */
    private OVI18NTextField mDOB;

    /** Component for patient's gender. */
    private OVI18NTextField mGender;

    /** Component for patient's notes. */
    private OVI18NTextField mNotes;

    /** Flag to indicate if patient details are editable. */
    private boolean mEditable = true;

    /** Flag to indicate if notes are editable. */
    private boolean mNotesEditable = true;

    /** Label that indicates position of national id (for localisation). */
    private OVI18NLabel mNationalIDLabel;

    /** String used for national id, e.g. "NRIC" */
    private String mNationalIDString;


    /** The source of the patient record as set from the parser or elsewhere. */
    private int mSourceType;

    // ----- Constructors -----

    /**
     * Constructs an instance of <code>ExaminationDetailsDialog</code>.
     *
     */
    public ExaminationDetailsDialog()
    {
        super();
        setTitle(mResBundle.getString("Examination_Details"));
        init();
        // The dialog registers itself so that prefsChanged updates the national ID label.
        OVPreferences.registerPreferencesChangedListener(this, OVPreferences.USER_PREFS);
    }


    // ----- Instance Methods -----

    /**
     * This method displays the examination details dialog for the given series.
     *
     * @param pSeries The series to be shown
     * @param pParentFrame The parent frame
     * @param pMouseX The x-position of the mouse-click
     * @param pMouseY The y-position of the mouse-click
     *
     */
    public void show(Series pSeries, Component pParentFrame, int pMouseX, int pMouseY)
    {
        HelpSystem.getHelpSystem().setContextKey(2050);

        boolean clearAll = true;
        if (pSeries != null)
        {
            // Nothing is shown when either the series or its patient is null.
            final PatientDetails patient = pSeries.getPatient();
            if (patient != null)
            {
                clearAll = false;

                // Both decryption checks must pass before anything is shown. Cancelling the key
                // prompt in either one returns here without opening the dialog and leaves the old
                // field contents in place.
                if (!checkPatientDetailsDecryption(patient)) //check patient name/id/..
                {
                    return;
                }
                // This runs after the details check because that check overwrites mEditable, while
                // this one sets mNotesEditable.
                if (!checkPatientNotesDecryption(patient)) //check notes
                {
                    return;
                }
                // Only the patient ID is taken as stored. The other values are the decrypted
                // forms, which is why both decryption checks must pass first.
                setContents(
                        patient.getID(),
                        patient.getClearName(),
                        patient.getClearNationalID(),
                        patient.getClearDOB(),
                        patient.getClearGender(),
                        patient.getClearNotes(),
                        patient.getNationalIDLabel(),
                        patient.getSourceType());

                if (clearAll)
                {
                    setContents(null, null, null, null, null, null, null, 101);
                }
                // Editability is recomputed after loading, because the decryption checks may have
                // changed mEditable and mNotesEditable.
                updateEditability();
                // The popup opens at the position of the mouse click.
                show(pParentFrame, pMouseX, pMouseY);
            }
        }
    }


    /**
     * Returns the patient's id. Stored as a string as id's may be
     * alphanumeric.
     *
     * @return Examination id
     */
    public String getID()
    {
        return mID.getText();
    }

    /**
     * Returns the patient's name.
     *
     * @return Examination name
     */
    public String getName()
    {
        return mName.getText();
    }

    /**
     * Returns the patient's national id (e.g. NRIC). Stored as a String as
     * these ids may be alphanumeric in cases where identification numbers are
     * personalised.
     *
     * @return Examination national id
     */
    public String getNationalID()
    {
        return mNationalID.getText();
    }

    /**
     * Returns the patient's date of birth or age. Birthdate is stored as a
     * String to allow for personalised storage that may include the date
     * or the patient's age.
     *
     * @return Examination date-of-birth
     */
    public String getDOB()
    {
        return mDOB.getText();
    }

    /**
     * Returns the patient's gender. Gender is stored as a String to allow
     * for storage of personalised encoded gender.
     *
     * @return Examination gender
     */
    public String getGender()
    {
        return mGender.getText();
    }

    /**
     * Returns the patient's notes. Examination notes is stored as a String.
     * This is an extended field to which may be used to store other patient
     * details.
     *
     * @return Examination notes
     */
    public String getNotes()
    {
        return mNotes.getText();
    }


    /**
     * Returns the patient's source type. Source is an undecoded value set by
     * the parser or other tool.
     * @return The originating type for this patient record
     */
    public int getSourceType()
    {
        return mSourceType;
    }


    /**
     * Enables or disables the patient's details (incl. notes) displayed in the
     * dialog according to permissions, preferences and user settings.
     *
     */
    public void updateEditability()
    {
        boolean seriesEditable = false;
        boolean notesEditable = false;
        final Series currSeries = Series.getCurrentSeries();
        if (currSeries != null)
        {
            // mEditable is false after a failed details decryption. In that case both the identity
            // fields and the notes are locked, whatever mNotesEditable says.
            if (mEditable)
            {
                notesEditable = mNotesEditable;
                boolean allowEdit = !currSeries.getReadOnly();
                final RemoteResource examFolder = currSeries.getSeriesPath();
                if (examFolder != null)
                {
                    // The folder is analysed before it is asked about DICOM content. The identity
                    // fields are locked whenever the folder holds a DICOM image or report, even if
                    // the series itself is not read-only.
                    examFolder.analyseResource(true);
                    allowEdit = allowEdit && !examFolder.hasDcmImage() && !examFolder.hasDcmReport();
                }
                // Identity fields are editable only when the feature manager allows it, the series
                // is writable and the DICOM check above passed.
                seriesEditable = OVFeatureManager.editPatientDetails() && allowEdit;
            }
            else
            {
                notesEditable = false;
                seriesEditable = false;
            }
        }
        // With no current series both flags stay false, so every field is disabled.
        mID.setEnabled(seriesEditable);
        mName.setEnabled(seriesEditable);
        mNationalID.setEnabled(seriesEditable);
        mDOB.setEnabled(seriesEditable);
        mGender.setEnabled(seriesEditable);

        mNotes.setEnabled(notesEditable);
        // The notes text is greyed out when disabled, and drawn black otherwise.
        if (notesEditable)
        {
             mNotes.setForeground(new Color(0, 0, 0));
        }
        else
        {
            mNotes.setForeground(new Color(127, 127, 127));
        }
    }

    /**
     * Returns a <code>PatientDetails</code> instance based on the details in
     * the editor fields on the Examination Details dialog. If some details have
     * been updated by the user these will be reflected in the patient details.
     * @return A PatientDetails instance (not cached in Series) with the current
     * editor field values
     */
    public PatientDetails getPatientDetails()
    {
        // Unlike getEditedDetails, this copy carries no encryption keys, so it does not depend on
        // a current series.
        final PatientDetails pat = new PatientDetails();
        pat.setID(getID());
        pat.setClearName(getName());
        pat.setClearNationalID(getNationalID());
        pat.setClearDOB(getDOB());
        pat.setClearGender(getGender());
        pat.setClearNotes(getNotes());
        pat.setSourceType(getSourceType());
        return pat;
    }

    /**
     * Updates the labels changed when the preferences change.
     */
    public void prefsChanged()
    {
        // Preference changes refresh only the national ID label text.
        updateNationalIDLabel();
    }


    /**
     * Initialises this examination details dialog.
     *
     */
    private void init()
    {
        // Until a patient is loaded, the source type and label string hold the same values used
        // when the form is cleared.
        mSourceType = 101;
        mNationalIDString = null;
        final JTabbedPane tabbedPane = new JTabbedPane();
        final JPanel panel = new JPanel();
        final JPanel detailsPanel = new JPanel();
        // Each field is 220 by 15. Each row panel below is 360 by fHeight + 5 = 20, with a 10-high
        // gap (fHeight - 5) after it.
        final int fWidth = 220;
        final int fHeight = 15;

        mID = new OVI18NTextField();
        mID.setPreferredSize(new HDimension(fWidth, fHeight));
        mID.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        mID.setFont(OVFontFactory.STANDARD_FONT.getFont());

        mName = new OVI18NTextField();
        mName.setPreferredSize(new HDimension(fWidth, fHeight));
        mName.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        mName.setFont(OVFontFactory.STANDARD_FONT.getFont());

        mNationalID = new OVI18NTextField();
        mNationalID.setPreferredSize(new HDimension(fWidth, fHeight));
        mNationalID.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        mNationalID.setFont(OVFontFactory.STANDARD_FONT.getFont());

        mDOB = new OVI18NTextField();
        mDOB.setPreferredSize(new HDimension(fWidth, fHeight));
        mDOB.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        mDOB.setFont(OVFontFactory.STANDARD_FONT.getFont());


        mGender = new OVI18NTextField();
        mGender.setPreferredSize(new HDimension(fWidth, fHeight));
        mGender.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        mGender.setFont(OVFontFactory.STANDARD_FONT.getFont());

        // The notes field is 410 by 245 and sits inside a 360-wide scroll pane, so it scrolls
        // horizontally.
        final int notesHeight = 245;
        mNotes = new OVI18NTextField();
        mNotes.setPreferredSize(new HDimension(DIALOG_WIDTH, notesHeight));
        mNotes.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        mNotes.setFont(OVFontFactory.STANDARD_FONT.getFont());




        // Rows are stacked vertically. In each row the label fills the centre and the field sits
        // at the east edge.
        detailsPanel.setLayout(new BoxLayout(detailsPanel, BoxLayout.Y_AXIS));

        final JPanel idPanel = new JPanel();
        idPanel.setPreferredSize(new HDimension(360, fHeight + 5));
        idPanel.setLayout(new BorderLayout());
        final JLabel idLabel = new JLabel(mResBundle.getString("ID_"));
        idLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        idPanel.add(idLabel, "Center");
        idPanel.add(mID, "East");
        detailsPanel.add(idPanel);
        detailsPanel.add(Box.createRigidArea(new HDimension(360, fHeight-5)));


        final JPanel namePanel = new JPanel();
        namePanel.setPreferredSize(new HDimension(360, fHeight + 5));
        namePanel.setLayout(new BorderLayout());
        final JLabel nameLabel = new JLabel(mResBundle.getString("Name_"));
        nameLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        namePanel.add(nameLabel, "Center");
        namePanel.add(mName, "East");
        detailsPanel.add(namePanel);
        detailsPanel.add(Box.createRigidArea(new HDimension(360, fHeight-5)));


        final JPanel natPanel = new JPanel();
        natPanel.setPreferredSize(new HDimension(360, fHeight + 5));
        natPanel.setLayout(new BorderLayout());
        // The national ID label starts empty. Its text comes from the patient's label string via
        // updateNationalIDLabel.
        mNationalIDLabel = new OVI18NLabel(""); // e.g. "NRIC:"
        mNationalIDLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        natPanel.add(mNationalIDLabel, "Center");
        natPanel.add(mNationalID, "East");
        detailsPanel.add(natPanel);
        detailsPanel.add(Box.createRigidArea(new HDimension(360, fHeight-5)));


        final JPanel genderPanel = new JPanel();
        genderPanel.setPreferredSize(new HDimension(360, fHeight + 5));
        genderPanel.setLayout(new BorderLayout());
        final JLabel genderLabel = new JLabel(mResBundle.getString("Gender_"));
        genderLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        genderPanel.add(genderLabel, "Center");
        genderPanel.add(mGender, "East");
        detailsPanel.add(genderPanel);
        detailsPanel.add(Box.createRigidArea(new HDimension(360, fHeight-5)));


        final JPanel dobPanel = new JPanel();
        dobPanel.setPreferredSize(new HDimension(360, fHeight + 5));
        dobPanel.setLayout(new BorderLayout());
        final JLabel dobLabel = new JLabel(mResBundle.getString("D_O_B"));
        dobLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        dobPanel.add(dobLabel, "Center");
        dobPanel.add(mDOB, "East");
        detailsPanel.add(dobPanel);
        detailsPanel.add(Box.createRigidArea(new HDimension(360, fHeight-5)));
        panel.add(detailsPanel);

        tabbedPane.addTab(mResBundle.getString("Patient_Details"), panel);
        // The notes tab is added only when the patient notes feature is on. Otherwise mNotes is
        // still created and wired up but never placed in the dialog.
        if (OVFeatureManager.hasPatientNotes())
        {
            final JScrollPane patNotes = new JScrollPane(mNotes);
            patNotes.setPreferredSize(new HDimension(360, notesHeight));
            final JPanel patNotesPanel = new JPanel();
            patNotesPanel.setPreferredSize(new HDimension(360, notesHeight));
            patNotesPanel.add(patNotes);
            tabbedPane.addTab(mResBundle.getString("Notes"), patNotesPanel);
        }
        // This sets the initial enabled state from whatever series is current when the dialog is
        // built.
        updateEditability();

        // The same help listener is attached to the dialog and to every field, all using the help
        // context set in show.
        final MouseListener ml = HelpSystem.getHelpSystem().makeHelpListener(
            2050);
        addMouseListener(ml);
        // A single updater is shared by all fields. The field ID passed to each adapter is not
        // used by it.
        final FieldUpdater updater = new ExamDetailsPrefUpdater();

        mID.addMouseListener(ml);
        mID.addKeyListener(new StringFieldAdapter(EXAM_ID, updater, this));

        mName.addMouseListener(ml);
        mName.addKeyListener(new StringFieldAdapter(EXAM_NAME, updater, this));

        mNationalID.addMouseListener(ml);
        mNationalID.addKeyListener(new StringFieldAdapter(EXAM_NATID, updater,
            this));

        mDOB.addMouseListener(ml);
        mDOB.addKeyListener(new StringFieldAdapter(EXAM_DOB, updater, this));

        mGender.addMouseListener(ml);
        mGender.addKeyListener(new StringFieldAdapter(EXAM_GENDER, updater,
            this));

        mNotes.addMouseListener(ml);
        mNotes.addKeyListener(new StringFieldAdapter(EXAM_NOTES, updater, this));


        final JPanel mainpanel = new JPanel();
        mainpanel.setLayout(new BorderLayout());
        // Without the notes feature the details panel is placed directly, with no tab strip.
        if (OVFeatureManager.hasPatientNotes())
        {
            mainpanel.add(tabbedPane, BorderLayout.CENTER);
        }
        else
        {
            mainpanel.add(panel, BorderLayout.CENTER);
        }
        setPanel(mainpanel);
    }



    /**
     * @see com.dranora.gui.OVPopupPanel#setVisible(boolean)
     */
    @Override
	public void setVisible(boolean b)
    {
        // Hiding the dialog always runs the save check first. If the user declines, the edits are
        // dropped without reopening the dialog, and the exam menu is reset either way.
        if (!b)
        {
            saveDialog();
            MainFrame.getFrame().resetExamMenu();
        }
        super.setVisible(b);
    }


    /**
     * Checks if the details in the dialog have been changed and saves these
     * changes if the user okays them.
     *
     * @return true If changes were saved or no changes were pending, false
     *     if changes were pending but the user did not okay them.
     */
    private boolean saveDialog()
    {
        boolean saveOK = true;
        if (detailsChanged())
        {
            if (OVDialogs.showConfirmDialog(this,
                mResBundle.getString("Save_examination_changes"),
                mResBundle.getString("Save_details"), JOptionPane.YES_NO_OPTION))
            {
                final Series currSeries = Series.getCurrentSeries();
                final PatientDetails pat = getEditedDetails();
                // Changes are written back only when the series already has a patient record and
                // the edited copy differs from it.
                if ((currSeries.getPatient() != null) &&
                   !pat.equals(currSeries.getPatient()))
                {
                    currSeries.setPatientDetails(pat);
                }
            }
            else
            {
                saveOK = false;
            }
        }
        return saveOK;
    }


    /**
     * Checks if details in the dialog are different from those in the
     * current series.
     *
     * @return True if changed, false otherwise
     */
    private boolean detailsChanged()
    {

        // This assumes a current series exists. A null patient counts as no change, which also
        // keeps getEditedDetails from dereferencing a null patient.
        final PatientDetails currentDetails =
            Series.getCurrentSeries().getPatient();
        if (currentDetails == null)
        {
            return false;
        }
        final PatientDetails updatedDetails = getEditedDetails();
        return !updatedDetails.equals(currentDetails);
    }

    /**
     * Complex patient details setter. Updates the component displays to reflect
     * the patient details passed.
     *
     * @param id The patient id passed, null clears the fields
     * @param name The patient name passed, null clears field
     * @param nationalID The patient national id passed, null clears field
     * @param DOB The patient's dob passed, null clears field
     * @param gender The patient's gender passed, null clears field
     * @param notes The patient's notes passed, null clears field
     * @param nationalIDLabelString The label string used to identify the
     *     patient's national identification such as "NRIC" (may be null)
     * @param sourceType The source type as stored in the patient details/parse
     *     techniques (e.g. parse element sets names)
     */
    private void setContents(String id, String name, String nationalID,
       String DOB, String gender, String notes, String nationalIDLabelString,
       int sourceType)
    {
        // A null argument is shown as an empty field, so a call with all nulls clears the form.
        mID.setText((id == null) ? "" : id);
        mName.setText((name == null) ? "" : name);
        mNationalID.setText((nationalID == null) ? "" : nationalID);
        mDOB.setText((DOB == null) ? "" : DOB);
        mGender.setText((gender == null) ? "" : gender);
        mNotes.setText((notes == null) ? "" : notes);
        // The source type and label string are stored before the label refresh below, which reads
        // mNationalIDString.
        mSourceType = sourceType;
        mNationalIDString = nationalIDLabelString;
        updateNationalIDLabel();
        updateEditability();
    }


    /**
     * Updates the "national id:" label used to display the national id
     * depending on whether it is a: <code>NRIC:</code>, or <code>MRN:</code>
     * etc. This may then be localised on the Examination Details.
     */
    private void updateNationalIDLabel()
    {
        // The label is checked for null because this can run from the preferences listener before
        // init has built the label.
        if (mNationalIDLabel != null)
        {
            // A null label string leaves whatever text the label already had. At start that is the
            // empty text set in init.
            if (mNationalIDString != null)
            {
                mNationalIDLabel.setText(mNationalIDString + ":");
            }
        }
    }


    /**
     * Attempts to decrypt the patient name and other details that may need
     * decryption, and if this fails, pops up the decrypt dialog (allowing
     * the user to enter a password) until the details are decrypted properly.
     *
     * @param patient The patient record whose details to check for
     * @return True if decrypted properly, false otherwise (some details may
     *     still be cached either encrypted or decrypted).
     */
    private boolean checkPatientDetailsDecryption(final PatientDetails patient)
    {
        boolean askForKey = true;
        boolean decryptedOK = true;
        // The loop keeps asking until the details decrypt or the user cancels. A wrong key shows
        // an error and prompts again. Cancelling ends the loop with decryptedOK false.
        while (askForKey)
        {
            askForKey = false;
            if (patient.failedDecryption())
            {
                decryptedOK = false;
                // Decryption is first attempted with no explicit key, so the password prompt
                // appears only when that fails.
                if (patient.tryDecrypt(null, null))
                {
                    decryptedOK = true;
                }
                else
                {
                    final String encryptionId =
                        OVDialogs.showPasswordDialog(this,
                            mResBundle.getString("Enter_encryption_key"));
                    if (encryptionId != null)
                    {
                        if (patient.tryDecrypt(encryptionId, null))
                        {
                            decryptedOK = true;
                        }
                        else
                        {
                            askForKey = true;
                            OVDialogs.showMessageDialog(this, mResBundle
                                .getString("The_encryption_keys"),
                                JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    else
                    {
                        decryptedOK = false; //give up
                    }
                }
            }
        }
        // This is reassigned on every check, so a patient that decrypts restores editing that an
        // earlier failed patient had turned off.
        mEditable = decryptedOK;
        return decryptedOK; //patient details not editable otherwise
    }


    /**
     * Attempts to decrypt the patient notes that may need
     * decryption, and if this fails, pops up the decrypt dialog (allowing
     * the user to enter a password) until the details are decrypted properly.
     *
     * @param patient The patient record whose details to check for
     * @return True if the notes are decrypted properly, false if the patient
     *    notes were encrypted and the user could not decrypt them properly
     *    (incorrect or no key entered in dialog).
     */
    private boolean checkPatientNotesDecryption(final PatientDetails patient)
    {
        boolean askForKey = true;
        boolean decryptedOK = true;
        // This mirrors the details loop but uses the notes decryption calls and a separate prompt
        // text. Cancelling leaves decryptedOK false because it was cleared on entry to the failed
        // branch.
        while (askForKey)
        {
            askForKey = false;
            if (patient.failedNotesDecryption())
            {
                decryptedOK = false;
                if (patient.tryNotesDecrypt(null, null))
                {
                    decryptedOK = true;
                }
                else
                {
                    final String encryptionId = OVDialogs.showPasswordDialog(this,
                        mResBundle.getString("Enter_encryption_key1"));
                    if (encryptionId != null)
                    {
                        if (patient.tryNotesDecrypt(encryptionId, null))
                        {
                            decryptedOK = true;
                        }
                        else
                        {
                            askForKey = true;
                            OVDialogs.showMessageDialog(this, mResBundle
                               .getString("The_encryption_keys"),
                                JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        }
        // This is reassigned on every check, so notes that decrypt restore editing that an earlier
        // failed notes decryption had turned off.
        mNotesEditable = decryptedOK;
        return decryptedOK;
    }


    /**
     * Gets the current "Editor field" contents of this PatientDetails as a
     * PatientDetails instance.
     *
     * @return A PatientDetails instance
     */
    private PatientDetails getEditedDetails()
    {
        final PatientDetails pat = new PatientDetails();
        pat.setID(getID());
        pat.setClearName(getName());
        pat.setClearNationalID(getNationalID());
        pat.setClearDOB(getDOB());
        pat.setClearGender(getGender());
        pat.setClearNotes(getNotes());
        pat.setSourceType(getSourceType());
        // The encryption keys are carried over from the current patient record so the edited copy
        // keeps them. This requires the current series and its patient to be non-null.
        pat.setEncryptionKey1(Series.getCurrentSeries().getPatient().getEncryptionKey1());
        pat.setEncryptionKey2(Series.getCurrentSeries().getPatient().getEncryptionKey2());
        return pat;
    }


    // ----- Static Inner Classes -----

    /** Marks the current series as being edited whenever a field changes. */
    private static class ExamDetailsPrefUpdater implements FieldUpdater
    {
        /**
         * @see com.dranora.gui.fields.keycheck.FieldUpdater#updateField(int,
         *      java.lang.String)
         */
        public void updateField(int pID, String pContents)
        {
            // Any field change marks the current series as not idle, whatever the field or
            // contents. This assumes a current series exists.
            Series.getCurrentSeries().setEditingIdle(false);
        }
    }
}
