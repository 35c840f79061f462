package com.dranora.ortho.api;

import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.extend.adapters.pathspeed.GEPathSpeed;
import com.dranora.ortho.extend.communication.corba.DranoRaCorbaServer;
import com.dranora.ortho.feature.OVFeatureManager;

import java.util.Vector;

public class PathspeedAPI extends CommonAPI {

	private static final OVResourceBundle mResBundle = 
		OVResourceBundle.getBundle("com.dranora.ortho.api.ResBundle");

	private GEPathSpeed mCorbaHost = null;
	private DranoRaCorbaServer mServer;

	public PathspeedAPI() {
		super();
	}

	/**
	 * Returns true only when the CORBA server started and is running; a missing PathSpeed
	 * connection deactivates the server but init still goes on.
	 */
	public boolean init() {
		boolean serverOK = false;
		super.init();
		GEPathSpeed pathspeed = null;

		try {
			// Create and start the Corba server
			mServer = new DranoRaCorbaServer(getActions());
			mServer.start();
		}
		catch (Throwable err) {
			System.out.println ("DranoRa.<init> got err while starting CorbaServer: " + err);
		}
		finally {
			// mServer stays null only when the constructor itself threw; a failure in start()
			// leaves it set.
			if(mServer == null){
				Log.reportError("Unable to start " + OVFeatureManager.getProductName() + " CORBA server. Please contact support.");
			}
		}
		try {
			pathspeed = new GEPathSpeed();
			if (!pathspeed.isConnected()) {
				if(mServer != null){
					mServer.deactivateCorbaServer();
				}
			}
		}
		catch (Exception e) {
			Log.reportException("Failed to connect to PathSpeed Server because:", e);
		}

		// With no server, a dialog says the program runs stand-alone; mCorbaHost stays null, so
		// readyForData takes the fallback path.
		if (mServer==null) {
			DranoRa.showErrorDialog(mResBundle.getString("starting_standalone",
					new Object[] {
					OVFeatureManager.getProductName(),
					OVFeatureManager.getHostName()
					}));
		}
		else if (mServer != null && mServer.isRunning()){
				serverOK = true;
				// The host is kept only when the server runs, so a non-null mCorbaHost implies a
				// live server.
				this.mCorbaHost = pathspeed;
				Log.getUsageLog().println("CONNECTED to Pathspeed");
		}			
		return serverOK;
	}

	public void readyForData(Vector files) {

		if (this.mCorbaHost == null) {
			// No PathSpeed host server available so fake
			// a call to newImageDataReady()
			Log.reportError( "Environment.setHostServer() GEPathSpeed host is null. Faking a newImageDataReady() call." );
			Environment.getActions().getNewSeriesAction().newImageDataReady();
		}
		else {
			// The process id handshake must succeed before any data work; otherwise the
			// application quits.
			boolean connectionTestedOK = false;

			// Check that the communication is working by sending process ID. If this
			// is accepted then the communication is working correctly. If not, we
			// can put up a dialog and quit now before we do any time-consuming data
			// processing.
			try {
				//load the ortholib dll
				System.loadLibrary ("ortholib");
				int processID = Environment.nGetPID();
				if( this.mCorbaHost.setProcessID( "DranoRa", processID ) ) {
					connectionTestedOK = true;
				}
				else {
					Log.reportError(
							"setProcessID(" +processID + ") failed by Centricity. DranoRa quitting." );
				}
			}
			// Couldn't call the native code
			catch ( Throwable ex ) {
				// Any Throwable, including a missing library or native method, is treated as a
				// broken handshake.
				Log.reportError( "Can't find native method nGetPID(). The 'ortholib' DLL is not installed correctly. DranoRa quitting." );
			}

			// If we couldn't confirm that the communication is OK
			// Let the user know. Then quit
			if( !connectionTestedOK )
			{
				Log.reportError(OVFeatureManager.getHostName() + " is present but is not responding to commands. Please contact support.");
				Environment.quit();
			}
		}
	}

	/********************************************************************************
	 * * Special cases for Pathspeed Corba functionality * These will only ever be *
	 * called in Pathspeed mode * All other modes will either ignore or throw an *
	 * exception if one of these methods is called *
	 ********************************************************************************/

	public GEPathSpeed getHostServer() {
		return this.mCorbaHost;
	}

	/**
	 * The host is told after the windows are hidden; without a host only the windows are hidden.
	 */
	public void hideWindow() {
		super.hideWindow();
		if (this.mCorbaHost != null) {
			this.mCorbaHost.notifyHiding();
		}
	}
}
