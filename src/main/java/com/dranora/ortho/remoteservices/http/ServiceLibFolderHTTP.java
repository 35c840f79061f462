/*
 * Supplies the HTTP library-folder service; its DTD folder is built from the application home path
 * rather than the HTTP server address.
 */
package com.dranora.ortho.remoteservices.http;

import com.dranora.ortho.DranoRa;
import com.dranora.ortho.remoteservices.ServiceLibFolder;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Implementation of the RemoteServiceLibFolder for HTTP (read-only version).
 * 
 *
 */
public class ServiceLibFolderHTTP extends ServiceLibFolder {
    
    public ServiceLibFolderHTTP() {
        super(new RemoteServiceUtilHTTP());
    }
    
    protected void makeDTDURL() {
        try {
            // "Lib" is appended directly, so the home path must end in a separator and form a
            // valid URL; otherwise the DTD folder is left unchanged.
            StringBuffer sbFolderPath = new StringBuffer().append(DranoRa.getHomePath());
            sbFolderPath.append("Lib").append("/").append("DTD").append("/");
            super.setDTDFolder(new URL(sbFolderPath.toString()));
        }
        catch (MalformedURLException ex) {
        }
    }
}
