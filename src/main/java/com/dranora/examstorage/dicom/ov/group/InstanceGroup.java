/*
 * Records five string values taken from data elements by element number and returns them either
 * through named getters or through getValue, which accepts the same numbers addParam uses. Each
 * stored value is the text of the element's first interpreted value, and a later element with the
 * same number replaces the earlier one.
 */
package com.dranora.examstorage.dicom.ov.group;

import com.dranora.examstorage.dicom.DicomConstants;
import com.dranora.examstorage.dicom.ov.DranoRaDataElement;
import com.dranora.util.DebugUtils;

public class InstanceGroup implements DicomConstants
{
    private String mStudyInstanceUID;
    private String mSeriesInstanceUID;
    private String mStudyID;
    private String mSeriesNumber;
    private String mPatientOrientation;
    
    public InstanceGroup()
    {
    }

    /**
     * Only index 0 of the interpreted data is kept, so an element holding {"A","B"} stores just
     * "A", and null or empty data throws.
     */
    public void addParam(DranoRaDataElement e)
    {
        switch(e.elementNumber())
        {
            case 0x000D:
                mStudyInstanceUID = e.getInterpretedData()[0].toString();
                break;
            case 0x000E:
                mSeriesInstanceUID = e.getInterpretedData()[0].toString();
                break;
            case 0x0010:
            	mStudyID = e.getInterpretedData()[0].toString();
                break;
            case 0x0011:
                mSeriesNumber = e.getInterpretedData()[0].toString();
                break;
            case 0x0020:
                mPatientOrientation = e.getInterpretedData()[0].toString();
                break;
            default:
               break;
        }
    }

    /**
     * Unlisted numbers give an empty string, while a listed number whose element was never added
     * gives null, so callers can see two different empty results.
     */
    public String getValue(int entry)
    {
        String returnValue = "";
        switch(entry)
        {
        case 0x000D:
        	returnValue = getStudyInstanceUID();
        	break;
        case 0x000E:
        	returnValue = getSeriesInstanceUID();
        	break;
        case 0x0010:
        	returnValue = getStudyID();
        	break;
        case 0x0011:
        	returnValue = getSeriesNumber();
        	break;
        case 0x0020:
        	returnValue = getPatientOrientation();
        	break;
        }
        return returnValue;
    }

    public String getStudyInstanceUID()
    {
        return mStudyInstanceUID;
    }

    public String getSeriesInstanceUID()
    {
        return mSeriesInstanceUID;
    }

    public String getStudyID()
    {
        return mStudyID;
    }

    public String getSeriesNumber()
    {
        return mSeriesNumber;
    }

    public String getPatientOrientation()
    {
        return mPatientOrientation;
    }
    
    public void display()
    {
        DebugUtils.println("Instance: StudyInstanceUID=" + mStudyInstanceUID + ", SeriesInstanceUID=" + mSeriesInstanceUID +
            ", StudyID=" + mStudyID + ", SeriesNumber=" + mSeriesNumber + ", PatientOrientation=" + mPatientOrientation);
    }
}
