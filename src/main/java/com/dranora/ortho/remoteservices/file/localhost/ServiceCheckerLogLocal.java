/*
 * Names the checker log "checker.log" in the Logs store, with no prefix.
 */
package com.dranora.ortho.remoteservices.file.localhost;

public class ServiceCheckerLogLocal extends ServiceLogLocal {
	public String getFileName() {
		return "checker.log";
	}
}
