package com.dranora.license.entry;

import com.sellevia.flexlm.FlexlmException;
import com.dranora.license.LicenseManager;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.util.DebugUtils;

/**
 * This is the LicenseEntry ConcurrentEntry class.
 */
public class ConcurrentEntry extends LicenseEntry
{
	private static final OVResourceBundle mResBundle =
		OVResourceBundle.getBundle("com.dranora.license.entry.ResBundle");

	/**
	 * The key prefix for the concurrent entry.
	 */
	private static final String ENTRY_PREFIX = "concurrent";

	/**
	 * The name of the concurrent entry.
	 */
	private String mLanguageName = "";

	/**
	 * Constructor.
	 *
	 * @param licenceManager the licence manager for this entry.
	 */
	public ConcurrentEntry(LicenseManager licenceManager)
	{
		super(licenceManager, null);
		// Unlike the other entries, the feature name is the bare prefix, with no build or language
		// suffix.
		mLanguageName = ENTRY_PREFIX;
	}


	/**
	 * Checks the concurrent entry.
	 *
	 * @return true if the entry is valid, false if not.
	 */
	public boolean isValid()
	{
		DebugUtils.println("Licence", "LicenseCheck\tFind ["+ mLanguageName + "]["+ "1.0" + "]");

		boolean isValid = false;
		try
		{
			checkEntry(mLanguageName, "1.0");

			if (getFeature() != null)
			{
				isValid = true;
			}
		}
		catch (FlexlmException ex)
		{
			// Any error listed in the exception is logged before the generic message below.
			processException(ex);
		}

		// A failure always adds the generic "[CONCOTHER]" message as well, even after a specific
		// error was logged.
		if( !isValid )
		{
			logError(
				mResBundle.getString(
					"concurrent_error_other",
					new Object[]{ "[CONCOTHER]" }),
				"Concurrent Count is not valid.",
				"[CONCOTHER]",
				"Unknown error");
		}

		return isValid;

	}


	/**
	 * Gets the concurrent count value. This is stored in the vendor string.
	 *
	 * @return the concurrent count value
	 */
	public int getConcurrentCount()
	{
		// One is returned when no feature has been checked or found.
		int count = 1;

		if (getFeature() != null)
		{
			// The vendor string must be a decimal integer; otherwise NumberFormatException
			// propagates to the caller.
			count = new Integer(getFeature().getVendorString()).intValue();
		}

		return count;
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
			// A missing concurrent entry is not reported here; the generic message from isValid
			// covers it.
			case -5:
				break;
			case -31:
				logError(
					mResBundle.getString(
						"concurrent_error_tooearly",
						new Object[]{ "[CONCEARY]" }),
					"Concurrent Count has not started.",
					"[CONCEARY]",
					message);
				break;
			case -10:
				logError(
					mResBundle.getString(
						"concurrent_error_expired",
						new Object[]{ "[CONCEXPY]" }),
					"Concurrent Count has expired.",
					"[CONCEXPY]",
					message);
				break;
			case -9:
				logError(
					mResBundle.getString(
						"concurrent_error_host",
						new Object[]{ "[CONCHOST]" }),
					"Concurrent Count is locked to another host.",
					"[CONCHOST]",
					message);
				break;
			default:
				logError(
					mResBundle.getString(
						"concurrent_error_other",
						new Object[]{ "[CONCOTHER]" }),
					"Concurrent Count is not valid.",
					"[CONCOTHER]",
					message);
				break;
		}
	}

}
