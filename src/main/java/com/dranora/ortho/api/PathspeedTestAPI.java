package com.dranora.ortho.api;

import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;

import java.util.Vector;

public class PathspeedTestAPI extends CommonAPI {

	public PathspeedTestAPI() {
		super();
	}

	/**
	 * Test mode has no host to connect to, so start-up always succeeds.
	 */
	public boolean init() {
		super.init();
		return true;
	}

	/**
	 * Always takes the no-host path, starting data handling as if the host had signalled it.
	 */
	public void readyForData(Vector files) {

		// No PathSpeed host server available so fake
		// a call to newImageDataReady()
		Log.reportError( "Environment.setHostServer() GEPathSpeed host is null. Faking a newImageDataReady() call." );
		Environment.getActions().getNewSeriesAction().newImageDataReady();
	}
}
