/*
 * Defines the dynamic hip screw templating procedure, a trauma procedure for the hip of adult
 * patients. Its label, tooltip and left and right images come from resource bundles. Among the
 * procedures shown, it alone overrides the default laterality, returning CENTRAL. It archives with
 * type code 13001.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class DynamicHipScrew extends TemplatingProcedure
	{
	
	/**
	 * The static bundles initialise with the class, before the constructor reads keys from them.
	 */
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
	private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.activity.ResImages");
	
	public static final String NAME = "Dynamic Hip Screw";


	
	public DynamicHipScrew()
		{
		
		// The arguments are the fixed NAME, the label and tooltip, then four left-side and four
		// right-side image keys, each in the order normal, selected, rollover, disabled.
		super(	NAME,
				mResBundle.getString("DynamicHipScrew"),
				mResBundle.getString("DynamicHipScrew_Tooltip"),
				mImgBundle.getString("DynamicHipScrewLeft"),
				mImgBundle.getString("DynamicHipScrewLeft_Selected"),
				mImgBundle.getString("DynamicHipScrewLeft_Rollover"),
				mImgBundle.getString("DynamicHipScrewLeft_Disabled"),
				mImgBundle.getString("DynamicHipScrewRight"),
				mImgBundle.getString("DynamicHipScrewRight_Selected"),
				mImgBundle.getString("DynamicHipScrewRight_Rollover"),
				mImgBundle.getString("DynamicHipScrewRight_Disabled"));
				
		}
	
	
	public ProcedureType getAppropriateProcedureType()
		{return ProcedureType.TRAUMA;}

	
	/**
	 * A singleton array, so HIP is the only matching body area.
	 */
	public BodyArea[] getAppropriateBodyAreas()
		{return BodyArea.HIP.getSingletonArray();}
		
	
	public LifeStage[] getAppropriateLifeStages()
		{return LifeStage.ADULT.getSingletonArray();}


	/**
	 * This overrides the inherited default laterality with CENTRAL.
	 */
	public ProcedureLaterality getDefaultLaterality()
		{
		return ProcedureLaterality.CENTRAL;
		}

	
	public int getDefaultXrayProjection()
		{
		return 1;
		}



	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException
		{
		// 13001 is the type code written with this object.
		save.writeComplexObject(this, 13001);
		}
	
	}
