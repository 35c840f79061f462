/*
 * Fills the inherited study fields from a parsed DICOM header when constructed and marks them
 * complete. Exporting to a data set throws an IllegalStateException.
 */
package com.dranora.examstorage.dicom.ov;

import com.dranora.examstorage.ImageDataSet;
import com.dranora.examstorage.StudyMetaInfo;
import com.dranora.examstorage.dicom.DicomConstants;

/**
 * <code>StudyMetaInfo</code> implementation for DICOM.
 *
 */
public class DranoRaStudyMetaInfo extends StudyMetaInfo implements DicomConstants {

  /**
   * Construct the <code>DranoRaStudyMetaInfo</code> instance from the
   * supplied <code>DranoRaDicomHeader</code> instance.
   *
   * @param dataSet
   */
  public DranoRaStudyMetaInfo(DranoRaDicomHeader dataSet) {
    initialiseStudyInfo(dataSet);
    setComplete(true);
  }

  @Override
  public void exportStudyInfo(ImageDataSet dataSet) {
    throw new IllegalStateException("Unimplemented");
  }

  /* Private API ----------------------- */

  /**
   * @param dataSet
   */
  private void initialiseStudyInfo(DranoRaDicomHeader dataSet) {
    // Accession number and description come from the study group. Study UID, study ID and series
    // UID come from the instance group.
    mAccessionNum = dataSet.getValue(STUDY_GROUP_ID, STUDY_ACCESSION_ID_ELEMENT);
    mStudyInstanceUID = dataSet.getValue(INSTANCE_GROUP_ID, INSTANCE_STUDY_UID_ELEMENT);
    mStudyID = dataSet.getValue(INSTANCE_GROUP_ID, INSTANCE_STUDY_ID_ELEMENT);
    mStudyDescription = dataSet.getValue(STUDY_GROUP_ID, STUDY_DESCRIPTION_ELEMENT);
    mSeriesInstanceUID = dataSet.getValue(INSTANCE_GROUP_ID, INSTANCE_SERIES_UID_ELEMENT);
  }
}
