/*
 * Names the current user's preferences file as OV_ plus the user file name from the environment,
 * with an XML extension.
 */
package com.dranora.ortho.remoteservices.file.nfs;

import com.dranora.ortho.env.Environment;

/**
 * Current user preferences.
 */
public class ServicePreferencesUserNFS extends ServiceStreamNFS
{
    public String getFileName()
    {
        return "OV_" + Environment.getAPI().getCurrentUserFileName() + ".XML";
    }
}
