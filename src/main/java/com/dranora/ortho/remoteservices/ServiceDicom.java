package com.dranora.ortho.remoteservices;

import com.dranora.ortho.env.Environment;
import com.dranora.ortho.feature.OVFeatureManager;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A delegate that provides DICOM folder location to OV services.  This implementation may
 * be extended as necessary or completely replaced.
 */
public abstract class ServiceDicom implements ServiceSpecDicom
{
    protected URL           mDicomFolderLocation = null;
    protected RemoteServiceUtil mUtil                = null;

    public ServiceDicom(RemoteServiceUtil theUtil) {
        setUtil(theUtil);
    }


    // Implements ServiceSpecDicom
    public RemoteResource getDicomFolder()
    {
        // Unlike getDicomFolderList(), this does not check for a null location before building the
        // resource.
        makeDicomFolderURL();
        RemoteResource dicomFolder = mUtil.makeResource(mDicomFolderLocation, true);
        if (dicomFolder.exists() == false) {
            dicomFolder.createFolder();
        }
        return dicomFolder;
    }

    // Implements ServiceSpecDicom
    public RemoteResource[] getDicomFolderList()
    {
        RemoteResource[] list = null;
        makeDicomFolderURL();

        // Returns null, not an empty array, when no location is configured.
        if (mDicomFolderLocation != null) {
            RemoteResource dicomFolder = mUtil.makeResource(mDicomFolderLocation, true);
            list = getDicomFolderList(dicomFolder);
        }
        return list;
    }

    // Implements ServiceSpecDicom
    public RemoteResource[] getDicomFolderList(RemoteResource folder) {
        // The listing includes files and folders, flattened recursively.
        return mUtil.getRemoteResourceList(folder, true, true, true);
    }

    // Implements ServiceSpecDicom
    public RemoteResource makeResource(String filePath, RemoteResource parent, boolean isFolder) throws MalformedURLException {
        return mUtil.makeResource(filePath, parent, isFolder);
    }


    protected abstract void makeDicomFolderURL();

    protected void setUtil(RemoteServiceUtil theUtil) {
        mUtil = theUtil;
    }

    protected void setDicomFolderLocation(URL theLocation) {
        mDicomFolderLocation = theLocation;
    }

    /**
     * This method returns the suffix for DICOM folders which have been placed under user profiles.  The suffix begins with underscore
     * and is appended to the overall DICOM folder.
     * @return a valid folder name suffix as a String (or empty string)
     */
    protected String getDicomSuffix() {
        String suffix          = "";
        String currentUserName = Environment.getCurrentUserName();

        // The suffix is added only when per-user folders are enabled and a user name is known;
        // otherwise it is empty.
        if (OVFeatureManager.useSeparateDicomImportFolders() == true) {
            if (currentUserName != null)
                suffix = "_" + currentUserName;
        }
        return suffix;
    }


    /**
     * Append a suffix, if necessary, to indicate the folder containing DICOM files appropriate for the current user.
     * If the folder should never be user specific then nothing is appended.
     *
     * @param theURL  the raw destination folder.
     * @return the appended URL.
     */
    protected URL appendSuffix(URL theURL) {
        URL newURL = theURL;

        // theURL must be non-null here, unlike the In Basket version, which logs and returns null.
        String thePath = theURL.toString();
        boolean addTerm = false;
        // A trailing slash is removed first so the suffix lands on the folder name: ".../Dicom/"
        // becomes ".../Dicom_bob/".
        if (thePath.endsWith("/") == true)
        {
            addTerm = true;
            thePath = thePath.substring(0, thePath.length()-1);
        }

        thePath += getDicomSuffix();

        if (addTerm == true) {
            thePath += "/";
        }

        try {
            // On failure the original URL is returned unchanged, which drops the per-user suffix.
            newURL = new URL(thePath);
        } catch (MalformedURLException mue) {

        }


        return newURL;
    }
}
