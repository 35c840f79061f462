package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.env.Environment;

/**
 * Servlet implementation of user-specific warning settings.
 */
public class ServicePrefsWarningsSrvl extends ServiceStreamSrvl  
{
    /**
    * Returns the name of the user's warning settings file.
    */
    public String getFileName() {
        // For user "abc" this gives "Warnings_abc.prf".
        return "Warnings_"
              + Environment.getCurrentUserName()
              + ".prf";
    }
}
