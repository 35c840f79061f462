/*
 * Locates the pixel data element among elements passed to addParam and later reads its pixel words
 * from the stream given to the constructor. addParam stores the Value of every element it
 * receives, not only the pixel element, so the pixel readers work only when the last element added
 * carried an OWValue. getPixels, getJpegPixels and getDataSize all need the element numbered
 * 0x0010 to have been added first.
 */
package com.dranora.examstorage.dicom.ov.group;

import com.dranora.examstorage.dicom.DicomConstants;
import com.dranora.examstorage.dicom.ov.DranoRaDataElement;
import com.dranora.examstorage.dicom.ov.value.OWValue;
import com.dranora.examstorage.dicom.ov.value.Value;
import com.dranora.util.DebugUtils;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import java.io.DataInputStream;
import java.io.IOException;

public class PixelGroup implements DicomConstants
{
    private boolean	mFoundPixels;
    private DataInputStream	mPixStream;
    private DranoRaDataElement 	mPixelDataElement;
    private Value mValue;

    static private final String PIXELS_NOT_OB_OR_OW = "PixelGroup.getPixels() VR is neither OW or OB";
    
    public PixelGroup(DataInputStream pixStream)
    {
        mPixStream = pixStream;
    }

    public void addParam(DranoRaDataElement d, Value v)
    {
        mValue = v;

        switch(d.elementNumber())
        {
        	case 0x0010:
        		mFoundPixels = true;
        		mPixelDataElement = d;
        		break;
        	default:
        		break;
        }
    }

    public boolean foundPixels()
    {
        return mFoundPixels;
    }

    public short[] getPixels(short[] data) throws IOException {
    	if (mValue instanceof OWValue) {
    		OWValue wordVal = (OWValue)mValue;
    		// Halving the byte length gives the word count passed to readPixels, e.g. 1024 bytes
    		// give 512 words, and 1025 bytes also give 512.
    		return wordVal.readPixels(mPixStream, (int)(mPixelDataElement.elementLength() >>> 1) & 0xFFFFFFFF, data);
    	} else {
    		throw new IllegalStateException(PIXELS_NOT_OB_OR_OW);
    	}
    }

    public byte[] getPixels(byte[] data) throws IOException {
   		if (mValue instanceof OWValue) {
    		OWValue wordVal = (OWValue)mValue;
    		return wordVal.readPixels(mPixStream, (int)(mPixelDataElement.elementLength() >>> 1) & 0xFFFFFFFF, data);
    	} else {
    		throw new IllegalStateException(PIXELS_NOT_OB_OR_OW);
    	}
    }

    public short[] getJpegPixels(short[] data) throws IOException {
    	if (mValue instanceof OWValue) {
    		OWValue wordVal = (OWValue)mValue;
    		return wordVal.readPixels(mPixStream, (int)(mPixelDataElement.elementLength() >>> 1) & 0xFFFFFFFF, data);
    	} else {
    		throw new IllegalStateException(PIXELS_NOT_OB_OR_OW);
    	}
    }

    public byte[] getJpegPixels(byte[] data) throws IOException {
   		if (mValue instanceof OWValue) {
    		OWValue wordVal = (OWValue)mValue;
    		// Decodes a JPEG image from the pixel stream and discards the result, then reads words
    		// from the same stream at the position the decoder left it.
    		JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(mPixStream);
    		decoder.decodeAsBufferedImage();
    		return wordVal.readPixels(mPixStream, (int)(mPixelDataElement.elementLength() >>> 1) & 0xFFFFFFFF, data); 
    	} else {
    		throw new IllegalStateException(PIXELS_NOT_OB_OR_OW);
    	}
    }


    /**
     * Throws until an element numbered 0x0010 has been passed to addParam; e.g. a length of 1025
     * bytes gives (1025 + 1) / 2 = 513 words, and the mask keeps the result within 32 unsigned
     * bits.
     */
    public long getDataSize()
    {
    	if (mPixelDataElement == null) {
    		throw new IllegalStateException("PixelGroup.getDataSize() Attempt to read data size before group initialised.");
    	}
        // size in 16-bit words, an odd byte length rounded up
        return (mPixelDataElement.elementLength() + 1L) / 2L & 0xFFFFFFFFL;
    }

    public void display()
    {
        DebugUtils.println("Pixels: data found=" + mFoundPixels);
    }
}
