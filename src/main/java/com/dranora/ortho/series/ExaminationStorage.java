/*
 * Manages one examination folder: it builds an ExamStorageAnalyser over the folder and hands most
 * queries and file operations to it, calling reAnalyse to rebuild that analyser after the folder
 * changes. saveArchive writes the current Series through an archive stream by passing this object
 * as a complex object with class ID 100. saveObjectArchiveData then writes a SeriesDescriptor
 * followed by the Series. restoreArchive reads the archive back through restoreObjectArchiveData,
 * which switches on class ID: 1100 carries the descriptor and version checks, and 1000 carries the
 * Series. The class also offers the archive file or the series folder for drag and drop, and holds
 * the send status as one of the SendStatus constants.
 */
package com.dranora.ortho.series;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.archive.RestoreException;
import com.dranora.archive.RestoreHandledException;
import com.dranora.examstorage.dicom.DicomStudy;
import com.dranora.examstorage.dicom.DicomUtils;
import com.dranora.gui.OVDialogs;
import com.dranora.ortho.DranoRa;
import com.dranora.ortho.archive.OrthoArchiveStream;
import com.dranora.ortho.archive.OrthoRestoreStream;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.PathSettings;
import com.dranora.ortho.env.Version;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.extend.adapters.pathspeed.GEPathSpeed;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.util.VersionTranslator;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OptionalDataException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.Vector;

/**
 * The archive stream interface and the AWT Transferable interface are joined here, so one object
 * both serialises the examination and offers it as drag data.
 */
public class ExaminationStorage implements DranoRaArchivable, Transferable {

	/**
	 * Supplies the localised status texts, dialog buttons and error messages used below; some keys
	 * take the product name or host as an argument.
	 */
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.series.ResBundle");


	/**
	 * Codes are compared against the host server result in finishSave; only 0, 10, 11, 12 and 21
	 * have their own cases there, and every other value falls through to the default message.
	 */
	public  static final int     STATUS_OK                    =   0;
	public  static final int     STATUS_TEMP_FAILURE          =  10;
	public  static final int     STATUS_FILENOTFOUND_FAILURE  =  11;
	public  static final int     STATUS_FILENOTREADABLE_FAILURE = 12;
	public  static final int     STATUS_PERMISSION_FAILURE    =  21;
	public  static final int     STATUS_PERM_FAILURE          =  50;
	public  static final int     STATUS_BADEXAMID_FAILURE     =  51;
	public  static final int     STATUS_NULLEXAM_FAILURE      =  52;
	public  static final int     STATUS_BADCONFIGID_FAILURE   =  53;
	public  static final int     STATUS_FCEERROR_FAILURE      =  54;
	public  static final int     STATUS_SECURITY_FAILURE      =  55;
	public  static final int     STATUS_SAVEERROR_FAILURE     =  56;

	/**
	 * Default name body for archive files, used when neither a unique ID nor an examination name
	 * is chosen, and as the fallback name in extractArchive.
	 */
	public static final String ARCHIVE_FILE_NAME = "Saved";

	/**
	 * The examination folder; the path-taking constructor rejects anything that is not a folder at
	 * construction.
	 */
	private RemoteResource         mPath;       // Hidden path to actual file
	/**
	 * Replaced wholesale by reAnalyse, so callers should not hold on to the old analyser after a
	 * delete, unlock or restore.
	 */
	private ExamStorageAnalyser    mExamStorage; // The examination file
	/**
	 * Set by saveArchive before writing and by restore class ID 1000, cleared when a restore
	 * fails; saveObjectArchiveData and deleteXRays read it.
	 */
	private transient Series    mExamination; // The examination file

	private transient DataFlavor[] mDragFlavours = {DataFlavor.javaFileListFlavor, DataFlavor.stringFlavor};
	private transient String       mDisplayName;
	/**
	 * 1 means a commit archive and 2 a saved archive, as set in saveArchive; the default 0 makes
	 * getArchiveTypeName return an empty string.
	 */
	private transient int          mArchiveType;
	/**
	 * Set only from the keep/delete/cancel dialog in restoreArchive, where answer 1 (delete) makes
	 * it true.
	 */
	private transient boolean      mDeleteArchive;             // True if the user chose to delete the archive after a failed restore.
	private transient boolean      mExtractArchives = true;    // True if archives are decompressed (default)
	private transient boolean      mErrorInFileWarned = false; // True if an error in examination file has been warned
	private transient SendStatus   mSendStatus = SendStatus.SEND_STATUS_UNSENT;  // Has the file been sent to HOST, and if so, what was the result
	/**
	 * Made false at the start of a restore and set back to true only when the descriptor's version
	 * is fully usable.
	 */
	private transient boolean      mEditable = true;           // False if the user has not permission to edit this examination


	/**
	 * Same as the two-argument form with archive extraction turned on.
	 */
	public ExaminationStorage(RemoteResource path) {
		this(path, true);
	}

	/**
	 * mPath is assigned before the folder check, so the IllegalArgumentException for a plain file
	 * leaves no analyser built; the analyser receives this object as its owner.
	 */
	public ExaminationStorage(RemoteResource path, boolean extractArchives) {
		mExtractArchives = extractArchives;
		mPath = path;
		if (!path.isFolder()) {
			throw new IllegalArgumentException("ExaminationStorage.<init>( "+path+") Attempt to set storage to a FILE rather than a FOLDER");
		}
		mExamStorage = new ExamStorageAnalyser(path, this, extractArchives);
		mEditable = true;
	}

	/**
	 * The copy shares the same analyser and Series references as the source, so changes made
	 * through one show through the other; mSendStatus, mArchiveType and mDeleteArchive are not
	 * copied and keep their field defaults.
	 */
	public ExaminationStorage(ExaminationStorage ser) {
		mPath = ser.mPath;
		mExamStorage = ser.mExamStorage;
		mExamination = ser.mExamination;
		mDragFlavours = ser.mDragFlavours;
		mErrorInFileWarned = ser.mErrorInFileWarned;
		mExtractArchives = ser.mExtractArchives;
		mEditable = ser.mEditable;
		mDisplayName = null;
	}


	public void setSendStatus(SendStatus status) { mSendStatus = status; }
	public SendStatus getSendStatus() { return mSendStatus; }

	public boolean hasWarned() { return mErrorInFileWarned; }
	public void setWarned(boolean warned) { mErrorInFileWarned = warned; }

	public void clearPixels() {
		if (mExamStorage != null) { mExamStorage.clearPixels(); }
	}

	/**
	 * Rebuilds the analyser from the folder with the stored extraction flag, so its locked,
	 * archive, save and image state reflect what is now on disk.
	 */
	public void reAnalyse() {
		mExamStorage = new ExamStorageAnalyser(mPath, this, mExtractArchives);
	}


	public void deleteImageFromExamFile(RemoteResource image) {
		if (mExamStorage != null) { mExamStorage.deleteImageFromExamFile(image); }
	}

	public void duplicateImageInExamFile(RemoteResource originalImage, RemoteResource newImage) {
		if (mExamStorage != null) { mExamStorage.duplicateImageInExamFile(originalImage, newImage); }
	}


	public void writeSERFile(boolean replaceExisting, Series ser) {
		if (mExamStorage != null) { mExamStorage.writeSERFile(replaceExisting, ser); }
	}


	/**
	 * A null caller stream makes saveArchive write into a newly made file in the examination
	 * output area.
	 */
	public void saveArchive(Series examination) {
		saveArchive(examination, null);
	}

/**
	Saves the archive
*/


	@SuppressWarnings({"NonConstantStringShouldBeStringBuffer"})
	public void saveArchive(Series examination, OutputStream userOutStream) {

		// A read-only examination is committed, anything else is saved; this one flag picks the
		// status text, the file extension, the archive type and the stream's save flag.
		boolean                isSave     = !examination.getReadOnly();
		ObjectArchiveStream    save       = null;
		RemoteResource           saveResource = null;
		boolean                badArchive = false;

		// The status bar runs in eight steps, advanced as each stage of the save completes.
		MainFrame.getStatusBar().setStatusBarMaximum(8);

		if (!isSave) {
			MainFrame.getStatusBar().setStatus(mResBundle.getString("Archive_commit"), 1);
		} else {
			MainFrame.getStatusBar().setStatus(mResBundle.getString("Archive_save"), 1);
		}

		try {

			// The resource is made even when a caller stream is given, because its real name is
			// recorded in the archive header; in that case its own output stream is not opened.
			saveResource = isSave ? makeSaveFile() : makeCommitFile();

			if (userOutStream != null) {
				save = new OrthoArchiveStream(userOutStream);
			} else {
				save = new OrthoArchiveStream(saveResource.getOutputStream());
			}
			MainFrame.getStatusBar().setStatus(2);

			save.setDebug(OVFeatureManager.debugArchive());
			((OrthoArchiveStream)save).setSave(isSave);
			MainFrame.getStatusBar().setStatus(3);

			save.setApplicationName(OVFeatureManager.getProductName());
			save.setApplicationBuild(OVFeatureManager.getBuildName());
			save.setApplicationVersion(Version.getVersionString()+" "+Version.getBuildStageString()+" ("+Version.getBuildString()+")");
			save.setArchiveName(saveResource.getRealName());
			// Kept in the field so getArchiveTypeName can later report the type: a save gives 2, a
			// commit gives 1.
			mArchiveType = isSave ? 2 : 1;
			save.setArchiveType(mArchiveType);
			MainFrame.getStatusBar().setStatus(4);

			// The descriptor with application and archive details is written ahead of any object
			// data.
			save.saveDescriptor();

			// Must be set before saveObjectArchive, since saveObjectArchiveData builds the
			// descriptor from this Series.
			mExamination = examination;

			MainFrame.getStatusBar().setStatus(5);

			saveObjectArchive(save);

			MainFrame.getStatusBar().setStatus(6);

			// The stream can flag a bad archive without throwing, so its flag is read as well as
			// the caught exceptions.
			badArchive = save.getBadArchive();

			MainFrame.getStatusBar().setStatus(7);
			MainFrame.getStatusBar().setStatus(8);

		} catch (IOException ex) {
			badArchive = true;
			Log.reportException("COMMIT failed", ex);
		} catch (ClassNotFoundException cnf) {
			badArchive = true;
			Log.reportException("COMMIT failed", cnf);
		} catch (OutOfMemoryError err) {
			System.gc();
			Log.reportException("COMMIT failed", err);

			if (userOutStream != null) {
				throw err;
			}

			badArchive = true;
			if (isSave) {
				MainFrame.getFrame().showErrorMessage(mResBundle.getString("Out_of_memory_save"));
			} else {
				MainFrame.getFrame().showErrorMessage(mResBundle.getString("Out_of_memory_commit"));
			}

			// A null save here raises an exception that this catch absorbs, marking the archive
			// bad.
			try { save.close(); } catch(Exception close_ex) { badArchive = true; }
			Environment.quit(false, true);
		} catch (Throwable ex) {
			badArchive = true;
			Log.reportException("COMMIT failed", ex);
		} finally {
			// A stream that was never created means nothing was written, so it counts as a bad
			// archive.
			try {
				if (save != null) {
					save.close();
				} else {
					badArchive = true;
				}
			} catch (Exception failClose) { badArchive = true;
			} finally {

				if (badArchive) {
					try {
						// Only a file this method created is removed; a caller's stream is left
						// for the caller to handle.
						if (userOutStream == null && saveResource != null) { saveResource.delete(); }
					} catch (Exception delEx) {}

				} else {
					// Archive saved OK - rename Files to ensure that there are no temp
					// file hanging about.
					if (userOutStream == null) {
						// Renaming temporary files and clearing X-ray files happen only after a
						// successful save to our own file.
						renameTempArcFiles();
						deleteXRays();
					}

					// Check config to see if examination folder should be removed
					if (OVFeatureManager.deleteXrayFolderOnSave()) {
						deleteSeries();
					}

				}
			}
		}

		// The save stream's own flag is checked here again, together with the local badArchive
		// that close or cleanup failures above set.
		if (save != null  && !badArchive && !save.getBadArchive() && (userOutStream == null)) {
			// Host notification and usage logging run only for a good save to our own file, never
			// for a caller stream.
			finishSave(examination, saveResource);
		}

		// Reached on every normal return, so the status bar always goes back to idle after a save
		// attempt.
		MainFrame.getStatusBar().reset2Idle();
	}




	// Clear out the x ray image files after a successful commit or save.
	public void deleteXRays() {
		// X-ray files are removed only when images are archived and an examination has been saved
		// or restored into this object.
		if (OVFeatureManager.archiveImages() && (mExamination != null)) {
			mExamination.removeXRayFiles();
		}
	}

	public void renameTempArcFiles() {
		// The output folder is derived from the series folder by RemoteServices, the same way
		// makeArchiveFile finds it.
		RemoteResource outFolder = RemoteServices.getExamOutput(mPath);
		outFolder.renameTempFiles();
	}

	// Delete any temporary archive files left in the output folder.
	public void deleteTempArcFiles() {
		RemoteResource outFolder = RemoteServices.getExamOutput(mPath);
		outFolder.deleteTempFiles();
	}


/**
	Restores the examination from its archive
*/

	@SuppressWarnings({"NonConstantStringShouldBeStringBuffer"})
	public void restoreArchive() {
		Exception         logException = null;
		String            displayErrorMessage = null;
		boolean           showDeleteDialog = true;
		boolean           reportException = true;
		// The first check rejects a folder that holds neither a commit nor a save archive; the
		// variable is then reused for the permission test.
		boolean allowedRestore = (!isArchive() && !isSave());

		if (allowedRestore) {
			throw new IllegalArgumentException("Attempt to restore examination that does not have an archive");
		}

		// Example: a saved archive with only commit permission may be restored, but a committed
		// archive with only save permission may not.
		allowedRestore = (isArchive() && OVFeatureManager.permitCommit())
							|| (isSave() && (OVFeatureManager.permitSave() || OVFeatureManager.permitCommit()));

		if (!allowedRestore) {
			showDeleteDialog = true;
			if (isArchive()) {
				logException = new Exception("Attempt to restore a committed examination when they are not allowed to use commited archives.");
			} else {
				logException = new Exception("Attempt to restore a saved examination when they are not allowed to use saved archives.");
			}
			displayErrorMessage = mResBundle.getString("Error_restore_permissions",  new Object[] {OVFeatureManager.getProductName()});

		} else {
			MainFrame.getStatusBar().setStatusBarMaximum(8);
			MainFrame.getStatusBar().setStatus(mResBundle.getString("Archive_restore"), 1);
			ObjectRestoreStream restore = null;

			try {
				MainFrame.getStatusBar().setStatus(2);
				// The archive comes from the analyser's archive file, and the stream is told
				// whether it is a saved or a committed archive.
				restore = new OrthoRestoreStream(mExamStorage.getArchiveFile().getInputStream());
				MainFrame.getStatusBar().setStatus(3);

				((OrthoRestoreStream)restore).setSave(isSave());
				MainFrame.getStatusBar().setStatus(4);

				restore.setDebug(OVFeatureManager.debugArchive());
				MainFrame.getStatusBar().setStatus(5);

				// The temporary folder is emptied before any objects are read, so the restore
				// starts from a clean area.
				PathSettings.clearTemporaryFolder();
				MainFrame.getStatusBar().setStatus(6);

				restoreObjectArchive(restore);
				MainFrame.getStatusBar().setStatus(7);

			} catch (IllegalStateException ill) {
				logException = ill;
				displayErrorMessage = mResBundle.getString("Error_restore_otherVersion",  new Object[] {OVFeatureManager.getProductName()});

			} catch (ClassNotFoundException cnf) {
				logException = cnf;
				displayErrorMessage = mResBundle.getString("Error_restore_otherVersion",  new Object[] {OVFeatureManager.getProductName()});
			} catch (NullPointerException np) {
				logException = np;
				displayErrorMessage = mResBundle.getString("Error_restore_otherVersion",  new Object[] {OVFeatureManager.getProductName()});
			} catch (EOFException np) {
				logException = np;
				displayErrorMessage = mResBundle.getString("Error_restore_otherVersion",  new Object[] {OVFeatureManager.getProductName()});
			} catch (RestoreHandledException psr) {
				logException = psr;
				displayErrorMessage = psr.getDisplayMessage();
				showDeleteDialog = psr.showDeleteDialog();
				reportException = false;
			} catch (RestoreException psr) {
				logException = psr;
				displayErrorMessage = psr.getDisplayMessage();
				showDeleteDialog = psr.showDeleteDialog();
			} catch (Exception ex) {
				logException = ex;
				displayErrorMessage = mResBundle.getString("Error_restore_damaged");
			} finally {
				// The stream is closed on success and failure alike; a close error is only logged.
				if (restore != null) {
					try { restore.close(); } catch (IOException io) { Log.reportException("Can't close archive file.", io); }
				}
			}
		}

		MainFrame.getStatusBar().setStatus(8);

		// On failure the partly restored Series is dropped, so getExamination returns null
		// afterwards.
		if (logException != null) {
			mExamination = null;

			if (showDeleteDialog) {
				// Button index 1 is delete; keep, cancel or any other answer leaves mDeleteArchive
				// false.
				String[] buttons = {mResBundle.getString("keep"), mResBundle.getString("delete"), mResBundle.getString("cancel")};

				int answer = OVDialogs.showConfirmDialog(DranoRa.getDialogParent(),
															displayErrorMessage+"\n\n"+
													       	mResBundle.getString("Delete_archive_data"),
  													       	mResBundle.getString("warning"),
													       	buttons, 0);
				mDeleteArchive = (answer == 1);

			} else {
				MainFrame.getFrame().showErrorMessage(displayErrorMessage);
			}

			if (reportException) {
   				Log.reportException("Attempt to restore series FAILED", logException);
			}
			// Unlocking also rebuilds the analyser before any deletion is done.
			unlockArchive();

			// Without image archiving all output files are removed; with it the series and then
			// its folder are deleted.
			if (mDeleteArchive) {
				if (!OVFeatureManager.archiveImages()) {
					deleteAllOutputFiles();
				} else {
					deleteSeries();  // Removes the duplicated files for the archive (if any)
					deleteSeriesFolder();
				}
			}
   			Environment.getActions().getCancelSeriesAction().close(false);

		} else {
   			// Logged before reAnalyse replaces the analyser; the rebuilt analyser then reads the
   			// patient notes file.
   			Log.getUsageLog().println("RESTORED series "+mExamStorage.getArchiveFile()+", examID="+mExamination.getExamID());
   		   	reAnalyse();
			mExamStorage.readPatientNotesFile();
		}

		MainFrame.getStatusBar().reset2Idle();

		// Runs after both the failure and success paths.
		Series.getCurrentSeries().setEditingIdle(true);
	}


	/**
	 * The given bytes are written unchanged into the series folder itself; the restore stream is
	 * used only to read the descriptor's archive name.
	 */
	public void extractArchive(byte[] arcData) {
		ObjectRestoreStream restore = null;
		OutputStream        arcOutStream = null;
		ByteArrayInputStream byteStream = null;

		try {
			byteStream = new ByteArrayInputStream(arcData);
			restore = new OrthoRestoreStream(byteStream);

			// Default name when the descriptor cannot be read or names nothing usable.
			String archiveName = "Saved."+RemoteResource.getCheckCommitFileExtension();
			if (restore.readDescriptor()) {
				// baseFileName keeps only the last path part, so the file lands directly in the
				// series folder.
				String descriptorName = baseFileName(restore.getArchiveName());
				if (descriptorName != null) {
					archiveName = descriptorName;
				}
			}

			RemoteResource archive = makeInbasketArchiveFile(archiveName);
			arcOutStream = archive.getOutputStream();
			arcOutStream.write(arcData);

		} catch (Exception ex) {
		} finally {
			if (byteStream != null) try {byteStream.close();} catch (Exception aa) {};
			if (restore != null) try {restore.close();} catch (Exception bb) {};
			if (arcOutStream != null) try {arcOutStream.close();} catch (Exception cc) {};
		}
	}


	/**
	 * This object is written with class ID 100, the same ID restoreObjectArchiveData accepts and
	 * passes over.
	 */
	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		save.writeComplexObject(this, 100);
	}

	/**
	 * The descriptor takes the patient and exam name from the Series but the exam ID from the
	 * analyser; it is written before the Series, and the restore side reads a descriptor under ID
	 * 1100 and a Series under ID 1000.
	 */
	public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		SeriesDescriptor descriptor = new SeriesDescriptor(mExamination.getPatient(), mExamStorage.getExamID(), mExamination.getExamName());
		descriptor.saveObjectArchive(save);
		mExamination.saveObjectArchive(save);
	}

	public final void restoreObjectArchive(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
		// The descriptor is read to determine if examination can be edited.
		mEditable = false;
		restore.readComplexObject(this);
	}


	public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
		// Each object the restore stream meets is dispatched on its class ID.
		switch (restore.getClassID()) {
				
			// The outer object itself carries no data of its own to read.
			case 100: {
				break;	
				
			}
			case 1100: {

				// Committed archives must be viewable; saved archives may be usable, viewable only, or incompatible.
				VersionTranslator translatedVersion = new VersionTranslator(restore.getApplicationVersion());
				// The RestoreException is caught by restoreArchive, which takes both the display
				// message and the delete-dialog choice from it.
				if (isArchive() && !OVFeatureManager.canViewCommit(translatedVersion)) {
			            String displayMessage = mResBundle.getString("Incompatible_commit", new Object[] {OVFeatureManager.getProductName(), translatedVersion.getVersionNumber()});
			            String logMessage = "Committed archive not compatible. [app version="+Version.getVersion()+", archive version="+translatedVersion.getVersionNumber()+"]";

						throw new RestoreException(logMessage, displayMessage, false);

				} else if (isSave() && !OVFeatureManager.canUseSave(translatedVersion)) {
					// It can be viewed but not used
					if (!OVFeatureManager.canViewSave(translatedVersion)) {
			            String displayMessage = mResBundle.getString("Incompatible_save", new Object[] {OVFeatureManager.getProductName(), translatedVersion.getVersionNumber()});
			            String logMessage = "Saved archive not compatible. [app version="+Version.getVersion()+", archive version="+translatedVersion.getVersionNumber()+"]";

						throw new RestoreException(logMessage, displayMessage, true);

					} else {
						// A save that is viewable but not usable only shows a warning; mEditable
						// stays false, so the examination opens view-only.
						OVDialogs.showMessageDialog(MainFrame.getFrame(), mResBundle.getString("Viewable_save", new Object[] {OVFeatureManager.getProductName()}), mResBundle.getString("warning"), 1);
					}
				} else {
					// The only place a restore makes the examination editable again.
					mEditable = true;
				}

				SeriesDescriptor descriptor = new SeriesDescriptor();
				descriptor.restoreObjectArchive(restore);
				// The exam ID and name from the descriptor overwrite the analyser's values.
				mExamStorage.setExamID(descriptor.getExamID());
				mExamStorage.setExamName(descriptor.getExamName());
				
				break;
			}
			case 1000: {
				
				// Restore current examination even if it is not compatible (view only) as if it were.
				Series exam = new Series();

				// specifyStorage is called before the Series reads its data and setStorage after,
				// with this object in both cases.
				Series.setCurrentSeries(exam);              // Make the new examination current before restoring it

				exam.specifyStorage(this);
				exam.restoreObjectArchive(restore);
				exam.setStorage(this);
				mExamination = exam;
				break;
			}
			default: {
				// Unknown class IDs are skipped, so an archive holding objects this code does not
				// handle can still be restored.
				restore.skipObject();
			}
		}
	}

	public void restoreToAction(Object action) {
		// Nothing to restore to an action.
 	}


	/**
	 * With the host-server feature on, the host is told the exam ID and file URL and its status
	 * decides the outcome; without it, the result only goes to the usage log.
	 */
	public void finishSave(Series examination, RemoteResource saveResource) {
		String host = OVFeatureManager.getHostName();

		if (OVFeatureManager.usePathspeed()) {
			GEPathSpeed server = Environment.getHostServer();

			if (server != null) {
				// Inform HOST of save file and get result
				int  statusCode = server.saveMetaData(mExamStorage.getExamID(), saveResource.getURL());
				Object[] msgArgs = null;
				String msg;

				// Example: status 11 shows the unable-to-save message with the host name and
				// deletes the file; 21 shows the clinician-mode message; 50 goes to the default
				// system-administrator message.
				switch (statusCode) {
				
				  case ExaminationStorage.STATUS_OK:
					  	Log.getUsageLog().println("COMMITTED by "+examination.getCommittingUser()+" to "+saveResource+" in "+host+" Examination "+mExamStorage.getExamID());
					  break;
					  
				  case ExaminationStorage.STATUS_TEMP_FAILURE:
				  case ExaminationStorage.STATUS_FILENOTFOUND_FAILURE:
				  case ExaminationStorage.STATUS_FILENOTREADABLE_FAILURE:
				  	Log.reportError("COMMIT to "+saveResource+" in "+host+" Examination "+mExamStorage.getExamID()+" failed with code "+(new Integer(statusCode))+".\n"+saveResource+"deleted.");
					msgArgs = new Object[] {host};
					msg = mResBundle.getString("WARNING_unabletosave", msgArgs);
					MainFrame.getFrame().showErrorMessage(msg);
					saveResource.delete();
					break;
					
				  case ExaminationStorage.STATUS_PERMISSION_FAILURE:
				  	Log.reportError("COMMIT to "+saveResource+" in "+host+" Examination "+mExamStorage.getExamID()+" failed with code "+(new Integer(statusCode))+".\n"+saveResource+"deleted.");
				  	MainFrame.getFrame().showErrorMessage(mResBundle.getString("WARNING_nosavedata_clinicianmode"));
					saveResource.delete();
					break;
					
				  default:
				  	Log.reportError("COMMIT to "+saveResource+" in "+host+" Examination "+mExamStorage.getExamID()+" failed with code "+(new Integer(statusCode))+".\n"+saveResource+"deleted.");
					msgArgs = new Object[] {host};
					msg = mResBundle.getString("WARNING_unabletosave_sysad", msgArgs);
					MainFrame.getFrame().showErrorMessage(msg);
					saveResource.delete();
				}

			} else {
				// When there is no server object, the user is warned and the file is kept.
				Log.reportError("COMMIT to "+saveResource+" in "+host+" Examination "+mExamStorage.getExamID()+" failed because server was missing (null)");
				Object[] msgArgs = { host };
				String msg = mResBundle.getString("WARNING_noserver", msgArgs);
				MainFrame.getFrame().showErrorMessage(msg);
			}
		} else {
			// Write to log book.
       		if (examination.getReadOnly()) {
           		Log.getUsageLog().println("COMMITTED by "+examination.getCommittingUser()+" to "+saveResource);
       		} else {
           		Log.getUsageLog().println("SAVED by "+examination.getSaveUser()+" to "+saveResource);
       		}
        }


	}

	/**
	 * The old-style lock on the series folder is removed, then the analyser is rebuilt so isLocked
	 * reflects it.
	 */
	public void unlockArchive() {
		getSeriesPath().unlockOldStyle();
		reAnalyse();
	}




	/**
	 * The warned flag is reset and the analyser rebuilt only when the analyser reports that it
	 * deleted something.
	 */
	public void deleteTemplatedImageFiles() {
		if (mExamStorage.deleteTemplatedImageFiles()) {
			mErrorInFileWarned = false;
			reAnalyse();
		}
   	}


	public void deleteAllOutputFiles() {

		if (mExamStorage.deleteAllOutputFiles()) {
			mErrorInFileWarned = false;
	   	 	reAnalyse();
		}
   	}


	public void deleteCommitFile() {

		if (mExamStorage.deleteCommitFile()) {
			mErrorInFileWarned = false;
	   	 	reAnalyse();
		}
   	}

	public void deleteSaveFile() {

		if (mExamStorage.deleteSaveFile()) {
			mErrorInFileWarned = false;
	   	 	reAnalyse();
		}
  	}


	public void deleteBackedUpFiles() {
		mExamStorage.deleteBackedUpFiles();
	}

	public void restoreBackedUpFiles() {
		mExamStorage.restoreBackedUpFiles();
	}

	public void backupSaveFiles() {
		mExamStorage.backupSaveFiles();
	}

	/**
	 * Example: after a commit, mArchiveType is 1, so the commit type name is returned.
	 */
	public String getArchiveTypeName() {
		String archiveType = "";
		if (mArchiveType == 1) {
			archiveType = RemoteResource.getCommitType();
		} else if (mArchiveType == 2) {
			archiveType = RemoteResource.getSaveType();
		}

		return archiveType;
	}



	/**
	 * The warned flag is reset so a later file error can be warned about again.
	 */
	public boolean deleteSeries() {

		mErrorInFileWarned = false;
        return deleteStorage(mPath);

  	}

	/**
	 * Deletes mPath directly, without the folder check that deleteStorage makes.
	 */
	public void deleteSeriesFolder() {

			mErrorInFileWarned = false;
			mPath.delete(true);
	}

	/**
	 * Tries the folder name with a suffix _1, _2 and so on until a name does not exist; for
	 * example, with Exam_1 taken, Exam becomes Exam_2.
	 */
	public void renameSeriesFolder() {

		mErrorInFileWarned = false;

		boolean newName = false;
		boolean failed = false;
		int i = 1;
		String name = null;
		RemoteResource newRes = null;

		while(!newName && !failed) {

			name = mPath.getName()+"_"+Integer.toString(i);

			try {
				newRes = new RemoteResourceFile(name, mPath.getParent());

				if(!newRes.exists())
					newName = true;

			} catch (MalformedURLException ex) { Log.reportException("Failed to rename series folder",ex); failed = true; }

			i++;
		}

		if(!failed)
			mPath.rename(newRes);

	}

	/**
	 * Only a folder is deleted; a plain file is logged and left in place.
	 */
	public static boolean deleteStorage(RemoteResource zombie) {

		boolean deletedOK = true;

        if (zombie.isFolder()) {
			deletedOK = zombie.delete(true);
			if (!deletedOK) {
				deletedOK = false;
				Log.reportError("ExaminationStorage.deleteStorage() failed to immediately delete zombie folder "+zombie.getName());
        	}

		} else {
			Log.reportError("ExaminationStorage.deleteStorage("+" Folder = "+zombie.getName()+" Attempt to delete FILE.");
		}
        return deletedOK;
	}

	public void duplicateSeries() {
			duplicateStorage(mPath);
	}

	/**
	 * The copy target comes from makeFolderCopy; an IO failure or a file argument gives false.
	 */
	public static boolean duplicateStorage(RemoteResource source) {
		boolean copiedOK = true;
		if (source.isFolder()) {
			RemoteResource dest = source.makeFolderCopy();

			try {
				copiedOK = dest.copyFolderFrom(source, false);

			} catch (IOException e) { Log.reportException("ExaminationStorage.duplicateStorage("+" Failed to copy Folder " + source.getName(), e); copiedOK = false; }

		} else {
			Log.reportError("ExaminationStorage.duplicateStorage("+" Folder = "+source.getName()+"- Arg is a FILE");
			copiedOK = false;
		}
		return copiedOK;
	}


	// Access to the dicom study portion of the exam file.
	public DicomStudy getDicomStudy() { return mExamStorage.getDicomStudy(); }


	public RemoteResource getArchiveFile() { return mExamStorage.getArchiveFile(); }
	public int getDefaultSide() { return mExamStorage.getDefaultSide(); }
	public PatientDetails getPatientDetails() { return mExamStorage.getPatient(); }
	public void savePatientDetails(PatientDetails pat) {
		mExamStorage.writePatientFile(getSeriesPath(), pat);
	}

	public Series getExamination() {
		return mExamination;
	}

	/**
	 * Checks isFolder at call time: a path that is not a folder gives its parent, and a folder
	 * gives itself.
	 */
	public RemoteResource getSeriesPath() {

		RemoteResource thePath = null;

		if(!mPath.isFolder()) {
			thePath = mPath.getParent();

		} else if(mPath.isFolder()) {
			thePath = mPath;
		}
		return thePath; }

	public boolean hasReadOK()   { return mExamStorage.hasReadOK(); }

	public boolean isLocked()   { return mExamStorage.isLocked(); }
	public boolean isArchive()   { return mExamStorage.isArchive(); }
	public boolean isSave()   { return mExamStorage.isSave(); }
	public boolean isValid() { return mExamStorage.isValid(); }
	public boolean isDicom() { return mExamStorage.isDicom(); }
	public boolean isEditable() {
		return mEditable;
	}

	public void setDisplayName(String name) { mDisplayName = name; }

	/**
	 * Prefixes: "? " unread, "# " locked, "* " committed, "+ " saved, two spaces otherwise. The
	 * name comes from the display name, then the Series, then the analyser. Example: a saved exam
	 * named Knee with no display name gives "+ Knee ".
	 */
	public String toString() {

		String   display="? ";

		if (hasReadOK()) {

			if (isLocked())  { display = "# ";
			} else if (isArchive()) { display = "* ";
			} else if (isSave()) { display = "+ ";
			} else { display = "  "; }
		}

		if ((mDisplayName != null) && mDisplayName.length()>0) {
			display += mDisplayName;
		} else if (mExamination != null && mExamination.getExamName()!=null) {
			display += mExamination.getExamName();
		} else {
			display += mExamStorage.getExamName();
		}

		display += " ";

		return display;
	}

	public String getID() {return mExamStorage.getPatient().getID();}
	
	public String getExamID() {return mExamStorage.getExamID(); }
	public void setExamID(String id) {mExamStorage.setExamID(id); }
	public String getExamName() {return mExamStorage.getExamName();}
	public int getImageCount() {return mExamStorage.getImageCount();}
	public MedicalImage getImageDetails(int index) {return mExamStorage.getImageDetails(index);}

	public boolean addXRay(XRay xray) {
		return mExamStorage.addXRay(xray);
	}


	public void removeXRays() {
		mExamStorage.removeXRays();
	}




   /**
    * Adds the file to the examination storage; returns false if it could not be added.
    */
	public boolean addFile(File file) {
		// A malformed file URL is reported as not added.
		boolean added = false;
		try  {
			added = mExamStorage.addFile(file);
        } catch (MalformedURLException e) {
		}

		return added;
	}


	/**
	 * createStorage
	 *
	 * @param files Iterator
	 * @return ExaminationStorage
	 */
	public static ExaminationStorage createStorage(Iterator files) {
	   // The analyser makes the folder from the files; a malformed folder URL gives null.
	   File folder = ExamStorageAnalyser.createFolder(files);
	   ExaminationStorage newStorage = null;
	   try {
		newStorage = new ExaminationStorage( new RemoteResourceFile(folder));
	   } catch (MalformedURLException mal) {
	   }
	   return newStorage;
    }




	public String getName() {
		return mExamStorage.getPatient().getClearName();
	}

	public String getNationalID() {
		return mExamStorage.getPatient().getClearNationalID();
	}

	public String getDOB() {
		return mExamStorage.getPatient().getClearDOB();
	}

	public String getGender() {
		return mExamStorage.getPatient().getClearGender();
	}

	public String getNotes() {
		return mExamStorage.getPatient().getClearNotes();
	}






	/**
	 * getTransferDataFlavors
	 *
	 * @return DataFlavor[]
	 */
	public DataFlavor[] getTransferDataFlavors() {
		// An empty array tells the drag system there is nothing to offer.
		return anythingToDrag() ? mDragFlavours : new DataFlavor[0];
	}

	/**
	 * With image archiving, only a commit or save archive can be dragged; without it, the whole
	 * series folder can always be dragged.
	 */
	public boolean anythingToDrag() {
		boolean thingsToDrag = false;
		if(OVFeatureManager.archiveImages()) {
			thingsToDrag = (isArchive() || isSave());
		} else {
			thingsToDrag = true;
		}

		return thingsToDrag;
	}

	/**
	 * isDataFlavorSupported
	 *
	 * @param flavor DataFlavor
	 * @return boolean
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		boolean supported = false;
		if ((flavor.equals(DataFlavor.stringFlavor) || flavor.equals(DataFlavor.javaFileListFlavor)) && anythingToDrag()) {
			supported = true;
		}
		return supported;
	}


	/**
	 * getTransferData
	 *
	 * @param flavor DataFlavor
	 * @return Object
	 * @throws IOException
	 */
	public Object getTransferData(DataFlavor flavor) throws IOException {
		// A file list gives a one-element Vector and a string gives the absolute path; any other
		// flavour, or nothing to drag, returns null.
		Object obj=null;
	    File fileToDrag = null;

		if(OVFeatureManager.archiveImages()) {
			if((isArchive() || isSave())) {
				fileToDrag = new File(mExamStorage.getArchiveFile().getFile());
			}
		} else {
			fileToDrag = new File(getSeriesPath().getFile());
		}

		if(fileToDrag != null) {
			if ( flavor.equals( DataFlavor.javaFileListFlavor ) ) {
				Vector vector = new Vector();
				vector.addElement(fileToDrag);
				obj = vector;
			} else if (flavor.equals(DataFlavor.stringFlavor)) {
				obj = fileToDrag.getAbsolutePath();
			}
		}

		return obj;
	}

	/**
	 * Create the report output file - a DICOM file or a JPEG report, depending on the export image format.
	 *
	 * @return RemoteResource
	 */
	public RemoteResource makeReportFile(Series examination, boolean autoSave){

        RemoteResource archFile = null;
		String imageFormat = OVFeatureManager.getExportImageFormat(autoSave);

		// The three DICOM format names are matched without regard to case; any other format
		// produces a JPEG report.
		if(imageFormat.equalsIgnoreCase("DICOM") || imageFormat.equalsIgnoreCase("DICOM_COLOR") || imageFormat.equalsIgnoreCase("DICOM_COLOR_RAW")) {

			String extension = examination.getReadOnly() ? RemoteResource.getDicomCommitExtension() : RemoteResource.getDicomSaveExtension();
			// The DICOM extension is appended directly, without the '.' that the two-argument
			// makeArchiveFile inserts.
			archFile = makeArchiveFile(getArchiveName()+extension);

		} else {
			archFile = makeArchiveFile(getArchiveName(), RemoteResource.getJpegReportExtension());
		}

		return archFile;
    }


	/**
	 * Get the archive name body.
	 * Depending on configuration this is a unique UID, the fixed archive name or the examination name.
	 * @return String
	 */
	private String getArchiveName() {

		// The order is a new unique UID first, then the current series' exam name unless the fixed
		// name is configured, then "Saved"; a null or empty exam name also gives "Saved".
		String archiveName = ExaminationStorage.ARCHIVE_FILE_NAME;

		if (OVFeatureManager.useUniqueOutputNames()) {
			archiveName = DicomUtils.createUID(0);

		} else if (!OVFeatureManager.useFixedArchiveName()) {
			// Reads the current series, not the examination passed to the caller.
			String examName = Series.getCurrentSeries().getExamName();
			if (examName == null || examName.equals("")) {
				examName = ExaminationStorage.ARCHIVE_FILE_NAME;
			}

			archiveName = examName;
		}

		return archiveName;
	}



	/**
	 * Create a new archive file in the output area - use fixed extension and fixed type sub-extension
	 * @return RemoteResource
	 */
	private RemoteResource makeCommitFile() {
		return makeArchiveFile(getArchiveName(), RemoteResource.getCommitFileExtension());
	}


	/**
	 * Create a new archive file in the output area - use fixed extension and fixed type sub-extension
	 * @return RemoteResource
	 */
	private RemoteResource makeSaveFile() {
		return makeArchiveFile(getArchiveName(), RemoteResource.getSaveFileExtension());
	}


	/**
	 * makeArchiveFile
	 *
	 * @return RemoteResource
	 */
	private RemoteResource makeArchiveFile(String fileNameBody, String fileNameExtension) {
		// Example: body "Saved" and an extension give "Saved." followed by that extension.
		return makeArchiveFile(fileNameBody+"."+fileNameExtension);
	}


	/**
	 * makeArchiveFile
	 *
	 * @return RemoteResource
	 */
	private RemoteResource makeArchiveFile(String fileName) {
		// The file is placed in the output area that RemoteServices derives from the series
		// folder.
		RemoteResource examOut = RemoteServices.getExamOutput(getSeriesPath());
		RemoteResource arc = examOut.makeRemoteResource(fileName, examOut);
		return arc;
	}

	private RemoteResource makeInbasketArchiveFile(String fileName) {
		// Unlike makeArchiveFile, the file goes straight into the series folder.
		RemoteResource examOut = getSeriesPath();
		RemoteResource arc = examOut.makeRemoteResource(fileName, examOut);
		return arc;
	}

	private static String baseFileName(String name) {
		if (name == null) {
			return null;
		}
		// The text after the last '/' or '\\' is kept; with neither, lastIndexOf gives -1 and the
		// whole name is kept. Example: "a/b/Knee.x" gives "Knee.x", while "a/b/" gives an empty
		// string and so null.
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		if (base.length() == 0 || base.equals(".") || base.equals("..")) {
			return null;
		}
		return base;
	}



	/**
	 * Typesafe constants: the private constructor allows only these six instances, so values are
	 * compared by identity.
	 */
	public static class SendStatus {

		public final static SendStatus SEND_STATUS_UNSENT  = new SendStatus();
		public final static SendStatus SEND_STATUS_SENDING = new SendStatus();
		public final static SendStatus SEND_STATUS_PENDING = new SendStatus();
		public final static SendStatus SEND_STATUS_RETRY   = new SendStatus();
		public final static SendStatus SEND_STATUS_FAILED  = new SendStatus();
		public final static SendStatus SEND_STATUS_UNKNOWN = new SendStatus();

		private SendStatus() {  }
	}


}
