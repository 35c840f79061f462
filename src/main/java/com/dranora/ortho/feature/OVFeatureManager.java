package com.dranora.ortho.feature;

import com.dranora.feature.FeatureManager;
import com.dranora.feature.FeatureSet;
import com.dranora.license.LicenseManager;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.PathSettings;
import com.dranora.ortho.env.Version;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.util.VersionTranslator;

import java.io.File;

/**
* Class holding DranoRa Feature Manager.<br>
* Overrides FeatureManager to provide DranoRa features and functionality.
* Defines constants used by Feature System.
* <BR>
* The feature list has the following general form.
* <BR>
* feature name followed by an underscore, and then data type<BR>
* The data types are<BR>
* int - integer<BR>
* str - string<BR>
* yn - True or False<BR>
* ynx - True, False or Either, represents global override.<BR>
* fstr - floating-point number held in string.<BR>
* enum - string, values vary for each feature.<BR>
* For example<BR>
* permit_dicom_yn - dicom support is enabled<BR>
 */

public class OVFeatureManager
   extends FeatureManager  
   implements OVFeatureKeys
{
   private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle ("com.dranora.ortho.feature.ResBundle");
   private static final String FM_INT_BUILD = "int";
   private static final String FM_ST_BUILD = "st";
   private static final String FM_DM_BUILD = "dm";
   private static final String FM_DEV_BUILD = "dev";
   private static final String FM_DEM_BUILD = "dem";
   private static final String FM_STD_BUILD = "std";
   private static final String FM_RSR_BUILD = "rsr";
   

   public static final int ONLY_GENERIC = 55;
   public static final int NO_GENERIC   = 56;
   public static final int ALLOW_GENERIC= 57;

   public static final int DELETE_NONE = 0;
   public static final int DELETE_ALL = 1;
   public static final int DELETE_UNSAVED = 2;

   public static final int INCLUDE_FEATURE = 1;
   public static final int EXCLUDE_FEATURE = 2;

   public static final int USER_CONTROL_FEATURE = 3;
   public static final int MONOCHROME_FEATURE = 4;
   public static final int COLOUR_FEATURE = 5;
   public static final int USER_CONTROL_FEATURE_ON = 6;
   public static final int USER_CONTROL_FEATURE_OFF = 7;

   /**
    * Resolved once at class load from the log path, so later log path changes are not reflected.
    */
   private static final String REPORT_FILE_NAME = new File(PathSettings.getLogPath (),
      "fm_report").toString();
   private static final String REPORT_FILE_EXT = ".txt";
   
   private boolean mApplet = false;

   /**
   * Constructor for use during startup.
    *@param isApplet True if this feature set is for an applet
   */
   public OVFeatureManager (boolean isApplet)
   {
      mApplet = isApplet;
      // The build type is passed to the base manager from the constructor, and makeFeatureSet
      // later reads it back through getBuild().
      FeatureManager.initialise (OVBuildType.getBuildType());
   }

   /**
   * Create feature set.
   * Call relevant feature set constructor depending on build type.
   *@return FeatureSet for build type
   */
   protected FeatureSet makeFeatureSet ()
   {
      // The build name is matched ignoring case against the six codes. "dm" is deliberately absent
      // here, so it throws.
      OVFeatureSet features = null;
      String theBuild = getBuild ();
      if (theBuild.equalsIgnoreCase (FM_INT_BUILD))
      {
         features = new OVIntegratedFeatureSet();  
      }
      else if (theBuild.equalsIgnoreCase (FM_ST_BUILD))
      {
         features = new OVStandaloneFeatureSet();  
      }
      else if (theBuild.equalsIgnoreCase (FM_DEV_BUILD))
      {
         features = new OVFeatureSet_DEV();  
      }
      else if (theBuild.equalsIgnoreCase (FM_DEM_BUILD))
      {
         features = new OVFeatureSet_DEM();  
      }
      else if (theBuild.equalsIgnoreCase (FM_STD_BUILD))
      {
         features = new OVFeatureSet_STD();  
      }
      else if (theBuild.equalsIgnoreCase (FM_RSR_BUILD))
      {
         features = new OVFeatureSet_RSR();  
      }
      else
      {
         // An unrecognised build code fails at startup instead of running with no feature set.
         throw new IllegalStateException (
            "Attempt to create invalid Feature Set: " + theBuild);
      }
      // Applet adjustments are applied after the build-specific set is created, so they act on top
      // of its values.
      if (mApplet)
      {
         features.setAppletFeatures ();
      }
      return features;
   }
   
   /**
   * Method to get instance of feature manager for internal use.
    *@return Feature manager instance
   */
   public static OVFeatureManager getOVFeatureManager()
   {
      // The cast assumes the registered manager is this class. Any other FeatureManager subclass
      // throws ClassCastException.
      return (OVFeatureManager) getFeatureManager();
   }

   /**
   * Method to indicate if user controls a feature (integer constant such
   * as USER_CONTROL_FEATURE).
    *@param controlSetting setting of feature (*_FEATURE constant).
    *@return True if user controlled
   */
   public static boolean featureUserControlled(int controlSetting)
   {
      boolean userControlled = false;

      // Only the three user-control constants return true. Include, Exclude, Mono and Color return
      // false.
      switch (controlSetting)
      {
         case USER_CONTROL_FEATURE:
         case USER_CONTROL_FEATURE_ON:
         case USER_CONTROL_FEATURE_OFF:
         {
            userControlled = true;
            break;
         }
      }
      return userControlled;
   }

   //***********************************************************************
   // Methods defined to provide typesafe access to all features.
   //***********************************************************************

   /**
   * returns True if build is a demo/evaluation version.
    *@return True if demo
   */
   public static boolean isDemo()
   {
      return FeatureManager.isDemo ();
   }

   /**
   * returns True if 'Light Version' build of DranoRa. Light builds
   * exclude DICOM support.
    *@return True if Light version
   */
   public static boolean isLight()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("light_version_yn");
   }

   /**
   * If true: Scans loaded from Integrator
    *@return True if launched by integrator
   */
   public static boolean isLaunchedByIntegrator()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("integrated_yn");
   }

   /**
   * If true: CORBA communication enabled
    *@return True if using CORBA
   */
   public static boolean useCorba()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("use_corba_yn");
   }
   
   /**
   * If true: PathSpeed communication enabled
    *@return True if using PathSpeed communication
   */
   public static boolean usePathspeed()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("use_pathspeed_yn");
   }

   /**
   * If true, viewer runs in test mode.
    *@return True if running in test mode
   */
   public static boolean useTestMode()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("use_test_mode_yn");
   }

   /**
   * True if both PathSpeed communication and test mode are enabled.
    *@return True if running in PathSpeed test mode
   */
   public static boolean usePathspeedTestMode()
   {
      return (usePathspeed() && useTestMode());
   }

   /**
   * If true, the 'in' folder is used.
    *@return True if using input basket
   */
   public static boolean useInBasket()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("use_in_basket_yn");
   }

   /**
   * If true, the 'out' folder is used.
    *@return True if using output basket
   */
   public static boolean useOutBasket()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("use_out_basket_yn");
   }

   /**
   * If true, DranoRa accepts dragged in files
    *@return True if permit Drag and Drop
   */
   public static boolean permitDragNDrop()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("permit_dragndrop_yn");
   }

   /**
   * If true, all console messages and errors will be sent to a file 
   * instead.
    *@return True if intercepting Java console messages
   */
   public static boolean captureConsole()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("capture_console_yn");
   }

   /**
   * If true, JPEG images may be loaded into the viewer, and output
   * as JPEG images.
    *@return True if permit JPEG Image
   */
   public static boolean permitJPG()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("permit_jpg_yn");
   }

   /**
   * If true, Windows Bitmaps may be loaded into the viewer, and 
   * saved as Windows Bitmaps.
    *@return True if permit BMP Image
   */
   public static boolean permitBMP()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("permit_bmp_yn");
   }

   /**
   * If true, DICOM formatted images may be loaded into the viewer
   * and exported as DICOM images.<br>
   * DICOM is only supported in heavyweight (not light) builds.
    *@return True if permit DICOM Image
   */
   public static boolean permitDicom()
   {
      // The light flag overrides permit_dicom_yn. All DICOM checks below build on this method.
      return getFeatureManager().getFeatureSet().getFeatureYN ("permit_dicom_yn") && !isLight();
   }

   /**
   * If true, the application is brought to the front of the window list.
    *@return True if bringing application to front
   */
   public static boolean bringToFront()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("bring_to_front_yn");
   }

   /**
   * If true the viewer enables debug for the archive functions.
    *@return True if debugging archive
   */
   public static boolean debugArchive()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("debug_archive_yn");
   }

   /**
   * If true the viewer permits the use of future experimental
   * code and interface changes. This will only enable certain future
   * short-term features.
    *@return True if permit future code
   */
   public static boolean permitFutures()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("permit_futures_yn");
   }

   /**
   * If true the viewer permits other experimental future code and interface
   * changes. This will only enable future longer-term features.
    *@return True if permit long term changes
   */
   public static boolean permitExperiments()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("permit_experiments_yn");
   }

   /**
   * If true the viewer enables cookies.
    *@return True if enabling cookies
   */
   public static boolean enableCookies()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("enable_cookies_yn");
   }

   /**
   * If true the viewer dumps the Cookies.
    *@return True if dumping cookies
   */
   public static boolean dumpCookies()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("dump_cookies_yn");
   }

   /**
   * returns value indicating whether trauma support is included. This
   * value can be Include, Exclude, UserControl, UserControlOn or UserControlOff.
    *@return integer indicating setting (such as INCLUDE_FEATURE).
   */
   public static int permitTrauma()
   {
      // Starts as EXCLUDE_FEATURE, so an unrecognised value is logged and treated as excluded.
      // Matching ignores case.
      int result = EXCLUDE_FEATURE;
      String val = getFeatureManager().getFeatureSet().getFeatureStr ("permit_trauma_enum");
      if (val.equalsIgnoreCase ("Include"))
      {
         result = INCLUDE_FEATURE;
      }
      else if (val.equalsIgnoreCase ("Exclude"))
      {
         result = EXCLUDE_FEATURE;
      }
      else if (val.equalsIgnoreCase ("UserControl"))
      {
         result = USER_CONTROL_FEATURE;
      }
      else if (val.equalsIgnoreCase ("UserControlOn"))
      {
         result = USER_CONTROL_FEATURE_ON;
      }
      else if (val.equalsIgnoreCase ("UserControlOff"))
      {
         result = USER_CONTROL_FEATURE_OFF;
      }
      else
      {
         // The illegal value is logged but not thrown, so callers always get a valid constant.
         Log.reportError ("Feature permit_trauma_enum" + 
            " set to illegal value '" + val + "'. Excluding.");
      }
      return result;
   }

   /**
   * returns value indicating whether paediatric support is included. This
   * value can be INCLUDE_FEATURE, EXCLUDE_FEATURE or one of the user control settings.
    *@return integer indicating setting (such as EXCLUDE_FEATURE).
   */
   public static int permitPaediatricAssessment()
   {
      // Same parsing and fallback as permitTrauma: an unknown value is logged and excluded.
      int result = EXCLUDE_FEATURE;
      String val = getFeatureManager().getFeatureSet().getFeatureStr ("permit_paediatric_enum");
      if (val.equalsIgnoreCase ("Include"))
      {
         result = INCLUDE_FEATURE;
      }
      else if (val.equalsIgnoreCase ("Exclude"))
      {
         result = EXCLUDE_FEATURE;
      }
      else if (val.equalsIgnoreCase ("UserControl"))
      {
         result = USER_CONTROL_FEATURE;
      }
      else if (val.equalsIgnoreCase ("UserControlOn"))
      {
         result = USER_CONTROL_FEATURE_ON;
      }
      else if (val.equalsIgnoreCase ("UserControlOff"))
      {
         result = USER_CONTROL_FEATURE_OFF;
      }
      else
      {
         Log.reportError ("Feature permit_paediatric_enum" + 
            " set to illegal value '" + val + "'. Excluding.");
      }
      return result;
   }

   /**
   * Determines whether or not measurements may be drawn in colour
   * on the output devices.
    *@return Integer indicating setting
   */
   public static int getDrawOnOutputInColor()
   {
      // An unrecognised value gives EXCLUDE_FEATURE, which is none of the Mono, Color or
      // user-control constants callers might expect from this method.
      int result = EXCLUDE_FEATURE;
      String val = getFeatureManager().getFeatureSet().getFeatureStr ("draw_on_output_in_color_enum");
      if (val.equalsIgnoreCase ("Mono"))
      {
         result = MONOCHROME_FEATURE;
      }
      else if (val.equalsIgnoreCase ("Color"))
      {
         result = COLOUR_FEATURE;
      }
      else if (val.equalsIgnoreCase ("UserControl"))
      {
         result = USER_CONTROL_FEATURE;
      }
      else if (val.equalsIgnoreCase ("UserControlOn"))
      {
         result = USER_CONTROL_FEATURE_ON;
      }
      else if (val.equalsIgnoreCase ("UserControlOff"))
      {
         result = USER_CONTROL_FEATURE_OFF;
      }
      else
      {
         Log.reportError ("Feature draw_on_output_in_color_enum" + 
            " set to illegal value '" + val + "'. Excluding.");
      }
      return result;
   }

   /**
   * Determines whether or not measurements may be drawn in colour
   * on the screen.
    *@return Integer indicating setting
   */
   public static int getDrawOnScreenInColor()
   {
      // Same parsing and fallback as getDrawOnOutputInColor: an unknown value gives
      // EXCLUDE_FEATURE.
      int result = EXCLUDE_FEATURE;
      String val = getFeatureManager().getFeatureSet().getFeatureStr ("draw_on_screen_in_color_enum");
      if (val.equalsIgnoreCase ("Mono"))
      {
         result = MONOCHROME_FEATURE;
      }
      else if (val.equalsIgnoreCase ("Color"))
      {
         result = COLOUR_FEATURE;
      }
      else if (val.equalsIgnoreCase ("UserControl"))
      {
         result = USER_CONTROL_FEATURE;
      }
      else if (val.equalsIgnoreCase ("UserControlOn"))
      {
         result = USER_CONTROL_FEATURE_ON;
      }
      else if (val.equalsIgnoreCase ("UserControlOff"))
      {
         result = USER_CONTROL_FEATURE_OFF;
      }
      else
      {
         Log.reportError ("Feature draw_on_screen_in_color_enum" + 
            " set to illegal value '" + val + "'. Excluding.");
      }
      return result;
   }

   /**
   * returns True if xrays are exported as DICOM. This feature 
   * indicates whether DICOM exports may happen, either from save
   * or from commit.
    *@param isAutomated indicates auto commit or save
    *@return True if DICOM exports allowed
   */
   public static boolean exportArchive(boolean isAutomated)
   {
      boolean archive = false;
      String format = getExportImageFormat (isAutomated);
      
      // The comparison is case-sensitive and exact. Only these three strings count as DICOM
      // export. "None" and any other format return false.
      if (format.equals ("DICOM") ||
          format.equals ("DICOM_COLOR") ||
          format.equals ("DICOM_COLOR_RAW"))
      {
         archive = true;
      }
      return archive;
   }

   /**
   * returns String describing current type of export image format,
   * such as "DICOM", "DICOM_COLOR", "DICOM_COLOR_RAW" or "None".
   *@param isAutomated indicates whether the current format for commit/save 
   * is being asked for.
    *@return export image format
   */
   public static String getExportImageFormat (boolean isAutomated)
   {
      // The commit format is used only when automated and commit export is on. An automated call
      // with commit export off falls through to the save format, or "None".
      if (isAutomated && commitExportXrays())
      {
         return getFeatureManager().getFeatureSet().getFeatureStr (
            "which_commit_export_format_enum");
      }
      else
      {
         if (saveXRaysAndReport())
         {
            return getFeatureManager().getFeatureSet().getFeatureStr (
            "which_export_format_enum");
         }
         else
         {
            return "None";
         }
      }
   }

   /**
   * Determines the JPEG transfer syntax type used for
   * JPEG images in DICOM.
    *@return the string containing the type
   */
   public static String getJpegInDicomType()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("dicom_jpeg_type_enum");
   }
   
   /**
   * Determines compression quality of JPEG images in Dicom. range 0-1.
    *@return compression quality
   */
   public static double getJpegInDicomQuality()
   {
      double qual =  getFeatureManager().getFeatureSet().getFeatureDbl ("dicom_jpeg_quality_fstr");
      // The quality is clamped to 0.0–1.0 and logged. For example, -0.2 gives 0.0 and 1.5 gives
      // 1.0.
      if (qual < 0.0)
      {
         qual = 0.0;
         Log.reportError ("DICOM JPEG encoding quality was less than zero. Set to zero.");
      }
      else if (qual > 1.0)
      {
         Log.reportError ("DICOM JPEG encoding quality was greater than 1.0. Set to 1.0.");
         qual = 1.0;
      }
      return qual;
   }

   /**
   * If true, the old SOP class is used for exported DICOM.
    *@return True if using the old SOP class
   */
   public static boolean getUseOldSOPClass()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("use_old_sop_class_yn");
   }

   /**
   * Value defining strategy for using Series Number for 
   * exported DICOM screenshots, X-Rays, reports.
   * @return strategy.
   */
   public static String getSeriesNumberStrategy()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("series_num_strategy_enum");
   }

   /**
   * If true, exported DICOM is forced into a single series.
    *@return True if forcing a single series
   */
   public static boolean getForceSingleSeries()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("force_single_series_yn");
   }

   /**
   * Optional report generation (and X ray saving). If this feature
   * is set to true, the system will generate a report plus X rays in
   * the specified format.
    *@return True if saving reports and xrays
   */
   public static boolean saveXRaysAndReport()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("save_xrays_yn");
   }

   /**
   * If enabled, this feature will cause the Commit results to be
   * exported as X Rays.
    *@return True if committing X Ray
   */
   public static boolean commitExportXrays()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("commit_export_xray_yn");
   }

   /**
   * If enabled, this feature will cause the report to be exported
   * on commit.
    *@return True if committing report
   */
   public static boolean commitExportReport()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("commit_export_report_yn");
   }

   /**
   * returns value indicating whether post-op assessment is included. This
   * value can be Include, Exclude, UserControl, UserControlOn or UserControlOff.
    *@return integer indicating setting (such as INCLUDE_FEATURE).
   */
   public static int permitPostOp()
   {
      // Same parsing and fallback as permitTrauma: an unknown value is logged and excluded.
      int result = EXCLUDE_FEATURE;
      String val = getFeatureManager().getFeatureSet().getFeatureStr ("permit_post_op_enum");
      if (val.equalsIgnoreCase ("Include"))
      {
         result = INCLUDE_FEATURE;
      }
      else if (val.equalsIgnoreCase ("Exclude"))
      {
         result = EXCLUDE_FEATURE;
      }
      else if (val.equalsIgnoreCase ("UserControl"))
      {
         result = USER_CONTROL_FEATURE;
      }
      else if (val.equalsIgnoreCase ("UserControlOn"))
      {
         result = USER_CONTROL_FEATURE_ON;
      }
      else if (val.equalsIgnoreCase ("UserControlOff"))
      {
         result = USER_CONTROL_FEATURE_OFF;
      }
      else
      {
         Log.reportError ("Feature permit_post_op_enum" + 
            " set to illegal value '" + val + "'. Excluding.");
      }
      return result;
   }

   /**
   * If true, the images will be archived. Never in light builds.
    *@return True if archive images enabled
   */
   public static boolean archiveImages()
   {
      // The light flag overrides archive_images_yn, so light builds never archive images.
      return getFeatureManager().getFeatureSet().getFeatureYN ("archive_images_yn") && !isLight();
   }

   /**
   * returns True if patient details are displayed in the viewer.
    *@return True if displaying patient details
   */
   public static boolean displayPatientDetails()
   {
      boolean displayPatientDetails = true;
      String strType = getFeatureManager().getFeatureSet().getFeatureStr ("patient_details_enum");
      // Only "None" hides details, so any other value, including an unknown one, displays them.
      if (strType.equalsIgnoreCase ("None"))
      {
         displayPatientDetails = false;
      }
      return displayPatientDetails;
   }

   /**
   * returns True if patient details are available for editing.
    *@return True if patient details available for editing
   */
   public static boolean editPatientDetails()
   {
      boolean editPatientDetails = false;
      String strType = getFeatureManager().getFeatureSet().getFeatureStr ("patient_details_enum");
      // Only "Edit" allows editing. Editing can be true only when displayPatientDetails is also
      // true.
      if (strType.equalsIgnoreCase ("Edit"))
      {
         editPatientDetails = true;
      }
      return editPatientDetails;
   }

   /**
   * If true, there is a patient's note field. Never in light builds.
    *@return True if viewer has patient notes
   */
   public static boolean hasPatientNotes()
   {
      // The light flag overrides patient_notes_yn, so light builds never have patient notes.
      return (getFeatureManager().getFeatureSet().getFeatureYN ("patient_notes_yn") && !isLight());
   }

   /**
   * Determines whether or not files should be deleted automatically
   * when the user cancels the viewer.
    *@return One of (DELETE_NONE, DELETE_ALL, DELETE_UNSAVED)
   */
   public static int deleteOnCancel()
   {
      String strType = getFeatureManager().getFeatureSet().getFeatureStr ("delete_on_cancel_enum");
      int type = DELETE_NONE;
      // Anything other than "All" or "Unsaved" gives DELETE_NONE, so unknown values never delete
      // files.
      if (strType.equalsIgnoreCase ("All"))
      {
         type = DELETE_ALL;
      }
      else if (strType.equalsIgnoreCase ("Unsaved"))
      {
         type = DELETE_UNSAVED;
      }
      return type;
   }

   /**
   * Name of the splash screen resource to use.
    *@return Name of splash image file.
   */
   public static String getSplashName()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("splash_name_str");
   }

   /**
   * Name of the product (displayed in GUI). 
    *@return Product Name.
   */
   public static String getProductName()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("product_name_str");
   }

   /**
   * Name of the support organization. 
    *@return Support organization name.
   */
   public static String getSupportName()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("support_name_str");
   }

   /**
   * Name of the support desk telephone number. 
    *@return Support organization telephone number.
   */
   public static String getSupportTelephone()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("support_telephone_str");
   }

   /**
   * Name of the support desk email address. 
    *@return Support organization email address.
   */
   public static String getSupportEmail()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("support_email_str");
   }

   /**
   * Name of the support desk web URL. 
    *@return Support organization website.
   */
   public static String getSupportWebsite()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("support_website_str");
   }

   /**
   * Title of report (html header).
    *@return Report title.
   */
   public static String getReportTitle()
   {
      String reportTitle = getFeatureManager().getFeatureSet().getFeatureStr ("report_title_str");
      // An empty report_title_str falls back to the key in report_title_i18n_str, looked up in the
      // report bundle rather than the feature bundle.
      if (reportTitle.length() == 0)
      {
         OVResourceBundle resBundle =
            OVResourceBundle.getBundle ("com.dranora.ortho.report.ResBundle");
         reportTitle = resBundle.getString (
            getFeatureManager().getFeatureSet().getFeatureStr ("report_title_i18n_str"));
      }
      return reportTitle;
   }

   /**
   * Name of job (optionally displayed in GUI). 
    *@return Job Name.
   */
   public static String getReportJobName()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("report_job_name_str");
   }

   /**
   * Name of Common Integrating Host Name. 
    *@return Integrating Host name.
   */
   public static String getHostName()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("integrating_host_name_str");
   }

   /**
   * If true, check that at least one template matches.
    *@return True if checking that templates match.
   */
   public static boolean permitNoTemplatesMatchCheck()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("check_no_templates_match_yn");
   }

   /**
   * returns how the generic library may be used: X gives ONLY_GENERIC,
   * N gives NO_GENERIC, Y gives ALLOW_GENERIC, anything else 0.
    *@return global override value
   */
   public static int restrictGenericUsage()
   {
      // Values are matched ignoring case. Anything other than X, N or Y returns 0, which matches
      // none of the *_GENERIC constants (55–57).
      String usage = getFeatureManager().getFeatureSet().getFeatureYNX ("generic_usage_ynx");

      if (usage.equalsIgnoreCase ("X"))
      {
         return ONLY_GENERIC;
      }
      else if (usage.equalsIgnoreCase ("N"))
      {
         return NO_GENERIC;
      }
      else if (usage.equalsIgnoreCase ("Y"))
      {
         return ALLOW_GENERIC;
      }
      return 0;
   }

   /**
   * If not empty, prescribes the name of the ONLY  manufacturer that can be used.
    *@return Prescribed manufacturer name.
   */
   public static String restrictToMfr()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("restricted_mfr_str");
   }

   /**
   * If not empty, prescribes the i18n name of the ONLY  template that can be used.
    *@return Prescribed template name.
   */
   public static String restrictToTemplate()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("restricted_template_str");
   }

   /**
   * Return the version indicator for the build. 
    *@return Build version.
   */
   public static String getBuildTypeName()
   {
      String buildTypeName = getFeatureManager().getFeatureSet().getFeatureStr ("build_type_name_str");
      // The "-D" suffix is only added when there is no license system and the build is a demo.
      // With a license system the name is returned unchanged even for demos.
      if (!useLicenseSystem() && isDemo())
      {
         // The suffix is skipped when the name already marks a demo: exactly "dem", or anything
         // starting with "dm" (case-insensitive). For example "STD" becomes "STD-D", but "dm2"
         // stays "dm2".
         if (!buildTypeName.equalsIgnoreCase (FM_DEM_BUILD) &&
             !buildTypeName.toLowerCase().startsWith (FM_DM_BUILD))
         {
            buildTypeName = buildTypeName + "-D";
         }
      }
      return buildTypeName;
   }

   /**
   * Fixed folder in which the XRays are stored.
    *@return XRay folder as string.
   */
   public static String getFixedXrayFolder()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("fixed_xray_folder_str");
   }

   /**
   * When defined, this string prescribes the folder in which the exported
   * report and X Ray folder is stored.
    *@return Fixed Out folder as string.
   */
   public static String getFixedOutputFolder()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("fixed_out_folder_str");
   }

   /**
   * When defined, this string prescribes the DICOM services folder.
    *@return Services folder as string.
   */
   public static String getDicomServicesFolder()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("dicom_services_folder_str");
   }

   /**
   * returns the factor for end of line length.
    *@return factor for end of line length.
   */
   public static double getEndBarLength()
   {
      return getFeatureManager().getFeatureSet().getFeatureDbl ("line_end_bar_len_fstr");
   }

   /**
   * When true, multiple monitors are used.
    *@return True if multi monitors enabled
   */
   public static boolean useMultipleMonitors()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("multi_monitors_yn");
   }

   /**
   * returns True if left-most monitor is to be used when executing
   * in multi-monitor mode.
    *@return True if Left monitor used for multi monitors
   */
   public static boolean useLeftmostMonitor()
   {
      // With an unknown which_monitor_enum value, all three monitor checks return false.
      return getFeatureManager().getFeatureSet().getFeatureStr ("which_monitor_enum").
         equalsIgnoreCase ("Left");
   }

   /**
   * returns True if right-most monitor is to be used when executing
   * in multi-monitor mode.
    *@return True if Right monitor used for multi monitors
   */
   public static boolean useRightmostMonitor()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("which_monitor_enum").
         equalsIgnoreCase ("Right");
   }

   /**
   * returns True if default monitor is to be used when executing
   * in multi-monitor mode.
    *@return True if Default monitor used for multi monitors
   */
   public static boolean useDefaultMonitor()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("which_monitor_enum").
         equalsIgnoreCase ("Default");
   }

   /**
   * Defines type of exam service (to be used for Input and Output).<BR>
    *@return Exam service type
   */
   public static String getExaminationService()
   {
      return getRemoteServiceFeat ("examinations_enum");
   }

   /**
   * Defines type of DICOM service (to be used for Input and Output).<BR>
    *@return DICOM service type
   */
   public static String getDicomService()
   {
      return getRemoteServiceFeat ("dicom_folder_enum");
   }

   /**
   * Generate worklist status.
    *@return True if worklist status generated.
   */
   public static boolean generateWorklistStatus()
   {
      return (getFeatureManager().getFeatureSet().getFeatureYN ("generate_worklist_status_yn"));
   }

   /**
   * Defines type of worklist status services (to be used for Input and Output).<BR>
    *@return Worklist Status service type
   */
   public static String getWorklistStatusService()
   {
      return getRemoteServiceFeat ("worklist_status_folder_enum");
   }

   /**
   * Defines type of license service (to be used for license access).<BR>
    *@return License service type
   */
   public static String getLicenseService()
   {
      return getRemoteServiceFeat ("license_enum");
   }

   /**
   * Defines type of output service (to be used for all output folders).<BR>
    *@return Output service type
   */
   public static String getOutputService()
   {
      return getRemoteServiceFeat ("output_folder_enum");
   }

   /**
   * Defines type of templates service (to be used for templates input).<BR>
    *@return Templates service type
   */
   public static String getTemplatesService()
   {
      return getRemoteServiceFeat ("use_templates_enum");
   }

   /**
   * returns True if caching of templates required (never for a local templates service).
    *@return True if caching templates
   */
   public static boolean cacheTemplates()
   {
      boolean cache = false;
      // The comparison is case-sensitive, unlike most checks here. Only the exact string "Local"
      // skips caching, so "local" still reads cache_templates_yn.
      if (!getTemplatesService().equals ("Local"))
      {
         cache = getFeatureManager().getFeatureSet().getFeatureYN ("cache_templates_yn");
      }
      return cache;
   }

   /**
   * Defines type of logging service (to be used for Logging of statistics).<BR>
    *@return Logging service type
   */
   public static String getLogService()
   {
      return getRemoteServiceFeat ("logs_enum");
   }

   /**
   * Defines type of configuration service (to be used for preferences)
    *@return Config service type
   */
   public static String getConfigService()
   {
      return getRemoteServiceFeat ("config_enum");
   }

   /**
   * Defines whether 'Commit' feature is enabled. Always enabled when
   * no license system is used and the build is not a demo.
    *@return True if permit commit is enabled
   */
   public static boolean permitCommit()
   {
      boolean commit = getFeatureManager().getFeatureSet().getFeatureYN ("permit_commit_yn");
      // The OR makes the feature flag irrelevant when there is no license system and the build is
      // not a demo. The flag only restricts commit in licensed or demo builds.
      return commit || (!useLicenseSystem() && !isDemo());
   }

   /**
   * Defines whether 'Print' feature is enabled. Always enabled when
   * no license system is used and the build is not a demo.
    *@return True if permit print is enabled
   */
   public static boolean permitPrint()
   {
      boolean print = getFeatureManager().getFeatureSet().getFeatureYN ("permit_print_yn");
      // Same override as permitCommit: print is forced on when unlicensed and not a demo.
      return print || (!useLicenseSystem() && !isDemo());
   }

   /**
   * Defines whether 'Save' feature is enabled. Always enabled when
   * no license system is used and the build is not a demo.
    *@return True if permit save is enabled
   */
   public static boolean permitSave()
   {
      boolean save = getFeatureManager().getFeatureSet().getFeatureYN ("permit_save_yn");
      // Same override as permitCommit. saveOnStop depends on this result, so the override also
      // enables save on stop wherever save_on_stop_yn is set.
      return save || (!useLicenseSystem() && !isDemo());
   }

   /**
   * returns True if userid is unregistered.
   * If the viewer is running with a license system and a 'User'
   * license type, the user is registered if licensed.
   * Otherwise the environment decides if the user is registered.
    *@return True if user is unregistered
   */
   public static boolean isUserUnregistered()
   {
      // The license type is compared against the literal 1203, and only that type defers
      // registration to the license manager. Any other type, or no license system, asks the
      // environment instead.
      if (useLicenseSystem() && LicenseManager.getManager().getLicenseType() == 1203)
      {
         return !LicenseManager.getManager().isUserLicensed();
      }
      else
      {
         return Environment.getAPI().isUserUnregistered();
      }
   }

   /**
   * Defines whether 'Save on Exit' feature is enabled. Requires
   * save to be permitted.
    *@return True if on exit save is enabled
   */
   public static boolean saveOnStop()
   {
      boolean save = getFeatureManager().getFeatureSet().getFeatureYN ("save_on_stop_yn");
      // Requires permitSave, so turning save off also disables save on stop regardless of
      // save_on_stop_yn.
      return (save && permitSave());
   }

   /**
   * Defines whether a fixed archive name is used.
    *@return True if fixed archive name enabled
   */
   public static boolean useFixedArchiveName()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("fixed_arc_name_yn");
   }

   /**
   * Defines whether users may edit the name of the exam folder.
    *@return True if exam name editing enabled
   */
   public static boolean permitExamNameEdit()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("edit_exam_name_yn");
   }

   /**
   * Defines whether users are allowed the pretend to send/commit data.
   * Requires commit to be permitted.
    *@return True enabled
   */
   public static boolean allowFakeCommit()
   {
      // Fake commit follows permitCommit, so it inherits the unlicensed non-demo override.
      return (getFeatureManager().getFeatureSet().getFeatureYN ("allow_fake_commit_yn") && permitCommit());
   }

   //***********************************************************************
   // Utility methods
   //***********************************************************************

   /**
   * returns String describing current build stage.
   * Empty if final.
   * 'candidate' if candidate.
   * 'beta' if beta.
   * 'alpha' if alpha.
   * 'internal' otherwise.
    *@return build stage as string.
   */
   public static String getBuildStageString()
   {
      String releaseType = mResBundle.getString ("Build_Internal");
      // Checked in order alpha, beta, candidate, final. The first match wins, and if none match
      // the result is the internal label.
      if (isAlphaRelease())
      {
         releaseType = mResBundle.getString ("Build_Alpha");
      }
      else if (isBetaRelease())
      {
         releaseType = mResBundle.getString ("Build_Beta");
      }
      else if (isFinalCandidateRelease())
      {
         releaseType = mResBundle.getString ("Build_Candidate");
      }
      else if (isFinalRelease())
      {
         // A final release gives an empty stage string, not a label.
         releaseType = ""; 
      }
      return releaseType;
   }

   /**
   * Name of the build.
    *@return Build name.
   */
   public static String getBuildName()
   {
      String buildTypeName = getFeatureManager().getFeatureSet().getFeatureStr ("build_type_name_str");
      String buildName = getFeatureManager().getFeatureSet().getFeatureStr ("build_name_str");
      // An empty build_name_str falls back to the i18n key held in build_name_i18n_str, looked up
      // in this package's bundle.
      if (buildName.length() == 0)
      {
         OVResourceBundle resBundle =
            OVResourceBundle.getBundle ("com.dranora.ortho.feature.ResBundle");
         buildName = resBundle.getString (
            getFeatureManager().getFeatureSet().getFeatureStr ("build_name_i18n_str"));
      }

      // " (DEMO)" is added for demos unless the build type is exactly "dem". Unlike
      // getBuildTypeName, the license system is not checked here, and a "dm" prefix does not
      // suppress it.
      if (isDemo() && !buildTypeName.equalsIgnoreCase (FM_DEM_BUILD))
      {
         buildName += " (DEMO)";
      }
      // The ". " separator is only added to a non-empty name, so a name that is empty after the
      // lookups stays "" rather than becoming ". ". A demo name always gets it, since " (DEMO)"
      // makes it non-empty.
      if (buildName.length() > 0)
      {
         buildName += ". ";
      }
      return buildName;
   }
   
   /**
   * How does the viewer email the report?
    *@return email service type, None for light or demo builds.
   */
   public static String permitEmail()
   {
      String emailType = "None";
      // Light and demo builds always report "None" without reading the feature. Otherwise
      // "Default" is resolved through the remote service setting.
      if (!isLight() && !isDemo())
      {
         emailType = getRemoteServiceFeat ("permit_email_enum");
      }
      return emailType;
   }
   
   /**
   * How does the viewer save the general section of preferences?
    *@return service type.
   */
   public static String prefsGeneralStore()
   {
      return getRemoteServiceFeat ("prefs_general_enum");
   }
   
   /**
   * How does the viewer save the user's common section of preferences?
    *@return service type.
   */
   public static String prefsCommonUserStore()
   {
      return getRemoteServiceFeat ("prefs_common_user_enum");
   }
   
   /**
   * How does the viewer  save the user's section of preferences?
    *@return service type.
   */
   public static String prefsUserStore()
   {
      return getRemoteServiceFeat ("prefs_users_enum");
   }

   /**
   * Where does the viewer store the system preferences?
    *@return service type.
   */
   public static String preferencesSystem()
   {
      return getRemoteServiceFeat ("prefs_system_enum");
   }

   /**
   * Where does the viewer store the user account preferences?
    *@return service type.
   */
   public static String preferencesUserAccounts()
   {
      return getRemoteServiceFeat ("prefs_user_accounts_enum");
   }

   /**
   * Where does the viewer store the workstation preferences?
    *@return service type.
   */
   public static String preferencesWorkstation()
   {
      return getRemoteServiceFeat ("prefs_workstation_enum");
   }

   /**
   * Where does the viewer store the user preferences?
    *@return service type.
   */
   public static String preferencesUser()
   {
      return getRemoteServiceFeat ("prefs_user_enum");
   }

   /**
   * How does the viewer save the registration section of preferences?
    *@return service type.
   */
   public static String prefsRegistrationStore()
   {
      return getRemoteServiceFeat ("prefs_registration_file_enum");
   }

   /**
   * How does the viewer save warnings into the preference file?
    *@return service type.
   */
   public static String prefsWarningsStore()
   {
      return getRemoteServiceFeat ("prefs_warnings_file_enum");
   }

   /**
   * Service used for the custom folder.
    *@return service type.
   */
   public static String getCustomFolderService()
   {
      return getRemoteServiceFeat ("custom_folder_enum");
   }
          
   /**
   * Service used for DICOM incoming data.
    *@return service type.
   */
   public static String getDicomIncomingService()
   {
      return getRemoteServiceFeat ("dicom_incoming_enum");
   }
      
   /**
   * Service used for DICOM outgoing operations.
    *@return service type.
   */
   public static String getDicomOutgoingService()
   {
      return getRemoteServiceFeat ("dicom_outgoing_enum");
   }
   
   /**
   * Service used for DICOM Query operations.
    *@return service type.
   */
   public static String getDicomQueryService()
   {
      return getRemoteServiceFeat ("dicom_query_enum");
   }

   /**
   * Internal method to read a service feature. A value of Default
   * falls back to the collective remote service setting, and a
   * Default there gives None.
    *@param feature Feature name to be retrieved.
    *@return service type
   */
   protected static String getRemoteServiceFeat (String feature)
   {
      String srvValue = getFeatureManager().getFeatureSet().getFeatureStr (feature);

      // "Default" is resolved in two steps. The per-service value defers to remote_service_enum,
      // and a "Default" there becomes "None". For example examinations_enum=Default with
      // remote_service_enum=Default gives "None". The value read in the second step is returned as
      // is, even if it is empty.
      if (srvValue.equalsIgnoreCase ("Default"))
      {
         srvValue = getFeatureManager().getFeatureSet().getFeatureStr (
            "remote_service_enum");
         if (srvValue.equalsIgnoreCase ("Default"))
         {
            srvValue = "None";
         }
      }
      return srvValue;
   }

   /**
   * returns the default value for the number of users.
    *@return Default user count
   */
   public static int getDefaultUserCount()
   {
      return getFeatureManager().getFeatureSet().getFeatureInt ("default_number_users_int");  
   }


   /**
   * If TRUE, we should allow users to have separate inbaskets.
    *@return True if allowing multiple inbasket
   */
   public static boolean useSeparateInBaskets()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("users_inbasket_yn");
   }

   /**
   * If TRUE, we should allow users to have separate DICOM import folders.
    *@return True if allowing multiple dicom import
   */
   public static boolean useSeparateDicomImportFolders()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("users_dicomimport_yn");
   }

   /**
   * String describing grouping to be applied to dicom input and output.
   * Empty when not using DICOM.
    *@return grouping string
   */
   public static String getDicomGrouping()
   {
      String result = "";
      // DICOM-only settings read as empty when DICOM is not permitted, which includes all light
      // builds.
      if (permitDicom())
      {
         result = getFeatureManager().getFeatureSet().getFeatureStr ("dicom_grouping_str");  
      }
      return result;
   }

   /**
   * returns paths to search for files on import.
   * Empty when not using DICOM.
    *@return list of import paths.
   */
   public static String getImportSearchPaths()
   {
      String result = "";
      // Read as empty when DICOM is not permitted, including light builds.
      if (permitDicom())
      {
         result = getFeatureManager().getFeatureSet().getFeatureStr ("import_search_paths_str");  
      }
      return result;
   }

   /**
   * Return forced DICOM file extension.
    *@return forced DICOM file extension
   */
   public static String getForcedDicomExtension()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("forced_dcm_str");
   }

   
   /**
   * If TRUE, we should use an output folder.
    *@return True if output exams to folder
   */
   public static boolean useOutputFolder()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("use_out_folder_yn");
   }

   /**
   * If TRUE, we should use a single folder when useOutputFolder is set.
    *@return True if using single output folder
   */
   public static boolean useFlatOutputFolder()
   {
      boolean useFlatFolder = false;
      // The flat folder setting is ignored unless an output folder is used.
      if (useOutputFolder())
      {
         useFlatFolder = getFeatureManager().getFeatureSet().getFeatureYN ("use_flat_output_folder_yn");
      }
      return useFlatFolder;
   }
   
   /**
   * If TRUE, users must not use the same save name when saving into the same
   * output folder.
    *@return True if users must use different names when saving
   */
   public static boolean useUniqueOutputNames()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("use_unique_output_names_yn");
   }
   
   /**
   * If TRUE, users must not use the same import exam name when importing.
    *@return True if users must use different names when importing
   */
   public static boolean useUniqueImportNames()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("use_unique_import_names_yn");
   }
    
   /**
   * True if the licensing type is Workstation.
    *@return True if using workstation licensing
   */
   public static boolean usePrefWorkstationLicence()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr (
         "licensing_type_enum").equalsIgnoreCase ("Workstation");  
   }
    
   /**
   * True if the licensing type is System.
    *@return True if using system licensing
   */
   public static boolean usePrefSystemLicence()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr (
         "licensing_type_enum").equalsIgnoreCase ("System");  
   }
    
   /**
   * If true, the xray folder is deleted on save when the output folder is used.
    *@return True if deleting XRays when saving and the Out Folder is used
   */
   public static boolean deleteXrayFolderOnSave()
   {
      // Deleting the xray folder also requires the output folder to be used.
      return useOutputFolder() && getFeatureManager().getFeatureSet().getFeatureYN ("delete_xray_folder_on_save_yn");  
   }

   /**
   * Directs how the exam folder is renamed on save.
    *@return how renaming is (or is not) done.
   */
   public static String getRenameOnSaveType()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("rename_exam_folder_on_save_enum");  
   }

   /**
   * If True, we should check the users database to enforce user rights
    *@return True if we are enforcing rights
   */
   public static boolean checkUsers()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("check_users_yn");
   }
   
   /**
   * If True, we should prompt for user on logon.
    *@return True if we are prompting for user
   */
   public static boolean useUsername()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("use_username_yn");
   }
   
   /**
   * If true then we do permit SER writing to be selected.
    *@return True if we are allowing .ser writing
   */
   public static boolean allowSERWriting()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("allow_ser_write_yn");
   }

   /**
   * If true we do want .ser writing to be done by default.
    *@return True if we are do want to do .ser writing
   */
   public static boolean writeSEROnSave()
   {
      // SER on save also requires SER writing to be allowed.
      return allowSERWriting() &&  getFeatureManager().getFeatureSet().getFeatureYN ("generate_ser_file_on_save_yn");
   }

   /**
   * If true then we do permit old exam file name to be selected.
    *@return True if we are allowing the old exam file name
   */
   public static boolean allowOldExamFileName()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("allow_old_exam_file_yn");
   }

   /**
   * If true we do want to write the exam file with the old file name.
    *@return True if we are do want to write the old exam file name
   */
   public static boolean writeOldExamFileName()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("write_old_exam_file_yn");
   }

   /**
   * True if the given version is at least the featured version for viewing a commit.
    *@param version Version of DranoRa looking for permission to view commit.
    *@return True if the version may view a commit
   */
   public static boolean canViewCommit (VersionTranslator version)
   {
      String featuredVersion = getFeatureManager().getFeatureSet().getFeatureStr ("commit_view_version_str");
      if (featuredVersion.length() == 0)
      {
         // An empty feature string makes the running version the minimum, so older versions are
         // refused rather than all versions allowed.
         featuredVersion = Version.getVersion();
      }
      VersionTranslator allowedVersion = new VersionTranslator(featuredVersion);
      // compareTo(...) < 1 means the allowed version is less than or equal to the given one, so an
      // exactly equal version may view. An empty feature value falls back to the running version,
      // so only this version or later passes.
      return (allowedVersion.compareTo (version) < 1);
   }

   /**
   * True if the given version is at least the featured version for viewing a save.
    *@param version Version of DranoRa looking for permission to view save.
    *@return True if the version may view a save
   */
   public static boolean canViewSave (VersionTranslator version)
   {
      String featuredVersion = getFeatureManager().getFeatureSet().getFeatureStr ("save_view_version_str");
      if (featuredVersion.length() == 0)
      {
         featuredVersion = Version.getVersion();
      }
      VersionTranslator allowedVersion = new VersionTranslator(featuredVersion);
      // Same rule as canViewCommit: permitted when the featured version compares less than or
      // equal to the given version, with an empty feature meaning the running version.
      return (allowedVersion.compareTo (version) < 1);
   }

   /**
   * True if the given version is at least the featured version for continuing a save.
    *@param version Version of DranoRa looking for permission to continue a save.
    *@return True if the version may continue a save
   */
   public static boolean canUseSave (VersionTranslator version)
   {
      String featuredVersion = getFeatureManager().getFeatureSet().getFeatureStr ("save_continue_version_str");
      if (featuredVersion.length() == 0)
      {
         featuredVersion = Version.getVersion();
      }
      VersionTranslator allowedVersion = new VersionTranslator(featuredVersion);
      // Same rule as canViewSave, applied to the save_continue_version_str feature.
      return (allowedVersion.compareTo (version) < 1);
   }


   /**
   * If the the user should use window and level, return True,
   * If the user should use Contrast and brightness, return False.
    *@return True if the user should use window and level
   */
   public static boolean allowWindowAndLevel ()
   {
      // Always true; no feature is read.
      return true;
   }

   /**
   * Direction in which the window widens.
    *@return window widen direction setting
   */
   public static String getWindowWidenDirection ()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("window_widen_direction_enum");
   }

   /**
   * Direction in which the level brightens.
    *@return level brighter direction setting
   */
   public static String getLevelBrighterDirection ()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("level_brighter_direction_enum");
   }

   /**
   * Gets the minimum window width.
    *@return minimum window width
   */
   public static double getMinimumWindowWidth ()
   {
      return getFeatureManager().getFeatureSet().getFeatureDbl ("minimum_window_width_fstr");
   }

   /**
   * Gets the maximum window width.
    *@return maximum window width
   */
   public static double getMaximumWindowWidth ()
   {
      return getFeatureManager().getFeatureSet().getFeatureDbl ("maximum_window_width_fstr");
   }

   /**
   * Return the monitor calibration curve.
    *@return monitor calibration curve.
   */
   public static String getMonitorCalibrationCurve()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("monitor_calibration_curve_str");
   }

   /**
   * If true, the image display will use the full monitor range.
    *@return use full range on image.
   */
   public static boolean permitForceMonitorFullRange()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN ("monitor_fullrange_yn");
   }

   /**
   * Determines whether or not a duplicate exam may be created.
    *@return True if duplicating an exam is allowed
   */
   public static boolean allowDuplicateExam()
   {
      boolean allow = false;
      String strType = getFeatureManager().getFeatureSet().getFeatureStr ("allow_duplication_enum");
      // "All" allows both exam and image duplication. "Exam" here and "Images" in
      // allowDuplicateImages allow only one each. Anything else allows neither.
      if (strType.equalsIgnoreCase ("All") ||
          strType.equalsIgnoreCase ("Exam"))
      {
         allow = true;
      }
      return allow;
   }

   /**
   * Determines whether or not duplicate images may be created within the exam.
    *@return Yes if duplicating images is allowed
   */
   public static boolean allowDuplicateImages()
   {
      boolean allow = false;
      String strType = getFeatureManager().getFeatureSet().getFeatureStr ("allow_duplication_enum");
      if (strType.equalsIgnoreCase ("All") ||
          strType.equalsIgnoreCase ("Images"))
      {
         allow = true;
      }
      return allow;
   }


   /**
   * If True, the exam folders are automatically deleted on commit.
    *@return True if the exam folders are automatically deleted on commit.
   */
   public static boolean autoDeleteCommit()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN (
         "auto_delete_commit_yn");
   }

   /**
   * If True, the exam folders are automatically deleted on save.
    *@return True if the exam folders are automatically deleted on save.
   */
   public static boolean autoDeleteSave()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN (
         "auto_delete_save_yn");
   }

   /**
   * If False, then no 'Series Description' prompt is given on save/commit.
   **/
   public static boolean promptForSeriesDescription()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN (
         "enter_series_description_yn");
   }

   /**
   * If True, then the default series description will be abbreviated instead of using the full exam name
   **/
   public static boolean useShortDefaultSeriesDescription()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN (
         "use_short_series_description_yn");
   }
   
   /**
   * If True, then the user always has to log on.
   **/
   public static boolean alwaysLogon()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN (
         "always_logon_yn");
   }

   /**
   * If True, then the viewer has a Web based PACS viewer available.
   **/
   public static boolean hasWebPACSViewer()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN (
         "web_pacs_yn");
   }

   /**
   * Return name of web PACS, such as 'PathSpeed'.
    *@return name of the pacs system.
   */
   public static String getWebPACSViewerName()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("web_pacs_name_str");
   }

   /**
   * If True, the exam is marked ready.
    *@return True if the exam ready flag is set when saving
   */
   public static boolean markExamReady()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN (
         "mark_exam_ready_yn");
   }

   /**
   * If True, the exam is marked as unsaved.
    *@return True if marking exam folder as unsaved
   */
   public static boolean markExamUnsaved()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN (
         "mark_exam_unsaved_yn");
   }

   /**
   * If True, the viewer sniffs files on import, using the 
   * file content to identify the type as DICOM.
    *@return True if dicom files auto-detected
   */
   public static boolean sniffDicom()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN (
         "sniff_dcm_yn");
   }

   /**
   * If True, the viewer dies at software expiry time.
    *@return True if dying after software expiry time
   */
   public static boolean dieOnSoftwareExpiry()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN (
         "die_on_software_expiry_yn");
   }

   /**
   * If True, temporary archive files are renamed.
    *@return True if renaming the temporary archive files
   */
   public static boolean arcTempRename()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN (
         "arc_temp_rename_yn");
   }
   
   /**
   * If True, the user is prompted before a save is replaced.
    *@return True if replacing only if confirmed
   */
   public static boolean promptToReplaceSave()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN (
         "prompt_to_replace_save_yn");
   }
   
   /**
   * If True, unregistered users are restricted.
    *@return True if restricting unregistered users
   */
   public static boolean restrictUnregisteredUsers()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN (
         "restrict_unregistered_users_yn");
   }

   /**
   * Hence follows the Series description extras
    *@param isCommit True for commit, false for save
    *@return Extra text to append to Series Description on Save/commit
   */
   public static String getSeriesDescriptionExtraText (boolean isCommit)
   {
      if (isCommit)
      {
         return getFeatureManager().getFeatureSet().getFeatureStr (
            "series_desc_extra_commit_text_str");
      }
      else
      {
         return getFeatureManager().getFeatureSet().getFeatureStr (
            "series_desc_extra_save_text_str");
      }
   }

   /**
   * Find out where we shall put the report for single series.
   * Valid Values
   * First - pre-pend the section to the information.
   * Last - append the section to the information.
    *@return True if report is last in saving
   */
   public static boolean reportPositionLast()
   {
      boolean posLast = false;
      // "Last" counts only when a single series is forced. Otherwise this is always false.
      if (getForceSingleSeries())
      {
         if (getFeatureManager().getFeatureSet().getFeatureStr (
            "report_instance_position_enum").equalsIgnoreCase ("Last"))
         {
            posLast = true;
         }
      }
      return posLast;
   }


   /**
   * returns True if the in basket is used and DICOM is permitted.
    *@return True if use dicom import is enabled
   */
   public static boolean useDicomImport()
   {
      return useInBasket() && permitDicom();
   }

   /**
   * If True, imports happen automatically by default.
    *@return True if auto import is the default
   */
   public static boolean defaultAutoImport()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN (
         "default_auto_import_yn");
   }

   /**
   * returns True if DICOM support can perform networked imports.
    *@return True if use dicom network imports enabled
   */
   public static boolean doDicomNetworkImports()
   {
      return permitDicom() && getFeatureManager().getFeatureSet().getFeatureYN (
         "dicom_network_import_yn");
   }

   /**
   * returns True if DICOM support is able to perform
   * networked export of report information.
   * This works in conjuction with COMMIT_EXPORT_XRAYS
   * and COMMIT_EXPORT_REPORT.
    *@return True if use dicom network exports enabled
   */
   public static boolean doDicomNetworkExports()
   {
      // Network export needs DICOM, the export flag, and at least one of commit report or commit
      // xray export.
      return permitDicom() && getFeatureManager().getFeatureSet().getFeatureYN (
         "dicom_network_export_yn") &&
         (commitExportReport() || commitExportXrays());
   }

   /**
   * returns True if DICOM support should permit QueryCD.
    *@return True if use dicom CD query model enabled
   */
   public static boolean doQueryCD()
   {
      return permitDicom() && getFeatureManager().getFeatureSet().getFeatureYN (
         "dicom_query_cd_yn");
   }

   /**
   * returns True if DICOM support should permit QueryFolder.
    *@return True if use dicom folder query model enabled
   */
   public static boolean doQueryFolder()
   {
      return permitDicom() && getFeatureManager().getFeatureSet().getFeatureYN (
         "dicom_query_folder_yn");
   }


   /**
   * returns True if DICOM support should permit networked QueryRetrieve.
    *@return True if use dicom network query model enabled
   */
   public static boolean doQueryRetrieve()
   {
      return permitDicom() && getFeatureManager().getFeatureSet().getFeatureYN (
         "dicom_network_query_retrieve_yn");
   }

   /**
   * Return list of exclusion for the DICOM query model.
    *@return list of exclusions for DICOM Query
   */
   public static String getQueryExcludeList ()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("query_exclude_list_str");
   }

   /**
   * Return list of exclusion for the DICOM QueryCD model.
    *@return list of exclusions for DICOM Query CD
   */
   public static String getQueryCDExcludeList ()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("query_cd_exclude_list_str");
   }

   /**
   * Return the string defining the DICOM importers default character set.
    *@return string defining the DICOM importers default character set.
   */
   public static String getDicomDefaultCharset ()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("dicom_default_charset_str");
   }

   /**
   * Return time to refresh DICOM query dialogs.
    *@return Time to refresh query.
   */
   public static int getDicomQueryRefreshTime ()
   {
      return getFeatureManager().getFeatureSet().getFeatureInt ("dicom_network_refresh_int");
   }

   /**
   * Return time to wait before assuming a network device
   * has timed out.
    *@return Time to wait before assuming timeout.
   */
   public static int getDicomTimeout ()
   {
      return getFeatureManager().getFeatureSet().getFeatureInt ("dicom_network_timeout_int");
   }

   /**
   * Return the DICOM network login.
    *@return DICOM network login.
   */
   public static String getDicomLogin ()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("dicom_network_login_str");
   }

   /**
   * returns True if DICOM support includes Modality LUT.
    *@return True if supporting modality LUT
   */
   public static boolean supportModalityLUT()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN (
         "dicom_support_modality_lut_yn");
   }

   /**
   * returns True if DICOM support includes VOI LUT.
    *@return True if supporting VOI LUT
   */
   public static boolean supportVOILUT()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN (
         "dicom_support_voi_lut_yn");
   }

   /**
   * Returns True if the DICOM LUT may be expanded automatically.
    *@return True if auto expanding the LUT
   */
   public static boolean autoExpandDicomLUT()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN (
         "dicom_auto_expand_lut_yn");
   }

   /**
   * Returns True if a buffer with reduced LUT range may be loaded.
    *@return True if allowing reduced LUT range
   */
   public static boolean allowReducingDicomLUT()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN (
         "dicom_allow_reducing_lut_yn");
   }

   /**
   * True if we should permit browsing for folders.
    *@return True if permitting browsing for folders
   */
   public static boolean doBrowse ()
   {
      // Browsing is not allowed once a fixed xray folder is set.
      boolean canChangeXRayFolder = ((getFixedXrayFolder() == null) ||
         (getFixedXrayFolder().length() == 0));
      // The browse flag only counts when no fixed xray folder is set; null and empty both count as
      // not set.
      return (getFeatureManager().getFeatureSet().getFeatureYN (
         "browse_yn") && canChangeXRayFolder);
   }

   /**
   * Does the software permit use of groups?
    *@return True if groups are used.
   */
   public static boolean useGroups ()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN (
         "use_groups_yn");
   }

   /**
   * Does the software use passwords?
    *@return True if passwords are used.
   */
   public static boolean usePasswords ()
   {
      return getFeatureManager().getFeatureSet().getFeatureYN (
         "use_passwords_yn");
   }
   
   /**
   * Does the DranoRa viewer use any DICOM network based services. 
   *@return True if DICOM networking is involved.
   */
   public static boolean usesDicomNetworkServices()
   {
      return (doDicomNetworkImports() ||
              doDicomNetworkExports() ||
              doQueryRetrieve());
   }
   
   /**
   * Does the DranoRa viewer treat this service as local. 
    *@param feature Feature setting
   *@return True if this default is local
   */
   public static boolean isDefaultSendTypeLocal (String feature)
   {
      boolean sendLocal = false;
      // Both "Local" and "UserControl" count as local sending. Any other value, including
      // "Default", counts as not local. This reads the raw feature, so "Default" is not resolved
      // through getRemoteServiceFeat.
      if (getFeatureManager().getFeatureSet().getFeatureStr (feature).equalsIgnoreCase ("Local") || 
      	   getFeatureManager().getFeatureSet().getFeatureStr (feature).equalsIgnoreCase("UserControl"))
      {
         sendLocal = true;
      }
      return sendLocal;
   }
       
   /**
   * Return the send type for saved data.
    *@return value defining send type
   */
   public static String getSavedDataSendType()
   {
      return (getFeatureManager().getFeatureSet().getFeatureStr ("save_send_type_enum"));
   }
       
   /**
   * Return the send type for committed data.
    *@return value defining send type
   */
   public static String getCommittedDataSendType()
   {
      return (getFeatureManager().getFeatureSet().getFeatureStr ("commit_send_type_enum"));
   }

   /**
   * Return the port to connect to when performing a DICOM sending helper service.
    *@return port value
   */
   public static int getDicomSenderPort ()
   {
      return getFeatureManager().getFeatureSet().getFeatureInt ("dicom_sender_port_int");
   }

   /**
   * Timeout for the DICOM sender preferences check.
    *@return timeout value
   */   
   public static int getDicomSenderPrefsCheckTimeout ()
   {
      return getFeatureManager().getFeatureSet().getFeatureInt ("dicom_sender_prefs_check_timeout_int");
   }

   /**
   * Wait this long for the sender to complete.
    *@return timeout value
   */   
   public static int getDicomSenderWaitTimeout ()
   {
      return getFeatureManager().getFeatureSet().getFeatureInt ("dicom_sender_wait_timeout_int");
   }

   /**
   * Maximum memory for the DICOM sender.
    *@return quantity of memory.
   */   
   public static int getDicomSenderMemory ()
   {
      return getFeatureManager().getFeatureSet().getFeatureInt ("dicom_sender_max_memory_int");
   }

   /**
   * Retry this many times on sender failure.
    *@return quantity retries.
   */   
   public static int getDicomSenderMaxRetries ()
   {
      return getFeatureManager().getFeatureSet().getFeatureInt ("dicom_sender_max_retries_int");
   }

   /**
   * Here follows the list of fields that will be used when performing a DICOM
   * network Query/Retrieval.
    *@return string of field names for patient level query.
   */   
   public static String getPatientQueryFields ()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("query_patient_level_fields_str");
   }

   /**
   * String for fields required at the study to perform query retrieve
    *@return string of field names for study level query.
   */   
   public static String getStudyQueryFields ()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("query_study_level_fields_str");
   }

   /**
   * String for fields required at the series to perform query retrieve
    *@return string of field names for series level query.
   */   
   public static String getSeriesQueryFields ()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("query_series_level_fields_str");
   }

   /**
   * String for fields required at the image to perform query retrieve
    *@return string of field names for image level query.
   */   
   public static String getImageQueryFields ()
   {
      return getFeatureManager().getFeatureSet().getFeatureStr ("query_image_level_fields_str");
   }

   /**
   * Method called to create file name for report.
    *@param theBuild String name of buildtype for file name
    *@return String containing filename for report
   */
   protected String getReportFileName(String theBuild)
   {
      // For example, build "std" gives <log path>/fm_report_std.txt.
      return REPORT_FILE_NAME + "_" + theBuild + REPORT_FILE_EXT;
   }
  
   /**
   * Method to report on all feature sets.
   */
   protected void reportAll()
   {
      // Each build's feature set is created fresh for its report, independent of the active build
      // and applet setting.
      reportOne(FM_INT_BUILD, new OVIntegratedFeatureSet());
      reportOne(FM_ST_BUILD, new OVStandaloneFeatureSet());
      reportOne(FM_DEV_BUILD, new OVFeatureSet_DEV());
      reportOne(FM_DEM_BUILD, new OVFeatureSet_DEM());
      reportOne(FM_STD_BUILD, new OVFeatureSet_STD());
      reportOne(FM_RSR_BUILD, new OVFeatureSet_RSR());
   }
}
