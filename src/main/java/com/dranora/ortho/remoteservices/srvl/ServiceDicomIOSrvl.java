/*
 * Builds the URLs of the three DICOM exchange folders (incoming, outgoing and query) and passes
 * each to the matching setter of the base class. Each URL is the HTTP root followed by
 * Dicom_Services and the folder name. The constructor gives the base class a servlet-backed
 * resource utility. A malformed URL is swallowed, so that folder is simply left unset.
 */
package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.ServiceDicomIO;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Remote service specialization that provides access to the DICOM
 * incoming, outgoing and query folders.
 */
public class ServiceDicomIOSrvl extends ServiceDicomIO {
    /**
     * These path segments are joined directly after the HTTP root with no separator in between, so
     * the root must already end with a slash.
     */
    protected final static String DICOM_SERVICES_ROOT = "Dicom_Services";
    protected final static String DICOM_INCOMING      = "Incoming";
    protected final static String DICOM_OUTGOING      = "Outgoing";
    protected final static String DICOM_QUERY         = "Query";

    /**
    * Default constructor.
    */
    public ServiceDicomIOSrvl() {
        super(new RemoteServiceUtilSrvl());
    }

    /**
    * Sets the DICOM incoming folder URL.
    */
    protected void makeDicomInURL() {
        try {
            // For a root R this gives R + Dicom_Services/Incoming/, ending in a slash like the
            // other two folders.
            String path = 
                RemoteServices.getHttpRoot()
                + DICOM_SERVICES_ROOT
                + "/"
                + DICOM_INCOMING
                + "/";
            setDicomInFolder(new URL(path));
        } catch (MalformedURLException mux) {
        }
    }

    /**
    * Sets the DICOM outgoing folder URL.
    */
    protected void makeDicomOutURL() {
        try {
            String path = 
                RemoteServices.getHttpRoot()
                + DICOM_SERVICES_ROOT
                + "/"
                + DICOM_OUTGOING
                + "/";
            setDicomOutFolder(new URL(path));
        } catch (MalformedURLException mux) {
        }
    }

    /**
    * Sets the DICOM query folder URL.
    */
    protected void makeDicomQueryURL() {
        try {
            String path = 
                RemoteServices.getHttpRoot()
                + DICOM_SERVICES_ROOT
                + "/"
                + DICOM_QUERY
                + "/";
            setDicomQueryFolder(new URL(path));
        } catch (MalformedURLException mux) {
        }
    }
}
