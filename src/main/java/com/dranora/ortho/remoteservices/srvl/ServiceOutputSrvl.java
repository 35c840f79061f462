package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.ServiceOutput;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Remote service specialization that provides access to the output folder.
 */
public class ServiceOutputSrvl extends ServiceOutput {
    /**
     * Default constructor -- returns instance of class.
     */
    public ServiceOutputSrvl() {
        super(new RemoteServiceUtilSrvl());
    }

    /**
     * Sets the service's output location.
     */
    protected void makeOutputFolderURL() {
        try {
            String destName = "XRays"
                              + getOutfolderSuffix()
                              + "/";
            // Uses getHttpServer, not getHttpRoot as the other folder services do. For an empty
            // suffix the folder is "XRays/".
            setOutputLocation
                (new URL(RemoteServices.getHttpServer() + destName));

        } catch (MalformedURLException mux) {
        }
    }
}
