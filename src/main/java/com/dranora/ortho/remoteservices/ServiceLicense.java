/*
 * Resolves the license folder through a subclass hook and reads it through the shared
 * RemoteServiceUtil. Both public getters first call makeLicenseFolderURL, the hook that can set
 * mLicenseFolderLocation through setLicenseFolderLocation, and then build a folder resource from
 * that URL. getLicenseFolder creates a missing folder before returning it, while
 * getLicenseFolderList creates nothing and returns null when no location is set.
 */
package com.dranora.ortho.remoteservices;

import java.net.URL;

public abstract class ServiceLicense implements ServiceSpecLicense
{
    protected RemoteServiceUtil mUtil           = null;
    protected URL           mLicenseFolderLocation = null;

    public ServiceLicense(RemoteServiceUtil theUtil) {
        setUtil(theUtil);
    }


    /**
     * @return the License Folder.
     */
    public RemoteResource getLicenseFolder() {
        makeLicenseFolderURL();
        RemoteResource licenseFolder = mUtil.makeResource(mLicenseFolderLocation, true);
        // A missing folder is created here instead of being reported, unlike the listing path,
        // which never creates one.
        if (licenseFolder.exists() == false) {
            licenseFolder.createFolder();
        }
        return licenseFolder;
    }


    /**
     * @return the resources present in the license folder
     */
    public RemoteResource[] getLicenseFolderList() {
        RemoteResource[] list = null;
        makeLicenseFolderURL();
        // An unset location yields null rather than an empty array, so callers must check for
        // null.
        if (mLicenseFolderLocation != null)
        {
            RemoteResource licenseFolder = mUtil.makeResource(mLicenseFolderLocation, true);
            list = getLicenseFolderList(licenseFolder);
        }
        return list;
    }


    /**
     * @return the resources residing within the license folder.
     */
    public RemoteResource[] getLicenseFolderList(RemoteResource licenseFolder) {
        // Includes both folders and files, and the final true asks for nested folders to be
        // searched recursively into one flat array.
        return mUtil.getRemoteResourceList(licenseFolder, true, true, true);
    }




    protected abstract void makeLicenseFolderURL();


    protected void setUtil(RemoteServiceUtil theUtil) {
        mUtil = theUtil;
    }

    protected void setLicenseFolderLocation(URL theLocation) {
        mLicenseFolderLocation = theLocation;
    }
}
