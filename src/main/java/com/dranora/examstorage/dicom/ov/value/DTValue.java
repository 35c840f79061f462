/*
 * Interprets a DT element as one GregorianCalendar per backslash-separated value. makeDate turns
 * an optional +/- offset into a GMT zone, reads fixed-width date and time digits, and adds any
 * fractional seconds as milliseconds. renderContent prints the calendar's fields back as
 * day/month/year and hour:minute:second.millisecond text.
 */
package com.dranora.examstorage.dicom.ov.value;

import com.dranora.gui.fields.NumberParser;
import com.dranora.util.DebugUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

/**
 *	Value interpreting a DT. 
 */
public class DTValue extends AbstractStringValue
{
	//--- Value implementation --------------------------------------------------
	public String getID()
	{
		return "DT";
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
		result.append(1 + calendar.get(Calendar.MONTH));
		result.append("/");
		result.append(calendar.get(Calendar.YEAR));

		result.append(" ");
		// The fields are printed without zero padding, so 13:49:12 with 123 ms prints as
		// "13:49:12.123", and 9:05:00 prints as "9:5:0.0".
		result.append(calendar.get(Calendar.HOUR_OF_DAY));
		result.append(":");
		result.append(calendar.get(Calendar.MINUTE));
		result.append(":");
		result.append(calendar.get(Calendar.SECOND));
		result.append(".");
		result.append(calendar.get(Calendar.MILLISECOND));
		result.append("");

		DebugUtils.println("DTValue.renderContent() returns " + result.toString());

		return (result.toString());
	}

	protected Object getTestData()
	{
		return ("19490112\\19490112134912.1234+1030\\  1949.01.12  ");
	}

	//---	Private methods ------------------------------------------------------
	/**
	 *	Builds a calendar from a DT string, with optional fractional seconds
	 *  and time zone offset.
	 */
	private GregorianCalendar makeDate(String components)
	{
		GregorianCalendar	date;
		long				value;
		int					offsIndex;
		String				zoneId = null;

		date = new GregorianCalendar();
		date.clear();

		try
		{
			components = components.trim();
			// A '+' is searched for first, so "19490112134912.1234+1030" yields zoneId "+1030" and
			// components "19490112134912.1234". A '-' anywhere in the string is taken as the
			// offset only when there is no '+'.
			if ((offsIndex = components.indexOf("+")) < 0)
			{
				offsIndex = components.indexOf("-");
			}

			if (offsIndex >= 0)
			{
				zoneId = components.substring(offsIndex, components.length());
				components = components.substring(0, offsIndex);
			}

			// Dots are removed only from strings shorter than 11 characters, such as "1949.01.12",
			// which becomes "19490112". Longer strings keep the dot before the fractional seconds
			// at index 14, which the fraction step below skips.
			if (components.length() < 11)
			{
				if (components.indexOf('.') >= 0)
				{
					components = components.replaceAll("\\.", "");
				}
			}

			int year=0,month=0,day=1;
			if (components.length() >= 4)
			{
				year = 	(new Integer(components.substring(0, 4))).intValue();
				if (components.length() >= 6)
				{
					month = (new Integer(components.substring(4, 6))).intValue();
					month--;
				}
				if (components.length() >= 8)
				{
					day = 	(new Integer(components.substring(6, 8))).intValue();
				}
			}

			int hours=0, mins=0, secs=0;
			value = 0;

			// The time fields sit at fixed positions after YYYYMMDD: hours at 8-9, minutes at
			// 10-11 and seconds at 12-13, so "...134912" gives 13:49:12.
			if (components.length() >= 10)
			{
				hours = (new Integer(components.substring(8, 10))).intValue();
			}

			if (components.length() >= 12)
			{
				mins = (new Integer(components.substring(10, 12))).intValue();
			}

			if (components.length() >= 14)
			{
				secs = (new Integer(components.substring(12, 14))).intValue();
			}

			if (components.length() >= 15)
			{
				// Index 14 is skipped as the separator. The remaining digits become a fraction and
				// are rounded to milliseconds: "0.1234" gives 123.4, plus 0.5, truncated to 123.
				value = (long)((1000.0 * NumberParser.parseDoubleUK("0." + components.substring(15, components.length()))) + 0.5);
			}

			TimeZone	tz;

			// The offset suffix was kept in zoneId before components was cut at offsIndex.
			if (offsIndex >= 0)
			{
				// An id such as "GMT+1030" gives a zone 10 hours 30 minutes ahead of GMT.
				tz = TimeZone.getTimeZone("GMT" + zoneId);
			}
			else
			{
				tz = TimeZone.getDefault();
			}

			// The zone is set before the fields, so the instant is computed in that zone.
			date.setTimeZone(tz);
			date.set(year, month, day, hours, mins, secs);
			// The milliseconds are added after set, because set takes whole seconds; in the
			// example this moves the instant forward by 123 ms.
			date.setTimeInMillis(value + date.getTimeInMillis());
		}
		catch (Exception ex)
		{
			// A parse error, such as non-digits in a fixed field, skips every remaining step, so
			// the calendar is returned as far as it got.
			DebugUtils.println("Exception while parsing date = " + ex);
		}

		return (date);
	}
}
