package com.dranora.ortho.remoteservices.file;

import com.dranora.ortho.remoteservices.ServiceLibFolder;

/**
* Base class for users of file specific library folder service.
*/

abstract public class ServiceLibFolderFile extends ServiceLibFolder {

	/**
	* Create library folder access;
	*/

	public ServiceLibFolderFile () {
		// Library folders are handled as local files by this utility.
		super(new RemoteServiceUtilFile());
	}

}
