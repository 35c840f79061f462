package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServiceUtil;
import com.dranora.ortho.remoteservices.srvl.connection.DranoRaServletConnection;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Utilities for use in the Servlet version.
 */
public class RemoteServiceUtilSrvl extends RemoteServiceUtil {
    /**
     * Obtains the resources contained by the resource.
     *
     * @param parent      Resource of the folder whose contents are to be retrieved.
     * @param wantFolders If true folders are to be returned, otherwise they are filtered out of the list.
     * @param wantFiles   If true files are to be returned, otherwise they are filtered out of the list.
     * @param create      If true a missing folder is created on the server.
     * @return List of the resources contained by the folder, or null if neither the resource nor its parent is a folder.
     */
    public RemoteResource[] getRemoteResourceList(RemoteResource parent, boolean wantFolders, boolean wantFiles, boolean create) {
        // An empty suffix matches every name, so only the folder and file flags filter the result.
        return getRemoteResourceList(parent, "", wantFolders, wantFiles, create);
    }

    /**
     * Obtains all resources in the directory; the extension is not used
     * for filtering.  Both files and folders are returned.
     */
    public RemoteResource[] getRemoteResourceList(RemoteResource parent, String extension) {
        // Passes create as false, so this variant never creates a missing folder on the server.
        return getRemoteResourceList(parent, "", true, true, false);
    }

    /**
     * Obtains the resources in the directory whose URL ends with the
     * specified string.
     */
    public RemoteResource[] getRemoteResourceList(RemoteResource parent, String endsWith, boolean wantFolders, boolean wantFiles, boolean create) {
        RemoteResource[] resourceList = null;

        //
        // If the resource is not a folder, check the parent.
        // If neither is a folder, no resources can be returned.
        //
        if (!parent.isFolder()) parent = parent.getParent();
        // Only one level is tried: a file's parent is used, but the search goes no higher. Null is
        // returned only when this check fails.
        if (parent.isFolder()) {
            //
            // Use the servlet to retrieve the directory listing.  The
            // listing is a single string that names the files or
            // folders in the directory.
            //
            ArrayList workList = new ArrayList();
            ObjectInputStream in = null;

            try {
                String folder = parent.getStrippedFilePath();
                // Starts as "FAIL" so that having no connection is handled like a missing
                // directory, which gives an empty array rather than null.
                String dirList = "FAIL";
                DranoRaServletConnection connection = RemoteResourceSrvl.makeHttpConnection();
                if (connection != null) dirList = connection.retrievePOSTResponse("DIR", folder);

                //
                // A response of "FAIL" implies the directory does not exist.
                //
                if (dirList.startsWith("FAIL")) {
                    // Create the folder.
                    if (connection != null && create && !connection.retrievePOSTResponse("EXISTS", folder).equals("OK"))
                        connection.retrievePOSTResponse("CREATE", folder);
                } else {
                    //
                    // Iterate over the elements of the list and pull out the ones that
                    // represent either folders or files. Both are represented by strings
                    // that contain a leading D: or F: to indicate their status; a colon
                    // ":" follows the indicator and precedes either the name of the
                    // folder or the name of a file.
                    //
                    int breakPoint = dirList.indexOf(":");
                    // Entries are joined with no separator, each a one-letter type, a colon and a
                    // name. For example, "D:subF:a.txt" gives folder "sub" and then file "a.txt".
                    // breakPoint stays 1 across iterations, so each later entry must also start
                    // with its type letter.
                    while (breakPoint != -1) {
                        if (breakPoint == 1) {
                            String resourceString = null;
                            String fileType = dirList.substring(0, 2);
                            // Any type letter other than D is treated as a file.
                            boolean isFolder = fileType.equals("D:");
                            dirList = dirList.substring(2);
                            // The next colon minus one is the index of the next entry's type
                            // letter. For "subF:a.txt" it is 3, so the name is "sub". A colon
                            // inside a name would split the entry early.
                            int nextBreakPoint = dirList.indexOf(":") - 1;
                            if (nextBreakPoint > -1 && nextBreakPoint < dirList.length()) {
                                String fileName = dirList.substring(0, nextBreakPoint);
                                dirList = dirList.substring(nextBreakPoint);
                                resourceString = parent.getURL() + fileName;
                            } else {
                                // No further colon means this is the last entry; the rest of the
                                // string is its name and the loop ends.
                                resourceString = parent.getURL() + dirList;
                                breakPoint = -1;
                            }
                            if (resourceString != null) {
                                boolean endsOK = true;
                                int endsLength = endsWith.length();
                                if (endsLength > 0) {
                                    // Compares only the last endsWith.length() characters. For
                                    // example, ".xml" checks the final four characters of the full
                                    // URL.
                                    String resourceEnd = resourceString.substring(resourceString.length() - endsLength, resourceString.length());
                                    endsOK = endsWith.equals(resourceEnd);
                                }
                                if (endsOK && ((!isFolder && wantFiles) || (isFolder && wantFolders))) {
                                    // trim removes any whitespace around the entry before the URL
                                    // is built.
                                    URL resourceURL = new URL(resourceString.trim());
                                    RemoteResource thisResource = new RemoteResourceSrvl(resourceURL, parent, isFolder);
                                    workList.add(thisResource);
                                }
                            }
                        } else breakPoint = -1;
                    }
                }
            } catch (IOException e) {
                // A MalformedURLException from a bad entry also lands here. Resources already
                // collected are still returned.
                Log.reportException("!! IOException !!: ", e);
            } finally {
                //
                // Handle housekeeping and exceptions.
                //
                try {
                    if (in != null) in.close();
                } catch (IOException ignore) {
                }
            }

            // The list is empty, not null, when the folder exists but the listing failed or had no
            // matching entries.
            int numResources = workList.size();
            resourceList = new RemoteResource[numResources];
            for (int i = 0; i < numResources; i++) resourceList[i] = (RemoteResource) workList.get(i);
        }
        return resourceList;
    }

    /**
     * Creates an instance of the concrete RemoteResource implementation.
     */
    protected RemoteResource makeResource(URL theLocation, boolean isFolder) {
        return new RemoteResourceSrvl(theLocation, isFolder);
    }

    /**
     * Creates an instance of the concrete RemoteResource implementation.
     */
    public RemoteResource makeResource(String theName, RemoteResource parent, boolean isFolder) throws MalformedURLException {
        return new RemoteResourceSrvl(theName, parent, isFolder);
    }

    /**
     * Creates an instance of the concrete RemoteResource implementation.
     */
    public RemoteResource makeResource(String thePath, boolean isFolder) throws MalformedURLException {
        return new RemoteResourceSrvl(thePath, isFolder);
    }

}
