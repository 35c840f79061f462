/*
 * Checks that ManufacturerList holds each manufacturer class once, with no repeated names, and
 * that the entry named "Generic" comes last. It then scans the source tree's manufacturer
 * subdirectories for classes that are Manufacturer instances. Every class it finds must appear in
 * the official list. The one exception is the undefined manufacturer class, which is dropped from
 * the comparison.
 */
package com.dranora.ortho.manufacturer;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import junit.framework.TestCase;

public class TestManufacturer extends TestCase {
	
    /**
     * Filled lazily by the ternary in testManufacturerList, so the class lookup runs at most once
     * per class load.
     */
    static Class undefinedManufacturerClass;

    public TestManufacturer(String name) {
        super(name);
    }
    
    //--------------------------------------------------------------------------
    
    public void testManufacturerList() {
        ManufacturerList officialList = ManufacturerList.getManufacturerList();
    	Collection officialSet = new HashSet();
    	Collection officialSetNames = new HashSet();
    	Iterator i = officialList.iterator();
        Manufacturer lastManufacturer = null;
    	while ( i.hasNext() ) { 
    		lastManufacturer = (Manufacturer) i.next();
    		
    		// is the manufacturer a duplicate
    		if ( officialSet.contains( lastManufacturer.getClass() ) ) {
    			fail("Manufacturer duplication in ManufacturerList: "+lastManufacturer);
    		}
    		
    		// is there a manufacturer with the same name
    		else if ( officialSetNames.contains(lastManufacturer.getName()) ) {
    			fail("Two Manufacturers have the same name in ManufacturerList: "+lastManufacturer.getName());
    		}
    		
    		else {
	    		officialSet.add( lastManufacturer.getClass() );
	    		officialSetNames.add(lastManufacturer.getName());
    		}
    	}
    	
    	// Assumes the list has at least one entry; otherwise lastManufacturer is still null here.
    	String genericManufacturerName = "Generic";
    	if(!lastManufacturer.getName().equals(genericManufacturerName))
    		fail("GenericManufacturer is not the last Manufacturer in the ManufacturerList (" + lastManufacturer + " is instead)");
        Set manufacturersFromPackages = findManufacturersFromPackages();
        // Whatever remains after this removal was found on disk but is not registered.
        manufacturersFromPackages.removeAll( officialSet );
        
        // the undefined manufacturer is not expected in the official list
        manufacturersFromPackages.remove( 
        		undefinedManufacturerClass == null ? 
        				(undefinedManufacturerClass = classForName( "com.dranora.ortho.manufacturer.undefined.UndefinedManufacturer" )) :
                        undefinedManufacturerClass );
        if ( manufacturersFromPackages.size() > 0 ) {
            fail( "ManufacturerList is missing some known manufacturers: "+manufacturersFromPackages );
        }
    }

	/**
	 * Obtains a set of manufacturers that were found from a parsing of the manufacturer package.
	 * @return the set of manufacturer derived from parsing the manufacturer packages.
	 */
    private static Set findManufacturersFromPackages() {
    	Set manufacturerList=new HashSet();
		
		// locate the source tree relative to the installation directory
		File lib = new File( "lib" );
		// Goes up two levels from the "lib" directory, which is resolved against the working
		// directory; for example, a working directory of /w/run gives lib=/w/run/lib,
		// runFilePath=/w/run, currentFilePath=/w and a scanned directory of
		// /w/src/com/dranora/ortho/manufacturer.
		String libAbsolutePath = lib.getAbsolutePath();
		File libFile = new File(libAbsolutePath);
		File runFilePath = libFile.getParentFile();
		File currentFilePath = runFilePath.getParentFile();
		File man = new File( currentFilePath, "src/com/dranora/ortho/manufacturer" );
     	// If that directory does not exist, listFiles returns null, the scan finds nothing, and
     	// only the duplicate and ordering checks have effect.
     	File [] possManPackages = man.listFiles();
     	
     	ClassLoader classLoader = ManufacturerList.getManufacturerList().getClass().getClassLoader();
     	
     	char separatorChar = System.getProperty("file.separator").charAt(0);
     	Class tClass;
     	Object tInstance;
     	if ( possManPackages != null ) {
     		for (int p=0; p<possManPackages.length; p++) {
     			if ( possManPackages[p].isDirectory() ) {
     				File [] possManufacturer = possManPackages[p].listFiles();
     				for(int m=0; m<possManufacturer.length; m++){
     					if( possManufacturer[m].isFile() ){
     						String packageName = possManufacturer[m].getAbsolutePath();
	     					
	     					// the package name starts with com
	     					int comPos = packageName.indexOf("com");
     						
	     					// strip off the five-character file extension
     						packageName = packageName.substring( comPos, packageName.length()-5 );
     						
     						// replace separator chars with '.'
     						packageName = packageName.replace(separatorChar,'.');
     						
     						try{
     		     		    	tClass=classLoader.loadClass(packageName);
                 
     		     		    	if ( tClass != null ) {
     		     		    		// Instantiation is needed for the instanceof test, so a class
     		     		    		// that cannot be built with a no-argument constructor lands in
     		     		    		// the catch below and is ignored.
     		     		    		tInstance=tClass.newInstance();
     		     		    	
     		     		    		if ( tInstance instanceof Manufacturer ) {
     		     		    			manufacturerList.add(tClass);
     		     		    		}
     		     		    	}
     		     		    }
     		     		    catch(Exception e){}
     					}
     				}
     			}
     		}
     	}

     	return manufacturerList;
	}
    
    static Class classForName(String qName) {
    	try {
			return Class.forName( qName );
		} catch ( ClassNotFoundException e ) {
			// Turns the checked exception into an error that keeps the original as its cause.
			throw(NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
    }  

}
