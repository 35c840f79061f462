package com.dranora.ortho.remoteservices.none;

import com.dranora.ortho.remoteservices.ServiceSpecLog;

/**
 * Provides an empty logging service - back-up/no connection case.
 */
public class ServiceLogNone implements ServiceSpecLog
{
    /**
     * Constructor
     */
    public ServiceLogNone() {
    }

    /**
     * Dummy Log Message Method
     *
     * @param message Message Text
     */
    public void writeLog(String message) {
        ;
    }

    /**
     * Dummy Log Exception Method
     *
     * @param throwable Invoked Exception
     */
    public void writeException(Throwable throwable) {
        ;
    }

    /**
     * Method to delete the log file thus clearing its contents
     */
    public void delete() {
        ;
    }

    /**
     * Log File Name Interface
     *
     * @return Filename of the Log.
     */
    public String getFileName() {
        // This returns null rather than a name, so callers must check it before building a path
        // from it.
        return null;
    }
}
