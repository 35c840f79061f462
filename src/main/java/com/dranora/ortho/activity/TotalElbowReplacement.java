package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

/**
 * Elective total elbow replacement template for adults, limited to the elbow body area.
 */
public class TotalElbowReplacement extends TemplatingProcedure
{
    /**
     * Display name and tooltip are looked up in the shared activity resource bundle.
     */
    private static final OVResourceBundle mResBundle =
        OVResourceBundle.getBundle("com.dranora.ortho.activity.ResBundle");

    /**
     * Icons come from the image bundle, with a separate left and right set: unselected, selected,
     * rollover and disabled.
     */
    private static final OVResourceBundle mImgBundle =
        OVResourceBundle.getImageBundle(
            "com.dranora.ortho.activity.ResImages");
    
    /**
     * Internal name passed to the superclass; the visible label comes from the resource bundle.
     */
    public static final String NAME = "Total elbow replacement";

    public TotalElbowReplacement() {
        super(TotalElbowReplacement.NAME,
            mResBundle.getString("TotalElbowReplacement"),
            mResBundle.getString("TotalElbowReplacement_Tooltip"),
            mImgBundle.getString("TotalElbowReplacementLeft"),
            mImgBundle.getString("TotalElbowReplacementLeft_Selected"),
            mImgBundle.getString("TotalElbowReplacementLeft_Rollover"),
            mImgBundle.getString("TotalElbowReplacementLeft_Disabled"),
            mImgBundle.getString("TotalElbowReplacementRight"),
            mImgBundle.getString("TotalElbowReplacementRight_Selected"),
            mImgBundle.getString("TotalElbowReplacementRight_Rollover"),
            mImgBundle.getString("TotalElbowReplacementRight_Disabled"));
    }

    /**
     * Get the ProcedureType that this Procedure is appropriate for.
     *
     * @return The ProcedureType that this Procedure is appropriate for.
     */
    public ProcedureType getAppropriateProcedureType() {
        return ProcedureType.ELECTIVE;
    }



    /**
     * Get a list of the BodyAreas that this Procedure is appropriate for.
     *
     * @return A list of the BodyAreas that this Procedure is appropriate for.
     */
    public BodyArea[] getAppropriateBodyAreas() {
        // Only the elbow body area qualifies, so this procedure is never listed for any other
        // area.
        return BodyArea.ELBOW.getSingletonArray();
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

    public void saveObjectArchive(ObjectArchiveStream save)
        throws IOException, ClassNotFoundException {
        // 12010 is this class's archive identifier; it must stay unique and unchanged so saved
        // archives can still be read.
        save.writeComplexObject(this, 12010);
    }
}
