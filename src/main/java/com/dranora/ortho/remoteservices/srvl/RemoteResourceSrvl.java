package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.manufacturer.ProductHeader;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteResourceInformation;
import com.dranora.ortho.remoteservices.RemoteServiceUtil;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.srvl.connection.DranoRaServletConnection;
import com.dranora.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * HTTP V2 connection is used to provide the abstraction.
 */
public class RemoteResourceSrvl extends RemoteResource
{
    /*
     * Commands sent to the server
     */
    public static final String DATA_SEPERATOR = ":";

    public static final String CMD_DELETE    = "DELETE";
    public static final String CMD_RENAME    = "RENAME";
    public static final String CMD_MOVE      = "MOVE";
    public static final String CMD_CREATE    = "CREATE";
    public static final String CMD_COPY      = "COPY";
    public static final String CMD_COPYC_F   = "COPYCF";
    public static final String CMD_COPYC_NF  = "COPYCNF";
    public static final String CMD_COPYTO    = "COPYTO";
    public static final String CMD_LOCK      = "LOCK";
    public static final String CMD_READY     = "READY";
    public static final String CMD_UNSAVED   = "UNSAVED";
    public static final String CMD_GETROOT   = "GETROOT";
    public static final String CMD_FILE      = "FILE";
    public static final String CMD_DIR       = "DIR";
    public static final String CMD_WRITE     = "WRITE";
    public static final String CMD_EXISTS    = "EXISTS";
    public static final String CMD_VERSION   = "VERSION";
    public static final String CMD_COMPAT    = "COMPAT";
    public static final String CMD_VERS_OVT  = "VERS_OVT";
    public static final String CMD_LOCKN     = "LOCKN";
    public static final String CMD_LOCKNW    = "LOCKNW";
    public static final String CMD_ISLOCKED  = "ISLOCKED";
    public static final String CMD_UNLOCK    = "UNLOCK";
    public static final String CMD_INFORMATION = "INFORMATION";


    /*
     * Possible responses from the server:
     */
    public static final String RESPONSE_OK         = "OK";
    public static final String RESPONSE_FAIL       = "FAIL";
    public static final String RESPONSE_FILE       = "F:";
    public static final String RESPONSE_DIR        = "D:";

    /**
     * Shared HTTP connection used to create new connections.
     */
    private static transient DranoRaServletConnection mHttpURLConnection = null;

    /**
     * Constructor for RemoteResourceSrvl with URL
     *
     * @param theURL URL of file
     */
    public RemoteResourceSrvl(URL theURL, RemoteResource parent, boolean folder) {
        super(theURL, parent, folder);
    }

    /**
     * Constructor for RemoteResourceSrvl with a path
     *
     * @param thisName Path to file
     */
    public RemoteResourceSrvl(String thisName, RemoteResource parent, boolean folder) throws MalformedURLException {
        super(thisName, parent, folder);
    }

    /**
     * Simple constructor
     *
     * @param thisName Name of the String.
     * @param folder True is creating a new folder, else regular File.
     */
    public RemoteResourceSrvl(String thisName, boolean folder) throws MalformedURLException {
        super(new URL(insertFunnies(thisName)), null, folder);
    }

    /**
     * Hierarchy constructor.
     *
     * @param parent RemoteResource wrapper of parent directory
     * @param thisName Name of the String.
     */
    public RemoteResourceSrvl(String thisName, RemoteResource parent) throws MalformedURLException {
        super(thisName, parent);
    }

    /**
     * Factory constructor version to create children
     *
     * @param theURL URL of the String
     */
    public RemoteResourceSrvl(URL theURL, boolean folder) {
        super(theURL, folder);
    }

    /**
     * Create with More Accurate Method
     *
     * @param path Pointer to remote data
     * @return BrowserResource Representing given data
     */
    public RemoteResource makeRemoteResource(String path) {
        RemoteResource newResource = null;
        try {
            newResource = (RemoteResource) new RemoteResourceSrvl(path, false);
        }
        catch (MalformedURLException mue) { /* eat */ }
        return newResource;
    }

    public RemoteResource makeRemoteResource(String path, RemoteResource parent) {
        RemoteResource newResource = null;
        try {
            newResource = new RemoteResourceSrvl(path, parent);
        }
        catch (MalformedURLException mue) { /* eat */ }
        return newResource;
    }

    public RemoteResource makeRemoteResource(String path, RemoteResource parent, boolean folder) {
        RemoteResource newResource = null;
        try {
            newResource = new RemoteResourceSrvl(path, parent, folder);
        }
        catch (MalformedURLException mue) { /* eat */ }
        return newResource;
    }

    /**
     * Create with More Accurate Method
     *
     * @param path Pointer to remote data
     * @return BrowserResource Representing given data
     */
    public RemoteResource makeRemoteResource(String path, boolean folder) {
        RemoteResource newResource = null;
        try {
            newResource = new RemoteResourceSrvl(path, folder);
        }
        catch (MalformedURLException mue) { /* eat */ }
        return newResource;
    }

    /**
     * Create with More Accurate Method
     *
     * @param theURL Pointer to remote data
     * @return BrowserResource Representing given data
     */
    public RemoteResource makeRemoteResource(URL theURL) {
        return new RemoteResourceSrvl(theURL, false);
    }

    /**
     * Turns on HTTP as the data Source
     *
     * @return HTTPURLConnection Header Derived Connection.
     */
    public static DranoRaServletConnection makeHttpConnection() {
        DranoRaServletConnection connect =
                null;
        if (mHttpURLConnection == null) {
            mHttpURLConnection =
                    DranoRaServletConnection.getHttpConnection(RemoteServices.getHttpServer());
        }
        if (mHttpURLConnection != null) {
            connect =
                    mHttpURLConnection.makeNewHttpConnection();
        }
        return connect;
    }
    /**
     * Duplicate and store this RemoteResource to another disk location. Usage:
     * <p/>
     * <pre>
     * remotefile1src.copyTo( remotefile2destination );
     * </pre>
     *
     * @param   dest RemoteResource - Destination The destination RemoteResource
     * to make a copy of.
     * @return  OK Was copied.
     */
    public boolean copyTo(RemoteResource dest) {
        String response = doServerRequest(CMD_COPYTO, getStrippedFilePath(),

                                          dest.getStrippedFilePath());

        return response.equals(RESPONSE_OK);
    }

    /**
     * Copy from a source input stream to the RemoteResource - src ->
     * RemoteResource
     *
     * @param   src RemoteResource - Source Where data is to come from (immediate
     * read)
     * @return  OK data cached to this file.
     * @see #copyTo
     */
    public boolean copyFrom(RemoteResource src) {
        final int BUFFSIZE = 2 * 1024 * 1024;
        boolean copiedOK = false;

        // These are here so I can reliable close them in finally()
        InputStream in = null;
        ServletOutputStream out = null;

        try {
            byte[] buff =
                    new byte[BUFFSIZE];
            int size;

            in = src.getInputStream();
            out =
                    (ServletOutputStream) getOutputStream();

            while ((size = StreamUtils.readSome(in, buff, buff.length)) > 0) {
                out.write(buff, 0, size);
            }

            out.finaliseStream();

            copiedOK =
                    true;
        }
        catch (IOException ioe) { /* eat */ }
        finally {
            // Be very sure if not closed, it isn't. Important on Servlet!
            if (out != null) {
                try {
                    out.close();
                }
                catch (Exception ee) { /* eat */ }
            }
            if (in != null) {
                try {
                    in.close();
                }
                catch (Exception ee) { /* eat */ }
            }
        }
        return copiedOK;
    }

    /**
     * Duplicate the RemoteResource in the current directory - if RemoteResource
     * is a directory, duplication failure is naturally indicated.
     *
     * @return RemoteResource   pointer to duplicate, OR NULL if failed.
     */
    public RemoteResource makeFileCopy() {
        return makeCopy(false);
    }

    /**
     * Duplicate the RemoteResource in the current directory - if RemoteResource
     * is a directory, duplication failure is naturally indicated.
     *
     * @return RemoteResource   pointer to duplicate, OR NULL if failed.
     */
    public RemoteResource makeFolderCopy() {
        return makeCopy(true);
    }

    /**
     * Make a copy of the current RemoteResource - take on a new (unique) file
     * in a specified directory.
     *
     * @return  RemoteResource pointer to duplicate, OR NULL if failed.
     */
    public RemoteResource makeCopy(boolean folder) {
        RemoteResource newResource = null;

        String newName = doServerRequest(CMD_COPY, getStrippedFilePath());

        if (!newName.equals("") && !newName.startsWith(RESPONSE_FAIL)) {
            try {
                newResource =
                        new RemoteResourceSrvl(RemoteServices.getHttpRoot() +
                                               newName, folder);
            }
            catch (MalformedURLException ex) { /* eat */ }
        }
        return newResource;
    }

    /**
     * Copies the contents from the specified RemoteResource to this
     * RemoteResource. This adds the duplication copying power to
     * RemoteResourceSrvl via a single message to the server - BIG SAVINGS
     * over using just copyFrom.
     *
     * @param  src         Source directory to be copied from
     * @param  copyFolders Copy Sub-Folders also ?
     * @return  OK Folder was copied
     * @throws  IOException Error copying
     */
    public boolean copyFolderFrom(RemoteResource src, boolean copyFolders)
            throws IOException {
        String response = RESPONSE_FAIL;

        if (copyFolders) {
            response = doServerRequest(CMD_COPYC_F, src.getStrippedFilePath(),
                            getStrippedFilePath());
        }
        else {
            response = doServerRequest(CMD_COPYC_NF, src.getStrippedFilePath(),
                            getStrippedFilePath());
        }
        return (!response.startsWith(RESPONSE_FAIL));
    }

    /**
     * Read the input of the file, giving an InputStream to the caller
     *
     * @return InputStream Reader/stream
     */
    public InputStream getInputStream() throws IOException {
        InputStream inputStream = null;
        DranoRaServletConnection connection =
                makeHttpConnection();

        if (connection != null) {
            inputStream = connection.retrievePOSTInputStream(CMD_FILE,
                    mResource.getPath());
        }
        return inputStream;
    }

    /**
     * Manage the output to the file's writer. This is provided as a seperate
     * command that starts a OUTPUT transaction, during which time data most
     * be fed via the stream.
     *
     * @return OutputStream
     */
    public OutputStream getOutputStream() throws IOException {
        return new ServletOutputStream(getStrippedFilePath());
    }

    /**
     * Does this RemoteResource currently exist in the file system ?
     *
     * @return  OK the RemoteResource or Directory exists.
     */
    public boolean exists() {
        String exisits = doServerRequest(CMD_EXISTS, getStrippedFilePath());

        return exisits.equals(RESPONSE_OK);
    }

    /**
     * <P>Does this RemoteResource or directory currently exist in the file
     * system ? if 'true' is passed as argument, and the RemoteResource doesn't
     * exist, it is created.
     *
     * @param    createFolder Create the Folder if it doesn't exit ?
     * @return  true/false - true if RemoteResource exists or it was susccesfully
     * created
     */
    public boolean exists(boolean createFolder) {
        // Check for and create directory
        if (!exists() && createFolder) {
            createFolder();
        }

        return exists();
    }

    /**
     * Open or create a RemoteResource given the name of the RemoteResource.
     *
     * @return  true create and opened ok.
     */
    public boolean createFolder() {
        boolean createdOK = false;

        String response = doServerRequest(CMD_CREATE, getStrippedFilePath());

        if (response.equals(RESPONSE_OK)) {
            createdOK =
                    true;
            setFolder();
        }
        return createdOK;
    }

    /**
     * Can I write in the folder that mResource is supposed to be in ?
     *
     * @return OK, haven't found a way to test permissions....
     */
    public boolean canWriteInFolder() {
        return true;
    }

    /**
     * Rename a BrowserResource -
     *
     * @param  target RemoteResource to change to.
     * @return  successfully renamed OK
     */
    public boolean rename(RemoteResource target) {
        return rename(target.getFile());
    }

    /**
     * Rename a BrowserResource -
     *
     * @param  name Name to change to.
     * @return  successfully renamed OK
     */
    public boolean rename(String name) {
        boolean ok = doServerRequest(CMD_RENAME, getStrippedFilePath(),

                                     name).equals(RESPONSE_OK);
        if (ok) {
            try {
                setURL(new URL(getParent().getURL(), insertFunnies(name)));
            }
            catch (MalformedURLException mue) { /* eat */ }
        }
        return ok;
    }

    /**
     * MOVE a BrowserResource -
     *
     * @param  name Name to change to.
     * @return  successfully renamed OK
     */
    public boolean move(String name) {
        boolean ok = doServerRequest(CMD_MOVE, getStrippedFilePath(),

                                     name).equals(RESPONSE_OK);

        if (ok) {
            try {
                setURL(new URL(getParent().getURL(), insertFunnies(name)));
            }
            catch (MalformedURLException mue) { /* eat */ }
        }

        return ok;
    }

    /**
     * Delete a RemoteResource from the File System.
     *
     * @param deleteFolders Also Delete the Sub-folders ?
     * @return  OK RemoteResource has been deleted.
     */
    public boolean delete(boolean deleteFolders) {
        return doServerRequest(CMD_DELETE, getStrippedFilePath(),
                               Boolean.toString(deleteFolders)).equals(RESPONSE_OK);
    }

    /**
     * Establishes the framework for locking with the given parameters
     *
     * @param  lockFileName file Name of the Lock
     * @param  lockOverride Lock Override Time
     * @param  timePeriod Lock Override Period
     */
    public synchronized void prepareLock(String lockFileName,
                                         int lockOverride, int timePeriod) {
        mLock =
                new RemoteResourceLockSrvl(this, lockFileName, lockOverride,
                                           timePeriod);
    }

    /**
     * Server controls the locking here.
     *
     * @param  local Is the remote site local (same disk file-system)
     * @return OK RemoteResource is locked
     */
    public synchronized boolean lockOldStyle(boolean local) {
        return doServerRequest(CMD_LOCK, getStrippedFilePath()).equals(RESPONSE_OK);
    }

    /**
     * Mark exam ready on server.
     *
     * @return  MarkedReady OK
     */
    public synchronized boolean markReady() {
        boolean ready = false;

        if (OVFeatureManager.markExamReady() == true) {
            ready = doServerRequest(CMD_READY, getStrippedFilePath()).equals(RESPONSE_OK);
        }
        else {
            ready = true;
        }
        return ready;
    }

    /**
     * Mark exam unsaved on server.
     *
     * @return  MarkedUnsaved OK
     */
    public synchronized boolean markUnsaved() {
        boolean unsaved = false;

        if (OVFeatureManager.markExamUnsaved() == true) {
            unsaved = doServerRequest(CMD_UNSAVED, getStrippedFilePath()).equals(RESPONSE_OK);
        }
        else {
            unsaved = true;
        }
        return unsaved;
    }

    /**
     * get the current Version Information
     *
     * @return Version information from the server, or null if the database is not active
     */
    public ProductHeader getVersion() {
        ProductHeader version =
                null;

        if (isActiveDB() == true) {
            // Sort out the version number.
            String result = doServerRequest(CMD_VERS_OVT, getStrippedFilePath());
            if (result.startsWith(RESPONSE_FAIL)) {
                return version;
            }
            int sepIndex = result.indexOf(";");
            String dataVersion =
                    result.substring(0, sepIndex);

            result =
                    result.substring(sepIndex + 1);
            sepIndex =
                    result.indexOf(";");
            String dataMinorVersion =
                    result.substring(0, sepIndex);

            result =
                    result.substring(sepIndex + 1);
            sepIndex =
                    result.indexOf(";");
            String compatibilityVersion =
                    result.substring(0, sepIndex);

            result =
                    result.substring(sepIndex + 1);
            sepIndex =
                    result.indexOf(";");
            String buildVersion =
                    (sepIndex < 0) ? result : result.substring(0, sepIndex);

            version = new ProductHeader();
            version.setDataVersion(Integer.parseInt(dataVersion));
            version.setDataMinorVersion(Integer.parseInt(dataMinorVersion));
            version.setCompatibilityVersion(Integer.parseInt(compatibilityVersion));
            version.setBuildVersion(buildVersion);
        }
        return version;
    }

    /**
     * Add stuff to metadata
     *
     * @param metadata Extra properties for this version
     */
    public void addMetadata(ProductHeader metadata) {
    }

    /**
     * Service utility for the servlet type.
     *
     * @return RemoteServiceUtilSrvl The service
     */
    public RemoteServiceUtil makeUtil() {
        return new RemoteServiceUtilSrvl();
    }

    /**
     * Get the Information about the file behind this RemoteResource. It will
     * reside remotely on the server.
     *
     * @return   Remote File Information
     * @see    RemoteResourceInformation
     */
    public RemoteResourceInformation getInformation() {
        String response = doServerRequest(CMD_INFORMATION,
                                          getStrippedFilePath());

        if (!response.startsWith(RESPONSE_FAIL) == true) {
            return new RemoteResourceInformationSrvl(response);
        }
        else {
            return new RemoteResourceInformation();
        }
    }

    /**
     * Do the command stuff for the given id.
     *
     * @param   cmd command line to pass to the server
     * @return  Response from the server
     */
    public static String doServerRequest(String cmd) {
        return doServerRequest(cmd, null, null);
    }

    /**
     * Do the command stuff for the given id.
     *
     * @param   cmd  command line to pass to the server
     * @param   arg1 Arguement 1
     * @return  Response from the server
     */
    public static String doServerRequest(String cmd, String arg1) {
        return doServerRequest(cmd, arg1, null);
    }

    /**
     * Do the command stuff for the given id.
     *
     * @param   cmd  command line to pass to the server
     * @param   arg1 Arguement 1
     * @return  Response from the server.
     */
    public static String doServerRequest(String cmd, String arg1, String arg2) {
        String response = RESPONSE_FAIL;

        DranoRaServletConnection connection = makeHttpConnection();

        if (connection != null) {
            response = connection.retrievePOSTResponse(cmd, arg1, arg2).trim();
        }
        return response;
    }

    /**
     * Do the command stuff for the given id.
     *
     * @param  cmd  command line to pass to the server
     * @param  arg1 Arguement 1
     * @param  arg2 Arguement 2
     * @param  address The Server
     * @return Response from the server
     */
    public static String doServerRequest(String cmd, String arg1, String arg2,
                                         String address) {
        String response = RESPONSE_FAIL;

        if (address != null) {
            DranoRaServletConnection connection =
                    DranoRaServletConnection.getHttpConnection(address);

            if (connection != null) {
                DranoRaServletConnection newConnection =
                        connection.makeNewHttpConnection();
                response = newConnection.retrievePOSTResponse(cmd, arg1, arg2);
            }
        }
        return response;
    }

}
