// Stand-in for the FLEXlm Java library's com.sellevia.flexlm.lictext.PackageLine, written from its callers.
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/** A PACKAGE line: PACKAGE name vendor [version] [signature] COMPONENTS="..." */
public class PackageLine extends LicenseElement {
    public PackageLine(TokenizedLicenseLine line) throws FlexlmLicenseElementException {
        super(line, 3, 5, LM_BADFEATURESYNTAX);
    }
}
