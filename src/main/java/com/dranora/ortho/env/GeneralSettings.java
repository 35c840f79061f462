/*
 * Holds the program-wide settings as one serializable SettingsSet: image resolution, implant
 * oversize percentages, measurement display, DICOM import options, e-mail and server addresses,
 * encryption keys and an admin panel key. The no-argument constructor supplies defaults, the
 * SettingsSet constructor copies another instance, and readObject restores values from any stream
 * version from 1 to 9 that writeObject produced. Getters for DICOM and WebPACS values consult
 * OVFeatureManager, so a disabled feature reports false, null or an empty string whatever is
 * stored. Registration data lives in a transient RegSettings that is never serialized; it is
 * rebuilt on load and created lazily by the registration getters. setWebPACSServer marks the set
 * dirty before it stores its value.
 */
package com.dranora.ortho.env;

import com.dranora.examstorage.dicom.DicomElementTag;
import com.dranora.examstorage.dicom.DicomExamSource;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.env.security.RegSettings;
import com.dranora.ortho.env.security.UserAccounts;
import com.dranora.ortho.feature.OVFeatureManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Contains persistent program settings
 * 
 */
public class GeneralSettings extends SettingsSet
{
  /**
   * Used only by getNationalIDLabel, for the "National_ID" fallback label when neither a custom
   * label nor a set DICOM field is available.
   */
  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.env.ResBundle");

  /**
   * All variables added to this settings set should be added to the readObject/writeObject methods!
   */
  private static final int PREFS_VERSION = 9;

  /**
   * The three PATIENT_DETAILS values are the range held in mPatientDetails and returned by
   * getPatientDetailLevel; the constructor starts at PATIENT_DETAILS_NUMBER.
   */
  public static final int PATIENT_DETAILS_NUMBER = 0;

  public static final int PATIENT_DETAILS_FULL = 1;

  public static final int PATIENT_DETAILS_NONE = 2;

  /**
   * Kept fixed so streams written earlier still match this class. Format changes are tracked by
   * PREFS_VERSION instead, because writeObject and readObject write and read every field by hand.
   */
  static final long serialVersionUID = -7837350707252338158L;

  /**
   * (Default = 2.952755905511811 = 75/25.4, i.e. 75 DPI)
   */
  private double mDefaultImageResMM;

  /**
   * (%) (Default = 115.0)
   */
  private double mDefaultHipAPOversizePercent;

  /**
   * (%) (Default = 115.0)
   */
  private double mDefaultHipMLOversizePercent;

  /**
   * (%) (Default = 105.0)
   */
  private double mDefaultKneeOversizePercent;
  /**
   * (%) (Default = 110.0)
   */
  private double mDefaultShoulderOversizePercent;
  /** (Default = 115) */
  private double mDefaultUnspecifiedProcedureOversizePercent;

  /**
   * (Default = 0)
   */
  private int mMeasuresPrecision;

  /**
   * Measure resolution in DPI or mm/pixel?
   */
  private boolean mResInDPI;

  /**
   * Is the user allowed to commit the exam?
   */
  private boolean mInhibitCommit;

  /**
   * Which patient details do we display in the exam list?
   */
  private int mPatientDetails;

  /**
   * Custom National ID field label (overrides Dicom Element name)
   */
  private String mNationalIDLabel;

  /**
   * Dicom SortID - always stored as full form - denoted prefix may be multivalued signified by surrounding brackets '[' and ']'
   */
  private String mDicomSortID;

  /**
   * Should incoming corresponding Dicom files be imported automatically
   */
  private boolean mDicomAutoImport;

  /**
   * Should incoming corresponding Dicom files be deleted after import
   */
  private boolean mDicomDeleteAfterImport;

  /**
   * Dicom National ID field
   */
  private DicomElementTag mDicomNationalIDField;

  /**
   * URL for the WebPACSViewer context, null or empty string if not set
   */
  private String mWebPACSViewerURL;

  /**
   * Key for database security, null to use the default key
   */
  private byte[] mEncryptionKey;

  /**
   * SMTP Server address
   */
  private String mSmtpServer;

  /**
   * To: Address
   */
  private String mToAddress;

  /**
   * Cc: Address
   */
  private String mCcAddress;

  /**
   * From: Address
   */
  private String mFromAddress;

  /**
   * Transient, so it is never written. readObject replaces it with a fresh RegSettings, and the
   * registration getters recreate it whenever it is null.
   */
  private transient RegSettings mRegSettings;

  private String mOVServer;

  /**
   * Has no default assignment in the no-argument constructor, so it starts at 0. It is still
   * copied and serialized along with the other fields.
   */
  private int mApplicationLanguage;

  /**
   * Null means getEncryptionKey2 falls back to getDefaultEncryptionKey2. Streams older than
   * version 7 leave it null.
   */
  private byte[] mEncryptionKey2;

  /**
   * Returned as stored, with no default: null until a version 8 or 9 stream supplies a value.
   */
  private String mAdminPanelKey;

  /**
   * Creates default user accounts
   */
  public GeneralSettings()
  {
    // Both constructors pass the same value to SettingsSet.
    super(1);
    mDefaultImageResMM = 2.952755905511811; // 75 DPI
    mDefaultHipAPOversizePercent = 115.0;
    mDefaultHipMLOversizePercent = 115.0;
    mDefaultKneeOversizePercent = 105.0;
    mDefaultShoulderOversizePercent = 110.0;
    mDefaultUnspecifiedProcedureOversizePercent = 115.0;
    mMeasuresPrecision = 0;
    mResInDPI = false;
    mInhibitCommit = false;
    mPatientDetails = PATIENT_DETAILS_NUMBER;
    mNationalIDLabel = "";
    mDicomSortID = null;
    // The two DICOM import flags take the same default, so a fresh installation either
    // auto-imports and deletes, or does neither, depending on OVFeatureManager.
    if ( OVFeatureManager.defaultAutoImport() )
    {
      mDicomAutoImport = true;
      mDicomDeleteAfterImport = true;
    }
    else
    {
      mDicomAutoImport = false;
      mDicomDeleteAfterImport = false;
    }
    mDicomNationalIDField = null;
    mEncryptionKey = null;
    mEncryptionKey2 = null;
    mAdminPanelKey = null;
    mWebPACSViewerURL = "";
    // Gives registration data a fresh, non-null holder from the start, so the lazy checks in the
    // getters are not needed for an object built here.
    mRegSettings = new RegSettings();

    // The UserAccounts instance is constructed and not kept in any field.
    new UserAccounts();

  }

  /**
   * The argument must be a GeneralSettings, or the cast below throws ClassCastException. Strings,
   * the key arrays and the DicomElementTag are copied by reference, so both instances share the
   * same arrays and tag object.
   */
  public GeneralSettings( SettingsSet initialSettings )
  {
    super(1);
    GeneralSettings s = (GeneralSettings) initialSettings;
    mDefaultImageResMM = s.mDefaultImageResMM;
    mDefaultHipAPOversizePercent = s.mDefaultHipAPOversizePercent;
    mDefaultHipMLOversizePercent = s.mDefaultHipMLOversizePercent;
    mDefaultKneeOversizePercent = s.mDefaultKneeOversizePercent;
    mDefaultShoulderOversizePercent = s.mDefaultShoulderOversizePercent;
    mDefaultUnspecifiedProcedureOversizePercent = s.mDefaultUnspecifiedProcedureOversizePercent;
    mMeasuresPrecision = s.mMeasuresPrecision;
    mResInDPI = s.mResInDPI;
    mInhibitCommit = s.mInhibitCommit;
    mPatientDetails = s.mPatientDetails;
    mApplicationLanguage = s.mApplicationLanguage;
    mSmtpServer = s.mSmtpServer;
    mToAddress = s.mToAddress;
    mCcAddress = s.mCcAddress;
    mFromAddress = s.mFromAddress;
    mNationalIDLabel = s.mNationalIDLabel;
    mDicomSortID = s.mDicomSortID;
    mDicomAutoImport = s.mDicomAutoImport;
    mDicomDeleteAfterImport = s.mDicomDeleteAfterImport;
    mDicomNationalIDField = s.mDicomNationalIDField;
    mOVServer = s.mOVServer;
    mWebPACSViewerURL = s.mWebPACSViewerURL;
    mEncryptionKey = s.mEncryptionKey;
    mEncryptionKey2 = s.mEncryptionKey2;
    mAdminPanelKey = s.mAdminPanelKey;
    // At this point the field has not been assigned in this constructor, so the test sees its
    // default value.
    if ( mRegSettings == null )
    {
      mRegSettings = new RegSettings();
    }
    else
    {
      mRegSettings = new RegSettings(s.mRegSettings);
    }
    new UserAccounts();
  }

  /**
   * Lazily creates the transient holder, because an object restored or copied without it would
   * otherwise throw a NullPointerException here. getRegistrationNumber and getPermittedUserCount
   * use the same guard.
   */
  public final String getRegistrationName()
  {
    if ( mRegSettings == null )
    {
      mRegSettings = new RegSettings();
    }
    return mRegSettings.getRegistrationName();
  }

  public final String getRegistrationNumber()
  {
    if ( mRegSettings == null )
    {
      mRegSettings = new RegSettings();
    }
    return mRegSettings.getRegistrationNumber();
  }

  public final String getAdminPanelKey()
  {
    return mAdminPanelKey;
  }

  public final int getPermittedUserCount()
  {
    if ( mRegSettings == null )
    {
      mRegSettings = new RegSettings();
    }
    return mRegSettings.getPermittedUserCount();
  }

  public final double getDefaultImageResMM()
  {
    return mDefaultImageResMM;
  }

  public final double getDefaultHipAPOversizePercent()
  {
    return mDefaultHipAPOversizePercent;
  }

  public final double getDefaultHipMLOversizePercent()
  {
    return mDefaultHipMLOversizePercent;
  }

  public final double getDefaultKneeOversizePercent()
  {
    return mDefaultKneeOversizePercent;
  }

  public final double getDefaultShoulderOversizePercent()
  {
    return mDefaultShoulderOversizePercent;
  }

  public final double getUnspecifiedProcedureOversizePercent()
  {
    return mDefaultUnspecifiedProcedureOversizePercent;
  }

  public final int getMeasuresPrecision()
  {
    return mMeasuresPrecision;
  }

  public final int getPatientDetailLevel()
  {
    return mPatientDetails;
  }

  /**
   * Returns the national ID label programmatically set or defaults to Dicom Element name
   * or default label
   */
  public final String getNationalIDLabel()
  {
    // An empty custom label counts as unset. For example, a label of "" with a set DICOM field
    // returns that field's toString(). With neither set, the localized resource string is
    // returned.
    if ( mNationalIDLabel != null && !mNationalIDLabel.equals("") )
    {
      return mNationalIDLabel;
    }
    else if ( mDicomNationalIDField != null && mDicomNationalIDField.isSet() )
    {
      return mDicomNationalIDField.toString();
    }
    else
    {
      return mResBundle.getString("National_ID");
    }
  }

  public final boolean getDicomAutoImport()
  {
    // The stored flag is ignored while DICOM is not permitted, so switching the feature off
    // disables auto-import without changing the saved value.
    if ( !OVFeatureManager.permitDicom() )
    {
      return false;
    }
    return mDicomAutoImport;
  }

  /**
   * Unlike getDicomAutoImport, this getter returns the stored flag without checking
   * OVFeatureManager.
   */
  public final boolean getDicomDeleteAfterImport()
  {
    return mDicomDeleteAfterImport;
  }

  public final DicomElementTag getDicomNationalIDField()
  {
    // Returns null, the same as an unset field, while DICOM is not permitted. Callers must
    // therefore handle null either way.
    if ( !OVFeatureManager.permitDicom() )
    {
      return null;
    }
    return mDicomNationalIDField;
  }

  public final String getWebPACSServer()
  {
    // Without the WebPACS viewer feature, callers always get "" here, never null, whatever URL is
    // stored.
    if ( !OVFeatureManager.hasWebPACSViewer() )
    {
      return "";
    }
    return mWebPACSViewerURL;
  }

  public final void setWebPACSServer( String label )
  {
    // The set is marked dirty even when the new value equals the old one.
    setDirty(true);
    // Null and empty input are both normalised to "", which keeps the field non-null for
    // getWebPACSServer.
    if ( label != null && label.length() > 0 )
    {
      mWebPACSViewerURL = label;
    }
    else
    {
      mWebPACSViewerURL = "";
    }
  }

  /**
   * Builds a new 8-byte array on every call. key[0] is left at 0, and bytes 1 to 7 take the
   * constant's low-order bytes, least significant first, shifting right by 8 after each.
   */
  public static final byte[] getDefaultEncryptionKey()
  {
    byte[] key = new byte[8];
    // Derived through the loop below rather than written as a byte array literal.
    long l = 6938162094L;

    for ( int i = 1; i < 8; i++ )
    {
      key[i] = (byte) (l & 0xff);
      l >>= 8;
    }
    return key;
  }

  /**
   * Uses the same layout as getDefaultEncryptionKey: index 0 stays 0 and indices 1 to 7 hold
   * successive low-order bytes of the constant below.
   */
  public static final byte[] getDefaultEncryptionKey2()
  {
    byte[] key = new byte[8];
    long l = 4807593760492192L;

    for ( int i = 1; i < 8; i++ )
    {
      key[i] = (byte) (l & 0xff);
      l >>= 8;
    }
    return key;
  }

  /**
   * Returns the stored array itself, not a copy, so a caller that writes into it changes the saved
   * key. The default, by contrast, is a new array on each call.
   */
  public final byte[] getEncryptionKey()
  {
    byte[] key = mEncryptionKey;
    if ( key == null )
    {
      key = getDefaultEncryptionKey();
    }
    return key;
  }

  /**
   * Follows the same null-to-default rule as getEncryptionKey, using the second default key.
   */
  public final byte[] getEncryptionKey2()
  {
    byte[] key = mEncryptionKey2;
    if ( key == null )
    {
      key = getDefaultEncryptionKey2();
    }
    return key;
  }

  public final String getSMTPServerAddress()
  {
    return mSmtpServer;
  }

  public final String getEmailToAddress()
  {
    return mToAddress;
  }

  public final String getEmailCcAddress()
  {
    return mCcAddress;
  }

  public final String getEmailFromAddress()
  {
    return mFromAddress;
  }

  public final String getOVServerAddress()
  {
    return mOVServer;
  }

  public final boolean isResInDPI()
  {
    return mResInDPI;
  }

  public final boolean isCommitInhibited()
  {
    return mInhibitCommit;
  }

  private void writeObject( ObjectOutputStream out ) throws IOException
  {
    // The version number goes first so readObject can choose the matching layout. Writing always
    // uses the latest layout, which is the fileVer == 9 branch in readObject.
    out.writeInt(PREFS_VERSION);
    // Primitives are boxed and written as objects, and readObject reads them back with matching
    // casts; writing them with writeDouble or writeInt would break those reads.
    out.writeObject(new Double(mDefaultImageResMM));
    out.writeObject(new Double(mDefaultHipAPOversizePercent));
    out.writeObject(new Double(mDefaultHipMLOversizePercent));
    out.writeObject(new Double(mDefaultKneeOversizePercent));
    out.writeObject(new Double(mDefaultShoulderOversizePercent));
    out.writeObject(new Double(mDefaultUnspecifiedProcedureOversizePercent));
    out.writeObject(new Integer(mMeasuresPrecision));
    out.writeObject(Boolean.valueOf(mResInDPI));
    out.writeObject(Boolean.valueOf(mInhibitCommit));
    out.writeObject(new Integer(mPatientDetails));
    out.writeObject(new Integer(mApplicationLanguage));
    // This order must match the fileVer == 9 branch field for field. A new field must be appended
    // here and read in a new branch under a raised PREFS_VERSION, or older streams stop loading.
    out.writeObject(mSmtpServer);
    out.writeObject(mToAddress);
    out.writeObject(mCcAddress);
    out.writeObject(mFromAddress);
    out.writeObject(mNationalIDLabel);
    out.writeObject(mDicomSortID);
    out.writeObject(Boolean.valueOf(mDicomAutoImport));
    out.writeObject(Boolean.valueOf(mDicomDeleteAfterImport));
    out.writeObject(mDicomNationalIDField);
    // May be null; a null key is written and read back as null, so the default key still applies
    // after loading.
    out.writeObject(mEncryptionKey);
    out.writeObject(mOVServer);
    out.writeObject(mEncryptionKey2);
    out.writeObject(mAdminPanelKey);
    out.writeObject(mWebPACSViewerURL);
  }

  /**
   * The casts rely on auto-unboxing, so a null boxed value in the stream would throw
   * NullPointerException.
   */
  @SuppressWarnings ( "boxing" )
  private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException
  {
    // Initialize fields that older file versions do not contain.
    mDefaultUnspecifiedProcedureOversizePercent = 115.0;
    // Reset before reading because only streams of version 7 and above contain the second key.
    // Without this, older files would leave it as the field default, which is also null.
    mEncryptionKey2 = null;
    // Each branch reads exactly the sequence of objects that its version wrote. A branch reading
    // one object too many or too few would shift every later field onto the wrong type and fail
    // the cast.
    final int fileVer = in.readInt();
    if ( fileVer == 1 )
    {
      mDefaultImageResMM = (Double) in.readObject();
      mDefaultHipAPOversizePercent = (Double) in.readObject();
      // Version 1 stored a single hip value, so the ML oversize is set to the same number as AP.
      mDefaultHipMLOversizePercent = mDefaultHipAPOversizePercent;
      mDefaultKneeOversizePercent = (Double) in.readObject();
      mDefaultShoulderOversizePercent = (Double) in.readObject();
      mMeasuresPrecision = (Integer) in.readObject();
      mResInDPI = (Boolean) in.readObject();
      mInhibitCommit = (Boolean) in.readObject();
      mPatientDetails = (Integer) in.readObject();
      mApplicationLanguage = (Integer) in.readObject();
      mSmtpServer = (String) in.readObject();
      mToAddress = (String) in.readObject();
      mCcAddress = (String) in.readObject();
      mFromAddress = (String) in.readObject();
      mNationalIDLabel = (String) in.readObject();
      // Versions 1 and 2 end with the encryption key; the OV server address is first read in
      // version 3.
      mEncryptionKey = (byte[]) in.readObject();
    }
    else if ( fileVer == 2 )
    {
      mDefaultImageResMM = (Double) in.readObject();
      mDefaultHipAPOversizePercent = (Double) in.readObject();
      mDefaultHipMLOversizePercent = (Double) in.readObject();
      mDefaultKneeOversizePercent = (Double) in.readObject();
      mDefaultShoulderOversizePercent = (Double) in.readObject();
      mMeasuresPrecision = (Integer) in.readObject();
      mResInDPI = (Boolean) in.readObject();
      mInhibitCommit = (Boolean) in.readObject();
      mPatientDetails = (Integer) in.readObject();
      mApplicationLanguage = (Integer) in.readObject();
      mSmtpServer = (String) in.readObject();
      mToAddress = (String) in.readObject();
      mCcAddress = (String) in.readObject();
      mFromAddress = (String) in.readObject();
      mNationalIDLabel = (String) in.readObject();
      mEncryptionKey = (byte[]) in.readObject();
    }
    else if ( fileVer == 3 )
    {
      mDefaultImageResMM = (Double) in.readObject();
      mDefaultHipAPOversizePercent = (Double) in.readObject();
      mDefaultHipMLOversizePercent = (Double) in.readObject();
      mDefaultKneeOversizePercent = (Double) in.readObject();
      mDefaultShoulderOversizePercent = (Double) in.readObject();
      mMeasuresPrecision = (Integer) in.readObject();
      mResInDPI = (Boolean) in.readObject();
      mInhibitCommit = (Boolean) in.readObject();
      mPatientDetails = (Integer) in.readObject();
      mApplicationLanguage = (Integer) in.readObject();
      mSmtpServer = (String) in.readObject();
      mToAddress = (String) in.readObject();
      mCcAddress = (String) in.readObject();
      mFromAddress = (String) in.readObject();
      mNationalIDLabel = (String) in.readObject();
      mEncryptionKey = (byte[]) in.readObject();
      mOVServer = (String) in.readObject();
    }
    else if ( fileVer == 4 )
    {
      mDefaultImageResMM = (Double) in.readObject();
      mDefaultHipAPOversizePercent = (Double) in.readObject();
      mDefaultHipMLOversizePercent = (Double) in.readObject();
      mDefaultKneeOversizePercent = (Double) in.readObject();
      mDefaultShoulderOversizePercent = (Double) in.readObject();
      mMeasuresPrecision = (Integer) in.readObject();
      mResInDPI = (Boolean) in.readObject();
      mInhibitCommit = (Boolean) in.readObject();
      mPatientDetails = (Integer) in.readObject();
      mApplicationLanguage = (Integer) in.readObject();
      mSmtpServer = (String) in.readObject();
      mToAddress = (String) in.readObject();
      mCcAddress = (String) in.readObject();
      mFromAddress = (String) in.readObject();
      mNationalIDLabel = (String) in.readObject();
      // Version 4 is the first to carry the DICOM sort ID and auto-import flag. It has no
      // delete-after-import flag, which first appears in version 5.
      mDicomSortID = (String) in.readObject();
      mDicomAutoImport = (Boolean) in.readObject();
      // This version stored the national ID field as a string
      mDicomNationalIDField = DicomExamSource.createDicomElementTag((String) in.readObject());
      mEncryptionKey = (byte[]) in.readObject();
      mOVServer = (String) in.readObject();
    }
    else if ( fileVer == 5 )
    {
      mDefaultImageResMM = (Double) in.readObject();
      mDefaultHipAPOversizePercent = (Double) in.readObject();
      mDefaultHipMLOversizePercent = (Double) in.readObject();
      mDefaultKneeOversizePercent = (Double) in.readObject();
      mDefaultShoulderOversizePercent = (Double) in.readObject();
      mMeasuresPrecision = (Integer) in.readObject();
      mResInDPI = (Boolean) in.readObject();
      mInhibitCommit = (Boolean) in.readObject();
      mPatientDetails = (Integer) in.readObject();
      mApplicationLanguage = (Integer) in.readObject();
      mSmtpServer = (String) in.readObject();
      mToAddress = (String) in.readObject();
      mCcAddress = (String) in.readObject();
      mFromAddress = (String) in.readObject();
      mNationalIDLabel = (String) in.readObject();
      mDicomSortID = (String) in.readObject();
      mDicomAutoImport = (Boolean) in.readObject();
      mDicomDeleteAfterImport = (Boolean) in.readObject();
      // From version 5 on, the national ID field is stored as a serialized DicomElementTag rather
      // than converted from a string.
      mDicomNationalIDField = (DicomElementTag) in.readObject();
      mEncryptionKey = (byte[]) in.readObject();
      mOVServer = (String) in.readObject();
    }
    else if ( fileVer == 6 )
    {
      mDefaultImageResMM = (Double) in.readObject();
      mDefaultHipAPOversizePercent = (Double) in.readObject();
      mDefaultHipMLOversizePercent = (Double) in.readObject();
      mDefaultKneeOversizePercent = (Double) in.readObject();
      mDefaultShoulderOversizePercent = (Double) in.readObject();
      // Version 6 adds the unspecified-procedure oversize after the shoulder value. Older versions
      // keep the 115.0 assigned at the top of this method.
      mDefaultUnspecifiedProcedureOversizePercent = (Double) in.readObject();
      mMeasuresPrecision = (Integer) in.readObject();
      mResInDPI = (Boolean) in.readObject();
      mInhibitCommit = (Boolean) in.readObject();
      mPatientDetails = (Integer) in.readObject();
      mApplicationLanguage = (Integer) in.readObject();
      mSmtpServer = (String) in.readObject();
      mToAddress = (String) in.readObject();
      mCcAddress = (String) in.readObject();
      mFromAddress = (String) in.readObject();
      mNationalIDLabel = (String) in.readObject();
      mDicomSortID = (String) in.readObject();
      mDicomAutoImport = (Boolean) in.readObject();
      mDicomDeleteAfterImport = (Boolean) in.readObject();
      mDicomNationalIDField = (DicomElementTag) in.readObject();
      mEncryptionKey = (byte[]) in.readObject();
      mOVServer = (String) in.readObject();
    }
    else if ( fileVer == 7 )
    {
      mDefaultImageResMM = (Double) in.readObject();
      mDefaultHipAPOversizePercent = (Double) in.readObject();
      mDefaultHipMLOversizePercent = (Double) in.readObject();
      mDefaultKneeOversizePercent = (Double) in.readObject();
      mDefaultShoulderOversizePercent = (Double) in.readObject();
      mDefaultUnspecifiedProcedureOversizePercent = (Double) in.readObject();
      mMeasuresPrecision = (Integer) in.readObject();
      mResInDPI = (Boolean) in.readObject();
      mInhibitCommit = (Boolean) in.readObject();
      mPatientDetails = (Integer) in.readObject();
      mApplicationLanguage = (Integer) in.readObject();
      mSmtpServer = (String) in.readObject();
      mToAddress = (String) in.readObject();
      mCcAddress = (String) in.readObject();
      mFromAddress = (String) in.readObject();
      mNationalIDLabel = (String) in.readObject();
      mDicomSortID = (String) in.readObject();
      mDicomAutoImport = (Boolean) in.readObject();
      mDicomDeleteAfterImport = (Boolean) in.readObject();
      mDicomNationalIDField = (DicomElementTag) in.readObject();
      mEncryptionKey = (byte[]) in.readObject();
      mOVServer = (String) in.readObject();
      // Version 7 appends the second encryption key after the OV server address.
      mEncryptionKey2 = (byte[]) in.readObject();
    }
    else if ( fileVer == 8 )
    {
      mDefaultImageResMM = (Double) in.readObject();
      mDefaultHipAPOversizePercent = (Double) in.readObject();
      mDefaultHipMLOversizePercent = (Double) in.readObject();
      mDefaultKneeOversizePercent = (Double) in.readObject();
      mDefaultShoulderOversizePercent = (Double) in.readObject();
      mDefaultUnspecifiedProcedureOversizePercent = (Double) in.readObject();
      mMeasuresPrecision = (Integer) in.readObject();
      mResInDPI = (Boolean) in.readObject();
      mInhibitCommit = (Boolean) in.readObject();
      mPatientDetails = (Integer) in.readObject();
      mApplicationLanguage = (Integer) in.readObject();
      mSmtpServer = (String) in.readObject();
      mToAddress = (String) in.readObject();
      mCcAddress = (String) in.readObject();
      mFromAddress = (String) in.readObject();
      mNationalIDLabel = (String) in.readObject();
      mDicomSortID = (String) in.readObject();
      mDicomAutoImport = (Boolean) in.readObject();
      mDicomDeleteAfterImport = (Boolean) in.readObject();
      mDicomNationalIDField = (DicomElementTag) in.readObject();
      mEncryptionKey = (byte[]) in.readObject();
      mOVServer = (String) in.readObject();
      mEncryptionKey2 = (byte[]) in.readObject();
      // Version 8 appends the admin panel key.
      mAdminPanelKey = (String) in.readObject();
    }
    else if ( fileVer == 9 )
    {
      mDefaultImageResMM = (Double) in.readObject();
      mDefaultHipAPOversizePercent = (Double) in.readObject();
      mDefaultHipMLOversizePercent = (Double) in.readObject();
      mDefaultKneeOversizePercent = (Double) in.readObject();
      mDefaultShoulderOversizePercent = (Double) in.readObject();
      mDefaultUnspecifiedProcedureOversizePercent = (Double) in.readObject();
      mMeasuresPrecision = (Integer) in.readObject();
      mResInDPI = (Boolean) in.readObject();
      mInhibitCommit = (Boolean) in.readObject();
      mPatientDetails = (Integer) in.readObject();
      mApplicationLanguage = (Integer) in.readObject();
      mSmtpServer = (String) in.readObject();
      mToAddress = (String) in.readObject();
      mCcAddress = (String) in.readObject();
      mFromAddress = (String) in.readObject();
      mNationalIDLabel = (String) in.readObject();
      mDicomSortID = (String) in.readObject();
      mDicomAutoImport = (Boolean) in.readObject();
      mDicomDeleteAfterImport = (Boolean) in.readObject();
      mDicomNationalIDField = (DicomElementTag) in.readObject();
      mEncryptionKey = (byte[]) in.readObject();
      mOVServer = (String) in.readObject();
      mEncryptionKey2 = (byte[]) in.readObject();
      mAdminPanelKey = (String) in.readObject();
      // Version 9 appends the WebPACS viewer URL, matching the current writeObject.
      mWebPACSViewerURL = (String) in.readObject();
    }

    // Registration settings are transient and are not in the stream, so every load starts from a
    // new RegSettings, whatever version was read.
    mRegSettings = new RegSettings();
  }
}
