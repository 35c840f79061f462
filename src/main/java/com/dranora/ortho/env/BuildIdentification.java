/*
 * Exposes fixed build constants as strings through static getters.
 */
package com.dranora.ortho.env;

/**
 * BuildIdentification provides fields which uniquely identify a
 * particular build.
 */

public class BuildIdentification {
    public static String getBuildNumber() {
        return getBuildNumber(true);
    }

    /**
     * Prefixes the branch only when asked and the branch is not "0": with branch "700" and build
     * "64" this returns "700.64", otherwise "64".
     */
    public static String getBuildNumber(boolean pShowBranch) {
        if (pShowBranch && !BRANCH_NUMBER.equals("0"))
            return BRANCH_NUMBER + "." + BUILD_NUMBER;
        else
            return BUILD_NUMBER;
    }
    
    /**
     * Returns the stored minimum language build string as is; no comparison is made here.
     */
    public static String getLanguageBuildNumber(){
    	return MIN_LANGUAGE_BUILD;
    }

    public static String getBuildType() {
        return BUILD_TYPE;
    }

    public static String getBuildDate() {
        return BUILD_DATE;
    }

    private static String BUILD_NUMBER         = "64";
    private static String BRANCH_NUMBER        = "700";
    private static String BUILD_TYPE           = "";
    private static String BUILD_DATE           = "2006/12/20 09:43";
    private static String MIN_LANGUAGE_BUILD = "700.47";
}
