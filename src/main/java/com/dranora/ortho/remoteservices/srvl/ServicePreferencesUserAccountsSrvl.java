package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.remoteservices.RemoteServices;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Servlet specialization of user account preferences.
 */
public class ServicePreferencesUserAccountsSrvl extends ServiceStreamSrvl {
    /**
     * User accounts file for the servlet implementation.
     */
    public String getFileName() {return "UserAccounts.XML";}

    /**
     * The URL for the file.
     */
    protected URL getRemoteURL() throws MalformedURLException {
        // Uses getFileName, not getFilePath, so no build-name folder is added.
        return
            new URL(RemoteServices.getHttpServer()
                    + getFileName());
    }
}
