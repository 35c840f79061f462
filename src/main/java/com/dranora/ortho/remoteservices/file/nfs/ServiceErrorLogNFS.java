/*
 * Names the error log file as the inherited log-name prefix followed by err.txt.
 */
package com.dranora.ortho.remoteservices.file.nfs;

public class ServiceErrorLogNFS extends ServiceLogNFS
{
    public String getFileName()
    {
        String fileName = getLogNamePrefix() + "err.txt"; //NON-NLS

        return fileName;
    }
}
