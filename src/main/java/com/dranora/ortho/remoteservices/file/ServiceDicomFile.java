package com.dranora.ortho.remoteservices.file;

import com.dranora.ortho.remoteservices.ServiceDicom;

/**
* Base class for users of file specific dicom service.
*/

abstract public class ServiceDicomFile extends ServiceDicom {

	/**
	* Create DICOM ooutput access;
	*/

	public ServiceDicomFile () {
		// DICOM output locations are resolved as local files by this utility.
		super(new RemoteServiceUtilFile());
	}


	/**
	* Make the DICOM output folder URL.
	*/

	abstract protected void makeDicomFolderURL ();
}
