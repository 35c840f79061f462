// Stand-in for the FLEXlm Java library's com.sellevia.flexlm.License, written from its callers.
// A checkout always fails: licence signatures cannot be verified here, so no licence is ever granted.
package com.sellevia.flexlm;

import com.sellevia.flexlm.lictext.FeatureLine;
import com.sellevia.flexlm.lictext.LicenseElement;
import com.sellevia.flexlm.lictext.TokenizedLicenseLine;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Checks out a feature from a licence string "{{{ line ... }}}". The FEATURE/INCREMENT lines of the
 * feature are read and their version and dates checked; then each fails because its signature
 * cannot be verified. The errors found are thrown, several as a list (-513).
 */
public class License implements FlexlmConstants {
    private final FeatureSpecifier specifier;
    private final VendorInfo vendorInfo;
    private final Vector lines = new Vector();

    public License(FeatureSpecifier specifier, String licenseString, VendorInfo vendorInfo, ConnectionDataAdapter connection) throws FlexlmException {
        this.specifier = specifier;
        this.vendorInfo = vendorInfo;
        String s = licenseString.trim();
        if (!s.startsWith(LICENSE_STRING_PREFIX) || !s.endsWith(LICENSE_STRING_SUFFIX)) {
            throw new FlexlmException(LM_BADSOURCESPEC, 1);
        }
        StringTokenizer st = new StringTokenizer(s.substring(3, s.length() - 3), "\n");
        for (int n = 1; st.hasMoreTokens(); n++) {
            String line = st.nextToken().trim();
            if (line.length() > 0) {
                lines.add(new TokenizedLicenseLine("license string", n, line));
            }
        }
    }

    public void checkout(int count) throws FlexlmException {
        if (count < 1) {
            throw new FlexlmException(LM_BADPARAM, 1);
        }
        Vector errors = new Vector();
        for (int i = 0; i < lines.size(); i++) {
            TokenizedLicenseLine line = (TokenizedLicenseLine)lines.elementAt(i);
            StringTokenizer words = new StringTokenizer(line.getLineText());
            String type = words.nextToken().toUpperCase();
            if ((type.equals("FEATURE") || type.equals("INCREMENT")) && words.hasMoreTokens()
                    && words.nextToken().equals(specifier.getName())) {
                try {
                    new FeatureLine(line, null, vendorInfo);
                    errors.add(check(new Feature(line)));
                } catch (FlexlmException e) {
                    errors.add(e);
                }
            }
        }
        if (errors.isEmpty()) {
            throw new FlexlmException(LM_NOFEATURE, 1);
        }
        if (errors.size() == 1) {
            throw (FlexlmException)errors.elementAt(0);
        }
        throw new FlexlmListException(LM_ERRORLIST, 1, (FlexlmException[])errors.toArray(new FlexlmException[errors.size()]));
    }

    /** A feature is handed out only by a successful checkout, which this stand-in never makes. */
    public Feature getFeature() {
        return null;
    }

    /** Returns why the feature cannot be checked out. */
    private FlexlmException check(Feature feature) throws FlexlmException {
        if (!feature.getVendorName().equals(vendorInfo.getVendorName())) {
            return new FlexlmException(LM_WRONGVENDOR, 1);
        }
        if (compareVersions(feature.getVersion(), specifier.getVersion()) < 0) {
            return new FlexlmException(LM_NOFEATURE, 2);
        }
        long now = System.currentTimeMillis();
        if (feature.getStartDate() != null && now < LicenseElement.parseDate(feature.getStartDate()).getTime()) {
            return new FlexlmException(LM_TOOEARLY, 1);
        }
        // a feature is valid to the end of its expiry day
        if (!feature.getExpirationDate().equalsIgnoreCase("permanent")
                && now >= LicenseElement.parseDate(feature.getExpirationDate()).getTime() + 24L * 3600 * 1000) {
            return new FlexlmException(LM_LONGGONE, 1);
        }
        return new FlexlmException(LM_BADCODE, 1);
    }

    private static int compareVersions(String a, String b) throws FlexlmException {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            throw new FlexlmException(LM_BADFEATURESYNTAX, 2);
        }
    }
}
