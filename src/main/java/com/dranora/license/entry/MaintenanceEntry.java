/*
 * Decides whether maintenance covers the running release. The constructor sets a default expiry:
 * 12 months after the build start date, or one minute in the past when there is no start date.
 * isValid then looks up the "maintenance" feature and, if found, moves the expiry to that
 * feature's start date plus its vendor-string years. The result comes from comparing the release
 * date with that expiry. processError turns error codes into logged messages.
 */
package com.dranora.license.entry;

import com.sellevia.flexlm.FlexlmException;
import com.dranora.license.LicenseManager;
import com.dranora.ortho.env.Version;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.util.DebugUtils;
import com.dranora.util.ValidityDate;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MaintenanceEntry extends LicenseEntry
{
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.license.entry.ResBundle");
    private static final String ENTRY_PREFIX = "maintenance";
	/**
	 * Default coverage in units of LICENSE_MAINTENANCE_UNIT; non-final, so the values can be
	 * changed at runtime.
	 */
	protected static int LICENSE_MAINTENANCE_DURATION = 12;
	protected static int LICENSE_MAINTENANCE_UNIT = Calendar.MONTH;
    private final static String mEntryName = ENTRY_PREFIX;
    
    private ValidityDate mExpiryDate = null;
    
    public MaintenanceEntry(LicenseManager licenceManager, ValidityDate buildStartDate)
	{
    	super(licenceManager, null);
    	mExpiryDate = buildStartDate;
    	if (mExpiryDate == null)
    	{
    		// Open Ended Licenses without start date
    		mExpiryDate = new ValidityDate();
    		mExpiryDate.add(Calendar.MINUTE, -1); // Expired
    	}
    	else
    	{
        	mExpiryDate.add(LICENSE_MAINTENANCE_UNIT, LICENSE_MAINTENANCE_DURATION);
    	}
	}
    
    @Override
    public boolean isValid()
    {
		DebugUtils.println("Licence", "LicenseCheck\tFind [maintenance][1.0]");

    	boolean isValid = false;
    	try
    	{
    		// A FlexlmException from the lookup goes to processException, and the release-date
    		// test below still runs.
    		checkEntry(ENTRY_PREFIX, "1.0");
			if (getFeature() != null)
				isValid = setMaintenanceExpiryDate();
    	}
    	catch (FlexlmException ex)
    	{
    		processException(ex);
    	}

    	// Check the build date is not greater than the maintenance date
    	GregorianCalendar releaseDate = Version.getReleaseDate();
    	// Overwrites the earlier result, so the returned value depends only on this comparison. If
    	// the release date lies after the expiry, even if still within the default 12 months, the
    	// entry is invalid and the exceeded error is logged.
    	isValid = !releaseDate.after(mExpiryDate);
    	if (!isValid)
    	{
			logError(
					mResBundle.getString("maintenance_exceeded", new Object[]{OVFeatureManager.getProductName(), "[MAINTEXC]"})
				, 	"Maintenance date exceeded."
				,	"[MAINTEXC]"
				,	"Build date(" + releaseDate.getTime() + ") is greater than the maintenance expiry date (" + mExpiryDate.getTime() + ")."
				,	true
				);
    	}
    	
    	return isValid;
    }

    public ValidityDate getExpiryDate()
    {
    	return mExpiryDate;
    }

	@Override
	public void processError(int errorCode, String message)
	{
		// Codes -513 and -5 log nothing; -31, -10 and -9 get their own messages; every other code
		// gets the generic one.
		switch (errorCode)
		{
			case -513:
			case -5:
				// These errors are ignored.
				break;
			case -31:
			    logError(
			    		mResBundle.getString("maintenance_error_tooearly", new Object[]{"[MAINTEARY]"})
			    	, 	"Maintenance has not started."
			    	,	"[MAINTEARY]"
			    	,	message
			    	);
				break;
			case -10:
			    logError(
			    		mResBundle.getString("maintenance_error_expired", new Object[]{"[MAINTEXPY]"})
			    	, 	"Maintenance has expired."
			    	,	"[MAINTEXPY]"
			    	, 	message
			    	);
				break;
			case -9:
			    logError(
			    		mResBundle.getString("maintenance_error_host", new Object[]{"[MAINTHOST]"})
			    	, 	"Maintenance is locked to another host."
			    	,	"[MAINTHOST]"
			    	, 	message
			    	);
				break;
			default:
			    logError(
			    		mResBundle.getString("maintenance_error_other", new Object[]{"[MAINTOTHER]"})
			    	, 	"Maintenance is not valid."
			    	,	"[MAINTOTHER]"
			    	, 	message
			    	);
				break;
		}
	}
    
    private boolean setMaintenanceExpiryDate()
    {
    	boolean expiryDateSet = false;
    	
    	if (getFeature() != null)
    	{
        	ValidityDate startDatePlus = getFeature().getEntryStartDate();
        	// The vendor string is read as whole years: "2" gives 24 months. A non-numeric string
        	// throws NumberFormatException, which isValid does not catch.
        	int plusMonths = new Integer(getFeature().getVendorString()).intValue()*12;
        	// Zero or negative years, or no start date, keep the constructor's expiry and return
        	// false.
        	if (startDatePlus != null && plusMonths > 0)
        	{
        		startDatePlus.add(LICENSE_MAINTENANCE_UNIT, plusMonths);
        		mExpiryDate = startDatePlus;
        		expiryDateSet = true;
        	}
    	}
    	
    	return expiryDateSet;
    }

}
