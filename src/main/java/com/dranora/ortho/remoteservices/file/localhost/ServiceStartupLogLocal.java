/*
 * Write-only stream for the startup file "console.txt". Input accessors return null, and output
 * accessors fall back to the superclass on NullPointerException.
 */
package com.dranora.ortho.remoteservices.file.localhost;

import com.dranora.ortho.remoteservices.file.RemoteServiceUtilFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class ServiceStartupLogLocal extends ServiceStreamLocal {
	public InputStream inStream() throws IOException {
		return null ;
	}
	
	public OutputStream outStream() throws IOException {
		try {
			return new FileOutputStream (getFile ());
		} catch (NullPointerException e) {
			return super.outStream ();
		}
	}
	
	public ObjectInputStream inObjectStream() throws IOException {
		return null ;
	}
	
	public ObjectOutputStream outObjectStream() throws IOException {
		try {
			return new ObjectOutputStream (new FileOutputStream (getFile ()));
		} catch (NullPointerException e) {
			return super.outObjectStream ();
		}
	}

	/**
	 * Resolves with no folder, no build name and a fourth false argument, unlike the inherited
	 * three-argument lookup.
	 */
	protected File getFile() {
		return RemoteServiceUtilFile.getLocalStore(getFileName(), null, appendBuildName(), false);
	}

	
	
	public String getFileName() {
		return "console.txt";
	}

	/**
	 * Keeps the name fixed across builds; getFile passes this value in explicitly.
	 */
	protected boolean appendBuildName()
	{
		return false;
	}

}
