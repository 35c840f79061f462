package com.dranora.ortho.archive;

import com.dranora.archive.ObjectRestore;

import java.io.IOException;
import java.io.InputStream;

public class OrthoRestore extends ObjectRestore
{

    // -----------------------------------------------------------------------
    // PUBLIC METHODS/FUNCTIONS
    // -----------------------------------------------------------------------

    /**
    Constructs a restore reading from the given input stream
    */
    public OrthoRestore( InputStream instream ) throws IOException
    {
        super( instream );
    }

    /**
     * Each call wraps a fresh stream from the base restore in an OrthoRestoreStream, which adds
     * debug support and routes error reports to Log.
     */
    public OrthoRestoreStream makeRestoreStream()
          throws IOException
   {
        return new OrthoRestoreStream( super.getRestoreStream() );
    } // makeRestoreStream()


}
// end of OrthoRestore
