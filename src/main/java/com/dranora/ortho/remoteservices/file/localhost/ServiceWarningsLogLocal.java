/*
 * Names the warnings log: the log name prefix followed by "Warnings.log".
 */
package com.dranora.ortho.remoteservices.file.localhost;

public class ServiceWarningsLogLocal extends ServiceLogLocal {
	public String getFileName() {
		return new StringBuffer ().append (getLogNamePrefix()).append("Warnings.log").toString();
	}

}
