/*
 * Stores patient values pulled from data elements by element number and returns them raw through
 * getters or as strings through getValue, which uses the same numbers as addParam. The birth date
 * arrives as a GregorianCalendar and the weight is parsed from text into a Float; the other fields
 * keep the first value's text. getValue guards the two non-string fields against null, while
 * getPatientDOB and getFormattedPatientDOB expect a date to have been added first.
 */
package com.dranora.examstorage.dicom.ov.group;

import com.dranora.examstorage.dicom.DicomConstants;
import com.dranora.examstorage.dicom.ov.DranoRaDataElement;
import com.dranora.util.DebugUtils;

import java.text.DateFormat;
import java.util.GregorianCalendar;

public class PatientGroup implements DicomConstants
{
    private String          mPatientName;
    private String          mPatientID;
    private String			mPatientSex;
    private GregorianCalendar mPatientDOB;
    private Float           mPatientWeight;
    private String          mPatientComment;
    
    public PatientGroup()
    {
    }

    public void addParam(DranoRaDataElement e)
    {
        switch(e.elementNumber())
        {
            case 0x0010:
                mPatientName = e.getInterpretedData()[0].toString();
                break;
            case 0x0020:
                mPatientID = e.getInterpretedData()[0].toString();
                break;
            case 0x0030:
                // The first interpreted value must already be a GregorianCalendar or the cast
                // throws.
                mPatientDOB = (GregorianCalendar)(e.getInterpretedData()[0]);
                break;
            case 0x0040:
                mPatientSex = e.getInterpretedData()[0].toString();
                break;
            case 0x1030:
                // Parsing goes through the value's text, so "72.5" becomes 72.5f and non-numeric
                // text throws NumberFormatException.
                mPatientWeight = new Float(e.getInterpretedData()[0].toString());
                break;
            case 0x4000:
                mPatientComment = e.getInterpretedData()[0].toString();
                break;
            default:
               break;
        }
    }

    public String getValue(int entry)
    {
        String returnValue = "";
        switch(entry)
        {
        case 0x0010:
        	returnValue = getPatientName();
        	break;
        case 0x0020:
        	returnValue = getPatientID();
        	break;
        case 0x0030:
        	// Uses the default locale's long date style, so the same date can print differently on
        	// machines with different locales.
        	returnValue = mPatientDOB == null ? null : getFormattedPatientDOB();
        	break;
        case 0x0040:
        	returnValue = getPatientGender();
        	break;
        case 0x1030:
        	returnValue = getPatientWeight() == null ? null : getPatientWeight().toString();
        	break;
        case 0x4000:
        	returnValue = getPatientComment();
        	break;
        }
        return returnValue;
    }

    public String getPatientName()
    {
        return mPatientName;
    }

    public String getPatientID()
    {
        return mPatientID;
    }

    public String getPatientDOB()
    {
        // Dereferences the date without a check, so this throws NullPointerException when no date
        // element was added.
        return mPatientDOB.getTime().toString();
    }

    public String getFormattedPatientDOB()
    {
    	DateFormat fmt = DateFormat.getDateInstance(DateFormat.LONG);
        return fmt.format(mPatientDOB.getTime());
    }

    public String getPatientGender()
    {
        return mPatientSex;
    }

    public Float getPatientWeight()
    {
        return mPatientWeight;
    }

    public String getPatientComment()
    {
        return mPatientComment;
    }

    public void display()
    {
        DebugUtils.println("Patient: ID=" + mPatientID + ", name=" + mPatientName + ", DOB=" + mPatientDOB + ", Gender=" + mPatientSex + ", Weight=" + mPatientWeight + ", comment=" + mPatientComment);
    }
}
