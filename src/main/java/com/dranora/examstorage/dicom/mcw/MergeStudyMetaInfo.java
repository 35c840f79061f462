/*
 * Fills the study fields from a MergeDataSet at construction: accession number, study instance
 * UID, study ID, study description and series instance UID. Absent elements are stored as "". The
 * object is then marked complete. exportStudyInfo always throws, so writing study data back is not
 * supported.
 */
package com.dranora.examstorage.dicom.mcw;

import com.merge.mcw.MCconstants;
import com.dranora.examstorage.ImageDataSet;
import com.dranora.examstorage.StudyMetaInfo;

public class MergeStudyMetaInfo extends StudyMetaInfo implements MCconstants, MCtagConstants {

    public  MergeStudyMetaInfo(MergeDataSet dataSet) {
        initialiseStudyInfo(dataSet);
        setComplete(true);
    }

    public void exportStudyInfo(ImageDataSet dataSet) {
        throw new IllegalStateException("Unimplemented");
    }

    private void initialiseStudyInfo(MergeDataSet dataSet) {
        mAccessionNum = dataSet.getNextStringValue(TAG_ACCESSION_NUMBER, "");
        mStudyInstanceUID = dataSet.getNextStringValue(TAG_STUDY_INSTANCE_UID, "");
        mStudyID = dataSet.getNextStringValue(TAG_STUDY_ID, "");
        mStudyDescription = dataSet.getNextStringValue(TAG_STUDY_DESCRIPTION, "");
        mSeriesInstanceUID = dataSet.getNextStringValue(TAG_SERIES_INSTANCE_UID, "");
    }
}
