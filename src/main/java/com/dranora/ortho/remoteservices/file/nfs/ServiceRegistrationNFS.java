/*
 * Supplies the fixed file name Reg.prf, which is stored without a build-name subfolder.
 */
package com.dranora.ortho.remoteservices.file.nfs;

/**
 * Product registration information.
 */
public class ServiceRegistrationNFS extends ServiceStreamNFSOld
{
    public String getFileName()
    {
        return "Reg.prf";
    }
}
