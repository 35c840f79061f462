package com.sellevia.flexlm.mgmt;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

/**
 * This Implementation of the VendorInfo contains admin's public keys
 * and returns "admin" as its vendor name.
 * <P><B>WARNING</B>: This code is only supposed to be used
 * for Management purposes.
 */
public class adminInfo extends VendorInfo
    implements FlexlmConstants
{
    /**
     * Management connections and license-file parsing in this package all use this vendor
     * identity.
     */
    public adminInfo()
    	throws FlexlmException
    {
		super();
    }


    /** Returns "admin"
     */
    public String getVendorName() { return "admin"; }

    /** Returns the public key object for this vendor,
     * or null for an unknown strength
     * @param encryptionStrength
     */
    public PublicKey getPublicKey(int encryptionStrength)
    {
        PublicKey key = null;
        // Only strengths 2, 3 and 4 have keys; any other value gives null, and callers must handle
        // that.
        switch (encryptionStrength) {
            case 2:
                key = new FlexlmPublicKey ( getVendorName(), "639D8037A9DB02C3A51EFD310B016B30");
                break;
            case 3:
                key = new FlexlmPublicKey ( getVendorName(), "649E86987E73CF3DA1C83A8004F3A27E0B28CE09C203");
                break;
            case 4:
                key = new FlexlmPublicKey ( getVendorName(), "63F889CD544D93DF021530CDEA3E23368C4C9E4257A7C89F91D719EBCE660B");
                break;
            default:
                break;
        }
        return key;
    }


    /** Returns the encryption seed for this vendor
     */
    public int [] getEncryptionSeeds()
    {
        // Each call returns a new array, so a caller changing it does not affect later calls.
        int [] result = { 0, 0 };
	return result;
    }

    /** returns the CRO keys needed for version 3 encryption
     */
    public int [] getCroKeys()
    {
        int [] result = { 0, 0 };
	return result;
    }

    /** Returns the vendor keys
     */
    public int [] getVendorKeys()
    {
        int [] result = { 0, 0, 0, 0 };
	return result;
    }

    /** Returns the default encryption strength (2)
     */
    public int getDefaultStrength()
    {
	// Strength 2 has a key case in getPublicKey, so the default never maps to a null key.
	return 2;
    }
}
