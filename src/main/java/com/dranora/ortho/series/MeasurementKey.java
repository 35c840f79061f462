/*
 * Defines a fixed catalogue of measurement keys, each pairing a key string with the lateralities
 * it accepts, and adds lookup, ordering and archive support. The constants are built first. Two
 * static blocks then gather them into a display list and a wider list that also holds BLANK. Both
 * name lookups walk one of these lists in insertion order, match on either the raw key or its
 * bundle text, and fall back to BLANK. Saving hands the whole object to the archive stream.
 * Restoring resolves against the wider list, with BLANK as the default.
 */
package com.dranora.ortho.series;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.env.typelists.Typelist;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * A key is identified by its key string, used for ordering and lookup, and carries the array of
 * lateralities it allows; its display text is fetched from the resource bundle on each toString
 * call.
 */
public class MeasurementKey extends Typelist implements Comparable, DranoRaArchivable {

    /**
     * Declared before the constants, so it is set up during class initialization; toString and
     * both name lookups read localized names from it, using the key string as the resource name.
     */
    private static final OVResourceBundle mKeyBundle = OVResourceBundle.getMsrmntsKeyBundle(
        "com.dranora.ortho.series.MsrmntsKeyBundle");

    /**
     * Empty key and empty laterality array, so isLateralityAppropriate returns false for every
     * input and toString returns an empty string without touching the bundle; it is the fallback
     * result of both lookups and of restore.
     */
    public static final MeasurementKey BLANK = new MeasurementKey("", new MeasurementLaterality[]{});

    /**
     * Keys built with LEFT_AND_RIGHT accept exactly the values in that array; the constructor
     * keeps the array reference, so all such keys share one array instance.
     */
    public static final MeasurementKey FEMORAL_CANAL_DIAMETER_KEY = new MeasurementKey(
        "FemoralCanalDiameter", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey FEMORAL_CANAL_DIAM_DEPTH_KEY = new MeasurementKey(
        "FemoralCanalDiameterMeasurementDepth", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey FEMORAL_PLUG_DIAM_KEY = new MeasurementKey(
        "PlugDiameterMeasurement", MeasurementLaterality.LEFT_AND_RIGHT);
    
    public static final MeasurementKey FEMORAL_STEM_LENGTH_KEY = new MeasurementKey(
        "FemoralStemLength", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey FEMORAL_HEAD_OFFSET_KEY = new MeasurementKey(
        "FemoralHeadOffset", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey FEMORAL_NECK_LENGTH_KEY = new MeasurementKey(
        "FemoralNeckLength", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey FEMORAL_NECK_ANGLE_KEY = new MeasurementKey(
        "FemoralNeckAngle", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey ACETABULAR_SHELL_DIAMETER_KEY = new MeasurementKey(
        "AcetabularShellDiameter", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey ACETABULAR_COVER_ANGLE_KEY = new MeasurementKey(
        "AcetabularCoverAngle", MeasurementLaterality.LEFT_AND_RIGHT);
    
    public static final MeasurementKey FEM_RESURF_DRILLPOSITION_KEY = new MeasurementKey(
        "FemResurfDrillPosn", MeasurementLaterality.LEFT_AND_RIGHT);
    
    /**
     * A singleton array means the key accepts only that one laterality: this key accepts RIGHT and
     * nothing else.
     */
    public static final MeasurementKey RIGHT_LEG_EXCESS_LENGTH_KEY = new MeasurementKey(
        "RightLegExcess", MeasurementLaterality.RIGHT.getSingletonArray());
    /**
     * Accepts BILATERAL only, so asking about LEFT or RIGHT alone returns false.
     */
    public static final MeasurementKey LEG_LENGTH_DISCREPANCY_KEY = new MeasurementKey(
        "LegLengthDiscrepancy", MeasurementLaterality.BILATERAL.getSingletonArray());
        
    public static final MeasurementKey SAGITAL_AXIS_ANGLE_KEY = new MeasurementKey(
        "SagitalAxisAngle", MeasurementLaterality.LEFT_AND_RIGHT);

    public static final MeasurementKey LEG_SHORTENED_KEY = new MeasurementKey(
        "LegShortening", MeasurementLaterality.LEFT_AND_RIGHT);
        
    /**
     * Left and right variants are separate keys with separate key strings, each limited to its own
     * side, rather than one key accepting both.
     */
    public static final MeasurementKey REIMER_MIGRATION_INDEX_LEFT = new MeasurementKey(
        "ReimerMigrationIndexLeft", MeasurementLaterality.LEFT.getSingletonArray());    
    public static final MeasurementKey REIMER_MIGRATION_INDEX_RIGHT = new MeasurementKey(
        "ReimerMigrationIndexRight", MeasurementLaterality.RIGHT.getSingletonArray());        

    public static final MeasurementKey SEVERIN_INDEX_LEFT = new MeasurementKey(
        "SeverinIndexLeft", MeasurementLaterality.LEFT.getSingletonArray());    
    public static final MeasurementKey SEVERIN_INDEX_RIGHT = new MeasurementKey(
        "SeverinIndexRight", MeasurementLaterality.RIGHT.getSingletonArray());        

    public static final MeasurementKey SHARPS_ANGLE_LEFT = new MeasurementKey(
        "SharpsAngleLeft", MeasurementLaterality.LEFT.getSingletonArray());    
    public static final MeasurementKey SHARPS_ANGLE_RIGHT = new MeasurementKey(
        "SharpsAngleRight", MeasurementLaterality.RIGHT.getSingletonArray());        

    public static final MeasurementKey ACETABULAR_ANGLE_LEFT = new MeasurementKey(
        "AcetabularAngleLeft", MeasurementLaterality.LEFT.getSingletonArray());    
    public static final MeasurementKey ACETABULAR_ANGLE_RIGHT = new MeasurementKey(
        "AcetabularAngleRight", MeasurementLaterality.RIGHT.getSingletonArray());        

    public static final MeasurementKey ILIAC_ANGLE_LEFT = new MeasurementKey(
        "IliacAngleLeft", MeasurementLaterality.LEFT.getSingletonArray());    
    public static final MeasurementKey ILIAC_ANGLE_RIGHT = new MeasurementKey(
        "IliacAngleRight", MeasurementLaterality.RIGHT.getSingletonArray());        

    public static final MeasurementKey CENTER_EDGE_ANGLE_LEFT = new MeasurementKey(
        "CenterEdgeAngleLeft", MeasurementLaterality.LEFT.getSingletonArray());    
    public static final MeasurementKey CENTER_EDGE_ANGLE_RIGHT = new MeasurementKey(
        "CenterEdgeAngleRight", MeasurementLaterality.RIGHT.getSingletonArray());        

    /**
     * Lookups compare key strings ignoring case, so a search for "cobb_angle" still finds this
     * key.
     */
    public static final MeasurementKey COBB_ANGLE = new MeasurementKey(
        "Cobb_Angle", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey SHAFT_ANGLE = new MeasurementKey(
        "Shaft_Angle", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey OSTEOTOMY_ANGLE = new MeasurementKey(
        "Osteotomy_Angle", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey OSTEOTOMY_POSITION = new MeasurementKey(
        "Osteotomy_Position", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey OSTEOTOMY_TRANSLATION = new MeasurementKey(
        "Osteotomy_Translation", MeasurementLaterality.LEFT_AND_RIGHT);

    public static final MeasurementKey SHAFT_BREAK_ANGLE = new MeasurementKey(
        "ShaftBreakAngle", MeasurementLaterality.LEFT_AND_RIGHT);

    public static final MeasurementKey FEMORAL_SHAFT_DIAM_AP_KEY = new MeasurementKey(
        "FemShaftDiamAP", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey FEMORAL_SHAFT_DIAM_ML_KEY = new MeasurementKey(
        "FemShaftDiamML", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey FEMORAL_SHAFT_LENGTH_KEY = new MeasurementKey(
        "FemShaftLength", MeasurementLaterality.LEFT_AND_RIGHT);

    public static final MeasurementKey SCREW_DIAM_KEY = new MeasurementKey(
        "ScrewDiam", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey SCREW_LENGTH_KEY = new MeasurementKey(
        "ScrewLength", MeasurementLaterality.LEFT_AND_RIGHT);

    public static final MeasurementKey POST_CUP_ANGLE = new MeasurementKey(
        "POST_CupAngle", MeasurementLaterality.LEFT_AND_RIGHT);
    
    public static final MeasurementKey POST_CUP_POSITION = new MeasurementKey(
        "POST_CupPosition", MeasurementLaterality.LEFT_AND_RIGHT);
    
    public static final MeasurementKey POST_CUP_WEAR_AP_DISTANCE = new MeasurementKey(
        "POST_CupWearAPDistance", MeasurementLaterality.LEFT_AND_RIGHT);

    public static final MeasurementKey POST_CUP_WEAR_AP_ANGLE = new MeasurementKey(
        "POST_CupWearAPAngle", MeasurementLaterality.LEFT_AND_RIGHT);
    
    public static final MeasurementKey POST_HEAD_DIAMETER = new MeasurementKey(
        "POST_HeadDiameter", MeasurementLaterality.LEFT_AND_RIGHT);

    public static final MeasurementKey POST_STEM_ANGLE_AP_ANGLE = new MeasurementKey(
        "POST_StemAngleAPAngle", MeasurementLaterality.LEFT_AND_RIGHT);

    public static final MeasurementKey POST_STEM_SUBSIDENCE_AP = new MeasurementKey(
        "POST_StemSubsidenceAP", MeasurementLaterality.LEFT_AND_RIGHT);

    public static final MeasurementKey POST_HEAD_PENETRATION_AP = new MeasurementKey(
        "POST_HeadPenetration", MeasurementLaterality.LEFT_AND_RIGHT);

    public static final MeasurementKey POST_CUP_TRANSVERSE_WEAR = new MeasurementKey(
        "POST_CupTranverseWear", MeasurementLaterality.LEFT_AND_RIGHT);

    public static final MeasurementKey POST_CUP_POSN_OPENNESS_ANGLE = new MeasurementKey(
        "POST_Cup_Openness_Angle", MeasurementLaterality.LEFT_AND_RIGHT);

    /**
     * Each cup angle has an _L and an _R key; the left one accepts only LEFT and the right one
     * only RIGHT.
     */
    public static final MeasurementKey POST_CUP_POSN_YAW_ANGLE_L = new MeasurementKey(
        "POST_Cup_Yaw_L", MeasurementLaterality.LEFT.getSingletonArray());
    
    public static final MeasurementKey POST_CUP_POSN_YAW_ANGLE_R = new MeasurementKey(
        "POST_Cup_Yaw_R", MeasurementLaterality.RIGHT.getSingletonArray());
    
    public static final MeasurementKey POST_CUP_POSN_PITCH_ANGLE_L = new MeasurementKey(
        "POST_Cup_Pitch_L", MeasurementLaterality.LEFT.getSingletonArray());
    
    public static final MeasurementKey POST_CUP_POSN_PITCH_ANGLE_R = new MeasurementKey(
        "POST_Cup_Pitch_R", MeasurementLaterality.RIGHT.getSingletonArray());

    public static final MeasurementKey POST_CUP_POSN_ROLL_ANGLE_L = new MeasurementKey(
        "POST_Cup_Roll_L", MeasurementLaterality.LEFT.getSingletonArray());
    
    public static final MeasurementKey POST_CUP_POSN_ROLL_ANGLE_R = new MeasurementKey(
        "POST_Cup_Roll_R", MeasurementLaterality.RIGHT.getSingletonArray());

    public static final MeasurementKey POST_CUP_POSN_DOME_AXIS_ANGLE_L = new MeasurementKey(
        "POST_Dome_Axis_L", MeasurementLaterality.LEFT.getSingletonArray());
    
    public static final MeasurementKey POST_CUP_POSN_DOME_AXIS_ANGLE_R = new MeasurementKey(
        "POST_Dome_Axis_R", MeasurementLaterality.RIGHT.getSingletonArray());

    /**
     * These keys, like most here, use LEFT_AND_RIGHT rather than a singleton array.
     */
    public static final MeasurementKey PELVIS_TWIST_DISTANCE = new MeasurementKey(
        "PELVIS_Twist_Distance", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey PELVIS_FLEXION_DISTANCE = new MeasurementKey(
        "PELVIS_Flexion_Distance", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey PELVIS_TILT_ANGLE = new MeasurementKey(
        "PELVIS_Tilt_Angle", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey PELVIC_CANAL_WIDTH = new MeasurementKey(
        "PELVIC_Canal_Width", MeasurementLaterality.LEFT_AND_RIGHT);

    public static final MeasurementKey HIP_BEAMCENTER_LAT = new MeasurementKey(
        "POST_Hip_BeamCenterLat", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey HIP_BEAMCENTER_UP = new MeasurementKey(
        "POST_Hip_BeamCenterVert", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey HIP_BEAMROT_X = new MeasurementKey(
        "POST_Hip_BeamRotAroundX", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey HIP_BEAMROT_Y = new MeasurementKey(
        "POST_Hip_BeamRotAroundY", MeasurementLaterality.LEFT_AND_RIGHT);

    public static final MeasurementKey XRAY_SOURCE_DISTANCE = new MeasurementKey(
        "POST_XRay_SourceSeparation", MeasurementLaterality.LEFT_AND_RIGHT);

    public static final MeasurementKey TIBIAL_WIDTH_AP_KEY = new MeasurementKey(
        "TibiaProximalEndAPWidth", MeasurementLaterality.LEFT_AND_RIGHT);
        
    public static final MeasurementKey TIBIAL_WIDTH_LAT_KEY = new MeasurementKey(
        "TibiaProximalEndLatWidth", MeasurementLaterality.LEFT_AND_RIGHT);        
        
    public static final MeasurementKey TIBIAL_AXIS_OFFSET_AP_KEY = new MeasurementKey(
        "TibiaAxisOffset", MeasurementLaterality.LEFT_AND_RIGHT);

    public static final MeasurementKey FEMORAL_WIDTH_LAT_KEY = new MeasurementKey(
        "FemurDistalEndLatWidth", MeasurementLaterality.LEFT_AND_RIGHT);

    public static final MeasurementKey FEMORAL_CONDYLE_RADIUS_KEY = new MeasurementKey(
        "FemoralCondyleRadius", MeasurementLaterality.LEFT_AND_RIGHT);

    public static final MeasurementKey KNEE_GAP_AP_KEY = new MeasurementKey(
        "FemurToTibiaDistance", MeasurementLaterality.LEFT_AND_RIGHT);
        
    public static final MeasurementKey VALGUS_ANGLE_KEY = new MeasurementKey(
        "ValgusAngle", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey POSTERIOR_SLOPE_KEY = new MeasurementKey(
        "PosteriorSlope", MeasurementLaterality.LEFT_AND_RIGHT);

    public static final MeasurementKey TIBIAL_SHAFT_ANG_AP_KEY = new MeasurementKey(
        "TibialShaftAngle", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey FEMORAL_SHAFT_ANG_AP_KEY = new MeasurementKey(
        "FemoralShaftAngle", MeasurementLaterality.LEFT_AND_RIGHT);
    public static final MeasurementKey PREOP_VALGUS_ANGLE_KEY = new MeasurementKey(
        "PreOpValgusAngle", MeasurementLaterality.LEFT_AND_RIGHT);

    public static final MeasurementKey HUMERAL_HEAD_RADIUS_KEY = new MeasurementKey(
        "HumeralHeadRadius", MeasurementLaterality.LEFT_AND_RIGHT);    
    public static final MeasurementKey HUMERAL_HEAD_COVERAGE_KEY = new MeasurementKey(
        "HumeralHeadCoverage", MeasurementLaterality.LEFT_AND_RIGHT);    
    public static final MeasurementKey GLENOID_CUP_DIAM_DEPTH_KEY = new MeasurementKey(
        "GlenoidCupDiameter", MeasurementLaterality.LEFT_AND_RIGHT);    

    public static final MeasurementKey DEFORMITY_ANGLE = new MeasurementKey(
        "Angle_of_Deformity", MeasurementLaterality.LEFT_AND_RIGHT);    
    public static final MeasurementKey DEFORMITY_OFFSET = new MeasurementKey(
        "Offset_of_Deformity", MeasurementLaterality.LEFT_AND_RIGHT);    

       
    /**
     * Holds the keys offered for display and searched by getMeasurementKey; insertion order
     * matters because lookups stop at the first match.
     */
    private static final Vector mVisibleKeys = new Vector();

    static {
        // This block must stay after every constant declaration, since static initializers run in
        // textual order and an earlier block would add nulls; every named constant except BLANK is
        // added here.
        mVisibleKeys.add(ACETABULAR_COVER_ANGLE_KEY);
        mVisibleKeys.add(ACETABULAR_SHELL_DIAMETER_KEY);
        mVisibleKeys.add(COBB_ANGLE);
        mVisibleKeys.add(FEMORAL_CANAL_DIAM_DEPTH_KEY);
        mVisibleKeys.add(FEMORAL_CANAL_DIAMETER_KEY);
        mVisibleKeys.add(FEMORAL_CONDYLE_RADIUS_KEY);
        mVisibleKeys.add(FEMORAL_HEAD_OFFSET_KEY);
        mVisibleKeys.add(FEMORAL_NECK_ANGLE_KEY);
        mVisibleKeys.add(FEMORAL_NECK_LENGTH_KEY);
        mVisibleKeys.add(FEMORAL_PLUG_DIAM_KEY);
        mVisibleKeys.add(FEMORAL_STEM_LENGTH_KEY);
        mVisibleKeys.add(FEM_RESURF_DRILLPOSITION_KEY);
        mVisibleKeys.add(FEMORAL_WIDTH_LAT_KEY);
        mVisibleKeys.add(GLENOID_CUP_DIAM_DEPTH_KEY);
        mVisibleKeys.add(HUMERAL_HEAD_COVERAGE_KEY);
        mVisibleKeys.add(HUMERAL_HEAD_RADIUS_KEY);
        mVisibleKeys.add(KNEE_GAP_AP_KEY);
        mVisibleKeys.add(LEG_LENGTH_DISCREPANCY_KEY);
        mVisibleKeys.add(LEG_SHORTENED_KEY);
        mVisibleKeys.add(POST_CUP_ANGLE);
        mVisibleKeys.add(POST_CUP_POSITION);
        mVisibleKeys.add(POST_CUP_POSN_OPENNESS_ANGLE);
        mVisibleKeys.add(POST_CUP_WEAR_AP_ANGLE);
        mVisibleKeys.add(POST_CUP_WEAR_AP_DISTANCE);
        mVisibleKeys.add(POST_HEAD_DIAMETER);
        mVisibleKeys.add(POST_HEAD_PENETRATION_AP);
        mVisibleKeys.add(POST_STEM_ANGLE_AP_ANGLE);
        mVisibleKeys.add(POST_STEM_SUBSIDENCE_AP);
        mVisibleKeys.add(POST_CUP_TRANSVERSE_WEAR);
        mVisibleKeys.add(POSTERIOR_SLOPE_KEY);
        mVisibleKeys.add(PREOP_VALGUS_ANGLE_KEY);
        mVisibleKeys.add(RIGHT_LEG_EXCESS_LENGTH_KEY);
        mVisibleKeys.add(SAGITAL_AXIS_ANGLE_KEY);
        mVisibleKeys.add(SHAFT_ANGLE);
        mVisibleKeys.add(TIBIAL_AXIS_OFFSET_AP_KEY);
        mVisibleKeys.add(TIBIAL_SHAFT_ANG_AP_KEY);
        mVisibleKeys.add(TIBIAL_WIDTH_AP_KEY);
        mVisibleKeys.add(TIBIAL_WIDTH_LAT_KEY);
        mVisibleKeys.add(VALGUS_ANGLE_KEY);
        
        // Left cup angles are added before right ones, so a search string matching both a left and
        // a right key returns the left one.
        mVisibleKeys.add(POST_CUP_POSN_YAW_ANGLE_L);
        mVisibleKeys.add(POST_CUP_POSN_PITCH_ANGLE_L);
        mVisibleKeys.add(POST_CUP_POSN_ROLL_ANGLE_L);
        mVisibleKeys.add(POST_CUP_POSN_DOME_AXIS_ANGLE_L);
        mVisibleKeys.add(POST_CUP_POSN_YAW_ANGLE_R);
        mVisibleKeys.add(POST_CUP_POSN_PITCH_ANGLE_R);
        mVisibleKeys.add(POST_CUP_POSN_ROLL_ANGLE_R);
        mVisibleKeys.add(POST_CUP_POSN_DOME_AXIS_ANGLE_R);
        
        mVisibleKeys.add(HIP_BEAMCENTER_LAT);
        mVisibleKeys.add(HIP_BEAMCENTER_UP );
        mVisibleKeys.add(HIP_BEAMROT_X);
        mVisibleKeys.add(HIP_BEAMROT_Y);
        mVisibleKeys.add(XRAY_SOURCE_DISTANCE);
        
        mVisibleKeys.add(PELVIS_TWIST_DISTANCE);
        mVisibleKeys.add(PELVIS_FLEXION_DISTANCE);
        mVisibleKeys.add(PELVIS_TILT_ANGLE);
        mVisibleKeys.add(PELVIC_CANAL_WIDTH);
        
        mVisibleKeys.add(REIMER_MIGRATION_INDEX_LEFT);
        mVisibleKeys.add(REIMER_MIGRATION_INDEX_RIGHT);

        mVisibleKeys.add(SEVERIN_INDEX_LEFT);
        mVisibleKeys.add(SEVERIN_INDEX_RIGHT);

        mVisibleKeys.add(SHARPS_ANGLE_LEFT);
        mVisibleKeys.add(SHARPS_ANGLE_RIGHT);

        mVisibleKeys.add(ACETABULAR_ANGLE_LEFT);
        mVisibleKeys.add(ACETABULAR_ANGLE_RIGHT);

        mVisibleKeys.add(ILIAC_ANGLE_LEFT);
        mVisibleKeys.add(ILIAC_ANGLE_RIGHT);

        mVisibleKeys.add(CENTER_EDGE_ANGLE_LEFT);
        mVisibleKeys.add(CENTER_EDGE_ANGLE_RIGHT);
        
        mVisibleKeys.add(SHAFT_BREAK_ANGLE);
        
        mVisibleKeys.add(FEMORAL_SHAFT_DIAM_AP_KEY);
        mVisibleKeys.add(FEMORAL_SHAFT_DIAM_ML_KEY);
        mVisibleKeys.add(FEMORAL_SHAFT_LENGTH_KEY);
        mVisibleKeys.add(OSTEOTOMY_ANGLE);
        mVisibleKeys.add(OSTEOTOMY_POSITION);
        mVisibleKeys.add(OSTEOTOMY_TRANSLATION);
        mVisibleKeys.add(SCREW_DIAM_KEY);
        mVisibleKeys.add(SCREW_LENGTH_KEY);
        
        mVisibleKeys.add(FEMORAL_SHAFT_ANG_AP_KEY);
        mVisibleKeys.add(DEFORMITY_ANGLE);
        mVisibleKeys.add(DEFORMITY_OFFSET);

    }

    /**
     * Searched by getMeasurementKeyRestored and handed to restore; it equals the visible list plus
     * BLANK.
     */
    private static final Vector mAllKeys = new Vector();
    static {
        // Copies the visible keys, so this block must run after the one that fills mVisibleKeys;
        // placed earlier, the list would end up holding only BLANK.
        mAllKeys.addAll(mVisibleKeys);
        // BLANK goes last, so every real key is tried before it during a search.
        mAllKeys.add(BLANK);
    }

    
    // instance variables
    private MeasurementLaterality[] mLateralities;

    /********************************************************
     * Constructor
     */
    public MeasurementKey(String key, MeasurementLaterality[] lateralities) {
        // The key string goes to Typelist as its first argument; the other two arguments are
        // passed as empty strings.
        super(key, "", "");
        // The array is stored as given, so later changes by the caller to that array change what
        // isLateralityAppropriate reports.
        mLateralities = lateralities;
    }

    /********************************************************
     * static method
     */
    public static Vector getVisibleKeys() {
        // Returns the shared static Vector itself, so any element a caller adds or removes also
        // changes what getMeasurementKey can find.
        return mVisibleKeys;
    }

    /********************************************************
     * is the laterality appropriate for this measurement?
     */
    public boolean isLateralityAppropriate(MeasurementLaterality laterality) {
        // Linear scan using reference equality (==), not equals, so only the same instance counts.
        // An empty array, as in BLANK, gives false, and a null argument gives false unless the
        // array holds a null.
        for (int i = 0; i < mLateralities.length; i++) {
            if (mLateralities[i] == laterality)
                return true;
        }
        return false;
    }

    /********************************************************
     * to string
     */
    public String toString() {
        // An empty key skips the bundle and yields an empty string. Otherwise the text is looked
        // up under the key string, so "FemoralNeckAngle" returns whatever the bundle maps that
        // name to.
        if (getKey().length() > 0)
            return mKeyBundle.getString(getKey());
        else
            return "";
    }

    /********************************************************
     * get measurement key for a key or string
     */
    public static MeasurementKey getMeasurementKey(String string) {
        // BLANK is returned when nothing matches, including when the argument is null, because
        // equalsIgnoreCase(null) is false.
        MeasurementKey key = BLANK;
        Iterator i = mVisibleKeys.iterator();
        while (i.hasNext()) {
            MeasurementKey currentKey = (MeasurementKey) i.next();
            // Accepts either the raw key or the localized name, ignoring case. Each key tested
            // before a match costs one bundle lookup through toString.
            if ((currentKey.getKey().equalsIgnoreCase(string)) || 
                (currentKey.toString().equalsIgnoreCase(string))) {
                key = currentKey;
                // Stops at the first match, so the order of mVisibleKeys decides the winner when
                // two keys share a name.
                break;
            }
        }
        return key;
    }

    /********************************************************
     * get measurement key for a key or string
     * Unlike getMeasurementKey, this includes keys that aren't for display
     */
    public static MeasurementKey getMeasurementKeyRestored(String string) {
        // Differs from getMeasurementKey only in searching mAllKeys, which puts BLANK at the end
        // of the search.
        MeasurementKey key = BLANK;
        Iterator i = mAllKeys.iterator();
        while (i.hasNext()) {
            MeasurementKey currentKey = (MeasurementKey) i.next();
            // Same either-key-or-name test as getMeasurementKey; BLANK is tried last and can match
            // only an empty search string or an empty bundle text.
            if ((currentKey.getKey().equalsIgnoreCase(string)) || 
                (currentKey.toString().equalsIgnoreCase(string))) {
                key = currentKey;
                break;
            }
        }
        return key;
    }    

    /********************************************************
     * creates a key for a numbered meter reading
     */
    public static MeasurementKey getMeterReadingKey(int number) {
        // Builds a new instance on each call that accepts only NONE. For example, 3 gives key
        // "MeterReading3", and -2 gives "MeterReading-2". These keys are in neither static list,
        // so neither lookup can return them, and two calls with the same number give distinct
        // objects with equal keys.
        return new MeasurementKey("MeterReading" + number,
            MeasurementLaterality.NONE.getSingletonArray() );
    }

    /********************************************************
     * comparable
     */
    public int compareTo(Object obj) {
        // Orders by raw key with case-sensitive String.compareTo, not by display text. For
        // example, "Cobb_Angle" against "ScrewDiam" is negative because 'C' sorts before 'S'. Any
        // other object is compared by its toString, and a null argument throws
        // NullPointerException.
        if (obj instanceof MeasurementKey)
            return getKey().compareTo(((MeasurementKey) obj).getKey());
        else
            return getKey().compareTo(obj.toString());
    }

    /********************************************************
     * archiveable
     */
    public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        // Passes this whole object and a fixed numeric code to the stream in one call; the
        // IOException and ClassNotFoundException raised by that call propagate to the caller.
        save.writeComplexObject(this, 3120);
    }

    /********************************************************
     * restoreable
     */
    public static MeasurementKey restoreMeasurementKey(ObjectRestoreStream restore) {
        // Delegates to the inherited restoreTypeList, giving it mAllKeys as the candidates and
        // BLANK as the default, so restore can resolve to BLANK as well as to any visible key.
        return (MeasurementKey) restoreTypeList(restore, mAllKeys, MeasurementKey.BLANK);
    }
}
