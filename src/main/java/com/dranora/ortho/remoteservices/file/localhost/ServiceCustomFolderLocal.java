package com.dranora.ortho.remoteservices.file.localhost;

import com.dranora.ortho.env.PathSettings;
import com.dranora.ortho.remoteservices.file.ServiceCustomFolderFile;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * concrete implementation of the ServiceCustomFolderFile class.
 * This is used to identify the location of the custom notes and reports
 * used in Dranora.
 */
public class ServiceCustomFolderLocal extends ServiceCustomFolderFile {

    /**
     * obtain the Root folder of this object.
     * @return The Root folder as a String
     */
    protected String getRootFolder () {
        // Custom notes and reports live under the user's home directory.
        return PathSettings.getHomeDirectory ().getPath ();
    }

    /**
     * Method for obtaining a notes folder to use
     *
     * @param loc language to use to build the notes folder.
     */
    protected void makeNotesURL (Locale loc) {

        URL url = null;

        // The trailing slash keeps the folder a directory URL, so relative names resolve inside
        // it.
        File inFolder = new File (getCustomFolder (loc), "Notes/");
        try {
            // On MalformedURLException the URL stays null and null is stored as the notes folder.
            url = inFolder.toURL ();
        } catch (MalformedURLException e) {};
        super.setNotesFolder (url);
    }

    /**
     * Method for obtaining a report folder to use
     *
     * @param loc language to use to build the report folder.
     */
    protected void makeReportURL (Locale loc) {
        URL url = null;
        File outFolder = new File (getCustomFolder (loc), "Reports/");
        try {
            // As with notes, a failed conversion stores a null report folder.
            url = outFolder.toURL ();
        } catch (MalformedURLException e) {}
        super.setReportFolder (url);
    }
}
