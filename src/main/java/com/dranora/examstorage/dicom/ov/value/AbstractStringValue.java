/*
 * Splits raw element bytes into a Vector of Strings at each backslash, after the one-argument form
 * has dropped at most one trailing zero byte. The string value classes then convert the pieces.
 */
package com.dranora.examstorage.dicom.ov.value;

import java.util.Vector;

/**
 *	Abstract helper Value base class, with routines useful for String-based elements.
 */
public abstract class AbstractStringValue extends Value
{
	//---	Protected methods ----------------------------------------------------
	protected final Vector makeStrings(byte data[])
	{
		// drop a trailing null padding byte
		if ((data.length > 0) && (data[data.length - 1] == 0))
		{
			byte	trimmed[] = new byte[data.length - 1];

			System.arraycopy(data, 0, trimmed, 0, data.length - 1);
			data = trimmed;
		}

		return (makeStrings(data, false));
	}

	/**
	 * Decodes the bytes with the platform default charset and always yields at least one item:
	 * empty data gives one empty String, and "a\\" gives "a" and "". When trim is true, each piece
	 * also loses its surrounding spaces.
	 */
	protected Vector makeStrings(byte data[], boolean trim)
	{
		String	strings;
		int		index, start;
		Vector	items;

		items = new Vector();
		strings = new String(data);
		start = 0;

		if (trim == true)
		{
			while ((index = strings.indexOf('\\', start)) >= 0)
			{
				items.add(strings.substring(start, index).trim());
				start = index + 1;
			}

			items.add(strings.substring(start).trim());
		}
		else
		{
			while ((index = strings.indexOf('\\', start)) >= 0)
			{
				items.add(strings.substring(start, index));
				start = index + 1;
			}

			items.add(strings.substring(start));
		}

		return (items);
	}
}
