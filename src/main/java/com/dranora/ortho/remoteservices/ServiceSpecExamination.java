package com.dranora.ortho.remoteservices;

import java.net.MalformedURLException;

/**
 * The interface for Examination services to DranoRa.
 */

public interface ServiceSpecExamination
{

/**
 * Returns the In basket folder as a service specific remote resource.
 */

	public RemoteResource getInBasket();

/**
 * Returns the list of examinations as a service specific remote resource.
 */

	public RemoteResource[] getInBasketList();

/**
 * Returns the list of examinations matching a given resource.
 */

	public RemoteResource[] getExamResourceList(RemoteResource directory, boolean getSeries, boolean archived);

/**
 * Returns a resource within this Service that is specific to this Service implementation
 * @param name - The name (typically relative to the parent) of the resource.
 * @param parent - The parent resource that this resource is associated with.
 * @param isFolder - Boolean to identify if this resource is a folder
 */
	public RemoteResource makeResource(String name, RemoteResource parent, boolean isFolder)
			throws MalformedURLException;

/**
 * Retrieves the first existing examination.
 */

	public RemoteResource getFirstExamination();

}
