/*
 * Supplies the fixed file name System.XML for the system preferences stream.
 */
package com.dranora.ortho.remoteservices.file.nfs;

/**
 * System preferences.
 */
public class ServicePreferencesSystemNFS extends ServiceStreamNFS
{
    public String getFileName()
    {
        return "System.XML";
    }
}
