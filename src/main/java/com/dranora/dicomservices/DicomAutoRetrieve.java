/*
 * Runs an automatic query and retrieve against the configured DICOM source and imports each
 * returned DICOM file or report. getImages checks preferences, builds a data source, applies
 * comma-separated field=value parameters through addQueryStrings, runs the query, and passes every
 * data file of every result entry to retrieveFile. retrieveFile imports the file, records in
 * static state the parent folder of the first import, and flags when later files land elsewhere.
 * getFirstImportedFolder exposes that folder after getImages returns. When setup or the query
 * fails, the user may confirm a retry, which runs again after the preferences are checked.
 */
package com.dranora.dicomservices;

import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.series.DicomImport;

import ncase.query.DicomStudyRootList;
import ncase.query.QueryFactory;
import ncase.util.DataFile;
import ncase.util.DataSource;
import ncase.util.DicomFile;
import ncase.util.TextFile;

public class DicomAutoRetrieve {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle(
            "com.dranora.dicomservices.ResBundle");

    /**
     * Static state shared across calls. It is reset at the start of each successful query pass,
     * set by the first import in retrieveFile, and read through getFirstImportedFolder.
     */
    private static RemoteResource mFirstImportedFolder;
    /**
     * Becomes true once any import lands in a parent folder other than mFirstImportedFolder, and
     * triggers the multiple_parents dialog after the pass.
     */
    private static boolean mMultipleParents;

    /**
     * Returns true when at least one file was imported across all passes, including passes before
     * a retry. A null queryString applies no parameters.
     */
    public static boolean getImages(String queryString) {

        boolean continueGet = true;
        int numRetrieved = 0;

        // Exit if no preference data - launch preference dialog
        continueGet = DicomServiceUtils.checkQueryPrefsSetup();

        while (continueGet) {
            // Cleared at the top so the loop repeats only when the catch below sets it again after
            // the user confirms a retry.
            continueGet = false;

            DataSource ds = DicomServiceUtils.setupQueryRetrieveDataSource("AutoRetrieve");

            try {
                DicomStudyRootList pacs = (DicomStudyRootList) QueryFactory.createQuery(ds);
                RemoteResource queryRoot = RemoteServices.getDicomQueryFolder();
                DicomStudyRootList.setStorageRoot(queryRoot.getFile());

                // automaticly retrieve
                addQueryStrings(pacs, queryString);
                pacs.doQuery();
                
                // Reset only after doQuery succeeds, so the folder tracking reflects just this
                // pass's imports.
                mFirstImportedFolder = null;
                mMultipleParents = false;
                for (int i = 0; i < pacs.size(); i++) {
                    // This catch is per entry: a failure on one result entry is logged, and the
                    // remaining entries are still processed.
                    try {
                        DataFile[] files = pacs.getDataFiles(i, null);
                        if (files != null) {
                            for (int j = 0; j < files.length; j++) {
                                // Only files that retrieveFile reports as imported are counted.
                                // Non-DICOM files and failed imports are not counted.
                                if (retrieveFile(files[j])) {
                                    numRetrieved++;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Log.reportException("Failed to setup auto retrieve " + pacs.getName(), ex);
                    }
                }
                // Checked once after all entries, so the user sees at most one warning per pass.
                if (mMultipleParents) {
                    DranoRa.showErrorDialog(mResBundle.getString("multiple_parents"));
                }
            } catch (Exception ex) {
                // A failure in data source setup, query creation or the query itself ends this
                // pass. numRetrieved keeps the counts from earlier passes.
                Log.reportException("Failed to setup auto query", ex);

                // try again
                if (MainFrame.getFrame().userConfirms(MainFrame.getFrame(),
                        mResBundle.getString("Failed_query"))) {
                    // The loop repeats only if the user confirms and checkPrefs returns true.
                    continueGet = DicomServiceUtils.checkPrefs();
                }
            }
        }
        return (numRetrieved > 0);
    }

    /**
     * Null until a getImages pass imports a file. Afterwards it reflects the most recent pass.
     */
    public static RemoteResource getFirstImportedFolder() {
        return mFirstImportedFolder;
    }
    
    /**
     * Returns true only for a DicomFile that imports successfully. A TextFile result carries an
     * error message, which is both shown and logged. Any other type is logged as not DICOM.
     */
    private static boolean retrieveFile(DataFile file) {
        boolean retrievedOK = false;

        if (file instanceof DicomFile) {

            DicomFile dFile = (DicomFile) file;
            try {
                RemoteResource importFile = null;

                // Gzip-compressed results go through generateDicomFileResource, and a null
                // resource from it skips the import. Other results are wrapped directly as a file
                // URL built from the path.
                if (file.path.endsWith(".gz")) {
                    importFile = DicomServiceUtils.generateDicomFileResource(dFile);
                } else {
                    importFile = new RemoteResourceFile(
                            "file:////" + dFile.path, false);
                }

                if (importFile != null) {
                    // Only DICOM images and DICOM reports are imported; any other content is
                    // deleted below without being imported.
                    if ((importFile != null) && (importFile.isDicom() || importFile.isDcmReport())) {
                        DicomImport dImport = new DicomImport();
                        RemoteResource fileImportedTo = dImport.importDicomFile(importFile);

                        if (fileImportedTo != null) {
                            // remember the first folder imported to, and flag when
                            // later files land in a different folder
                            if (mFirstImportedFolder == null) {
                                // Example: the first import lands in folder A, so A is stored. A
                                // second file in A leaves the flag false, and a third file in B
                                // sets mMultipleParents.
                                mFirstImportedFolder = fileImportedTo.getParent();
                            } else if (!mFirstImportedFolder.equals(fileImportedTo.getParent())) {
                                mMultipleParents = true;
                            }

                            // usage log line
                            String instanceUID = dFile.getString("[0x0008][0x0018]");
                            // Logged only after a successful import, with the value read from the
                            // file's header.
                            Log.getUsageLog().println(
                                    "Auto Retrieved Dicom file instance UID:-" + instanceUID);
                            retrievedOK = true;
                        }
                    }
                    // Reached whether or not the import succeeded, so the temporary resource is
                    // removed. An exception thrown before this point skips the delete.
                    importFile.delete();
                }
            } catch (Exception ex) {
                Log.reportException("Failed to retrieve file " + dFile.path, ex);
            }
        } else if ((Object) file instanceof TextFile) {
            TextFile txtFile = (TextFile) (Object) file;
            DranoRa.showErrorDialog(mResBundle.getString("File_retrieve_failed",
                    new Object[]{(String) txtFile.getData()}));
            Log.reportError("file transfer failed. : error = " + (String) txtFile.getData());
        } else {
            Log.reportError("file transfer failed. : not a Dicom File " + file.path);
        }
        return retrievedOK;
    }

    /**
     * Example: "PatientID=123,Modality=CR" sets two parameters. An entry such as "a=b=c", or one
     * without "=", does not split into exactly two parts, so it is logged and skipped. Keys and
     * values are not trimmed.
     */
    private static void addQueryStrings(DicomStudyRootList pacs, String queryString) {
        if (queryString != null) {
            String[] stringList = queryString.split(",");

            for (int i = 0; i < stringList.length; i++) {
                String[] dicomField = stringList[i].split("=");
                if (dicomField.length == 2) {
                    pacs.setParameter(dicomField[0], dicomField[1]);
                } else {
                    Log.reportError("illegal query sting = " + stringList[i]);
                }
            }
        }
    }
}
