package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.ServiceTemplates;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Remote service specialization that provides access to library of servlet
 * templates.
 */
public class ServiceTemplatesSrvl extends ServiceTemplates
{
    /**
     * Default constructor -- returns instance of class.
     */
    public ServiceTemplatesSrvl() {
        super(new RemoteServiceUtilSrvl());
    }

    /**
     * Sets the folder containing the resources supported by this service.
     */
    protected void makeTemplatesURL() {
        try {
            // Gives <HTTP root>Templates/. On a malformed URL nothing is set.
            super.setTemplatesLocation
                (new URL(RemoteServices.getHttpRoot()
                         + "Templates/"));
        } catch (MalformedURLException mux) {
        }
    }
}
