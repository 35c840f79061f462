/*
 * Names the error log: the log name prefix followed by "err.txt".
 */
package com.dranora.ortho.remoteservices.file.localhost;

public class ServiceErrorLogLocal extends ServiceLogLocal {

	public String getFileName() {
		String fileName = new StringBuffer ().append (getLogNamePrefix()).append("err.txt").toString();
		return fileName ;
	}
}
