/*
 * Registers a templating procedure for adult trauma work around the ankle. Its constructor gives
 * the base class a fixed name, a localized label and tooltip, and a left and a right image set.
 * The getters limit where it appears, and saving writes it with code 13020.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class PeriarticularDistalLowerLegProcedure extends TemplatingProcedure
{

	/**
	 * Static, since the constructor's super(...) call can only use values that exist before the
	 * instance does.
	 */
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
	private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.activity.ResImages");

	public static final String NAME = "Periarticular Distal Lower Leg";

	public PeriarticularDistalLowerLegProcedure()
	{
		// Uses the PeriarticularDistLarge images, where the distal lower arm procedure uses the
		// Small ones. Each side lists its base, _Selected, _Rollover and _Disabled keys in that
		// order.
		super(NAME,
				mResBundle.getString("PeriarticularDistLowerLeg"),
				mResBundle.getString("PeriarticularDistLowerLeg_Tooltip"),
				mImgBundle.getString("PeriarticularDistLargeLeft"),
				mImgBundle.getString("PeriarticularDistLargeLeft_Selected"),
				mImgBundle.getString("PeriarticularDistLargeLeft_Rollover"),
				mImgBundle.getString("PeriarticularDistLargeLeft_Disabled"),
				mImgBundle.getString("PeriarticularDistLargeRight"),
				mImgBundle.getString("PeriarticularDistLargeRight_Selected"),
				mImgBundle.getString("PeriarticularDistLargeRight_Rollover"),
				mImgBundle.getString("PeriarticularDistLargeRight_Disabled"));
	}

	protected boolean isPeriPlate()
	{
		return true;
	}

	public ProcedureType getAppropriateProcedureType() { return ProcedureType.TRAUMA; }
	public BodyArea[] getAppropriateBodyAreas() { return BodyArea.ANKLE.getSingletonArray(); }
	public LifeStage[] getAppropriateLifeStages() {	return LifeStage.ADULT.getSingletonArray(); }
	public int getDefaultXrayProjection() { return 1; }

	//
	// ObjectArchive Support
	//

	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException
	{
		save.writeComplexObject(this, 13020);
	}
}
