package com.dranora.ortho.remoteservices.file;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.remoteservices.ServiceTemplates;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
* Base class for users of file specific template resources.
*/

abstract public class ServiceTemplatesFile extends ServiceTemplates {

	/**
	* Create template resource access;
	*/

	public ServiceTemplatesFile () {
		// Template resources are handled as local files.
		super(new RemoteServiceUtilFile());
	}


	/**
	* Make the Templates URL.
	*/

	protected void makeTemplatesURL () {
		// Turns the subclass path into a file URL. A malformed one is reported through Log and the
		// location stays unchanged.
		try {
			String url = getTemplatePath();
			File dir = new File (url);
			URL currURL = dir.toURL();
			super.setTemplatesLocation (currURL);
		}
		catch (MalformedURLException ex) {
			Log.reportError("Invalid Templates Location, " + ex);
		}
	}
	/**
	* Get the path of the template URL
	*/

	abstract protected String getTemplatePath ();
}
