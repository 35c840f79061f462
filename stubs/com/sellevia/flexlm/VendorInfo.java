// Stand-in for the FLEXlm Java library's com.sellevia.flexlm.VendorInfo, written from its callers.
package com.sellevia.flexlm;

import java.util.HashMap;
import java.util.Map;

/**
 * A vendor's data, and the registry of the vendor's own host-id types, by keyword.
 */
public abstract class VendorInfo implements FlexlmConstants {
    private final Map hostIds = new HashMap();

    protected VendorInfo() throws FlexlmException {
    }

    public abstract String getVendorName();

    /** Registers a prototype whose createNew makes the host ids of its keyword. */
    public void registerVendorHostId(HostId prototype) throws FlexlmException {
        if (prototype.getType() < VENDOR_HOSTID_TYPE_BASE) {
            throw new FlexlmException(LM_BADHOSTIDTYPE, 1);
        }
        hostIds.put(prototype.getKeyword().toUpperCase(), prototype);
    }

    HostId getVendorHostId(String keyword) {
        return (HostId)hostIds.get(keyword.toUpperCase());
    }
}
