package com.dranora.examstorage.dicom.mcw;

import com.merge.mcw.MCconstants;
import com.dranora.examstorage.ImageDataSet;
import com.dranora.examstorage.StudyMetaInfo;

/**
 * Reads study and series identifiers, using "" for any absent attribute. Export is not supported.
 */
public class MergeStudyMetaInfo extends StudyMetaInfo implements MCconstants, MCtagConstants {

    public  MergeStudyMetaInfo(MergeDataSet dataSet) {
        initialiseStudyInfo(dataSet);
        setComplete(true);
    }

    public void exportStudyInfo(ImageDataSet dataSet) {
        throw new IllegalStateException("Unimplemented");
    }

    private void initialiseStudyInfo(MergeDataSet dataSet) {
        mAccessionNum = dataSet.getNextStringValue(0x00080050, "");
        mStudyInstanceUID = dataSet.getNextStringValue(0x0020000D, "");
        mStudyID = dataSet.getNextStringValue(0x00200010, "");
        mStudyDescription = dataSet.getNextStringValue(0x00081030, "");
        mSeriesInstanceUID = dataSet.getNextStringValue(0x0020000E, "");
    }
}
