package com.dranora.ortho.env;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.env.typelists.XrayView;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.postop.AcetabularCoverWizard;
import com.dranora.ortho.postop.BeamCenter;
import com.dranora.ortho.postop.CobbAngleWizard;
import com.dranora.ortho.postop.ContemporaryCupPositionWizard;
import com.dranora.ortho.postop.CupAngleTool;
import com.dranora.ortho.postop.CupPositionWizard;
import com.dranora.ortho.postop.ExeterCupWearTool;
import com.dranora.ortho.postop.MorscherCupWearTool;
import com.dranora.ortho.postop.PelvicOrientationTool;
import com.dranora.ortho.postop.ShaftAngleTool;
import com.dranora.ortho.postop.SocketElevationWizard;
import com.dranora.ortho.postop.StemAngleTool;
import com.dranora.ortho.postop.StemSubsidenceTool;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.wizard.AcetabularAngleWizard;
import com.dranora.ortho.wizard.AngleAndOffset;
import com.dranora.ortho.wizard.CenterEdgeAngleWizard;
import com.dranora.ortho.wizard.CharnleyNeckCutWizard;
import com.dranora.ortho.wizard.CollaredNeckCutWizard;
import com.dranora.ortho.wizard.FemHeadProsthesisWizard;
import com.dranora.ortho.wizard.HilgenreinersLineWizard;
import com.dranora.ortho.wizard.HipJointMLWizard;
import com.dranora.ortho.wizard.HipJointWizard;
import com.dranora.ortho.wizard.HipResurfacingAPWizard;
import com.dranora.ortho.wizard.HipResurfacingLatWizard;
import com.dranora.ortho.wizard.HumeralHeadWizard;
import com.dranora.ortho.wizard.IliacAngleWizard;
import com.dranora.ortho.wizard.KneeFemoralAPWizard;
import com.dranora.ortho.wizard.KneeFemoralLatWizard;
import com.dranora.ortho.wizard.KneeLegAlignmentAPWizard;
import com.dranora.ortho.wizard.KneeLowLegAPWizard;
import com.dranora.ortho.wizard.KneeOsteotomyAPWizard;
import com.dranora.ortho.wizard.KneeTibialAPWizard;
import com.dranora.ortho.wizard.KneeTibialLatWizard;
import com.dranora.ortho.wizard.NeckAngleWizard;
import com.dranora.ortho.wizard.NeckCutWizard;
import com.dranora.ortho.wizard.OsteotomyOpenWizard;
import com.dranora.ortho.wizard.OsteotomyPositionWizard;
import com.dranora.ortho.wizard.OsteotomyWizard;
import com.dranora.ortho.wizard.PerkinsLineWizard;
import com.dranora.ortho.wizard.ProsthesisWizard;
import com.dranora.ortho.wizard.ReimerMigrationWizard;
import com.dranora.ortho.wizard.ShaftBreakAngleWizard;
import com.dranora.ortho.wizard.SharpsAngleWizard;
import com.dranora.ortho.wizard.ShoulderWizard;
import com.dranora.ortho.wizard.TransTeardropLineWizard;
import com.dranora.ortho.wizard.TransischialWizard;
import com.dranora.ortho.wizard.UniKneeFemoralLatWizard;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * A wizard database.
 */
public class BasicWizardDB implements WizardDB {
    /**
     * Every registered wizard, kept sorted by display position once the constructor finishes. All
     * lookups scan it in that order, so the first match in a scan is the lowest-positioned match.
     */
    private Vector mWizardList;
    /**
     * Shared instance handed out by getWizardDB(). It is created on the first call and reused
     * afterwards.
     */
    private static WizardDB mWizardDB;
    /**
     * Scan position shared between calls. getFirstCommonWizardID and getIterator reset it to the
     * start of mWizardList, and getNextCommonWizardID continues from wherever it was left. Calling
     * either of the resetting methods between a "first" and a "next" call restarts the walk.
     */
    private Iterator mIterator;
    /**
     * Wizard IDs are the keys that getCommonWizard, getDisplayString, isLateralityAppropriate and
     * getHelpContextKey match on. They are not contiguous: 0-35, then 100, then 1000-1013 with
     * 1007 absent. Each ID must have a case in both the WizardDescriptor switch and the
     * getCommonWizard switch, or the call that reaches it throws IllegalArgumentException.
     */
    private static final int TRANSISCHIAL_WIZARD_ID = 0;
    private static final int HIP_JOINT_ID = 1;
    private static final int HIP_JOINT_ML_ID = 2;
    private static final int KNEE_FEM_AP_ID = 3;
    private static final int KNEE_FEM_LAT_ID = 4;
    private static final int KNEE_TIB_AP_ID = 5;
    private static final int KNEE_LOWLEG_AP_ID = 6;
    private static final int KNEE_TIB_LAT_ID = 7;
    private static final int SHOULDER_AP_ID = 8;
    private static final int SHOULDER_LAT_ID = 9;
    private static final int ELBOW_AP_ID = 10;
    private static final int ELBOW_LAT_ID = 11;
    private static final int KNEE_LEG_ALIGN_FEM_ID = 12;
    private static final int COBB_ANGLE_WIZARD_ID = 13;
    private static final int ANGLE_AND_OFFSET_WIZARD_ID = 14;
    private static final int HUMERAL_HEAD_AP_ID = 15;
    private static final int UNI_KNEE_FEM_LAT_ID = 16;
    private static final int HILGENREINER_WIZARD_ID = 17;
    private static final int TRANS_TEARDROP_WIZARD_ID = 18;
    private static final int ACETABULAR_ANGLE_WIZARD_ID = 19;
    private static final int SHARPS_ANGLE_WIZARD_ID = 20;
    private static final int ILIAC_ANGLE_WIZARD_ID = 21;
    private static final int CENTER_EDGE_ANGLE_WIZARD_ID = 22;
    private static final int PERKINS_LINE_WIZARD_ID = 23;
    private static final int REIMER_MIGRATION_WIZARD_ID = 24;
    private static final int SHAFT_ANGLE_WIZARD_ID = 25;
    private static final int NECK_ANGLE_ID = 26;
    private static final int NECK_CUT = 27;
    private static final int CHARNLEY_NECK_CUT = 28;
    private static final int COLLARED_NECK_CUT = 29;
    private static final int PROSTHETIC_FEM_HEAD_ID = 30;
    private static final int OSTEOTOMY_WIZARD_ID = 31;
    private static final int OSTEOTOMY_POS_WIZARD_ID = 32;
    private static final int HIP_RESURF_AP_ID = 33;
    private static final int HIP_RESURF_LAT_ID = 34;
    private static final int OSTEOTOMY_OPEN_WIZARD_ID = 35;
    private static final int KNEE_OSTEOTOMY_AP_WIZARD_ID = 100;
    private static final int CUP_ANGLE_ID = 1000;
    private static final int CUP_WEAR_ID = 1001;
    private static final int STEM_ANGLE_ID = 1002;
    private static final int STEM_SUBSIDENCE_ID = 1003;
    /**
     * COBB_ANGLE_ID and COBB_ANGLE_WIZARD_ID both build a CobbAngleWizard. They stay separate
     * entries with their own positions, 1104.0 and 135.0, so that wizard can appear in two places
     * in the list.
     */
    private static final int COBB_ANGLE_ID = 1004;
    private static final int BEAM_CENTER_ID = 1005;
    private static final int SHAFT_ANGLE_ID = 1006;
    private static final int ACETABULAR_COVER_ID = 1008;
    private static final int SOCKET_ELEVATION_ID = 1009;
    private static final int CUP_POSITION_ID = 1010;
    private static final int EXETER_CUP_POSITION_ID = 1011;
    private static final int PELVIC_ORIENTATION_ID = 1012;
    private static final int MORSCHER_CUP_WEAR_ID = 1013;
    //
    // Wizard positions
    //
    private static final float TRANSISCHIAL_WIZARD_POS = 0;
    /**
     * Display positions decide list order only, through WizardDescriptor.compareTo; they are never
     * used as IDs. Groups are separated by gaps, for example 8.0 to 10.0 and 22.0 to 30.0, so a
     * new entry can be slotted in without renumbering: a wizard at 9.0 would sort between
     * HIP_RESURF_LAT_POS and KNEE_FEM_AP_POS. Keep positions distinct so the order does not fall
     * back on insertion order.
     */
    private static final float HIP_JOINT_POS = 1.0f;
    private static final float NECK_ANGLE_POS = 2.0f;
    private static final float HIP_JOINT_ML_POS = 3.0f;
    private static final float NECK_CUT_POS = 4.0f;
    private static final float CHARNLEY_NECK_CUT_POS = 5.0f;
    private static final float COLLARED_NECK_CUT_POS = 6.0f;
    private static final float HIP_RESURF_AP_POS = 7.0f;
    private static final float HIP_RESURF_LAT_POS = 8.0f;
    private static final float KNEE_FEM_AP_POS = 10.0f;
    private static final float KNEE_TIB_AP_POS = 11.0f;
    private static final float KNEE_LOWLEG_AP_POS = 12.0f;
    private static final float KNEE_LEG_ALIGN_FEM_POS = 13.0f;
    private static final float KNEE_FEM_LAT_POS = 14.0f;
    private static final float UNI_KNEE_FEM_LAT_POS = 15.0f;
    private static final float KNEE_TIB_LAT_POS = 16.0f;
    private static final float HUMERAL_HEAD_AP_POS = 20.0f;
    private static final float SHOULDER_AP_POS = 21.0f;
    private static final float SHOULDER_LAT_POS = 22.0f;
    private static final float ELBOW_AP_POS = 30.0f;
    private static final float ELBOW_LAT_POS = 31.0f;
    private static final float HILGENREINER_WIZARD_POS = 100.0f;
    private static final float ACETABULAR_ANGLE_WIZARD_POS = 101.0f;
    private static final float ILIAC_ANGLE_WIZARD_POS = 102.0f;
    private static final float PERKINS_LINE_WIZARD_POS = 103.0f;
    private static final float TRANS_TEARDROP_WIZARD_POS = 110.0f;
    private static final float SHARPS_ANGLE_WIZARD_POS = 111.0f;
    private static final float REIMER_MIGRATION_WIZARD_POS = 112.0f;
    private static final float CENTER_EDGE_ANGLE_WIZARD_POS = 113.0f;
    private static final float ANGLE_AND_OFFSET_WIZARD_POS = 121.0f;
    private static final float SHAFT_ANGLE_WIZARD_POS = 122.0f;
    private static final float OSTEOTOMY_WIZARD_POS = 131.0f;
    private static final float OSTEOTOMY_POS_WIZARD_POS = 132.0f;
    private static final float OSTEOTOMY_OPEN_WIZARD_POS = 133.0f;
    private static final float KNEE_OSTEOTOMY_AP_WIZARD_POS = 134.0f;
    private static final float COBB_ANGLE_WIZARD_POS = 135.0f;
    private static final float PROSTHETIC_FEM_HEAD_POS = 1000.0f;
    private static final float CUP_ANGLE_POS = 1100.0f;
    private static final float CUP_WEAR_POS = 1101.0f;
    private static final float STEM_ANGLE_POS = 1102.0f;
    private static final float STEM_SUBSIDENCE_POS = 1103.0f;
    private static final float COBB_ANGLE_POS = 1104.0f;
    private static final float BEAM_CENTER_POS = 1105.0f;
    private static final float SHAFT_ANGLE_POS = 1106.0f;
    private static final float ACETABULAR_COVER_POS = 1108.0f;
    private static final float SOCKET_ELEVATION_POS = 1109.0f;
    private static final float CUP_POSITION_POS = 1110.0f;
    private static final float EXETER_CUP_POSITION_POS = 1111.0f;
    private static final float PELVIC_ORIENTATION_POS = 1112.0f;
    private static final float MORSCHER_CUP_WEAR_POS = 1113.0f;


    /**
     * Default constructor
     */
    public BasicWizardDB() {
        // Registers one descriptor per wizard. The order of the add calls does not matter because
        // of the sort below. An ID with no case in the WizardDescriptor switch makes this
        // constructor throw, so a bad entry fails when the database is first built.
        mWizardList = new Vector();

        mWizardList.add(new WizardDescriptor(TRANSISCHIAL_WIZARD_ID, TRANSISCHIAL_WIZARD_POS));
        mWizardList.add(new WizardDescriptor(HIP_JOINT_ID, HIP_JOINT_POS));
        mWizardList.add(new WizardDescriptor(HIP_JOINT_ML_ID, HIP_JOINT_ML_POS));
        mWizardList.add(new WizardDescriptor(KNEE_FEM_AP_ID, KNEE_FEM_AP_POS));
        mWizardList.add(new WizardDescriptor(KNEE_FEM_LAT_ID, KNEE_FEM_LAT_POS));
        mWizardList.add(new WizardDescriptor(UNI_KNEE_FEM_LAT_ID, UNI_KNEE_FEM_LAT_POS));
        mWizardList.add(new WizardDescriptor(KNEE_LEG_ALIGN_FEM_ID, KNEE_LEG_ALIGN_FEM_POS));
        mWizardList.add(new WizardDescriptor(KNEE_TIB_AP_ID, KNEE_TIB_AP_POS));
        mWizardList.add(new WizardDescriptor(KNEE_LOWLEG_AP_ID, KNEE_LOWLEG_AP_POS));
        mWizardList.add(new WizardDescriptor(KNEE_TIB_LAT_ID, KNEE_TIB_LAT_POS));
        mWizardList.add(new WizardDescriptor(SHOULDER_AP_ID, SHOULDER_AP_POS));
        mWizardList.add(new WizardDescriptor(HUMERAL_HEAD_AP_ID, HUMERAL_HEAD_AP_POS));
        mWizardList.add(new WizardDescriptor(COBB_ANGLE_WIZARD_ID, COBB_ANGLE_WIZARD_POS));
        mWizardList.add(new WizardDescriptor(ANGLE_AND_OFFSET_WIZARD_ID, ANGLE_AND_OFFSET_WIZARD_POS));
        mWizardList.add(new WizardDescriptor(HILGENREINER_WIZARD_ID, HILGENREINER_WIZARD_POS));
        mWizardList.add(new WizardDescriptor(TRANS_TEARDROP_WIZARD_ID, TRANS_TEARDROP_WIZARD_POS));
        mWizardList.add(new WizardDescriptor(ACETABULAR_ANGLE_WIZARD_ID, ACETABULAR_ANGLE_WIZARD_POS));
        mWizardList.add(new WizardDescriptor(SHARPS_ANGLE_WIZARD_ID, SHARPS_ANGLE_WIZARD_POS));
        mWizardList.add(new WizardDescriptor(ILIAC_ANGLE_WIZARD_ID, ILIAC_ANGLE_WIZARD_POS));
        mWizardList.add(new WizardDescriptor(CENTER_EDGE_ANGLE_WIZARD_ID, CENTER_EDGE_ANGLE_WIZARD_POS));
        mWizardList.add(new WizardDescriptor(PERKINS_LINE_WIZARD_ID, PERKINS_LINE_WIZARD_POS));
        mWizardList.add(new WizardDescriptor(REIMER_MIGRATION_WIZARD_ID, REIMER_MIGRATION_WIZARD_POS));
        mWizardList.add(new WizardDescriptor(SHAFT_ANGLE_WIZARD_ID, SHAFT_ANGLE_WIZARD_POS));
        mWizardList.add(new WizardDescriptor(OSTEOTOMY_WIZARD_ID, OSTEOTOMY_WIZARD_POS));
        mWizardList.add(new WizardDescriptor(OSTEOTOMY_POS_WIZARD_ID, OSTEOTOMY_POS_WIZARD_POS));
        mWizardList.add(new WizardDescriptor(OSTEOTOMY_OPEN_WIZARD_ID, OSTEOTOMY_OPEN_WIZARD_POS));
        mWizardList.add(new WizardDescriptor(KNEE_OSTEOTOMY_AP_WIZARD_ID, KNEE_OSTEOTOMY_AP_WIZARD_POS));

        // Entries added after this point are not grouped by position either. For example,
        // NECK_ANGLE_POS 2.0 lands between HIP_JOINT_POS and HIP_JOINT_ML_POS once sorted.
        mWizardList.add(new WizardDescriptor(NECK_ANGLE_ID, NECK_ANGLE_POS));
        mWizardList.add(new WizardDescriptor(NECK_CUT, NECK_CUT_POS));
        mWizardList.add(new WizardDescriptor(CHARNLEY_NECK_CUT, CHARNLEY_NECK_CUT_POS));
        mWizardList.add(new WizardDescriptor(COLLARED_NECK_CUT, COLLARED_NECK_CUT_POS));
        mWizardList.add(new WizardDescriptor(PROSTHETIC_FEM_HEAD_ID, PROSTHETIC_FEM_HEAD_POS));
        mWizardList.add(new WizardDescriptor(HIP_RESURF_AP_ID, HIP_RESURF_AP_POS));
        mWizardList.add(new WizardDescriptor(HIP_RESURF_LAT_ID, HIP_RESURF_LAT_POS));
        mWizardList.add(new WizardDescriptor(SOCKET_ELEVATION_ID, SOCKET_ELEVATION_POS));
        mWizardList.add(new WizardDescriptor(CUP_POSITION_ID, CUP_POSITION_POS));
        mWizardList.add(new WizardDescriptor(CUP_WEAR_ID, CUP_WEAR_POS));
        mWizardList.add(new WizardDescriptor(MORSCHER_CUP_WEAR_ID, MORSCHER_CUP_WEAR_POS));
        mWizardList.add(new WizardDescriptor(COBB_ANGLE_ID, COBB_ANGLE_POS));
        mWizardList.add(new WizardDescriptor(STEM_ANGLE_ID, STEM_ANGLE_POS));
        mWizardList.add(new WizardDescriptor(STEM_SUBSIDENCE_ID, STEM_SUBSIDENCE_POS));
        mWizardList.add(new WizardDescriptor(BEAM_CENTER_ID, BEAM_CENTER_POS));
        mWizardList.add(new WizardDescriptor(SHAFT_ANGLE_ID, SHAFT_ANGLE_POS));
        mWizardList.add(new WizardDescriptor(ACETABULAR_COVER_ID, ACETABULAR_COVER_POS));
        mWizardList.add(new WizardDescriptor(EXETER_CUP_POSITION_ID, EXETER_CUP_POSITION_POS));
        mWizardList.add(new WizardDescriptor(PELVIC_ORIENTATION_ID, PELVIC_ORIENTATION_POS));

        // Sorts by WizardDescriptor.compareTo, so ascending display position. This must run after
        // the last add: every "first"/"next" lookup returns wizards in this order.
        // Collections.sort is stable, so any equal positions would keep the order in which they
        // were added.
        java.util.Collections.sort(mWizardList);
    }


    /**
     * Get the shared wizard database.
     *
     * @return Wizard database.
     */
    public static WizardDB getWizardDB() {
        // Lazily builds the database on the first request. Every later call returns the same
        // instance, including its shared scan position mIterator.
        if (mWizardDB == null) {
            mWizardDB = new BasicWizardDB();
        }
        return mWizardDB;
    }


    /**
     * Wizard descriptor.
     */
    public static class WizardDescriptor implements Comparable {
        private ProsthesisWizard mWizard;

        private int mID;
        private float mPosition;


        /**
         * Constructor.
         * @param wizID ID of the wizard.
         * @param pos Position of the wizard
         */
        public WizardDescriptor(int wizID, float pos) {
            mID = wizID;
            mPosition = pos;
            // Maps an ID to its wizard class. An unknown ID throws, so every descriptor always
            // holds a non-null mWizard.
            switch (mID) {
                case TRANSISCHIAL_WIZARD_ID:
                    mWizard = new TransischialWizard();
                    break;
                case HIP_JOINT_ID:
                    mWizard = new HipJointWizard();
                    break;
                case HIP_JOINT_ML_ID:
                    mWizard = new HipJointMLWizard();
                    break;
                case KNEE_FEM_AP_ID:
                    mWizard = new KneeFemoralAPWizard();
                    break;
                case KNEE_FEM_LAT_ID:
                    mWizard = new KneeFemoralLatWizard();
                    break;
                case UNI_KNEE_FEM_LAT_ID:
                    mWizard = new UniKneeFemoralLatWizard();
                    break;
                case KNEE_LEG_ALIGN_FEM_ID:
                    mWizard = new KneeLegAlignmentAPWizard();
                    break;
                case KNEE_TIB_AP_ID:
                    mWizard = new KneeTibialAPWizard();
                    break;
                case KNEE_LOWLEG_AP_ID:
                    mWizard = new KneeLowLegAPWizard();
                    break;
                case KNEE_TIB_LAT_ID:
                    mWizard = new KneeTibialLatWizard();
                    break;
                case SHOULDER_AP_ID:
                    mWizard = new ShoulderWizard();
                    break;
                case HUMERAL_HEAD_AP_ID:
                    mWizard = new HumeralHeadWizard();
                    break;
                case COBB_ANGLE_WIZARD_ID:
                    mWizard = new CobbAngleWizard();
                    break;
                case ANGLE_AND_OFFSET_WIZARD_ID:
                    mWizard = new AngleAndOffset();
                    break;
                case HILGENREINER_WIZARD_ID:
                    mWizard = new HilgenreinersLineWizard();
                    break;
                case TRANS_TEARDROP_WIZARD_ID:
                    mWizard = new TransTeardropLineWizard();
                    break;
                case PERKINS_LINE_WIZARD_ID:
                    mWizard = new PerkinsLineWizard();
                    break;
                case ACETABULAR_ANGLE_WIZARD_ID:
                    mWizard = new AcetabularAngleWizard();
                    break;
                case ILIAC_ANGLE_WIZARD_ID:
                    mWizard = new IliacAngleWizard();
                    break;
                case CENTER_EDGE_ANGLE_WIZARD_ID:
                    mWizard = new CenterEdgeAngleWizard();
                    break;
                case SHARPS_ANGLE_WIZARD_ID:
                    mWizard = new SharpsAngleWizard();
                    break;
                case REIMER_MIGRATION_WIZARD_ID:
                    mWizard = new ReimerMigrationWizard();
                    break;
                case SHAFT_ANGLE_WIZARD_ID:
                    mWizard = new ShaftBreakAngleWizard();
                    break;
                case OSTEOTOMY_WIZARD_ID:
                    mWizard = new OsteotomyWizard();
                    break;
                case OSTEOTOMY_POS_WIZARD_ID:
                    mWizard = new OsteotomyPositionWizard();
                    break;
                case OSTEOTOMY_OPEN_WIZARD_ID:
                    mWizard = new OsteotomyOpenWizard();
                    break;
                case KNEE_OSTEOTOMY_AP_WIZARD_ID:
                    mWizard = new KneeOsteotomyAPWizard();
                    break;
                case NECK_ANGLE_ID:
                    mWizard = new NeckAngleWizard();
                    break;
                case NECK_CUT:
                    mWizard = new NeckCutWizard();
                    break;
                case CHARNLEY_NECK_CUT:
                    mWizard = new CharnleyNeckCutWizard();
                    break;
                case COLLARED_NECK_CUT:
                    mWizard = new CollaredNeckCutWizard();
                    break;
                case PROSTHETIC_FEM_HEAD_ID:
                    mWizard = new FemHeadProsthesisWizard();
                    break;
                case HIP_RESURF_AP_ID:
                    mWizard = new HipResurfacingAPWizard();
                    break;
                case HIP_RESURF_LAT_ID:
                    mWizard = new HipResurfacingLatWizard();
                    break;
                case SOCKET_ELEVATION_ID:
                    mWizard = new SocketElevationWizard();
                    break;
                case CUP_POSITION_ID:
                    mWizard = new CupPositionWizard();
                    break;
                case EXETER_CUP_POSITION_ID:
                    mWizard = new ContemporaryCupPositionWizard();
                    break;
                case PELVIC_ORIENTATION_ID:
                    mWizard = new PelvicOrientationTool();
                    break;
                case CUP_WEAR_ID:
                    mWizard = new ExeterCupWearTool();
                    break;
                case MORSCHER_CUP_WEAR_ID:
                    mWizard = new MorscherCupWearTool();
                    break;
                case CUP_ANGLE_ID:
                    mWizard = new CupAngleTool();
                    break;
                case STEM_ANGLE_ID:
                    mWizard = new StemAngleTool();
                    break;
                case STEM_SUBSIDENCE_ID:
                    mWizard = new StemSubsidenceTool();
                    break;
                case SHAFT_ANGLE_ID:
                    mWizard = new ShaftAngleTool();
                    break;
                case BEAM_CENTER_ID:
                    mWizard = new BeamCenter();
                    break;
                case COBB_ANGLE_ID:
                    mWizard = new CobbAngleWizard();
                    break;
                case ACETABULAR_COVER_ID:
                    mWizard = new AcetabularCoverWizard();
                    break;
                default: {
                    // Fails fast so that no descriptor can exist without a wizard behind it.
                    throw new IllegalArgumentException("WizardDB.WizardDescriptor.<init>( " + wizID + ") unknown wizard ID");
                }
            }
        }


        /**
         * Get the name of this wizard.
         *
         * @return Name of the wizard.
         */
        public final String getName() {
            // Comes from the descriptor's default instance, not from a wizard created by
            // getCommonWizard.
            return mWizard.getDisplayName();
        }


        /**
         * Get the help context id for the wizard.
         *
         * @return Help Context ID.
         */
        public final int getHelpContextKey() {
            return mWizard.getHelpContextKey();
        }


        /**
         * Get the measurement lateralities this
         * measurement complains to.
         *
         * @return Measurement lateralities.
         */
        public final MeasurementLaterality[] getAppropiateMeasurementLaterality() {
            return mWizard.getAppropriateLaterality();
        }


        /**
         * Get the ID of this wizard.
         *
         * @return ID of the wizard.
         */
        public final int getID() {
            return mID;
        }


        /**
         * Compare this WizardDescription with another for ordering.
         *
         * @param o WizardDescription to compare this one to.
         * @return Sort order by display position.
         */
        public int compareTo(Object o) {
            // Boxing to Float uses Float.compareTo, which gives a consistent total order even for
            // NaN and signed zero, unlike comparing with < or >. The method throws
            // ClassCastException if it is given something other than a WizardDescriptor.
            final Float first = getPos();
            final Float other = ((WizardDescriptor) o).getPos();
            return first.compareTo(other);
        }


        /**
         * Get the display position of this wizard.
         *
         * @return Displayposition of this wizard.
         */
        private final float getPos() {
            return mPosition;
        }


        /**
         * Return this measurement is valid for a ReportStage.
         *
         * @param stage Use this report stage while for validation.
         * @return <code>true</code> the wizard is suitable, <code>false</code> otherwise
         */
        private final boolean okForStage(int stage) {
            return mWizard.isStageAppropriate(stage);
        }


        /**
         * Return this measurement is valid for a XrayView.
         *
         * @param view The x-ray view of the wizard.
         * @return <code>true</code> the wizard is suitable, <code>false</code> otherwise
         */
        private final boolean okForView(XrayView view) {
            return mWizard.isViewAppropriate(view);
        }


        /**
         * Return this measurement is valid for a life stage.
         *
         * @param type The life stage of the wizard.
         * @return <code>true</code> the wizard is suitable, <code>false</code> otherwise
         */
        private final boolean okForLifeStage(LifeStage type) {
            return mWizard.isLifeStageAppropriate(type);
        }


        /**
         * Return this measurement is valid for a body area.
         *
         * @param area The body area of the wizard.
         * @return <code>true</code> the wizard is suitable, <code>false</code> otherwise
         */
        private final boolean okForBodyArea(BodyArea area) {
            return mWizard.isBodyAreaAppropriate(area);
        }


        /**
         * Return this measurement is valid for a procedure.
         *
         * @param procedureName The procedure of the wizard.
         * @return <code>true</code> the wizard is suitable, <code>false</code> otherwise
         */
        private final boolean okForProcedure(String procedureName) {
            return mWizard.isProcedureAppropriate(procedureName);
        }


        /**
         * Return <code>true</code> if the parameter <code>laterality</code> complains
         * to the contained measurements, <code>false</code> otherwise.
         * @param laterality Measurement laterality to ask for.
         * @return <code>true</code> if the parameter <code>laterality</code> complains
         * to the contained measurements, <code>false</code> otherwise.
         */
        private boolean okForLaterality(MeasurementLaterality laterality) {
            return mWizard.isLateralityAppropriate(laterality);
        }


        /**
         * Return if the generating wizard is active, or the current series is being saved or archived.
         * @return <code>true</code> if the wizard may be offered,
         * <code>false</code> otherwise.
         */
        private boolean isActive() {
            // A wizard that reports itself inactive is still offered while the current series is
            // being saved or archived. This requires Series.getCurrentSeries() to be non-null
            // whenever the wizard itself is inactive, because both series checks run only in that
            // case.
            return mWizard.isActive() || (Series.getCurrentSeries().isSave() || Series.getCurrentSeries().isArchive());
        }
    }


    /**
     * Get an iterator over all wizards for that predicate.
     *
     * @param view The x-ray view of the wizard.
     * @param area The body area of the wizard.
     * @return Iterator.
     */
    public Iterator getIterator(XrayView view, BodyArea area) {
        // Builds a separate snapshot list, so the returned iterator is not affected by later calls
        // that move mIterator. mIterator itself is left at the end of the list afterwards.
        final Vector wizards = new Vector();
        WizardDescriptor wiz;

        mIterator = mWizardList.iterator();
        while (mIterator.hasNext()) {
            wiz = (WizardDescriptor) mIterator.next();
            // Procedure is passed as null, stage as -1 and life stage as LifeStage.ALL. Whether
            // those values match everything depends on each wizard's own appropriateness checks.
            // The view and active checks always apply here.
            if (isSuitable(wiz, null, view, -1, area, LifeStage.ALL)) {
                wizards.add(wiz);
            }
        }

        return wizards.iterator();
    }


    /**
     * Return if the wizard database holds a wizard for the given specifics.
     *
     * @param operationName Get the wizards for a specific operation.
     * @param dependencyID Stage to ask for.
     * @param area The body area of the wizard.
     * @param lifestage The life stage of the wizard.
     * @return <code>true</code> if there is at least one wizard for specifics,
     * <code>false</code> otherwise.
     */
    public boolean hasWizard(String operationName, int dependencyID, BodyArea area, LifeStage lifestage) {
        WizardDescriptor wiz;
        // Uses the overload without view and active checks. It can therefore report true for a
        // wizard that getFirstCommonWizardID and getNextCommonWizardID would skip. It stops at the
        // first match.
        for (int i = 0; i < mWizardList.size(); i++) {
            wiz = (WizardDescriptor) mWizardList.get(i);
            if (isSuitable(wiz, operationName, dependencyID, area, lifestage)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Return the ID of the first common wizard.
     *
     * @param operationName Get the wizards for a specific operation.
     * @param view The x-ray view of the wizard.
     * @param stage The x-ray stage of the wizard.
     * @param bodyarea The body area of the wizard.
     * @param lifestage The life stage of the wizard.
     * @return ID of the wizard.
     */
    public int getFirstCommonWizardID(String operationName, XrayView view, int stage, BodyArea bodyarea, LifeStage lifestage) {
        // Returns -1 when no wizard matches. This restarts the shared scan, so it must be called
        // before getNextCommonWizardID.
        WizardDescriptor wiz;
        int id = -1;

        // Resetting here lets the following getNextCommonWizardID calls continue just past the
        // wizard returned.
        mIterator = mWizardList.iterator();
        while (mIterator.hasNext()) {
            wiz = (WizardDescriptor) mIterator.next();
            if (isSuitable(wiz, operationName, view, stage, bodyarea, lifestage)) {
                id = wiz.getID();
                break;
            }
        }

        return id;
    }


    /**
     * Return the ID of the next common wizard.
     *
     * @param operationName Get the wizards for a specific operation.
     * @param view The x-ray view of the wizard.
     * @param stage The x-ray stage of the wizard.
     * @param bodyarea The body area of the wizard.
     * @param lifestage The life stage of the wizard.
     * @return ID of the wizard.
     */
    public int getNextCommonWizardID(String operationName, XrayView view, int stage, BodyArea bodyarea, LifeStage lifestage) {
        WizardDescriptor wiz;
        int id = -1;

        // Resumes after the last wizard returned, in position order, without restarting. It
        // returns -1 once the list is exhausted and keeps returning -1 until the scan is reset by
        // getFirstCommonWizardID or getIterator. Pass the same filter arguments as the "first"
        // call for a consistent sequence.
        while (mIterator.hasNext()) {
            wiz = (WizardDescriptor) mIterator.next();
            if (isSuitable(wiz, operationName, view, stage, bodyarea, lifestage)) {
                id = wiz.getID();
                break;
            }
        }

        return id;
    }


    /**
     * Get the string representing the action of this wizard.
     * @param id Identify the wizard.
     * @return descriptive name for the action.
     */
    public String getDisplayString(int id) {
        // Linear scan by ID. An ID that is not registered throws IllegalArgumentException instead
        // of returning null.
        Iterator i = mWizardList.iterator();
        WizardDescriptor wiz;

        while (i.hasNext()) {
            wiz = (WizardDescriptor) i.next();
            if (wiz.getID() == id) {
                return wiz.getName();
            }
        }

        throw new IllegalArgumentException("WizardDB.getDisplayString( " + id + ") Unknown Wizard ID.");
    }


    /**
     * Return if the wizard <code>id</code> is ok for measurement laterality <code>laterality</code>,
     *
     * @param id ID of the wizard to ask for.
     * @param laterality Laterality of the contained measurements to ask for.
     * @return <code>true</code> if the parameter <code>laterality</code> complains
     * to the contained measurements, <code>false</code> otherwise.
     */
    public boolean isLateralityAppropriate(int id, MeasurementLaterality laterality) {
        // Linear scan by ID. An unregistered ID throws IllegalArgumentException instead of
        // returning false.
        Iterator i = mWizardList.iterator();
        WizardDescriptor wiz;

        while (i.hasNext()) {
            wiz = (WizardDescriptor) i.next();
            if (wiz.getID() == id) {
                return wiz.okForLaterality(laterality);
            }
        }

        throw new IllegalArgumentException("WizardDB.okForLaterality( " + id + ") Unknown Wizard ID.");
    }


    /**
     * Get the help context key for a wizard id.
     * @param id Wizard id.
     * @return the help context id.
     */
    public int getHelpContextKey(int id) {
        // Linear scan by ID. An unregistered ID throws IllegalArgumentException.
        Iterator i = mWizardList.iterator();
        WizardDescriptor wiz;

        while (i.hasNext()) {
            wiz = (WizardDescriptor) i.next();
            if (wiz.getID() == id) {
                return wiz.getHelpContextKey();
            }
        }

        throw new IllegalArgumentException("WizardDB.getHelpContextKey( " + id + ") Unknown Wizard ID.");
    }


    /**
     * Return if the wizard is valid regardless of the x-ray view.
     *
     * @param wiz
     *        Wizard to be checked.
     * @param procedure
     *        Use this procedure for validation
     * @param stage
     *        Use this report stage while for validation
     * @param bodyarea
     *        Body area of this procedure.
     * @param lifestage
     *        Age of the patient.
     * @return <code>true</code> if the wizard is suitable, <code>false</code>
     *         otherwise.
     */
    private boolean isSuitable(WizardDescriptor wiz, String procedure, int stage, BodyArea bodyarea, LifeStage lifestage) {
        // Ignores the x-ray view and the active state; only hasWizard uses this overload. The &&
        // chain stops at the first check that fails.
        return wiz.okForProcedure(procedure) && wiz.okForStage(stage) && wiz.okForBodyArea(bodyarea) && wiz.okForLifeStage(lifestage);
    }


    /**
     * Return this measurement is valid for a XrayView.
     *
     * @param wiz
     *        Wizard to be checked.
     * @param procedure
     *        Use this procedure for validation
     * @param view
     *        The x-ray view of the wizard.
     * @param stage
     *        Use this report stage while for validation
     * @param bodyarea
     *        Body area of this procedure.
     * @param lifestage
     *        Age of the patient.
     * @return <code>true</code> if the wizard is suitable, <code>false</code>
     *         otherwise.
     */
    private boolean isSuitable(WizardDescriptor wiz, String procedure, XrayView view, int stage, BodyArea bodyarea, LifeStage lifestage) {
       // isActive is last, so Series.getCurrentSeries() is only consulted for wizards that pass
       // every other check.
       return wiz.okForProcedure(procedure) && wiz.okForView( view) && wiz.okForStage(stage) && wiz.okForBodyArea(bodyarea) && wiz.okForLifeStage(lifestage) && wiz.isActive();
    }

    /**
     * Return a new instance of the common wizard id <code>id</code>.
     *
     * @param view
     *        Templating view the wizard works on.
     * @param stage
     *        The stage this wizard is running in.
     * @param id
     *        Common wizard id of the wizard.
     * @param apEnv
     *        Drawing area where the wizard shall draw.
     * @param laterality Measurement laterality to ask for.
     * @return The new wizard, or <code>null</code> if the id is not in the database.
     */
    public ProsthesisWizard getCommonWizard(TemplatingView view, int stage, int id, DrawingEnvironment apEnv, MeasurementLaterality laterality) {
        // Returns null when the ID is not registered in mWizardList. An ID that is registered but
        // has no case in the switch below throws instead. Each call builds a new wizard bound to
        // the given view and drawing environment.
        WizardDescriptor descr;
        Iterator i = mWizardList.iterator();
        ProsthesisWizard wiz = null;

        while (i.hasNext()) {
            descr = (WizardDescriptor) i.next();
            // Only registered IDs reach the switch. An ID known to the switch but never added in
            // the constructor still yields null.
            if (id == descr.getID()) {
                switch (id) {
                    // Some wizard classes take no laterality argument; for those, the laterality
                    // parameter is not passed on.
                    case TRANSISCHIAL_WIZARD_ID:
                        wiz = new TransischialWizard(view, apEnv, id);
                        break;
                    case HIP_JOINT_ID:
                        wiz = new HipJointWizard(view, apEnv, id, laterality);
                        break;
                    case HIP_JOINT_ML_ID:
                        wiz = new HipJointMLWizard(view, apEnv, id, laterality);
                        break;
                    case KNEE_FEM_AP_ID:
                        wiz = new KneeFemoralAPWizard(view, apEnv, id, laterality);
                        break;
                    case KNEE_FEM_LAT_ID:
                        wiz = new KneeFemoralLatWizard(view, apEnv, id, laterality);
                        break;
                    case KNEE_LEG_ALIGN_FEM_ID:
                        wiz = new KneeLegAlignmentAPWizard(view, apEnv, id, laterality);
                        break;
                    case KNEE_TIB_AP_ID:
                        wiz = new KneeTibialAPWizard(view, apEnv, id, laterality);
                        break;
                    case KNEE_LOWLEG_AP_ID:
                        wiz = new KneeLowLegAPWizard(view, apEnv, id, laterality);
                        break;
                    case KNEE_TIB_LAT_ID:
                        wiz = new KneeTibialLatWizard(view, apEnv, id, laterality);
                        break;
                    case HUMERAL_HEAD_AP_ID:
                        wiz = new HumeralHeadWizard(view, apEnv, id, laterality);
                        break;
                    case SHOULDER_AP_ID:
                        wiz = new ShoulderWizard(view, apEnv, id, laterality);
                        break;
                    case SHAFT_ANGLE_WIZARD_ID:
                        wiz = new ShaftBreakAngleWizard(view, apEnv, id, laterality);
                        break;
                    case REIMER_MIGRATION_WIZARD_ID:
                        wiz = new ReimerMigrationWizard(view, apEnv, id);
                        break;
                    case CENTER_EDGE_ANGLE_WIZARD_ID:
                        wiz = new CenterEdgeAngleWizard(view, apEnv, id);
                        break;
                    case ILIAC_ANGLE_WIZARD_ID:
                        wiz = new IliacAngleWizard(view, apEnv, id);
                        break;
                    case SHARPS_ANGLE_WIZARD_ID:
                        wiz = new SharpsAngleWizard(view, apEnv, id);
                        break;
                    case ACETABULAR_ANGLE_WIZARD_ID:
                        wiz = new AcetabularAngleWizard(view, apEnv, id);
                        break;
                    case TRANS_TEARDROP_WIZARD_ID:
                        wiz = new TransTeardropLineWizard(view, apEnv, id);
                        break;
                    case PERKINS_LINE_WIZARD_ID:
                        wiz = new PerkinsLineWizard(view, apEnv, id);
                        break;
                    case HILGENREINER_WIZARD_ID:
                        wiz = new HilgenreinersLineWizard(view, apEnv, id);
                        break;
                    case UNI_KNEE_FEM_LAT_ID:
                        wiz = new UniKneeFemoralLatWizard(view, apEnv, id, laterality);
                        break;
                    case ANGLE_AND_OFFSET_WIZARD_ID:
                        wiz = new AngleAndOffset(view, apEnv, id, laterality);
                        break;
                    case COBB_ANGLE_WIZARD_ID:
                        wiz = new CobbAngleWizard(view, apEnv, id);
                        break;
                    case SOCKET_ELEVATION_ID:
                        wiz = new SocketElevationWizard(view, apEnv, id);
                        break;
                    case ACETABULAR_COVER_ID:
                        wiz = new AcetabularCoverWizard(view, apEnv, id, laterality);
                        break;
                    case OSTEOTOMY_WIZARD_ID:
                        wiz = new OsteotomyWizard(view, apEnv, id, laterality);
                        break;
                    case OSTEOTOMY_POS_WIZARD_ID:
                        wiz = new OsteotomyPositionWizard(view, apEnv, id, laterality);
                        break;
                    case OSTEOTOMY_OPEN_WIZARD_ID:
                        wiz = new OsteotomyOpenWizard(view, apEnv, id, laterality);
                        break;
                    case KNEE_OSTEOTOMY_AP_WIZARD_ID:
                        wiz = new KneeOsteotomyAPWizard(view, apEnv, id, laterality);
                        break;

                        /**
                         * begin: Cup Templating
                         */
                    case NECK_ANGLE_ID:
                        wiz = new NeckAngleWizard(view, apEnv, id, laterality);
                        break;
                    case NECK_CUT:
                        wiz = new NeckCutWizard(view, apEnv, id, laterality);
                        break;
                    case CHARNLEY_NECK_CUT:
                        wiz = new CharnleyNeckCutWizard(view, apEnv, id, laterality);
                        break;
                    case COLLARED_NECK_CUT:
                        wiz = new CollaredNeckCutWizard(view, apEnv, id, laterality);
                        break;
                    case PROSTHETIC_FEM_HEAD_ID:
                        wiz = new FemHeadProsthesisWizard(view, apEnv, id, laterality);
                        break;
                    case HIP_RESURF_AP_ID:
                        wiz = new HipResurfacingAPWizard(view, apEnv, id, laterality);
                        break;
                    case HIP_RESURF_LAT_ID:
                        wiz = new HipResurfacingLatWizard(view, apEnv, id, laterality);
                        break;

                        /**
                         * end: Cup Templating
                         */
                        /**
                         * begin: Cup Tools
                         */
                    case CUP_ANGLE_ID:
                        wiz = new CupAngleTool(view, apEnv, id, laterality);
                        break;
                    case STEM_ANGLE_ID:
                        wiz = new StemAngleTool(view, apEnv, id, laterality);
                        break;
                    case STEM_SUBSIDENCE_ID:
                        wiz = new StemSubsidenceTool(view, apEnv, id, laterality);
                        break;
                    case COBB_ANGLE_ID:
                        wiz = new CobbAngleWizard(view, apEnv, id);
                        break;
                    case BEAM_CENTER_ID:
                        wiz = new BeamCenter(view, apEnv, id);
                        break;
                    case SHAFT_ANGLE_ID:
                        wiz = new ShaftAngleTool(view, apEnv, id, laterality);
                        break;
                    case CUP_POSITION_ID:
                        wiz = new CupPositionWizard(view, apEnv, id, laterality);
                        break;
                    case CUP_WEAR_ID:
                        wiz = new ExeterCupWearTool(view, apEnv, id, laterality);
                        break;
                    case MORSCHER_CUP_WEAR_ID:
                        wiz = new MorscherCupWearTool(view, apEnv, id, laterality);
                        break;
                    case EXETER_CUP_POSITION_ID:
                        wiz = new ContemporaryCupPositionWizard(view, apEnv, id, laterality);
                        break;
                    case PELVIC_ORIENTATION_ID:
                        wiz = new PelvicOrientationTool(view, apEnv, id);
                        break;
                        /**
                         * end: Cup Tools
                         */
                    default:
                        // Reached only for an ID that is registered in mWizardList but has no case
                        // here.
                        throw new IllegalArgumentException("WizardDB.getCommonWizard() Illegal wizard id = 1.0");
                }
                // The stage is applied after construction, whichever constructor was used. wiz is
                // non-null here because every case either assigns it or throws.
                wiz.setStage(stage);
                // IDs are unique in the list, so the first match ends the scan.
                break;
            }
        }

        return wiz;
    }
}
