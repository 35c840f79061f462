package com.dranora.ortho.remoteservices;

/**
 * The interface for License services to DranoRa.
 */

public interface ServiceSpecLicense
{

/**
 * Returns the license folder as a service specific remote resource.
 */

	public RemoteResource getLicenseFolder();

/**
 * Returns the list of subfolders in the license folder as a service specic remote resources.
 */

	public RemoteResource[] getLicenseFolderList();

/**
 * Returns the list of subfolders in the specified libary folder as a service specic remote resources.
 */

	public RemoteResource[] getLicenseFolderList(RemoteResource libFolder);

}
