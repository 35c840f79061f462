package com.dranora.ortho.remoteservices.file.nfs;

import com.dranora.ortho.remoteservices.file.ServiceLicenseFile;

/**
 * This returns the NFS specific info to ServiceLicenseFile.
 */
public class ServiceLicenseNFS extends ServiceLicenseFile
{
    /**
     * This creates a URL that points to the proper License folder.
     */
    protected void makeLicenseFolderURL()
    {
        String fs = System.getProperty("file.separator");
        String licenseFolderName;
        // Null is passed to the setter if the URL cannot be built.
        java.net.URL licenseFolderUrl = null;
        try {
            licenseFolderName = com.dranora.ortho.remoteservices.RemoteServices.getNfsServer();
            if (!licenseFolderName.endsWith(fs))
                licenseFolderName += fs;

            // Ends with a separator, e.g. "/srv" becomes "/srv/License/".
            licenseFolderName += "License" + fs;

            java.io.File licenseFolderFile = new java.io.File(licenseFolderName);
            licenseFolderUrl = licenseFolderFile.toURL();
        } catch (java.net.MalformedURLException e) {
        }
        super.setLicenseFolderLocation(licenseFolderUrl);
    }
}
