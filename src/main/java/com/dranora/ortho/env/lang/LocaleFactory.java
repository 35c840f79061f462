package com.dranora.ortho.env.lang;

import com.dranora.dicomservices.DicomServiceUtils;
import com.dranora.gui.fields.NumberParser;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Locale;

/**
  * Holds a locale and creates locale specific formatters for it.
  */

public class LocaleFactory
{
    private Locale mLocale = Locale.getDefault();
    private MessageFormat mMessageFormat;


    private static LocaleFactory mInstance;
    private static LocaleFactory mSystemInstance;
    private static LocaleFactory mUKInstance;

    private LocaleFactory()
    {
    }

    /**
      * Calling this method returns a singleton of the application's LocaleFactory.
      */
    public static LocaleFactory getInstance()
    {
        // Lazy creation without synchronisation, so the singleton is only reliable when first
        // called from a single thread.
        if( mInstance == null )
            mInstance = new LocaleFactory();

        return( mInstance );
    }

    /**
      * Calling this method returns a singleton of the system locale.
      */
    public static LocaleFactory getSystemInstance()
    {
        // This instance is never given a locale here, so it keeps the default locale captured when
        // it was created.
        if( mSystemInstance == null )
            mSystemInstance = new LocaleFactory();

        return( mSystemInstance );
    }

    /**
      * Calling this method returns a singleton of the UK English LocaleFactory.
      */
    public static LocaleFactory getUKEnglishInstance()
    {
        if( mUKInstance == null )
        {
            mUKInstance = new LocaleFactory();
            // Only this instance's locale is set: setLocale would also switch the shared number
            // parser and the case translations away from the application's locale.
            mUKInstance.mLocale = new Locale( "en", "gb" );
        }

        return( mUKInstance );
    }


    /**
      * Get an instance of the class used for formatting messages.
      */
    public MessageFormat getMessageFormatter()
    {
        // Each call builds a new formatter, so callers may apply their own pattern without
        // affecting others.
        return( getMessageFormatter( "" ) );
    }

    /**
      * Get an instance of the class used for formatting messages.
      */
    private MessageFormat getMessageFormatter( String pPatternString )
    {
        return( new MessageFormat( pPatternString, mLocale ) );
    }

    /*
      * Get an instance of the class used for formatting dates.
      */
    public DateFormat getDateInstance()
    {
        return( getDateInstance(DateFormat.LONG ) );
    }

    private DateFormat getDateInstance( int pFormatStyle )
    {
        return( DateFormat.getDateInstance( pFormatStyle, mLocale ) );
    }


    public Locale getLocale()
    {
        return( mLocale );
    }

    public void setLocale( Locale pLocale, boolean isDefault )
    {
        mLocale = pLocale;
        // Clears any formatter built for the previous locale.
        mMessageFormat = null;

        if( isDefault )
            Locale.setDefault( pLocale );

        // These static updates run on every setLocale call, whichever instance it is called on.
        NumberParser.setCurrentLocale( pLocale );
        DicomServiceUtils.setupNCaseTranslations();
    }
}
