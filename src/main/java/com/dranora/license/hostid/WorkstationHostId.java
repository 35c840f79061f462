package com.dranora.license.hostid;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.util.DebugUtils;
import com.dranora.util.WorkstationInformation;

import java.util.Iterator;

/**
 *  The HostId for the Workstation class. The workstation uses the mac address
 *  of the current workstation.
 **/
public class WorkstationHostId extends HostId
{
    /** Vendor defined host type. */
    private static final int VENDOR_HOST_TYPE = 1003;
    
    /** The host ID keyword. */
    public static final String VENDOR_HOST_KEY = "WS";

    /** Options to use with the WS=value */
    private static final String ALLOW_MAC  = "MAC";
    private static final String ALLOW_DSN  = "DSN";
    private static final String ALLOW_IP  = "IP";
    /**
     * The options are matched by substring, so a list such as "MAC,IP" enables both MAC and IP.
     */
    private static final String ALLOW_HN  = "HN";
    
    /** The current host id string value */
    private String mValue;

    /** the default option for WS is the MAC address */
    private static String mAllowedHosts = ALLOW_MAC;;
    
    /**
     *  @see com.sellevia.flexlm.HostId#HostId(String)
     **/
    public WorkstationHostId(String idString) throws FlexlmException
    {
        // Only the prefix is checked; with no '=' present the value becomes the whole input
        // string.
        if (!idString.startsWith(VENDOR_HOST_KEY))
        {
            throw new FlexlmException(-504, 1);
        }
        // get the value
        mValue = idString.substring(idString.indexOf("=") + 1);
        // An empty value such as "WS=" is rejected with -503.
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
        return new WorkstationHostId(idString);
    }

    /**
     * Returns the host string from a host string
     */
    public static String extractHost(String hostString)
    {
        String host = null;
        // Uses the first occurrence of the key anywhere and keeps the rest of the string.
        int hostPos = hostString.indexOf(VENDOR_HOST_KEY);
        if (hostPos != -1)
        {
            host = hostString.substring(hostPos, hostString.length());
        }
        return host;
    }

    /**
     * Checks whether this workstation has the MAC address, disk serial number,
     * IP address or hostname given by the workstation id
     */
    public boolean isCurrentHost()
    {        
        boolean isCurrentHost = false;

        // refresh the workstation information
        WorkstationInformation.refresh();
        
        if (mValue!=null)
        {
            // Matching uses the static option string held by this class, while getCurrentHostId
            // reads the options from OVFeatureManager.
            String allowedHosts = mAllowedHosts; 
            // Any one enabled kind of identifier that contains the value counts as a match.
            isCurrentHost = (((allowedHosts.indexOf(ALLOW_MAC) !=-1) && 
            		          WorkstationInformation.containsMACAddress(mValue)) ||
            		         ((allowedHosts.indexOf(ALLOW_DSN) !=-1) && 
                              WorkstationInformation.containsDiskSerialNumber(mValue)) ||
                             ((allowedHosts.indexOf(ALLOW_IP) !=-1) && 
                              WorkstationInformation.containsIPAddress(mValue)) ||
		                     ((allowedHosts.indexOf(ALLOW_HN) !=-1) && 
		                      WorkstationInformation.containsHostname(mValue)));
        }
        DebugUtils.println("Licence", "LicenseCheck\t > Found Workstation License ["+
                mValue+"]["+isCurrentHost+"]");        
        
        return isCurrentHost;
    }
    
    /**
     * 
     * @return A comma seperated list of the current workstation
     *         host ids in the format WS=value, WS=value1, WS=value2 ...
     */
    public static String getCurrentHostId()
    {
        // The supported host list decides which identifiers are reported, and each is checked by
        // substring.
        String allowedHosts = OVFeatureManager.getSupportedLicenseHosts();
        StringBuffer macSB = new StringBuffer();
        String dsn = "";
        String ip = "";
        String hn = "";
        WorkstationInformation.refresh();
        
        if (allowedHosts.indexOf(ALLOW_MAC) != -1)
        {
            // Every MAC address becomes its own "WS=" entry, so one workstation can list several
            // ids.
            Iterator i = WorkstationInformation.getMACAddressesIterator();
            while (i.hasNext())
            {
                if (macSB.length()>0)
                {
                    macSB.append(", ");
                }
                macSB.append(VENDOR_HOST_KEY);
                macSB.append('=');
                macSB.append((String)i.next());
            }
        }
        
        if (allowedHosts.indexOf(ALLOW_DSN) != -1)
        {
            // DSN, IP and hostname each give exactly one entry.
            dsn = VENDOR_HOST_KEY + "=" + WorkstationInformation.getDiskSerialNumber();
        }

        if (allowedHosts.indexOf(ALLOW_IP) != -1)
        {
            ip = VENDOR_HOST_KEY + "=" + WorkstationInformation.getIPAddress();
        }

        if (allowedHosts.indexOf(ALLOW_HN) != -1)
        {
            hn = VENDOR_HOST_KEY + "=" + WorkstationInformation.getHostname();
        }
        
        String workstation = "";

        // The output order is fixed as MAC entries first, then disk serial, IP and hostname,
        // joined by ", ".
        if (macSB.length() > 0)
        {
            workstation = macSB.toString();
        }
       
        if (dsn.length()>0)
        {
            if (workstation.length()>0)
            {
                workstation = workstation+", "+dsn; 
            }    
            else
            {
                workstation = dsn;
            }
        }
        
        if (ip.length()>0)
        {
            if (workstation.length()>0)
            {
                workstation = workstation+", "+ip; 
            }    
            else
            {
                workstation = ip;
            }
        }

        if (hn.length()>0)
        {
            if (workstation.length()>0)
            {
                workstation = workstation+", "+hn; 
            }    
            else
            {
                workstation = hn;
            }
        }

        // An empty string is returned when no option is enabled.
        return workstation;
    }
    
    /**
     *  @see com.sellevia.flexlm.HostId#getCurrentHostIds()
     **/
    public HostId[] getCurrentHostIds()
    {
        HostId[] idArray = new HostId[1];
        try
        {
            // Only the single address from getMACAddress is used here, whatever options are
            // enabled.
            idArray[0] = createNew(VENDOR_HOST_KEY+"="+WorkstationInformation.getMACAddress());
        }
        catch (FlexlmException fe)
        {
            // A failed parse gives null rather than an empty array.
            return null;
        }        
        return idArray;
    }
    
    /**
     *  Returns the Host key for this class ("WS").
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
