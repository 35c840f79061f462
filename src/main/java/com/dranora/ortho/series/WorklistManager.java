package com.dranora.ortho.series;

import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Manage writing to remote services for workflow management.
 */
public class WorklistManager {
	private static final String STATUS_LABEL = "Status=";
	/**
	 * Create new entry for the workflow status.
	 */
	public boolean createNewWorklistStatusEntry(
		String nameStem,
		String status) {
		boolean createdOK = false;
		RemoteResource parent = RemoteServices.getWorklistStatusFolder();
		// get next available worklist suffix
		int numSuffix = getSuffix(nameStem);
		// Pads to at least two digits so the name matches the digits getSuffix reads back, e.g.
		// suffix 7 gives "stem_07"; suffixes of 100 or more give three digits.
		String leadZero = "";
		if (numSuffix < 10)
			leadZero = "0";
		// When the folder list is null, getSuffix returns -1, which produces a name ending "_0-1".
		String name =
			nameStem
				+ "_"
				+ leadZero
				+ Integer.toString(numSuffix)
				+ "."
				+ RemoteResource.getWorklistStatusFileExtension();
		RemoteResource file =
			parent.makeRemoteResource(name, parent, false);
		createdOK = writeStatus(file, status);
		return createdOK;
	}
	// Private methods

	/**
	 * Write the supplied status to the file.
	 * 
	 * @param file		File to save status to
	 * @param status	Status value to write
	 * @return			true if the write operation was complete
	 */
	private boolean writeStatus(RemoteResource file, String status) {
		boolean createdOK = false;
		String outString = STATUS_LABEL + "\"" + status + "\"\n";
		OutputStream outStream = null;
		try {
			outStream = file.getOutputStream();
			outStream.write(outString.getBytes());
			createdOK = true;
		} catch (IOException ex) {
			Log.reportException(
				"Failed to write worklist file " + file.getName(),
				ex);
		} finally {
			// A close failure is reported and the result becomes false.
			if (outStream != null)
				try {
					outStream.close();
				} catch (IOException ex1) {
					createdOK = false;
					Log.reportException(
						"Failed to close worklist file " + file.getName(),
						ex1);
				}
		}
		return createdOK;
	}
	/**
	 * Determine the suffix to be used for the new file.
	 * 
	 * @param nameStem	Stem that the file names start with
	 * @return			The suffix to be added to the file name.
	 */
	private int getSuffix(String nameStem) {
		RemoteResource[] worklistStatusFiles =
			RemoteServices.getWorklistStatusFolderList();
		int numSuffix = -1;
		if (worklistStatusFiles != null) {
			String stemSuffix = null;
			for (int i = 0; i < worklistStatusFiles.length; i++) {
				try {
					String filename = worklistStatusFiles[i].getName();
					// Expects the stem, one separator character, then digits up to the '.'; stemSuffix is
					// not reset per file, so a name not matching the stem reuses the previous
					// suffix.
					if (filename.startsWith(nameStem))
						stemSuffix =
							filename.substring(
								nameStem.length() + 1,
								filename.indexOf('.', nameStem.length() + 1));
					if (stemSuffix != null) {
						int suffix = NumberParser.parseIntegerUK(stemSuffix);
						if (suffix > numSuffix)
							numSuffix = suffix;
					}
				} catch (Exception ex) {
					// Skip names without a readable numeric suffix
				}
			}
			// One past the highest suffix found, or 0 when no file matches the stem.
			numSuffix++;
		}
		return numSuffix;
	}
}
