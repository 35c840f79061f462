package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

/**
 * Elective total ankle replacement template for adults, limited to the ankle body area.
 */
public class TotalAnkleReplacement extends TemplatingProcedure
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
    public static final String NAME = "Total ankle replacement";

    public TotalAnkleReplacement() {
        super(TotalAnkleReplacement.NAME,
            mResBundle.getString("TotalAnkleReplacement"),
            mResBundle.getString("TotalAnkleReplacement_Tooltip"),
            mImgBundle.getString("TotalAnkleReplacementLeft"),
            mImgBundle.getString("TotalAnkleReplacementLeft_Selected"),
            mImgBundle.getString("TotalAnkleReplacementLeft_Rollover"),
            mImgBundle.getString("TotalAnkleReplacementLeft_Disabled"),
            mImgBundle.getString("TotalAnkleReplacementRight"),
            mImgBundle.getString("TotalAnkleReplacementRight_Selected"),
            mImgBundle.getString("TotalAnkleReplacementRight_Rollover"),
            mImgBundle.getString("TotalAnkleReplacementRight_Disabled"));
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
        // Only the ankle body area qualifies, so this procedure is never listed for any other
        // area.
        return BodyArea.ANKLE.getSingletonArray();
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
        // 12011 is this class's archive identifier; it must stay unique and unchanged so saved
        // archives can still be read.
        save.writeComplexObject(this, 12011);
    }


}
