package com.dranora.ortho.remoteservices.srvl;

/**
 * The error information log.
 */
public class ServiceErrorLogSrvl extends ServiceLogSrvl {
    /**
     * Provides the name of the file.
     */
    public String getFileName() {
        // The ":as" tail is sent with WRITE but cut off before DELETE.
        String fileName = getLogNamePrefix() + "err.txt:as";
        return fileName;
    }
}
