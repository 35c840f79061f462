/*
 * RetroNailFemoralProcedure defines a trauma nail procedure for the thigh in adults. It passes the
 * "RetroNailLarge" left and right icon keys to the full constructor, answers true to isNail, and
 * uses projection 1 instead of the base 0. Under the base getPriority its key starts "TTL92",
 * placing it after any hip entry in the leg group.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

/**
 * A retrograde femoral nail
 *
 */
public class RetroNailFemoralProcedure extends TemplatingProcedure {
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");
    private static final OVResourceBundle mImgBundle = OVResourceBundle.getImageBundle("com.dranora.ortho.activity.ResImages");
    
    public static final String NAME = "Retrograde Femoral Nail";
    
    public RetroNailFemoralProcedure() {
        // Uses the same icon keys as the lower-leg nail; only the bundle strings differ.
        super(NAME,
            mResBundle.getString("RetroNailFemoral"),
            mResBundle.getString("RetroNailFemoral_Tooltip"),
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
        // A single area, so isBodyAreaAppropriate matches only THIGH or ALL.
        return BodyArea.THIGH.getSingletonArray();
    }
    
    public LifeStage[] getAppropriateLifeStages() {
        return LifeStage.ADULT.getSingletonArray();
    }
    
    public int getDefaultXrayProjection() {
        return 1;
    }
    
    public void saveObjectArchive(final ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        // Replaces the base plugin write (ID 11000) with writeComplexObject under ID 13009, which
        // is distinct from the other nail classes.
        save.writeComplexObject(this, 13009);
    }
    
}
