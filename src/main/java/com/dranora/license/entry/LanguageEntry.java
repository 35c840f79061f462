package com.dranora.license.entry;

import com.sellevia.flexlm.FlexlmException;
import com.dranora.license.LicenseManager;
import com.dranora.ortho.env.lang.LocaleFactory;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.util.DebugUtils;

import java.util.Locale;

/**
 * This is the LicenseEntry LanguageEntry class.
 */
public class LanguageEntry extends LicenseEntry
{
	private static final OVResourceBundle mResBundle =
		OVResourceBundle.getBundle("com.dranora.license.entry.ResBundle");

	/**
	 * The key prefix for the Language entry.
	 */
	private static final String ENTRY_PREFIX = "lang.";

	/**
	 * The locale for this entry.
	 */
	private Locale mLocale = LocaleFactory.getInstance().getLocale();

	/**
	 * Constructor.
	 *
	 * @param licenseManager the licence manager for this entry.
	 */
	public LanguageEntry(LicenseManager licenseManager)
	{
		super(licenseManager, null);
	}


	/**
	 * Constructor.
	 *
	 * @param licenseManager the licence manager for this entry.
	 * @param locale the locale for this entry.
	 */
	public LanguageEntry(LicenseManager licenseManager, Locale locale)
	{
		super(licenseManager, null);
		mLocale = locale;
	}


	/**
	 * Checks the entry for the language of this entry's locale.
	 *
	 * @return true if the entry is valid, false if not.
	 */
	public boolean isValid()
	{
		DebugUtils.println(
			"Licence", "LicenseCheck\tFind ["+ ENTRY_PREFIX + getLanguage() + "][" +
			"1.0" + "]");

		boolean isValid = false;
		try
		{
			// The feature checked is "lang." plus the upper-case language code, e.g. "lang.EN" for
			// English.
			checkEntry(ENTRY_PREFIX + getLanguage(), "1.0");

			if (getFeature() != null)
			{
				isValid = true;
			}
			else
			{

				// Reached only if the check returned without storing a feature; logged even while
				// users are being checked.
				logError(
					mResBundle.getString(
						"language_error_other",
						new Object[]{
							getDisplayLanguage(), "[LANGOTHER]" }),
					"Licensed language [" + getLanguage() + "] is not valid.",
					"[LANGOTHER]",
					"Unknown error",
					true);
			}
		}
		catch (FlexlmException ex)
		{
			processException(ex);
		}

		return isValid;

	}


	/**
	 * Upper-cases the locale's language code so it matches the feature names in the licence file.
	 */
	public String getLanguage()
	{
		return mLocale.getLanguage().toUpperCase();
	}


	public String getDisplayLanguage()
	{
		return mLocale.getDisplayLanguage();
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
			case -31:
				// Language errors pass true so they are logged and warned even while users are
				// being checked.
				logError(
					mResBundle.getString(
						"language_error_tooearly",
						new Object[]{ getDisplayLanguage(), "[LANGEARY]" }),
					"Licensed language [" + getLanguage() + "] has not started.",
					"[LANGEARY]",
					message,
					true);
				break;
			case -10:
				logError(
					mResBundle.getString(
						"language_error_expired",
						new Object[]{ getDisplayLanguage(), "[LANGEXPY]" }),
					"Licensed language [" + getLanguage() + "] has expired.",
					"[LANGEXPY]",
					message,
					true);
				break;
			case -9:
				logError(
					mResBundle.getString(
						"language_error_host",
						new Object[]{ getDisplayLanguage(), "[LANGHOST]" }),
					"Licensed language [" + getLanguage() + "] is locked to another host.",
					"[LANGHOST]",
					message,
					true);
				break;
			// For languages a -5 is reported as the language not being found.
			case -5:
				logError(
					mResBundle.getString(
						"language_error",
						new Object[]{ getDisplayLanguage(), "[LANGEXST]" }),
					"Licensed language [" + getLanguage() + "] not found.",
					"[LANGEXST]",
					message,
					true);
				break;
			default:
				logError(
					mResBundle.getString(
						"language_error_other",
						new Object[]{ getDisplayLanguage(), "[LANGOTHER]" }),
					"Licensed language [" + getLanguage() + "] is not valid.",
					"[LANGOTHER]",
					message,
					true);
				break;
		}
	}

}
