package com.dranora.examstorage.dicom.ov;

import com.dranora.examstorage.dicom.TransferSyntax;
import com.dranora.util.DebugUtils;
import com.dranora.util.HexFormat;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the DICOM preamble and the mandatory File Meta Information elements (group 0002), and
 * passes over the rest of that group.
 */
public class DranoRaDicomFileHeader extends DranoRaDicomHeader 
{
  /**
   * 0002,0000	   FL		M			 File Meta Information Group Length
   */
  public static final int FILE_META_INFO_GROUP_LENGTH = 0;

  /**
   * 0002,0001	   OB		M			 File Meta Information Version
   */
  public static final int FILE_META_INFO_VERSION = 1;

  public static final int FILE_META_INFO_GROUP = 0x002;

  /**
   * 0002,0002	   UI		M			 Media Storage SOP Class UID
   */
  public static final int MEDIA_STORAGE_SOP_CLASS_UID = 0x002;

  /**
   * 0002,0003	   UI		M			 Media Storage SOP Instance UID
   */
  public static final int MEDIA_STORAGE_SOP_INSTANCE_UID = 0x003;

  /**
   * 0002,0010	   UI		M			   Transfer Syntax UID
   */
  public static final int TRANSFER_SYNTAX_UID = 0x10;  // element 16

  /**
   * not implemented
   */
  public static final int IMPLEMENTATION_CLASS_UID = 0x12;

  /**
   * not implemented
   */
  public static final int IMPLEMENTATION_VERSION_NAME = 0x13;

  /**
   * the header parameters
   */
  private long mGroupLen;
  private short mVersion;
  private String mSOPClassUID;
  private String mSOPInstanceUID;
  private TransferSyntax mTransferSyntax;
  private String mImplClassUID;
  private int mImplVersion;
  
  /**
   * Set to true when the valid file meta information stream was constructed.
   */
  private boolean mValidHeader;
  
  /** Reads the preamble and the file meta information from the stream */
  public void setDicomFileHeader(DataInputStream in) throws IOException 
  {
    // The file meta information is always little-endian, whatever an earlier file used.
    DranoRaDataElement.setBigEndian(false);
    // When the preamble check fails the method returns with nothing read from group 0002, so
    // mValidHeader stays false and mTransferSyntax stays null.
    if (!checkPreamble(in))
    {
      System.err.println(" Preamble check failed - this is not a DICOM file.");
      return;
    }
    // The elements are read strictly in the order the checks ask for them: group length, version,
    // SOP class, SOP instance, then transfer syntax. An element out of that order throws
    // IllegalStateException from getMandatoryObject.
    mGroupLen = getMandatoryNum(in, FILE_META_INFO_GROUP_LENGTH);
    // The rest of group 0002 is read from its own copy of the group length's bytes, so the caller's
    // stream is left at the data set and the meta elements not read here are not met again there.
    byte[] meta = new byte[(int) mGroupLen];
    in.readFully(meta);
    in = new DataInputStream(new ByteArrayInputStream(meta));
    try 
    {
      // A version of -1 means the element had no value or a non-numeric one. It is then ignored,
      // and mVersion keeps its previous value.
      long ver = getMandatoryNum(in, FILE_META_INFO_VERSION);
      if (ver >= 0)
      {
        mVersion = (short) ver;       // WARNING: cast to short could lose digits
      }
      // Only the lowest bit is tested. For example, a version read as two bytes 0x00, 0x01 gives 1
      // and is accepted, while 0 or 2 stops before the UIDs are read.
      if ((mVersion & 0x01) != 0x01) 
      {
        DebugUtils.println("Incompatible version: " + mVersion + 
        		". Can't reliably read this file");
      }
      else
      {
        mSOPClassUID = getMandatoryUID(in, MEDIA_STORAGE_SOP_CLASS_UID);
        mSOPInstanceUID = getMandatoryUID(in, MEDIA_STORAGE_SOP_INSTANCE_UID);
        // An element that is not a String comes back as an empty string, and that empty string is
        // still passed on to TransferSyntax.
        String uid = getMandatoryUID(in, TRANSFER_SYNTAX_UID);
        mTransferSyntax = new TransferSyntax(uid);
        // All mandatory fields were found
        mValidHeader = true;
      }
    } 
    catch (IllegalStateException ex) 
    {
      System.err.println(
          "DicomFileHeader.<init> failed to find all mandatory fields");
    }
  }
  
  /**
   * Is the stream that was passed into setDicomFileHeader() valid? I.E., 
   * were we able to construct a valid file meta information stream? If the answer
   * is no, then there are fields such as mTransferSyntax that may be null.
   */
  public boolean isFileValid()
  {
    return mValidHeader;
  }
  
  public TransferSyntax getTransferSyntax() 
  {
    return mTransferSyntax;
  }

  private long getMandatoryNum(DataInputStream in, int elementID) throws
      IOException 
  {
    Object[] vals = getMandatoryObject(in, elementID);
    if (vals == null)
    {
      System.err.println("DicomFileHeader.getMandatoryNum( "
                    + HexFormat.HEX_4.format(elementID) + ") returned null");
      return -1;
    }
    Object val = vals[0];
    if (val instanceof Long) 
    {
      return ( (Long) val).longValue();
    }
    else if (val instanceof Integer) 
    {
      return ( (Integer) val).intValue();
    }
    else if (val instanceof Byte) 
    {
      // Byte data is combined big-endian from the first two bytes, so this needs at least two
      // bytes. For example, 0x00, 0x01 gives 1. Both bytes are signed, so a byte of 0x80 or above
      // adds a negative amount.
      return ( ( (Byte) vals[0]).longValue() << 8) + ( (Byte) vals[1]).
          longValue();
    }
    System.err.println("DicomFileHeader.getMandatoryNum( " + elementID +
                       ") returned non-numeric value: " + val);
    return -1;
  }

  private String getMandatoryUID(DataInputStream in, int elementID) throws
      IOException 
  {
    Object[] vals = getMandatoryObject(in, elementID);
    // A null result from getMandatoryObject is not checked here, so an element with no data throws
    // NullPointerException.
    if (vals[0] instanceof String)
    {
      return (String) vals[0];
    }
    System.err.println("DicomFileHeader.getMandatoryUID( " + elementID +
                       ") returned non-String value: " + vals[0]);
    return "";
  }

  /**
   * Returns a Byte[] or a single-element primitive type wrapped in an
   * Object array, or null if the element carries no data.
   *
   * @param in DataInputStream
   * @param elementID int
   * @return Object[]
   * @throws IOException
   */
  private Object[] getMandatoryObject(DataInputStream in, int elementID) throws
      IOException 
  {
    DranoRaDataElement elem = new DranoRaDataElement(in);
    // The group is checked against the literal 0x02 and the element against the caller's id.
    // Anything else ends header parsing by throwing.
    if ( (elem.groupNumber() == 0x02) &&
         (elem.elementNumber() == elementID)) 
    {
      elem.readField(in);
      Object[] val = elem.getInterpretedData();
      if (val == null) 
      {
        // Raw bytes are boxed so that callers can tell byte data apart from an interpreted value
        // by testing vals[0] with instanceof.
        byte[] bytes = elem.getRawData();
        if (bytes != null) 
        {
          val = new Byte[bytes.length];
          for (int i = 0; i < bytes.length; i++) 
          {
            val[i] = new Byte(bytes[i]);
          }
        }
      }
      return val;
    }
    throw new IllegalStateException(
        "DicomFileHeader.getMandatoryObject( " +
        HexFormat.HEX_4.format(elementID) +
        ") Mandatory Element not found. Bailing out!");
  }

   /**
    * Check if file is using DICOM file format
    * NB File pointer is left at the end of the Preamble
    * @param in DataInputStream
    * @return boolean
    * @throws IOException
    */
   private boolean checkPreamble(DataInputStream in) throws IOException {

      // should be at BOF already, so read the preamble

      byte [] buff = new byte[4];

      // move file pointer to DICM location
      in.skip(128);

      // The return value of skip is not checked. The marker is read fully; a stream that ends
      // first throws EOFException.
      in.readFully(buff,0,4);

      // Hopefully this looks like "DICM" within reasonable tolerances
      String head = new String(buff,0,4);

      if(head.equals("DICM"))
       return true;
      return false;
   }

}
