/*
 * Defines a fixed catalogue of implant and fixation types. Each has resource keys plus an optional
 * old key written out in words. Lookup by string and archive restore both search the ALL_TYPES
 * array. Lookup also accepts the old key, so text in the spelled-out form, such as "Femoral stem",
 * resolves to the same constant as "FemoralStem". ALL and NOT_SET have no old key and sit first
 * and last in the array.
 */
package com.dranora.env.typelists;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

public class ProsthesisName extends Typelist
{

	private static final OVResourceBundle dontUseOnlyUsedByI18UtilTool = OVResourceBundle.getResourceBundle("com.dranora.env.typelists.ResBundle");


	/**
	 * The fourth argument is the old key. Null here means only the display string and the key can
	 * find this constant.
	 */
	public static final ProsthesisName ALL = new ProsthesisName("All", "ProsthesisName_All_TTip", "ProsthesisName_All_Abbr", null);
	public static final ProsthesisName NOT_SET = new ProsthesisName("NotSet", "ProsthesisName_NotSet_TTip", "ProsthesisName_NotSet_Abbr", null);
	/**
	 * The old key differs from the key only in spacing and case, so either "Femoral stem" or
	 * "FemoralStem" resolves to HIP_STEM.
	 */
	public static final ProsthesisName HIP_STEM = new ProsthesisName("FemoralStem", "FemoralStem_TTip", "FemoralStem_Abbr", "Femoral stem");
	public static final ProsthesisName HIP_SHELL = new ProsthesisName("AcetabularCup", "AcetabularCup_TTip", "AcetabularCup_Abbr", "Acetabular cup");
	public static final ProsthesisName FEM_HEAD_RESURF = new ProsthesisName("FemoralHeadResurfacing", "FemoralHeadResurfacing_TTip", "FemoralHeadResurfacing_Abbr", "Femoral Head Resurfacing");
	public static final ProsthesisName PARTIAL_KNEE = new ProsthesisName("UnicompartmentalKnee", "UnicompartmentalKnee_TTip", "UnicompartmentalKnee_Abbr", "Unicompartmental knee");
	public static final ProsthesisName TOTAL_KNEE = new ProsthesisName("TotalKnee", "TotalKnee_TTip", "TotalKnee_Abbr", "Total knee");
	public static final ProsthesisName HUMERAL_HEAD = new ProsthesisName("HumeralHead", "HumeralHead_TTip", "HumeralHead_Abbr", "Humeral head");
	public static final ProsthesisName GLENOID = new ProsthesisName("GlenoidCup", "GlenoidCup_TTip", "GlenoidCup_Abbr", "Glenoid cup");
	public static final ProsthesisName HUMERAL_STEM = new ProsthesisName("HumeralStem", "HumeralStem_TTip", "HumeralStem_Abbr", "Humeral stem");
	public static final ProsthesisName TOT_ELBOW = new ProsthesisName("TotalElbow", "TotalElbow_TTip", "TotalElbow_Abbr", "Total Elbow");
	public static final ProsthesisName TOT_ANKLE = new ProsthesisName("TotalAnkle", "TotalAnkle_TTip", "TotalAnkle_Abbr", "Total Ankle");
	public static final ProsthesisName TOT_WRIST = new ProsthesisName("TotalWrist", "TotalWrist_TTip", "TotalWrist_Abbr", "Total Wrist");
	public static final ProsthesisName TOT_FINGER = new ProsthesisName("TotalFinger", "TotalFinger_TTip", "TotalFinger_Abbr", "Total Finger");
	public static final ProsthesisName TOT_TOE = new ProsthesisName("TotalToe", "TotalToe_TTip", "TotalToe_Abbr", "Total Toe");
	public static final ProsthesisName RSF_ELBOW = new ProsthesisName("ResurfaceElbow", "ResurfaceElbow_TTip", "ResurfaceElbow_Abbr", "Resurface Elbow");
	/**
	 * The key and the old key are the same text here, so either match gives DHS.
	 */
	public static final ProsthesisName DHS = new ProsthesisName("DHS", "DHS_TTip", "DHS_Abbr", "DHS");

	/**
	 * The plates, osteotomies and nails below follow the same pattern: tooltip and abbreviation
	 * keys built from the key, and the spelled-out name as old key.
	 */
	public static final ProsthesisName TUBULAR_PLATE = new ProsthesisName("TubularPlate", "TubularPlate_TTip", "TubularPlate_Abbr", "Tubular Plate");
	public static final ProsthesisName SMALL_PLATE = new ProsthesisName("SmallPlate", "SmallPlate_TTip", "SmallPlate_Abbr", "Small Plate");
	public static final ProsthesisName LARGE_PLATE = new ProsthesisName("LargePlate", "LargePlate_TTip", "LargePlate_Abbr", "Large Plate");

	public static final ProsthesisName ADULT_OSTEOTOMY = new ProsthesisName("AdultOsteotomy", "AdultOsteotomy_TTip", "AdultOsteotomy_Abbr", "Adult Osteotomy");
	public static final ProsthesisName CHILD_OSTEOTOMY = new ProsthesisName("ChildOsteotomy", "ChildOsteotomy_TTip", "ChildOsteotomy_Abbr", "Child Osteotomy");
	public static final ProsthesisName INFANT_OSTEOTOMY = new ProsthesisName("InfantOsteotomy", "InfantOsteotomy_TTip", "InfantOsteotomy_Abbr", "Infant Osteotomy");

	public static final ProsthesisName SCREWSET = new ProsthesisName("ScrewSet", "ScrewSet_TTip", "ScrewSet_Abbr", "Screw Set");
	public static final ProsthesisName HEMI_HIP_ARTHROPLASTY = new ProsthesisName("HemiHipArthroplasty", "HemiHipArthroplasty_TTip", "HemiHipArthroplasty_Abbr", "Hemi Hip Arthroplasty");
	public static final ProsthesisName FEMORAL_NAIL = new ProsthesisName("FemoralNail", "FemoralNail_TTip", "FemoralNail_Abbr", "Femoral Nail");
	public static final ProsthesisName HUMERAL_NAIL = new ProsthesisName("HumeralNail", "HumeralNail_TTip", "HumeralNail_Abbr", "Humeral Nail");
	public static final ProsthesisName LOWER_LEG_NAIL = new ProsthesisName("LowerLegNail", "LowerLegNail_TTip", "LowerLegNail_Abbr", "Lower Leg Nail");
	public static final ProsthesisName LOWER_ARM_NAIL = new ProsthesisName("LowerArmNail", "LowerArmNail_TTip", "LowerArmNail_Abbr", "Lower Arm Nail");

	public static final ProsthesisName RETRO_FEMORAL_NAIL = new ProsthesisName("RetrogradeFemoralNail", "RetrogradeFemoralNail_TTip", "RetrogradeFemoralNail_Abbr", "Retrograde Femoral Nail");
	public static final ProsthesisName RETRO_HUMERAL_NAIL = new ProsthesisName("RetrogradeHumeralNail", "RetrogradeHumeralNail_TTip", "RetrogradeHumeralNail_Abbr", "Retrograde Humeral Nail");
	public static final ProsthesisName RETRO_LOWER_LEG_NAIL = new ProsthesisName("RetrogradeLowerLegNail", "RetrogradeLowerLegNail_TTip", "RetrogradeLowerLegNail_Abbr", "Retrograde Lower Leg Nail");
	public static final ProsthesisName RETRO_LOWER_ARM_NAIL = new ProsthesisName("RetrogradeLowerArmNail", "RetrogradeLowerArmNail_TTip", "RetrogradeLowerArmNail_Abbr", "Retrograde Lower Arm Nail");

	public static final ProsthesisName ANKLE_ARTHRODESIS = new ProsthesisName("AnkleArthrodesis", "AnkleArthrodesis_TTip", "AnkleArthrodesis_Abbr", "Ankle Arthrodesis");
	public static final ProsthesisName WRIST_ARTHRODESIS = new ProsthesisName("WristArthrodesis", "WristArthrodesis_TTip", "WristArthrodesis_Abbr", "Wrist Arthrodesis");


    /**
     * Every constant declared above appears here. A constant left out of this array can't be found
     * by getProsthesisName and isn't offered to restoreTypeList as a candidate.
     */
    private static final ProsthesisName [] ALL_TYPES =
   {
	   ALL,
	   HIP_STEM,
	   HIP_SHELL,
	   FEM_HEAD_RESURF,
	   PARTIAL_KNEE,
	   TOTAL_KNEE,
      HUMERAL_HEAD,
	   GLENOID,
	   HUMERAL_STEM,
	   TOT_ELBOW,
      TOT_ANKLE,
	   TOT_WRIST,
	   TOT_FINGER,
	   TOT_TOE,
      RSF_ELBOW,
      DHS,

	   TUBULAR_PLATE,
	   SMALL_PLATE,
	   LARGE_PLATE,

	   ADULT_OSTEOTOMY,
	   CHILD_OSTEOTOMY,
	   INFANT_OSTEOTOMY,

	   SCREWSET,
	   HEMI_HIP_ARTHROPLASTY,
	   FEMORAL_NAIL,
	   HUMERAL_NAIL,
	   LOWER_LEG_NAIL,
	   LOWER_ARM_NAIL,
	   RETRO_FEMORAL_NAIL,
	   RETRO_HUMERAL_NAIL,
	   RETRO_LOWER_LEG_NAIL,
	   RETRO_LOWER_ARM_NAIL,
	   ANKLE_ARTHRODESIS,
	   WRIST_ARTHRODESIS,

	   NOT_SET
	};


	/**
	 * Stays null for ALL, NOT_SET and any instance made by the no-arg constructor.
	 * getProsthesisName checks for null before comparing it.
	 */
	private String mOldKey = null;

	private ProsthesisName(String key, String tooltipKey, String abbreviationKey, String oldKey)
	{
		super(key, tooltipKey, abbreviationKey);
		mOldKey = oldKey;
    }


	/**
	 * Sets neither the keys nor the old key. The keys come from Typelist's no-arg constructor, and
	 * mOldKey stays null.
	 */
	public ProsthesisName()
	{
	}


	/**
	 * May return null, as for ALL and NOT_SET.
	 */
	public String getOldKey()
	{
		return mOldKey;
	}


    public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException
	{
        save.writeComplexObject(this, -200170);
    }


    public static ProsthesisName restoreProsthesisName(ObjectRestoreStream restore)
    {
        // A new Vector is built from the array on each call, because restoreTypeList takes a
        // Vector. The Vector copies the elements, so changes to it can't reach ALL_TYPES.
        Vector types = new Vector(Arrays.asList(ALL_TYPES));
        return (ProsthesisName)Typelist.restoreTypeList(restore, types, ProsthesisName.NOT_SET);
    }


	/**
	 * Returns NOT_SET for null or unknown text. A null type never equals any string, so it fails
	 * every test in the loop.
	 */
	public static ProsthesisName getProsthesisName(String type)
	{
		ProsthesisName prosthesisName = NOT_SET;
		for (Iterator iT = Arrays.asList(ALL_TYPES).iterator(); iT.hasNext();)
		{
			ProsthesisName curr = (ProsthesisName)iT.next();
			// An entry matches by display string, by key or by old key. The null check keeps ALL
			// and NOT_SET, which have no old key, from throwing NullPointerException on the third
			// test.
			if (curr.toString().equals(type) || curr.getKey().equals(type) ||
			    (curr.getOldKey() != null && curr.getOldKey().equals(type)))
			{
				// There is no break, so if two entries matched, the later one in array order would
				// win, and NOT_SET is last.
				prosthesisName = curr;
			}
		}
		return prosthesisName;
	}

}
