/*
 * Defines string constants for a Feature Set: value-type tags and property names. Every property
 * name here ends with a suffix naming its value type (_yn, _int, _str or _enum), which matches one
 * of the FEAT_TYPE constants. Classes implementing this interface can use the constants
 * unqualified.
 */
package com.dranora.feature;

public interface FeatureKeys {

  // Data Types

  public static final String FEAT_TYPE_YN = "yn";
  /**
   * ynx and fstr are type tags with no matching property-name suffix in this interface.
   */
  public static final String FEAT_TYPE_YNX = "ynx";
  public static final String FEAT_TYPE_STR = "str";
  public static final String FEAT_TYPE_FSTR = "fstr";
  public static final String FEAT_TYPE_INT = "int";
  public static final String FEAT_TYPE_ENUM = "enum";

  // Classes of feature

  public static final String FEAT_BUILD = "build_str";
  public static final String FEAT_SEQUENCE = "sequence_int";
  public static final String FEAT_LICENCE = "reg_key_str";
  public static final String FEAT_DEMO = "is_demo_yn";
  public static final String FEAT_TEST = "is_test_yn";
  public static final String FEAT_PLAINTXT = "plain_text_cfg_yn";
  /**
   * The build version is split into major, minor, patch and internal integer keys, and build stage
   * exists both as an enum key and as an integer key.
   */
  public static final String FEAT_BUILD_MAJOR_NUM = "build_major_int";
  public static final String FEAT_BUILD_MINOR_NUM = "build_minor_int";
  public static final String FEAT_BUILD_PATCH_NUM = "build_patch_int";
  public static final String FEAT_BUILD_INTERNAL_NUM = "build_internal_int";
  public static final String FEAT_BUILD_STAGE = "build_stage_enum";
  public static final String FEAT_BUILD_STAGE_NUM = "build_stage_int";
  public static final String FEAT_BUILD_DESCRIPTION = "build_description_str";
  public static final String FEAT_FEATURE_REPORT = "feature_report_yn";
  public static final String FEAT_ALL_REPORTS = "all_reports_yn";

  /**
   * The debug level is an integer key and the debug signature a string key.
   */
  public static final String FEAT_DEBUG_LEVEL = "debug_level_int";
  public static final String FEAT_DEBUG_SIG = "debug_sig_str";

  /**
   * JRE minimum, maximum and unsupported entries are string-typed, so any version comparison
   * happens wherever these values are read.
   */
  public static final String FEAT_JRE_MIN = "jre_minimum_str";
  public static final String FEAT_JRE_MAX = "jre_maximum_str";
  public static final String FEAT_JRE_NS = "jre_notsupported_str";

  public static final String FEAT_INTERGRATION_TYPE =
      "integration_type_enum";

  /**
   * flex_license_yn is the yes/no key for this group. The keys that follow give its type, hosts,
   * concurrency and lease settings.
   */
  public static final String FEAT_FLEX_LICENSE_SYSTEM = "flex_license_yn";

  public static final String FEAT_FLEX_LICENSE_TYPE =
      "flex_license_type_enum";
  public static final String FEAT_FLEX_LICENSE_HOSTS =
      "flex_license_hosts_str";
  public static final String FEAT_FLEX_LICENSE_CONCURRENT =
      "flex_license_concurrent_int";

  public static final String FEAT_FLEX_LICENSE_LEASE_PERSISTENT =
      "flex_license_lease_persistent_str";
  public static final String FEAT_FLEX_LICENSE_LEASE_DURATION =
      "flex_license_lease_duration_int";
  public static final String FEAT_FLEX_LICENSE_LEASE_CHECK =
      "flex_license_lease_check_int";

  /**
   * Language lists and font names are stored as plain string values.
   */
  public static final String FEAT_SUPPORTED_LANGUAGES = "supported_langs_str";
  public static final String FEAT_NON_LICENSED_LANGUAGES =
      "non_licensed_langs_str";
  public static final String FEAT_DEFAULT_FONT = "default_font_str";
  public static final String FEAT_INTERNATIONAL_FONT = "international_font_str";
  public static final String FEAT_DEMO_FONT = "demo_font_str";

}
