/*
 * Configures an integrated installation. It marks the build as integrated with the Partner
 * integration type and turns off the in-basket, patient notes, drag and drop and browsing. Patient
 * details are set to Display, an X-ray folder is fixed, and deletion after commit and save is
 * turned on.
 */
package com.dranora.ortho.feature;

/** the feature set for a standard integrated installation.
*/
public class OVIntegratedFeatureSet extends OVFeatureSet {

public OVIntegratedFeatureSet() {
    setFeature("use_in_basket_yn", "n");
    setFeature("integrated_yn", "y");
    setFeature("capture_console_yn", "y");
    setFeature("fixed_xray_folder_str", "XRays");
    setFeature("patient_notes_yn", "n");
    setFeature("permit_dragndrop_yn", "n");
    setFeature("patient_details_enum", "Display");
    setFeature("auto_delete_commit_yn", "y");
    setFeature("auto_delete_save_yn", "y");
    setFeature("splash_name_str", "DranoRaEnterprise.gif");
    setFeature("integration_type_enum", "Partner");
    setFeature("browse_yn", "n");
}



}
