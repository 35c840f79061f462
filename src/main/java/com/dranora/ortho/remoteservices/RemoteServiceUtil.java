package com.dranora.ortho.remoteservices;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class represents a single purpose instance for obtaining basic utility services from a remote service.
 */
public abstract class RemoteServiceUtil
{
    /**
     * Used internally by the service delegates, which hold folder locations as URLs.
     */
    protected abstract RemoteResource makeResource(URL url, boolean isFolder);

    /**
     * This method is used to easily convert a file path into a locator to a file.
     * @param filePath the local or remote pathname.
     * @param isFolder whether the filePath represents a folder or not.
     */
    public abstract RemoteResource makeResource(String filePath, boolean isFolder) throws MalformedURLException;


    /**
     * This method is used to obtain a resource locator to a sub-resource.
     * @param filePath the path, relative to the parent, of the sub-resource.
     * @param parent the parent folder.
     * @param isFolder whether the filePath represents a folder or not.
     */
    public abstract RemoteResource makeResource(String filePath, RemoteResource parent, boolean isFolder) throws MalformedURLException;


    /**
     * Returns an array containing the names and locators for files and folders whose names reside within the folder
     * whose path is provided.
     * @param folder a description of the folder whose contents are being queried.
     * @param wantFolders whether folders are to be included within the results.
     * @param wantFiles   whether file are to be included within the results.
     * @return a RemoteResource[] of resources inside the provided folder.
     */
    public RemoteResource[] getRemoteResourceList(RemoteResource folder, boolean wantFolders, boolean wantFiles) {
        // Defaults to a flattened (recursive) listing.
        return getRemoteResourceList(folder, wantFolders, wantFiles, true);
    }

    /**
     * Returns an array containing the names and locators for files and folders whose names reside within the folder
     * whose path is provided.
     * @param folder a description of the folder whose contents are being queried.
     * @param wantFolders whether folders are to be included within the results.
     * @param wantFiles   whether file are to be included within the results.
     * @param shouldFlatten whether the results should include recursive evaluation of folders.
     * @return a RemoteResource[] of resources inside the provided folder.
     */
    public abstract RemoteResource[] getRemoteResourceList(RemoteResource folder, boolean wantFolders, boolean wantFiles, boolean shouldFlatten);



    /**
     * Returns an array containing the names and locators for files whose names end with
     * the given ending.
     * @param folder RemoteResource to be checked.
     * @param ending suffix that a resource must have in order to be included on the list of results.
     */
    public abstract RemoteResource[] getRemoteResourceList(RemoteResource folder, String ending);


}
