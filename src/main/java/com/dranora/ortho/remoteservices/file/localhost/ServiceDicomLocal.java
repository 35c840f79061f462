/*
 * Resolves the DICOM folder from the command-line import folder, falling back to the preferences
 * URL, and stores it with the suffix applied.
 */
package com.dranora.ortho.remoteservices.file.localhost;

import com.dranora.ortho.env.Arguments;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.file.ServiceDicomFile;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ServiceDicomLocal extends ServiceDicomFile {
        
	protected void makeDicomFolderURL() {
		URL folderURL = null;
		String folderPath = Arguments.getImportFolder ();

		if ((folderPath == null) || (folderPath.equals (""))) {
			folderURL = OVPreferences.getDicomURL ();
		} else {
			File inFolderLoc = new File (folderPath);
			try {
				folderURL = inFolderLoc.toURL ();
			} catch (MalformedURLException e) {
			}
		}
		// The guard keeps null from reaching appendSuffix; a failed toURL or a null preference
		// still stores null.
		if (folderURL != null) {
			folderURL = appendSuffix(folderURL);
		}
		super.setDicomFolderLocation (folderURL);
	}

}
