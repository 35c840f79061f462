package com.dranora.ortho.archive;

import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OptionalDataException;

public class OrthoRestoreStream extends ObjectRestoreStream
{
    private boolean     mDebug = false;
    private boolean     mSave = false;

    /**
    * Create a restore stream over the specified archive stream.
    *
    * @param in The archive stream to restore from.
    * @exception IOException failed to read the stream
    */
    public OrthoRestoreStream( InputStream in ) throws IOException
    {
        super( in );
    }

    /**
     * Turns on the skip messages and dbgDisplay output, and passes the same flag to the base
     * stream.
     */
    public void setDebug( boolean theFlag )
    {
        mDebug = theFlag;
        super.setDebug( mDebug );
    }

    public void setSave( boolean work )
    {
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
    } // dbgDisplay()
    
    
    /**
     * The skip is only logged when debugging is on and the caller asks for errors to be shown.
     * Either way, the skip itself is always delegated.
     */
    public void skipObject ( int typeID, boolean showErr )
    throws IOException, OptionalDataException, ClassNotFoundException
    {
        if ( mDebug && showErr )
        {
            Log.reportError( "OrthoRestoreStream.skipObject(), Skipping item:  " + getClassID() + ", " + typeID );
        }
    	super.skipObject( typeID, showErr );
    } // skipObject()

    /*-------------------------------------------------------------------------
     * reportError
     * Overridden to provide reporting of errors during the restore
     *------------------------------------------------------------------------*/     
    protected void reportError ( String errMess )
    {
        Log.reportError( errMess );
    } // reportError()
} // class OrthoRestoreStream
