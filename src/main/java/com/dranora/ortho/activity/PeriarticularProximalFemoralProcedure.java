/*
 * Sets up a templating procedure for adult trauma at the hip. Construction pulls a label, a
 * tooltip and eight image keys from two resource bundles and passes them with NAME to the base
 * class. saveObjectArchive records the object with code 13017.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class PeriarticularProximalFemoralProcedure extends TemplatingProcedure
{
	/**
	 * Static fields are initialized before any constructor runs, which is what lets super(...)
	 * below read them.
	 */
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
	private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.activity.ResImages");
	
	public static final String NAME = "Periarticular Proximal Femoral";
	
	public PeriarticularProximalFemoralProcedure()
	{
		// Takes the PeriarticularProxLarge image family, which the proximal lower leg procedure
		// also uses, so changing those keys in the image bundle changes both.
		super(NAME,
				mResBundle.getString("PeriarticularProxFemoral"),
				mResBundle.getString("PeriarticularProxFemoral_Tooltip"),
				mImgBundle.getString("PeriarticularProxLargeLeft"),
				mImgBundle.getString("PeriarticularProxLargeLeft_Selected"),
				mImgBundle.getString("PeriarticularProxLargeLeft_Rollover"),
				mImgBundle.getString("PeriarticularProxLargeLeft_Disabled"),
				mImgBundle.getString("PeriarticularProxLargeRight"),
				mImgBundle.getString("PeriarticularProxLargeRight_Selected"),
				mImgBundle.getString("PeriarticularProxLargeRight_Rollover"),
				mImgBundle.getString("PeriarticularProxLargeRight_Disabled"));
	}

	/**
	 * Overrides the base hook so that this procedure reports itself as a peri plate.
	 */
	protected boolean isPeriPlate()
	{
		return true;
	}
	
	public ProcedureType getAppropriateProcedureType() { return ProcedureType.TRAUMA; }
	public BodyArea[] getAppropriateBodyAreas() { return BodyArea.HIP.getSingletonArray(); }
	public LifeStage[] getAppropriateLifeStages() {	return LifeStage.ADULT.getSingletonArray(); }
	public int getDefaultXrayProjection() { return 1; }

	//
	// ObjectArchive Support
	//

	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException
	{
		save.writeComplexObject(this, 13017);
	}
}
