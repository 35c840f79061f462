package com.dranora.feature;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.util.DebugUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public abstract class FeatureManager implements FeatureKeys {
	
	// - Feature Manager Instance Variables -------------------------------
	protected String                    mThisBuild;
	protected FeatureSet                mFeatureSet;
	protected String 					mCurrentDebugSignature			= null;
	protected int							mCurrentDebugLevel				= 0;
	// --------------------------------------------------------------------

	// - Feature Manager Static Constants ---------------------------------
	protected static final String	CONFIG_FOLDER	= "Config/";
	
	protected static final String	CONFIG_EXT		= new StringBuffer().append(
			".")
			.append(RemoteResource.getEncryptConfigExtension()).toString();
	protected static final int		CONFIG_DEFAULT_SEQ	= 1000; // default
															// configuration
															// file sequence
	// --------------------------------------------------------------------

	// - Feature Manager Static Variables ---------------------------------
	protected static FeatureManager mFeatureManager = null;
	// --------------------------------------------------------------------

	// - Feature Manager Instance Variables -------------------------------
	private String						mInitialHashCode	= null;
	private String						mFinalHashCode		= null;
	// --------------------------------------------------------------------

	
	public FeatureManager() {
		// The newest instance becomes the one all static methods use; a subclass must be
		// constructed before initialise or any static accessor is called.
		mFeatureManager = this;
	}
	
	/**
	 * Instance specific
	 * @return the feature set for the current build
	 */
	protected abstract FeatureSet makeFeatureSet();

	// - Feature Config Entries ---------------------------------------

	/**
	 * FeatureKeyValues contain an individual items Key, Value and Source File
	 * 
	 */
	public static class FeatureKeyValue {
		private String mKey		= null;
		private String	mValue	= null;
		private String	mFile	= "";

		/**
		 * Break a keyValue String in the format "key = value" (and trim)
		 * 
		 * @param keyValueStr
		 *            Typically a String read from a line within a file
		 */
		public FeatureKeyValue(String keyValueStr) {
			// Everything after "//" is dropped, so a value cannot itself contain "//".
			int eol = keyValueStr.indexOf("//");
			if (eol >= 0)
				keyValueStr = keyValueStr.substring(0, eol);
			// Only the first '=' splits, so "a = b=c" gives key "a" and value "b=c"; a line with
			// no '=' or an empty key leaves the key null.
			int e = keyValueStr.indexOf('=');
			if (e >= 0) {
				mKey = keyValueStr.substring(0, e).trim();
				mValue = keyValueStr.substring(e + 1).trim();
				if (mKey.length() < 1)
					mKey = null;
			}
		}

		public FeatureKeyValue(String key, String value, String file) {
			mKey = key;
			mValue = value;
			mFile = file;
		}

		public final String getKey() {
			return mKey;
		}

		public final String getValue() {
			return mValue;
		}

		public final String getFileName() {
			return mFile;
		}

	} // FeatureKeyValue

	/**
	 * Configuration Files are sorted within the file list by sequence.
	 * 
	 */
	public static class ConfigFileDescriptor implements Comparable {
		private int		mSequence	= 0;
		private RemoteResource	mFile		= null;

		public ConfigFileDescriptor(int sequence, RemoteResource file) {
			mSequence	= sequence;
			mFile		= file;
		}

		/**
		 * Compare this file descriptor to a supplied one, based on sequence.
		 * 
		 * @return negative integer, zero, or a positive integer as this
		 *         descriptor is less than, equal to, or greater than the
		 *         specified object.
		 * @see java.lang.Comparable
		 */
		public int compareTo(Object cfd) {
			int aResult;

			// Subtraction suits only sequences whose difference fits in an int; very large
			// positive and negative values together would overflow and reverse the order.
			aResult = mSequence - ((ConfigFileDescriptor) cfd).getSequence();
			return aResult;
		}

		public final int getSequence() {
			return mSequence;
		}

		public final RemoteResource getFile() {
			return mFile;
		}

	}

	// - Feature Manager Static Methods ------------------------------------

	/**
	 * Seed the registered FeatureManager instance with the build and its
	 * feature set, then validate and record the initial hash code
	 */
	public static void initialise(String theBuild) {
		// Any failure is printed and swallowed, so the manager can be left with no feature set and
		// the initial hash code unset; later static calls will then fail.
		try {
			// - Set up the build specific Feature Manager ---------------
			mFeatureManager.setBuild(theBuild);
			mFeatureManager.setFeatureSet(mFeatureManager.makeFeatureSet());
			mFeatureManager.validate();
			// The initial hash is taken after validation and before any configuration file is
			// applied, so comparing it with the final hash shows whether configuration changed the
			// features.
			mFeatureManager.mInitialHashCode = mFeatureManager.verify();
			// -----------------------------------------------------------
		} catch (Exception aError) {
			DebugUtils.println("Can't Construct Feature Manager:");
			aError.printStackTrace(System.err);
		}
	}

	/**
	 * Configure the FeatureManager instance, processing any configuration data,
	 * and verifying the resulting feature settings
	 */

	public static void doDynamicConfig() throws IllegalStateException {
		// The final hash is recorded only if updateFeatures completes; on an IllegalStateException
		// it keeps its earlier value.
		mFeatureManager.updateFeatures();
		mFeatureManager.mFinalHashCode = mFeatureManager.verify();
	}

	/**
	 * Perform any string features report(s)
	 */
	public static void doReports() {
		mFeatureManager.report(mFeatureManager.getBuild());
	}

	/**
	 * Expose methods within the manager's selected instance
	 * 
	 * @return Feature Manager currently initialised
	 */
	public static FeatureManager getFeatureManager() {
		// Accessors fail fast here rather than on a later null dereference.
		if (mFeatureManager == null)
			throw new NullPointerException("FeatureManager has not been initialised");
		return mFeatureManager;
	}

	public static String getInitialHashCode() {
		return getFeatureManager().mInitialHashCode;
	}

	public static String getFinalHashCode() {
		return getFeatureManager().mFinalHashCode;
	}

	public static int getBuildMajorNumber() {
		return getFeatureManager().getFeatureSet().getFeatureInt(
				"build_major_int");
	}

	public static int getBuildMinorNumber() {
		return getFeatureManager().getFeatureSet().getFeatureInt(
				"build_minor_int");
	}

	public static int getBuildPatchNumber() {
		return getFeatureManager().getFeatureSet().getFeatureInt(
				"build_patch_int");
	}

	public static int getBuildInternalNumber() {
		return getFeatureManager().getFeatureSet().getFeatureInt(
				"build_internal_int");
	}

	public static String getBuildStage() {
		return getFeatureManager().getFeatureSet().getFeatureStr(
				"build_stage_enum");
	}

	public static int getBuildStageNumber() {
		return getFeatureManager().getFeatureSet().getFeatureInt(
				"build_stage_int");
	}
	
	public static String getBuildDescription() {
		return getFeatureManager().getFeatureSet().getFeatureStr(
				"build_description_str");
	}

	public static boolean isLanguageSupported(String theLanguage,
			String theCountry) {
		// A match on "language_country", on the language alone, or on "ALL" counts as supported;
		// for example "en_GB", "en" or "ALL" all admit en with GB.
		return
				getFeatureManager().getFeatureSet().enumContains(
						"supported_langs_str",
						theLanguage + "_" + theCountry) ||
						getFeatureManager().getFeatureSet().enumContains("supported_langs_str",
								theLanguage) ||
								getFeatureManager().getFeatureSet().enumContains("supported_langs_str",
										"ALL");
	}

	public static boolean isLanguageLicensedControlled(String theLanguage) {
		// A language is licence controlled unless it or "ALL" is listed as non-licensed.
		return !getFeatureManager().getFeatureSet().enumContains(
				"non_licensed_langs_str",
				theLanguage) && !getFeatureManager().getFeatureSet().enumContains("non_licensed_langs_str",
						"ALL");
	}

	public static String getJREMinimum() {
		return getFeatureManager().getFeatureSet().getFeatureStr(
				"jre_minimum_str");
	}

	public static String getJREMaximum() {
		return getFeatureManager().getFeatureSet().getFeatureStr(
				"jre_maximum_str");
	}

	public static boolean isJRENotSupported(String theJRE) {
		return getFeatureManager().getFeatureSet().enumContains(
				"jre_notsupported_str", theJRE);
	}

	public static boolean isDevRelease() {

		return getBuildStage().equalsIgnoreCase("Dev");
	}

	public static boolean isInternalRelease() {

		return getBuildStage().equalsIgnoreCase("Internal");
	}

	public static boolean isAlphaRelease() {

		return getBuildStage().equalsIgnoreCase("Alpha");
	}

	public static boolean isBetaRelease() {

		return getBuildStage().equalsIgnoreCase("Beta");
	}
	
	public static boolean isFinalCandidateRelease() {

		return getBuildStage().equalsIgnoreCase("Candidate");
	}

	public static boolean isFinalRelease() {

		// Candidate builds are treated as final as well.
		return getBuildStage().equalsIgnoreCase("Final") || isFinalCandidateRelease();
	}

	public static boolean isDemo() {
		return getFeatureManager().getFeatureSet().getFeatureYN(
				"is_demo_yn");
	}
	
	public static boolean isTest() {
		return getFeatureManager().getFeatureSet().getFeatureYN(
				"is_test_yn");
	}
	
	public static boolean isPartnerBuild() { 
		String featureLine = 
			getFeatureManager().getFeatureSet().getFeatureStr("integration_type_enum");
		return featureLine.equalsIgnoreCase("Partner");
	}

	public static boolean isGenericBuild() { 
		String featureLine = 
			getFeatureManager().getFeatureSet().getFeatureStr("integration_type_enum");
		return featureLine.equalsIgnoreCase("Generic");
	}

	public static boolean isDirectBuild() { 
		String featureLine = 
			getFeatureManager().getFeatureSet().getFeatureStr("integration_type_enum");
		return featureLine.equalsIgnoreCase("Direct");
	}

	public static boolean useLicenseSystem() {
		return getFeatureManager().getFeatureSet().getFeatureYN(
				"flex_license_yn");
	}

	public static boolean isFlexUserLicense() {
		// "All" in the licence type list enables every licence kind, as in the three methods
		// below.
		return getFeatureManager().getFeatureSet().enumContains("flex_license_type_enum",
				"User") || getFeatureManager().getFeatureSet().enumContains("flex_license_type_enum",
						"All");
	}

	public static boolean isFlexWorkstationLicense() {
		return getFeatureManager().getFeatureSet().enumContains("flex_license_type_enum",
				"Workstation") || getFeatureManager().getFeatureSet().enumContains("flex_license_type_enum",
						"All");
	}

	public static boolean isFlexServerLicense() {
		return getFeatureManager().getFeatureSet().enumContains("flex_license_type_enum",
				"Server") || getFeatureManager().getFeatureSet().enumContains("flex_license_type_enum",
						"All");
	}

	public static boolean isFlexConcurrentLicense() {
		return getFeatureManager().getFeatureSet().enumContains("flex_license_type_enum",
				"Concurrent") || getFeatureManager().getFeatureSet().enumContains("flex_license_type_enum",
						"All");
	}

	public static int getFlexConcurrentCount() {
		return getFeatureManager().getFeatureSet().getFeatureInt(
				"flex_license_concurrent_int");
	}

	public static int[] getFlexLeasePersistentTimes() {
		String featureLine = 
			getFeatureManager().getFeatureSet().getFeatureStr("flex_license_lease_persistent_str");
		// comma separated list of times; invalid entries are skipped
		String[] fields = featureLine.split(",");
		ArrayList<Integer> validTimes = new ArrayList<Integer>();
		for (int i=0; i < fields.length; i++) {
			try { 
				Integer validTime = new Integer(fields[i]);
				validTimes.add(validTime);
			}
			catch(Exception ex) { }
		}
		
		int[] validInts = new int[validTimes.size()];
		for (int i=0; i < validTimes.size(); i++)
			validInts[i] = validTimes.get(i).intValue();
		return validInts;
	}

	public static int getFlexLeaseDuration() {
		return getFeatureManager().getFeatureSet().getFeatureInt(
				"flex_license_lease_duration_int");
	}

	public static int getFlexLeaseCheckTime() {
		return getFeatureManager().getFeatureSet().getFeatureInt(
				"flex_license_lease_check_int");
	}

	public static String getSupportedLicenseHosts() {
		return getFeatureManager().getFeatureSet().getFeatureStr("flex_license_hosts_str");
	}

	public static String getCurrentDebugSignature() {
		return getFeatureManager().getFeatureSet().getFeatureStr(
				"debug_sig_str");
	}

	public static int getCurrentDebugLevel() {
		return getFeatureManager().getFeatureSet().getFeatureInt(
				"debug_level_int");
	}
	
	public static String getDefaultFont() {
		return getFeatureManager().getFeatureSet().getFeatureStr(
				"default_font_str");
	}

	public static String getInternationalFont() {
		return getFeatureManager().getFeatureSet().getFeatureStr(
				"international_font_str");
	}

	public static String getDemoFont() {
		return getFeatureManager().getFeatureSet().getFeatureStr(
				"demo_font_str");
	}

	/**
	 * Collection of the static methods which have their instance equivalent
	 * within the FeatureSet class.
	 */
	public static void validate() throws Exception {
		getFeatureManager().getFeatureSet().validate();
	}

	public static String verify() {
		return getFeatureManager().getFeatureSet().verify();
	}

	/**
	 * Generate a feature record(s)
	 */
	private void report(String theBuild) {
		// Reporting all builds takes the place of the single-build report when both flags are set.
		if (doAllFeatureReports()) {
			reportAll();
		} else if (doFeatureReport()) {
			reportOne(theBuild, getFeatureSet());
		}
	}
	
	/**
	 * Generate feature reports for all builds
	 */
	protected abstract void reportAll();

	/**
	 * Generate a feature report for the build and feature set passed.
	 * @param theBuild
	 *            Instantiation of a string identifying the build/feature set
	 * @param theFeatures
	 *            the feature set for the build
	 */
	protected void reportOne(String theBuild, FeatureSet theFeatures) {

		// The previous report is removed first so the new one does not add to old content.
		RemoteServices.deleteFMReport();
		RemoteServices.writeLog(5, new StringBuffer().append(
				"Feature Report, feature set = ").append(theBuild)
				.toString());
		theFeatures.report();
		RemoteServices.writeLog(5, "End of report");
	}

	public static void setFeature(String featureKey, String valueStr) {
		getFeatureManager().getFeatureSet().setFeature(featureKey, valueStr);
	}
	
	public static void setFeature(String featureKey, String valueStr, String tag) {
		getFeatureManager().getFeatureSet().setFeature(featureKey, valueStr, null, tag);
	}

	public static void setFeatures(String features) {
		setFeatures(features, null);
	}
	
	public static void setFeatures(String features, String tag) {
		getFeatureManager().getFeatureSet().setFeatures(features, tag);
	}
	
	public static void revertFeatures(String tag) {
		getFeatureManager().getFeatureSet().revertFeatures(tag);
	}
	
	public static void revertTaggedFeatures() {
		revertFeatures(null);
	}
	

	
	protected abstract String getReportFileName(String theActBuild);
	
	/**
	 * Instance methods
	 */

	public String getBuild() {
		return mThisBuild;
	}

	protected void setBuild(String theThisBuild) {
		this.mThisBuild = theThisBuild;
	}

	/**
	 * @return the mFeatureSet
	 */
	public FeatureSet getFeatureSet() {
		return mFeatureSet;
	}

	/**
	 * @param theFeatureSet
	 *            the mFeatureSet to set
	 */
	protected void setFeatureSet(FeatureSet theFeatureSet) {
		mFeatureSet = theFeatureSet;
	}

	/**
	 * Can feature configuration be performed by Plain Text Configuration files.
	 * 
	 * @return true if plain text feature file configuration is allowed
	 */
	private boolean doPlaintextConfig() {
		return mFeatureSet.getFeatureYN(
				"plain_text_cfg_yn");
	}
	
	/**
	 * Are all features reports (for all the builds supported) required.
	 * 
	 * @return true if all feature report(s) are generated
	 */
	private boolean doAllFeatureReports() {
		return mFeatureSet.getFeatureYN(
				"all_reports_yn");
	}

	/**
	 * Is a feature report for the current build required.
	 * 
	 * @return true if a feature report is generated
	 */
	private boolean doFeatureReport() {
		return mFeatureSet.getFeatureYN(
				"feature_report_yn");
	}

	/**
	 * Process Configuration Files to change the FeatureSet. Files are read in
	 * sequence order. A build_str key rebuilds the feature set for that build;
	 * sequence_int and reg_key_str keys are not translated into the
	 * FeatureSet. A value may end in a comma followed by an ISO date, which is
	 * passed on as the feature's expiry.
	 * 
	 * @throws IllegalStateException
	 *             Exception will be 'thrown' if one of the following occurs
	 *             <ul>
	 *             <li>A configuration file cannot be read
	 *             <li>Multiple build_str keys are defined across different
	 *             configuration files
	 *             </ul>
	 */
	private void updateFeatures() throws IllegalStateException {
		ArrayList<ConfigFileDescriptor> configDescriptors = null;
		String buildStringProcessedFile = "";
		Vector<FeatureKeyValue> items = new Vector<FeatureKeyValue>();

		try {
			// Construct filename list
			configDescriptors = getConfigFiles();
			if (configDescriptors != null) {
				// For each file,
				Iterator<ConfigFileDescriptor> i = configDescriptors
						.iterator();
				while (i.hasNext()) {
					// Read the file one at a time
					ConfigFileDescriptor aCfgDescriptor = i.next();
					RemoteResource thisFile = aCfgDescriptor.getFile();
					ConfigReader reader = 
						ConfigReaderFactory.getInstance().getReader(thisFile);
					Properties config = reader.getConfigParams();
					if (config == null)
						throw new IllegalStateException(
								"Error processing Configuration File <"
										+ thisFile + ">");

					// Process the key => values within the file
					Enumeration keys = config.keys();
					while (keys.hasMoreElements()) {
						String key = (String) keys.nextElement();
						String value = config.getProperty(key);
						if (key != null && value != null) {

							if (key
									.equalsIgnoreCase("build_str")) {
								/***************************************************************
								 * BuildString key should only appear within one file.
								 ***************************************************************/
								if (buildStringProcessedFile.length() > 0)
									throw new IllegalStateException(
											"Multiple build configuration keys (build_str) found within "
													+ buildStringProcessedFile
													+ " and "
													+ thisFile
															.getName() + ".");
								// Replaces the whole feature set with the defaults for the new
								// build; settings from earlier files are still held in items and
								// are applied to this new set.
								configBuildType(value);
								buildStringProcessedFile = thisFile.getName();
							} else if (key
									.equalsIgnoreCase("sequence_int")
									|| key.equalsIgnoreCase("reg_key_str")) {
								// Ignore sequence or registry key values
								continue;
							} else
								items.add(new FeatureKeyValue(key, value,
										thisFile.getName()));
						}
					}
				}
			}
		}
		catch (IOException ex) {
			// The IOException cause is not attached, so the message is all the caller sees.
			throw new IllegalStateException("Error processing Configuration Files.");
		}

		/********************************************************************
		 * Apply the collected items to the feature set.
		 ********************************************************************/
		if (items.size() > 0) {
			for (int num = 0; num < items.size(); num++) {
				FeatureKeyValue entry = (FeatureKeyValue) items
						.get(num);

				try {
					// Special Trap for DateExpiries, signified by a comma
					// followed by an ISO dateStr.
					String value = (String) entry.getValue();
					String expiry = null;

					// Only the last comma splits off an expiry, so "a,b,2024-01-31" gives value
					// "a,b" and expiry "2024-01-31"; if the text after it does not parse as a
					// date, the full value, commas included, is passed on with no expiry.
					int sep = value.lastIndexOf(",");
					if (sep > -1) {
						expiry = value.substring(sep + 1).trim();
						try {
							// check valid date format
							SimpleDateFormat date_format = new SimpleDateFormat(
									"yyyy-MM-dd");
							// SimpleDateFormat is lenient by default, so text that parses with
							// trailing characters or out-of-range fields such as "2024-13-45" is
							// still accepted as an expiry.
							date_format.parse(expiry);

							// If valid, continue
							value = value.substring(0, sep).trim();

						} catch (Exception checkExpiry) {
							// if invalid, set null and process normally
							expiry = null;
						}
					}

					// Inform the feature set, which will now perform the
					// full key translation
					mFeatureSet.setFeature(
									entry.getKey(), value, expiry);
				} catch (Exception invalidConfig) {
					Log.getErrorLog().println(
							"Error processing key. File="
									+ entry.getFileName() + ", Key="
									+ entry.getKey() + ", Value="
									+ entry.getValue(), invalidConfig);
				}
			}
		}
	}

	/**
	 * Collect all Configuration Files which will be used to configure the
	 * build's features. When plain text configuration is allowed and the
	 * configuration is local, the plain text files are first converted into
	 * encrypted ones. The encrypted files are returned as
	 * ConfigFileDescriptors sorted by sequence.
	 * 
	 * @return Feature configuration files, or null if there are none
	 */
	private ArrayList getConfigFiles() throws IOException {
		// set up initial object for return
		ArrayList theConfigFiles = null;

		// - Plaintext File Check -
		if (doPlaintextConfig() &&
				RemoteServices.configLocal()) {
			RemoteResource[] fileList = RemoteServices.getPlainConfigFiles();
			if (fileList != null) {
				int numFiles = fileList.length;
				for (int fileIndex = 0; fileIndex < numFiles; fileIndex++) {
					RemoteResource thisFile =
						fileList[fileIndex];
					makeConfigFile(thisFile);
				}
			}
		}

		// - Encrypted File Check -
		RemoteResource[] fileList = RemoteServices.getEncryptConfigFiles();
		if (fileList != null) {
			int numFiles = fileList.length;
			theConfigFiles = new ArrayList(numFiles);
			for (int fileIndex = 0; fileIndex < numFiles; fileIndex++) {
				RemoteResource thisFile =
					fileList[fileIndex];
				ConfigFileDescriptor descriptor =
					new ConfigFileDescriptor(getFileSequence(thisFile),
							thisFile);
				theConfigFiles.add(descriptor);
			}
			if (!theConfigFiles.isEmpty())
				Collections.sort(theConfigFiles);
			else
				theConfigFiles = null;
		}

		return theConfigFiles;
	}

	/**
	 * Construct the appropriate encrypted file to match this plain text file
	 */
	private void makeConfigFile(RemoteResource inFile)
	throws IOException {
		String inName = inFile.getName();
		// Assumes the name contains a dot; with none, lastIndexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException. For example "site.cfg" becomes "site" followed by
		// CONFIG_EXT.
		String outName = inName.substring(0, inName.lastIndexOf(".")).concat(
				CONFIG_EXT);
		File outFile = new File(new File(System.getProperty("user.dir")),
				new StringBuffer().append(
						CONFIG_FOLDER).append(outName).toString());
		if (outFile.exists()) {
			// A failed delete is only reported; the writer then goes on to write to the existing
			// path.
			if (!outFile.delete())
				DebugUtils
						.println(new StringBuffer().append("Feature Manager: Failure to delete file: ").append(
								outName).toString());
		}
		RemoteResource outFileRes =
				new RemoteResourceFile(outFile);
		ConfigReader reader = new ConfigReader_Plain(inFile);
		ConfigWriter writer = new ConfigWriter_Encrypted(outFileRes);
		writer.writeConfigParams(reader.getConfigParams());
	}

	/**
	 * Finds the config sequence value for the configuration file passed. The
	 * sequence key is not converted into a feature within the configuration
	 * data.
	 * 
	 * @return The sequence value if found; the default if not.
	 */
	private int getFileSequence(RemoteResource theFile)
	throws IOException {
		// set default sequence number -------------------------------------
		int theSequence = CONFIG_DEFAULT_SEQ;

		ConfigReader reader = ConfigReaderFactory.getInstance().getReader(theFile);
		Properties config = reader.getConfigParams();

		if (config != null) {
			Enumeration names = config.propertyNames();
			while (names.hasMoreElements()) {
				String key = (String) names.nextElement();
				String value = config.getProperty(key);
				if (key != null && value != null) {
					// Sequence value found, update initial value
					if (key.equalsIgnoreCase("sequence_int")) {
						// A non-numeric sequence_int throws NumberFormatException, which is not an
						// IOException, so it escapes updateFeatures unchanged.
						theSequence = new Integer(value).intValue();
						// Only the first sequence_int found is used; Properties holds a single
						// value per key, but the case-insensitive match means "Sequence_Int" and
						// "sequence_int" can both be present and either may come first.
						break;
					}
				}
			}
		}

		return theSequence;
	}

	/**
	 * Switch to the build passed and rebuild its feature set.
	 * 
	 * @throws NumberFormatException
	 *             Thrown if invalid version numbers passed
	 */
	private void configBuildType(String theBuildStr) throws NumberFormatException {
		setBuild(theBuildStr);
		setFeatureSet(makeFeatureSet());
	}

} // public abstract class FeatureManager implements FeatureKeys
