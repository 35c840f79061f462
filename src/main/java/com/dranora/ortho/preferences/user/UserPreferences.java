/*
 * Keeps per-user application settings in a java.util.prefs node tree and hands them to the rest of
 * the program through typed getters and setters. Each getter returns a default when its key is
 * absent. The constructor empties the root "user" node and may switch to a child node for a named
 * user. That node, mUserNode, is shared with four helper objects for prosthesis, tool,
 * field/scenario and warning settings, and the helpers are rebuilt whenever the node changes.
 * importPrefs fills the tree from remote storage, or from older Settings when remote storage gives
 * nothing, and exportPrefs writes the whole "user" subtree back. Some getters also depend on
 * OVFeatureManager codes and start-up Arguments.
 */
package com.dranora.ortho.preferences.user;

import com.dranora.examstorage.dicom.DicomElementTag;
import com.dranora.ortho.env.Arguments;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.Settings;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisItem;
import com.dranora.ortho.manufacturer.ProsthesisItemList;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteServiceUtilFile;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.toolbar.ToolProperties;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

///////////////////////////////////////////////////////////////////////////
//                                                                       //
//  CLASS		: UserPreferences                                        //
//  DESCRIPTION	: Interface to User Preferences as stored in the 		 //
//				   underlying persistent storage.                        //
//				   Also handles import/export to allow remote storage.   //
//				                                                         //
///////////////////////////////////////////////////////////////////////////

public class UserPreferences { 

	/**
	 * Used only by getNationalIDLabel, for the localised fallback label when no national ID label
	 * is stored.
	 */
	private static final OVResourceBundle mResBundle = 
							OVResourceBundle.getBundle("com.dranora.ortho.preferences.ResBundle");


	/**
	 * Keys under mUserNode. Renaming a key leaves values stored under the old name unread, both
	 * locally and in prefs imported from remote storage.
	 */
	private static final String PREF_APP_VERSION = "app_version";
	private static final String PREF_LICENCE_AGREEMENT = "licence_agreement";
	private static final String PREF_XRAYS_PATH = "xrays_path";
	private static final String PREF_DICOM_PATH = "dicom_path";
	private static final String PREF_WORKLIST_STATUS_PATH = "worklist_status_path";
	private static final String PREF_OUTPUT_PATH = "output_path";
	private static final String PREF_EXPORT_PATH = "export_path";
	private static final String PREF_MEASURE_PRECISION = "meas_precision";
	private static final String PREF_RES_DPI = "resolution_dpi";
	private static final String PREF_PATIENT_DETAILS = "patient_details";
	private static final String PREF_NATIONAL_ID = "national_id";
	private static final String PREF_DICOM_AS_LABEL = "dicom_label";
	private static final String PREF_DICOM_GROUP = "dicom_group";
	private static final String PREF_DICOM_VALUE = "dicom_value";
	private static final String PREF_DICOM_IMPORT = "dicom_import";
	private static final String PREF_DICOM_DELETE = "dicom_delete";
	private static final String PREF_SOLID_MEASURES = "solid_measures";
	private static final String PREF_START_SIZE_TO_FIT = "start_size_to_fit";
	private static final String PREF_COLOR_DISPLAY = "color_display";
	private static final String PREF_EXPORT_DRAW_IN_COLOR = "export_draw_in_color";
	private static final String PREF_ANTI_ALIAS = "anti_alias";
	/**
	 * Each colour is stored as three separate int keys for red, green and blue, and read back one
	 * component at a time with the matching default component.
	 */
	private static final String PREF_NOLAYER_COLOR_R = "nolayer_color_r";
	private static final String PREF_NOLAYER_COLOR_G = "nolayer_color_g";
	private static final String PREF_NOLAYER_COLOR_B = "nolayer_color_b";
	private static final String PREF_SCALE_COLOR_R = "scale_color_r";
	private static final String PREF_SCALE_COLOR_G = "scale_color_g";
	private static final String PREF_SCALE_COLOR_B = "scale_color_b";
	private static final String PREF_MEASURE_COLOR_R = "measure_color_r";
	private static final String PREF_MEASURE_COLOR_G = "measure_color_g";
	private static final String PREF_MEASURE_COLOR_B = "measure_color_b";
	private static final String PREF_TEMPLATE_COLOR_R = "template_color_r";
	private static final String PREF_TEMPLATE_COLOR_G = "template_color_g";
	private static final String PREF_TEMPLATE_COLOR_B = "template_color_b";
	private static final String PREF_POSTOP_COLOR_R = "postop_color_r";
	private static final String PREF_POSTOP_COLOR_G = "postop_color_g";
	private static final String PREF_POSTOP_COLOR_B = "postop_color_b";
	private static final String PREF_INCLUDE_PAEDIATRICS = "include_paediatrics";
	private static final String PREF_INCLUDE_TRAUMA = "include_trauma";
	private static final String PREF_ENABLED_POSTOP = "enable_postop";
	private static final String PREF_BLUEMAN = "default_blueman";
	private static final String PREF_DEF_IMG_RES = "def_image_res";
	private static final String PREF_DEF_XRAYSOURCE_HEIGHT = "def_xraysource_height";
	private static final String PREF_WORKFLOWMODE = "workflow_mode";
    private static final String PREF_ADVANCED_TEMPLATE_SELECTOR = "adv_template_selector";
    private static final String PREF_SHOW_RULERS = "show_rulers";

	/**
	 * Auto-close flags, all read with a default of false.
	 */
	private static final String PREF_AUTO_CLOSE_ON_CD_IMPORT = "auto_close_on_cd_import";
	private static final String PREF_AUTO_CLOSE_ON_FOLDER_IMPORT = "auto_close_on_folder_import";
	private static final String PREF_AUTO_CLOSE_ON_RETRIEVE = "auto_close_on_retrieve";

	/**
	 * Fallbacks for the colour getters when keys are absent; initialiseFromOldSettings also writes
	 * the no-layer default back as a stored value.
	 */
	private static final Color DEFAULT_NOLAYER_COLOR = Color.darkGray;
	private static final Color DEFAULT_SCALE_COLOR = new Color(255, 0, 0);
	private static final Color DEFAULT_MEASURE_COLOR = new Color(0, 0, 255);
	private static final Color DEFAULT_TEMPLATE_COLOR = new Color(255, 0, 255);
	private static final Color DEFAULT_POSTOP_COLOR = new Color(0, 150, 0);

	// list selection color should be chosen carefully to be distinct from measure color
	private static final Color LIST_SELECTION_COLOR = new Color(255, 200, 255);

    /**
     * Root "user" node under the root passed to the constructor. Export, sync and flush act on
     * this whole subtree, so any per-user child node is included.
     */
    private Preferences mUserPrefs;

    // User node to use for preferences, either /root/user or /root/user/<user name>
    private Preferences mUserNode;

    /**
     * Each helper is bound to mUserNode when it is created, so all four must be recreated whenever
     * mUserNode is replaced, or they keep reading and writing the previous node.
     */
    private ProsthesisPreferences mProsthesisPrefs;
    private ToolPreferences mToolPrefs;
    private FieldPreferences mFieldPrefs;
    private WarningsPreferences mWarningsPrefs;

    // True if any user preferences loaded
    private boolean mLoaded = false;

    // Cached home path used for default folders
    private String mHomePath;

    ///////////////////////////////////////////////////////////////////////////
    //
    // NAME 		:  UserPreferences
    //
    // DESCRIPTION 	: Constructor
    //
    // INPUTS		:  Preference root node from which 'user' node can be
    // 				   created.
    //				   Current username.
    //
    ///////////////////////////////////////////////////////////////////////////

	public UserPreferences(Preferences prefsRoot, String user) {

		// Remove user node if it exists. This ensures that all previously stored User
		// Prefs are automatically removed.

		try {
			// Getting the node, removing it, then getting it again is needed because a removed
			// Preferences object throws IllegalStateException on further use. The fresh node
			// starts empty, so values from an earlier run return only through importPrefs.
			mUserPrefs = prefsRoot.node("user");
			mUserPrefs.removeNode();
			mUserPrefs = prefsRoot.node("user");

			// Initially use root user node
			mUserNode = mUserPrefs;

			// Helpers are first bound to the root user node, which stays in use when no user name
			// is given.
			mProsthesisPrefs = new ProsthesisPreferences(mUserNode);
			mToolPrefs = new ToolPreferences(mUserNode);
			mFieldPrefs = new FieldPreferences(mUserNode);
			mWarningsPrefs = new WarningsPreferences(mUserNode);

		}
		catch(BackingStoreException e) {}


		// If a user name supplied then use child node for any settings
		if (user != null && ! user.equals("")) {

			// User names often have spaces in - so strip out
			user = OVPreferences.cleanString(user);

			// A non-empty user name selects a child node under "user". The helpers are then
			// rebuilt on it so that every preference goes to that child and not to the root node.
			mUserNode = mUserPrefs.node(user);

			// Init subobjects
			mProsthesisPrefs = new ProsthesisPreferences(mUserNode);
			mToolPrefs = new ToolPreferences(mUserNode);
			mFieldPrefs = new FieldPreferences(mUserNode);
			mWarningsPrefs = new WarningsPreferences(mUserNode);
		}

	}


    ///////////////////////////////////////////////////////////////////////////
    //
    // NAME 		:  changeUser
    //
    // DESCRIPTION 	:  Switches current user, copying prefs to new user node
    //				   as necessary.
    //
    // INPUTS		:  Any current preferences.
    //				   Supplies new user name.
    //
    ///////////////////////////////////////////////////////////////////////////

	public boolean changeUser(String newUsername) {

		// True if root user node is in use, otherwise true if copy succeeded
		boolean changed = mUserPrefs.equals(mUserNode);

		// If a user node is currently being used, copy prefs
		if (!changed) {
			// Copy current user prefs to new username
			mUserNode = OVPreferences.copyPreferenceNode(mUserNode, newUsername, true);

			// The copy reports success by returning a non-null node. That node then becomes the
			// target of every later getter and setter.
			changed = (mUserNode != null);

			// The helpers are rebound only after a successful copy, so they follow the new user's
			// node.
			if (changed) {
				// If copy was successful then inits subobjects with new node
				mProsthesisPrefs = new ProsthesisPreferences(mUserNode);
				mToolPrefs = new ToolPreferences(mUserNode);
				mFieldPrefs = new FieldPreferences(mUserNode);
				mWarningsPrefs = new WarningsPreferences(mUserNode);
			}
		}

		// When the root node is in use, the method returns true without copying and ignores
		// newUsername, so settings stay on the root node.
		return changed;
	}



    ///////////////////////////////////////////////////////////////////////////
    //
    // NAME 		:  importPrefs
    //
    // DESCRIPTION 	: Imports User Preferences from remote storage (via RemoteServices
    //				   interface). If no user preferences stored then attempts to
    //				   initialise from old .Settings file, if any. otherwise set initial
    //				   values.		
    //
    // INPUTS		: None
    //
    ///////////////////////////////////////////////////////////////////////////

	public void importPrefs() {

		// Declared outside the try block so that, after the try, a null value shows that remote
		// storage offered no stream at all.
		InputStream in = null;

		try {

			in = RemoteServices.inUserPreferences();

			// Preferences.importPreferences places values at the node paths written in the XML.
			// Data exported from mUserPrefs therefore lands back under the same "user" paths.
			if (in != null) {
				// Import prefs into my user node (full path not needed)	
				Preferences.importPreferences(in);
			}

		}
		catch(InvalidPreferencesFormatException e) {
			// A stream that fails to parse still leaves in non-null, so the fallback
			// initialisation below is skipped and prefs keep the values they had.
			Log.getErrorLog().println("Invalid User Preferences format: ",e);
		}
		catch(IOException e) {
			Log.getErrorLog().println("Cannot read to User Preferences: ",e);
		}

		// If no preferences imported already then try to initialise
		if (in == null) {

			// Runs only when no stream was supplied. Old Settings are applied after initialise, so
			// their values take effect over anything initialise sets.
			initialise();

			// Try to import from old settings, if any
			initialiseFromOldSettings();
		}
	}


    ///////////////////////////////////////////////////////////////////////////
    //
    // NAME 		:  exportPrefs
    //
    // DESCRIPTION 	: Exports prefs from persistent storage to remote storage 
    //				   via RemoteServices interface.
    //
    // INPUTS		:  None
    //
    ///////////////////////////////////////////////////////////////////////////

	public boolean exportPrefs() {

		// Stays false when there is no output stream or the export throws before it completes.
		boolean exported = false;


		// Writes the current scenario back through the field preferences before the subtree is
		// exported.
		setScenario(getCurrentScenario());
		
		try {


			OutputStream out  = RemoteServices.outUserPreferences();

			// A null stream means there is nowhere to export to. The method then returns false and
			// touches nothing.
			if (out != null) {
				// Export the root user node subtree
				mUserPrefs.exportSubtree(out);

				// Set this flag if export reached here without error
				exported = true;

				// exported is already true here, so an IOException from close is logged but the
				// method still returns true.
				out.close();
			}
		}
		catch(BackingStoreException ex) {
			Log.getErrorLog().println("Cannot read User Preferences from backing store: ",ex);
		}
		catch(IOException e) {
			Log.getErrorLog().println("Cannot write to User Preferences: ",e);
		}

		return exported;
	}



	// APPLICATION VERSION -------------------------------------------------------------

	public final String getApplicationVersion() { return mUserNode.get(PREF_APP_VERSION, "not_set"); }


	///////////////////////////////////////////////////////////////////////////
	//
	// NAME 		: setApplicationVersion
	//
	// DESCRIPTION 	: Stores the version of the application. Null is ignored.
	//
	// INPUTS		: String containing current app version
	//
	///////////////////////////////////////////////////////////////////////////

	public final void setApplicationVersion(String vers) { 

		// Preferences.put throws NullPointerException for a null value, so null is skipped and the
		// previously stored version is kept.
		if (vers != null) {
			mUserNode.put(PREF_APP_VERSION, vers); 
		}


	}


	// LICENCE AGREEMENT -------------------------------------------------------------

	public final boolean hasSeenLicenceAgreement() { return mUserNode.getBoolean(PREF_LICENCE_AGREEMENT, false); }

	/**
	 * Only ever sets the flag to true; resetPrefs does not remove this key, so the flag survives a
	 * reset.
	 */
	public final void seenLicenceAgreement() { 
		mUserNode.putBoolean(PREF_LICENCE_AGREEMENT, true); 

	}


	// DIRECTORIES -------------------------------------------------------------

	public final URL getXraysURL() {

		// The default path is computed on every call, even when a value is stored, because Java
		// evaluates the argument before get runs.
		return getURL(mUserNode.get(PREF_XRAYS_PATH, defaultXraysPath())); 
	}

	public final URL getDicomURL() { 

		// Because the default is evaluated on each call, every call may create the default Dicom
		// folder on disk when it is missing and DICOM is permitted.
		return getURL(mUserNode.get(PREF_DICOM_PATH, defaultDicomPath())); 
	}

	public final URL getWorklistStatusURL() { 

		// Like getDicomURL, each call evaluates the default and may create the worklist status
		// folder when worklist status generation is active.
		return getURL(mUserNode.get(PREF_WORKLIST_STATUS_PATH, defaultWorklistStatusPath())); 
	}

	public final URL getOutputURL() { 


		// When the feature manager disables a separate output folder, any stored output path is
		// ignored and the X-ray root URL is returned.
		if (OVFeatureManager.useOutputFolder()) {

			return getURL(mUserNode.get(PREF_OUTPUT_PATH, defaultOutputPath())); 
		}
		else {
			// No separate Output path so use Xray root 
			return getXraysURL();
		}


	}

	public final URL getExportURL() { 
		// The default export location is the home directory URL itself, with no subfolder and no
		// folder creation.
		return getURL(mUserNode.get(PREF_EXPORT_PATH, defaultExportPath())); 
	}


	/**
	 * Returns null for a null, empty or malformed path, so every URL getter above can return null.
	 * For example, a bare Windows path "C:\\XRays" has an unknown protocol and gives null.
	 */
	public final URL getURL(String path) {

		URL url = null;

		if (path != null && ! path.equals("")) {

			try {
				url = new URL(path);
			}
			catch (MalformedURLException mue) {
			}
		}

		return url;

	}




	/**
	 * URL setters ignore null, so the stored value is left unchanged rather than cleared.
	 */
	public final void setXraysURL(URL url)	{ 

		if (url != null) {
			mUserNode.put(PREF_XRAYS_PATH, url.toString()); 
		}
	}	

	public final void setXraysURL(String folderPath) { 

		// The folder text is resolved to a full exam resource by RemoteServices. If no resource is
		// produced, nothing is stored.
		RemoteResource fullFolderPath = RemoteServices.makeExamResource( folderPath, null, true );


		if (fullFolderPath != null) {
			URL xRayURL =  fullFolderPath.getURL();
			setXraysURL(xRayURL);
		}

	}

	//Set dicom import path
	public final void setDicomURL(URL url)	{ 

		if (url != null) {
			mUserNode.put(PREF_DICOM_PATH, url.toString()); 
		}
	}

	public void setDicomURL(String folderPath)	{ 

		// DICOM import folders are resolved through makeDicomResource, so they follow DICOM
		// resource rules rather than exam ones.
		RemoteResource fullFolderPath = RemoteServices.makeDicomResource( folderPath, null, true);

		if (fullFolderPath != null) {
			URL dicomImportURL =  fullFolderPath.getURL();

			setDicomURL(dicomImportURL);
		}
	}
	
	
	//Set worklist status path
	public final void setWorklistStatusURL(URL url)	{ 

		if (url != null) {
			mUserNode.put(PREF_WORKLIST_STATUS_PATH, url.toString()); 
		}
	}

	public void setWorklistStatusURL(String folderPath)	{ 

		// The worklist status folder is also resolved through makeDicomResource, the same resolver
		// used for the DICOM import folder.
		RemoteResource fullFolderPath = RemoteServices.makeDicomResource( folderPath, null, true);

		if (fullFolderPath != null) {
			URL worklistStatusImportURL =  fullFolderPath.getURL();

			setWorklistStatusURL(worklistStatusImportURL);
		}
	}

	public final void setOutputURL(URL url)	{ 

		if (url != null) {
			mUserNode.put(PREF_OUTPUT_PATH, url.toString()); 
		}
	}

	public final void setExportURL(URL url)	{ 
		if (url != null) {
			mUserNode.put(PREF_EXPORT_PATH, url.toString()); 
		}
	}


	// MEASURES -------------------------------------------------------------

	public final int getMeasuresPrecision() { return mUserNode.getInt(PREF_MEASURE_PRECISION, 0); }

	/**
	 * Stored as given with no range check; the default when unset is 0.
	 */
	public final void setMeasuresPrecision(int precision) { 

		mUserNode.putInt(PREF_MEASURE_PRECISION, precision); 
	}

	/**
	 * Defaults to false when unset.
	 */
	public final boolean getResDPI() { return mUserNode.getBoolean(PREF_RES_DPI, false); }

	public final void setResDPI(boolean dpi) { 
		mUserNode.putBoolean(PREF_RES_DPI, dpi); 
	}


	/**
	 * Stored as a rate per millimetre, so a rate per inch d is d / 25.4; for example, 300 dpi
	 * gives about 11.81.
	 */
	public final double getDefaultImageResMM() { 

		// Default to 75 dpi (or 2.9527559055 per mm)
		return mUserNode.getDouble(PREF_DEF_IMG_RES, (75 * 1.0) / 25.4); 
	}

	public final void setDefaultImageResMM(double res) { 
		mUserNode.putDouble(PREF_DEF_IMG_RES, res); 
	}	



	/**
	 * Defaults to 100 when no height is stored.
	 */
	public final double getXraySourceHeightCM() { 


		return mUserNode.getDouble(PREF_DEF_XRAYSOURCE_HEIGHT, 100); 
	}

	public final void setXraySourceHeightCM(double height) { 
		mUserNode.putDouble(PREF_DEF_XRAYSOURCE_HEIGHT, height); 
	}	


	public final String getBlueman() { 
		// An empty string is returned when nothing is stored.
		return mUserNode.get(PREF_BLUEMAN, ""); 
	}

	public final void setBlueman(String blueman) { 
		mUserNode.put(PREF_BLUEMAN, blueman); 
	}	

	/**
	 * The three auto-close settings are independent plain flags with no feature checks.
	 */
	public final boolean getAutoCloseOnCDImport() { 
		return mUserNode.getBoolean(PREF_AUTO_CLOSE_ON_CD_IMPORT, false); 
	}

	public final void setAutoCloseOnCDImport(boolean autoClose) { 
		mUserNode.putBoolean(PREF_AUTO_CLOSE_ON_CD_IMPORT, autoClose); 
	}	

	public final boolean getAutoCloseOnFolderImport() { 
		return mUserNode.getBoolean(PREF_AUTO_CLOSE_ON_FOLDER_IMPORT, false); 
	}

	public final void setAutoCloseOnFolderImport(boolean autoClose) { 
		mUserNode.putBoolean(PREF_AUTO_CLOSE_ON_FOLDER_IMPORT, autoClose); 
	}	


	public final boolean getAutoCloseOnRetrieve() { 
		return mUserNode.getBoolean(PREF_AUTO_CLOSE_ON_RETRIEVE, false); 
	}

	public final void setAutoCloseOnRetrieve(boolean autoClose) { 
		mUserNode.putBoolean(PREF_AUTO_CLOSE_ON_RETRIEVE, autoClose); 
	}	




	// PATIENT DETAILS -----------------------------------------------------------

	//Get patientDetail level to display
	public final int getPatientDetails() { return mUserNode.getInt(PREF_PATIENT_DETAILS, 0); }

	public final void setDicomAsLabel(boolean use) { mUserNode.putBoolean(PREF_DICOM_AS_LABEL, use); }
	/**
	 * Defaults to true, so unless it is turned off, getDicomNationalIDLabel ignores the stored
	 * national ID label.
	 */
	public final boolean useDicomAsLabel() { return mUserNode.getBoolean(PREF_DICOM_AS_LABEL, true); }

	//Get national id label to display (returns value in DICOM if appropriate otherwise normal value)
	public final String getDicomNationalIDLabel() { 

		// This raw stored value is returned only when DICOM-as-label is off, and it may then be
		// empty because no localised fallback applies.
		String nationalIDLabel =  mUserNode.get(PREF_NATIONAL_ID, ""); 

		if (useDicomAsLabel() ) {
			DicomElementTag dicomNationalIDField = getDicomNationalIDField();

			// A null tag means DICOM is not permitted or no complete group and value pair is
			// stored. In that case the localised-fallback label is used.
			if (dicomNationalIDField !=  null && dicomNationalIDField.isSet()) {
				nationalIDLabel =  dicomNationalIDField.toString();
			}
			else {
				nationalIDLabel = getNationalIDLabel(); 
			}
		}

		return nationalIDLabel;
	}

	//Get national id label (Localised if no default set)
	public final String getNationalIDLabel() {
		String nationalIDLabel = mUserNode.get(PREF_NATIONAL_ID, "");

		// An empty stored label falls back to the resource bundle's "National_ID" text.
		if ( nationalIDLabel.equals("") ) {
			nationalIDLabel = mResBundle.getString("National_ID");
		}

		return nationalIDLabel;
	}

	/**
	 * Out-of-range input is clamped rather than rejected: -1 is stored as 0 and 5 as 2.
	 */
	public final void setPatientDetails(int details) { 		

		// Check it's in range (0 - 2)
		if (details < 0) details = 0;
		if (details > 2) details = 2; 

		mUserNode.putInt(PREF_PATIENT_DETAILS, details); 
	}


	public final void setNationalIDLabel(String label) {

		// The label is compared with the text of the stored DICOM tag. With group and value both
		// 0, any label is stored as given.
		int dicomGroup =  mUserNode.getInt(PREF_DICOM_GROUP, 0);
		int dicomValue =  mUserNode.getInt(PREF_DICOM_VALUE, 0);

		DicomElementTag dicomTag = new DicomElementTag();
		dicomTag.setDicomElementTag(dicomGroup, dicomValue);


		// Clear if setting same as dicom - as label will have been set to this 
		if ((dicomGroup == 0 && dicomValue == 0) || !label.equals(dicomTag.toString())) {
			// The label is stored as given, unless it equals the text of a stored non-zero tag; in
			// that case an empty string is stored, so getNationalIDLabel falls back to the
			// localised text.
			mUserNode.put(PREF_NATIONAL_ID, label); 
		}
		else {
			mUserNode.put(PREF_NATIONAL_ID, ""); 
		}
	}




    /**
     * The workflow mode is a plain int with a fixed default when unset; no range check is made.
     */
    public int getWorkflowMode() { return mUserNode.getInt(PREF_WORKFLOWMODE, 300); }
    public void setWorkflowMode(int setting) { mUserNode.putInt(PREF_WORKFLOWMODE, setting); }

    /**
     * The advanced template selector and ruler flags both default to false.
     */
    public boolean showAdvancedTemplateSelector() {
        return mUserNode.getBoolean(PREF_ADVANCED_TEMPLATE_SELECTOR, false);
    }

    public void setAdvancedTemplateSelector(boolean show) {
        mUserNode.putBoolean(PREF_ADVANCED_TEMPLATE_SELECTOR, show);
    }

    public boolean isShowRulersEnabled() {
        return mUserNode.getBoolean(PREF_SHOW_RULERS, false);
    }

    public void setShowRulersEnabled(boolean enabled) {
        mUserNode.putBoolean(PREF_SHOW_RULERS, enabled);
    }

    // DICOM --------------------------------------------------------------------

	//Get whether to auto import
	public final boolean getDicomAutoImport()	{ 

		// When DICOM is not permitted, auto import is reported false whatever value is stored.
		// Otherwise the default comes from the feature manager.
		boolean auto = false;

		if (OVFeatureManager.permitDicom()) {

			// Get preference
			auto = mUserNode.getBoolean(PREF_DICOM_IMPORT, OVFeatureManager.defaultAutoImport());
		}

		return auto;
	}

	//Get whether to delete after import
	public boolean getDicomDeleteAfterImport()	{ 
		// Uses the same feature-manager default as auto import, but is not gated by permitDicom.
		return mUserNode.getBoolean(PREF_DICOM_DELETE, OVFeatureManager.defaultAutoImport()); 
	}


	//Get dicom tag to be used for national id
	public final DicomElementTag getDicomNationalIDField()	{ 

		// Returns null unless DICOM is permitted and both stored numbers are non-zero. For
		// example, group 0x0010 with value 0 gives null.
		DicomElementTag dicomNationalField = null;

		if (OVFeatureManager.permitDicom()) {
			int dicomGroup =  mUserNode.getInt(PREF_DICOM_GROUP, 0);
			int dicomValue =  mUserNode.getInt(PREF_DICOM_VALUE, 0);

			if (dicomGroup != 0 && dicomValue != 0) {
				dicomNationalField = new DicomElementTag();

				dicomNationalField.setDicomElementTag( dicomGroup, dicomValue );
			}
		}

		return dicomNationalField;
	}

	public final void setDicomAutoImport(boolean imp) { 
		mUserNode.putBoolean(PREF_DICOM_IMPORT, imp); 
	}

	public final void setDicomDeleteAfterImport(boolean del) { 
		mUserNode.putBoolean(PREF_DICOM_DELETE, del); 
	}

	//Set dicom tag to be queried for nationalID label
	public final void setDicomNationalIDField(DicomElementTag dicomTag)	{ 

		// A null tag is ignored, so the previously stored group and value remain.
		if (dicomTag != null) {
			mUserNode.putInt(PREF_DICOM_GROUP, dicomTag.getGroup());
			mUserNode.putInt(PREF_DICOM_VALUE, dicomTag.getValue());
		}
	}



	// COLORS ---------------------------------------------------------------

	public final boolean getColorDisplay() { 

		// The outcome depends on the feature code. Codes 3 and 6 read the setting with default
		// true, code 7 reads it with default false, and code 4 forces false. Any other code
		// returns true without reading the stored value.
		boolean colorDisplay = true;

		switch (OVFeatureManager.getDrawOnScreenInColor()) {

		case 3:
		case 6:
			// Can change, get setting. Defaults to color
			colorDisplay =  mUserNode.getBoolean(PREF_COLOR_DISPLAY, true);
			break;
		case 4:
			// Always use B&W
			colorDisplay = false;
			break;
		case 7:
			// Can change, get setting. Defaults to B&W
			colorDisplay =  mUserNode.getBoolean(PREF_COLOR_DISPLAY, false);
			break;
		}

		return colorDisplay; 		
	}



	/**
	 * Solid measures, size-to-fit on start and anti-aliasing all default to true.
	 */
	public final boolean getSolidMeasures() { return mUserNode.getBoolean(PREF_SOLID_MEASURES, true); }

	public final boolean getStartSizeToFit() { return mUserNode.getBoolean(PREF_START_SIZE_TO_FIT, true); }

	public final boolean getAntiAlias() { return mUserNode.getBoolean(PREF_ANTI_ALIAS, true); }

	/**
	 * The default colour getters return the shared constants; Color offers no mutators, so sharing
	 * them is harmless.
	 */
	public final Color getDefaultNoLayerColor() { return DEFAULT_NOLAYER_COLOR; }

	public final Color getDefaultScaleColor() { return DEFAULT_SCALE_COLOR; }

	public final Color getDefaultMeasureColor() { return DEFAULT_MEASURE_COLOR; }

	public final Color getDefaultTemplateColor() { return DEFAULT_TEMPLATE_COLOR; }

	public final Color getDefaultPostOpColor() { return DEFAULT_POSTOP_COLOR; }

	public final Color getListSelectionColor() { return LIST_SELECTION_COLOR; }

	public final Color getNoLayerColor() {


		// Components are read separately, so a partly stored colour mixes stored and default
		// parts. With only red stored as 10, dark grey gives (10, 64, 64). Each component must be
		// within 0 to 255, or the Color constructor throws IllegalArgumentException.
		return new Color( mUserNode.getInt(PREF_NOLAYER_COLOR_R, DEFAULT_NOLAYER_COLOR.getRed()),
				mUserNode.getInt(PREF_NOLAYER_COLOR_G, DEFAULT_NOLAYER_COLOR.getGreen()),
				mUserNode.getInt(PREF_NOLAYER_COLOR_B, DEFAULT_NOLAYER_COLOR.getBlue()));
	}

	/**
	 * Layer 1 maps to the template colour, 2 to measure, 3 to scale and 4 to post-op; any other
	 * layer number gets the no-layer colour computed here.
	 */
	public final Color getLayerColor(int layer) {

		Color color = getNoLayerColor();

		switch (layer) {

		case 1:
			color= getTemplateColor();
			break;		

		case 2:
			color = getMeasureColor();
			break;		

		case 3:
			color = getScaleColor();		
			break;

		case 4:
			color = getPostOpColor();	
			break;		


		}

		return color;
	}

	public final Color getScaleColor() {

		return new Color( mUserNode.getInt(PREF_SCALE_COLOR_R, DEFAULT_SCALE_COLOR.getRed()),
				mUserNode.getInt(PREF_SCALE_COLOR_G, DEFAULT_SCALE_COLOR.getGreen()),
				mUserNode.getInt(PREF_SCALE_COLOR_B, DEFAULT_SCALE_COLOR.getBlue()));
	}

	public final Color getMeasureColor() {

		return new Color( mUserNode.getInt(PREF_MEASURE_COLOR_R, DEFAULT_MEASURE_COLOR.getRed()),
				mUserNode.getInt(PREF_MEASURE_COLOR_G, DEFAULT_MEASURE_COLOR.getGreen()),
				mUserNode.getInt(PREF_MEASURE_COLOR_B, DEFAULT_MEASURE_COLOR.getBlue()));
	}

	public final Color getTemplateColor() {

		return new Color( mUserNode.getInt(PREF_TEMPLATE_COLOR_R, DEFAULT_TEMPLATE_COLOR.getRed()),
				mUserNode.getInt(PREF_TEMPLATE_COLOR_G, DEFAULT_TEMPLATE_COLOR.getGreen()),
				mUserNode.getInt(PREF_TEMPLATE_COLOR_B, DEFAULT_TEMPLATE_COLOR.getBlue()));
	}

	public final Color getPostOpColor() {

		return new Color( mUserNode.getInt(PREF_POSTOP_COLOR_R, DEFAULT_POSTOP_COLOR.getRed()),
				mUserNode.getInt(PREF_POSTOP_COLOR_G, DEFAULT_POSTOP_COLOR.getGreen()),
				mUserNode.getInt(PREF_POSTOP_COLOR_B, DEFAULT_POSTOP_COLOR.getBlue()));
	}

	public final  void setSolidMeasures(boolean solid) { mUserNode.putBoolean(PREF_SOLID_MEASURES, solid); }

	public final  void setStartSizeToFit(boolean stf) { mUserNode.putBoolean(PREF_START_SIZE_TO_FIT, stf); }

	public final  void setColorDisplay(boolean color) { mUserNode.putBoolean(PREF_COLOR_DISPLAY, color); }

	public final  void setAntiAlias(boolean anti) { mUserNode.putBoolean(PREF_ANTI_ALIAS, anti); }



	/**
	 * Only the red, green and blue components are stored, so a translucent colour comes back fully
	 * opaque.
	 */
	public final void setNoLayerColor(Color color) {

		mUserNode.putInt(PREF_NOLAYER_COLOR_R, color.getRed());
		mUserNode.putInt(PREF_NOLAYER_COLOR_G, color.getGreen());
		mUserNode.putInt(PREF_NOLAYER_COLOR_B, color.getBlue());
	}


	public final void setScaleColor(Color color) {

		mUserNode.putInt(PREF_SCALE_COLOR_R, color.getRed());
		mUserNode.putInt(PREF_SCALE_COLOR_G, color.getGreen());
		mUserNode.putInt(PREF_SCALE_COLOR_B, color.getBlue());
	}

	public final void setMeasureColor(Color color) {

		mUserNode.putInt(PREF_MEASURE_COLOR_R, color.getRed());
		mUserNode.putInt(PREF_MEASURE_COLOR_G, color.getGreen());
		mUserNode.putInt(PREF_MEASURE_COLOR_B, color.getBlue());
	}

	public final void setTemplateColor(Color color) {

		mUserNode.putInt(PREF_TEMPLATE_COLOR_R, color.getRed());
		mUserNode.putInt(PREF_TEMPLATE_COLOR_G, color.getGreen());
		mUserNode.putInt(PREF_TEMPLATE_COLOR_B, color.getBlue());
	}

	public final void setPostOpColor(Color color) {

		mUserNode.putInt(PREF_POSTOP_COLOR_R, color.getRed());
		mUserNode.putInt(PREF_POSTOP_COLOR_G, color.getGreen());
		mUserNode.putInt(PREF_POSTOP_COLOR_B, color.getBlue());
	}





	// PROSTHESES ----------------------------------------------------------------

	// These methods delegate to specific preferences handlers.


	public final boolean getAnteriorReferencing() { return mProsthesisPrefs.getAnteriorReferencing();} 

	public final int getPreferredTibAPWizard() { return mProsthesisPrefs.getPreferredTibAPWizard();}

	/**
	 * The prosthesis methods delegate to mProsthesisPrefs, which is rebound with mUserNode, so
	 * their results follow changeUser.
	 */
	public final ProsthesisItemList getPreferredProsthesisList() {

		return mProsthesisPrefs.getPreferredProsthesisList();
	}


	public final ProsthesisItemList getPreferredProsthesisListForProcedure(String procedureName) { 

		return mProsthesisPrefs.getPreferredProsthesisListForProcedure(procedureName); 
	}

	public final ProsthesisItem getPreferredProsthesis(String prosthesisName) { return mProsthesisPrefs.getPreferredProsthesis(prosthesisName); }

	public final String getProsthesisCustomSetting(String prosthesisID, String settingID) { return mProsthesisPrefs.getProsthesisCustomSetting(prosthesisID, settingID); }



	public final void setAnteriorReferencing(boolean ant) 
	{ 
		mProsthesisPrefs.setAnteriorReferencing(ant); 
	}

	public final void setPreferredTibAPWizard(int wiz) 
	{ 
		mProsthesisPrefs.setPreferredTibAPWizard(wiz); 
	}

	public final void setPreferredProsthesis(Prosthesis prosthesis) { 
		mProsthesisPrefs.setPreferredProsthesis(prosthesis);	
	}

	public final void setProsthesisCustomSetting(String prosthesisID, String settingID, String setting) { 

		mProsthesisPrefs.setProsthesisCustomSetting(prosthesisID, settingID, setting); 
	}


	/**
	 * The flag is stored whatever the feature code. It is only read back when the code is 3, 6 or
	 * 7.
	 */
	public final void setPaediatricAssessmentEnabled(boolean enabled) { mUserNode.putBoolean(PREF_INCLUDE_PAEDIATRICS, enabled); }

	public final boolean isPaediatricAssessmentPermitted() {

		boolean permitted = false;

		// Codes 1, 3, 6 and 7 permit paediatric assessment; any other code gives false.
		switch(OVFeatureManager.permitPaediatricAssessment()) {

		case 1:
		case 3:
		case 6:
		case 7:
			permitted = true;
			break;
		}

		return permitted;
	}


	public final boolean isPaediatricAssessmentEnabled() {

		boolean enabled = false;

		// Code 1 forces true without reading the stored flag. Codes 3 and 6 read it with default
		// true, code 7 reads it with default false, and any other code gives false.
		switch(OVFeatureManager.permitPaediatricAssessment()) {

		case 1:
			enabled = true;
			break;

		case 3:
		case 6:
			enabled = mUserNode.getBoolean(PREF_INCLUDE_PAEDIATRICS, true);
			break;

		case 7:
			enabled = mUserNode.getBoolean(PREF_INCLUDE_PAEDIATRICS, false);
			break;

		}

		return enabled;
	}


	public final void setTraumaEnabled(boolean enabled) { mUserNode.putBoolean(PREF_INCLUDE_TRAUMA, enabled); }

	/**
	 * Uses the same permitted codes, 1, 3, 6 and 7, as paediatric assessment, but takes them from
	 * permitTrauma.
	 */
	public final boolean isTraumaPermitted() {

		boolean permitted = false;

		switch(OVFeatureManager.permitTrauma()) {

		case 1:
		case 3:
		case 6:
		case 7:
			permitted = true;
			break;
		}

		return permitted;
	}

	public final boolean isTraumaEnabled() {

		boolean enabled = false;

		// Same rules as paediatric assessment: 1 forces true, 3 and 6 default true, 7 defaults
		// false, and other codes give false.
		switch(OVFeatureManager.permitTrauma()) {

		case 1:
			enabled = true;
			break;

		case 3:
		case 6:
			enabled = mUserNode.getBoolean(PREF_INCLUDE_TRAUMA, true);
			break;

		case 7:
			enabled = mUserNode.getBoolean(PREF_INCLUDE_TRAUMA, false);
			break;

		}

		return enabled;
	}



	public final void setPostOpEnabled(boolean enabled) { mUserNode.putBoolean(PREF_ENABLED_POSTOP, enabled); }

	public final boolean isPostOpPermitted() {

		boolean permitted = false;

		// Post-op uses the same permitted codes, read from permitPostOp.
		switch(OVFeatureManager.permitPostOp()) {

		case 1:
		case 3:
		case 6:
		case 7:
			permitted = true;
			break;
		}

		return permitted;
	}



	public final boolean isPostOpEnabled() {

		boolean enabled = false;

		// Same enabling rules as trauma and paediatrics, applied to the post-op flag.
		switch(OVFeatureManager.permitPostOp()) {

		case 1:
			enabled = true;
			break;

		case 3:
		case 6:
			enabled = mUserNode.getBoolean(PREF_ENABLED_POSTOP, true);
			break;

		case 7:
			enabled = mUserNode.getBoolean(PREF_ENABLED_POSTOP, false);
			break;

		}

		return enabled;
	}

	// OTHERS --------------------------------------------------------------------

	public final  void setExportDrawingInColor(boolean inColor) { mUserNode.putBoolean(PREF_EXPORT_DRAW_IN_COLOR,inColor); }

	//Is Export image drawn in color
	public final boolean isExportDrawingInColor() {

		boolean color = true;

		// The defaults differ from getColorDisplay. Here code 3 defaults to black and white while
		// code 6 defaults to colour; code 4 forces false, and any other code returns true without
		// reading the setting.
		switch (OVFeatureManager.getDrawOnOutputInColor()) {

		case 3:
		case 7:
			// Can change, get setting. Defaults to B&W
			color =  mUserNode.getBoolean(PREF_EXPORT_DRAW_IN_COLOR, false);
			break;
		case 4:
			// Always use B&W
			color = false;
			break;
		case 6:
			// Can change, get setting. Defaults to color
			color =  mUserNode.getBoolean(PREF_EXPORT_DRAW_IN_COLOR, true);
			break;
		}

		return color;
	}





	// TOOLS -------------------------------------------------------------------------

	// These methods delegate to specific preferences handlers.


	public final String getToolBarLocation() { return mToolPrefs.getToolBarLocation(); }

	/**
	 * Tool settings delegate to mToolPrefs and follow the current user node.
	 */
	public final void setToolBarLocation(String location) { mToolPrefs.setToolBarLocation(location); }

	public final Properties getToolProperties(String toolName) { return mToolPrefs.getToolProperties(toolName); }

	public final void setToolProperties(ToolProperties properties) {	mToolPrefs.setToolProperties(properties);   }



	// FIELDS/SCENARIOS -------------------------------------------------------------------------

	// These methods delegate to specific preferences handlers.


	public final int getDataDumpStyle() { return mFieldPrefs.getDataDumpStyle(); }

	public final void setDataDumpStyle(int style) { mFieldPrefs.setDataDumpStyle(style); }


	/**
	 * Scenario operations delegate to mFieldPrefs; exportPrefs also writes the current scenario
	 * back through this helper.
	 */
	public final Scenario getCurrentScenario() { return mFieldPrefs.getCurrentScenario(); }

	public final Scenario getScenario(String scenarioName) { return mFieldPrefs.getScenario(scenarioName); }

	public final Iterator getScenarios() { return mFieldPrefs.getScenarios(); }

	/**
	 * The name is first looked up through getScenario, and whatever that returns is passed on as
	 * the new current scenario.
	 */
	public final void setCurrentScenario(String scenarioName) { 

		// Convert name into a scenario
		mFieldPrefs.setCurrentScenario(getScenario(scenarioName)); 
	}

	public final void setCurrentScenario(Scenario scenario) { mFieldPrefs.setCurrentScenario(scenario); }

	public final void setScenario(Scenario scenario) { mFieldPrefs.setScenario(scenario); }

	//Copy a scenario and return success
	public final boolean copyScenario(String scenarioName, String newScenarioName) {


		// Success or failure is decided entirely by the field preferences helper.
		return mFieldPrefs.copyScenario(scenarioName,newScenarioName);
	}


	//Rename a scenario and return success
	public final boolean renameScenario(String scenarioName, String newScenarioName) {


		return mFieldPrefs.renameScenario(scenarioName,newScenarioName);
	}


	//Delete a scenario and return success
	public final boolean deleteScenario(String scenarioName) {

		return mFieldPrefs.deleteScenario(scenarioName);
	}


	// Sets (possibly new) scenario list.
	public final boolean updateScenarios(Vector scenarios) { return mFieldPrefs.updateScenarios(scenarios); }

	//Get saved warning (No prompt) preferences.
	public final Vector getWarningsPrefs() { return mWarningsPrefs.getWarningsPrefs(); }

	//Set list of saved warning (No prompt) preferences.
	public final void setWarningsPrefs(Vector warnings) { mWarningsPrefs.setWarningsPrefs(warnings); }



    ///////////////////////////////////////////////////////////////////////////
    //
    // NAME 		:  sync
    //
    // DESCRIPTION 	:  Initiates synchronising of preferences with persistent storage.
    //
    // INPUTS		:  None
    //
    ///////////////////////////////////////////////////////////////////////////

	public void sync() {

		try {
			// Syncs the whole "user" subtree. A failure is swallowed, so callers cannot tell
			// whether the sync happened.
			mUserPrefs.sync();
		}
		catch (BackingStoreException bse) { /*Ignore - sync failed */ }
	}



    ///////////////////////////////////////////////////////////////////////////
    //
    // NAME 		:  flush
    //
    // DESCRIPTION 	:  Initiates flushing of preferences with persistent storage.
    //
    // INPUTS		:  None
    //
    ///////////////////////////////////////////////////////////////////////////

	public void flush() {

		try {
			// Flush writes pending changes and sync then reloads the subtree. If flush throws, the
			// sync is skipped.
			mUserPrefs.flush();
			mUserPrefs.sync();

		} catch (BackingStoreException bse) { /*Ignore - sync failed */ }

	}

	public void resetPrefs() {

		// Removing keys makes their getters fall back to defaults. Keys not listed here, such as
		// the application version, licence flag, worklist status path, DICOM-as-label, trauma,
		// workflow mode, template selector and rulers, keep their values.
		mUserNode.remove(PREF_XRAYS_PATH);
		mUserNode.remove(PREF_DICOM_PATH);
		mUserNode.remove(PREF_OUTPUT_PATH);
		mUserNode.remove(PREF_EXPORT_PATH);
		mUserNode.remove(PREF_MEASURE_PRECISION);
		mUserNode.remove(PREF_RES_DPI);
		mUserNode.remove(PREF_PATIENT_DETAILS);
		mUserNode.remove(PREF_NATIONAL_ID);
		mUserNode.remove(PREF_DICOM_GROUP);
		mUserNode.remove(PREF_DICOM_VALUE);
		mUserNode.remove(PREF_DICOM_IMPORT);
		mUserNode.remove(PREF_DICOM_DELETE); 
		mUserNode.remove(PREF_SOLID_MEASURES);
		mUserNode.remove(PREF_START_SIZE_TO_FIT);
		mUserNode.remove(PREF_COLOR_DISPLAY);
		mUserNode.remove(PREF_EXPORT_DRAW_IN_COLOR);
		mUserNode.remove(PREF_ANTI_ALIAS);
		mUserNode.remove(PREF_NOLAYER_COLOR_R);
		mUserNode.remove(PREF_NOLAYER_COLOR_G);
		mUserNode.remove(PREF_NOLAYER_COLOR_B);
		mUserNode.remove(PREF_SCALE_COLOR_R);
		mUserNode.remove(PREF_SCALE_COLOR_G);
		mUserNode.remove(PREF_SCALE_COLOR_B);
		mUserNode.remove(PREF_MEASURE_COLOR_R);
		mUserNode.remove(PREF_MEASURE_COLOR_G);
		mUserNode.remove(PREF_MEASURE_COLOR_B);
		mUserNode.remove(PREF_TEMPLATE_COLOR_R); 
		mUserNode.remove(PREF_TEMPLATE_COLOR_G); 
		mUserNode.remove(PREF_TEMPLATE_COLOR_B); 
		mUserNode.remove(PREF_POSTOP_COLOR_R); 
		mUserNode.remove(PREF_POSTOP_COLOR_G); 
		mUserNode.remove(PREF_POSTOP_COLOR_B); 
		mUserNode.remove(PREF_INCLUDE_PAEDIATRICS);
		mUserNode.remove(PREF_ENABLED_POSTOP);
		mUserNode.remove(PREF_BLUEMAN);
		mUserNode.remove(PREF_AUTO_CLOSE_ON_CD_IMPORT);
		mUserNode.remove(PREF_AUTO_CLOSE_ON_FOLDER_IMPORT);
		mUserNode.remove(PREF_AUTO_CLOSE_ON_RETRIEVE);
		mUserNode.remove(PREF_DEF_IMG_RES);
		mUserNode.remove(PREF_DEF_XRAYSOURCE_HEIGHT);

		// Reset for separate prefnodes
		mProsthesisPrefs.resetPrefs();
		// Tool and field helpers reset their own keys; warnings preferences are not reset here.
		mToolPrefs.resetPrefs();
		mFieldPrefs.resetPrefs();

		// initialise runs last, after every key has been removed.
		initialise();
	}


	////////////////////////////////////////////////////////////////////
	// PRIVATE
	////////////////////////////////////////////////////////////////////


	private void initialise() {

	}


    ///////////////////////////////////////////////////////////////////////////
    //
    // NAME 		:  initialiseFromOldSettings
    //
    // DESCRIPTION 	: Sets current preferences from previous Settings file, if any.
    //
    //
    // INPUTS		: None
    //
    ///////////////////////////////////////////////////////////////////////////

	private void initialiseFromOldSettings() {

		// Try to get the old Settings, if any
		Settings settings = Settings.getSettings(); 		

		// Runs only when old Settings exist and report that they loaded. Values go through this
		// class's setters, so clamping and null checks apply.
		if (settings != null && settings.hasLoaded()) {

			// Initiailise the detail level
			setPatientDetails(settings.getPatientDetailLevel());

			// Initiailise the national id label
			setNationalIDLabel(settings.getNationalIDLabel());

			// Initiailise the meausure precision
			setMeasuresPrecision(settings.getMeasuresPrecision());

			// Initiailise the res to use
			setResDPI(settings.isResInDPI());

			// Initiailise the dicom parameters
			setDicomAutoImport(settings.getDicomAutoImport());
			// setNationalIDLabel above compares against the DICOM tag already stored, because the
			// old tag is written only on the following line.
			setDicomDeleteAfterImport(settings.getDicomDeleteAfterImport());
			setDicomNationalIDField(settings.getDicomNationalIDField());

			// Display
			setSolidMeasures(settings.getSolidMeasures());
			setStartSizeToFit(settings.getStartSizeToFit());
			setColorDisplay(settings.getColorDisplay());
			setAntiAlias(settings.getAntiAliasDraw());

			// Layer colours
			setNoLayerColor(getDefaultNoLayerColor());
			// Old Settings use the same layer numbers as getLayerColor: 3 is scale, 2 measure, 1
			// template and 4 post-op.
			setScaleColor(settings.getLayerColor(3));
			setMeasureColor(settings.getLayerColor(2));

			setTemplateColor(settings.getLayerColor(1));
			setPostOpColor(settings.getLayerColor(4));


			setColorDisplay(settings.getColorDisplay());

			// Get last roots used
			setXraysURL(settings.getXrayRoot());

			setDicomURL(settings.getDicomImportRoot());

			setOutputURL(settings.getOutputRoot());

			setExportURL(settings.getDataDumpRoot());

			// The old default image resolution is copied as is, in the same per-millimetre unit
			// read by getDefaultImageResMM.
			setDefaultImageResMM(settings.getDefaultImageResMM());

			// Set prosthesis preferences
			mProsthesisPrefs.initialiseFromOldSettings();


			// Get data style, if any
			setDataDumpStyle(settings.getDataDumpStyle());


			// Transfer field sets stored as Scenarios
			Scenario scenario;
			ScenarioEntry entry;

			// Each old scenario name is made current in Settings before its keys are read, because
			// the per-key queries below take no scenario name.
			Iterator i = settings.getScenarioNames().iterator();

			while (i.hasNext()) {

				String scenarioName = (String)i.next();

				settings.setCurrentScenarioName(scenarioName);

				scenario = new Scenario(scenarioName);

				Iterator k = settings.getAllKeys().iterator();

				while (k.hasNext()) {

					String keyName = (String) k.next();

					// Each old key name is converted to a MeasurementKey, and its label, report
					// flag and export flag become one ScenarioEntry.
					MeasurementKey key = MeasurementKey.getMeasurementKey(keyName);
					String label = settings.getLabelForKey(keyName);
					boolean export = settings.includeInExports(keyName);
					boolean report = settings.includeInReports(keyName);


					// ScenarioEntry takes the report flag before the export flag, which is the
					// reverse of the order of the local variables above.
					entry = new ScenarioEntry(label, report, export);

					scenario.setScenarioEntry(key, entry);
				}


				// Each rebuilt scenario is stored through the field preferences as soon as all of
				// its keys are added.
				setScenario(scenario);
			}

			// The name that Settings reports as current at this point becomes the current
			// scenario.
			setCurrentScenario(settings.getCurrentScenarioName());
		}

	}





	// DEFAULT FILE PATHS

	private final String defaultXraysPath() {

		String path = null;

		// Without a start argument, the default is the home directory URL plus "XRays/". For
		// example, "file:/home/app/" becomes "file:/home/app/XRays/".
		if (Arguments.getXrayFolder() == null) {
			path  = getHomeDirectory() + "XRays/";
		}
		else {
			// Get from argument Xray folder
			path  = folderURL(Arguments.getXrayFolder());
		}


		return path;

	}


	private final String defaultDicomPath() {

		String path = null;
		File dicomDir = null;

		// The argument folder, when given, takes priority over the home-based "Dicom/" default.
		if (Arguments.getImportFolder() == null) {
			path = getHomeDirectory() + "Dicom/";	
		}
		else {
			// Get from argument Dicom import folder
			path = folderURL(Arguments.getImportFolder());
		}

		// Create if not present and dicom active
		dicomDir = folderFile(path);

		// mkdir creates only the last folder level and returns false when a parent is missing, so
		// the folder can still be absent afterwards.
		if (!dicomDir.exists() && OVFeatureManager.permitDicom()) {
			dicomDir.mkdir();
		}

		return path;
	}

	private final String defaultWorklistStatusPath() {

		String path = null;
		File worklistStatusDir = null;

		if (Arguments.getWorklistStatusFolder() == null) {
			path = getHomeDirectory() + "Worklist/";	
		}
		else {
			// Get from argument worklist status folder
			path = folderURL(Arguments.getWorklistStatusFolder());
		}

		// Create if not present and worklist status generation active
		worklistStatusDir = folderFile(path);

		// The folder is created only when worklist status generation is active; the path is
		// returned either way.
		if (!worklistStatusDir.exists() && OVFeatureManager.generateWorklistStatus()) {
			worklistStatusDir.mkdir();
		}

		return path;
	}


	private final String defaultOutputPath() {

		String path = null;

		// Unlike the Dicom and worklist defaults, the output folder is never created here.
		if (Arguments.getOutputFolder() == null) {
			path = getHomeDirectory() + "Out/";			


		}
		else {
			// Get from argument Output directory
			path = folderURL(Arguments.getOutputFolder());
		}

		return path;
	}


	private final String defaultExportPath() {

		// Returns the home directory URL as text, with no subfolder.
		String path = getHomeDirectory().toString();

		return path;
	}



	/** The local folder named by a default path given as a URL string. */
	private File folderFile(String path) {
		// A path that parses as a URL yields its file part, so "file:/home/app/Dicom/" becomes
		// "/home/app/Dicom/". Any other text is used as a file name directly.
		URL url = getURL(path);
		return new File(url != null ? url.getFile() : path);
	}

	/** A folder given as a start argument, as the URL string the default paths give. */
	private static String folderURL(String folder) {
		// File.toURL gives a "file:" URL that ends with a slash when the folder exists as a
		// directory, matching the trailing slash of the home-based defaults.
		try { return new File(folder).toURL().toString(); }
		catch (MalformedURLException mue) { return null; }
	}

	private URL getHomeDirectory() {

		// Cache home directory not to be re-calculated
		if (mHomePath == null) {

			// The home path is worked out once per instance and cached in mHomePath. Without a
			// code base it is the process working directory; otherwise it is the all-users path
			// from RemoteServiceUtilFile.
			URL codebase = Arguments.getCodeBase(); 

			if (codebase == null) {
				mHomePath = System.getProperty("user.dir");


			}
			else {

				mHomePath = RemoteServiceUtilFile.getAllUsersPath(true, true);				


			}
		}

		File homeFile = new File(mHomePath);
		URL homeURL = null;

		try { 
			// Converted to a file URL on every call. A MalformedURLException leaves homeURL null.
			homeURL =  homeFile.toURL(); 
		}
		catch(MalformedURLException mue) {}

		return homeURL;
	}

}
