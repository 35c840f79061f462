package com.dranora.util;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

/**
 * Ciphering utilities. Data is scrambled in place by XOR-ing it with byte streams
 * taken from SHA1PRNG generators seeded with the given keys.
 */

public class Crypt{
    private SecureRandom mRandomGenerator;
    private SecureRandom mRandomGenerator2;
    /**
     * When true, cryptBytes makes three XOR passes: the first stream, then the second stream, then
     * the first stream again.
     */
    private boolean mUseTripleDES=true;

    /**
     * Construct a Crypt class that applies a single pass based on the given key.
     *
     * @param key the key to base ciphering on.
     */

    public Crypt (byte[] key){
        // Both generators get the same key, but only the first one is used in this mode.
        this (key, key);
        mUseTripleDES = false;
    }

    /**
     * Construct a Crypt class that applies three passes based on the two given keys.
     *
     * @param key the key to base ciphering on.
     * @param key2 the second key to base ciphering on.
     */

    public Crypt (byte[] key, byte[] key2){
        // If the provider or algorithm is missing, only a message is printed and the generators
        // stay null, so later ciphering throws NullPointerException.
        try{
            mRandomGenerator = SecureRandom.getInstance("SHA1PRNG", "SUN");
            mRandomGenerator2 = SecureRandom.getInstance("SHA1PRNG", "SUN");
            // The seed is set before any bytes are drawn, so SHA1PRNG output depends only on the
            // key and the same key gives the same stream.
            mRandomGenerator.setSeed (key);
            mRandomGenerator2.setSeed (key2);
        } catch (NoSuchProviderException ex){
            DebugUtils.println (""+ex);
        } catch (NoSuchAlgorithmException ex){
            DebugUtils.println (""+ex);
        }
    }

    /**
     * Encrypt a String. Because the result of the encoding can
     * not be guaranteed to be a valid character string, the encrypted result is presented as
     * a series of 2 ASCII characters per byte of the source String. This method does not have
     * the ability to handle Unicode.
     *
     * @param src The source String to be encoded.
     *
     * @return The encrypted data in a series of 2 ASCII hex characters per byte of the src String.
     */

    public String encryptString (String src){
        char[] hex;
        int hexCount, hexN, byteN, nibble;
        byte[] dataBytes;

        if (src == null)
            return (null);

        // Uses the platform default charset, as decryptString does, so a round trip needs the same
        // default charset on both sides.
        dataBytes = src.getBytes ();
        cryptBytes (dataBytes);
        hexCount = dataBytes.length * 2;
        hex = new char[hexCount];

        for (hexN=0; hexN<hexCount; hexN++){
            byteN = hexN/2;
            // Even positions take the high nibble and odd positions the low one; the "& 15" below
            // removes sign extension. Byte 0xA7 (-89) >> 4 is -6, and -6 & 15 is 10 ('A'); the low
            // nibble is 7.
            nibble = ((hexN%2)==0) ? ((int) dataBytes[byteN])>>4 : dataBytes[byteN];

            switch (nibble & 15){
                case  0: hex[hexN] = '0';
                         break;
                case  1: hex[hexN] = '1';
                         break;
                case  2: hex[hexN] = '2';
                         break;
                case  3: hex[hexN] = '3';
                         break;
                case  4: hex[hexN] = '4';
                         break;
                case  5: hex[hexN] = '5';
                         break;
                case  6: hex[hexN] = '6';
                         break;
                case  7: hex[hexN] = '7';
                         break;
                case  8: hex[hexN] = '8';
                         break;
                case  9: hex[hexN] = '9';
                         break;
                case 10: hex[hexN] = 'A';
                         break;
                case 11: hex[hexN] = 'B';
                         break;
                case 12: hex[hexN] = 'C';
                         break;
                case 13: hex[hexN] = 'D';
                         break;
                case 14: hex[hexN] = 'E';
                         break;
                case 15: hex[hexN] = 'F';
                         break;
                default:
                         throw new IllegalStateException ();
            }
        }
        return (new String (hex));
    }

    /**
     * De-crypt a String. The source is assumed to contain 2 ASCII
     * hex characters per byte of the original unencoded String; other characters are skipped.
     * This method does not have the ability to handle Unicode.
     *
     * @param src The encrypted data to be de-coded; a series of 2 ASCII hex characters per byte of the src String.
     *
     * @return The de-crypted String based on the original, unencoded data.
     */

    public String decryptString (String src){
        int hexCount, hexN, nibbleN, nibble, bytes;
        byte[] cryptBytes;

        if (src == null)
            return (null);

        hexCount = src.length ();
        // Odd lengths round up, so a trailing single hex digit becomes a high nibble with a zero
        // low nibble.
        bytes = (hexCount+1)/2;
        cryptBytes = new byte[bytes];
        nibbleN = 0;

        for (hexN=0; hexN<hexCount; hexN++){
            switch (src.charAt (hexN)){
                case '0': nibble =  0;
                          break;
                case '1': nibble =  1;
                          break;
                case '2': nibble =  2;
                          break;
                case '3': nibble =  3;
                          break;
                case '4': nibble =  4;
                          break;
                case '5': nibble =  5;
                          break;
                case '6': nibble =  6;
                          break;
                case '7': nibble =  7;
                          break;
                case '8': nibble =  8;
                          break;
                case '9': nibble =  9;
                          break;
                case 'A':
                case 'a': nibble = 10;
                          break;
                case 'B':
                case 'b': nibble = 11;
                          break;
                case 'C':
                case 'c': nibble = 12;
                          break;
                case 'D':
                case 'd': nibble = 13;
                          break;
                case 'E':
                case 'e': nibble = 14;
                          break;
                case 'F':
                case 'f': nibble = 15;
                          break;
                default: nibble = -1;
            }
            if (nibble >= 0){
                // The high nibble comes first. For "A7", 10 * 16 stores (byte) -96, then adding 7
                // gives -89, which is 0xA7.
                if ((nibbleN % 2)==0)
                    cryptBytes[nibbleN/2] =  (byte) (nibble * 16);
                else
                    cryptBytes[nibbleN/2] += (byte) nibble;
                nibbleN++;
            }
        }
        cryptBytes (cryptBytes);
        return (new String (cryptBytes));
    }

    /**
     * Ciphering of a byte array. The src byte array is XOR-ed in place with the
     * next bytes of the key streams.
     *
     * @param src The data to cipher in-place.
     */

    public void cryptBytes (byte[] src){
        // XOR is its own inverse, so the same call also decrypts. The generators keep their state,
        // so decryption needs a Crypt built fresh from the same keys that ciphers arrays of the
        // same lengths in the same order. The data is changed in place, so the reassignment of src
        // has no effect on the caller.
        if (src != null){
            if (mUseTripleDES)
                src = encode (decode (encode (src)));
            else
                src = encode (src);
        }
    }
    /**
     * Uses the first key's stream; decode differs only in using the second key's stream.
     */
    private byte[] encode (byte[] src){
        byte[] cryptBytes;
        int i;

        cryptBytes = new byte[src.length];
        mRandomGenerator.nextBytes (cryptBytes);
        for (i=0; i<src.length; i++){
            src[i] ^= cryptBytes[i];
        }
        return (src);
    }
    private byte[] decode (byte[] src){
        byte[] cryptBytes;
        int i;

        cryptBytes = new byte[src.length];
        mRandomGenerator2.nextBytes (cryptBytes);
        for (i=0; i<src.length; i++){
            src[i] ^= cryptBytes[i];
        }
        return (src);
    }
}
