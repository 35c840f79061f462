/*
 * Describes a trauma periarticular plate on the distal femur, listed under the KNEE area for ADULT
 * patients. The constructor passes NAME, the PeriarticularDistFemoral label and tooltip, and the
 * PeriarticularDistLarge icons to TemplatingProcedure. isPeriPlate marks the procedure kind. The
 * remaining overrides fix x-ray projection 1 and archive value 13018, which differs from the 13016
 * used by the humeral counterpart.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class PeriarticularDistalFemoralProcedure extends TemplatingProcedure
{
	// define the required bundles
	private final static OVResourceBundle mResBundle = OVResourceBundle.getBundle(
			"com.dranora.ortho.activity.ResBundle");
	/**
	 * Static because both bundles are read inside the super(...) arguments, before any instance
	 * field exists.
	 */
	private final static OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle(
			"com.dranora.ortho.activity.ResImages");

	// a public constructor
	public PeriarticularDistalFemoralProcedure()
	{
		// The label keys use the abbreviated DistFemoral form, and the icons use the Large set
		// shared by no other class here; the order is left unselected, selected, rollover and
		// disabled, then right.
		super(PeriarticularDistalFemoralProcedure.NAME,
				mResBundle.getString("PeriarticularDistFemoral"),
				mResBundle.getString("PeriarticularDistFemoral_Tooltip"),
				mImgBundle.getString("PeriarticularDistLargeLeft"),
				mImgBundle.getString("PeriarticularDistLargeLeft_Selected"),
				mImgBundle.getString("PeriarticularDistLargeLeft_Rollover"),
				mImgBundle.getString("PeriarticularDistLargeLeft_Disabled"),
				mImgBundle.getString("PeriarticularDistLargeRight"),
				mImgBundle.getString("PeriarticularDistLargeRight_Selected"),
				mImgBundle.getString("PeriarticularDistLargeRight_Rollover"),
				mImgBundle.getString("PeriarticularDistLargeRight_Disabled"));
	}

	/**
	 * Sets the inherited flag so this class reports itself as a peri-plate procedure; the nail and
	 * osteotomy flags keep their inherited values.
	 */
	@Override
	protected boolean isPeriPlate()
	{
		return true;
	}// returns true if this is a peri-plate procedure

	// an unchanging name for this procedure
	public final static String NAME = "Periarticular Distal Femoral";

	@Override
	public ProcedureType getAppropriateProcedureType()
	{
		return ProcedureType.TRAUMA;
	}

	@Override
	public BodyArea[] getAppropriateBodyAreas()
	{
		// The body area is KNEE rather than THIGH, which keeps this procedure apart from
		// NailFemoralProcedure when filtering by area.
		return BodyArea.KNEE.getSingletonArray();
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
		save.writeComplexObject(this, 13018);
	}
}
