package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;

/**
 * Elective total finger joint replacement template for adults, limited to the hands body area.
 */
public class TotalFingerJointReplacement extends TemplatingProcedure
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
    
    public static final String NAME = "Total finger replacement";

    public TotalFingerJointReplacement() {
        // The resource keys use "TotalFingerReplacement", which differs from the class name, so
        // the bundle entries must keep that key form.
        super(TotalFingerJointReplacement.NAME,
            mResBundle.getString("TotalFingerReplacement"),
            mResBundle.getString("TotalFingerReplacement_Tooltip"),
            mImgBundle.getString("TotalFingerReplacementLeft"),
            mImgBundle.getString("TotalFingerReplacementLeft_Selected"),
            mImgBundle.getString("TotalFingerReplacementLeft_Rollover"),
            mImgBundle.getString("TotalFingerReplacementLeft_Disabled"),
            mImgBundle.getString("TotalFingerReplacementRight"),
            mImgBundle.getString("TotalFingerReplacementRight_Selected"),
            mImgBundle.getString("TotalFingerReplacementRight_Rollover"),
            mImgBundle.getString("TotalFingerReplacementRight_Disabled"));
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
        // Only the hands body area qualifies, so this procedure is never listed for any other
        // area.
        return BodyArea.HANDS.getSingletonArray();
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
        // 12014 is this class's archive identifier; it must stay unique and unchanged so saved
        // archives can still be read.
        save.writeComplexObject(this, 12014);
    }
}
