/*
 * Builds patient metadata from a MergeDataSet when the object is constructed. It reads the patient
 * ID, name, sex, birth date, a national ID from an element chosen in preferences, and one more
 * string by raw tag number, then passes them all to setPatientInfo and marks the object complete.
 * Missing name, sex, ID and national ID become empty strings, and a missing birth date becomes
 * null. Writing back is not supported: savePatientInfo always throws IllegalStateException.
 */
package com.dranora.examstorage.dicom.mcw;

import com.merge.mcw.MCattributeNotFoundException;
import com.merge.mcw.MCconstants;
import com.merge.mcw.MCexception;
import com.merge.mcw.MCtag;
import com.dranora.examstorage.ImageDataSet;
import com.dranora.examstorage.PatientMetaInfo;
import com.dranora.examstorage.dicom.DicomElementTag;
import com.dranora.examstorage.dicom.InterpretedDate;
import com.dranora.examstorage.dicom.PersonName;
import com.dranora.ortho.preferences.OVPreferences;

public class MergePatientMetaInfo extends PatientMetaInfo implements MCconstants, MCtagConstants {
    public  MergePatientMetaInfo(MergeDataSet dataSet) {
        initialisePatientInfo(dataSet);
        // Completion is flagged only after initialisePatientInfo has stored every field.
        setComplete(true);
    }
    public void savePatientInfo(ImageDataSet dataSet) {
        throw new IllegalStateException("OV Library DICOM write not implemented.");
    }

    private void initialisePatientInfo(MergeDataSet dataSet) {

        String id  = dataSet.getNextStringValue(TAG_PATIENT_ID, "");

        PersonName name = new PersonName(readName(dataSet));
        String gender = dataSet.getNextStringValue(TAG_PATIENTS_SEX, "");
        InterpretedDate dob = readDOB(dataSet);

        String natId = readNationalID(dataSet);
        // The value read from this raw tag number is passed to setPatientInfo as its weight
        // argument.
        String weight = dataSet.getNextStringValue(0x00185101, "");
        setPatientInfo(id, name, gender, dob, natId, weight);
    }

    /**
     * Returns the string form of the first interpreted value. It returns "" when the data is null
     * or the lookup throws MCattributeNotFoundException. The exception is swallowed so that a
     * missing name gives an empty PersonName instead of failing construction.
     */
    private String readName(MergeDataSet dataSet) {
        String returnValue = "";
        try {
            Object[] data = dataSet.interpretedData(TAG_PATIENTS_NAME);
            if (data != null) {
                returnValue = data[0].toString();
            }
        }
        catch (MCattributeNotFoundException ex) {}

        return returnValue;
    }

    private InterpretedDate readDOB(MergeDataSet dataSet) {
        InterpretedDate returnValue = null;
        // The null default, unlike the "" used elsewhere, tells an absent birth date apart from a
        // present one, so InterpretedDate is only built from a real value.
        String raw = dataSet.getNextStringValue(TAG_PATIENTS_BIRTH_DATE, null);
        if (raw != null) {
            returnValue = new InterpretedDate(raw);
        }
        return returnValue;
    }


    /**
     * Which element holds the national ID comes from OVPreferences. When that setting is null or
     * not set, "" is returned. The stored group and element are turned into an MCtag to get the
     * tag number, and an MCexception at that step also leaves "".
     */
    private String readNationalID(MergeDataSet dataSet) {
        String returnValue = "";
        DicomElementTag nationalDicomID = OVPreferences.getDicomNationalIDField();
        if (nationalDicomID != null && nationalDicomID.isSet()) {
            try {
                MCtag tag = new MCtag(nationalDicomID.getGroup(), nationalDicomID.getValue());
                returnValue = dataSet.getNextStringValue(tag.tagNumber(), "");
            }
            catch (MCexception ex) {}
        }
        return returnValue;
    }
}
