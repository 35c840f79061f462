package com.dranora.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 *   This class allows a unsigned JAR file loaded in an untrusted client (eg a
 *   web browser) to load classes programatically.
 */
public class JarClassLoader extends ClassLoader {
    /**
     * Maps a dotted entry name that still ends in ".class" to its bytes; TreeMap keeps them in
     * name order.
     */
    private TreeMap mClasses = null;

    /**
     *  Create a JarClassLoader and read the classes in the supplied JAR file.
     *
     * @param jar   JarFile to extract classes from.
     *
     * @throws IOException  Error reading the JAR file.
     */
    public JarClassLoader( JarFile jar ) throws IOException {
        mClasses = new TreeMap();
        readClasses(jar);
    }
    
    
    /**
    *  This method is for the benefit of derived classes. It reads and stores
    *  data for the named classes located in the supplied JarFile.
    *
    * @param  classesFile  The JAR File with the resources to be loaded.
    * @throws IOException  There was an error reading the provided file.
    */
    public void readClasses(JarFile classesFile) throws IOException
    {
        ObjectInputStream classStream = null;
        byte[] classData;
        Enumeration entries = classesFile.entries();
        
        while(entries.hasMoreElements()) {
            JarEntry entry = (JarEntry)entries.nextElement();
            if(entry != null) {
                // Slashes become dots, so "a/B.class" is stored as "a.B.class".
                String name = (entry.getName()).replace('/','.');
                String last6Chars = null;
                String fileEndingToMatch = ".class";

                // Names shorter than ".class" leave the suffix null, and the case-insensitive
                // match then fails.
                if (name.length() >= fileEndingToMatch.length())
                {
                	last6Chars = name.substring(name.length() - fileEndingToMatch.length());
                }
                
                if(fileEndingToMatch.equalsIgnoreCase( last6Chars ) ) { // read the class
                    classData = readClassData(new BufferedInputStream(classesFile.getInputStream(entry)));
                    if(classData != null) mClasses.put(name, classData);
                }
            }
        }
    }


    /**
    *   This method can read data only as big as the maximum size of a byte[]
    *   array.  Usually this number is about 2 ^ 31 bytes.
    *
    * @param   stream BufferedInputStream with data to read.
    * @throws  IOException There was an error reading the input stream.
    */
    private byte[] readClassData(BufferedInputStream stream)
        throws IOException
    {
        byte[] data = null;

        try 
        {
            // Reads only as many bytes as available() reports in a single read call; an entry
            // reporting 0 is skipped and not stored.
            int len = stream.available();
            if(len > 0) 
            {
                data = new byte[ len ];
                stream.read(data, 0, len);
            }
        } 
        catch(IOException ex) 
        {
            throw ex;
        } 
        finally 
        {
            try 
            {
                stream.close();
            } 
            catch(IOException ex) 
            {
                throw ex;
            }
        }

        return data;
    }


    /**
    *   Load a class overiding the loading process to lookup and retreive it
    *   in the map of known classes.
    *
    * @param  name     The name of the Class to retrieve.
    * @param  resolve  Whether to bother to resolve the class references.
    */
    protected Class loadClass(String name, boolean resolve )
        throws ClassNotFoundException 
    {
        Class found = findLoadedClass( name );    // Already loaded this class?
        if ( found == null ) {
        try {
	            // Looks in the JAR first and falls back to system classes; any error is reported
	            // as a ClassNotFoundException carrying its cause.
	            found = findClass( name );        // Find class in JAR
	            if ( found != null )
	                System.out.println( "Found JAR Class: " + name );
	            if ( found == null ) {
	                found = findSystemClass(name);    // Is it a system class?
	                if ( found != null )
	                    System.out.println( "Found System Class: " + name );
	            }
        } catch ( Throwable ex ) {
            throw new ClassNotFoundException( name, ex );
        }
        }
        else
            System.out.println("Already Loaded");
        
        if ( found != null && resolve ) {
            resolveClass( found );
        }
        return found;
    }


    /**
     * This method is called to actually find and return a specific class
     * in the known classes.
     */
    public Class findClass( String searchName ) {
        System.out.println( "JarClassLoader.findClass(), find " + searchName );
        Class theClass = null;
        String searchKey = searchName.endsWith( ".class" ) ? searchName : searchName + ".class";
        
        Iterator i = mClasses.keySet().iterator();
        
        while ( i.hasNext() ) {
            String keyName = (String)i.next();
            // Keys carry the ".class" suffix, which is added to searchName when absent, for
            // example "a.B" becomes "a.B.class"; the suffix is then removed for defineClass.
            if ( keyName.equals( searchKey ) ) {
                byte[] classData = (byte[])mClasses.get( keyName );
                System.out.println( "JarClassLoader.findClass(), found " + searchName + ", length = " + classData.length );
                
                String className = searchKey.substring( 0, searchKey.lastIndexOf( ".class" ) );
                System.out.println( "JarClassLoader.findClass(), Creating class " + className );

                theClass = (Class)defineClass( className, classData, 0, classData.length );
                break;
            }
        }
            
        return theClass;
    }


    public void loadAllClasses() {
        Class theClass = null;
        
        Iterator i = mClasses.keySet().iterator();
        
        while ( i.hasNext() ) {
            String keyName = (String)i.next();
            byte[] classData = (byte[])mClasses.get( keyName );
            
            String className = keyName.substring( 0, keyName.lastIndexOf( ".class" ) );
            System.out.println( "JarClassLoader.loadAllClasses(), loading " + className );
            
            // Defines every stored class; defining a class that is already loaded makes
            // defineClass throw.
            theClass = (Class)defineClass( className, classData, 0, classData.length );
        }
    }
}
