package com.dranora.ortho.remoteservices.srvl;

/**
 * Remote service specialization responsible for user usage logs (ascii format).
 */
public class ServiceUsageLogSrvl extends ServiceLogSrvl
{
    /**
     * Provides the name of the file.
     */
    public String getFileName() {
        // The ":as" tail is removed on delete.
        return getLogNamePrefix() + "log.txt:as";
    }
}
