package com.dranora.ortho.feature;

/** Holds the build type: the generated copy of master/OVBuildType for the std build.
*/
public class OVBuildType {

/**
 * std: the standalone workstation (OVFeatureSet_STD).
 */
static private String BUILD_TYPE = "std";


public static String getBuildType(){
    return BUILD_TYPE;
}



}
