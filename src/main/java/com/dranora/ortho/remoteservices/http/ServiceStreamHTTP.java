/*
 * Gives read-only stream access to one file on the HTTP server, whose URL is the server address
 * followed by the subclass's getFileName(). Each call to inStream, inObjectStream or exists builds
 * the URL afresh and opens a new connection. inObjectStream expects zlib-compressed serialized
 * Java objects. Output methods throw IOException and delete does nothing.
 */
package com.dranora.ortho.remoteservices.http;

import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.ServiceSpecStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.InflaterInputStream;

/**
 * Implementation for accessing a remote resource on a remote HTTP server (read-only).
 * 
 *
 */
public abstract class ServiceStreamHTTP implements ServiceSpecStream {
    /**
     * Default constructor
     */
    public ServiceStreamHTTP() { ; }
    
    public InputStream inStream() throws IOException {
        return getRemoteURL().openStream();
    }
    public ObjectInputStream inObjectStream() throws IOException {
        // The ObjectInputStream constructor reads the stream header, so missing or uncompressed
        // content fails here with an IOException.
        return new ObjectInputStream(new InflaterInputStream(getRemoteURL().openStream()));
    }
    public OutputStream outStream() throws IOException {
		throw new IOException("Can't write to HTTP resource type");
    }
    public ObjectOutputStream outObjectStream() throws IOException {
		throw new IOException("Can't write to HTTP resource type");
    }
    public void delete() { ; }
    /**
     * Any status outside 2xx, or an IOException while connecting or reading the status, means not
     * found; a connection that is not HTTP counts as existing once it connects.
     */
    public boolean exists() {
        URLConnection conn = null;
        
        try {
            conn = getRemoteURL().openConnection();
            conn.setDoOutput(true);
            conn.connect();
            if (conn instanceof HttpURLConnection
                    && ((HttpURLConnection) conn).getResponseCode() / 100 != 2) {
                return false;
            }
        }
        catch (IOException ex) {
            return false;
        }
        return true;
    }
    /**
     * The file name is appended directly, so the server address must end in a slash or the name
     * must start with one.
     */
    protected URL getRemoteURL() throws MalformedURLException {
        return new URL(RemoteServices.getHttpServer() + getFileName());
    }
}
