package com.dranora.ortho.remoteservices.file.nfs;

/**
 * Implements the NFS portion of the UsageReport.
 */
public class ServiceUsageLogNFS extends ServiceLogNFS
{
    /**
     * Gets the log file name.
     * @return the logfile-name
     */
    public String getFileName()
    {
        // The file name is the log prefix plus "log.txt".
        String fileName = getLogNamePrefix() + "log.txt"; //NON-NLS

        return fileName;
    }
}
