package com.dranora.ortho.remoteservices;

import java.net.MalformedURLException;

/**
 * The interface for Dicom services to DranoRa.
 */

public interface ServiceSpecDicom
{

/**
 * Returns the dicom folder as a service specific remote resource.
 */

	public RemoteResource getDicomFolder();

/**
 * Returns the list of subfolders in the dicom folder as a service specific remote resources.
 */

	public RemoteResource[] getDicomFolderList();

/**
 * Returns the list of subfolders in the specified dicom folder as a service specific remote resources.
 * @param dicomDirectory The directory to get a list of folders from
 */

	public RemoteResource[] getDicomFolderList(RemoteResource dicomDirectory);

/**
 * Returns a resource within this Service that is specific to this Service implementation
 * @param name - The name (typically relative to the parent) of the resource.
 * @param parent - The parent resource that this resource is associated with.
 * @param isFolder - Boolean to identify if this resource is a folder
 */

	public RemoteResource makeResource(String name, RemoteResource parent,
								                   boolean isFolder)
										throws MalformedURLException;

}
