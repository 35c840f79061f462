/*
 * Resolves the output folder in three steps: the command-line output folder, then the feature
 * manager's fixed folder, then the preferences URL.
 */
package com.dranora.ortho.remoteservices.file.localhost;

import com.dranora.ortho.env.Arguments;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.file.ServiceOutputFile;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ServiceOutputLocal extends ServiceOutputFile {

	protected void makeOutputFolderURL() {
		URL outputURL = null;
		String outputFolderPath;

		outputFolderPath = Arguments.getOutputFolder ();
		if ((outputFolderPath == null) || (outputFolderPath.equals (""))) {
			outputFolderPath = OVFeatureManager.getFixedOutputFolder ();
		}

		if ((outputFolderPath == null) || (outputFolderPath.equals (""))) {
			outputURL = OVPreferences.getOutputURL ();
		} else {
			File outFolderLoc = new File (outputFolderPath);
			try {
				outputURL = outFolderLoc.toURL ();
			} catch (MalformedURLException e) {
			}
		}
		
		// Only a non-null URL gets the suffix; a failed conversion or a null preference stores
		// null as the output location.
		if (outputURL != null) {
			outputURL = appendSuffix(outputURL);
		}
		
		setOutputLocation (outputURL);
	}
}
