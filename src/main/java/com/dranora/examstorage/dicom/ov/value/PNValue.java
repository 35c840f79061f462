package com.dranora.examstorage.dicom.ov.value;

import com.dranora.examstorage.dicom.PersonName;

import java.util.Iterator;
import java.util.Vector;

/**
 *	    Value item encapsulating a PN item.
 *
 *  Depending on the character set used, the size of the component groups for a
 *  Person Name may vary, so if you need to use exact components, you should 
 * 	get the String[] directly and do whatever is necessary.
 *
 */
public class PNValue extends AbstractStringValue
{
	//--- Constants -------------------------------------------------------------
	static final int FAMILY_NAME = 0;
	static final int GIVEN_NAME = 1;
	static final int MIDDLE_NAMES = 2;
	static final int TITLE = 3;
	static final int SUFFIX = 4;

	/**
	 * Five name components per group and three groups, matching the indices FAMILY_NAME through
	 * SUFFIX.
	 */
	static final int NAME_COMPONENTS = 5;
	static final int GROUPS = 3;

	//--- Value implementation --------------------------------------------------
	public String getID()
	{
		return "PN";
	}

	/**
	 * Each backslash-separated value becomes one PersonName. The separators inside a name are left
	 * for PersonName to handle.
	 */
	public Object[] interpretedData(byte[] xlatedData)
	{
		Vector			strings;
		PersonName		vals[];
		int				index;
		
		strings = makeStrings(xlatedData);

		vals = new PersonName[strings.size()];

		index = 0;
		for (Iterator iter = strings.iterator(); iter.hasNext();)
		{
			String	curr;

			curr = (String)iter.next();

			vals[index++] = new PersonName(curr);
		}

		return (vals);
	}

	protected Object getTestData()
	{
		return ("Adams^John Robert Quincy^^Rev.^B.A. M.Div.\\Morrison-Jones^Susan^^^Ph.D., Chief Executive Officer\\Doe^John");
	}
}
