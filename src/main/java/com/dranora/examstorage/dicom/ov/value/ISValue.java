/*
 * Interprets an IS element as one Long per backslash-separated value. Each value is trimmed first;
 * any value that does not parse is logged and stored as 0.
 */
package com.dranora.examstorage.dicom.ov.value;

import com.dranora.util.DebugUtils;

import java.util.Iterator;
import java.util.Vector;

/**
*	Value interpreting an IS item.
*/
public class ISValue extends AbstractStringValue
{
	//--- Value implementation --------------------------------------------------
	public String getID()
	{
		return "IS";
	}

	public Object[] interpretedData(byte[] data)
	{
		Vector	strings;
		Long	vals[];
		int		index;

		strings = makeStrings(data);

		vals = new Long[strings.size()];

		index = 0;
		for (Iterator iter = strings.iterator(); iter.hasNext();)
		{
			String	curr = null;
			Long	val;

			try
			{
				curr = ((String)iter.next()).trim();

				// A leading '+' is removed before parsing, so "+9876543210" gives 9876543210,
				// which is larger than an int can hold.
				if (curr.length() > 0 && curr.charAt(0) == '+')
				{
					val = new Long(curr.substring(1));
				}
				else
				{
					val = new Long(curr);
				}
			}
			catch (NumberFormatException ex)
			{
				// curr is assigned before parsing, so the log shows the offending text; an empty
				// value also ends up here and gives 0.
				DebugUtils.println("ISValue.interpretedData() Bad numeric value (" + curr + "). Replaced with zero.");
				val = new Long(0);
			}

			vals[index++] = val;
		}

		return (vals);
	}

	protected Object getTestData()
	{
		return ("0\\  -123456789 \\+9876543210  ");
	}
}
