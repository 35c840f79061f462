package com.dranora.examstorage.dicom.ov;

import com.dranora.examstorage.ImageDataSet;
import com.dranora.examstorage.PatientMetaInfo;
import com.dranora.examstorage.dicom.DicomConstants;
import com.dranora.examstorage.dicom.DicomElementTag;
import com.dranora.examstorage.dicom.InterpretedDate;
import com.dranora.examstorage.dicom.PersonName;
import com.dranora.ortho.preferences.OVPreferences;

/**
 * <code>PatientInfo</code> implementation for DICOM.
 *
 */
public class DranoRaPatientMetaInfo extends PatientMetaInfo implements DicomConstants {

  /**
   * Construct the <code>DranoRaPatientMetaInfo</code> instance from the
   * supplied <code>DranoRaDicomHeader</code> instance.
   *
   * @param dataSet
   */
  public DranoRaPatientMetaInfo(DranoRaDicomHeader dataSet) {
    initialisePatientInfo(dataSet);
    // Marked complete even when tags are absent from the header.
    setComplete(true);
  }

  @Override
  public void savePatientInfo(ImageDataSet dataSet) {
    throw new IllegalStateException("OV Library DICOM write not implemented.");
  }

  /* Private API ----------------------- */

  private void initialisePatientInfo(DranoRaDicomHeader dataSet) {
    String id = dataSet.getValue(0x0010, 0x0020);
    PersonName name = new PersonName(dataSet.getValue(0x0010, 0x0010));
    String gender = dataSet.getValue(0x0010, 0x0040);
    InterpretedDate dob = new InterpretedDate(dataSet.getValue(0x0010, 0x0030));
    String natId = readNationalID(dataSet);
    String weight = dataSet.getValue(0x0010, 0x1030);

    setPatientInfo(id, name, gender, dob, natId, weight);
  }

  private String readNationalID(DranoRaDicomHeader dataSet) {
    DicomElementTag nationalDicomID = OVPreferences.getDicomNationalIDField();
    // Unset or missing preferences give an empty national ID rather than null.
    if(null != nationalDicomID && nationalDicomID.isSet()) {
      // getValue on the tag supplies the element number here, passed as the entry.
      return dataSet.getValue(nationalDicomID.getGroup(), nationalDicomID.getValue());
    }
    else {
      return "";
    }
  }
}
