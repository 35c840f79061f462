/*
 * Decides whether this installation is licensed and builds the feature string the rest of the
 * product reads. isValid first loads the build entry through checkLicense. On a full check it then
 * requires maintenance and language, and after those loads the feature and concurrency entries.
 * Each of those entries must pass checkLicenseIntegrity against the build entry's feature. The
 * getters read the fields these checks set, so isValid must run before them. Warnings from failed
 * entries collect in one buffer, which getWarnings drains.
 */
package com.dranora.license.entry;

import com.dranora.env.SupportCodes;
import com.dranora.license.LicenseConstants;
import com.dranora.license.LicenseManager;
import com.dranora.ortho.env.lang.LocaleFactory;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.util.ValidityDate;

import java.util.Locale;

public class LicensedEntries implements LicenseConstants, SupportCodes
{
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.license.entry.ResBundle");
    
    /**
     * Passed to every entry so each one looks itself up through the same manager.
     */
    private LicenseManager mLicenseManager;
    /**
     * Replaced on every checkLicense call; the other entries compare their host id, serial and
     * notice against this entry's feature.
     */
    private BuildEntry mBuildEntry = null;
    private FeatureEntry mDranoRaFeatures = null;
    /**
     * Set only when its check and integrity test pass; isValid resets none of these three entries,
     * only mDranoRaFeatures.
     */
    private ConcurrentEntry mConcurrentEntry = null;
    private LanguageEntry mLanguageEntry = null;
    private MaintenanceEntry mMaintenanceEntry = null;
    
    private String mBuild = "";
    /**
     * Grows through addWarning with no separator between messages; getWarnings swaps in an empty
     * buffer.
     */
    private StringBuffer mWarnings = new StringBuffer();
	
    public LicensedEntries(LicenseManager licenseManager)
    {
    	mLicenseManager = licenseManager;
    	// The build type name selects which build and feature entries are looked up.
    	mBuild = OVFeatureManager.getBuildTypeName();
    }
    
    public boolean isValid(boolean checkALL)
    {
    	boolean isValid = false;
    	if (checkALL)
    	{
    		// Cleared first so that a failed full check leaves getDranoRaFeatures with no
    		// features from an earlier run.
    		mDranoRaFeatures = null;
    	}
    	
    	// First tries with user checking switched on; if that fails, retries with it off. Warnings
    	// from a failed first try stay in the buffer even when the retry succeeds.
    	isValid = checkLicense(true);
    	if (!isValid)
    		isValid = checkLicense(false);

    	if (isValid && checkALL)
    	{
    	    // The && short-circuits, so language is not checked when maintenance fails; both must
    	    // pass before features and concurrency are loaded.
    	    if (checkMaintenance() && checkLanguage())
    	    {
    			// Results of these two checks are not used: isValid stays true even if they store
    			// no entry.
    			checkFeatures();
    	    	checkConcurrentCount();
    	    }
    		else
    		{
    			mDranoRaFeatures = null;
    			isValid = false;
    		}
    	}
    	return isValid;
    }
    
    public LicenseFeature getBuildFeatures()
    {
    	LicenseFeature licensedFeature = null;
    	if (mBuildEntry != null)
    		licensedFeature = mBuildEntry.getFeature();
    	return licensedFeature;
    }
    
    public String getDranoRaFeatures()
    {
    	// Stays empty when no feature entry passed, yet a concurrency token can still be added
    	// below.
    	String featureString = "";
    	if (mDranoRaFeatures != null)
    		featureString = mDranoRaFeatures.getFeatureString();
    	if (featureString.length() > 0)
    	{
    		// Let paediatric tokens also grant trauma tokens.
    		int traumaFeaturePos = featureString.indexOf("permit_trauma_enum");
    		if (traumaFeaturePos == -1)
    		{
        		// If no trauma features yet, we copy the setting from paediatric
    			// into an added trauma entry.
    			int pamFeaturePos = featureString.indexOf("permit_paediatric_enum");
    			if (pamFeaturePos != -1)
    			{
        			String startString = featureString.substring(0, pamFeaturePos);
        			
    				String pamString = featureString.substring(pamFeaturePos, featureString.length());
        			int end = pamString.indexOf(";");
    				String endString = "";
    				if (end != -1)
    				{
        				endString = pamString.substring(end, pamString.length());
        				pamString = pamString.substring(0, end);
    				}
    				// pamSetting keeps the '=' itself, so no '=' is appended after the trauma
    				// token name.
    				String pamSetting = pamString.substring(pamString.indexOf("="), pamString.length());

					featureString = new StringBuffer().append(startString).append(pamString).append(";").append("permit_trauma_enum").append(pamSetting).append(endString).toString();
    			}
    		}
    		
    	}
    	
		if (mConcurrentEntry != null)
		{
    		int concurrentFeaturePos = featureString.indexOf("flex_license_concurrent_int");
    		if (concurrentFeaturePos != -1)
    		{
        		// Replace the value of the existing concurrency token with the licensed count.
    			String startString = featureString.substring(0, concurrentFeaturePos);
    			// Example with a licensed count of 10: "x=1;flex_license_concurrent_int=5;y=2"
    			// becomes "x=1;flex_license_concurrent_int=10;y=2". Everything from the next ';'
    			// onward is kept.
    			String middleString = featureString.substring(concurrentFeaturePos, featureString.length());
    			int end = middleString.indexOf(";");
    			String endString = "";
    			if (end != -1)
    				endString = middleString.substring(end, middleString.length());
    			featureString = new StringBuffer().append(startString).append("flex_license_concurrent_int").append("=").append(mConcurrentEntry.getConcurrentCount()).append(endString).toString();
    		}
    		else
    		{
    			// The separator is added only when there is already content. An empty string
    			// therefore becomes just "flex_license_concurrent_int=10", and "x=1" becomes
    			// "x=1;flex_license_concurrent_int=10".
    			if (featureString.length() > 0)
    				featureString = new StringBuffer().append(featureString).append(";").toString();
	    		featureString = new StringBuffer().append(featureString).append("flex_license_concurrent_int=").append(mConcurrentEntry.getConcurrentCount()).toString();
    		}
		}
		return featureString;
    }

    public ValidityDate getLicenseExpiryDate()
    {
    	// Returned as is, a freshly constructed ValidityDate, when no build feature is loaded.
    	ValidityDate expiryDate = new ValidityDate();
    	if (mBuildEntry != null && mBuildEntry.getFeature() != null)
    		expiryDate = mBuildEntry.getFeature().getEntryExpiryDate();
    	return expiryDate;
    }

    public ValidityDate getMaintenanceExpiryDate()
    {
    	ValidityDate expiryDate = new ValidityDate();
    	// Prefers the maintenance entry's date and falls back to the build feature's expiry only
    	// when no maintenance entry was stored.
    	if (mMaintenanceEntry != null)
    		expiryDate = mMaintenanceEntry.getExpiryDate();
    	else
    	{
        	if (mBuildEntry != null && mBuildEntry.getFeature() != null)
        		expiryDate = mBuildEntry.getFeature().getEntryExpiryDate();
    	}
    	return expiryDate;
    }

    public boolean hasConcurrentFeature()
    {
    	return mConcurrentEntry != null;
    }
    
    public String getBuild()
    {
    	return mBuild;
    }

    public StringBuffer getWarnings()
    {
    	// Hands over the accumulated buffer and starts a new one, so each warning is returned
    	// once.
    	StringBuffer buffer = mWarnings; 
    	mWarnings = new StringBuffer();
    	return buffer;
    }
    
    public boolean checkLicenseIntegrity(LicenseFeature feature, int intergrityCheck)
    {
    	// Returns true when there is no feature, or when the selected fields of the feature match those of the build license.
    	boolean equals = (feature == null);
    	// The check selects fields: 100 compares all three, 101 only the notice, 102 only the host
    	// id and 103 only the serial. Any other value compares none and yields true. A compared
    	// field that is null on either side fails. With no build feature loaded, a non-null
    	// feature always yields false.
    	if (!equals)
    	{
        	if (mBuildEntry != null && mBuildEntry.getFeature() != null)
        	{
        		boolean hostid = true;
        		
        		if (
        				(intergrityCheck == 102) 
        			|| 	(intergrityCheck == 100))
        		{
        			// Check if the hostid of this feature matches that of the license.
        			hostid = false;
        			String buildString = feature.getHostIdString();
        			String licenseString = mBuildEntry.getFeature().getHostIdString();
        			if (buildString != null && licenseString != null)
        				hostid = buildString.equals(licenseString);
        		}

        		boolean serial = true;
        		if (
        				(intergrityCheck == 103) 
        			|| 	(intergrityCheck == 100))
        		{
        			// Check if the serial of this feature matches that of the license.
        			serial = false;
        			String buildString = feature.getSerialNumber();
        			String licenseString = mBuildEntry.getFeature().getSerialNumber();
        			if (buildString != null && licenseString != null)
        				serial = buildString.equals(licenseString);
        		}
        		
        		boolean notice = true;
        		if (
        				(intergrityCheck == 101) 
        			|| 	(intergrityCheck == 100))
        		{
        			// Check if the notice of this feature matches that of the license.
        			notice = false;
        			String buildString = feature.getNotice();
        			String licenseString = mBuildEntry.getFeature().getNotice();
        			if (buildString != null && licenseString != null)
        				notice = buildString.equals(licenseString);
        		}

        		equals = hostid && serial && notice;
        	}
    	}
    	return equals;
    }
    
    /*
     * Check for the existence of the DranoRa feature
     */
    private boolean checkLicense(boolean checkUsers)
    {
    	boolean isValid = false;
    	
    	// Sets the flag on the manager from LicenseManager.getManager(), not on the
    	// mLicenseManager field.
    	LicenseManager.getManager().setCheckUsers(checkUsers);
    	mBuildEntry = new BuildEntry(mLicenseManager, mBuild);
    	if (mBuildEntry.isValid())
    		isValid = true;
    	else
    		addWarning(mBuildEntry.getWarnings().toString());

    	return isValid;
    }
    
    private boolean checkFeatures()
    {
    	mDranoRaFeatures = null;
    	
		FeatureEntry entry = new FeatureEntry(mLicenseManager, mBuild);
    	if (entry.isValid() && entry != null)
	    {
    		// Code 100 requires host id, serial and notice all to match the build license; on a
    		// mismatch the error is logged and mDranoRaFeatures stays null.
    		if (checkLicenseIntegrity(entry.getFeature(), 100))
    			mDranoRaFeatures = entry;
    		else
    			entry.logError(
        				mResBundle.getString("features_error_host", new Object[]{"[FEATHOST]"})
        			, 	"Feature is locked to another host."
        			,	"[FEATHOST]"
        			,	"Integrity of feature"
        			,	true
        			); 
	    }
	    else
    		addWarning(entry.getWarnings().toString());

    	return mDranoRaFeatures != null;
    }
	
    private boolean checkConcurrentCount()
    {
		ConcurrentEntry entry = new ConcurrentEntry(mLicenseManager);
	    if (entry.isValid() && entry != null)
		{
    		// Code 101 compares only the notice with the build license.
    		if (checkLicenseIntegrity(entry.getFeature(), 101))
    			mConcurrentEntry = entry;
    		else
    			entry.logError(
        				mResBundle.getString("concurrent_error_host", new Object[]{"[CONCHOST]"})
        			, 	"Concurrent Count is locked to another host."
        			,	"[CONCHOST]"
        			,	"Integrity of concurrent count"
        			,	true
        			);
		}
		// Unlike checkFeatures, the entry's warnings are added whether or not it was valid.
		if (entry != null)
   			addWarning(entry.getWarnings().toString());
	
		return mConcurrentEntry != null;
    }
	
    private boolean checkLanguage()
    {
    	Locale currentLocale = LocaleFactory.getInstance().getLocale();
    	// Languages not flagged as license-controlled pass without any entry lookup.
    	if (OVFeatureManager.isLanguageLicensedControlled(currentLocale.getLanguage()))
    	{
    		LanguageEntry entry = new LanguageEntry(mLicenseManager, currentLocale);
    		if (entry.isValid() && entry != null)
    		{
    	    	if (checkLicenseIntegrity(entry.getFeature(), 101))
    	    		mLanguageEntry = entry;
    	    	else
    	    		entry.logError(
    	        				mResBundle.getString("language_error_host", new Object[]{entry.getDisplayLanguage(), "[LANGHOST]"})
    	        			, 	"Licensed language [" + entry.getLanguage() +  "] is locked to another host."
    	        			,	"[LANGHOST]"
    	        			,	"Integrity of licensed language [" + entry.getLanguage() +  "]"
    	        			,	true
    	        			);
    		}
	    	if (entry != null)
	   			addWarning(entry.getWarnings().toString());
    		
    		return mLanguageEntry != null;
    	}
    	return true;
    }
	
    private boolean checkMaintenance()
    {
    	// Stays null when no build feature is loaded; MaintenanceEntry then uses an already
    	// expired date.
    	ValidityDate buildStartDate = null;
    	if (mBuildEntry != null && mBuildEntry.getFeature() != null)
    		buildStartDate = mBuildEntry.getFeature().getEntryStartDate();

    	MaintenanceEntry entry = new MaintenanceEntry(mLicenseManager, buildStartDate);
    	if (entry.isValid() && entry != null)
		{
    		if (checkLicenseIntegrity(entry.getFeature(), 101))
    			mMaintenanceEntry = entry;
    		else
    			entry.logError(
        				mResBundle.getString("maintenance_error_host", new Object[]{"[MAINTHOST]"})
        			, 	"Maintenance is locked to another host."
        			,	"[MAINTHOST]"
        			,	"Integrity of maintenance"
        			,	true
        			);
		}
		if (entry != null)
   			addWarning(entry.getWarnings().toString());
	
		return mMaintenanceEntry != null;
    }
	
    private void addWarning(String warning)
    {
    	mWarnings.append(warning);
    }
    
	
	
}
