package com.dranora.ortho.remoteservices.file.nfs;

/**
 * NFS service stream as in previous releases - the files are not separated between builds.
 */
public abstract class ServiceStreamNFSOld extends ServiceStreamNFS
{
    /**
     * Specifies whether build name is to be appended to the local path
     * or not.
     * @return true if build name is to be appended
     */
    protected boolean appendBuildName()
    {
        // Keeps earlier file locations, so existing files are still found.
        return false;
    }
}
