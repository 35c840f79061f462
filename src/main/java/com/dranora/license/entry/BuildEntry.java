package com.dranora.license.entry;

import com.sellevia.flexlm.FlexlmException;
import com.dranora.license.LicenseManager;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.util.DebugUtils;

/**
 * This is the LicenceEntry BuildEntry class.
 */
public class BuildEntry extends LicenseEntry
{
	private static final OVResourceBundle mResBundle =
		OVResourceBundle.getBundle("com.dranora.license.entry.ResBundle");

	/**
	 * The key prefix for the Build entry.
	 */
	private static final String ENTRY_PREFIX = "build.";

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
	public BuildEntry(LicenseManager licenceManager, String buildName)
	{
		// The entry's own feature name is null, so warnings are added without a name prefix.
		super(licenceManager, null);
		// With build name "X" the feature checked is "build.X"; a null name gives "build.null".
		mBuildName = ENTRY_PREFIX + buildName;
	}


	/**
	 * Checks the entry for this build, falling back to the entry for any build.
	 *
	 * @return true if the entry is valid, false if not.
	 */
	public boolean isValid()
	{
		DebugUtils.println("Licence", "LicenseCheck\tFind ["+ mBuildName + "]["+ "1.0" + "]");
		boolean isValid = false;
		try
		{
			// Checks the build-specific entry first; a FlexlmException here leads to the
			// "build.ANY" fallback.
			checkEntry(mBuildName, "1.0");

			// A successful check always stores a new feature, so this is not null whenever the
			// check returns.
			if (getFeature() != null)
			{
				isValid = true;
			}
		}
		catch (FlexlmException ex)
		{
			try
			{
				// The fallback to "build.ANY" reports the first exception, so the message names
				// the specific build.
				checkEntry(ENTRY_PREFIX + "ANY", "1.0");

				if (getFeature() != null)
				{
					isValid = true;
				}
			}
			catch (FlexlmException ex2)
			{
				// When users are being checked, a failed build entry produces no warning or log
				// line.
				if (!LicenseManager.getManager().getCheckUsers())
				{
					processException(ex);
				}
			}
		}
		catch (Exception ex)
		{
			if (!LicenseManager.getManager().getCheckUsers())
			{
				logError(
						mResBundle.getString(
							"licence_error_other",
							new Object[]{ "[LICOTHER]" }),
						"Licence is not valid.",
						"[LICOTHER]",
						ex.getMessage());
			}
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
			// This code means a list of errors; each is processed separately, so nothing is logged
			// here.
			case -513:
				break;
			case -31:
				logError(
					mResBundle.getString(
						"licence_error_tooearly",
						new Object[]{ "[LICEARY]" }),
					"Licence has not started.",
					"[LICEARY]",
					message);
				break;
			case -10:
				String expiredString =
					mResBundle.getString(
						"licence_error_expired",
						new Object[]{ "[LICEXPY]" });

				// Direct and partner builds append different follow-up text; the direct text is
				// separated by a blank line.
				if (OVFeatureManager.isDirectBuild())
				{
					expiredString +=
						"\n\n" +
						mResBundle.getString(
							"expired_direct",
							new Object[]
							{
								OVFeatureManager.getProductName()
							});
				}
				else
				{
					expiredString +=
						"\n" +
						mResBundle.getString(
							"expired_partner",
							new Object[]
							{
								OVFeatureManager.getProductName()
							});
				}

				logError(
					expiredString,
					"Licence has expired.",
					"[LICEXPY]",
					message);
				break;
			case -9:
				logError(
					mResBundle.getString(
						"licence_error_host",
						new Object[]{ "[LICHOST]" }),
					"Licence is locked to another host.",
					"[LICHOST]",
					message);
				break;
			case -5:
				logError(
					mResBundle.getString(
						"licence_error_build",
						new Object[]{ "[LICBLD]" }),
					"Licence is not compatible with this build.",
					"[LICBLD]",
					message);
				break;
			default:
				logError(
					mResBundle.getString(
						"licence_error_other",
						new Object[]{ "[LICOTHER]" }),
					"Licence is not valid.",
					"[LICOTHER]",
					message);
				break;
		}
	}

}
