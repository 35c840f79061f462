/*
 * Holds one DICOM data dictionary entry: its group and element numbers, VR code, multiplicity and
 * label. It also holds a Value object created by reflection from the VR code, so callers get a
 * value handler that matches the entry's type.
 */
package com.dranora.examstorage.dicom.ov;

import com.dranora.examstorage.dicom.ov.value.Value;

/**
 *   A single entry in a DICOM data dictionary.
 */
public class DranoRaDictionaryEntry
{
  private int mGroup;
  private int mEntry;
  private String mVR;
  private Value mValClass;
  private String mMultiplicity;
  private String mLabel;

  public DranoRaDictionaryEntry(int group, int entry, String vr, String multiplicity, String label)
  {
    mGroup = group;
    mEntry = entry;
    mVR    = vr;
    try
    {
      // The value class is looked up by its VR name
      Class valClass = Class.forName("com.dranora.examstorage.dicom.ov.value."+vr+"Value");
      // For VR "US" the class loaded is com.dranora.examstorage.dicom.ov.value.USValue, which
      // needs an accessible no-argument constructor. If any of the three caught failures occurs, a
      // message is printed and mValClass stays null.
      mValClass = (Value)valClass.newInstance();
    } catch (java.lang.IllegalAccessException e) {
      System.err.println("DictionaryEntry<init>( IllegalAccessException while instantiating Value Class "+"com.dranora.examstorage.dicom.ov.value."+vr+"Value");
    } catch (java.lang.InstantiationException e) {
      System.err.println("DictionaryEntry<init>( InstantiationException while instantiating Value Class "+vr+"Value");
    } catch (ClassNotFoundException e) {
      System.err.println("DictionaryEntry<init>( Can't find Value Class "+vr+"Value");
    }
    mMultiplicity = multiplicity;
    mLabel = label;
  }

  public String toString()
  {
    return "<Entry: "+mLabel+" "+mVR+" "+mMultiplicity+">";
  }

  /* ----- direct access methods ----- */

  public int getGroup()         { return mGroup; }
  public int getEntry()         { return mEntry; }
  public String getVR()         { return mVR; }
  /**
   * Returns the single Value built in the constructor, shared by every caller, or null if it could
   * not be built.
   */
  public Value getValue()      { return mValClass; }
  public String getMultiplicity()        { return mMultiplicity; }
  public String getLabel()      { return mLabel; }
}
