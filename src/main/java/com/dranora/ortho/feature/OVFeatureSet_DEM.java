/*
 * Configures the demonstration preset. The constructor runs after the OVStandaloneFeatureSet
 * constructor, marks the build as a demo and turns off commit, save, print and X-ray saving and
 * export. The static getFeaturesString returns the same restrictions as one text string without
 * needing an instance.
 */
package com.dranora.ortho.feature;

/** Preset feature set used for demonstrations.
*/
public class OVFeatureSet_DEM extends OVStandaloneFeatureSet {


public OVFeatureSet_DEM() {
    setFeature("is_demo_yn", "y");
    setFeature("permit_commit_yn", "n");
    // permit_save_yn was already set to y by the OVStandaloneFeatureSet constructor, which runs
    // first; this call comes later and sets it to n.
    setFeature("permit_save_yn", "n");
    setFeature("permit_print_yn", "n");
    setFeature("build_stage_enum", "Beta");
    setFeature("build_name_str", "Demonstration Copy");
    setFeature("build_type_name_str", "DEM");
    setFeature("save_xrays_yn", "n");
    setFeature("commit_export_xray_yn", "n");
    setFeature("default_number_users_int", "0");
    setFeature("permit_paediatric_enum", "UserControlOn");
    setFeature("permit_trauma_enum", "UserControlOn");
    setFeature("use_username_yn", "n");
}


/** Builds a semicolon-separated string of the demo restrictions.
*/
public static String getFeaturesString() {
    // Each pair after the first is preceded by a semicolon, giving
    // is_demo_yn=y;permit_commit_yn=n;...;default_number_users_int=0 with no trailing separator;
    // the build and enum entries are not included.
    StringBuffer featureString = new StringBuffer();
    featureString.append("is_demo_yn=y");
    featureString.append(";"); featureString.append("permit_commit_yn=n");
    featureString.append(";"); featureString.append("permit_save_yn=n");
    featureString.append(";"); featureString.append("permit_print_yn=n");
    featureString.append(";"); featureString.append("save_xrays_yn=n");
    featureString.append(";"); featureString.append("commit_export_xray_yn=n");
    featureString.append(";"); featureString.append("default_number_users_int=0");
    return featureString.toString();
}



}
