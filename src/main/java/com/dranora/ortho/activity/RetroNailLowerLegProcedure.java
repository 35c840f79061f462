/*
 * RetroNailLowerLegProcedure defines a trauma nail procedure for the lower leg in adults. It
 * passes the "RetroNailLarge" left and right icon keys to the full constructor, answers true to
 * isNail, and uses projection 1 instead of the base 0. Under the base getPriority its key starts
 * "TTL94", so it sorts after the femoral nail ("TTL92") and before any arm nail.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

/**
 * A retrograde lower leg nail
 *
 */
public class RetroNailLowerLegProcedure extends TemplatingProcedure {
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
    private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.activity.ResImages");
    
    public static final String NAME = "Retrograde Lower Leg Nail";
    
    public RetroNailLowerLegProcedure() {
        // Uses the same icon keys as the femoral nail; only the bundle strings differ.
        super(NAME,
            mResBundle.getString("RetroNailLowerLeg"),
            mResBundle.getString("RetroNailLowerLeg_Tooltip"),
            mImgBundle.getString("RetroNailLargeLeft"),
            mImgBundle.getString("RetroNailLargeLeft_Selected"),
            mImgBundle.getString("RetroNailLargeLeft_Rollover"),
            mImgBundle.getString("RetroNailLargeLeft_Disabled"),
            mImgBundle.getString("RetroNailLargeRight"),
            mImgBundle.getString("RetroNailLargeRight_Selected"),
            mImgBundle.getString("RetroNailLargeRight_Rollover"),
            mImgBundle.getString("RetroNailLargeRight_Disabled"));
    }
    
    protected boolean isNail() {
        return true;
    }
    
    public ProcedureType getAppropriateProcedureType() {
        return ProcedureType.TRAUMA;
    }
    
    public BodyArea[] getAppropriateBodyAreas() {
        // A single area, so isBodyAreaAppropriate matches only LOWER_LEG or ALL.
        return BodyArea.LOWER_LEG.getSingletonArray();
    }
    
    public LifeStage[] getAppropriateLifeStages() {
        return LifeStage.ADULT.getSingletonArray();
    }
    
    public int getDefaultXrayProjection() {
        return 1;
    }
    
    public void saveObjectArchive(final ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        // Replaces the base plugin write (ID 11000) with writeComplexObject under ID 13011, which
        // is distinct from the other nail classes.
        save.writeComplexObject(this, 13011);
    }
}
