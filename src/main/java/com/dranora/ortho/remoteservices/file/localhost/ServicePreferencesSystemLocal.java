/*
 * Names the system preferences stream file "System.XML".
 */
package com.dranora.ortho.remoteservices.file.localhost;

public class ServicePreferencesSystemLocal extends ServiceStreamLocal {
    
	public String getFileName() {
		return "System.XML";
	}
    
}
