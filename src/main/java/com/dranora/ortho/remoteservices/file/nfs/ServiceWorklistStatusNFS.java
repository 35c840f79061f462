/*
 * Points the worklist status folder at a Worklist folder under the NFS server root and passes it
 * to the inherited setter as a file URL. If the URL cannot be built, the setter still runs and
 * receives null.
 */
package com.dranora.ortho.remoteservices.file.nfs;

import com.dranora.ortho.remoteservices.file.ServiceWorklistStatusFile;

/**
 * This returns the NFS specific info to ServiceWorklistStatusFile.
 */
public class ServiceWorklistStatusNFS extends ServiceWorklistStatusFile
{
    /**
     * This creates a URL that points to the proper Worklist folder.
     */
    protected void makeWorklistStatusFolderURL()
    {
        String fs = System.getProperty("file.separator");
        String worklistStatusFolderName;
        java.net.URL worklistStatusFolderUrl = null;
        try {
            worklistStatusFolderName = com.dranora.ortho.remoteservices.RemoteServices.getNfsServer();
            if (!worklistStatusFolderName.endsWith(fs))
                worklistStatusFolderName += fs;

            // No separator is appended here, so File.toURL adds the trailing slash only if the
            // Worklist directory already exists.
            worklistStatusFolderName += "Worklist";
            java.io.File dicomFolderFile = new java.io.File(worklistStatusFolderName);
            worklistStatusFolderUrl = dicomFolderFile.toURL();
        } catch (java.net.MalformedURLException e) {
        }
        super.setWorklistStatusFolderLocation(worklistStatusFolderUrl);
    }
}
