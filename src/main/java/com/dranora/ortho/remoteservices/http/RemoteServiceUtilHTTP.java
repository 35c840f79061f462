/*
 * Lists the children of an HTTP folder by downloading its HTML index page and pulling child names
 * out of anchor tags. The public list methods first make sure they hold a folder, then call
 * getChildResources, which builds a regular expression from the wanted kinds and an optional
 * extension, scans each line for links, and turns each accepted link into a RemoteResourceHTTP
 * under the parent's URL. Read or connection failures are logged, and the children found so far
 * are still returned, so the result is never null.
 */
package com.dranora.ortho.remoteservices.http;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServiceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RemoteServiceUtilHTTP extends RemoteServiceUtil {
    /**
     * Matches each whole anchor element lazily, so two links on one line are found separately; an
     * anchor split across lines is not found.
     */
    private static Pattern HYPERLINK_PATTERN = Pattern.compile("<A HREF=.*?</A>", Pattern.CASE_INSENSITIVE);
    /**
     * Captures the last path segment: "a/b/c.xml" gives "c.xml", "a/b/" gives "b/", and a path
     * with no slash does not match and is used whole.
     */
    private static Pattern FILE_FROM_PATH_PATTERN = Pattern.compile(".*//?(.+?)\\z", Pattern.CASE_INSENSITIVE);
    
    public RemoteServiceUtilHTTP() {
        super();
    }
    /**
     * A file argument is replaced by its parent, and a parent that is not a folder gives an empty
     * array.
     */
    public RemoteResource[] getRemoteResourceList(RemoteResource parent, boolean wantFolders, boolean wantFiles, boolean create) {
        // the create option is NOT used...
        if (!parent.isFolder())
            parent = parent.getParent();
        RemoteResource[] resources;
        if (parent.isFolder()) {
            resources = getChildResources(parent, wantFolders, wantFiles, null);
        }
        else
            resources = new RemoteResource[0];
        return resources;
    }
    /**
     * Lists only files, filtered by extension when it is not null; unlike the other overload, a
     * file argument gives an empty array instead of its parent's listing.
     */
    public RemoteResource[] getRemoteResourceList(RemoteResource parent, String extension) {
        RemoteResource[] resources;
        if (parent.isFolder()) {
            resources = getChildResources(parent, false, true, extension);
        }
        else
            resources = new RemoteResource[0];
        return resources;
    }
    protected RemoteResource makeResource(URL theLocation, boolean isFolder) {
        return new RemoteResourceHTTP(theLocation, isFolder);
    }
    public RemoteResource makeResource(String theName, RemoteResource parent, boolean isFolder) throws MalformedURLException {
       return new RemoteResourceHTTP(theName, parent, isFolder);
    }
    public RemoteResource makeResource(String thePath, boolean isFolder) throws MalformedURLException {
       return new RemoteResourceHTTP(thePath, isFolder);
    }
    
    // Scans the HTML directory listing of the parent for links to child resources.
    private static RemoteResource[] getChildResources(RemoteResource parent, boolean wantFolders, boolean wantFiles, String extension) {
        ArrayList resources = new ArrayList();
        // Group 1 is the link path, group 2 captures a leading '?', and group 3 captures a
        // trailing '/'; for <A HREF="docs/">docs</A> they are "docs/", "" and "/".
        String pattern = "<A HREF=\"?/?((\\??).*?";
        // The extension is inserted only for file-only listings, so in any other case it has no
        // effect.
        if (!wantFolders && wantFiles) {
            if (extension != null) {
                pattern += "\\." + extension;
            }
        }
        pattern += "(/?))\"?>.*?</A>";
        
        // Asking for neither folders nor files skips the request and yields an empty array.
        if (wantFolders || wantFiles) {
            BufferedReader br = null;
            InputStreamReader isr = null;
            try {
                URL url = parent.getURL();
                URLConnection conn = url.openConnection();
                conn.connect();
                isr = new InputStreamReader(conn.getInputStream());
                br = new BufferedReader(isr);
                Pattern regEx = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
                
                int cnt = 0;
                // Waits at most four half-second steps, about two seconds, for data to be ready;
                // an interrupt sets the counter past the limit to end the wait. Reading goes ahead
                // either way, since readLine blocks until data or end of stream.
                while (!br.ready() && cnt++ < 4) {
                    try {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException ex) {
                        cnt = 5;
                    }
                }
                
                String line;
                while ((line = br.readLine()) != null) {
                    
                    Matcher hyperlinkMatcher = HYPERLINK_PATTERN.matcher(line);
                    while (hyperlinkMatcher.find()) {
                        String theLink = hyperlinkMatcher.group();
                        
                        Matcher fileMatcher = regEx.matcher(theLink);
                        // Skips links whose group 2 holds a '?' and links the built pattern
                        // rejects, such as files with another extension.
                        if (fileMatcher.find() && fileMatcher.group(2).trim().length() == 0) {
                            boolean isResFolder = (fileMatcher.group(3).length() > 0);
                            String filePath = fileMatcher.group(1);
                            String thisFileName = filePath;
                            
                            Matcher justFileMatcher = FILE_FROM_PATH_PATTERN.matcher(filePath);
                            if (justFileMatcher.find()) {
                                thisFileName = justFileMatcher.group(1);
                            }
                            // Accepts a folder when folders are wanted and a file when files are
                            // wanted; with only folders wanted a file fails both tests, and with
                            // only files wanted a folder fails both.
                            if (wantFolders == isResFolder || (!isResFolder && wantFiles)) {
                                StringBuffer sb = new StringBuffer(parent.getURL().toString());
                                if (!sb.toString().endsWith("/")) sb.append("/");
                                sb.append(thisFileName);
                                // A MalformedURLException here is an IOException, so it ends the
                                // scan and only the children already added are returned.
                                URL resourceURL = new URL(sb.toString());
                                RemoteResource thisResource = new RemoteResourceHTTP(resourceURL, parent, isResFolder);
                                resources.add(thisResource);
                            }
                        }
                    }
                }
            }
            catch (IOException ex) {
                Log.reportException("!! IOException !!: ", ex);
            }
            finally {
                if (br != null) try {br.close();} catch (Exception e) {Log.reportException(e);}
                if (isr != null) try {isr.close();} catch (Exception e) {Log.reportException(e);}
            }
        }
        // Copies the raw list into a typed array of exactly its size.
        RemoteResource[] rrArray = new RemoteResource[resources.size()];
        rrArray = (RemoteResource[]) resources.toArray(rrArray);
        return rrArray;
    }
}
