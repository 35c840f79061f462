package com.dranora.license.hostid;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.HostId;
import com.dranora.license.LicenseManager;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.env.security.User;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.util.DebugUtils;

import java.util.Vector;

/**
 *  The UserHostId contains information about the current user such as
 *  user-name, full-name and server address.
 *  
 *  This class reads the users stored in the OVPreferences and uses
 *  all of them when creating the current host id string.
 *  
 *  <p>
 *  Host id values have the form
 *  USR=&lt;user-name&gt;[:&lt;full-name&gt;[:&lt;server&gt;]]
 **/
public class UserHostId extends HostId
{
    /** Vendor defined host type. */
    private static final int VENDOR_HOST_TYPE = 1001;
    
    /** The host ID keyword. */
    public static final String VENDOR_HOST_KEY = "USR";

    /** The current host id string value */
    private String mValue;

    /**
     *  @see com.sellevia.flexlm.HostId#HostId(String)
     **/
    public UserHostId(String idString) throws FlexlmException
    {
        // Only the prefix is checked; with no '=' present the value becomes the whole input
        // string.
        if (!idString.startsWith(VENDOR_HOST_KEY))
        {
            throw new FlexlmException(-504, 1);
        }
        // get the value
        mValue = idString.substring(idString.indexOf("=") + 1);
        // An empty value such as "USR=" is rejected with -503.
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
        return new UserHostId(idString);
    }

    /**
     * Returns the host string from a host string
     */
    public static String extractHost(String hostString)
    {
        String host = null;
        int hostPos = hostString.indexOf(VENDOR_HOST_KEY);
        if (hostPos != -1)
        {
            host = hostString.substring(hostPos, hostString.length());
        }
        return host;
    }
    
    /**
     * Checks whether the current user and license server match this host id;
     * always true when user checking is switched off
     */
    public boolean isCurrentHost()
    {
        boolean isCurrentHost = false;
        // When user checking is switched off every user id matches, whatever its value.
        if (!LicenseManager.getManager().getCheckUsers())
        {
            isCurrentHost = true;
        }
        else if (mValue!=null)
        {
            UserHost user = new UserHost(mValue);
            // The stored value is split into user, full name and server, then each part is
            // compared with the live, translated values.
            isCurrentHost = user.equals(getCurrentUserName(), getCurrentFullname(), getLicenseServer());
        }
        DebugUtils.println("Licence", "LicenseCheck\t > Found NamedUser License ["+
                mValue+"]["+isCurrentHost+"]");        
        return isCurrentHost;
    }

    /**
     * Uses the Environment to get the user-name trimmed to uppercase
     * @return The current user-name in uppercase (without spaces)
     */
    public static String getCurrentUserName()
    {
        return translate(Environment.getCurrentUserName());
    }

    /**
     * Queries the Environment to retrieve the full user name in uppercase
     * @return The calculated full user name in uppercase (without spaces)
     */
    public static String getCurrentFullname()
    {
        return translate(Environment.getAPI().getActualFullUserName());
    }

    /**
     * Queries the RemoteServices to retrieve the license server address
     * @return The server address in uppercase (without spaces)
     */
    public static String getLicenseServer()
    {
        return translate(RemoteServices.getLicenseServer());
    }

    /**
     * Translate the input string to remove spaces and make it uppercase
     * @param string The string to be processed
     * @return The UserHostId formatted string
     */
    public static String translate(String string)
    {
        if (string!=null)
        {
            // Removes every space and uppercases, so "Jo Smith" becomes "JOSMITH"; null passes
            // through unchanged.
            return string.replaceAll(" ","").toUpperCase();
        }
        return string;
    }

    /**
     * Generates the current host ID based on the OVPreferences entries
     */
    public static String getCurrentHostId()
    {
        StringBuffer hostsSB = new StringBuffer();
        boolean found = false;
        Vector users = OVPreferences.getUserNames();
        // Builds one "USR=" entry per stored user, joined by ", ".
        for(int u=0; u<users.size(); u++)
        {
            if (hostsSB.length()>0)
            {
                hostsSB.append(", ");
            }
            User user = OVPreferences.getUser((String)users.get(u));
            String username = translate(user.getUserName());
            String fullname = translate(user.getFullName());
            // The full name is written only when it differs from the user name after translation,
            // giving "USR=JOE" rather than "USR=JOE:JOE".
            if (username.equals(fullname))
            {
                hostsSB.append(VENDOR_HOST_KEY);
                hostsSB.append('=');
                hostsSB.append(translate(user.getUserName()));
            }
            else
            {
                hostsSB.append(VENDOR_HOST_KEY);
                hostsSB.append('=');
                hostsSB.append(translate(user.getUserName()));
                hostsSB.append(':');
                hostsSB.append(translate(user.getFullName()));
            }
            // Records whether any stored user is the current one, so the current user is not
            // listed twice.
            found = found || user.isCurrentUser();
        }

        // we might need to add the current user 
        if (!found)
        {
            if (hostsSB.length()>0)
            {
                hostsSB.append(", ");
            }
            // getCurrentUserName and getCurrentFullname are read again on each call here.
            if (getCurrentUserName()!=null)
            {
                hostsSB.append(VENDOR_HOST_KEY+"=");
                hostsSB.append(getCurrentUserName());
            }
            // The full name is appended only when it differs from the user name, matching the rule
            // used for stored users.
            if (getCurrentFullname()!=null && !getCurrentFullname().equals(getCurrentUserName()))
            {
                hostsSB.append(':');
                hostsSB.append(getCurrentFullname());                
            }
        }
        return hostsSB.toString();
    }
    
    /**
     *  @see com.sellevia.flexlm.HostId#getCurrentHostIds()
     **/
    public HostId[] getCurrentHostIds()
    {
        HostId[] idArray = new HostId[1];
        
        try
        {
        	// Uses the raw server for the third part; translate is applied to it only for the
        	// length test.
        	String hosts = getCurrentUserName()+":"+getCurrentFullname(); 
        	String server = getLicenseServer(); 
        	// Server addresses of one character or fewer are left out of the value.
        	if (server.length()>1)
        	{
        		hosts+=":"+RemoteServices.getLicenseServer();
        	}
            idArray[0] = createNew(VENDOR_HOST_KEY+"="+hosts);
        }
        catch (FlexlmException fe)
        {
            return null;
        }        
        return idArray;
    }

    /**
     *  Returns the host Key for this class ("USR").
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
    
    /**
     * Simple container to represent a user in the format :
     * <ul>
     * <li>username
     * <li>fullname		the fullname is optional, separated by a colon
     * <li>servers		the server address is optional, separated by a second colon
     * </ul>
     */
    public static class UserHost
    {
        public String mUsername = "";
        public String mFullname = "";
        public String mServers = "";
        
        public UserHost(String hostIdString)
        {
            // first test for ':'
            int seperator = hostIdString.indexOf(":");
            if (seperator!=-1)
            {
                // For "JOE:JOE SMITH:SRV", the user name is "JOE", the full name "JOE SMITH" and
                // the servers "SRV".
                mUsername = hostIdString.substring(0,seperator);
                hostIdString = hostIdString.substring(seperator+1);
                seperator = hostIdString.indexOf(":");
                if (seperator!=-1)
                {
                    // allow for the servers
                    mFullname = hostIdString.substring(0,seperator);
                    // Everything after the second colon is kept as the server part, including any
                    // further colons.
                    mServers = hostIdString.substring(seperator+1);
                }
                else
                {
                	mFullname = hostIdString;
                }
            }
            else
            {
                mUsername = hostIdString;
            }
        }

        public String getUsername()
        {
            return translate(mUsername);
        }

        public String getFullname()
        {
            return translate(mFullname);
        }

        public String getServers()
        {
            return translate(mServers);
        }
        
        /**
         * An Equals test looks at the uppercase username and/or fullname being the same
         * @param username the user-name to compare with
         * @param fullname the full-name to compare with is optional (null is allowed value)
         * @param serverAddress the license server address to compare to
         * @return true if all case independent strings match the current license
         */
        public boolean equals (String username, String fullname, String serverAddress)
        {
            username = translate(username);
            fullname = translate(fullname);
            serverAddress = translate(serverAddress);
            
            // Both sides are translated, so case and spaces are ignored for every part.
            boolean usernameOK = getUsername().equalsIgnoreCase(username);
            boolean fullnameOK = getFullname().equalsIgnoreCase(fullname);
            // A host id without a full name accepts any full name.
            if (getFullname().equals(""))
            {
            	fullnameOK = true;
            }
            boolean serverOK = true;
            // A host id without a server part accepts any license server; otherwise the translated
            // strings must be equal, with no slash trimming.
            if (getServers()!=null && (getServers().length()>0))
            {
                serverOK = getServers().equals(serverAddress);
            }
            return (usernameOK && fullnameOK && serverOK);
        }
    }
}
