/*
 * Holds the state for decoding one DICOM stream: the input stream, a transfer syntax and the
 * header object built from it, a data dictionary, and a single most-recent error message. The
 * header is read only when getDicomHeader is called, and the size and spacing getters then query
 * the header it leaves behind. Failures are reported by returning null or 0 and storing a message
 * that getRecentError returns once and then clears, so callers should check it straight after the
 * call that failed.
 */
package com.dranora.examstorage.dicom.ov;

import com.dranora.examstorage.dicom.TransferSyntax;
import com.dranora.examstorage.dicom.ov.group.DeviceGroup;
import com.dranora.examstorage.dicom.ov.group.ImageGroup;
import com.dranora.examstorage.dicom.ov.value.ValueRepresentations;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.util.DebugUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public class DranoRaDicomDecodeParam {

    // static interpreters
    public static final ValueRepresentations VR = new ValueRepresentations();

    /**
     * A separate set of value representations for each instance; element parsing in
     * DranoRaDataElement resolves VR codes through the static VR instead.
     */
    private final ValueRepresentations mVR;
    private final DranoRaDataDictionary mDataDict;

    // Streaming
    private DataInputStream mInStream;
    private String mDataSource;

    // TransferSyntax
    private TransferSyntax mTransferSyntax;
    /**
     * Null until a transfer syntax is set through the three-argument constructor, and set back to
     * null when reading the header fails, after which every header-based getter reports an error.
     */
    private DranoRaDicomHeader mDicomHeader;

    // Error information
    //		This is a thread-unsafe format, and should only be used
    //		such that error come immediately after failure.
    private String mRecentError;

    
    // Construction and Set-Up

    public DranoRaDicomDecodeParam() {
        mVR = new ValueRepresentations();
        mDataDict = new DranoRaDataDictionary();
        mInStream = null;
        mDataSource = "Unknown Source";
        mTransferSyntax = null;
        mDicomHeader = null;
        mRecentError = null;
    }

    public DranoRaDicomDecodeParam(InputStream inStream) {

        this();

        setInputStream(inStream);
    }


    /**
     * The only way to set a transfer syntax, since setTransferSyntax is private; without it,
     * isTransferSyntaxSupported is false and getDicomHeader returns null.
     */
    public DranoRaDicomDecodeParam(InputStream inStream, TransferSyntax transferSyntax) {

        this(inStream);

        setTransferSyntax(transferSyntax);
    }


    public void setInputStream(InputStream inStream) {

        // A DataInputStream is used as given, a BufferedInputStream is only wrapped in a
        // DataInputStream, and any other stream is buffered first.
        if (inStream instanceof DataInputStream) {
            mInStream = (DataInputStream) inStream;
        } else if (inStream instanceof BufferedInputStream) {
            mInStream = new DataInputStream(inStream);
        } else {
            mInStream = new DataInputStream(new BufferedInputStream(inStream));
        }
    }


    public void setDataSource(String dataSource) {
        mDataSource = dataSource;
    }

    private void setTransferSyntax(TransferSyntax transferSyntax) {

        mTransferSyntax = transferSyntax;
        mDicomHeader = new DranoRaDicomHeader(mTransferSyntax);

        // A problem found while the header object is built from the syntax is kept as the recent
        // error but does not stop construction.
        String syntaxError = mDicomHeader.getError();

        if (syntaxError != null) {
            setRecentError(syntaxError);
        }
    }

    public boolean isTransferSyntaxSupported() {
        if( mDicomHeader == null) {
            return(false);
        } else {
            return(mDicomHeader.isTransferSyntaxSupported());
        }
    }

    public void setRecentError(String error) {
        mRecentError = error;
    }


    // Public accessors

    public DranoRaDataDictionary getDataDictionary() {
        return( mDataDict );
    }

    public ValueRepresentations getValueRepresentations() {
        return( mVR );
    }

    public DataInputStream getInputStream() {
        return(mInStream);
    }

    public String getDataSource() {
        return( mDataSource );
    }

    public TransferSyntax getTransferSyntax() {
        return(mTransferSyntax);
    }

    /**
     * Each call reads the header again from the current stream position, so it should be called
     * once per stream, before getWidth, getHeight or the spacing getters; when no transfer syntax
     * is set, any earlier error is kept rather than replaced.
     */
    public DranoRaDicomHeader getDicomHeader() {

        if (mDicomHeader == null) {
            if (mRecentError == null) {
                mRecentError = "Attempt to read when no TransferSyntax has been set.";
            }
        } else {
            try {
                boolean ok = mDicomHeader.readHeaderStream(mInStream,
                                                           mTransferSyntax.isExplicitVR()          );
                // A false result from the header read is reported as a format error, and the
                // header is dropped so later getters report their own errors instead of using it.
                if( !ok ) {
                    mRecentError = "DICOM format error. Failed to find any pixels.";
                    mDicomHeader = null;
                }
            } catch (Exception ex) {
                mRecentError = "Exception while reading the DICOM header: " + ex;
                Log.getErrorLog().logln("Exception while reading the DICOM header.", 
                                         ex);
                mDicomHeader = null;
            }
        }

        DebugUtils.println("DicomLog",
                           "DicomDecodeParam().getDicomHeader(): mRecentError=" + mRecentError
                          );
        return(mDicomHeader);
    }

    public String getRecentError() {

        // Read and clear: a second call returns null until another failure sets a message.
        String temp = mRecentError;
        mRecentError = null;
        return(temp);
        
    }

    /**
     * Returns the Columns value, or 0 with a recent error when no header or image group is
     * available.
     */
    public int getWidth() {
    
        int width = 0;

        if (mDicomHeader == null) {
            mRecentError = "Attempt to get Width when Header has not been initialised.";
       } else {
            ImageGroup imageGroup = mDicomHeader.getImage();
            if (imageGroup == null) {
                mRecentError = "Attempt to get Width when ImageGroup not available in header.";
            } else {
                width = imageGroup.getColumns();
            }
        }

        return(width);
    }

    public int getHeight() {
    
        int height = 0;

        if (mDicomHeader == null) {
            mRecentError = "Attempt to get Height when Header has not been initialised.";
        } else {
            ImageGroup imageGroup = mDicomHeader.getImage();
            if (imageGroup == null) {
                mRecentError = "Attempt to get Height when ImageGroup not available in header.";
            } else {
                height = imageGroup.getRows();
            }
        }

        return(height);
    }
    
    /**
     * Returns {x, y} spacing as floats, trying the image group first and the device group second;
     * a source is used only if its array has at least two non-null entries, otherwise null is
     * returned with an error.
     */
    public float[] getPixelSpacingMM() {
        float[] spacing = null;

        if (mDicomHeader == null) {
            mRecentError = "Attempt to get Spacing when Header has not been initialised.";
        } else {
            Double[] rawSpacing = null;

            // First try the ImageGroup
            ImageGroup imageGroup = mDicomHeader.getImage();
            if (imageGroup != null) {
                rawSpacing = imageGroup.getPixelSpacing();
                if (rawSpacing == null ||
                    rawSpacing.length < 2 ||
                    rawSpacing[0] == null ||
                    rawSpacing[1] == null
                   ) {
                    rawSpacing = null;
                }
            }

            // Then try the DeviceGroup
            if (rawSpacing == null) {
                // Reached only when the image group is missing or its spacing was rejected.
                DeviceGroup deviceGroup = mDicomHeader.getDevice();
                if (deviceGroup != null) {
                    rawSpacing = deviceGroup.getPixelSpacing();
                    if (rawSpacing == null ||
                        rawSpacing.length < 2 ||
                        rawSpacing[0] == null ||
                        rawSpacing[1] == null
                       ) {
                        rawSpacing = null;
                    }
                }
            }

            // Error, if default fails
            if (rawSpacing == null) {
                mRecentError = "Attempt to get PixelSpacing failed because a "
                             + "valid element is not available in the header.";
            } else {
                spacing = new float[2];
                spacing[0] = rawSpacing[0].floatValue();
                spacing[1] = rawSpacing[1].floatValue();
            }
        }

        return(spacing);
    }

    public UDimension getImageDimensionsMM() {

        UDimension size = null;

        if (mDicomHeader == null) {
            mRecentError = "Attempt to get Dimensions when Header has not been initialised.";
        } else {
            ImageGroup imageGroup = mDicomHeader.getImage();
            if (imageGroup == null) {
                mRecentError = "Attempt to get Dimensions when ImageGroup not available in header.";
            } else {
                int w = imageGroup.getColumns();
                int h = imageGroup.getRows();
                // May set its own error, which this method's message replaces when the spacing is
                // unusable.
                float[] spacings = getPixelSpacingMM();
                imageGroup.getPixelSpacing();
                if (spacings == null || spacings.length < 2) {
                    mRecentError = "Attempt to get Dimensions when a valid "
                                 + "PixelSpacing element was not available in the header.";
                } else {
                    float xSpacing = spacings[0];
                    float ySpacing = spacings[1];
                    // Example: 2000 columns at 0.15 mm spacing give 300 mm; a width or height of 1
                    // mm or less is rejected as invalid.
                    float widthMM = (float)w * xSpacing;
                    float heightMM = (float)h * ySpacing;
                    if (widthMM <= 1.0f || heightMM  <= 1.0f) {
                        mRecentError =
                                "Attempt to get Dimensions failed because they are invalid (too small).";
                    } else {
                        size = new UDimension(widthMM, heightMM);
                    }
                }
            }
        }

        return(size);
    }
    
    /**
     * Close failures are ignored and the stream reference is cleared in every case, so a new
     * stream must be set with setInputStream before reading again.
     */
    public void closeStream() {

        if (mInStream != null) {
            try {
                mInStream.close();
            } catch (Exception ex) {
                // do nothing
            }
        }
        mInStream = null;
    }
    
}
