package com.dranora.examstorage.dicom.ov;

import com.dranora.examstorage.ImageDataSet;
import com.dranora.examstorage.XRayMetaInfo;
import com.dranora.examstorage.dicom.DicomConstants;
import com.dranora.examstorage.dicom.DicomEntityReference;

/**
 * <code>XRayMetaInfo</code> implementation for DICOM.
 *
 */
public class DranoRaXRayMetaInfo extends XRayMetaInfo implements DicomConstants {

  /**
   * @param dataSet
   */
  public DranoRaXRayMetaInfo(DranoRaDicomHeader dataSet) {
    initialiseXRayAnatomy(dataSet);
    setComplete(true);
  }

  @Override
  public void exportXRayInfo(ImageDataSet dataSet) {
    throw new IllegalStateException("OV Library DICOM write not implemented.");
  }

  @Override
  public DicomEntityReference makeReference() {
    throw new IllegalStateException("Unimplemented");
  }

  /* Private API ----------------------- */

  /**
   * @param dataSet
   */
  private void initialiseXRayAnatomy(DranoRaDicomHeader dataSet) {
    mBodyPart = dataSet.getValue(0x0018, 0x0015);
    mPatPosn = dataSet.getValue(0x0018, 0x5101);
    // Laterality and modality are each read from their own tag.
    mLaterality = dataSet.getValue(0x0020, 0x0060);
    mModality = dataSet.getValue(0x0008, 0x0060);
  }
}
