/*
 * Supplies the vendor settings that the licensing library's VendorInfo base class asks for: a
 * fixed vendor name, a public key chosen by a numeric signature-strength code, seed and key
 * arrays, and a default strength. Every method returns constants, so the object keeps no state of
 * its own beyond what the base constructor sets up.
 */
package com.dranora.license;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

public class LicenceInfo extends VendorInfo implements FlexlmConstants
{

    public LicenceInfo() throws FlexlmException
    {
        super();
    }

    public String getVendorName()
    {
        return "orthview";
    }

    // Public key for the given signature strength
    public PublicKey getPublicKey(int CMODEL_CODE)
    {
        // Codes 2, 3 and 4 each give a key built with the vendor name. Any other code returns
        // null, which leaves the library with no key for that strength.
        switch (CMODEL_CODE)
        {
            case 2:
                return new FlexlmPublicKey(getVendorName(), "728F998157B072D7D7D7E00049C26392");
            case 3:
                return new FlexlmPublicKey(getVendorName(), "719167321CEE42A56DE01BE3D07A10450AFE284287D3");
            case 4:
                return new FlexlmPublicKey(getVendorName(), "72A38BA8A743464E61EED242731335CC568972000AA3745FE376410830D9AE");
        }
        return null;
    }

    public int[] getEncryptionSeeds()
    {
        return new int[]{
                0,
                0
        };
    }

    public int[] getVendorKeys()
    {
        return new int[]{
                0,
                0,
                0,
                0
        };
    }

    public int[] getCroKeys()
    {
        return new int[]{
                0,
                0
        };
    }

    /**
     * Matches the highest code that getPublicKey handles.
     */
    public int getDefaultStrength()
    {
        return 4;
    }
}
