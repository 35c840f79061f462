/*
 * Supplies the HTTP DICOM service, with its folder at "Dicom" plus the base class's suffix under
 * the HTTP server address.
 */
package com.dranora.ortho.remoteservices.http;

import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.ServiceDicom;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Implementation of the RemoteServiceDicom for HTTP.
 *
 */
public class ServiceDicomHTTP extends ServiceDicom {
    
    public ServiceDicomHTTP() {
        super(new RemoteServiceUtilHTTP());
    }

    protected void makeDicomFolderURL() {
        try {
            super.setDicomFolderLocation(new URL(
                    RemoteServices.getHttpServer() + "Dicom" + getDicomSuffix() + "/"));
        }
        catch (MalformedURLException ex) {
        }
    }
}
