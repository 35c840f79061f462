/*
 * Interprets an FL element as Floats through interpretToFloats, which reads each 4-byte frame
 * little-endian; getWordBytes reports that 4-byte size.
 */
package com.dranora.examstorage.dicom.ov.value;

/**
*	Value interpreting FL data.
*/
public class FLValue extends BinaryValue
{
	//--- Constants -------------------------------------------------------------
	private final static int FRAME_SIZE = Float.SIZE / Byte.SIZE;

	//--- Value implementation --------------------------------------------------
	public String getID()
	{
		return "FL";
	}

	public Object[] interpretedData(byte[] xlatedData)
	{
		return (interpretToFloats(xlatedData));
	}

	protected final int getWordBytes()
	{
		return (FRAME_SIZE);
	}

	protected Object getTestData()
	{
		return ("Unfinished");
	}
}
