package com.dranora.ortho.remoteservices.none;

import com.dranora.ortho.remoteservices.ServiceSpecEMail;

/**
 * Provides an empty eMail service - back-up/no connection case.
 */
public class ServiceEMailNone implements ServiceSpecEMail
{
    /**
     * Constructor
     */
    public ServiceEMailNone() {
    }

    /**
     * Dummy eMail send method.
     *
     * @param  subject Title - i.e. the Subject
     * @param  message Body - i.e. Message the user wishes to send
     */
    public void sendEMail(String subject, String message) {
    }

}
