/*
 * General object-stream preferences kept in "DranoRa.prf". Both object streams open the resolved
 * file and defer to the superclass when that throws NullPointerException.
 */
package com.dranora.ortho.remoteservices.file.localhost;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ServicePrefsGeneralLocal extends ServiceStreamLocal {
	public ObjectInputStream inObjectStream() throws IOException {
		try {
			// ObjectInputStream reads its header here, so an empty file throws an IOException that
			// is not caught.
			return new ObjectInputStream (new FileInputStream (getFile ()));
		} catch (NullPointerException e) {
			return super.inObjectStream ();
		}
	}

	public ObjectOutputStream outObjectStream() throws IOException {
		try {
			return new ObjectOutputStream (new FileOutputStream (getFile ()));
		} catch (NullPointerException e) {
			return super.outObjectStream ();
		}
	}

	public String getFileName() {
		return "DranoRa.prf";
	}

}
