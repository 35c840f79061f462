/*
 * Holds one DICOM tag as a group number and an element number, plus a label looked up in the
 * DranoRaDataDictionary. The tag can be set from a "G:E" or "[G][E]" string, from four raw bytes
 * or from two ints. The label stays NULL_VALUE_STRING until a setter accepts a tag, which is what
 * isSet tests. equals compares the numbers while compareTo compares labels, so TreeSets keep one
 * tag per distinct label. processArrayList and processStringArray convert sets to and from
 * comma-separated bracket text.
 */
package com.dranora.examstorage.dicom;

import com.dranora.examstorage.dicom.ov.DranoRaDataDictionary;
import com.dranora.examstorage.dicom.ov.DranoRaDataElement;
import com.dranora.ortho.env.lang.OVResourceBundle;

import java.io.Serializable;
import java.util.Iterator;
import java.util.TreeSet;

public class DicomElementTag implements Serializable, Comparable
{
  private final static OVResourceBundle mResBundle  =
          OVResourceBundle.getBundle("com.dranora.examstorage.dicom.ResBundle");

  public final static String NULL_VALUE_STRING = mResBundle.getString("none");

public final static boolean SORTBYTAGS     = false;

/**
 * Transient, so the dictionary is not written out with each serialized tag.
 */
private transient DranoRaDataDictionary dirEntry =
               new DranoRaDataDictionary();

  static final long serialVersionUID = 7135860536708634134L;

  String mValueName    = DicomElementTag.NULL_VALUE_STRING;
  int    mDicomGroup   = 0;
  int    mDicomValue   = 0;

  public boolean isSet ()
  {
    boolean isSet = true;
    if (mValueName.equals(DicomElementTag.NULL_VALUE_STRING))
       isSet = false;
    return isSet;
  }

  public DicomElementTag ()
  {
    mValueName = DicomElementTag.NULL_VALUE_STRING;
  }

  /**
   * Accepts "0x0028:0x0010" or "[0x0028][0x0010]"; the colon form wins if both separators appear.
   * Parts go through hexInteger, so parts without a 0x prefix are read as decimal, and non-numeric
   * parts throw NumberFormatException. Null input, input with neither separator and empty parts
   * return false and leave every field unchanged.
   */
  public boolean setDicomElementTag(String elementID)
  {
      boolean setOK = false;
      if (elementID != null)
      {
          String group = "";
          String value = "";
          int formatPoint1 = elementID.indexOf(":");
          int formatPoint2 = elementID.indexOf("][");
          if (formatPoint1 != -1)
          {
              group = elementID.substring(0, formatPoint1);
              value = elementID.substring(formatPoint1+1, elementID.length());
          }
          else if (formatPoint2 != -1)
          {
              // Drops the leading '[' and the trailing ']', so "[0x0021][0x100A]" yields "0x0021"
              // and "0x100A".
              group = elementID.substring(1, formatPoint2);
              value = elementID.substring(formatPoint2+2, elementID.length() - 1);
          }
          if (group.length()>0 && value.length()>0)
          {
              int groupInt = hexInteger(group);
              int valueInt = hexInteger(value);

              // An element number of 0 is not accepted as a tag.
              if (valueInt != 0)
              {
                  mDicomGroup   = groupInt;
                  mDicomValue   = valueInt;
                  mValueName    = dirEntry.get(mDicomGroup, mDicomValue).getLabel();
                  setOK         = true;
              }
          }
      }
      return setOK;
  }

  /**
   * Only the group and element are compared; the label plays no part.
   */
  public boolean equals(Object obj)
  {
      if (obj instanceof DicomElementTag)
      {
          DicomElementTag tag = (DicomElementTag)obj;
          if (getGroup() == tag.getGroup() &&
              getValue() == tag.getValue())
              return true;
      }
      return false;
  }

  /**
   * Reads group and element as two 16-bit values from the first four bytes, in the byte order
   * DranoRaDataElement reports. For example, the little-endian bytes 28 00 10 00 give group
   * 0x0028 and element 0x0010. The label is only looked up when both numbers are non-zero.
   */
  public void setDicomElementTag (byte[] data)
  { if (data != null)
    { if (DranoRaDataElement.getBigEndian())
      {
        mDicomGroup   = (0xFFFF & ((data[0] & 0xff) << 8) | data[1] & 0xff);
        mDicomValue   = (0xFFFF & ((data[2] & 0xff) << 8) | data[3] & 0xff);
      }
      else
      {
        mDicomGroup   = (0xFFFF & ((data[1] & 0xff) << 8) | data[0] & 0xff);
        mDicomValue   = (0xFFFF & ((data[3] & 0xff) << 8) | data[2] & 0xff);
      }
      if ((mDicomGroup != 0) && (mDicomValue != 0))
        mValueName = dirEntry.get(mDicomGroup, mDicomValue).getLabel();
    }
  }

  /**
   * An element of 0 leaves the group, element and label unchanged; the group is not checked.
   */
  public void setDicomElementTag (int dicomGroup, int dicomValue)
  {
    if (dicomValue != 0)
    { mDicomGroup   = dicomGroup;
      mDicomValue   = dicomValue;
      mValueName = dirEntry.get(mDicomGroup, mDicomValue).getLabel();
    }
  }

  public int getGroup() 
  { return mDicomGroup;
  }

  public String getHexGroup() 
  { return hexString(getGroup());
  }

  public String getValueName()
  { return mValueName;
  }

  public int getValue()
  { return mDicomValue;
  }

  public String getHexValue()
  { return hexString(getValue());
  }

  public String toString()
  {
    return mValueName;
  }

  /**
   * Produces the form setDicomElementTag(String) reads, so group 40 and element 16 become
   * "[0x0028][0x0010]".
   */
  public String toBracesString()
  { return new StringBuffer().append("[").append(hexString(getGroup())).append("][").append(
    hexString(getValue())).append("]").toString();
  }

  /**
   * Orders by label text against any object's toString, so two tags with the same label compare as
   * 0 even when their numbers differ.
   */
  public int compareTo(Object obj)
  { int compare = 0;

    if (obj instanceof DicomElementTag)
    {
    }
    compare = toString().compareTo(obj.toString());
    return compare;
  }

  /**
   * Text starting with "0x" is trimmed and parsed as hex, so "0x0028" gives 40; other text is
   * parsed as decimal, so "28" gives 28.
   */
  public static int hexInteger (String hex)
  { int integer = 0;

    if (hex.startsWith("0x"))
    {
      hex = hex.substring(2, hex.length());
      integer = Integer.parseInt(hex.trim(), 16);
    }
    else
    { Integer hexInt = new Integer(hex);
      integer = hexInt.intValue();
    }
    return integer;
  }

  /**
   * Pads to at least four hex digits and keeps toHexString's lowercase: 40 gives "0x0028", 4106
   * gives "0x100a" and 0x12345 gives "0x12345".
   */
  public static String hexString (int number)
  { String returnValue = "0x";
    String stringNumber = Integer.toHexString(number);

    while (stringNumber.length() < 4)
      stringNumber = new StringBuffer().append("0").append(stringNumber).toString();
    returnValue = new StringBuffer().append(returnValue).append(stringNumber).toString();
    return returnValue;
  }

	 /**
	  * Joins each tag's bracket form with commas in the set's label order; an empty set gives no
	  * text.
	  */
	 public static String processArrayList (TreeSet list)
	 {
	 	StringBuffer stringList = new StringBuffer();
	
	 	for (Iterator i = list.iterator(); i.hasNext();)
	 	{
	 		if (stringList.length()>0)
	 			stringList.append(",");
	 		stringList.append(((DicomElementTag)i.next()).toBracesString());
	 	}
	 	return stringList.toString();
	 }

	/**
	 * Splits on commas and keeps each entry that setDicomElementTag accepts; rejected entries are
	 * dropped, and an entry whose label is already in the set is not added again.
	 */
	public static TreeSet processStringArray (String tagList)
	{
		String list[] = tagList.split(",");
		TreeSet tagSet = new TreeSet();
		for (int i=0; i<list.length; i++)
		{
			DicomElementTag tag = new DicomElementTag();
			if (tag.setDicomElementTag(list[i]))
				tagSet.add(tag);
		}
		return tagSet;
	}
}
