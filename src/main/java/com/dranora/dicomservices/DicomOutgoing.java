package com.dranora.dicomservices;

import com.dranora.gui.OVDialogs;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.InBasketEditor;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.gui.OutgoingQueueDialog;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.series.ExaminationStorage;
import com.dranora.util.DebugUtils;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JOptionPane;

import ncase.dicom.DicomEvent;
import ncase.dicom.DicomEventListener;
import ncase.dicom.DicomOutBox;
import ncase.util.DicomFile;
import ncase.util.MessageItem;

/**
 * Supervises all interaction with the nCase Outbox.<br>
 * This class attempts to send all Dicom files unconditionally<br>
 * in a background thread.
 */
public class DicomOutgoing implements DicomEventListener {
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.dicomservices.ResBundle");

	/** Used to create singleton */
	private static DicomOutgoing mDicomOutgoing;

	/** The actual service that handles the outgoingDicomQueue */
	private DicomOutBox mOutBox;

	/** True if we have been started and have not since closed. */
	private boolean mIsReady = false;

	/** We started/are using a Sender JNLP. */
	private boolean mUseSender;
	
	/**
	 * Constructor.
	 */
	private DicomOutgoing() {
	}

	/**
	 * Get singleton - not yet initialised.
	 * @return	The outgoing Dicom service.
	 */
	public static DicomOutgoing getDicomOutgoing() {

		// Lazy creation with no locking; two threads calling this at the same time for the first
		// time could each create an instance.
		if (mDicomOutgoing == null) {
			mDicomOutgoing = new DicomOutgoing();
		}
		return mDicomOutgoing;
	}

	/**
	 * True if the service is running.
	 *
	 * @return	True if the service has been started and not since closed.
	 */
	public boolean isReady() {
		return mIsReady;
	}

	/**
	 * Is an instance of DicomSender already running somewhere?<br>
	 * (It's hacky, but a simple and robust way to find out).
	 * @return	True if the Sender is definetly running somewhere (possibly on a program without GUI).
	 */
	public boolean alreadyRunning() {

		boolean isRunning = false;

		// Once our own outbox is started it owns the sender port, so no socket probe is needed.
		if (mIsReady) {
			isRunning = true;
		}
		else {
			// (Failure to bind the socket may also occur if there is
			// some network failure so the following check may not be true)
			try {
				// (try to bind the port - if we fail then a server is running)
				ServerSocket sock = new ServerSocket(OVFeatureManager.getDicomSenderPort());
				// Binding and then freeing the port means no other process holds it, so isRunning
				// stays false.
				sock.close();
			}
			catch (IOException ex1) {
				DebugUtils.println("dicom_network", "Socket Exception " + ex1.getMessage());
				// Any bind failure counts as "running", including failures not caused by another
				// sender.
				isRunning = true;
			}
		}
		return isRunning;
	}

	/**
	 * Launch the sender JNLP unless a sender is already running,
	 * then wait for it to take the sender port.
	 * @param autoLaunchSenderService	passed on to the JNLP launcher
	 * @param codebase		specified codebase
	 * @param senderArgs	arguments for the sender
	 * @return	True if the Sender is definetly running somewhere (possibly on a program without GUI).
	 */
	public boolean launchSenderService(
						boolean autoLaunchSenderService,
						URL codebase,
						String senderArgs[]) {

		boolean isRunning = alreadyRunning();
		if (!isRunning && prefsSetupOK()) {
			try {
				JNLPSenderLaunch.launchJNLP(autoLaunchSenderService, codebase, senderArgs);
				// give it a chance
				boolean waitForLaunch = true;
				int waitTimeout = 0;
				while (waitForLaunch) {
					// Polls once a second; the loop ends when the port can no longer be bound or
					// after the feature-manager timeout in seconds.
					Thread.sleep(1000);

					// (try to bind the port - if we fail then the launched server is running)
					try {
						ServerSocket sock = new ServerSocket(OVFeatureManager.getDicomSenderPort());
						sock.close();

						// The port is still free, so the launched sender has not bound it yet;
						// count one more second of waiting.
						waitTimeout++;
						if (waitTimeout > OVFeatureManager.getDicomSenderWaitTimeout()) {
							waitForLaunch = false;
							// isRunning stays false here, so the caller can fall back to the
							// in-process outbox.
							Log.reportError("Failed to start sender application - will try to use integral sender");
						}
					}
					catch (IOException ex1) {
						// note waiting has worked
						isRunning = true;
						waitForLaunch = false;
					}
				}
			}
			catch (Exception ex) {
				Log.reportException("JNLP launch Exception", ex);
			}
		}
		// Only set when a sender is running, so checkUnsentFiles still checks the integral queue otherwise.
		mUseSender = isRunning;
		return isRunning;
	}

	/**
	 * Start running.
	 *
	 * @return	True if it worked.
	 */
	public boolean start() {

		// Restarting rebuilds the outbox so that changed preferences take effect.
		if (mIsReady) {
			close();
		}

		if (prefsSetupOK()) {

			try {
				// A fresh outbox on each start, because close() sets mOutBox to null.
				mOutBox = new DicomOutBox();

				RemoteResource outgoingRoot = RemoteServices.getDicomOutgoingFolder();
				String folderPath = outgoingRoot.getFile();
				mOutBox.setRoot(folderPath);
				DebugUtils.println(
					"dicom_network",
					"Dicom Outbox using = \"" + folderPath + "\"");

				// The nCase toolkit allows this service to check to ensure
				// every file in the queue is to be sent to the same place
				// in practice we set it to be the same apart from the AEtitles
				// (which could have been changed)
				mOutBox.setDefaultDestination(
					"dicom://"
					+ OVPreferences.getDicomOutgoingRemoteIP() + ":"
					+ OVPreferences.getDicomOutgoingRemotePort() + "/"
					+ OVPreferences.getDicomOutgoingRemoteAETitle() + "/"
					+ OVPreferences.getDicomOutgoingLocalAETitle());

				// if networks allow it its a good idea to send the files compressed
				mOutBox.setGZip(OVPreferences.getDicomOutgoingCompress());

				// The outbox takes the same port that alreadyRunning probes, which lets other
				// processes detect it.
				mOutBox.setPort(OVFeatureManager.getDicomSenderPort());

				// setup so this object's actionPerformed will get the DicomEvents
				// (note success/failure)
				mOutBox.addBoxListener(this);

				// How long to wait after a connection failure before retry
				mOutBox.setRetrySecs(30.0);

				mOutBox.setIdleSecs(10.0);

				// Minimum age of file written in seconds before we bother trying to send.
				mOutBox.setFileMinAge(20.0);

				//  start running
				mOutBox.start();

				// Set only after start() returns without an exception, so a failed start leaves
				// mIsReady false.
				mIsReady = true;
			}
			catch (Exception ex) {
				Log.reportException("Failed to start Outbox", ex);
			}

			if (!mIsReady) {
				Log.reportError("Failed to setup Outgoing Dicom Box");
			}
		}
		else {
			DebugUtils.println("dicom_network", "Dicom Outgoing settings not setup");
		}

		return mIsReady;
	}

	/**
	 * Finish running.
	 */
	public void close() {

		if (isReady()) {
			try {
				// Exceptions on close are ignored; the finally block still resets the state so
				// start() can run again.
				mOutBox.close();
			}
			catch (Exception ex) {
			}
			finally {
				mOutBox = null;
				mIsReady = false;
				DebugUtils.println("dicom_network", "Dicom Outgoing closed");
			}
		}
	}

	/**
	 * Please send this file to the remote server (if not exists we fail).
	 * @param file	A RemoteResource representing the file.
	 * @return		True if success.
	 */
	public boolean sendFile(RemoteResource file) {

		boolean sent = false;

		DebugUtils.println(
			"dicom_network",
			"Dicom Outgoing sending file \"" + file.getFile() + "\"");

		if (mIsReady) {
			DicomFile dfl = null;
			try {
				dfl = new DicomFile(true, file.getFile());
				// The send is asynchronous: success here only means the file was queued, not that
				// it was delivered.
				mOutBox.addFile(dfl);
				// we do not bother to set the destination because the
				// DicomOutBox has its default destination set
				dfl = null;
				sent = true;
			}
			catch (Exception ex) {
				sent = false;
				Log.reportException("Failed to add file " + file.getFile() + "to Outbox", ex);
			}

			if (!sent) {
				Log.reportError("Failed to send file " + file.getFile());
				DranoRa.showErrorDialog(mResBundle.getString("Failed_to_send", new Object[] { file.getFile() }));
			}
		}
		else {
			Log.reportError("Attempt to send file " + file.getFile() + " when Outgoing Dicom not set up ");
			DranoRa.showErrorDialog(mResBundle.getString("start_server"));
		}

		return sent;
	}

	/**
	 * We need to display some useful information about the state
	 * of the Queue.<br>
	 * This returns the current status of all the files
	 * (uids) in the queue.
	 * @return	The status of the queue as just checked.
	 */
	public OutgoingQueueStatus checkStatuses() {
	 	OutgoingQueueStatus queueStatus =  new OutgoingQueueStatus();
	 	queueStatus.checkStatuses();
	 	return queueStatus;
	 }

	/**
	 * Check for unsent files.
	 * Bring up a warning dialog if any are found.
	 * @param	exiting true if exiting the App (so the dialog words the button exit)
	 * @return	True if dangerous unsent files are found.
	 */
	public boolean checkUnsentFiles(boolean exiting) {
		boolean unsentFiles = false;

		// only check when the integral sender is used (as opposed to a JNLP one)
		if (!mUseSender) {
			try {
				int numUnsent = filesNotSent();

				// When not exiting, wait up to 5 seconds for the queue to drain before counting
				// again.
				if (!exiting && numUnsent > 0) {
					// if not exiting we give it a few seconds and then re query
					clearQueue(true, 5);
					numUnsent = filesNotSent();
				}

				if (numUnsent > 0) {
					OVDialogs.showMessageDialog(
							MainFrame.getFrame(),
							mResBundle.getString("unsent_files"),
							JOptionPane.WARNING_MESSAGE);

					OutgoingQueueDialog dialog =
									new OutgoingQueueDialog(true, exiting);
					dialog.setVisible(true);

					// wait for sends to go though
					clearQueue(false, 30);

					unsentFiles = true;
				}
			}
			catch (Exception ex) {
				Log.reportException("Failed to check unsent files", ex);
				// Failing to check is reported as unsent files, so the caller stays cautious.
				unsentFiles = true;
			}
		}
		return unsentFiles;
	}

	/**
	 * Move Exam outgoing to Xray (can be called recursively).
	 * @param parent	Parent.
	 */
	public static void moveExamFolder(RemoteResource parent) {

		// Files are moved one whole exam folder at a time, not file by file.
		RemoteResource[] children = parent.expandResource(true, true);

		for (int i = 0; i < children.length; i++) {
			if (children[i].isFolder()) {
				moveExamFolder(children[i]);
			}
			else {
				try {
					if (children[i].isDcmReport()
							|| children[i].isDicom()
							|| children[i].isTemplatedDcm()) {

						// find a destination folder name not yet in use
						RemoteResource XRayFolder = RemoteServices.getInBasket();
						// The path is joined with a backslash, so this only works with
						// Windows-style paths. Example: the name "Exam" becomes "Exam", then
						// "Exam_0", "Exam_1", and so on until a free name is found.
						File destination = new File(XRayFolder.getFile() + "\\" + parent.getName());

						int j = 0;
						while (destination.exists()) {

							destination =
									new File(XRayFolder.getFile()
									         + "\\" + parent.getName() + "_" + j);
							j++;
						}

						File parentFile = new File(parent.getFile());
						// The result of renameTo is ignored, so a failed move is not reported.
						parentFile.renameTo(destination);
					}
				}
				catch (Exception ex) {
					Log.reportException("Failed move outgoing folder " + parent.getName(), ex);
					DranoRa.showErrorDialog(mResBundle.getString("Failed_to_move", new Object[] { parent.getName() }));
				}

				// The first file ends this folder's loop, since the whole parent folder has
				// already been handled. Subfolders after that first file are not visited.
				break;
			}
		}
	}

	/**
	 * Handle notification of Outbox events (FOR DEBUGGING ONLY).
	 * @param dicomEvent	Details of the event.
	 */
	public void dicomActionPerformed(DicomEvent dicomEvent) {

		boolean eventInteresting = true;
		boolean fileInteresting = false;
		// event id 100 is of no interest here
		if (dicomEvent.eventId == 100) {
			eventInteresting = false;
		}
		else {
			// send failed, moved to error folder etc
			try {
				MessageItem it = (MessageItem) dicomEvent.eventData;
				// The event is treated as not ours when eventData is not a MessageItem or reading
				// the tag throws.
				String aes = it.getString("[0x0032][0x1021]");
				DebugUtils.println(
					"dicom_network",
					"Dicom Outgoing message location= \"" + aes + "\"");
			}
			catch (Exception notOurEvent) {
				eventInteresting = false;
			}
		}

		if (eventInteresting) {
			String file = null;
			try {

				// Grab the file involved
				MessageItem it = (MessageItem) dicomEvent.eventData;
				file = getStringFromMessage(it, "[0x0088][0x0130]");
				if (file != null) {
					fileInteresting = true;
					RemoteResource outgoingRoot = RemoteServices.getDicomOutgoingFolder();
					// Only files whose path contains the outgoing folder's name are logged.
					if (file.indexOf(outgoingRoot.getName()) < 0) {
						fileInteresting = false;
					}
					if (fileInteresting) {
						DebugUtils.println(
								"dicom_network",
								"Dicom Outgoing message file= \"" + file + "\"");
					}
				}
			}
			catch (Exception ex) {
				Log.reportException("Failed to look at outgoing file " + file, ex);
			}
		}
	}

	/**
	 * Clear the Queue (generally before exiting DranoRa).<br>
	 * The nCase DicomOutBox will try to force the close of a DICOM network as soon as listed
	 * jobs are sent.
	 * @param block		true if we should block while waiting,
	 * 					false to clear the queue in a background thread.
	 * @param totalTimeToWaitInSecs	How long to wait before
	 * 								returning control back to DranoRa.
	 */
	public void clearQueue(boolean block, int totalTimeToWaitInSecs) {

		if (mIsReady) {
			if (block) {
				DebugUtils.println(
					"dicom_network",
					"Forcing Blocked Queue Clear- items = " + filesNotSent());

				// The outbox is asked to check every 5 seconds while waiting up to the given
				// total.
				mOutBox.clearQueue(totalTimeToWaitInSecs, 5);

				DebugUtils.println(
					"dicom_network",
					"Queue Cleared - items = " + filesNotSent());
			}
			else {
				ClearQueue cQueue =
					new ClearQueue(totalTimeToWaitInSecs, 5);
				cQueue.start();
			}
		}
	}

	/**
	 * For all outgoing examinations move back to the X Ray folder
	 * for all there components.
	 */
	public static void bringAllFilesLocal() {
		RemoteResource res = RemoteServices.getDicomOutgoingFolder();
		moveExamFolder(res);

		// Must force Inbasket rescan after this
		InBasketEditor inbasket = InBasketEditor.getInBasketEditor();
		if (inbasket != null) {
			// The rescan runs after the move so the editor shows the exams that were brought back.
			inbasket.rescan();
		}
	}

	/**
	 * Note this does NOT make any attempt
	 * to send the file (it assumes that it is
	 * not being sent and should not be - ie
	 * it is being deleted by the user).<br>
	 * This will delete any and all
	 * files in the outgoing queue.
	 */
	public static void deleteAllFiles() {
		RemoteResource res = RemoteServices.getDicomOutgoingFolder();
		deleteChildDicomFiles(res);
	}

	/**
	 * Return the number of DICOM files left to send.
	 *
	 * @return	The number of DICOM files left to send.
	 */
	public static int filesNotSent() {

		int numFiles = 0;

		RemoteResource res = RemoteServices.getDicomOutgoingFolder();

		if (res.exists()) {
			numFiles = getNumChildDicomFiles(res);
		}

		return numFiles;
	}

	/**
	 * Are prefs for this session set up.
	 *
	 * @return	True if the Dicom prefs look as if they are setup
	 * 			ie the Remote IP, Remote aet and port are set.
	 */
	private boolean prefsSetupOK() {
		boolean setup = false;

		// The local AE title is not required here, only the remote IP, a port above 0 and the
		// remote AE title.
		if ((OVPreferences.getDicomOutgoingRemoteIP().length() > 0)
			&& ((OVPreferences.getDicomOutgoingRemotePort() > 0))
			&& OVPreferences.getDicomOutgoingRemoteAETitle().length() > 0) {
			setup = true;
		}

		return setup;
	}

	 /**
	  * Return the number of DICOM files below the folder
	  * (0 if no report was found). Empty sub folders are deleted.
	  */
	 private static int getNumChildDicomFiles(RemoteResource parent) {

		int numFiles = 0;
		boolean haveReport = false;

		RemoteResource[] children = parent.expandResource(true, true);

		if (children != null) {
			// The result is ignored; it is called before the children's types are checked.
			parent.analyseResource(true);

			for (int i = 0; i < children.length; i++) {
				if (children[i].isFolder()) {
					 int numFilesInFolder =
					 					getNumChildDicomFiles(children[i]);

					if (numFilesInFolder == 0) {
						// clean up left over folder if not containing any files of interest
						try {
							// Subfolders with no countable files are deleted while counting, so
							// just asking for the number can remove folders.
							children[i].delete(true);
						}
						catch (Exception ex) {
							// not crucial if we cant clean up this folder
						}
					}
					numFiles += numFilesInFolder;

					// Any nonzero count from a subfolder counts as a report, because subfolders
					// only return a count when they hold one.
					if (numFiles > 0) {
						haveReport = true;
					}
				}
				else {
					if (children[i].isDcmReport()) {
						haveReport = true;
						numFiles++;
					}
					else if (children[i].isDicom()
						|| children[i].isTemplatedDcm()) {
						numFiles++;
					}
				}
			}
		}
		if (!haveReport) {
			// DICOM files in a folder with no report are not counted, so an exam without its
			// report reads as 0.
			numFiles = 0;
		}
		return numFiles;
	}

	/**
	 * Delete all child files from a given folder
	 * (used to "force" unsent files from outgoing queue by user).
	 * @param parent	Remote object to delete.
	 */
	private static void deleteChildDicomFiles(RemoteResource parent) {

		RemoteResource[] children = parent.expandResource(true, true);

		for (int i = 0; i < children.length; i++) {

			if (children[i].isFolder()) {
				deleteChildDicomFiles(children[i]);
			}

			// Note Delete all files (rather than DICOM ones)
			children[i].delete(true);
		}
	}

	/**
	 * Extract a string from the dicom tag if any.
	 * The string is trimmed
	 * @param it		Message.
	 * @param stringID	Tag number string.
	 * @return			The String (or null if tag doesnt exist).
	 */
	private String getStringFromMessage(MessageItem it, String stringID) {
		String message = it.getString(stringID);
		if (message != null) {
			message = message.trim();
		}
		return message;
	}

	/**
	 * A handy struct for holding the current sending state
	 * of various files in the queue.<br>
	 */
	public class OutgoingQueueStatus {

		/** Strings used to describe the status of the file (from the DicomOutbox). */
		private final String STATUS_STRING_SENDING		= new String("SENDING");
		/**
		 * Prefixes are tested with startsWith in the order SENDING, QUEUED, RETRY, FAILED. The two
		 * FAILED strings differ only after their shared start, so this order still tells them
		 * apart.
		 */
		private final String STATUS_STRING_QUEUED		= new String("QUEUED");
		private final String STATUS_STRING_RETRY		= new String("FAILED (retry allowed)");
		private final String STATUS_STRING_FAILED		= new String("FAILED (no retry allowed)");

		/** Map to hold key -> SendStatus. */
		private HashMap mMap = new HashMap();

		/** Status Strings of last check. */
		private String[] mStatuses = null;

		/**
		 * Constructor.
		 */
		private OutgoingQueueStatus() {
		}

		/**
		 * Get the status of all the files in the queue (there may be
		 * 0,1 or many). Sets the current map.
		 */
		public void checkStatuses() {

			// Cleared first, so a stopped outbox leaves an empty map, and getStatus then returns
			// UNKNOWN.
			mStatuses = null;
			mMap.clear();
			if (isReady()) {
				mStatuses = mOutBox.getJobsStatus();
			}

			if (mStatuses != null) {
				for (int i = 0; i < mStatuses.length; i++) {
					addToMap(mStatuses[i]);
					DebugUtils.println("dicom_network", "Queue item:-" + mStatuses[i]);
				}
			}
		}

		/**
		 * Return the status of the job described by the key.
		 *
		 * @param key 	The job key (the last folder of the job path).
		 * @return		The status enum - note if the job
		 * 				is not in the map SEND_STATUS_UNKNOWN
		 * 				is returned.
		 */
		public  ExaminationStorage.SendStatus getStatus(String key) {
			ExaminationStorage.SendStatus status =
 				(ExaminationStorage.SendStatus) mMap.get(key);

			if (status == null) {
				status = ExaminationStorage.SendStatus.SEND_STATUS_UNKNOWN;
			}
			return status;
		}

		/**
		 * This attempts to tell us if the queue status has
		 * changed (by comparing this check with prevously)
		 * @return	True if the queue status has
		 * 			changed.
		 */
		public boolean CheckQueueChanged() {

			boolean queueChanged = false;

			String[] statuses = null;
			if (DicomOutgoing.this.isReady()) {
				statuses = mOutBox.getJobsStatus();
			}

			// Compared by position, so a reordering also counts as a change.
			if (statuses != null && mStatuses != null) {
				if (statuses.length != mStatuses.length) {
					queueChanged = true;
				}

				for (int i = 0; i < statuses.length  && !queueChanged; i++) {
					// This technique is fallible wrt EXACT a deletion
					// followed by an addition of the same files.
					if (!statuses[i].equals(mStatuses[i])) {
						queueChanged = true;
					}
				}
			}
			else if (mStatuses != null || statuses != null) {
				// one or the other must be null, either new jobs
				// are queued or all jobs have been sent/deleted/failed
				queueChanged = true;
			}
			return queueChanged;
		}

		/**
		 * Extract from the status string
		 * info describing it and add to the Map.
		 *
		 * @param queuedString	String representing this file.
		 * @return				The file identifier.
		 */
		private String addToMap(String queuedString) {

			String 							key = null;
			ExaminationStorage.SendStatus	status =
 					ExaminationStorage.SendStatus.SEND_STATUS_UNKNOWN;

			if (queuedString.startsWith(STATUS_STRING_SENDING)) {
				status = ExaminationStorage.SendStatus.SEND_STATUS_SENDING;
				key = queuedString.substring(STATUS_STRING_SENDING.length()).trim();
			}
			else if (queuedString.startsWith(STATUS_STRING_QUEUED)) {
				status = ExaminationStorage.SendStatus.SEND_STATUS_PENDING;
				key = queuedString.substring(STATUS_STRING_QUEUED.length()).trim();
			}
			else if (queuedString.startsWith(STATUS_STRING_RETRY)) {
				status = ExaminationStorage.SendStatus.SEND_STATUS_RETRY;
				key = queuedString.substring(STATUS_STRING_RETRY.length()).trim();
			}
			else if (queuedString.startsWith(STATUS_STRING_FAILED)) {
				status = ExaminationStorage.SendStatus.SEND_STATUS_FAILED;
				key = queuedString.substring(STATUS_STRING_FAILED.length()).trim();
			}

			if (status != ExaminationStorage.SendStatus.SEND_STATUS_UNKNOWN) {

				try {
					// TODO The nCase Job Strings do NOT return
					// precise info about re sends - Job strings
					// look like a folder path followed by extra text, e.g.:-
					// ROOT\FOLDER\JOB\FILE AETITLE
					// or ROOT\FOLDER\JOB\FILE AETITLE\ attempts (note extra \)
					key = key.substring(0, key.lastIndexOf("\\"));
					// Trailing backslashes are removed so that the "attempts" form still ends on
					// the job folder.
					while (key.endsWith("\\")) {
						key = key.substring(0, key.length() - 1);
					}
					key = key.substring(key.lastIndexOf("\\") + 1);
					mMap.put(key, status);
				}
				catch (Exception ex) {
					// unrecognised job string - not added to the map
				}
			}
			return key;
		}
	}

	/**
	 * A simple way to invoke a blocking clear queue
	 * in a separate thread so can return control to caller fast.
	 */
	private class ClearQueue extends Thread {

		private int mTotalTimeToWaitInSecs;
		private int mRecheckInSeconds;

		public ClearQueue(int totalTimeToWaitInSecs, int recheckInSeconds) {
			mTotalTimeToWaitInSecs = totalTimeToWaitInSecs;
			mRecheckInSeconds = recheckInSeconds;
		}

		public void run() {

			if (DicomOutgoing.this.isReady()) {
				DebugUtils.println(
					"dicom_network",
					"Forcing Queue Clear- items = " + DicomOutgoing.filesNotSent());

				// Blocks this thread only; it uses the shared outbox, which close() may set to
				// null in the meantime.
				mOutBox.clearQueue(mTotalTimeToWaitInSecs, mRecheckInSeconds);

				DebugUtils.println(
					"dicom_network",
					"Queue Cleared - items = " + DicomOutgoing.filesNotSent());
			}
		}
	}
}
