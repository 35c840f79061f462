/*
 * Supplies the HTTP configuration service, handing the base class an HTTP listing helper and
 * placing the config location at "Config/" under the HTTP server address.
 */
package com.dranora.ortho.remoteservices.http;

import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.ServiceConfig;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Implementation of the RemoteServiceConfig for HTTP (read-only version).
 *
 */
public class ServiceConfigHTTP extends ServiceConfig {
    
    public ServiceConfigHTTP() {
        super(new RemoteServiceUtilHTTP());
    }
    
    protected void makeConfigURL() {
        try {
            // "Config/" is appended directly, so the server address must end in a slash; a
            // malformed URL leaves the location unchanged.
            super.setConfigLocation(new URL(RemoteServices.getHttpServer() + "Config/"));
        }
        catch (MalformedURLException ex) {
        }
    }
}
