package com.dranora.ortho.remoteservices.file.nfs;

/**
 * This is the Nfs specific implementation for logging warnings.
 */
public class ServiceWarningsLogNFS extends ServiceLogNFS
{
    /**
     * Get the log file Name.
     * @return filename
     */
    public String getFileName()
    {
        // The prefix is shared with the other logs, so only the suffix differs.
        String fileName = getLogNamePrefix() + "Warnings.log"; //NON-NLS

        return fileName;
    }
}
