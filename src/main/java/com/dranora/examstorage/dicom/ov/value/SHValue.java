/*
 * Interprets an SH element as one String per backslash-separated value, returned untrimmed: "
 * This had end spaces  " keeps its spaces, unlike the LO and AE values.
 */
package com.dranora.examstorage.dicom.ov.value;

import java.util.Iterator;
import java.util.Vector;

/**
*	Value interpreting SH Data.
*/
public class SHValue extends AbstractStringValue
{
	//---Value implementation ------------------------------------------------
	public String getID()
	{
		return "SH";
	}

	public Object[] interpretedData(byte[] xlatedData)
	{
		Vector	strings;
		String	vals[];
		int		index;

		strings = makeStrings(xlatedData);
		vals = new String[strings.size()];

		index = 0;
		for (Iterator iter = strings.iterator(); iter.hasNext();)
		{
			String	curr;

			curr = (String)iter.next();

			vals[index++] = curr;
		}

		return (vals);
	}

	protected Object getTestData()
	{
		return ("This is a short\\  This had end spaces  ");
	}
}
