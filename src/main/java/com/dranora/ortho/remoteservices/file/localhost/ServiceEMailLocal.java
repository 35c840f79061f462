package com.dranora.ortho.remoteservices.file.localhost;

import com.dranora.ortho.remoteservices.file.ServiceEMailFile;
import com.dranora.util.EMailer;

/**
 * Local e-mail service, queueing mail through an EMailer.
 */
public class ServiceEMailLocal extends ServiceEMailFile {

    /**
     * Our mail facility.
     */
    private EMailer mEMailer = new EMailer ();

    /**
     * Use this method for sending mail
     *
     * @param pk String subject of the mail
     * @param msg String to send
     */
    public void sendEMail (String pk, String msg) {
        // Mail is queued rather than sent at once; the false flag is passed through to the EMailer
        // unchanged.
        mEMailer.queueMail (pk, msg, false);
    }
}
