package com.dranora.ortho.remoteservices.file;

import com.dranora.ortho.remoteservices.ServiceConfig;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
* Base class for users of file specific access configuration.
*/

public abstract class ServiceConfigFile extends ServiceConfig {

	/**
	* Create configuration access;
	*/

	public ServiceConfigFile () {
		// Configuration resources are handled as local files.
		super(new RemoteServiceUtilFile());
	}

	/**
	* Make the config location URL.
	*/

	protected void makeConfigURL () {
		// Turns the subclass path into a file URL. If it is malformed, the location stays
		// unchanged and the error is printed.
		try {
			String url = getConfigPath();
			File dir = new File (url);
			URL currURL = dir.toURL();
			super.setConfigLocation (currURL);
		}
		catch (MalformedURLException ex) {
			System.err.println ("Invalid Config Location, " + ex);
		}

	}

	/**
	* Get the path of the configuration url
	*/

	protected abstract String getConfigPath();
}
