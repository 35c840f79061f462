package com.dranora.examstorage.dicom;

/**
 *
 * TransferSyntax holds the behavior of a TransferSyntax.
 *
 * Dependency:
 * There is no dependency on other sel components.
 *
 */
public class TransferSyntax {

    private String mUID;

    private boolean mExplicitVR;
    private boolean mBigEndian;
    private boolean mCompressed;
    private boolean mDeflated;
    private boolean mIsRLECompressed;
    private boolean mIsJPEGCompressed;

    /**
     * Constructor
     *
     * @param uid must be one of the following values:
     *	<pre>
     *		1.2.840.10008.1.2	: 	Implicit VR Little Endian (default)
     *		1.2.840.10008.1.2.1	:	Explicit VR Little Endian
     *		1.2.840.10008.1.2.2	:	Explicit VR Big Endian
     *		1.2.840.10008.1.2.4.50	:	JPEG Baseline
     *		1.2.840.10008.1.2.4.51	:	JPEG Extended
     *		1.2.840.10008.1.2.4.70	:	JPEG Lossless
     *		1.2.840.10008.1.2.5	:	RLE Lossless
     *		1.2.840.10008.1.2.1.99	:	Deflate Explicit VR
     *	</pre>
     */
    public TransferSyntax(String uid) {
        // UID is kept verbatim; a null uid throws NullPointerException on the first equals call
        // before any flag is set.
        mUID = uid;

    	// Implicit VR Little Endian leaves every flag false, which is what makes it the default
    	// shape.
    	if (uid.equals("1.2.840.10008.1.2")) {
        	mExplicitVR = false;
    	}
        else if (uid.equals("1.2.840.10008.1.2.1")) {
        	mExplicitVR = true;
        }
        else if (uid.equals("1.2.840.10008.1.2.2")) {
        	mExplicitVR = true;
        	mBigEndian = true;
        }
        // JPEG Compressed
        else if (uid.equals("1.2.840.10008.1.2.4.50")) {
            // All three JPEG UIDs set the same flags, so callers cannot tell baseline, extended
            // and lossless apart through this class.
            mExplicitVR = true;
            mCompressed = true;
            mIsJPEGCompressed = true;
        }
        else if (uid.equals("1.2.840.10008.1.2.4.51")) {
            mExplicitVR = true;
            mCompressed = true;
            mIsJPEGCompressed = true;
        }
        else if (uid.equals("1.2.840.10008.1.2.4.70")) {
            mExplicitVR = true;
            mCompressed = true;
            mIsJPEGCompressed = true;
        }
        else if (uid.equals("1.2.840.10008.1.2.5")) {
            mExplicitVR = true;
            mCompressed = true;
            mIsRLECompressed = true;
        }
        else if (uid.equals("1.2.840.10008.1.2.1.99") || uid.equals("1.2.840.10008.1.2.99")) {
            // Deflate is marked compressed as well, so isCompressed alone does not mean pixel data
            // is encapsulated.
            mExplicitVR = true;
            mCompressed = true;
            mDeflated = true;
        }
        else {
            // Any UID outside the listed set is rejected here rather than treated as a default.
            throw new IllegalStateException("TransferSyntax.<init>() Unsupported TransferSuntax UID:" + uid);
        }
    }

    public String toString() {
        StringBuffer buff = new StringBuffer();

        buff.append(mUID);
        buff.append(mExplicitVR ? ": ExplicitVR " : ": ImplicitVR ");
        buff.append(mBigEndian ? ", BigEndian " : ", LittleEndian");
        // Order matters: the specific kinds are checked before the generic compressed flag, so
        // only one compression label is ever appended.
        if (mDeflated) {
            buff.append(", Deflated");
        }
        else if (mIsJPEGCompressed) {
            buff.append(", JPEG_Compressed");
        }
        else if (mIsRLECompressed) {
            buff.append(", RLE_Compressed");
        }
        else if (mCompressed) {
            buff.append(", Compressed");
        }

        return buff.toString();
    }

    /**
     * Access to explicitVR field
     *
     * @return true if explicitVR is used. false if implicitVR is used.
     */
    public boolean isExplicitVR() {
    	return mExplicitVR;
    }

    /**
     * Access to bigEndian field
     *
     * @return true if bigEndian is used. false if littleEndian is used.
     */
    public boolean isBigEndian() {
    	return mBigEndian;
    }

    /**
     * Access to compressed field
     *
     * @return true if compressed.
     */
    public boolean isCompressed() {
        return mCompressed;
    }

    /**
     * Access to Deflated field
     *
     * @return true if deflated.
     */
    public boolean isDeflated() {
        return mDeflated;
    }

    public boolean isJPEGCompressed() {
        return mIsJPEGCompressed;
    }

    public boolean isRLECompressed() {
        return mIsRLECompressed;
    }
}
