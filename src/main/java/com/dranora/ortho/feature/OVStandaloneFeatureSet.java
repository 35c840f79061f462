/*
 * Sets the values that standalone presets share; a subclass constructor runs after this one. These
 * include in-basket use, drag and drop, editable patient details, permitted save, Direct
 * integration and the workstation splash image.
 */
package com.dranora.ortho.feature;

/** Parent-class of standalone feature sets
*/
public class OVStandaloneFeatureSet extends OVFeatureSet {

public OVStandaloneFeatureSet() {
    setFeature("use_in_basket_yn", "y");
    setFeature("integrated_yn", "n");
    setFeature("capture_console_yn", "y");
    setFeature("patient_notes_yn", "n");
    setFeature("permit_dragndrop_yn", "y");
    setFeature("patient_details_enum", "Edit");
    setFeature("permit_save_yn", "y");
    setFeature("commit_export_xray_yn", "n");
    setFeature("splash_name_str", "DranoRaWorkstation.gif");
    setFeature("integration_type_enum", "Direct");
}



}
