/*
 * Builds the configuration folder path from the working directory.
 */
package com.dranora.ortho.remoteservices.file.localhost;

import com.dranora.ortho.remoteservices.file.ServiceConfigFile;

public class ServiceConfigLocal extends ServiceConfigFile {

    protected String getConfigPath() {
        // The result always ends in a separator, e.g. user.dir "/opt/app" gives
        // "/opt/app/Config/".
        String fileSeparator = System.getProperty ("file.separator");
        String configPath =
                new StringBuffer ().append (System.getProperty ("user.dir")).append (fileSeparator).append ("Config").append (fileSeparator).toString ();
        return configPath;
    }
}
