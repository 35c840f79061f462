/*
 * Turns DICOM TM strings into GregorianCalendar objects, one per value from getStrings, by parsing
 * hours, minutes, seconds and a fraction. renderContent formats one back as text.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCtag;
import com.dranora.gui.fields.NumberParser;
import com.dranora.util.DebugUtils;

import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;

public class TMValue extends AbstractStringValue {
	public String getID() {
		return "TM";
	}

	public Object[] interpretedData(MCdataSet ds, MCtag tag) {
		GregorianCalendar[] returnObject = null;
		Collection strings = getStrings(ds, tag);
		if (strings != null) {
			returnObject = new GregorianCalendar[strings.size()];
			int index = 0;
			for (Iterator iterator = strings.iterator(); iterator.hasNext();) {
				String curr = (String) iterator.next();
				returnObject[index] = makeDate(curr);
				index++;
			}
		}
		return returnObject;
	}

	/**
	 * Fields are not zero-padded: 07:09:07 with 71 ms renders as " TIME: 7:9:7.71".
	 */
	protected String renderContent(Object instance) {
        StringBuffer result = new StringBuffer();
        Calendar calendar = (Calendar) instance;
        result.append(" TIME: ");
        result.append(calendar.get(Calendar.HOUR_OF_DAY));
        result.append(":");
        result.append(calendar.get(Calendar.MINUTE));
        result.append(":");
        result.append(calendar.get(Calendar.SECOND));
        result.append(".");
        result.append(calendar.get(Calendar.MILLISECOND));
        result.append("");
        return result.toString();
	}
	
	protected Object getTestData() { 
	    return "070907.0705\\1010\\021 ";
	}

	// Parses a DICOM time "HHMMSS.frac" (colons allowed); missing parts are zero.
	private GregorianCalendar makeDate(String components) {
		GregorianCalendar date = new GregorianCalendar();
		// clear() zeroes every field, so parts not set below, and the result after a parse error,
		// stay at their defaults.
		date.clear();
		try {
			int hours = 0;
            int mins = 0;
			int secs = 0;
			long ms = 0;
			components = components.trim();
			if (components.indexOf(':') >= 0) {
				components = components.replaceAll("\\:", "");
			}
			// Each part is set only if the string is long enough: "1010" gives 10:10:00, and "021
			// " trims to "021", giving only the hours, 2.
			if (components.length() >= 2) {
				hours = new Integer(components.substring(0, 2));
			}
			if (components.length() >= 4) {
				mins = new Integer(components.substring(2, 4));
			}
			if (components.length() >= 6) {
				secs = new Integer(components.substring(4, 6));
			}
			if (components.length() > 6) {
				// Everything from index 6 on, dot included, is the fraction; 0.0705 s becomes
				// (long)(70.5 + 0.5) = 71 ms.
				ms = (long)(1000.0 * NumberParser.parseDoubleUK(components.substring(6,components.length()))+0.5);
			}
			// Year 0, month 0 (January), day 1, so only the time of day carries meaning.
			date.set(0, 0, 1, hours, mins, secs);
			date.setTimeInMillis(ms + date.getTimeInMillis());
		} catch (Exception ex) {
			// A bad number is only logged; the calendar is returned as far as it was set.
			DebugUtils.println("Exception while parsing date = " + ex);
		}
		return date;
	}
}
