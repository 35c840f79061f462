/*
 * Runs a DICOM inbox service on the configured local port and AE title, and imports each file it
 * receives. The constructor builds the inbox, then claims or reuses the port through NCaseUI. Only
 * after that does it root the inbox at the incoming folder, register this object as listener and
 * start it; isReady reports whether all of this finished. Every inbox event goes to
 * dicomActionPerformed. It keeps only events whose message item names a file inside the incoming
 * folder, imports that file, may add it to the open series, and then removes it from the inbox.
 * close stops the inbox and unregisters the port only when a DicomInBox is the service held there.
 */
package com.dranora.dicomservices;

import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.InBasketEditor;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.series.DicomImport;
import com.dranora.ortho.series.Series;
import com.dranora.util.DebugUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Vector;

import ncase.dicom.DicomEvent;
import ncase.dicom.DicomEventListener;
import ncase.dicom.DicomInBox;
import ncase.query.DicomStudyRootList;
import ncase.util.DicomHdr;
import ncase.util.MessageItem;
import ncase.util.NCaseUI;

public class DicomIncoming implements DicomEventListener {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle(
            "com.dranora.dicomservices.ResBundle");

    /**
     * Created in the constructor and registered on the port; close shuts it down.
     */
    private DicomInBox mInBox;
    /**
     * Set only as the last step of setupInbox and cleared by close. It guards close and the
     * constructor's error dialog.
     */
    private boolean mIsReady;

    public DicomIncoming() {
        try {
            if (DebugUtils.isSignatureActive("dicom_network")) {
                NCaseUI.addProperty("DicomService.Debug", "true");
            }

            mInBox = new DicomInBox(
                    OVPreferences.getDicomIncomingLocalPort(),
                    OVPreferences.getDicomIncomingLocalAETitle(),
                    "OVINBOXMONITOR");

            if (connectPort()) {
                setupInbox();
            } else {
                Log.reportError("Port already in use");
            }
        } catch (Exception ex) {
            Log.reportException("Failed to start Inbox", ex);
        } finally {
            // In finally, so any outcome that leaves the service not ready shows the same dialog,
            // whether the port was busy or an exception was thrown.
            if (!isReady()) {
                DranoRa.showErrorDialog(mResBundle.getString("Failed_to_start_inbox"));
            }
        }
    }

    public void close() {
        if (isReady()) {
            mInBox.close();
            // Looked up after closing: the port registration is removed only if a DicomInBox still
            // holds it, so a different service on that port stays registered.
            Thread service = NCaseUI.getService(OVPreferences.getDicomIncomingLocalPort());
            if (service != null && service instanceof DicomInBox) {
                NCaseUI.removeService(OVPreferences.getDicomIncomingLocalPort());
                DebugUtils.println("dicom_network", "Incoming service removed");
            }
            mIsReady = false;
            DebugUtils.println("dicom_network", "Dicom Incoming closed");
        }
    }

    /**
     * Registered listeners receive events from the inbox alongside this object.
     */
    public void addInboxListener(DicomEventListener listen) {
        mInBox.addBoxListener(listen);
    }

    public boolean isReady() {
        return mIsReady;
    }

    /**
     * Events with id 100 are ignored. Any other event is kept only if its eventData is a
     * MessageItem whose field can be read.
     */
    @Override
    public void dicomActionPerformed(DicomEvent dicomEvent) {
        boolean eventInteresting = true;
        boolean fileInteresting = false;

        // evaluate if this event is interesting
        if (dicomEvent.eventId == 100) {
            eventInteresting = false;
        } else {
            try {
                // A failing cast or read here marks the event as not ours, and nothing is logged.
                MessageItem it = (MessageItem) dicomEvent.eventData;
                String aes = it.getString("[0x0032][0x1021]");
                DebugUtils.println("dicom_network", "Dicom Incoming message location= \"" + aes + "\"");
            } catch (Exception notOurEvent) {
                eventInteresting = false;
            }
        }
        if (eventInteresting) {
            String file = null;

            try {
                MessageItem it = (MessageItem) dicomEvent.eventData;
                // The trimmed value of this field is taken as the path of the received file. A
                // null value means the event is dropped.
                file = getStringFromMessage(it, "[0x0088][0x0130]");
                if (file != null) {
                    fileInteresting = true;
                    RemoteResource incomingRoot =
                            RemoteServices.getDicomIncomingFolder();
                    // Uses a canonical containment check, so a path outside the incoming folder,
                    // including one that leaves it through "..", is neither imported nor deleted.
                    if (!isInsideFolder(file, incomingRoot.getFile())) {
                        fileInteresting = false;
                    }

                    if (fileInteresting) {
                        DebugUtils.println("dicom_network",
                                "Dicom Incoming message file= \"" + file + "\"");
                        importFile(file);
                    }
                }
            } catch (Exception ex) {
                Log.reportException("Failed to import file " + file, ex);
                // Clearing the flag keeps a file that threw during import on disk, because the
                // finally block deletes only files still marked interesting.
                fileInteresting = false;
                if (file != null) {
                    DranoRa.showErrorDialog(mResBundle.getString("Failed_to_import_incoming",
                            new Object[]{file}));
                }
            } finally {
                // Runs whenever importFile returned without throwing, whatever its boolean result.
                if (fileInteresting) {
                    deleteFile(file);
                }
            }
        }
    }

    /**
     * mIsReady is set last, so an exception in any earlier step leaves the object not ready.
     */
    private void setupInbox() {
        RemoteResource incomingRoot = RemoteServices.getDicomIncomingFolder();
        DebugUtils.println("dicom_network",
                "Dicom incoming using = \"" + incomingRoot.getFile() + "\"");

        mInBox.setRoot(incomingRoot.getFile());

        mInBox.addBoxListener(this);
        // As a daemon thread, the inbox does not keep the JVM running at exit.
        mInBox.setDaemon(true); //service is running in a thread

        mInBox.setGZip(false); // store un zipped

        mInBox.start(); // forks a thread and waits - so need to terminate at end

        mInBox.getBoxQuery(); //getting a query will trigger a refresh
        mIsReady = true;
    }

    /**
     * Returns true when no service holds the port, after reserving it for mInBox, or when a
     * DicomInBox already holds it. Any other service there gives false. A failure while reserving
     * is logged but still counts as connected.
     */
    private boolean connectPort() {
        boolean connected = false;

        Thread service = NCaseUI.getService(OVPreferences.getDicomIncomingLocalPort());

        if (service == null) {
            try {
                NCaseUI.reserveService(OVPreferences.getDicomIncomingLocalPort());
                NCaseUI.addService(OVPreferences.getDicomIncomingLocalPort(), mInBox);
                DebugUtils.println("dicom_network", "Dicom Incoming connected");
            } catch (Exception ex) {
                Log.reportException("Failed to reserve service", ex);
            }
            connected = true;
        } else if (service instanceof DicomInBox) {
            connected = true; //reuse the port
        }
        return connected;
    }

    /**
     * Walks the parent directories of the canonical target up to the filesystem root and compares
     * each with the canonical base. Example: with folder /in, the file /in/a/b.dcm yields /in/a
     * and then /in, which matches. /in2/x.dcm never matches. An I/O error while resolving either
     * path returns false.
     */
    private static boolean isInsideFolder(String file, String folder) {
        try {
            File base = new File(folder == null ? "" : folder).getCanonicalFile();
            File target = new File(file).getCanonicalFile();
            for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
                if (f.equals(base)) {
                    return true;
                }
            }
        } catch (IOException ex) {
            Log.reportException("Failed to resolve file " + file, ex);
        }
        return false;
    }

    /**
     * Trimming keeps surrounding whitespace in the field out of the returned path.
     */
    private String getStringFromMessage(MessageItem it, String stringID) {
        String message = it.getString(stringID);

        if (message != null) {
            message = message.trim();
        }
        return message;
    }

    /**
     * Returns true when DicomImport returns a target resource. A malformed URL is reported to the
     * user and gives false. After an import, if an in-basket editor is open, the basket is
     * rescanned and the status bar is reset.
     */
    private boolean importFile(String file) {
        boolean imported = false;
        RemoteResource importFile = null;
        try {
            importFile
                    = new RemoteResourceFile("file:////" + file, false);
        } catch (MalformedURLException ex) {
            Log.reportException("Failed to import file " + file, ex);
            DranoRa.showErrorDialog(mResBundle.getString("Failed_to_import_incoming",
                    new Object[]{file}));
        }

        if (importFile != null && (importFile.isDicom() || importFile.isDcmReport())) {
            DicomImport dImport = new DicomImport();
            RemoteResource fileImportedTo = dImport.importDicomFile(importFile);
            if (fileImportedTo != null) {
                DebugUtils.println("dicom_network",
                        "Dicom Incoming imported file= \"" + importFile.getFile()
                        + "\" to \"" + fileImportedTo.getFile() + "\"");
                imported = true;
                InBasketEditor inbasket = InBasketEditor.getInBasketEditor();
                if (inbasket != null) {
                    inbasket.rescan();

                    Series curr = Series.getCurrentSeries();
                    // The file goes into the current series only when that series is not
                    // editing-idle and its path equals the folder the file was imported into.
                    if (curr != null && !curr.getEditingIdle()) {
                        DebugUtils.println("dicom_network",
                                "Dicom Incoming file \"" + fileImportedTo.getFile()
                                + "\" added to current series");
                        if (curr.getSeriesPath().getFile().equals(
                                fileImportedTo.getParent().getFile())) {
                            dropFileInCurrentSeries(fileImportedTo);
                        }
                    }
                    Environment.getStatusBar().reset2Idle();
                }
            }
        }
        return imported;
    }

    /**
     * Hands the single file to the add-images action, runs the action, and then tells the user
     * through a dialog.
     */
    private void dropFileInCurrentSeries(RemoteResource fileName) {
        Vector files = new Vector();
        File file = new File(fileName.getFile());
        files.add(file);
        Environment.getActions().getAddImagesAction().setFiles(files);
        Environment.getActions().getAddImagesAction().doIt();
        DranoRa.showErrorDialog(mResBundle.getString("newfile_arrived"));
    }

    /**
     * For an existing file, reads the study, series and instance UIDs from its header and removes
     * that instance through the inbox's query list. If reading the header or the removal throws,
     * the file is deleted directly instead. A file that no longer exists is skipped.
     */
    private void deleteFile(String file) {
        RemoteResource fileToDelete = null;
        try {
            fileToDelete
                    = new RemoteResourceFile("file:////" + file, false);
            if (fileToDelete.exists()) {
                try {
                    DicomHdr dHdr = new DicomHdr(file);
                    if (dHdr != null) {
                        String studyUID
                                = dHdr.getString("[0x0020][0x000d]");
                        String seriesUID
                                = dHdr.getString("[0x0020][0x000e]");
                        String instanceUID
                                = dHdr.getString("[0x0008][0x0018]");
                        DicomStudyRootList q = (DicomStudyRootList)
                                mInBox.getBoxQuery();
                        if (q != null) {
                            q.deleteInstance(studyUID, seriesUID, instanceUID, true);
                        }
                    }
                } catch (Exception ex) {
                    fileToDelete.delete();  //not a dicom file must be a report
                }
            }
        } catch (Exception ex) {
            Log.reportException("Failed to delete file " + file, ex);
        }
    }
}
