package com.dranora.ortho.remoteservices.file;

import com.dranora.ortho.api.CommonAPI;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.remoteservices.ServiceLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
* Base class for local resource implementations.
*/

abstract public class ServiceLogFile extends ServiceLog {

	/**
	* Write log string.
	*/

	public void writeLog (String str) {
		// Appends one line per call. If the file cannot be opened, the line goes to stderr so it
		// is not lost.
		PrintStream log = null;
		try {
			File file = getFile();
				//Open a stream, true indicates to append data to existing file
				log = new PrintStream (new FileOutputStream(file, true));
				log.println (str);
				log.close();
		} catch (Exception e) {
			System.err.println (str);
		}
		finally {
			if (log != null) {
				try {
					// Closing an already closed PrintStream has no effect, so this second close is
					// harmless.
					log.close();
				} catch (Exception e) {}
			}
		}
	}


	/**
	* Write exception stream.
	*/

	public void writeException(Throwable t) {
		// Appends the stack trace to the log file; any failure is dropped silently.
		PrintStream log = null;
		try {
			File file = getFile();
			  //Open a stream, true indicates to append data to existing file
			  log = new PrintStream (new FileOutputStream(file, true));
			  t.printStackTrace(log);
			  log.close();
		} catch (Exception e) {
		}
		finally {
			if (log != null) {
				try {
					log.close();
				} catch (Exception e) {}
			}
		}
	}


	/**
	* Delete log file
	*/

	public void delete () {
		File theResource = getFile();
		if (theResource != null && theResource.exists()) {
			theResource.delete();
		}
	}

	/**
	 * Returns "OV_<name>_" in multi-user setups, such as "OV_user1_". Otherwise it returns an
	 * empty string.
	 */
	protected String getLogNamePrefix() {
		String prefix = "";
		String name = null;

		CommonAPI api = Environment.getAPI();
		if (api != null && api.isMultiUser()) {
			name = Environment.getAPI().getCurrentUserFileName(); 
		}

		if (name != null && name.length() > 0) {
			prefix = "OV_" + name + "_";
		}

		return prefix;
  }

	/**
	* Get the file.
	*/

	abstract protected File getFile ();

}
