/*
 * Resolves the worklist status folder from the command-line argument, falling back to the
 * preferences URL.
 */
package com.dranora.ortho.remoteservices.file.localhost;

import com.dranora.ortho.env.Arguments;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.file.ServiceWorklistStatusFile;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ServiceWorklistStatusLocal extends ServiceWorklistStatusFile {

	protected void makeWorklistStatusFolderURL() {
		URL folderURL = null;
		String folderPath = Arguments.getWorklistStatusFolder ();

		if ((folderPath == null) || (folderPath.equals (""))) {
			folderURL = OVPreferences.getWorklistStatusURL ();
		} else {
			File inFolderLoc = new File (folderPath);
			try {
				folderURL = inFolderLoc.toURL ();
			} catch (MalformedURLException e) {
			}
		}
		// Unlike the other folder services, no suffix is appended; null is stored when toURL fails
		// or the preference is null.
		super.setWorklistStatusFolderLocation (folderURL);
	}

}
