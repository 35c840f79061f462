package com.dranora.ortho.remoteservices.file;

import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServiceUtil;
import com.dranora.ortho.remoteservices.ServiceSpecStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

/**
* Recv/Send an arbitary object to a stream
* over a file url events.
*/

public abstract class ServiceStreamFile implements ServiceSpecStream {
	/**
	 * Resources made through this utility are local files.
	 */
	protected RemoteServiceUtil mUtil = new RemoteServiceUtilFile();


	/**
	 * Get the object's input stream
	 *
	 * @return InputStream
	 */

	public InputStream inStream () throws IOException {
		// Returns null when getFile returns null, since FileInputStream throws
		// NullPointerException for a null file.
		try {
			return new FileInputStream (getFile());
		}
		catch (NullPointerException ex) {
			return null;
		}
	}

	/**
	 * Get the object's input stream
	 *
	 * @return InputStream
	 */

	public ObjectInputStream inObjectStream () throws IOException {
		try {
			// Data from outObjectStream is deflate-compressed. A ZipException while reading the
			// header means an uncompressed file, which is reopened and read plain.
			return new ObjectInputStream(new InflaterInputStream(new FileInputStream (getFile())));
		}
		catch (ZipException ze) {
			// Try reading with no decompression
			return new ObjectInputStream(new FileInputStream (getFile()));
		}
		catch (NullPointerException ex) {
			return null;
		}
	}

	/**
	 * Get the object's output stream
	 *
	 * @return OutputStream
	 */

	public OutputStream outStream ()
		throws IOException {
		try {
			return new FileOutputStream (getFile());
		}
		catch (NullPointerException ex) {
			return null;
		}
	}

	/**
	 * Get the object's output stream
	 *
	 * @return ObjectOutputStream
	 */

	public ObjectOutputStream outObjectStream ()
		throws IOException {
		try {
			// Always writes compressed data to match inObjectStream. Callers must close the stream
			// so the deflater finishes.
			return new ObjectOutputStream(new DeflaterOutputStream (new FileOutputStream (getFile())));
		}
		catch (NullPointerException ex) {
			return null;
		}
	}

	/**
	* Delete the resource.
	*/

	public void delete() {
		File file = getFile();
		if (file != null && file.exists())
			file.delete();
	}

	/**
	 * Test existance of the resource.
	 */

	public boolean exists () {
		File file = getFile();
		if (file != null)
			return file.exists();
		return false;
	}

	/**
	 * Return the resource's path (remotely).
	 */

	public String getPath() {
		// getFile must not return null here, unlike in the stream methods. Backslashes become
		// slashes and one trailing slash is dropped, so "C:\data\" gives "C:/data".
		String path = getFile().toString();
		if (path != null) {
			path = path.replace ('\\', '/');
			if (path.endsWith("/")) {
				path = path.substring(0, path.length()-1);
			}
		}
		return path;
	}


	/**
	* Create a resource with the given name.
	*/

	public RemoteResource makeResource (String name, boolean folder) throws MalformedURLException {
		return mUtil.makeResource (name, folder);
	}

	/**
	* Get the file.
	*/

	abstract protected File getFile ();
}
