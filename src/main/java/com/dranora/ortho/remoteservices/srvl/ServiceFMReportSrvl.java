package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.feature.OVFeatureManager;

/**
 * The fmreport log.
 */
public class ServiceFMReportSrvl extends ServiceLogSrvl {
    /**
     * Provides the name of the file.
     */
    public String getFileName() {
        // Including the build gives each build its own report file. The ":as" tail is removed on
        // delete.
        return getLogNamePrefix() + "fm_report_" + OVFeatureManager.getFeatureManager().getBuild() + ":as";
    }
}
