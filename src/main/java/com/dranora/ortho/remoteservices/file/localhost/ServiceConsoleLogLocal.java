/*
 * Write-only stream service for the console log. Both input accessors return null. Both output
 * accessors open the resolved file and hand over to the superclass when resolving or opening
 * throws NullPointerException.
 */
package com.dranora.ortho.remoteservices.file.localhost;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class ServiceConsoleLogLocal extends ServiceStreamLocal {
	public InputStream inStream() throws IOException {
		return null;
	}

	public OutputStream outStream() throws IOException {
		try {
			// Opening truncates an existing file; the name "Logs/console.txt" is resolved through
			// the inherited getFile.
			return new FileOutputStream (getFile ());
		} catch (NullPointerException e) {
			return super.outStream ();
		}
	}

	public ObjectInputStream inObjectStream() throws IOException {
		return null;
	}

	public ObjectOutputStream outObjectStream() throws IOException {
		try {
			return new ObjectOutputStream (new FileOutputStream (getFile ()));
		} catch (NullPointerException e) {
			return super.outObjectStream ();
		}
	}

	public String getFileName() {
		return new StringBuffer ("Logs").append (System.getProperty ("file.separator")).append ("console.txt").toString ();
	}
}
