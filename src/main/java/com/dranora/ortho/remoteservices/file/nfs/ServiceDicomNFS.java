package com.dranora.ortho.remoteservices.file.nfs;

import com.dranora.ortho.remoteservices.file.ServiceDicomFile;

/**
 * This returns the NFS specific info to ServiceDicomFile.
 */
public class ServiceDicomNFS extends ServiceDicomFile
{
    /**
     * This creates a URL that points to the proper Dicom folder.
     */
    protected void makeDicomFolderURL()
    {
        String fs = System.getProperty("file.separator");
        String dicomFolderName;
        // The location stays null when the URL cannot be built. It is still passed to the setter,
        // so the earlier location is replaced with null.
        java.net.URL dicomFolderUrl = null;
        try {
            dicomFolderName = com.dranora.ortho.remoteservices.RemoteServices.getNfsServer();
            if (!dicomFolderName.endsWith(fs))
                dicomFolderName += fs;

            // The suffix comes from the base class and is placed between "Dicom" and the trailing
            // separator, e.g. "/srv/Dicom" + suffix + "/".
            dicomFolderName += "Dicom" + getDicomSuffix() + fs;
            java.io.File dicomFolderFile = new java.io.File(dicomFolderName);
            dicomFolderUrl = dicomFolderFile.toURL();
        } catch (java.net.MalformedURLException e) {
        }
        super.setDicomFolderLocation(dicomFolderUrl);
    }
}
