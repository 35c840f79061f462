package com.dranora.ortho.remoteservices.srvl;

/**
 * The version information log.
 */
public class ServiceVerInfoLogSrvl extends ServiceLogSrvl {
    /**
     * Provides the name of the file.
     */
    public String getFileName() {
        // The ":as" tail is removed on delete.
        return getLogNamePrefix() + "ver_info.csv:as";
    }
}
