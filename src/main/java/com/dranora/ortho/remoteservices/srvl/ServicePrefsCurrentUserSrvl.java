package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.env.Environment;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Servlet specialization of the current user's preferences.
 */
public class ServicePrefsCurrentUserSrvl extends ServiceStreamSrvl  {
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
    * Returns the name of the user's preferences file.
    */
    public String getFileName() {
        return "OV_" + Environment.getAPI().getCurrentUserFileName() + ".prf";
    }
}
