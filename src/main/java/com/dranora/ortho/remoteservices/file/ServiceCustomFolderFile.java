package com.dranora.ortho.remoteservices.file;

import com.dranora.ortho.remoteservices.ServiceCustomFolder;

/**
* Base class for users of file specific custom folder service.
*/

abstract public class ServiceCustomFolderFile extends ServiceCustomFolder {

	/**
	* Create custom folder access;
	*/

	public ServiceCustomFolderFile () {
		// Custom folders are handled as local files by this utility.
		super(new RemoteServiceUtilFile());
	}

}
