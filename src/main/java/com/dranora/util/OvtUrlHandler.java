package com.dranora.util;

import com.dranora.ortho.series.Series;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class OvtUrlHandler extends URLStreamHandler
{
    public static final String PROTOCOL = "ovt";

    /**
     * Each open returns a new connection; nothing is cached between calls.
     */
    protected URLConnection openConnection(URL u) throws IOException
    {
        return new OvtResourceURLConnection(u);
    }

    @Override
    protected String toExternalForm(URL url)
    {
        // Only the file part is kept, so host, port and query never appear; a file of "img/a.png"
        // gives "ovt:img/a.png".
        String externalForm =
            new StringBuffer().append(PROTOCOL).append(":").append(url.getFile()).toString();
        return externalForm;
    }

    @Override
    protected void parseURL(URL context, String spec, int start, int limit)
    {
        // The first argument is the URL being filled in, so its protocol is reused. Everything
        // from start on becomes the file, with empty host and port -1; "ovt:img/a.png" with start
        // 4 gives file "img/a.png".
        setURL(context, context.getProtocol(), "", -1, spec.substring(start), "");
    }

    /**
     * A URLConnection that reads the named resource through the plugin class loader. No checking
     * is done.
     */
    private static class OvtResourceURLConnection extends URLConnection
    {
        OvtResourceURLConnection(URL uRL)
        {
            super(uRL);
        }

        @Override
        public void connect()
        {
        }

        @Override
        public InputStream getInputStream() throws IOException
        {
            String resourceName = url.getFile();

            ClassLoader loader = Series.getPluginLoader();
            // The plugin loader returns null for an unknown name, and that is reported to the
            // caller as an IOException.
            InputStream result = loader.getResourceAsStream(resourceName);
            if (result == null)
            {
                throw new IOException("Resource not found: " + resourceName);
            }
            return result;
        }
    }
}
