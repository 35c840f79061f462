/*
 * Defines the adult osteotomy templating procedure: an elective procedure for the thigh of adult
 * patients. Its label, tooltip and plate images come from resource bundles, and its archive type
 * code is 13024. It uses the same display keys as ChildOsteotomyProcedure, so the two differ only
 * by life stage and archive code.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class AdultOsteotomyProcedure extends TemplatingProcedure
	{
	
	/**
	 * The bundles are static, so they are loaded at class initialisation, before any constructor
	 * reads them, and every instance shares them.
	 */
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
	private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.activity.ResImages");
	
	public static final String NAME = "Adult Osteotomy";
	
	

	
	public AdultOsteotomyProcedure()
		{
		
		// The arguments are the fixed name, the localized label and tooltip, then the left-side
		// images followed by the right-side images, each in the order normal, selected, rollover,
		// disabled.
		super(	NAME,
				mResBundle.getString("Osteotomy"),
				mResBundle.getString("Osteotomy_Tooltip"),
				mImgBundle.getString("OsteotomyPlateLeft"),
				mImgBundle.getString("OsteotomyPlateLeft_Selected"),
				mImgBundle.getString("OsteotomyPlateLeft_Rollover"),
				mImgBundle.getString("OsteotomyPlateLeft_Disabled"),
				mImgBundle.getString("OsteotomyPlateRight"),
				mImgBundle.getString("OsteotomyPlateRight_Selected"),
				mImgBundle.getString("OsteotomyPlateRight_Rollover"),
				mImgBundle.getString("OsteotomyPlateRight_Disabled"));
				
		}
	
	
	
	/**
	 * @return true if Procedure is an osteotomy procedure; else false
	 */
	protected boolean isOsteotomy()
		{return true;}
		
	public ProcedureType getAppropriateProcedureType()
		{return ProcedureType.ELECTIVE;}

	/**
	 * A singleton array, so THIGH is the only body area that matches.
	 */
	public BodyArea[] getAppropriateBodyAreas()
		{return BodyArea.THIGH.getSingletonArray();}
		
	public LifeStage[] getAppropriateLifeStages()
		{return LifeStage.ADULT.getSingletonArray();}



	public int getDefaultXrayProjection()
		{
		return 1;
		}




	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException
		{
		// The type code 13024 is distinct from the child variant's 13025.
		save.writeComplexObject(this, 13024);
		}
	
	}
