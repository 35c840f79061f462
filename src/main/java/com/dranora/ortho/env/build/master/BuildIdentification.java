package com.dranora.ortho.env.build.master;

/**
  * 
  * Identifies the build number, branch, type and date of this build.
  * 
  */
public class BuildIdentification {

    /**
     * These placeholder values are returned unchanged by the getters below; nothing in this class
     * sets them.
     */
    private static String BUILD_NUMBER = "111111111";
    private static String BRANCH_NUMBER = "222222222";
    private static String BUILD_TYPE = "BuildTypeString";
    private static String BUILD_DATE = "BuildDateString";

    /**
      * The minimum build number of the language files that must be deployed.
      */
    private static String MIN_LANGUAGE_BUILD = "700.47";

    /**
     * Returns the build number with the branch number prepended.
     */
    public static String getBuildNumber() {
        return( getBuildNumber( true ) );
    }

    /**
     * Returns the build number.
     * @param includeBranch if true and the branch number is not "0", the branch number
     *        is prepended to the build number
     */
    public static String getBuildNumber( boolean includeBranch ) {

        // A branch of "0" means no branch, so the bare build number is returned even when
        // includeBranch is true.
        if( !includeBranch || BRANCH_NUMBER.equals( "0" ) )
        {
            return( BUILD_NUMBER );
        }
        else
        {
            // For example branch "222222222" and build "111111111" give "222222222.111111111".
            return( BRANCH_NUMBER + "." + BUILD_NUMBER );
        }
    }

    public static String getLanguageBuildNumber()
    {
        return( MIN_LANGUAGE_BUILD );
    }

    public static String getBuildType() {
        return( BUILD_TYPE );
    }

    public static String getBuildDate() {
        return( BUILD_DATE );
    }
}
