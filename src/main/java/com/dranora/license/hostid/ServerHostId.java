package com.dranora.license.hostid;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.util.DebugUtils;

/**
 *  This class represents the vendor host id for a given server. The host key is [SVR]
 *  and the host value is the server address.
 *   
 *  This class is used for server based licensing.
 *  
 *  @see com.dranora.license.hostid.WorkstationHostId
 *  @see com.dranora.license.hostid.UserHostId
 **/
public class ServerHostId extends HostId
{
    /** Vendor defined host type. */
    private static final int VENDOR_HOST_TYPE = 1002;
    
    /** The host ID keyword. */
    public static final String VENDOR_HOST_KEY = "SVR";

    /** The current host id string value */
    private String mValue;

    /**
     *  @see com.sellevia.flexlm.HostId#HostId(String)
     **/
    public ServerHostId(String idString) throws FlexlmException
    {
        // Only the prefix is checked; with no '=' present indexOf gives -1, so the value becomes
        // the whole input string.
        if (!idString.startsWith(VENDOR_HOST_KEY))
        {
            throw new FlexlmException(-504, 1);
        }
        // get the value
        mValue = idString.substring(idString.indexOf("=") + 1);
        // An empty value such as "SVR=" is rejected with -503.
        if (mValue == null || mValue.length() < 1)
        {
            throw new FlexlmException(-503, 2);
        }
    }
    
    /**
     *  @see com.sellevia.flexlm.HostId#createNew(String)
     **/
    public HostId createNew(String idString) throws FlexlmException
    {
        return new ServerHostId(idString);
    }

    /**
     * Returns the ServerHostId kind of host string from a host string
     */
    public static String extractHost(String hostString)
    {
        String host = null;
        // Uses the first occurrence of the key anywhere and keeps everything up to the end of the
        // string.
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
        	// Case-insensitive comparison with the normalised current server; the stored value
        	// must match after spaces and one trailing slash are removed.
        	isCurrentHost = getCurrentHostId().equalsIgnoreCase(VENDOR_HOST_KEY+"="+mValue);
        }

        DebugUtils.println("Licence", "LicenseCheck\t > Found Server License ["+
                mValue+"]["+isCurrentHost+"]");        
        
        return isCurrentHost;
    }

    /**
     *  @see com.sellevia.flexlm.HostId#getCurrentHostIds()
     **/
    public HostId[] getCurrentHostIds()
    {
        HostId[] idArray = new HostId[1]; // always a single id
        
        try
        {
            idArray[0] = createNew(getCurrentHostId());
        }
        catch (FlexlmException fe)
        {
            // A failed parse gives null rather than an empty array.
            return null;
        }        
        return idArray;
    }

    /**
     * Returns the server address from the flexlm license server name
     */
    public static String getCurrentHostId()
    {
        // A null server is not rejected and yields the literal id "SVR=null".
        String server = RemoteServices.getLicenseServer();
        if (server != null)
        {
            server = server.replaceAll(" ", "");
            // Only one trailing separator is stripped: "host//" becomes "host/".
            if (server.endsWith("\\") || server.endsWith("/"))
            {
                server = server.substring(0, server.length()-1);
            }
        }
        return VENDOR_HOST_KEY + "=" + server;
    }
    
    /**
     *  Returns the Host key for this class ("SVR").
     **/
    public String getKeyword()
    {
        return VENDOR_HOST_KEY;
    }

    /**
     *  @see com.sellevia.flexlm.HostId#getType()
     */
    public int getType()
    {
        return VENDOR_HOST_TYPE;
    }

    /**
     *  Returns this host ID value.
     *  
     *  @see com.sellevia.flexlm.HostId#getValue()
     */
    public Object getValue()
    {
        return mValue;
    }

    /**
     *  @see com.sellevia.flexlm.HostId#toString()
     **/
    public String toString()
    {
        return VENDOR_HOST_KEY + "=" + mValue;
    }

}
