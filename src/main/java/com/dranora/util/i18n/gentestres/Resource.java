/*
 * Wraps a java.util.Properties table together with a file name and a directory path relative to
 * some root, which ResourceWriter joins to place the output file. Constructors fill the table from
 * a file named by a URL or from an open stream. They set the path either from a separator-based
 * string or from a Package whose dotted name is converted. Entries are read and changed through
 * keys, getProperty and setProperty, and store serialises the whole table.
 */
package com.dranora.util.i18n.gentestres;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Properties;

/**
 * <p>Description: This class is a simple abstraction that is used to encapsulate
 * a Java Resource. Resources are for the most part configuration files that
 * contains resource definitions, usually String values. These are manifested
 * as Java Properties files, and thus their data elements are contained in a
 * Properties object. 
 */
public class Resource
{
    Properties mProps;

    String mResourceName;

    /**
     * Directory path relative to an output root, written with the platform separator, such as
     * "com\foo" on Windows.
     */
    String mRelativePath;


    public Resource()
    {
        mProps = new Properties();
    }


    public Resource(URL url, Package pkg)
    {
        mProps = new Properties();
        // url.getPath() is decoded before use as a file path, so escaped characters such as %20
        // name the real file.
        File f;
        try
        {
            // A literal '+' is escaped to %2B first because URLDecoder would otherwise turn it
            // into a space.
            f = new File(URLDecoder.decode(url.getPath().replace("+", "%2B"), "UTF-8"));
        }
        catch (UnsupportedEncodingException ex)
        {
            // UTF-8 is a charset every Java platform must support; the checked exception is
            // rethrown as an Error so the constructor declares nothing.
            throw new InstantiationError(ex.getMessage());
        }
        readResource(f);

        setPackage(pkg);
        setName(f.getName());
    }


    public Resource(URL url, String pkgPath)
    {
        mProps = new Properties();
        // The URL path is used as the file path without decoding.
        File f = new File(url.getPath());
        readResource(f);

        setPackage(pkgPath);
        setName(f.getName());
    }


    /**
     * Loads the file into mProps; open or read failures are printed to stderr and rethrown as
     * InstantiationError so construction aborts, while a failure on close is only logged.
     */
    private void readResource(File f)
    {
        InputStream is = null;
        try
        {
            is = new FileInputStream(f);
            mProps.load(is);
        }
        catch (FileNotFoundException ex)
        {
            System.err.println("Resource:Caught FileNotFoundException trying to open stream");
            throw new InstantiationError(ex.getMessage());
        }
        catch (IOException ex)
        {
            System.err.println("Resource:Caught IOException trying to read stream");
            throw new InstantiationError(ex.getMessage());
                    
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (Exception ex)
                {
                    System.err.println("Resource:Caught exception trying to close stream");
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Reads from a stream the caller opened and still owns, since it is not closed here; the name
     * stays null until setName is called.
     */
    public Resource(InputStream is, Package pkg)
    {
        mProps = new Properties();
        setPackage(pkg);
        try
        {
            mProps.load(is);
        }
        catch (IOException ex)
        {
            System.err.println("Resource:Caught IOException trying to read stream");
            throw new InstantiationError(ex.getMessage());
        }
    }


    public void setName(String newName)
    {
        mResourceName = newName;
    }


    public String getName()
    {
        return mResourceName;
    }


    public void setPackage(String pkg)
    {
        mRelativePath = pkg;
    }


    public void setPackage(Package pkg)
    {
        String pkgPath = pkg.getName();
        // For example "com.foo.bar" becomes "com/foo/bar" on Unix or "com\foo\bar" on Windows.
        mRelativePath = pkgPath.replace('.', File.separatorChar);
    }


    public String getPackage()
    {
        return mRelativePath;
    }


    public Enumeration keys()
    {
        // Enumerates the keys of the loaded table in no defined order.
        return mProps.keys();
    }


    public String getProperty(String key)
    {
        return mProps.getProperty(key);
    }

    public Object setProperty(String key, String value)
    {
        return mProps.setProperty(key, value);
    }


    /**
     * Writes every entry after a fixed header comment; an IOException is printed to stderr and not
     * rethrown.
     */
    void store(OutputStream os)
    {
        try
        {
            mProps.store(os, "This file has been automatically generated");
        }
        catch (IOException ex)
        {
            System.err.println("Caught IOException trying to write new Resource file");
            ex.printStackTrace();
        }
    }

}
