package com.dranora.ortho.env.libraries;

import com.dranora.gui.OVProgressBar;

/**
 * Abstract class for handling libraries (i.e. checking and installing.).
 *
 */
public abstract class LibraryHandler
{
    /** The library is ok. **/
    public static final int OK = 100;

    /** Library installer generated a warning. **/
    public static final int WARNING_INSTALL = 200;

    /** Detected a compatibility problem with library. **/
    public static final int WARNING_COMPATIBLE = 201;

    /** Library is missing, which is only a minor issue. **/
    public static final int WARNING_MISSING = 202;

    /** Library has been installed. **/
    public static final int INSTALLED = 300;

    /** Library installer had a serious problem. **/
    public static final int CRITICAL_INSTALL = 400;

    /** Detected a compatibility problem. **/
    public static final int CRITICAL_COMPATIBLE = 401;

    /** Library is missing. **/
    public static final int CRITICAL_MISSING = 402;

    /** The current status of this component. */
    private int mStatus = LibraryHandler.OK;

    /** The status bar to update while processing. */
    protected OVProgressBar mStatusBar;

    /**
     * Constructor
     */
    public LibraryHandler()
    {
    }

    /**
     * Constructor
     */
    public LibraryHandler( OVProgressBar statusBar )
    {
        // A null bar is allowed; increamentStatus then does nothing.
        mStatusBar = statusBar;
    }

    /**
     * Get the state of this library.
     */
    public int getStatus()
    {
        // The value only ever rises during a handler's life, so it is the worst result seen by any
        // check or install so far.
        return mStatus;
    }

    /**
     * Increment the status of this library.
     */
    protected void increamentStatus()
    {
        // With no progress bar, as in the one-argument LibraryInstaller constructor, progress is
        // not tracked at all.
        if( mStatusBar != null )
        {
            int value = mStatusBar.getStatusValue();
            // The bar is advanced by one per call; callers size it from getMaxLibraries.
            mStatusBar.setStatus( value + 1 );
        }
    }

    /**
     * Sets the state of the library, depending on the current value.
     * @param status    The new status.
     */
    protected void setStatus( int status )
    {
        // Only set the status if the new status if bigger
        if( status > mStatus )
            mStatus = status;
    }
}
