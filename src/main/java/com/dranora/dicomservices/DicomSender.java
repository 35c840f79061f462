package com.dranora.dicomservices;

import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.preferences.OVPreferences;

/**
 * Sends all unsent exams using the outgoing DICOM service.<br>
 * It keeps the service running, restarting it when the
 * outgoing preferences change, and quits the application
 * if a sender is already running or the service cannot be started.
 */
public class DicomSender extends Thread {

	/** When we last checked.. the port. */
	private int savedOutgoingPort						= 0;
	/** The IP address */
	private String savedOutgoingIP						= "";
	/** The remote AE title (the server). */
	private String savedOutgoingAETitle					= "";
	/** The local AE title. */
	private String savedOutgoingLocalAETitle			= "";
	/** Whether to compress or not. */
	private boolean savedCompression					= false;

	/**
	 * Constructor.
	 */
	public DicomSender() {
		// Not a daemon, so the JVM stays alive while this thread keeps the outbox running.
		setDaemon(false);
	}

	/**
	 * Run.
	 */
	public void run() {

		DicomOutgoing outgoing = DicomOutgoing.getDicomOutgoing();

		if (outgoing.alreadyRunning()) {
			Log.reportError("Failed to start sender application - a sender appears to be already running");
			// Quits if another sender already holds the port.
			Environment.quit(false, true);
		}

		// release the prefs for a while
		OVPreferences.releasePrefs();

		int maxRetries =
				OVFeatureManager.getDicomSenderMaxRetries();
		// The count is reset after every successful check, so the loop only ends after maxRetries
		// failed starts in a row.
		while (maxRetries > 0) {

			// grab (now) the current set of DranoRa Preferences
			new OVPreferences();
			OVPreferences.synchroniseGlobalPrefs();
			// A restart picks up changed prefs; it also retries after a failed start.
			if (prefsChanged() || !outgoing.isReady()) {
				outgoing.start();
			}

			// release the prefs
			OVPreferences.releasePrefs();

			try {
				if (outgoing.isReady())  {
					// Example: a timeout of 5 means the prefs are checked again every 5000 ms.
					sleep(OVFeatureManager.getDicomSenderPrefsCheckTimeout() * 1000);
					//reinitialise the failure retry count
					maxRetries =
							OVFeatureManager.getDicomSenderMaxRetries();
				}
				else {
					// one less attempt to start
					maxRetries--;
					sleep(1000);
				}
			}
			catch (InterruptedException ex) {
			}
		}

		Log.reportError("Failed to start sender application after multiple retries");
		Environment.quit(false, true);
	}

	/**
	 * has there been a change in prefs we need to signal to the service?
	 *
	 * @return	True if the prefs Changed.
	 */
	private boolean prefsChanged() {

		boolean prefsChanged = false;

		// note any change of remote IP, port, remote and local
		// AE titles or compression
		if (savedOutgoingPort != OVPreferences.getDicomOutgoingRemotePort()
				|| !savedOutgoingIP.equals(OVPreferences.getDicomOutgoingRemoteIP())
				|| !savedOutgoingAETitle.equals(OVPreferences.getDicomOutgoingRemoteAETitle())
				|| !savedOutgoingLocalAETitle.equals(OVPreferences.getDicomOutgoingLocalAETitle())
				|| savedCompression != OVPreferences.getDicomOutgoingCompress()) {

			// Saved when a change is seen, so the same change does not trigger a restart again.
			savedOutgoingPort = OVPreferences.getDicomOutgoingRemotePort();
			savedOutgoingIP = OVPreferences.getDicomOutgoingRemoteIP();
			savedOutgoingAETitle = OVPreferences.getDicomOutgoingRemoteAETitle();
			savedOutgoingLocalAETitle = OVPreferences.getDicomOutgoingLocalAETitle();
			savedCompression = OVPreferences.getDicomOutgoingCompress();

			prefsChanged = true;
		}

		return prefsChanged;
	}
}
