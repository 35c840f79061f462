/*
 * Names the report log from the log prefix, "fm_report_", the build reported by OVFeatureManager,
 * and ".txt".
 */
package com.dranora.ortho.remoteservices.file.localhost;

import com.dranora.ortho.feature.OVFeatureManager;

public class ServiceFMReportLocal extends ServiceLogLocal {

    public String getFileName() {
        return new StringBuffer ().append (getLogNamePrefix()).append("fm_report_").append(OVFeatureManager.getFeatureManager().getBuild()).append(".txt").toString();
    }
}
