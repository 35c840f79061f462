package com.dranora.ortho.remoteservices.file.nfs;

import com.dranora.ortho.remoteservices.file.ServiceOutputFile;

/**
 * This returns the NFS specific info to ServiceOutputFile.
 */
public class ServiceOutputNFS extends ServiceOutputFile
{
    /**
     * This creates a URL that points to the proper Output folder.
     */
    protected void makeOutputFolderURL()
    {
        String fs = System.getProperty("file.separator");
        String outFolder;
        // Stays null and is passed to setOutputLocation if building the URL fails.
        java.net.URL outFolderUrl = null;
        try {
            outFolder = com.dranora.ortho.remoteservices.RemoteServices.getNfsServer();
            if (!outFolder.endsWith(fs))
                outFolder += fs;

            // The folder is named "Out" plus the output suffix, ending with a separator.
            outFolder += "Out" + getOutfolderSuffix() + fs;
            java.io.File inBasketFile = new java.io.File(outFolder);
            outFolderUrl = inBasketFile.toURL();
        } catch (java.net.MalformedURLException e) {
        }
        setOutputLocation(outFolderUrl);
    }
}
