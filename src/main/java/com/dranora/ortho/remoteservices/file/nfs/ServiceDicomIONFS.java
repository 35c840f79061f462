/*
 * Derives the Incoming, Outgoing and Query DICOM exchange folders under a Dicom_Services folder at
 * the NFS server root, and publishes each one as a file URL. Each make method gets the path from
 * its get method, converts it with File.toURL and passes it to the inherited setter. A
 * MalformedURLException is printed to standard error and that setter is skipped. All three paths
 * are built on getDicomServicesRoot, so changing the root or how it handles separators moves every
 * folder at once.
 */
package com.dranora.ortho.remoteservices.file.nfs;

import com.dranora.ortho.remoteservices.file.ServiceDicomIOFile;

/**
 * This returns the NFS specific info to ServiceDicomIO.
 */
public class ServiceDicomIONFS extends ServiceDicomIOFile
{
    /**
     * These folder names are joined onto the server root, and each one is followed by the platform
     * separator.
     */
    protected static final String DICOM_SERVICES_ROOT = "Dicom_Services";
    protected static final String DICOM_INCOMING = "Incoming";
    protected static final String DICOM_OUTGOING = "Outgoing";
    protected static final String DICOM_QUERY = "Query";

    protected void makeDicomInURL()
    {
        try {
            String thePath = getDicomInPath();
            java.io.File theFile = new java.io.File(thePath);
            java.net.URL theUrl = theFile.toURL();
            setDicomInFolder(theUrl);
        } catch (java.net.MalformedURLException e) {
            System.err.println("Invalid Dicom Incoming Location, " + e);
        }
    }

    protected void makeDicomOutURL()
    {
        try {
            String thePath = getDicomOutPath();
            java.io.File theFile = new java.io.File(thePath);
            java.net.URL theUrl = theFile.toURL();
            setDicomOutFolder(theUrl);
        } catch (java.net.MalformedURLException e) {
            System.err.println("Invalid Dicom Outcoming Location, " + e);
        }
    }

    protected void makeDicomQueryURL()
    {
        try {
            String thePath = getDicomQueryPath();
            java.io.File theFile = new java.io.File(thePath);
            java.net.URL theUrl = theFile.toURL();
            setDicomQueryFolder(theUrl);
        } catch (java.net.MalformedURLException e) {
            System.err.println("Invalid Dicom Query Location, " + e);
        }
    }

    protected String getDicomInPath()
    {
        String fs = System.getProperty("file.separator");
        // The root already ends in a separator, so a server of /srv/nfs gives
        // /srv/nfs/Dicom_Services/Incoming/.
        String path = getDicomServicesRoot() + DICOM_INCOMING + fs;
        return path;
    }

    protected String getDicomOutPath()
    {
        String fs = System.getProperty("file.separator");
        String path = getDicomServicesRoot() + DICOM_OUTGOING + fs;
        return path;
    }

    protected String getDicomQueryPath()
    {
        String fs = System.getProperty("file.separator");
        String path = getDicomServicesRoot() + DICOM_QUERY + fs;
        return path;
    }

    /**
     * Return root directory of the dicom services folder.
     *
     * @return dicom services root folder
     */
    protected String getDicomServicesRoot()
    {
        String fs = System.getProperty("file.separator");
        String dicomRoot = com.dranora.ortho.remoteservices.RemoteServices.getNfsServer();

        if (!dicomRoot.endsWith(fs))
            dicomRoot += fs;

        // The result always ends in a separator, so callers can append a bare folder name without
        // adding one first.
        dicomRoot += DICOM_SERVICES_ROOT + fs;

        return dicomRoot;
    }
}
