// Stand-in for the FLEXlm Java library's com.sellevia.flexlm.FlexlmException, written from its callers.
package com.sellevia.flexlm;

/**
 * A licence library error with a major and a minor code. The message ends its text with
 * "(major,minor)", the form the licence entries read back.
 */
public class FlexlmException extends Exception implements FlexlmConstants {
    private final int major;

    public FlexlmException(int major, int minor) {
        this(major, describe(major) + " (" + major + "," + minor + ")");
    }

    protected FlexlmException(int major, String message) {
        super(message);
        this.major = major;
    }

    public int getMajor() {
        return major;
    }

    private static String describe(int major) {
        switch (major) {
            case LM_NOFEATURE: return "No such feature in the licence";
            case LM_BADCODE: return "Licence signature cannot be verified";
            case LM_LONGGONE: return "Feature has expired";
            case LM_CANTCONNECT: return "Cannot connect to licence server";
            case LM_TOOEARLY: return "Feature start date is in the future";
            case LM_BADPARAM: return "Invalid parameter";
            case LM_BADPORT: return "Invalid port";
            case LM_BADHOSTID: return "Invalid host id";
            case LM_BADHOSTIDTYPE: return "Unknown host id type";
            case LM_BADFEATURESYNTAX: return "Invalid licence line syntax";
            case LM_BADDATE: return "Invalid date";
            case LM_BADSERVERLINE: return "Invalid SERVER line";
            case LM_BADLICSTRING: return "Invalid licence text";
            case LM_ERRORLIST: return "List of errors";
            case LM_NOREADLIC: return "Cannot read licence file";
            case LM_BADSOURCESPEC: return "Invalid licence source";
            default: return "Licence error";
        }
    }
}
