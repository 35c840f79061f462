package com.dranora.examstorage;

import com.dranora.ortho.feature.OVFeatureManager;

/**
 * A class representing a lookup table for an image.  These are standard
 * DICOM tables.
 *
 */
public class LUTData {
	/** An empty LUT data object */
	public static LUTData EMPTY_LUT_DATA = new LUTData();

	/**
	 * Never null: a null array passed to the constructor becomes a zero-length array.
	 */
	private int[] mLUTData;

	private short mLUTOffset;
	private int mMaxValue;

	/* Constructs an empty LUTData object */
	private LUTData() {
		this(null, (short)0);
	}

	/**
	 * Creates a new LUTData object using the specified data.
	 *
	 * @param data an array of lut values; <CODE>null</CODE> gives an empty table
	 * @param lutOffset the offset for the LUT data
	 */
	public LUTData(int[] data, short lutOffset) {
		if (data == null) {
			mLUTData = new int[0];
		} else {
			mLUTData = data;
		}

		mLUTOffset = lutOffset;
	}

	/**
	 * Retrieves the LUT data associated with this object.
	 *
	 * @return the LUT data.  Never <CODE>null</CODE>, but will have a length
	 *			 of 0 if there is no actual data.
	 */
	public int[] getLUTData() {
		return mLUTData;
	}

	/**
	 * Retrieves the length of the LUT data table
	 *
	 * @return the length of the LUT data this object represents.
	 */
	public int getLength() {
		return mLUTData.length;
	}

	/**
	 * Tests whether there is any LUT associated with this LUT.  This will return
	 * <CODE>true</CODE> if and only if this object's length is greater than
	 * 0.
	 *
	 * @return <CODE>true</CODE> if the length of the data set is greater than
	 *				 0
	 */
	public boolean hasData() {
		return getLength() > 0;
	}

	/**
	 * Maps a raw pixel value to a table entry, clamped to the table ends. With auto-expand on, the
	 * table is stretched over offset..maxValue: offset 0, maxValue 4095 and 1024 entries give a
	 * factor of about 4.0, so input 2000 reads entry 500.
	 */
	public int transformValue(boolean invert, int minValue, int maxValue, int valueIn) {
		int newValue = valueIn;
		int value = valueIn;

		float expandFactor = 1.0F;
		
		if (OVFeatureManager.autoExpandDicomLUT()) {
			expandFactor = (float)(maxValue - mLUTOffset)/((float)mLUTData.length - 1);
			// A negative factor, or one above 1 (which would shrink the table) while reducing is
			// not allowed, falls back to a one-to-one mapping.
			if ((expandFactor < 0) || ((expandFactor > 1.0F) && !OVFeatureManager.allowReducingDicomLUT()))
				expandFactor = 1.0F;
		}

		// The cast truncates toward zero, so inputs just below the offset land on 0 rather than
		// -1; the clamp below covers the rest.
		int position = (int)((value - mLUTOffset)/expandFactor);

		if (position < 0) {
			position = 0;
		}
		else if (position > mLUTData.length - 1) {
			position = mLUTData.length - 1;
		}

		// Inversion reads the mirrored entry, so position 0 takes the last table value.
		if (invert) {
			newValue = mLUTData[mLUTData.length - position - 1];
		} else {
			newValue = mLUTData[position];
		}

		return newValue;
	}

	public int getLUTOffset() {
		return mLUTOffset;
	}
	
	/**
	 * Retrieves the default window center for this object.
   * This is the center of the DICOM lookup table.
	 * 
	 * @return the default window center for this object.
	 */
	public double getDefaultWindowCenter() {
		// Uses the table's middle entry value, not its middle index; an empty table gives 0.
		double center = 0;
		if (getLength() > 0) {
			center = mLUTData[getLength()/2];
		}
		
		return center;
	}
}
