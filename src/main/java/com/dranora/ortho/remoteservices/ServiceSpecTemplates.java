package com.dranora.ortho.remoteservices;

import java.net.MalformedURLException;

/**
 * The interface for Templates services to DranoRa.
 */

public interface ServiceSpecTemplates
{

/**
 * Returns the Templates folder as a service specific remote resource.
 */

	public RemoteResource getTemplatesFolder();
	/**
	 * Returns the folder that holds a header file for each template.
	 */
	public RemoteResource getTemplateHeaderFolder();
/**
 * Returns the list of Templates as a service specific remote resource.
 */

	public RemoteResource[] getTemplatesList();
	/**
	 * Returns the list of template header files.
	 */
	public RemoteResource[] getTemplateHeaderList();
	/**
	 * Returns the header that matches the given template, found by its name with the header
	 * extension.
	 */
	public RemoteResource getTemplateHeader(RemoteResource template);
	/**
	 * Deletes the header of the given template and returns true only if it was deleted.
	 */
	public boolean deleteTemplateHeader(RemoteResource template);

/**
 * Returns a resource within this Service that is specific to this Service implementation
 * @param name - The name (typically relative to the parent) of the resource.
 * @param parent - The parent resource that this resource is associated with.
 * @param isFolder - true if this resource should be designated as a folder
 */

	public RemoteResource makeResource(String name, RemoteResource parent,
								                   boolean isFolder)
										throws MalformedURLException;

}
