/*
 * Interprets a DS element as one Double per backslash-separated value, using Double's String
 * constructor.
 */
package com.dranora.examstorage.dicom.ov.value;

import com.dranora.util.DebugUtils;

import java.util.Iterator;
import java.util.Vector;

/**
 *	Value encapsulating a DS item.
 */
public class DSValue extends AbstractStringValue
{
	//--- Value implementation --------------------------------------------------
	public String getID()
	{
		return "DS";
	}

	public Object[] interpretedData(byte[] data)
	{
		Vector	strings;
		Double	vals[];
		int		index;

		strings = makeStrings(data);

		vals = new Double[strings.size()];

		index = 0;

		for (Iterator iter = strings.iterator(); iter.hasNext();)
		{
			String	curr;

			curr = (String)iter.next();

			try
			{
				// Double(String) ignores leading and trailing whitespace and accepts exponents, so
				// "  123.456  " gives 123.456 and "12e-1" gives 1.2.
				vals[index++] = new Double(curr);
			}
			catch (NumberFormatException ex)
			{
				DebugUtils.println("DSValue.interpretedData() bad number: " + curr + ". Replaced wih 0.0");
				vals[index++] = new Double(0.0);
			}
		}

		return (vals);
	}

	protected Object getTestData()
	{
		return ("42\\  123.456  \\12e-1  ");
	}
}
