package com.dranora.ortho.remoteservices.file.nfs;

import com.dranora.ortho.remoteservices.file.ServiceConfigFile;

/**
 * This returns the NFS specific info to ServiceConfigUtility.
 */
public class ServiceConfigNFS extends ServiceConfigFile
{
    /**
     * This is only valid for NFS builds
     *
     * @return standard path for configuration IDs
     */
    protected String getConfigPath()
    {
        String fs = System.getProperty("file.separator");
        String config = com.dranora.ortho.remoteservices.RemoteServices.getNfsServer();

        // Adds the separator only when it is missing, so a server path given with or without a
        // trailing separator yields the same result.
        if (!config.endsWith(fs))
            config += fs;

        // The result always ends with a separator, so callers can append a file name directly,
        // e.g. server "/srv/ov" gives "/srv/ov/Config/".
        config += "Config" + fs;

        return config;
    }
}
