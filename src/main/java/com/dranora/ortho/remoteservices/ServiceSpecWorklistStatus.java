package com.dranora.ortho.remoteservices;

/**
 * The interface for worklist status services to DranoRa.
 */

public interface ServiceSpecWorklistStatus
{

/**
 * Returns the WorklistStatus folder as a service specific remote resource.
 */

	public RemoteResource getWorklistStatusFolder();

/**
 * Returns the list of WorklistStatus folders as a service specific remote resource.
 */

	public RemoteResource[] getWorklistStatusFolderList();

}
