package com.dranora.ortho.remoteservices.file.nfs;

import com.dranora.ortho.remoteservices.file.ServiceLogFile;

import java.io.File;

/**
 * This is the NFS specific portion of ServiceLog.
 */
public abstract class ServiceLogNFS extends ServiceLogFile
{
    /**
     * Get log file.  Subclasses specify the filename
     * through getFileName().
     *
     * @return the log file to be opened.
     */
    protected File getFile()
    {
        File logFile = null;
        String fs = System.getProperty("file.separator");
        String root = com.dranora.ortho.remoteservices.RemoteServices.getNfsServer();

        // A null or empty server means the log goes to the local store under "Logs".
        if ((root == null) || (root.length() == 0))
            logFile = com.dranora.ortho.remoteservices.file.RemoteServiceUtilFile.getLocalStore(getFileName(), "Logs", true); //NON-NLS
        else {
            if (!root.endsWith(fs))
                root += fs;

            root += "Logs" + fs; //NON-NLS
            File logsFolder = new File(root);
            // Only the last level is created; if the server root itself is missing, mkdir fails
            // and the file path is still returned.
            if (!logsFolder.exists()) logsFolder.mkdir();

            logFile = new File(root, getFileName());
        }

        return logFile;
    }
}
