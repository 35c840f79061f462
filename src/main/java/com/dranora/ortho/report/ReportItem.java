/*
 * Holds one label and value line for a report, with a display type code limited to four constants;
 * ReportDetails reads all three back and passes them to appendDataLine.
 */
package com.dranora.ortho.report;

public class ReportItem
{
	/**
	 * Defines an item in a report.
	 */

	public static final int MAJOR_TYPE = 10;
	public static final int MINOR_TYPE = 11;
	public static final int BLANK_LINE_TYPE = 12;
	public static final int SMALL_PRINT_TYPE = 13;
	
	private String mLabel;
	private String mValue;
	private int    mType;
	
	public ReportItem(String label, String value)
	{
		// Set the local members.
		
		mLabel = label;
		mValue = value;
		// The two-argument form always yields a major line.
		mType  = MAJOR_TYPE;
	}
	public ReportItem(String label, String value, int type)
	{
		// Set the local members.
		
		mLabel = label;
		mValue = value;
		switch (type)
		{
			case MAJOR_TYPE:
			case MINOR_TYPE:
			case BLANK_LINE_TYPE:
			case SMALL_PRINT_TYPE:
			   mType = type;
			   break;
			// Any other code, for example 0, throws, so no item with an unlisted type is ever
			// built.
			default:
				// illegal.
				mType = MAJOR_TYPE;
			   throw new IllegalArgumentException("ReportItem.<init> Unknown type code detected.");
		}
	}
	public String getLabel()
	{
		return mLabel;
	}
	public String getValue()
	{
		return mValue;
	}
	public int getType()
	{
		return mType;
	}
}
