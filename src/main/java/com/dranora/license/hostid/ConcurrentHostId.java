package com.dranora.license.hostid;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.util.DebugUtils;

/**
 *	The ConcurrentHostId identifies a license by the license server address.
 * 	This ID is unique to Concurrent Licensing.
 *	
 *	@see com.dranora.license.LicenseManager
 **/
public class ConcurrentHostId extends HostId
{

    /** Vendor defined host type. */
    private static final int VENDOR_HOST_TYPE = 1004;
    
    /** The host ID keyword. */
    public static final String VENDOR_HOST_KEY = "CONC";

    /** The current host id string value */
    private String mValue;

    /**
     *  Creates a ConcurrentHostId object using the given string.
     **/
    public ConcurrentHostId(String idString) throws FlexlmException
    {
        // Only the prefix is checked; with no '=' present indexOf gives -1, so the value becomes
        // the whole input string.
        if (!idString.startsWith(VENDOR_HOST_KEY))
        {
            throw new FlexlmException(-504, 1);
        }
        // get the value
        mValue = idString.substring(idString.indexOf("=") + 1);
        // An empty value such as "CONC=" is rejected with -503 instead of producing a host id with
        // no server.
        if (mValue == null || mValue.length() < 1)
        {
            throw new FlexlmException(-503, 2);
        }
    }
    
    /**
     *  Creates a new ConcurrentHostId object from the given id string.
     **/
    public HostId createNew(String idString) throws FlexlmException
    {
        return new ConcurrentHostId(idString);
    }

    /**
	 * Returns the Concurrent portion of a host string, otherwise null
	 */
    public static String extractHost(String hostString)
    {
        String host = null;
        // Uses the first occurrence of the key anywhere in the string and keeps everything up to
        // the end, so any ids following it stay attached.
        int hostPos = hostString.indexOf(VENDOR_HOST_KEY);
        if (hostPos != -1)
        {
            host = hostString.substring(hostPos, hostString.length());
        }
        return host;
    }
    
    /**
     * Checks whether the current license server matches this host id value
     */
    public boolean isCurrentHost()
    {
        boolean isCurrentHost = false;
        if (mValue!=null)
        {
        	// Case-insensitive match against the normalised server, so the stored value must equal
        	// the address after spaces and one trailing slash are removed.
        	isCurrentHost = getCurrentHostId().equalsIgnoreCase(VENDOR_HOST_KEY+"="+mValue);
        }
        DebugUtils.println("Licence", "LicenseCheck\t > Found Concurrent License ["+
                mValue+"]["+isCurrentHost+"]");        
        return isCurrentHost;
    }

    /**
     * @see com.sellevia.flexlm.HostId#getCurrentHostIds()
     */
    public HostId[] getCurrentHostIds()
    {
        HostId[] idArray = new HostId[1]; // concurrent only 1 id / server / network
        
        try
        {
            idArray[0] = createNew(getCurrentHostId());
        }
        catch (FlexlmException fe)
        {
            // A failed parse gives null rather than an empty array, so callers must check for
            // null.
            return null;
        }        
        return idArray;
    }

    /**
     * Returns the host Id of the current license server
     * @return The license server address prefixed with the host key (CONC=server)
     */
    public static String getCurrentHostId()
    {
        // A null server is not rejected and yields the literal id "CONC=null".
        String server = RemoteServices.getLicenseServer();
        if (server != null)
        {
            server = server.replaceAll(" ", "");
            // Only one trailing separator is stripped: "host/" becomes "host", but "host//"
            // becomes "host/".
            if (server.endsWith("\\") || server.endsWith("/"))
            {
                server = server.substring(0, server.length()-1);
            }
        }
        return VENDOR_HOST_KEY + "=" + server;
    }
    
    /**
     *  Overrides inherited method and returns the host ID keyword.
     **/
    public String getKeyword()
    {
        return VENDOR_HOST_KEY;
    }

    /**
     *  Overrides inherited method and returns the vendor host type.
     **/
    public int getType()
    {
        return VENDOR_HOST_TYPE;
    }

    /**
     *  Overrides inherited method and returns the value set int the constructor.
     */
    public Object getValue()
    {
        return mValue;
    }

    /**
     *  Returns a string version of this host ID. (ie: KEYWORD=Value)
     **/
    public String toString()
    {
        return VENDOR_HOST_KEY + "=" + mValue;
    }

}
