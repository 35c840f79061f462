package com.dranora.ortho.remoteservices.file;

import com.dranora.ortho.remoteservices.ServiceDicomIO;

/**
* Base class for users of file specific dicom IO service.
*/

abstract public class ServiceDicomIOFile extends ServiceDicomIO {

	/**
	* Create DICOM IO access;
	*/

	public ServiceDicomIOFile () {
		// DICOM input and output are handled as local files here.
		super(new RemoteServiceUtilFile());
	}

}
