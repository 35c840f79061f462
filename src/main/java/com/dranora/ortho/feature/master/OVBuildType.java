package com.dranora.ortho.feature.master;

/** Holds the default build type.
*/
public class OVBuildType {

/**
 * The placeholder value stays in place unless this field is assigned a different value.
 */
static private String BUILD_TYPE = "XXXXXXXXX";


public static String getBuildType(){
    return BUILD_TYPE;
}



}
