package com.dranora.ortho.feature;

import com.dranora.feature.FeatureSet;
import com.dranora.ortho.preferences.OVPreferences;

import java.util.TreeSet;

/**
 * Describe the features for an DranoRa configured application.
 *
 */
public abstract class OVFeatureSet extends FeatureSet implements OVFeatureKeys
{
    /**
     * Internationalisation key of the report title
     */
    private static final String REPORT_TITLE_I18N = "report_title";

    /**
     * "XRays"
     */
    protected static final String OV_XRAY_FLDR = "XRays";

    /*
      * ***************************************************************************
      * Implemented Values for features of class Enum *
      * ***************************************************************************
      */

    /**
     * The name of the no export format.
     */
    public static final String ENUM_EXPORT_FORMAT_NONE = "None";

    /**
     * The name of the JPEG export format.
     */
    public static final String ENUM_EXPORT_FORMAT_JPEG = "JPEG";

    /**
     * The name of the DICOM export format.
     */
    public static final String ENUM_EXPORT_FORMAT_DICOM = "DICOM";

    /**
     * The name of the DICOM Color export format.
     */
    public static final String ENUM_EXPORT_FORMAT_DICOM_COLOR = "DICOM_COLOR";

    /**
     * The name of the DICOM Color Raw export format.
     */
    public static final String ENUM_EXPORT_FORMAT_DICOM_COLOR_RAW = "DICOM_COLOR_RAW";

    /**
     * The name of the DICOM JPEG Lossy export format.
     */
    public static final String ENUM_JPEG_LOSSY = "JPEG_LOSSY";

    /**
     * The name of the DICOM JPEG Lossless export format
     */
    public static final String ENUM_JPEG_LOSSLESS = "JPEG_LOSSLESS";

    /**
     * The name of the DICOM Jpeg 2000 Lossy export format.
     */
    public static final String ENUM_JPEG_2000_LOSSY = "JPEG2000_LOSSY";

    /**
     * The name of the DICOM Jpeg 2000 Lossless export format
     */
    public static final String ENUM_JPEG_2000_LOSSLESS = "JPEG2000_LOSSLESS";

    /**
     * Never give a Series Number
     */
    public static final String ENUM_SERIES_NUM_NONE = "None";

    /**
     * Give a Series Number starting low
     */
    public static final String ENUM_SERIES_NUM_LOW = "Low";

    /**
     * Give a Series Number starting at a high number
     */
    public static final String ENUM_SERIES_NUM_HIGH = "High";

    /**
     * None of these services is available
     */
    public static final String ENUM_REMOTE_SERVICE_NONE = "None";

    /**
     * The default service location is used
     */
    public static final String ENUM_REMOTE_SERVICE_DEFAULT = "Default";

    /**
     * These services can optionally be used
     */
    public static final String ENUM_REMOTE_SERVICE_OPTIONAL = "Optional";

    /**
     * These services are local
     */
    public static final String ENUM_REMOTE_SERVICE_LOCAL = "Local";

    /**
     * The service is reached over NFS
     */
    public static final String ENUM_REMOTE_SERVICE_NFS = "NFS";

    /**
     * The service is reached over IP
     */
    public static final String ENUM_REMOTE_SERVICE_IP = "IP";

    /**
     * The service is reached over HTTP
     */
    public static final String ENUM_REMOTE_SERVICE_HTTP = "HTTP";

    /**
     * The service is reached through a servlet
     */
    public static final String ENUM_REMOTE_SERVICE_SRVL = "SRVL";

    /**
     * Use the left monitor.
     */
    public static final String ENUM_MONITOR_LEFT = "Left";

    /**
     * Use the right monitor.
     */
    public static final String ENUM_MONITOR_RIGHT = "Right";

    /**
     * Use The operating system recognised default monitor.
     */
    public static final String ENUM_MONITOR_DEFAULT = "Default";

    /**
     * None of the x-rays saved into the exam folder must be erased.
     */
    public static final String ENUM_DELETE_NONE = "None";

    /**
     * All of the x-rays saved into the exam folder must be erased.
     */
    public static final String ENUM_DELETE_ALL = "All";

    /**
     * Those x-rays saved into the exam folder but not yet saved
     * must be erased.
     */
    public static final String ENUM_DELETE_UNSAVED = "Unsaved";

    /**
     * No patient details need be entered.
     */
    public static final String ENUM_PATIENT_DETAILS_NONE = "None";

    /**
     * Patient details are displayed but must not be over-written.
     */
    public static final String ENUM_PATIENT_DETAILS_DISPLAY = "Display";

    /**
     * Patient details are initialised for edit.
     */
    public static final String ENUM_PATIENT_DETAILS_EDIT = "Edit";

    /**
     * Apply the rule described in this name.
     */
    public static final String ENUM_INCLUDE = "Include";

    /**
     * Apply the opposite of the rule described in this name.
     */
    public static final String ENUM_EXCLUDE = "Exclude";

    /**
     * Allow the user to choose.
     */
    public static final String ENUM_USER_CONTROL = "UserControl";

    /**
     * User control is available but the first choice of an alternative is on.
     */
    public static final String ENUM_USER_CONTROL_ON = "UserControlOn";

    /**
     * User control is available but the first choice of an alternative is off.
     */
    public static final String ENUM_USER_CONTROL_OFF = "UserControlOff";

    /*
      * Special for the colorspace things
      */
    public static final String ENUM_DRAWING_MONOCHROME = "Mono";

    /**
     * Draw in colour
     */
    public static final String ENUM_DRAWING_COLOR = "Color";

    /**
     * Put the report on the first image in the list
     */
    public static final String ENUM_REPORT_INSTANCE_FIRST = "First";

    /**
     * Put the report on the last image in the list
     */
    public static final String ENUM_REPORT_INSTANCE_LAST = "Last";

    /**
     * The East mouse direction.
     */
    public static final String ENUM_EAST = "East";

    /**
     * The West mouse direction.
     */
    public static final String ENUM_WEST = "West";

    /**
     * The North mouse direction.
     */
    public static final String ENUM_NORTH = "North";

    /**
     * The South mouse direction.
     */
    public static final String ENUM_SOUTH = "South";

    /**
     * Each workstation needs a separate licence file.
     */
    public static final String ENUM_WORKSTATION = "Workstation";

    /**
     * All the workstations in the system use the same licence file.
     */
    public static final String ENUM_SYSTEM = "System";

    /**
     * Licensing per user.
     */
    public static final String ENUM_USER = "User";

    /**
     * No duplication at all
     */
    public static final String ENUM_DUP_NONE = "None";

    /**
     * Duplicate the exam
     */
    public static final String ENUM_DUP_EXAM = "Exam";

    /**
     * Duplicate the images
     */
    public static final String ENUM_DUP_IMAGES = "Images";

    /**
     * Duplicate everything
     */
    public static final String ENUM_DUP_ALL = "All";

    /**
     * Never rename the exam folder
     */
    public static final String ENUM_RENAME_NEVER = "Never";

    /**
     * Only when DICOM is being saved
     */
    public static final String ENUM_RENAME_DICOM_ONLY = "Dicom_Only";

    /**
     * Always rename the exam folder
     */
    public static final String ENUM_RENAME_ALWAYS = "Always";

    /**
     * Control should be handed to the user on which destination should be used
     * to export/convert/send this send.
     */
    public static final String ENUM_SEND_USER_CONTROL = "UserControl";

    /**
     * x-rays should be exported locally
     */
    public static final String ENUM_SEND_LOCAL = "Local";

    /**
     * x-rays should be exported to the DranoRa Server
     */
    public static final String ENUM_SEND_OVSERVER = "OVServer";

    /**
     * x-rays should be exported to the remote PACS
     */
    public static final String ENUM_SEND_REMOTE = "Remote";

    /*
      * ***************************************************************************
      * Internal Enumerated Variables for features of class Enum *
      * ***************************************************************************
      */

    /**
     * Enumerated values for the export format feature
     */
    protected TreeSet mEnumExportFormat = new TreeSet();

    /**
     * Enumerated values for the export JPEG type
     */
    protected TreeSet mEnumDicomJpegType;

    /**
     * Enumerated values for the additional services feature
     */
    protected TreeSet mEnumRemoteServices;

    /**
     * Enumerated values for the which monitor feature
     */
    protected TreeSet mEnumMonitor;

    /**
     * Enumerated values for the delete on cancel feature
     */
    protected TreeSet mEnumDeleteOnCancel;

    /**
     * Enumerated values for the patient details feature
     */
    protected TreeSet mEnumPatientDetails;

    /**
     * Enumerated values for the strategy regarding Series Numbers
     */
    protected TreeSet mEnumSeriesNumStrategy;

    /**
     * Enumerated values for categories of user
     */
    protected TreeSet mEnumIncludeExcludeUser;

    /**
     * Enumerated values for drawing in colour or monochrome
     */
    protected TreeSet mEnumDrawingInColor;

    /**
     * Where the report instance will be placed
     */
    protected TreeSet mEnumReportInstancePosition;

    /**
     * Enumerated values for the mouse direction
     */
    protected TreeSet mEnumMouseDirection;

    /**
     * Enumerated values for the licensing type
     */
    protected TreeSet mEnumPrefLicencingType;

    /**
     * One of the allowed values for allow_duplication_enum
     */
    protected TreeSet mEnumDuplicationType;

    /**
     * One of the allowed values for rename_exam_folder_on_save_enum
     */
    protected TreeSet mEnumRenameType;

    /**
     * One of the allowed values for save_send_type_enum and commit_send_type_enum
     */
    protected TreeSet mEnumSendType;

    /**
     * Construct and set up the structures that manage the DranoRaControlled
     * features of the final application.
     */
    public OVFeatureSet()
    {
        /**
         * Set up the enumerated export formats
         */
        mEnumExportFormat.add(ENUM_EXPORT_FORMAT_NONE.toLowerCase());
        // Each set holds only lower-case forms, so a value is matched against it as lower case,
        // while the defaults further down are set in their mixed-case form. A TreeSet keeps these
        // in alphabetical order rather than the order added, and adding a value twice leaves one
        // entry.
        mEnumExportFormat.add(ENUM_EXPORT_FORMAT_JPEG.toLowerCase());
        mEnumExportFormat.add(ENUM_EXPORT_FORMAT_DICOM.toLowerCase());
        mEnumExportFormat.add(ENUM_EXPORT_FORMAT_DICOM_COLOR.toLowerCase());
        mEnumExportFormat.add(ENUM_EXPORT_FORMAT_DICOM_COLOR_RAW.toLowerCase());

        /**
         * Set up the enumerated DICOM JPEG types
         */
        mEnumDicomJpegType = new TreeSet();
        // These four are the only allowed values for dicom_jpeg_type_enum, and its default,
        // ENUM_JPEG_LOSSY, must stay among them.
        mEnumDicomJpegType.add(ENUM_JPEG_LOSSY.toLowerCase());
        mEnumDicomJpegType.add(ENUM_JPEG_LOSSLESS.toLowerCase());
        mEnumDicomJpegType.add(ENUM_JPEG_2000_LOSSY.toLowerCase());
        mEnumDicomJpegType.add(ENUM_JPEG_2000_LOSSLESS.toLowerCase());

        /**
         * Set up the enumerated series number strategies
         */
        mEnumSeriesNumStrategy = new TreeSet();
        // The "none" entry here has the same lower-case form as the other "None" constants, so the
        // shared string is the value in every set that lists it.
        mEnumSeriesNumStrategy.add(ENUM_SERIES_NUM_NONE.toLowerCase());
        mEnumSeriesNumStrategy.add(ENUM_SERIES_NUM_LOW.toLowerCase());
        mEnumSeriesNumStrategy.add(ENUM_SERIES_NUM_HIGH.toLowerCase());

        /**
         * Set up the enumerated appropriate remote services
         */
        mEnumRemoteServices = new TreeSet();
        // This one set serves every storage-location feature listed in getEnum, from
        // remote_service_enum to dicom_query_enum. Adding a value here allows it for all of them
        // at once.
        mEnumRemoteServices.add(ENUM_REMOTE_SERVICE_NONE.toLowerCase());
        mEnumRemoteServices.add(ENUM_REMOTE_SERVICE_DEFAULT.toLowerCase());
        mEnumRemoteServices.add(ENUM_REMOTE_SERVICE_OPTIONAL.toLowerCase());
        mEnumRemoteServices.add(ENUM_REMOTE_SERVICE_LOCAL.toLowerCase());
        mEnumRemoteServices.add(ENUM_REMOTE_SERVICE_NFS.toLowerCase());
        mEnumRemoteServices.add(ENUM_REMOTE_SERVICE_IP.toLowerCase());
        mEnumRemoteServices.add(ENUM_REMOTE_SERVICE_HTTP.toLowerCase());
        mEnumRemoteServices.add(ENUM_REMOTE_SERVICE_SRVL.toLowerCase());

        /**
         * The which monitor feature enumerated values
         */
        mEnumMonitor = new TreeSet();
        // The default, ENUM_MONITOR_DEFAULT, is "default", the same lower-case string as
        // ENUM_REMOTE_SERVICE_DEFAULT, though the two sets are separate.
        mEnumMonitor.add(ENUM_MONITOR_LEFT.toLowerCase());
        mEnumMonitor.add(ENUM_MONITOR_RIGHT.toLowerCase());
        mEnumMonitor.add(ENUM_MONITOR_DEFAULT.toLowerCase());

        /**
         * Set up the delete on cancel values
         */
        mEnumDeleteOnCancel = new TreeSet();
        mEnumDeleteOnCancel.add(ENUM_DELETE_NONE.toLowerCase());
        mEnumDeleteOnCancel.add(ENUM_DELETE_ALL.toLowerCase());
        mEnumDeleteOnCancel.add(ENUM_DELETE_UNSAVED.toLowerCase());

        /**
         * Set up the patient details values
         */
        mEnumPatientDetails = new TreeSet();
        mEnumPatientDetails.add(ENUM_PATIENT_DETAILS_NONE.toLowerCase());
        mEnumPatientDetails.add(ENUM_PATIENT_DETAILS_DISPLAY.toLowerCase());
        mEnumPatientDetails.add(ENUM_PATIENT_DETAILS_EDIT.toLowerCase());

        /**
         * Set up the include/exclude/user control values
         */
        mEnumIncludeExcludeUser = new TreeSet();
        // Shared by permit_post_op_enum, permit_paediatric_enum and permit_trauma_enum. All three
        // default to ENUM_EXCLUDE.
        mEnumIncludeExcludeUser.add(ENUM_INCLUDE.toLowerCase());
        mEnumIncludeExcludeUser.add(ENUM_EXCLUDE.toLowerCase());
        mEnumIncludeExcludeUser.add(ENUM_USER_CONTROL.toLowerCase());
        mEnumIncludeExcludeUser.add(ENUM_USER_CONTROL_ON.toLowerCase());
        mEnumIncludeExcludeUser.add(ENUM_USER_CONTROL_OFF.toLowerCase());

        /**
         * Set up the drawing in colour values
         */
        mEnumDrawingInColor = new TreeSet();
        // Besides the two colour modes, this reuses the three user-control values, so
        // draw_on_output_in_color_enum can default to ENUM_USER_CONTROL and still lie in this set.
        mEnumDrawingInColor.add(ENUM_DRAWING_MONOCHROME.toLowerCase());
        mEnumDrawingInColor.add(ENUM_DRAWING_COLOR.toLowerCase());
        mEnumDrawingInColor.add(ENUM_USER_CONTROL.toLowerCase());
        mEnumDrawingInColor.add(ENUM_USER_CONTROL_ON.toLowerCase());
        mEnumDrawingInColor.add(ENUM_USER_CONTROL_OFF.toLowerCase());

        /**
         * Set up the report position values
         */
        mEnumReportInstancePosition = new TreeSet();
        mEnumReportInstancePosition.add(ENUM_REPORT_INSTANCE_FIRST.toLowerCase());
        mEnumReportInstancePosition.add(ENUM_REPORT_INSTANCE_LAST.toLowerCase());

        /**
         * Now the mouse feature's enumerated values
         */
        mEnumMouseDirection = new TreeSet();
        mEnumMouseDirection.add(ENUM_EAST.toLowerCase());
        mEnumMouseDirection.add(ENUM_WEST.toLowerCase());
        mEnumMouseDirection.add(ENUM_NORTH.toLowerCase());
        mEnumMouseDirection.add(ENUM_SOUTH.toLowerCase());

        /**
         * Set up the licencing type to the proper enumerated values.
         */
        mEnumPrefLicencingType = new TreeSet();
        // Only these two values are placed in the licensing set, and the licensing_type_enum
        // default, ENUM_WORKSTATION, is one of them.
        mEnumPrefLicencingType.add(ENUM_WORKSTATION.toLowerCase());
        mEnumPrefLicencingType.add(ENUM_SYSTEM.toLowerCase());

        /**
         * Set up the duplication types
         */
        mEnumDuplicationType = new TreeSet();
        mEnumDuplicationType.add(ENUM_DUP_NONE.toLowerCase());
        mEnumDuplicationType.add(ENUM_DUP_EXAM.toLowerCase());
        mEnumDuplicationType.add(ENUM_DUP_IMAGES.toLowerCase());
        mEnumDuplicationType.add(ENUM_DUP_ALL.toLowerCase());

        /**
         * When must the exam folders be renamed?
         */
        mEnumRenameType = new TreeSet();
        // ENUM_RENAME_DICOM_ONLY is stored as "dicom_only", and its underscore is kept.
        mEnumRenameType.add(ENUM_RENAME_NEVER.toLowerCase());
        mEnumRenameType.add(ENUM_RENAME_DICOM_ONLY.toLowerCase());
        mEnumRenameType.add(ENUM_RENAME_ALWAYS.toLowerCase());

        /**
         * When sending an exam away, what destination should be chosen?
         */
        mEnumSendType = new TreeSet();
        // ENUM_SEND_USER_CONTROL is the same string as ENUM_USER_CONTROL. Both save_send_type_enum
        // and commit_send_type_enum default to it.
        mEnumSendType.add(ENUM_SEND_USER_CONTROL.toLowerCase());
        mEnumSendType.add(ENUM_SEND_LOCAL.toLowerCase());
        mEnumSendType.add(ENUM_SEND_OVSERVER.toLowerCase());
        mEnumSendType.add(ENUM_SEND_REMOTE.toLowerCase());

        /*
         * The default values of all the features
         * used in this software.
         */
        setFeature("remote_service_enum", ENUM_REMOTE_SERVICE_LOCAL);
        // Every value set here as ENUM_REMOTE_SERVICE_DEFAULT must also be in mEnumRemoteServices.
        // A name added here also needs its own branch in getEnum, or the lookup for it falls
        // through to the superclass.
        setFeature("examinations_enum", ENUM_REMOTE_SERVICE_DEFAULT);
        setFeature("use_in_basket_yn", "y");
        setFeature("use_out_basket_yn", "n");
        setFeature("dicom_folder_enum", ENUM_REMOTE_SERVICE_DEFAULT);
        setFeature("generate_worklist_status_yn", "n");
        setFeature("worklist_status_folder_enum", ENUM_REMOTE_SERVICE_DEFAULT);
        setFeature("license_enum", ENUM_REMOTE_SERVICE_DEFAULT);
        setFeature("output_folder_enum", ENUM_REMOTE_SERVICE_DEFAULT);
        setFeature("use_templates_enum", ENUM_REMOTE_SERVICE_DEFAULT);
        setFeature("permit_email_enum", ENUM_REMOTE_SERVICE_DEFAULT);
        setFeature("prefs_general_enum", ENUM_REMOTE_SERVICE_DEFAULT);
        setFeature("prefs_common_user_enum", ENUM_REMOTE_SERVICE_DEFAULT);
        setFeature("prefs_users_enum", ENUM_REMOTE_SERVICE_DEFAULT);
        setFeature("prefs_registration_file_enum", ENUM_REMOTE_SERVICE_DEFAULT);
        setFeature("prefs_warnings_file_enum", ENUM_REMOTE_SERVICE_DEFAULT);
        setFeature("logs_enum", ENUM_REMOTE_SERVICE_DEFAULT);
        setFeature("config_enum", ENUM_REMOTE_SERVICE_DEFAULT);
        setFeature("prefs_system_enum", ENUM_REMOTE_SERVICE_DEFAULT);
        setFeature("prefs_user_accounts_enum", ENUM_REMOTE_SERVICE_DEFAULT);
        setFeature("prefs_workstation_enum", ENUM_REMOTE_SERVICE_DEFAULT);
        setFeature("prefs_user_enum", ENUM_REMOTE_SERVICE_DEFAULT);
        setFeature("dicom_incoming_enum", ENUM_REMOTE_SERVICE_DEFAULT);
        setFeature("dicom_outgoing_enum", ENUM_REMOTE_SERVICE_DEFAULT);
        setFeature("dicom_query_enum", ENUM_REMOTE_SERVICE_DEFAULT);
        setFeature("custom_folder_enum", ENUM_REMOTE_SERVICE_DEFAULT);

        /* Product naming */
        setFeature("product_name_str", "DranoRa");
        setFeature("web_pacs_name_str", "WebPACSViewer");
        // Empty strings here and in the support details are the defaults.
        setFeature("build_name_str", "");
        setFeature("splash_name_str", "DranoRaSplash.gif");
        setFeature("report_title_i18n_str", REPORT_TITLE_I18N);
        setFeature("report_job_name_str", "DranoRa_Report");
        setFeature("integrating_host_name_str", "Host");
        // Unlike the others, this default is given as null through the four-argument form of
        // setFeature.
        setFeature("build_stage_enum", null, true, false);
        setFeature("build_type_name_str", "");

        /* Support and technical details */
        setFeature("support_name_str", "");
        setFeature("support_telephone_str", "");
        setFeature("support_email_str", "");
        setFeature("support_website_str", "");

        /* Features we can turn on and off across the whole of the build */
        setFeature("use_username_yn", "y");
        setFeature("integrated_yn", "n");
        setFeature("use_corba_yn", "n");
        setFeature("use_pathspeed_yn", "n");

        /* Special features that indicate when we should be working differently */
        setFeature("use_test_mode_yn", "n");

        /* Less usual features */
        setFeature("permit_dragndrop_yn", "y");
        setFeature("auto_delete_commit_yn", "n");
        setFeature("auto_delete_save_yn", "n");
        setFeature("permit_futures_yn", "n");

        /* Experimental features */
        setFeature("permit_experiments_yn", "n");
        setFeature("enable_cookies_yn", "n");
        setFeature("dump_cookies_yn", "n");

        /* The picture export formats */
        setFeature("permit_jpg_yn", "y");
        setFeature("permit_bmp_yn", "n");
        setFeature("permit_dicom_yn", "n");

        /* Drawing colour on output and on screen */
        setFeature("draw_on_output_in_color_enum", ENUM_USER_CONTROL);
        setFeature("draw_on_screen_in_color_enum", ENUM_DRAWING_COLOR);

        /* Capture the console */
        setFeature("capture_console_yn", "n");

        /* Bring the window to the front */
        setFeature("bring_to_front_yn", "n");

        /* Do we keep an archive of x-rays for debugging */
        setFeature("debug_archive_yn", "n");

        /* Do we keep an archive of images */
        setFeature("archive_images_yn", "n");

        /* Is this the light version ? */
        setFeature("light_version_yn", "n");

        /* Patient Details */
        setFeature("patient_details_enum", ENUM_PATIENT_DETAILS_EDIT);
        setFeature("patient_notes_yn", "n");
        setFeature("edit_exam_name_yn", "n");

        setFeature("fixed_arc_name_yn", "y");
        setFeature("delete_on_cancel_enum", ENUM_DELETE_NONE);
        setFeature("check_no_templates_match_yn", "n");
        setFeature("generic_usage_ynx", "y");
        // The "fstr" features are numbers kept as text, so each default is written in a parseable
        // form such as "0" or "1.0".
        setFeature("line_end_bar_len_fstr", "0");

        /* Things with values */
        setFeature("fixed_xray_folder_str", "");
        setFeature("fixed_out_folder_str", "");
        setFeature("dicom_services_folder_str", "");
        // This is a comma-separated list with two entries, AccessionID then SeriesUID.
        setFeature("dicom_grouping_str", "AccessionID,SeriesUID");

        /* Monitors and users */
        setFeature("multi_monitors_yn", "y");
        setFeature("which_monitor_enum", ENUM_MONITOR_DEFAULT);
        // Numbers for the "_int" features are likewise passed as strings. Here "9999" is the
        // default user count.
        setFeature("default_number_users_int", "9999");
        setFeature("users_inbasket_yn", "n");
        setFeature("users_dicomimport_yn", "n");
        setFeature("allow_fake_commit_yn", "n");

        /* Export formats */
        setFeature("which_export_format_enum", ENUM_EXPORT_FORMAT_JPEG);
        setFeature("which_commit_export_format_enum", ENUM_EXPORT_FORMAT_JPEG);
        setFeature("dicom_jpeg_type_enum", ENUM_JPEG_LOSSY);
        // This quality is given as text, "1.0", for the lossy DICOM JPEG default set just above.
        setFeature("dicom_jpeg_quality_fstr", "1.0");
        setFeature("save_xrays_yn", "y");
        setFeature("commit_export_xray_yn", "n");
        setFeature("commit_export_report_yn", "n");
        setFeature("use_old_sop_class_yn", "n");

        /* Series Numbers */
        setFeature("series_num_strategy_enum", ENUM_SERIES_NUM_LOW);
        setFeature("force_single_series_yn", "y");

        setFeature("allow_ser_write_yn", "y");

        /* The window and level update directions */
        setFeature("allow_window_and_level_yn", "y");
        setFeature("window_widen_direction_enum", ENUM_EAST);
        // These two must be values of mEnumMouseDirection. Widening defaults to East and
        // brightening to South.
        setFeature("level_brighter_direction_enum", ENUM_SOUTH);

        /* Window width limits */
        setFeature("minimum_window_width_fstr", "0.001");
        // These bounds default from 0.001 to 10.0 and are kept as text like the other "fstr"
        // features.
        setFeature("maximum_window_width_fstr", "10.0");

        /* Monitor features */
        setFeature("monitor_calibration_curve_str", "");
        setFeature("monitor_fullrange_yn", "n");
        setFeature("allow_duplication_enum", ENUM_DUP_IMAGES);

        /* Series descriptions */
        setFeature("enter_series_description_yn", "n");
        setFeature("use_short_series_description_yn", "n");

        /* Exam marking */
        setFeature("mark_exam_ready_yn", "n");
        setFeature("mark_exam_unsaved_yn", "n");
        setFeature("sniff_dcm_yn", "n");

        /*  Software expiry */
        setFeature("die_on_software_expiry_yn", "y");

        setFeature("save_on_stop_yn", "n");
        setFeature("arc_temp_rename_yn", "n");
        setFeature("always_logon_yn", "n");

        /*  Import search paths */
        setFeature("import_search_paths_str", "");
        setFeature("forced_dcm_str", "");

        /*  Output folders and saving */
        setFeature("use_out_folder_yn", "n");
        setFeature("delete_xray_folder_on_save_yn", "n");
        setFeature("rename_exam_folder_on_save_enum", ENUM_RENAME_NEVER);
        setFeature("prompt_to_replace_save_yn", "n");
        setFeature("restrict_unregistered_users_yn", "y");

        /*  Append to user specified text about the series */
        setFeature("series_desc_extra_save_text_str", "");
        setFeature("series_desc_extra_commit_text_str", "");
        setFeature("report_instance_position_enum", ENUM_REPORT_INSTANCE_FIRST);
        setFeature("default_auto_import_yn", "n");
        setFeature("use_flat_output_folder_yn", "n");
        setFeature("use_unique_output_names_yn", "n");
        setFeature("use_unique_import_names_yn", "n");

        /*  Licensing and exam files */
        setFeature("licensing_type_enum", ENUM_WORKSTATION);
        setFeature("generate_ser_file_on_save_yn", "n");
        setFeature("allow_old_exam_file_yn", "y");
        setFeature("write_old_exam_file_yn", "y");
        setFeature("browse_yn", "y");
        setFeature("use_passwords_yn", "n");
        setFeature("use_groups_yn", "n");

        setFeature("save_send_type_enum", ENUM_SEND_USER_CONTROL);
        setFeature("commit_send_type_enum", ENUM_SEND_USER_CONTROL);

        setFeature("dicom_support_modality_lut_yn", "y");
        setFeature("dicom_support_voi_lut_yn", "y");
        setFeature("dicom_auto_expand_lut_yn", "y");
        setFeature("dicom_allow_reducing_lut_yn", "n");

        // These three version strings differ on purpose, as 1.0.0, 2.0.0 and 4.0.0, and each is a
        // separate feature.
        setFeature("commit_view_version_str", "1.0.0");
        setFeature("save_view_version_str", "2.0.0");
        setFeature("save_continue_version_str", "4.0.0");

        setFeature("dicom_network_import_yn", "n");
        setFeature("dicom_network_export_yn", "n");
        setFeature("dicom_query_cd_yn", "n");
        setFeature("dicom_query_folder_yn", "n");

        setFeature("dicom_network_query_retrieve_yn", "n");

        // The list is built by joining three braces-form preference keys with commas, giving three
        // entries in order: source AE, destination AE, study date.
        setFeature("query_exclude_list_str",
                OVPreferences.DICOM_SOURCE_AE.toBracesString() + "," +
                        OVPreferences.DICOM_DESTINATION_AE.toBracesString() + "," +
                        OVPreferences.DICOM_STUDY_DATE.toBracesString());

        // This list is built the same way as query_exclude_list_str, so the network query and the
        // CD query start with the same three exclusions.
        setFeature("query_cd_exclude_list_str",
                OVPreferences.DICOM_SOURCE_AE.toBracesString() + "," +
                        OVPreferences.DICOM_DESTINATION_AE.toBracesString() + "," +
                        OVPreferences.DICOM_STUDY_DATE.toBracesString());

        /*  DICOM network refresh and timeout */
        setFeature("dicom_network_refresh_int", "0");
        // Both values are text, with refresh "0" and timeout "120".
        setFeature("dicom_network_timeout_int", "120");

        setFeature("permit_commit_yn", "y");
        setFeature("permit_save_yn", "n");
        setFeature("permit_print_yn", "y");
        setFeature("permit_post_op_enum", ENUM_EXCLUDE);
        setFeature("permit_paediatric_enum", ENUM_EXCLUDE);
        setFeature("permit_trauma_enum", ENUM_EXCLUDE);
        setFeature("restricted_mfr_str", "");
        setFeature("restricted_template_str", "");
        setFeature("check_users_yn", "y");
        setFeature("restrict_unregistered_users_yn", "y");

        /*  The parameters for the dicom sender */
        setFeature("dicom_sender_port_int", "5104");
        setFeature("dicom_sender_prefs_check_timeout_int", "30");
        setFeature("dicom_sender_wait_timeout_int", "20");
        setFeature("dicom_sender_max_memory_int", "150");
        setFeature("dicom_sender_max_retries_int", "10");

        /*  The fields and column widths shown at each query level */
        setFeature("query_patient_level_fields_str",
                "Patient Name,170,Patient ID,100,DOB,90,Sex,36");
        // Each query-level list alternates a column name with its width. For example, the patient
        // level is four columns whose widths add up to 170+100+90+36 = 396. This study level
        // repeats those four and adds five more, 1096 in total. Keep every name paired with a
        // number, or the pairs that follow will shift.
        setFeature("query_study_level_fields_str",
                "Patient Name,170,Patient ID,100,DOB,90,Sex,36,Study Date,90,Modalities,60,Study Description,350,Study ID,100,Accession Number,100");
        // The series level has three columns, 170+60+170 = 400.
        setFeature("query_series_level_fields_str",
                "Series Description,170,Modality,60,Body Part Examined,170");
        // The image level has five columns, 60+60+60+50+100 = 330.
        setFeature("query_image_level_fields_str",
                "Image Number,60,X,60,Y,60,Frames,50,ImageUID,100");
    }

    /**
     * Return the set of allowed values for the named enumerated feature.
     *
     * @param iFeatureName the key of the feature item wanted
     * @return the allowed values of the named feature
     */
    protected TreeSet getEnum(final String iFeatureName)
    {
        // This stays null only long enough for one branch to assign it. Every branch sets it, and
        // the last one defers to the superclass.
        TreeSet rReturnVal = null;

        // iFeatureName is dereferenced at once, so a null name throws NullPointerException.
        // Matching is exact and case-sensitive, unlike the lower-cased values in the sets. The
        // caller receives the field itself, so changes made to the returned set change the allowed
        // values.
        if (iFeatureName.equals("which_export_format_enum") ||
                (iFeatureName.equals("which_commit_export_format_enum")))
            rReturnVal = mEnumExportFormat;
        else if (iFeatureName.equals("dicom_jpeg_type_enum"))
            rReturnVal = mEnumDicomJpegType;
        else if (iFeatureName.equals("which_monitor_enum"))
            rReturnVal = mEnumMonitor;
        else if (iFeatureName.equals("delete_on_cancel_enum"))
            rReturnVal = mEnumDeleteOnCancel;
        else if (iFeatureName.equals("delete_on_cancel_enum"))
            rReturnVal = mEnumDeleteOnCancel;
        else if (iFeatureName.equals("permit_paediatric_enum"))
            rReturnVal = mEnumIncludeExcludeUser;
        else if (iFeatureName.equals("permit_trauma_enum"))
            rReturnVal = mEnumIncludeExcludeUser;
        else if (iFeatureName.equals("permit_post_op_enum"))
            rReturnVal = mEnumIncludeExcludeUser;
        else if (iFeatureName.equals("draw_on_output_in_color_enum"))
            rReturnVal = mEnumDrawingInColor;
        else if (iFeatureName.equals("draw_on_screen_in_color_enum"))
            rReturnVal = mEnumDrawingInColor;
        else if (iFeatureName.equals("series_num_strategy_enum"))
            rReturnVal = mEnumSeriesNumStrategy;
        else if (iFeatureName.equals("report_instance_position_enum"))
            rReturnVal = mEnumReportInstancePosition;
        else if (iFeatureName.equals("patient_details_enum"))
            rReturnVal = mEnumPatientDetails;
        else if (iFeatureName.equals("licensing_type_enum"))
            rReturnVal = mEnumPrefLicencingType;
        else if (iFeatureName.equals("allow_duplication_enum"))
            rReturnVal = mEnumDuplicationType;
        else if (iFeatureName.equals("rename_exam_folder_on_save_enum"))
            rReturnVal = mEnumRenameType;
        else if (iFeatureName.equals("save_send_type_enum") ||
                (iFeatureName.equals("commit_send_type_enum")))
            rReturnVal = mEnumSendType;
        else if (iFeatureName.equals("remote_service_enum") ||
                iFeatureName.equals("permit_email_enum") ||
                iFeatureName.equals("prefs_general_enum") ||
                iFeatureName.equals("prefs_common_user_enum") ||
                iFeatureName.equals("prefs_users_enum") ||
                iFeatureName.equals("prefs_registration_file_enum") ||
                iFeatureName.equals("prefs_warnings_file_enum") ||
                iFeatureName.equals("logs_enum") ||
                iFeatureName.equals("config_enum") ||
                iFeatureName.equals("examinations_enum") ||
                iFeatureName.equals("dicom_folder_enum") ||
                iFeatureName.equals("worklist_status_folder_enum") ||
                iFeatureName.equals("license_enum") ||
                iFeatureName.equals("output_folder_enum") ||
                iFeatureName.equals("use_templates_enum") ||
                iFeatureName.equals("prefs_system_enum") ||
                iFeatureName.equals("prefs_user_accounts_enum") ||
                iFeatureName.equals("prefs_workstation_enum") ||
                iFeatureName.equals("prefs_user_enum") ||
                iFeatureName.equals("custom_folder_enum") ||
                iFeatureName.equals("dicom_incoming_enum") ||
                iFeatureName.equals("dicom_outgoing_enum") ||
                iFeatureName.equals("dicom_query_enum"))
            rReturnVal = mEnumRemoteServices;
        else if (iFeatureName.equals("window_widen_direction_enum") ||
                (iFeatureName.equals("level_brighter_direction_enum")))
            rReturnVal = mEnumMouseDirection;
        else
            rReturnVal = super.getEnum(iFeatureName);

        // A name not listed above gets whatever the superclass getEnum returns for it.
        return rReturnVal;
    }

    /**
     * These are the key-value pairs that are different when this software
     * is built as part of an applet
     */
    public void setAppletFeatures()
    {
        // This must run after the constructor, because it overwrites defaults the constructor set.
        // HTTP belongs to mEnumRemoteServices, so both features keep a value that getEnum allows.
        setFeature("config_enum", ENUM_REMOTE_SERVICE_HTTP);
        setFeature("use_templates_enum", ENUM_REMOTE_SERVICE_HTTP);
    }
}
