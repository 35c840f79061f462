package com.dranora.ortho.feature;

/** Features of a research and post-op prototype.
    Post-op and paediatric features appear in this build, but require user control.
*/
public class OVFeatureSet_RSR extends OVFeatureSet {

/**
 * Both post-op and paediatric features are set to "UserControl", so they are offered but left to
 * the user to turn on.
 */
public OVFeatureSet_RSR() {
    setFeature("permit_futures_yn", "y");
    setFeature("permit_experiments_yn", "y");
    setFeature("permit_paediatric_enum", "UserControl");
    setFeature("permit_dicom_yn", "y");
    setFeature("permit_bmp_yn", "y");
    setFeature("capture_console_yn", "y");
    setFeature("permit_post_op_enum", "UserControl");
    setFeature("use_out_basket_yn", "y");
    setFeature("build_name_str", "Research and Post-Op Prototype");
    setFeature("build_type_name_str", "RSR");
    setFeature("build_stage_enum", "Beta");
    // The value is a number held as a string, as the _fstr suffix shows.
    setFeature("line_end_bar_len_fstr", "0.5");
    setFeature("permit_print_yn", "y");
}



}
