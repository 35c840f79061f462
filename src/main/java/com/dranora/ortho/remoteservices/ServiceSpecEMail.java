package com.dranora.ortho.remoteservices;

/**
 * The interface for E-mail services to DranoRa.
 */

public interface ServiceSpecEMail
{

/**
 * Sends the named email.
 * @param namedEMail The ID of the email(txt) you wish to send
 */

	public void sendEMail(String namedEMail, String vars);

}
