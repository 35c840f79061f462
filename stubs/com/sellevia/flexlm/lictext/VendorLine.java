// Stand-in for the FLEXlm Java library's com.sellevia.flexlm.lictext.VendorLine, written from its callers.
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/** A VENDOR (or DAEMON) line: VENDOR name [daemon_path] [options_file] [port]. It is not signed. */
public class VendorLine extends LicenseElement {
    public VendorLine(TokenizedLicenseLine line) throws FlexlmLicenseElementException {
        super(line, 2, 5, LM_BADLICSTRING);
    }

    public void authenticate() {
    }

    public boolean isAuthentic() {
        return true;
    }
}
