/*
 * Represents a resource on an HTTP server as a read-only RemoteResource. Constructors pass URLs or
 * names to the base class, and the makeRemoteResource factories wrap them, returning null when a
 * name does not form a valid URL. Every write, copy, rename, move, delete, mark and
 * folder-creation call returns false or null or throws IOException, so callers must check results
 * rather than assume success. Existence is tested by opening a connection and checking the reply
 * code, and folder listing is handed to RemoteServiceUtilHTTP through makeUtil.
 */
package com.dranora.ortho.remoteservices.http;

import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteResourceInformation;
import com.dranora.ortho.remoteservices.RemoteServiceUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A RemoteResourceHTTP represents a remote resource on HTTP server.
 *
 * Read-only processing only.
 *
 */
public class RemoteResourceHTTP extends RemoteResource {
    public RemoteResourceHTTP(URL theURL, RemoteResource parent, boolean folder) {
        super(theURL, parent, folder);
    }
    public RemoteResourceHTTP(String thisName, RemoteResource parent, boolean folder) throws MalformedURLException {
        super(thisName, parent, folder);
    }
    /**
     * The name goes through insertFunnies before the URL is built; a result that is not a valid
     * URL throws MalformedURLException to the caller.
     */
    public RemoteResourceHTTP(String thisName, boolean folder, boolean analyseResource) throws MalformedURLException {
        super(new URL(insertFunnies(thisName)), null, folder, analyseResource);
    }
    /**
     * Builds the URL the same way and delegates to the URL constructor, so the resource has no
     * parent.
     */
    public RemoteResourceHTTP(String thisName, boolean folder) throws MalformedURLException {
        this(new URL(insertFunnies(thisName)), null, folder);
    }
    public RemoteResourceHTTP(String thisName, RemoteResource parent) throws MalformedURLException {
        super(thisName, parent);
    }
    public RemoteResourceHTTP(URL theURL, boolean folder) {
        super(theURL, folder);
    }

    /**
     * Each factory turns a MalformedURLException into a null return, so callers must check for
     * null; this variant gives the resource no parent.
     */
    public RemoteResource makeRemoteResource(String path) {
            try {
                return new RemoteResourceHTTP(path, null);
            } catch (MalformedURLException ex) {
                return null;
            }
    }
    public RemoteResource makeRemoteResource(String path, RemoteResource parent) {
            try {
                return new RemoteResourceHTTP(path, parent);
            } catch (MalformedURLException ex) {
                return null;
            }
    }
    public RemoteResource makeRemoteResource(String path, RemoteResource parent, boolean folder) {
            try {
                return new RemoteResourceHTTP(path, parent, folder);
            } catch (MalformedURLException ex) {
                return null;
            }
    }
    public RemoteResource makeRemoteResource(String path, boolean folder) {
            try {
                return new RemoteResourceHTTP(path, folder);
            } catch (MalformedURLException ex) {
                return null;
            }
    }
    /**
     * Wrapping an existing URL cannot fail, so this factory never returns null; the result is
     * always marked as a file, not a folder.
     */
    public RemoteResource makeRemoteResource(URL theURL) {
        return new RemoteResourceHTTP(theURL, false);
    }

    public OutputStream getOutputStream() throws IOException {
		throw new IOException("Can't write to HTTP resource type");
    }
    /**
     * Copy operations report failure through false or null rather than by throwing.
     */
    public boolean copyTo(RemoteResource dest) {
        return false;
    }
    public boolean copyFrom(RemoteResource src) {
        return false;
    }
    public RemoteResource makeFileCopy() {
        return null;
    }
    public RemoteResource makeFolderCopy() {
        return null;
    }
    /**
     * Unlike copyTo, a folder copy throws instead of returning false.
     */
    public boolean copyFolderFrom(RemoteResource src, boolean copyFolders) throws IOException {
		throw new IOException("Can't write to HTTP resource type");
    }
    /**
     * Opens a new connection on each call and counts only a 200 reply as existing; other 2xx
     * codes, redirects and any IOException all give false.
     */
    public boolean exists() {
        boolean resourceExists = false;
        
        try {
            HttpURLConnection conn = (HttpURLConnection)mResource.openConnection();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                resourceExists = true;
        }
        catch (java.net.MalformedURLException ex) {}
        catch (IOException ex) {}
        
        return resourceExists;
    }
    /**
     * The flag is ignored because folders cannot be created over this resource type.
     */
    public boolean exists(boolean createFolder) {
        return exists();
    }
    public boolean createFolder() {
        return false;
    }
    public boolean canWriteInFolder() {
        return false;
    }
    public boolean rename(RemoteResource target) {
        return false;
    }
    public boolean rename(String name) {
        return false;
    }
    public boolean move(String name) {
        return false;
    }
    public boolean delete(boolean deleteFolders) {
        return false;
    }
    /**
     * Locking does nothing here: prepareLock keeps no state and lockOldStyle always reports
     * success.
     */
    public synchronized void prepareLock(String lockFileName, int lockOverride, int timePeriod) { }
    public synchronized boolean lockOldStyle(boolean local) {
        return true;
    }
    public boolean markReady() {
        return false;
    }
    public boolean markUnsaved() {
        return false;
    }
    /**
     * Returns a new HTTP helper on each call; it lists folders by parsing the server's HTML index
     * page.
     */
    public RemoteServiceUtil makeUtil() {
        return new RemoteServiceUtilHTTP();
    }
    /**
     * Returns a default-constructed information object; nothing is fetched from the server.
     */
    public RemoteResourceInformation getInformation() {
        return new RemoteResourceInformation();
    }
}
