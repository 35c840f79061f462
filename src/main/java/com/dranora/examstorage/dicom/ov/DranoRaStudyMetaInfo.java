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
    // Each field is filled straight from its tag value, with no check for absent tags.
    mAccessionNum = dataSet.getValue(0x0008, 0x0050);
    mStudyInstanceUID = dataSet.getValue(0x0020, 0x000D);
    mStudyID = dataSet.getValue(0x0020, 0x0010);
    mStudyDescription = dataSet.getValue(0x0008, 0x1030);
    mSeriesInstanceUID = dataSet.getValue(0x0020, 0x000E);
  }
}
