package com.sellevia.flexlm.mgmt;

import com.sellevia.flexlm.Feature;
import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.FlexlmListException;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is used to get information about an lmgrd: the port and host
 * it runs on, the vendor daemons it serves, its version, and the features
 * served by those vendors.
 * <p>
 * If you supply <b>PORT</b> and <b>HOST</b>, 
 * an <b>LmgrdInfo</b> object will be returned for that license service 
 * port and host.
 * <b>HOST</b> may be <b>null</b>.
 * if <b>HOST</b> is <b>null</b>,
 * <b>localhost</b> is assumed.
 */
public class LmgrdInfo implements FlexlmConstants, FlexlmInternalConstants
{
    /**
     * Substituted whenever a caller passes a null or empty host, so every LmgrdInfo carries a
     * non-empty host.
     */
    private static final String LOCALHOST = "localhost"; // localhost
    private int port;           // port of the lmgrd
    /**
     * Holds the whitespace-separated tokens of the lmgrd daemon list, in the order the server sent
     * them; empty when the list has no tokens.
     */
    private String [] vendors;	// list of vendor names this lmgrd is serving
    private String host;	// the host (e.g. license server host name)
    /**
     * Version, revision and patch are read from the server once, when getLmgrdInfo builds this
     * object, and are not refreshed afterwards.
     */
    private int version;	// most recent version - server's
    private int revision;       // ...and revision
    private String patch;       // ...and patch

    /** This is the standard constructor for an LmgrdInfo object.  It
     *  is only used by the <b>getLmgrdInfo</b> static methods.
     *
     *  @see #getLmgrdInfo(String) 
     *  @see #getLmgrdInfo(int,String)
     *  @see #getPort()
     *  @see #getHost()
     *  @see #getVendors()
     */
    private LmgrdInfo(
	int port,
        String host,
        String [] vendors,
        int version,
        int revision,
        String patch
    )
    {
	this.port = port;
	this.host = host;
	this.vendors = vendors;
        this.version = version;
        this.revision = revision;
        this.patch = patch;
    }
	
    /** Returns the port of this lmgrd object.   */
    public int getPort() { return port; }
    /** Returns the host of this lmgrd object.   */
    public String getHost() { return host; }

    /** Returns the list of vendors being served by this lmgrd object.   */
    public String [] getVendors()
    {
	// This returns the internal array itself, so changes made by a caller are seen by
	// isManagedVendor and getFeatureList.
	return vendors;
    }
    /** Returns whether a particular vendor is being served by this lmgrd 
     *  object.
     */
    public boolean isManagedVendor( String vendorName )
    {
	// Matching is exact and case-sensitive; a null vendorName never matches, because equals is
	// called on the stored names.
	boolean found = false;
	if ( vendors != null )
	{
	    for ( int i = 0; i < vendors.length; i++ )
	    {
		if ( vendors[i].equals( vendorName ) )
		{
		    found = true;
		    break;
		}
	    } 
	}
	return found;
    }
    /** Returns version in the format Version.Revision
     *  for this LmgrdInfo object.
     */
    public String getVersionString ()
    {
        // For example, version 11 and revision 4 give "11.4".
        return version + "." + revision;
    }

    /** Returns version in the format Version.Revision followed by the patch
     *  for this LmgrdInfo object.
     */
    public String getVersionStringWithPatch ()
    {
        // The patch is appended with no separator, so "11.4" plus patch "a" gives "11.4a"; a null
        // patch appends the text "null".
        return getVersionString () + patch;
    }

    /**
     *  Returns the major version number for this
     *  LmgrdInfo object.
     */
     public int getVersion () { return version; }
    /**
     *  Returns the revision number for this
     *  LmgrdInfo object.
     */
     public int getRevision () { return revision; }
	

    /** This method attempts to find if lmgrd is a master on a specified server host
     *  and returns status as a boolean.
     *
     */
    public static boolean isMaster(
            int port,		// port of the lmgrd
            String host)	// host to check
    throws FlexlmException
    {

        // Ports must be positive, so port 0 (which means search elsewhere) is rejected here; the
        // minor code 5004 tells this check apart from the one in getLmgrdInfo.
        if (port < 1)
        {
            throw new FlexlmException(
                    -42,
                    5004
            );
        }

        if (host == null || host.length()<1)
        {
            host = LOCALHOST;
        }

        // Connects once to read the daemon list, then again below as the first listed vendor; only
        // that vendor's server is asked whether it is the master.
        LmgrdInfo lInfo = getLmgrdInfo(port,host);

        //just send back the first VendorName given to it at this point
        String vendorName = lInfo.getVendors()[0];

        //The check is done in ManagementLicenseServer
        ManagementLicenseServer management_license_server = new ManagementLicenseServer(port, host, vendorName);
        return management_license_server.originalIsMaster();
    }

    /** This method contacts the license server managed by <b>lmgrd</b>,
     *  specified by <b>PORT</b> and <b>HOST</b>, and returns an
     *  <b>LmgrdInfo</b> holding the daemons (hence vendors) it serves
     *  and its version.
     *  <p>
     *  If <b>HOST</b> is <b>null</b> or empty, <b>localhost</b> is used.
     *  A FlexlmException is thrown if the port is not positive or the
     *  lmgrd cannot be contacted.
     *  @see #getLmgrdInfo(String)
     *  @see #getDaemonList(int,String)
     */
    public static LmgrdInfo getLmgrdInfo(
	int port,		// port of the lmgrd
	String host)	// host to check
    throws FlexlmException
    {

        // Port 0 is not accepted here; callers that search ports loop over them and call this
        // method once per port.
        if (port < 1)
        {
            throw new FlexlmException(
                    -42,
                    5001
            );
        }

        if (host == null || host.length()<1)
        {
            host = LOCALHOST;
        }

        // An empty vendor name is enough to talk to lmgrd itself; the constructor connects, so an
        // unreachable lmgrd fails here with a FlexlmException.
        ManagementLicenseServer management_license_server = new ManagementLicenseServer(port, host, "");
        String daemon_list_string = management_license_server.getDaemonList();

        // With the default delimiters, any run of spaces, tabs or newlines separates daemon names,
        // so "a b\nc" yields three vendors.
        StringTokenizer st = new StringTokenizer(daemon_list_string);

        String[] vendorarray = new String[st.countTokens()];
        for (int i=0; i<vendorarray.length; i++) {
            vendorarray[i] = st.nextToken();
        }

        int server_vers = management_license_server.getServerVersion();
        int server_rev = management_license_server.getServerRevision();
        String server_patch = management_license_server.getServerPatch();

        return new LmgrdInfo(port,host,vendorarray,server_vers,server_rev,server_patch);

    }

    /** This method attempts to find ALL lmgrd license servers on a specified server host
     * and returns the list of lmgrd license servers in a LmgrdInfo array. <br>
     * <br>
     * This method looks through ports 27000 to 27008, checking if a lmgrd exists and creating a
     * LmgrdInfo object for the host's lmgrds. <br>
     * <br>
     * There can be a maximum of 9 LmgrdInfo objects in the resulting array.
     *
     */
    public static LmgrdInfo [] getLmgrdInfo(
            String host)	// host to check
    throws FlexlmException
    {

        // Holds at most nine entries, one for each port from 27000 to 27008.
        Vector lmgrd_list = new Vector(10,0);
        Vector exception_list = new Vector(10,0);

        //Allows users to screw up a little and still work
        if (host == null || host.length()<1)
        {
            host = LOCALHOST;
        }

        //Tries to connect with lmgrds on each of the ports 27000 to 27008
        for (int i=27000; i<27009; i++) {
            try {
                // A failure on one port is recorded and the scan continues, so a single dead port
                // does not hide servers on the others.
                lmgrd_list.add(getLmgrdInfo(i,host));
            }
            catch (FlexlmException e){
                exception_list.add(e);
            }
        }

        //Throws an exception if there was no lmgrds found on any ports
        if (lmgrd_list.size()==0) {
            // Raised only when all nine ports failed; it carries every per-port exception in port
            // order so the caller can see why each port failed.
            throw new FlexlmListException(
                    -513,
                    5002,
                    (FlexlmException[])exception_list.toArray(new FlexlmException[exception_list.size()])
            );
        }

        // Results appear in ascending port order, one per responding lmgrd.
        return (LmgrdInfo[])lmgrd_list.toArray(new LmgrdInfo[lmgrd_list.size()]);
    }

    /** This method will check if the lmgrd license server is up and running on
     * the specified port and host, and manages the vendor.
     * If port is 0, then all likely ports on the
     * specified host will first be verified to see if the license server manager is
     * up and if it manages the vendor licenses.
     * A true or false will be returned depending
     * on if an lmgrd was found with the correct vendor being managed.
     *
     */
    public static boolean lmgrdIsUp(
            int port,		// port of the lmgrd, or 0 to search
            String host,	// host to check
            String vendor)	// the vendorName to look for
    throws FlexlmException
    {
        boolean return_value = false;

        // Exceptions from findRunningLmgrd are passed through, so this returns false only when no
        // error was raised and the vendor was not found.
        if (findRunningLmgrd(port,host,vendor)!=null) {
            return_value = true;
        }

        return return_value;
    }

    /** This method will check if the lmgrd license server is up and running on
     * the specified port and host.
     * A true or false will be returned depending
     * on if an lmgrd was found.
     *
     */
    public static boolean lmgrdIsUp(
            int port,		// port of the lmgrd
            String host)	// host to check
    {
        boolean return_value = true;

        try {
            // A successful connect is the whole test; the object is discarded. Any
            // FlexlmException, including a bad port or host, is reported as false.
            new ManagementLicenseServer(port, host, "");
        }
        catch (FlexlmException e) {
            return_value = false;
        }

        return return_value;
    }


    /**
     * This method will check if a vendor daemon is up and running on
     * the specified port and host.
     * If port is 0, then all likely ports on the
     * specified host will first be verified to see if the license server manager is
     * up and if it manages the vendor licenses.
     * A true or false will be returned depending
     * on if a vendor daemon was found.
     *
     */
    public static boolean vendorIsUp(
            int port,		// port of the lmgrd, or 0 to search
            String host,	// host check for the vendor daemon
            String vendor)	// the name of the VENDOR daemon to look for
    throws FlexlmException
    {
        boolean return_value = false;

        if (host == null || host.length()<1)
        {
            host = LOCALHOST;
        }

        // Vendor membership is checked against the lmgrd daemon list first; the connect below then
        // checks that the vendor daemon itself answers.
        LmgrdInfo lmgrd_info = findRunningLmgrd(port,host,vendor);

        if (lmgrd_info != null) {
            try {
                //Prepare license server
                new ManagementLicenseServer(lmgrd_info.getPort(), host, vendor);
                return_value = true;
            }
            catch (FlexlmException e) {
                // Major code -15 is treated as "not running" and gives false; every other failure
                // is passed to the caller.
                if (e.getMajor() != -15) {
                    throw e;
                }
            }
        }

        return return_value;
    }

    /**
     * This method will check if a vendor daemon is up and running on
     * the specified port and host and is serving a particular feature.
     * If port is 0, then all likely ports on the
     * specified host will first be verified to see if the license server manager is
     * up and if it manages the vendor licenses.
     * A true or false will be returned depending
     * on if a vendor daemon serving the feature was found.
     *
     */
    public static boolean vendorIsServingFeature(
	int port,		// port of the lmgrd, or 0 to search
	String host,		// host check for the vendor daemon
        String vendor,          // the VENDOR daemon with the feature we are interested in
	String featureName)	// the name of the FEATURE to look for
    throws FlexlmException
    {
        boolean return_value = false;

        if (host == null || host.length()<1)
        {
            host = LOCALHOST;
        }

        // The feature lookup goes to the port where the vendor was found, which matters when port
        // 0 asked for a search.
        LmgrdInfo lmgrd_info = findRunningLmgrd(port,host,vendor);

        if (lmgrd_info != null) {
            ManagementLicenseServer management_license_server = null;
            try {
                //Prepare license server
                management_license_server = new ManagementLicenseServer(lmgrd_info.getPort(), host, vendor);

                //Check for features
                if (contains(management_license_server.getFeatureList(),featureName)) {
                    return_value = true;
                }
            }
            catch (FlexlmException e) {
                // As in vendorIsUp, only major code -15 becomes false; other errors are rethrown.
                if (e.getMajor() != -15) {
                    throw e;
                }
            }
        }
        return return_value;
    }


    /** Get the daemon names served by the lmgrd at the given port and host.
     * This also directly checks if the lmgrd is running.
     * (You can also use <b>getVendors</b> to get a list of vendor names
     * being served by this lmgrd server object.)
     *
     */
    public static String getDaemonList (int port, String host)
            throws FlexlmException
    {
        // Returns the raw daemon list string; getLmgrdInfo splits this same string into the vendor
        // array.
        return ManagementLicenseServer.getDaemonList(port, host);
    }

    /**
     * Returns an array of feature names for the vendorName specified
     * if the vendor is supported by this lmgrd.
     * @param vendorName - the vendor name to get feature names for - throws FlexlmException
     * if the vendorName is not supported
     * @param fresh - true if you _require_ an up-to-the second
     * feature list - it is always cached by default
     */
    public String [] getFeatureList(String vendorName, boolean fresh)
            throws FlexlmException
    {

        //Do not continue if the vendor is not supported
        if (!isManagedVendor(vendorName)) {
            // Checked before any network access, so an unmanaged vendor fails fast with minor code
            // 5005.
            throw new FlexlmException(-42,
                    5005);
        }

        //Start over and get the feature set if needed
        if (globalFeatureList==null || fresh || !vendorName.equals(globalFeatureVendor)) {
            // The cache holds features of whichever vendor filled it last, and it is refilled
            // when it is empty, fresh is set, or it was filled for another vendor.
            getGlobalFeatureList(vendorName);
        }

        Vector flist = new Vector(100,0);

        // Keeps only features whose vendor name matches exactly.
        for (int j=0; j<globalFeatureList.length; j++)
        {
            //Check if we have the vendor
            if (globalFeatureList[j].getVendorName().equals(vendorName)) {
                flist.add(globalFeatureList[j].getName());
            }
        }
            
        return (String[])flist.toArray(new String[flist.size()]);
    }

    /**
     * Cached feature list, filled by getGlobalFeatureList.
     */
    private Feature[] globalFeatureList;

    /**
     * Vendor whose features are held in globalFeatureList.
     */
    private String globalFeatureVendor;

    /**
     * Fetches the features served by the given vendor and stores their details.
     */
    private void getGlobalFeatureList(String vendorName) throws FlexlmException
    {
        // Opens a new connection on every refresh; the connection is not kept.
        ManagementLicenseServer management_license_server = new ManagementLicenseServer(port,host,vendorName);
        String [] basic_featurelist = management_license_server.getFeatureList();

        Vector flist = new Vector(100,0);

        for (int i=0; i<basic_featurelist.length; i++) {
            // Details are fetched one feature at a time, so a list of n features costs n round
            // trips. Only the first detail entry for each name is kept.
            Feature [] deailedfc = management_license_server.getFeatureDetails(basic_featurelist[i]);
            flist.add(deailedfc[0]);
        }
        // Replaces the whole cache in one assignment; any exception above leaves the previous
        // cache unchanged.
        globalFeatureList = (Feature[]) flist.toArray(new Feature[flist.size()]);
        globalFeatureVendor = vendorName;

    }

    /** This finds the running lmgrd of the specified vendor at the
     * specified port and/or host.  This will return the
     * LmgrdInfo object
     * for the specified <b>vendor</b>. Otherwise, a <b>null</b> is returned
     * if the <b>vendor</b> is not supported by the 
     * specified <b>PORT</b> and <b>HOST</b>.
     * If port is 0, ports 27000 to 27008 are searched; when the vendor is
     * not found and errors other than connection failures occurred,
     * a FlexlmListException holding those errors is thrown.
     * @see FlexlmListException
     *
     */
    private static LmgrdInfo findRunningLmgrd(
            int port,
            String host,
            String vendor)
    throws FlexlmException
    {
        // A null vendor is rejected up front because contains calls equals on it.
        if (vendor == null) {
            throw new FlexlmException(
                    -42,
                    5006);
        }

        LmgrdInfo return_value = null;
        if (host == null || host.length()<1)
        {
            host = LOCALHOST;
        }

        if (port == 0) {

            //To collect any connect or protocol exceptions and send them later
            Vector exception_list = new Vector(10,0);

            //If we were not given a port, then we will look on the default ports
            int i = 27000;
            while (i<27009) {
                try {
                    // Major code -15 on a port is silently skipped; any other error is saved and
                    // reported only if no port serves the vendor.
                    return_value = getLmgrdInfo(i,host);
                }
                catch (FlexlmException e) {
                    if (e.getMajor() != -15) {
                        exception_list.add(e);
                    }
                    i++;
                    continue;
                }

                //Actually fetch the server daemonlist names
                String [] return_value_array = return_value.getVendors();
                // The first port, in ascending order, whose lmgrd lists the vendor wins; later
                // ports are not contacted.
                if (contains(return_value_array,vendor)) {
                    break;
                }
                else {
                    // Cleared so that a responding lmgrd that lacks the vendor is not returned
                    // after the loop ends.
                    return_value = null;
                    i++;
                }

            }

            //Here if we looked at all ports and found nothing but some errors occurred
            if (return_value == null && exception_list.size() > 0) {
                // If the vendor is found, the saved errors are discarded. If no port serves it and
                // there were no errors other than -15, null is returned.
                throw new FlexlmListException(
                        -513,
                        5003,
                        (FlexlmException[])exception_list.toArray(new FlexlmException[exception_list.size()]));
            }

        }
        else {
            //Find actual lmgrd for specified port and vendor
                try {
                    // With an explicit port, major code -15 gives null, other errors are thrown,
                    // and an lmgrd without the vendor also gives null.
                    LmgrdInfo lmgrd_info = getLmgrdInfo(port,host);
                    //Actually fetch the server daemonlist names
                    String [] lmgrd_info_daemon_names = lmgrd_info.getVendors();
                    if (contains(lmgrd_info_daemon_names,vendor)) {
                        return_value = lmgrd_info;
                    }
                }
                catch (FlexlmException e) {
                    if (e.getMajor() != -15) {
                        throw e;
                    }
                }
        }

        return return_value;
    }

    private static boolean contains(String[] realset, String elem) {

        boolean returnval = false;
        // Linear, exact-match search; elem must not be null.
        for (int i=0; i<realset.length; i++) {
            if (elem.equals(realset[i])) {
                returnval = true;
                break;
            }
        }
        return returnval;
    }
}
