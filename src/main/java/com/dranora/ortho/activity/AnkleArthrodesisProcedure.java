/*
 * Defines the ankle arthrodesis templating procedure, classed as a trauma procedure for the ankle
 * of adult patients. Its localized label, tooltip and left and right images come from resource
 * bundles, and it archives itself with type code 13013.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

public class AnkleArthrodesisProcedure extends TemplatingProcedure
	{
	
	/**
	 * Static bundles are initialised with the class, before the constructor reads keys from them,
	 * and every instance shares them.
	 */
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
	private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.activity.ResImages");
	
	public static final String NAME = "Ankle Arthrodesis";
	

	public AnkleArthrodesisProcedure()
		{
		
		// The arguments are the fixed NAME, the label and tooltip, then four left-side images and
		// four right-side images, each in the order normal, selected, rollover, disabled.
		super(	NAME,
				mResBundle.getString("AnkleArthrodesis"),
				mResBundle.getString("AnkleArthrodesis_Tooltip"),
				mImgBundle.getString("AnkleArthrodesisLeft"),
				mImgBundle.getString("AnkleArthrodesisLeft_Selected"),
				mImgBundle.getString("AnkleArthrodesisLeft_Rollover"),
				mImgBundle.getString("AnkleArthrodesisLeft_Disabled"),
				mImgBundle.getString("AnkleArthrodesisRight"),
				mImgBundle.getString("AnkleArthrodesisRight_Selected"),
				mImgBundle.getString("AnkleArthrodesisRight_Rollover"),
				mImgBundle.getString("AnkleArthrodesisRight_Disabled"));
				
		}
	
	
	/**
	 * TRAUMA rather than ELECTIVE decides which procedure-type filters include this procedure.
	 */
	public ProcedureType getAppropriateProcedureType()
		{return ProcedureType.TRAUMA;}

	
	/**
	 * A single-element array, so the ankle is the only matching body area.
	 */
	public BodyArea[] getAppropriateBodyAreas()
		{return BodyArea.ANKLE.getSingletonArray();}
		
	
	public LifeStage[] getAppropriateLifeStages()
		{return LifeStage.ADULT.getSingletonArray();}



	public int getDefaultXrayProjection()
		{
		return 1;
		}



	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException
		{
		// 13013 is the type code written with this object.
		save.writeComplexObject(this, 13013);
		}
	
	}
