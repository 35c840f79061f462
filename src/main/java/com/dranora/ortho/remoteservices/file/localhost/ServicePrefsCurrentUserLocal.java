/*
 * Per-user object-stream preferences stored as "OV_" plus the user file name plus ".prf", marked
 * as an application file. Its object streams have no NullPointerException fallback, so such errors
 * reach the caller.
 */
package com.dranora.ortho.remoteservices.file.localhost;

import com.dranora.ortho.env.Environment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ServicePrefsCurrentUserLocal extends ServiceStreamLocal {
	public ObjectInputStream inObjectStream() throws IOException {
	      // The ObjectInputStream constructor reads the stream header at once, so an empty or
	      // missing file fails here.
	      return new ObjectInputStream (new FileInputStream(getFile()));
	}

	public ObjectOutputStream outObjectStream() throws IOException {
		return new ObjectOutputStream (new FileOutputStream(getFile()));
	}

	public String getFileName() {
      StringBuffer adjustedName = new StringBuffer ("OV_");
      adjustedName.append (Environment.getAPI().getCurrentUserFileName ());
      adjustedName.append (".prf");
      return adjustedName.toString ();
    }
	
	protected int getFileType () {
		return APPLICATION_FILE;
	}
}
