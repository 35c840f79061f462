/*
 * Supplies the fixed file name User.prf, which is stored without a build-name subfolder.
 */
package com.dranora.ortho.remoteservices.file.nfs;

/**
 * User log ID.
 */
public class ServicePrefsUserNFS extends ServiceStreamNFSOld
{
    public String getFileName()
    {
        return "User.prf";
    }
}
