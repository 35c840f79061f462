/*
 * Holds image layout and pixel-format values read from data elements: addParam routes each element
 * by number into one field, and typed getters and display read them back. Integer fields take the
 * first interpreted value through Number.intValue, spacing and aspect keep the whole Double[]
 * array, and window centre and width keep only the first Double. Fields never supplied stay 0 or
 * null, and a repeated element number overwrites the earlier value.
 */
package com.dranora.examstorage.dicom.ov.group;

import com.dranora.examstorage.dicom.DicomConstants;
import com.dranora.examstorage.dicom.ov.DranoRaDataElement;
import com.dranora.util.DebugUtils;

public class ImageGroup implements DicomConstants
{
    private int mSamplesPerPixel;
    private String  mPhotometric;
    private int mRows;
    private int mCols;
    private Double[] mSpacing;
    private Double[] mAspect;
    private int mBitsAllocated;
    private int mBitsStored;
    private int mHighBit;
    private int mRepresentation;
    private int mMinPix;
    private int mMaxPix;
    private Double mWinCenter;
    private Double mWinWidth;
    private String mLossy;
    
    public ImageGroup()
    {
    }

    /**
     * Each case reads index 0 of the interpreted data, so an element with null or empty data
     * throws rather than being skipped; element numbers not listed are ignored.
     */
    public void addParam(DranoRaDataElement d)
    {
        switch(d.elementNumber())
        {
            case 0x0002:
                // Casting to Number rather than to one boxed type lets Integer, Short or Long data
                // all work, e.g. a Long 3 stores 3.
                mSamplesPerPixel = ((Number)(d.getInterpretedData())[0]).intValue();
                break;
            case 0x0004:
            	mPhotometric = d.getInterpretedData()[0].toString();
                break;
            case 0x0010:
                mRows = ((Number)(d.getInterpretedData())[0]).intValue();
                break;
            case 0x0011:
                mCols = ((Number)(d.getInterpretedData())[0]).intValue();
                break;
            case 0x0030:
            	mSpacing = (Double[])d.getInterpretedData();
                break;
            case 0x0034:
            	mAspect = (Double[])d.getInterpretedData();
                break;
            case 0x0100:
                mBitsAllocated = ((Number)(d.getInterpretedData())[0]).intValue();
                break;
            case 0x0101:
                mBitsStored = ((Number)(d.getInterpretedData())[0]).intValue();
                break;
            case 0x0102:
                mHighBit = ((Number)(d.getInterpretedData())[0]).intValue();
                break;
            case 0x0103:
            	mRepresentation = ((Number)(d.getInterpretedData())[0]).intValue();
            	break;
            case 0x0106:
            	mMinPix = ((Number)(d.getInterpretedData())[0]).intValue();
            	break;
            case 0x0107:
            	mMaxPix = ((Number)(d.getInterpretedData())[0]).intValue();
            	break;
            case 0x1050:
            	// The array is cast to Double[] before indexing, so a window value interpreted as
            	// another numeric type throws here; with several values, e.g. {40.0, 80.0}, only
            	// 40.0 is kept.
            	mWinCenter = ((Double[])(d.getInterpretedData()))[0];
            	break;
            case 0x1051:
            	mWinWidth = ((Double[])(d.getInterpretedData()))[0];
            	break;
            case 0x2110:
            	// Stored as the first value's text, with no further interpretation.
            	mLossy = d.getInterpretedData()[0].toString();
            	break;
            default:
                break;
        }
    }

    /**
     * Returns the same field as getSamplesPerPixel.
     */
    public final int getSampleasPerPixel() {
    	return mSamplesPerPixel;
    }

    public final Double[] getPixelSpacing() {
    	return mSpacing;
    }

    public final Double[] getAspect() {
    	return mAspect;
    }

    public final int getPixAlloc() {
        return mBitsAllocated;
    }

    public final int getPixBits() {
        return mBitsStored;
    }

    public final int getHighBit() {
        return mHighBit;
    }

    public final int getColumns() {
    	return mCols;
    }

    public final int getRows() {
    	return mRows;
    }

    public final int getSamplesPerPixel() {
    	return mSamplesPerPixel;
    }

    public final int getMinPixel() {
    	return mMinPix;
    }

    public final String getLossy() {
    	return mLossy;
    }
    
    public final int getMaxPixel() {
    	return mMaxPix;
    }

    public final Double getWinCenter() {
    	return mWinCenter;
    }

    public final Double getWinWidth() {
    	return mWinWidth;
    }

    public final String getPhotometric() {
        return mPhotometric;
    }
    
    /**
     * Spacing and aspect print their first two entries, so a non-null array with fewer than two
     * entries throws here.
     */
    public void display()
    {
        DebugUtils.println("Image:");
        DebugUtils.println(" samples per pix=" + mSamplesPerPixel);
        DebugUtils.println(" photometric=" + mPhotometric);
        DebugUtils.println(" rows=" + mRows);
        DebugUtils.println(" cols=" + mCols);
        if (mSpacing != null) {
        	DebugUtils.println(" spacing=[" + mSpacing[0] + "," + mSpacing[1] + "]");
        }
        if (mAspect != null) {
        	DebugUtils.println(" aspect=[" + mAspect[0] + "," + mAspect[1] + "]");
        }
        DebugUtils.println(" bits allocated=" + mBitsAllocated);
        DebugUtils.println(" bits stored=" + mBitsStored);
        DebugUtils.println(" High Bit=" + mHighBit);
        DebugUtils.println(" Pixel Representation=" + mRepresentation);
        DebugUtils.println(" Smallest Pixel=" + mMinPix);
        DebugUtils.println(" Largest Pixel=" + mMaxPix);
        DebugUtils.println(" Window Center=" + mWinCenter);
        DebugUtils.println(" Window Width=" + mWinWidth);
        DebugUtils.println(" Lossy Compression=" + mLossy);
        
    }
}
