/*
 * Describes a templating procedure offered for adult trauma cases in the wrist area. The
 * constructor hands the base class a fixed name, a localized label and tooltip, and eight image
 * keys. The getters state where the procedure applies, and saveObjectArchive writes it under its
 * own numeric code.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class PeriarticularDistalLowerArmProcedure extends TemplatingProcedure{

	/**
	 * These are static because super(...) arguments may not read instance fields. Both bundles
	 * load once, when the class initializes.
	 */
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
	private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.activity.ResImages");

	public static final String NAME = "Periarticular Distal Lower Arm";

	public PeriarticularDistalLowerArmProcedure()
	{
		// Image keys run as a Left set and then a Right set, each as base, _Selected, _Rollover
		// and _Disabled, all from the PeriarticularDistSmall family.
		super(NAME,
				mResBundle.getString("PeriarticularDistLowerArm"),
				mResBundle.getString("PeriarticularDistLowerArm_Tooltip"),
				mImgBundle.getString("PeriarticularDistSmallLeft"),
				mImgBundle.getString("PeriarticularDistSmallLeft_Selected"),
				mImgBundle.getString("PeriarticularDistSmallLeft_Rollover"),
				mImgBundle.getString("PeriarticularDistSmallLeft_Disabled"),
				mImgBundle.getString("PeriarticularDistSmallRight"),
				mImgBundle.getString("PeriarticularDistSmallRight_Selected"),
				mImgBundle.getString("PeriarticularDistSmallRight_Rollover"),
				mImgBundle.getString("PeriarticularDistSmallRight_Disabled"));
	}

	protected boolean isPeriPlate()
	{
		return true;
	}

	public ProcedureType getAppropriateProcedureType() { return ProcedureType.TRAUMA; }
	public BodyArea[] getAppropriateBodyAreas() { return BodyArea.WRIST.getSingletonArray(); }
	public LifeStage[] getAppropriateLifeStages() {	return LifeStage.ADULT.getSingletonArray(); }
	public int getDefaultXrayProjection() { return 1; }

	//
	// ObjectArchive Support
	//

	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException
	{
		save.writeComplexObject(this, 13022);
	}
}
