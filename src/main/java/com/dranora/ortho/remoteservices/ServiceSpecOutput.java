package com.dranora.ortho.remoteservices;

import java.net.MalformedURLException;

/**
 * The interface for Output services to DranoRa.
 */

public interface ServiceSpecOutput
{

/**
 * Returns the out folder resource as a service specific remote resource.
 */

	public RemoteResource getOutputFolder();

/**
 * Returns a subfolder resource within the Output area that serves as the common folder for all output data for
 * the examination.
 */

	public RemoteResource getExamOutput(RemoteResource examResource) 
			throws MalformedURLException;

/**
 * Returns a resource within this Service that is specific to this Service implementation
 * @param name - The name (typically relative to the parent) of the resource.
 * @param parent - The parent resource that this resource is associated with.
 * @param isFolder - Boolean to identify if this resource is a folder
 */

	public RemoteResource makeResource(String name, RemoteResource parent, boolean isFolder)
									throws MalformedURLException;

}
