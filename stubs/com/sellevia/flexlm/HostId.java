// Stand-in for the FLEXlm Java library's com.sellevia.flexlm.HostId, written from its callers.
package com.sellevia.flexlm;

/**
 * A host id of a licence line: ANY, DEMO, or KEYWORD=value of a host-id type the vendor registered.
 */
public abstract class HostId implements FlexlmConstants {

    public abstract HostId createNew(String idString) throws FlexlmException;

    public abstract String getKeyword();

    public abstract int getType();

    public static HostId parseHostId(String idString, VendorInfo vendorInfo) throws FlexlmLicenseElementException {
        if (idString.equalsIgnoreCase("ANY") || idString.equalsIgnoreCase("DEMO")) {
            return new Builtin(idString.toUpperCase());
        }
        int eq = idString.indexOf('=');
        if (eq < 1) {
            throw new FlexlmLicenseElementException(LM_BADHOSTID, 1, null, 0, idString, null);
        }
        HostId prototype = vendorInfo == null ? null : vendorInfo.getVendorHostId(idString.substring(0, eq));
        if (prototype == null) {
            throw new FlexlmLicenseElementException(LM_BADHOSTIDTYPE, 2, null, 0, idString, null);
        }
        try {
            return prototype.createNew(idString);
        } catch (FlexlmException e) {
            throw new FlexlmLicenseElementException(e.getMajor(), 3, null, 0, idString, e);
        }
    }

    /** The host ids every vendor knows: ANY and DEMO match any host. */
    private static final class Builtin extends HostId {
        private final String keyword;

        Builtin(String keyword) {
            this.keyword = keyword;
        }

        public HostId createNew(String idString) {
            return new Builtin(idString.toUpperCase());
        }

        public String getKeyword() {
            return keyword;
        }

        public int getType() {
            return keyword.equals("ANY") ? 1 : 2;
        }

        public String toString() {
            return keyword;
        }
    }
}
