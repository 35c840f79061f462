/*
 * Turns a 64-bit value into a dashed 16-hex-digit registration string and back, and checks that a
 * parsed string carries a matching checksum. encode packs a 55-bit id with an 8-bit checksum,
 * permutes the bits with scramble, XORs the key and makeString formats it; the constructor
 * reverses this through readInput, the XOR, scramble again and decode. Since scramble only swaps
 * disjoint bit pairs it is its own inverse and serves both directions. One fixed input value,
 * accepted only in demo mode, skips decoding and is kept as typed. main and outputNumbers write a
 * file of ids and strings, checking each round trip.
 */
package com.dranora.ortho.env.security;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.util.DebugUtils;
import com.dranora.util.RandomIntGenerator;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.BitSet;

public class
RegistrationDetails {
    /**
     * Relative path, so FileOutputStream creates or overwrites the file in the process working
     * directory.
     */
    private static final String NUMBERS_FILE_NAME = "SerialNumbers.txt";
    /**
     *  XOR mask applied to the scrambled code so that the numbers
     *  generated are less predictable.
     *  This is not encryption, just obfuscation.
     */
    private static final long ENCRYPTION_KEY = 0x6f5a48e138d6f01aL;
    /**
     * Bits 0 to 54 hold the id; encode and decode keep the 8-bit checksum in bits 55 to 62 just
     * above it, so an id wider than 55 bits loses its upper bits.
     */
    private static final long ID_MASK = 0x007fffffffffffffL;

    /**
     * Id taken from the low 55 bits of the decoded value; stays 0 for a demo string.
     */
    private long mSerial;
    /**
     * Checksum read from bits 55 to 62 of the decoded value, 0 to 255, which isValid compares with
     * checksum(mSerial).
     */
    private long mCheck;
    /**
     * Non-null only for the accepted demo input; it then replaces the encoded form in getString
     * and makes isValid true.
     */
    private String mDemo = null;


    /**
     * Bad input raises no exception; it simply decodes to values that isValid later rejects.
     */
    public RegistrationDetails(String asciiTemplateRegistration) {
        // Characters that are not hex digits are skipped, so dashes do not matter and letter case
        // is ignored.
        final long scrambledRawData = readInput(asciiTemplateRegistration);

        // Both conditions must hold; the same value outside demo mode goes through decode and is
        // judged by its checksum like any other.
        if (scrambledRawData == 0xdee12345678L && OVFeatureManager.isDemo()) {
            //  Special code accepted as a demo registration.
            mDemo = asciiTemplateRegistration;
        } else {
            mDemo = null;
            decode(scrambledRawData);
        }
    }

    /**
     * Writes one tab-separated line of id and string for each id from start to end inclusive,
     * after confirming the string parses back to a valid object with the same id. The first
     * mismatch is printed and ends the run, leaving the lines already written in the file;
     * outputNumbers(1, 10) yields ten lines.
     */
    private static void
    outputNumbers(long start, long end) {
        boolean pass = true;
        PrintStream numbers = null;

        try {
            try {
                // Opened without append, so each run replaces the previous file.
                numbers = new PrintStream(new FileOutputStream(NUMBERS_FILE_NAME, false), false);

                for (long i = start; i <= end; i += 1) {
                    String num = makeString(encode(i));
                    RegistrationDetails test = new RegistrationDetails(num);

                    // Round-trip check: a checksum mismatch or an id changed by encode and decode
                    // both count as failure.
                    if (!test.isValid() || (test.getID() != i)) {
                        DebugUtils.println("TemplateReqNum " + num + " failed to decode properly");
                        pass = false;
                        break;
                    } else {
                        numbers.println("" + i + "\t" + num);
                    }
                }
            } catch (FileNotFoundException e) {
                Log.reportException("Can't open " + NUMBERS_FILE_NAME + " for writing", e);
            }
        } finally {
            // Closing in finally releases the file whether the loop finishes, breaks or throws.
            try {
                if (numbers != null) {
                    numbers.close();
                }
            } catch(Exception e) {}
        }

        if (pass) {
            DebugUtils.println("Identifiers " + start + " to " + end + " generated successfully");
        }
    }

    public boolean
    isDemo() {
        return (mDemo != null);
    }

    public boolean
    isValid() {
        // For a decoded string this compares the recomputed checksum of the 55-bit id with the 8
        // bits stored above it. A demo object would pass the first test alone too, since mSerial
        // and mCheck keep their default 0 and checksum(0) is 0.
        return (checksum(mSerial) == mCheck) || (mDemo != null);
    }

    public long
    getID() {
        return mSerial;
    }

    public String
    getString() {
        // The demo string has no encoded form, so it is returned exactly as given.
        if (mDemo != null) {
            return mDemo;
        }

        // Re-encoding gives the canonical spelling: a string made by makeString(encode(id)) comes
        // back unchanged, and a lower-case or undashed spelling of it comes back in that
        // upper-case, dashed form.
        return makeString(encode(getID()));
    }
    
    /**
     * Overloads rather than overrides equals(Object), so it applies only to a String argument.
     * Both sides are reduced to their getString form, so spellings that differ only in case or
     * dashes compare equal.
     */
    public boolean
    equals(String objStr) {
        RegistrationDetails regDetsObj = new RegistrationDetails(objStr);
        String thisStr = getString();
        String theirStr = regDetsObj.getString();    

        return thisStr.equals(theirStr);
    }

    public static void
    main(String[] args) {
        // Ids 0 to 4095 give 4096 lines in the numbers file.
        outputNumbers(0, 4095);
    }

    /**
     * Runs a short outputNumbers pass for ids 1 to 10, then builds 10000 random 64-bit values,
     * each from two draws used as the high and low 32 bits, and confirms that scramble applied
     * twice returns the value, stopping at the first failure.
     */
    private static void
    tests() {
        outputNumbers(1, 10);
    
        RandomIntGenerator bl = new RandomIntGenerator(0x00000000L, 0xffffffffL);
        RandomIntGenerator bh = new RandomIntGenerator(0x00000000L, 0xffffffffL);
    
        DebugUtils.println("Scramble Test");
        boolean ok = true;
    
        for (int i = 0; i < 10000; i++) {
            long bigNum = bh.draw();
            bigNum <<= 32;
            bigNum |= bl.draw();
    
            long ckBigNum = scramble(scramble(bigNum));
    
            if (ckBigNum != bigNum) {
                DebugUtils.println("RegistrationDetails.testHarness() Failed. scramble of " + i + " is not reversible.");
                ok = false;
                break;
            }
        }
    
        if (ok) {
            DebugUtils.println("RegistrationDetails.testHarness() scramble() passed.");
        }
    }

    /**
     * Reverses encode in the opposite order: the key XOR is removed first, then scramble restores
     * the packed value. The shift by 55 is arithmetic, but masking with 0xff keeps only bits 55 to
     * 62, so a set top bit never reaches mCheck.
     */
    private void
    decode(long reg) {
        long orig = scramble(reg ^ ENCRYPTION_KEY); 
        mSerial = orig & ID_MASK;
        mCheck = (orig >> 55) & 0x00ffL;
    
    }

    /**
     * Packs the masked id with its checksum above it, then scrambles and XORs. Example: id 5
     * (binary 101) has checksum 4, so the packed value is 5 | (4 << 55) before scrambling.
     */
    private static long
    encode(long id) {
        id = id & ID_MASK;
        long check = checksum(id);

        long orig = id | (check << 55);
        orig = orig & 0x7fffffffffffffffL; //  Ensure positive.

        long scrambled = scramble(orig);
        scrambled = scrambled ^ ENCRYPTION_KEY;

        return scrambled;
    }

    /**
     * Folds each hex digit in by shifting the buffer left 4 bits and ORing the digit; other
     * characters are skipped by continue. "0123-4567-89ab-cdef" gives 0x0123456789ABCDEF. Only the
     * last 16 digits survive, as earlier ones are shifted out, and a string with no digits gives
     * 0.
     */
    private long
    readInput(String asciiTemplateKey) {
        long mask = 0x0000000f;
        long digit;
        long buffer = 0;

        for (int i = 0; i < asciiTemplateKey.length(); i++) {
            switch (asciiTemplateKey.charAt(i)) { 
            case 0x30:
                digit = 0;
                break;
            case 0x31:
                digit = 1;
                break;
            case 0x32:
                digit = 2;
                break;
            case 0x33:
                digit = 3;
                break;
            case 0x34:
                digit = 4;
                break;
            case 0x35:
                digit = 5;
                break;
            case 0x36:
                digit = 6;
                break;
            case 0x37:
                digit = 7;
                break;
            case 0x38:
                digit = 8;
                break;
            case 0x39:
                digit = 9;
                break;
            case 0x61:
            case 'A':
                digit = 10;
                break;
            case 0x62:
            case 'B':
                digit = 11;
                break;
            case 0x63:
            case 'C':
                digit = 12;
                break;
            case 0x64:
            case 'D':
                digit = 13;
                break;
            case 0x65:
            case 'E':
                digit = 14;
                break;
            case 0x66:
            case 'F':
                digit = 15;
                break;
            default:
                continue;
            }

            digit &= mask;
            buffer <<= 4;
            buffer |= digit;
        }

        return buffer;
    }

    /**
     * Adds the set-bit counts of number, number >> 1, number >> 2 and so on until it reaches 0,
     * which sums position + 1 over every set bit: 5 (binary 101) gives 2 + 1 + 1 = 4. Only the low
     * 8 bits are kept. Callers pass values masked to 55 bits, hence non-negative, which the
     * arithmetic shifts need in order to reach 0.
     */
    private static long
    checksum(long number) {
        long check = 0;
        long bitMap;
        long bitNum;
    
        while (number != 0) {
            bitMap = number;
            while (bitMap != 0) {
                bitNum = bitMap & 0x1;
                bitMap = bitMap >> 1;
                if (bitNum == 1) {
                    check += 1;
                }
            }
            number = number >> 1;
        }
    
        check = check & 0x00ff;
        return check;
    }

    /**
     * Swaps bit 1 with 62, 3 with 60 and so on to 31 with 32: sixteen disjoint pairs, each moving
     * an odd bit below 32 to an even bit above it, all other bits unchanged. Because no bit is in
     * two pairs, scramble(scramble(x)) equals x. Example: 2 (only bit 1 set) becomes
     * 0x4000000000000000.
     */
    private static long
    scramble(long bigNum) {
        boolean t, f;
        BitSet bits = new BitSet(64);
        long result;
    
        // Unpacks least significant bit first, so BitSet index i is bit i; the unsigned shift
        // keeps the sign bit from refilling the top.
        for (int i = 0; i < 64; i++) {
            if ((bigNum & 0x1) == 1) {
                bits.set(i);
            }
            bigNum = bigNum >>> 1;
        }
    
        // Each block saves both bits before writing either, so neither side reads a bit it has
        // just overwritten.
        t = bits.get(1);
        f = bits.get(62);
        if (f) {
            bits.set(1);
        } else {
            bits.clear(1);
        }
        if (t) {
            bits.set(62);
        } else {
            bits.clear(62);
        }
    
        t = bits.get(3);
        f = bits.get(60);
        if (f) {
            bits.set(3);
        } else {
            bits.clear(3);
        }
        if (t) {
            bits.set(60);
        } else {
            bits.clear(60);
        }
    
        t = bits.get(5);
        f = bits.get(58);
        if (f) {
            bits.set(5);
        } else {
            bits.clear(5);
        }
        if (t) {
            bits.set(58);
        } else {
            bits.clear(58);
        }
    
        t = bits.get(7);
        f = bits.get(56);
        if (f) {
            bits.set(7);
        } else {
            bits.clear(7);
        }
        if (t) {
            bits.set(56);
        } else {
            bits.clear(56);
        }
    
        t = bits.get(9);
        f = bits.get(54);
        if (f) {
            bits.set(9);
        } else {
            bits.clear(9);
        }
        if (t) {
            bits.set(54);
        } else {
            bits.clear(54);
        }
    
        t = bits.get(11);
        f = bits.get(52);
        if (f) {
            bits.set(11);
        } else {
            bits.clear(11);
        }
        if (t) {
            bits.set(52);
        } else {
            bits.clear(52);
        }
    
        t = bits.get(13);
        f = bits.get(50);
        if (f) {
            bits.set(13);
        } else {
            bits.clear(13);
        }
        if (t) {
            bits.set(50);
        } else {
            bits.clear(50);
        }
    
        t = bits.get(15);
        f = bits.get(48);
        if (f) {
            bits.set(15);
        } else {
            bits.clear(15);
        }
        if (t) {
            bits.set(48);
        } else {
            bits.clear(48);
        }
        
        t = bits.get(17);
        f = bits.get(46);
        if (f) {
            bits.set(17);
        } else {
            bits.clear(17);
        }
        if (t) {
            bits.set(46);
        } else {
            bits.clear(46);
        }
    
        t = bits.get(19);
        f = bits.get(44);
        if (f) {
            bits.set(19);
        } else {
            bits.clear(19);
        }
        if (t) {
            bits.set(44);
        } else {
            bits.clear(44);
        }
    
        t = bits.get(21);
        f = bits.get(42);
        if (f) {
            bits.set(21);
        } else {
            bits.clear(21);
        }
        if (t) {
            bits.set(42);
        } else {
            bits.clear(42);
        }
    
        t = bits.get(23);
        f = bits.get(40);
        if (f) {
            bits.set(23);
        } else {
            bits.clear(23);
        }
        if (t) {
            bits.set(40);
        } else {
            bits.clear(40);
        }
    
        t = bits.get(25);
        f = bits.get(38);
        if (f) {
            bits.set(25);
        } else {
            bits.clear(25);
        }
        if (t) {
            bits.set(38);
        } else {
            bits.clear(38);
        }
    
        t = bits.get(27);
        f = bits.get(36);
        if (f) {
            bits.set(27);
        } else {
            bits.clear(27);
        }
        if (t) {
            bits.set(36);
        } else {
            bits.clear(36);
        }
    
        t = bits.get(29);
        f = bits.get(34);
        if (f) {
            bits.set(29);
        } else {
            bits.clear(29);
        }
        if (t) {
            bits.set(34);
        } else {
            bits.clear(34);
        }
    
        t = bits.get(31);
        f = bits.get(32);
        if (f) {
            bits.set(31);
        } else {
            bits.clear(31);
        }
        if (t) {
            bits.set(32);
        } else {
            bits.clear(32);
        }   
        
        result = 0;
    
        // Repacks from index 63 down with a left shift each step, putting index i back at bit i.
        for (int i = 63; i >= 0; --i) {
            result = result << 1;
            if (bits.get(i)) {
                result |= 1;
            }
        }
    
        return result;
    }

    /**
     * Emits all 16 nibbles, most significant first, in upper case with a dash before nibbles 4, 8
     * and 12, so 0x0123456789ABCDEF becomes "0123-4567-89AB-CDEF"; leading zeros are kept and the
     * result is always 19 characters.
     */
    private static String
    makeString(long id) {
        StringBuffer buf = new StringBuffer();
        long digit;
        int nibbles = 16;

        for (int i = 0; i < nibbles; i++) {
            if (i != 0) {
                if (i % 4 == 0) {
                    buf.append('-');
                }
            }

            // The arithmetic shift may bring in sign bits, but the mask leaves only the top
            // nibble; shifting id left then moves the next nibble to the top.
            digit = (id >> 60) & 0x00f;
            id = (id << 4);


            switch ((int)digit) {
            case 0:
                buf.append('0');
                break;
            case 1:
                buf.append('1');
                break;
            case 2:
                buf.append('2');
                break;
            case 3:
                buf.append('3');
                break;
            case 4:
                buf.append('4');
                break;
            case 5:
                buf.append('5');
                break;
            case 6:
                buf.append('6');
                break;
            case 7:
                buf.append('7');
                break;
            case 8:
                buf.append('8');
                break;
            case 9:
                buf.append('9');
                break;
            case 10:
                buf.append('A');
                break;
            case 11:
                buf.append('B');
                break;
            case 12:
                buf.append('C');
                break;
            case 13:
                buf.append('D');
                break;
            case 14:
                buf.append('E');
                break;
            case 15:
                buf.append('F');
                break;
            }
        }

        String s = buf.toString();
        return s;
    }
}
