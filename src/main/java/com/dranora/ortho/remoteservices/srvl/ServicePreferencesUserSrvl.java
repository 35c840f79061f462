package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.env.Environment;
import com.dranora.ortho.remoteservices.RemoteServices;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Servlet specialization of user preferences.
 */
public class ServicePreferencesUserSrvl extends ServiceStreamSrvl {
    /**
     * User preferences file for the servlet implementation.
     */
    public String getFileName() {
        // For a user file name "abc" this gives "OV_abc.XML".
        return "OV_" + Environment.getAPI().getCurrentUserFileName() + ".XML";
    }

    /**
     * The URL for the file.
     */
    protected URL getRemoteURL() throws MalformedURLException {
        // Built from getFileName, so no build-name folder is added.
        return
            new URL(RemoteServices.getHttpServer()
                    + getFileName());
    }
}
