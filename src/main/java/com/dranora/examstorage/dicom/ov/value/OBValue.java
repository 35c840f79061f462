package com.dranora.examstorage.dicom.ov.value;

/**
 *	Value encapsulating OB data.
 */
public class OBValue extends Value
{
	//--- Value implementation --------------------------------------------------
	public String getID()
	{
		return "OB";
	}

	/**
	 * Always returns null, so callers must check for null.
	 */
	public Object[] interpretedData(byte xlatedData[])
	{
		return (null);
	}
}
