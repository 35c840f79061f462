package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.remoteservices.RemoteServices;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Servlet specialization of system preferences.
 */
public class ServicePreferencesSystemSrvl extends ServiceStreamSrvl {
    /**
     * System preferences file for the servlet implementation.
     */
    public String getFileName() {return "System.XML";}

    /**
     * The URL for the file.
     */
    protected URL getRemoteURL() throws MalformedURLException {
        // Uses getFileName, not getFilePath, so this URL has no build-name folder.
        return
            new URL(RemoteServices.getHttpServer()
                    + getFileName());
    }
}
