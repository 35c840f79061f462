/*
 * Names the per-user preferences file "OV_" plus the current user's file name plus ".XML", e.g.
 * "OV_user1.XML".
 */
package com.dranora.ortho.remoteservices.file.localhost;

import com.dranora.ortho.env.Environment;

public class ServicePreferencesUserLocal extends ServiceStreamLocal {
    
	public String getFileName() {
		StringBuffer userFileName = new StringBuffer("OV_");
		userFileName.append(Environment.getAPI().getCurrentUserFileName()).append(".XML");
		return userFileName.toString();
	}
    
}
