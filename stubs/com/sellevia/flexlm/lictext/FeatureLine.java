// Stand-in for the FLEXlm Java library's com.sellevia.flexlm.lictext.FeatureLine, written from its callers.
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmLicenseElementException;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.VendorInfo;

import java.util.StringTokenizer;

/**
 * A FEATURE or INCREMENT line: FEATURE name vendor version expiry count [signature] KEYWORD=value...
 * The host ids of the vendor's own lines must parse.
 */
public class FeatureLine extends LicenseElement {
    public FeatureLine(TokenizedLicenseLine line, LicenseCertificate lc, VendorInfo vi) throws FlexlmLicenseElementException {
        super(line, 6, 7, LM_BADFEATURESYNTAX);
        String hostIds = line.getKeywordValue("HOSTID");
        if (hostIds != null && vi != null && vi.getVendorName().equals(line.getPositionalParameters().elementAt(2))) {
            for (StringTokenizer st = new StringTokenizer(hostIds); st.hasMoreTokens();) {
                try {
                    HostId.parseHostId(st.nextToken(), vi);
                } catch (FlexlmLicenseElementException e) {
                    throw new FlexlmLicenseElementException(e.getMajor(), 4, line.getFilename(), line.getLineNumber(), lineText, e);
                }
            }
        }
    }
}
