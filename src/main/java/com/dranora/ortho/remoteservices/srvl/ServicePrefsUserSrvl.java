package com.dranora.ortho.remoteservices.srvl;

/**
 * Servlet specialization of user preferences.
 */
public class ServicePrefsUserSrvl extends ServiceStreamSrvl 
{
    /**
     * User preferences file for the servlet implementation.
     */
    public String getFileName() {return "User.prf";}
}
