/*
 * Resolves the in-basket folder in three steps: the command-line X-ray folder, then the feature
 * manager's fixed folder, then the preferences URL.
 */
package com.dranora.ortho.remoteservices.file.localhost;

import com.dranora.ortho.env.Arguments;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.file.ServiceExaminationFile;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ServiceExaminationLocal extends ServiceExaminationFile {

	protected void makeInBasketURL() {
		URL inBasketURL = null;
		String inBasketFolderPath;

		inBasketFolderPath = Arguments.getXrayFolder ();
		if ((inBasketFolderPath == null) || (inBasketFolderPath.equals (""))) {
			inBasketFolderPath = OVFeatureManager.getFixedXrayFolder ();
		}

		// A path is used only if one source gave a non-empty value; e.g. no argument but a fixed
		// folder "/shared/xrays" yields that folder's file URL plus the suffix.
		if ((inBasketFolderPath == null) || (inBasketFolderPath.equals (""))) {
			inBasketURL = OVPreferences.getXraysURL ();
		} else {
			File inFolderLoc = new File (inBasketFolderPath);
			try {
				inBasketURL = inFolderLoc.toURL ();
			} catch (MalformedURLException e) {
			}
		}
		
		if (inBasketURL != null) {
			inBasketURL = appendSuffix(inBasketURL);
		}
		super.setInBasketLocation (inBasketURL);
	}
}
