package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.ServiceDicom;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Remote service specialization that provides access to the DICOM folder.
 */
public class ServiceDicomSrvl extends ServiceDicom {
    /**
     * Default constructor -- returns instance of class.
     */
    public ServiceDicomSrvl() {
        super(new RemoteServiceUtilSrvl());
    }

    /**
     * Sets the folder containing the resources supported by this service.
     */
    protected void makeDicomFolderURL() {
        try {
            // An empty suffix gives <HTTP root>Dicom/, and a suffix "_x" gives Dicom_x/. On a
            // malformed URL the location is left unset.
            super.setDicomFolderLocation
                (new URL(RemoteServices.getHttpRoot()
                         + "Dicom"
                         + getDicomSuffix()
                         + "/"));
        } catch (MalformedURLException mux) {
        }
    }
}
