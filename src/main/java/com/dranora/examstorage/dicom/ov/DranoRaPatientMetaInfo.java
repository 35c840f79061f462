/*
 * Builds the patient meta info from a parsed DICOM header when constructed and then marks it
 * complete. ID, name, sex, birth date and weight come from the patient group, and a national ID
 * comes from a tag chosen in preferences. Writing back to a data set throws instead.
 */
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
    // Marked complete only after the call above has set every field.
    setComplete(true);
  }

  @Override
  public void savePatientInfo(ImageDataSet dataSet) {
    throw new IllegalStateException("OV Library DICOM write not implemented.");
  }

  /* Private API ----------------------- */

  private void initialisePatientInfo(DranoRaDicomHeader dataSet) {
    String id = dataSet.getValue(PATIENT_GROUP_ID, PATIENT_ID_ELEMENT);
    PersonName name = new PersonName(dataSet.getValue(PATIENT_GROUP_ID, PATIENT_NAME_ELEMENT));
    String gender = dataSet.getValue(PATIENT_GROUP_ID, PATIENT_SEX_ELEMENT);
    // Name and birth date are wrapped in parsed forms, while the other values pass on as raw
    // header strings.
    InterpretedDate dob = new InterpretedDate(dataSet.getValue(PATIENT_GROUP_ID, PATIENT_DOB_ELEMENT));
    String natId = readNationalID(dataSet);
    String weight = dataSet.getValue(PATIENT_GROUP_ID, PATIENT_WEIGHT_ELEMENT);

    setPatientInfo(id, name, gender, dob, natId, weight);
  }

  private String readNationalID(DranoRaDicomHeader dataSet) {
    DicomElementTag nationalDicomID = OVPreferences.getDicomNationalIDField();
    // With no preference tag, or one not set, the national ID is an empty string rather than null.
    // Otherwise the tag's value serves as the element number.
    if(null != nationalDicomID && nationalDicomID.isSet()) {
      return dataSet.getValue(nationalDicomID.getGroup(), nationalDicomID.getValue());
    }
    else {
      return "";
    }
  }
}
