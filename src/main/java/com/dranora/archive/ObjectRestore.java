package com.dranora.archive;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

//------------------------------------------------------------
/**
 Object Restoration.  This is where an object archive is
 parsed for reading the files from it.
 */
public class ObjectRestore
{
    private JarInputStream mRestoreJar; // restore stream
    private InputStream mRestoreRaw;  // raw restore stream
    private Manifest mManifest;    // archive manifest
    private Attributes mMainAttributes; // archive manifest main attributes
    private ZipEntry mZipEntry;  //  archive entry info
    private boolean mMultiFile;  // true = multiple files in the archive, false the archive holds only 1 file
    private boolean mFirstEntryPending; // true = the stream is still positioned at the first entry

    /**
     * Creates a Restore object.  If multiple files are in the archive (as
     * determined by the presence of a JAR entry), then they can be accessed via
     * the getRestoreStream() method.  Else, all data is assumed to be in one
     * file and getRestoreStream() returns the raw stream directly.
     *
     * @throws java.IOException
     */
    public ObjectRestore(InputStream stream) throws IOException
    {
        mRestoreRaw = new BufferedInputStream(stream);
        mRestoreRaw.mark(ZipEntry.LOCHDR);
        mRestoreJar = null;

        try
        {
            // Reading the first entry also reads the manifest, so getManifest is only called after
            // getNextEntry.
            mRestoreJar = new JarInputStream(mRestoreRaw);

            ZipEntry zEntry = mRestoreJar.getNextEntry();
            // With no entry, the stream is not treated as a multi-file archive and reads come from
            // the raw stream.
            if( zEntry != null )
            {
                // It's a multi-file instance
                mMultiFile = true;
                mZipEntry = zEntry;
                mFirstEntryPending = true;
                mManifest = mRestoreJar.getManifest();
                if( mManifest != null )
                    mMainAttributes = mManifest.getMainAttributes();

            }  // end if there is an entry
            else
            {
                mRestoreRaw.reset(); // force a single file restore action
            }

        }
        catch( IOException e )
        {
            // Close the archive only if it could not be read
            if( mRestoreJar != null )
                mRestoreJar.close();
            // The exception is thrown again so the caller knows the archive could not be opened.
            throw e;
        }

    }  // end of ObjectRestore

    //--- Public Methods ---


    /**
     * Returns the archive input stream. The user should know
     * the order the files were created when retrieving the file
     * streams (i.e. FIFO).
     *
     * @return archive file input stream
     * @throws java.IOException
     */
    public InputStream getRestoreStream() throws IOException
    {
        InputStream inStream = null;

        if( mMultiFile )
        {
            // Each call after the first moves to the next entry, so entries must be read in the order they were
            // written; the call after the last entry returns the stream at its end.
            if( mFirstEntryPending )
                mFirstEntryPending = false;
            else
                mZipEntry = mRestoreJar.getNextEntry();
            inStream = mRestoreJar;
        }
        else
            inStream = mRestoreRaw;

        return inStream;

    }  // end of getRestoreStream

}  // end of ObjectRestore
