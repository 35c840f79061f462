/*
 * Names the usage log: the log name prefix followed by "log.txt".
 */
package com.dranora.ortho.remoteservices.file.localhost;

public class ServiceUsageLogLocal extends ServiceLogLocal {
	
	public String getFileName() {
		return new StringBuffer ().append (getLogNamePrefix()).append("log.txt").toString();
	}
}
