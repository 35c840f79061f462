package com.dranora.ortho.remoteservices.file.nfs;

import com.dranora.ortho.feature.OVFeatureManager;

/**
 * Feature Manager Report Log
 */
public class ServiceFMReportNFS extends ServiceLogNFS
{

    /**
     * Get the log file Name.
     * @return filename
     */
    public String getFileName()
    {
        // Includes the build, so each build writes its own report file.
        return getLogNamePrefix() + "fm_report_"
                + OVFeatureManager.getFeatureManager().getBuild() + ".txt";
    }
}
