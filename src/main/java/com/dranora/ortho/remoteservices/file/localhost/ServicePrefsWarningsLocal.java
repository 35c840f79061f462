/*
 * Names the per-user warnings file "Warnings_" plus the current user's file name plus ".prf", e.g.
 * "Warnings_user1.prf".
 */
package com.dranora.ortho.remoteservices.file.localhost;

import com.dranora.ortho.env.Environment;

public class ServicePrefsWarningsLocal extends ServiceStreamLocal {
	public String getFileName() {
      StringBuffer adjustedName = new StringBuffer ("Warnings_");
      adjustedName.append (Environment.getAPI().getCurrentUserFileName ());
      adjustedName.append (".prf");
      return adjustedName.toString ();
	}
}
