package com.dranora.ortho.remoteservices.srvl;

/**
 * The warnings log.
 */
public class ServiceWarningsLogSrvl extends ServiceLogSrvl {
    /**
     * Provides the name of the file.
     */
    public String getFileName() {
        // The ":as" tail is removed on delete.
        return getLogNamePrefix() + "Warnings.log:as";
    }
}
