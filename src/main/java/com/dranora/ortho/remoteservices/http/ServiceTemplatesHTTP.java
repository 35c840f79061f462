/*
 * Supplies the HTTP templates service, with its location at "Templates/" under the HTTP server
 * address.
 */
package com.dranora.ortho.remoteservices.http;

import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.ServiceTemplates;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Implementation of the RemoteServiceTemplate for HTTP (read-only version).
 *
 */
public class ServiceTemplatesHTTP extends ServiceTemplates {
    
    public ServiceTemplatesHTTP() {
        super(new RemoteServiceUtilHTTP());
    }
    
    protected void makeTemplatesURL() {
        try {
            // The server address must end in a slash; a malformed URL leaves the location
            // unchanged.
            setTemplatesLocation(new URL(RemoteServices.getHttpServer() + "Templates/"));
        }
        catch (MalformedURLException ex) {
        }
    }
}
