package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.ServiceCustomFolder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Remote service specialization that provides access to the custom
 * notes and report folders.
 */
public class ServiceCustomFolderSrvl extends ServiceCustomFolder {

    /**
     * Default constructor.
     */
    public ServiceCustomFolderSrvl() {
        super(new RemoteServiceUtilSrvl());
    }

    /**
     * Provides the root folder of the custom folders.
     */
    protected String getRootFolder() {
        // Custom folders are resolved under the HTTP root.
        return RemoteServices.getHttpRoot();
    }

    /**
     * Sets the notes folder URL.
     */
    protected void makeNotesURL( Locale locale ) {
        try {
            // For a custom folder X the result is "X/Notes/", so getCustomFolder must not end with
            // a slash.
            String path = 
                getCustomFolder( locale )
                + "/"
                + "Notes"
                + "/";
            // A malformed URL is ignored, and the notes folder is not set.
            setNotesFolder( new URL( path ) );
        } catch (MalformedURLException mux) {
        }
    }

    /**
     * Sets the report folder URL for the Servlet implementation.
     */
    protected void makeReportURL( Locale locale ) {
        try {
            // For a custom folder X the result is "X/Reports/".
            String path = 
                getCustomFolder( locale )
                + "/"
                + "Reports"
                + "/";
            setReportFolder( new URL( path ) );
        } catch (MalformedURLException mux) {
        }
    }
}
