/*
 * Defines the child osteotomy templating procedure: an elective thigh procedure for the CHILD life
 * stage. It reuses the adult variant's "Osteotomy" label, tooltip and plate image keys, so the two
 * look the same in the interface. They are told apart by life stage and by archive type code
 * 13025.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class ChildOsteotomyProcedure extends TemplatingProcedure
	{
	
	/**
	 * These bundles are static and load once with the class, ahead of any constructor call that
	 * reads keys from them.
	 */
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
	private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.activity.ResImages");
	
	public static final String NAME = "Child Osteotomy";
	
	

	
	public ChildOsteotomyProcedure()
		{
		
		// The arguments are the fixed NAME, the localized label and tooltip, then four left-plate
		// images and four right-plate images, each in the order normal, selected, rollover,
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

	public BodyArea[] getAppropriateBodyAreas()
		{return BodyArea.THIGH.getSingletonArray();}
		
	/**
	 * CHILD is the only life stage here, which is the sole filter value separating this class from
	 * AdultOsteotomyProcedure.
	 */
	public LifeStage[] getAppropriateLifeStages()
		{return LifeStage.CHILD.getSingletonArray();}



	public int getDefaultXrayProjection()
		{
		return 1;
		}




	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException
		{
		// 13025 is distinct from the adult variant's 13024.
		save.writeComplexObject(this, 13025);
		}
	
	}
