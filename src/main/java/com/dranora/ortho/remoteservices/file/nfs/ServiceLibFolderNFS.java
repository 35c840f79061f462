/*
 * Locates the DTD folder inside a Lib folder at the NFS server root and stores it as a file URL
 * through the inherited setter. makeDTDURL depends on getDTDPath, which depends on
 * getLibFolderRoot. A malformed URL is printed to standard error, and then no folder is set.
 */
package com.dranora.ortho.remoteservices.file.nfs;

import com.dranora.ortho.remoteservices.file.ServiceLibFolderFile;

/**
 * This returns the NFS specific info to ServiceLibFolderUtility.
 */
public class ServiceLibFolderNFS extends ServiceLibFolderFile
{
    protected void makeDTDURL()
    {
        try {
            String thePath = getDTDPath();
            java.io.File theFile = new java.io.File(thePath);
            java.net.URL theUrl = theFile.toURL();
            setDTDFolder(theUrl);
        } catch (java.net.MalformedURLException e) {
            System.err.println("Invalid Notes Form Template Location, " + e);
        }
    }

    protected String getDTDPath()
    {
        String fs = System.getProperty("file.separator");
        // getLibFolderRoot already ends in a separator, so a server of /srv/nfs gives
        // /srv/nfs/Lib/DTD/.
        String path = getLibFolderRoot() + "DTD" + fs;
        return path;
    }

    /**
     * Return root directory of the common lib folder.
     *
     * @return lib folder root
     */
    protected String getLibFolderRoot()
    {
        String fs = System.getProperty("file.separator");
        String dicomRoot = com.dranora.ortho.remoteservices.RemoteServices.getNfsServer();

        if (!dicomRoot.endsWith(fs))
            dicomRoot += fs;

        dicomRoot += "Lib" + fs;

        return dicomRoot;
    }
}
