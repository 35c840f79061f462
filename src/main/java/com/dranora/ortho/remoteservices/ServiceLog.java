package com.dranora.ortho.remoteservices;

import com.dranora.ortho.env.Environment;

/**
 * A delegate that provides Log Location to OV services.  This implementation may
 * be extended as necessary or completely replaced.
 */
public abstract class ServiceLog implements ServiceSpecLog
{
    protected String getLogNamePrefix() {
        // Relative path such as "Logs/"; a per-user "OV_<name>_" file prefix is added only in
        // multi-user mode with a non-empty name.
        String prefix = "Logs" + System.getProperty("file.separator");
        String userName = null;
        if (Environment.getAPI() != null && Environment.getAPI().isMultiUser() == true) {
            userName = Environment.getAPI().getCurrentUserFileName();
        }

        if (userName != null && userName.length() > 0) {
            prefix += "OV_" + userName + "_";
        }

        return prefix;
    }
}
