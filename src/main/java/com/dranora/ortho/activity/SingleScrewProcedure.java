package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

/**
 * Templating procedure for a single screw, offered only for trauma cases in adults across the limb
 * and joint body areas listed below.
 */
public class SingleScrewProcedure extends TemplatingProcedure {
	
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle(
			"com.dranora.ortho.activity.ResBundle");
	
	private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle(
		"com.dranora.ortho.activity.ResImages");
	
	/**
	 * Always true for this class, so code that asks isScrew() treats this procedure as a screw.
	 */
	protected boolean isScrew() {
        return true;
    }
	
	/**
	 * Fixed internal name passed to the superclass; the shown text comes from the resource bundle
	 * instead.
	 */
	public static final String NAME = "Single Screw";
	
	public SingleScrewProcedure()
    {
        // No left and right image sets exist here, so the same four image keys fill both the left
        // and the right icon slots.
        super(SingleScrewProcedure.NAME,
            mResBundle.getString("SingleScrew"),
            mResBundle.getString("SingleScrew_Tooltip"),
            mImgBundle.getString("SingleScrew"),
            mImgBundle.getString("SingleScrew_Selected"),
            mImgBundle.getString("SingleScrew_Rollover"),
            mImgBundle.getString("SingleScrew_Disabled"),
            mImgBundle.getString("SingleScrew"),
            mImgBundle.getString("SingleScrew_Selected"),
            mImgBundle.getString("SingleScrew_Rollover"),
            mImgBundle.getString("SingleScrew_Disabled"));
    }
	
	/**
     * Get the ProcedureType that this Procedure is appropriate for.
     *
     * @return The ProcedureType that this Procedure is appropriate for.
     */
    public ProcedureType getAppropriateProcedureType() {
        return ProcedureType.TRAUMA;
    }
	

    /**
     * Get a list of the BodyAreas that this Procedure is appropriate for.
     *
     * @return A list of the BodyAreas that this Procedure is appropriate for.
     */
    public BodyArea[] getAppropriateBodyAreas() {

        BodyArea[] areas =
            {BodyArea.HIP, 
			BodyArea.PELVIS, 
			BodyArea.KNEE, 
			BodyArea.SHOULDER,
			BodyArea.SHOULDER_GIRDLE,
            BodyArea.ELBOW,
            BodyArea.WRIST,
            BodyArea.ANKLE,
			BodyArea.HANDS,
			BodyArea.FEET,
			BodyArea.UPPER_ARM,
			BodyArea.LOWER_ARM,
			BodyArea.THIGH,
			BodyArea.LOWER_LEG
            };

        return areas;
    }


    /**
     * Get a list of the LifeStages that this Procedure is appropriate for.
     *
     * @return A list of the LifeStages that this Procedure is appropriate for.
     */
    public LifeStage[] getAppropriateLifeStages() {
        return LifeStage.ADULT.getSingletonArray();
    }


	
	public int getDefaultXrayProjection() {
        return 1;
    }
	public void saveObjectArchive(ObjectArchiveStream save) throws
    java.io.IOException, java.lang.ClassNotFoundException {

		// 13023 is the archive identifier for this class and must stay unique and unchanged, or
		// archives written before no longer match.
		save.writeComplexObject(
			this,
			13023);
}}
