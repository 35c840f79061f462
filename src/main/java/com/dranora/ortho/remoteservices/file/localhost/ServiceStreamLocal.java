/*
 * Base for stream services: getFile resolves getFileName() in the local store and logs the path
 * under "Paths". The build name is added unless a subclass overrides appendBuildName, as
 * ServiceStartupLogLocal and ServicePrefsServerLocal do.
 */
package com.dranora.ortho.remoteservices.file.localhost;

import com.dranora.ortho.remoteservices.file.RemoteServiceUtilFile;
import com.dranora.ortho.remoteservices.file.ServiceStreamFile;
import com.dranora.util.DebugUtils;

import java.io.File;

public abstract class ServiceStreamLocal extends ServiceStreamFile {
	
	public static final int APPLICATION_FILE = 1;
	public static final int USER_FILE = 2;
	
	protected File getFile() {
		File returnFile = RemoteServiceUtilFile.getLocalStore(getFileName(), null, appendBuildName());
		// A null lookup result throws NullPointerException here, which some subclasses catch.
		DebugUtils.println("Paths", "ServiceStreamLocal.getFile() file=" + returnFile.toString());
		return returnFile;
	}

	protected boolean appendBuildName()
	{
		return true;
	}

	
	
}
