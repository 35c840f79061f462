package com.dranora.ortho.remoteservices.file;

import com.dranora.ortho.remoteservices.ServiceExamination;

/**
* Base class for users of file specific study service basket.
*/

public abstract class ServiceExaminationFile extends ServiceExamination {

	/**
	* Create inbasket access;
	*/

	public ServiceExaminationFile () {
		// Inbasket resources are resolved as local files by this utility.
		super (new RemoteServiceUtilFile());
	}

	/**
	* Make the inbasket URL.
	*/

	abstract protected void makeInBasketURL ();
}
