// Stand-in for the FLEXlm Java library's com.sellevia.flexlm.FlexlmLicenseElementException, written from its callers.
package com.sellevia.flexlm;

/**
 * An error in one line of a licence text; the message names the file and the line number (not the
 * text, which may hold the ";" that separates the errors of a list).
 */
public class FlexlmLicenseElementException extends FlexlmException {
    public FlexlmLicenseElementException(int major, int minor, String file, int line, String text, Throwable cause) {
        super(major, new FlexlmException(major, minor).getMessage() + (file == null ? "" : " in " + file + " line " + line));
        if (cause != null) {
            initCause(cause);
        }
    }
}
