package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServiceUtil;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.remoteservices.ServiceSpecStream;
import com.dranora.ortho.remoteservices.srvl.connection.DranoRaServletConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Abstract base class for stream-based data services for the servlet
 * implementation. Provides access to a local resource on the servlet host.
 */
public abstract class ServiceStreamSrvl implements ServiceSpecStream {
    /**
     * Utility services useful for classes extending this class.
     */
    protected RemoteServiceUtil mUtil;

    /**
     * Initializes the helper class.
     */
    public ServiceStreamSrvl() {
        super();
        // Every stream service gets its own servlet utility for making resources.
        mUtil = new RemoteServiceUtilSrvl();
    }

    /**
     * Returns an input stream wrapped around the resource.
     */
    public InputStream inStream() throws IOException {
        // Returns null when there is no connection or the file does not exist.
        return getSrvlStream();
    }

    /**
     * Returns an input stream wrapped around the resource.
     */
    public ObjectInputStream inObjectStream() throws IOException {
        // Reads data compressed by outObjectStream. The read and write sides must both use or both
        // skip compression.
        return new ObjectInputStream(new InflaterInputStream(getSrvlStream())); 
    }

    /**
    * Returns an output stream wrapped around the resource.
    */
    public OutputStream outStream() throws IOException {
        // Raw bytes, not compressed, written to the build-qualified path.
        return new ServletOutputStream(getFilePath());
    }

    /**
    * Returns an output stream wrapped around the resource.
    */
    public ObjectOutputStream outObjectStream() throws IOException {
        // Deflated to match inObjectStream. Closing the object stream finishes the deflater so the
        // data is complete.
        return new ObjectOutputStream
                          (new DeflaterOutputStream
                                  (new ServletOutputStream(getFilePath()))); 
    }

    /**
     * Removal of the resource is not supported; does nothing.
     */
    public void delete() {
    }

    /**
    * Returns the existence status of the resource on the server.
    */
    public boolean exists() {
        // Without a connection the resource is reported as missing.
        boolean resourceExists = false;
        DranoRaServletConnection connection = RemoteResourceSrvl.makeHttpConnection();
        if (connection != null) {
            String response = connection.retrievePOSTResponse("EXISTS", getFilePath());
            resourceExists = response.equals("OK");
        }
        return resourceExists;
    }

    /**
    * Returns the underlying resources.
    */
    public RemoteResource makeResource(String name, boolean isFolder) throws MalformedURLException {
        return mUtil.makeResource(name, isFolder);
    }

    /**
    * Returns the stream to read from the resource or null if resource does
    * not exist.
    */
    protected InputStream getSrvlStream() throws IOException {
        InputStream inputStream = null;
        DranoRaServletConnection connection = RemoteResourceSrvl.makeHttpConnection();
        // The EXISTS check comes first, so a missing file gives null instead of a FILE request.
        if ((connection != null) &&
            connection.retrievePOSTResponse("EXISTS", getFilePath()).equals("OK")) {
            inputStream = connection.retrievePOSTInputStream("FILE", getFilePath());
        }
        return inputStream;
    }

    /**
     * Provides the complete path (reference) to the specified file.
     *
     * @return Complete path to the specified file.
     */
    public String getPath() {
        // The server URL plus the build folder, if any, and the file name.
        return (RemoteServices.getHttpServer() + getFilePath());
    }

    /**
     * Provides the url portion of the path to the specified file.
     *
     * @return Url-portion of the path to the specified file.
     */
    public String getFilePath() {
        // With build "Pro" this gives "Pro/User.prf". A null or empty build gives just "User.prf".
        String filePath = "";
        if (appendBuildName()) {
            String build = OVFeatureManager.getBuildTypeName();
            if (build != null  &&  !build.equals(""))
                filePath += build + "/";
        }
        filePath += getFileName();
        return filePath;
    }

    /**
     * Returns true if the build name should be added to the file path,
     * false if it should not be added.
     */
    protected boolean appendBuildName() {
        // Subclasses can return false to keep the file outside any build folder.
        return true;
    }
}
