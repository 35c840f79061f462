package com.dranora.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLStreamHandler;
import java.util.HashMap;
import java.util.Map;

/**
 * This class lets you create a URL from a url string. If your environment does not have the
 * protocol you need, this class supplies its handler from its own table, so no call to
 * System.setProperty(..) is needed to register it.
 */
public abstract class URLFactory
{
    /**
     * You define protocols and their handlers by accessing this per installation table. A string
     * name and its URL handler are put in this HashMap when the class is initialized.
     */
    private static Map mHandlers = setHandlers();

    /**
     * Replaces the old URL(String urlstring) constructor. This method adds in a per application
     * lookup table to give local URL handlers or protocols
     *
     * @exception MalformedURLException
     *                if the protocol was not specified in the urlstring, or if the protocol is
     *                unknown
     */
    public static URL newURL(String urlstring)
        throws MalformedURLException
    {
        URL url = null;
        try
        {
            // Protocols known to the platform are tried first; the table is used only when this
            // fails.
            url = new URL(urlstring);
        }
        catch (MalformedURLException e)
        {
            // oops -- we didn't find the protocol... we'll look for a URL Handler to construct one
        }

        if (url == null)
        {
            // first look for the protocol... syntactically there must be one
            int firstColon = urlstring.indexOf(":");
            // The protocol is the text before the first colon; "ovt:a.png" gives "ovt". A missing
            // colon or one at index 0 is rejected.
            if (firstColon <= 0)
                throw new MalformedURLException("No protocol specified: " + urlstring);

            // if hashtable of handlers is null, PANIC
            URLStreamHandler handler;
            Map handlers = getHandlers();
            String protocol = urlstring.substring(0, firstColon);
            if (handlers == null || (handler = (URLStreamHandler)handlers.get(protocol)) == null)
                throw new MalformedURLException("Unknown protocol: " + protocol);

            // otherwise do the best we can
            url = new URL(null, urlstring, handler);
        }

        return url;
    }

    /**
     * Return the application table of URL handler's keyed by their protocol
     */
    private static Map getHandlers()
    {
        return mHandlers;
    }

    /**
     * This method is called statically to initialize the table of handlers. It adds "ovt" to the
     * table.
     */
    private static Map setHandlers()
    {
        Map newMap = new HashMap();
        try
        {
            // If loading the handler fails, the table stays empty and every ovt URL then throws
            // "Unknown protocol".
            Class clazz = Class.forName("com.dranora.util.OvtUrlHandler");
            Object handler = clazz.newInstance();
            // The key must equal OvtUrlHandler.PROTOCOL for URLs from findResource to resolve.
            newMap.put("ovt", handler);
        }
        catch (Exception ex)
        {
            System.err.println(new StringBuffer().append("Caught exception: ")
                .append(ex.getMessage()).toString());
            ex.printStackTrace();
        }
        return newMap;
    }
}
