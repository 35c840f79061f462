package com.dranora.ortho.archive;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;

import java.io.IOException;
import java.io.OptionalDataException;

/**
 * Holds the debug printing used by the archive and restore streams. The archivable methods are
 * deliberately empty.
 */
public class OrthoArchiveDebug implements DranoRaArchivable
{


    // -----------------------------------------------------------------------
    // PUBLIC METHODS
    // -----------------------------------------------------------------------


    public static void dbgDisplay( int theClassID, int theTypeID )
    {
        // A type id of -1 means the class id is decoded and printed. Any other type id only
        // selects a type name, which is never printed.
        if ( theTypeID == -1 )
        {
            int             classID = 0;
            int             manID = 0;
            int             prodID = 0;
            String          manName = "";
            String          prodName = "";
            String          className = "";
            
            // The id is split into decimal fields. For example, 3041250 gives classID 3000000,
            // then manID 40000, and after prodID / 100 * 100 prodID is 1200.
            classID = theClassID / 1000000;
            classID *= 1000000;
            theClassID -= classID;
            manID = theClassID / 10000;
            manID *= 10000;
            theClassID -= manID;
            prodID = theClassID / 100;
            prodID *= 100;
            
            // The manufacturer and product ids are computed but never mapped to names. manName and
            // prodName stay empty in the output.
            switch ( classID )
            {
            case 1000000:         
                className = "Manufacturer";        
                break;
            case 2000000:
                className = "Product";      
                break;
            case 3000000:              
                className = "Prosthesis";        
                break;
            case 4000000:               
                className = "Component";        
                break;
            case 5000000:    
                className = "Prosthesis Template";   
                break;
            case 6000000:         
                className = "Prosthesis Spec";   
                break;
            case 7000000:           
                className = "Template DB";  
                break;
            case 8000000:              
                className = "Template Lib";        
                break;
            case 9000000:      
                className = "Template DB Record";
                break;
            }
            // Only ids of at least 1000000 are printed. An id in 10000000 or above still prints,
            // but with an empty class name.
            if ( classID > 0 )
                System.out.println( "Serialise: " + className + ", " + manName + ", " + prodName );
        }
        else
        {
            String      className = "";
            String      typeName = "";
            
            switch ( theTypeID )
            {
            //
            // User Defined Classes and data
            //
            case -2 :
                typeName = "User Defined";            
                break;
            //
            // Primitive Wrapper objects and data
            //
            case 1 :                    
                typeName = "Boolean";    
                break;
            case 2 :                    
                typeName = "Byte";    
                break;
            case 3 :               
                typeName = "Character";    
                break;
            case 4 :                   
                typeName = "Short";    
                break;
            case 5 :                 
                typeName = "Integer";    
                break;
            case 6 :                    
                typeName = "Long";    
                break;
            case 7 :                    
                typeName = "Float";    
                break;
            case 8 :                   
                typeName = "Double";    
                break;
            //
            // Primitive internal data
            //
            case 100:                          
                typeName = "int";    
                break;
            case 101:                   
                typeName = "boolean";    
                break;
            case 102:                   
                typeName = "double";    
                break;
            case 103:                   
                typeName = "short";    
                break;
            case 104:                   
                typeName = "long";    
                break;
            case 105:                   
                typeName = "float";    
                break;
            case 106:                    
                typeName = "byte";    
                break;
            case 107:                   
                typeName = "char";    
                break;
            case 108:                   
                typeName = "byte[]";    
                break;
            case 109:                   
                typeName = "GeneralPath";    
                break;
            //
            // Integer Arrays
            //
            case 111:                   
                typeName = "int[]";    
                break;
            //
            // Float Arrays
            //
            case 112:                   
                typeName = "float[]";    
                break;
            //
            // Double Arrays
            //
            case 113:                   
                typeName = "double[]";    
                break;
            //
            // Transforms
            //
            case 114:                   
                typeName = "AffineTransform";    
                break;
            //
            // Java object types
            //
            case 9 :                  
                typeName = "String";    
                break;
            case 10 :           
                typeName = "StringBuffer";    
                break;
            case 11 :
                typeName = "Date";            
                break;
            case 13 :
                typeName = "NumberFormat";            
                break;
            case 14 :
                typeName = "DecimalFormat";            
                break;
            case 115:
                typeName = "Point2D";            
                break;
            }
        }
    } // dbgDisplay()

    /**
    * Implemented to allow objects of this class to get access to the ObjectArchiveStream.
    * Called to give an object the archive stream it was constructed with. Defined methods
    * may be used to retrieve the archive and write data to it.
    *
    * @param save is the ObjectArchiveStream used when the object was made
    * @throws IOException    when an error occurred during writing
    * @throws ClassNotFoundException if the class for an object being restored cannot be found.
    */
    public void saveObjectArchive( ObjectArchiveStream save )
        throws IOException, ClassNotFoundException
    {
    }

    /**
    * Similar to saveObjectArchive().
    * @param save is the ObjectArchiveStream used when the object was made
    */
    public void saveObjectArchiveData( ObjectArchiveStream save )
        throws IOException, ClassNotFoundException
    {
    }
                                     
    /**
    * Implemented to allow further actions to be executed on the restored object before the
    * control is handed back to the objects constructor.
    * @param restore is the ObjectRestoreStream
    */
    public void restoreObjectArchive( ObjectRestoreStream restore )
        throws OptionalDataException, ClassNotFoundException, IOException
    {
    }

    /**
    * Similar to restoreObjectArchive().
    * @param restore is the ObjectRestoreStream
    */
    public void restoreObjectArchiveData( ObjectRestoreStream restore )
        throws OptionalDataException, ClassNotFoundException, IOException
    {
    }


    /**
    * Implement this so that data can be restored directly from the object.
    * @param action is an object that contains or is pointed to the relevant
    *        restore data. For instance it could be a Component Action object.
    */
    public void restoreToAction( Object action )
    {
    }

} // OrthoArchiveDebug
