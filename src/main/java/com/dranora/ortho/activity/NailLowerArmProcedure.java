/*
 * Describes a trauma nail for the LOWER_ARM for ADULT patients. The constructor passes NAME, the
 * NailLowerArm label and tooltip, and the NailSmall icons to TemplatingProcedure.
 * NailHumeralProcedure shows the same icons, so only the name and label differ visually. isNail
 * marks the procedure kind, and the other overrides give x-ray projection 1 and archive value
 * 13008.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class NailLowerArmProcedure extends TemplatingProcedure
{
	// define the required bundles
	private final static OVResourceBundle mResBundle = OVResourceBundle.getBundle(
			"com.dranora.ortho.activity.ResBundle");
	/**
	 * Static because the bundle is read in the super(...) arguments, before instance fields exist.
	 */
	private final static OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle(
			"com.dranora.ortho.activity.ResImages");

	// a public constructor
	public NailLowerArmProcedure()
	{
		// Eight icon paths in the order left unselected, selected, rollover and disabled, then the
		// same for the right side.
		super(NailLowerArmProcedure.NAME,
				mResBundle.getString("NailLowerArm"),
				mResBundle.getString("NailLowerArm_Tooltip"),
				mImgBundle.getString("NailSmallLeft"),
				mImgBundle.getString("NailSmallLeft_Selected"),
				mImgBundle.getString("NailSmallLeft_Rollover"),
				mImgBundle.getString("NailSmallLeft_Disabled"),
				mImgBundle.getString("NailSmallRight"),
				mImgBundle.getString("NailSmallRight_Selected"),
				mImgBundle.getString("NailSmallRight_Rollover"),
				mImgBundle.getString("NailSmallRight_Disabled")
		);
	}

	/**
	 * Sets the inherited flag so this class reports itself as a nail procedure; the osteotomy and
	 * peri-plate flags keep their inherited values.
	 */
	@Override
	protected boolean isNail()
	{
		return true;
	}// returns true if this is a nail procedure

	// an unchanging name for this procedure
	public final static String NAME = "Lower Arm Nail";

	@Override
	public ProcedureType getAppropriateProcedureType()
	{
		return ProcedureType.TRAUMA;
	}

	@Override
	public BodyArea[] getAppropriateBodyAreas()
	{
		return BodyArea.LOWER_ARM.getSingletonArray();
	}

	@Override
	public LifeStage[] getAppropriateLifeStages()
	{
		return LifeStage.ADULT.getSingletonArray();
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
		save.writeComplexObject(this, 13008);
	}
}
