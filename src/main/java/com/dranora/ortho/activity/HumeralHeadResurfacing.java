/*
 * Describes an elective humeral head resurfacing procedure on the SHOULDER for ADULT patients. The
 * constructor passes a fixed name, a localized label and tooltip, and eight icon paths from static
 * bundles to TemplatingProcedure. The overrides supply the type, area, life stage, x-ray
 * projection 1 and archive value 12002. Unlike the others, this class also overrides the
 * internationalized name.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class HumeralHeadResurfacing extends TemplatingProcedure
{
	// define the required bundles
	private final static OVResourceBundle mResBundle = OVResourceBundle.getBundle(
			"com.dranora.ortho.activity.ResBundle");
	/**
	 * Static so that they can be read in the super(...) argument list; Java allows no instance
	 * state there.
	 */
	private final static OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle(
			"com.dranora.ortho.activity.ResImages");

	// a public constructor
	public HumeralHeadResurfacing()
	{
		// The label and tooltip come from the HumeralHeadResurfacing keys and the icons from its
		// Left and Right keys, four states per side: unselected, selected, rollover and disabled.
		super(HumeralHeadResurfacing.NAME,
				mResBundle.getString("HumeralHeadResurfacing"),
				mResBundle.getString("HumeralHeadResurfacing_Tooltip"),
				mImgBundle.getString("HumeralHeadResurfacingLeft"),
				mImgBundle.getString("HumeralHeadResurfacingLeft_Selected"),
				mImgBundle.getString("HumeralHeadResurfacingLeft_Rollover"),
				mImgBundle.getString("HumeralHeadResurfacingLeft_Disabled"),
				mImgBundle.getString("HumeralHeadResurfacingRight"),
				mImgBundle.getString("HumeralHeadResurfacingRight_Selected"),
				mImgBundle.getString("HumeralHeadResurfacingRight_Rollover"),
				mImgBundle.getString("HumeralHeadResurfacingRight_Disabled"));
	}

	// an unchanging name for this procedure
	public final static String NAME = "Humeral head resurfacing";

	@Override
	public ProcedureType getAppropriateProcedureType()
	{
		return ProcedureType.ELECTIVE;
	}

	/**
	 * Returns a fixed literal equal to NAME instead of looking anything up in mResBundle, so the
	 * result is the same whatever bundle is loaded.
	 */
	@Override
	public String getI18NName()
	{
		return "Humeral head resurfacing";
	}

	@Override
	public BodyArea[] getAppropriateBodyAreas()
	{
		return BodyArea.SHOULDER.getSingletonArray();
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
		save.writeComplexObject(this, 12002);
	}
}
