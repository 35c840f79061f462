/*
 * Converts the decoded pixel array of a DicomFile into an AWT BufferedImage, sized by the width
 * and height in the image info. getGreyPixels goes through getPixels, which chooses a path by
 * array type. An int array is copied as one packed RGB int per pixel. A short array is first run
 * through ImageDataTransform and then copied into a 16-bit grey image. Problems are recorded in
 * mRecentError or logged, and the call returns null; cleanup releases the image info, so images
 * must be fetched before calling it.
 */
package com.dranora.examstorage.dicom.pukkaj;

import com.dranora.examstorage.ImageDataTransform;
import com.dranora.examstorage.ImageMetaInfo;
import com.dranora.ortho.env.Log;
import com.dranora.util.DebugUtils;

import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;

import ncase.util.DicomFile;

/**
 * Turns decoded Pukka-J pixel data into an AWT image: int arrays become RGB images and short arrays
 * become transformed grey images.
 */
public class PukkaJPixelHandler
{
//-----------------------------------------------------------------------------------
	private static final boolean SUPPORT_RGB = true;
//-----------------------------------------------------------------------------------
	
	private boolean mFoundPixels;
	/**
	 * Supplies the width, height and transform settings; both image builders need it to be
	 * non-null.
	 */
	private ImageMetaInfo mImgInfo;
	private transient String mRecentError = null;
	private transient DicomFile mSource;
	private transient String mFileName;
   
	public PukkaJPixelHandler(DicomFile source, String fileName, ImageMetaInfo imgInfo)
	{
		mSource = source;
		mFileName = fileName;
		mImgInfo = imgInfo;
	}
	
	public void cleanup()
	{
		if (mImgInfo != null)
		{
			mImgInfo.cleanup();
			mImgInfo = null;
		}
	}
	
	//---------------------------------------------------------------------------------------
	public String getRecentError()
	{
		// Reading the error clears it, so a second call returns null until a new failure occurs.
		String rtn = mRecentError;
		mRecentError = null;
		
		return rtn;
	}
       
    public Image getGreyPixels() 
    {
        return getPixels();
    }

    private Image getRGBImage(int[] data)
    {
       int offset = 0;
       int w = mImgInfo.getWidth();
       int h = mImgInfo.getHeight();

       BufferedImage sourceImage; 
       sourceImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
       
       // The data must hold at least w*h elements; for a 512 by 256 image that is 131072 packed
       // pixels read from offset 0.
       int size = (w * h);
       int pixelStride = 1;
       int lineStride = (w * pixelStride);
       int[] bandOffsets = new int[1];
       bandOffsets[0] = 0;
       
       // one packed int per pixel
       SampleModel bs = new PixelInterleavedSampleModel(DataBuffer.TYPE_INT, w, h, pixelStride, lineStride, bandOffsets);
       DataBufferInt  sourcePixels = new DataBufferInt(data, size, offset);
       Raster raster = Raster.createRaster(bs, sourcePixels, new Point(0, 0));
       
       // Copies the wrapped array into the image's own raster, so later changes to data do not
       // alter the returned image.
       sourceImage.getRaster().setDataElements(0, 0, raster);
       
       return sourceImage;
    }

    private Image getShortImage(short[] data)
    {
	    // apply the transform to correctly scale the pixels
	    ImageDataTransform transform = new ImageDataTransform(mImgInfo);
	    // Scaling is done before packing, so the grey image holds transformed values, not raw
	    // samples.
	    short[] shortData = transform.doTransform(data);
	    
	    int offset = 0;
        int w = mImgInfo.getWidth();
        int h = mImgInfo.getHeight();

        BufferedImage sourceImage; 
        sourceImage = new BufferedImage(w, h, BufferedImage.TYPE_USHORT_GRAY);
        
        int size = (w * h);
        int pixelStride = 1;
        int lineStride = (w * pixelStride);
        int[] bandOffsets = new int[1];
        bandOffsets[0] = 0;
        
        SampleModel bs = new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, w, h, pixelStride, lineStride, bandOffsets);
        DataBufferUShort sourcePixels = new DataBufferUShort(shortData, size, offset);
        Raster raster = Raster.createRaster(bs, sourcePixels, new Point(0, 0));
        
        sourceImage.getRaster().setDataElements(0, 0, raster);
        
        return sourceImage;
    }

    /**
     * Any exception, including one caused by a null mImgInfo after cleanup, is logged and returns
     * null without setting mRecentError.
     */
    private Image getPixels()
    {
        Image img = null;
       
        try
        {
            DicomFile dfl = mSource;

            Object data = dfl.getData();
            if (data == null)
            {
                mRecentError = "No images Data found in file.";
            }
            else if (data instanceof int[])
            {
                img = getRGBImage((int[])data);
            }
            else if (data instanceof short[])
            {
                img = getShortImage((short[])data);
            }
            else
            {
                mRecentError = "Image format not supported.";
            }
        }
        catch (Exception ex)
        {
            Log.reportException("Error getting decoded JPEG image.", ex);
        }
        
         return img;   
    }

    private void display()
    {
         DebugUtils.println("Pixels: data found=" + mFoundPixels);
    }
}
