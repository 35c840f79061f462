package com.dranora.ortho.remoteservices.srvl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Servlet specialization of general program preferences.
 */
public class ServicePrefsGeneralSrvl extends ServiceStreamSrvl {
    /**
    * Returns an input stream wrapped around the resource.
    */
    public ObjectInputStream inObjectStream() throws IOException {return new ObjectInputStream(getSrvlStream()); }

    /**
    * Returns an output stream wrapped around the resource.
    */
    public ObjectOutputStream outObjectStream() throws IOException {
        return new ObjectOutputStream(new ServletOutputStream(getFilePath()));
    }

    /**
    * Returns the name of the general preferences file.
    */
    public String getFileName() {
        return "DranoRa.prf";
    }
}
