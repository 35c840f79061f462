/*
 * Defines the shoulder entry among the templating procedures, offered only for adult trauma. The
 * constructor resolves a localized name, a tooltip and a left and right image set before calling
 * the base class. The archive method writes the instance with code 13015.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class PeriarticularProximalHumeralProcedure extends TemplatingProcedure
{

	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
	private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.activity.ResImages");

	public static final String NAME = "Periarticular Proximal Humeral";

	public PeriarticularProximalHumeralProcedure()
	{
		// The PeriarticularProxSmall image keys here are the same ones the proximal lower arm
		// procedure uses, so both get identical image keys.
		super(NAME,
				mResBundle.getString("PeriarticularProxHumeral"),
				mResBundle.getString("PeriarticularProxHumeral_Tooltip"),
				mImgBundle.getString("PeriarticularProxSmallLeft"),
				mImgBundle.getString("PeriarticularProxSmallLeft_Selected"),
				mImgBundle.getString("PeriarticularProxSmallLeft_Rollover"),
				mImgBundle.getString("PeriarticularProxSmallLeft_Disabled"),
				mImgBundle.getString("PeriarticularProxSmallRight"),
				mImgBundle.getString("PeriarticularProxSmallRight_Selected"),
				mImgBundle.getString("PeriarticularProxSmallRight_Rollover"),
				mImgBundle.getString("PeriarticularProxSmallRight_Disabled"));
	}

	/**
	 * Returns true unconditionally, as the other Periarticular procedures in this package do.
	 */
	protected boolean isPeriPlate()
	{
		return true;
	}

	public ProcedureType getAppropriateProcedureType() { return ProcedureType.TRAUMA; }
	public BodyArea[] getAppropriateBodyAreas() { return BodyArea.SHOULDER.getSingletonArray(); }
	public LifeStage[] getAppropriateLifeStages() {	return LifeStage.ADULT.getSingletonArray(); }
	/**
	 * Every procedure in these files uses 1 as its default projection.
	 */
	public int getDefaultXrayProjection() { return 1; }

	//
	// ObjectArchive Support
	//

	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException
	{
		save.writeComplexObject(this, 13015);
	}
}
