package com.dranora.ortho.remoteservices.srvl;

/**
 * Servlet implementation of registration data.
 */
public class ServiceRegistrationSrvl extends ServiceStreamSrvl  
{
    /**
    * Returns the name of the registration file.
    */
    public String getFileName() {return "Reg.prf";}
}
