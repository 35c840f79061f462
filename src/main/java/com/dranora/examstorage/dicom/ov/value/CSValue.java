/*
 * Interprets a CS element as one String per backslash-separated value and keeps each value's
 * spaces exactly as stored; the only change before splitting is dropping a single trailing zero
 * byte.
 */
package com.dranora.examstorage.dicom.ov.value;

import java.util.Iterator;
import java.util.Vector;

/**
 *	    Value interpreting an CS (Code String) sequence.
 *  <p>
 */
public final class CSValue extends AbstractStringValue
{
	//--- Value implementation --------------------------------------------------
	public String getID()
	{
		return "CS";
	}

	public Object[] interpretedData(byte[] data)
	{
		Vector		strings;
		String		vals[];
		int			index;

		strings = makeStrings(data);

		vals = new String[strings.size()];

		index = 0;
		for (Iterator iter = strings.iterator(); iter.hasNext();)
		{
			vals[index++] = (String)iter.next();
		}

		return (vals);
	}

	protected Object getTestData()
	{
		return ("Code STRING xxx\\1\\vvvv");
	}
}
