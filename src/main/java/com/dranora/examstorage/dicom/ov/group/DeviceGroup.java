/*
 * Collects a few device-related values from data elements passed to addParam, keyed only by
 * element number, and returns them through getters, through getValue for the two string fields,
 * and through display for debug output. Each call overwrites the field for its element, so the
 * last element seen with a given number wins.
 */
package com.dranora.examstorage.dicom.ov.group;

import com.dranora.examstorage.dicom.DicomConstants;
import com.dranora.examstorage.dicom.ov.DranoRaDataElement;
import com.dranora.util.DebugUtils;

public class DeviceGroup implements DicomConstants
{
    private String     mBodyPart;
    private String     mViewPosition;
    private Double[] 	 mSpacing;
    
    /**
     * Joins every interpreted value with single spaces before choosing a field, e.g. values {"AP",
     * "L"} give "AP L", and null or empty data gives an empty string. Spacing instead keeps the
     * raw array, which must be a Double[] or the cast throws.
     */
    public void addParam(DranoRaDataElement e)
    {
        StringBuffer buff = new StringBuffer();
        Object[] data = e.getInterpretedData();

        if((data != null) && (data.length > 0))
        {
            buff.append(data[0]);

            for(int d=1; d<data.length; d++)
            {
                buff.append(' ');
                buff.append(data[d]);
            }
        }

        switch(e.elementNumber())
        {
            case 0x0015:
                mBodyPart = buff.toString();
                break;
            case 0x5101:
                mViewPosition = buff.toString();
                break;
            case 0x1164:
            	mSpacing = (Double[])(e.getInterpretedData());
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
        case 0x0015:
        	returnValue = getBodyPart();
        	break;
        case 0x5101:
        	returnValue = getViewPosition();
        	break;
        }
        return returnValue;
    }

    public String getBodyPart()
    {
    	return mBodyPart;
    }

    public String getViewPosition()
    {
    	return mViewPosition;
    }

    public final Double[] getPixelSpacing() {
    	return mSpacing;
    }
       
    public void display()
    {
        DebugUtils.println("Device: Body Part=" + mBodyPart + ", View Position=" + mViewPosition);
        if (mSpacing != null) {
        	DebugUtils.println(" spacing=[" + mSpacing[0] + "," + mSpacing[1] + "]");
        }
    }
}
