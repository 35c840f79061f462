/*
 * Abstract writer of one DICOM file: callers fill in metadata, archive bytes and either raw pixel
 * bytes or an image through the setters, then call write. write asks the subclass's
 * createDicomFile for the finished bytes and streams them to the output resource. The subclass
 * reads the stored metadata and pixels through the protected getters. Failures are kept as one
 * pending error that getRecentError returns once and clears.
 */
package com.dranora.examstorage.dicom;

import com.dranora.examstorage.ImageMetaInfo;
import com.dranora.examstorage.ImageSink;
import com.dranora.examstorage.PatientMetaInfo;
import com.dranora.examstorage.StudyMetaInfo;
import com.dranora.examstorage.XRayMetaInfo;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.remoteservices.RemoteResource;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

public abstract class DicomImageSink implements ImageSink,DicomConstants
{
	public final static int REPORT = 100;
	public final static int TEMPLATED_IMAGE = 101;
	
	private String mRecentError;
    private StudyMetaInfo mStudyMetaInfo;
    private PatientMetaInfo mPatientMetaInfo;
    private XRayMetaInfo mXRayMetaInfo;
    private ImageMetaInfo mImageMetaInfo;
    private byte[] mArchiveData;
    private String mArchiveType;
    private String mImageType;
    private byte[] mPixels;
    private BufferedImage mImage;
    private boolean mRawPixels;
	
    protected abstract byte[] createDicomFile(DicomStudy orig, boolean rawPixels, int purpose, byte[] archiveData, String archiveType, String imageType, int seriesNumber, boolean autoSave);
    /**
     * Returns true only when createDicomFile produced bytes and they were written and flushed
     * without an IOException. A null result records an error and returns false without opening the
     * stream. The finally block closes the stream on both paths, and a close failure is only
     * logged.
     */
    public boolean write(RemoteResource outRes, DicomStudy orig, int purpose, int seriesNumber, boolean autoSave)
    {
        boolean entryInserted = false;
        OutputStream out = null;
        
        // The stored raw-pixels flag, archive and image type are passed straight in; pixels, image
        // and metadata reach the subclass only through the getters.
        byte[] outputData = createDicomFile(orig, mRawPixels, purpose, mArchiveData, mArchiveType, mImageType, seriesNumber, autoSave);
        
        if (outputData != null)
        {
	        try
	        {
                out = outRes.getOutputStream();
	            out.write(outputData);
	            out.flush();
	            entryInserted = true;
	        }
	        catch (IOException ex)
	        {
	            Log.reportException("Exception while creating serialised dicom file.", ex);
	        }
	        finally
	        {
	            if (out != null)
	            {
	            	try { out.close(); } catch (Exception ex) { Log.reportException(ex); }
	            	out = null;
	            }
	        }
        }
        else
        {
        	setRecentError("Unable to create DICOM version of report.");
        }
        return entryInserted;
    }
    
    public void cleanup()
    {
        
    }
 
    public void setArchive(byte[] archiveData, String archiveType)
    {
    	mArchiveData = archiveData;
        mArchiveType = archiveType;
    }
	public void setStudyMetaInfo(StudyMetaInfo info)
    {
        mStudyMetaInfo = info;        
    }
    public void setPatientMetaInfo(PatientMetaInfo info)
    {
        mPatientMetaInfo = info;        
    }
    public void setXRayMetaInfo(XRayMetaInfo info)
    {
        mXRayMetaInfo = info;
    }
    public void setImageMetaInfo(ImageMetaInfo info)
    {
        mImageMetaInfo = info;
    }

    /**
     * Pixel bytes and an image exclude each other, since each setter clears the other. This one
     * leaves the image type and raw flag from any earlier setImage in place.
     */
    public void setPixels(byte[] imageData)
    {
    	mPixels = imageData;
        mImage = null;
    }
    
    public void setImage(BufferedImage image, String imageType, boolean rawImage)
    {
    	mPixels = null;
        mImage = image;
        mImageType = imageType;
        mRawPixels = rawImage;
    }
    
    public void setRecentError(String err)
    {
        mRecentError = err;
    }
    /**
     * Read-and-clear, so a second call returns null until a new error is set.
     */
    public String getRecentError()
    {
    	String tmp = mRecentError;
        mRecentError = null;
        return tmp;
    }
    
    protected StudyMetaInfo getStudyMetaInfo()      {   return mStudyMetaInfo; }
    protected PatientMetaInfo getPatientMetaInfo()  {   return mPatientMetaInfo; }
    protected XRayMetaInfo getXRayMetaInfo()        {   return mXRayMetaInfo; }
    protected ImageMetaInfo getImageMetaInfo()      {   return mImageMetaInfo; }
    protected byte[] getPixels()                    {   return mPixels; }
    protected byte[] getArchive()					{   return mArchiveData; }
    protected BufferedImage getImage()				{   return mImage; }
    protected boolean writeRawDicomPixels()			{	return mRawPixels; }
}
