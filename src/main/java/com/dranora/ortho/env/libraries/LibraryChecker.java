/*
 * Probes the running environment for the libraries the application depends on and records the
 * worst result in the status inherited from LibraryHandler. Each public check stands alone and may
 * be called in any order; results build up because setStatus only ever raises the status, so
 * getStatus after several checks reports the most severe code (critical 4xx outranks warning 2xx).
 * Most checks load a marker class by name with Class.forName. The resources check compares build
 * identifiers instead, and the image I/O and medialib checks also compare versions. The warning
 * flag only decides whether a ValidationManager warning is raised; the status is set either way.
 */
package com.dranora.ortho.env.libraries;

import com.dranora.ortho.DranoRa;
import com.dranora.ortho.env.BuildIdentification;
import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.env.ValidationManager;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.sun.media.imageioimpl.common.PackageUtil;
import com.sun.medialib.codec.jiio.mediaLibException;

import java.net.URL;

/**
 * Class to check dependent libraries dependent on the environment.
 *
 */
public class LibraryChecker extends LibraryHandler
{
    /** The build version of Medialib's Clibwrapper_jiio.jar. */
    private static String MEDIALIB_VERSION = "20041102";

    /** The build version of ImageIO's jai_imageio.jar. */
    private static String IMAGEIO_VERSION = "1.0";

    /** Is this test environment for ImageIO 1.1? */
    private static boolean IMAGEIO_1_1_TEST = false;
    /**
     * Checks to ensure dependent resources were loaded from a JAR file.
     */
    public void checkDranoRaResources( boolean warning )
    {
        // Ensure resources loaded from JAR file
        URL url = DranoRa.class.getResource( "/com/dranora/ortho/DranoRa.class" );

        // The check only runs when the class came from a JAR; when run from a class directory the
        // URL has another scheme (for example "file:") and nothing is checked or set.
        if( (url != null) && (url.toString().startsWith( "jar:" )) )
        {
            try
            {
                // The build number and date in the bundle must both match BuildIdentification; a
                // mismatch in either one is a critical compatibility problem.
                OVResourceBundle bb = OVResourceBundle.getBundle( "com.dranora.ortho.env.build.master.build" );

                String buildnumber = bb.getString( "build.number" );
                String builddate = bb.getString( "build.date" );

                if( (!buildnumber.equals( BuildIdentification.getBuildNumber( false ) )) ||
                        (!builddate.equals(BuildIdentification.getBuildDate())) )
                {
                    //warn since the build date/number is out of sync
                    if( warning )
                        ValidationManager.getManager().createWarning( ValidationManager.LIBRARY_CRITICAL_COMPATIBLE, "OVResources.jar" );

                    setStatus( CRITICAL_COMPATIBLE );
                }
            }
            catch( Throwable ee )
            {
                // Any Throwable, including a missing bundle or a missing key, is treated as the
                // resources JAR being absent, the most severe code.
                if( warning )
                    ValidationManager.getManager().createWarning( ValidationManager.LIBRARY_CRITICAL_MISSING, "OVResources.jar" );

                setStatus( CRITICAL_MISSING );
            }
        }
    }

    /**
     * Check if JavaHelp libraries exist.
     */
    public void checkJavaHelpLibraries( URL base, boolean warning )
    {
        try
        {
            // Any Throwable raised while setting the help root counts as jh.jar missing, but only
            // at warning level, so help is treated as optional.
            HelpSystem.setHelpRootURL( base );
        }
        catch( Throwable t )
        {
            // Warning-level libraries are reported through createWarningFromToday, while critical
            // ones below use createWarning.
            if( warning )
                ValidationManager.getManager().createWarningFromToday( ValidationManager.LIBRARY_WARNING_MISSING, "jh.jar", 5, ValidationManager.LIBRARY_REPEAT_DAYS );

            setStatus( WARNING_MISSING );
        }
    }

    /**
     * Checks the web page dependent libraries.
     */
    public void checkWebPageLibaries( boolean warning )
    {
        try
        {
            // Class.forName throws ClassNotFoundException when the class is not on the classpath;
            // only that exception is caught, so other loading errors propagate to the caller.
            Class.forName( "netscape.javascript.JSObject" );
        }
        catch( ClassNotFoundException ce )
        {
            if( warning )
                ValidationManager.getManager().createWarningFromToday( ValidationManager.LIBRARY_WARNING_MISSING, "plugin.jar (Java)", 5, ValidationManager.LIBRARY_REPEAT_DAYS );

            setStatus( WARNING_MISSING );
        }
    }

    /**
     * Checks the mail libraries.
     */
    public void checkMailLibraries( boolean warning )
    {
        try
        {
            // The mail and activation checks are independent; both run even if the first fails, so
            // two warnings can be raised in one call.
            Class.forName( "javax.mail.Message" );
        }
        catch( ClassNotFoundException ce )
        {
            if( warning )
                ValidationManager.getManager().createWarningFromToday( ValidationManager.LIBRARY_WARNING_MISSING, "mail.jar", 5, ValidationManager.LIBRARY_REPEAT_DAYS );

            setStatus( WARNING_MISSING );
        }

        try
        {
            Class.forName( "javax.activation.DataSource" );
        }
        catch( ClassNotFoundException ce )
        {
            if( warning )
                ValidationManager.getManager().createWarningFromToday( ValidationManager.LIBRARY_WARNING_MISSING, "activation.jar", 5, ValidationManager.LIBRARY_REPEAT_DAYS );

            setStatus( WARNING_MISSING );
        }
    }

    /**
     * Check N-case libraries.
     */
    public void checkNCaseLibraries( boolean warning )
    {
        try
        {
            // Unlike the mail and web checks, a missing ncase class is critical.
            Class.forName( "ncase.util.DicomFile" );
        }
        catch( ClassNotFoundException ncle )
        {
            if( warning )
                ValidationManager.getManager().createWarning( ValidationManager.LIBRARY_CRITICAL_MISSING, "ncase.jar" );

            setStatus( CRITICAL_MISSING );
        }
    }

    /**
     * Checks the JAI libraries.
     */
    public void checkJAILibraries( boolean warning )
    {
        // JAI Codec
        try
        {
            // The codec, core, image I/O and medialib probes each catch their own failure, so one
            // missing JAR does not stop the later checks.
            Class.forName( "com.sun.media.jai.codec.JPEGDecodeParam" );
        }
        catch( ClassNotFoundException ce )
        {
            if( warning )
                ValidationManager.getManager().createWarning( ValidationManager.LIBRARY_CRITICAL_MISSING, "jai_codec.jar" );

            setStatus( CRITICAL_MISSING );
        }

        // JAI Core
        try
        {
            Class.forName( "com.sun.media.jai.mlib.MlibUtils" );
        }
        catch( ClassNotFoundException ce )
        {
            if( warning )
                ValidationManager.getManager().createWarning( ValidationManager.LIBRARY_CRITICAL_MISSING, "jai_core.jar" );

            setStatus( CRITICAL_MISSING );
        }

        // JAI Imageio
        try
        {
            String packageName = "com.sun.media.imageioimpl.common";
            String className = packageName + ".ImageUtil";
            // If ImageUtil cannot be loaded, control jumps to the outer catch and the JAR is
            // reported missing; the version probe below only runs once the class is present.
            Class.forName( className );
           
            // Check for correct version/build
            boolean requiredVersionLoaded = false;
            // Any exception in the version probe leaves requiredVersionLoaded false, which is
            // reported as an incompatible version rather than a missing jar.
            try
            {
                String packageUtilName = packageName + ".PackageUtil";

                Class packageClass = Class.forName( packageUtilName );
                PackageUtil pu = (PackageUtil) packageClass.newInstance();

                //using our property file
                String the_version = PackageUtil.getVersion();

                if( IMAGEIO_1_1_TEST )
                {
                }

                // String.compareTo is lexicographic, not numeric: "1.1".compareTo("1.0") is 1, so
                // it passes, while "0.9" gives a negative result and fails.
                int compare = the_version.compareTo( IMAGEIO_VERSION );
                requiredVersionLoaded = compare >= 0;
            }
            catch( Exception e )
            {
            }

            // A present but old or unprobeable image I/O JAR is only a warning, whereas its
            // absence is critical.
            if( !requiredVersionLoaded )
            {
                if( warning )
                    ValidationManager.getManager().createWarningFromToday( ValidationManager.LIBRARY_WARNING_COMPATIBLE, "jai_imageio.jar", 5, ValidationManager.LIBRARY_REPEAT_DAYS );

                setStatus( WARNING_COMPATIBLE );
            }
        }
        catch( ClassNotFoundException ce )
        {
            if( warning )
                ValidationManager.getManager().createWarning( ValidationManager.LIBRARY_CRITICAL_MISSING, "jai_imageio.jar" );

            setStatus( CRITICAL_MISSING );
        }

        // Medialib
        try
        {
            String packageName = "com.sun.medialib.codec.jiio";
            String className = packageName + ".Util";
            // As with image I/O, a missing Util class means the JAR is missing, and a failed
            // version probe means it is incompatible.
            Class.forName( className );

            // Check for correct version/build
            boolean requiredVersionLoaded = false;
            try
            {
                String exceptionName = packageName + ".mediaLibException";

                Class exceptionClass = Class.forName( exceptionName );
                // Loading and instantiating the exception class by reflection; any failure here
                // skips the comparison and leaves the version flag false.
                mediaLibException ex = (mediaLibException) exceptionClass.newInstance();

                //version numbers are tagged with our distrubution
                String[] versions = "com.sun.medialib.codec.jiio:0230:20041102:jiio".split( ":" );

                // Splitting on ":" yields four parts here, so the length test passes and index 2
                // is "20041102". This equals MEDIALIB_VERSION, so compare is 0 and the version
                // counts as loaded.
                if( versions.length > 3 )
                {
                    String the_version = versions[2];

                    int compare = the_version.compareTo( MEDIALIB_VERSION );
                    requiredVersionLoaded = compare >= 0;
                }
            }
            catch( Exception e )
            {
            }

            // Reached with the flag still false only when the reflection above threw or the split
            // gave fewer than four parts.
            if( !requiredVersionLoaded )
            {
                if( warning )
                    ValidationManager.getManager().createWarningFromToday( ValidationManager.LIBRARY_WARNING_COMPATIBLE, "clibwrapper_jiio.jar", 5, ValidationManager.LIBRARY_REPEAT_DAYS );

                setStatus( WARNING_COMPATIBLE );
            }
        }
        catch( ClassNotFoundException ce )
        {
            if( warning )
                ValidationManager.getManager().createWarning( ValidationManager.LIBRARY_CRITICAL_MISSING, "clibwrapper_jiio.jar" );

            setStatus( CRITICAL_MISSING );
        }
    }
    
    /** 
     * Check FLEX libraries
     */
    public void checkFlexLibraries( boolean warning )
    {
        // Flex LM
        try
        {
            // Both license-related classes are checked independently, and either one missing sets
            // the critical status.
            Class.forName( "com.sellevia.flexlm.License" );
        }
        catch( ClassNotFoundException ce )
        {
            if( warning )
                ValidationManager.getManager().createWarning( 5802, "flexlm.jar" );

            setStatus( CRITICAL_MISSING );
        }
        
        // Certicom
        try
        {
            // Uses the same numeric warning code as the previous check, differing only in the JAR
            // name passed along.
            Class.forName( "com.certicom.ecc.ECFactory" );
        }
        catch( ClassNotFoundException ce )
        {
            if( warning )
                ValidationManager.getManager().createWarning( 5802, "EccpressoAll.jar" );

            setStatus( CRITICAL_MISSING );
        }
    }
}
