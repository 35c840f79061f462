package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.DranoRa;
import com.dranora.ortho.remoteservices.ServiceLibFolder;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Remote service specialization that provides access to the library folder.
 */
public class ServiceLibFolderSrvl extends ServiceLibFolder {

    /**
     * Default constructor.
     */
    public ServiceLibFolderSrvl() {
        super(new RemoteServiceUtilSrvl());
    }

    /**
     * Sets the DTD folder URL.
     */
    protected void makeDTDURL() {
        try {
            // Built from the local home path rather than the HTTP root, so getHomePath must end
            // with a separator. On a malformed URL nothing is set.
            String path =
                DranoRa.getHomePath()
                + "Lib"
                + "/"
                + "DTD"
                + "/";
            setDTDFolder(new URL(path));
        } catch (MalformedURLException mux) {
        }
    }
}
