package com.dranora.ortho.env.lang;

import com.dranora.ortho.env.Log;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.util.FileManagement;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
  * Resource bundle whose objects are RemoteResources, created by subclasses.
  *
  * A key is looked up in the localised versions for the current locale first,
  * falling back to the English version and finally to the unsuffixed file.
  * Found resources are cached.
  */

public abstract class RemoteResourceBundle extends ResourceBundle
{
    /**
     * Cache of already loaded files.
     */
    private static final Dictionary mCache = new Hashtable();

    protected Object handleGetObject( String pKey )
    {
        return( getFile( pKey ) );
    }

    public Enumeration getKeys()
    {
        // Lists only the keys found so far, not every resource that could be loaded.
        return( mCache.keys() );
    }

    private RemoteResource getFile( String pKey )
    {
        boolean translatedFileFound = false;
        Locale currentLocale = LocaleFactory.getInstance().getLocale();
        Locale ukEnglishLocale = LocaleFactory.getUKEnglishInstance().getLocale();
        RemoteResource file = null;

        // try the full locale version e.g. de_CH.html
        String languageSuffix = currentLocale.toString();
        file = getFile( pKey, languageSuffix );
        translatedFileFound = (file != null);

        // try the language and country version
        if( !translatedFileFound )
        {
            // With no variant, this suffix equals the full locale string, so the lookup is skipped
            // below rather than repeated.
            languageSuffix = currentLocale.getLanguage() + "_" + currentLocale.getCountry();
            // unless of course, it is the same as the full locale version
            if( !languageSuffix.equals( currentLocale.toString() ) )
            {
                file = getFile( pKey, languageSuffix );
                translatedFileFound = (file != null);
            }
        }

        // try the language only version
        if( !translatedFileFound )
        {
            languageSuffix = currentLocale.getLanguage();
            file = getFile( pKey, languageSuffix );
            translatedFileFound = (file != null);
        }

        // Now check for the English version
        if( !translatedFileFound )
        {
            // Falls back to English even when the current language is English; in that case it
            // repeats the previous lookup.
            languageSuffix = ukEnglishLocale.getLanguage();
            file = getFile( pKey, languageSuffix );
        }

        // We are down to the base version of the file
        if( file == null )
        {
            languageSuffix = "";
            file = getFile( pKey, languageSuffix );
        }

        // if the file we're looking for is not found in the translated directory AND it is not used
        // for English, then output an error to say that it was not found
        if( !(currentLocale.getLanguage().equals( ukEnglishLocale.getLanguage() )) && (!translatedFileFound) )
        {
            Log.getErrorLog().println( "Translated language file <" + pKey + "> in <" + currentLocale.toString() + "> " + "not found. Substituted English." );
        }

        return( file );
    }

    /**
      * Look up a file in a bundle. The file name with the language suffix is tried first,
      * then the file in a subdirectory named after the language suffix, with and without the suffix.
      */
    private RemoteResource getFile( String pKey, String pLanguageSuffix )
    {
        RemoteResource file = null;

        file = checkFile( pKey, pLanguageSuffix );
        if( file == null && pLanguageSuffix != null && pLanguageSuffix.length() > 0 )
        {
            String fileSeparator = FileManagement.getFileSeparator( pKey );
            // If the key has no separator, index is -1 and substring(0, -1) throws, so callers
            // must pass a key that contains a path separator.
            int index = pKey.lastIndexOf( fileSeparator );
            String rootDir = pKey.substring( 0, index ) + fileSeparator + pLanguageSuffix;
            // The name keeps its leading separator, so "a/b.html" with "de" becomes "a/de/b.html".
            String filename = pKey.substring( index, pKey.length() );
            String newkey = rootDir + filename;
            file = checkFile( newkey );
            // Try the language suffix version
            if( file == null )
            {
                file = checkFile( newkey, pLanguageSuffix );
            }
        }
        return( file );
    }

    private RemoteResource checkFile( String pKey, String pLanguage )
    {
        RemoteResource file = null;

        if( pLanguage != null && pLanguage.length() > 0 )
        {
            String newKey = pKey;
            int lastDotPosition = pKey.lastIndexOf( "." );
            if( lastDotPosition >= 0 )
                newKey = pKey.substring( 0, lastDotPosition ) + "_" + pLanguage + pKey.substring( lastDotPosition );

            file = checkFile( newKey );

        }
        else
        {
            file = checkFile( pKey );
        }
        return( file );
    }

    private RemoteResource checkFile( String pKey )
    {
        RemoteResource file = (RemoteResource) mCache.get( pKey );
        if( file == null )
        {
            try
            {
                file = makeResource( pKey );
                // Missing resources and resources that throw are not cached, so they are looked up
                // again on every call.
                if( file != null && file.exists() )
                    mCache.put( pKey, file );
                else
                    file = null;
            }
            catch( Exception ex )
            {
                file = null;
            }
        }
        return( file );
    }


    protected abstract RemoteResource makeResource( String pKey );
}
