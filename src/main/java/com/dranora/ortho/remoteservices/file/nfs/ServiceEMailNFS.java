package com.dranora.ortho.remoteservices.file.nfs;

import com.dranora.ortho.remoteservices.file.ServiceEMailFile;

/**
 * Service to send e-mail message.
 */
public class ServiceEMailNFS extends ServiceEMailFile
{
	/**
	 * Does nothing; sending e-mail is disabled.
	 * @param subject subject
	 * @param message message
	 */
	public void sendEMail(String subject, String message)		
	{
	}
}
