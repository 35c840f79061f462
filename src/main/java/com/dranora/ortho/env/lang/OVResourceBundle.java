package com.dranora.ortho.env.lang;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.feature.OVFeatureManager;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class OVResourceBundle
{
    // HashMap<ClassLoader, HashMap<Locale, HashMap<String path, OVResourceBundle or MissingResourceException>>>
    private static Map mLoaderToLocaleToPathToBundleMap = new HashMap( 3 );

    private ResourceBundle mResBundle;
    private String mBundleName; // only used for error diagnostics
    private Map mReverseLookup;


    /**
      * Returns the bundle at bundlePath for the current locale. Bundles are cached,
      * and a missing bundle is remembered and rethrown as a MissingResourceException.
      */
    public static OVResourceBundle getBundle( String bundlePath )
    {
        // Stick the bundle in a singleton map
        return( getBundleFromSingletonMap( null, LocaleFactory.getInstance().getLocale(), bundlePath ) );
    }

    /**
      * Same as {@link #getBundle(String)}.
      */
    public static OVResourceBundle getResourceBundle( String bundle )
    {

        return( getBundle( bundle ) );
    }


    /**
      * Same as {@link #getBundle(String)}.
      */
    public static OVResourceBundle getTemplateConstantsBundle( String bundle )
    {
        return( getBundle( bundle ) );
    }

    /**
      * Same as {@link #getBundle(String)}.
      */
    public static OVResourceBundle getMsrmntsKeyBundle( String bundle )
    {
        return( getBundle( bundle ) );
    }

    /**
      * Same as {@link #getBundle(String)}.
      */
    public static OVResourceBundle getImageBundle( String imageName )
    {
        return( getBundle( imageName ) );
    }

    /**
      * Same as {@link #getBundle(String)}.
      */
    public static OVResourceBundle getFileBundle( String fileName )
    {
        return( getBundle( fileName ) );
    }


    /**
      * Same as {@link #getBundle(String)}.
      */
    public static OVResourceBundle getLegalBundle( String fileName )
    {
        return( getBundle( fileName ) );
    }

    /**
      * Returns the bundle for the current locale, loaded with the given class loader.
      * The bundle is cached per class loader.
      */
    public static OVResourceBundle getBundle( String pBundleName, ClassLoader pClassLoader )
    {
        return( getBundleFromSingletonMap( pClassLoader, LocaleFactory.getInstance().getLocale(), pBundleName ) );
    }

    /**
     * Changing the locale creates a new inner map, so bundles loaded for the old locale stay
     * cached and are reused if that locale returns.
     */
    private static OVResourceBundle getBundleFromSingletonMap( ClassLoader pClassLoader, Locale pLocale, String pBundleName )
    {
        // locate the locale map
        Map localeToPathToBundleMap = (Map)mLoaderToLocaleToPathToBundleMap.get( pClassLoader );
        if( localeToPathToBundleMap == null )
        {
            localeToPathToBundleMap = new HashMap( 3 );
            mLoaderToLocaleToPathToBundleMap.put( pClassLoader, localeToPathToBundleMap );
        }

        // locate the path map
        Map pathToBundleMap = (Map)localeToPathToBundleMap.get( pLocale );
        if( pathToBundleMap == null )
        {
            pathToBundleMap = new HashMap( 300 ); // put something big here for efficiency
            localeToPathToBundleMap.put( pLocale, pathToBundleMap );
        }

        // get it from the cache
        Object cachedObject = pathToBundleMap.get( pBundleName );
        if( cachedObject == null )
        {
            try
            {
                if( pClassLoader == null )
                    cachedObject = new OVResourceBundle( pBundleName, pLocale );
                else
                    cachedObject = new OVResourceBundle( pBundleName, pLocale, pClassLoader );
            }
            catch( MissingResourceException m )
            {
                // A later request for the same loader, locale and path throws this same exception
                // object again without another load attempt.
                cachedObject = m; // cache the fact we couldn't find the resource bundle,
                                 // ie, don't retry after missing resource
            }
            pathToBundleMap.put( pBundleName, cachedObject );
        }

        if( cachedObject instanceof MissingResourceException )
            throw( (MissingResourceException) cachedObject );

        return( (OVResourceBundle) cachedObject );
    }

    private OVResourceBundle( String bundleName, Locale pLocale )
    {
        mResBundle = ResourceBundle.getBundle( bundleName, pLocale );
        mBundleName = bundleName;
    }

    private OVResourceBundle( String bundleName, Locale pLocale, ClassLoader pClassloader )
    {
        mResBundle = ResourceBundle.getBundle( bundleName, pLocale, pClassloader );
        mBundleName = bundleName;
    }


    /**
      * This throws if cant find.
      */
    public String getString_strict( String theKeyString_strict )
        throws MissingResourceException
    {
        String result = null;
        result = mResBundle.getString( theKeyString_strict );
        return( result );
    }

    /**
      * Get a string from the OVResourceBundle which has been provided.
      */
    public String getString( String theKeyString )
    {
        String theString = theKeyString;
        try
        {
            theString = getString_strict(theKeyString);
        }
        catch( MissingResourceException ex )
        {
            String errorMsg = "Cannot find resource \"" + theKeyString + "\" in ResourceBundle \"" + mBundleName + "\"";
            Log.reportError( errorMsg );
            // In final and candidate releases the key itself is returned, so users never see the
            // debugging marker.
            if( !OVFeatureManager.isFinalCandidateRelease() && !OVFeatureManager.isFinalRelease() )
            {
                theString = "<I18N key " + theKeyString + " not found>";
            }
        } // end catch MissingResourceException
        return( theString );
    }

    /**
      * Return a message with variables inserted into it.
      */
    public String getString( String messageKey, Object[] params )
    {
        String theString = messageKey;
        try
        {
            MessageFormat formatter = LocaleFactory.getInstance().getMessageFormatter();
            String formatterPattern = mResBundle.getString(messageKey);
            // The bundle text is escaped before applyPattern, so a quote in the text prints
            // literally instead of starting a quoted section.
            formatterPattern = sanitiseString(formatterPattern);
            formatter.applyPattern(formatterPattern);
            theString = formatter.format( params );
        }
        // in the event that the message was not found then inform the log and return an alternative
        catch( MissingResourceException ex )
        {
            // Unlike the single-argument getString, the whole exception is logged, not only the
            // message.
            Log.reportException( "Cannot find resource \"" + messageKey + "\" in ResourceBundle \"" + mBundleName + "\"", ex );
            if( !OVFeatureManager.isFinalCandidateRelease() && !OVFeatureManager.isFinalRelease() )
            {
                theString = "<I18N key " + messageKey + " not found>";
            }
        }
        return( theString );
    }

    /**
      * For the given value in the bundle, return the corresponding key.
      * If not found, return null.
      */
    public String reverseLookup( String pValue )
    {
        // The map is built once from the current contents and never refreshed.
        if( mReverseLookup == null )
        {
            // Generate map to speed up multiple calls
            mReverseLookup = generateReverseLookupMap();
        }

        return( (String) mReverseLookup.get( pValue ) );
    }

    public Enumeration getKeys()
    {
        return( mResBundle.getKeys() );
    }

    public String toString()
    {
        return( mBundleName );
    }


    private Map generateReverseLookupMap()
    {
        Map result = new HashMap();
        String key;
        String value;

        for( Enumeration keys = mResBundle.getKeys(); keys.hasMoreElements(); )
        {
            key = (String) keys.nextElement();
            value = mResBundle.getString( key );
            // When several keys share a value, the key enumerated last wins.
            result.put( value, key );
        }
        return( result );
    }
    
    // sanitise strings which can cause issues because of their interaction
	// with MessageFormat processing
    private String sanitiseString(String s) 
    {
    	// MessageFormat treats a single quote as a quoting character; doubling it prints one
    	// quote, so "don't" becomes "don''t".
    	String sanitised = s.replaceAll("'", "''");
    	return sanitised;
    	
    }
}
