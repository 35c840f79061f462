/*
 * Parses a version string such as "1.0.1fc2 QC" into major, minor and patch numbers, a release
 * type with its own number, a build type, and demo and server flags, or builds one straight from
 * three numbers. Getters and toString turn the parsed fields back into text, while compareTo and
 * compareAllTo order two versions. getFlatIntVersion is a separate static helper that packs up to
 * four numeric fields into one integer. The archive methods write each field under its own
 * negative ID and restore it by switching on that ID.
 */
package com.dranora.util;

import com.dranora.archive.Archivable;
import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;

import java.io.IOException;
import java.io.OptionalDataException;

/**
 * This class takes in a string such as "1.0b2 DEV" or "1.0.1fc2 QC" and
 * converts it to the standard form.  It also contains the comparison routines
 */
public class VersionTranslator implements Comparable, Archivable {

  /**
   * The codes rise from INTERNAL to FINAL, and compareAllTo depends on that order, so a beta ranks
   * below a final candidate, which ranks below a final release. The codes are also archived as raw
   * ints.
   */
  private static final int INTERNAL = 101;
  private static final int ALPHA = 102;
  private static final int BETA = 103;
  private static final int FINALCANDIDATE = 104;
  private static final int FINAL = 105;
  /**
   * FINAL has no name here, so getReleaseTypeString returns "" for final releases and
   * getVersionNumber prints no word for them.
   */
  private static final String INTERNAL_NAME = "internal";
  private static final String ALPHA_NAME = "alpha";
  private static final String BETA_NAME = "beta";
  private static final String FINALCANDIDATE_NAME = "final candidate";

  //--------------------------------
  //   Fields
  //--------------------------------
  private Integer mMajor = new Integer(0);
  private Integer mMinor = new Integer(0);
  private Integer mPatch = new Integer(0);

  /**
   * A string with no release marker stays FINAL with type version 0.
   */
  private Integer mReleaseType = new Integer(FINAL);
  private Integer mTypeVersion = new Integer(0);

  /**
   * Holds the text after the first "_" or blank and before the first "-", or "STD" when there is
   * neither. The numeric constructors leave it "".
   */
  private String mBuildType = "";
  private boolean mIsDemo = false;
  private boolean mIsServer = false;


  //--------------------------------
  //   Constructors
  //--------------------------------
  /**
   *
   * @param versionNum 
   */
  public VersionTranslator(String versionNum) {
    String version = versionNum;
    int prefixUnder = version.indexOf("_");
    int prefixBlank = version.indexOf(" ");
    int prefixDemo = version.indexOf("-");

    // "_" wins over a blank. For "2.1b3_DEV-D", prefixUnder is 5 and prefixDemo is 9, so
    // versionNum becomes "2.1b3" and mBuildType becomes "DEV".
    if (prefixUnder!=-1) {
      versionNum = version.substring(0,prefixUnder);
      if (prefixDemo != -1)
        mBuildType = version.substring(prefixUnder+1,prefixDemo);
      else
        mBuildType = version.substring(prefixUnder+1);
    }
    else if (prefixBlank!=-1) {
      versionNum = version.substring(0,prefixBlank);
      if (prefixDemo != -1)
        mBuildType = version.substring(prefixBlank+1,prefixDemo);
      else
        mBuildType = version.substring(prefixBlank+1);
    }
    else {
      versionNum = version;
      mBuildType = "STD";
    }
    // Compares the text after the first "-", or the whole string when there is no "-", against
    // exactly "S" or "D".
    if (version.substring(prefixDemo+1).equals("S")) {
      mIsServer = true;
    }
    if (version.substring(prefixDemo+1).equals("D")) {
      mIsDemo = true;
    }
    else if (mBuildType.equals("DEM")) {
      mIsDemo = true;
    }

    // Each marker is searched in the number part only, and the first one found in the order a, b,
    // fc, d, i wins. "d" and "i" both give INTERNAL. The digits after the marker become
    // mTypeVersion, and the constructor throws NumberFormatException if they are not numeric. For
    // "1.0.1fc2", "fc" is at 5, so the type version is 2 and "1.0.1" remains.
    int prefixAlpha = versionNum.indexOf("a");
    int prefixBeta = versionNum.indexOf("b");
    int prefixFinalCandidate = versionNum.indexOf("fc");
    int prefixDevelopment = versionNum.indexOf("d");
    int prefixInternal = versionNum.indexOf("i");

    int versionEnd = versionNum.length();
    if (prefixAlpha!=-1) {
      mReleaseType = new Integer (ALPHA);
      mTypeVersion = new Integer (versionNum.substring(prefixAlpha+1,versionEnd));
      versionNum = versionNum.substring(0,prefixAlpha);
    }
    else if(prefixBeta!=-1) {
      mReleaseType = new Integer (BETA);
      mTypeVersion = new Integer (versionNum.substring(prefixBeta+1,versionEnd));
      versionNum = versionNum.substring(0,prefixBeta);
    }
    else if(prefixFinalCandidate!=-1) {
      mReleaseType = new Integer (FINALCANDIDATE);
      mTypeVersion = new Integer (versionNum.substring(prefixFinalCandidate+2,versionEnd));
      versionNum = versionNum.substring(0,prefixFinalCandidate);
    }
    else if(prefixDevelopment!=-1) {
      mReleaseType = new Integer (INTERNAL);
      mTypeVersion = new Integer (versionNum.substring(prefixDevelopment+1,versionEnd));
      versionNum = versionNum.substring(0,prefixDevelopment);
    }
    else if(prefixInternal!=-1) {
      mReleaseType = new Integer (INTERNAL);
      mTypeVersion = new Integer (versionNum.substring(prefixInternal+1,versionEnd));
      versionNum = versionNum.substring(0,prefixInternal);
    }

    // The major part is parsed only when a dot exists and is not guarded, so a non-numeric major
    // throws. With no dot at all, such as "7", major stays 0 and the value goes to minor.
    int prefixDot = versionNum.indexOf(".");
    versionEnd = versionNum.length();
    if (prefixDot!=-1) {
      mMajor = new Integer (versionNum.substring(0,prefixDot));
      versionNum = versionNum.substring(prefixDot+1,versionEnd);
    }

    prefixDot = versionNum.indexOf(".");
    versionEnd = versionNum.length();
    // For "1.0.1", this gives minor 0 and leaves "1" for the patch. A non-numeric patch is
    // swallowed and stays 0, and anything after a third dot is dropped.
    if (prefixDot!=-1) {
      mMinor = new Integer (versionNum.substring(0,prefixDot));
      versionNum = versionNum.substring(prefixDot+1,versionEnd);

      prefixDot = versionNum.indexOf(".");
      versionEnd = versionNum.length();
      if (prefixDot!=-1) {
        try
        {
          mPatch = new Integer (versionNum.substring(0,prefixDot));
        }
        catch (NumberFormatException e)
        {
        }
        versionNum = versionNum.substring(prefixDot+1,versionEnd);
      }
      else {
        try
        {
          mPatch = new Integer (versionNum);
        }
        catch (NumberFormatException e)
        {
        }
      }
    }
    else {
      try
      {
        mMinor = new Integer (versionNum);
      }
      catch (NumberFormatException e)
      {
      }
    }
  }


  /**
   *
   * @param major 
   * @param minor 
   * @param patch 
   */
  public VersionTranslator(int major, int minor, int patch) {
    // The release type stays FINAL and the build type stays "".
    mMajor = new Integer (major);
    mMinor = new Integer (minor);
    mPatch = new Integer (patch);
  }


  /** */
  public VersionTranslator() {}


  /**
   *
   * @param verStr 
   * @return int
   */
  public static final int getFlatIntVersion(String verStr) {
    // continue parsing until we fill into the fields array
    int[] fields = {0,0,0,0};
    // Fields are split on '.' first and on '_' only when no later '.' remains. Parsing stops at
    // the first non-numeric field, and the fields left over stay 0. For "1.2.3_4", the fields are
    // 1, 2, 3 and 4, giving 1020304. For "1.0b2", "0b2" fails to parse, giving 1000000. A field of
    // 100 or more spills into the next position.
    int startIndx = 0;
    int len = verStr.length();

    String fieldStr = null;
    int fieldN = 0;
    while ((fieldN < fields.length) && (startIndx < len)) {
      // find next seperator
      int endIndx = verStr.indexOf('.',startIndx);  // try '.' seperator
      if ((endIndx < 0))
        endIndx = verStr.indexOf('_',startIndx);  // try '_' seperator
      if ((endIndx < 0))
        endIndx = len;                   // no seperator, try end of str
      fieldStr = verStr.substring(startIndx,endIndx);
      try {
        fields[fieldN] = Integer.parseInt(fieldStr);
        startIndx = endIndx + 1;  // move past seperator
        fieldN++;
      } catch (NumberFormatException e) {
        break;
      }
    }

    // gen. 'flat' integer format XXXXXX
    int code = ( fields[3] ) +
    (fields[2] * 100) +
    (fields[1] * 10000) +
    (fields[0] * 1000000);
    return(code);
  }


  /**
   *
   * @return String
   */
  public String toString () {
    // For "1.0b2 DEV", this returns "1.0 beta 2_DEV". "-D" is added for demos unless the build
    // type is already "DEM". The server flag is never shown.
    String extention = "";
    if (mBuildType.length() > 0)
      extention="_" + getBuildType();
    if (mIsDemo == true && !mBuildType.equals("DEM"))
      extention = extention + "-D";
    return getVersionNumber()+ extention;
  }

  /**
   *
   * @return String
   */
  public String getVersionNumber()
  {
    String version = getMajor() + "." + getMinor();
    // The patch appears only when it is positive, and the release word and type number appear only
    // when non-empty. So a final 1.0.0 prints just "1.0".
    if(getPatch().intValue() > 0)
      version +="." + getPatch();
    if(getReleaseTypeString().length() > 0)
      version += " " + getReleaseTypeString();
    if(getTypeVersionString().length() > 0)
      version += " " + getTypeVersionString();
    return version;
  }

  /**
   *
   * @return String
   */
  public String getMajorString()
  {
    return mMajor.toString();
  }


  /**
   *
   * @return Integer
   */
  public Integer getMajor()
  {
    return mMajor;
  }


  /**
   *
   * @return String
   */
  public String getMinorString()
  {
    return mMinor.toString();
  }


  /**
   *
   * @return Integer
   */
  public Integer getMinor()
  {
    return mMinor;
  }


  /**
   *
   * @return String
   */
  public String getPatchString()
  {
    return mPatch.toString();
  }


  /**
   *
   * @return Integer
   */
  public Integer getPatch()
  {
    return mPatch;
  }


  /**
   *
   * @return String
   */
  public String getReleaseTypeString()
  {
    switch(mReleaseType.intValue())
    {
    case INTERNAL :
      return INTERNAL_NAME;

    case ALPHA :
      return ALPHA_NAME;

    case BETA :
      return BETA_NAME;

    case FINALCANDIDATE :
      return FINALCANDIDATE_NAME;

    default :
      return "";
    }
  }


  /**
   *
   * @return Integer
   */
  public Integer getReleaseType()
  {
    return mReleaseType;
  }


  /**
   *
   * @return String
   */
  public String getTypeVersionString()
  {
    // A type version of 0 counts as absent.
    if(mTypeVersion.intValue() != 0)
      return mTypeVersion.toString();
    return "";
  }


  /**
   *
   * @return Integer
   */
  public Integer getTypeVersion()
  {
    return mTypeVersion;
  }


  /**
   *
   * @return String
   */
  public String getBuildType()
  {
    return mBuildType;
  }

  /**
   *
   * @return boolean
   */
  public boolean isInternal()
  {
    return mReleaseType.intValue() == INTERNAL;
  }

  /**
   *
   * @return boolean
   */
  public boolean isAlpha()
  {
    return mReleaseType.intValue() == ALPHA;
  }

  /**
   *
   * @return boolean
   */
  public boolean isBeta()
  {
    return mReleaseType.intValue() == BETA;
  }

  /**
   *
   * @return boolean
   */
  public boolean isCandidate()
  {
    return mReleaseType.intValue() == FINALCANDIDATE;
  }

  /**
   *
   * @return boolean
   */
  public boolean isFinal()
  {
    return mReleaseType.intValue() == FINAL;
  }

  /**
   *
   * @return boolean
   */
  public boolean isDemo()
  {
    return mIsDemo;
  }


  /**
   *
   * @return boolean
   */
  public boolean isServer()
  {
    return mIsServer;
  }

  /**
   *
   * @param versionID 
   * @return boolean
   */
  public boolean compareAllTo(VersionTranslator versionID)
  {
    // Returns true when this version is older than or equal to the other. On equal numbers it
    // falls back to release type, then type version. For 1.0b2 against 1.0 final, BETA 103 is
    // below FINAL 105, so the result is true.
    int releaseID = this.compareTo(versionID);

    if(releaseID < 0)
      return true;
    if(releaseID == 0)
    {
      int releaseDifference = mReleaseType.compareTo(versionID.getReleaseType());
      int versionDifference = mTypeVersion.compareTo(versionID.getTypeVersion());
      if(releaseDifference < 0)
        return true;
      if(releaseDifference == 0)
        if(versionDifference <= 0)
          return true;
    }
    return false;
  }


  /**
   *
   * @param otherVersion 
   * @exception ClassCastException 
   * @return int
   */
  public int compareTo(Object otherVersion) throws ClassCastException
  {
    // Any argument that is not a VersionTranslator makes this cast throw ClassCastException.
    VersionTranslator versionID = (VersionTranslator) otherVersion;
    int majorDifference = mMajor.compareTo(versionID.getMajor());
    int minorDifference = mMinor.compareTo(versionID.getMinor());
    int patchDifference = mPatch.compareTo(versionID.getPatch());

    // Each Integer comparison yields -1, 0 or 1 in the standard library, so weighting by 100 and
    // 10 lets major outrank minor, which outranks patch. Release type is ignored here.
    return (majorDifference*100)+(minorDifference*10)+patchDifference;
  }


  // ********************************************************************
  // Archiving Interface Implementation
  // ********************************************************************

  /**
   * @param save 
   * @exception ClassNotFoundException, IOException 
   */
  public void saveObjectArchive(ObjectArchiveStream save)
  throws ClassNotFoundException, IOException
  {
    save.writeComplexObject(this, -400000);
  }

  /** */
  public void saveObjectArchiveData(ObjectArchiveStream save)
  throws ClassNotFoundException, IOException
  {
    // Each ID written here must match its case in restoreObjectArchiveData, or that field will be
    // skipped on restore.
    save.writeInt(mMajor.intValue(), -400001);
    save.writeInt(mMinor.intValue(), -400002);
    save.writeInt(mPatch.intValue(), -400003);
    save.writeInt(mReleaseType.intValue(), -400004);
    save.writeInt(mTypeVersion.intValue(), -400005);
    save.writeSimpleObject(mBuildType, -400006);
    save.writeBoolean(mIsDemo, -400007);
    save.writeBoolean(mIsServer, -400008);
  }


  /**
   *
   * @param restore 
   * @exception ClassNotFoundException 
   * @exception IOException 
   * @exception OptionalDataException 
   */
  public void restoreObjectArchive(ObjectRestoreStream restore)
  throws ClassNotFoundException, IOException, OptionalDataException
  {
    restore.readComplexObject(this);
  }


  /**
   *
   * @param restore 
   * @exception ClassNotFoundException 
   * @exception IOException 
   * @exception OptionalDataException 
   */
  public void restoreObjectArchiveData(ObjectRestoreStream restore)
  throws ClassNotFoundException, IOException, OptionalDataException
  {
    // Unknown IDs are skipped, and any field whose ID never arrives keeps its current value.
    switch (restore.getClassID())
    {
    case -400001 :
      mMajor = new Integer(restore.readInt());
      break;
    case -400002 :
      mMinor = new Integer(restore.readInt());
      break;
    case -400003 :
      mPatch = new Integer(restore.readInt());
      break;
    case -400004 :
      mReleaseType = new Integer(restore.readInt());
      break;
    case -400005 :
      mTypeVersion = new Integer(restore.readInt());
      break;
    case -400006 :
      mBuildType = (String) restore.readSimpleObject();
      break;
    case -400007 :
      mIsDemo = restore.readBoolean();
      break;
    case -400008 :
      mIsServer = restore.readBoolean();
      break;
    default:
      restore.skipObject();
      break;
    }
  }


  /**
   *
   * @param object 
   */
  public void restoreToAction(Object object)
  {}
}
