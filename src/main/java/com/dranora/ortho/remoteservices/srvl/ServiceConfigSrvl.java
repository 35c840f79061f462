package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.ServiceConfig;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Remote service specialization that provides access to configuration data.
 */
public class ServiceConfigSrvl extends ServiceConfig {

    /**
     * Default constructor -- returns instance of class.
     */
    public ServiceConfigSrvl() {
        // Folder listings for this service go through the servlet utility.
        super(new RemoteServiceUtilSrvl());
    }

    /**
     * Sets the remote configuration folder.
     */
    protected void makeConfigURL() {
        try {
            // The trailing slash lets file names be appended directly. A malformed URL is ignored
            // and no location is set.
            super.setConfigLocation(new URL(RemoteServices.getHttpRoot() + "Config/"));
        } catch (MalformedURLException mux) {
        }
    }
}
