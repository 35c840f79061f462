/*
 * Fills the X-ray anatomy fields from a MergeDataSet at construction: body part examined, view
 * position (stored in mPatPosn), laterality and modality. Absent elements are stored as "", and
 * the object is then marked complete. exportXRayInfo and makeReference always throw
 * IllegalStateException.
 */
package com.dranora.examstorage.dicom.mcw;

import com.merge.mcw.MCconstants;
import com.dranora.examstorage.ImageDataSet;
import com.dranora.examstorage.XRayMetaInfo;
import com.dranora.examstorage.dicom.DicomEntityReference;

public class MergeXRayMetaInfo extends XRayMetaInfo implements MCconstants, MCtagConstants {
    public  MergeXRayMetaInfo(MergeDataSet dataSet) {
        initialiseXRayAnatomy(dataSet);
        setComplete(true);
    }

    public void exportXRayInfo(ImageDataSet dataSet) {
        throw new IllegalStateException("Merge Library DICOM write not implemented.");
    }

    public DicomEntityReference makeReference() {
        throw new IllegalStateException("Unimplemented");
    }

    private void initialiseXRayAnatomy(MergeDataSet dataSet) {
        mBodyPart = dataSet.getNextStringValue(TAG_BODY_PART_EXAMINED,"");
        mPatPosn = dataSet.getNextStringValue(TAG_VIEW_POSITION,"");
        mLaterality = dataSet.getNextStringValue(TAG_LATERALITY,"");
        mModality = dataSet.getNextStringValue(TAG_MODALITY,"");
    }
}
