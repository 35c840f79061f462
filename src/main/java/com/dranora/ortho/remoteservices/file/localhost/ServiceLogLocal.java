/*
 * Base for log files: resolves each subclass's getFileName() inside the local "Logs" store.
 */
package com.dranora.ortho.remoteservices.file.localhost;

import com.dranora.ortho.remoteservices.file.RemoteServiceUtilFile;
import com.dranora.ortho.remoteservices.file.ServiceLogFile;

import java.io.File;

public abstract class ServiceLogLocal extends ServiceLogFile {

	protected File getFile() {
		return RemoteServiceUtilFile.getLocalStore(getFileName(), "Logs", true);
	}
}
