/*
 * Defines the shared vocabulary of the template database as constants. It covers file extensions,
 * two sets of assembly names, component names and numeric IDs, parameter IDs, parameter title
 * tokens, coded parameter values with labels, and x-ray view, phase and side codes with texts. One
 * resource bundle, loaded when the interface initializes, supplies the localized x-ray and side
 * texts near the end, so it must stay declared above them. Numeric codes are grouped by range for
 * each body region. The same number can recur in unrelated groups, so a value has meaning only
 * together with the field family it came from.
 */
package com.dranora.templatedb;

import com.dranora.ortho.env.lang.OVResourceBundle;

/**
 * Every field of an interface is implicitly public, static and final, so the modifiers written on
 * each line change nothing, and any class can read every field, including the bundle. Fields with
 * a literal initializer are constant variables that javac copies into each class that uses them.
 * After changing one, recompile those users, or they keep the old value.
 */
public interface TemplateConstants {
    /**
     * Java initializes interface fields in textual order. The getString calls on the x-ray and
     * side texts read this field, so it must stay above them or they would see null. Reading only
     * literal constants does not initialize the interface, so this load first runs when a
     * bundle-derived text is touched. If the load or any lookup throws, the first access fails
     * with ExceptionInInitializerError and later ones with NoClassDefFoundError.
     */
    public static final OVResourceBundle mTemplateConstantsBundleForPrivateUse = OVResourceBundle.getTemplateConstantsBundle("com.dranora.templatedb.TemplateConstantsBundle");
    /**
     * Both extensions include the leading dot, so they can be appended to a base name or passed to
     * endsWith as they stand. String comparison in Java is case-sensitive, so ".OVT" does not
     * match a name ending in ".ovt" unless the caller folds case first.
     */
    public static final String  TEMPLATE_DATABASE_EXTENSION = ".db";
    public static final String SMART_TEMPLATE_DB_EXTENSION = ".OVT";
    /**
     * "thumbs.db".endsWith(TEMPLATE_DATABASE_EXTENSION) is true, so a filter on the extension
     * alone would accept this name. Having the name as its own constant lets such a filter exclude
     * it. The value is lower-case, so a plain equals test misses other casings.
     */
    public static final String WINDOWS_THUMBNAIL_FILENAME = "thumbs.db";
/*
 * Assembly Names
 */

    public static final String HIP_STEM = "Femoral stem";
    /**
     * The values in this group are readable phrases with spaces and mixed case, and comparisons
     * must match them exactly. For example, TOTAL_KNEE is "Total knee" with a lower-case k, while
     * TOT_ELBOW is "Total Elbow" with a capital E.
     */
    public static final String HIP_SHELL = "Acetabular cup";
    public static final String FEM_HEAD_RESURF = "Femoral Head Resurfacing";
    public static final String PARTIAL_KNEE = "Unicompartmental knee";
    public static final String TOTAL_KNEE = "Total knee";
    public static final String HUMERAL_HEAD = "Humeral head";
    public static final String GLENOID = "Glenoid cup";
    public static final String HUMERAL_STEM = "Humeral stem";
    public static final String TOT_ELBOW = "Total Elbow";
    public static final String TOT_ANKLE = "Total Ankle";
    public static final String TOT_WRIST = "Total Wrist";
    public static final String TOT_FINGER = "Total Finger";
    public static final String TOT_TOE = "Total Toe";
    public static final String RSF_ELBOW = "Resurface Elbow";
    public static final String DHS = "DHS";
    public static final String TUBULAR_PLATE = "Tubular Plate";
    public static final String SMALL_PLATE = "Small Plate";
    public static final String LARGE_PLATE = "Large Plate";
    public static final String ADULT_OSTEOTOMY = "Adult Osteotomy";
    public static final String CHILD_OSTEOTOMY = "Child Osteotomy";
    public static final String INFANT_OSTEOTOMY = "Infant Osteotomy";
    public static final String SCREWSET = "Screw Set";
    public static final String HEMI_HIP_ARTHROPLASTY = "Hemi Hip Arthroplasty";
    /**
     * The nail entries come in pairs. Femoral, humeral, lower-leg and lower-arm each have a plain
     * form and a RETRO_ form, and the two texts differ only by the leading word "Retrograde".
     */
    public static final String FEMORAL_NAIL = "Femoral Nail";
    public static final String HUMERAL_NAIL = "Humeral Nail";
    public static final String LOWER_LEG_NAIL = "Lower Leg Nail";
    public static final String LOWER_ARM_NAIL = "Lower Arm Nail";
    public static final String RETRO_FEMORAL_NAIL = "Retrograde Femoral Nail";
    public static final String RETRO_HUMERAL_NAIL = "Retrograde Humeral Nail";
    public static final String RETRO_LOWER_LEG_NAIL = "Retrograde Lower Leg Nail";
    public static final String RETRO_LOWER_ARM_NAIL = "Retrograde Lower Arm Nail";
    public static final String ANKLE_ARTHRODESIS = "Ankle Arthrodesis";
    public static final String WRIST_ARTHRODESIS = "Wrist Arthrodesis";




/*
 * Assembly names
 */
    public static final String UNKNOWN_ASSEMBLY = "UnknownAssembly";

    /**
     * This second group holds single-token identifiers without spaces. Several equal component
     * names further down: FEMORAL_ASSEMBLY and FEMORAL_COMPONENT_NAME are both "Femoral". So a
     * string on its own does not say whether it names an assembly or a component.
     */
    public static final String ACETABULAR_ASSEMBLY = "Acetabular";
    public static final String FEMORAL_ASSEMBLY = "Femoral";
    public static final String TIBIAL_ASSEMBLY = "Tibial";
    public static final String HUMERAL_ASSEMBLY = "Humeral";
    public static final String GLENOID_ASSEMBLY = "Glenoid";
    public static final String ULNAR_ASSEMBLY = "Ulnar";
    public static final String RADIAL_ASSEMBLY = "Radial";
    public static final String TALAR_ASSEMBLY = "Talar";
    public static final String CARPAL_ASSEMBLY = "Carpal";

    /**
     * These two are the plain words "Proximal" and "Distal". The finger and toe groups below
     * prefix the digit instead, as in "FingerProximal", so equals between the two forms is false.
     */
    public static final String PROXIMAL_DIGIT_ASSEMBLY = "Proximal";
    public static final String DISTAL_DIGIT_ASSEMBLY = "Distal";


    /**
     * NAIL_ASSEMBLY and PLATE_ASSEMBLY equal NAIL_COMPONENT_NAME and PLATE_COMPONENT_NAME.
     * SCREW_ASSEMBLY is plural, so "Screws".equals(SCREW_COMPONENT_NAME) is false, because that
     * name is "Screw".
     */
    public static final String NAIL_ASSEMBLY = "Nail";
    public static final String PLATE_ASSEMBLY = "Plate";
    public static final String SCREW_ASSEMBLY = "Screws";

    /**
     * Each finger and toe assembly string is identical to the matching component name. For
     * example, FINGER_JOINT_ASSEMBLY and FINGER_JOINT_COMPONENT_NAME are both "FingerJoint", and
     * equals between them is true.
     */
    public static final String FINGER_PROXIMAL_ASSEMBLY = "FingerProximal";
    public static final String FINGER_JOINT_ASSEMBLY = "FingerJoint";
    public static final String FINGER_DISTAL_ASSEMBLY = "FingerDistal";


    public static final String TOE_PROXIMAL_ASSEMBLY = "ToeProximal";
    public static final String TOE_JOINT_ASSEMBLY = "ToeJoint";
    public static final String TOE_DISTAL_ASSEMBLY = "ToeDistal";

    /**
     * No component name equals "ElbowProximal" or "ElbowDistal". The nearest,
     * "ElbowRsfProximalBody", carries extra words, so an exact match against these assembly names
     * never finds a component.
     */
    public static final String ELBOW_PROXIMAL_ASSEMBLY = "ElbowProximal";
    public static final String ELBOW_DISTAL_ASSEMBLY = "ElbowDistal";
/*
 * Component names/ids
 */
    public static final String STEM_COMPONENT_NAME = "Stem";
    /**
     * Component names pair with the integer IDs below only by shared name stem, for example
     * STEM_COMPONENT_NAME with STEM_COMPONENT_ID; nothing here maps one to the other. A startsWith
     * test for "Femoral" matches three names: PLUG_COMPONENT_NAME ("FemoralPlug"),
     * FEMORAL_COMPONENT_NAME ("Femoral") and "FemoralBearing".
     */
    public static final String STEM_EXTENSION_COMPONENT_NAME = "StemExtension";
    public static final String PLUG_COMPONENT_NAME = "FemoralPlug";
    public static final String SHELL_COMPONENT_NAME = "Shell";
    public static final String LINER_COMPONENT_NAME = "Liner";
    public static final String SLEEVE_COMPONENT_NAME = "Sleeve";
    public static final String HEAD_COMPONENT_NAME = "Head";
    public static final String FEMORAL_COMPONENT_NAME = "Femoral";
    public static final String TIBIAL_BASE_COMPONENT_NAME = "TibialBase";
    public static final String TIBIAL_INSERT_COMPONENT_NAME = "TibialInsert";
    public static final String FEMORAL_BEARING_COMPONENT_NAME = "FemoralBearing";
    /**
     * "HumeralHead" and "HumeralStem" both begin with "Humeral", which is also the value of
     * HUMERAL_ASSEMBLY. A prefix test on the assembly name therefore matches both components.
     */
    public static final String HUMERAL_HEAD_COMPONENT_NAME = "HumeralHead";
    public static final String GLENOID_CUP_COMPONENT_NAME = "GlenoidCup";
    public static final String FEM_RSF_HEAD_COMPONENT_NAME = "FemRsfHead";
    public static final String FEM_RSF_CUP_COMPONENT_NAME = "FemRsfCup";
    public static final String HUMERAL_STEM_COMPONENT_NAME = "HumeralStem";
    public static final String SHOULDER_HEAD_COMPONENT_NAME = "ShoulderHead";

    /**
     * The total-elbow names join "Elbow" and a bone name, and the resurfacing names below insert
     * "Rsf". Both sets start with "Elbow", so a prefix test on that word alone cannot separate
     * them.
     */
    public static final String ELBOW_TOT_HUMERAL_COMPONENT_NAME = "ElbowHumeral";
    public static final String ELBOW_TOT_ULNAR_COMPONENT_NAME = "ElbowUlnar";
    public static final String ELBOW_TOT_RADIALHEAD_COMPONENT_NAME = "ElbowRadialHead";
    public static final String ELBOW_TOT_RADIALBODY_COMPONENT_NAME = "ElbowRadialBody";

    public static final String ELBOW_RSF_PROX_BODY_COMPONENT_NAME = "ElbowRsfProximalBody";
    public static final String ELBOW_RSF_PROX_HEAD_COMPONENT_NAME = "ElbowRsfProximalHead";
    public static final String ELBOW_RSF_DIST_HEAD_COMPONENT_NAME = "ElbowRsfDistalHead";
    public static final String ELBOW_RSF_DIST_BODY_COMPONENT_NAME = "ElbowRsfDistalBody";

    public static final String ANKLE_TIBIAL_COMPONENT_NAME = "AnkleTibial";
    public static final String ANKLE_TALAR_COMPONENT_NAME = "AnkleTalar";


    public static final String WRIST_RADIAL_COMPONENT_NAME = "WristRadial";
    public static final String WRIST_CARPAL_COMPONENT_NAME = "WristCarpal";

    /**
     * These generic digit names are distinct from the finger and toe names that follow.
     * "DigitProximal" and "FingerProximal" do not compare equal.
     */
    public static final String DIGIT_DISTAL_COMPONENT_NAME = "DigitDistal";
    public static final String DIGIT_PROX_COMPONENT_NAME = "DigitProximal";

    public static final String FINGER_PROXIMAL_COMPONENT_NAME = "FingerProximal";
    public static final String FINGER_JOINT_COMPONENT_NAME  = "FingerJoint";
    public static final String FINGER_DISTAL_COMPONENT_NAME  = "FingerDistal";

    public static final String TOE_PROXIMAL_COMPONENT_NAME = "ToeProximal";
    public static final String TOE_JOINT_COMPONENT_NAME  = "ToeJoint";
    public static final String TOE_DISTAL_COMPONENT_NAME  = "ToeDistal";

    /**
     * The hemi-hip values put "Hip" first ("HipHemiStem"), while the constant names start with
     * HEMI. A text search for "HemiHip" finds neither value.
     */
    public static final String HEMI_HIP_STEM_COMPONENT_NAME  = "HipHemiStem";
    public static final String HEMI_HIP_HEAD_COMPONENT_NAME   = "HipHemiHead";

    public static final String NAIL_COMPONENT_NAME   = "Nail";

    public static final String SCREW_COMPONENT_NAME   = "Screw";

    public static final String PLATE_COMPONENT_NAME   = "Plate";

    /**
     * Hole has no matching assembly constant. Its ID and its parameters sit in the 1003 and 101xx
     * ranges below.
     */
    public static final String HOLE_COMPONENT_NAME   = "Hole";

    public static final String UNKNOWN_COMPONENT_NAME = "UnknownComponent";
    /**
     * -1 is the only negative component ID. It cannot clash with a real one, since every other
     * component ID lies between 1 and 1003.
     */
    public static final int UNKNOWN_COMPONENT_ID = -1;

    /**
     * Component IDs are grouped by range: 1-7 for stem, shell, femoral, tibial base and insert,
     * liner and femoral bearing; 100-105 for the extra hip parts; 200-204 shoulder; 3xx elbow; 4xx
     * ankle; 5xx digits; 6xx wrist; 7xx hemi hip; and 1000-1003 nail, screw, plate and hole.
     * Declaration order is not numeric order: FEMORAL_COMPONENT_ID (3) is declared after the 1xx
     * block.
     */
    public static final int STEM_COMPONENT_ID = 1;
    public static final int SHELL_COMPONENT_ID = 2;

    /**
     * SLEEVE through FEM_RSF_CUP take 100-105 in steps of one. A new part added to this block
     * needs a value checked against every other field, since numbers repeat across groups.
     */
    public static final int SLEEVE_COMPONENT_ID = 100;
    public static final int HEAD_COMPONENT_ID = 101;
    public static final int PLUG_COMPONENT_ID = 102;
    public static final int STEM_EXTENSION_COMPONENT_ID = 103;
    public static final int FEM_RSF_HEAD_COMPONENT_ID = 104;
    public static final int FEM_RSF_CUP_COMPONENT_ID = 105;

    public static final int FEMORAL_COMPONENT_ID = 3;
    public static final int TIBIAL_BASE_COMPONENT_ID = 4;
    public static final int TIBIAL_INSERT_COMPONENT_ID = 5;
    public static final int LINER_COMPONENT_ID = 6;
    public static final int FEMORAL_BEARING_COMPONENT_ID = 7;

    public static final int HUMERAL_HEAD_COMPONENT_ID = 200;
    public static final int GLENOID_CUP_COMPONENT_ID = 201;
    public static final int HUMERAL_STEM_COMPONENT_ID = 203;
    public static final int SHOULDER_HEAD_COMPONENT_ID = 204;

    //Use 3xx for Elbow
    public static final int ELBOW_TOT_HUMERAL_COMPONENT_ID = 300;
    public static final int ELBOW_TOT_ULNAR_COMPONENT_ID = 301;
    public static final int ELBOW_TOT_RADIALHEAD_COMPONENT_ID = 302;
    public static final int ELBOW_TOT_RADIALBODY_COMPONENT_ID = 303;

    /**
     * Resurfacing-elbow IDs use 310-311 for the proximal pair and 320 and 322 for the distal pair,
     * apart from the total-elbow 300-303. The distal body is 322, not 321.
     */
    public static final int ELBOW_RSF_PROX_HEAD_COMPONENT_ID  = 310;
    public static final int ELBOW_RSF_PROX_BODY_COMPONENT_ID  = 311;
    public static final int ELBOW_RSF_DIST_HEAD_COMPONENT_ID = 320;
    public static final int ELBOW_RSF_DIST_BODY_COMPONENT_ID = 322;

    //Ankle 4xx
    public static final int ANKLE_TIBIAL_COMPONENT_ID = 400;
    public static final int ANKLE_TALAR_COMPONENT_ID = 401;

    // Fingers and Toes - 5xx
    public static final int  DIGIT_DISTAL_COMPONENT_ID = 500;
    public static final int DIGIT_PROX_COMPONENT_ID = 501;

    /**
     * Within the 5xx block the tens digit picks the group: 50x generic digit, 51x finger, 52x toe.
     * Within finger and toe the units digit runs distal 0, joint 1, proximal 2, so
     * TOE_JOINT_COMPONENT_ID is 500 + 20 + 1 = 521.
     */
    public static final int FINGER_DISTAL_COMPONENT_ID = 510;
    public static final int FINGER_JOINT_COMPONENT_ID  = 511;
    public static final int FINGER_PROXIMAL_COMPONENT_ID = 512;

    public static final int TOE_DISTAL_COMPONENT_ID = 520;
    public static final int TOE_JOINT_COMPONENT_ID  = 521;
    public static final int TOE_PROXIMAL_COMPONENT_ID = 522;

    //Wrist - 6xx
    public static final int WRIST_RADIAL_COMPONENT_ID = 601;
    public static final int WRIST_CARPAL_COMPONENT_ID = 602;

    //Hip 7xx
    public static final int HEMI_HIP_STEM_COMPONENT_ID  = 701;
    public static final int HEMI_HIP_HEAD_COMPONENT_ID  = 702;

    //Nail/Plate/Screws - 10xx
    public static final int NAIL_COMPONENT_ID = 1000;
    /**
     * Nail is 1000, and screw, plate and hole follow at 1001, 1002 and 1003. These are the only
     * four-digit component IDs, and they still stay below the lowest parameter ID, 2000.
     */
    public static final int SCREW_COMPONENT_ID = 1001;
    public static final int PLATE_COMPONENT_ID = 1002;
    public static final int HOLE_COMPONENT_ID = 1003;



    /**
     * CEMENTED (301) and CEMENTLESS (302) hold the same values as ELBOW_TOT_ULNAR_COMPONENT_ID and
     * ELBOW_TOT_RADIALHEAD_COMPONENT_ID. An int holding 301 therefore means cemented only when it
     * was read from a field that carries this kind of value.
     */
    public static final int CEMENTED = 301;
    public static final int CEMENTLESS = 302;

/*
 *  Parameter ID's
 *
 */


// Hip Acetabular
    public static final int SHELL_SIZE_ID = 2000;

    /**
     * Every parameter ID is at least 2000. So none equals a component ID (at most 1003) or a coded
     * value such as SMALL, LEFT_SIDE or STANDARD (at most 258). Regions take blocks of hundreds or
     * fifties: hip 20xx, shaft 21xx, sleeve and head 22xx, knee 23xx, and so on.
     */
    public static final int SHELL_SOCKET_ID = 2001;
    public static final int STEM_DIAM_ID = 2002;
    public static final int STEM_OFFS_ID = 2003;
    /**
     * There are three stem length IDs: femoral 2004, tibial 2005 and hip 2006. Their title tokens
     * differ only for the hip one; FEM_STEM_LENGTH_TITLE and TIB_STEM_LENGTH_TITLE both hold
     * "STEM_LENGTH_TITLE".
     */
    public static final int FEM_STEM_LENGTH_ID = 2004;
    public static final int TIB_STEM_LENGTH_ID = 2005;
    public static final int HIP_STEM_LENGTH_ID = 2006;
    public static final int STEM_CALCAR_ID = 2007;
    public static final int STEM_NECK_ANG_ID = 2008;
    public static final int STEM_TYPE_ID = 2009;
    public static final int STEM_TAPER_ANGLE_ID = 2010;
    public static final int SHELL_PROFILE_ID = 2011;
    public static final int FEM_SURFACE_ID = 2012;
    public static final int FEM_STYLE_ID = 2013;
    public static final int FEM_BEARING_STYLE_ID = 2014;
    public static final int SHELL_STYLE_ID = 2015;
    public static final int SHELL_SURFACE_ID = 2016;
    public static final int STEM_SURFACE_ID = 2017;
    public static final int STEM_STYLE_ID = 2018;

    /**
     * These four continue the 20xx run at 2019-2022 instead of opening a new block, so the next
     * free hip number after them is 2023.
     */
    public static final int FEM_TYPE_ID = 2019;
    public static final int TIB_TYPE_ID = 2020;
    public static final int FEM_BEARING_TYPE_ID = 2021;
    public static final int TIB_INSERT_TYPE_ID = 2022;

    /**
     * Shaft parameters take 2100-2104 in type, style, surface, diameter, length order. The later
     * per-region blocks instead run size, length, type, style, surface.
     */
    public static final int SHAFT_TYPE_ID = 2100;
    public static final int SHAFT_STYLE_ID = 2101;
    public static final int SHAFT_SURFACE_ID = 2102;
    public static final int SHAFT_DIAM_ID = 2103;
    public static final int SHAFT_LENGTH_ID = 2104;


    /**
     * Sleeve, head and plug parameters use 2200-2207, except HEAD_DIAM_ID.
     */
    public static final int SLEEVE_DIAM_ID = 2200;
    public static final int SLEEVE_SIZE_ID = 2201;
    public static final int SLEEVE_TYPE_ID = 2202;
    public static final int HEAD_LENGTH_ID = 2203;
    /**
     * HEAD_DIAM_ID holds 2001, the same value as SHELL_SOCKET_ID, rather than a 22xx number. The
     * two cannot both be case labels in one switch, and a map keyed by the int returns the same
     * entry for either.
     */
    public static final int HEAD_DIAM_ID = 2001;
    public static final int PLUG_DIAM_ID = 2204;
    public static final int PLUG_GAP_ID = 2205;
    public static final int SLEEVE_STYLE_ID = 2206;
    public static final int SLEEVE_SURFACE_ID = 2207;




// Knee Tibial base Parameters
    public static final int  TIB_INSRT_THICKNESS_ID = 2300;
    /**
     * Knee parameter IDs lie between 2300 and 2308. The insert thickness ID here pairs with the
     * title constant TIB_THICKNESS_TITLE, whose name has a different stem, so a search by one name
     * will not find the other.
     */
    public static final int  FEM_THICKNESS_ID = 2301;

    public static final int  FEM_SIZE_ID = 2303;
    public static final int  TIB_SIZE_ID = 2304;
    public static final int  TIB_SURFACE_ID = 2305;
    public static final int  TIB_STYLE_ID = 2306;
    public static final int  TIB_INSERT_STYLE_ID = 2307;
    public static final int  TIB_COMP_THICKNESS_ID = 2308;

// Humeral
    public static final int    HUMHEAD_SIZE_ID = 2400;
    /**
     * Humeral head parameters take 2400-2402 and humeral stem 2403-2407. The stem titles below
     * reuse the generic STEM_* tokens, so a humeral stem and a hip stem title carry the same
     * token.
     */
    public static final int    HUMHEAD_RADIUS_ID = 2401;
    public static final int    HUMHEAD_COVERAGE_ID = 2402;
    public static final int    HUMSTEM_DIAM_ID = 2403;
    public static final int    HUMSTEM_LENGTH_ID = 2404;
    public static final int    HUMSTEM_TYPE_ID = 2405;
    public static final int    HUMSTEM_STYLE_ID = 2406;
    public static final int    HUMSTEM_SURFACE_ID = 2407;



// Shoulder
    public static final int    SHOULDERHEAD_SIZE_ID = 2450;
    /**
     * Shoulder head IDs start at 2450. They share the 24xx block with the humeral parameters
     * without overlapping 2400-2407.
     */
    public static final int    SHOULDERHEAD_TYPE_ID = 2451;
    public static final int    SHOULDERHEAD_STYLE_ID = 2452;
    public static final int    SHOULDERHEAD_LENGTH_ID = 2453;


// RSF Head
    public static final int    FEMRSFHEAD_SIZE_ID = 2500;
    /**
     * Resurfacing head parameters use 2500-2506 and the cup 2550-2556. The units digit means the
     * same in both: size 0, radius 1, coverage 2, style 3, type 4, surface 5, length 6. For
     * example, FEMRSFHEAD_TYPE_ID is 2504 and FEMRSFCUP_TYPE_ID is 2554.
     */
    public static final int    FEMRSFHEAD_RADIUS_ID = 2501;
    public static final int    FEMRSFHEAD_COVERAGE_ID = 2502;

    public static final int    FEMRSFHEAD_STYLE_ID = 2503;
    public static final int    FEMRSFHEAD_TYPE_ID = 2504;
    public static final int    FEMRSFHEAD_SURFACE_ID = 2505;
    public static final int    FEMRSFHEAD_LENGTH_ID = 2506;

// RSF Cup
    public static final int    FEMRSFCUP_SIZE_ID = 2550;
    public static final int    FEMRSFCUP_RADIUS_ID = 2551;
    public static final int    FEMRSFCUP_COVERAGE_ID = 2552;
    public static final int    FEMRSFCUP_STYLE_ID = 2553;
    public static final int    FEMRSFCUP_TYPE_ID = 2554;
    public static final int    FEMRSFCUP_SURFACE_ID = 2555;
    public static final int    FEMRSFCUP_LENGTH_ID = 2556;

// Elbow
    public static final int    ELBOW_TOT_HUMERAL_SIZE_ID = 2600;
    /**
     * Total-elbow parameters come in blocks of ten: humeral 2600, ulnar 2610, radial body 2620,
     * radial head 2630. The units digit runs size 0, length 1, type 2, style 3, surface 4, so
     * ELBOW_TOT_RADIALHEAD_STYLE_ID is 2630 + 3 = 2633.
     */
    public static final int    ELBOW_TOT_HUMERAL_LENGTH_ID = 2601;
    public static final int    ELBOW_TOT_HUMERAL_TYPE_ID = 2602;
    public static final int    ELBOW_TOT_HUMERAL_STYLE_ID = 2603;
    public static final int    ELBOW_TOT_HUMERAL_SURFACE_ID = 2604;
    public static final int    ELBOW_TOT_ULNAR_SIZE_ID  = 2610;
    public static final int    ELBOW_TOT_ULNAR_LENGTH_ID = 2611;
    public static final int    ELBOW_TOT_ULNAR_TYPE_ID = 2612;
    public static final int    ELBOW_TOT_ULNAR_STYLE_ID = 2613;
    public static final int    ELBOW_TOT_ULNAR_SURFACE_ID = 2614;
    public static final int    ELBOW_TOT_RADIALBODY_SIZE_ID  =  2620;
    public static final int    ELBOW_TOT_RADIALBODY_LENGTH_ID  =  2621;
    public static final int    ELBOW_TOT_RADIALBODY_TYPE_ID =  2622;
    public static final int    ELBOW_TOT_RADIALBODY_STYLE_ID =  2623;
    public static final int    ELBOW_TOT_RADIALBODY_SURFACE_ID  =  2624;
    public static final int    ELBOW_TOT_RADIALHEAD_SIZE_ID  =  2630;
    public static final int    ELBOW_TOT_RADIALHEAD_LENGTH_ID  =  2631;
    public static final int    ELBOW_TOT_RADIALHEAD_TYPE_ID  =   2632;
    public static final int    ELBOW_TOT_RADIALHEAD_STYLE_ID  =  2633;
    public static final int    ELBOW_TOT_RADIALHEAD_SURFACE_ID  =  2634;

    /**
     * Resurfacing-elbow parameters pack four parts into blocks of five instead of ten: proximal
     * head 2650, proximal body 2655, distal head 2660, distal body 2665. Each base is the size ID
     * and is followed by length, type, style and surface, so ELBOW_RSF_DIST_BODY_STYLE_ID is 2665
     * + 3 = 2668.
     */
    public static final int    ELBOW_RSF_PROX_HEAD_SIZE_ID  =  2650;
    public static final int    ELBOW_RSF_PROX_HEAD_LENGTH_ID  =  2651;
    public static final int    ELBOW_RSF_PROX_HEAD_TYPE_ID  =   2652;
    public static final int    ELBOW_RSF_PROX_HEAD_STYLE_ID  =   2653;
    public static final int    ELBOW_RSF_PROX_HEAD_SURFACE_ID  =  2654;
    public static final int    ELBOW_RSF_PROX_BODY_SIZE_ID  =  2655;
    public static final int    ELBOW_RSF_PROX_BODY_LENGTH_ID  =  2656;
    public static final int    ELBOW_RSF_PROX_BODY_TYPE_ID  =   2657;
    public static final int    ELBOW_RSF_PROX_BODY_STYLE_ID  =  2658;
    public static final int    ELBOW_RSF_PROX_BODY_SURFACE_ID  =  2659;
    public static final int    ELBOW_RSF_DIST_HEAD_SIZE_ID  =  2660;
    public static final int    ELBOW_RSF_DIST_HEAD_LENGTH_ID  =  2661;
    public static final int    ELBOW_RSF_DIST_HEAD_TYPE_ID  =   2662;
    public static final int    ELBOW_RSF_DIST_HEAD_STYLE_ID  =  2663;
    public static final int    ELBOW_RSF_DIST_HEAD_SURFACE_ID  =  2664;
    public static final int    ELBOW_RSF_DIST_BODY_SIZE_ID =2665;
    public static final int    ELBOW_RSF_DIST_BODY_LENGTH_ID = 2666;
    public static final int    ELBOW_RSF_DIST_BODY_TYPE_ID =   2667;
    public static final int    ELBOW_RSF_DIST_BODY_STYLE_ID = 2668;
    public static final int    ELBOW_RSF_DIST_BODY_SURFACE_ID = 2669;

    /**
     * The two offsets take 2670 and 2671, right after the last five-wide block ends at 2669. Only
     * the proximal and distal head parts have an offset ID.
     */
    public static final int    ELBOW_RSF_PROX_HEAD_OFFSET_ID = 2670;
    public static final int    ELBOW_RSF_DIST_HEAD_OFFSET_ID = 2671;

// Ankle
    public static final int    ANKLE_TIBIAL_SIZE_ID = 2700;
    /**
     * Ankle tibial uses 2700-2704 and talar 2710-2714, with the same units-digit order as the
     * total-elbow blocks: size, length, type, style, surface.
     */
    public static final int    ANKLE_TIBIAL_LENGTH_ID = 2701;
    public static final int    ANKLE_TIBIAL_TYPE_ID = 2702;
    public static final int    ANKLE_TIBIAL_STYLE_ID = 2703;
    public static final int    ANKLE_TIBIAL_SURFACE_ID = 2704;
    public static final int    ANKLE_TALAR_SIZE_ID  = 2710;
    public static final int    ANKLE_TALAR_LENGTH_ID = 2711;
    public static final int    ANKLE_TALAR_TYPE_ID = 2712;
    public static final int    ANKLE_TALAR_STYLE_ID = 2713;
    public static final int    ANKLE_TALAR_SURFACE_ID = 2714;

    // digits
    public static final int    DIGIT_PROX_SIZE_ID = 2800;
    /**
     * Generic digit parameters are proximal 2800-2804 and distal 2810-2814. Proximal is the lower
     * block here, the reverse of the component IDs, where DIGIT_DISTAL is 500 and DIGIT_PROX is
     * 501.
     */
    public static final int    DIGIT_PROX_LENGTH_ID = 2801;
    public static final int    DIGIT_PROX_TYPE_ID = 2802;
    public static final int    DIGIT_PROX_STYLE_ID = 2803;
    public static final int    DIGIT_PROX_SURFACE_ID = 2804;

    public static final int    DIGIT_DIST_SIZE_ID = 2810;
    public static final int    DIGIT_DIST_LENGTH_ID = 2811;
    public static final int    DIGIT_DIST_TYPE_ID = 2812;
    public static final int    DIGIT_DIST_STYLE_ID = 2813;
    public static final int    DIGIT_DIST_SURFACE_ID = 2814;

    //wrist
    public static final int    WRIST_RADIAL_STEM_SIZE_ID = 2900;
    /**
     * Wrist parameters have three blocks, radial stem 2900, radial body 2910 and carpal 2920,
     * while only two wrist component IDs exist (601 and 602). By name, both the stem and body
     * blocks go with the radial component.
     */
    public static final int    WRIST_RADIAL_STEM_LENGTH_ID = 2901;
    public static final int    WRIST_RADIAL_STEM_TYPE_ID = 2902;
    public static final int    WRIST_RADIAL_STEM_STYLE_ID = 2903;
    public static final int    WRIST_RADIAL_STEM_SURFACE_ID = 2904;

    public static final int    WRIST_RADIAL_BODY_SIZE_ID = 2910;
    public static final int    WRIST_RADIAL_BODY_LENGTH_ID = 2911;
    public static final int    WRIST_RADIAL_BODY_TYPE_ID = 2912;
    public static final int    WRIST_RADIAL_BODY_STYLE_ID = 2913;
    public static final int    WRIST_RADIAL_BODY_SURFACE_ID = 2914;

    public static final int    WRIST_CARPAL_SIZE_ID = 2920;
    public static final int    WRIST_CARPAL_LENGTH_ID = 2921;
    public static final int    WRIST_CARPAL_TYPE_ID = 2922;
    public static final int    WRIST_CARPAL_STYLE_ID = 2923;
    public static final int    WRIST_CARPAL_SURFACE_ID = 2924;

    //toes
    public static final int    TOE_PROXIMAL_SIZE_ID = 3000;
    /**
     * Toe parameters are 3000-3024 and finger parameters 3100-3124. In both, the tens digit picks
     * proximal 0, joint 1, distal 2, and the units digit follows the size-to-surface order, so
     * FINGER_JOINT_TYPE_ID is 3100 + 10 + 2 = 3112. This tens order is the reverse of the
     * component IDs, where distal is lowest.
     */
    public static final int    TOE_PROXIMAL_LENGTH_ID = 3001;
    public static final int    TOE_PROXIMAL_TYPE_ID = 3002;
    public static final int    TOE_PROXIMAL_STYLE_ID = 3003;
    public static final int    TOE_PROXIMAL_SURFACE_ID = 3004;

    public static final int    TOE_JOINT_SIZE_ID = 3010;
    public static final int    TOE_JOINT_LENGTH_ID = 3011;
    public static final int    TOE_JOINT_TYPE_ID = 3012;
    public static final int    TOE_JOINT_STYLE_ID = 3013;
    public static final int    TOE_JOINT_SURFACE_ID = 3014;

     public static final int    TOE_DISTAL_SIZE_ID = 3020;
    public static final int    TOE_DISTAL_LENGTH_ID = 3021;
    public static final int    TOE_DISTAL_TYPE_ID = 3022;
    public static final int    TOE_DISTAL_STYLE_ID = 3023;
    public static final int    TOE_DISTAL_SURFACE_ID = 3024;


    //Fingers
    public static final int    FINGER_PROXIMAL_SIZE_ID = 3100;
    public static final int    FINGER_PROXIMAL_LENGTH_ID = 3101;
    public static final int    FINGER_PROXIMAL_TYPE_ID = 3102;
    public static final int    FINGER_PROXIMAL_STYLE_ID = 3103;
    public static final int    FINGER_PROXIMAL_SURFACE_ID = 3104;

    public static final int    FINGER_JOINT_SIZE_ID = 3110;
    public static final int    FINGER_JOINT_LENGTH_ID = 3111;
    public static final int    FINGER_JOINT_TYPE_ID = 3112;
    public static final int    FINGER_JOINT_STYLE_ID = 3113;
    public static final int    FINGER_JOINT_SURFACE_ID = 3114;

     public static final int    FINGER_DISTAL_SIZE_ID = 3120;
    public static final int    FINGER_DISTAL_LENGTH_ID = 3121;
    public static final int    FINGER_DISTAL_TYPE_ID = 3122;
    public static final int    FINGER_DISTAL_STYLE_ID = 3123;
    public static final int    FINGER_DISTAL_SURFACE_ID = 3124;

    //Hip hemi
    public static final int    HIPHEMI_STEM_DIAM_ID = 3200;
    /**
     * Hemi-hip stem parameters are 3200-3206, with their own offset (3202) and neck angle (3206),
     * separate from STEM_OFFS_ID and STEM_NECK_ANG_ID. Head parameters are 3250-3254 in size,
     * type, style, length, surface order, unlike the size, length, type order of the elbow blocks.
     */
    public static final int    HIPHEMI_STEM_LENGTH_ID = 3201;
    public static final int    HIPHEMI_STEM_OFFSET_ID = 3202;
    public static final int    HIPHEMI_STEM_TYPE_ID = 3203;
    public static final int    HIPHEMI_STEM_STYLE_ID = 3204;
    public static final int    HIPHEMI_STEM_SURFACE_ID = 3205;
    public static final int    HIPHEMI_STEM_NECK_ANGLE_ID = 3206;

    public static final int    HIPHEMI_HEAD_SIZE_ID = 3250;
    public static final int    HIPHEMI_HEAD_TYPE_ID = 3251;
    public static final int    HIPHEMI_HEAD_STYLE_ID = 3252;
    public static final int    HIPHEMI_HEAD_LENGTH_ID = 3253;
    public static final int    HIPHEMI_HEAD_SURFACE_ID = 3254;

    //Nail
    public static final int   NAIL_TYPE_ID = 10000;
    /**
     * Nail, plate, hole, bend and screw parameters move to five digits, from 10000 up, far from
     * the 2000-3254 implant range. Nail diameter has two IDs, AP 10003 and ML 10004, while there
     * is one NAIL_DIAMETER_TITLE.
     */
    public static final int   NAIL_STYLE_ID = 10001;
    public static final int   NAIL_SURFACE_ID = 10002;
    public static final int   NAIL_DIAM_AP_ID = 10003;
    public static final int   NAIL_DIAM_ML_ID = 10004;
    public static final int   NAIL_LENGTH_ID = 10005;
    public static final int   NAIL_HEAD_DIAM_ID = 10006;
    public static final int   NAIL_HEAD_LENGTH_ID = 10007;

    //Plate
    public static final int   PLATE_TYPE_ID = 10020;
    /**
     * Plate parameters are 10020-10024, in the same type, style, surface order as the nail block,
     * followed by width and length.
     */
    public static final int   PLATE_STYLE_ID = 10021;
    public static final int   PLATE_SURFACE_ID = 10022;
    public static final int   PLATE_WIDTH_ID = 10023;
    public static final int   PLATE_LENGTH_ID = 10024;

    //Hole params
    public static final int   HOLE_DISTANCE_X_ID = 10101;
    /**
     * Hole parameters are 10101 and 10109-10116. They stay within their own hundred, below the
     * 10200 bend block.
     */
    public static final int   HOLE_DISTANCE_Y_ID = 10109;
    public static final int   HOLE_DISTANCE_Z_ID = 10110;
    public static final int   HOLE_AP_ANG_ID = 10111;
    public static final int   HOLE_ML_ANG_ID = 10112;
    public static final int   HOLE_SI_ANG_ID = 10113;
    public static final int   HOLE_DIAMETER_ID = 10114;
    public static final int   HOLE_LENGTH_ID = 10115;
    public static final int   HOLE_ANG_FREEDOM_ID = 10116;

    //Nail bend params
    public static final int   KINK_POS_ID = 10200;
    public static final int   KINK_ANG_ID = 10201;
    public static final int   BEND_TOP_ID = 10202;
    public static final int   BEND_BOT_ID = 10203;
    public static final int   BEND_OFFS_ID = 10204;
    public static final int   BEND_ANG_ID = 10205;
    public static final int   BEND_RAD_ID = 10206;

     //Screw
    public static final int   SCREW_TYPE_ID = 10300;
    /**
     * Screw parameters run from 10300 to 10306. SCREW_MIN_HOLE_DIAM_ID (10305) and
     * GET_SCREW_HOLE_DIAM_ID (10306) are distinct numbers, so code keyed on one does not see the
     * other.
     */
    public static final int   SCREW_DIAM_ID = 10301;
    public static final int   SCREW_LENGTH_ID = 10302;

    public static final int   SCREW_STYLE_ID = 10304;
    public static final int   SCREW_MIN_HOLE_DIAM_ID = 10305;
    public static final int   GET_SCREW_HOLE_DIAM_ID = 10306;

    //Titles

    public static final String   SHELL_SOCKET_TITLE = "SHELL_SOCKET_TITLE";
    /**
     * The title constants hold upper-case tokens, not display text, and many fields share one
     * token. Since each field holds its own copy of the literal, changing one field's value leaves
     * the others with the same token unchanged; edit each one to keep them in step.
     */
    public static final String   SHELL_SIZE_TITLE = "SHELL_SIZE_TITLE" ;

    public static final String   STEM_DIAM_TITLE = "STEM_DIAM_TITLE" ;
    public static final String   STEM_OFFS_TITLE = "STEM_OFFS_TITLE";
    /**
     * FEM_STEM_LENGTH_TITLE and TIB_STEM_LENGTH_TITLE hold "STEM_LENGTH_TITLE", the same token as
     * HUMSTEM_LENGTH_TITLE and HIPHEMI_STEM_LENGTH_TITLE. HIP_STEM_LENGTH_TITLE has its own token.
     */
    public static final String   FEM_STEM_LENGTH_TITLE = "STEM_LENGTH_TITLE";
    public static final String    TIB_STEM_LENGTH_TITLE = "STEM_LENGTH_TITLE";
    public static final String    HIP_STEM_LENGTH_TITLE = "HIP_STEM_LENGTH_TITLE";
    public static final String    STEM_CALCAR_TITLE = "STEM_CALCAR_TITLE";
    public static final String    STEM_NECK_ANG_TITLE = "STEM_NECK_ANG_TITLE";
    public static final String   STEM_TYPE_TITLE = "STEM_TYPE_TITLE";
    public static final String   STEM_SURFACE_TITLE = "STEM_SURFACE_TITLE";
    public static final String   STEM_STYLE_TITLE = "STEM_STYLE_TITLE";
    public static final String   STEM_TAPER_ANGLE_TITLE = "STEM_TAPER_ANGLE_TITLE";

    public static final String    SHAFT_DIAM_TITLE = "SHAFT_DIAM_TITLE";
    public static final String    SHAFT_LENGTH_TITLE = "SHAFT_LENGTH_TITLE";
    public static final String   SHAFT_TYPE_TITLE = "SHAFT_TYPE_TITLE";
    public static final String  SHAFT_SURFACE_TITLE = "SHAFT_SURFACE_TITLE";
    public static final String  SHAFT_STYLE_TITLE = "SHAFT_STYLE_TITLE";


    public static final String    SHELL_PROFILE_TITLE = "SHELL_PROFILE_TITLE"  ;
    public static final String    SHELL_STYLE_TITLE = "SHELL_STYLE_TITLE"  ;
    public static final String    SHELL_SURFACE_TITLE = "SHELL_SURFACE_TITLE"  ;
    public static final String    FEM_SURFACE_TITLE = "FEM_SURFACE_TITLE";
    public static final String    FEM_STYLE_TITLE = "FEM_STYLE_TITLE";
    public static final String    FEM_BEARING_STYLE_TITLE =  "FEM_BEARING_STYLE_TITLE";
    public static final String    SLEEVE_DIAM_TITLE = "SLEEVE_DIAM_TITLE";
    public static final String    SLEEVE_TYPE_TITLE = "SLEEVE_TYPE_TITLE";
    public static final String    HEAD_LENGTH_TITLE = "HEAD_LENGTH_TITLE";
    public static final String    HEAD_DIAM_TITLE = "HEAD_DIAM_TITLE";
    public static final String    PLUG_DIAM_TITLE = "PLUG_DIAM_TITLE";
    public static final String    PLUG_GAP_TITLE = "PLUG_GAP_TITLE";
    /**
     * All three thickness titles hold "THICKNESS_TITLE", so equals between any two of them is
     * true.
     */
    public static final String   TIB_THICKNESS_TITLE  = "THICKNESS_TITLE";
    public static final String     TIB_COMP_THICKNESS_TITLE = "THICKNESS_TITLE";
    public static final String     FEM_THICKNESS_TITLE  = "THICKNESS_TITLE";

    public static final String    FEM_SIZE_TITLE = "FEM_SIZE_TITLE";
    public static final String     TIB_SIZE_TITLE = "TIB_SIZE_TITLE";
    public static final String     TIB_SURFACE_TITLE ="TIB_SURFACE_TITLE";
    public static final String     TIB_STYLE_TITLE = "TIB_STYLE_TITLE";

    public static final String    FEM_TYPE_TITLE = "FEM_TYPE_TITLE";
    public static final String    FEM_BEARING_TYPE_TITLE =  "FEM_BEARING_TYPE_TITLE";
    public static final String    TIB_TYPE_TITLE = "TIB_TYPE_TITLE";
    public static final String    TIB_INSERT_TYPE_TITLE = "TIB_INSERT_TYPE_TITLE";
    public static final String    TIB_INSERT_STYLE_TITLE ="TIB_INSERT_STYLE_TITLE";

    public static final String    HUMHEAD_SIZE_TITLE = "HUMHEAD_SIZE_TITLE";
    public static final String    HUMHEAD_RADIUS_TITLE = "HUMHEAD_RADIUS_TITLE";
    public static final String    HUMHEAD_COVERAGE_TITLE = "HUMHEAD_COVERAGE_TITLE";
    /**
     * The humeral stem titles reuse the hip stem tokens; for example, HUMSTEM_DIAM_TITLE and
     * STEM_DIAM_TITLE are both "STEM_DIAM_TITLE".
     */
    public static final String    HUMSTEM_DIAM_TITLE = "STEM_DIAM_TITLE";
    public static final String    HUMSTEM_LENGTH_TITLE = "STEM_LENGTH_TITLE";
    public static final String    HUMSTEM_TYPE_TITLE = "STEM_TYPE_TITLE";
    public static final String    HUMSTEM_STYLE_TITLE = "STEM_STYLE_TITLE";
    public static final String    HUMSTEM_SURFACE_TITLE = "STEM_SURFACE_TITLE";

    public static final String    SHOULDERHEAD_SIZE_TITLE = "HEAD_SIZE_TITLE";
    public static final String    SHOULDERHEAD_TYPE_TITLE = "HEAD_TYPE_TITLE";
    public static final String    SHOULDERHEAD_STYLE_TITLE = "HEAD_STYLE_TITLE";
    /**
     * This field and ELBOW_RSF_HEAD_LENGTH_TITLE use "HEAD_LENGTH_TITLE_SHORT". The hemi-hip and
     * resurfacing head lengths, and HEAD_LENGTH_TITLE itself, use "HEAD_LENGTH_TITLE".
     */
    public static final String    SHOULDERHEAD_LENGTH_TITLE = "HEAD_LENGTH_TITLE_SHORT";

    public static final String    HIPHEMI_STEM_DIAM_TITLE = "STEM_DIAM_TITLE";
    public static final String    HIPHEMI_STEM_LENGTH_TITLE = "STEM_LENGTH_TITLE";
    /**
     * The hemi-hip offset token is "STEM_OFFSET_TITLE", while STEM_OFFS_TITLE holds
     * "STEM_OFFS_TITLE", so the two do not compare equal.
     */
    public static final String    HIPHEMI_STEM_OFFSET_TITLE = "STEM_OFFSET_TITLE";
    public static final String    HIPHEMI_STEM_TYPE_TITLE = "STEM_TYPE_TITLE";
    public static final String    HIPHEMI_STEM_STYLE_TITLE = "STEM_STYLE_TITLE";
    public static final String    HIPHEMI_STEM_SURFACE_TITLE = "STEM_SURFACE_TITLE";
    public static final String    HIPHEMI_HEAD_SIZE_TITLE = "HEAD_SIZE_TITLE";
    public static final String    HIPHEMI_HEAD_TYPE_TITLE = "HEAD_TYPE_TITLE";
    public static final String    HIPHEMI_HEAD_STYLE_TITLE = "HEAD_STYLE_TITLE";
    public static final String    HIPHEMI_HEAD_LENGTH_TITLE = "HEAD_LENGTH_TITLE";
    public static final String    HIPHEMI_HEAD_SURFACE_TITLE = "HEAD_SURFACE_TITLE";

    public static final String    FEMRSFHEAD_SIZE_TITLE = "HEAD_SIZE_TITLE";
    public static final String    FEMRSFHEAD_RADIUS_TITLE = "HEAD_RADIUS_TITLE";
    public static final String    FEMRSFHEAD_COVERAGE_TITLE = "HEAD_COVERAGE_TITLE";
    public static final String    FEMRSFHEAD_STYLE_TITLE = "HEAD_STYLE_TITLE";
    public static final String    FEMRSFHEAD_TYPE_TITLE = "HEAD_TYPE_TITLE";
    public static final String    FEMRSFHEAD_SURFACE_TITLE = "HEAD_SURFACE_TITLE";
    public static final String    FEMRSFHEAD_LENGTH_TITLE = "HEAD_LENGTH_TITLE";

    public static final String    FEMRSFCUP_SIZE_TITLE = "CUP_SIZE_TITLE";
    public static final String    FEMRSFCUP_RADIUS_TITLE = "CUP_RADIUS_TITLE";
    public static final String    FEMRSFCUP_COVERAGE_TITLE = "CUP_COVERAGE_TITLE";
    public static final String    FEMRSFCUP_STYLE_TITLE = "CUP_STYLE_TITLE";
    public static final String    FEMRSFCUP_TYPE_TITLE = "CUP_TYPE_TITLE";
    public static final String    FEMRSFCUP_SURFACE_TITLE = "CUP_SURFACE_TITLE";
    public static final String    FEMRSFCUP_LENGTH_TITLE = "CUP_LENGTH_TITLE";

    /**
     * Total-elbow titles use short bone prefixes (HUM, ULN, RADBODY, RADHEAD) instead of the full
     * words in the field names. The RADBODY_* tokens are also used by the wrist radial body titles
     * below.
     */
    public static final String    ELBOW_TOT_HUMERAL_SIZE_TITLE = "HUM_SIZE_TITLE";
    public static final String    ELBOW_TOT_HUMERAL_LENGTH_TITLE = "HUM_LENGTH_TITLE";
    public static final String    ELBOW_TOT_HUMERAL_TYPE_TITLE = "HUM_TYPE_TITLE";
    public static final String    ELBOW_TOT_HUMERAL_STYLE_TITLE = "HUM_STYLE_TITLE";
    public static final String    ELBOW_TOT_HUMERAL_SURFACE_TITLE = "HUM_SURFACE_TITLE";
    public static final String    ELBOW_TOT_ULNAR_SIZE_TITLE = "ULN_SIZE_TITLE";
    public static final String    ELBOW_TOT_ULNAR_LENGTH_TITLE = "ULN_LENGTH_TITLE";
    public static final String    ELBOW_TOT_ULNAR_TYPE_TITLE = "ULN_TYPE_TITLE";
    public static final String    ELBOW_TOT_ULNAR_STYLE_TITLE = "ULN_STYLE_TITLE";
    public static final String    ELBOW_TOT_ULNAR_SURFACE_TITLE = "ULN_SURFACE_TITLE";
    public static final String    ELBOW_TOT_RADIALBODY_SIZE_TITLE = "RADBODY_SIZE_TITLE";
    public static final String    ELBOW_TOT_RADIALBODY_LENGTH_TITLE = "RADBODY_LENGTH_TITLE";
    public static final String    ELBOW_TOT_RADIALBODY_TYPE_TITLE = "RADBODY_TYPE_TITLE";
    public static final String    ELBOW_TOT_RADIALBODY_STYLE_TITLE = "RADBODY_STYLE_TITLE";
    public static final String    ELBOW_TOT_RADIALBODY_SURFACE_TITLE = "RADBODY_SURFACE_TITLE";
    public static final String    ELBOW_TOT_RADIALHEAD_SIZE_TITLE = "RADHEAD_SIZE_TITLE";
    public static final String    ELBOW_TOT_RADIALHEAD_LENGTH_TITLE = "RADHEAD_LENGTH_TITLE";
    public static final String    ELBOW_TOT_RADIALHEAD_TYPE_TITLE = "RADHEAD_TYPE_TITLE";
    public static final String    ELBOW_TOT_RADIALHEAD_STYLE_TITLE = "RADHEAD_STYLE_TITLE";
    public static final String    ELBOW_TOT_RADIALHEAD_SURFACE_TITLE = "RADHEAD_SURFACE_TITLE";

    /**
     * These resurfacing-elbow titles are not split into proximal and distal: one set of HEAD_* and
     * BODY_* fields covers all four parts, which have 20 size-to-surface IDs above.
     */
    public static final String    ELBOW_RSF_HEAD_SIZE_TITLE = "HEAD_SIZE_TITLE";
    public static final String    ELBOW_RSF_HEAD_LENGTH_TITLE =  "HEAD_LENGTH_TITLE_SHORT";
    public static final String    ELBOW_RSF_HEAD_TYPE_TITLE = "HEAD_TYPE_TITLE";
    public static final String    ELBOW_RSF_HEAD_STYLE_TITLE = "HEAD_STYLE_TITLE";
    public static final String    ELBOW_RSF_HEAD_SURFACE_TITLE = "HEAD_SURFACE_TITLE";
    public static final String    ELBOW_RSF_BODY_SIZE_TITLE = "BODY_SIZE_TITLE";
    public static final String    ELBOW_RSF_BODY_LENGTH_TITLE = "BODY_LENGTH_TITLE";
    public static final String    ELBOW_RSF_BODY_TYPE_TITLE = "BODY_TYPE_TITLE";
    public static final String    ELBOW_RSF_BODY_STYLE_TITLE = "BODY_STYLE_TITLE";
    public static final String    ELBOW_RSF_BODY_SURFACE_TITLE = "BODY_SURFACE_TITLE";

    /**
     * The ankle tibial size, type, style and surface titles hold the same tokens as the knee
     * TIB_SIZE_TITLE, TIB_TYPE_TITLE, TIB_STYLE_TITLE and TIB_SURFACE_TITLE.
     */
    public static final String    ANKLE_TIBIAL_SIZE_TITLE = "TIB_SIZE_TITLE";
    public static final String    ANKLE_TIBIAL_LENGTH_TITLE = "TIB_LENGTH_TITLE";
    public static final String    ANKLE_TIBIAL_TYPE_TITLE = "TIB_TYPE_TITLE";
    public static final String    ANKLE_TIBIAL_STYLE_TITLE = "TIB_STYLE_TITLE";
    public static final String    ANKLE_TIBIAL_SURFACE_TITLE = "TIB_SURFACE_TITLE";
    public static final String    ANKLE_TALAR_SIZE_TITLE = "TALAR_SIZE_TITLE";
    public static final String    ANKLE_TALAR_LENGTH_TITLE = "TALAR_LENGTH_TITLE";
    public static final String    ANKLE_TALAR_TYPE_TITLE = "TALAR_TYPE_TITLE";
    public static final String    ANKLE_TALAR_STYLE_TITLE = "TALAR_STYLE_TITLE";
    public static final String    ANKLE_TALAR_SURFACE_TITLE = "TALAR_SURFACE_TITLE";

     public static final String   WRIST_RADIAL_STEM_SIZE_TITLE = "RADSTEM_SIZE_TITLE";
        public static final String    WRIST_RADIAL_STEM_LENGTH_TITLE = "RADSTEM_LENGTH_TITLE";
        public static final String    WRIST_RADIAL_STEM_TYPE_TITLE = "RADSTEM_TYPE_TITLE";
        public static final String    WRIST_RADIAL_STEM_STYLE_TITLE = "RADSTEM_STYLE_TITLE";
        public static final String    WRIST_RADIAL_STEM_SURFACE_TITLE = "RADSTEM_SURFACE_TITLE";

        public static final String    WRIST_RADIAL_BODY_SIZE_TITLE = "RADBODY_SIZE_TITLE";
        public static final String    WRIST_RADIAL_BODY_LENGTH_TITLE = "RADBODY_LENGTH_TITLE";
        public static final String    WRIST_RADIAL_BODY_TYPE_TITLE = "RADBODY_TYPE_TITLE";
        public static final String    WRIST_RADIAL_BODY_STYLE_TITLE = "RADBODY_STYLE_TITLE";
        public static final String    WRIST_RADIAL_BODY_SURFACE_TITLE = "RADBODY_SURFACE_TITLE";

        public static final String    WRIST_CARPAL_SIZE_TITLE = "CARPAL_SIZE_TITLE";
         public static final String    WRIST_CARPAL_LENGTH_TITLE = "CARPAL_LENGTH_TITLE";
         public static final String    WRIST_CARPAL_TYPE_TITLE = "CARPAL_TYPE_TITLE";
         public static final String    WRIST_CARPAL_STYLE_TITLE = "CARPAL_STYLE_TITLE";
         public static final String    WRIST_CARPAL_SURFACE_TITLE = "CARPAL_SURFACE_TITLE";

         /**
          * The generic digit, finger and toe titles share tokens: proximal ones hold PROX_* and
          * distal ones DIST_*, and finger and toe joints share DIGIT_JOINT_*. So
          * DIGIT_PROX_SIZE_TITLE, FINGER_PROXIMAL_SIZE_TITLE and TOE_PROXIMAL_SIZE_TITLE are all
          * "PROX_SIZE_TITLE".
          */
         public static final String     DIGIT_PROX_SIZE_TITLE  = "PROX_SIZE_TITLE";
         public static final String    DIGIT_PROX_LENGTH_TITLE  = "PROX_LENGTH_TITLE";
         public static final String    DIGIT_PROX_TYPE_TITLE  = "PROX_TYPE_TITLE";
         public static final String    DIGIT_PROX_STYLE_TITLE  = "PROX_STYLE_TITLE";
         public static final String   DIGIT_PROX_SURFACE_TITLE  = "PROX_SURFACE_TITLE";

        public static final String   DIGIT_DIST_SIZE_TITLE  = "DIST_SIZE_TITLE";
         public static final String   DIGIT_DIST_LENGTH_TITLE  = "DIST_LENGTH_TITLE";
         public static final String  DIGIT_DIST_TYPE_TITLE  = "DIST_TYPE_TITLE";
         public static final String  DIGIT_DIST_STYLE_TITLE  = "DIST_STYLE_TITLE";
         public static final String  DIGIT_DIST_SURFACE_TITLE  = "DIST_SURFACE_TITLE";

         public static final String    FINGER_PROXIMAL_SIZE_TITLE = "PROX_SIZE_TITLE";
          public static final String    FINGER_PROXIMAL_LENGTH_TITLE = "PROX_LENGTH_TITLE";
          public static final String    FINGER_PROXIMAL_TYPE_TITLE = "PROX_TYPE_TITLE";
          public static final String    FINGER_PROXIMAL_STYLE_TITLE = "PROX_STYLE_TITLE";
          public static final String    FINGER_PROXIMAL_SURFACE_TITLE = "PROX_SURFACE_TITLE";

          public static final String    FINGER_JOINT_SIZE_TITLE =  "DIGIT_JOINT_SIZE_TITLE";
          public static final String    FINGER_JOINT_LENGTH_TITLE =  "DIGIT_JOINT_LENGTH_TITLE";
          public static final String    FINGER_JOINT_TYPE_TITLE =  "DIGIT_JOINT_TYPE_TITLE";
          public static final String   FINGER_JOINT_STYLE_TITLE  =  "DIGIT_JOINT_STYLE_TITLE";
          public static final String   FINGER_JOINT_SURFACE_TITLE  =  "DIGIT_JOINT_SURFACE_TITLE";

          public static final String   FINGER_DISTAL_SIZE_TITLE  = "DIST_SIZE_TITLE";
           public static final String   FINGER_DISTAL_LENGTH_TITLE  = "DIST_LENGTH_TITLE";
           public static final String  FINGER_DISTAL_TYPE_TITLE  = "DIST_TYPE_TITLE";
           public static final String  FINGER_DISTAL_STYLE_TITLE  = "DIST_STYLE_TITLE";
           public static final String  FINGER_DISTAL_SURFACE_TITLE  = "DIST_SURFACE_TITLE";

           public static final String    TOE_PROXIMAL_SIZE_TITLE = "PROX_SIZE_TITLE";
            public static final String    TOE_PROXIMAL_LENGTH_TITLE = "PROX_LENGTH_TITLE";
            public static final String    TOE_PROXIMAL_TYPE_TITLE = "PROX_TYPE_TITLE";
            public static final String    TOE_PROXIMAL_STYLE_TITLE = "PROX_STYLE_TITLE";
            public static final String    TOE_PROXIMAL_SURFACE_TITLE = "PROX_SURFACE_TITLE";

            public static final String    TOE_JOINT_SIZE_TITLE =  "DIGIT_JOINT_SIZE_TITLE";
            public static final String    TOE_JOINT_LENGTH_TITLE =  "DIGIT_JOINT_LENGTH_TITLE";
            public static final String    TOE_JOINT_TYPE_TITLE =  "DIGIT_JOINT_TYPE_TITLE";
            public static final String   TOE_JOINT_STYLE_TITLE  =  "DIGIT_JOINT_STYLE_TITLE";
            public static final String   TOE_JOINT_SURFACE_TITLE  =  "DIGIT_JOINT_SURFACE_TITLE";

            public static final String   TOE_DISTAL_SIZE_TITLE  = "DIST_SIZE_TITLE";
            public static final String   TOE_DISTAL_LENGTH_TITLE  = "DIST_LENGTH_TITLE";
            public static final String  TOE_DISTAL_TYPE_TITLE  = "DIST_TYPE_TITLE";
            public static final String  TOE_DISTAL_STYLE_TITLE  = "DIST_STYLE_TITLE";
            public static final String  TOE_DISTAL_SURFACE_TITLE  = "DIST_SURFACE_TITLE";

            /**
             * Each nail, plate and screw title holds a token equal to its own field name, so no
             * two of them share a value.
             */
            public static final String  NAIL_DIAMETER_TITLE   ="NAIL_DIAMETER_TITLE";
            public static final String  NAIL_LENGTH_TITLE   ="NAIL_LENGTH_TITLE";
            public static final String  NAIL_TYPE_TITLE   ="NAIL_TYPE_TITLE";
            public static final String  NAIL_STYLE_TITLE   ="NAIL_STYLE_TITLE";
            public static final String  NAIL_SURFACE_TITLE   ="NAIL_SURFACE_TITLE";

            public static final String  PLATE_TYPE_TITLE   ="PLATE_TYPE_TITLE";
            public static final String  PLATE_STYLE_TITLE   ="PLATE_STYLE_TITLE";
            public static final String  PLATE_SURFACE_TITLE   ="PLATE_SURFACE_TITLE";
            public static final String  PLATE_WIDTH_TITLE  ="PLATE_WIDTH_TITLE";
            public static final String  PLATE_LENGTH_TITLE   ="PLATE_LENGTH_TITLE";

            public static final String  SCREW_DIAMETER_TITLE   ="SCREW_DIAMETER_TITLE";
            public static final String  SCREW_LENGTH_TITLE   ="SCREW_LENGTH_TITLE";
            public static final String  SCREW_TYPE_TITLE   ="SCREW_TYPE_TITLE";
            public static final String  SCREW_STYLE_TITLE   ="SCREW_STYLE_TITLE";

//Paramater Values
    public static final  int   DONT_CARE = -32159;

    /**
     * DONT_CARE, just above, is -32159 and differs from every other int in this interface. Size
     * codes are 0-3, plus 9 for unknown. The length codes that follow are 16, 17, 32, 48, 64 and
     * 144, so a size code never equals a length code. MEDIUM (1) does equal NO and XRAY_VIEW_AP.
     */
    public static final  int    SMALL = 0x00000000;
    public static final  int   MEDIUM = 0x00000001;
    public static final  int   LARGE = 0x00000002;
    public static final  int   EXTRA_LARGE = 0x00000003;
    public static final  int   UNKNOWN_SIZE = 0x00000009;

    /**
     * In hex these are 0x10, 0x11, 0x20, 0x30, 0x40 and 0x90. Their numeric order is SHORT <
     * NORMAL < LONG < EXTRA_LONG < X_EXTRA_LONG, and UNKNOWN_LENGTH is the largest at 144, so a
     * plain < comparison puts unknown after every real length.
     */
    public static final  int    SHORT = 0x00000010;
    public static final  int   NORMAL = 0x00000011;
    public static final  int   LONG = 0x00000020;
    public static final  int   EXTRA_LONG = 0x00000030;
    public static final  int   X_EXTRA_LONG = 0x00000040;
    public static final  int   UNKNOWN_LENGTH = 0x00000090;

    /**
     * NO is 1 and YES is 2, so neither is 0. An int field that keeps Java's default 0 reads as
     * neither answer.
     */
    public static final int    NO = 0x00000001;
    public static final int    YES = 0x00000002;

    /**
     * STANDARD, STRAIGHT and LATERAL are 256, 257 and 258, above every size and length code, so
     * they never coincide with one.
     */
    public static final int    STANDARD = 0x00000100;
    public static final int    STRAIGHT = 0x00000101;
    public static final int    LATERAL = 0x00000102;

    /**
     * The LABEL_* strings pair with the codes above by name, for example LABEL_EXTRA_LARGE with
     * EXTRA_LARGE (3). They are fixed English text, not bundle lookups like the x-ray texts below.
     */
    public static final String LABEL_SMALL = "Small";
    public static final String LABEL_MEDIUM = "Medium";
    public static final String LABEL_LARGE = "Large";
    public static final String LABEL_EXTRA_LARGE = "Extra Large";
    public static final String LABEL_UNKNOWN_SIZE = "Unknown Size";

    public static final String LABEL_SHORT = "Short";
    public static final String LABEL_NORMAL = "Normal";
    public static final String LABEL_LONG = "Long";
    public static final String LABEL_EXTRA_LONG = "Extra Long";
    public static final String LABEL_X_EXTRA_LONG = "X Extra Long";
    public static final String LABEL_UNKNOWN_LENGTH = "Unknown Length";

    public static final String LABEL_NO = "No";
    public static final String LABEL_YES = "Yes";


/*******************************************
 * X ray constants
 ********************************************/
    public static final int NOT_SET = 0x00000000;
    /**
     * NOT_SET (0), the view codes 1 and 2, XRAY_VIEW_ALL (99), the phase codes 10 and 11 and the
     * side codes 3, 4 and 5 are all distinct, so any one of them in an int is unambiguous within
     * the x-ray group. NOT_SET still equals SMALL.
     */
    public static final int XRAY_VIEW_AP = 0x00000001;
    public static final int XRAY_VIEW_LAT = 0x00000002;

    /**
     * 0x63 is 99 in decimal, binary 0110 0011. Both the 1 bit and the 2 bit are set, so
     * (XRAY_VIEW_ALL & XRAY_VIEW_AP) and (XRAY_VIEW_ALL & XRAY_VIEW_LAT) are both nonzero.
     */
    public static final int XRAY_VIEW_ALL = 0x00000063;

    public static final String NOT_SET_TEXT = "";
    /**
     * These short view texts are fixed literals. The int constant is XRAY_VIEW_LAT while its text
     * constant is XRAY_VIEW_ML_TEXT, so a search for LAT will not find the text.
     */
    public static final String XRAY_VIEW_AP_TEXT = "AP";
    public static final String XRAY_VIEW_ML_TEXT = "ML";

    /**
     * The tooltips are read from the bundle once, during interface initialization, and keep that
     * value for the life of the loaded interface. Because they are not constant variables, they
     * are not copied into callers, and reading one triggers that initialization.
     */
    public static final String XRAY_VIEW_AP_TEXT_TIP = mTemplateConstantsBundleForPrivateUse.getString("Anterio_Posterior_View");
    public static final String XRAY_VIEW_ML_TEXT_TIP = mTemplateConstantsBundleForPrivateUse.getString("Medio_Lateral_View");

    // Pre, Post xrays
    public static final int XRAY_PHASE_PRE = 0x0000000A;
    /**
     * The phase codes are 10 and 11 (0x0A and 0x0B), clear of the view codes 0, 1, 2 and 99 and
     * the side codes 3-5.
     */
    public static final int XRAY_PHASE_POST = 0x0000000B;

    /**
     * Unlike the AP and ML labels, the phase texts come from the bundle. Their wording is whatever
     * the bundle returns for these keys when the interface initializes.
     */
    public static final String XRAY_PHASE_PRE_TEXT = mTemplateConstantsBundleForPrivateUse.getString("xrayphase_pre_txt");
    public static final String XRAY_PHASE_POST_TEXT = mTemplateConstantsBundleForPrivateUse.getString("xrayphase_post_txt");

    public static final String XRAY_PHASE_PRE_TIP = mTemplateConstantsBundleForPrivateUse.getString("tooltip_xrayphase_pre");
    public static final String XRAY_PHASE_POST_TIP = mTemplateConstantsBundleForPrivateUse.getString("tooltip_xrayphase_post");

    // side: left/right/bilateral
    public static final int LEFT_SIDE = 0x00000003;
    /**
     * The side codes are 3, 4 and 5. Only 3 repeats elsewhere, as EXTRA_LARGE, so a side value
     * needs its field family to be read correctly.
     */
    public static final int RIGHT_SIDE = 0x00000004;
    public static final int BILATERAL = 0x00000005;

    /**
     * Each side code has both a text here and a tooltip below, all read from the bundle at
     * initialization. The unset side has only a text.
     */
    public static final String NO_SET_SIDE_TEXT = mTemplateConstantsBundleForPrivateUse.getString("no_set_side");
    public static final String LEFT_TEXT = mTemplateConstantsBundleForPrivateUse.getString("Left");
    public static final String RIGHT_TEXT = mTemplateConstantsBundleForPrivateUse.getString("Right");
    public static final String BILATERAL_TEXT = mTemplateConstantsBundleForPrivateUse.getString("Bilateral");

    public static final String XRAY_LEFT_TIP = mTemplateConstantsBundleForPrivateUse.getString("Patient_Left_Side");
    public static final String XRAY_RIGHT_TIP = mTemplateConstantsBundleForPrivateUse.getString("Patient_Right_Side");
    public static final String XRAY_BILATERAL_TIP = mTemplateConstantsBundleForPrivateUse.getString("Patient_bilateral");

}
