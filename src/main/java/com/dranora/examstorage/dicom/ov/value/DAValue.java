/*
 * Interprets a DA element as one GregorianCalendar per backslash-separated value, parsed by
 * makeDate. renderContent prints a calendar back as day/month/year text.
 */
package com.dranora.examstorage.dicom.ov.value;

import com.dranora.util.DebugUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

/**
 *	Value encapsulating a DA item.
 */
public class DAValue extends AbstractStringValue
{
	//--- Value implementation --------------------------------------------------
	public String getID()
	{
		return "DA";
	}

	public Object[] interpretedData(byte[] data)
	{
		Vector				strings;
		GregorianCalendar	dates[];
		int					index;

		strings = makeStrings(data);

		dates = new GregorianCalendar[strings.size()];

		index = 0;
		for (Iterator iter = strings.iterator(); iter.hasNext();)
		{
			String	curr;

			curr = (String)iter.next();

			dates[index++] = makeDate(curr);
		}

		return (dates);
	}

	protected String renderContent(Object instance)
	{
		StringBuffer	result;
		Calendar		calendar;

		result = new StringBuffer();
		calendar = (Calendar)instance;

		result.append(" DATE: ");
		result.append(calendar.get(Calendar.DATE));
		result.append("/");
		// Calendar months start at 0, so 1 is added back: 19490112 renders as " DATE: 12/1/1949".
		result.append(1 + calendar.get(Calendar.MONTH));
		result.append("/");
		result.append(calendar.get(Calendar.YEAR));

		return (result.toString());
	}

	protected Object getTestData()
	{
		return ("19490112\\  1949.01.12  ");
	}

	//---	Private methods ------------------------------------------------------
	private GregorianCalendar makeDate(String components)
	{
		GregorianCalendar	date;

		date = new GregorianCalendar();

		// Clearing first means that nothing of the current time survives into the result, whether
		// parsing succeeds or not.
		date.clear();

		try
		{
			components = components.trim();
			if (components.indexOf('.') >= 0)
			{
				// Dots are removed, so "1949.01.12" parses the same as "19490112".
				components = components.replaceAll("\\.", "");
			}

			// Missing parts default to January and day 1, so "1949" alone gives 1 January 1949;
			// with fewer than four characters the year stays 0.
			int year=0, month=0,day=1;

			if (components.length() >= 4)
			{
				year = 	(new Integer(components.substring(0, 4))).intValue();
				if (components.length() >= 6)
				{
					month = (new Integer(components.substring(4, 6))).intValue();
					// Converts the stored month, 1 to 12, to Calendar's 0 to 11 range.
					month--;
				}
				if (components.length() >= 8)
				{
					day = 	(new Integer(components.substring(6, 8))).intValue();
				}
			}

			date.set(year, month, day);
		}
		catch (Exception ex)
		{
			// A non-numeric part such as "19x9" stops parsing before date.set, so the cleared
			// calendar is returned.
			DebugUtils.println("Exception while parsing DAValue = " + ex);

		}

		return (date);
	}
}
