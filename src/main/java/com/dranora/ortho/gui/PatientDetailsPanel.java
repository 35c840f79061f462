/*
 * Shows one patient's ID, name, national ID, gender and date of birth in fixed-size labels, plus
 * an optional notes area that cannot be edited. Every constructor calls init to build the rows,
 * fill them and register for preference changes, and then attaches one help listener to the panel
 * and its fields. setContents(PatientDetails) may first run key-prompt loops to decrypt the
 * details and then the notes, before copying the clear values in. getPatientDetails reads the
 * displayed text back into a new object. The national ID caption comes from a stored string that
 * prefsChanged re-applies.
 */
package com.dranora.ortho.gui;

import com.dranora.gui.OVBorderFactory;
import com.dranora.gui.OVDialogs;
import com.dranora.gui.i18n.OVI18NLabel;
import com.dranora.gui.i18n.OVI18NTextArea;
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.PatientDetails;

import java.awt.BorderLayout;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
* This panel displays patient details whether they are already known or
* obtained dynamically.
*/
public class PatientDetailsPanel
	extends JPanel
	implements OVPreferences.OVPreferencesChangedListener
{
	private static final int REF_ID			= 1;
	private static final int NAME_ID		= 2;
	private static final int P_REF_ID		= 3;
	private static final int DOB_ID			= 4;
	private static final int GENDER_ID		= 5;
	private static final int NOTES_ID		= 6;
	public static final int READ_ONLY		= 5555;
	public static final int EDITABLE		= 5556;
	private static final int OK_BUTTON_INDEX		= 0;
	private static final int CANCEL_BUTTON_INDEX	= 1;

	private static final OVResourceBundle

		mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");

	private OVI18NLabel
	
		mID,
		mName,
		mNationalID,
		mDOB,
		mGender;

	private OVI18NTextArea
	
		mNotes;

	private OVI18NLabel
	
		mNationalIDLabel;
	/**
	 * Caption text for the national ID row, kept so that updateNationalIDLabel can re-apply it. A
	 * null value leaves the current caption as it is.
	 */
	private String
			
	    mNationalIDString;
	
	/**
	* Constructor.
	*/
	public PatientDetailsPanel(int helpContextKey)
	{
		// Call the init method
		init(null, null, null, null, null, null, null, 101);
		// Must follow init, because updateHelpListeners adds listeners to the fields that init
		// creates; before init they are still null.
		updateHelpListeners(helpContextKey);
	}

	/**
	* Constructor with an ID.
	*/
	public PatientDetailsPanel(int helpContextKey, String ID)
	{
		// Call the init method with the ID specified.
		init(ID, null, null, null, null, null, null, 101);
		updateHelpListeners(helpContextKey);
	}

	/**
	* Constructor.
	*/
	public PatientDetailsPanel(int helpContextKey, PatientDetails pat)
	{
		/*
		* Call the init method with details specified in the patient
		* details.
		*/
		init(pat.getID(), pat.getClearName(), pat.getClearNationalID(),
			 pat.getClearDOB(), pat.getClearGender(), pat.getClearNotes(), pat.getNationalIDLabel(), pat.getSourceType());
		// Unlike setContents(PatientDetails), this path copies the clear values straight in
		// without running the decryption prompts. pat must be non-null.
		updateHelpListeners(helpContextKey);
	}

	/**
	* Constructor.
	*/
	public PatientDetailsPanel
		(int helpContextKey, String ID, String name, String nat_id, String dob,
		String gender, String notes, String nationalIDLabel, int sourceType)
	{
		// Pass the details specified into the init method.
		init(ID, name, nat_id, dob, gender, notes, nationalIDLabel, sourceType);
		updateHelpListeners(helpContextKey);
	}

	public void prefsChanged()
	{
		// Called through the registration made at the end of init, it re-applies the stored
		// caption text.
		updateNationalIDLabel();
	}

	/**
	* Update the contents of this panel when editting a patient.
	*/
	public void setContents(PatientDetails patient)
	{
		if(patient == null) {
			// A null patient sets every field to the empty string. It passes a null caption, so
			// the national ID caption keeps its previous text.
			setContents(null, null, null, null, null, null, null, 101);
		} else {	
			// Stays false when there is nothing to decrypt, so in that case the notes check below
			// is skipped too.
			boolean detailsDecrypted = false;
			
			if (patient.somethingToDecrypt())
				detailsDecrypted = checkPatientDetailsDecryption(patient);

			// Notes are only checked once the details prompt has finished without a cancel.
			// checkPatientDetailsDecryption returns false only on cancel.
			if (detailsDecrypted)
				checkPatientNotesDecryption(patient);
			// Runs even when the user cancelled a key prompt; the fields then show whatever the
			// getClear accessors return.
			setContents(patient.getID(),patient.getClearName(), patient.getClearNationalID(),patient.getClearDOB(),
				patient.getClearGender(), patient.getClearNotes(), patient.getNationalIDLabel(), patient.getSourceType());
		}
	}

	/**
	* Return the contents of the ref id.
	*/
	public String getID()
	{
		return mID.getText();
	}

	/**
	* Return the contents of the name.
	*/
	public String getName()
	{
		return mName.getText();
	}
	
	/**
	* Return the contents of the national id.
	*/
	public String getNationalID()
	{
		return mNationalID.getText();
	}
	/**
	* Return the contents of the dob.
	*/
	public String getDOB()
	{
		return mDOB.getText();
	}

	/**
	* Return the contents of the gender.
	*/
	public String getGender()
	{
		return mGender.getText();
	}
	
	public String getNotes()
	{
		return mNotes.getText();
	}

	/**
	* Build patient details from the displayed values.
	*/
	public PatientDetails getPatientDetails()
	{
		// Only the six displayed values are copied; the national ID caption and the source type
		// are not. Fields that were set from null come back as "" rather than null.
		PatientDetails pat = new PatientDetails();
		pat.setID(getID());
		pat.setClearName(getName());
		pat.setClearNationalID(getNationalID());
		pat.setClearDOB(getDOB());
		pat.setClearGender(getGender());
		pat.setClearNotes(getNotes());
		return pat;
	}
	
	/**
	* Method called by the constructor to initialise the screen.
	*/
	private void init
		(String ID, String name, String nat_id, String dob, String gender, String notes,
		String nationalIDLabel, int sourceType)
	{
		// Each row panel below asks for a height of fieldHeight + 5 = 20, and rows are separated
		// by rigid areas fieldSepWidth = 5 high.
		int fieldWidth					= 230,
			fieldHeight					= 15,
			fieldSepWidth				= 5;

		// Set the fields up
		mID = new OVI18NLabel();
		mID.setPreferredSize(new HDimension(fieldWidth, fieldHeight));
		mName		= new OVI18NLabel();
		mName.setPreferredSize(new HDimension(fieldWidth, fieldHeight));
		mNationalID = new OVI18NLabel();
		mNationalID.setPreferredSize(new HDimension(fieldWidth, fieldHeight));
		mDOB		= new OVI18NLabel();
		mDOB.setPreferredSize(new HDimension(fieldWidth, fieldHeight));
		mGender		= new OVI18NLabel();
		mGender.setPreferredSize(new HDimension(fieldWidth, fieldHeight));
		mNotes = new OVI18NTextArea();
		mNotes.setEditable(false);
		mNotes.setLineWrap(true);
		mNotes.setWrapStyleWord(true);
		if(notes != null)
		{
			mNotes.setText(notes);
		}

		// Set the border of the panel
		setBorder(OVBorderFactory.createTitledBorder
			(mResBundle.getString("Patient_Details")));
		setMinimumSize(new HDimension(300, 300));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// Add the fields
		JPanel idPanel = new JPanel();
		// getWidth() is read before the panel has been laid out, so it normally gives 0 here. The
		// row height is the part of this size that matters.
		idPanel.setPreferredSize(new HDimension(getWidth(), fieldHeight + 5));
		idPanel.setLayout(new BorderLayout());
		JLabel idLabel = new JLabel(" " + mResBundle.getString("ID_"));
		idLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		idPanel.add(idLabel, BorderLayout.CENTER);
		idPanel.add(mID, BorderLayout.EAST);
		add(idPanel);
		add(Box.createRigidArea(new HDimension(getWidth(), fieldSepWidth)));

		JPanel namePanel = new JPanel();
		namePanel.setPreferredSize(new HDimension(getWidth(), fieldHeight + 5));
		namePanel.setLayout(new BorderLayout());
		JLabel nameLabel = new JLabel(" " + mResBundle.getString("Name_"));
		nameLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		namePanel.add(nameLabel, BorderLayout.CENTER);
		namePanel.add(mName, BorderLayout.EAST);
		add(namePanel);
		add(Box.createRigidArea(new HDimension(getWidth(), fieldSepWidth)));

		JPanel natPanel = new JPanel();
		natPanel.setPreferredSize(new HDimension(getWidth(), fieldHeight + 5));
		natPanel.setLayout(new BorderLayout());
		// This caption starts empty and is set through updateNationalIDLabel rather than from a
		// fixed bundle string, so a preference change can relabel it.
		mNationalIDLabel = new OVI18NLabel("");
		mNationalIDLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		natPanel.add(mNationalIDLabel, BorderLayout.CENTER);
		natPanel.add(mNationalID, BorderLayout.EAST);
		add(natPanel);
		add(Box.createRigidArea(new HDimension(getWidth(), fieldSepWidth)));
		
		JPanel genderPanel = new JPanel();
		genderPanel.setPreferredSize(new HDimension(getWidth(), fieldHeight + 5));
		genderPanel.setLayout(new BorderLayout());
		JLabel genderLabel = new JLabel(" " + mResBundle.getString("Gender_"));
		genderLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		genderPanel.add(genderLabel, BorderLayout.CENTER);
		genderPanel.add(mGender, BorderLayout.EAST);
		add(genderPanel);
		add(Box.createRigidArea(new HDimension(getWidth(), fieldSepWidth)));

		JPanel dobPanel = new JPanel();
		dobPanel.setPreferredSize(new HDimension(getWidth(), fieldHeight + 5));
		dobPanel.setLayout(new BorderLayout());
		JLabel dobLabel = new JLabel(" " + mResBundle.getString("D_O_B"));
		dobLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		dobPanel.add(dobLabel, BorderLayout.CENTER);
		dobPanel.add(mDOB, BorderLayout.EAST);
		add(dobPanel);
		add(Box.createRigidArea(new HDimension(getWidth(), fieldSepWidth)));
		
		// mNotes is created, filled and given the help listener whether or not this scroll pane is
		// added, so getNotes still returns the notes when they are hidden.
		if (OVFeatureManager.hasPatientNotes())
		{
			JScrollPane notesPanel = new JScrollPane(mNotes, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			notesPanel.setBorder( OVBorderFactory.createTitledBorder(" " + mResBundle.getString("Notes")));
			notesPanel.setPreferredSize(new HDimension(getWidth(),150));
			add(notesPanel);
		}
		
		// Now set the field attributes
		setContents(ID, name, nat_id, dob, gender, notes, nationalIDLabel, sourceType);

		// Registration happens once per panel. After it, prefsChanged can refresh the caption at
		// any time.
		OVPreferences.registerPreferencesChangedListener
			(this, 104);
	}

	/**
	 * Set help listeners for all the ui components.
	 * @param helpContextId - the help context id to pass 
	 * to a help system call back method.
	 */
	private void updateHelpListeners(int helpContextId)
	{
		// One shared listener means a click on the panel or on any field maps to the same help
		// context.
		MouseListener helpListener =
			HelpSystem.getHelpSystem().makeHelpListener(helpContextId);
		
		addMouseListener(helpListener);
		mID.addMouseListener(helpListener);
		mName.addMouseListener(helpListener);
		mNationalID.addMouseListener(helpListener);
		mDOB.addMouseListener(helpListener);
		mGender.addMouseListener(helpListener);
		mNotes.addMouseListener(helpListener);
	}

	private void setContents
		(String ID, String name, String nat_id, String dob, String gender, String notes, String nationalLabelString, int sourceType)
	{
		// Nulls become "", so the getters never return null for these fields.
		mID.setText(ID == null ? "" : ID);
		mName.setText(name == null ? "" : name);
		mNationalID.setText(nat_id == null ? "" : nat_id);
		mDOB.setText(dob == null ? "" : dob);
		mGender.setText(gender == null ? "" : gender);
		mNotes.setText(notes == null ? "" : notes);
		
		// The string is stored before updating, so prefsChanged can later re-apply the same text.
		mNationalIDString = nationalLabelString;
		updateNationalIDLabel();
	}

	private void updateNationalIDLabel()
	{
		// The caption is only replaced for a non-null string. A string X becomes " X:", with a
		// leading space to match the other row captions.
		if (mNationalIDLabel != null && mNationalIDString != null)
		{
			
			mNationalIDLabel.setText(" " + mNationalIDString + ":");
		}
	}
	
	/**
	 * Loops until the details are readable or the user gives up. It first tries without a key,
	 * then prompts. A cancelled prompt returns false, and every other exit returns true. A wrong
	 * key shows an error and prompts again, with no limit on retries.
	 */
	private boolean checkPatientDetailsDecryption(PatientDetails patient)
	{
		// This is used to control the loop. If a wrong key is entered it
		// is set to true to repeat the loop and ask for the key again.
		boolean askForKey = true;
		boolean detailsDecrypted = true;
		
		while (askForKey)
		{
			askForKey = false;
			// If either check is false, the loop ends at once and the method returns true without
			// prompting.
			if (patient.failedDecryption() && patient.somethingToDecrypt())
			{
				detailsDecrypted = false;

				if (patient.tryDecrypt(null, null))
				{
					detailsDecrypted = true;
					// askForKey is already false, so this continue ends the loop.
					continue;
				}
	
				String encryptionId = OVDialogs.showPasswordDialog(PatientDetailsPanel.this, mResBundle.getString("Enter_encryption_key"));
	
				if (encryptionId == null)
					return false;
	
				if (patient.tryDecrypt(encryptionId, null))
				{
					detailsDecrypted = true;
					continue;
				}
				else
				{
					// Setting the flag back to true makes the loop prompt again after the error
					// dialog.
					askForKey = true;
					OVDialogs.showMessageDialog
						(PatientDetailsPanel.this,
						mResBundle.getString("The_encryption_keys"),
						JOptionPane.ERROR_MESSAGE);
				
					continue;
				}
		    }
	    }
	    
	    return true;
	}
	
	/**
	 * The notes counterpart of checkPatientDetailsDecryption. It checks only failedNotesDecryption
	 * and uses its own prompt text. A cancel simply returns, because the caller does not use the
	 * outcome.
	 */
	private void checkPatientNotesDecryption(PatientDetails patient)
	{
		// This is used to control the loop. If a wrong key is entered it
		// is set to true to repeat the loop and ask for the key again.
		boolean askForKey = true;
		boolean notesDecrypted = true;
		
		while (askForKey)
		    {
			askForKey = false;
			if (patient.failedNotesDecryption())
				{
				notesDecrypted = false;
	
				// The first attempt passes no key, so the notes can be decrypted without prompting
				// when that succeeds.
				if (patient.tryNotesDecrypt(null, null))
					{
					notesDecrypted = true;
					continue;
					}
	
				String encryptionId = OVDialogs.showPasswordDialog(PatientDetailsPanel.this, mResBundle.getString("Enter_encryption_key1"));
	
				if (encryptionId == null)
					return;
	
				if (patient.tryNotesDecrypt(encryptionId, null))
					{
					notesDecrypted = true;
					continue;
					}
				else
					{
					// A wrong key repeats the loop, so the user is asked again until a key works
					// or the prompt is cancelled.
					askForKey = true;
					OVDialogs.showMessageDialog
						(PatientDetailsPanel.this,
						mResBundle.getString("The_encryption_keys"),
						JOptionPane.ERROR_MESSAGE);
				
					continue;
					}
		    	}
	    	}
	}
}
