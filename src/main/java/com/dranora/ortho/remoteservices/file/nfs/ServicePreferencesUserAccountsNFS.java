/*
 * Supplies the fixed file name UserAccounts.XML for the user accounts preferences stream.
 */
package com.dranora.ortho.remoteservices.file.nfs;

/**
 * User accounts preferences.
 */
public class ServicePreferencesUserAccountsNFS extends ServiceStreamNFS
{
    public String getFileName()
    {
        return "UserAccounts.XML";
    }
}
