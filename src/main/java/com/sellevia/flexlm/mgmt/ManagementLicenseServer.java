package com.sellevia.flexlm.mgmt;

import com.sellevia.flexlm.Feature;
import com.sellevia.flexlm.FeatureSpecifier;
import com.sellevia.flexlm.FeatureUsage;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.ServerInfo;
import com.sellevia.flexlm.Userlist;
import com.sellevia.flexlm.licsource.LicenseServer;

/**
 * This class allows functionality that is reserved for vendors or administrators only.
 * Once the lmgrd is known to be serving a vendor,
 * create a new <b>ManagementLicenseServer</b> for the specified vendor.
 */
public class ManagementLicenseServer extends LicenseServer
{
    /**
     * The vendor name this server object was created for
     */
    private String vendor;

    /**
     * A public instance connects immediately, so a constructed object is known to have connected;
     * failures surface as a FlexlmException here.
     */
    public ManagementLicenseServer(
        int port,
        String host,
        String vendorName)
    	throws FlexlmException
    {
        // Builds a "port@host" specification. Port 0 gives "@host", leaving the port unspecified
        // in the specification.
        super(((port==0)?"":Integer.toString(port))+"@"+host,new adminInfo(),null);
        // Setting the vendor before connect makes the connection target that vendor; an empty name
        // addresses lmgrd itself.
        super.setVendorName(vendorName);
        this.vendor = vendorName;
        super.connect();
    }

    /**
     * Lets the static admin helpers choose whether to connect first: the shutdown and reread-all
     * paths pass false, the vendor reread passes true.
     */
    private ManagementLicenseServer(
        int port,
        String host,
        String vendorName,
        boolean connect)
        throws FlexlmException
    {
        super(((port==0)?"":Integer.toString(port))+"@"+host,new adminInfo(),null);
        super.setVendorName(vendorName);
        this.vendor = vendorName;
        // Without connect, later requests rely on the LicenseServer methods to make the connection
        // they need.
        if (connect)
            super.connect();
    }

    /** returns an array of feature names being served by the licensing server we
     * connect to
     */
    public String [] getFeatureList()
        throws FlexlmException
    {
        return super.getFeatureList();
    }

    /** Get usage information about this feature by specifying a
     * FeatureSpecifier
     */
    public FeatureUsage getFeatureUsage(
        FeatureSpecifier specifier)
      throws FlexlmException
    {
        return super.getFeatureUsage(specifier);
    }

    /**
     * Get info about the server
     */
    public ServerInfo getServerInfo()
        throws FlexlmException
    {
        return super.getServerInfo();
    }

    //Uses the unauthenticated feature details request
	public Feature [] getFeatureDetails(
    	String featureName)
    	throws FlexlmException
	{
		// Uses the unauthenticated request, which LmgrdInfo relies on to fetch details feature by
		// feature.
		return super.getUnauthFeatureDetails(featureName);
	}

    /**
     *  initiates a forced checkin for all licenses of a feature
     *  for a particular user
     */
    public void forceCheckin(
        String username,
        String hostname,
        String display,
        String featureName)
        throws FlexlmException
    {
        super.forceCheckin(username,hostname,display,featureName);
    }

    /**
     *  initiates a forced checkin of a feature
     *  for a particular license handle
     */
    public void forceCheckin(
        String featureName,
        int handleNumber)
        throws FlexlmException
    {
        super.forceCheckin(featureName, handleNumber);
    }

    /** This forces the report log file to be switched to the new filename
     *
     */
    public void switchReportLog(
        String newFilename)
    throws FlexlmException
    {
        super.switchReportLog(newFilename);
    }

    /** This tells the server vendor daemon to start a new report log
     *
     */
    public void newReportLog(
        String filename)
    throws FlexlmException
    {
        super.newReportLog(filename);
    }

    /** This forces the debug log file to be switched to the new filename
     *
     */
    public void switchDebugLog(
        String newFilename)
    throws FlexlmException
    {
        super.switchDebugLog(newFilename);
    }

    /** This gets a list of users and their licences for this vendor
     *
     */
    public Userlist getUserlist(
        String featureName)
    throws FlexlmException
    {
        return super.getUserlist(featureName);
    }

    /**
     * This shuts down the license server process.
     *
     */
    public static void shutdownLmgrd(int port, String host)
    throws FlexlmException
    {
        shutdownLmgrd(port, host, false);
    }

    /**
     * This attempts to shut down the license server process,
     * passing the force flag to the server.
     *
     */
    public static void shutdownLmgrd(int port, String host, boolean force)
    throws FlexlmException
    {
        // An empty vendor name addresses lmgrd rather than a vendor daemon; force is passed
        // through to the server unchanged.
        ManagementLicenseServer management_license_server = new ManagementLicenseServer(port, host, "",false);
        management_license_server.shutdownServer(force);
    }

    /**
     * Shut down the vendor daemon specified.
     *
     */
    public static void shutdownVendor(int port, String host, String vendorName)
    throws FlexlmException
    {
        shutdownVendor(port, host, vendorName, false);
    }

    /**
     * Shut down the vendor daemon specified, passing the fin flag to the server.
     *
     */
    public static void shutdownVendor(int port, String host, String vendorName, boolean fin)
    throws FlexlmException
    {
        // The object targets lmgrd, and the vendor to stop is named only in the request, so the
        // request goes through lmgrd.
        ManagementLicenseServer management_license_server = new ManagementLicenseServer(port, host, "",false);
        management_license_server.shutdownVendor(vendorName,fin);
    }

    /**
     * Causes all vendor daemons controlled by a server (lmgrd) to reread their license file.
     *
     */
    public static void rereadAllLicenses(int port, String host)
    throws FlexlmException
    {
        ManagementLicenseServer management_license_server = new ManagementLicenseServer(port, host, "",false);
        management_license_server.rereadLicenses();
    }

    /**
     * Causes only this vendor daemon to reread it's license file.
     *
     */
    public void rereadVendorLicenses()
    throws FlexlmException
    {
        // Rereads only the vendor this object was created for.
        rereadLicenses(vendor);
    }

    /**
     * Causes a vendor daemon specified to reread it's license file
     *
     */
    public static void rereadVendorLicenses(int port, String host, String vendorName)
    throws FlexlmException
    {
        // Unlike the other static helpers, this one connects before sending the request.
        ManagementLicenseServer management_license_server = new ManagementLicenseServer(port,host,"",true);
        management_license_server.rereadLicenses(vendorName);
    }


    /** Get the daemon names associated with this LicenseServer
     *
     */
    public static String getDaemonList (int port, String host
        )
        throws FlexlmException
    {
        // Connects to lmgrd with an empty vendor just to read its daemon list; this object is not
        // reused.
        ManagementLicenseServer management_license_server = new ManagementLicenseServer(port,host,"");
        return management_license_server.getDaemonList();
    }

    public String getDaemonList()
            throws FlexlmException
    {
        return super.getDaemonList();
    }


    /** Get the license file paths associated with this lmgrd
     *
     */
    public static String getLicenseFilePaths (int port, String host)
            throws FlexlmException
    {
        ManagementLicenseServer management_license_server = new ManagementLicenseServer(port,host,"");
        return management_license_server.getLicenseFilePaths();
    }

}
