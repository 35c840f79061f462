package com.dranora.ortho.remoteservices.file.localhost;

import com.dranora.ortho.DranoRa;
import com.dranora.ortho.remoteservices.file.ServiceLibFolderFile;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Service class to locate the application's Lib folders
 */
public class ServiceLibFolderLocal extends ServiceLibFolderFile
{
	/**
	 * Returns the services folder.
	 */

	protected File getServicesFolder ()
	{
		// Lib folder sits directly under the application home path and is not created here.
		File servicesFolder = new File (DranoRa.getHomePath(), "Lib");
		return servicesFolder;
	}

	/**
	 * The DTD folder within the Lib folder
	 */

	protected void makeDTDURL ()
	{
		URL url = null;
		// The DTD URL points into Lib; a conversion failure stores null.
		File inFolder = new File ( getServicesFolder().getPath(), "DTD/");
		try {
			url = inFolder.toURL ();
		} catch (MalformedURLException e) {}

		super.setDTDFolder (url);
	}


}
