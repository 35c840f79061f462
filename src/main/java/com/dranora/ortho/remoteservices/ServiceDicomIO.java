package com.dranora.ortho.remoteservices;

import java.net.URL;

/**
 * A delegate that provides DICOM In, Out, and Query folder locations to OV services.  This implementation may
 * be extended as necessary or completely replaced.
 */
public abstract class ServiceDicomIO implements ServiceSpecDicomIO {
    protected URL           mDicomInFolder    = null;
    protected URL           mDicomOutFolder   = null;
    protected URL           mDicomQueryFolder = null;
    protected RemoteServiceUtil mUtil             = null;

    /**
     * Constructor that requires the RemoteServiceUtil instance in order to access files located on a remote server.
     * @param theUtil service utility.
     */
    public ServiceDicomIO(RemoteServiceUtil theUtil) {
        mUtil = theUtil;
    }

    // Implements ServiceSpecDicomIO
    public RemoteResource getDicomInFolder() {
        // Each getter rebuilds its URL first, so configuration changes take effect on the next
        // call, and creates the folder if it is missing.
        makeDicomInURL();
        // If the subclass leaves the field null, the null URL is passed straight to makeResource.
        RemoteResource folder = mUtil.makeResource(mDicomInFolder, true);
        if (folder.exists() == false) {
            folder.createFolder();
        }

        return folder;
    }

    public RemoteResource getDicomOutFolder() {
        makeDicomOutURL();
        RemoteResource folder = mUtil.makeResource(mDicomOutFolder, true);
        if (folder.exists() == false) {
            folder.createFolder();
        }
        return folder;
    }

    public RemoteResource getDicomQueryFolder() {
        makeDicomQueryURL();
        RemoteResource folder = mUtil.makeResource(mDicomQueryFolder, true);
        if (folder.exists() == false) {
            folder.createFolder();
        }
        return folder;
    }

    /**
     * Method called by this base class to construct mDicomInFolder from the current configuration.
     * Expected to set mDicomInFolder
     */
    protected abstract void makeDicomInURL();


    /**
     * Method called by this base class to construct mDicomOutFolder from the current configuration.
     * Expected to set mDicomOutFolder
     */
    protected abstract void makeDicomOutURL();


    /**
     * Method called by this base class to construct mDicomQueryFolder from the current configuration.
     * Expected to set mDicomQueryFolder
     */
    protected abstract void makeDicomQueryURL();


    protected void setDicomInFolder(URL theFolder) {
        mDicomInFolder = theFolder;
    }

    protected void setDicomOutFolder(URL theFolder) {
        mDicomOutFolder = theFolder;
    }

    protected void setDicomQueryFolder(URL theFolder) {
        mDicomQueryFolder = theFolder;
    }
}
