/*
 * Turns the bytes of an AE element into one String per backslash-separated value, with the spaces
 * trimmed from both ends of each value; for example, "  This had end spaces  " comes back as "This
 * had end spaces".
 */
package com.dranora.examstorage.dicom.ov.value;

import java.util.Iterator;
import java.util.Vector;

/**
*	Value encapsulating an DranoRaDataElement AE item.
 *  <p>
 */
public class AEValue extends AbstractStringValue
{
	//--- Value implementation --------------------------------------------------
	public String getID()
	{
		return "AE";
	}

	public Object[] interpretedData(byte[] xlatedData)
	{
		Vector	strings = makeStrings(xlatedData);
		String	appEntities[];
		int		index;

		// The array is sized from the split count, so each split value fills exactly one slot.
		appEntities = new String[strings.size()];

		index = 0;
		for (Iterator iter = strings.iterator(); iter.hasNext();)
		{
			String	curr;

			curr = (String)iter.next();

			appEntities[index++] = curr.trim();
		}

		return (appEntities);
	}

	protected Object getTestData() {
		return ("This name has 16\\  This had end spaces  ");
	}
}
