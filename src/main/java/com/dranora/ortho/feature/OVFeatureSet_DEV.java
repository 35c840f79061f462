package com.dranora.ortho.feature;

/** Feature set of a development build. Plain text configuration is allowed, the app window is brought to
the front, and other settings convenient for development are enabled.
*/
public class OVFeatureSet_DEV extends OVFeatureSet {

    private static final String BUILD_NAME_I18N = "devbuild";

/**
 * Every value is passed as a string; the suffix of each name (_yn, _int, _enum, _str) gives the
 * form the value takes.
 */
public OVFeatureSet_DEV() {
    // The build numbers are fixed at 999 rather than taken from a release.
    setFeature("build_major_int", "999");
    setFeature("build_minor_int", "999");
    setFeature("build_patch_int", "999");
    setFeature("build_stage_int", "1");
    setFeature("build_stage_enum", "Internal");
    setFeature("plain_text_cfg_yn", "y");
    setFeature("permit_save_yn", "y");
    setFeature("permit_futures_yn", "n");
    setFeature("permit_experiments_yn", "n");
    setFeature("permit_dicom_yn", "y");
    setFeature("permit_bmp_yn", "y");
    setFeature("bring_to_front_yn", "y");
    setFeature("debug_archive_yn", "n");
    setFeature("edit_exam_name_yn", "y");
    setFeature("fixed_arc_name_yn", "n");
    // The name is left empty while build_name_i18n_str carries a resource key for it.
    setFeature("build_name_str", "");
    setFeature("build_name_i18n_str", BUILD_NAME_I18N);
    setFeature("build_type_name_str", "DEV");
    setFeature("allow_fake_commit_yn", "y");
    setFeature("allow_duplication_enum", "None");
    setFeature("supported_langs_str", "ALL");
    setFeature("non_licensed_langs_str", "ALL");
    setFeature("permit_trauma_enum", "UserControl");
}



}
