/*
 * Declares, as int constants, a catalogue of numeric codes: three small type codes, then blocks
 * that each take a base value and number their members upward from it, for example 1000 with
 * members 1001 to 1017. Banner comments divide the blocks, and the size of a value marks its
 * family: up to five digits for document, view, wizard, tool, overlay and geometry codes, seven
 * digits for manufacturer, prosthesis, template, specification, library and record codes, and nine
 * digits for the product item and prosthesis header codes. There are no methods and no state, and
 * every field is an implicitly public static final compile-time constant, so a class that
 * implements the interface can use the names without qualifying them. The compiler copies such
 * constants into each class that reads them, so a changed value takes effect only in classes that
 * are recompiled.
 */
package com.dranora.ortho.archive;

import com.dranora.archive.Archivable;

/**
 * Extending Archivable means an implementer must also meet that interface's contract; the
 * constants here add no methods to implement. Because each value is a constant expression, the
 * names can serve as case labels in a switch statement. Two names sharing one number could not be
 * told apart when compared by value, so a new code must not reuse a value. All the values declared
 * here differ from one another.
 */
public interface DranoRaArchivable extends Archivable
{
	/**
	 * The type codes 0, 1 and 2 sit below every block value in the file, the lowest of which is
	 * DRANORA_ARC at 100, so they cannot be mistaken for an item code by value. Zero is the value
	 * named NONE and the other two are commit and save.
	 */
	public static final int ARC_TYPE_NONE									=	0;
	public static final int ARC_TYPE_COMMIT									=	1;
	public static final int ARC_TYPE_SAVE									=	2;
	
	
	/*************************************************************************************************
	********************Top level DranoRa Items*************************************************
	**************************************************************************************************/
	public static final int DRANORA_ARC									=	100;

	/*************************************************************************************************
	********************Series Details Items******************************************************
	**************************************************************************************************/
	public static final int SERIES_ARC										=	1000;
	/**
	 * Series members count up from the base 1000 one at a time with no gap through 1017. A new
	 * series item would take 1018, which still lies well below the descriptor block at 1100.
	 */
	public static final int SERIES_PROC_NAME_OLD_ARC						=	1001;
	public static final int SERIES_PROC_SIDE_OLD_ARC						=	1002;
	public static final	int	SERIES_READ_ONLY_ARC								=	1003;
	/**
	 * User, date and institution codes come in matching sets for commit and save: 1004 and 1005
	 * for commit, 1006 and 1007 for save, and the two institution codes later at 1013 and 1014.
	 */
	public static final int SERIES_COM_USER_ARC								=	1004;
	public static final int SERIES_COM_DATE_ARC								=	1005;
	public static final int SERIES_SAVE_USER_ARC							=	1006;
	public static final int SERIES_SAVE_DATE_ARC							=	1007;
	public static final int SERIES_CLASSES_ARC								=	1008;
	public static final int SERIES_EXAM_NAME_ARC							=	1009;
	public static final int SERIES_DB_VER_ARC								=	1010;
	public static final int SERIES_IMAGE_NUMBER_ARC							=	1011;
	public static final int SERIES_REPORT_NUMBER_ARC						=	1012;
	public static final int SERIES_COM_INST_ARC								=	1013;
	public static final int SERIES_SAVE_INST_ARC							=	1014;
	/**
	 * The three preference codes 1015 to 1017 close the series block, and no name in the file
	 * takes a value between 1018 and 1099.
	 */
	public static final int SERIES_PREFERENCES_PAM_ARC						=	1015;
	public static final int SERIES_PREFERENCES_POSTOP_ARC					=	1016;
	public static final int SERIES_PREFERENCES_TRAUMA_ARC					=	1017;

	/*************************************************************************************************
	********************ProcedureDescriptor********************************************************
	**************************************************************************************************/
	public static final int DESCRIPTOR_ARC									=	1100;
	/**
	 * Descriptor fields are the base 1100 plus 1 and 2. The block has room up to 1499 before the
	 * selections block starts at 1500.
	 */
	public static final int DESCRIPTOR_EXAMID_ARC							=	1101;
	public static final int DESCRIPTOR_EXAMNAME_ARC							=	1102;

	/*************************************************************************************************
	********************Selections*****************************************************************
	**************************************************************************************************/
	public static final int SELECTIONS_ARC									=	1500;
	/**
	 * Selections use sub-groups inside their block: the entry group at 1510 with fields 1511 and
	 * 1512, the comp entry pair 1530 and 1531, and the comp set pair 1540 and 1541, each field one
	 * above its group value. 1550 stands alone, and values between the groups, such as 1513 to
	 * 1529, carry no name.
	 */
	public static final int SELECTIONS_ENTRY_ARC							=	1510;
	public static final int SELECTIONS_ENTRY_FIELD_ARC						=	1511;
	public static final int SELECTIONS_ENTRY_CONTENT_ARC					=	1512;
	public static final int SELECTIONS_COMP_ENTRY							=	1530;
	public static final int SELECTIONS_COMP_ENTRY_KEY						=	1531;
	public static final int SELECTIONS_COMP_SET								=	1540;
	public static final int SELECTIONS_COMPONENT							=	1541;
	public static final int USER_SELECTION_ARC								=	1550;

	/*************************************************************************************************
	********************Patient Details************************************************************
	**************************************************************************************************/
	public static final int PATIENT_DETAILS_ARC								=	2000;
	/**
	 * Patient fields run 2001 to 2009, but 2008 follows 2006 directly, so no name here takes 2007.
	 * The label field at 2009 is the last, and 2010 is the next value above it.
	 */
	public static final int PATIENT_DETAILS_ID_ARC							=	2001;
	public static final int PATIENT_DETAILS_NAME_ARC						=	2002;
	public static final int PATIENT_DETAILS_NATIONALID_ARC					=	2003;
	public static final int PATIENT_DETAILS_GENDER_ARC						=	2004;
	public static final int PATIENT_DETAILS_DOB_ARC							=	2005;
	public static final int PATIENT_DETAILS_NOTES_ARC						=	2006;
	public static final int PATIENT_DETAILS_ENCRYPTION_CHECK_ARC			=	2008;
	public static final int PATIENT_DETAILS_LABEL_ARC						=	2009;

	/*************************************************************************************************
	********************Measurements block*********************************************************
	**************************************************************************************************/
	public static final int MEASUREMENTS_ARC								=	3000;
	/**
	 * Measurement codes mix lone values and a group: 3020, 3025, 3050 and 3120 stand on their own,
	 * while 3100 is a group value whose fields 3101 to 3106 follow it one by one, each one higher
	 * than the last.
	 */
	public static final int MEASUREMENT_VIEWMAP_ARC							=	3020;
	public static final int MEASUREMENT_VIEWID_ARC							=	3025;
	public static final int MEASUREMENT_MAP_ARC								=	3050;
	public static final int MEASUREMENT_ITEM_ARC							=	3100;
	public static final int MEASUREMENT_ITEM_KEY_STR_ARC					=	3101;
	public static final int MEASUREMENT_ITEM_LABEL_ARC						=	3102;
	public static final int MEASUREMENT_ITEM_VALUE_ARC						=	3103;
	public static final int MEASUREMENT_ITEM_UNITS_ARC						=	3104;
	public static final int MEASUREMENT_ITEM_UNCAL_ARC						=	3105;
	public static final int MEASUREMENT_ITEM_HIDDEN_ARC						=	3106;
	public static final int MEASUREMENT_KEY_ARC								=	3120;

	/*************************************************************************************************
	********************Prosthesis List Block******************************************************
	**************************************************************************************************/
	public static final int PROSTHESIS_SET_LIST_ARC							=	3200;
	/**
	 * Prosthesis list codes nest two levels inside the 3200 block: the set group 3210 with its
	 * name field 3211, and the list group 3220 with its version field 3221.
	 */
	public static final int PROSTHESIS_SET_ARC								=	3210;
	public static final int PROSTHESIS_SET_NAME_ARC							=	3211;
	public static final int PROSTHESIS_LIST_ARC								=	3220;
	public static final int PROSTHESIS_LIST_DBVER_ARC						=	3221;
	
	/*************************************************************************************************
	********************Prosthesis Container Block*****************************************************
	**************************************************************************************************/
	public static final int PROSTHESIS_CONTAINER_ARC						=	3300;
	/**
	 * Information fields start one above the container value 3300, so 3301 is a group and 3302 its
	 * name field. The block has room up to 3999 before the template view block begins at 4000.
	 */
	public static final int PROSTHESIS_INFORMATION_ARC						=	3301;
	public static final int PROSTHESIS_INFORMATION_NAME_ARC					=	3302;
	
	
	/*************************************************************************************************
	********************Template View Block************************************************************
	**************************************************************************************************/
	public static final int TEMPLATE_VIEW_ARC								=	4000;
	/**
	 * Template view fields count up from 4001 to 4014, except 4003, which no name takes. The
	 * marker code 4012 sits between the two oversize codes 4011 and 4013, and 4015 is the next
	 * value above the block's last field.
	 */
	public static final int TEMPLATE_VIEW_TOOL_ARC							=	4001;
	public static final int TEMPLATE_VIEW_LAYER_ARC							=	4002;
	public static final int TEMPLATE_VIEW_SCALED_ARC						=	4004;
	public static final int TEMPLATE_VIEW_XRAYVIEW_ARC						=	4005;
	public static final int TEMPLATE_VIEW_SIDE_ARC							=	4006;
	public static final int TEMPLATE_VIEW_UNIQUEID_ARC						=	4007;
	public static final int TEMPLATE_VIEW_XRAYPHASE_ARC						=	4008;
	public static final int TEMPLATE_VIEW_PHYS_SIZE_MM_ARC					=	4009;
	public static final int TEMPLATE_VIEW_LATERALITY_ARC					=	4010;
	public static final int TEMPLATE_VIEW_OVERSIZE_TXT_ARC					=	4011;
	public static final int TEMPLATE_VIEW_MARKER_ARC						=	4012;
	public static final int TEMPLATE_VIEW_OVERSIZE_ARC						=	4013;
	public static final int TEMPLATE_VIEW_MEAS_SIDE_ARC						=	4014;
	
	
	/*************************************************************************************************
	********************Assembly Block******************************************************************
	**************************************************************************************************/
	public static final int ASSEMBLY_ARC									=	4100;
	/**
	 * Assembly name and visibility are one and two above the base 4100, leaving values up to 4499
	 * before the scaling block.
	 */
	public static final int ASSEMBLY_NAME_ARC								=	4101;
	public static final int ASSEMBLY_VIS_ARC								=	4102;
	
	/*************************************************************************************************
	********************Scaling Model Block*************************************************************
	**************************************************************************************************/
	public static final int SCALING_MODEL_ARC								=	4500;
	/**
	 * Scaling fields run 4501 to 4509 with no gap. Display size, display origin and aspect each
	 * take a consecutive pair, 4503/4504, 4505/4506 and 4507/4508, with width or x listed first in
	 * each pair.
	 */
	public static final int SCALING_PHYS_SIZE_MM_ARC						=	4501;
	public static final int SCALING_MARKER_ARC								=	4502;
	public static final int SCALING_DISPSIZE_W_ARC							=	4503;
	public static final int SCALING_DISPSIZE_H_ARC							=	4504;
	public static final int SCALING_DISPORG_X_ARC							=	4505;
	public static final int SCALING_DISPORG_Y_ARC							=	4506;
	public static final int SCALING_ASPECT_X_ARC							=	4507;
	public static final int SCALING_ASPECT_Y_ARC							=	4508;
	public static final int SCALING_HAS_RES_ARC								=	4509;
	
	/*************************************************************************************************
	********************XRays List Block***************************************************************
	**************************************************************************************************/
	public static final int XRAY_ARC										=	5000;
	/**
	 * The x-ray block has a single field, 5001, one above its base 5000.
	 */
	public static final int XRAY_FILE_ARC									=	5001;

	/*************************************************************************************************
	********************Image Details Block*************************************************************
	**************************************************************************************************/
	public static final int IMAGE_DETAILS_ARC								=	6000;
	/**
	 * Image detail codes run 6001 to 6015 with no gap. The names of the last three, 6013 to 6015,
	 * have no _ARC suffix, so a search for that suffix alone will not find them.
	 */
	public static final int IMAGE_DETAILS_ID_ARC							=	6001;
	public static final int IMAGE_DETAILS_FILE_ARC							=	6002;
	public static final int IMAGE_DETAILS_REF_ARC							=	6003;
	public static final int IMAGE_DETAILS_VIEW_ARC							=	6004;
	public static final int IMAGE_DETAILS_SIDE_ARC							=	6005;
	public static final int IMAGE_DETAILS_RESN_ARC							=	6006;
	public static final int IMAGE_DETAILS_BODYPART_ARC						=	6007;
	public static final int IMAGE_DETAILS_DISPLAY_ARC						=	6008;
	/**
	 * The presentation codes form a run of four, 6009 to 6012: window width, window center, invert
	 * and bit width, in that order.
	 */
	public static final int IMAGE_DETAILS_PRES_WIN_WIDTH_ARC				=	6009;
	public static final int IMAGE_DETAILS_PRES_WIN_CENTER_ARC				=	6010;
	public static final int IMAGE_DETAILS_PRES_INVERT_ARC					=	6011;
	public static final int IMAGE_DETAILS_PRES_BITWIDTH_ARC					=	6012;
	public static final int IMAGE_DETAILS_FLIP_H							=	6013;
	public static final int IMAGE_DETAILS_FLIP_V							=	6014;
	public static final int IMAGE_DETAILS_ANTICLOCK_90						=	6015;

	/*************************************************************************************************
	********************Wizard Block**************************************************************
	**************************************************************************************************/
	public static final int WIZARD_LIST_ARC									=	7001;
	public static final int WIZARD_COUNT_ARC								=	7002;
	public static final int WIZARD_DIRECTION_ARC							=	7003;
	public static final int WIZARD_ID_ARC									=	7004;
	public static final int WIZARD_STAGE_ARC								=	7005;
	public static final int WIZARD_MANIPULATED								=	7006;

	
	//Hip Joint Wizards
	public static final int HIPJOINT_WIZ_FLIPPED_ARC						=	7101;
	public static final	int HIPJOINT_WIZ_CENTRE_ARC							=	7102;
	public static final int HIPJOINT_WIZ_RADIUS_ARC							=	7103;
	public static final int HIPJOINT_WIZ_CIRCVEC_ARC						=	7104;
	public static final int HIPJOINT_WIZ_CENTREREF_ARC						=	7105;
	public static final int HIPJOINT_WIZ_NECKANGLE_ARC						=	7106;
	public static final int HIPJOINT_WIZ_STEMLENGTH_ARC						=	7107;
	
	/**
	 * The ML group uses 7151 to 7156. HIPJOINT_MLWIZ_LEFT_ARC has a name ordered differently from
	 * its neighbours, yet it takes 7156, the next value after 7155 in the same run.
	 */
	public static final int HIPJOINTML_WIZ_RADIUS_ARC						=	7151;
	public static final int HIPJOINTML_WIZ_CENTREREF_ARC					=	7152;
	public static final int HIPJOINTML_WIZ_CIRCVEC_ARC						=	7153;
	public static final int HIPJOINTML_WIZ_EDGE_LO_SET_ARC					=	7154;
	public static final int HIPJOINTML_WIZ_EDGE_HI_SET_ARC					=	7155;
	public static final int HIPJOINT_MLWIZ_LEFT_ARC							=	7156;
	
	/**
	 * Wizards with a single field each take the first value of a ten-wide slot: 7161, 7171 and
	 * 7181. The two resurfacing flip codes, 7165 and 7166, share the upper half of the 7160s slot
	 * with the neck angle code.
	 */
	public static final int NECKANGLE_WIZ_FLIPPED_ARC						=	7161;
	
	public static final int FEMRESURFAP_WIZ_FLIPPED_ARC						=	7165;
	public static final int FEMRESURFML_WIZ_FLIPPED_ARC						=	7166;

	public static final int ACETABULARCOVER_WIZ_FLIPPED_ARC					=	7171;
	
	/**
	 * Neck cut codes run 7181 to 7184 with no gap, with the angle field 7184 after the three flip
	 * codes.
	 */
	public static final int NECK_CUT_WIZ_FLIPPED_ARC						=	7181;
	public static final int CHARNLEY_NECK_CUT_WIZ_FLIPPED_ARC				=	7182;
	public static final int COLLARED_NECK_CUT_WIZ_FLIPPED_ARC				=	7183;
	public static final int COLLARED_NECKCUT_WIZ_ANGLE_ARC					=	7184;
	
	//Knee Wizards
	public static final int KNEE_FEMAP_WIZ_FLIPPED_ARC						=	7201;
	public static final int KNEE_FEMAP_WIZ_VALGUS_ARC						=	7202;
	public static final int KNEE_FEMAP_WIZ_UNICOMP_ARC						=	7203;
	
	public static final int KNEE_FEMAPALIGN_WIZ_FLIPPED_ARC					=	7211;
	public static final int KNEE_FEMAPALIGN_WIZ_UNICOMP_ARC					=	7212;
	
	public static final int KNEE_TIBLAT_WIZ_FLIPPED_ARC						=	7221;
	public static final int KNEE_TIBLAT_WIZ_POSTERIORSLOPE_ARC				=	7222;
	
	public static final	int	KNEE_TIBAP_WIZ_FLIPPED_ARC						=	7241;
	
	public static final int KNEE_FEMLAT_WIZ_FLIPPED_ARC					=	7261;
	public static final int KNEE_FEMLAT_WIZ_UNICOMP_ARC					=	7262;
	public static final int KNEE_FEMLAT_WIZ_CONDRAD_ARC						=	7263;

	
	/**
	 * Three wizards share the 7600 run in sequence: 7601 to 7603 for the first, then 7604 and 7605
	 * as single flip codes for the other two. No name takes 7606 or above within the 7600s.
	 */
	public static final int TRANS_WIZ_FMT_ARC								=	7601;
	public static final int TRANS_WIZ_VAL_ARC								=	7602;
	public static final int TRANS_WIZ_FLIPPED_ARC							=	7603;
	
	public static final int HILG_WIZ_FLIPPED_ARC							=	7604;
	
	public static final int TRANS_TEAR_WIZ_FLIPPED_ARC						=	7605;
	
	//Shoulder Wizards
	public static final int SHOULDER_WIZ_FLIPPED_ARC						=	7701;
	public static final int SHOULDER_WIZ_RADIUS_ARC							=	7702;
	public static final int SHOULDER_WIZ_CIRCVEC_ARC						=	7703;
	public static final int SHOULDER_WIZ_AXIS_ARC							=	7704;
	public static final int SHOULDER_WIZ_CENTREREF_ARC						=	7705;
	
	public static final int HUMERALHEAD_WIZ_FLIPPED_ARC						=	7711;
	public static final int HUMERALHEAD_WIZ_RADIUS_ARC						=	7712;
	public static final int HUMERALHEAD_WIZ_CIRCVEC_ARC						=	7713;
	public static final int HUMERALHEAD_WIZ_AXIS_ARC						=	7714;
	public static final int HUMERALHEAD_WIZ_CENTREREF_ARC					=	7715;
	
	
	
	/**
	 * The osteotomy wedge and open codes, 7721 and 7722, continue the 7700 run in the slot after
	 * the two shoulder sets.
	 */
	public static final int OSTEOTOMY_WIZ_WEDGE_REF_ARC						=	7721;
	public static final int OSTEOTOMY_WIZ_OPEN_ARC							=	7722;
	
	/**
	 * Knee osteotomy codes fill 7731 to 7739 with no gap, so the whole slot is taken. A tenth
	 * field would need 7740 or a higher value.
	 */
	public static final int KNEE_OSTEOTOMY_AP_WIZ_FLIPPED_ARC				=	7731;
	public static final int	KNEE_OSTEOTOMY_REDUCTION_PHASE_ARC				=	7732;
	public static final int KNEE_OSTEOTOMY_USR_SET_FEM_OST_ARC				=	7733;
	public static final int KNEE_OSTEOTOMY_USR_SET_TIB_OST_ARC				=	7734;
	public static final int KNEE_OSTEOTOMY_TIBIAL_ANGLE_ARC					=	7735;
	public static final int KNEE_OSTEOTOMY_TIB_DEFORMITY_V_ARC				=	7736;
	public static final int KNEE_OSTEOTOMY_FEM_DEFORMITY_V_ARC				=	7737;
	public static final int KNEE_OSTEOTOMY_CUT_FEMUR_ARC					=	7738;
	public static final int KNEE_OSTEOTOMY_CUT_TIBIA_ARC					=	7739;
	
	
	/*************************************************************************************************
	********************Assorted Tool Blocks********************************************************
	**************************************************************************************************/
	public static final int CUP_ANGLE_TOOL_FMT_ARC							=	9001;
	public static final int CUP_ANGLE_TOOL_DISCREPANCY_ARC					=	9002;
	public static final int CUP_ANGLE_TOOL_FLIPPED_ARC						=	9003;
	public static final int CUP_ANGLE_TOOL_ANGLE_ARC						=	9004;

	public static final int CUP_WEAR_TOOL_FMT_ARC							=	9011;
	public static final int CUP_WEAR_TOOL_DISTANCE_ARC						=	9012;
	public static final int CUP_WEAR_TOOL_ANGLE_ARC							=	9013;
	public static final int CUP_WEAR_TOOL_FLIPPED_ARC						=	9014;
	public static final int CUP_WEAR_TOOL_HEADDIAM_ARC						=	9015;

	public static final int STEM_ANGLE_TOOL_FMT_ARC							=	9021;
	public static final int STEM_ANGLE_TOOL_ANGLE_ARC						=	9022;
	public static final int STEM_ANGLE_TOOL_FLIPPED_ARC						=	9023;

	/**
	 * The beam center slot is 9041 to 9042. No name takes a value from 9031 to 9040, so the 9030s
	 * slot stays empty between stem angle and beam center.
	 */
	public static final	int	BEAM_CENTER_TOOL_FMT_ARC						= 	9041;
	public static final	int	BEAM_CENTER_TOOL_XRAYHEIGHT_ARC					=	9042;

	public static final int SHAFT_ANGLE_TOOL_FMT_ARC						=	9051;
	public static final int SHAFT_ANGLE_TOOL_ANGLE_ARC						=	9052;

	/**
	 * The Exeter cup wear slot copies the layout of the cup wear slot five slots higher: distance,
	 * angle, flipped and head diameter sit at offsets 2 to 5 in both, 9012 to 9015 and 9062 to
	 * 9065.
	 */
	public static final int EXETER_CUP_WEAR_TOOL_FMT_ARC					=	9061;
	public static final int EXETER_CUP_WEAR_TOOL_DISTANCE_ARC				=	9062;
	public static final int EXETER_CUP_WEAR_TOOL_ANGLE_ARC					=	9063;
	public static final int EXETER_CUP_WEAR_TOOL_FLIPPED_ARC				=	9064;
	public static final int EXETER_CUP_WEAR_TOOL_HEADDIAM_ARC				=	9065;

	/**
	 * The pelvic orientation slot uses 9071 to 9074 with no gap, ending with the SH format code at
	 * offset 4.
	 */
	public static final int PELVIC_ORIENTATION_TOOL_FMT_ARC					=	9071;
	public static final int PELVIC_ORIENTATION_TOOL_FLIPPED_ARC				=	9072;
	public static final	int	PELVIC_ORIENTATION_TOOL_XRAYHEIGHT_ARC			=	9073;
	public static final int PELVIC_ORIENTATION_TOOL_SHFMT_ARC				=	9074;

	public static final int SHAFT_BREAK_ANG_TOOL_FMT_ARC					= 	9081;
	
	public static final int MORSCHER_CUP_WEAR_TOOL_FMT_ARC					=	9091;
	public static final int MORSCHER_CUP_WEAR_TOOL_FLIPPED_ARC				=	9092;
	
	/**
	 * In this slot the flip code comes first at 9101 and the format code second at 9102, the
	 * reverse of the other tool slots, where FMT has offset 1.
	 */
	public static final int IMPLANTED_FEM_HEAD_FLIP_ARC						=	9101;
	public static final int IMPLANTED_FEM_HEAD_FMT_ARC						=	9102;
	
	/**
	 * The basic cup wire slot uses offsets 1 and 4, 9111 and 9114. No name takes 9112 or 9113.
	 */
	public static final int BASIC_CUP_WIRE_TOOL_FMT_ARC						=	9111;
	public static final int BASIC_CUP_WIRE_TOOL_FLIPPED_ARC					=	9114;
	
	/**
	 * Display item and screw item take 10000 and 10001, at the start of the ten-thousands range
	 * that holds the display and overlay codes up to 10981.
	 */
	public static final int DISPLAY_ITEM_ARC								=	10000;
	public static final int SCREW_ITEM_ARC									=	10001;
	
	/**
	 * Property codes have three tiers: kinds at 10010 to 10017, common label fields at 10061 to
	 * 10064, and the value item at 10070 with members 10071 to 10074, one above the item value
	 * each. No name takes 10018 to 10060.
	 */
	public static final int PROPERTIES_TOOL_ARC                            	=   10010;
	public static final int PROPERTIES_WIZARD_ARC                          	=   10011;
	public static final int PROPERTIES_TEMPLATES_ARC                       	=   10012;
	public static final int PROPERTIES_TRAUMA_ARC                          	=   10013;
	public static final int PROPERTIES_SCREW_ARC                          	=   10014;
	public static final int PROPERTIES_PROSTHESISSET_ARC                   	=   10015;
	public static final int PROPERTIES_PROSTHESIS_ARC                      	=   10016;
	public static final int PROPERTIES_PROSTHESIS_SCREW_ARC                =   10017;
	public static final int PROPERTIES_ID_ARC                             	=   10061;
	public static final int PROPERITES_NAME_LABEL_ARC                      	=   10062;
	public static final int PROPERITES_DISPLAYNAME_LABEL_ARC               	=   10063;
	public static final int PROPETIES_HELPID_ARC                           	=   10064;
	public static final int PROPERTIES_VALUE_ITEM_ARC                      	=   10070;
	public static final int PROPERTIES_VALUE_KEY_ARC                       	=   10071;
	public static final int PROPERTIES_VALUE_VALUE_ARC                     	=   10072;
	public static final int PROPERTIES_VALUE_EDITIBLE_ARC                  	=   10073;
	public static final int PROPERTIES_VALUE_VISIBLE_ARC                   	=   10074;
	
	/**
	 * Handle codes run 10100 to 10107 with no gap: the group value followed by seven fields.
	 */
	public static final int HANDLE_ARC										=	10100;
	public static final int HANDLE_USER_ARC									=	10101;
	public static final int HANDLE_STYLE_ARC								=	10102;
	public static final int HANDLE_VISIBLE_ARC								=	10103;
	public static final int HANDLE_INT_ARC									=	10104;
	public static final int HANDLE_LABEL_ARC								=	10105;
	public static final int HANDLE_COLOR_ARC								=	10106;
	public static final int HANDLE_KEY_ARC									=	10107;
	
	/**
	 * The parallels fields take 10151 and 10152, offsets 1 and 2 above 10150. No name takes 10150
	 * itself.
	 */
	public static final int PARALLELS_BARLEN_ARC                           	=   10151;
	public static final int PARALLELS_TICKCOUNT_ARC                        	=   10152;
	
	/**
	 * Construction circle and circle diameter share one layout ten apart: diameter, vector, centre
	 * and spacing at offsets 1 to 4, giving 10301 to 10304 and 10311 to 10314.
	 */
	public static final int CONSTRUCTION_CIRCLE_DIA_ARC                    	=   10301;
	public static final int CONSTRUCTION_CIRCLE_VEC_ARC                    	=   10302;
	public static final int CONSTRUCTION_CIRCLE_CENT_ARC                   	=   10303;
	public static final int CONSTRUCTION_CIRCLE_SPACING_ARC                	=   10304;
	
	public static final int CIRCLE_DIAM_DIAM_ARC                           =   10311;
	public static final int CIRCLE_DIAM_VEC_ARC                            	=   10312;
	public static final int CIRCLE_DIAM_CENT_ARC                           	=   10313;
	public static final int CIRCLE_DIAM_SPACING_ARC                        	=   10314;
	
	/**
	 * The measurement line fields 10401 and 10402 are followed by the bar length at 10403 in the
	 * same run, with no gap.
	 */
	public static final int MEASUREMENT_LINE_LEN_ARC						=	10401;
	public static final int MEASUREMENT_LINE_TIP_ARC						=	10402;
	public static final int MEASUREMENT_BAR_LEN_ARC							=	10403;
	
	public static final int TEXT_OVERLAY_TIP_ARC							=	10501;
	public static final int TEXT_OVERLAY_CONTENT_ARC						=	10502;
				
	/**
	 * Body side codes take 10552 and 10553. No name takes 10551, offset 1 of the 10550 slot.
	 */
	public static final int BODYSIDE_OVERLAY_CONTENT_ARC					=	10552;
	public static final int BODYSIDE_OVERLAY_EDGE_ARC						=	10553;
	
	/**
	 * The bisector code 10570 stands alone above the text and body side codes in the 10500s.
	 */
	public static final int CONSTR_ANG_BISECTOR_ARC                        =   10570;
	
	
	/**
	 * Angle codes use 10601, then jump to 10605, 10606 and 10607. No name takes 10602 to 10604.
	 */
	public static final int MEASUREMENT_ANGLE_FORMAT_ARC					=	10601;
	public static final int COBB_ANGLE_FORMAT_ARC							=	10605;
	public static final int INCLUDED_ANGLE_ARC								=	10606;
	public static final int MULTI_ANGLE_FORMAT_ARC                          =   10607;
	
	/**
	 * Circle format and text codes form two pairs ten apart, 10701/10702 and 10711/10712. The
	 * rotation text code stands alone at 10801.
	 */
	public static final int MEASUREMENT_CIRCLE_FORMAT_ARC                 	=   10701;
	public static final int MEASUREMENT_CIRCLE_TEXT_ARC                   	=   10702;
	
	public static final int CIRCLE_DIAM_MEAS_FORMAT_ARC                     =   10711;
	public static final int CIRCLE_DIAM_MEAS_TEXT_ARC                       =   10712;

	public static final int CIRCLE_ROTATION_MEASURE_TEXT_ARC                =   10801;
	
	/**
	 * The last display codes stand alone with wide gaps between them: the vernier tip at 10950,
	 * the marker edge at 10971 and the image region transform at 10981.
	 */
	public static final int MEASUREMENT_VERNIER_TIP_ARC						=	10950;
	
	public static final int CLINICAL_USE_MARKER_EDGE						=	10971;
	
	public static final	int	IMAGEREGION_TRANSFORM_ARC						=	10981;
	
	/*************************************************************************************************
	********************Procedure Block*********************************************************
	**************************************************************************************************/
	public static final int PROCEDURE_ARC									= 	11000;	
	
	/**
	 * Procedure codes split by size: 12000 and 12001 for planning and post-op, 12002 to 12016 for
	 * the joint procedures with no gap, and 13000 to 13026 below for the trauma procedures, also
	 * with no gap.
	 */
	public static final int PLANNING_PROCEDURE_ARC							= 	12000;
	public static final int	POSTOP_PROCEDURE_ARC							= 	12001;
	
	public static final int HUMERAL_HEAD_RESURFACING_ARC					= 	12002;
	public static final int ALL_TEMPLATING_PROCEDURES_ARC					= 	12003;
	public static final int	NOT_IMPLEMENTED_PROCEDURE_ARC					= 	12004;
	public static final int	TOTAL_HIP_REPLACEMENT_ARC						= 	12005;
	public static final int	TOTAL_KNEE_REPLACEMENT_ARC						= 	12006;
	public static final int	TOTAL_SHOULDER_REPLACEMENT_ARC					= 	12007;
	public static final int	UNICOMPARTMENTAL_KNEE_ARC						= 	12008;
	public static final int	HIP_RESURFACING_ARC								= 	12009;
	public static final int TOTAL_ELBOW_REPLACEMENT_ARC						= 	12010;
	public static final int	TOTAL_ANKLE_REPLACEMENT_ARC						= 	12011;
	public static final int	TOTAL_WRIST_REPLACEMENT_ARC						= 	12012;
	public static final int	ELBOW_RESURFACING_ARC							= 	12013;
	public static final int TOTAL_FINGER_REPLACEMENT_ARC					=	12014;
	public static final int TOTAL_TOE_REPLACEMENT_ARC						=	12015;
	/**
	 * At 12016 this is the last joint procedure code. The trauma code of the same stem name is a
	 * separate value, 13000, so the two never compare equal.
	 */
	public static final int HEMI_HIP_ARTHROPLASTY_ARC						=	12016;
	
	public static final int	HEMI_HIP_ARTHROPLASTY_TRAUMA_ARC				= 	13000;
	public static final int DYNAMIC_HIP_SCREW_ARC							=	13001;
	public static final int	PLATE_LARGE_ARC									= 	13002;
	public static final int PLATE_SMALL_ARC									= 	13003;
	public static final int TUBULAR_PLATE_ARC								= 	13004;
	public static final int NAIL_FEMORAL_ARC								= 	13005;
	public static final int NAIL_HUMERAL_ARC								= 	13006;
	public static final int NAIL_LOWER_LEG_ARC								= 	13007;
	public static final int NAIL_LOWER_ARM_ARC								= 	13008;
	/**
	 * The retrograde nail codes 13009 to 13012 follow the four nail codes 13005 to 13008 in the
	 * same bone order: femoral, humeral, lower leg, lower arm. Adding 4 to a nail code gives its
	 * retrograde form, for example 13005 to 13009.
	 */
	public static final int RETRO_NAIL_FEMORAL_ARC							= 	13009;
	public static final int RETRO_NAIL_HUMERAL_ARC							= 	13010;
	public static final int RETRO_NAIL_LOWER_LEG_ARC						= 	13011;
	public static final int RETRO_NAIL_LOWER_ARM_ARC						= 	13012;
	public static final int ANKLE_ARTHRODESIS_ARC							= 	13013;
	public static final int WRIST_ARTHRODESIS_ARC							= 	13014;
	/**
	 * Periarticular codes pair proximal and distal for each bone: 13015/13016 humeral, 13017/13018
	 * femoral, 13019/13020 lower leg and 13021/13022 lower arm. Proximal is the odd value of each
	 * pair.
	 */
	public static final int PROX_PERIARTICULAR_HUMERAL_ARC					= 	13015;
	public static final int DIST_PERIARTICULAR_HUMERAL_ARC					= 	13016;
	public static final int PROX_PERIARTICULAR_FEMORAL_ARC					= 	13017;
	public static final int DIST_PERIARTICULAR_FEMORAL_ARC					= 	13018;
	public static final int PROX_PERIARTICULAR_LOWER_LEG_ARC				= 	13019;
	public static final int DIST_PERIARTICULAR_LOWER_LEG_ARC				= 	13020;
	public static final int PROX_PERIARTICULAR_LOWER_ARM_ARC				= 	13021;
	public static final int DIST_PERIARTICULAR_LOWER_ARM_ARC				= 	13022;
	public static final int SINGLE_SCREW_ARC								= 	13023;
	/**
	 * The three osteotomy codes, 13024 to 13026, end the trauma run. The next value above it is
	 * 13027.
	 */
	public static final int ADULT_OSTEOTOMY_ARC								= 	13024;
	public static final int CHILD_OSTEOTOMY_ARC								= 	13025;
	public static final int	INFANT_OSTEOTOMY_ARC							= 	13026;

	
	/********************************************************************************************************************
	*********************************************************************************************************************
	*********************************************************************************************************************
	*********************************************************************************************************************
	*********************************************************************************************************************
	************************Spatial Construct Archives*******************************************************************
	*********************************************************************************************************************
	******************************************************************************************************************/	
	public static final	int UPOINT_ARC										=	15000;
	/**
	 * Point coordinates are the base 15000 plus 1, 2 and 3 for x, y and z.
	 */
	public static final	int UPOINT_X_ARC									=	15001;
	public static final	int UPOINT_Y_ARC									=	15002;
	public static final	int UPOINT_Z_ARC									=	15003;
	
	/**
	 * Line codes 15100 to 15104 hold a base and four endpoint coordinates, p before q and x before
	 * y. The run then continues straight into the vector base at 15105, so no value is left
	 * between the two.
	 */
	public static final int ULINE_ARC										=	15100;
	public static final int ULINE_PX_ARC									=	15101;
	public static final int ULINE_PY_ARC									=	15102;
	public static final int ULINE_QX_ARC									=	15103;
	public static final int ULINE_QY_ARC									=	15104;

	/**
	 * UVECTOR_ARC is 15105, not a round number, and its components are 15106 to 15108. The DVECTOR
	 * codes repeat this layout ten higher, 15115 to 15118, so each component keeps the same offset
	 * from its base in both.
	 */
	public static final int UVECTOR_ARC										=	15105;
	public static final int	UVECTOR_DX_ARC									=	15106;
	public static final int	UVECTOR_DY_ARC									=	15107;
	public static final int	UVECTOR_DZ_ARC									=	15108;

	public static final int DVECTOR_ARC										=	15115;
	public static final int	DVECTOR_DX_ARC									=	15116;
	public static final int	DVECTOR_DY_ARC									=	15117;
	public static final int	DVECTOR_DZ_ARC									=	15118;

	/**
	 * Triangle fields take the three sides at offsets 1 to 3 and the three angles at offsets 4 to
	 * 6, so a side and its matching angle are three apart, as with 15121 and 15124.
	 */
	public static final int UTRIANGLE_ARC									=	15120;
	public static final int	UTRIANGLE_SIDE_A_ARC							=	15121;
	public static final int	UTRIANGLE_SIDE_B_ARC							=	15122;
	public static final int	UTRIANGLE_SIDE_C_ARC							=	15123;
	public static final int	UTRIANGLE_ANG_A_ARC								=	15124;
	public static final int	UTRIANGLE_ANG_B_ARC								=	15125;
	public static final int	UTRIANGLE_ANG_C_ARC								=	15126;

	/**
	 * Display list codes 20000 to 20003 are the base and three fields: tip, scroll and mouse.
	 */
	public static final int DISPLAY_LIST_ARC								=	20000;
	public static final int DISPLAY_LIST_TIP_ARC							=	20001;
	public static final int DISPLAY_LIST_SCROLL_ARC							=	20002;
	public static final int DISPLAY_LIST_MOUSE_ARC							=	20003;
	
	
	
	/********************************************************************************************************************
	*********************************************************************************************************************
	*********************************************************************************************************************
	*********************************************************************************************************************
	*********************************************************************************************************************
	*******************************Projects Dependant Archives***************************************************************
	*********************************************************************************************************************
	*********************************************************************************************************************/
	public static final int IM_NAIL_SEMI_WIDTH_ARC							=	30100;
	public static final int PLATE_SEMI_WIDTH_ARC							=	30150;
	public static final int SCREWSET_SEMI_WIDTH_ARC							=	30200;
	
	/**
	 * From here codes have seven digits, and each family has its own million: manufacturer
	 * 1000000, product 2000000, prosthesis 3000000, component 4000000, template 5000000 and
	 * specification 6000000, with the families above continuing the pattern. Manufacturer fields
	 * use offsets 1, 3 and 4, and no name takes 1000002.
	 */
	public static final int	MANUFACTURER_ARC								=	1000000;
	public static final int MANUFACTURER_NAME_ARC							=	1000001;
	public static final int MANUFACTURER_ID_ARC								=	1000003;
	public static final int MANUFACTURER_PRODIDX_ARC						=	1000004;
	
	/**
	 * Product fields are the base 2000000 plus 1 and 2, for name and procedure.
	 */
	public static final int PRODUCT_ARC									    =	2000000;
	public static final int PRODUCT_NAME_ARC								=	2000001;
	public static final int PRODUCT_PROC_ARC							    =	2000002;
	
	/**
	 * Prosthesis fields take offsets 1 to 3, the hole pair and hole id jump to 3000050 and
	 * 3000051, and the knee and hip prosthesis kinds take the hundreds, 3000100 and 3000200.
	 */
	public static final int PROSTHESIS_ARC								    =	3000000;
	public static final int	PROSTHESIS_BANNER_ARC						    =	3000001;
	public static final int	PROSTHESIS_ORIENTATION_ARC					    =	3000002;
	public static final int	PROSTHESIS_COUNT_ARC						    =	3000003;
	public static final	int	SCREW_HOLE_PAIR								    =	3000050;
	public static final int PROSTHESIS_HOLE_ID							    =	3000051;
	
	public static final int	KNEE_PROSTHESIS_ARC							    =	3000100;
	
	public static final int HIP_PROSTHESIS_ARC						       	=	3000200;
	
	
	/**
	 * Component fields run 4000001 to 4000004 with no gap, ending with the assembly name.
	 */
	public static final int COMPONENT_ARC								    =	4000000;
	public static final int COMPONENT_NAME_ARC							    =	4000001;
	public static final int COMPONENT_ID_ARC						     	=	4000002;
	public static final int COMPONENT_SWITCH_ARC						    =	4000003;
	public static final int COMPONENT_ASSEMBLY_NAME_ARC					    =	4000004;

	/**
	 * Template fields run 5000001 to 5000011 with no gap, while the template kinds take hundreds
	 * from 5000100 to 5000600, one hundred per kind. That leaves 88 values with no name between
	 * the last field and the first kind: 5000100 minus 5000011, minus one.
	 */
	public static final int TEMPLATE_ARC								    =	5000000;
	public static final int TEMPLATE_REFANGLE_ARC							=	5000001;
	public static final int TEMPLATE_ASSEMBLY_ARC							=	5000002;
	public static final int TEMPLATE_VISIBILITY_ARC                         =   5000003;
	public static final int TEMPLATE_ANGLE_ARC                              =   5000004;
	public static final int TEMPLATE_AXIS_ARC                               =   5000005;
	public static final int TEMPLATE_REF_ARC                                =   5000006;
	public static final int TEMPLATE_FLIP_ARC                               =   5000007;
	public static final int TEMPLATE_XRAY_TYPE_ARC                          =   5000008;
	public static final int TEMPLATE_PROSTHESIS_ARC                         =   5000009;
	public static final int TEMPLATE_PROSTHESIS_COUNT_ARC                   =   5000010;
	public static final	int	TEMPLATE_ALIGNMENT_ARC    						    =	5000011;
	
	public static final int KNEE_FEM_TEMPLATE_ARC			    			    =	5000100;
	public static final int KNEE_TIB_TEMPLATE_ARC			    			    =	5000200;
    public static final int HIP_STEM_TEMPLATE_ARC                           =   5000300;
	public static final int HIP_SHELL_TEMPLATE_ARC                          =   5000400;
	public static final int HUMERAL_HEAD_TEMPLATE_ARC                       =   5000500;
	public static final int GLENOID_CUP_TEMPLATE_ARC                        =   5000600;
	
	/**
	 * Prosthesis data sits at 5010000, inside the template million. Its hip group, 5010100, has
	 * four fields, 5010101 to 5010104.
	 */
	public static final int PROS_DATA_ARC                                 	=   5010000;
	public static final int HIP_PROS_DATA_ARC                              	=   5010100;
	public static final int STEM_AXIS_ANGLE_ARC                            	=   5010101;
	public static final int HEAD_TEMPLATE_LOC_ARC                          	=   5010102;
	public static final int CUP_TEMPLATE_LOC_ARC                           	=   5010103;
	public static final int LEG_SHORTENING_ARC                             	=   5010104;

	
	/**
	 * Specification codes share the 6000000 range. The common view and side fields take 6000001
	 * and 6000002, and each joint family takes a hundreds slot, such as hip at 6000100, shoulder
	 * at 6000300 and elbow at 6000500, up to hip hemi at 6001100.
	 */
	public static final int PRO_SPEC_ARC								    =	6000000;
	public static final int PRO_SPEC_VIEW_ARC							    =	6000001;
	public static final int PRO_SPEC_SIDE_ARC							    =	6000002;

	/**
	 * Hip spec fields run 6000103 to 6000139 with no gap, skipping offsets 1 and 2 of the slot, so
	 * no name takes 6000101 or 6000102. The measured and coded forms of one dimension sit next to
	 * each other, as with head diameter MEAS 6000104 and CODE 6000105.
	 */
	public static final int HIPSPEC_ARC								 	    =	6000100;
	public static final int HIPSPEC_NECKANGLE_ARC				     	    =	6000103;
	public static final int HIPSPEC_HEADDIA_MEAS_ARC					    =	6000104;
	public static final int HIPSPEC_HEADDIA_CODE_ARC					    =	6000105;
	public static final int HIPSPEC_HEADLEN_MEAS_ARC					    =	6000106;
	public static final int HIPSPEC_HEADLEN_CODE_ARC					    =	6000107;
	public static final int HIPSPEC_STEMDIA_MEAS_ARC					    =	6000108;
	public static final int HIPSPEC_STEMDIA_CODE_ARC					    =	6000109;
	public static final int HIPSPEC_STEMTYP_CODE_ARC					    =	6000110;
	public static final int HIPSPEC_STEMOFF_MEAS_ARC					    =	6000111;
	public static final int HIPSPEC_STEMOFF_CODE_ARC					    =	6000112;
	/**
	 * Here the CODE value, 6000113, comes before the MEAS value, 6000114, the reverse of the
	 * neighbouring pairs. The order inside a measured and coded pair therefore cannot be assumed
	 * from the pattern.
	 */
	public static final int HIPSPEC_STEMLEN_CODE_ARC					    =	6000113;
	public static final int HIPSPEC_STEMLEN_MEAS_ARC					    =	6000114;
	public static final int HIPSPEC_SHELLDIA_MEAS_ARC					    =	6000115;
	public static final int HIPSPEC_SHELLDIA_CODE_ARC					    =	6000116;
	public static final int HIPSPEC_STEMTIPDIAM_ARC						    =	6000117;
	public static final int HIPSPEC_STEMANGLE_ARC						    =	6000118;
	public static final int HIPSPEC_SHELLPROF_CODE_ARC				   	    =	6000119;
	public static final int HIPSPEC_PLUGDIA_MEAS_ARC					    =	6000120;
	public static final int HIPSPEC_PLUGDIA_CODE_ARC					    =	6000121;
	public static final int HIPSPEC_PLUGGAP_MEAS_ARC					    =	6000122;
	public static final int HIPSPEC_STEM_EXT_MATE_MEAS_ARC				    =	6000123;
	public static final	int	HIPSPEC_SLEEVETAPER_MEAS_ARC					    =	6000124;
	public static final	int	HIPSPEC_SLEEVETAPER_CODE_ARC					    =	6000125;
	public static final int HIPSPEC_SLEEVE_MATE_MEAS_ARC				    =	6000126;
	public static final int HIPSPEC_SLEEVETYPE_CODE_ARC					    =	6000127;
	public static final int HIPSPEC_STEMTAPER_MEAS_ARC                      =   6000128;
	public static final int HIPSPEC_SHELLSTYLE_CODE_ARC                     =   6000129;
	public static final int HIPSPEC_SHELLSURF_CODE_ARC                      =   6000130;
	public static final int HIPSPEC_STEMSRF_CODE_ARC                        =   6000131;
	public static final int HIPSPEC_STEMSTY_CODE_ARC                        =   6000132;
	public static final int HIPSPEC_SLEEVESRF_CODE_ARC                      =   6000133;
	public static final int HIPSPEC_SLEEVESTY_CODE_ARC                      =   6000134;
	public static final int HIPSPEC_STEM_EXT_DIAM_ARC					    =	6000135;
	public static final int HIPSPEC_STEM_EXT_TYPE_ARC                       =   6000136;
	public static final int HIPSPEC_STEM_EXT_STYLE_ARC                      =   6000137;
	public static final int HIPSPEC_STEM_EXT_SURFACE_ARC                    =   6000138;
	public static final int HIPSPEC_STEM_EXT_LENGTH_ARC                     =   6000139;
	
	/**
	 * The knee spec base is 6000201, not 6000200. Its fields run from 6000202 to 6000230, then
	 * jump to 6000240 to 6000245.
	 */
	public static final int KNEESPEC_ARC				                    =	6000201;
	/**
	 * Knee fields count up one at a time from 6000202. In the thickness fields from 6000240,
	 * millimetre and code values alternate, MM on the even value and CODE on the odd one:
	 * 6000240/6000241, 6000242/6000243, 6000244/6000245.
	 */
	public static final int KNEESPEC_FEMSIZE_ARC						    =	6000202;
	public static final int KNEESPEC_FEMWIDTH_ARC						    =	6000203;
	public static final int KNEESPEC_STABILIZER_ARC						    =	6000204;
	public static final int KNEESPEC_VALGUS_ARC							    =	6000205;
	public static final int KNEESPEC_CONDRADIUSE_ARC					    =	6000206;
	public static final int KNEESPEC_ANTPOSTDIST_ARC					    =	6000207;
	public static final int KNEESPEC_TIBJUMP_ARC						    =	6000208;
	public static final int KNEESPEC_ANTERIORJUMP_ARC					    =	6000209;
	public static final int KNEESPEC_FEMSURFACE_ARC						    =	6000210;
	public static final int KNEESPEC_FEMSTYLE_ARC						    =	6000211;
	public static final int KNEESPEC_TIBSURFACE_ARC						    =	6000212;
	public static final int KNEESPEC_TIBSTYLE_ARC						    =	6000213;
	public static final int KNEESPEC_TIBINSERTSTYLE_ARC					    =	6000214;
	public static final int KNEESPEC_FEMBEARINGSTYLE_ARC                    =   6000215;
	public static final int KNEESPEC_FEMTYPE_ARC						    =	6000216;
	public static final int KNEESPEC_FEMBEARINGTYPE_ARC						=   6000217;
	public static final int KNEESPEC_TIBTYPE_ARC						    =	6000218;
	public static final int KNEESPEC_TIBINSERTTYPE_ARC                      =   6000219;
	public static final int KNEESPEC_TIBSIZE_ARC						    =	6000220;
	public static final int KNEESPEC_TIBWIDTH_ARC						    =	6000221;
	public static final int KNEESPEC_TIBSTEMLENGTH_ARC					    =	6000222;
	public static final int KNEESPEC_TIBSTEMLENGTHMM_ARC				    =	6000223;
	public static final int KNEESPEC_POSTSLOPE_ARC						    =	6000224;
	public static final int KNEESPEC_MEDPOSTLEN_ARC						    =	6000225;
	public static final int KNEESPEC_LATPOSTLEN_ARC						    =	6000226;
	public static final int KNEESPEC_MEDWEDGETHICK_ARC					    =	6000227;
	public static final int KNEESPEC_LATWEDGETHICK_ARC				  	    =	6000228;
	public static final int KNEESPEC_FEMSTEMLENGTH_ARC					    =	6000229;
	public static final int KNEESPEC_FEMSTEMLENGTHMM_ARC			  	    =	6000230;
	public static final int KNEESPEC_INSERTTHICKMM_ARC					    =	6000240;
	public static final int KNEESPEC_INSERTTHICKCODE_ARC					=	6000241;
	public static final int KNEESPEC_TIBTHICKMM_ARC						    =	6000242;
	public static final int KNEESPEC_TIBTHICKCODE_ARC					    =	6000243;
	public static final int KNEESPEC_FEMTHICKMM_ARC						    =	6000244;
	public static final int KNEESPEC_FEMTHICKCODE_ARC					    =	6000245;

	
	/**
	 * Shoulder spec fields start at offset 4, 6000304 to 6000306, and no name takes 6000301 to
	 * 6000303.
	 */
	public static final int SHOULDER_SPEC_ARC							    =	6000300;
	public static final int SHOULDERSPEC_HEADRAD_MEAS_ARC	                =   6000304;
	public static final int SHOULDERSPEC_HEADSIZE_CODE_ARC                  =   6000305;
	public static final int SHOULDERSPEC_HEADCOVERAGE_MEAS_ARC              =   6000306;
	
	/**
	 * Hip resurfacing takes the upper half of the 6000300 hundred. Head fields run 6000351 to
	 * 6000357 and cup fields 6000360 to 6000365, with no name at 6000358 or 6000359. The six cup
	 * fields match six head fields by name (size, type, style, surface, length, coverage), though
	 * length and style appear in a different order.
	 */
	public static final int HIP_RSF_SPEC_ARC                              	=   6000350;
	public static final int HIP_RSF_SPEC_HEADRAD_MEAS_ARC                  	=   6000351;
	public static final int HIP_RSF_SPEC_HEADSIZE_CODE_ARC                 	=   6000352;
	public static final int HIP_RSF_SPEC_HEADTYPE_CODE_ARC                 	=   6000353;
	public static final int HIP_RSF_SPEC_HEADLENGTH_CODE_ARC               	=   6000354;
	public static final int HIP_RSF_SPEC_HEADSTYLE_CODE_ARC                	=   6000355;
	public static final int HIP_RSF_SPEC_HEADSURFACE_CODE_ARC              	=   6000356;
	public static final int HIP_RSF_SPEC_HEADCOVERAGE_MEAS_ARC             	=   6000357;
	public static final int HIP_RSF_SPEC_CUPSIZE_CODE_ARC                  	=   6000360;
	public static final int HIP_RSF_SPEC_CUPTYPE_CODE_ARC                  	=   6000361;
	public static final int HIP_RSF_SPEC_CUPSTYLE_CODE_ARC                 	=   6000362;
	public static final int HIP_RSF_SPEC_CUPSURFACE_CODE_ARC               	=   6000363;
	public static final int HIP_RSF_SPEC_CUPLENGTH_CODE_ARC                	=   6000364;
	public static final int HIP_RSF_SPEC_CUPCOVERAGE_MEAS_ARC              	=   6000365;
	
	/**
	 * Total shoulder gives each part its own sub-range in the slot: stem at 6000401 to 6000407,
	 * glenoid at 6000415 and 6000416, and head from offset 51, 6000451 to 6000458.
	 */
	public static final int SHOULDERTOTSPEC_ARC                             =   6000400;
	public static final int SHOULDERTOTSPEC_STEM_DIAM_MEAS_ARC              =   6000401;
	public static final int SHOULDERTOTSPEC_STEM_DIAM_CODE_ARC              =   6000402;
	public static final int SHOULDERTOTSPEC_STEM_LEN_MEAS_ARC               =   6000403;
	public static final int SHOULDERTOTSPEC_STEM_LEN_CODE_ARC               =   6000404;
	public static final int SHOULDERTOTSPEC_STEM_TYPE_CODE_ARC              =   6000405;
	public static final int SHOULDERTOTSPEC_STEM_STYLE_CODE_ARC             =   6000406;
	public static final int SHOULDERTOTSPEC_STEM_SURFACE_CODE_ARC           =   6000407;
	public static final int SHOULDERTOTSPEC_GLENOID_MEAS_ARC                =   6000415;
	public static final int SHOULDERTOTSPEC_GLENOID_CODE_ARC                =   6000416;
	public static final int SHOULDERTOTSPEC_HEAD_SIZE_CODE_ARC              =   6000451;
	public static final int SHOULDERTOTSPEC_HEAD_TYPE_CODE_ARC              =   6000452;
	public static final int SHOULDERTOTSPEC_HEAD_STYLE_CODE_ARC             =   6000453;
	public static final int SHOULDERTOTSPEC_HEAD_MATE_X_CODE_ARC            =   6000454;
	public static final int SHOULDERTOTSPEC_HEAD_MATE_Y_CODE_ARC            =   6000455;
	public static final int SHOULDERTOTSPEC_HEAD_LEN_MEAS_ARC               =   6000456;
	public static final int SHOULDERTOTSPEC_HEAD_LEN_CODE_ARC               =   6000457;
	public static final int SHOULDERTOTSPEC_NECK_ANG_MEAS_ARC               =   6000458;
	
	/**
	 * Elbow parts follow one pattern: size, length, type, style and surface at offsets 1 to 5 of
	 * each part's sub-range. The sub-ranges open at 6000501 for the humerus, 6000551 for the ulna,
	 * 6000561 for the radial head and 6000571 for the radial body.
	 */
	public static final int ELBOWTOTSPEC_ARC                               =   6000500;
	public static final int ELBOWTOTSPEC_HUMERUS_SIZE_ARC                  	=   6000501;
	public static final int ELBOWTOTSPEC_HUMERUS_STEMLENGTH_ARC             =   6000502;
	public static final int ELBOWTOTSPEC_HUMERUS_TYPE_ARC                  	=   6000503;
	public static final int ELBOWTOTSPEC_HUMERUS_STYLE_ARC                 	=   6000504;
	public static final int ELBOWTOTSPEC_HUMERUS_SURFACE_ARC               	=   6000505;
	
	public static final int ELBOWTOTSPEC_ULNA_SIZE_ARC                     =   6000551;
	public static final int ELBOWTOTSPEC_ULNA_STEMLENGTH_ARC                =   6000552;
	public static final int ELBOWTOTSPEC_ULNA_TYPE_ARC                     	=   6000553;
	public static final int ELBOWTOTSPEC_ULNA_STYLE_ARC                    	=   6000554;
	public static final int ELBOWTOTSPEC_ULNA_SURFACE_ARC                  	=   6000555;
	
	public static final int ELBOWTOTSPEC_RADHEAD_SIZE_ARC                  =   6000561;
	public static final int ELBOWTOTSPEC_RADHEAD_LENGTH_ARC                	=   6000562;
	public static final int ELBOWTOTSPEC_RADHEAD_TYPE_ARC                  	=   6000563;
	public static final int ELBOWTOTSPEC_RADHEAD_STYLE_ARC                 	=   6000564;
	public static final int ELBOWTOTSPEC_RADHEAD_SURFACE_ARC               	=   6000565;
	
	public static final int ELBOWTOTSPEC_RADBODY_SIZE_ARC                  	=   6000571;
	public static final int ELBOWTOTSPEC_RADBODY_LENGTH_ARC                	=   6000572;
	public static final int ELBOWTOTSPEC_RADBODY_TYPE_ARC                  	=   6000573;
	public static final int ELBOWTOTSPEC_RADBODY_STYLE_ARC                 	=   6000574;
	public static final int ELBOWTOTSPEC_RADBODY_SURFACE_ARC               	=   6000575;
	
	/**
	 * Ankle parts use the same five-field pattern: the tibia at 6000601 to 6000605 and the talar
	 * part at 6000651 to 6000655.
	 */
	public static final int ANKLETOTSPEC_ARC                               =   6000600;
	public static final int ANKLETOTSPEC_TIBIA_SIZE_ARC                    	=   6000601;
	public static final int ANKLETOTSPEC_TIBIA_STEMLENGTH_ARC               =   6000602;
	public static final int ANKLETOTSPEC_TIBIA_TYPE_ARC                    	=   6000603;
	public static final int ANKLETOTSPEC_TIBIA_STYLE_ARC                   	=   6000604;
	public static final int ANKLETOTSPEC_TIBIA_SURFACE_ARC                 	=   6000605;
	
	public static final int ANKLETOTSPEC_TALAR_SIZE_ARC                    =   6000651;
	public static final int ANKLETOTSPEC_TALAR_STEMLENGTH_ARC               =   6000652;
	public static final int ANKLETOTSPEC_TALAR_TYPE_ARC                    	=   6000653;
	public static final int ANKLETOTSPEC_TALAR_STYLE_ARC                   	=   6000654;
	public static final int ANKLETOTSPEC_TALAR_SURFACE_ARC                 	=   6000655;
	
	/**
	 * Elbow resurfacing body parts add three codes after the five-field pattern: head mate x and y
	 * codes and an offset measure. The proximal body therefore spans 6000711 to 6000718 and the
	 * distal body 6000761 to 6000768.
	 */
	public static final int ELBOWRSFSPEC_ARC                               =   6000700;
	public static final int ELBOWRSFSPEC_PROX_HEAD_SIZE_ARC                 =   6000701;
	public static final int ELBOWRSFSPEC_PROX_HEAD_LENGTH_ARC              	=   6000702;
	public static final int ELBOWRSFSPEC_PROX_HEAD_TYPE_ARC                	=   6000703;
	public static final int ELBOWRSFSPEC_PROX_HEAD_STYLE_ARC               	=   6000704;
	public static final int ELBOWRSFSPEC_PROX_HEAD_SURFACE_ARC              =   6000705;
	
	public static final int ELBOWRSFSPEC_PROX_BODY_SIZE_ARC                	=   6000711;
	public static final int ELBOWRSFSPEC_PROX_BODY_LENGTH_ARC              	=   6000712;
	public static final int ELBOWRSFSPEC_PROX_BODY_TYPE_ARC                	=   6000713;
	public static final int ELBOWRSFSPEC_PROX_BODY_STYLE_ARC               	=   6000714;
	public static final int ELBOWRSFSPEC_PROX_BODY_SURFACE_ARC             	=   6000715;
	public static final int ELBOWRSFSPEC_PROX_HEAD_MATE_X_CODE_ARC         	=   6000716;
	public static final int ELBOWRSFSPEC_PROX_HEAD_MATE_Y_CODE_ARC         	=   6000717;
	public static final int ELBOWRSFSPEC_PROX_OFFSET_MEAS_ARC              	=   6000718;
	
	public static final int ELBOWRSFSPEC_DIST_HEAD_SIZE_ARC                 =   6000751;
	public static final int ELBOWRSFSPEC_DIST_HEAD_LENGTH_ARC              	=   6000752;
	public static final int ELBOWRSFSPEC_DIST_HEAD_TYPE_ARC                	=   6000753;
	public static final int ELBOWRSFSPEC_DIST_HEAD_STYLE_ARC               	=   6000754;
	public static final int ELBOWRSFSPEC_DIST_HEAD_SURFACE_ARC             	=   6000755;
	
	public static final int ELBOWRSFSPEC_DIST_BODY_SIZE_ARC                	=   6000761;
	public static final int ELBOWRSFSPEC_DIST_BODY_LENGTH_ARC              	=   6000762;
	public static final int ELBOWRSFSPEC_DIST_BODY_TYPE_ARC                	=   6000763;
	public static final int ELBOWRSFSPEC_DIST_BODY_STYLE_ARC               	=   6000764;
	public static final int ELBOWRSFSPEC_DIST_BODY_SURFACE_ARC             	=   6000765;
	public static final int ELBOWRSFSPEC_DIST_HEAD_MATE_X_CODE_ARC         	=   6000766;
	public static final int ELBOWRSFSPEC_DIST_HEAD_MATE_Y_CODE_ARC         	=   6000767;
	public static final int ELBOWRSFSPEC_DIST_OFFSET_MEAS_ARC              	=   6000768;
	
	/**
	 * Wrist parts follow the five-field pattern at 6000801, 6000811 and 6000851, for radius stem,
	 * radius body and carpal.
	 */
	public static final int WRISTTOTSPEC_ARC                               =   6000800;
	public static final int WRISTTOTSPEC_RADIUS_STEM_SIZE_ARC               =   6000801;
	public static final int WRISTTOTSPEC_RADIUS_STEM_LENGTH_ARC            	=   6000802;
	public static final int WRISTTOTSPEC_RADIUS_STEM_TYPE_ARC              	=   6000803;
	public static final int WRISTTOTSPEC_RADIUS_STEM_STYLE_ARC             	=   6000804;
	public static final int WRISTTOTSPEC_RADIUS_STEM_SURFACE_ARC           	=   6000805;
		
	public static final int WRISTTOTSPEC_RADIUS_BODY_SIZE_ARC               =   6000811;
	public static final int WRISTTOTSPEC_RADIUS_BODY_LENGTH_ARC            	=   6000812;
	public static final int WRISTTOTSPEC_RADIUS_BODY_TYPE_ARC              	=   6000813;
	public static final int WRISTTOTSPEC_RADIUS_BODY_STYLE_ARC             	=   6000814;
	public static final int WRISTTOTSPEC_RADIUS_BODY_SURFACE_ARC           	=   6000815;
		
	public static final int WRISTTOTSPEC_CARPAL_SIZE_ARC                   =   6000851;
	public static final int WRISTTOTSPEC_CARPAL_LENGTH_ARC                 	=   6000852;
	public static final int WRISTTOTSPEC_CARPAL_TYPE_ARC                  	=   6000853;
	public static final int WRISTTOTSPEC_CARPAL_STYLE_ARC                  	=   6000854;
	public static final int WRISTTOTSPEC_CARPAL_SURFACE_ARC                	=   6000855;
			
	/**
	 * Finger and toe specs share one layout one hundred apart. Proximal, joint and distal parts
	 * start at offsets 1, 11 and 21 of their slot, with five fields each, so the finger distal
	 * surface is 6000925 and the toe distal surface 6001025.
	 */
	public static final int FINGERSPEC_ARC                                 	=   6000900;
	public static final int FINGERSPEC_PROXIMAL_SIZE_ARC                   	=   6000901;
	public static final int FINGERSPEC_PROXIMAL_LENGTH_ARC                 	=   6000902;
	public static final int FINGERSPEC_PROXIMAL_TYPE_ARC                  	=   6000903;
	public static final int FINGERSPEC_PROXIMAL_STYLE_ARC                  	=   6000904;
	public static final int FINGERSPEC_PROXIMAL_SURFACE_ARC                	=   6000905;
	
	public static final int FINGERSPEC_JOINT_SIZE_ARC                      	=   6000911;
	public static final int FINGERSPEC_JOINT_LENGTH_ARC                    	=   6000912;
	public static final int FINGERSPEC_JOINT_TYPE_ARC                     	=   6000913;
	public static final int FINGERSPEC_JOINT_STYLE_ARC                     	=   6000914;
	public static final int FINGERSPEC_JOINT_SURFACE_ARC                   	=   6000915;
	
	public static final int FINGERSPEC_DISTAL_SIZE_ARC                     	=   6000921;
	public static final int FINGERSPEC_DISTAL_LENGTH_ARC                   	=   6000922;
	public static final int FINGERSPEC_DISTAL_TYPE_ARC                    	=   6000923;
	public static final int FINGERSPEC_DISTAL_STYLE_ARC                    	=   6000924;
	public static final int FINGERSPEC_DISTAL_SURFACE_ARC                  	=   6000925;
	
	public static final int TOESPEC_ARC                                    	=   6001000;
	public static final int TOESPEC_PROXIMAL_SIZE_ARC                      	=   6001001;
	public static final int TOESPEC_PROXIMAL_LENGTH_ARC                    	=   6001002;
	public static final int TOESPEC_PROXIMAL_TYPE_ARC                     	=   6001003;
	public static final int TOESPEC_PROXIMAL_STYLE_ARC                     	=   6001004;
	public static final int TOESPEC_PROXIMAL_SURFACE_ARC                   	=   6001005;
	
	public static final int TOESPEC_JOINT_SIZE_ARC                         	=   6001011;
	public static final int TOESPEC_JOINT_LENGTH_ARC                       	=   6001012;
	public static final int TOESPEC_JOINT_TYPE_ARC                        	=   6001013;
	public static final int TOESPEC_JOINT_STYLE_ARC                        	=   6001014;
	public static final int TOESPEC_JOINT_SURFACE_ARC                      	=   6001015;
	
	public static final int TOESPEC_DISTAL_SIZE_ARC                        =   6001021;
	public static final int TOESPEC_DISTAL_LENGTH_ARC                      	=   6001022;
	public static final int TOESPEC_DISTAL_TYPE_ARC                       	=   6001023;
	public static final int TOESPEC_DISTAL_STYLE_ARC                      	=   6001024;
	public static final int TOESPEC_DISTAL_SURFACE_ARC                   	=   6001025;
	
	/**
	 * Hip hemi stem fields run 6001101 to 6001109 with no gap. The stem offset pair is ordered
	 * CODE then MEAS here, at 6001108 and 6001109.
	 */
	public static final int HIPHEMISPEC_ARC                               	=   6001100;
	public static final int HIPHEMISPEC_STEM_DIAM_MEAS_ARC                 	=   6001101;
	public static final int HIPHEMISPEC_STEM_DIAM_CODE_ARC                 	=   6001102;
	public static final int HIPHEMISPEC_STEM_LEN_MEAS_ARC                  	=   6001103;
	public static final int HIPHEMISPEC_STEM_LEN_CODE_ARC                  	=   6001104;
	public static final int HIPHEMISPEC_STEM_TYPE_CODE_ARC                 	=   6001105;
	public static final int HIPHEMISPEC_STEM_STYLE_CODE_ARC                	=   6001106;
	public static final int HIPHEMISPEC_STEM_SURFACE_CODE_ARC              	=   6001107;
	public static final int HIPHEMISPEC_STEM_OFFS_CODE_ARC                 	=   6001108;
	public static final int HIPHEMISPEC_STEM_OFFS_MEAS_ARC                 	=   6001109;
	
	/**
	 * Head fields start at offset 51 of the hip hemi slot, as in the total shoulder slot, and run
	 * to 6001160 with no gap, ending with the head diameter measure.
	 */
	public static final int HIPHEMISPEC_HEAD_SIZE_CODE_ARC                	=	6001151;
	public static final int HIPHEMISPEC_HEAD_TYPE_CODE_ARC               	=	6001152;
	public static final int HIPHEMISPEC_HEAD_STYLE_CODE_ARC              	=	6001153;
	public static final int HIPHEMISPEC_HEAD_SURFACE_CODE_ARC            	=	6001154;
	public static final int HIPHEMISPEC_HEAD_MATE_X_CODE_ARC             	=	6001155;
	public static final int HIPHEMISPEC_HEAD_MATE_Y_CODE_ARC             	=	6001156;
	public static final int HIPHEMISPEC_HEAD_LEN_MEAS_ARC                	=	6001157;
	public static final int HIPHEMISPEC_HEAD_LEN_CODE_ARC                	=	6001158;
	public static final int HIPHEMISPEC_NECK_ANG_MEAS_ARC                	=	6001159;
	public static final int HIPHEMISPEC_HEAD_DIAM_MEAS_ARC               	=	6001160;
	

	/*************************************************************************************************
	********************Trauma Implant Specification Block********************************************
	**************************************************************************************************/
	public static final int TRAUMASPEC_ARC                                  =   6010000;
	/**
	 * Template hole fields run 6010011 to 6010020, but no name takes 6010017. Angles take offsets
	 * 11 to 13 (AP, ML, SI) and centre coordinates 14 to 16 (x, y, z).
	 */
	public static final int TMPL_HOLE_ARC                                      	=   6010010;
	public static final int TMPL_HOLE_ANG_AP_ARC                              	=   6010011;
	public static final int TMPL_HOLE_ANG_ML_ARC                               	=   6010012;
	public static final int TMPL_HOLE_ANG_SI_ARC                               	=   6010013;
	public static final int TMPL_HOLE_CTR_X_ARC                                	=   6010014;
	public static final int TMPL_HOLE_CTR_Y_ARC                              	=   6010015;
	public static final int TMPL_HOLE_CTR_Z_ARC                                	=   6010016;
	public static final int TMPL_HOLE_LENGTH_ARC                               	=   6010018;
	public static final int TMPL_HOLE_DIAM_ARC                                	=   6010019;
	public static final int TMPL_HOLE_ANGULARFREEDOM_ARC                       	=   6010020;
	/**
	 * Prosthesis hole codes start at 6010030, but the screw length and screw internal type codes,
	 * 6010036 and 6010037, sit inside that run. The hole angle and centre fields therefore
	 * continue after them, at 6010038 to 6010043.
	 */
	public static final int PROS_HOLE_ARC                                      	=   6010030;
	public static final int PROS_HOLE_ID_ARC                                   	=   6010031;
	public static final int PROS_HOLE_DIAM_ARC                                 	=   6010032;
	public static final int PROS_HOLE_LENGTH_ARC                               	=   6010033;
	public static final int PROS_HOLE_SLOT_LEN_ARC                             	=   6010034;
	public static final int PROS_HOLE_ANGULAR_FREEDOM_ARC                      	=   6010035;
	public static final int SCREW_LENGTH_ARC 								    =	6010036;
	public static final int SCREW_INT_TYPE_ARC 									=	6010037;
	/**
	 * These six codes repeat the template hole order (AP, ML, SI, then x, y, z) at 6010038 to
	 * 6010043. Each is 27 above its template hole counterpart, for example 6010011 plus 27 gives
	 * 6010038.
	 */
	public static final int PROS_HOLE_ANG_AP_ARC                              	=   6010038;
	public static final int PROS_HOLE_ANG_ML_ARC                               	=   6010039;
	public static final int PROS_HOLE_ANG_SI_ARC                               	=   6010040;
	public static final int PROS_HOLE_CTR_X_ARC                                	=   6010041;
	public static final int PROS_HOLE_CTR_Y_ARC                              	=   6010042;
	public static final int PROS_HOLE_CTR_Z_ARC                                	=   6010043;
	
	/**
	 * Screw hole group and screw spec sit at 6010050 and 6010060. The spec fields use two runs,
	 * 6010061 to 6010067 and 6010081 to 6010085, and no name takes 6010068 to 6010080.
	 */
	public static final int SCREW_HOLE_GROUP_ARC							    =	6010050;
	public static final int SCREWSPEC_ARC									    =	6010060;
	public static final int SCREWSPEC_DIAM_ARC								    =	6010061;
	public static final int SCREWSPEC_LENGTH_ARC							    =	6010062;
	public static final int SCREWSPEC_TYPE_ARC								    =	6010063;
	public static final int SCREWSPEC_STYLE_ARC								    =	6010064;
	public static final int SCREWSPEC_DIAM_MM_ARC							    =	6010065;
	public static final int SCREWSPEC_LENGTH_MM_ARC							=	6010066;
	public static final int SCREWSPEC_MIN_HOLE_DIAM_ARC                       	=   6010067;
	public static final int SCREWSPEC_DIAM_MEAS_ARC                            	=   6010081;
	public static final int SCREWSPEC_LENGTH_MEAS_ARC                          	=   6010082;
	public static final int SCREWSPEC_PROTRUSION_ARC							=   6010083;
	public static final int SCREWSPEC_ML_ANGLE_ARC								=   6010084;
	public static final int SCREWSPEC_AP_ANGLE_ARC								=   6010085;
	/**
	 * Nail spec codes are declared out of numeric order: after 6010101 to 6010106 come 6010151 to
	 * 6010155, and only then 6010120 to 6010126. The last name declared is therefore not the
	 * largest value, so check the whole block before choosing a new one.
	 */
	public static final int IMNAILSPEC_ARC									    =	6010100;
	public static final int IMNAILSPEC_NAIL_DIAM_AP_ARC						    =	6010101;
	public static final int IMNAILSPEC_NAIL_DIAM_ML_ARC						    =	6010102;
	public static final int IMNAILSPEC_NAIL_TYPE_ARC						    =	6010103;
	public static final int IMNAILSPEC_NAIL_STYLE_ARC						    =	6010104;
	public static final int IMNAILSPEC_NAIL_SURFACE_ARC						    =	6010105;
	public static final int IMNAILSPEC_NAIL_LENGTH_ARC						    =	6010106;
	public static final int IMNAILSPEC_NAIL_DIAM_MEAS_AP_ARC                   	=   6010151;
	public static final int IMNAILSPEC_NAIL_DIAM_MEAS_ML_ARC                   	=   6010152;
	public static final int IMNAILSPEC_NAIL_LENGTH_MEAS_ARC                    	=   6010153;
	public static final int IMNAILSPEC_NAIL_HEAD_DIAM_MEAS_ARC                 	=   6010154;
	public static final int IMNAILSPEC_NAIL_HEAD_LENGTH_MEAS_ARC               	=   6010155;
	/**
	 * Kink and bend measures take 6010120 to 6010126 with no gap, between the nail spec fields and
	 * the measured nail dimensions.
	 */
	public static final int IMNAILSPEC_NAIL_KINK_POS_MEAS_ARC								=	6010120;
	public static final int IMNAILSPEC_NAIL_KINK_ANGLE_MEAS_ARC							=	6010121;
	public static final int IMNAILSPEC_NAIL_BEND_TOP_MEAS_ARC                              =   6010122;
	public static final int IMNAILSPEC_NAIL_BEND_BOT_MEAS_ARC                              =   6010123;
	public static final int IMNAILSPEC_NAIL_BEND_ANG_MEAS_ARC                              =   6010124;
	public static final int IMNAILSPEC_NAIL_BEND_OFFS_MEAS_ARC							   =   6010125;
	public static final int IMNAILSPEC_NAIL_BEND_RAD_MEAS_ARC                              =   6010126;
	
	/**
	 * Plate spec fields skip offset 2, so no name takes 6011002. The two measured fields sit at
	 * 6011051 and 6011053, and no name takes 6011052.
	 */
	public static final int PLATESPEC_ARC									    =	6011000;
	public static final int PLATESPEC_PLATE_WIDTH_ARC						    =	6011001;
	public static final int PLATESPEC_PLATE_TYPE_ARC						    =	6011003;
	public static final int PLATESPEC_PLATE_STYLE_ARC						    =	6011004;
	public static final int PLATESPEC_PLATE_SURFACE_ARC						    =	6011005;
	public static final int PLATESPEC_PLATE_LENGTH_ARC						    =	6011006;
	public static final int PLATESPEC_PLATE_WIDTH_MEAS_ARC                     	=   6011051;
	public static final int PLATESPEC_PLATE_LENGTH_MEAS_ARC                    	=   6011053;
	
	/*************************************************************************************************
	********************Template Database Block********************************************************
	**************************************************************************************************/
	public static final int TEMPLATE_DB_ARC								    =	7000000;
	
	/*************************************************************************************************
	********************Template Library Block*********************************************************
	**************************************************************************************************/
	public static final int TEMPLATE_LIB_ARC							    =	8000000;
	/**
	 * Template library lists run from 8000001 to 8000034 with no gap, one value per list.
	 */
	public static final int TEMPLATE_LIB_HEADLIST_ARC					    =	8000001;
	public static final int TEMPLATE_LIB_STEMLIST_ARC					    =	8000002;
	public static final int TEMPLATE_LIB_SHELLLIST_ARC					    =	8000003;
	public static final int TEMPLATE_LIB_LINERLIST_ARC					    =	8000004;
	public static final int TEMPLATE_LIB_BASELIST_ARC					    =	8000005;
	public static final int TEMPLATE_LIB_INSERTLIST_ARC					    =	8000006;
	public static final int TEMPLATE_LIB_PLUGLIST_ARC					    =	8000007;
	public static final int TEMPLATE_LIB_BEARINGLIST_ARC				    =	8000008;
	public static final int TEMPLATE_LIB_STEMEXTLIST_ARC				    =	8000009;
	public static final int TEMPLATE_LIB_SLEEVELIST_ARC					    =	8000010;
	public static final int TEMPLATE_LIB_ANKTOT_TALARLIST_ARC               =   8000011;
	public static final int TEMPLATE_LIB_ANKTOT_TIBIALLIST_ARC              =   8000012;
	public static final int TEMPLATE_LIB_ELBRSF_DIST_BODYLIST_ARC           =   8000013;
	public static final int TEMPLATE_LIB_ELBRSF_PROX_BODYLIST_ARC           =   8000014;
	public static final int TEMPLATE_LIB_ELBTOT_ULNARLIST_ARC               =   8000015;
	public static final int TEMPLATE_LIB_ELBTOT_HUMERALLIST_ARC             =   8000016;
	public static final int TEMPLATE_LIB_HIPRSF_CUPLIST                     =   8000017;
	public static final int TEMPLATE_LIB_HIPRSF_HEADLIST                    =   8000018;
	public static final int TEMPLATE_LIB_SHTOT_STEMLIST_ARC                 =   8000019;
	public static final int TEMPLATE_LIB_SHTOT_HEADLIST_ARC                 =   8000020;
	public static final int TEMPLATE_LIB_WRTOT_RADIALLIST_ARC               =   8000021;
	public static final int TEMPLATE_LIB_WRTOT_CARPALLIST_ARC               =   8000022;
	
	/**
	 * Finger and toe lists keep the same proximal, joint, distal order, at 8000023 to 8000025 and
	 * 8000026 to 8000028.
	 */
	public static final int TEMPLATE_LIB_FINGER_PROXIMALLIST_ARC           =   8000023;
	public static final int TEMPLATE_LIB_FINGER_JOINTLIST_ARC               =   8000024;
	public static final int TEMPLATE_LIB_FINGER_DISTALLIST_ARC              =   8000025;
	public static final int TEMPLATE_LIB_TOE_PROXIMALLIST_ARC               =   8000026;
	public static final int TEMPLATE_LIB_TOE_JOINTLIST_ARC                  =   8000027;
	public static final int TEMPLATE_LIB_TOE_DISTALLIST_ARC                 =   8000028;
	public static final int TEMPLATE_LIB_ELBRSF_DIST_HEADLIST_ARC           =   8000029;
	public static final int TEMPLATE_LIB_ELBRSF_PROX_HEADLIST_ARC           =   8000030;
	public static final int TEMPLATE_LIB_ELBTOT_RADHEADLIST_ARC             =   8000031;
	public static final int TEMPLATE_LIB_ELBTOT_RADBODYLIST_ARC             =   8000032;
	public static final int TEMPLATE_LIB_HEMIHIP_STEMLIST_ARC               =   8000033;
	public static final int TEMPLATE_LIB_HEMIHIP_HEADLIST_ARC               =   8000034;
	
	
	/**
	 * The nail, screw and plate lists start again at 8001001, a thousand above the library base.
	 * The other lists can therefore grow up to 8001000 before they would meet these three.
	 */
	public static final int TEMPLATE_LIB_NAILLIST_ARC                      =   8001001;
	public static final int TEMPLATE_LIB_SCREWLIST_ARC                     =   8001002;
	public static final int TEMPLATE_LIB_PLATELIST_ARC                     =   8001003;
	
	/*************************************************************************************************
	********************Template Item Block*******************************************************************
	**************************************************************************************************/
	public static final	int	TEMP_DBREC_ARC									    =	9000000;
	/**
	 * Template record fields take 9000001 to 9000005. Manufacturer record fields start at 9000101,
	 * and the joint record kinds take the hundreds 9000200, 9000300 and 9000400.
	 */
	public static final	int	TEMP_DBREC_COMPONENT_ARC						    =	9000001;
	public static final	int	TEMP_DBREC_VIEWTYPE_ARC							    =	9000002;
	public static final	int	TEMP_DBREC_SIDE_ARC								    =	9000003;
	public static final	int	TEMP_DBREC_DRAWNSIDE_ARC						    =	9000004;
	public static final	int	TEMP_DBREC_FORCEDFLIP_ARC						    =	9000005;
	
	/**
	 * Manufacturer record fields run 9000101 to 9000108 with no gap, from part number to sub-part
	 * number.
	 */
	public static final	int	MFRDBREC_PARTNUM_ARC							    =	9000101;
	public static final	int	MFRDBREC_DRWGNUM_ARC							    =	9000102;
	public static final	int	MFRDBREC_REVISION_ARC							    =	9000103;
	public static final	int	MFRDBREC_CHANGENOTE_ARC							    =	9000104;
	public static final	int	MFRDBREC_XTRAID_ARC								    =	9000105;
	public static final	int	MFRDBREC_DRAWING_ARC							    =	9000106;
	public static final	int	MFRDBREC_TEXTLABEL_ARC							    =	9000107;
	public static final	int	MFRDBREC_SUBPARTNUM_ARC						    	=	9000108;

	public static final	int	TKR_DBREC_ARC									    =	9000200;

	public static final	int	HIPJOINT_DBREC_ARC								=	9000300;

	public static final	int	SHOULDER_DBREC_ARC 	  								=	9000400;

	/*************************************************************************************************
	********************				New Product Block		***************************************
	**************************************************************************************************/

	public static final int PRODUCT_ITEM_ARC                                =   100000100;
	/**
	 * Product item codes step by one hundred, not by one: 100000100 for the item and 100000200 to
	 * 100001700 for its sixteen fields. Each field is therefore the item value plus a multiple of
	 * 100; the manufacturer field, for example, is 100000100 + 200. These values of about 100
	 * million stay far below the int maximum of 2147483647.
	 */
	public static final int PRODUCT_ITEM_RESOURCEPATH_ARC                  =   100000200;
	public static final int PRODUCT_ITEM_MANUFACTURER_ARC                   =   100000300;
	public static final int PRODUCT_ITEM_PRODUCTCLASSNAME_ARC               =   100000400;
	public static final int PRODUCT_ITEM_STARTDATE_ARC                      =   100000500;
	public static final int PRODUCT_ITEM_EXPIRYDATE_ARC                     =   100000600;
	public static final int PRODUCT_ITEM_PROCEDURENAME_ARC                  =   100000700;
	public static final int PRODUCT_ITEM_PRODUCTNAME_ARC                    =   100000800;
	public static final int PRODUCT_ITEM_TEMPLATEVERSION_ARC                =   100000900;
	public static final int PRODUCT_ITEM_DATAVERSION_ARC                    =   100001000;
	public static final int PRODUCT_ITEM_DATAMINORVERSION_ARC               =   100001100;
	public static final int PRODUCT_ITEM_COMPATIBILITYVERSION_ARC           =   100001200;
	public static final int PRODUCT_ITEM_BUILDVERSION_ARC                   =   100001300;
	public static final int PRODUCT_ITEM_RESOURCESIZE_ARC                   =   100001400;
	public static final int PRODUCT_ITEM_RESOURCEDATE_ARC                   =   100001500;
	public static final int PRODUCT_ITEM_CLASSSIZE_ARC                      =   100001600;
	public static final int PRODUCT_ITEM_PROSTHESISITEMLIST_ARC             =   100001700;

	/**
	 * Prosthesis header codes step by ten, from 100010120 to 100010160, and no name takes
	 * 100010110. The header base is 8400 above the largest product item value, 100001700.
	 */
	public static final int PROSTHESIS_HEADER_ARC                           =   100010100;
	public static final int PROSTHESIS_HEADER_PROSTHESISNAME_ARC            =   100010120;
	public static final int PROSTHESIS_HEADER_PRODUCTNAME_ARC               =   100010130;
	public static final int PROSTHESIS_HEADER_PROCEDURENAMES_ARC            =   100010140;
	public static final int PROSTHESIS_HEADER_BANNER_ARC                    =   100010150;
	public static final int PROSTHESIS_HEADER_PLANNING_APRROPRIATE_ARC      =   100010160;

}
