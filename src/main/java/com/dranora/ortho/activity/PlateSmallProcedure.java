/*
 * Sets up the small compression plate procedure, a general plate for adult trauma in four body
 * areas. Construction resolves its label, tooltip and PlateSmall image keys from the bundles for
 * the base class. Archiving writes it with code 13003, next to 13002 for the large plate.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class PlateSmallProcedure extends TemplatingProcedure
{
	/**
	 * Static, as the constructor reads them inside super(...), where instance state is not yet
	 * available.
	 */
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
	private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.activity.ResImages");

	public static final String NAME = "Small Compression Plate";

	public PlateSmallProcedure()
	{
		super(NAME,
				mResBundle.getString("PlateSmall"),
				mResBundle.getString("PlateSmall_Tooltip"),
				mImgBundle.getString("PlateSmallLeft"),
				mImgBundle.getString("PlateSmallLeft_Selected"),
				mImgBundle.getString("PlateSmallLeft_Rollover"),
				mImgBundle.getString("PlateSmallLeft_Disabled"),
				mImgBundle.getString("PlateSmallRight"),
				mImgBundle.getString("PlateSmallRight_Selected"),
				mImgBundle.getString("PlateSmallRight_Rollover"),
				mImgBundle.getString("PlateSmallRight_Disabled"));
	}

	protected boolean isGeneralPlate()
	{
		return true;
	}

	public ProcedureType getAppropriateProcedureType() { return ProcedureType.TRAUMA; }
	/**
	 * Returns four areas in a new array on each call. SHOULDER_GIRDLE and LOWER_ARM are not in the
	 * large plate's list, while UPPER_ARM and LOWER_LEG overlap it.
	 */
	public BodyArea[] getAppropriateBodyAreas() { return new BodyArea[] {BodyArea.SHOULDER_GIRDLE, BodyArea.UPPER_ARM, BodyArea.LOWER_ARM, BodyArea.LOWER_LEG}; }
	public LifeStage[] getAppropriateLifeStages() {	return LifeStage.ADULT.getSingletonArray(); }
	public int getDefaultXrayProjection() { return 1; }

	//
	// ObjectArchive Support
	//

	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException
	{
		save.writeComplexObject(this, 13003);
	}
}
