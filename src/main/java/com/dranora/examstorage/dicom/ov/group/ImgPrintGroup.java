/*
 * Keeps one element's interpreted Long[] array as an image position and prints it for debugging.
 */
package com.dranora.examstorage.dicom.ov.group;

import com.dranora.examstorage.dicom.DicomConstants;
import com.dranora.examstorage.dicom.ov.DranoRaDataElement;
import com.dranora.util.DebugUtils;

public class ImgPrintGroup implements DicomConstants {
	private Long[] 	mImagePosn;
    
    public ImgPrintGroup() {
    }

    public void addParam(DranoRaDataElement d) {
        switch(d.elementNumber()) {
            case 0x0010:
               	mImagePosn = (Long[])d.getInterpretedData();
               	break;
            default:
                break;
        }
    }

 	public final Long[] getImagePosition() {
    	return mImagePosn;
    }

    public void display() {
        DebugUtils.println("ImgPrint:");

        // Indexes 0 through 7 print as four pairs, e.g. {0,0,511,0,511,511,0,511} prints <0,0>
        // <511,0> <511,511> <0,511>, so a shorter array throws.
        if (mImagePosn != null) {
        	DebugUtils.println(" Image posn=[<" + mImagePosn[0] + "," + mImagePosn[1] + "> "
        	+ "<" + mImagePosn[2] + "," + mImagePosn[3] + "> "
        	+ "<" + mImagePosn[4] + "," + mImagePosn[5] + "> "
        	+ "<" + mImagePosn[6] + "," + mImagePosn[7] + ">]");
        }

    }
}
