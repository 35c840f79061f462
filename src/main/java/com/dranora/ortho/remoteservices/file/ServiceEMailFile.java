package com.dranora.ortho.remoteservices.file;

import com.dranora.ortho.remoteservices.ServiceSpecEMail;

/**
* Base class for file based resource email implementations.
*/

public abstract class ServiceEMailFile implements ServiceSpecEMail {

	/**
	* Send an email with given address list and message.
	*
	* @param mailAddresses Mail addresses.
	* @param message Message to send.
	*/

	public abstract void sendEMail (String mailAddresses, String message);

}
