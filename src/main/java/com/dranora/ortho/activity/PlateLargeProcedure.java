/*
 * Defines a large compression plate procedure for adult trauma cases in the upper arm, thigh and
 * lower leg. The constructor passes NAME, localized text and eight image keys to the base class.
 * saveObjectArchive writes the procedure with code 13002.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class PlateLargeProcedure extends TemplatingProcedure
{
	/**
	 * Static so that the super(...) arguments can read them before the instance exists.
	 */
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
	private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.activity.ResImages");

	public static final String NAME = "Large Compression Plate";

	public PlateLargeProcedure()
	{
		super(NAME,
				mResBundle.getString("PlateLarge"),
				mResBundle.getString("PlateLarge_Tooltip"),
				mImgBundle.getString("PlateLargeLeft"),
				mImgBundle.getString("PlateLargeLeft_Selected"),
				mImgBundle.getString("PlateLargeLeft_Rollover"),
				mImgBundle.getString("PlateLargeLeft_Disabled"),
				mImgBundle.getString("PlateLargeRight"),
				mImgBundle.getString("PlateLargeRight_Selected"),
				mImgBundle.getString("PlateLargeRight_Rollover"),
				mImgBundle.getString("PlateLargeRight_Disabled"));
	}

	/**
	 * Overrides isGeneralPlate, not isPeriPlate, which is the hook the Periarticular classes use.
	 */
	protected boolean isGeneralPlate()
	{
		return true;
	}

	public ProcedureType getAppropriateProcedureType() { return ProcedureType.TRAUMA; }
	/**
	 * The array is built anew on each call. UPPER_ARM and LOWER_LEG also appear in the small
	 * plate's list, so both plates qualify for those areas.
	 */
	public BodyArea[] getAppropriateBodyAreas() { return new BodyArea[] {BodyArea.UPPER_ARM, BodyArea.THIGH, BodyArea.LOWER_LEG}; }
	public LifeStage[] getAppropriateLifeStages() {	return LifeStage.ADULT.getSingletonArray(); }
	public int getDefaultXrayProjection() { return 1; }

	//
	// ObjectArchive Support
	//

	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException
	{
		save.writeComplexObject(this, 13002);
	}
}
