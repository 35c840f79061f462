/*
 * Groups the exam images of one study, taking patient and study info from the first image that
 * supplies them. From that list it derives series numbers, references and a reference image.
 */
package com.dranora.examstorage.dicom;

import com.dranora.examstorage.ExamResource;
import com.dranora.examstorage.PatientMetaInfo;
import com.dranora.examstorage.StudyMetaInfo;
import com.dranora.examstorage.XRayMetaInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class DicomStudy implements DicomConstants
{
    PatientMetaInfo mPatient;
    StudyMetaInfo mStudy;
    ArrayList mImages = new ArrayList(); 
    
    public boolean isValid()
    {
        return (mPatient != null && mStudy != null && mImages.size() > 0);
    }

    public void addImage(ExamResource image)
    {
        // Both are replaced together while either is missing, so a later image fills them only if
        // an earlier one returned null.
        if (mPatient == null || mStudy == null)
        {
            mPatient = image.getPatientMetaInfo();
            mStudy = image.getStudyMetaInfo();
        }
        
        mImages.add(image);
    }
 
    
    /**
     * Images made by this software are ignored. For example, external series 1 and 3 plus an own
     * series 5 give 3, and an empty or all-own list gives 0.
     */
    public int getLargestPreExistingSeries()
    {
    	int largest = 0;
    	for (Iterator i = mImages.iterator(); i.hasNext(); )
    	{
    		ExamResource img = (ExamResource) i.next();
    		int seriesNum = img.getStudyMetaInfo().getSeriesNum();
    		if (seriesNum > largest && !img.wasMadeByUs())
    			largest = seriesNum;
    	}
    	
    	return largest;
    }
    
    public ArrayList getImageReferences()
    {
        ArrayList refs = new ArrayList();
        
        for (Iterator i = mImages.iterator(); i.hasNext(); )
        {
            ExamResource res = (ExamResource) i.next();
            if (!res.wasMadeByUs())
            {
            	DicomEntityReference theRef = res.getXRayMetaInfo().makeReference();
            	refs.add(theRef);
            }
        }
        
        return refs;
    }
    
    public PatientMetaInfo getPatient() { return mPatient; }
    public StudyMetaInfo getStudy() { return mStudy; }
    
    /**
     * The first added image is the reference; null when the list is empty.
     */
    public XRayMetaInfo getRefImage()
    {
    	if (mImages.size() == 0) return null;
    	ExamResource first = (ExamResource) mImages.get(0);
    	return first.getXRayMetaInfo();
    }
}
