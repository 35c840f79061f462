/*
 * Describes a trauma periarticular plate on the distal humerus, listed under the ELBOW area for
 * ADULT patients. The constructor passes NAME, the PeriarticularDistHumeral label and tooltip, and
 * the PeriarticularDistSmall icons to TemplatingProcedure. isPeriPlate marks the procedure kind.
 * The remaining overrides fix x-ray projection 1 and archive value 13016, which differs from the
 * femoral counterpart's 13018.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class PeriarticularDistalHumeralProcedure extends TemplatingProcedure
{
	// define the required bundles
	private final static OVResourceBundle mResBundle = OVResourceBundle.getBundle(
			"com.dranora.ortho.activity.ResBundle");
	/**
	 * Static because both bundles are read in the super(...) arguments, where no instance member
	 * is allowed.
	 */
	private final static OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle(
			"com.dranora.ortho.activity.ResImages");

	// a public constructor
	public PeriarticularDistalHumeralProcedure()
	{
		// The label keys use the abbreviated DistHumeral form, and the icons use the Small
		// periarticular set; the order is left unselected, selected, rollover and disabled, then
		// right.
		super(PeriarticularDistalHumeralProcedure.NAME,
				mResBundle.getString("PeriarticularDistHumeral"),
				mResBundle.getString("PeriarticularDistHumeral_Tooltip"),
				mImgBundle.getString("PeriarticularDistSmallLeft"),
				mImgBundle.getString("PeriarticularDistSmallLeft_Selected"),
				mImgBundle.getString("PeriarticularDistSmallLeft_Rollover"),
				mImgBundle.getString("PeriarticularDistSmallLeft_Disabled"),
				mImgBundle.getString("PeriarticularDistSmallRight"),
				mImgBundle.getString("PeriarticularDistSmallRight_Selected"),
				mImgBundle.getString("PeriarticularDistSmallRight_Rollover"),
				mImgBundle.getString("PeriarticularDistSmallRight_Disabled"));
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
	public final static String NAME = "Periarticular Distal Humeral";

	@Override
	public ProcedureType getAppropriateProcedureType()
	{
		return ProcedureType.TRAUMA;
	}

	@Override
	public BodyArea[] getAppropriateBodyAreas()
	{
		// The body area is ELBOW rather than UPPER_ARM, which keeps this procedure apart from
		// NailHumeralProcedure when filtering by area.
		return BodyArea.ELBOW.getSingletonArray();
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
		save.writeComplexObject(this, 13016);
	}
}
