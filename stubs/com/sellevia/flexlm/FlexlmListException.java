// Stand-in for the FLEXlm Java library's com.sellevia.flexlm.FlexlmListException, written from its callers.
package com.sellevia.flexlm;

/**
 * Several errors at once: the message is the messages of the errors joined by "; ".
 */
public class FlexlmListException extends FlexlmException {
    public FlexlmListException(int major, int minor, FlexlmException[] errors) {
        super(major, join(major, minor, errors));
    }

    private static String join(int major, int minor, FlexlmException[] errors) {
        if (errors == null || errors.length == 0) {
            return new FlexlmException(major, minor).getMessage();
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < errors.length; i++) {
            if (i > 0) {
                sb.append("; ");
            }
            sb.append(errors[i].getMessage());
        }
        return sb.toString();
    }
}
