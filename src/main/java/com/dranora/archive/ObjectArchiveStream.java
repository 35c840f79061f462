package com.dranora.archive;

import com.dranora.ortho.remoteservices.RemoteResource;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.TreeMap;
import java.util.zip.DeflaterOutputStream;

/**
 Object archive streaming object.
 */
public class ObjectArchiveStream extends ObjectOutputStream
{
    private ArchiveHeader mHeader; // header object
    private boolean mBadArchive; // a bad archive was detected
    private boolean mDebug;  // true if internal debugging is on
    private ArchiveDescriptor mArcDescriptor;  // the archive descriptor
    private TreeMap mPluginClasses = null;  // plugin class names

    //--- Public Methods ---


     public ObjectArchiveStream(OutputStream out) throws IOException
     {
        // Every value written by this class, headers included, goes through one deflater, so a
        // reader must inflate the stream before parsing it.
        super(new DeflaterOutputStream(out));

        mBadArchive = false;
        mDebug = false;
        mArcDescriptor = new ArchiveDescriptor();

    }  // end of ObjectArchiveStream


    /**
     Sets the descriptor application name.
     
     @param appName
     */
    public void setApplicationName(String appName)  {
        mArcDescriptor.setApplicationName(appName);
    }


    /**
     Sets the descriptor application build.
     
     @param appBuild
     */
    public void setApplicationBuild(String appBuild)  {
        mArcDescriptor.setApplicationBuild(appBuild);
    }
    
    
    /**
     Sets the descriptor application version.
     
     @param appVersion
     */
    public void setApplicationVersion(String appVersion)  {
        mArcDescriptor.setApplicationVersion(appVersion);
    }


    /**
     Sets the descriptor archive name.
     
     @param archiveName
     */
    public void setArchiveName(String archiveName) {
        mArcDescriptor.setArchiveName(archiveName);
    }


    /**
     Sets the descriptor archive type.
     
     @param archiveType
     */
    public void setArchiveType(int archiveType)  {
        mArcDescriptor.setArchiveType(archiveType);
    }


    /**
     Gets the descriptor archive type. 
     
     @return The archive type
     */
    public int getArchiveType() {
        return mArcDescriptor.getArchiveType();
    }


    /**
     Saves the descriptor.
     
     @throws IOException
     @throws ClassNotFoundException
     */
    public void saveDescriptor() throws IOException, ClassNotFoundException
    {
        if (mArcDescriptor != null)  {
            // The descriptor is written through this stream, so it gets the same compression and
            // framing as the objects.
            mArcDescriptor.saveObjectArchive(this);
        }
    }


     /**
      Sets internal debugging on/off.

      @param debug boolean - true = debug processing is on, false = debug  processing is off.
      */
     public void setDebug(boolean debug)
     {
         mDebug = debug;

     }  // end of setDebug


    /**
     Marks the archive as bad.
     */
    public void setBadArchive()  {
        mBadArchive = true;
    }

    public boolean getBadArchive()  {
        return mBadArchive;
    }

    /**
     Writes the stream terminator and closes the stream.

     @throws java.IOException
     */
    public void close() throws IOException
    {
        // Write the terminator for the stream
        writeTerminator();
        // The terminator must be written before super.close(), because the stream cannot be
        // written after it is closed.
        super.close();
        
    }  // end of close

    
     /**
     * Writes the current plugin class list to this stream.
     *
     * @param theClassID
     * 
     * @exception IOException  for any error writing to the stream.
     */
    public void writeClasses(int theClassID) throws IOException
    {
        // With no plugin list set, nothing is written, not even a header.
        if (mPluginClasses != null)
            writeUserDefinedObject(mPluginClasses, theClassID);

    }  // end of writeClasses


    /**
     Writes an int in this stream.

     @param theInt
     @param theClassID
     @throws java.IOException
     */
    public void writeInt(int theInt, int theClassID) throws IOException
    {
        // Each typed write puts a header with a type code before the value; the codes run from 100
        // to 115 for the primitive, array and geometry forms.
        mHeader = makeHeader(theClassID, ArchiveHeader.TYPE_DATA_INT);
        mHeader.write(this);
        super.writeInt(theInt);

    }  // end of writeInt


    /**
     Writes a single boolean in this object archive stream.

     @param theBoolean
     @param theClassID
     @throws java.IOException
     */
    public void writeBoolean(boolean theBoolean, int theClassID) throws IOException
    {
        mHeader = makeHeader(theClassID, ArchiveHeader.TYPE_DATA_BOOLEAN);
        mHeader.write(this);
        super.writeBoolean(theBoolean);

    }  // end of writeBoolean


    /**
     Writes a double in this stream.

     @param theDouble
     @param theClassID
     @throws java.IOException
     */
    public void writeDouble(double theDouble, int theClassID) throws IOException
    {
        mHeader = makeHeader(theClassID, ArchiveHeader.TYPE_DATA_DOUBLE);
        mHeader.write(this);
        super.writeDouble(theDouble);

    }  // end of writeDouble


    /**
     Writes a single short in this object archive stream.

     @param theShort
     @param theClassID
     @throws java.IOException
     */
    public void writeShort(short theShort, int theClassID) throws IOException
    {
        mHeader = makeHeader(theClassID, ArchiveHeader.TYPE_DATA_SHORT);
        mHeader.write(this);
        super.writeShort(theShort);

    }  // end of writeShort


    /**
     Writes a long in this stream.

     @param theLong
     @param theClassID
     @throws java.IOException
     */
    public void writeLong(long theLong, int theClassID) throws IOException
    {
        mHeader = makeHeader(theClassID, ArchiveHeader.TYPE_DATA_LONG);
        mHeader.write(this);
        super.writeLong(theLong);

    }  // end of writeLong


    /**
     Writes a float in this stream.

     @param theFloat
     @param theClassID
     @throws java.IOException
     */
    public void writeFloat(float theFloat, int theClassID) throws IOException
    {
        mHeader = makeHeader(theClassID, ArchiveHeader.TYPE_DATA_FLOAT);
        mHeader.write(this);
        super.writeFloat(theFloat);

    }  // end of writeFloat


    /**
     Writes a byte in this stream.

     @param theByte
     @param theClassID
     @throws java.IOException
     */
    public void writeByte(int theByte, int theClassID) throws IOException
     {
         mHeader = makeHeader(theClassID, ArchiveHeader.TYPE_DATA_BYTE);
         mHeader.write(this);
         super.writeByte(theByte);

     }  // end of writeByte


    /**
     Writes a Unicode character in this stream.

     @param theChar
     @param theClassID
     @throws java.IOException
     */
    public void writeChar(int theChar, int theClassID) throws IOException
    {
        mHeader = makeHeader(theClassID, ArchiveHeader.TYPE_DATA_CHAR);
        mHeader.write(this);
        super.writeChar(theChar);

    }  // end of writeChar


    /**
     Writes a contiguous array of bytes in this stream.

     @param theBytes
     @param theClassID
     @throws java.IOException
     */
    public void writeBytes(byte [] theBytes, int theClassID) throws IOException
    {
        // A null array writes nothing, so the reader sees no header for it.
        if( theBytes != null )
        {
            mHeader = makeHeader(theClassID, ArchiveHeader.TYPE_DATA_BYTES);
            mHeader.write(this);

            // The count goes first so a reader knows how many bytes follow; an empty array writes
            // the header and a count of 0.
            super.writeInt(theBytes.length);
            super.write(theBytes, 0, theBytes.length);
        }

    }  // end of writeBytes


    /**
     Writes a contiguous array of ints in this stream, each as a char.

     @param theInts
     @param theClassID
     @throws java.IOException
     */
    public void writeInts(int [] theInts, int theClassID) throws IOException
    {
        if( theInts != null )
        {
            mHeader = makeHeader(theClassID, ArchiveHeader.TYPE_DATA_INTEGERS);
            mHeader.write(this);

            super.writeInt(theInts.length);
            for( int i = 0; i < theInts.length; i++ )
            {
                // writeChar keeps only the low 16 bits, so 70000 is stored as 4464 and negative
                // values lose their sign.
                super.writeChar(theInts[i]);
            }
        }

    }  // end of writeInts


    /**
     Writes a contiguous array of floats in this stream.

     @param theFloats
     @param theClassID
     @throws java.IOException
     */
    public void writeFloats(float [] theFloats, int theClassID) throws IOException
    {
        if( theFloats != null )
        {
            mHeader = makeHeader(theClassID, ArchiveHeader.TYPE_DATA_FLOATS);
            mHeader.write(this);

            super.writeInt(theFloats.length);
            for( int i = 0; i < theFloats.length; i++ )
            {
                super.writeFloat(theFloats[i]);
            }
        }

    }  // end of writeFloats


    /**
     Writes a contiguous array of doubles in this stream.

     @param theDoubles
     @param theClassID
     @throws java.IOException
     */
    public void writeDoubles(double [] theDoubles, int theClassID) throws IOException
    {
        if( theDoubles != null )
        {
            mHeader = makeHeader(theClassID, ArchiveHeader.TYPE_DATA_DOUBLES);
            mHeader.write(this);

            super.writeInt(theDoubles.length);
            for( int i = 0; i < theDoubles.length; i++ )
            {
                super.writeDouble(theDoubles[i]);
            }
        }

    }  // end of writeDoubles


    /**
     Writes a Java AffineTransform to this archive stream.

     @param xform
     @param theClassID
     @throws java.IOException
     */
    public void writeAffineTransform(AffineTransform xform, int theClassID) throws IOException
    {
        mHeader = makeHeader(theClassID, ArchiveHeader.TYPE_AFFINE_TRANSFORM);
        mHeader.write(this);

        // getMatrix fills six values in the order m00, m10, m01, m11, m02, m12, which a reader
        // must use to rebuild the transform.
        double[] matrix = new double[6];
        xform.getMatrix(matrix);
        for( int i = 0; i < matrix.length; i++ )
        {
            super.writeDouble(matrix[i]);
        }

    }  // end of writeAffineTransform


    /**
     Write a Point2D object to the Archive stream.

     @param pt
     @param theClassID
     @throws java.IOException
     */
    public void writePoint2D(Point2D pt, int theClassID) throws IOException
     {
         mHeader = makeHeader(theClassID, ArchiveHeader.TYPE_POINT2D);
         mHeader.write(this);
         super.writeDouble(pt.getX());
         super.writeDouble(pt.getY());

     }  // end of writePoint2D


    /**
     Writes a GeneralPath to this archive stream.

     @param path
     @param theClassID
     @throws java.IOException
     */
    public void writeGeneralPath(GeneralPath path, int theClassID) throws IOException
    {
        if( path != null )
        {
            // Write the path header
            mHeader = makeHeader(theClassID, ArchiveHeader.TYPE_DATA_GENERALPATH);
            mHeader.write(this);

            // Write the path points

            AffineTransform at = new AffineTransform();
            float[] coords = new float[6];
            PathIterator i = path.getPathIterator(at);
            // Each segment is an int type code and then its coordinates: 0 floats for SEG_CLOSE, 2
            // for MOVETO and LINETO, 4 for QUADTO and 6 for CUBICTO.
            while( !i.isDone() )
            {
                int type = i.currentSegment(coords);
                super.writeInt(type);
                switch( type )
                {
                    case java.awt.geom.PathIterator.SEG_CLOSE:
                        break;

                    case java.awt.geom.PathIterator.SEG_CUBICTO:
                        super.writeFloat(coords[0]); // control point 1
                        super.writeFloat(coords[1]);
                        super.writeFloat(coords[2]); // control point 2
                        super.writeFloat(coords[3]);
                        super.writeFloat(coords[4]); // destination point
                        super.writeFloat(coords[5]);
                        break;

                    case java.awt.geom.PathIterator.SEG_LINETO:
                        super.writeFloat(coords[0]); // destination point
                        super.writeFloat(coords[1]);
                        break;

                    case java.awt.geom.PathIterator.SEG_MOVETO:
                        super.writeFloat(coords[0]); // destination point
                        super.writeFloat(coords[1]);
                        break;

                    case java.awt.geom.PathIterator.SEG_QUADTO:
                        super.writeFloat(coords[0]); // control point
                        super.writeFloat(coords[1]);
                        super.writeFloat(coords[2]); // destination point
                        super.writeFloat(coords[3]);
                        break;

                    default:
                        // Stopping here leaves a part-written path in the stream with no -1
                        // terminator after it.
                        throw new IOException("Unknown type code in path (" + type + ")");
                } // end switch

                i.next();
            }  // end while

            // Write the terminator
            super.writeInt(-1);

        } // end if path not null

    }  // end of writeGeneralPath


    /**
     Writes the contents of a URL to this stream.

     @param theURL
     @param theClassID
     @throws java.IOException
     */
    public void writeFile(URL theURL, int theClassID) throws IOException
    {
        if( theURL != null )
        {
            InputStream in = null;
            int rdSize = 0;
            int stmSize = 0;
            int arraySize = 5000;
            byte[] theBytes = new byte[arraySize];

            // Get the size information for the file/URL

            try
            {
                in = theURL.openStream();
                // This first pass only counts bytes, because the size has to be written before the
                // data.
                while( (rdSize = in.read(theBytes, 0, arraySize)) > 0 )
                {
                    stmSize += rdSize;

                } // end while

            } // end try
            finally
            {
                if( in != null )
                    in.close();

            } // end finally


            // Write the header and the size, then copy the
            //    bytes one block at a time.

            mHeader = makeHeader(theClassID, ArchiveHeader.TYPE_DATA_FILE);
            mHeader.write(this);
            // This is the inherited one-argument writeLong, so no second header comes before the
            // size.
            writeLong(stmSize);

            // Process the actual bytes.

            try
            {
                in = theURL.openStream();
                while( (rdSize = in.read(theBytes, 0, arraySize)) > 0 )
                {
                    super.write(theBytes, 0, rdSize);

                } // end while

            }
            finally
            {
                if( in != null )
                    in.close();
            }

        }  // end if the URL is not null

    }  // end of writeFile


    /**
     Writes a remote resource object to this stream.

     @param theResource
     @param theClassID
     @throws java.IOException
     */
    public void writeFile(RemoteResource theResource, int theClassID) throws IOException
    {
        URL theURL = theResource.getURL();
        writeFile(theURL, theClassID);

    }  // end of writeFile


    /**
     Writes an object in this object archive stream.  The type of class is
     determined from the class name and written in the archive stream.

     @param theObject
     @param theClassID
     @throws java.IOException
     */
    public void writeSimpleObject(Object theObject, int theClassID) throws IOException
    {
        int typeID = 0;

        if( theObject != null )
        {
            // Determine the object ID

            String className = theObject.getClass().getName();

            // Only an exact class name matches, so a subclass such as a DecimalFormat subclass
            // throws here.
            if( className.equals("java.lang.Boolean") )
                typeID = ArchiveHeader.TYPE_BOOLEAN;
            else if( className.equals("java.lang.Byte") )
                typeID = ArchiveHeader.TYPE_BYTE;
            else if( className.equals("java.lang.Character") )
                typeID = ArchiveHeader.TYPE_CHARACTER;
            else if( className.equals("java.lang.Short") )
                typeID = ArchiveHeader.TYPE_SHORT;
            else if( className.equals("java.lang.Integer") )
                typeID = ArchiveHeader.TYPE_INTEGER;
            else if( className.equals("java.lang.Long") )
                typeID = ArchiveHeader.TYPE_LONG;
            else if( className.equals("java.lang.Float") )
                typeID = ArchiveHeader.TYPE_FLOAT;
            else if( className.equals("java.lang.Double") )
                typeID = ArchiveHeader.TYPE_DOUBLE;
            else if( className.equals("java.lang.String") )
                typeID = ArchiveHeader.TYPE_STRING;
            else if( className.equals("java.lang.StringBuffer") )
                typeID = ArchiveHeader.TYPE_STRINGBUFFER;
            else if( className.equals("java.util.Date") )
                typeID = ArchiveHeader.TYPE_DATE;
            else if( className.equals("javax.swing.ImageIcon") )
                typeID = ArchiveHeader.TYPE_IMAGE_ICON;
            else if( className.equals("java.text.NumberFormat") )
                typeID = ArchiveHeader.TYPE_NUMBER_FORMAT;
            else if( className.equals("java.text.DecimalFormat") )
                typeID = ArchiveHeader.TYPE_DECIMAL_FORMAT;
            else
                throw new IOException("ObjectArchiveStream.writeSimpleObject(), Illegal simple object: " + className);

            // The type ids 1 to 14 chosen above are read back to tell which simple type follows.
            writeSimpleObject(theObject, theClassID, typeID);

        }  // end if the object is not null

    }  // end of writeSimpleObject


    /**
     Writes an object in this object archive stream.  The type of class is
     supplied by the caller.

     @param theObject
     @param theClassID
     @param theTypeID
     @throws java.IOException
     */
    public void writeSimpleObject(Object theObject, int theClassID, int theTypeID) throws IOException
    {
        if( theObject != null )
        {
            mHeader = makeHeader(theClassID, theTypeID);
            mHeader.write(this);
            // The object is written with standard Java serialization after the header.
            writeObject(theObject);

        } // end if the object in non-null

    }  // end of writeSimpleObject


    /**
     Writes a single object in the stream.

     @param theObject
     @param theClassID
     @param theObjectVersion
     @throws java.IOException
     */
    public void writeComplexObject(Archivable theObject, int theClassID, int theObjectVersion) throws IOException, ClassNotFoundException
     {
        if( theObject != null )
        {
            dbgDisplay(theClassID, ArchiveHeader.TYPE_COMPLEX);

            // Type -1 marks a complex object; its data is closed by a terminator header, not by a
            // length.
            mHeader = makeHeader(theClassID, ArchiveHeader.TYPE_COMPLEX, theObjectVersion);
            writeComplexObjectData(theObject);

        } // end if the object is non-null

    }  // end of writeComplexObject


    /**
     Writes a single object in the stream.

     @param theObject
     @param theClassID
     @throws java.IOException
     */
    public void writeComplexObject(Archivable theObject, int theClassID) throws IOException, ClassNotFoundException
    {
        if( theObject != null )
        {
            dbgDisplay(theClassID, ArchiveHeader.TYPE_COMPLEX);

            mHeader = makeHeader(theClassID, ArchiveHeader.TYPE_COMPLEX);
            writeComplexObjectData(theObject);

        } // end if the object is non-null

    }  // end of writeComplexObject


    /**
     Writes a single plugin object in the stream.

     @param theObject
     @param theClassID
     @param theObjectVersion
     @throws java.IOException
     */
    public void writePluginClassObject(Archivable theObject, int theClassID, int theObjectVersion) throws IOException, ClassNotFoundException
    {
        if( theObject != null )
        {
            dbgDisplay(theClassID, ArchiveHeader.TYPE_COMPLEX);

            mHeader = makeHeader(theClassID, ArchiveHeader.TYPE_COMPLEX, theObjectVersion);

            // Set the class name
            String className = theObject.getClass().getName();
            // The class name goes into the header so the reader can create the object; the flag
            // marks whether it came from the plugin list.
            mHeader.setClass(className, isPlugin(className));

            writeComplexObjectData(theObject);

        } // end if the object is non-null

    }  // end of writePluginClassObject


    /**
     Writes a single plugin object in the stream.

     @param theObject
     @param theClassID
     @throws java.IOException
     */
    public void writePluginClassObject(Archivable theObject, int theClassID) throws IOException, ClassNotFoundException
    {
        if( theObject != null )
        {
            dbgDisplay(theClassID, ArchiveHeader.TYPE_COMPLEX);

            mHeader = makeHeader(theClassID, ArchiveHeader.TYPE_COMPLEX);

            // Set the class name
            String className = theObject.getClass().getName();
            mHeader.setClass(className, isPlugin(className));

            writeComplexObjectData(theObject);

        } // end if the object is non-null

    }  // end of writePluginClassObject


    /**
     Writes a single user defined object to the stream.

     @param theObject
     @param theClassID
     @throws java.IOException
     */
    public void writeUserDefinedObject(Object theObject, int theClassID) throws IOException
    {
        if( theObject != null )
        {
            // Type -2 marks a user-defined object written by plain serialization, with no
            // terminator after it.
            mHeader = makeHeader(theClassID, ArchiveHeader.TYPE_USER_DEFINED);
            mHeader.write(this);
            super.writeObject(theObject);
        }

    }  // end of writeUserDefinedObject


    /**
     Writes a single user defined object with a version to the stream.

     @param theObject
     @param theClassID
     @param theObjectVersion
     @throws java.IOException
     */
    public void writeUserDefinedObject(Object theObject, int theClassID, int theObjectVersion) throws IOException
    {
        if( theObject != null )
        {
            mHeader = makeHeader(theClassID, ArchiveHeader.TYPE_USER_DEFINED, theObjectVersion);
            mHeader.write(this);
            super.writeObject(theObject);
        }

    }  // end of writeUserDefinedObject
    
    
    //--- 
    
    // Plugin classes
    
    
    /**
     Sets the current list of plugin classes.
     
     @param theNewClasses
     */
    public void setPluginClasses(TreeMap theNewClasses)  {
        mPluginClasses = theNewClasses;
    }
    
    
    /**
     Returns the current list of plugin classes.
     
     @return 
     */
    public TreeMap getPluginClasses()  {
        return mPluginClasses;
    }


    //--- Protected Methods ---


    /**
     Create an Archive header with a class-id, a type-id, and a version-id.

     @param theClassID
     @param theTypeID
     @param theObjectVersion
     @return
     */
    protected ArchiveHeader makeHeader(int theClassID, int theTypeID, int theObjectVersion)
    {
        ArchiveHeader header = new ArchiveHeader(theClassID, theTypeID, theObjectVersion);
        header.setDebug(mDebug);

        return header;

    }  // end of makeHeader


    /**
     Create an Archive header with a class-id and a type-id.

     @param theClassID
     @param theTypeID
     @return
     */
    protected ArchiveHeader makeHeader(int theClassID, int theTypeID)
    {
        ArchiveHeader header = new ArchiveHeader(theClassID, theTypeID);
        header.setDebug(mDebug);

        return header;

    }  // end of makeHeader


    /**
     Create an Archive header with  a class-id (only).

     @param theClassID
     @return  ArchiveHeader
     */
    protected ArchiveHeader makeHeader(int theClassID)
    {
        ArchiveHeader header = new ArchiveHeader(theClassID);
        header.setDebug(mDebug);

        return header;

    }  // end of makeHeader


    /**
     Writes a Complex Object to the archive output stream.

     @param theObject to write to the output stream.
     @throws java.IOException
     @throws java.lang.ClassNotFoundException
     */
    protected void writeComplexObjectData(Archivable theObject) throws IOException, ClassNotFoundException
    {
        // The header must be set by the caller before this is called, because this writes the
        // current mHeader.
        mHeader.write(this);
        // The object writes its own fields, which can include nested objects, each with its own
        // header and terminator.
        theObject.saveObjectArchiveData(this);
        // The terminator written here is what ends a complex object for the reader.
        writeTerminator();

    }  // end of writeComplexObjectData


    /**
     Convenience method to write terminator.

     @throws java.IOException
     */
    protected void writeTerminator() throws IOException
    {
        // Write the  terminator
        mHeader = makeHeader(ArchiveHeader.CLASS_TERMINATOR);
        mHeader.write(this);

    }  // end of writeTerminator


    /**
     Determines if the class as specified by the class name is a plugin
     class.
     
     @param className
     @return 
     */
    protected boolean isPlugin(String className)  {
        boolean plugin = false;
        if (mPluginClasses != null)  {
            // Check it as it is
            plugin = mPluginClasses.containsKey(className);
            // A plugin list can key classes by simple name, so "a.b.Foo" also matches the key
            // "Foo".
            if (! plugin)  {
                // Use only the class name (i.e. strip of the package names)
                int lastDot = className.lastIndexOf(".");
                if (lastDot > -1)  {
                    String classNameOnly = className.substring(lastDot+1);
                    plugin = mPluginClasses.containsKey(classNameOnly);
                }
            }
        }
        return plugin;
    }


    /**
     Debugging hook; does nothing here.

     @param classID value.
     @param typeID value.
     */
    protected void dbgDisplay(int classID, int typeID)
    {
    }  // end of dbgDisplay
}
