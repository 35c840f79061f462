/*
 * Restores archived objects from a compressed stream. The constructor wraps the source in an
 * inflater, so every read, including Java serialization reads, sees inflated bytes. Each record
 * starts with a header that readHeader loads into the shared mHeader. Its class id, type id and
 * class name drive the dispatch in readComplexObject, readStaticObject, makeRestoreObject and
 * skipObject. Descriptor records refill mArcDescriptor, whose getters expose archive and
 * application details. Records whose object cannot be built are skipped by their type so later
 * reads stay aligned.
 */
package com.dranora.archive;

import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.util.PluginClassLoader;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.TreeMap;
import java.util.zip.InflaterInputStream;

public class ObjectRestoreStream extends ObjectInputStream{

    /**
     * Holds the header read most recently. getClassID, getTypeID, getObjectVersion, getClassName
     * and skipObject() all report it, so each readHeader call replaces what they return.
     */
    private ArchiveHeader mHeader;
    /**
     * Set by abort and checked only in readComplexObject after each restored member; nothing here
     * clears it again.
     */
    private boolean mAborted;
    private boolean mDebug;
    /**
     * Refilled whenever a descriptor record turns up, either through readDescriptor or in the
     * middle of readComplexObject.
     */
    private ArchiveDescriptor mArcDescriptor;
    /**
     * Null until setPluginLoader is called. It is consulted only for headers flagged as plugins in
     * makeRestoreObject, and it receives the class table from readClasses.
     */
    private PluginClassLoader mPluginLoader = null;
	public ObjectRestoreStream(InputStream in) throws IOException
	{
		// ObjectInputStream's constructor reads the serialization stream header at once, so the
		// inflated data must begin with one or construction fails here.
		super(new InflaterInputStream(in));
		mHeader = new ArchiveHeader();
		mAborted = false;
        mArcDescriptor = new ArchiveDescriptor();
	}

    public String getArchiveVersion()
    {
        return(mArcDescriptor.getArchiveVersion());
    }

    public String getApplicationName()
    {
        return(mArcDescriptor.getApplicationName());
    }

    public String getApplicationBuild()
    {
        return(mArcDescriptor.getApplicationBuild());
    }

    public String getApplicationVersion()
    {
        return(mArcDescriptor.getApplicationVersion());
    }

    public String getArchiveName()
    {
		return(mArcDescriptor.getArchiveName());
    }

    public int getArchiveType()
    {
		return(mArcDescriptor.getArchiveType());
    }


	public void setDebug(boolean debug)
	{
		mDebug = debug;
		// The flag also goes to the header; dbgDisplay below ignores it unless a subclass
		// overrides it.
		mHeader.setDebug(mDebug);
	}

	public void abort() throws IOException
	{
        // Only raises the flag; the stream stays open and further reads still work.
        mAborted = true;
	}

	public boolean isAborted()
	{
		return(mAborted);
	}

	public int getClassID()
	{
		return(mHeader.getClassID());
	}

	public int getTypeID()
	{
		return(mHeader.getTypeID());
	}

	public int getObjectVersion()
	{
		return(mHeader.getObjectVersion());
	}

	public String getClassName()
	{
		return(mHeader.getClassName());
	}

	public void readClasses() throws IOException,ClassNotFoundException
	{
        // The next serialized object must be a TreeMap or the cast throws; with no plugin loader
        // set the table is read and then dropped.
        TreeMap classes = (TreeMap)readObject();
        if (mPluginLoader!= null)
            mPluginLoader.setArchivePluginClasses(classes);
	}

	public void readBytes(byte[] theBytes) throws IOException
	{
	    // Fills the whole array, so the caller sets the count by sizing it; a zero-length array
	    // reads nothing, and a short stream ends in EOFException.
	    int length = theBytes.length;
		for (int index = 0; index < length; index++)
		{
			theBytes[index] = readByte();
		}
	}

	public void readIntegers(int[] theInts) throws IOException
	{
	    int length = theInts.length;
		for (int index = 0; index < length; index++)
		{
			theInts[index] = readInt();
		}
	}

	public void readFloats(float[] theFloats) throws IOException
	{
	    int length = theFloats.length;
		for (int index = 0; index < length; index++)
		{
			theFloats[index] = readFloat();
		}
	}

	public void readDoubles(double[] theDoubles) throws IOException
	{
    	int length = theDoubles.length;
		for (int index = 0; index < length; index++)
		{
			theDoubles[index] = readDouble();
		}
	}

	public AffineTransform readAffineTransform()	throws IOException
	{
		// The six doubles are taken in the order the flat-matrix AffineTransform constructor
		// expects: m00, m10, m01, m11, m02, m12.
		double[] matrix = new double[6];
		for (int index = 0; index < 6; index++)
		{
			matrix[index] = readDouble();
		}

		return(new AffineTransform(matrix));
	}

	public Point2D readPoint2D()	throws IOException
	{
        double x = readDouble();
        double y = readDouble();
		return(new Point2D.Double(x,y));
	}

	/**
	 * Expects int segment codes, each followed by its float coordinates, ended by -1. For example,
	 * 0 1.0 2.0, 1 3.0 4.0, 4, -1 yields moveTo(1,2), lineTo(3,4), then a close.
	 */
	public GeneralPath readGeneralPath() throws IOException,ClassNotFoundException
	{
		boolean finished = false;
		GeneralPath path = new GeneralPath();
		while (finished == false)
		{
			int type = super.readInt();
			switch(type)
			{
			case PathIterator.SEG_CLOSE:
			    path.closePath();
	            break;
			case PathIterator.SEG_CUBICTO:
				// Java evaluates arguments left to right, so the six floats are consumed in stream
				// order x1, y1, x2, y2, x3, y3.
				path.curveTo(super.readFloat(),
				super.readFloat(),super.readFloat(),
				super.readFloat(),super.readFloat(),
				super.readFloat());
	            break;
			case PathIterator.SEG_LINETO:
				path.lineTo(super.readFloat(),super.readFloat());
	            break;
			case PathIterator.SEG_MOVETO:
				path.moveTo(super.readFloat(),super.readFloat());
	            break;
			case PathIterator.SEG_QUADTO:
				path.quadTo(super.readFloat(),
				super.readFloat(),super.readFloat(),super.readFloat());
	            break;
			case -1:
				finished = true;
	            break;
			default:
			    // An unknown code leaves the stream in the middle of the path, so reading stops
			    // here.
			    throw(new IOException("Read unknown segment type code:" + type));
		    }
		}

		return(path);
	}

	public void readFile(File theFile) throws IOException
	{
    	BufferedOutputStream outFile =  null;
        // A null file reads nothing, which leaves the embedded bytes in the stream for the caller
        // to pass over with skipFile.
        if (theFile != null)
            {
            try
            {
			outFile =  new BufferedOutputStream
				(new FileOutputStream(theFile));
			    readFile(outFile);
            }
            finally
                {
                // Closed in finally, so the file handle is released even when copying fails.
                if (outFile != null)
                    outFile.close();
                }
            }

	}

	public void readFile(RemoteResource theResource) throws IOException
	{
    	BufferedOutputStream outFile =  null;
        // As with the File overload, a null resource consumes none of the embedded bytes.
        if (theResource != null)
        {
            try
            {
			    outFile = new BufferedOutputStream(theResource.getOutputStream());
                readFile(outFile);
            }
            finally
                {
                if (outFile != null)
                    outFile.close();
                }
        }
	}

	public void readFile(BufferedOutputStream outFile) throws IOException
	{

		// The layout is a long byte count followed by that many bytes, copied one at a time; a
		// count of zero or below copies nothing.
		long length = readLong();
		while (length-- > 0)
		{
			byte value = readByte();
			outFile.write(value);
		}

        // Flushed but not closed, because the overloads above own the stream and close it.
        outFile.flush();
	}

	public void skipFile() throws IOException
	{
		// Uses the same count-then-bytes layout as readFile, discarding the bytes so the next
		// header lines up.
		long length = readLong();
		while (length-- > 0)
		{
			readByte();
		}
	}



	public Object readSimpleObject() throws IOException,OptionalDataException,ClassNotFoundException
	{
		return super.readObject();
	}

	/**
	 * Reads headers until the terminator. Descriptor records are absorbed here, and every other
	 * record is handed to theObject, which must consume exactly that member's data and may use the
	 * header getters to tell members apart.
	 */
	public void readComplexObject(Archivable theObject) throws IOException,OptionalDataException,ClassNotFoundException
	{
	    boolean terminated = false;
        while(!terminated)
        {
            readHeader();
            int iClassID = getClassID();
            if (iClassID == Archivable.ARC_DESCRIPTOR_ARC)
            {
                mArcDescriptor.restoreObjectArchive(this);
            }
            else
            {
                if (iClassID == ArchiveHeader.CLASS_TERMINATOR)
                    terminated = true;
                else
                {
                    dbgDisplay(getClassID(),getTypeID());
                    theObject.restoreObjectArchiveData(this);
                    // On abort the loop ends at once, leaving the remaining members and their
                    // terminator unread in the stream.
                    if (mAborted == true)
                    {
                        terminated = true;
                    }
                }
            }
        }
	}

	/**
	 * Builds a map from each member's class id to its value, ending at the terminator; a repeated
	 * id overwrites the earlier value through TreeMap.put.
	 */
	public TreeMap readStaticObject() throws IOException,
    OptionalDataException,ClassNotFoundException, OVRestoreException
	{
        TreeMap members = new TreeMap();
	    boolean terminated = false;
        while(!terminated)
        {
            readHeader();
            int iClassID = getClassID();
            if (iClassID == ArchiveHeader.CLASS_TERMINATOR)
              terminated = true;
            else
            {
                dbgDisplay(getClassID(),getTypeID());
                Integer memberKey = new Integer(iClassID);
                // This is only a placeholder; every case either replaces it or throws.
                Object memberValue = new Object();
                switch(getTypeID())
                {
                case ArchiveHeader.TYPE_DATA_INT:
                    memberValue = new Integer(readInt());
                break;
                case ArchiveHeader.TYPE_DATA_BOOLEAN:
                    memberValue = Boolean.valueOf(readBoolean());
                break;
                case ArchiveHeader.TYPE_DATA_DOUBLE:
                    memberValue = new Double(readDouble());
                break;
                case ArchiveHeader.TYPE_DATA_SHORT:
                    memberValue = new Short(readShort());
                break;
                case ArchiveHeader.TYPE_DATA_LONG:
                    memberValue = new Long(readLong());
                break;
                case ArchiveHeader.TYPE_DATA_FLOAT:
                    memberValue = new Float(readFloat());
                break;
                case ArchiveHeader.TYPE_DATA_BYTE:
                    memberValue = new Byte(readByte());
                break;
                case ArchiveHeader.TYPE_DATA_CHAR:
                    memberValue = new Character(readChar());
                break;
                case ArchiveHeader.TYPE_USER_DEFINED:
                case ArchiveHeader.TYPE_BOOLEAN:
                case ArchiveHeader.TYPE_BYTE:
                case ArchiveHeader.TYPE_CHARACTER:
                case ArchiveHeader.TYPE_SHORT:
                case ArchiveHeader.TYPE_INTEGER:
                case ArchiveHeader.TYPE_LONG:
                case ArchiveHeader.TYPE_FLOAT:
                case ArchiveHeader.TYPE_DOUBLE:
                case ArchiveHeader.TYPE_STRING:
                case ArchiveHeader.TYPE_STRINGBUFFER:
                case ArchiveHeader.TYPE_DATE:
                case ArchiveHeader.TYPE_IMAGE_ICON:
                case ArchiveHeader.TYPE_NUMBER_FORMAT:
                case ArchiveHeader.TYPE_DECIMAL_FORMAT:
                    // These types are stored through Java serialization, so one readObject yields
                    // the boxed value, string or formatter.
                    memberValue = readSimpleObject();
                break;
                case ArchiveHeader.TYPE_AFFINE_TRANSFORM:
                    memberValue = readAffineTransform();
                break;
                default:
                    // Types such as TYPE_COMPLEX, the array types and files are not accepted in
                    // static members.
                    throw(new OVRestoreException(
                        "Data type not supported for Static class"));
                }
                members.put(memberKey,memberValue);
            }
        }

        return(members);

	}

	public boolean  readDescriptor() throws IOException,ClassNotFoundException
	{
	    boolean gotDescriptor = false;
        // If the record is not a descriptor, its header is still consumed and stays in mHeader.
        // The caller must then handle that record, for example through makeRestoreObject or
        // skipObject, rather than reading another header.
        readHeader();
        int iClassID = getClassID();
        if (iClassID == Archivable.ARC_DESCRIPTOR_ARC)
        {
            mArcDescriptor.restoreObjectArchive(this);
            gotDescriptor = true;
        }

        return (gotDescriptor);
	}


	/**
	 * Loads the header's class by name, builds it with its public no-argument constructor and lets
	 * it restore itself. Any failure to build it is reported, the record's data is skipped using
	 * the current type id, and null is returned.
	 */
	public Object makeRestoreObject() throws OptionalDataException,ClassNotFoundException,IOException
	{
        Class theClass;
        Object[] args;
        Class[] argClasses;
        Constructor constr;
        ClassLoader theClassLoader = null;
        Object theObject = null;
        String className="";

        if (mHeader.isPlugin())
            theClassLoader = mPluginLoader;
        // Non-plugin headers, and plugin headers when no plugin loader is set, fall back to the
        // thread's context loader.
        if (theClassLoader == null)
            theClassLoader = Thread.currentThread()
                .getContextClassLoader();
        try
        {

            className = getClassName();
            // The context loader can be null; then no object is built and the record is skipped
            // below.
            if (theClassLoader != null)
            {
                theClass = theClassLoader.loadClass(className);
                argClasses = new Class[0];
                constr = theClass.getConstructor(argClasses);
                args = new Object[0];
                theObject = constr.newInstance(args);
            }
        }
        catch(ClassNotFoundException ex)
        {
            reportError("ClassNotFoundException trying to construct: " + className);
            ex.printStackTrace();
        }
        catch(NoSuchMethodException ex)
        {
            reportError("NoSuchMethodException trying to construct: " + className);
            ex.printStackTrace();
        }
        catch(InvocationTargetException ex)
        {
            reportError("InvocationTargetException trying to construct:" + className);
            reportError("Wrapped Exception = " + ex.getTargetException());
            ex.printStackTrace();
        }
        catch(InstantiationException ex)
        {
            reportError("InstantiationException trying to construct:" + className);
            ex.printStackTrace();
        }
        catch(IllegalAccessException ex)
        {
            reportError("IllegalAccessException while trying to call:" + className);
            ex.printStackTrace();
        }
        catch(Exception ex)
        {
            reportError("Exception while trying to call:" + className);
            ex.printStackTrace();
        }
        if (theObject != null)
            ((Archivable)theObject).restoreObjectArchive(this);
        else
            skipObject();

        return(theObject);

	}

	public void skipObject() throws IOException,OptionalDataException,ClassNotFoundException
	{
        skipObject(true);
	}

	/**
	 * Differs from skipObject() only in the warn flag, which the cases below pass along but never
	 * read.
	 */
	public void skipKnownObject() throws IOException,OptionalDataException,ClassNotFoundException
	{
        skipObject(false);
	}

	protected void skipObject(boolean warn) throws IOException,OptionalDataException,ClassNotFoundException
	{
	    int blockType = getTypeID();
        skipObject(blockType,warn);
	}

	/**
	 * Consumes exactly the bytes that a record of the given type occupies, without building
	 * anything.
	 */
	protected void skipObject(int typeID,boolean warn) throws IOException,OptionalDataException,ClassNotFoundException
	{

		switch(typeID)
		{
		// Nested headers go into a fresh ArchiveHeader, so mHeader keeps the outer record. Each
		// member, the terminator included, is skipped by its own type before the terminator check,
		// and after the loop control falls into the TYPE_NULL case and breaks.
		case ArchiveHeader.TYPE_COMPLEX:
            // nested object: skip members until the terminating header
            boolean terminated = false;
            while (terminated == false)
            {
                ArchiveHeader h = new ArchiveHeader();
                h.read(this);
                skipObject(h.getTypeID(),warn);
                if (h.getClassID() == ArchiveHeader.CLASS_TERMINATOR)
                    terminated = true;
            }
		case ArchiveHeader.TYPE_NULL:
		   break;
		case ArchiveHeader.TYPE_DATA_INT:
		   readInt();
		   break;
		case ArchiveHeader.TYPE_DATA_BOOLEAN:
		   readBoolean();
		   break;
		case ArchiveHeader.TYPE_DATA_DOUBLE:
		   readDouble();
		   break;
		case ArchiveHeader.TYPE_DATA_SHORT:
		   readShort();
		   break;
		case ArchiveHeader.TYPE_DATA_LONG:
		   readLong();
		   break;
		case ArchiveHeader.TYPE_DATA_FLOAT:
		   readFloat();
		   break;
		case ArchiveHeader.TYPE_DATA_BYTE:
		   readByte();
		   break;
		case ArchiveHeader.TYPE_DATA_CHAR:
		   readChar();
		   break;
		case ArchiveHeader.TYPE_DATA_BYTES:
            // Array types store an int count and then the elements; they are read into scratch
            // arrays and dropped, and a negative count throws NegativeArraySizeException.
            int length = super.readInt();
            byte dbys[] = new byte[length];;
			readBytes(dbys);
		   break;
		case ArchiveHeader.TYPE_DATA_INTEGERS:
            length = super.readInt();
            int dbyi[] = new int[length];;
			readIntegers(dbyi);
		   break;
        case ArchiveHeader.TYPE_DATA_FLOATS:
            length = super.readInt();
            float dbyf[] = new float[length];;
			readFloats(dbyf);
		   break;
        case ArchiveHeader.TYPE_DATA_DOUBLES:
            length = super.readInt();
            double dbyd[] = new double[length];;
			readDoubles(dbyd);
		   break;
        case ArchiveHeader.TYPE_DATA_GENERALPATH:
			readGeneralPath();
		   break;
        case ArchiveHeader.TYPE_AFFINE_TRANSFORM:
            // Same six doubles that readAffineTransform consumes.
            for (int index = 0; index < 6; index++)
                readDouble();
		   break;
        case ArchiveHeader.TYPE_POINT2D:
            readDouble();
            readDouble();
		   break;
		case ArchiveHeader.TYPE_USER_DEFINED:
		case ArchiveHeader.TYPE_BOOLEAN:
		case ArchiveHeader.TYPE_BYTE:
		case ArchiveHeader.TYPE_CHARACTER:
		case ArchiveHeader.TYPE_SHORT:
		case ArchiveHeader.TYPE_INTEGER:
		case ArchiveHeader.TYPE_LONG:
		case ArchiveHeader.TYPE_FLOAT:
		case ArchiveHeader.TYPE_DOUBLE:
		case ArchiveHeader.TYPE_STRING:
		case ArchiveHeader.TYPE_STRINGBUFFER:
		case ArchiveHeader.TYPE_DATE:
		case ArchiveHeader.TYPE_IMAGE_ICON:
		case ArchiveHeader.TYPE_NUMBER_FORMAT:
		case ArchiveHeader.TYPE_DECIMAL_FORMAT:
		case ArchiveHeader.TYPE_AFFINE_TRANSFORM_OLD:
            readSimpleObject();
		    break;
		case ArchiveHeader.TYPE_DATA_FILE:
          // Reads the long count and discards the file's bytes.
          skipFile();  // skip over embedded file
          break;
		default:
            // An unknown type has no known size, so the stream cannot be realigned and the restore
            // fails.
            throw(new IOException("Attempt to restore FAILED"));
		}

	}

	/**
	 * Empty hook called before each member is restored; subclasses may override it to trace class
	 * and type ids.
	 */
	protected void dbgDisplay(int theClassID, int theTypeID)
	{
	}

	protected void readHeader() throws IOException,OptionalDataException,ClassNotFoundException
	{
        mHeader.read(this);
        // Only the shared header is validated here; nested headers read in skipObject skip this
        // step.
        mHeader.validate();
	}

    protected void reportError(String error)
    {
        // Errors go to standard error only; callers get no signal beyond the null returned by
        // makeRestoreObject.
        System.err.println(error);
    }

    public void setPluginLoader(PluginClassLoader classLoader)
    {
        mPluginLoader = classLoader;
    }
}
