/*
 * Configures the standalone workstation preset on top of the values that the
 * OVStandaloneFeatureSet constructor sets first. It adds DICOM and BMP input and a build name
 * given by an i18n key with the literal name left empty. It also sets release 7.0 Beta 1 build
 * numbers and a DICOM grouping list.
 */
package com.dranora.ortho.feature;

import com.dranora.ortho.env.lang.OVResourceBundle;

/** Preset feature set used for standalone workstations.
*/
public class OVFeatureSet_STD extends OVStandaloneFeatureSet {

    private final static OVResourceBundle mResBundle = OVResourceBundle.getResourceBundle("com.dranora.ortho.feature.ResBundle");

    private static final String BUILD_NAME_I18N = "standalonebuild";

public OVFeatureSet_STD() {
    setFeature("permit_dicom_yn", "y");
    setFeature("permit_bmp_yn", "y");
    setFeature("fixed_arc_name_yn", "n");
    setFeature("build_name_str", "");
    setFeature("build_name_i18n_str", BUILD_NAME_I18N);
    setFeature("build_type_name_str", "STD");
    setFeature("build_stage_enum", "Beta");
    // Release 7.0 (branch 700 of BuildIdentification), Beta 1.
    setFeature("build_major_int", "7");
    setFeature("build_minor_int", "0");
    setFeature("build_stage_int", "1");
    // The three grouping keys go in one comma-separated string, without spaces.
    setFeature("dicom_grouping_str", "AccessionId,seriesUID,studyUID");
    setFeature("default_number_users_int", "0");
}



}
