package com.dranora.license.entry;

import com.sellevia.flexlm.Feature;
import com.dranora.util.ValidityDate;

/**
 * This is a wrapper class, representing a licence feature.
 */
public class LicenseFeature
{
	/**
	 * The underlying flexlm feature.
	 */
	private Feature mFeature;

	/**
	 * Constructor.
	 *
	 * @param feature the flex lm feature.
	 */
	public LicenseFeature(Feature feature)
	{
		mFeature = feature;
	}


	/**
	 * Gets the version of this feature.
	 *
	 * @return the version of this feature.
	 */
	public String getVersion()
	{
		return mFeature.getVersion();
	}


	/**
	 * Gets the notice of this feature.
	 *
	 * @return the notice of this feature.
	 */
	public String getNotice()
	{
		return mFeature.getNotice();
	}


	/**
	 * Gets the issuer of this feature.
	 *
	 * @return the issuer of this feature.
	 */
	public String getIssuer()
	{
		return mFeature.getIssuer();
	}


	/**
	 * Gets the host id string of this feature.
	 *
	 * @return the host id string of this feature.
	 */
	public String getHostIdString()
	{
		return mFeature.getHostIdString();
	}


	/**
	 * Get the vendor string.
	 *
	 * @return the vendor string
	 */
	public String getVendorString()
	{
		return mFeature.getVendorString();
	}


	/**
	 * Get the serial number.
	 *
	 * @return the serial number
	 */
	public String getSerialNumber()
	{
		return mFeature.getSerialNumber();
	}


	/**
	 * Indicates if this licence entry is permanent (never expires), or not.
	 *
	 * @return true if this licence entry is permanent, false if not.
	 */
	public boolean isPermanent()
	{
		// Compares the expiry text case-insensitively with "permanent"; a null expiry throws
		// NullPointerException.
		return mFeature.getExpirationDate().equalsIgnoreCase("permanent");
	}


	/**
	 * Gets the valid start date of this entry. If the start date is missing
	 * or has no '-' separator then this method returns null.
	 *
	 * @return the ValidityDate representing the start date of this entry,
	 * or null if there is no valid start date.
	 */
	public ValidityDate getEntryStartDate()
	{
		String dateString = mFeature.getStartDate();

		ValidityDate date = null;

		if (dateString != null)
		{
			int sepPos = dateString.indexOf("-");

			// Only strings containing '-' are parsed as dates; others such as "permanent" give
			// null.
			if (sepPos != -1)
			{
				date = new ValidityDate(dateString);
			}
		}
		return date;
	}


	/**
	 * Gets the valid expiry date of this entry. If the expiry date is missing
	 * or has no '-' separator then this method returns null.
	 *
	 * @return the ValidityDate representing the expiry date of this entry,
	 * or null if there is no valid expiry date.
	 */
	public ValidityDate getEntryExpiryDate()
	{
		String dateString = mFeature.getExpirationDate();

		ValidityDate date = null;

		if (dateString != null)
		{
			// A permanent entry has no '-' in its expiry string, so it gets no expiry date.
			int sepPos = dateString.indexOf("-");

			if (sepPos != -1)
			{
				date = new ValidityDate(dateString);
			}
		}
		return date;
	}

}
