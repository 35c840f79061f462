/*
 * Copies DICOM files from a folder tree or from a single file into the in-basket, filing each file
 * in a child folder named by a UID read from its header. importDicom expands the given folder and
 * walks it once per search-path pattern through the recursive importDirectory, which hands every
 * plain file to importFile; importDicomFile calls importFile directly. Both entry points first
 * pick a progress bar into mStatusBar, which importDirectory and importFile then write to, and run
 * a busy cursor that is interrupted in finally. Header problems found while reading files collect
 * in mDicomWarnings across calls and are read back through getWarnings.
 */
package com.dranora.ortho.series;

import com.dranora.examstorage.ExamResource;
import com.dranora.gui.OVProgressBar;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.gui.TimePassing;
import com.dranora.ortho.gui.splash.SplashFrame;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;

import java.io.IOException;

public class DicomImport {

    /**
     * Localized strings; only the "Importing_" prefix for the status text is read here.
     */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");
    /**
     * Folder-name prefixes for the current search path, one per folder depth; set before each
     * importDirectory walk and read by it.
     */
    private String[] mImportFormat;
    /**
     * Never cleared here, so warnings from every import on this instance keep piling up until the
     * caller reads them.
     */
    private StringBuffer mDicomWarnings = new StringBuffer();
    private OVProgressBar mStatusBar;

    /**
     * Returns the live buffer, not a copy, so the caller sees later appends.
     */
    public StringBuffer getWarnings()
    {
        return mDicomWarnings;
    }

    /**
     * Does nothing unless the DICOM import feature is enabled; failures are logged rather than
     * thrown.
     */
    public void importDicom(RemoteResource dicomDir)
    {
        if (!OVFeatureManager.useDicomImport())
        {
            return;
        }
        TimePassing cursorSpinner = new TimePassing(MainFrame.getFrame());
        cursorSpinner.start();

        try {
            // Nothing is imported if the expanded list is null or empty; subfolders in it are
            // expanded later by importDirectory.
            RemoteResource[] dicomFiles = dicomDir.expandResource(true,true);
            if (dicomFiles != null && dicomFiles.length > 0)
            {
                // During start-up, progress goes to the splash screen's bar, otherwise to the
                // environment's bar, which may be null.
                if (SplashFrame.isSplashScreenVisible())
                {
                    mStatusBar = SplashFrame.getSplashScreen().getStatusBar();
                }
                else
                {
                    mStatusBar = Environment.getStatusBar();
                    if (mStatusBar != null)
                    {
                        // The maximum is the highest top-level index, matching the index i that
                        // importDirectory reports at level 0.
                        mStatusBar.setStatusBarMaximum(dicomFiles.length - 1);
                    }
                }
                // Search paths are separated by ":" and each holds comma-separated folder
                // prefixes; for example "A,B:*" gives two walks, one entering top-level folders
                // starting with "A" and then subfolders starting with "B", the other entering any
                // top-level folder but none below it.
                String search = OVFeatureManager.getImportSearchPaths();
                String[] searchPaths = search.split(":");
                for (int i = 0; i < searchPaths.length; i++)
                {
                    mImportFormat = searchPaths[i].split(",");
                    // Each walk restarts at depth 0 over the same top-level list.
                    importDirectory(dicomFiles,0);
                }

            }
        }
        catch (Exception ex) {
            Log.reportException("Problem Importing DICOM from " +dicomDir.toString(), ex);
        }
        finally {
            // The spinner is stopped and the main frame's bar reset even when the import failed.
            cursorSpinner.interrupt();
            MainFrame.getStatusBar().reset2Idle();
        }
    }

    /**
     * Imports one file and returns its in-basket copy, or null when the header is not OK, no UID
     * folder accepted it or an exception was logged.
     */
    public RemoteResource importDicomFile(RemoteResource importFile)
    {
        TimePassing cursorSpinner = new TimePassing(MainFrame.getFrame());
        cursorSpinner.start();
        RemoteResource dicomFile=null;

        try {
            if (SplashFrame.isSplashScreenVisible())
            {
                mStatusBar = SplashFrame.getSplashScreen().getStatusBar();
            }
            else
            {
                mStatusBar = Environment.getStatusBar();
            }
            dicomFile = importFile(importFile);
        }
        catch (Exception ex) {
            Log.reportException("Problem Importing DICOM file " + importFile.toString(), ex);
            return dicomFile;
        }
        finally {
            cursorSpinner.interrupt();
            // The bar may be null when the environment has none.
            if (mStatusBar != null)
            {
                mStatusBar.reset2Idle();
            }
        }
        return dicomFile;
    }

    /**
     * Returns true only if every entry at this level and below was imported; level is the depth
     * into mImportFormat at which this list sits.
     */
    private boolean importDirectory(RemoteResource[] importFiles, int level)
    {
        boolean allCopied = true;
        for (int i = 0; i < importFiles.length; i++)
        {
            if (importFiles[i].isFolder())
            {
                // With no pattern, every subfolder is searched at any depth, with the depth reset
                // to 0.
                if (mImportFormat == null)
                {
                    //Search everything
                    RemoteResource[] thisFolder = importFiles[i].expandResource(true, true);
                    allCopied = importDirectory(thisFolder, 0);
                }
                else if (level < mImportFormat.length)
                {
                    String importFolderName = mImportFormat[level];
                    // An empty or "*" pattern matches any folder; otherwise the upper-cased folder
                    // name must start with the pattern, which is compared as given, so patterns
                    // need upper-case letters to match.
                    if (importFolderName.equals("") ||
                        importFolderName.equals("*") ||
                        importFiles[i].getName().toUpperCase().startsWith(importFolderName))
                    {
                        RemoteResource[] thisFolder = importFiles[i].expandResource(true, true);
                        boolean subCopied = importDirectory(thisFolder, level+1);
                        allCopied = allCopied && subCopied;
                        // A folder is deleted, when the preference says so, only after everything
                        // in it was imported.
                        if (subCopied)
                        {
                            if (OVPreferences.getDicomDeleteAfterImport())
                            {
                                if (!importFiles[i].delete(true))
                                {
                                    Log.reportError("InBasketEditor.importDirectory: Can't delete folder: " + importFiles[i]);
                                }
                            }
                        }
                    }
                    else
                    {
                        // Skipped folders count as not imported, so none of their parent folders
                        // is deleted.
                        allCopied = false;
                    }
                }
                else
                {
                    // Folders deeper than the pattern list are not entered and likewise keep their
                    // parents from being deleted.
                    allCopied = false;
                }
            }
            else
            {
                // Plain files are imported at any depth, whatever the pattern; an exception from
                // importFile ends the whole walk and is logged by importDicom.
                if (importFile(importFiles[i]) == null)
                {
                    allCopied = false;
                }
            }
            // Progress is reported only for top-level entries and only on the splash screen's bar.
            if (SplashFrame.isSplashScreenVisible() && level == 0)
            {
                mStatusBar.setStatus(i);
            }
        }
        return allCopied;
    }

    /**
     * @param importFile the DICOM file to copy into the in-basket
     * @return The imported dicom file if we imported OK, otherwise null
     */
    private RemoteResource importFile(RemoteResource importFile)
    {
        // Stays null unless a copy succeeds or a same-named file already sits in the UID folder.
        RemoteResource dicomFile = null;
        RemoteResource xrayRoot = RemoteServices.getInBasket();
        if (importFile != null)
        {
            ExamResource examSrc = null;
            try {
                examSrc = new ExamResource(importFile,false);
                // Files whose header is not OK are skipped and give null.
                if (examSrc.isHeaderOK())
                {
                    mStatusBar.setStatus(mResBundle.getString("Importing_") + importFile.getName());
                    String[] dicomGrouping=null;
                    // Files this program wrote carry a single series UID to use as their folder.
                    if (examSrc.wasMadeByUs())
                    {
                        //Should be a single xray in this case
                        dicomGrouping = new String[1];
                        dicomGrouping[0] = examSrc.getStudyMetaInfo().getSeriesInstanceUID();
                    }
                    else
                    {
                        // Other files give candidate UIDs in the order the grouping setting picks,
                        // and these are tried in turn.
                        dicomGrouping = examSrc.getImportOrder(OVFeatureManager.getDicomGrouping());
                    }
                    // The loop stops at the first UID that yields a file; null or empty UIDs are
                    // passed over.
                    for (int d = 0; d < dicomGrouping.length && dicomFile == null; d++)
                    {
                        String dicomUID = dicomGrouping[d];
                        RemoteResource dicomFolder;
                        if (dicomUID != null && dicomUID.length() > 0)
                        {
                            //Find a suitable name.
                            String importFileName = null;
                            // Unique names use the instance UID, falling back to the source file's
                            // name when that is null or empty.
                            if (OVFeatureManager.useUniqueImportNames())
                            {
                                //getXRayMetaInfo returns a string with no file extension but
                                //otherwise unique.  Use this name.
                                importFileName = examSrc.getXRayMetaInfo().getInstanceUID();
                            }
                            if (importFileName == null || importFileName.equals(""))
                            {
                                importFileName = importFile.getName();
                            }
                            String dicomExtension1 = RemoteResource.getDicomFileExtension1();
                            String dicomExtension2 = RemoteResource.getDicomFileExtension2();
                            // The extension test ignores case; a name ending in neither extension
                            // gets "." plus the first one, so "IM0001" becomes "IM0001." followed
                            // by that extension.
                            if (!importFileName.toLowerCase().endsWith(dicomExtension1.toLowerCase()) &&
                                !importFileName.toLowerCase().endsWith(dicomExtension2.toLowerCase()))
                            {
                                importFileName = importFileName + "." + dicomExtension1;
                            }
                            // The UID is trimmed, and the trailing "/" makes it a folder path
                            // under the in-basket.
                            dicomFolder = xrayRoot.makeChildFolder(dicomUID.trim() + "/");
                            dicomFile = dicomFolder.getChild(importFileName,false);
                            // A ready marker in the folder means it was already processed, so
                            // nothing is copied into it and the loop goes on to the next UID.
                            RemoteResource readyFile = dicomFolder.getChild(RemoteResource.getReadyFileName(),false);
                            if (readyFile!= null && readyFile.exists())
                            {
                                //Folder is processed, don't copy this guy
                                Log.reportError("InBasketEditor.importFile: Can't copy dicom file: " + dicomFile + " as folder has a READY.OVL file");
                                dicomFile = null;
                            }
                            else if (dicomFile != null)
                            {
                                // An existing target is kept and returned as the result without
                                // copying; the source is deleted only when the preference asks for
                                // it.
                                if (dicomFile.exists())
                                {
                                    //This imported file has the same uid as one that already exists, delete it
                                    if (OVPreferences.getDicomDeleteAfterImport())
                                    {
                                        if (!importFile.delete())
                                        {
                                            Log.reportError("InBasketEditor.importFile: Can't delete file: " + importFile);
                                        }
                                        //Don't continue adding the same file to different folders
                                    }
                                }
                                //copy the file, possibly delete the old one
                                else  if (dicomFile.copyFrom(importFile))
                                {
                                    //OK
                                    Log.getUsageLog().println("Imported Dicom File " + importFile + " to " + dicomFile);
                                    // After a successful copy, the source is deleted if the
                                    // preference says so; a failed delete is only logged, and the
                                    // copy still counts.
                                    if (OVPreferences.getDicomDeleteAfterImport())
                                    {
                                        if (!importFile.delete())
                                        {
                                            Log.reportError("InBasketEditor.importFile: Can't delete file: " + importFile);
                                        }
                                        //Don't continue adding the same file to different folders
                                   }
                                }
                                else
                                {
                                    Log.reportError("InBasketEditor.importFile: Can't copy dicom file: " + importFile + " to " + dicomFile);
                                    dicomFile = null;
                                }
                            }
                            else
                            {
                                Log.reportError("InBasketEditor.importFile: Can't copy dicom file: " + importFile + " to " + dicomFile);
                                dicomFile = null;
                            }
                        }
                    }
                }
            }
            finally {
                // Runs whether or not reading threw, so header errors are kept as warnings and the
                // exam's resources are released.
                if (examSrc != null)
                {
                    String err = examSrc.getRecentError();
                    if (err != null)
                    {
                        mDicomWarnings.append(err);
                    }
                    examSrc.cleanup();
                    examSrc = null;
                }
                // Closes the stream the resource returns, ignoring any IOException.
                try {
                    importFile.getInputStream().close();
                }
                catch (IOException ex) {
                }
            }
        }
        return dicomFile;
    }


}
