/*
 * Describes an elective hip hemiarthroplasty as a TemplatingProcedure. The constructors pass a
 * fixed name, a localized label and tooltip, and left and right icon paths in four states up to
 * the superclass. The overrides report procedure type, body area, life stage, default x-ray
 * projection and an archive value. The protected constructor lets subclasses keep this class's
 * label and tooltip while supplying their own name and icons.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class HemiHipArthroplasty extends TemplatingProcedure
{
	// define the required bundles
	private final static OVResourceBundle mResBundle = OVResourceBundle.getBundle(
			"com.dranora.ortho.activity.ResBundle");
	/**
	 * Both bundles are static because they are read inside the super(...) argument list, where
	 * Java does not allow instance fields to be used; they are loaded once, at class
	 * initialization.
	 */
	private final static OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle(
			"com.dranora.ortho.activity.ResImages");

	// a public constructor
	public HemiHipArthroplasty()
	{
		// Icon keys go in a fixed order: left unselected, selected, rollover and disabled, then
		// the right side in the same order. Swapping two keys would show the wrong image for a
		// state.
		super(HemiHipArthroplasty.NAME,
				mResBundle.getString("HemiHipArthroplasty"),
				mResBundle.getString("HemiHipArthroplasty_Tooltip"),
				mImgBundle.getString("HemiHipArthroplastyLeft"),
				mImgBundle.getString("HemiHipArthroplastyLeft_Selected"),
				mImgBundle.getString("HemiHipArthroplastyLeft_Rollover"),
				mImgBundle.getString("HemiHipArthroplastyLeft_Disabled"),
				mImgBundle.getString("HemiHipArthroplastyRight"),
				mImgBundle.getString("HemiHipArthroplastyRight_Selected"),
				mImgBundle.getString("HemiHipArthroplastyRight_Rollover"),
				mImgBundle.getString("HemiHipArthroplastyRight_Disabled"));
	}

	/**
	 * Used by HemiHipArthroplastyTrauma: label and tooltip still come from this class's
	 * HemiHipArthroplasty keys, and only the name and the eight icon paths come from the caller,
	 * in the same order as above.
	 */
	protected HemiHipArthroplasty(String name,
			String leftunselectedIcon, String leftselectedIcon,
			String leftrolloverIcon, String leftdisabledIcon,
			String rightunselectedIcon, String rightselectedIcon,
			String rightrolloverIcon, String rightdisabledIcon)
	{
		super(name,
				mResBundle.getString("HemiHipArthroplasty"),
				mResBundle.getString("HemiHipArthroplasty_Tooltip"),
				leftunselectedIcon,
				leftselectedIcon,
				leftrolloverIcon,
				leftdisabledIcon,
				rightunselectedIcon,
				rightselectedIcon,
				rightrolloverIcon,
				rightdisabledIcon);
	}

	// an unchanging name for this procedure
	public final static String NAME = "Hemi-Hip Arthroplasty";

	@Override
	public ProcedureType getAppropriateProcedureType()
	{
		return ProcedureType.ELECTIVE;
	}

	@Override
	public BodyArea[] getAppropriateBodyAreas()
	{
		return BodyArea.HIP.getSingletonArray();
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
		// HemiHipArthroplastyTrauma overrides this method with 13000, so a trauma instance is not
		// written with this class's 12016.
		save.writeComplexObject(this, 12016);
	}
}
