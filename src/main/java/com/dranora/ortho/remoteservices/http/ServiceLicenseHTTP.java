/*
 * Supplies the HTTP license service, with its folder at "License/" under the HTTP server address.
 */
package com.dranora.ortho.remoteservices.http;

import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.ServiceLicense;

import java.net.MalformedURLException;
import java.net.URL;

public class ServiceLicenseHTTP extends ServiceLicense {
    
    public ServiceLicenseHTTP() {
        super(new RemoteServiceUtilHTTP());
    }

    protected void makeLicenseFolderURL() {
        try {
            // The server address must end in a slash; a malformed URL leaves the location
            // unchanged.
            super.setLicenseFolderLocation(new URL(
                    RemoteServices.getHttpServer() + "License" + "/"));
        }
        catch (MalformedURLException ex) {
        }
    }
}
