package com.dranora.license.entry;

import com.sellevia.flexlm.FlexlmException;
import com.dranora.license.LicenseManager;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.util.DebugUtils;

/**
 * This is the LicenceEntry FeatureEntry class.
 */
public class FeatureEntry extends LicenseEntry
{
	private static final OVResourceBundle mResBundle =
		OVResourceBundle.getBundle("com.dranora.license.entry.ResBundle");

	/**
	 * The key prefix for the Feature entry.
	 */
	private static final String ENTRY_PREFIX = "features.";

	/**
	 * The name of the build.
	 */
	private String mBuildName = "";

	/**
	 * Constructor.
	 *
	 * @param licenceManager the licence manager for this entry.
	 * @param buildName the name of the build.
	 */
	public FeatureEntry(LicenseManager licenceManager, String buildName)
	{
		super(licenceManager, null);
		// With build name "X" the feature checked is "features.X".
		mBuildName = ENTRY_PREFIX + buildName;
	}


	/**
	 * Checks the features entry for this build, falling back to the entry for any build.
	 *
	 * @return true if the entry is valid, false if not.
	 */
	public boolean isValid()
	{
		DebugUtils.println("Licence", "LicenseCheck\tFind ["+ mBuildName + "]["+ "1.0" + "]");

		boolean isValid = false;
		try
		{
			checkEntry(mBuildName, "1.0");

			if (getFeature() != null)
			{
				isValid = true;
			}
		}
		catch (FlexlmException ex)
		{
			try
			{
				// Falls back to the entry for any build when the build-specific one fails.
				checkEntry(ENTRY_PREFIX + "ANY", "1.0");

				if (getFeature() != null)
				{
					isValid = true;
				}
			}
			catch (FlexlmException ex2)
			{
				// The first exception is reported, not the fallback's, so the error refers to this
				// build's entry.
				processException(ex);
			}
		}
		catch (Exception ex)
		{
			logError(
				mResBundle.getString(
					"features_error_other",
					new Object[]{ "[FEATOTHER]" }),
				"Features are not valid.",
				"[FEATOTHER]",
				ex.getMessage());
		}

		return isValid;

	}


	/**
	 * Gets the feature string, which is stored in the vendor string.
	 *
	 * @return the feature string, or null if there is no feature.
	 */
	public String getFeatureString()
	{
		String feature = null;

		if (getFeature() != null)
		{
			feature = getFeature().getVendorString();
		}

		return feature;
	}


	/* (non-Javadoc)
	 * @see com.dranora.license.entry.LicenseEntry#processError(int, java.lang.String)
	 */
	public void processError(int errorCode, String message)
	{
		switch (errorCode)
		{
			case -513:
				break;
			// For features a -5 from the check is treated as a build mismatch.
			case -5:
				logError(
					mResBundle.getString(
						"features_error_build",
						new Object[]{ "[FEATBLD]" }),
					"Features are not compatible with this build.",
					"[FEATBLD]",
					message);
				break;
			case -31:
				logError(
					mResBundle.getString(
						"features_error_tooearly",
						new Object[]{ "[FEATEARY]" }),
					"Features have not started.",
					"[FEATEARY]",
					message);
				break;
			case -10:
				logError(
					mResBundle.getString(
						"features_error_expired",
						new Object[]{ "[FEATEXPY]" }),
					"Features have expired.",
					"[FEATEXPY]",
					message);
				break;
			case -9:
				logError(
					mResBundle.getString(
						"features_error_host",
						new Object[]{ "[FEATHOST]" }),
					"Features are locked to another host.",
					"[FEATHOST]",
					message);
				break;
			default:
				logError(
					mResBundle.getString(
						"features_error_other",
						new Object[]{ "[FEATOTHER]" }),
					"Features are not valid.",
					"[FEATOTHER]",
					message);
				break;
		}
	}

}
