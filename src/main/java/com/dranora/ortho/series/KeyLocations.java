/*
 * Keeps one observable position per landmark key for a Series, in a sorted map from key strings to
 * Location objects. Callers fetch or create a Location through getLocation or registerInterest.
 * The first time any absent key is created, a table of default positions is built from the pad's
 * flip axis, and the new Location starts at its default if the table has one. Moving a Location
 * through setPosition or setLocation notifies each Observer registered on it, passing its key, so
 * every view holding that key sees the move. dispose must come last: it removes the observers,
 * empties both maps and releases the pad and series, after which creating an absent key
 * dereferences the released pad.
 */
package com.dranora.ortho.series;

import com.dranora.env.typelists.LifeStage;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.orthopad.ImageDrawPad;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

/**
 *  the coordinates of the key points which are variously known as
 *  Registration or Landmark or KeyLocations points - Views hold
 *  references to the Locations that are relevant to their function.
 *  Each Location is held once per Series under its key, so that
 *  Views sharing a key share the same Location and are notified
 *  when it moves.
 */
public class KeyLocations extends TreeMap
{
    private static final boolean DIAGNOSTIC_MODE = false;
    
	
    /**
     * Prosthesis centre keys. setDefaultLocations gives them no default, so a Location created for
     * one of them holds a null position until setLocation or setPosition is called.
     */
    public static final String FEMORAL_HEAD_PROSTHESIS_CENTER_LEFT = "FemoralHeadProsthesisCenterLeft";
    public static final String FEMORAL_HEAD_PROSTHESIS_CENTER_RIGHT = "FemoralHeadProsthesisCenterRight";
    public static final String ACETABULAR_CUP_PROSTHESIS_CENTER_LEFT = "AcetabularCupProsthesisCenterLeft";
    public static final String ACETABULAR_CUP_PROSTHESIS_CENTER_RIGHT = "AcetabularCupProsthesisCenterRight";

    /**
     * Left-side hip template keys. The default of each is the axis reflection of the matching
     * right-side default. The string values, not the constant names, are the map keys, so two
     * constants with equal strings would share one Location.
     */
    public static final String ACETABULAR_CUP_REF_A_LEFT_KEY = "AcetabularCupRefALeft";
    public static final String ACETABULAR_CUP_REF_B_LEFT_KEY = "AcetabularCupRefBLeft";
    public static final String ACETABULAR_CUP_REF_C_LEFT_KEY = "AcetabularCupRefCLeft";
    public static final String FEMORAL_SHAFT_LO_MED_LEFT_KEY = "FemoralShaftLoMedLeft";
    public static final String FEMORAL_SHAFT_LO_LAT_LEFT_KEY = "FemoralShaftLoLatLeft";
    public static final String FEMORAL_SHAFT_HI_MED_LEFT_KEY = "FemoralShaftHiMedLeft";
    public static final String FEMORAL_SHAFT_HI_LAT_LEFT_KEY = "FemoralShaftHiLatLeft";
    public static final String STEM_BOTTOM_LEFT_KEY = "FemoralStemBottomLeft";
	public static final String MID_CALCAR_LEFT_KEY = "MidCalcarLeft";
	public static final String TOP_LESSER_TROCH_LEFT_KEY = "TopLesserTrochLeft";

    
    /**
     * Right-side hip template keys. Their defaults are computed directly from the cup centre
     * (0.25, 0.5) and the right femoral shaft line in setDefaultLocations, and the left defaults
     * are derived from them.
     */
    public static final String ACETABULAR_CUP_REF_A_RIGHT_KEY = "AcetabularCupRefARight";
    public static final String ACETABULAR_CUP_REF_B_RIGHT_KEY = "AcetabularCupRefBRight";
    public static final String ACETABULAR_CUP_REF_C_RIGHT_KEY = "AcetabularCupRefCRight";
    public static final String FEMORAL_SHAFT_LO_MED_RIGHT_KEY = "FemoralShaftLoMedRight";
    public static final String FEMORAL_SHAFT_LO_LAT_RIGHT_KEY = "FemoralShaftLoLatRight";
    public static final String FEMORAL_SHAFT_HI_MED_RIGHT_KEY = "FemoralShaftHiMedRight";
    public static final String FEMORAL_SHAFT_HI_LAT_RIGHT_KEY = "FemoralShaftHiLatRight";
    public static final String STEM_BOTTOM_RIGHT_KEY = "FemoralStemBottomRight";
	public static final String MID_CALCAR_RIGHT_KEY = "MidCalcarRight";
	public static final String TOP_LESSER_TROCH_RIGHT_KEY = "TopLesserTrochRight";
    
    /**
     * M-L guide keys. The HI MID default lies 0.15 from the cup centre at angle -π/2, and the LO
     * MID default lies a further 0.3 from it along the same angle. Each EDGE point is 0.04 (twice
     * boxW) from its MID point at angle zero.
     */
    public static final String FEMORAL_SHAFT_LO_MID_LEFT_KEY = "FemoralShaftLoMidLeft";
    public static final String FEMORAL_SHAFT_LO_EDGE_LEFT_KEY = "FemoralShaftLoEdgeLeft";
    public static final String FEMORAL_SHAFT_HI_MID_LEFT_KEY = "FemoralShaftHiMidLeft";
    public static final String FEMORAL_SHAFT_HI_EDGE_LEFT_KEY = "FemoralShaftHiEdgeLeft";
 
    public static final String FEMORAL_SHAFT_LO_MID_RIGHT_KEY = "FemoralShaftLoMidRight";
    public static final String FEMORAL_SHAFT_LO_EDGE_RIGHT_KEY = "FemoralShaftLoEdgeRight";
    public static final String FEMORAL_SHAFT_HI_MID_RIGHT_KEY = "FemoralShaftHiMidRight";
    public static final String FEMORAL_SHAFT_HI_EDGE_RIGHT_KEY = "FemoralShaftHiEdgeRight";
    
    /**
     * the centre of the femoral head 
     */
    public static final String FEMORAL_HEAD_CTR_LEFT_KEY = "FemoralHeadCtrLeft";
    /**
     * The right head centre default is the cupCtrR point itself, (0.25, 0.5). The left is its
     * reflection about the flip axis.
     */
    public static final String FEMORAL_HEAD_CTR_RIGHT_KEY = "FemoralHeadCtrRight";
    
    /**
     * three reference points around the femoral head prosthesis
     */
    public static final String FEM_HEAD_PROSTHESIS_A_LEFT_KEY = "FemHeadProsthesisLeftA";
    /**
     * The prosthesis control point defaults lie 0.03 from the cup centre at 45, 165 and -75
     * degrees, so the three are 120 degrees apart.
     */
    public static final String FEM_HEAD_PROSTHESIS_B_LEFT_KEY = "FemHeadProsthesisLeftB";
    public static final String FEM_HEAD_PROSTHESIS_C_LEFT_KEY = "FemHeadProsthesisLeftC"; 
    public static final String FEM_HEAD_PROSTHESIS_A_RIGHT_KEY = "FemHeadProsthesisRightA";
    public static final String FEM_HEAD_PROSTHESIS_B_RIGHT_KEY = "FemHeadProsthesisRightB";
    public static final String FEM_HEAD_PROSTHESIS_C_RIGHT_KEY = "FemHeadProsthesisRightC"; 
   
    /**
     * points around the mouth of the acetabular cup prosthesis
     */
    public static final String CUP_PROS_MOUTH_LAT_RIGHT_KEY = "CupProsthesisMouthLATRight";
    /**
     * Cup mouth defaults are also measured from the cup centre: LAT and MED along 135 degrees, the
     * ellipse point 0.02 out at 45 degrees, and the yaw control 0.03 out at 65 degrees.
     */
    public static final String CUP_PROS_MOUTH_MED_RIGHT_KEY = "CupProsthesisMouthMEDRight";
    public static final String CUP_PROS_MOUTH_ELLIPSE_RIGHT_KEY = "CupProsthesisMouthEllipseRight";
    public static final String CUP_PROS_YAW_CTRL_RIGHT_KEY = "CupProsthesisYawCtrlRight";
    
    public static final String CUP_PROS_MOUTH_LAT_LEFT_KEY = "CupProsthesisMouthLATLeft";
    public static final String CUP_PROS_MOUTH_MED_LEFT_KEY = "CupProsthesisMouthMEDLeft";
    public static final String CUP_PROS_MOUTH_ELLIPSE_LEFT_KEY = "CupProsthesisMouthEllipseLeft";
    public static final String CUP_PROS_YAW_CTRL_LEFT_KEY = "CupProsthesisYawCtrlLeft";
    
    
    /**
     * key points in the Femoral Neck
     */
    public static final String FEMORAL_NECK_ROOT_LEFT_KEY = "FemoralNeckRootLeft";
    /**
     * The neck root default is taken from the right shaft line through intercept with 0.42. The
     * neck width default is shaftRefR moved by (+0.03, +0.17), which gives (0.20, 0.52).
     */
    public static final String FEMORAL_NECK_WIDTH_LEFT_KEY = "FemoralNeckWidthLeft";
    public static final String FEMORAL_NECK_ROOT_RIGHT_KEY = "FemoralNeckRootRight";
    public static final String FEMORAL_NECK_WIDTH_RIGHT_KEY = "FemoralNeckWidthRight";
    
    /**
     * the left and right key points and drill direction for
     * femoral resurfacing
     */
    public static final String FEM_RESURF_LANDMARK_RIGHT_KEY = "FemResurfLandmarkRight";
    /**
     * The resurfacing defaults are scaled by headRadius, the square root of 0.005, about 0.0707.
     * The drill point is three head radii (about 0.212) from the cup centre at 220 degrees. The
     * landmark takes the drill point's x and the cup centre's y.
     */
    public static final String FEM_RESURF_LANDMARK_LEFT_KEY = "FemResurfLandmarkLeft";
    public static final String FEM_RESURF_DRILL_RIGHT_KEY = "FemResurfDrillRight";
    public static final String FEM_RESURF_DRILL_LEFT_KEY = "FemResurfDrillLeft";
    /* the lateral view neck axis points */
    public static final String FEM_RESURF_LATAXISPROX_RIGHT_KEY = "FemResurfLATAxisProxRight";
    /**
     * The lateral neck axis defaults are stacked on the cup centre's x: PROX at (0.25, 0.5 +
     * 0.0707) and DIST at (0.25, 0.5 - 0.212), about (0.25, 0.288).
     */
    public static final String FEM_RESURF_LATAXISPROX_LEFT_KEY = "FemResurfLATAxisProxLeft";
    public static final String FEM_RESURF_LATAXISDIST_RIGHT_KEY = "FemResurfLATAxisDistRight";
    public static final String FEM_RESURF_LATAXISDIST_LEFT_KEY = "FemResurfLATAxisDistLeft";
    /* the lateral view neck width point */
    public static final String FEM_RESURF_LATNECKWIDTH_RIGHT_KEY = "FemResurfLATNeckWidthRight";
    /**
     * The lateral neck width default is two head radii, about 0.141, from the cup centre at 245
     * degrees.
     */
    public static final String FEM_RESURF_LATNECKWIDTH_LEFT_KEY = "FemResurfLATNeckWidthLeft";
    
    
    /**
    * the femoral template reference and distal shaft points
    */
    public static final String FEMORAL_TEMPLATE_REF_LEFT_KEY = "FemTemplateRefLeft";
    /**
     * The template reference default is shaftRefR, (0.17, 0.35). The distal shaft default is the
     * shaft line's intercept with 0.0.
     */
    public static final String FEMORAL_SHAFT_DISTAL_LEFT_KEY = "FemShaftDistalLeft";
    public static final String FEMORAL_TEMPLATE_REF_RIGHT_KEY = "FemTemplateRefRight";
    public static final String FEMORAL_SHAFT_DISTAL_RIGHT_KEY = "FemShaftDistalRight";


    /**
     * The LEFT constants hold the strings ending in A and the RIGHT ones the strings ending in B.
     * The right line default depends on the series life stage and the left line is its reflection.
     * The MEAS keys get no default.
     */
    public static final String HIP_TRANSVERSE_LINE_LEFT_KEY = "HipTransverseLineA";
    public static final String HIP_TRANSVERSE_LINE_RIGHT_KEY = "HipTransverseLineB";
    public static final String HIP_TRANSVERSE_MEAS_LEFT_KEY = "HipTransverseMeasA";
    public static final String HIP_TRANSVERSE_MEAS_RIGHT_KEY = "HipTransverseMeasB";


    public static final String KNEE_AP_FEMBEARING_CTR_LEFT = "KneeAPFemBearingCtrLeft";
    /**
     * Right knee AP femoral defaults: the bearing centre is (0.4, 0.65). The HI pair is at y 0.85
     * and the LO pair at y 0.70, and each pair sits 0.03 either side of x 0.4.
     */
    public static final String KNEE_AP_FEMSHAFT_HI_MED_LEFT = "KneeAPFemShaftHiMedLeft";
    public static final String KNEE_AP_FEMSHAFT_HI_LAT_LEFT = "KneeAPFemShaftHiLatLeft";
    public static final String KNEE_AP_FEMSHAFT_LO_MED_LEFT = "KneeAPFemShaftLoMedLeft";
    public static final String KNEE_AP_FEMSHAFT_LO_LAT_LEFT = "KneeAPFemShaftLoLatLeft";
    
    public static final String KNEE_AP_FEMBEARING_CTR_RIGHT = "KneeAPFemBearingCtrRight";
    public static final String KNEE_AP_FEMSHAFT_HI_MED_RIGHT = "KneeAPFemShaftHiMedRight";
    public static final String KNEE_AP_FEMSHAFT_HI_LAT_RIGHT = "KneeAPFemShaftHiLatRight";
    public static final String KNEE_AP_FEMSHAFT_LO_MED_RIGHT = "KneeAPFemShaftLoMedRight";
    public static final String KNEE_AP_FEMSHAFT_LO_LAT_RIGHT = "KneeAPFemShaftLoLatRight";

    /**
    * three points around the femoral head for leg alignment
    */
    public static final String LEG_ALIGNMENT_HEAD_A_LEFT = "LegAlignmentHeadALeft";
    /**
     * The leg alignment defaults surround headCtr (0.4, 0.95) at rad 0.02. On the right, A is
     * (0.38, 0.95), B is (0.4, 0.97) and C is (0.4, 0.93).
     */
    public static final String LEG_ALIGNMENT_HEAD_B_LEFT = "LegAlignmentHeadBLeft";
    public static final String LEG_ALIGNMENT_HEAD_C_LEFT = "LegAlignmentHeadCLeft";

    public static final String LEG_ALIGNMENT_HEAD_A_RIGHT = "LegAlignmentHeadARight";
    public static final String LEG_ALIGNMENT_HEAD_B_RIGHT = "LegAlignmentHeadBRight";
    public static final String LEG_ALIGNMENT_HEAD_C_RIGHT = "LegAlignmentHeadCRight";

    public static final String TIBIAL_AP_CUT_MED_LEFT = "TibialAPCutMedLeft";
    /**
     * The tibial AP defaults are offsets from axisX, the x of the flip axis start point, rather
     * than fixed numbers. With axisX 0.5, the right MED cut is (0.6, 0.40) and the LAT cut is
     * (0.4, 0.40).
     */
    public static final String TIBIAL_AP_CUT_LAT_LEFT = "TibialAPCutLatLeft";
    public static final String KNEE_AP_TIBSHAFT_HI_MED_LEFT = "KneeAPTibShaftHiMedLeft";
    public static final String KNEE_AP_TIBSHAFT_HI_LAT_LEFT = "KneeAPTibShaftHiLatLeft";
    public static final String KNEE_AP_TIBSHAFT_LO_MED_LEFT = "KneeAPTibShaftLoMedLeft";
    public static final String KNEE_AP_TIBSHAFT_LO_LAT_LEFT = "KneeAPTibShaftLoLatLeft";
    
    public static final String TIBIAL_AP_CUT_MED_RIGHT = "TibialAPCutMedRight";
    public static final String TIBIAL_AP_CUT_LAT_RIGHT = "TibialAPCutLatRight";
    public static final String KNEE_AP_TIBSHAFT_HI_MED_RIGHT = "KneeAPTibShaftHiMedRight";
    public static final String KNEE_AP_TIBSHAFT_HI_LAT_RIGHT = "KneeAPTibShaftHiLatRight";
    public static final String KNEE_AP_TIBSHAFT_LO_MED_RIGHT = "KneeAPTibShaftLoMedRight";
    public static final String KNEE_AP_TIBSHAFT_LO_LAT_RIGHT = "KneeAPTibShaftLoLatRight";

    public static final String TIBIAL_LAT_SHAFT_PROX_LEFT = "TibialLatShaftProxLeft";
    /**
     * Tibial lateral defaults: the shaft runs from (0.4, 0.4) to (0.4, 0.2). Both cut points are
     * measured from reference (0.4, 0.6) along the shaft angle minus 93 degrees.
     */
    public static final String TIBIAL_LAT_SHAFT_DIST_LEFT = "TibialLatShaftDistLeft";
    public static final String TIBIAL_LAT_ANTERIOR_CUT_LEFT = "TibialLatAnteriorCutLeft";
    public static final String TIBIAL_LAT_POSTERIOR_CUT_LEFT = "TibialLatPosteriorCutLeft";

    public static final String TIBIAL_LAT_SHAFT_PROX_RIGHT = "TibialLatShaftProxRight";
    public static final String TIBIAL_LAT_SHAFT_DIST_RIGHT = "TibialLatShaftDistRight";
    public static final String TIBIAL_LAT_ANTERIOR_CUT_RIGHT = "TibialLatAnteriorCutRight";
    public static final String TIBIAL_LAT_POSTERIOR_CUT_RIGHT = "TibialLatPosteriorCutRight";

    public static final String FEMORAL_SHAFT_ANT_DIST_LEFT = "FemoralShaftAntDistLeft";
    /**
     * Lateral femoral shaft and condyle keys. Their right defaults have already been passed
     * through axis.reflect once, so the left defaults are the literal points reflected twice.
     */
    public static final String FEMORAL_SHAFT_ANT_PROX_LEFT = "FemoralShaftAntProxLeft";
    public static final String FEMORAL_SHAFT_POST_DIST_LEFT = "FemoralShaftPostDistLeft";
    public static final String FEMORAL_SHAFT_POST_PROX_LEFT = "FemoralShaftPostProxLeft";
    public static final String FEMORAL_CONDYLE_LEFT = "FemoralCondyleLeft";
    public static final String FEMORAL_CONDYLE_POST_LEFT = "FemoralCondylePostLeft";

    public static final String FEMORAL_SHAFT_ANT_DIST_RIGHT = "FemoralShaftAntDistRight";
    public static final String FEMORAL_SHAFT_ANT_PROX_RIGHT = "FemoralShaftAntProxRight";
    public static final String FEMORAL_SHAFT_POST_DIST_RIGHT = "FemoralShaftPostDistRight";
    public static final String FEMORAL_SHAFT_POST_PROX_RIGHT = "FemoralShaftPostProxRight";
    public static final String FEMORAL_CONDYLE_RIGHT = "FemoralCondyleRight";
    public static final String FEMORAL_CONDYLE_POST_RIGHT = "FemoralCondylePostRight";

    public static final String LOWLEG_AP_CENTER_LOAD_HI_LEFT = "LowLegAPCenterLoadHiLeft";
    /**
     * Low leg AP defaults: the load line HI and LO points sit at axisX with y 0.47 and 0.03, and
     * the LAT cut sits at axisX + 0.1. The shaft axis and MED points are 0.03 and 0.06 to the same
     * side of axisX.
     */
    public static final String LOWLEG_AP_CENTER_LOAD_LO_LEFT = "LowLegAPCenterLoadLoLeft";
    public static final String LOWLEG_AP_CUT_LAT_LEFT = "LowLegAPCutLatLeft";
    public static final String LOWLEG_AP_SHAFT_AXIS_LEFT = "LowLegAPShaftAxisLeft";
    public static final String LOWLEG_AP_SHAFT_MED_LEFT = "LowLegAPShaftMedLeft";

    public static final String LOWLEG_AP_CENTER_LOAD_HI_RIGHT = "LowLegAPCenterLoadHiRight";
    public static final String LOWLEG_AP_CENTER_LOAD_LO_RIGHT = "LowLegAPCenterLoadLoRight";
    public static final String LOWLEG_AP_CUT_LAT_RIGHT = "LowLegAPCutLatRight";
    public static final String LOWLEG_AP_SHAFT_AXIS_RIGHT = "LowLegAPShaftAxisRight";
    public static final String LOWLEG_AP_SHAFT_MED_RIGHT = "LowLegAPShaftMedRight";

    /**
     * the humeral head limits in the XY plane
     */
    public static final String SHOULDER_HEAD_SUPERIOR_LEFT = "HumeralHeadSuperiorLeft";
    /**
     * The humeral head limit keys have no default, so Locations created for them start without a
     * position.
     */
    public static final String SHOULDER_HEAD_CIRC_LEFT = "HumeralHeadCircLeft";
    public static final String SHOULDER_HEAD_INFERIOR_LEFT = "HumeralHeadInferiorLeft";
    public static final String SHOULDER_HEAD_SUPERIOR_RIGHT = "HumeralHeadSuperiorRight";
    public static final String SHOULDER_HEAD_CIRC_RIGHT = "HumeralHeadCircRight";
    public static final String SHOULDER_HEAD_INFERIOR_RIGHT = "HumeralHeadInferiorRight";

    public static final String SHOULDER_AXIS_PROX_LEFT = "ShoulderAxisProxLeft";
    /**
     * Right shoulder defaults: the axis runs from (0.1, 0.4) to (0.2, 0.1), and the head points
     * are A (0.2, 0.5), B (0.3, 0.6) and C (0.3, 0.4).
     */
    public static final String SHOULDER_AXIS_DIST_LEFT = "ShoulderAxisDistLeft";
    public static final String SHOULDER_HEAD_A_LEFT = "ShoulderHeadALeft";
    public static final String SHOULDER_HEAD_B_LEFT = "ShoulderHeadBLeft";
    public static final String SHOULDER_HEAD_C_LEFT = "ShoulderHeadCLeft";

    public static final String SHOULDER_AXIS_PROX_RIGHT = "ShoulderAxisProxRight";
    public static final String SHOULDER_AXIS_DIST_RIGHT = "ShoulderAxisDistRight";
    public static final String SHOULDER_HEAD_A_RIGHT = "ShoulderHeadARight";
    public static final String SHOULDER_HEAD_B_RIGHT = "ShoulderHeadBRight";
    public static final String SHOULDER_HEAD_C_RIGHT = "ShoulderHeadCRight";
        


    /**
     * The acetabular roof, iliac wing and osteotomy keys get no default position.
     */
    public static final String ACETABULAR_ROOF_LEFT_KEY = "AcetRoofLatLeft";
    public static final String ACETABULAR_ROOF_RIGHT_KEY = "AcetRoofLatRight";
    public static final String ILIAC_WING_LAT_LEFT_KEY = "IliacWingLatLeft";
    public static final String ILIAC_WING_LAT_RIGHT_KEY = "IliacWingLatRight";
    public static final String OSTEOTOMY_POINT_KEY = "OsteotomyPoint";


    /**
     * The full-leg femoral head keys get no default position.
     */
    public static final String FEM_HEAD_A_FULL_LEG_RIGHT = "FemHeadAFullLegRight";
    public static final String FEM_HEAD_B_FULL_LEG_RIGHT = "FemHeadBFullLegRight";
    public static final String FEM_HEAD_C_FULL_LEG_RIGHT = "FemHeadCFullLegRight";
    public static final String FEM_HEAD_A_FULL_LEG_LEFT = "FemHeadAFullLegLeft";
    public static final String FEM_HEAD_B_FULL_LEG_LEFT = "FemHeadBFullLegLeft";
    public static final String FEM_HEAD_C_FULL_LEG_LEFT = "FemHeadCFullLegLeft";

    /**
     * The knee and ankle joint, osteotomy and lateral femoral shaft keys here get no default. Only
     * the SHAFT_AXIS, SHAFT_MED and SHAFT_LAT keys further down this group have one.
     */
    public static final String KNEE_AP_JOINT_CTR_LEFT = "KneeOstJointCtrLeft";
    public static final String KNEE_AP_JOINT_CTR_RIGHT = "KneeOstJointCtrRight";
    public static final String KNEE_AP_JOINT_MED_LEFT = "KneeAPJointMedLeft";
    public static final String KNEE_AP_JOINT_LAT_LEFT = "KneeAPJointLatLeft";
    public static final String ANKLE_AP_JOINT_MED_LEFT = "AnkleAPJointMedLeft";
    public static final String ANKLE_AP_JOINT_LAT_LEFT = "AnkleAPJointLatLeft";
    public static final String KNEE_AP_JOINT_MED_RIGHT = "KneeAPJointMedRight";
    public static final String KNEE_AP_JOINT_LAT_RIGHT = "KneeAPJointLatRight";
    public static final String ANKLE_AP_JOINT_MED_RIGHT = "AnkleAPJointMedRight";
    public static final String ANKLE_AP_JOINT_LAT_RIGHT = "AnkleAPJointLatRight";
    public static final String FEM_OST_MED_LEFT = "FemOstMedLeft";
    public static final String FEM_OST_LAT_LEFT = "FemOstLatLeft";
    public static final String TIB_OST_MED_LEFT = "TibOstMedLeft";
    public static final String TIB_OST_LAT_LEFT = "TibOstLatLeft";
    public static final String FEM_SHAFT_LAT_HI_LEFT = "FemShaftLatHiLeft";
    public static final String FEM_SHAFT_LAT_LO_LEFT = "FemShaftLatLoLeft";
    public static final String FEM_OST_MED_RIGHT = "FemOstMedRight";
    public static final String FEM_OST_LAT_RIGHT = "FemOstLatRight";
    public static final String TIB_OST_MED_RIGHT = "TibOstMedRight";
    public static final String TIB_OST_LAT_RIGHT = "TibOstLatRight";
    /**
     * Shaft defaults: the axis runs from (0.5, 0.6) to (0.5, 0.1). The MED and LAT markers are
     * shaftRadius 0.02 from its midpoint, at the axis angle plus and minus a quarter turn.
     */
    public static final String SHAFT_AXIS_PROX_LEFT = "ShaftAxisProxLeft";
    public static final String SHAFT_AXIS_DIST_LEFT = "ShaftAxisDistLeft";
    public static final String SHAFT_MED_LEFT = "ShaftMedLeft";
    public static final String SHAFT_LAT_LEFT = "ShaftLatLeft";
    public static final String SHAFT_AXIS_PROX_RIGHT = "ShaftAxisProxRight";
    public static final String SHAFT_AXIS_DIST_RIGHT = "ShaftAxisDistRight";
    public static final String SHAFT_MED_RIGHT = "ShaftMedRight";
    public static final String SHAFT_LAT_RIGHT = "ShaftLatRight";

    /**
     * The symphysis and beam centre keys get no default position.
     */
    public static final String SUPERIOR_PUBIC_SYMPHYSIS_KEY = "SuperiorPubicSymphysis";
    
    /**
     * the beam center
     */
    public static final String BEAM_CENTER_KEY = "BeamCenter";
    
    /**
     * the estimated position of the beam center
     */
    public static final String BEAM_CENTER_ESTIMATE_KEY = "BeamCenterEstimate";
       
    /**
     * Default position per key. It is built the first time an absent key is created and kept until
     * dispose. Being transient, it is not serialized, and every use checks for null, so it is
     * rebuilt on the next creation after deserialization.
     */
    private transient TreeMap mDefaultLocations;
    /**
     * Supplies the flip axis used for the defaults and, for infant series, the display image area.
     * Cleared by dispose.
     */
    private ImageDrawPad mPad;
    /**
     * Supplies the base life stage that is read when the transverse line default is built. Cleared
     * by dispose.
     */
    private Series mSeries;
    
    /**
     * Starts empty and builds no defaults, so pad and series are only consulted later, when the
     * first absent key is created.
     */
    public KeyLocations(ImageDrawPad pad, Series series)
    {
        mPad = pad;
        mSeries = series;
    }
    
    /** 
     *  if the Location is already known then this method will
     *  supersede it with a new position and return the previous
     *  position - if the Location is not found it is created
     *  with the supplied point and null is returned
     */
    public UPoint setLocation(String key, UPoint pos)
    {
        // An existing Location keeps its observers and only its coordinates change, so registered
        // views are notified. A new Location has no observers yet, and unlike getLocation it
        // ignores the default table.
        UPoint prevLoc = null;
        Location loc = (Location) get(key);
        if (loc != null)
        {
            // copy, since setPosition updates the held point in place
            UPoint current = loc.getPosition();
            // A Location created for a key without a default holds null, so the returned previous
            // position is null in that case too.
            prevLoc = current == null ? null : new UPoint(current);
            loc.setPosition(pos);
        }
        else
        {
            // setPosition copies pos on a first set, so later moves never alter the caller's
            // point.
            loc = new Location(key);
            put(key, loc);
            loc.setPosition(pos);
        }
        
        return prevLoc;
    }
    
    /**
     * set the location only if it is not already held
     */
    public void initialiseLocation(String key, UPoint pos)
    {
        // An existing key is left untouched even if it holds no position. For a new key no default
        // is consulted, so pos always takes precedence over the default table.
        if (!containsKey(key))
        {
            Location loc = new Location(key);
            put(key, loc);
            loc.setPosition(pos);
        }
    }
    
    /**
     *  add the Observer "obs" to the Location held under "key" and
     *  return its current position - if there is no Location for the
     *  key one is created, positioned at its default (see
     *  setDefaultLocations()) where one is defined
     */
    public UPoint registerInterest(String key, Observer obs)
    {
        // Returns the live UPoint held by the Location, not a copy, so changing its x or y moves
        // the landmark without notifying anyone. The result is null for a new key that has no
        // default.
        Location loc;
        if (containsKey(key))
        {
            loc = (Location) get(key);
        }
        else
        {
            loc = new Location(key);
            put(key, loc);
            // The defaults are built once, from the flip axis at the moment the first absent key
            // is requested. Later changes to that axis do not rebuild them.
            if (mDefaultLocations == null)
            {
                // mPad must be non-null here, so after dispose a request for an absent key throws
                // NullPointerException.
                setDefaultLocations(mPad.getFlipAxis());
            }
            if (mDefaultLocations.containsKey(key))
            {
                // The first set copies the default, so moving this Location never alters the
                // default table.
                loc.setPosition((UPoint) mDefaultLocations.get(key));
            }
        }
        // The observer is added after positioning, so it is not notified of the default. It learns
        // the position from the return value instead.
        loc.addObserver(obs);
        return loc.getPosition();
    }
    
    /** 
     *  return TRUE if a Location is held for the key
     */
    public boolean isSet(String key)
    {
        // True even when the Location holds a null position, as it does for keys without a
        // default.
        return containsKey(key);
    }
    
    
    /**
     *  return the Location held under the key, creating it
     *  at its default position if it is not yet held
     */
    public Location getLocation(String key)
    {
        // Passes no initial position, so a new Location takes its default or stays without a
        // position.
        return getLocation(key, null);
    }
    
    /**
    * return the Location held under the key - if it is not yet held
    * it is created at the initial position, or at its default
    * position when no initial position is given
    */
    public Location getLocation(String key, UPoint initialPosition)
    {
        // For an existing key, the initial position is ignored and the stored Location is returned
        // unchanged. Only a newly created Location uses it.
        Location loc = (Location) get(key);
        if (loc == null)
        {
            loc = new Location(key);
            put(key, loc);
            if (mDefaultLocations == null)
            {
                setDefaultLocations(mPad.getFlipAxis());
            }
            if (initialPosition != null)
            {
                // An explicit initial position takes precedence over the default. The new Location
                // has no observers yet, so this first set notifies nobody.
                loc.setPosition(initialPosition);
            }
            else if (mDefaultLocations.containsKey(key))
            {
                loc.setPosition((UPoint) mDefaultLocations.get(key));
            }
        }
        // Every caller asking for the same key gets the same Location object, which is how
        // separate views share one landmark.
        return loc;
    }
    
    // builds the default positions, left side points being reflections of the right about the axis
    private void setDefaultLocations(ULine axis)
    {
        /*
         * the key points are in the range 0..1
         */
        mDefaultLocations = new TreeMap();
        // The right cup centre in unit coordinates. Many right defaults are offsets from it. The
        // cup references A (0.30, 0.45), B (0.20, 0.55) and C (0.30, 0.55) are each ±0.05 from it
        // on both axes.
        UPoint cupCtrR = new UPoint(0.25, 0.5);
        // Offset of the shaft marker points. The HI and LO MED/LAT points are placed boxW and
        // -boxW from the shaft midpoints at angle zero, so each pair is 0.04 apart.
        double boxW = 0.02;
        UPoint shaftRefR = new UPoint(0.17, 0.35);
        UPoint shaftLoR = new UPoint(0.2, 0.1);
        // The right femoral shaft line runs through the low point (0.2, 0.1) and the template
        // reference (0.17, 0.35). Several defaults are taken from it with intercept, at heights
        // derived from shaftRefR.y.
        ULine shaftR = new ULine(shaftLoR, shaftRefR);
        // The upper midpoint uses 0.35 - 0.05 = 0.30 and the lower uses 0.35 - 0.25 = 0.10. The
        // stem bottom below uses 0.35 - 0.02 = 0.33.
        UPoint topMidR = shaftR.intercept(0, shaftRefR.y-0.05);
        UPoint botMidR = shaftR.intercept(0, shaftRefR.y-0.25);
        // Calcar default: (0.17 + 0.028, 0.35 + 0.06) = (0.198, 0.41).
        UPoint calcarR = new UPoint(shaftRefR.x + 0.028, shaftRefR.y+0.06);
        // About 0.0707. The resurfacing points below use one, two or three of it.
        double headRadius = Math.sqrt(0.005000000000000001);
        
        mDefaultLocations.put(ACETABULAR_CUP_REF_A_RIGHT_KEY, new UPoint(cupCtrR.x+0.05, cupCtrR.y-0.05));
        mDefaultLocations.put(ACETABULAR_CUP_REF_B_RIGHT_KEY, new UPoint(cupCtrR.x-0.05, cupCtrR.y+0.05));
        mDefaultLocations.put(ACETABULAR_CUP_REF_C_RIGHT_KEY, new UPoint(cupCtrR.x+0.05, cupCtrR.y+0.05));
        mDefaultLocations.put(FEMORAL_SHAFT_LO_MED_RIGHT_KEY, Geometry.getPolarPoint(botMidR, 0.0, boxW));
        mDefaultLocations.put(FEMORAL_SHAFT_LO_LAT_RIGHT_KEY, Geometry.getPolarPoint(botMidR, 0.0, -boxW));
        mDefaultLocations.put(FEMORAL_SHAFT_HI_MED_RIGHT_KEY, Geometry.getPolarPoint(topMidR, 0.0, boxW));
        mDefaultLocations.put(FEMORAL_SHAFT_HI_LAT_RIGHT_KEY, Geometry.getPolarPoint(topMidR, 0.0, -boxW));
        mDefaultLocations.put(STEM_BOTTOM_RIGHT_KEY, shaftR.intercept(0, shaftRefR.y-0.02));
        mDefaultLocations.put(FEMORAL_SHAFT_DISTAL_RIGHT_KEY, shaftR.intercept(0, 0.0));
        mDefaultLocations.put(FEMORAL_TEMPLATE_REF_RIGHT_KEY, shaftRefR);
        mDefaultLocations.put(MID_CALCAR_RIGHT_KEY, calcarR);
        // The lesser trochanter default is (0.14, 0.35), 0.03 from shaftRefR in x on the side
        // opposite the neck width point.
        mDefaultLocations.put(TOP_LESSER_TROCH_RIGHT_KEY, new UPoint(shaftRefR.x-0.03, shaftRefR.y));
		mDefaultLocations.put(FEMORAL_NECK_ROOT_RIGHT_KEY, shaftR.intercept(0.0, 0.42));
		mDefaultLocations.put(FEMORAL_NECK_WIDTH_RIGHT_KEY, new UPoint(shaftRefR.x+0.03, shaftRefR.y+0.17));
		
		// drillExit is reused for the landmark's x, so the landmark and the drill point share an x
		// coordinate.
		UPoint drillExit = Geometry.getPolarPoint(cupCtrR, Math.toRadians(220.0), headRadius * 3.0);
		mDefaultLocations.put(FEM_RESURF_DRILL_RIGHT_KEY, drillExit);
		mDefaultLocations.put(FEM_RESURF_LANDMARK_RIGHT_KEY, new UPoint(drillExit.x, cupCtrR.y));
		mDefaultLocations.put(FEM_RESURF_LATAXISPROX_RIGHT_KEY, new UPoint(cupCtrR.x, cupCtrR.y + headRadius));
		mDefaultLocations.put(FEM_RESURF_LATAXISDIST_RIGHT_KEY, new UPoint(cupCtrR.x, cupCtrR.y - headRadius * 3.0));
		UPoint latNeck = Geometry.getPolarPoint(cupCtrR, Math.toRadians(245.0), headRadius * 2.0);
		mDefaultLocations.put(FEM_RESURF_LATNECKWIDTH_RIGHT_KEY, new UPoint(latNeck.x, latNeck.y));
		
        /* the M-L guide points below the cup centre */
        UPoint topML = Geometry.getPolarPoint(cupCtrR, -0.5 * Math.PI, 0.15);
        // Measured from topML rather than from the cup centre, so along the same -π/2 angle it
        // ends 0.45 from the cup centre.
        UPoint botML = Geometry.getPolarPoint(topML, -0.5 * Math.PI, 0.3);
        mDefaultLocations.put(FEMORAL_SHAFT_LO_MID_RIGHT_KEY, botML);
        mDefaultLocations.put(FEMORAL_SHAFT_LO_EDGE_RIGHT_KEY, Geometry.getPolarPoint(botML, 0.0, boxW * 2.0));
        mDefaultLocations.put(FEMORAL_SHAFT_HI_MID_RIGHT_KEY, topML);
        mDefaultLocations.put(FEMORAL_SHAFT_HI_EDGE_RIGHT_KEY, Geometry.getPolarPoint(topML, 0.0, boxW * 2.0));
        
        /* define the Left AP points */
        mDefaultLocations.put(ACETABULAR_CUP_REF_A_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(ACETABULAR_CUP_REF_A_RIGHT_KEY)));
        mDefaultLocations.put(ACETABULAR_CUP_REF_B_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(ACETABULAR_CUP_REF_B_RIGHT_KEY)));
        mDefaultLocations.put(ACETABULAR_CUP_REF_C_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(ACETABULAR_CUP_REF_C_RIGHT_KEY)));
        mDefaultLocations.put(FEMORAL_SHAFT_LO_MED_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(FEMORAL_SHAFT_LO_MED_RIGHT_KEY)));
        mDefaultLocations.put(FEMORAL_SHAFT_LO_LAT_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(FEMORAL_SHAFT_LO_LAT_RIGHT_KEY)));
        mDefaultLocations.put(FEMORAL_SHAFT_HI_MED_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(FEMORAL_SHAFT_HI_MED_RIGHT_KEY)));
        mDefaultLocations.put(FEMORAL_SHAFT_HI_LAT_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(FEMORAL_SHAFT_HI_LAT_RIGHT_KEY)));
        mDefaultLocations.put(STEM_BOTTOM_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(STEM_BOTTOM_RIGHT_KEY)));
        mDefaultLocations.put(FEMORAL_SHAFT_DISTAL_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(FEMORAL_SHAFT_DISTAL_RIGHT_KEY)));
        mDefaultLocations.put(FEMORAL_TEMPLATE_REF_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(FEMORAL_TEMPLATE_REF_RIGHT_KEY)));
        mDefaultLocations.put(MID_CALCAR_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(MID_CALCAR_RIGHT_KEY)));
        mDefaultLocations.put(TOP_LESSER_TROCH_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(TOP_LESSER_TROCH_RIGHT_KEY)));
        mDefaultLocations.put(FEMORAL_NECK_ROOT_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(FEMORAL_NECK_ROOT_RIGHT_KEY)));
        mDefaultLocations.put(FEMORAL_NECK_WIDTH_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(FEMORAL_NECK_WIDTH_RIGHT_KEY)));
        mDefaultLocations.put(FEM_RESURF_LANDMARK_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(FEM_RESURF_LANDMARK_RIGHT_KEY)));
        mDefaultLocations.put(FEM_RESURF_DRILL_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(FEM_RESURF_DRILL_RIGHT_KEY)));
        mDefaultLocations.put(FEM_RESURF_LATAXISPROX_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(FEM_RESURF_LATAXISPROX_RIGHT_KEY)));
        mDefaultLocations.put(FEM_RESURF_LATAXISDIST_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(FEM_RESURF_LATAXISDIST_RIGHT_KEY)));
        mDefaultLocations.put(FEM_RESURF_LATNECKWIDTH_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(FEM_RESURF_LATNECKWIDTH_RIGHT_KEY)));
        
        mDefaultLocations.put(FEMORAL_SHAFT_LO_MID_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(FEMORAL_SHAFT_LO_MID_RIGHT_KEY)));
        mDefaultLocations.put(FEMORAL_SHAFT_LO_EDGE_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(FEMORAL_SHAFT_LO_EDGE_RIGHT_KEY)));
        mDefaultLocations.put(FEMORAL_SHAFT_HI_MID_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(FEMORAL_SHAFT_HI_MID_RIGHT_KEY)));
        mDefaultLocations.put(FEMORAL_SHAFT_HI_EDGE_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(FEMORAL_SHAFT_HI_EDGE_RIGHT_KEY)));
        
        /* 
         * the lateral femoral shaft and condyle points
         */
        mDefaultLocations.put(FEMORAL_SHAFT_ANT_DIST_RIGHT, axis.reflect(new UPoint(0.30, 0.53)));
        mDefaultLocations.put(FEMORAL_SHAFT_ANT_PROX_RIGHT, axis.reflect(new UPoint(0.10, 0.58)));
        mDefaultLocations.put(FEMORAL_SHAFT_POST_DIST_RIGHT, axis.reflect(new UPoint(0.29, 0.43)));
        mDefaultLocations.put(FEMORAL_SHAFT_POST_PROX_RIGHT, axis.reflect(new UPoint(0.09, 0.48)));
        mDefaultLocations.put(FEMORAL_CONDYLE_RIGHT, axis.reflect(new UPoint(0.40, 0.30)));
        mDefaultLocations.put(FEMORAL_CONDYLE_POST_RIGHT, axis.reflect(new UPoint(0.30, 0.30)));
        mDefaultLocations.put(FEMORAL_SHAFT_ANT_DIST_LEFT, axis.reflect((UPoint) mDefaultLocations.get(FEMORAL_SHAFT_ANT_DIST_RIGHT)));
        mDefaultLocations.put(FEMORAL_SHAFT_ANT_PROX_LEFT, axis.reflect((UPoint) mDefaultLocations.get(FEMORAL_SHAFT_ANT_PROX_RIGHT)));
        mDefaultLocations.put(FEMORAL_SHAFT_POST_DIST_LEFT, axis.reflect((UPoint) mDefaultLocations.get(FEMORAL_SHAFT_POST_DIST_RIGHT)));
        mDefaultLocations.put(FEMORAL_SHAFT_POST_PROX_LEFT, axis.reflect((UPoint) mDefaultLocations.get(FEMORAL_SHAFT_POST_PROX_RIGHT)));
        mDefaultLocations.put(FEMORAL_CONDYLE_LEFT, axis.reflect((UPoint) mDefaultLocations.get(FEMORAL_CONDYLE_RIGHT)));
        mDefaultLocations.put(FEMORAL_CONDYLE_POST_LEFT, axis.reflect((UPoint) mDefaultLocations.get(FEMORAL_CONDYLE_POST_RIGHT)));
        
        /*
         * the knee AP femoral points (Hi and Lo) and the leg
         * alignment points around the femoral head
         */
        double rad = 0.02;
        // The knee AP femoral and leg alignment defaults are fixed points, independent of the cup
        // centre.
        UPoint headCtr = new UPoint(0.4, 0.95);
        mDefaultLocations.put(KNEE_AP_FEMBEARING_CTR_RIGHT, new UPoint(0.4, 0.65));
        mDefaultLocations.put(KNEE_AP_FEMSHAFT_HI_MED_RIGHT, new UPoint(0.37, 0.85));
        mDefaultLocations.put(KNEE_AP_FEMSHAFT_HI_LAT_RIGHT, new UPoint(0.43, 0.85));
        mDefaultLocations.put(KNEE_AP_FEMSHAFT_LO_MED_RIGHT, new UPoint(0.37, 0.70));
        mDefaultLocations.put(KNEE_AP_FEMSHAFT_LO_LAT_RIGHT, new UPoint(0.43, 0.70));
        mDefaultLocations.put(LEG_ALIGNMENT_HEAD_A_RIGHT, new UPoint(headCtr.x - rad, headCtr.y));
        mDefaultLocations.put(LEG_ALIGNMENT_HEAD_B_RIGHT, new UPoint(headCtr.x, headCtr.y + rad));
        mDefaultLocations.put(LEG_ALIGNMENT_HEAD_C_RIGHT, new UPoint(headCtr.x, headCtr.y - rad));
        mDefaultLocations.put(KNEE_AP_FEMBEARING_CTR_LEFT, axis.reflect((UPoint) mDefaultLocations.get(KNEE_AP_FEMBEARING_CTR_RIGHT)));
        mDefaultLocations.put(KNEE_AP_FEMSHAFT_HI_MED_LEFT, axis.reflect((UPoint) mDefaultLocations.get(KNEE_AP_FEMSHAFT_HI_MED_RIGHT)));
        mDefaultLocations.put(KNEE_AP_FEMSHAFT_HI_LAT_LEFT, axis.reflect((UPoint) mDefaultLocations.get(KNEE_AP_FEMSHAFT_HI_LAT_RIGHT)));
        mDefaultLocations.put(KNEE_AP_FEMSHAFT_LO_MED_LEFT, axis.reflect((UPoint) mDefaultLocations.get(KNEE_AP_FEMSHAFT_LO_MED_RIGHT)));
        mDefaultLocations.put(KNEE_AP_FEMSHAFT_LO_LAT_LEFT, axis.reflect((UPoint) mDefaultLocations.get(KNEE_AP_FEMSHAFT_LO_LAT_RIGHT)));
        mDefaultLocations.put(LEG_ALIGNMENT_HEAD_A_LEFT, axis.reflect((UPoint) mDefaultLocations.get(LEG_ALIGNMENT_HEAD_A_RIGHT)));
        mDefaultLocations.put(LEG_ALIGNMENT_HEAD_B_LEFT, axis.reflect((UPoint) mDefaultLocations.get(LEG_ALIGNMENT_HEAD_B_RIGHT)));
        mDefaultLocations.put(LEG_ALIGNMENT_HEAD_C_LEFT, axis.reflect((UPoint) mDefaultLocations.get(LEG_ALIGNMENT_HEAD_C_RIGHT)));
        
        // Start point x of the flip axis. The tibial AP and low leg defaults are offset from it,
        // so they follow where the axis lies.
        double axisX = axis.getStartPoint().x;
        /* 
         * the tibial AP cut and shaft points, placed relative to the axis
         */
        mDefaultLocations.put(TIBIAL_AP_CUT_MED_RIGHT, new UPoint(axisX+0.1, 0.40));
        mDefaultLocations.put(TIBIAL_AP_CUT_LAT_RIGHT, new UPoint(axisX-0.1, 0.40));
        mDefaultLocations.put(KNEE_AP_TIBSHAFT_HI_MED_RIGHT, new UPoint(axisX+0.05, 0.30));
        mDefaultLocations.put(KNEE_AP_TIBSHAFT_HI_LAT_RIGHT, new UPoint(axisX-0.05, 0.30));
        // The LO pair is not symmetric about axisX: medial is +0.04 and lateral is -0.03. For
        // axisX 0.5 that gives 0.54 and 0.47.
        mDefaultLocations.put(KNEE_AP_TIBSHAFT_LO_MED_RIGHT, new UPoint(axisX+0.04, 0.05));
        mDefaultLocations.put(KNEE_AP_TIBSHAFT_LO_LAT_RIGHT, new UPoint(axisX-0.03, 0.05));
        
        mDefaultLocations.put(TIBIAL_AP_CUT_MED_LEFT, axis.reflect((UPoint) mDefaultLocations.get(TIBIAL_AP_CUT_MED_RIGHT)));
        mDefaultLocations.put(TIBIAL_AP_CUT_LAT_LEFT, axis.reflect((UPoint) mDefaultLocations.get(TIBIAL_AP_CUT_LAT_RIGHT)));
        mDefaultLocations.put(KNEE_AP_TIBSHAFT_HI_MED_LEFT, axis.reflect((UPoint) mDefaultLocations.get(KNEE_AP_TIBSHAFT_HI_MED_RIGHT)));
        mDefaultLocations.put(KNEE_AP_TIBSHAFT_HI_LAT_LEFT, axis.reflect((UPoint) mDefaultLocations.get(KNEE_AP_TIBSHAFT_HI_LAT_RIGHT)));
        mDefaultLocations.put(KNEE_AP_TIBSHAFT_LO_MED_LEFT, axis.reflect((UPoint) mDefaultLocations.get(KNEE_AP_TIBSHAFT_LO_MED_RIGHT)));
        mDefaultLocations.put(KNEE_AP_TIBSHAFT_LO_LAT_LEFT, axis.reflect((UPoint) mDefaultLocations.get(KNEE_AP_TIBSHAFT_LO_LAT_RIGHT)));
        
        /* the low leg AP points, placed relative to the axis */
        mDefaultLocations.put(LOWLEG_AP_CENTER_LOAD_HI_RIGHT, new UPoint(axisX, 0.47));
        // The HI and LO load line points share axisX, so the default load line is parallel to the
        // y axis.
        mDefaultLocations.put(LOWLEG_AP_CENTER_LOAD_LO_RIGHT, new UPoint(axisX, 0.03));
        mDefaultLocations.put(LOWLEG_AP_CUT_LAT_RIGHT, new UPoint(axisX+0.1, 0.47));
        mDefaultLocations.put(LOWLEG_AP_SHAFT_AXIS_RIGHT, new UPoint(axisX+0.03, 0.05));
        mDefaultLocations.put(LOWLEG_AP_SHAFT_MED_RIGHT, new UPoint(axisX+0.06, 0.03));
        
        mDefaultLocations.put(LOWLEG_AP_CENTER_LOAD_HI_LEFT, axis.reflect((UPoint) mDefaultLocations.get(LOWLEG_AP_CENTER_LOAD_HI_RIGHT)));
        mDefaultLocations.put(LOWLEG_AP_CENTER_LOAD_LO_LEFT, axis.reflect((UPoint) mDefaultLocations.get(LOWLEG_AP_CENTER_LOAD_LO_RIGHT)));
        mDefaultLocations.put(LOWLEG_AP_CUT_LAT_LEFT, axis.reflect((UPoint) mDefaultLocations.get(LOWLEG_AP_CUT_LAT_RIGHT)));
        mDefaultLocations.put(LOWLEG_AP_SHAFT_AXIS_LEFT, axis.reflect((UPoint) mDefaultLocations.get(LOWLEG_AP_SHAFT_AXIS_RIGHT)));
        mDefaultLocations.put(LOWLEG_AP_SHAFT_MED_LEFT, axis.reflect((UPoint) mDefaultLocations.get(LOWLEG_AP_SHAFT_MED_RIGHT)));
        
        /* 
         * the tibial lateral shaft axis, with the anterior and posterior
         * cut points set off the perpendicular to the shaft by 3 degrees
         */
        UPoint prox = new UPoint(0.4, 0.4);
        UPoint dist = new UPoint(0.4, 0.2);
        mDefaultLocations.put(TIBIAL_LAT_SHAFT_PROX_RIGHT, prox);
        mDefaultLocations.put(TIBIAL_LAT_SHAFT_DIST_RIGHT, dist); 
        // ref lies 0.2 in y beyond the proximal shaft point, and both cut points are measured from
        // it.
        UPoint ref = new UPoint(0.4, 0.6);
        double shaftAngle = Geometry.angle(dist, prox);
        // Subtracting (π/2 - (-3°)) removes π/2 + 3°, so the cut angle is the shaft angle minus 93
        // degrees.
        double cutAng = shaftAngle - (0.5 * Math.PI - Math.toRadians(-3.0));
        // The negative radius puts the anterior point 0.05 on the opposite side of ref from the
        // posterior point at 0.1, along the same cut angle.
        mDefaultLocations.put(TIBIAL_LAT_ANTERIOR_CUT_RIGHT, Geometry.getPolarPoint(ref, cutAng, -0.05));
        mDefaultLocations.put(TIBIAL_LAT_POSTERIOR_CUT_RIGHT, Geometry.getPolarPoint(ref, cutAng, 0.1));
        
        mDefaultLocations.put(TIBIAL_LAT_SHAFT_PROX_LEFT, axis.reflect((UPoint) mDefaultLocations.get(TIBIAL_LAT_SHAFT_PROX_RIGHT)));
        mDefaultLocations.put(TIBIAL_LAT_SHAFT_DIST_LEFT, axis.reflect((UPoint) mDefaultLocations.get(TIBIAL_LAT_SHAFT_DIST_RIGHT)));
        mDefaultLocations.put(TIBIAL_LAT_ANTERIOR_CUT_LEFT, axis.reflect((UPoint) mDefaultLocations.get(TIBIAL_LAT_ANTERIOR_CUT_RIGHT)));
        mDefaultLocations.put(TIBIAL_LAT_POSTERIOR_CUT_LEFT, axis.reflect((UPoint) mDefaultLocations.get(TIBIAL_LAT_POSTERIOR_CUT_RIGHT)));
        
        mDefaultLocations.put(SHOULDER_AXIS_PROX_RIGHT, new UPoint(0.1, 0.4));
        mDefaultLocations.put(SHOULDER_AXIS_DIST_RIGHT, new UPoint(0.2, 0.1));
        mDefaultLocations.put(SHOULDER_HEAD_A_RIGHT, new UPoint(0.2, 0.5));
        mDefaultLocations.put(SHOULDER_HEAD_B_RIGHT, new UPoint(0.3, 0.6));
        mDefaultLocations.put(SHOULDER_HEAD_C_RIGHT, new UPoint(0.3, 0.4));
        
        mDefaultLocations.put(SHOULDER_AXIS_PROX_LEFT, axis.reflect((UPoint) mDefaultLocations.get(SHOULDER_AXIS_PROX_RIGHT)));
        mDefaultLocations.put(SHOULDER_AXIS_DIST_LEFT, axis.reflect((UPoint) mDefaultLocations.get(SHOULDER_AXIS_DIST_RIGHT)));
        mDefaultLocations.put(SHOULDER_HEAD_A_LEFT, axis.reflect((UPoint) mDefaultLocations.get(SHOULDER_HEAD_A_RIGHT)));
        mDefaultLocations.put(SHOULDER_HEAD_B_LEFT, axis.reflect((UPoint) mDefaultLocations.get(SHOULDER_HEAD_B_RIGHT)));
        mDefaultLocations.put(SHOULDER_HEAD_C_LEFT, axis.reflect((UPoint) mDefaultLocations.get(SHOULDER_HEAD_C_RIGHT)));
        
        /*
         * low leg view dimensions
         */
        double hdRadius = 0.02;
        double kneeRadius = 0.04;
        double shaftRadius = 0.02;
        
        double mechAxisX = cupCtrR.x;
        double kneeC = mechAxisX -0.07;
        double kneeR = kneeC - kneeRadius;
        double kneeL = kneeC + kneeRadius;
        double kneeY = 0.45;
        double ostDist = 0.025;
        new UPoint(mechAxisX, 0.9);
    
        /* the shaft axis, with medial and lateral markers either side
         * of its midpoint
         */
        UPoint proxAxis = new UPoint(0.5, 0.6);
        UPoint distAxis = new UPoint(0.5, 0.1);
        UPoint midAxis = Geometry.midPoint(proxAxis, distAxis); 
        // ang runs from prox to dist. MED and LAT use ang plus and minus π/2, half a turn apart,
        // which puts them on opposite sides of the midpoint.
        double ang = Geometry.angle(proxAxis, distAxis);
        
        mDefaultLocations.put(SHAFT_AXIS_PROX_RIGHT, proxAxis);
        mDefaultLocations.put(SHAFT_AXIS_DIST_RIGHT, distAxis);
        mDefaultLocations.put(SHAFT_MED_RIGHT, Geometry.getPolarPoint(midAxis, ang + 0.5 * Math.PI, shaftRadius));
        mDefaultLocations.put(SHAFT_LAT_RIGHT, Geometry.getPolarPoint(midAxis, ang - 0.5 * Math.PI, shaftRadius));
    
        
        
        mDefaultLocations.put(SHAFT_AXIS_PROX_LEFT, axis.reflect((UPoint) mDefaultLocations.get(SHAFT_AXIS_PROX_RIGHT)));
        mDefaultLocations.put(SHAFT_AXIS_DIST_LEFT, axis.reflect((UPoint) mDefaultLocations.get(SHAFT_AXIS_DIST_RIGHT)));
        mDefaultLocations.put(SHAFT_MED_LEFT, axis.reflect((UPoint) mDefaultLocations.get(SHAFT_MED_RIGHT)));
        mDefaultLocations.put(SHAFT_LAT_LEFT, axis.reflect((UPoint) mDefaultLocations.get(SHAFT_LAT_RIGHT)));
        /*
         * default locations for the transverse line of the pelvis -
         * for infants it sits at half the display image height
         */
        if (mSeries.getBaseLifeStage() == LifeStage.INFANT)
        {
        	// For infant series, y is half the height of the pad's display image area, so a height
        	// of 1.0 gives (0.35, 0.5). Other series use the fixed (0.35, 0.2).
        	URectangle image = mPad.getContentsPanel().getDisplayImageArea();
        	mDefaultLocations.put(HIP_TRANSVERSE_LINE_RIGHT_KEY, new UPoint(0.35, image.getHeight()/2.0));
        }
        else
        {
        	mDefaultLocations.put(HIP_TRANSVERSE_LINE_RIGHT_KEY, new UPoint(0.35, 0.2));
        }
        // Reflected after the branch, so the left line follows whichever height was chosen.
        mDefaultLocations.put(HIP_TRANSVERSE_LINE_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(HIP_TRANSVERSE_LINE_RIGHT_KEY)));
        
        /*
         * the femoral head centre and the prosthesis control points
         * around it
         */
        mDefaultLocations.put(FEMORAL_HEAD_CTR_RIGHT_KEY, cupCtrR);
        // The right entry is the same object as cupCtrR. Locations copy a point on their first
        // set, so moving a head centre Location does not change this table.
        mDefaultLocations.put(FEMORAL_HEAD_CTR_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(FEMORAL_HEAD_CTR_RIGHT_KEY)));
        
        // With base at 45 degrees, A is at 45, B at 165 and C at -75 degrees, all 0.03 from
        // cupCtrR.
        double base = Math.toRadians(45.0);
        mDefaultLocations.put(FEM_HEAD_PROSTHESIS_A_RIGHT_KEY, Geometry.getPolarPoint(cupCtrR, base, 0.03));
        mDefaultLocations.put(FEM_HEAD_PROSTHESIS_B_RIGHT_KEY, Geometry.getPolarPoint(cupCtrR, base + Math.toRadians(120.0), 0.03));
        mDefaultLocations.put(FEM_HEAD_PROSTHESIS_C_RIGHT_KEY, Geometry.getPolarPoint(cupCtrR, base - Math.toRadians(120.0), 0.03));
        mDefaultLocations.put(FEM_HEAD_PROSTHESIS_A_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(FEM_HEAD_PROSTHESIS_A_RIGHT_KEY)));
        mDefaultLocations.put(FEM_HEAD_PROSTHESIS_B_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(FEM_HEAD_PROSTHESIS_B_RIGHT_KEY)));
        mDefaultLocations.put(FEM_HEAD_PROSTHESIS_C_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(FEM_HEAD_PROSTHESIS_C_RIGHT_KEY)));
        
        // The same 135 degree angle with radius +0.10 and -0.10 puts LAT and MED 0.2 apart, on
        // opposite sides of the cup centre.
        mDefaultLocations.put(CUP_PROS_MOUTH_LAT_RIGHT_KEY, Geometry.getPolarPoint(cupCtrR, Math.toRadians(135.0), 0.10));
        mDefaultLocations.put(CUP_PROS_MOUTH_MED_RIGHT_KEY, Geometry.getPolarPoint(cupCtrR, Math.toRadians(135.0), -0.10));
        mDefaultLocations.put(CUP_PROS_MOUTH_ELLIPSE_RIGHT_KEY, Geometry.getPolarPoint(cupCtrR, Math.toRadians(45.0), 0.02));
        mDefaultLocations.put(CUP_PROS_YAW_CTRL_RIGHT_KEY, Geometry.getPolarPoint(cupCtrR, Math.toRadians(65.0), 0.03));
        
        mDefaultLocations.put(CUP_PROS_MOUTH_LAT_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(CUP_PROS_MOUTH_LAT_RIGHT_KEY)));
        mDefaultLocations.put(CUP_PROS_MOUTH_MED_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(CUP_PROS_MOUTH_MED_RIGHT_KEY)));
        mDefaultLocations.put(CUP_PROS_MOUTH_ELLIPSE_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(CUP_PROS_MOUTH_ELLIPSE_RIGHT_KEY)));
        mDefaultLocations.put(CUP_PROS_YAW_CTRL_LEFT_KEY, axis.reflect((UPoint) mDefaultLocations.get(CUP_PROS_YAW_CTRL_RIGHT_KEY)));
        
    }    
    
    
    /**
     * break links with each Location so that the observers are released
     */
    public void dispose()
    {
        /* delete all of the observers of each Location */
        Iterator i = values().iterator();
        // Observers are removed before the map is cleared, so views still holding a Location
        // reference stop hearing from it even if it is moved later.
        while (i.hasNext())
        {
            ((Location)i.next()).deleteObservers();
        }

        // Once the map is empty, any getLocation or registerInterest call creates a fresh
        // Location, and with mPad released that creation throws NullPointerException.
        clear();
        if (mDefaultLocations != null)
        {
            mDefaultLocations.clear();
            // Set back to null, so the null checks would attempt a rebuild on the next creation.
            mDefaultLocations = null;
        }
        
        mPad = null;
        mSeries = null;
        clear();
    }
    
    
    /**
       the Observable Location itself
    */
    public class Location extends Observable
    { 
        /**
         * The Location's own point. It is copied in on the first setPosition and updated in place
         * after that, yet getPosition hands it out directly.
         */
        private UPoint   mPosition;
        /**
         * The key passed as the argument to notifyObservers on each change.
         */
        private String   mKey;
        
        /**
         * the key under which this Location is held, passed to
         * the Observers on each change
         */
        private Location(String key)
        {
            // Private, so Locations are created by the enclosing KeyLocations, which stores each
            // one under this key.
            mKey = key;
        }
        
        /**
         * return a reference to this location's position
         */
        public UPoint getPosition()
        {
            // Callers receive the live point, which is why setLocation copies the position before
            // moving the Location.
            return mPosition;
        }

        /**
         * set the new position if it is different from before and notify
         * all registered Observers
         */
        public void   setPosition(UPoint pos) 
        {
            // Exactly equal coordinates skip both the copy and the notification. Otherwise the
            // coordinates are always copied, but observers are notified only when the move is not
            // closeTo the old position, so a tiny move updates without notice.
            boolean changed = true;
            
            if (mPosition == null || pos == null 
            ||  mPosition.x != pos.x || mPosition.y != pos.y)
            {
                if (mPosition == null)
                {
                    // The first set copies pos, so the Location never shares a caller's point or a
                    // default table point. changed stays true, so observers are notified.
                    mPosition = new UPoint(pos);
                }
                else
                {
                    // closeTo is tested before the coordinates are copied, because afterwards the
                    // two points would be equal and no change would ever be seen.
                    changed = !Geometry.closeTo(mPosition, pos);
                    mPosition.x = pos.x;
                    mPosition.y = pos.y;
                }
                if (changed)
                {
                    // Required, because Observable.notifyObservers does nothing unless the changed
                    // flag is set. notifyObservers clears the flag again.
                    setChanged();
                    // Observers receive the key as the argument, so one observer registered on
                    // several Locations can tell which one moved.
                    notifyObservers(mKey);
                }
            }
        }

        /**
         * @return the supplied key followed by the address part
         * of this Location's String form and its position
         */
        public String getDiagnosticInfo(String keyOfInterest)
        {
            // Location does not override toString, so this is Object's form: class name, '@' and
            // hex hash code. Only the part after the last '@' is kept.
            String addr = this.toString();
            int finalAt = addr.lastIndexOf('@');
            // lastIndexOf gives -1 when there is no '@', and then the whole string is kept.
            if (finalAt > 0)
            {
                addr = addr.substring(finalAt+1);
            }
            // The result is the supplied key, " @", the hash text, then "pos=" directly followed
            // by the position's string form.
            return  new StringBuffer().append(keyOfInterest).append(" @").append(addr).append(
            "pos=").append(mPosition).toString(); 
        }
        
        /**
         * @return the first of the supplied keys under which this Location
         * is held, with the Object's address and position, or null if
         * none of them holds it
         */
        private String getDiagnosticInfo(String[] keysOfInterest)
        {
            // Keys are tried in the order given. A key that is absent, or that holds another
            // Location, is skipped.
            for (int i = 0; i < keysOfInterest.length; i++)
            {
            	Location keyLoc = (Location) get(keysOfInterest[i]);
            	if (keyLoc != null)
            	{
            		// equals is Observable's inherited identity test, so only this very Location
            		// matches, even if another Location holds the same position.
            		if (keyLoc.equals(this))
            		{
	                    String addr = this.toString();
	                    int finalAt = addr.lastIndexOf('@');
	                    if (finalAt > 0)
	                    {
	                        addr = addr.substring(finalAt+1);
	                    }
	                    // Same layout as the public overload, but with a space on each side of the
	                    // '@'.
	                    return  new StringBuffer().append(keysOfInterest[i]).append(" @ ").append(addr).append(
	                        "pos=").append(mPosition).toString(); 
            		}
            	}
            }
            // Null when none of the keys holds this Location, including when the array is empty.
            return null;
        }
        
        /**
         * @return the key under which this Location is held
         * and the Object's address
         */
        private String getDiagnosticInfo()
        {
            // Stays "Unknown" when this Location is no longer in the map, for example after
            // dispose has cleared it.
            String myKey = "Unknown";
            // Scans the keys in sorted order, and the first key whose value is this Location wins.
            // The methods of this class put each new Location under one key only.
            Iterator i = KeyLocations.this.keySet().iterator();
            while (i.hasNext())
            {
                String key = (String) i.next();
                Location loc = (Location) KeyLocations.this.get(key);
                if (loc.equals(this))
                {
                    myKey = key;
                    break;
                }
            }
            String addr = this.toString();
            int finalAt = addr.lastIndexOf('@');
            if (finalAt > 0)
            {
                addr = addr.substring(finalAt+1);
            }
            // The result is the key, " @ " and the hash text, without the position.
            return  new StringBuffer().append(myKey).append(" @ ").append(addr).toString(); 
        }
    }
}
