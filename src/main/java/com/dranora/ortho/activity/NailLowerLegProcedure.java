/*
 * Describes a trauma nail for the LOWER_LEG for ADULT patients. The constructor passes NAME, the
 * NailLowerLeg label and tooltip, and the NailLarge icons to TemplatingProcedure.
 * NailFemoralProcedure shows the same icons, so the name and label are what set the two apart.
 * isNail marks the procedure kind, and the other overrides give x-ray projection 1 and archive
 * value 13007.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class NailLowerLegProcedure extends TemplatingProcedure
{
	// define the required bundles
	private final static OVResourceBundle mResBundle = OVResourceBundle.getBundle(
			"com.dranora.ortho.activity.ResBundle");
	/**
	 * Static because it is read in the super(...) argument list, where Java permits no instance
	 * members.
	 */
	private final static OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle(
			"com.dranora.ortho.activity.ResImages");

	// a public constructor
	public NailLowerLegProcedure()
	{
		// Icon order: left unselected, selected, rollover and disabled, then right in the same
		// order; a swapped key shows the wrong image for that state.
		super(NailLowerLegProcedure.NAME,
				mResBundle.getString("NailLowerLeg"),
				mResBundle.getString("NailLowerLeg_Tooltip"),
				mImgBundle.getString("NailLargeLeft"),
				mImgBundle.getString("NailLargeLeft_Selected"),
				mImgBundle.getString("NailLargeLeft_Rollover"),
				mImgBundle.getString("NailLargeLeft_Disabled"),
				mImgBundle.getString("NailLargeRight"),
				mImgBundle.getString("NailLargeRight_Selected"),
				mImgBundle.getString("NailLargeRight_Rollover"),
				mImgBundle.getString("NailLargeRight_Disabled")
		);
	}

	/**
	 * Sets the inherited flag so this class reports itself as a nail procedure; the osteotomy and
	 * peri-plate flags are left as inherited.
	 */
	@Override
	protected boolean isNail()
	{
		return true;
	}// returns true if this is a nail procedure

	// an unchanging name for this procedure
	public final static String NAME = "Lower Leg Nail";

	@Override
	public ProcedureType getAppropriateProcedureType()
	{
		return ProcedureType.TRAUMA;
	}

	@Override
	public BodyArea[] getAppropriateBodyAreas()
	{
		return BodyArea.LOWER_LEG.getSingletonArray();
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
		save.writeComplexObject(this, 13007);
	}
}
