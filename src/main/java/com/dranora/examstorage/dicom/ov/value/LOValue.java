/*
 * Interprets an LO element as one String per backslash-separated value, with the spaces trimmed
 * from both ends of each; "  and so is this  " comes back as "and so is this".
 */
package com.dranora.examstorage.dicom.ov.value;

import java.util.Iterator;
import java.util.Vector;

/**
 *	Value encapsulating LO items
 *  <p>
 */
public class LOValue extends AbstractStringValue
{
	//---Value implementation ------------------------------------------------
	public String getID()
	{
		return "LO";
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

			vals[index++] = curr.trim();
		}

		return (vals);
	}

	protected Object getTestData()
	{
		return ("This is a long string\\  and so is this  ");
	}
}
