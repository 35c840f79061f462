package com.dranora.templatedb;

/** 
 * Encapsulates a measurement value and its associated data.
 * <p>
 * The <code>mMeasurement</code> value holds the numeric value of the measurement,<br>
 * <code>mCode</code> holds an integer code for the item. The <code>mDisplay</code> item
 * contains the string shown for the item.<br>
 * 
 */
public class MeasurementItem implements TemplateConstants, Comparable
{
	private double mMeasurement;
	private int mCode;
	private String mDisplay;
	private Object mExtra;

	public MeasurementItem( double measurement, int code, String display, Object extra)
	{
		this.mMeasurement = measurement;
		this.mCode = code;
		this.mDisplay = display;
		this.mExtra = extra;
	}
    //===============================================================================================
    //
    // Substantive Methods
    //
    //===============================================================================================
	public String toString()
	{
		return "MeasurementItem: " + mDisplay + ", meas=" + mMeasurement + ", code=" + mCode;
	}

	/**
	 * Ordering uses only the measurement value, so items with equal measurements but different
	 * codes compare as equal.
	 */
	public int compareTo(Object other) throws ClassCastException
	{
		// Throws ClassCastException when other is not a MeasurementItem.
		MeasurementItem mi = (MeasurementItem)other;
		// A NaN measurement is neither equal nor greater, so it compares as less than everything,
		// itself included.
		if( this.mMeasurement == mi.mMeasurement)
		{
			return 0;
		}
		if( this.mMeasurement > mi.mMeasurement)
		{
			return 1;
		}
		return -1;
	}

    //===============================================================================================
    //
    // Public Access Methods
    //
    //===============================================================================================

	public double getMeasurement()
	{
		return mMeasurement;
	}

	public int getCode()
	{
		return mCode;
	}

	public String getDisplay()
	{
		return mDisplay;
	}

	public Object getExtra()
	{
		return mExtra;
	}
}
