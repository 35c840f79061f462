/*
 * Names the registration stream file "Reg.prf".
 */
package com.dranora.ortho.remoteservices.file.localhost;

public class ServiceRegistrationLocal extends ServiceStreamLocal {
	
	public String getFileName() {
		return "Reg.prf";
	}
}
