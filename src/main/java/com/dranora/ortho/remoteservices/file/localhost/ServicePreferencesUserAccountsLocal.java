/*
 * Names the user accounts preferences stream file "UserAccounts.XML".
 */
package com.dranora.ortho.remoteservices.file.localhost;

public class ServicePreferencesUserAccountsLocal extends ServiceStreamLocal {
    
	public String getFileName() {
		return "UserAccounts.XML";
	}
    
}
