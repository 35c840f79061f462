package com.dranora.ortho.env;

import com.dranora.examstorage.dicom.DicomElementTag;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.util.DebugUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * General user-specific settings
 * @see SettingsSet
 * @see GeneralSettings
 * 
 */
public class UserGeneralSettings extends SettingsSet {

	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.env.ResBundle");
	
	private static final Integer PREFS_VERSION_1 = new Integer(1);

	private static final Integer PREFS_VERSION_2 = new Integer(2);

	private static final Integer PREFS_VERSION_3 = new Integer(3);

	/**
	 * <code>serialVersionUID</code> The serial version uid for this class.
	 */
	static final long serialVersionUID = -1082544481224907068L;

	private int mPatientDetails;

	private String mNationalIDLabel; // The label for the National ID
										// Field to display

	private boolean mDicomAutoImport;

	private boolean mDicomDeleteAfterImport;

	private DicomElementTag mDicomNationalIDField;

	private int mApplicationLanguage;

	/**
	 * Not written by writeObject(), so a deserialized instance holds null here.
	 */
	private GeneralSettings mGeneralSettings = new GeneralSettings();

	/**
	 * Constuctor for settings
	 */
	public UserGeneralSettings() {
		super(USER_GENERAL_SETTINGS);

		DebugUtils
				.println("UserGeneralSettings.new(): class descriptor="
						+ ObjectStreamClass
								.lookup(UserGeneralSettings.this.getClass()));

		// Needs the Settings singleton with its general settings loaded; if they are null, the
		// copies below throw NullPointerException.
		mGeneralSettings = (GeneralSettings) Settings.getSettings().getSettings(
				SettingsSet.GENERAL_SETTINGS);

		// Copy the general values into the user settings
		mPatientDetails = mGeneralSettings.getPatientDetailLevel();
		mNationalIDLabel = mGeneralSettings.getNationalIDLabel();
		mDicomAutoImport = mGeneralSettings.getDicomAutoImport();
		mDicomDeleteAfterImport = mGeneralSettings.getDicomDeleteAfterImport();
		mDicomNationalIDField = mGeneralSettings.getDicomNationalIDField();	
	
	}

	/**
	 * Constructor for settings
	 */
	public UserGeneralSettings(SettingsSet settings) {

		// this() first copies the shared general values. A non-null source then overwrites them
		// and must be a UserGeneralSettings, or the cast throws ClassCastException.
		this();

		if (settings != null) {

			UserGeneralSettings s = (UserGeneralSettings) settings;
			mPatientDetails = s.mPatientDetails;
			mNationalIDLabel = s.mNationalIDLabel;
			mDicomAutoImport = s.mDicomAutoImport;
			mDicomDeleteAfterImport = s.mDicomDeleteAfterImport;
			mDicomNationalIDField = s.mDicomNationalIDField;
		}
	}

	/**
	 * 
	 * @return The patient detail level
	 */
	public final int getPatientDetailLevel() {
		return mPatientDetails;
	}

	/**
	 * Set the patient detail level and mark as [possibly] edited
	 * 
	 * @param level
	 *            An integer identifying the patient details required
	 */
	public final void setPatientDetailLevel(int level) {
		setDirty(true);
		mPatientDetails = level;
	}

	public final String getNationalIDLabel() {

		// Fallback order: a non-empty stored label, then the DICOM tag's string form if the tag is
		// set, then the localized default. The tag is read directly, so this fallback applies even
		// while DICOM is not permitted.
		if ((mNationalIDLabel == null) || mNationalIDLabel.equals("")) {
			if ((mDicomNationalIDField != null)
					&& (mDicomNationalIDField.isSet())) {
				return mDicomNationalIDField.toString();
			} else {
				return mResBundle.getString("National_ID");
			}
		}
		return mNationalIDLabel;
	}

	public final void setNationalIDLabel(String label) {
		setDirty(true);
		mNationalIDLabel = label;
	}

	public final boolean getDicomAutoImport() {

		// The stored flag is kept; it only reads as false while DICOM is not permitted.
		if (!OVFeatureManager.permitDicom()) {
			return false;
		}

		return mDicomAutoImport;
	}

	public final void setDicomAutoImport(boolean dicom) {
		setDirty(true);
		mDicomAutoImport = dicom;
	}

	public final boolean getDicomDeleteAfterImport() {
		return mDicomDeleteAfterImport;
	}

	public final void setDicomDeleteAfterImport(boolean deleteAfter) {
		setDirty(true);
		mDicomDeleteAfterImport = deleteAfter;
	}

	public final DicomElementTag getDicomNationalIDField() {

		// Returns null while DICOM is not permitted, whatever is stored.
		if (!OVFeatureManager.permitDicom()) {
			return null;
		}

		return mDicomNationalIDField;
	}

	public final void setDicomNationalIDField(DicomElementTag dicom) {
		setDirty(true);
		mDicomNationalIDField = dicom;
	}

	/**
	 * Custom write method storing a version number followed by the settings
	 * 
	 * @param out
	 *            ObjectOutputStream to which the settings will be written
	 * @throws IOException
	 *             Can be thrown by the ObjectOutputStream
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {

		// Stream layout: version, patient details, language, label, auto import, delete after
		// import, tag. readObject() reads the same order and types, so changing one without the
		// other breaks every stored file. The version written is always 1.
		out.writeObject(PREFS_VERSION_1);
		out.writeObject(new Integer(mPatientDetails));
		out.writeObject(new Integer(mApplicationLanguage));
		out.writeObject(mNationalIDLabel);
		// Autoboxed to Boolean, matching the Boolean casts in readObject().
		out.writeObject(mDicomAutoImport);
		out.writeObject(mDicomDeleteAfterImport);
		out.writeObject(mDicomNationalIDField);
	}

	/**
	 * Custom read method matching writeObject
	 * 
	 * @param in
	 *            ObjectInputStream from which the settings will be read
	 * @throws IOException
	 *             Can be thrown by the ObjectInputStream
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// Version number, read but not used
		((Integer) in.readObject()).intValue();

		mPatientDetails = ((Integer) in.readObject()).intValue();
		mApplicationLanguage = ((Integer) in.readObject()).intValue();
		mNationalIDLabel = (String) in.readObject();

		mDicomAutoImport = ((Boolean) in.readObject()).booleanValue();
		mDicomDeleteAfterImport = ((Boolean) in.readObject()).booleanValue();
		mDicomNationalIDField = (DicomElementTag) in.readObject();
	}
}
