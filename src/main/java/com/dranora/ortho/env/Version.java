package com.dranora.ortho.env;

import com.dranora.license.LicenseManager;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.util.ValidityDate;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** Version is used to get FORMATTED version & build number
	values for DranoRa.
	This is intended to be the ONLY place that this kind of version stuff
	is found.
*/
public class Version {
		
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.env.ResBundle");
	private static final OVResourceBundle mLegalBundle = OVResourceBundle.getLegalBundle("com.dranora.ortho.ResLegalBundle");
	
	public static final String COMPANY_NAME = "Sample Imaging Corp";

	// Build date.
	private static int mBuildYear = 0;
	private static int mBuildMonth = 0;
	private static int mBuildDay = 0;
	
        
        // default false before shipping!
        private static final boolean mForceExpiry = false;
	
	// Set expiry date for non commercial releases here
	private static final int mExpiryYear = 2006;
	private static final int mExpiryMonth = 12; //  months starting at 1
	private static final int mExpiryDay = 31;	// day of month starting at 1
	
	/** Min and Max template versions supported by this build of the software.
	 */
	private static final int MIN_TEMPLATE_VERSION = 1;
	private static final int MAX_TEMPLATE_VERSION = 3;

	/** Default minimum versions restorable by the current DranoRa build
	 * for commit views, saved views and saved continuations.
	 */
	public static final String DEFAULT_MIN_RESTORE_COMMIT_VIEW_VERSION	= "1.0.0";
	public static final String DEFAULT_MIN_RESTORE_SAVE_VIEW_VERSION		= "2.0.0";
	public static final String DEFAULT_MIN_RESTORE_SAVE_CONTINUE_VERSION	= "4.0.0";


	/** Get a complete description, a name & a version identification
		formatted for drawing on the front of an orthophoto
	*/
	public static String getFullBuildString() {
		String buildString = getVersionString();
		if (getBuildStageString().length() > 0) {
		    buildString += " " + getBuildStageString();
		}
		buildString += " (" + getBuildString() + ")";
		return buildString;
	}
	
	
	/** Version number only
	 */
	public static String getVersion() {
		String internalString = "";
		String patchString = "";
		String minorString = "";
		String majorString = "";
		if (OVFeatureManager.getBuildInternalNumber() > 0) {
		    internalString = "." + OVFeatureManager.getBuildInternalNumber();
		}
		if (OVFeatureManager.getBuildPatchNumber() > 0) {
		    patchString = "." + OVFeatureManager.getBuildPatchNumber();
		} else if (!internalString.equals("")) {
		    patchString = ".0";
		}
		if (OVFeatureManager.getBuildMinorNumber() > 0) {
		    minorString = "." + OVFeatureManager.getBuildMinorNumber();
		} else {
		    minorString = ".0";
		}
		// A major number of zero or below is treated as unset and aborts.
		if (OVFeatureManager.getBuildMajorNumber() > 0) {
		    majorString = "" + OVFeatureManager.getBuildMajorNumber();
		} else {
		    throw new IllegalStateException("Version Number not set.");
		}
		return (majorString + minorString + patchString + internalString);	    
	}
	

	/** Just the basic version string
	 */
	public static String getVersionString() {
	    String buildString = "";
	    if (OVFeatureManager.getBuildTypeName().length() > 0) {
			buildString = " " + OVFeatureManager.getBuildTypeName();
		}
	    return (getVersion() + buildString);
	}
	
	
	/** Just the build stage string
	 *  This will be empty for a final release that is not a final candidate.
	 */
	public static String getBuildStageString() {
		String internalString = "";
		// A non-final build with no stage number shows an error and quits the environment. If
		// quit() returns, an empty string comes back.
		if (!OVFeatureManager.isFinalRelease()) {
			if (OVFeatureManager.getBuildStageNumber() > 0) {
				internalString = OVFeatureManager.getBuildStageString() + " " + OVFeatureManager.getBuildStageNumber();
			} else {
				DranoRa.showErrorDialog(mResBundle.getString("unable_to_start", new Object[] {OVFeatureManager.getProductName(), "[VERNUM]"}));
				Environment.quit();
			}
		} else if (OVFeatureManager.isFinalCandidateRelease()) {
			if (OVFeatureManager.getBuildStageNumber() > 1) {
				internalString = OVFeatureManager.getBuildStageString() + " " + OVFeatureManager.getBuildStageNumber();
			} else {
				internalString = OVFeatureManager.getBuildStageString();
			}
		}
		return internalString;
	}

	/** Get the Build Number and Build Type formatted as a String
		using the "build" resource.
	*/
	public static String getBuildString() {
		return mResBundle.getString("build", new Object[] {"" + BuildIdentification.getBuildNumber() + BuildIdentification.getBuildType()});
	}

	public static String getReleaseDateString() {
		// The build month is already zero-based, which matches what GregorianCalendar expects.
		Calendar releaseDate = new GregorianCalendar(getBuildYear(),getBuildMonth(),getBuildDay());
		DateFormat fmt = DateFormat.getDateInstance(DateFormat.LONG);	
		return fmt.format(releaseDate.getTime());
	}

	public static ValidityDate getReleaseDate() {
		return new ValidityDate(getBuildYear(),getBuildMonth(),getBuildDay());
	}
        
        public static boolean hasExpiryDate() {
            return hasForcedExpiryDate() || !OVFeatureManager.isFinalRelease() || OVFeatureManager.isDemo();
        }
        
        public static boolean hasForcedExpiryDate() {
            // A forced expiry applies only when the licence system is off, either because of the
            // force flag or because this is a demo build.
            return (mForceExpiry && !OVFeatureManager.useLicenseSystem()) || (!OVFeatureManager.useLicenseSystem() && OVFeatureManager.isDemo());
        }

        public static ValidityDate getExpiryDate() {
            ValidityDate expiry = null;
            if (hasForcedExpiryDate()) {
		// The expiry month constant is one-based, so 1 is subtracted here for the calendar.
		expiry = new ValidityDate(mExpiryYear, mExpiryMonth - 1, mExpiryDay);
            } else if (!OVFeatureManager.isFinalRelease()) {
		expiry = getReleaseDate();
		expiry.add(Calendar.MONTH, 6);
            }
            // Null means there is no expiry date.
            return expiry;
	}
	
        public static String getExpiryDateString() {
            ValidityDate date = getExpiryDate();
			String expiryDate = "";
            if (date != null) {				
				Calendar releaseDate = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
				DateFormat fmt = DateFormat.getDateInstance(DateFormat.LONG);
				expiryDate = fmt.format(releaseDate.getTime());
			}
			return expiryDate;
        }
	
	// return a string describing the nature of this beta version
	// any string in BuildDescription is put at the start of the message	
	public static String getSpecialMessage() {
            String buildNameString = OVFeatureManager.getBuildName();
			String specialString = OVFeatureManager.getBuildDescription().length() == 0 ? "" : OVFeatureManager.getBuildDescription() + ". ";
            if (OVFeatureManager.isDevRelease() || OVFeatureManager.isInternalRelease() || OVFeatureManager.isAlphaRelease()) {
                return specialString + mResBundle.getString("internal_use_only");
            }
            if (OVFeatureManager.isDemo()) {
				if (OVFeatureManager.isBetaRelease()) {
                    return specialString + mResBundle.getString("not_for_clinical_use_beta");
                } else {
                    return specialString + mResBundle.getString("not_for_clinical_use");
                }
            } else {
				if (OVFeatureManager.isBetaRelease()) {
					return specialString + mResBundle.getString("clinical_evaluation_only_beta");                                     
				} else if (OVFeatureManager.isFinalCandidateRelease()) {
					return specialString + mResBundle.getString("clinical_evaluation_only");
				} else {
					return buildNameString + specialString;
				}
            }
	}
	
	public static String getCopyrightMessage() {
		String msg = mLegalBundle.getString("copyright_message", new Object[] {String.valueOf(getBuildYear()), COMPANY_NAME});
		return msg;
	}
	
	
	/** finally, if this executable has expired, tell the user..
	*/
	public static boolean checkSoftware() {
		boolean okToCarryOn = true;
		ValidityDate end = null;
                if (hasExpiryDate()) {
                    end = getExpiryDate();
                }
		// An expiry date that is present but invalid is not enforced; only its error message is
		// logged.
		if (end != null && end.isValid()) {
			GregorianCalendar now = new GregorianCalendar();
			GregorianCalendar finalMonth = new GregorianCalendar();
			// The warning window covers the 30 days from now. If the expiry falls inside it, the
			// user is warned early.
			finalMonth.add(Calendar.DAY_OF_MONTH, 30);
			int expirationCode = 5554;
			if (now.after(end)) {
				// Demo builds and licence type 1001 use a different warning code from other builds
				// once they have expired.
				if (OVFeatureManager.isDemo() || LicenseManager.getManager().getLicenseType() == 1001) {
					expirationCode = 5564;
				} else {
					expirationCode = 5560;
				}
				ValidationManager.getManager().createWarningBeforeDate(expirationCode, end, OVFeatureManager.getProductName(), 5, 1);
				// After expiry, a build only refuses to continue when dieOnSoftwareExpiry is set.
				// Otherwise the result is a warning.
				if (OVFeatureManager.dieOnSoftwareExpiry()) {
					okToCarryOn = false;
				}
			} else if (finalMonth.after(end)) {
				// within 30 days of the expiry date
				if (OVFeatureManager.isDemo()) {
					expirationCode = 5558;
				} else {
					expirationCode = 5559;
				}
				ValidationManager.getManager().createWarningBeforeDate(expirationCode, end, OVFeatureManager.getProductName(), 5, 7);
			}
		} else if (end != null) {
			String msg = end.getErrMsg();
			if (msg != null) {
				Log.reportError(msg);
			}
		}
		return okToCarryOn;
	}
		
	
	public static int getMaxETemplateVersion() {
		return MAX_TEMPLATE_VERSION;
	}
	
	public static int getMinETemplateVersion() {
		return MIN_TEMPLATE_VERSION;
	}
	
	private static int getBuildYear() {
		// A zero value means the date has not been parsed yet, so the first getter to run parses
		// all three parts at once.
		if (mBuildYear == 0) {
			setBuildDate();
		}
		return mBuildYear;
	}

	private static int getBuildMonth() {
		if (mBuildMonth == 0) {
			setBuildDate(); 
		}
	    return mBuildMonth;
	}

	private static int getBuildDay() {
		if (mBuildDay == 0) {
			setBuildDate();
		}
	    return mBuildDay;
	}

	// Parses the build date as year/month/day followed by a space;
	// the month is stored zero based.
	private static void setBuildDate() {
		// The string must be in the form "year/month/day " with a space after the day. If a
		// separator is missing, indexOf returns -1 and substring throws.
		String buildStr = BuildIdentification.getBuildDate();
        int year = 0;
        int part = 0;
        buildStr.length();
	    part = buildStr.indexOf("/");
		mBuildYear = new Integer(buildStr.substring(0, part)).intValue();
        String restStr = buildStr.substring(part+1);
        part = restStr.indexOf("/");
	    // The month is stored zero-based, so a "2006/12/31 ..." build gives month 11.
	    mBuildMonth = new Integer(restStr.substring(0, part)).intValue() - 1;
		restStr = restStr.substring(part+1);
		part = restStr.indexOf(" ");
	    mBuildDay = new Integer(restStr.substring(0, part)).intValue();
	    restStr = restStr.substring(part+1);

	}
}
