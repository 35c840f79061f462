/*
 * Builds the per-locale Notes and Reports folder paths under a custom folder, and finds the NFS
 * server root. Each make method takes the path from its matching get method, turns it into a file
 * URL and passes it to the inherited setter. A malformed URL is only printed to standard error,
 * and then the setter is not called. The locale decides the subtree because it is passed to the
 * inherited getCustomFolder.
 */
package com.dranora.ortho.remoteservices.file.nfs;

import com.dranora.ortho.remoteservices.file.ServiceCustomFolderFile;

/**
 * This returns the NFS specific info to ServiceCustomFolderUtility.
 */
public class ServiceCustomFolderNFS extends ServiceCustomFolderFile
{
    protected void makeNotesURL(java.util.Locale locale)
    {
        try {
            String thePath = getNotesPath(locale);
            java.io.File theFile = new java.io.File(thePath);
            java.net.URL theUrl = theFile.toURL();
            setNotesFolder(theUrl);
        } catch (java.net.MalformedURLException e) {
            System.err.println("Invalid Notes Form Template Location, " + e);
        }
    }

    protected void makeReportURL(java.util.Locale locale)
    {
        try {
            String thePath = getReportPath(locale);
            java.io.File theFile = new java.io.File(thePath);
            java.net.URL theUrl = theFile.toURL();
            setReportFolder(theUrl);
        } catch (java.net.MalformedURLException e) {
            System.err.println("Invalid Report Stylesheet Location, " + e);
        }
    }

    protected String getNotesPath(java.util.Locale locale)
    {
        String fs = System.getProperty("file.separator");
        // A separator is placed before Notes, so with a custom folder of /srv/c and separator /
        // this gives /srv/c/Notes/.
        String path = getCustomFolder(locale) + fs + "Notes" + fs;
        return path;
    }

    protected String getReportPath(java.util.Locale locale)
    {
        String fs = System.getProperty("file.separator");
        String path = getCustomFolder(locale) + fs + "Reports" + fs;
        return path;
    }

    /**
     * Return root directory of the NFS server.
     *
     * @return NFS server root folder
     */
    protected String getRootFolder()
    {
        String fs = System.getProperty("file.separator");
        String dicomRoot = com.dranora.ortho.remoteservices.RemoteServices.getNfsServer();

        // The separator is added only when missing, so /srv/nfs and /srv/nfs/ both give /srv/nfs/;
        // the server path must not be null here.
        if (!dicomRoot.endsWith(fs))
            dicomRoot += fs;

        return dicomRoot;
    }
}
