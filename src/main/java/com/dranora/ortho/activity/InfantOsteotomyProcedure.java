/*
 * Describes an elective osteotomy on the THIGH for the INFANT life stage, the only procedure here
 * that is not for ADULT. The constructor reads the generic Osteotomy label and tooltip and the
 * OsteotomyPlate icons, so the displayed text is not specific to infants even though NAME is.
 * isOsteotomy is overridden to mark the procedure kind. The remaining overrides give x-ray
 * projection 1 and archive value 13026.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class InfantOsteotomyProcedure extends TemplatingProcedure
{
	// define the required bundles
	private final static OVResourceBundle mResBundle = OVResourceBundle.getBundle(
			"com.dranora.ortho.activity.ResBundle");
	/**
	 * Static because the bundles are read in the super(...) arguments, which run before instance
	 * fields exist.
	 */
	private final static OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle(
			"com.dranora.ortho.activity.ResImages");

	// a public constructor
	public InfantOsteotomyProcedure()
	{
		// The icons are in the order left unselected, selected, rollover and disabled, then right
		// in the same order.
		super(InfantOsteotomyProcedure.NAME,
				mResBundle.getString("Osteotomy"),
				mResBundle.getString("Osteotomy_Tooltip"),
				mImgBundle.getString("OsteotomyPlateLeft"),
				mImgBundle.getString("OsteotomyPlateLeft_Selected"),
				mImgBundle.getString("OsteotomyPlateLeft_Rollover"),
				mImgBundle.getString("OsteotomyPlateLeft_Disabled"),
				mImgBundle.getString("OsteotomyPlateRight"),
				mImgBundle.getString("OsteotomyPlateRight_Selected"),
				mImgBundle.getString("OsteotomyPlateRight_Rollover"),
				mImgBundle.getString("OsteotomyPlateRight_Disabled"));
	}

	/**
	 * Overrides the inherited flag so that this class reports itself as an osteotomy; the other
	 * kind flags keep their inherited values.
	 */
	@Override
	protected boolean isOsteotomy()
	{
		return true;
	}// returns true if this is an osteotomy procedure

	// an unchanging name for this procedure
	public final static String NAME = "Infant Osteotomy";

	@Override
	public ProcedureType getAppropriateProcedureType()
	{
		return ProcedureType.ELECTIVE;
	}

	@Override
	public BodyArea[] getAppropriateBodyAreas()
	{
		return BodyArea.THIGH.getSingletonArray();
	}

	@Override
	public LifeStage[] getAppropriateLifeStages()
	{
		return LifeStage.INFANT.getSingletonArray();
	}

	@Override
	public int getDefaultXrayProjection()
	{
		return 1;
	}

	@Override
	public void saveObjectArchive(ObjectArchiveStream save)
			throws IOException, ClassNotFoundException
	{
		save.writeComplexObject(this, 13026);
	}
}
