package com.dranora.ortho.remoteservices.file;

import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.ServiceSpecArchive;

import java.net.MalformedURLException;

/**
* Base class for users of file specific archive access.
*/

public class ServiceArchiveFile implements ServiceSpecArchive {
	/**
	* Create and return an OV archive.
	* @param name Archive name.
	* @return OV arcive.
	*/

	public RemoteResource makeArchiveFile (String name, RemoteResource parent) {
		// Returns null when the name cannot form a valid URL, so callers must check for null.
		RemoteResourceFile remote = null;
		try {
			remote = new RemoteResourceFile (name, parent);
		}
		catch (MalformedURLException ex) {
		}
		return remote;
	}

}
