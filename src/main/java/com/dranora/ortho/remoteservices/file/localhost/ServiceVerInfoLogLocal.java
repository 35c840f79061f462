/*
 * Names the ver_info log: the log name prefix followed by "ver_info.csv".
 */
package com.dranora.ortho.remoteservices.file.localhost;

public class ServiceVerInfoLogLocal extends ServiceLogLocal {
	
	public String getFileName() {
		return new StringBuffer ().append (getLogNamePrefix()).append("ver_info.csv").toString();
	}
}
