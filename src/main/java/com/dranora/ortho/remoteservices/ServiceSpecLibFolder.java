package com.dranora.ortho.remoteservices;

/**
 * The interface for Library services to DranoRa.
 */

public interface ServiceSpecLibFolder
{

	/**
	 * Returns the folder that holds the DTD files.
	 */
	public RemoteResource getDTDFolder();

}
