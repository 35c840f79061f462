package com.dranora.ortho.remoteservices;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

/**
 * The interface for examination stream services to DranoRa.
 */

public interface ServiceSpecStream
{

/**
 * Returns an InputStream found at the URL.
 */

	public InputStream inStream() throws IOException;

/**
 * Returns an ObjectInputStream found at the URL.
 */

	public ObjectInputStream inObjectStream() throws IOException;

/** 
 * Returns an Outputstream specific to this transport
 */

	public OutputStream outStream() throws IOException;

	/**
	 * Returns an ObjectOutputStream specific to this transport, the write side of inObjectStream.
	 */
	public ObjectOutputStream outObjectStream() throws IOException;
	

/** 
 * Returns the path of this object.
 */

	public String getPath();

/** 
 * Returns the name of this object.
 */

	public String getFileName();

/**
 * Deletes the resource found at this URL.
 *  If it is a directory, it is deleted recursively.
 */

	public void delete();

/** 
 * Returns true if the resource is found at this URL;
 */

	public boolean exists();

/**
 * Returns a normalized resource based on the given relative value.
 */

	public RemoteResource makeResource(String name, boolean isFolder) throws MalformedURLException;

}
