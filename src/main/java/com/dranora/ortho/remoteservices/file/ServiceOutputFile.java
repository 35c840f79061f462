package com.dranora.ortho.remoteservices.file;

import com.dranora.ortho.remoteservices.ServiceOutput;

/**
* Base class for users of file specific output service.
*/

abstract public class ServiceOutputFile extends ServiceOutput {

	/**
	* Create output access;
	*/

	public ServiceOutputFile() {
		// Output folders are resolved as local files by this utility.
		super(new RemoteServiceUtilFile());
	}


	/**
	* Make the output folder URL.
	*/

	abstract protected void makeOutputFolderURL();

}
