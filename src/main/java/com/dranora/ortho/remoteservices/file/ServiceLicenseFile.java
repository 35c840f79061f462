package com.dranora.ortho.remoteservices.file;

import com.dranora.ortho.remoteservices.ServiceLicense;

/**
* Base class for users of file specific license folder service.
*/

abstract public class ServiceLicenseFile extends ServiceLicense {

	/**
	* Create license folder access;
	*/

	public ServiceLicenseFile () {
		// License folders are resolved as local files by this utility.
		super(new RemoteServiceUtilFile());
	}

	/**
	* Make the license folder URL.
	*/

	abstract protected void makeLicenseFolderURL ();
}
