/*
 * Translates the program's numeric help keys into help topic names and looks up the targets for
 * those names, which are read from the HelpPagesContext.xml context file. One shared instance is
 * built lazily by getContext on the first static call. Its constructor parses the XML into a map
 * from each entry's text attribute to its target attribute. getContextID turns an int constant
 * into a topic name through a switch and returns that name only if the map holds it as a key.
 * getContextTarget then fetches the target for such a name, and isContextOK reports whether any
 * entry was loaded. Entries are only added during construction; nothing in this class removes or
 * reloads them.
 */
package com.dranora.ortho.help;

import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.util.DebugUtils;

import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.TreeMap;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Apart from the constructor, every public member is static and works on the shared instance from
 * getContext. An object made directly with new reads the file again and fills its own map, which
 * the static methods do not use.
 */
public class HelpContext {
	private static final OVResourceBundle mResBundle =
		OVResourceBundle.getBundle("com.dranora.ortho.help.ResBundle");

	private static final String[] HELP_PAGE_EXTRAS = {"readme", "user", "training", "install", "web", "email"};
	/**
	 * Resource name passed to HelpXMLReader. When the resource is missing, the log message puts
	 * HelpSystem.getHelpLocation() in front of this name to show where it was expected.
	 */
	private static final String HELPSET_CONTEXT_FILE_NAME = "HelpPagesContext.xml";

	/**
	 * Keys are grouped by panel in blocks of thousands (1000s inbasket, 2000s examination, 3000s
	 * scaling, and so on), with sub-items numbered inside each block. getContextID switches on
	 * these values, so a new constant that reused an existing value would be a duplicate case
	 * label and would not compile. NONE has no case there, so getContextID(NONE) logs "Missing
	 * contextKey <0>" and returns null.
	 */
	public static final int NONE															= 0;
	public static final int START_PAGE													= 1;
	public static final int ABOUT_PANEL													= 2;
	public static final int LICENSE_INFORMATION											= 3;
	public static final int LICENSE_AGREEMENT											= 4;
	public static final int DECLARATION_OF_CONFORMITY									= 10;
	public static final int INBASKET_PANEL												= 1001;
	public static final int INBASKET_SERIES_AVAILABLE									= 1010;
	public static final int INBASKET_WORK_IN_PROGRESS									= 1020;
	public static final int INBASKET_PATIENT_DETAILS									= 1030;
	public static final int EXAMINATION_PANEL											= 2000;
	public static final int EXAMINATION_ENTER_NAME										= 2010;
	public static final int EXAMINATION_TEMPLATE_SELECTION								= 2020;
	public static final int EXAMINATION_PROCEDURE_DETAILS								= 2030;
	public static final int EXAMINATION_PROCEDURE_XRAYS									= 2040;
	public static final int EXAMINATION_PATIENT_DETAILS									= 2050;
	public static final int SCALING_PANEL												= 3000;
	public static final int SCALING_XRAY_TYPE											= 3001;
	public static final int SCALING_PROCEDURE											= 3002;
	public static final int SCALING_WIZARDS												= 3003;
	public static final int SCALING_TOOL_IMAGE											= 3004;
	public static final int SCALING_TOOL_METERS											= 3005;
	public static final int PLANNING_PANEL												= 4000;
	public static final int REDUCTION_PANEL												= 4001;
	public static final int PLANNING_WIZARDS											= 4110;
	public static final int PLANNING_WIZARDS_TRANSIS									= 4112;
	public static final int PLANNING_WIZARDS_HIPJOINT_AP								= 4113;
	public static final int PLANNING_WIZARDS_HIPJOINT_ML								= 4114;
	public static final int PLANNING_WIZARDS_KNEE_FEMORAL_AP							= 4115;
	public static final int PLANNING_WIZARDS_KNEE_FEMORAL_ML							= 4116;
	public static final int PLANNING_WIZARDS_UNIKNEE_FEMORAL_AP							= 4117;
	public static final int PLANNING_WIZARDS_UNIKNEE_FEMORAL_ML							= 4118;
	public static final int PLANNING_WIZARDS_KNEE_TIBIAL_AP								= 4119;
	public static final int PLANNING_WIZARDS_KNEE_TIBIAL_AP_INT							= 4120;
	public static final int PLANNING_WIZARDS_KNEE_TIBIAL_AP_EXT							= 4121;
	public static final int PLANNING_WIZARDS_KNEE_TIBIAL_ML								= 4122;
	public static final int PLANNING_WIZARDS_SHOULDER									= 4123;
	public static final int PLANNING_WIZARDS_HILGENREINERS_LINE							= 4124;
	public static final int PLANNING_WIZARDS_TRANS_TEAR_DROP_LINE						= 4125;
	public static final int PLANNING_WIZARDS_ACETABULAR_ANGLE							= 4126;
	public static final int PLANNING_WIZARDS_ANGLE_AND_OFFSET							= 4127;
	public static final int PLANNING_WIZARDS_CENTER_EDGE_ANGLE							= 4128;
	public static final int PLANNING_WIZARDS_CUP_WEAR									= 4129;
	public static final int PLANNING_WIZARDS_FEM_HEAD_PROSTHSIS							= 4130;
	public static final int PLANNING_WIZARDS_HUMERAL_HEAD								= 4131;
	public static final int PLANNING_WIZARDS_ILIAC_ANGLE								= 4132;
	public static final int PLANNING_WIZARDS_KNEE_LEG_ALIGNMENT_AP						= 4133;
	public static final int PLANNING_WIZARDS_NECK_ANGLE									= 4134;
	public static final int PLANNING_WIZARDS_SHAFT_BREAK_ANGLE							= 4145;
	public static final int PLANNING_WIZARDS_SHARPS_ANGLE								= 4146;
	public static final int PLANNING_WIZARDS_PERKINSLINE								= 4147;
	public static final int PLANNING_WIZARDS_REIMERMIGRATION							= 4148;
	public static final int PLANNING_WIZARDS_OSTEOTOMY_POSITION							= 4149;
	public static final int PLANNING_WIZARDS_HIP_RESURF_LAT								= 4150;
	public static final int PLANNING_WIZARDS_HIP_RESURF_AP								= 4151;
	public static final int PLANNING_WIZARDS_OSTEOTOMY_CLOSED							= 4152;
	public static final int PLANNING_WIZARDS_OSTEOTOMY_OPEN								= 4153;
	public static final int PLANNING_MEASURING_RESULTS									= 4200;
	public static final int TEMPLATING_PANEL											= 5000;
	public static final int TEMPLATING_TEMPLATES										= 5100;
	public static final int TEMPLATING_TEMPLATES_STEM									= 5101;
	public static final int TEMPLATING_TEMPLATES_SHELL									= 5102;
	public static final int TEMPLATING_TEMPLATES_FEMORAL								= 5103;
	public static final int TEMPLATING_TEMPLATES_TIBIAL									= 5104;
	public static final int TEMPLATING_TEMPLATES_HHEAD									= 5105;
	public static final int TEMPLATING_TEMPLATES_GLENIOD								= 5106;
	public static final int TEMPLATING_TEMPLATES_NAIL									= 5107;
	public static final int TEMPLATING_TEMPLATES_SCREW									= 5108;
	public static final int TEMPLATING_TEMPLATES_PLATE									= 5109;
	public static final int TEMPLATING_TEMPLATES_TOTAL_ANKLE							= 5110;
	public static final int TEMPLATING_TEMPLATES_TOTAL_ELBOW							= 5111;
	public static final int TEMPLATING_TEMPLATES_TOTAL_WRIST							= 5112;
	public static final int TEMPLATING_TEMPLATES_TOTAL_FINGER							= 5113;
	public static final int TEMPLATING_TEMPLATES_TOTAL_TOE								= 5114;
	public static final int TEMPLATING_TEMPLATES_FEM_RESURF								= 5115;
	public static final int TEMPLATING_TEMPLATES_HUMERAL_STEM							= 5116;
	public static final int TEMPLATING_TEMPLATES_DIGIT									= 5117;
	public static final int TEMPLATING_TEMPLATES_RESURFACE_ELBOW						= 5118;
	public static final int TEMPLATING_TEMPLATES_HEMI_HIP								= 5119;
	public static final int TEMPLATING_PROPERTIES										= 5150;
	public static final int TEMPLATING_PROSTHESIS_SELECTOR								= 5200;
	public static final int TEMPLATING_PROSTHESIS_STEM									= 5201;
	public static final int TEMPLATING_PROSTHESIS_SHELL									= 5202;
	public static final int TEMPLATING_PROSTHESIS_KNEE									= 5203;
	public static final int TEMPLATING_PROSTHESIS_UNIKNEE								= 5204;
	public static final int TEMPLATING_PROSTHESIS_SHOULDER								= 5205;
	public static final int TEMPLATING_PROSTHESIS_HUMERAL_HEAD							= 5206;
	public static final int TEMPLATING_PROSTHESIS_HUMERAL_STEM							= 5207;
	public static final int TEMPLATING_PROSTHESIS_TOTAL_ANKLE							= 5208;
	public static final int TEMPLATING_PROSTHESIS_TOTAL_ELBOW							= 5209;
	public static final int TEMPLATING_PROSTHESIS_TOTAL_WRIST							= 5210;
	public static final int TEMPLATING_PROSTHESIS_TOTAL_FINGER							= 5211;
	public static final int TEMPLATING_PROSTHESIS_TOTAL_TOE								= 5212;
	public static final int TEMPLATING_PROSTHESIS_FEM_RESURF							= 5213;
	public static final int TEMPLATING_PROSTHESIS_NAIL									= 5214;
	public static final int TEMPLATING_PROSTHESIS_SCREW									= 5215;
	public static final int TEMPLATING_PROSTHESIS_RESURFACE_ELBOW						= 5216;
	public static final int TEMPLATING_PROSTHESIS_PLATE									= 5217;
	public static final int TEMPLATING_PROSTHESIS_HEMI_HIP								= 5218;
	public static final int TEMPLATING_PROSTHESIS_DHSPLATE								= 5219;
	public static final int TEMPLATING_WIZARDS											= 5301;
	public static final int TEMPLATING_WIZARDS_NECK_CUT									= 5302;
	public static final int TEMPLATING_WIZARDS_CHARNLEY_NECK_CUT						= 5303;
	public static final int TEMPLATING_WIZARDS_COLLARED_NECK_CUT						= 5304;
	public static final int FINISH_PANEL												= 6000;
	public static final int NOTEPAD_PANEL												= 6100;
	public static final int OUTBASKET_PANEL												= 7000;
	public static final int OUTBASKET_EXPORT_LIST										= 7300;
	/**
	 * This constant is declared after OUTBASKET_EXPORT_LIST (7300) but has a lower value.
	 * Declaration order has no effect; only the values matter to the switch.
	 */
	public static final int OUTBASKET_PATIENT_DETAILS									= 7200;
	public static final int POSTOP_PANEL												= 8000;
	public static final int POSTOP_TOOL_TOOLS											= 8001;
	public static final int POSTOP_WIZARDS												= 8100;
	public static final int POSTOP_WIZARDS_ACETABULAR_COVER								= 8101;
	public static final int POSTOP_WIZARDS_BEAM_CENTER									= 8102;
	public static final int POSTOP_WIZARDS_COBB_ANGLE									= 8103;
	public static final int POSTOP_WIZARDS_CUP_ANGLE									= 8104;
	public static final int POSTOP_WIZARDS_CUP_POSITION									= 8105;
	public static final int POSTOP_WIZARDS_CUP_WIRE_POSITION							= 8106;
	public static final int POSTOP_WIZARDS_EXETER_CUP_WEAR								= 8107;
	public static final int POSTOP_WIZARDS_MORSCHER_CUP_WEAR							= 8108;
	public static final int POSTOP_WIZARDS_PELVIC_ORIENTATION							= 8109;
	public static final int POSTOP_WIZARDS_SHAFT_ANGLE									= 8110;
	public static final int POSTOP_WIZARDS_SOCKET_ELEVATION								= 8111;
	public static final int POSTOP_WIZARDS_STEM_ANGLE									= 8112;
	public static final int POSTOP_WIZARDS_STEM_SUBSIDENCE								= 8113;
	public static final int POSTOP_SCENARIO_SELECTOR									= 8200;
	public static final int PREF_PANEL													= 9000;
	public static final int PREF_PROSTHESIS												= 9010;
	public static final int PREF_DISPLAY												= 9020;
	public static final int PREF_STORAGE												= 9030;
	public static final int PREF_NETWORK												= 9040;
	public static final int PREF_EXAMINATION											= 9050;
	public static final int PREF_POSTOP													= 9060;
	public static final int PREF_ADMINISTRATION											= 9070;
	public static final int PREF_DICOM_NETWORK											= 9080;
	public static final int PREF_DICOM_NETWORK_FILTER									= 9081;
	public static final int PREF_ADVANCED_FEATURES										= 9090;
	public static final int USER_MANAGEMENT												= 10000;
	public static final int GENERAL_TOOLBAR												= 10101;
	public static final int GENERAL_TOOL_ANGLE											= 10102;
	public static final int GENERAL_TOOL_ANNOTATION										= 10103;
	public static final int GENERAL_TOOL_CIRCLE											= 10105;
	public static final int GENERAL_TOOL_CIRCLE_METER									= 10106;
	public static final int GENERAL_TOOL_COBB_ANGLE										= 10107;
	public static final int GENERAL_TOOL_DISC_ROTATION									= 10108;
	public static final int GENERAL_TOOL_FLIP_HORIZONTAL							 	= 10109;
	public static final int GENERAL_TOOL_FLIP_VERTICAL									= 10110;
	public static final int GENERAL_TOOL_LINE											= 10111;
	public static final int GENERAL_TOOL_LINE_METER										= 10112;
	public static final int GENERAL_TOOL_MULTI_ANGLE									= 10113;
	public static final int GENERAL_TOOL_POINTER										= 10114;
	public static final int GENERAL_TOOL_SMALL_ANGLE									= 10115;
	public static final int GENERAL_TOOL_TEMPLATE_SIDE									= 10116;
	public static final int GENERAL_TOOL_WINDOW_LEVEL									= 10117;
	public static final int GENERAL_TOOL_CLOCKWISE_90									= 10118;
	public static final int GENERAL_TOOL_ANTICLOCKWISE_90								= 10119;
	public static final int GENERAL_TOOL_IMAGE_REGION									= 10120;
	public static final int GENERAL_TOOL_NEG_POS										= 10121;
	public static final int GENERAL_TOOL_QUICK_SCALE									= 10122;
	public static final int GENERAL_TOOL_DOT       										= 10123;
	public static final int GENERAL_WINDOW_CONTROLS										= 10201;
	public static final int GENERAL_DATA_PANEL											= 10401;
	public static final int GENERAL_REPORT_PANEL										= 10501;
	public static final int GENERAL_DRAWING												= 10601;
	public static final int ADMIN_PANEL													= 11000;
	public static final int ADMIN_LICENSE												= 11010;
	public static final int ADMIN_USERS													= 11020;
	public static final int ADMIN_WORKSTATIONS											= 11030;
	public static final int ADMIN_SERVERS												= 11040;
	public static final int ADMIN_PREFERENCES											= 11050;
	public static final int QUERY_RETRIEVE												= 12000;
	public static final int QUERY_CD													= 12001;
	public static final int QUERY_FOLDER												= 12002;
	public static final int DICOM_OUTBOX												= 12003;
	public static final int DICOM_OUTGOING_QUEUE										= 12004;
	public static final int TEMPLATE_SELECTOR_PANEL										= 20000;

	private static final int ERROR = 999999999;
	private static final String TODO_STRING = "TODO";
	/**
	 * Value left in contextID when no case in getContextID matches. getContextID compares against
	 * it to tell an unknown int key apart from a known key whose name the file does not define.
	 */
	private static final String ERROR_STRING = "ERROR";
	/**
	 * Shared instance. It stays null until a static accessor is first called, so the XML is not
	 * read when the class is loaded.
	 */
	private static HelpContext mHelpContext = null;
	/**
	 * Holds the text attribute of each entry as the key and its target attribute as the value,
	 * both Strings, sorted in natural String order. When two entries have the same text, the
	 * target of the one read later replaces the earlier one.
	 */
	private TreeMap mContextTranslatorMap = new TreeMap();
	/**
	 * Becomes true as soon as one entry with both attributes is stored. It stays false if the file
	 * can't be found or read, if the root is missing, or if no child element has both attributes.
	 */
	private boolean mContextFileOK = false;
	
	/**
	 * Builds the map immediately, so constructing an instance means reading and parsing the file.
	 * Read failures handled in buildContextTranslatorMap are logged, not thrown, and leave an
	 * empty map with the flag false.
	 */
	public HelpContext() {
		buildContextTranslatorMap();
	}
	
	/**
	 * Every static accessor goes through this method, so the first caller pays for loading the
	 * file and later callers reuse the same map.
	 */
	private static HelpContext getContext() {
		if (mHelpContext == null) {
			// If the constructor throws, the assignment never happens and the field stays null.
			// The next call then tries to build the instance again.
			mHelpContext = new HelpContext();
		}
		return mHelpContext;
	}
	
	/**
	 * True only if at least one complete entry was stored. It does not check that any particular
	 * name, such as START_PAGE, is present.
	 */
	public static boolean isContextOK() {
		HelpContext context = getContext();
		return context.mContextFileOK;
	}
	
	/**
	 * Looks up the target for a topic name, normally one returned by getContextID. It returns null
	 * when the name is absent, which includes every name when the file failed to load. Once the
	 * map holds entries, a key that is not a String fails the TreeMap comparison with a
	 * ClassCastException. Under natural ordering, a null key throws NullPointerException.
	 */
	public static String getContextTarget(Object key) {
		HelpContext context = getContext();
		// The cast holds because buildContextTranslatorMap stores only String values.
		return (String)context.mContextTranslatorMap.get(key);	
	}
	
	/**
	 * Works in two steps: the switch maps the int to a fixed name, then the map check decides
	 * whether that name is returned or null. The result is the name, not the target, so callers
	 * pass it on to getContextTarget. Example: SCALING_PANEL (3000) becomes "SCALING_PANEL". That
	 * name is returned if the file has an entry with text="SCALING_PANEL"; otherwise the method
	 * logs it as a missing contextID and returns null.
	 */
	public static String getContextID(int contextKey) {
		// Starts as ERROR_STRING, so any int without a case below, such as NONE (0), reaches
		// default with this value unchanged.
		String contextID = ERROR_STRING;

		// The indentation and group comments only mirror the panel layout. Every case ends in
		// break, so no case falls through into the next one.
		switch (contextKey) { // Look for the context String that corrisponds with the int contextKey
			case START_PAGE :					contextID = "START_PAGE"; break;
			// CLIENT_PANEL
				case ABOUT_PANEL: 					contextID = "ABOUT_PANEL"; break;
				// The name returned here differs from the constant's own name. For this key to
				// resolve, the context file must use "LICENSE_PANEL" as the text.
				case LICENSE_INFORMATION:			contextID = "LICENSE_PANEL"; break;
				case LICENSE_AGREEMENT:				contextID = "LICENSE_AGREEMENT"; break;
				case DECLARATION_OF_CONFORMITY: 	contextID = "DECLARATION_OF_CONFORMITY"; break;
			//INBASKET_PANEL
				case INBASKET_PANEL:				contextID = "INBASKET_PANEL"; break;
				case INBASKET_SERIES_AVAILABLE:		contextID = "INBASKET_SERIES_AVAILABLE"; break;
				case INBASKET_WORK_IN_PROGRESS:		contextID = "INBASKET_WORK_IN_PROGRESS"; break;
				case INBASKET_PATIENT_DETAILS:		contextID = "INBASKET_PATIENT_DETAILS"; break;
			//EXAMINATION_PANEL
				case EXAMINATION_PANEL: 			contextID = "EXAMINATION_PANEL"; break;
				case EXAMINATION_ENTER_NAME:		contextID = "EXAMINATION_ENTER_NAME"; break;
				case EXAMINATION_TEMPLATE_SELECTION:contextID = "EXAMINATION_TEMPLATE_SELECTION"; break;
				case EXAMINATION_PROCEDURE_DETAILS:	contextID = "EXAMINATION_PROCEDURE_DETAILS"; break;
				case EXAMINATION_PROCEDURE_XRAYS:	contextID = "EXAMINATION_PROCEDURE_XRAYS"; break;
				case EXAMINATION_PATIENT_DETAILS:	contextID = "EXAMINATION_PATIENT_DETAILS"; break;
			//SCALING_PANEL
				case SCALING_PANEL: 				contextID = "SCALING_PANEL"; break;
				case SCALING_XRAY_TYPE:				contextID = "SCALING_XRAY_TYPE"; break;
				case SCALING_PROCEDURE:				contextID = "SCALING_PROCEDURE"; break;
				case SCALING_WIZARDS:				contextID = "SCALING_WIZARDS"; break;
				case SCALING_TOOL_IMAGE: 			contextID = "SCALING_TOOL_IMAGE"; break;
				case SCALING_TOOL_METERS: 			contextID = "SCALING_TOOL_METERS"; break;
			// PLANNING_PANEL and REDUCTION_PANEL
				case PLANNING_PANEL:				contextID = "PLANNING_PANEL"; break;
				case REDUCTION_PANEL:				contextID = "REDUCTION_PANEL"; break;
				case PLANNING_WIZARDS:				contextID = "PLANNING_WIZARDS"; break;
					case PLANNING_WIZARDS_TRANSIS: 				contextID = "PLANNING_WIZARDS_TRANSIS"; break;
					case PLANNING_WIZARDS_HIPJOINT_AP: 			contextID = "PLANNING_WIZARDS_HIPJOINT_AP"; break;
					case PLANNING_WIZARDS_HIPJOINT_ML: 			contextID = "PLANNING_WIZARDS_HIPJOINT_ML"; break;
					case PLANNING_WIZARDS_KNEE_FEMORAL_AP: 		contextID = "PLANNING_WIZARDS_KNEE_FEMORAL_AP"; break;
					case PLANNING_WIZARDS_KNEE_FEMORAL_ML:	 	contextID = "PLANNING_WIZARDS_KNEE_FEMORAL_ML"; break;
					case PLANNING_WIZARDS_UNIKNEE_FEMORAL_AP: 	contextID = "PLANNING_WIZARDS_UNIKNEE_FEMORAL_AP"; break;
					case PLANNING_WIZARDS_UNIKNEE_FEMORAL_ML: 	contextID = "PLANNING_WIZARDS_UNIKNEE_FEMORAL_ML"; break;
					case PLANNING_WIZARDS_KNEE_TIBIAL_AP: 		contextID = "PLANNING_WIZARDS_KNEE_TIBIAL_AP"; break;
					case PLANNING_WIZARDS_KNEE_TIBIAL_AP_INT: 	contextID = "PLANNING_WIZARDS_KNEE_TIBIAL_AP_INT"; break;
					case PLANNING_WIZARDS_KNEE_TIBIAL_AP_EXT: 	contextID = "PLANNING_WIZARDS_KNEE_TIBIAL_AP_EXT"; break;
					case PLANNING_WIZARDS_KNEE_TIBIAL_ML: 		contextID = "PLANNING_WIZARDS_KNEE_TIBIAL_ML"; break;
					case PLANNING_WIZARDS_SHOULDER: 			contextID = "PLANNING_WIZARDS_SHOULDER"; break;
					case PLANNING_WIZARDS_HILGENREINERS_LINE:	contextID = "PLANNING_WIZARDS_HILGENREINERS_LINE"; break;
					case PLANNING_WIZARDS_TRANS_TEAR_DROP_LINE: contextID = "PLANNING_WIZARDS_TRANS_TEAR_DROP_LINE"; break;
					case PLANNING_WIZARDS_ACETABULAR_ANGLE:		contextID = "PLANNING_WIZARDS_ACETABULAR_ANGLE"; break;
					case PLANNING_WIZARDS_ANGLE_AND_OFFSET: 	contextID = "PLANNING_WIZARDS_ANGLE_AND_OFFSET"; break;
					case PLANNING_WIZARDS_CENTER_EDGE_ANGLE: 	contextID = "PLANNING_WIZARDS_BEAM_CENTER"; break;
					case PLANNING_WIZARDS_CUP_WEAR: 			contextID = "PLANNING_WIZARDS_CUP_WEAR"; break;
					case PLANNING_WIZARDS_FEM_HEAD_PROSTHSIS: 	contextID = "PLANNING_WIZARDS_FEM_HEAD_PROSTHSIS"; break;
					case PLANNING_WIZARDS_HUMERAL_HEAD:			contextID = "PLANNING_WIZARDS_HUMERAL_HEAD"; break;
					case PLANNING_WIZARDS_ILIAC_ANGLE: 			contextID = "PLANNING_WIZARDS_ILIAC_ANGLE"; break;
					case PLANNING_WIZARDS_KNEE_LEG_ALIGNMENT_AP:contextID = "PLANNING_WIZARDS_KNEE_LEG_ALIGNMENT_AP"; break;
					case PLANNING_WIZARDS_NECK_ANGLE: 			contextID = "PLANNING_WIZARDS_NECK_ANGLE"; break;
					case PLANNING_WIZARDS_SHAFT_BREAK_ANGLE: 	contextID = "PLANNING_WIZARDS_SHAFT_BREAK_ANGLE"; break;
					case PLANNING_WIZARDS_SHARPS_ANGLE: 		contextID = "PLANNING_WIZARDS_SHARPS_ANGLE"; break;
					case PLANNING_WIZARDS_PERKINSLINE: 			contextID = "PLANNING_WIZARDS_PERKINSLINE"; break;
					case PLANNING_WIZARDS_REIMERMIGRATION: 		contextID = "PLANNING_WIZARDS_REIMERMIGRATION"; break;
					case PLANNING_WIZARDS_OSTEOTOMY_POSITION: 	contextID = "PLANNING_WIZARDS_OSTEOTOMY_POSITION"; break;
					case PLANNING_WIZARDS_HIP_RESURF_LAT: 		contextID = "PLANNING_WIZARDS_HIP_RESURF_LAT"; break;
					case PLANNING_WIZARDS_HIP_RESURF_AP:		contextID = "PLANNING_WIZARDS_HIP_RESURF_AP"; break;
					case PLANNING_WIZARDS_OSTEOTOMY_CLOSED:		contextID = "PLANNING_WIZARDS_OSTEOTOMY_CLOSED"; break;
					case PLANNING_WIZARDS_OSTEOTOMY_OPEN:		contextID = "PLANNING_WIZARDS_OSTEOTOMY_OPEN"; break;
				case PLANNING_MEASURING_RESULTS:	contextID = "PLANNING_MEASURING_RESULTS"; break;
			//TEMPLATING_PANEL
				case TEMPLATING_PANEL:					contextID = "TEMPLATING_PANEL"; break;
				case TEMPLATING_TEMPLATES:				contextID = "TEMPLATING_TEMPLATES"; break;
					case TEMPLATING_TEMPLATES_STEM:				contextID = "TEMPLATING_TEMPLATES_STEM"; break;
					case TEMPLATING_TEMPLATES_SHELL:			contextID = "TEMPLATING_TEMPLATES_SHELL"; break;
					case TEMPLATING_TEMPLATES_FEMORAL:			contextID = "TEMPLATING_TEMPLATES_FEMORAL"; break;
					case TEMPLATING_TEMPLATES_TIBIAL:			contextID = "TEMPLATING_TEMPLATES_TIBIAL"; break;
					case TEMPLATING_TEMPLATES_HHEAD:			contextID = "TEMPLATING_TEMPLATES_HHEAD"; break;
					case TEMPLATING_TEMPLATES_GLENIOD:			contextID = "TEMPLATING_TEMPLATES_GLENIOD"; break;
					case TEMPLATING_TEMPLATES_NAIL:				contextID = "TEMPLATING_TEMPLATES_NAIL"; break;
					case TEMPLATING_TEMPLATES_SCREW:			contextID = "TEMPLATING_TEMPLATES_SCREW"; break;
					case TEMPLATING_TEMPLATES_PLATE:			contextID = "TEMPLATING_TEMPLATES_PLATE"; break;
					case TEMPLATING_TEMPLATES_TOTAL_ANKLE:		contextID = "TEMPLATING_TEMPLATES_TOTAL_ANKLE"; break;
					case TEMPLATING_TEMPLATES_TOTAL_ELBOW:		contextID = "TEMPLATING_TEMPLATES_TOTAL_ELBOW"; break;
					case TEMPLATING_TEMPLATES_TOTAL_WRIST:		contextID = "TEMPLATING_TEMPLATES_TOTAL_WRIST"; break;
					case TEMPLATING_TEMPLATES_TOTAL_FINGER:		contextID = "TEMPLATING_TEMPLATES_TOTAL_FINGER"; break;
					case TEMPLATING_TEMPLATES_TOTAL_TOE:		contextID = "TEMPLATING_TEMPLATES_TOTAL_TOE"; break;
					case TEMPLATING_TEMPLATES_FEM_RESURF:		contextID = "TEMPLATING_TEMPLATES_FEM_RESURF"; break;
					case TEMPLATING_TEMPLATES_HUMERAL_STEM:		contextID = "TEMPLATING_TEMPLATES_HUMERAL_STEM"; break;
					case TEMPLATING_TEMPLATES_DIGIT:			contextID = "TEMPLATING_TEMPLATES_DIGIT"; break;
					case TEMPLATING_TEMPLATES_RESURFACE_ELBOW:	contextID = "TEMPLATING_TEMPLATES_RESURFACE_ELBOW"; break;
					case TEMPLATING_TEMPLATES_HEMI_HIP:			contextID = "TEMPLATING_TEMPLATES_HEMI_HIP"; break;
				case TEMPLATING_PROPERTIES:				contextID = "TEMPLATING_PROPERTIES"; break;
				case TEMPLATING_PROSTHESIS_SELECTOR:	contextID = "TEMPLATING_PROSTHESIS_SELECTOR"; break;
					case TEMPLATING_PROSTHESIS_STEM:			contextID = "TEMPLATING_PROSTHESIS_STEM"; break;
					case TEMPLATING_PROSTHESIS_SHELL:			contextID = "TEMPLATING_PROSTHESIS_SHELL"; break;
					case TEMPLATING_PROSTHESIS_KNEE:			contextID = "TEMPLATING_PROSTHESIS_KNEE"; break;
					case TEMPLATING_PROSTHESIS_UNIKNEE:			contextID = "TEMPLATING_PROSTHESIS_UNIKNEE"; break;
					case TEMPLATING_PROSTHESIS_SHOULDER:		contextID = "TEMPLATING_PROSTHESIS_SHOULDER"; break;
					case TEMPLATING_PROSTHESIS_HUMERAL_HEAD:	contextID = "TEMPLATING_PROSTHESIS_HUMERAL_HEAD"; break;
					case TEMPLATING_PROSTHESIS_HUMERAL_STEM:	contextID = "TEMPLATING_PROSTHESIS_HUMERAL_STEM"; break;
					case TEMPLATING_PROSTHESIS_TOTAL_ANKLE:		contextID = "TEMPLATING_PROSTHESIS_TOTAL_ANKLE"; break;
					case TEMPLATING_PROSTHESIS_TOTAL_ELBOW:		contextID = "TEMPLATING_PROSTHESIS_TOTAL_ELBOW"; break;
					case TEMPLATING_PROSTHESIS_TOTAL_WRIST:		contextID = "TEMPLATING_PROSTHESIS_TOTAL_WRIST"; break;
					case TEMPLATING_PROSTHESIS_TOTAL_FINGER:	contextID = "TEMPLATING_PROSTHESIS_TOTAL_FINGER"; break;
					case TEMPLATING_PROSTHESIS_TOTAL_TOE:		contextID = "TEMPLATING_PROSTHESIS_TOTAL_TOE"; break;
					case TEMPLATING_PROSTHESIS_FEM_RESURF:		contextID = "TEMPLATING_PROSTHESIS_FEM_RESURF"; break;
					case TEMPLATING_PROSTHESIS_NAIL:			contextID = "TEMPLATING_PROSTHESIS_NAIL"; break;
					case TEMPLATING_PROSTHESIS_SCREW:			contextID = "TEMPLATING_PROSTHESIS_SCREW"; break;
					case TEMPLATING_PROSTHESIS_RESURFACE_ELBOW:	contextID = "TEMPLATING_PROSTHESIS_RESURFACE_ELBOW"; break;
					case TEMPLATING_PROSTHESIS_PLATE:			contextID = "TEMPLATING_PROSTHESIS_PLATE"; break;
					case TEMPLATING_PROSTHESIS_HEMI_HIP:		contextID = "TEMPLATING_PROSTHESIS_HEMI_HIP"; break;
					case TEMPLATING_PROSTHESIS_DHSPLATE:		contextID = "TEMPLATING_PROSTHESIS_DHSPLATE"; break;
				case TEMPLATING_WIZARDS:				contextID = "TEMPLATING_WIZARDS"; break;
					case TEMPLATING_WIZARDS_NECK_CUT: 				contextID = "TEMPLATING_WIZARDS_NECK_CUT"; break;
					case TEMPLATING_WIZARDS_CHARNLEY_NECK_CUT: 		contextID = "TEMPLATING_WIZARDS_CHARNLEY_NECK_CUT"; break;
					case TEMPLATING_WIZARDS_COLLARED_NECK_CUT: 		contextID = "TEMPLATING_WIZARDS_COLLARED_NECK_CUT"; break;
			// FINISH_PANEL
				case FINISH_PANEL:					contextID = "FINISH_PANEL"; break;
				case NOTEPAD_PANEL:					contextID = "NOTEPAD_PANEL"; break;
			//OUTBASKET_PANEL
				case OUTBASKET_PANEL:				contextID = "OUTBASKET_PANEL"; break;
				case OUTBASKET_PATIENT_DETAILS: 	contextID = "OUTBASKET_PATIENT_DETAILS"; break;
				case OUTBASKET_EXPORT_LIST: 		contextID = "OUTBASKET_EXPORT_LIST"; break;
			//POSTOP_PANEL
				case POSTOP_PANEL:					contextID = "POSTOP_PANEL"; break;
				case POSTOP_TOOL_TOOLS: 			contextID = "POSTOP_TOOL_TOOLS"; break;
				case POSTOP_WIZARDS:				contextID = "POSTOP_WIZARDS"; break;
					case POSTOP_WIZARDS_ACETABULAR_COVER:		contextID = "POSTOP_WIZARDS_ACETABULAR_COVER"; break;
					case POSTOP_WIZARDS_BEAM_CENTER:			contextID = "POSTOP_WIZARDS_BEAM_CENTER"; break;
					case POSTOP_WIZARDS_COBB_ANGLE:				contextID = "POSTOP_WIZARDS_COBB_ANGLE"; break;
					case POSTOP_WIZARDS_CUP_ANGLE:				contextID = "POSTOP_WIZARDS_CUP_ANGLE"; break;
					case POSTOP_WIZARDS_CUP_POSITION:			contextID = "POSTOP_WIZARDS_CUP_POSITION"; break;
					case POSTOP_WIZARDS_CUP_WIRE_POSITION:		contextID = "POSTOP_WIZARDS_CUP_WIRE_POSITION"; break;
					case POSTOP_WIZARDS_EXETER_CUP_WEAR:		contextID = "POSTOP_WIZARDS_EXETER_CUP_WEAR"; break;
					case POSTOP_WIZARDS_MORSCHER_CUP_WEAR:		contextID = "POSTOP_WIZARDS_MORSCHER_CUP_WEAR"; break;
					case POSTOP_WIZARDS_PELVIC_ORIENTATION:		contextID = "POSTOP_WIZARDS_PELVIC_ORIENTATION"; break;
					case POSTOP_WIZARDS_SHAFT_ANGLE:			contextID = "POSTOP_WIZARDS_SHAFT_ANGLE"; break;
					case POSTOP_WIZARDS_SOCKET_ELEVATION:		contextID = "POSTOP_WIZARDS_SOCKET_ELEVATION"; break;
					case POSTOP_WIZARDS_STEM_ANGLE:				contextID = "POSTOP_WIZARDS_STEM_ANGLE"; break;
					case POSTOP_WIZARDS_STEM_SUBSIDENCE: 		contextID = "POSTOP_WIZARDS_STEM_SUBSIDENCE"; break;
				case POSTOP_SCENARIO_SELECTOR:		contextID = "POSTOP_SCENARIO_SELECTOR"; break;			
			//PREF_PANEL
				case PREF_PANEL:					contextID = "PREF_PANEL"; break;
				case PREF_PROSTHESIS:				contextID = "PREF_PROSTHESIS"; break;
				case PREF_DISPLAY:					contextID = "PREF_DISPLAY"; break;
				case PREF_STORAGE: 					contextID = "PREF_STORAGE"; break;
				case PREF_NETWORK:					contextID = "PREF_NETWORK"; break;
				case PREF_EXAMINATION: 				contextID = "PREF_EXAMINATION"; break;
				case PREF_POSTOP: 					contextID = "PREF_POSTOP"; break;
				case PREF_ADMINISTRATION: 			contextID = "PREF_ADMINISTRATION"; break;
				case PREF_DICOM_NETWORK:			contextID = "PREF_DICOM_NETWORK"; break;
				case PREF_DICOM_NETWORK_FILTER:		contextID = "PREF_DICOM_NETWORK_FILTER"; break;
				case PREF_ADVANCED_FEATURES:		contextID = "PREF_ADVANCED_FEATURES"; break;
			// USER_MANAGEMENT
				case USER_MANAGEMENT: 				contextID = "USER_MANAGEMENT"; break;
			// GENERAL_TOOLBAR
				case GENERAL_TOOLBAR:				contextID = "GENERAL_TOOLBAR"; break;
				case GENERAL_TOOL_ANGLE: 			contextID = "GENERAL_TOOL_ANGLE"; break;
				case GENERAL_TOOL_ANNOTATION:		contextID = "GENERAL_TOOL_ANNOTATION"; break;
				case GENERAL_TOOL_CIRCLE:			contextID = "GENERAL_TOOL_CIRCLE"; break;
				case GENERAL_TOOL_CIRCLE_METER:		contextID = "GENERAL_TOOL_CIRCLE_METER"; break;
				case GENERAL_TOOL_COBB_ANGLE:		contextID = "GENERAL_TOOL_COBB_ANGLE"; break;
				case GENERAL_TOOL_DISC_ROTATION:	contextID = "GENERAL_TOOL_DISC_ROTATION"; break;
				case GENERAL_TOOL_FLIP_HORIZONTAL:	contextID = "GENERAL_TOOL_FLIP_HORIZONTAL"; break;
				case GENERAL_TOOL_FLIP_VERTICAL:	contextID = "GENERAL_TOOL_FLIP_VERTICAL"; break;
				case GENERAL_TOOL_LINE:				contextID = "GENERAL_TOOL_LINE"; break;
				case GENERAL_TOOL_LINE_METER:		contextID = "GENERAL_TOOL_LINE_METER"; break;
				case GENERAL_TOOL_MULTI_ANGLE:		contextID = "GENERAL_TOOL_MULTI_ANGLE"; break;
				case GENERAL_TOOL_POINTER:			contextID = "GENERAL_TOOL_POINTER"; break;
				case GENERAL_TOOL_SMALL_ANGLE:		contextID = "GENERAL_TOOL_SMALL_ANGLE"; break;
				case GENERAL_TOOL_TEMPLATE_SIDE:	contextID = "GENERAL_TOOL_TEMPLATE_SIDE"; break;
				case GENERAL_TOOL_WINDOW_LEVEL:		contextID = "GENERAL_TOOL_WINDOW_LEVEL"; break;
				case GENERAL_TOOL_CLOCKWISE_90:		contextID = "GENERAL_TOOL_CLOCKWISE_90"; break;
				case GENERAL_TOOL_ANTICLOCKWISE_90: contextID = "GENERAL_TOOL_ANTICLOCKWISE_90"; break;
				case GENERAL_TOOL_IMAGE_REGION:		contextID = "GENERAL_TOOL_IMAGE_REGION"; break;
				case GENERAL_TOOL_NEG_POS:  		contextID = "GENERAL_TOOL_NEG_POS"; break;
				case GENERAL_TOOL_QUICK_SCALE: 		contextID = "GENERAL_TOOL_QUICK_SCALE"; break;
			// GENERAL_WINDOW_CONTROLS
				case GENERAL_WINDOW_CONTROLS:		contextID = "GENERAL_WINDOW_CONTROLS"; break;
			// GENERAL_DATA_PANEL
				case GENERAL_DATA_PANEL:			contextID = "GENERAL_DATA_PANEL"; break;
			// GENERAL_REPORT_PANEL
				case GENERAL_REPORT_PANEL:			contextID = "GENERAL_REPORT_PANEL"; break;
			// GENERAL_DRAWING
				case GENERAL_DRAWING:				contextID = "GENERAL_DRAWING"; break;
			// ADMIN_PANEL
			case ADMIN_PANEL:						contextID = "ADMIN_PANEL"; break;
			case ADMIN_LICENSE:						contextID = "ADMIN_LICENSE"; break;
			case ADMIN_USERS:						contextID = "ADMIN_USERS"; break;
			case ADMIN_WORKSTATIONS:				contextID = "ADMIN_WORKSTATIONS"; break;
			case ADMIN_SERVERS:						contextID = "ADMIN_SERVERS"; break;
			case ADMIN_PREFERENCES:					contextID = "ADMIN_PREFERENCES"; break;
			// QUERY_RETRIEVE
			case QUERY_RETRIEVE:					contextID = "QUERY_RETRIEVE"; break;
			case QUERY_CD:							contextID = "QUERY_CD"; break;
			case QUERY_FOLDER:						contextID = "QUERY_FOLDER"; break;
			case DICOM_OUTBOX:						contextID = "DICOM_OUTBOX"; break;
			case DICOM_OUTGOING_QUEUE:				contextID = "DICOM_OUTGOING_QUEUE"; break;
			// TEMPLATE_SELECTOR
			case TEMPLATE_SELECTOR_PANEL:			contextID = "TEMPLATE_SELECTOR_PANEL"; break;

			// Unknown ints leave contextID as ERROR_STRING. The check below then logs the numeric
			// key instead of a name.
			default:	break;
		}

		// Membership is tested on the exact name string, so a key is usable only if the XML holds
		// an entry whose text matches it character for character. This call also triggers the file
		// load when no earlier static call has done so. If the file ever held an entry whose text
		// is "ERROR", unknown ints would pass this test and return "ERROR" instead of null.
		if (getContext().mContextTranslatorMap.containsKey(contextID)) {
			DebugUtils.println("Help","HelpContext.getContextID: Found contextID <" + contextID + ">");
			return contextID;
		} else {
			// Separates the two ways to reach null: an int with no case, which logs the number,
			// and a known name the file lacks, which logs the name.
			if (contextID.equals(ERROR_STRING)) {
				DebugUtils.println("Help","HelpContext.getContextID: Missing contextKey <" + contextKey + ">", true);
			} else {
				DebugUtils.println("Help","HelpContext.getContextID: Missing contextID <" + contextID + ">", true);
			}
			// Callers get null in both failure cases and must check for it before using the result
			// as a lookup key.
			return null;
		}
	}

	/**
	 * Fills the map from the context file through HelpXMLReader, whose readXML returns an int
	 * status. Only status 101 leads to reading elements. Statuses 104, 105 and any other value
	 * each log a different message, naming the reader's resource file and error text, and leave
	 * the map empty. This runs once per instance, from the constructor.
	 */
	private void buildContextTranslatorMap() {
		try {
			HelpXMLReader xmlReader = new HelpXMLReader(HELPSET_CONTEXT_FILE_NAME);
			switch (xmlReader.readXML()) {
				case 101:
					// root element of the context file
					Element element = xmlReader.getRootElement();
					// A null root leaves the map empty and the flag false, and nothing is logged
					// on this path.
					if (element != null) {
						// Only the root's direct children are read. Their element names are not
						// checked, so any child carrying both attributes becomes an entry.
						List menuItemList = element.getChildren();

						// iterate over the context entries
						Iterator menuItemIterator = menuItemList.iterator();
						while (menuItemIterator.hasNext()) {
							// Reset for each child, so an attribute found on an earlier child
							// can't carry over to a later one that lacks it.
							String item = null;
							String target = null;
							Attribute attribute;
							Element menuItemElement = (Element)menuItemIterator.next();

							// The text value becomes the key that getContextID checks and
							// getContextTarget looks up.
							attribute = menuItemElement.getAttribute("text");
							if (attribute != null)
								item = attribute.getValue();

							// The target value becomes what getContextTarget returns for that key.
							attribute = menuItemElement.getAttribute("target");
							if (attribute != null)
								target = attribute.getValue();

							// A child missing either attribute is skipped without a log. put
							// replaces an existing value, so with two children both text="X", the
							// target of the second one read is kept.
							if (item != null && target != null) {
								mContextTranslatorMap.put(item, target);
								// Set on every stored entry, so one complete child is enough to
								// make isContextOK return true.
								mContextFileOK = true;
							}
						}
					}
					break;
				// This branch logs the reader's message under an IOException label. No entries are
				// added here or in the branches below.
				case 104:
					{
						Log.reportError("HelpContext IOException while loading xml file (" + xmlReader.getRemoteResource().getFile() + ").\n Exception:" + xmlReader.getErrorMessage());
					}
					break;
				// Same outcome as the branch above, logged under a JDOMException label.
				case 105:
					{
						Log.reportError("HelpContext JDOMException while loading xml file (" + xmlReader.getRemoteResource().getFile() + ").\n Exception:" + xmlReader.getErrorMessage());
					}
					break;
				// Any status other than 101, 104 or 105 ends here, again with an empty map.
				default:
					{
						Log.reportError("HelpContext error while loading xml file (" + xmlReader.getRemoteResource().getFile() + ").\n Exception:" + xmlReader.getErrorMessage());
					}
					break;
			}
		} catch (MissingResourceException e) {
			// A MissingResourceException raised while creating or reading the file is logged with
			// the help location and file name, and the map stays empty. Other runtime exceptions
			// are not caught here and propagate out of the constructor, leaving getContext's field
			// null.
			Log.reportException("HelpContext file not found (" + HelpSystem.getHelpLocation() + HELPSET_CONTEXT_FILE_NAME + ").",e);
		}
	}
}
