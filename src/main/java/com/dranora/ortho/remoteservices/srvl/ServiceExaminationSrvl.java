package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.ServiceExamination;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Remote service specialization that provides access to library of user
 * examinations.
 */
public class ServiceExaminationSrvl extends ServiceExamination {
    /**
     * Default constructor -- returns instance of class.
     */
    public ServiceExaminationSrvl() {
        super(new RemoteServiceUtilSrvl());
    }

    /**
     * Sets the folder for x-rays.
     */
    protected void makeInBasketURL() {
        try {
            // The folder is "XRays" plus the in-basket suffix, ending in a slash so names can be
            // appended. On a malformed URL nothing is set.
            super.setInBasketLocation
                (new URL(RemoteServices.getHttpRoot()
                        + "XRays"
                        + getInbasketSuffix()
                        + "/"));
        } catch (MalformedURLException mux) {
        }
    }
}
