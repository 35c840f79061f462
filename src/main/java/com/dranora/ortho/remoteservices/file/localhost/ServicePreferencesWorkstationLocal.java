/*
 * Names the workstation preferences stream file "Workstation.XML".
 */
package com.dranora.ortho.remoteservices.file.localhost;

public class ServicePreferencesWorkstationLocal extends ServiceStreamLocal {
    
	public String getFileName() {
		return "Workstation.XML";
	}
    
}
