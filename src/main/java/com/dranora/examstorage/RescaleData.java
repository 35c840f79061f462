package com.dranora.examstorage;

/**
 * A rescale data set represents a set of rescale transforms.  Namely,
 * the slope and intercept for the transformation of values.
 *
 */
public class RescaleData {
	/** The empty rescale set. */
	public static RescaleData EMPTY_RESCALE_DATA = new RescaleData();

	/** The rescale slope */
	private float mSlope;
	
	/** The rescale intercept */
	private float mIntercept;
	
	private RescaleData() {
		this(1, 0);
	}
	
	/**
	 * Creates a new rescale data from the given parameters.
	 * 
	 * @param slope the slope of the rescale function
	 * @param intercept the intercept of the rescale function
	 */
	public RescaleData(float slope, float intercept) {
		mSlope = slope;
		mIntercept = intercept;
	}
	
	/**
	 * Retrieves the slope component of this data set.
	 * 
	 * @return the slope for this rescale data set
	 */
	public float getSlope() {
		return mSlope;
	}
	
	/**
	 * Retrieves the intercept of this rescale data object.
	 * 
	 * @return the intercept for the rescale data set
	 */
	public float getIntercept() {
		return mIntercept;
	}
	
	/**
	 * Rescales the given value to it's new, rescaled y-value.
	 * 
	 * @param value the x-value to transform
	 * @return the rescaled value
	 */
	public int transformValue(int value) {
		// The result is truncated toward zero: 3 with slope 1.5 and intercept 0 gives 4.5, stored
		// as 4.
		int newValue = (int)(value*mSlope + mIntercept);
		
		return newValue;
	}
	
	/**
	 * Test whether there is any rescale data for this object.
	 * @return <CODE>true</CODE> if there's actually any data
	 */
	public boolean hasData() {
		// Identity slope 1 and intercept 0 count as no data, matching EMPTY_RESCALE_DATA.
		return (mSlope != 1.0) || (mIntercept != 0);
	}
}
