/*
 * Archive output stream that keeps its own debug and save flags. The debug flag is also passed on
 * to the base stream, and dbgDisplay forwards to OrthoArchiveDebug only while debugging is on.
 */
package com.dranora.ortho.archive;

import com.dranora.archive.ObjectArchiveStream;

import java.io.IOException;
import java.io.OutputStream;

public class OrthoArchiveStream extends ObjectArchiveStream
{
    private boolean             mDebug = false;
    private boolean             mSave = false;
    // -----------------------------------------------------------------------
    // CONSTRUCTORS
    // -----------------------------------------------------------------------


    public OrthoArchiveStream( OutputStream out )
        throws IOException
    {
        super( out );
    }

    public void setDebug( boolean theFlag )
    {
        mDebug = theFlag;
        super.setDebug( mDebug );
    }

    public void setSave( boolean work )
    {
        // Only stored here; isSave reports it, and nothing in this class acts on it.
        mSave = work;
    } // setSave()

    public boolean isSave()
    {
        return ( mSave );
    }

    public void dbgDisplay( int theClassID, int theTypeID )
    {
        if ( mDebug )
        {
            OrthoArchiveDebug.dbgDisplay( theClassID, theTypeID );
        }
    }
} // class OrthoArchiveStream
