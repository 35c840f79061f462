/*
 * RetroNailLowerArmProcedure defines a trauma nail procedure for the lower arm in adults. It
 * passes the "RetroNailSmall" left and right icon keys to the full constructor, answers true to
 * isNail, and uses projection 1 instead of the base 0. Under the base getPriority its key starts
 * "TTa94", so it sorts just after the humeral nail ("TTa92") in the arm group.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

/**
 * A retrograde lower arm nail
 *
 */
public class RetroNailLowerArmProcedure extends TemplatingProcedure {
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
    private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.activity.ResImages");
    
    public static final String NAME = "Retrograde Lower Arm Nail";
    
    public RetroNailLowerArmProcedure() {
        // Uses the same icon keys as the humeral nail; only the bundle strings differ.
        super(NAME,
            mResBundle.getString("RetroNailLowerArm"),
            mResBundle.getString("RetroNailLowerArm_Tooltip"),
            mImgBundle.getString("RetroNailSmallLeft"),
            mImgBundle.getString("RetroNailSmallLeft_Selected"),
            mImgBundle.getString("RetroNailSmallLeft_Rollover"),
            mImgBundle.getString("RetroNailSmallLeft_Disabled"),
            mImgBundle.getString("RetroNailSmallRight"),
            mImgBundle.getString("RetroNailSmallRight_Selected"),
            mImgBundle.getString("RetroNailSmallRight_Rollover"),
            mImgBundle.getString("RetroNailSmallRight_Disabled"));
    }
    
    protected boolean isNail() {
        return true;
    }
    
    public ProcedureType getAppropriateProcedureType() {
        return ProcedureType.TRAUMA;
    }
    
    public BodyArea[] getAppropriateBodyAreas() {
        // A single area, so isBodyAreaAppropriate matches only LOWER_ARM or ALL.
        return BodyArea.LOWER_ARM.getSingletonArray();
    }
    
    public LifeStage[] getAppropriateLifeStages() {
        return LifeStage.ADULT.getSingletonArray();
    }
    
    public int getDefaultXrayProjection() {
        return 1;
    }
    
    public void saveObjectArchive(final ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        // Replaces the base plugin write (ID 11000) with writeComplexObject under ID 13012, which
        // is distinct from the other nail classes.
        save.writeComplexObject(this, 13012);
    }
}
