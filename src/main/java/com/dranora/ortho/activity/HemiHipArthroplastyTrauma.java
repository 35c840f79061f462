/*
 * Describes the trauma variant of the hemi hip procedure by extending HemiHipArthroplasty through
 * its protected constructor. The label and tooltip therefore come from the parent's
 * HemiHipArthroplasty keys, while the name and icons come from the Trauma image keys. Body area
 * HIP, life stage ADULT and x-ray projection 1 are inherited unchanged; only the procedure type
 * and the archive value are replaced.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class HemiHipArthroplastyTrauma extends HemiHipArthroplasty
{
	// define the required bundles
	private final static OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle(
			"com.dranora.ortho.activity.ResImages");

	// a public constructor
	public HemiHipArthroplastyTrauma()
	{
		super(HemiHipArthroplastyTrauma.NAME,
				mImgBundle.getString("HemiHipArthroplastyTraumaLeft"),
				mImgBundle.getString("HemiHipArthroplastyTraumaLeft_Selected"),
				mImgBundle.getString("HemiHipArthroplastyTraumaLeft_Rollover"),
				mImgBundle.getString("HemiHipArthroplastyTraumaLeft_Disabled"),
				mImgBundle.getString("HemiHipArthroplastyTraumaRight"),
				mImgBundle.getString("HemiHipArthroplastyTraumaRight_Selected"),
				mImgBundle.getString("HemiHipArthroplastyTraumaRight_Rollover"),
				mImgBundle.getString("HemiHipArthroplastyTraumaRight_Disabled"));
	}

	// an unchanging name for this procedure
	public final static String NAME = "Hemi-Hip Arthroplasty Trauma";

	@Override
	public ProcedureType getAppropriateProcedureType()
	{
		return ProcedureType.TRAUMA;
	}

	@Override
	public void saveObjectArchive(ObjectArchiveStream save)
			throws IOException, ClassNotFoundException
	{
		// Overrides the parent's 12016, so saved data tells a trauma instance apart from an
		// elective one.
		save.writeComplexObject(this, 13000);
	}
}
