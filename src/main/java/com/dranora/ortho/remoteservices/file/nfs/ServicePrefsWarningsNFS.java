/*
 * Names a per-user warnings file as Warnings_ plus the current user name; the parent stream class
 * may place it under a build-name folder.
 */
package com.dranora.ortho.remoteservices.file.nfs;

/**
 * Warnings memorized per user.
 */
public class ServicePrefsWarningsNFS extends ServiceStreamNFS
{
    public String getFileName()
    {
        return "Warnings_" + com.dranora.ortho.env.Environment.getCurrentUserName() + ".prf";
    }
}
