// Stand-in for the FLEXlm Java library's com.sellevia.flexlm.Feature, written from its callers.
package com.sellevia.flexlm;

import com.sellevia.flexlm.lictext.TokenizedLicenseLine;

/**
 * The data of one FEATURE or INCREMENT line. Only the library makes one (there is no public
 * constructor), and it hands a feature out only after a successful checkout.
 */
public class Feature {
    private final String name;
    private final String vendorName;
    private final String version;
    private final String expirationDate;
    private final TokenizedLicenseLine line;

    /** The line must have been checked by a FeatureLine. */
    Feature(TokenizedLicenseLine line) {
        this.line = line;
        name = (String)line.getPositionalParameters().elementAt(1);
        vendorName = (String)line.getPositionalParameters().elementAt(2);
        version = (String)line.getPositionalParameters().elementAt(3);
        expirationDate = (String)line.getPositionalParameters().elementAt(4);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getVendorName() {
        return vendorName;
    }

    /** "permanent" or a date such as "1-jan-2008". */
    public String getExpirationDate() {
        return expirationDate;
    }

    public String getStartDate() {
        return line.getKeywordValue("START");
    }

    public String getNotice() {
        return line.getKeywordValue("NOTICE");
    }

    public String getIssuer() {
        return line.getKeywordValue("ISSUER");
    }

    public String getHostIdString() {
        return line.getKeywordValue("HOSTID");
    }

    public String getVendorString() {
        return line.getKeywordValue("VENDOR_STRING");
    }

    public String getSerialNumber() {
        return line.getKeywordValue("SN");
    }
}
