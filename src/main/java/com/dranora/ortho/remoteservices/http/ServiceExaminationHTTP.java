/*
 * Supplies the HTTP examination service, with its in-basket folder at "XRays" plus the base
 * class's suffix under the HTTP server address.
 */
package com.dranora.ortho.remoteservices.http;

import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.ServiceExamination;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Implementation of the RemoteServiceExamination for HTTP (read-only version).
 *
 */
public class ServiceExaminationHTTP extends ServiceExamination {
    
    public ServiceExaminationHTTP() {
        super(new RemoteServiceUtilHTTP());
    }    
    
    protected void makeInBasketURL() {
        try {
            super.setInBasketLocation(new URL(
                    RemoteServices.getHttpServer() + "XRays" + getInbasketSuffix() + "/"));
        }
        catch (MalformedURLException ex) {
        }
    }
}
