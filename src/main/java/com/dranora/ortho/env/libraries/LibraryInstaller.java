package com.dranora.ortho.env.libraries;

import com.dranora.gui.OVProgressBar;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.ValidationManager;
import com.dranora.util.FileManagement;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;

/**
 * This class is used to checking for and install the any of OVs dependent libraries.
 *
 */
public class LibraryInstaller extends LibraryHandler
{
    /** The path to install from. **/
    private String mFromPath;

    /** The path to install to. **/
    private String mToPath;

    /**
     * Constructor
     */
    public LibraryInstaller( String fromLibraryPath, String toLibraryPath )
    {
        this( null, fromLibraryPath, toLibraryPath );
    }

    /**
     * Constructor
     */
    public LibraryInstaller( OVProgressBar statusbar, String fromLibraryPath, String toLibraryPath )
    {
        super( statusbar );

        mFromPath = fromLibraryPath;
        mToPath = toLibraryPath;
    }

    /**
     *  Get the maximum number of total libraries for calculating the status.
     */
    public int getMaxLibraries()
    {
        // This must match the number of installFile calls a full run makes: one in installOrthoLib
        // plus eight in installJAI, which gives 9.
        return 9;
    }

    /**
     * Install the Dranora DLL.
     */
    public void installOrthoLib( boolean overwrite )
    {
        // The target path is built with Windows backslashes, while the source path is joined as a
        // URL.
        installFile( "ortholib.dll", mFromPath, mToPath + "\\bin\\", overwrite );
    }

    /**
     * Install the JAI libraries.
     */
    public void installJAI( boolean overwrite )
    {
        // Install DLLs
        installFile( "clib_jiio.dll", mFromPath, mToPath + "\\bin\\", overwrite );
        // Each file is installed on its own, so one failure does not stop the files after it.
        installFile( "mlib_jai.dll", mFromPath, mToPath + "\\bin\\", overwrite );
        installFile( "mlib_jai_mmx.dll", mFromPath, mToPath + "\\bin\\", overwrite );

        // Install Jars
        installFile( "mlibwrapper_jai.jar", mFromPath + "/Lib/", mToPath + "\\lib\\ext\\", overwrite );
        installFile( "clibwrapper_jiio.jar", mFromPath + "/Lib/", mToPath + "\\lib\\ext\\", overwrite );
        installFile( "jai_imageio.jar", mFromPath + "/Lib/", mToPath + "\\lib\\ext\\", overwrite );
        installFile( "jai_codec.jar", mFromPath + "/Lib/", mToPath + "\\lib\\ext\\", overwrite );
        installFile( "jai_core.jar", mFromPath + "/Lib/", mToPath + "\\lib\\ext\\", overwrite );
    }

    /**
     * Helper method for installing a file.
     * @param filename  The file name.
     * @param fromLibrary   The file's current location.
     * @param toLibrary     The file's required location.
     * @param alwaysOverwrite   Overwrite existing file.
     */
    private void installFile( String filename, String fromLibrary, String toLibrary, boolean alwaysOverwrite )
    {
        // Update status if we are doing this work - which we always are
        increamentStatus();

        int returnValue = OK;
        File localFile = new File( toLibrary, filename );

        // With overwrite false, a file already in place is left alone; returnValue stays OK and
        // neither a message nor a status change follows.
        if( alwaysOverwrite || (localFile.exists() == false) )
        {
            try
            {
                URL remoteFile = new URL( fromLibrary + filename );
                // Opening the stream before copying makes a missing source fail here with
                // FileNotFoundException, before any local file is touched.
                remoteFile.openConnection();

                // Fails with FileNotFoundException if the source is missing
                remoteFile.openStream();

                try
                {
                    FileManagement.copyFile( remoteFile, localFile );

                    returnValue = INSTALLED;
                }
                catch( Exception ex )
                {
                    // Every failure becomes WARNING_INSTALL, so the CRITICAL_INSTALL case below is
                    // never reached from this method.
                    returnValue = WARNING_INSTALL;
                    Log.reportException( ex );
                }
            }
            catch( FileNotFoundException fnfe )
            {
                returnValue = WARNING_INSTALL;
                Log.reportException( fnfe );
            }
            catch( Exception ex )
            {
                returnValue = WARNING_INSTALL;
                Log.reportException( ex );
            }
        }

        // OK has no case, so a skipped file leaves the status unchanged.
        switch( returnValue )
        {
            case WARNING_INSTALL:
                ValidationManager.getManager().createWarning( ValidationManager.LIBRARY_WARNING_INSTALLED, filename );
                setStatus( LibraryHandler.WARNING_INSTALL );
                break;

            case CRITICAL_INSTALL:
                ValidationManager.getManager().createWarning( ValidationManager.LIBRARY_CRITICAL_INSTALLED, filename );
                setStatus( LibraryHandler.CRITICAL_INSTALL );
                break;

            case INSTALLED:
                ValidationManager.getManager().createWarning( ValidationManager.LIBRARY_INSTALLED, filename );
                setStatus( LibraryHandler.INSTALLED );
                break;
        }
    }
}
