/*
 * Captures five descriptive string values from data elements by element number and exposes them
 * through getters and through getValue, which takes the same numbers as addParam. Each field holds
 * the text of the element's first interpreted value, and a repeat of the same number replaces it.
 */
package com.dranora.examstorage.dicom.ov.group;

import com.dranora.examstorage.dicom.DicomConstants;
import com.dranora.examstorage.dicom.ov.DranoRaDataElement;
import com.dranora.util.DebugUtils;

public class StudyGroup implements DicomConstants
{
    private String mCharSet;
    private String mAccessionID;
    private String mModality;
    private String mStudyDescription;
    private String mSeriesDescription;
    
    public StudyGroup()
    {
    }

    /**
     * An element with null or empty interpreted data throws on index 0 instead of leaving the
     * field unset; numbers not listed are ignored.
     */
    public void addParam(DranoRaDataElement e)
    {
        switch(e.elementNumber())
        {
            case 0x0005:
                mCharSet = e.getInterpretedData()[0].toString();
                break;
            case 0x0050:
                mAccessionID = e.getInterpretedData()[0].toString();
                break;
            case 0x0060:
                mModality = e.getInterpretedData()[0].toString();
                break;
            case 0x1030:
                mStudyDescription = e.getInterpretedData()[0].toString();
                break;
            case 0x103E:
                mSeriesDescription = e.getInterpretedData()[0].toString();
                break;
            default:
               break;
        }
    }

    /**
     * Returns an empty string for numbers outside the five cases but null for a listed number
     * never added, e.g. getValue(0x0060) before any element with that number gives null.
     */
    public String getValue(int entry)
    {
        String returnValue = "";
        switch(entry)
        {
        case 0x0005:
        	returnValue = getCharSet();
        	break;
        case 0x0050:
        	returnValue = getAccessionID();
        	break;
        case 0x0060:
        	returnValue = getModality();
        	break;
        case 0x1030:
        	returnValue = getStudyDescription();
        	break;
        case 0x103E:
        	returnValue = getSeriesDescription();
        	break;
        }
        return returnValue;
     }

    public String getCharSet()
    {
        return mCharSet;
    }

    public String getAccessionID()
    {
        return mAccessionID;
    }

    public String getModality()
    {
        return mModality;
    }

    public String getStudyDescription()
    {
        return mStudyDescription;
    }

    public String getSeriesDescription()
    {
        return mSeriesDescription;
    }

    public void display()
    {
        DebugUtils.println("Study: Char Set=" + mCharSet + ", Accession ID=" + mAccessionID + ", Modality=" + mModality + ", Study Description=" + mStudyDescription + ", SeriesDescription=" + mSeriesDescription);
    }
}
