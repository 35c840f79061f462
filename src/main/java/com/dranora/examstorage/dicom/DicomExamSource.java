/*
 * Wraps one image source that the shared DICOM library builds for a remote resource, and passes on
 * its header metadata, pixels, archive bytes and cleanup. Each metadata and pixel getter returns
 * null unless the source exists and reports its header as parsed. Errors seen while building the
 * source or loading pixels are appended to a warnings buffer. getRecentError hands that buffer out
 * once, then falls back to the library's or the source's own error. Static helpers probe a
 * resource's content type and build element tags without an instance.
 */
package com.dranora.examstorage.dicom;

import com.dranora.examstorage.ExamSourceInterface;
import com.dranora.examstorage.ImageMetaInfo;
import com.dranora.examstorage.ImageSource;
import com.dranora.examstorage.PatientMetaInfo;
import com.dranora.examstorage.StudyMetaInfo;
import com.dranora.examstorage.XRayMetaInfo;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.remoteservices.RemoteResource;

import java.awt.Image;

public class DicomExamSource implements ExamSourceInterface,DicomConstants
{
	public final static String NOT_FOUND_STRING = "";
    public final static int DICOM_DEV_GROUP = 1001;
    public final static int DICOM_STY_GROUP = 1002;
    public final static int DICOM_SER_GROUP = 1003;
    public final static int NOTSET_DICOM = 2001;
    public final static int DRANORA_DICOM = 2002;
    public final static int MERGE_DICOM = 2003;

    private int mDicomSettings = NOTSET_DICOM;
    private static DicomElementTag mDicomElementTag;
	private ImageSource mDicomImageSource;
    private StringBuffer mWarnings;
    /**
     * Static, so it holds the resource passed to whichever instance was constructed most recently.
     */
    private static RemoteResource mThisResource;
    private Image mImage; 
    private boolean mQuickAndDirty;
    
    
    public DicomExamSource(RemoteResource theResource, boolean quickAndDirty)
    {
        theResource.getFile();
        mThisResource = theResource;
    	// DicomLibrary.getLibrary picks the back end once and caches it, so every instance builds
    	// its source through the same library.
    	mDicomImageSource = DicomLibrary.getLibrary().makeImageSource(theResource, quickAndDirty);
        // The warnings buffer is still empty here, so this call gives one of three results. It
        // returns the library error when the library is not OK, the new source's own recent error
        // otherwise, and "Library not setup" when there is no library. The result is stashed so
        // the caller's first getRecentError returns it.
        String err = getRecentError();
        if (err != null)
        {
            if (mWarnings == null) mWarnings = new StringBuffer();
            mWarnings.append(err);
            mWarnings.append(System.getProperty("line.separator"));
        }
    }
    
    public static boolean isDicomContent(RemoteResource theResource)
    {
    	return DicomLibrary.getLibrary().isDicomImage(theResource);
    }
    
    public static String getContentType(RemoteResource theResource)
    {
    	String contentType = null;

    	// A separate full, not quick, source is built only to read its types.
    	ImageSource imageSource = DicomLibrary.getLibrary().makeImageSource(theResource, false);
        
		contentType = imageSource.getArchiveType();
		// The archive type wins; the image type is used only when the archive type is null or
		// empty.
		if (contentType == null || contentType.equals("")) contentType = imageSource.getImageType();
        
    	return contentType;
    }
    
    public boolean isHeaderOK()
    {
    	if (mDicomImageSource != null)
    		return mDicomImageSource.isHeaderOK();
    	else
    		return false;
    }
    
    public boolean isPixelsOK()
    {
    	if (mDicomImageSource != null)
    		return mDicomImageSource.isPixelsOK();
    	else
    		return false;
    }
    
	public StudyMetaInfo getStudyMetaInfo()
    {
		StudyMetaInfo si = null; 
		if (mDicomImageSource != null && mDicomImageSource.isHeaderOK()) 
			si = mDicomImageSource.getStudyInfo();
    	return si;
    }

	public PatientMetaInfo getPatientMetaInfo()
    {
		PatientMetaInfo pi = null;
		if (mDicomImageSource != null && mDicomImageSource.isHeaderOK()) 
			pi = mDicomImageSource.getPatientInfo();
    	return pi;
    }

	public XRayMetaInfo getXRayMetaInfo()
    {
		XRayMetaInfo pi = null;
		if (mDicomImageSource != null && mDicomImageSource.isHeaderOK()) 
			pi = mDicomImageSource.getXrayInfo();
    	return pi;
    }

	public ImageMetaInfo getImageMetaInfo()
    {
		ImageMetaInfo pi = null;
		if (mDicomImageSource != null && mDicomImageSource.isHeaderOK()) 
			pi = mDicomImageSource.getImageMetaInfo();
    	return pi;
    }


    public UDimension getImageDimensionsMM()
    {
    	if (mDicomImageSource != null && mDicomImageSource.isHeaderOK()) 
    		return mDicomImageSource.getImageDimensionsMM();
    	return null;
    }

    /**
     * When the image comes back null, the source's error is appended to the warnings, each entry
     * followed by the platform line separator, so several failed loads pile up until
     * getRecentError reads them.
     */
    public Image getPixels()
    {
    	if (mDicomImageSource != null && mDicomImageSource.isHeaderOK())
    	{
	    	Image rtn = mDicomImageSource.getPixels();
            if (rtn == null)
            {
                String err = mDicomImageSource.getRecentError();
	            if (err != null)
	            {
	                if (mWarnings == null) mWarnings = new StringBuffer();
	                mWarnings.append(err);
	                mWarnings.append(System.getProperty("line.separator"));
	            }
            }
            return rtn;
    	}
    	else
    		return null;
    }
    
    public byte[] getArchive()
    {
    	return mDicomImageSource.getArchive();
    }
    
  	
  	/**
  	 * Buffered warnings are returned and dropped, so a second call with no new warnings falls
  	 * through to the library state; when the library is OK but no source exists the result is
  	 * null.
  	 */
  	public String getRecentError()
    {
        String err = null;

        if (mWarnings != null)
        {
            err = mWarnings.toString();
            mWarnings = null;
        }
        else
        {
            DicomImageLibrary lib = DicomLibrary.getLibrary();
            if ( lib  != null)
            {
                if (lib.isOK() )
                {
                    if (mDicomImageSource != null) err = mDicomImageSource.getRecentError();
                }
                else
                    err = lib.getRecentError();
            }
            else err = "Library not setup";
        }
        
        return err;
    }

    /**
     * Each call replaces the shared static tag with a new one and returns it, so a tag returned
     * earlier is no longer the one held here. The overloads below build a fresh tag this way, then
     * fill it from a string, from bytes or from a start and end word.
     */
    public static DicomElementTag createDicomElementTag()
    {
        mDicomElementTag = new DicomElementTag();
        return mDicomElementTag;
    }

    public static DicomElementTag createDicomElementTag(String tag)
    {
        createDicomElementTag();
        mDicomElementTag.setDicomElementTag(tag);
        return mDicomElementTag;
    }

    public static DicomElementTag createDicomElementTag(byte[] tag)        
    {
        createDicomElementTag();
        mDicomElementTag.setDicomElementTag(tag);
        return mDicomElementTag;
    }

    public static DicomElementTag createDicomElementTag(int startWord, int endWord)
    {
        createDicomElementTag();
        mDicomElementTag.setDicomElementTag(startWord, endWord);
        return mDicomElementTag;
    }
    
    public void cleanup()
    {
        if (mDicomImageSource != null) mDicomImageSource.cleanup();
    }
}
