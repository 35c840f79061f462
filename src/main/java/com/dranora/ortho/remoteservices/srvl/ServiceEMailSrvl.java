package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.remoteservices.ServiceSpecEMail;

/**
 * E-mail service for the servlet implementation.
 */
public class ServiceEMailSrvl implements ServiceSpecEMail
{
    /**
     * Sending e-mail is not supported; does nothing.
     */
    public void sendEMail(String subject, String message) {
    }
}
