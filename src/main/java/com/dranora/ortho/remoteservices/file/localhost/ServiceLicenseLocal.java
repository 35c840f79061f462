/*
 * Points the license folder at the local "License" store, given as a URL.
 */
package com.dranora.ortho.remoteservices.file.localhost;

import com.dranora.ortho.remoteservices.file.RemoteServiceUtilFile;
import com.dranora.ortho.remoteservices.file.ServiceLicenseFile;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ServiceLicenseLocal extends ServiceLicenseFile {

	protected void makeLicenseFolderURL() {
		URL url = null;
		File localFolder = RemoteServiceUtilFile.getLocalStore(null, "License", true) ;
		try {
			// If conversion throws, null is stored as the license folder location.
			url = localFolder.toURL ();
		} catch (MalformedURLException e) {}
			
		super.setLicenseFolderLocation(url);
	}
}
