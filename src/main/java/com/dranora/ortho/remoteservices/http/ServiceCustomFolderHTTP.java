/*
 * Supplies the HTTP custom-folder service: the base class gets an HTTP listing helper and the HTTP
 * root, and the notes and reports folders are built as Notes and Reports under the per-locale
 * custom folder. A malformed URL leaves the folder unchanged and is not reported.
 */
package com.dranora.ortho.remoteservices.http;

import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.ServiceCustomFolder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Implementation of the RemoteServiceCustomFolder for HTTP (read-only version).
 *
 */
public class ServiceCustomFolderHTTP extends ServiceCustomFolder {
    
    public ServiceCustomFolderHTTP() {
        super(new RemoteServiceUtilHTTP());
    }
    
    protected String getRootFolder() {
        return RemoteServices.getHttpRoot();
    }
    protected void makeNotesURL(Locale locale) {
        try {
            StringBuffer sbCustomPath = new StringBuffer().append(getCustomFolder(locale));
            sbCustomPath.append("/").append("Notes").append("/");
            setNotesFolder(new URL(sbCustomPath.toString()));
        }
        catch (MalformedURLException ex) {}
    }
    protected void makeReportURL(Locale locale) {
        try {
            StringBuffer sbCustomPath = new StringBuffer().append(getCustomFolder(locale));
            sbCustomPath.append("/").append("Reports").append("/");
            setReportFolder(new URL(sbCustomPath.toString()));
        }
        catch (MalformedURLException ex) {}
    }
}
