package com.dranora.examstorage.dicom.pukkaj;

import com.dranora.examstorage.AbstractImageSource;
import com.dranora.examstorage.ImageMetaInfo;
import com.dranora.examstorage.dicom.DicomImageLibrary;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.util.DebugUtils;

import java.awt.Image;
import java.io.IOException;

import ncase.util.DicomFile;
import ncase.util.DicomHdr;

/**
 * The PukkaJDicomImageSource is an ImageSource that obtains data (meta and pixels) from the DICOM file.
 * This is a Pukka-J Specific subclass
 */
public class PukkaJDicomImageSource extends AbstractImageSource
{
    /** Log messages */
    private static final String PIXEL_READ_FAILURE = "Can't read image information because mImageMetaInfo is null.";

    /** The Resource that will be read to obtain the DICOM data set */
    private RemoteResource mResource;
    /** The wrapper around the DICOM object */
    private PukkaJDataSet mPukkaJDataSet;
    /** true if the DICOM header section is OK */
    private boolean mHeaderOK;


    /**
     * Creates a new <code>PukkaJDicomImageSource</code> instance.
     *
     * @param thisLibrary the value of dicomImageLibrary
     * @param thisResource the value of thisResource
     * @param readPixels the value of readPixels
     */
    public PukkaJDicomImageSource(DicomImageLibrary thisLibrary, RemoteResource thisResource, boolean readPixels)
    {
        mResource = thisResource;
        try
        {
            // The header is always read here; when pixels are wanted the whole file is opened
            // instead of the header alone.
            mPukkaJDataSet = setupHeaderDecoder(thisResource.getFile(), readPixels);
            if (isHeaderOK())
            {
                // Meta info is set only when the header parsed; otherwise the error is left in
                // getRecentError.
                setPatientMetaInfo(new PukkaJPatientMetaInfo(mPukkaJDataSet));
                setStudyMetaInfo(new PukkaJStudyMetaInfo(mPukkaJDataSet));
                ImageMetaInfo info = null;
                if (readPixels)
                {
                    info = new PukkaJImageMetaInfo(mPukkaJDataSet);
                }
                setImageType(mPukkaJDataSet.getImageType());
                setArchiveType(mPukkaJDataSet.getArchiveType());
                setArchiveData(mPukkaJDataSet.getArchiveData());
                String err = null;
                if (info != null)
                {
                    setImageMetaInfo(info);
                    err = info.getRecentError();
                }
                if (err != null)
                {
                    setRecentError(err);
                }
            }
        }
        finally
        {
            // Without pixels the data set is released at once, so getPixels must not be called on
            // such a source.
            if (!readPixels)
            {
                cleanup();
            }
            try
            {
                // Closed in finally, so the stream is released even when parsing threw.
                thisResource.getInputStream().close();
            }
            catch (IOException ex)
            {
                Log.reportException("Exception while attempting to close " + thisResource.getName(), ex);
            }
        }
    }


    /**
     * Release resources this source may use
     */
    public void cleanup()
    {
        if (mPukkaJDataSet != null)
        {
            mPukkaJDataSet.cleanup();
            mPukkaJDataSet = null;
        }
    }


    /**
     * Accessor to determine if everything is OK with the header.  If false, then
     * the error can be obtained by calling getRecentError().
     *
     * @return boolean valud
     */
    public boolean isHeaderOK()
    {
        return mHeaderOK;
    }


    /**
     * Accessor to determine if everything is OK with the pixels.  If false, then
     * the error can be obtained by calling getRecentError().
     *
     * @return boolean valud
     */
    public boolean isPixelsOK()
    {
        // Always true; pixel failures surface only through getRecentError after getPixels.
        return true;
    }


    /**
     * Accessor to the <strong>pixel data</strong>
     *
     * @return  The <code>Image</code> for this file.
     */
    public Image getPixels()
    {
        PukkaJPixelHandler pix;
        Image pixels = null;
        ImageMetaInfo imageInfo = getImageMetaInfo();
        // Throws NullPointerException if the data set was already cleaned up.
        Object dFile = mPukkaJDataSet.getNativeSet();
        // Pixels can only be decoded from a full DicomFile with image info, which exists only when
        // built with readPixels true.
        if ((dFile != null) && (dFile instanceof DicomFile) && (imageInfo != null))
        {
            String err;
            try
            {
                pix = new PukkaJPixelHandler((DicomFile) dFile, mResource.getFile(), imageInfo);
                pixels = pix.getGreyPixels();

                err = pix.getRecentError();
                if (err != null)
                {
                    setRecentError(err);
                }
                // Skipped when decoding throws, so the handler is not cleaned up on that path.
                pix.cleanup();
            }
            catch (Exception ex)
            {
                setRecentError("" + ex);
                Log.reportException("PukkaJDicomImageSource.setupPixelDecoder(): " + mResource.getFile() + " ", ex);
            }
            return pixels;
        }
        throw new IllegalStateException(PIXEL_READ_FAILURE);
    }


    /**
     * Initialization method to setup the header decoder.
     *
     * @param pathToFile the value of pathToFile
     * @param readPixels the value of readPixels
     * @return PukkaJDataSet
     */
    private PukkaJDataSet setupHeaderDecoder(String pathToFile, boolean readPixels)
    {
        PukkaJDataSet data = null;
        // The header data is read in one of two ways, based on
        // whether the pixels will be retrieved, as well.
        try
        {
            if (readPixels)
            {
                DicomFile dcm = new DicomFile(pathToFile);
                data = new PukkaJDataSet(dcm);
            }
            else
            {
                boolean dumpTagsToConsole = DebugUtils.isSignatureActive("DicomLog");
                // The header-only read passes 40 to DicomHdr and can dump tags to the console when
                // the "DicomLog" debug signature is active.
                DicomHdr hdr = new DicomHdr(pathToFile, 40, dumpTagsToConsole);
                data = new PukkaJDataSet(hdr);
            }
            setXRayMetaInfo(new PukkaJXRayMetaInfo(data));
            // Set only after the data set and X-ray info are built; any failure leaves it false
            // and returns null.
            mHeaderOK = true;
        }
        catch (Exception ex)
        {
            setRecentError("" + ex);
            Log.reportError("PukkaJDicomImageSource.setupHeaderDecoder(): " + mResource.getFile() + " " + ex);
        }

        return data;
    }
}
