/*
 * Reads and writes the current user's preferences as Java object streams over the file OV_ plus
 * the user file name, with a prf extension. The inherited getFile places this file without a
 * build-name subfolder.
 */
package com.dranora.ortho.remoteservices.file.nfs;

import com.dranora.ortho.env.Environment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * ObjectInputStream/ObjectOutputStream for user preferences.
 */
public class ServicePrefsCurrentUserNFS extends ServiceStreamNFSOld
{
    public ObjectInputStream inObjectStream() throws IOException
    {
        // If the file does not exist yet, this throws a FileNotFoundException, which is an
        // IOException.
        return new ObjectInputStream(new FileInputStream(getFile()));
    }

    /**
     * Open an output stream to write preferences
     * @return OutputStream
     */
    public ObjectOutputStream outObjectStream() throws IOException
    {
        return new ObjectOutputStream(new FileOutputStream(getFile()));
    }
    public String getFileName()
    {
        return "OV_" + Environment.getAPI().getCurrentUserFileName() + ".prf";
    }
}
