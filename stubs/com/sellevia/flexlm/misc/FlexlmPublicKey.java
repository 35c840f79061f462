// Stand-in for the FLEXlm Java library's com.sellevia.flexlm.misc.FlexlmPublicKey: holds a vendor's
// public key bytes. Nothing in the stand-in verifies a signature with it.
package com.sellevia.flexlm.misc;

import java.math.BigInteger;
import java.security.PublicKey;

public class FlexlmPublicKey implements PublicKey {
    private final byte[] key;

    public FlexlmPublicKey(String vendor, String hexKey) {
        byte[] b = new BigInteger("01" + hexKey, 16).toByteArray();
        key = new byte[b.length - 1];
        System.arraycopy(b, 1, key, 0, key.length);
    }

    public String getAlgorithm() {
        return "EC";
    }

    public String getFormat() {
        return "RAW";
    }

    public byte[] getEncoded() {
        return (byte[])key.clone();
    }
}
