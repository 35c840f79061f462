/*
 * Defines a radial head replacement templating procedure: an elective procedure for the elbow of
 * adult patients, with its label, tooltip and images read from bundles under the
 * "ElbowResurfacing" keys. Unlike the others shown, it overrides getI18NName to return its fixed
 * NAME. Its archive type code is 12013.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class ElbowResurfacing extends TemplatingProcedure
	{
	
	/**
	 * The bundles are static, so they load once with the class, before any constructor call.
	 */
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
	private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.activity.ResImages");
	
	/**
	 * The name differs from the class name and bundle keys. Lookups by i18N name, as in Activity,
	 * match this string.
	 */
	public static final String NAME = "Radial head replacement";

	public ElbowResurfacing()
		{
		
		// The arguments are NAME, the label and tooltip, then four left-side and four right-side
		// image keys, each in the order normal, selected, rollover, disabled.
		super(	NAME,
				mResBundle.getString("ElbowResurfacing"),
				mResBundle.getString("ElbowResurfacing_Tooltip"),
				mImgBundle.getString("ElbowResurfacingLeft"),
				mImgBundle.getString("ElbowResurfacingLeft_Selected"),
				mImgBundle.getString("ElbowResurfacingLeft_Rollover"),
				mImgBundle.getString("ElbowResurfacingLeft_Disabled"),
				mImgBundle.getString("ElbowResurfacingRight"),
				mImgBundle.getString("ElbowResurfacingRight_Selected"),
				mImgBundle.getString("ElbowResurfacingRight_Rollover"),
				mImgBundle.getString("ElbowResurfacingRight_Disabled"));
				
		}
	
	
	public ProcedureType getAppropriateProcedureType()
		{return ProcedureType.ELECTIVE;}


	/**
	 * Returning NAME here means getDefaultProcedureFromBodyArea and getProcedureFromString compare
	 * against "Radial head replacement".
	 */
	public String getI18NName()
		{return NAME;}
	
	public BodyArea[] getAppropriateBodyAreas()
		{return BodyArea.ELBOW.getSingletonArray();}
		
	
	public LifeStage[] getAppropriateLifeStages()
		{return LifeStage.ADULT.getSingletonArray();}



	public int getDefaultXrayProjection()
		{
		return 1;
		}



	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException
		{
		// 12013 is the type code written with this object.
		save.writeComplexObject(this, 12013);
		}
	}
