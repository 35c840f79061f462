/*
 * Supplies the template path straight from PathSettings.
 */
package com.dranora.ortho.remoteservices.file.localhost;

import com.dranora.ortho.env.PathSettings;
import com.dranora.ortho.remoteservices.file.ServiceTemplatesFile;

public class ServiceTemplatesLocal extends ServiceTemplatesFile {

	protected String getTemplatePath() {
		return PathSettings.getTemplatePath ();
	}
}
