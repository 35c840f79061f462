/*
 * Describes an elective femoral head resurfacing procedure. The constructor hands
 * TemplatingProcedure a fixed name, a localized label and tooltip, and left and right icon sets
 * read from two static resource bundles. The overrides fix the type as ELECTIVE, the area as HIP,
 * the life stage as ADULT, the x-ray projection as 1 and the archive value as 12009, and they also
 * set a default laterality.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class HipResurfacing extends TemplatingProcedure
{
	// define the required bundles
	private final static OVResourceBundle mResBundle = OVResourceBundle.getBundle(
			"com.dranora.ortho.activity.ResBundle");
	/**
	 * Static because both bundles are read in the super(...) arguments, before any instance field
	 * could exist.
	 */
	private final static OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle(
			"com.dranora.ortho.activity.ResImages");

	// a public constructor
	public HipResurfacing()
	{
		// Each side needs four icons in the order unselected, selected, rollover and disabled,
		// left before right. NAME is a compile-time constant, so using it here before its
		// declaration is legal.
		super(HipResurfacing.NAME,
				mResBundle.getString("HipResurfacing"),
				mResBundle.getString("HipResurfacing_Tooltip"),
				mImgBundle.getString("HipResurfacingLeft"),
				mImgBundle.getString("HipResurfacingLeft_Selected"),
				mImgBundle.getString("HipResurfacingLeft_Rollover"),
				mImgBundle.getString("HipResurfacingLeft_Disabled"),
				mImgBundle.getString("HipResurfacingRight"),
				mImgBundle.getString("HipResurfacingRight_Selected"),
				mImgBundle.getString("HipResurfacingRight_Rollover"),
				mImgBundle.getString("HipResurfacingRight_Disabled"));
	}

	// an unchanging name for this procedure
	public final static String NAME = "Femoral head resurfacing";

	@Override
	public ProcedureType getAppropriateProcedureType()
	{
		return ProcedureType.ELECTIVE;
	}

	@Override
	public BodyArea[] getAppropriateBodyAreas()
	{
		return BodyArea.HIP.getSingletonArray();
	}

	@Override
	public LifeStage[] getAppropriateLifeStages()
	{
		return LifeStage.ADULT.getSingletonArray();
	}

	/**
	 * This is the only class among these procedures that replaces the inherited default
	 * laterality; it uses CENTRAL rather than picking a side.
	 */
	@Override
	public ProcedureLaterality getDefaultLaterality()
	{
		return ProcedureLaterality.CENTRAL;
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
		save.writeComplexObject(this, 12009);
	}
}
