// Stand-in for the FLEXlm Java library's com.sellevia.flexlm.lictext.UpgradeLine, written from its callers.
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;

/** An UPGRADE line: UPGRADE name vendor from_version to_version expiry count [signature] KEYWORD=value... */
public class UpgradeLine extends LicenseElement {
    public UpgradeLine(TokenizedLicenseLine line) throws FlexlmLicenseElementException {
        super(line, 7, 8, LM_BADFEATURESYNTAX);
    }
}
