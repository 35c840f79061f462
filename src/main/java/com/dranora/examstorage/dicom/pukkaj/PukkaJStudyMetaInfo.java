/*
 * Moves study and series attributes between a Pukka-J data set and the StudyMetaInfo base fields.
 * The data-set constructor reads every tag with null defaults and marks the info complete; the
 * no-argument constructor leaves it incomplete. exportStudyInfo writes the fields into the native
 * DicomFile, skipping nulls, and hands the referenced-study and referenced-image sequences to
 * PukkaJDicomImageSink.
 */
package com.dranora.examstorage.dicom.pukkaj;

import com.dranora.examstorage.ImageDataSet;
import com.dranora.examstorage.StudyMetaInfo;

import ncase.util.DicomFile;

public class PukkaJStudyMetaInfo
	extends StudyMetaInfo
{
//---------------------------------------------------------
	public PukkaJStudyMetaInfo(PukkaJDataSet dataSet)
	{
		readTags(dataSet);
		
		setComplete(true);
	}
	public PukkaJStudyMetaInfo()
	{
		setComplete(false);
	}
	public void exportStudyInfo(ImageDataSet dataSet)
	{
		exportInternalTags((DicomFile)dataSet.getNativeSet());
		
	}
	private void readTags(PukkaJDataSet dataSet)
	{   
		// A missing tag gives null, which exportInternalTags reads as "leave the file's tag
		// alone".
		mSeriesDate = dataSet.getNextStringValue("[0x0008][0x0021]", null);
		mSeriesTime = dataSet.getNextStringValue("[0x0008][0x0031]", null);
		mOrigStudyDate = dataSet.getNextStringValue("[0x0008][0x0020]", null);
		mOrigStudyTime = dataSet.getNextStringValue("[0x0008][0x0030]", null);
		mAccessionNum = dataSet.getNextStringValue("[0x0008][0x0050]", null);
		mInstitutionName = dataSet.getNextStringValue("[0x0008][0x0080]", null);
		mReferringPhysician = dataSet.getNextStringValue("[0x0008][0x0090]", null);
		mStationName = dataSet.getNextStringValue("[0x0008][0x1010]", null);
		mReferencedStudies = dataSet.getReferencedStudies();
		mStudyDescription = dataSet.getNextStringValue("[0x0008][0x1030]", null);
		mSeriesDescription = dataSet.getNextStringValue("[0x0008][0x103e]", null);
		mPerformingPhysician = dataSet.getPersonNameValue("[0x0008][0x1050]");
		mDerivationDescription = dataSet.getNextStringValue("[0x0008][0x2111]", null);
		mSeriesInstanceUID = dataSet.getNextStringValue("[0x0020][0x000e]", null);
		mStudyInstanceUID = dataSet.getNextStringValue("[0x0020][0x000d]", null);
		mStudyID = dataSet.getNextStringValue("[0x0020][0x0010]", null);
		
		setOwner(dataSet.getNextStringValue("[0x0021][0x0010]", null));
		// Missing numbers default to 0, so export writes 0 rather than leaving them out.
		mSeriesNumber = dataSet.getNextIntValue("[0x0020][0x0011]", 0);
		mInstanceNumber = dataSet.getNextIntValue("[0x0020][0x0013]", 0);
	}
	private void exportInternalTags(DicomFile dcm)
	{
		// These two tags are cleared first, so the series description comes back only when
		// mSeriesDescription is set, and the other tag stays removed.
		dcm.remove("[0x0008][0x103e]");
		dcm.remove("[0x0008][0x1060]");
				
		if (mSeriesDate != null)
			dcm.put("[0x0008][0x0021]", mSeriesDate);
		if (mSeriesTime != null)
			dcm.put("[0x0008][0x0031]", mSeriesTime);
		if (mOrigStudyDate != null)
			dcm.put("[0x0008][0x0020]", mOrigStudyDate);
		if (mOrigStudyTime != null)
			dcm.put("[0x0008][0x0030]", mOrigStudyTime);
		if (mAccessionNum != null)
			dcm.put("[0x0008][0x0050]", mAccessionNum);
		if (mInstitutionName != null)
			dcm.put("[0x0008][0x0080]", mInstitutionName);
		if (mReferringPhysician != null)
			dcm.put("[0x0008][0x0090]", mReferringPhysician);
		if (mStationName != null)
			dcm.put("[0x0008][0x1010]", mStationName);
		PukkaJDicomImageSink.writeReferencedStudyIDs(dcm, mReferencedStudies);
		if (mStudyDescription != null)
			dcm.put("[0x0008][0x1030]", mStudyDescription);
		if (mSeriesDescription != null)
			dcm.put("[0x0008][0x103e]", mSeriesDescription);
		// readTags never sets this field or mImageReferences; they reach the file only when
		// something else has set them.
		if (mModImageDescription != null)
			dcm.put("[0x0020][0x3406]", mModImageDescription);
		PukkaJDicomImageSink.writeReferencedImagesSequence(dcm, mImageReferences);
		if (mPerformingPhysician != null)
			dcm.put("[0x0008][0x1050]", mPerformingPhysician.getDicomEncoding());
		if (mDerivationDescription != null)
			dcm.put("[0x0008][0x2111]", mDerivationDescription);
		if (mSeriesInstanceUID != null)
			dcm.put("[0x0020][0x000e]", mSeriesInstanceUID);
		if (mStudyInstanceUID != null)
			dcm.put("[0x0020][0x000d]", mStudyInstanceUID);
		if (mStudyID != null)
			dcm.put("[0x0020][0x0010]", mStudyID);
		
		// The owner value is written to element 0010 of both groups 0021 and 2021, and the
		// vr.-prefixed key records LO for the 0021 tag.
		if (mOVGroupOwner != null)
		{
			dcm.put("[0x0021][0x0010]", mOVGroupOwner);
			dcm.put("vr." + "[0x0021][0x0010]", "LO");
			dcm.put("[0x2021][0x0010]", mOVGroupOwner);
			dcm.put("vr." + "[0x0021][0x0010]", "LO");
		}
		
		// a negative series number is written as an empty value
		if ( mSeriesNumber >= 0)
			dcm.putInteger("[0x0020][0x0011]", mSeriesNumber);
		else
			dcm.put("[0x0020][0x0011]", "");
		
		// Written unconditionally, unlike the series number, so a negative instance number goes
		// out unchanged.
		dcm.putInteger("[0x0020][0x0013]", mInstanceNumber);
	}
}
