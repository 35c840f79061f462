package com.dranora.ortho.remoteservices;

/**
 * The interface for Archiving services to DranoRa.
 */

public interface ServiceSpecArchive
{

/**
 * Returns a resource within this Service that is specific to this Service implementation
 * @param name - The name (typically relative to the parent) of the resource.
 * @param parent - The parent resource that this resource is associated with.
 */

	public RemoteResource makeArchiveFile(String name,
											RemoteResource parent);

}
