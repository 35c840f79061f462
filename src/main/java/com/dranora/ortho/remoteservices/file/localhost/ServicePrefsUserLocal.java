/*
 * Names the user preferences stream file "User.prf".
 */
package com.dranora.ortho.remoteservices.file.localhost;

public class ServicePrefsUserLocal extends ServiceStreamLocal {

	public String getFileName() {
		return "User.prf";
	}
	
}
