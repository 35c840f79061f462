/*
 * Names the server preferences stream file "Server.XML".
 */
package com.dranora.ortho.remoteservices.file.localhost;

public class ServicePreferencesServerLocal extends ServiceStreamLocal {
    
	public String getFileName() {
		return "Server.XML";
	}
    
}
