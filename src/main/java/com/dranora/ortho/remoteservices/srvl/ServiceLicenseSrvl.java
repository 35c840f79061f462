package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.ServiceLicense;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Remote service specialization that provides access to the license folder.
 */
public class ServiceLicenseSrvl extends ServiceLicense {
    /**
     * Default constructor -- returns instance of class.
     */
    public ServiceLicenseSrvl() {
        super(new RemoteServiceUtilSrvl());
    }

    /**
     * Sets the folder containing the resources supported by this service.
     */
    protected void makeLicenseFolderURL() {
        try {
            // Gives <HTTP root>License/. The trailing slash lets file names be appended directly,
            // and on a malformed URL nothing is set.
            super.setLicenseFolderLocation
                (new URL(RemoteServices.getHttpRoot()
                         + "License"
                         + "/"));
        } catch (MalformedURLException mux) {
        }
    }
}
