/*
 * Interprets an FD element as Doubles through interpretToDoubles, which reads each 8-byte frame
 * little-endian; getWordBytes reports the same 8-byte size.
 */
package com.dranora.examstorage.dicom.ov.value;

/**
 *	Value encapsulating a FD item.
 */
public class FDValue extends BinaryValue
{
	//--- Constants -------------------------------------------------------------
	private final static int FRAME_SIZE = Double.SIZE / Byte.SIZE;

	//--- Value implementation --------------------------------------------------
	public String getID()
	{
		return "FD";
	}

	public Object[] interpretedData(byte[] xlatedData)
	{
		return (interpretToDoubles(xlatedData));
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
