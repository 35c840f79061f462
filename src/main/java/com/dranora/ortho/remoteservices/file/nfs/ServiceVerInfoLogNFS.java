/*
 * Names the version-information log file as the inherited log-name prefix followed by
 * ver_info.csv.
 */
package com.dranora.ortho.remoteservices.file.nfs;

public class ServiceVerInfoLogNFS extends ServiceLogNFS
{
    public String getFileName()
    {
        String fileName = getLogNamePrefix() + "ver_info.csv"; //NON-NLS

        return fileName;
    }
}
