/*
 * Loads the Pukka-J DICOM toolkit behind one shared instance and offers it through the
 * DicomImageLibrary interface. makeLibrary builds that instance on its first call. The constructor
 * checks whether the toolkit classes can be loaded; when they can, it sets a static flag and
 * registers the UID root with DicomDict. The instance is returned even when that check fails, so
 * callers check isOK before using it for image sources, sinks, UIDs or DICOM detection.
 */
package com.dranora.examstorage.dicom.pukkaj;

import com.dranora.examstorage.ImageSink;
import com.dranora.examstorage.ImageSource;
import com.dranora.examstorage.dicom.DicomImageLibrary;
import com.dranora.examstorage.dicom.DicomUtils;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.util.DebugUtils;

import java.io.IOException;

import ncase.util.DicomDict;
import ncase.util.DicomHdr;

/**
 * Singleton wrapper over the Pukka-J DICOM classes; isOK reports whether they could be loaded at
 * all.
 */
public class PukkaJImageLibrary
    implements DicomImageLibrary
{
//----------------------------------------------------------------
	private static final String OV_UID_ROOT = "1.2.826.0.1.3680043.2.875";

	private static DicomImageLibrary mLibrary;
	/**
	 * Static and set only by the constructor's probe; it stays false when ncase.util.DicomFile
	 * cannot be loaded.
	 */
	private static boolean mLibPresent;
	private String mRecentError;
	private String mLibraryName = "Pukka-J";
	
	private PukkaJImageLibrary(String applicationTitle)
	{
		// test whether the Pukka-J classes can be loaded.
		try
		{
			// Throws ClassNotFoundException when the toolkit is not on the class path, which skips
			// both the flag and the UID setup.
			Class.forName("ncase.util.DicomFile");
			mLibPresent = true;
			DicomDict.setCompanyUID(DicomUtils.getUIDRoot(DicomUtils.OV_RAW).toString());
		}
		catch (ClassNotFoundException ex)
		{
			// pukka J not loaded
		}
	}
	
	//----------------------------------------------------------------
	public String getLibraryName()
	{
		return mLibraryName; 
	}
	
	//----------------------------------------------------------------
	public String getLibraryVersion()
	{
		return "4.9.7"; 
	}

	//----------------------------------------------------------------
	public Object getApplication()
	{ return null; }
	
	//----------------------------------------------------------------
	public static DicomImageLibrary makeLibrary(String applicationTitle)
	{
		// Once an instance exists, the applicationTitle passed to later calls is ignored.
		if (mLibrary == null)
		{
			mLibrary = new PukkaJImageLibrary(applicationTitle);
			// A failed probe is only logged, and the unusable instance is still returned.
			if (mLibrary.isOK() == false)
			{
				Log.reportError("Pukka-J Dicom Library not loaded.");
				DebugUtils.println(
					"DicomLog", mLibrary.getRecentError());
			}
		}
		
		return mLibrary;
	}
	
	//----------------------------------------------------------------
	public boolean isOK() 
	{ return mLibPresent; }

	//----------------------------------------------------------------
	public String getRecentError() 
	{ return mRecentError; }
	
	//----------------------------------------------------------------
	public void setRecentError(String error)
	{ mRecentError = error; }
	
	//----------------------------------------------------------------
	public ImageSource makeImageSource(RemoteResource res, boolean readPixels) 
	{ return new PukkaJDicomImageSource(this, res, readPixels); }

	//----------------------------------------------------------------
	public boolean isDicomImage(RemoteResource res)
	{
		boolean isDicom = false;
		
		try 
		{
			// Any exception while parsing is swallowed and leaves isDicom false, so unreadable
			// files count as non-DICOM.
			DicomHdr hdr = new DicomHdr(res.getFile(), 0x10, false);
			if (hdr != null)
			{
				String patName = hdr.getString("[0x0010][0x0010]");
				String patID =   hdr.getString("[0x0010][0x0020]");

				// Either tag is enough: a header with only a patient ID is accepted, and one with
				// neither is rejected.
				if ((patName != null) || (patID != null))
					isDicom = true;
				
				hdr.clear();
			}
		}
		catch (Exception ex)
		{ }
		finally
		{
			// Runs on both outcomes, so the resource's stream is closed after every check; a
			// failure to close is ignored.
			try { res.getInputStream().close(); }
			catch (IOException ex) { }
		}
		
		return isDicom;
	}

	//----------------------------------------------------------------
	public ImageSink makeImageSink()
	{ return new PukkaJDicomImageSink(this); }

	//----------------------------------------------------------------
	public String makeUID(String seed)
	{
		return DicomDict.uniqueInstanceID(seed);
	}
}
