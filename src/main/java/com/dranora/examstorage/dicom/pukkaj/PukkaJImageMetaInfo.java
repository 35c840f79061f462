package com.dranora.examstorage.dicom.pukkaj;

import com.dranora.examstorage.ImageDataSet;
import com.dranora.examstorage.ImageMetaInfo;
import com.dranora.ortho.env.Log;

import ncase.util.DicomFile;

/**
 * Builds image geometry, sample layout, spacing and display curve from a Pukka-J data set, then
 * marks itself complete even when a step logged an error.
 */
public class PukkaJImageMetaInfo
	extends ImageMetaInfo
{
// construction
	public PukkaJImageMetaInfo(PukkaJDataSet dataSet)
	{
		// The sample step reads the maximum pixel and the transfer step uses getMaxPixel, so
		// dimension and sample setup come before the curve.
		initialisePixelDefinitions(dataSet);
		initialiseSampleDefinitions(dataSet);
		initialiseSizeDefinitions(dataSet);
		initialiseTransferCurveDefinitions(dataSet);
		
		setComplete(true);
	}

// accessors
	public void saveImageInfo(ImageDataSet dataSet)
	{
		DicomFile dfl = (DicomFile)dataSet.getNativeSet();
	}

// internals
	private void initialisePixelDefinitions(PukkaJDataSet dataSet)
	{
		try
		{
			int w = dataSet.getNextIntValue("[0x0028][0x0011]");
			int h = dataSet.getNextIntValue("[0x0028][0x0010]");
			// right, lets default planes to 1. If its not a plane directive,
			// it will get different planes anyway. For those images that have
			// an imager width/height but no planes, the directive is to process
			// as a single plane image. If there is no directive available, 
			// single plane processing is ok as well.
			int z = dataSet.getNextIntValue("[0x0028][0x0012]", 1);
			// An explicit plane count of zero is treated as a single plane, matching the default
			// when the tag is absent.
			if (z == 0)
				z = 1;
			
			setDimensions(w, h, z);
		}
		catch (Exception ex)
		{
			mRecentError = "Cannot read the image as one or more of IMAGE_WIDTH, " +
										"IMAGE_HEIGHT and PLANES are missing.";
			Log.reportException(mRecentError, ex);
		}
	}

	private void initialiseSampleDefinitions(PukkaJDataSet dataSet)
	{
		try
		{
			int pixAlloc = dataSet.getNextIntValue("[0x0028][0x0100]");
			int highBit = dataSet.getOriginalHighBit();
			int bitsStored =
				dataSet.getNextIntValue("[0x0028][0x0101]", highBit+1);
			// A stored bit count of zero falls back to a value derived from the high bit; for high
			// bit 11 that gives 12.
			if (bitsStored == 0)
				bitsStored = highBit+1;
			
			int smallestPixel = dataSet.getNextIntValue("[0x0028][0x0106]");
			int largestPixel = dataSet.getNextIntValue("[0x0028][0x0107]");
			// Both smallest and largest pixel being zero is read as "not given", so no min/max is
			// set in that case.
			if ((smallestPixel != 0) || (largestPixel != 0))
				setMinMax(smallestPixel, largestPixel);
				
			boolean packed = false;
			setSample(pixAlloc, highBit, bitsStored, packed);
		}
		catch (Exception ex)
		{
			mRecentError =
				"Cannot read the image as a mandatory BITS_ALLOCATED tag is missing: "
					+ "[0x0028][0x0100]";
			Log.reportException(mRecentError, ex);
		}
	}

	private void initialiseSizeDefinitions(PukkaJDataSet dataSet)
	{
		float[] aspectRatio = null;
		try
		{
			String rawX = dataSet.getNextStringValue("[0x0028][0x0034]");
			// Two successive getNextStringValue calls on the same tag read its first and second
			// values, here the X and Y components.
			String rawY = dataSet.getNextStringValue("[0x0028][0x0034]");
			// A "?" in either component, or a missing one, leaves the pair null rather than half
			// filled.
			if ((rawX != null) && (rawY != null) && (rawX.equals("?") == false) && (rawY.equals("?") == false))
			{
				aspectRatio = new float[2];
				aspectRatio[0] = Double.valueOf(rawX).floatValue();
				aspectRatio[1] = Double.valueOf(rawY).floatValue();
			}
		}
		catch (Exception ex)
		{
			mRecentError = "Exception while trying to access PIXEL_ASPECT_RATIO: " +
								 "[0x0028][0x0034]";
			Log.reportException(mRecentError, ex);
		}

		float[] pixelSpacing = null;
		try
		{
			String rawX = dataSet.getNextStringValue("[0x0028][0x0030]");
			String rawY = dataSet.getNextStringValue("[0x0028][0x0030]");
			if ((rawX != null) && (rawY != null) && (rawX.equals("?") == false) && (rawY.equals("?") == false))
			{
				pixelSpacing = new float[2];
				pixelSpacing[0] = Double.valueOf(rawX).floatValue();
				pixelSpacing[1] = Double.valueOf(rawY).floatValue();
			}
		}
		catch (Exception ex)
		{
			mRecentError = "Exception while trying to access PIXEL_SPACING: " +
								 "[0x0028][0x0030]";
			Log.reportException(mRecentError, ex);
		}

		float[] imagerPixelSpacing = null;
		try
		{
			String rawX = dataSet.getNextStringValue("[0x0018][0x1164]");
			String rawY = dataSet.getNextStringValue("[0x0018][0x1164]");
			if ((rawX != null) && (rawY != null) && (rawX.equals("?") == false) && (rawY.equals("?") == false))
			{
				imagerPixelSpacing = new float[2];
				imagerPixelSpacing[0] = Double.valueOf(rawX).floatValue();
				imagerPixelSpacing[1] = Double.valueOf(rawY).floatValue();
			}
		}
		catch (Exception ex)
		{
			mRecentError = "Exception while trying to access IMAGER_PIXEL_SPACING: " +
							 "[0x0018][0x1164]";
			Log.reportException(mRecentError, ex);
		}

		setSpacing(aspectRatio, pixelSpacing, imagerPixelSpacing);
	}
	
	private void initialiseTransferCurveDefinitions(PukkaJDataSet dataSet)
	{
		String photoString = dataSet.getNextStringValue("[0x0028][0x0004]", "");
		// Unrecognised photometric interpretations fall through with inversion still on, after
		// logging the error.
		boolean invert = true;
		if (photoString.equalsIgnoreCase("monochrome1"))
			invert = true;
		else if (photoString.equalsIgnoreCase("monochrome2"))
			invert = false;
		else if (photoString.equalsIgnoreCase("rgb"))
			invert = false;
		else
		{
			mRecentError = 
					"Unsupported Photometric interpretation: \"" +
					photoString + "\". Cannot display this image.";
			Log.reportError(mRecentError);
		}

		setInversion(invert);
			
		// The presence of a rescale intercept decides whether slope and intercept are applied;
		// slope defaults to 1.0 and intercept to 0.0.
		if (dataSet.containsKey("[0x0028][0x1052]"))
		{
			// got some type of rescale
			getMaxPixel();
			{
				// there is no real reason to suppose that the Rescale Intercepts apply to
				// Hounsfield values, except no other rescales apply.
				float slope = dataSet.getNextFloatValue("[0x0028][0x1053]", 1.0);
				float intercept = dataSet.getNextFloatValue("[0x0028][0x1052]", 0.0);
				setRescale(slope, intercept);
			}
		}
		
		// only process LUTs if an actual Rescale has not been established
		if (getRescaleData().hasData() == false)
		{
		    if (dataSet.containsKey("[0x0028][0x3000]"))
		    {
		        int[] descr = dataSet.getIntegerArray("[0x0028][0x3000][0].[0x0028][0x3002]");
				// The LUT descriptor needs at least three entries; element 1 is taken as the first
				// mapped input value.
				if ((descr != null) && (descr.length >= 3))
				{
		        	int[] lutData = dataSet.getIntegerArray("[0x0028][0x3000][0].[0x0028][0x3006]");
		        	if (lutData != null)
		        	{
		                short lowestIn = (short)descr[1];
		                setModalityLUT(lowestIn, lutData);
		        	}
				}
		    }
		}
		
		// Window width and centre take precedence over a VOI LUT; with a maximum pixel of 4095 the
		// defaults are width 4095 and centre 2047.
		if (dataSet.containsKey("[0x0028][0x1051]"))
		{
			// get the defaults for the curve
			int topVal = getMaxPixel();
			
			float winWidth = dataSet.getNextFloatValue("[0x0028][0x1051]", topVal);
			float winCenter = dataSet.getNextFloatValue("[0x0028][0x1050]", topVal / 2);

			setTransfer(winWidth, winCenter);
		}
		else if (dataSet.containsKey("[0x0028][0x3010]"))
		{
	        int[] descr = dataSet.getIntegerArray("[0x0028][0x3010][0].[0x0028][0x3002]");
			if ((descr != null) && (descr.length >= 3))
			{
	        	int[] lutData = dataSet.getIntegerArray("[0x0028][0x3010][0].[0x0028][0x3006]");
	        	if (lutData != null)
	        	{
	                short lowestIn = (short)descr[1];
	                setVOILUT(lowestIn, lutData);
	        	}
			}
		}
	}
}
