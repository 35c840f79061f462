package com.dranora.ortho.remoteservices.file;

import com.dranora.ortho.remoteservices.ServiceWorklistStatus;

/**
* Base class for users of file specific worklist status resources.
*/

abstract public class ServiceWorklistStatusFile extends ServiceWorklistStatus {

	/**
	* Create worklist status access;
	*/

	public ServiceWorklistStatusFile () {
		// Worklist status folders are handled as local files by this utility.
		super(new RemoteServiceUtilFile());
	}

	/**
	* Make the status URL.
	*/

	abstract protected void makeWorklistStatusFolderURL ();
}
