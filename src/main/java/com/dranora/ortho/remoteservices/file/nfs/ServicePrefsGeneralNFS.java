package com.dranora.ortho.remoteservices.file.nfs;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * ObjectInputStream/ObjectOutputStream for general preferences.
 */
public class ServicePrefsGeneralNFS extends ServiceStreamNFSOld
{
    /**
     * Open an input stream to read preferences.
     * @return InputStream
     */
    public ObjectInputStream inObjectStream() throws IOException
    {
        try {
            return new ObjectInputStream(new FileInputStream(getFile()));
        } catch (NullPointerException ex) {
            return super.inObjectStream();
        }
    }

    /**
     * Open an output stream to write preferences
     * @return OutputStream
     */
    public ObjectOutputStream outObjectStream() throws IOException
    {
        try {
            return new ObjectOutputStream(new FileOutputStream(getFile()));
        } catch (NullPointerException ex) {
            return super.outObjectStream();
        }
    }

    public String getFileName()
    {
        // A single shared file, not separated per build.
        return "DranoRa.prf";
    }
}
