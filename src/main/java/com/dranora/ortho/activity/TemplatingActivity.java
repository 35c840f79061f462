/*
 * Builds one shared instance of each templating procedure as a static constant and registers 40 of
 * them, grouped as elective, trauma and osteotomy, in a fixed static array.
 * getActivityProcedureList filters that array by procedure type, body area, life stage and
 * template availability, and getDefaultProcedure maps a body part name to one of the constants.
 * Two nested procedures declare type ALL with empty area and life stage lists; neither is
 * registered in the array. AllTemplatingProcedures matches a name against every registered
 * procedure. Static fields initialize in textual order, so every constant exists before the static
 * block fills the array.
 */
package com.dranora.ortho.activity;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.ProcedureType;

import java.io.IOException;
import java.util.Vector;

/**
 * This is the activity specific to Templating.
 * It sets up the activity specific data members.
 */
public class TemplatingActivity extends Activity
{

    // The following are the predefined Procedures that deal with Templating.
    public static final TemplatingProcedure ALL =
        new AllTemplatingProcedures();
    public static final TemplatingProcedure TOTAL_HIP_REPLACEMENT =
        new TotalHipJointReplacement();
    public static final TemplatingProcedure HIP_RESURFACING =
        new HipResurfacing();
    public static final TemplatingProcedure TOTAL_KNEE_REPLACEMENT =
        new TotalKneeJointReplacement();
    public static final TemplatingProcedure PARTIAL_KNEE_REPLACEMENT = 
        new UnicompartmentalKneeReplacement();
    public static final TemplatingProcedure TOTAL_SHOULDER_REPLACEMENT =
        new TotalShoulderReplacement();
    public static final TemplatingProcedure HUMERAL_HEAD_RESURFACING =
        new HumeralHeadResurfacing();
    public static final TemplatingProcedure TOTAL_ELBOW_REPLACEMENT =
        new TotalElbowReplacement();
    public static final TemplatingProcedure ELBOW_RESURFACING =
        new ElbowResurfacing();
    public static final TemplatingProcedure TOTAL_WRIST_REPLACEMENT =
        new TotalWristReplacement();
    public static final TemplatingProcedure TOTAL_ANKLE_REPLACEMENT = 
        new TotalAnkleReplacement();
    public static final TemplatingProcedure FINGER_REPLACEMENT = 
        new TotalFingerJointReplacement();
    public static final TemplatingProcedure TOE_REPLACEMENT = 
        new TotalToeJointReplacement();
    public static final TemplatingProcedure HIP_HEMI_ARTHROPLASTY = 
        new HemiHipArthroplasty();
   
    public static final TemplatingProcedure ADULT_OSTEOTOMY =
        new AdultOsteotomyProcedure();
    
    public static final TemplatingProcedure CHILD_OSTEOTOMY =
        new ChildOsteotomyProcedure();
    
    public static final TemplatingProcedure INFANT_OSTEOTOMY =
        new InfantOsteotomyProcedure();
    
    /**
     * A separate instance from HIP_HEMI_ARTHROPLASTY: the elective one sits at index 1 and this
     * trauma one at index 14, so each group lists its own object.
     */
    public static final TemplatingProcedure HIP_HEMI_ARTHROPLASTY_TRAUMA = 
        new HemiHipArthroplastyTrauma();
    public static final TemplatingProcedure DYNAMIC_HIP_SCREW =
        new DynamicHipScrew();
    public static final TemplatingProcedure PLATE_LARGE =
        new PlateLargeProcedure();
    public static final TemplatingProcedure PLATE_SMALL =
        new PlateSmallProcedure();
    public static final TemplatingProcedure TUBULAR_PLATE =
        new TubularPlateProcedure();
    public static final TemplatingProcedure NAIL_LOWER_LEG =
        new NailLowerLegProcedure();
    public static final TemplatingProcedure NAIL_FEMORAL =
        new NailFemoralProcedure();
    public static final TemplatingProcedure NAIL_HUMERAL =
        new NailHumeralProcedure();
    public static final TemplatingProcedure ANKLE_ARTHRODESIS = 
        new AnkleArthrodesisProcedure();
    public static final TemplatingProcedure WRIST_ARTHRODESIS = 
        new WristArthrodesisProcedure();
    /**
     * SingleScrewProcedure declares TRAUMA, fourteen body areas and adult only, so this one
     * instance can match filters for many different areas.
     */
    public static final TemplatingProcedure SINGLE_SCREW = 
        new SingleScrewProcedure();        
    public static final TemplatingProcedure RETRO_NAIL_LOWER_LEG = 
        new RetroNailLowerLegProcedure();
    public static final TemplatingProcedure RETRO_NAIL_FEMORAL =
        new RetroNailFemoralProcedure();
    public static final TemplatingProcedure RETRO_NAIL_HUMERAL =
        new RetroNailHumeralProcedure();
    public static final TemplatingProcedure NAIL_LOWER_ARM =
        new NailLowerArmProcedure();
    public static final TemplatingProcedure RETRO_NAIL_LOWER_ARM =
        new RetroNailLowerArmProcedure();
    public static final TemplatingProcedure PERI_PROX_LOWER_LEG =
        new PeriarticularProximalLowerLegProcedure();
    public static final TemplatingProcedure PERI_PROX_LOWER_ARM =
        new PeriarticularProximalLowerArmProcedure();
    public static final TemplatingProcedure PERI_PROX_FEMORAL =
        new PeriarticularProximalFemoralProcedure();
    public static final TemplatingProcedure PERI_PROX_HUMERAL =
        new PeriarticularProximalHumeralProcedure();
    public static final TemplatingProcedure PERI_DIST_LOWER_LEG =
        new PeriarticularDistalLowerLegProcedure();
    public static final TemplatingProcedure PERI_DIST_LOWER_ARM =
        new PeriarticularDistalLowerArmProcedure();
    public static final TemplatingProcedure PERI_DIST_FEMORAL =
        new PeriarticularDistalFemoralProcedure();
    public static final TemplatingProcedure PERI_DIST_HUMERAL =
        new PeriarticularDistalHumeralProcedure();
	
	/**
	 * The field is typed Procedure[] but the array is a TemplatingProcedure[], so storing any
	 * other Procedure subtype into it throws ArrayStoreException. Its length must equal the
	 * highest index filled below plus one (39 + 1 = 40).
	 */
	private static Procedure[] mProcedures = new TemplatingProcedure[40];


    static {
        // Elective
        mProcedures[0] = TOTAL_HIP_REPLACEMENT;
        // Index order here is the order in which getActivityProcedureList returns matches. ALL is
        // not registered, so it never appears in a filtered list.
        mProcedures[1] = HIP_HEMI_ARTHROPLASTY;
        mProcedures[2] = HIP_RESURFACING;
        mProcedures[3] = TOTAL_KNEE_REPLACEMENT;
        mProcedures[4] = PARTIAL_KNEE_REPLACEMENT;
        mProcedures[5] = TOTAL_SHOULDER_REPLACEMENT;
        mProcedures[6] = HUMERAL_HEAD_RESURFACING;
        mProcedures[7] = TOTAL_ELBOW_REPLACEMENT;
        mProcedures[8] = ELBOW_RESURFACING;
        mProcedures[9] = TOTAL_WRIST_REPLACEMENT;
        mProcedures[10] = TOTAL_ANKLE_REPLACEMENT;
        mProcedures[11] = FINGER_REPLACEMENT;
        mProcedures[12] = TOE_REPLACEMENT;
        // Trauma
        mProcedures[13] = DYNAMIC_HIP_SCREW;
        mProcedures[14] = HIP_HEMI_ARTHROPLASTY_TRAUMA;
        mProcedures[15] = TUBULAR_PLATE;
        mProcedures[16] = PLATE_SMALL;
        mProcedures[17] = PLATE_LARGE;
        mProcedures[18] = NAIL_FEMORAL;
        mProcedures[19] = NAIL_HUMERAL;
        mProcedures[20] = NAIL_LOWER_LEG;
        mProcedures[21] = NAIL_LOWER_ARM;
        mProcedures[22] = RETRO_NAIL_FEMORAL;
        mProcedures[23] = RETRO_NAIL_HUMERAL;
        mProcedures[24] = RETRO_NAIL_LOWER_LEG;
        mProcedures[25] = RETRO_NAIL_LOWER_ARM;
        mProcedures[26] = PERI_PROX_FEMORAL;
        mProcedures[27] = PERI_PROX_HUMERAL;
        mProcedures[28] = PERI_PROX_LOWER_LEG;
        mProcedures[29] = PERI_PROX_LOWER_ARM;
        mProcedures[30] = PERI_DIST_FEMORAL;
        mProcedures[31] = PERI_DIST_HUMERAL;
        mProcedures[32] = PERI_DIST_LOWER_LEG;
        mProcedures[33] = PERI_DIST_LOWER_ARM;
        mProcedures[34] = ANKLE_ARTHRODESIS;
        mProcedures[35] = WRIST_ARTHRODESIS;
        mProcedures[36] = SINGLE_SCREW;   
        // Osteotomies
        mProcedures[37] = ADULT_OSTEOTOMY;
        mProcedures[38] = CHILD_OSTEOTOMY;
        mProcedures[39] = INFANT_OSTEOTOMY;
    }


    /**
     * Get a list of the Templating specific Procedures.
     *
     * @return A list of the Templating specific Procedures.
     */
    public static Procedure[] getProcedures() {
        // Returns the live static array, not a copy, so any caller that writes into it changes
        // what every later lookup and name match sees.
        return mProcedures;
    }
	
	/**
	 * Collects registered procedures that pass every check, in array index order. The && chain
	 * short-circuits, so hasAvailableTemplates is called only for procedures that already passed
	 * the type, area and life stage checks.
	 */
	public Vector getActivityProcedureList(ProcedureType procType,
                                           BodyArea inBodyArea,
                                           LifeStage inLifeStage) {
        // Always returns a Vector, never null; it is empty when nothing matches.
        Vector list = new Vector();

        for (int i = 0; i < mProcedures.length; i++) {
            // Empty slots are skipped here. With all 40 slots filled this only matters if the
            // array is edited through getProcedures.
            if ((mProcedures[i] != null) &&
                (mProcedures[i].isProcedureTypeAppropriate(procType)) &&
                (mProcedures[i].isBodyAreaAppropriate(inBodyArea)) &&
                (mProcedures[i].isLifeStageAppropriate(inLifeStage)) &&
                hasAvailableTemplates(mProcedures[i], procType,
                                      inBodyArea, inLifeStage))
                {
                list.add(mProcedures[i]);
                }
        }

        return list;
    }

    /**
     * Get a default Procedure for this body part.
     *
     * @param bodyPart The name of the body part to get the default Procedure for.
     *
     * @return A default Procedure for this body part.
     */
    public Procedure getDefaultProcedure(String bodyPart) {
        // Stays null for any name not listed below and for the many listed names whose branch
        // assigns null.
        Procedure defaultProcedure = null;

        // Matching ignores case, so "pelvis" yields TOTAL_HIP_REPLACEMENT and "LEG" yields
        // TOTAL_KNEE_REPLACEMENT. A null bodyPart throws NullPointerException at this first
        // comparison.
        if (bodyPart.equalsIgnoreCase("Hip") ||
			bodyPart.equalsIgnoreCase("Pelvis")) {
            defaultProcedure = TOTAL_HIP_REPLACEMENT;
        } else if (bodyPart.equalsIgnoreCase("Knee") ||
			bodyPart.equalsIgnoreCase("Leg")) {
            defaultProcedure = TOTAL_KNEE_REPLACEMENT;
        } else if (bodyPart.equalsIgnoreCase("Shoulder")) {
            // Shoulder maps to HUMERAL_HEAD_RESURFACING rather than TOTAL_SHOULDER_REPLACEMENT.
            defaultProcedure = HUMERAL_HEAD_RESURFACING;
        } else if (bodyPart.equalsIgnoreCase("Elbow")) {
            defaultProcedure = TOTAL_ELBOW_REPLACEMENT;
		} else if (bodyPart.equalsIgnoreCase("Wrist")) {
            defaultProcedure = TOTAL_WRIST_REPLACEMENT;
        } else if (bodyPart.equalsIgnoreCase("ANKLE")) {
            defaultProcedure = TOTAL_ANKLE_REPLACEMENT;
        } else if (bodyPart.equalsIgnoreCase("HAND")) {
            // This branch and every following one through EXTREMITY leave the result null, the
            // same outcome as an unrecognized name.
            defaultProcedure = null;
        } else if (bodyPart.equalsIgnoreCase("FOOT")) {
            defaultProcedure = null;
        } else if (bodyPart.equalsIgnoreCase("SKULL")) {
            defaultProcedure = null;
        } else if (bodyPart.equalsIgnoreCase("CSPINE")) {
            defaultProcedure = null;
        } else if (bodyPart.equalsIgnoreCase("TSPINE")) {
            defaultProcedure = null;
        } else if (bodyPart.equalsIgnoreCase("LSPINE")) {
            defaultProcedure = null;
        } else if (bodyPart.equalsIgnoreCase("SSPINE")) {
            defaultProcedure = null;
        } else if (bodyPart.equalsIgnoreCase("COCCYX")) {
            defaultProcedure = null;
        } else if (bodyPart.equalsIgnoreCase("CHEST")) {
            defaultProcedure = null;
        } else if (bodyPart.equalsIgnoreCase("CLAVICLE")) {
            defaultProcedure = null;
        } else if (bodyPart.equalsIgnoreCase("BREAST")) {
            defaultProcedure = null;
        } else if (bodyPart.equalsIgnoreCase("ABDOMEN")) {
            defaultProcedure = null;
        } else if (bodyPart.equalsIgnoreCase("EXTREMITY")) {
            defaultProcedure = null;
        	}
        

        // Callers must handle a null result.
        return defaultProcedure;
    }

    /**
     * A placeholder procedure with type ALL and no body areas or life stages. Nothing in this
     * class creates or registers one.
     */
    public static class NotImplementedProcedure extends TemplatingProcedure {
        public static final String NAME = "Templating Not Implemented";

        public NotImplementedProcedure() {
            // Passes its internal name plus ten empty strings for the display name, tooltip and
            // eight icon keys, so it has no localized text or images.
            super(NAME, "", "", "", "", "", "", "", "", "", "");
        }

        /**
         * Get the ProcedureType that this Procedure is appropriate for.
         *
         * @return The ProcedureType that this Procedure is appropriate for.
         */
        public ProcedureType getAppropriateProcedureType() {
            return ProcedureType.ALL;
        }

        /**
         * Get a list of the BodyAreas that this Procedure is appropriate for.
         *
         * @return A list of the BodyAreas that this Procedure is appropriate for.
         */
        public BodyArea[] getAppropriateBodyAreas() {
            // Returns the shared zero-length array, so no new array is allocated on each call.
            return EMPTY_BODYAREA_ARRAY;
        }


        /**
         * Get a list of the LifeStages that this Procedure is appropriate for.
         *
         * @return A list of the LifeStages that this Procedure is appropriate for.
         */
        public LifeStage[] getAppropriateLifeStages() {
            return EMPTY_LIFESTAGE_ARRAY;
        }

        public void saveObjectArchive(ObjectArchiveStream save)
            throws IOException, ClassNotFoundException {
            // Writes this object with the integer 12003 for AllTemplatingProcedures and 12004
            // here. Every class in this document passes a different integer, so values must stay
            // unique per class.
            save.writeComplexObject(this,
                12004);
        }
    }

    /**
     * The AllProcedures procedure which matches all procedures.
     */
    public static class AllTemplatingProcedures extends TemplatingProcedure {
        /**
         * Unlike the concrete procedures, it builds no resource bundle lookups; its constructor
         * passes empty strings for every display name, tooltip and icon key.
         */
        public static final String NAME = "Templating All";

        public AllTemplatingProcedures() {
            super(NAME, "", "", "", "", "", "", "", "", "", "");
        }

        /**
         * Type ALL combined with empty area and life stage arrays gives this object the same
         * declared appropriateness as NotImplementedProcedure; it differs in the name matching
         * below.
         */
        public ProcedureType getAppropriateProcedureType() {
            return ProcedureType.ALL;
        }

        public BodyArea[] getAppropriateBodyAreas() {
            return EMPTY_BODYAREA_ARRAY;
        }

        public LifeStage[] getAppropriateLifeStages() {
            return EMPTY_LIFESTAGE_ARRAY;
        }

        /**
         * Whether or not this Procedure should match another Procedure (given
         * an object to match it with).
         *
         * @param procedureName The object containing the name to match.
         *
         * @return true if the name matches, false otherwise.
         */
        public boolean equalsI18NName(Object procedureName) {
            // Compares procedureName.toString() with each registered procedure's I18N name and
            // returns true on the first equal one, false if none match. Unlike
            // getActivityProcedureList it does not skip null slots, so every slot must stay
            // filled. A null argument throws NullPointerException on the first iteration.
            for (int i = 0; i < TemplatingActivity.mProcedures.length; i++) {
                if (TemplatingActivity.mProcedures[i].getI18NName()
                                                     .equals(procedureName
                            .toString())
                   ) {
                    return true;
                }
            }

            return false;
        }

        public void saveObjectArchive(ObjectArchiveStream save)
            throws IOException, ClassNotFoundException {
            // Same archive call as the other procedures, with this class's own integer.
            save.writeComplexObject(this,
                12003);
        }
    }

    /**
     * These arrays are not compile-time constants. They are assigned only after all the constants
     * above have been constructed, during the same class initialization.
     */
    private static final LifeStage[] EMPTY_LIFESTAGE_ARRAY = new LifeStage[0];
    private static final BodyArea[] EMPTY_BODYAREA_ARRAY = new BodyArea[0];

}
