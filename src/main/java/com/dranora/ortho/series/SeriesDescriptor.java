/*
 * Holds an examination ID, an exam name and optional patient details, and archives them as one
 * tagged record. saveObjectArchive passes the object to the stream under tag 1100.
 * saveObjectArchiveData writes the ID as 1101, the name as 1102, then the patient's own record. On
 * restore, restoreObjectArchive hands the object to readComplexObject, and
 * restoreObjectArchiveData handles the entry whose ID restore.getClassID() reports, mapping 1101,
 * 1102 and 2000 onto the fields.
 */
package com.dranora.ortho.series;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.archive.DranoRaArchivable;

import java.io.IOException;
import java.io.OptionalDataException;

public class SeriesDescriptor implements DranoRaArchivable
{
  private PatientDetails mPatient;

  private String mUniqueExamID;

  private String mExamName;

  public SeriesDescriptor(PatientDetails patient, String examID, String examName)
  {
    mPatient = patient;
    mUniqueExamID = examID;
    mExamName = examName;
  }

  /**
   * Sets every field to null, so the restore methods can fill the fields in place.
   */
  public SeriesDescriptor()
  {
    mPatient = null;
    mUniqueExamID = null;
    mExamName = null;
  }

  public String getExamID()
  {
    return mUniqueExamID;
  }

  public String getExamName()
  {
    return mExamName;
  }

  public PatientDetails getPatient()
  {
    return mPatient;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.dranora.ortho.archive.DranoRaArchivable#saveObjectArchive(com.dranora.archive.ObjectArchiveStream)
   */
  public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException
  {
    save.writeComplexObject(this, 1100);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.dranora.ortho.archive.DranoRaArchivable#saveObjectArchiveData(com.dranora.archive.ObjectArchiveStream)
   */
  public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException
  {
    save.writeSimpleObject(mUniqueExamID, 1101);
    save.writeSimpleObject(mExamName, 1102);
    // A missing patient writes nothing, so a restored descriptor keeps mPatient null unless a 2000
    // entry is read.
    if (mPatient != null)
      mPatient.saveObjectArchive(save);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.dranora.ortho.archive.DranoRaArchivable#restoreObjectArchive(com.dranora.archive.ObjectRestoreStream)
   */
  public final void restoreObjectArchive(ObjectRestoreStream restore) throws OptionalDataException,
                                                                     ClassNotFoundException, IOException
  {
    restore.readComplexObject(this);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.dranora.ortho.archive.DranoRaArchivable#restoreToAction(java.lang.Object)
   */
  public void restoreToAction(Object obj)
  {
    // irrelevant
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.dranora.ortho.archive.DranoRaArchivable#restoreObjectArchiveData(com.dranora.archive.ObjectRestoreStream)
   */
  public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException,
                                                                   ClassNotFoundException, IOException
  {
    switch (restore.getClassID())
    {
      case 1101:
        mUniqueExamID = (String) restore.readSimpleObject();
        break;

      case 1102:
        mExamName = (String) restore.readSimpleObject();
        break;

      // A patient entry replaces any existing patient with a fresh PatientDetails that restores
      // itself from the same stream.
      case 2000:
        mPatient = new PatientDetails();
        mPatient.restoreObjectArchive(restore);
        break;

      // Unrecognised IDs are skipped instead of failing, so records that carry extra entries still
      // load.
      default:
        restore.skipObject();
        break;
    }
  }

} // end of SeriesDescriptor
