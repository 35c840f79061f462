package com.dranora.archive;

import java.io.IOException;

/** Chunk header for DranoRa archives.
 * Each chunk in an ObjectArchive will start with one of these.
 * If a class name is set, it is written immediately after the header fields.
 */
public class ArchiveHeader {
   /** Constant written to archive files to terminate an objects class reference list.
     */
   protected static final int CLASS_TERMINATOR = -1;

   /** Constant written to archive files to identify a null object reference.
     */
   protected static final int CLASS_NULL = 0;

   /** Minimum constant written to archive files to identify a reserved object reference's lower range.
     */
   protected static final int CLASS_RES_MIN = -999;

   /** Maximum constant written to archive files to identify a reserved object reference's upper range.
     */
   protected static final int CLASS_RES_MAX = 0;

   /** Constant written to archive files to identify a null object reference's version.
     */
   protected static final int VERSION_NULL = 0;

   /** Constant identifying the data type as  null (no type).
     */
   public static final int TYPE_NULL = 0;

   /** Constant identifying the data type as a complex (conventional archivable) object.
     */
   public static final int TYPE_COMPLEX = -1;

   /** Constant identifying the data type as a user-defined (not framework) Java object.
     */
   public static final int TYPE_USER_DEFINED = -2;

   /** Constant identifying the data type as a Boolean.
    */
   public static final int TYPE_BOOLEAN = 1;

   /** Constant identifying the data type as a Byte.
    */
   public static final int TYPE_BYTE = 2;

   /** Constant identifying the data type as a Character.
    */
   public static final int TYPE_CHARACTER = 3;

   /** Constant identifying the data type as a Short.
    */
   public static final int TYPE_SHORT = 4;

   /** Constant identifying the data type as a Integer.
    */
   public static final int TYPE_INTEGER = 5;

   /** Constant identifying the data type as a Long.
    */
   public static final int TYPE_LONG = 6;

   /** Constant identifying the data type as a Float.
    */
   public static final int TYPE_FLOAT = 7;

   /** Constant identifying the data type as a Double.
    */
   public static final int TYPE_DOUBLE = 8;

   /** Constant identifying the data type as a String.
    */
   public static final int TYPE_STRING = 9;

   /** Constant identifying the data type as a StringBuffer.
    */
   public static final int TYPE_STRINGBUFFER = 10;

   /** Constant identifying the data type as a Date.
    */
   public static final int TYPE_DATE = 11;

   /** Constant identifying the data type as an ImageIcon.
    */
   public static final int TYPE_IMAGE_ICON = 12;

   /** Constant identifying the data type as a simple NumberFormat object.
    */
   public static final int TYPE_NUMBER_FORMAT = 13;

   /** Constant identifying the data type as a simple DecimalFormat object.
    */
   public static final int TYPE_DECIMAL_FORMAT = 14;

   /** Constant identifying the data type as an java.awt.geom.AffineTransform object, older form.
     */
   public static final int TYPE_AFFINE_TRANSFORM_OLD = 15;

   /** Constant identifying the data type as raw integer data.
    */
   public static final int TYPE_DATA_INT = 100;

   /** Constant identifying the data type as raw Boolean data.
    */
   public static final int TYPE_DATA_BOOLEAN = 101;

   /** Constant identifying the data type as raw Double data.
    */
   public static final int TYPE_DATA_DOUBLE = 102;

   /** Constant identifying the data type as raw Short data.
    */
   public static final int TYPE_DATA_SHORT = 103;

   /** Constant identifying the data type as raw Long data.
    */
   public static final int TYPE_DATA_LONG = 104;

   /** Constant identifying the data type as raw Float data.
    */
   public static final int TYPE_DATA_FLOAT = 105;

   /** Constant identifying the data type as raw Byte data.
    */
   public static final int TYPE_DATA_BYTE = 106;

   /** Constant identifying the data type as raw Char data.
    */
   public static final int TYPE_DATA_CHAR = 107;

   /** Constant identifying the data type as raw byte array data.
    */
   public static final int TYPE_DATA_BYTES = 108;

   /** Constant identifying the data type as a number of bytes comprising a GeneralPath.
     */
   public static final int TYPE_DATA_GENERALPATH = 109;

   /** Constant identifying the data type as a number of bytes comprising a file.
    */
   public static final int TYPE_DATA_FILE = 110;

   /** Constant identifying the data type as an array of integers stored as bytes.
    */
   public static final int TYPE_DATA_INTEGERS = 111;

   /** Constant identifying the data type as an array of floats stored as bytes.
    */
   public static final int TYPE_DATA_FLOATS = 112;

   /** Constant identifying the data type as an array of doubles stored as bytes.
    */
   public static final int TYPE_DATA_DOUBLES = 113;

   /** Constant identifying the data type as a number of bytes comprising an AffineTransform object.
     * This is to be used in preference to TYPE_AFFINE_TRANSFORM_OLD.
    */
   public static final int TYPE_AFFINE_TRANSFORM = 114;

   /** Constant identifying the data type as a Point2D object.
    */
   public static final int TYPE_POINT2D = 115;


   /** Constant written to archive files to identify the header version.
     */
   protected static final int HEADER_VERSION = 1;

   /**
    * Written in this exact order by write and read back in the same order by read. Reordering
    * these fields would break every existing archive.
    */
   private int mClassID;
   private int mTypeID;
   private int mHeaderVersion;
   private int mObjectVersion;
   private int mFlags;
   /**
    * Bit flags kept in mFlags. Bit 1 means a class name follows the header, and bit 2 means that
    * class is a plugin.
    */
   private static final int mHeaderFlagClassName = 1;
   private static final int mHeaderFlagPluginClass = 2;
   /**
    * Spare ints are written as 0 and read back, which keeps room in the header layout.
    */
   private int mSpare2;
   private int mSpare3;
   private int mSpare4;
   private String mClassName;
   private boolean mDebug;


   /** Create a new archive header.
     * @param classID The class ID of the object that will follow this header.
     * @param typeID The type ID of the data that will follow this header.
     * @param objectVersion The version of the following object (if an object) or reserved.
     */
   public ArchiveHeader(int classID, int typeID, int objectVersion) {
      mClassID = classID;
      mTypeID = typeID;
      mHeaderVersion = HEADER_VERSION;
      mObjectVersion = objectVersion;
      mFlags = 0;
      mSpare2 = 0;
      mSpare3 = 0;
      mSpare4 = 0;
      // An empty class name is used when the name flag is clear. read also sets "" in that case.
      mClassName = "";
      mDebug = false;
      // A bad classID/typeID pairing throws IllegalArgumentException at construction. For example,
      // new ArchiveHeader(5, TYPE_STRING) throws because 5 is in the reserved range -999..0.
      validate();
   }

   /** Create a new archive header.
     * @param classID The class ID of the object that will follow this header.
     * @param typeID The type ID of the data that will follow this header.
     */
   public ArchiveHeader(int classID, int typeID) {
      this(classID, typeID, 0);
   }

   /** Create a new archive header.
     * @param classID The class ID of the object that will follow this header.
     */
   public ArchiveHeader(int classID) {
      this(classID, 0, 0);
   }

   /** Create a new archive header.
     *
     */
   public ArchiveHeader() {
      // Class 0 with type TYPE_NULL is a valid null header.
      this(0, 0, 0);
   }

   /** Debugging.
     */
   public void setDebug(boolean debug) {
       mDebug = debug;
   }

   /** The class ID of the data that follows.
     */
   public int getClassID() {
       return mClassID;
   }

   /** The type id of the data that follows the header.
     */
   public int getTypeID() {
       return mTypeID;
   }

   /** The version of the header itself.
     */
   public int getHeaderVersion() {
       return mHeaderVersion;
   }

   /** The version of the following object (File Format Version).
     */
   public int getObjectVersion() {
       return mObjectVersion;
   }

   /** The class name of the following object.
     */
   public String getClassName() {
      return mClassName;
   }

   /** Whether the following object's class is a plugin class.
     */
   public boolean isPlugin() {
      if ((mFlags & mHeaderFlagPluginClass) != 0) return true;
      return false;
   }

   /** Set the class info on the following object.
     * @param className The class name to write after the header.
     */
   public void setClass(String className, boolean isPlugin) {
      mClassName = className;
      // Sets the class name bit, and sets or clears the plugin bit, so repeated calls keep the
      // latest class info.
      mFlags = mFlags | mHeaderFlagClassName;
      if (isPlugin) mFlags = mFlags | mHeaderFlagPluginClass;
      else mFlags = mFlags & ~mHeaderFlagPluginClass;
   }

   /** Read the header from the data stream.
     * @param read The archive file to read from.
     */
   protected void read(ObjectRestoreStream read) throws IOException, ClassNotFoundException {
      // Reads each field in the same order write writes it. Unlike the constructor, read does not
      // call validate.
      mClassID = read.readInt();
      mTypeID = read.readInt();
      mHeaderVersion = read.readInt();
      mObjectVersion = read.readInt();
      mFlags = read.readInt();
      mSpare2 = read.readInt();
      mSpare3 = read.readInt();
      mSpare4 = read.readInt();
      // The class name is present only when the flag bit is set. Reading it unconditionally would
      // consume the next chunk's data.
      if ((mFlags & mHeaderFlagClassName) != 0) {
         mClassName = (String) read.readObject();
      } else {
         mClassName = "";
      }

      if (mDebug) {
         System.out.println("Restore: Class "+mClassID+" Type "+mTypeID+" Name "+mClassName);
      }
   }

   /** Write the header.
     * @param write The archive file to write to.
     */
   protected void write(ObjectArchiveStream write) throws IOException {
      if (mDebug) {
         System.out.println("Archive: Class "+mClassID+" Type "+mTypeID+" Name "+mClassName);
      }
      write.writeInt(mClassID);
      write.writeInt(mTypeID);
      write.writeInt(mHeaderVersion);
      write.writeInt(mObjectVersion);
      write.writeInt(mFlags);
      write.writeInt(mSpare2);
      write.writeInt(mSpare3);
      write.writeInt(mSpare4);
      // Writes the name only when the flag is set, which matches the check in read.
      if ((mFlags & mHeaderFlagClassName) != 0) {
         write.writeObject(mClassName);
      }
   }

   /** Validation of the classID/typeID combination.
     * @throws IllegalArgumentException if data ID not usable
     */
   protected void validate() {
      switch(this.getTypeID()) {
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
         case ArchiveHeader.TYPE_DATA_INT:
         case ArchiveHeader.TYPE_DATA_BOOLEAN:
         case ArchiveHeader.TYPE_DATA_DOUBLE:
         case ArchiveHeader.TYPE_DATA_SHORT:
         case ArchiveHeader.TYPE_DATA_LONG:
         case ArchiveHeader.TYPE_DATA_FLOAT:
         case ArchiveHeader.TYPE_DATA_BYTE:
         case ArchiveHeader.TYPE_DATA_CHAR:
         case ArchiveHeader.TYPE_DATA_BYTES:
         case ArchiveHeader.TYPE_DATA_GENERALPATH:
         case ArchiveHeader.TYPE_DATA_FILE:
         case ArchiveHeader.TYPE_DATA_INTEGERS:
         case ArchiveHeader.TYPE_DATA_FLOATS:
         case ArchiveHeader.TYPE_DATA_DOUBLES:
         case ArchiveHeader.TYPE_AFFINE_TRANSFORM:
         case ArchiveHeader.TYPE_POINT2D:

         case ArchiveHeader.TYPE_COMPLEX:
         case ArchiveHeader.TYPE_USER_DEFINED:

            // Class IDs from -999 to 0 are reserved for markers such as CLASS_TERMINATOR (-1) and
            // CLASS_NULL (0), so real data cannot use them. The negative archive IDs such as
            // -100000 lie below this range and are accepted.
            if (this.getClassID() >= CLASS_RES_MIN && this.getClassID() <= CLASS_RES_MAX) {
               throw new IllegalArgumentException("Bad Class: Cannot archive/restore class "+this.getClassID()+", type "+this.getTypeID());
            } else {
               break; // acceptable type
            }

         case ArchiveHeader.TYPE_NULL:

            // A null type is only valid with the terminator or null-reference class ID.
            if (this.getClassID() == CLASS_TERMINATOR || this.getClassID() == CLASS_NULL) {
               // OK.
            } else {
               throw new IllegalArgumentException("Null Type: Cannot archive/restore class "+this.getClassID()+", type "+this.getTypeID());
            }
            break;

         default:
            throw new IllegalArgumentException("Unknown Type: Cannot archive/restore class "+this.getClassID()+", type "+this.getTypeID());
      }
   }

};
