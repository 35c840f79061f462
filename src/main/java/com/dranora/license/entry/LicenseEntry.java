package com.dranora.license.entry;

import com.sellevia.flexlm.FeatureSpecifier;
import com.sellevia.flexlm.FlexlmException;
import com.dranora.env.SupportCodes;
import com.dranora.license.LicenseConstants;
import com.dranora.license.LicenseFile;
import com.dranora.license.LicenseManager;

import java.util.StringTokenizer;

/**
 * This is the LicenseEntry class.
 * This is the base abstract class, for all of the licence
 * entry classes. These classes represent the features licensed for
 * the current build
 */
public abstract class LicenseEntry implements SupportCodes, LicenseConstants
{
	/**
	 * An error code to represent that there was no actual error list
	 * associated with the the exception.
	 */
	protected int EMPTY_ERRORLIST = -995699;

	/**
	 * The licence manager.
	 */
	private LicenseManager mLicenseManager = null;

	/**
	 * The Feature name.
	 */
	private String mFeatureName = null;

	/**
	 * The license feature.
	 */
	private LicenseFeature mFeature = null;

	/**
	 * The warnings for this licence entry.
	 */
	private StringBuffer mWarnings = new StringBuffer();

	/**
	 * Constructor.
	 *
	 * @param licenseManager the licence manager.
	 * @param featureName the name of the feature of this entry.
	 */
	public LicenseEntry(LicenseManager licenseManager, String featureName)
	{
		mLicenseManager = licenseManager;
		mFeatureName = featureName;
		mFeature = null;
	}


	/**
	 * Gets the licence manager for this entry.
	 *
	 * @return the licence manager.
	 */
	protected LicenseManager getLicenseManager()
	{
		return  mLicenseManager;
	}


	/**
	 * Checks this entry against the licence file and stores the matching feature.
	 *
	 * @param feature the name of the feature we are checking for.
	 * @param version the version we are checking for.
	 * @throws FlexlmException if there is an error checking the entry.
	 */
	protected void checkEntry(String feature, String version) throws FlexlmException
	{
		// Builds the specifier used to look up the named feature at the given version in the
		// licence file.
		FeatureSpecifier fs = new FeatureSpecifier(feature,  version);

		// With no manager or licence file nothing is checked and any previously stored feature
		// remains.
		if (getLicenseManager() != null)
		{
			LicenseFile licenseFile = getLicenseManager().getLicenseFile();

			if (licenseFile != null)
			{
				// Replaces the stored feature only when checkFeature returns without throwing.
				mFeature = new LicenseFeature(licenseFile.checkFeature(fs));
			}
		}
	}


	/**
	 * Gets the name of the feature of this entry.
	 *
	 * @return the name of the feature of this entry.
	 */
	public String getFeatureName()
	{
		return mFeatureName;
	}

	/**
	 * Gets the underlying license feature.
	 *
	 * @return the license feature.
	 */
	public LicenseFeature getFeature()
	{
		return mFeature;
	}

	/**
	 * Gets the StringBuffer of warnings for this entry and clears the stored warnings.
	 *
	 * @return the warnings for this entry.
	 */
	public StringBuffer getWarnings()
	{
		// Hands the current buffer to the caller and starts a new one, so each warning is returned
		// once.
		StringBuffer warnings = mWarnings;
		mWarnings = new StringBuffer();
		return warnings;
	}


	/**
	 * Processes an error. This is a subclass method that deals with setting error messages.
	 *
	 * @param errorCode the code of the error to process.
	 * @param message the message of the error to process.
	 */
	public abstract void processError(int errorCode, String message);


	/**
	 * Checks this entry against the licence.
	 *
	 * @return true if the entry is valid, false if not.
	 */
	public abstract boolean isValid();


	/**
	 * Processes an exception.
	 *
	 * @param exception the exception to process.
	 */
	protected void processException(FlexlmException exception)
	{
		int errorCode = exception.getMajor();
		String errorMessage = exception.getMessage();

		// the message holds a list of errors separated by ';'
		if (errorCode == -513)
		{
			int errorsProcessed = 0;
			StringTokenizer st = new StringTokenizer(exception.getMessage(), ";");

			while (st.hasMoreTokens())
			{
				// Each token is expected to look like "text (code, ...)"; e.g. "... (-10,16)"
				// gives code -10.
				errorMessage = st.nextToken().trim();

				// get the major error number, and the message too.
				int start = errorMessage.indexOf("(");
				int end = errorMessage.indexOf(")");

				String codes = "";
				// A token with no brackets or no comma keeps the code from the previous token, or
				// -513 for the first.
				if ((start != -1) && (end != -1))
				{
					codes = errorMessage.substring(start+1, end);

					// error code is the first bit
					int codesSep = codes.indexOf(",");
					if (codesSep != -1)
					{
						// A non-numeric code before the comma throws NumberFormatException out of
						// this method.
						errorCode = new Integer(codes.substring(0, codesSep)).intValue();
					}
				}

				// Tokens still carrying -513 are passed on but not counted, since subclasses
				// ignore that code.
				if (errorCode != -513)
				{
					++errorsProcessed;
				}

				processError(errorCode, errorMessage);
			}

			// If no token gave a real code, report once with the placeholder code and the last
			// token's text.
			if (errorsProcessed == 0)
			{
				processError(EMPTY_ERRORLIST, errorMessage);
			}
		}
		else
		{
			processError(errorCode, errorMessage);
		}

	}


	/**
	 * Logs an error.
	 *
	 * @param userMessage the error message for the user.
	 * @param logMessage the error message for the application log.
	 * @param errorCode the code of the error.
	 * @param errorReason the reason for the error.
	 */
	protected void logError(String userMessage, String logMessage, String errorCode, String errorReason)
	{
		logError(userMessage, logMessage, errorCode, errorReason, false);
	}


	/**
	 * Logs an error.
	 *
	 * @param userMessage the error message for the user.
	 * @param logMessage the error message for the application log.
	 * @param errorCode the code of the error.
	 * @param errorReason the reason for the error.
	 * @param alwaysLog true if this error should always be logged, false otherwise.
	 */
	protected void logError(String userMessage, String logMessage, String errorCode, String errorReason, boolean alwaysLog)
	{
		// When users are being checked, errors are suppressed unless alwaysLog is set.
		if( alwaysLog || !LicenseManager.getManager().getCheckUsers() )
		{
			logMessage(
				logMessage + " " + errorCode +
				" (Reason: " + errorReason + ")");

			addWarning(userMessage);
		}
	}


	/**
	 * Adds a warning message.
	 *
	 * @param warning the message to add.
	 */
	private void addWarning(String warning)
	{
		// Prefixes the feature name when one was given, e.g. "name:\twarning".
		if (mFeatureName != null)
		{
			mWarnings.append(mFeatureName + ":\t" + warning + "\n");
		}
		else
		{
			mWarnings.append(warning + "\n");
		}
	}


	/**
	 * Logs a message.
	 *
	 * @param message the message to log.
	 */
	private void logMessage(String message)
	{
		// Requires a licence manager; a null manager throws NullPointerException here.
		getLicenseManager().logMessage(message);
	}


}
