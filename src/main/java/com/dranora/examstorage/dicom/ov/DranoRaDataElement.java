/*
 * Reads one DICOM data element from a stream: the constructor consumes the tag, the VR code
 * (explicit VR only) and the value length, decoding big- or little-endian according to a
 * thread-local flag. The caller must then consume the value bytes with skipField or one of the
 * readField methods before constructing the next element on the same stream, because the stream
 * position moves only as bytes are read. getRawData and getInterpretedData work only after a
 * readField has stored a Value.
 */
package com.dranora.examstorage.dicom.ov;

import com.dranora.examstorage.dicom.ov.value.Value;
import com.dranora.examstorage.dicom.ov.value.ValueRep;
import com.dranora.util.DebugUtils;
import com.dranora.util.HexFormat;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class DranoRaDataElement {

    private int 	mGroupNumber;
    private int 	mElementNumber;
    private String 	mValueRepresentation;
    /**
     * Value length in bytes, held as a long; the 16-bit form is masked to 0..65535, while the
     * 32-bit form can be negative as described below.
     */
    private long 	mLength;
    private ValueRep	mValueRep;
    private Value mValue;
    /**
     * Static, so setBigEndian sets the byte order for every element built afterwards on this thread,
     * until the next file's header sets it again; a file read on another thread keeps its own.
     */
    private static final ThreadLocal<Boolean> mBigEndian = ThreadLocal.withInitial(() -> false);

    /**
     * Passes explicitVR as true, so implicit-VR streams need the two-argument form.
     */
    public DranoRaDataElement(DataInputStream inStream) throws IOException {
        this(inStream, true);
    }

    public DranoRaDataElement(DataInputStream inStream, boolean explicitVR)
    throws IOException {

        if( mBigEndian.get()) {
            if ( explicitVR ) {
                try {
                    // DataInputStream already reads big-endian, so the short only needs masking: a
                    // raw 0xFFFE would sign-extend to -2 and becomes 65534 instead.
                    mGroupNumber = (int)(inStream.readShort() & 0xFFFF);
                    mElementNumber = (int)(inStream.readShort() & 0xFFFF);
                    byte[] recode = new byte[2];        // 2 bytes for VR
                    inStream.readFully(recode);
                    mValueRepresentation = new String(recode);
                    mValueRep = DranoRaDicomDecodeParam.VR.getValueRep(mValueRepresentation);

                    if (mValueRep.hasBigLength()) {
                        // Long-length VRs carry two reserved bytes between the VR code and the
                        // 32-bit length; they are skipped unread.
                        inStream.skip(2);
                        // As in the little-endian branch, the int is sign-extended into the long,
                        // so the undefined length 0xFFFFFFFF reads as -1, SQValue.UNDEFINED_LENGTH.
                        mLength = inStream.readInt();
                    } else {
                        mLength = inStream.readShort() & 0xFFFF;
                    }

                } catch (EOFException eof) {
                    // At end of stream the element has no ValueRep, so skipField consumes nothing;
                    // fields read before the EOF keep their values.
                    mValueRep = null;
                }
                
                DebugUtils.println("DicomLog"," BIG" +
                        HexFormat.HEX_4.format(mGroupNumber) + " " +
                        HexFormat.HEX_4.format(mElementNumber) + " " +
                        mValueRepresentation + " " +
                        HexFormat.HEX_8.format(mLength)
                );
                
            } else {
                // implicit VR coding
                DebugUtils.println("DicomLog","DataElement() IMPLICIT VR");
                try {
                    mGroupNumber = (int)(inStream.readShort() & 0xFFFF);
                    mElementNumber = (int)(inStream.readShort() & 0xFFFF);
                    mValueRepresentation = "??";
                    // Implicit VR has no VR code in the stream, so a bare ValueRep stands in and
                    // the length is always 32 bits, sign-extended as above.
                    mValueRep = new ValueRep();
                    mLength = inStream.readInt();

                } catch (EOFException eof1) {
                    mValueRep = null;
                }
                
                DebugUtils.println("DicomLog"," BIG" +
                        HexFormat.HEX_4.format(mGroupNumber) + " " +
                        HexFormat.HEX_4.format(mElementNumber) + " " +
                        HexFormat.HEX_8.format(mLength)
                );
                
            }
        } else {
            if (explicitVR) {
                // DataInputStream decodes only big-endian, so the little-endian tag and VR are
                // read as 6 raw bytes (group, element and VR, two bytes each) and assembled by
                // hand.
                byte[] recode = new byte[6];
                try {
                    inStream.readFully(recode);
                    // The low byte comes first: bytes 28 00 give group 0x0028 = 40, and bytes 10
                    // 00 give element 0x0010 = 16.
                    mGroupNumber = (         0xFF & recode[1]) << 8 |
                                   (         0xFF & recode[0]);

                    mElementNumber =
                                     (      0xFF & recode[3]) << 8 |
                                     (      0xFF & recode[2]);

                    mValueRepresentation = new String(recode,4,2);

                    mValueRep = DranoRaDicomDecodeParam.VR.getValueRep(mValueRepresentation);

                    if (mValueRep.hasBigLength()) {
                        // The same 6-byte buffer is refilled: bytes 0 and 1 are the reserved pair
                        // and bytes 2 to 5 are the length, so 10 00 00 00 there gives a length of
                        // 16.
                        inStream.readFully(recode);
                        // The int result is sign-extended into the long, so the undefined length
                        // 0xFFFFFFFF reads as -1, SQValue.UNDEFINED_LENGTH.
                        mLength =
                                 0xFFFFFFFF  & (0xFF & recode[5]) << 24 |
                                 (0xFF & recode[4]) << 16 								|
                                 (0xFF & recode[3]) << 8  								|
                                 (0xFF & recode[2]);
                    } else {
                        // Short form: only the first two buffer slots are refilled, and bytes 0C
                        // 00 give a length of 12.
                        inStream.readFully(recode, 0, 2);
                        mLength =
                                 0xFFFF &    (0xFF & recode[1]) << 8			| (0xFF & recode[0]);

                    }

                    DebugUtils.println("DicomLog"," LTL" +
                                        HexFormat.HEX_4.format(mGroupNumber) + " " +
                                        HexFormat.HEX_4.format(mElementNumber) + " " +
                                        mValueRepresentation + " " +
                                        HexFormat.HEX_8.format(mLength)
                    );

                } catch (IOException ex) {
                    // Read failures are logged and swallowed here, so the constructor returns with
                    // whatever fields were set before the failure.
                    DebugUtils.println("DicomLog",
                            "DranoRaDataElement() Error when reading stream: " + ex);
                }
            } else {
                // implicit VR coding
                DebugUtils.println("DicomLog","DataElement() IMPLICIT VR");
                // The 4-byte buffer holds group and element, then is refilled with the 32-bit
                // length; this branch has no catch, so an EOFException reaches the caller.
                byte[] recode = new byte[4];
                inStream.readFully(recode);
                mGroupNumber = (         0xFF & recode[1]) << 8 |
                               (         0xFF & recode[0]);

                mElementNumber =
                                 (      0xFF & recode[3]) << 8 |
                                 (      0xFF & recode[2]);

                mValueRepresentation = "??";
                mValueRep = new ValueRep();
                inStream.readFully(recode);

                mLength =
                         0xFFFFFFFF  & 		  	(0xFF & recode[3]) << 24 |
                         (0xFF & recode[2]) << 16 	|
                         (0xFF & recode[1]) << 8  	|
                         (0xFF & recode[0]);

                DebugUtils.println("DicomLog"," LTL" +
                        HexFormat.HEX_4.format(mGroupNumber) + " " +
                        HexFormat.HEX_4.format(mElementNumber) + " " +
                        HexFormat.HEX_8.format(mLength)
                );
            }
        }
    }

    /**
     * Each constructor reads the flag once on entry, so it must be set before the first element of
     * a stream is constructed.
     */
    public static void setBigEndian(boolean bigEndian) {
        mBigEndian.set(bigEndian);
    }

    public static boolean getBigEndian() { return mBigEndian.get(); }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("<Elem: ");
        sb.append(HexFormat.HEX_4.format(mGroupNumber));
        sb.append(" ");
        sb.append(HexFormat.HEX_4.format(mElementNumber));
        sb.append(" ");
        sb.append(mValueRepresentation);
        sb.append(" ");
        sb.append(HexFormat.HEX_4.format(mLength));
        sb.append(">");

        return(sb.toString());
    }

    public final int groupNumber() {
         return(mGroupNumber);
     }

    public final int elementNumber() {
        return(mElementNumber);
    }

    public final String valueRepresentation() {
        return(mValueRepresentation);
    }

    public final Value getValue() { return(mValue); }

    public final long elementLength() {
        return(mLength);
    }

    /**
     * A fresh Value is built only so its skipData can consume the field; nothing is stored in
     * mValue, so getRawData still throws afterwards.
     */
    public final void skipField(DataInputStream inStream, boolean explicitVR)
    throws IOException {
        if (mValueRep != null) {
            mValueRep.makeValue().skipData(inStream, mLength, explicitVR);
        }
    }

    public final void readField(DataInputStream inStream) throws IOException {
        // Uses the ValueRep looked up from the VR code in the constructor; the resulting Value
        // stays in mValue for the data getters.
        mValue = mValueRep.makeValue();
        mValue.readData(inStream, mLength);
    }

    public final void readField(DataInputStream inStream, int typ) throws IOException {

        // Picks the value class from the caller's int code instead of the VR read from the stream,
        // which for implicit-VR elements is only "??".
        mValue = ValueRep.makeValue(typ);
        mValue.readData(inStream, mLength);
    }


    /**
     * Reads into a Value the caller supplies, which then becomes this element's value.
     */
    public final void readField( DataInputStream inStream, Value val ) throws IOException {

        mValue = val;
        mValue.readData(inStream, mLength);

    }


    /**
     * Throws until one of the readField methods has run; skipField does not count.
     */
    public byte[] getRawData() {
        if ( mValue == null ) {
            throw (new IllegalStateException(
                           "DataElement.getData() field data not read."));
        }

        return(mValue.getRawData());
    }

    public Object[] getInterpretedData() {
        if (mValue == null) {
            throw (new IllegalStateException(
                "DataElement.getData() field data not read."));
        }
        return(mValue.getInterpretedData());
    }
}
