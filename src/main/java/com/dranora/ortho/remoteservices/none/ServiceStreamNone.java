package com.dranora.ortho.remoteservices.none;

import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.ServiceSpecStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

/**
 * Provides an empty stream service - back-up/no connection case.
 */
public class ServiceStreamNone implements ServiceSpecStream
{
    /**
     * Constructor
     */
    public ServiceStreamNone() {
    }

    /**
     * Pointer to idle text (encoded data) input stream.
     *
     * @return InputStream Stream representation
     * @throws IOException Stream Error
     */
    public InputStream inStream() throws IOException {
        // Every stream accessor throws instead of returning null. Callers therefore fail on their
        // normal IOException path when no stream service type is set.
        throw new IOException("Stream service type not specified");
    }

    /**
     * Pointer to idle text (encoded data) output stream.
     *
     * @return OutputStream Stream representation
     * @throws IOException Stream Error.
     */
    public OutputStream outStream() throws IOException {
        throw new IOException("Stream service type not specified");
    }

    /**
     * Pointer to idle binary (object) input stream.
     *
     * @return ObjectInputStream Stream representation
     * @throws IOException Stream Error
     */
    public ObjectInputStream inObjectStream() throws IOException {
        throw new IOException("Stream service type not specified");
    }

    /**
     * Pointer to idle binary (object) output stream.
     *
     * @return ObjectOutputStream Stream representation
     * @throws IOException Stream Error
     */
    public ObjectOutputStream outObjectStream() throws IOException {
        throw new IOException("Stream service type not specified");
    }

    /**
     * Destroy - Empty
     */
    public void delete() {
    }

    /**
     * Exists - Always false
     *
     * @return False
     */
    public boolean exists() {
        // Always false, so callers that check existence first never try to open a stream here.
        return false;
    }

    /**
     * Make Resource - None
     *
     * @param  newServerPath Desired Path
     * @param folder Is a folder
     * @throws MalformedURLException   Bad Pointer
     * @return Always null.
     */
    public RemoteResource makeResource(String newServerPath, boolean folder) throws MalformedURLException {
        // Returns null instead of a resource, and nothing is thrown, so callers must null-check
        // the result.
        return null;
    }

    /**
     * Fully Qualified Path - None
     *
     * @return Empty.
     */
    public String getPath() {
        // Both the path and the file name are null, not empty strings.
        return null;
    }

    /**
     * File Name - None
     */
    public String getFileName() {
        return null;
    }
}
