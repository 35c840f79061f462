// Stand-in for the FLEXlm Java library's com.sellevia.flexlm.licsource.LicenseServer (a licence
// server connection, "port@host"). It always refuses: connect() and every request fail with
// LM_CANTCONNECT (-15), which the callers read as "no server running".
package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.ConnectionDataAdapter;
import com.sellevia.flexlm.Feature;
import com.sellevia.flexlm.FeatureSpecifier;
import com.sellevia.flexlm.FeatureUsage;
import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.ServerInfo;
import com.sellevia.flexlm.Userlist;
import com.sellevia.flexlm.VendorInfo;

public class LicenseServer implements FlexlmConstants {

    public LicenseServer(String source, VendorInfo vendorInfo, ConnectionDataAdapter connection) throws FlexlmException {
        if (source == null || source.indexOf('@') == -1) {
            throw new FlexlmException(LM_BADSOURCESPEC, 1);
        }
    }

    /** The vendor only matters to a connection, and none is ever made. */
    public void setVendorName(String vendorName) {
    }

    public void connect() throws FlexlmException {
        throw refused();
    }

    public String[] getFeatureList() throws FlexlmException {
        throw refused();
    }

    public FeatureUsage getFeatureUsage(FeatureSpecifier specifier) throws FlexlmException {
        throw refused();
    }

    public ServerInfo getServerInfo() throws FlexlmException {
        throw refused();
    }

    public Feature[] getUnauthFeatureDetails(String featureName) throws FlexlmException {
        throw refused();
    }

    public void forceCheckin(String user, String host, String display, String featureName) throws FlexlmException {
        throw refused();
    }

    public void forceCheckin(String featureName, int handle) throws FlexlmException {
        throw refused();
    }

    public void switchReportLog(String filename) throws FlexlmException {
        throw refused();
    }

    public void newReportLog(String filename) throws FlexlmException {
        throw refused();
    }

    public void switchDebugLog(String filename) throws FlexlmException {
        throw refused();
    }

    public Userlist getUserlist(String featureName) throws FlexlmException {
        throw refused();
    }

    public void shutdownServer(boolean force) throws FlexlmException {
        throw refused();
    }

    public void shutdownVendor(String vendorName, boolean force) throws FlexlmException {
        throw refused();
    }

    public void rereadLicenses() throws FlexlmException {
        throw refused();
    }

    public void rereadLicenses(String vendorName) throws FlexlmException {
        throw refused();
    }

    public String getDaemonList() throws FlexlmException {
        throw refused();
    }

    public String getLicenseFilePaths() throws FlexlmException {
        throw refused();
    }

    public int getServerVersion() throws FlexlmException {
        throw refused();
    }

    public int getServerRevision() throws FlexlmException {
        throw refused();
    }

    public String getServerPatch() throws FlexlmException {
        throw refused();
    }

    public boolean originalIsMaster() throws FlexlmException {
        throw refused();
    }

    private static FlexlmException refused() {
        return new FlexlmException(LM_CANTCONNECT, 1);
    }
}
