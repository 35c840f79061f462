/*
 * Reads body part, view position, laterality and modality from a parsed DICOM header into the
 * inherited X-ray fields when constructed, then marks them complete. Export and reference creation
 * both throw an IllegalStateException.
 */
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
    // Body part and view position share the device group, while the next two values come from the
    // instance and study groups.
    mBodyPart = dataSet.getValue(DEVICE_GROUP_ID, DEVICE_BODY_PART_ELEMENT);
    mPatPosn = dataSet.getValue(DEVICE_GROUP_ID, DEVICE_VIEW_POSITION_ELEMENT);
    // Laterality and modality are each read from their own tag.
    mLaterality = dataSet.getValue(INSTANCE_GROUP_ID, INSTANCE_LATERALITY_ELEMENT);
    mModality = dataSet.getValue(STUDY_GROUP_ID, STUDY_MODALITY_ELEMENT);
  }
}
