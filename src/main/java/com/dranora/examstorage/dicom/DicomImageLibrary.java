package com.dranora.examstorage.dicom;

import com.dranora.examstorage.ImageSink;
import com.dranora.examstorage.ImageSource;
import com.dranora.ortho.remoteservices.RemoteResource;

/**
 * Common interface for the interchangeable DICOM back ends chosen by DicomLibrary.
 */
public interface DicomImageLibrary {

	int HEADER_LENGTH = 4;
	/**
	 * A DICOM file has a 128 byte preamble followed by a 4 byte marker, hence HEADER_LENGTH.
	 */
	int DICOM_SKIP_LENGTH = 128; // length to skip at the beginning of a file to come to its 'DICM' word
	
	Object getApplication();
	
	String getLibraryName();
	String getLibraryVersion();
	
	boolean isOK();
	String getRecentError();
	void setRecentError(String err);
	
	ImageSource makeImageSource(RemoteResource imageFile, boolean quickAndDirty);
	boolean isDicomImage(RemoteResource imageFile);
	ImageSink makeImageSink();
	
	String makeUID(String iP);
    
}
