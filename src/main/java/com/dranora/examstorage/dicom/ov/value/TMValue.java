package com.dranora.examstorage.dicom.ov.value;

import com.dranora.gui.fields.NumberParser;
import com.dranora.util.DebugUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

/**
 * Value representation 'TM'
 * <br>
 * Interpreted data is {@code GregorianCalendar}
 */
public class TMValue extends AbstractStringValue {

	/**
	 * Returns "TM"
	 */
	public String getID() {
		return "TM";
	}


	/**
	 * Returns the data interpreted as an array of GregorianCalendar.
	 */
	public Object[] interpretedData(byte[] data) {

		// construct an array of strings
		Vector strings = makeStrings(data);
		// One calendar for each string that makeStrings returns, in the same order.
		GregorianCalendar[] dates = new GregorianCalendar[strings.size()];

		// add each string as a date
		int j = 0;
		Iterator i = strings.iterator();
		while (i.hasNext()) {
			String curr = (String) i.next();
			dates[j++] = makeDate(curr);
		}

		return dates;
	}


	/**
	 * Renders the content
	 * 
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


	private GregorianCalendar makeDate(String components) {

		GregorianCalendar date = new GregorianCalendar();
		// Clearing drops the current date and time, so only the parsed time fields are set.
		date.clear();

		try {
			components = components.trim();
                    // accept the HH:MM:SS form by removing the colons
			if (components.indexOf(':') >= 0)
				components = components.replaceAll("\\:", "");

			int hours = 0;
			int mins = 0;
			int secs = 0;
			long ms = 0;

			// Each field is read only if its digits are present: "07" gives 07:00:00. A string
			// shorter than 2 characters leaves midnight.
			if (components.length() >= 2)
				hours = new Integer(components.substring(0, 2)).intValue();
			if (components.length() >= 4)
				mins = new Integer(components.substring(2, 4)).intValue();
			if (components.length() >= 6)
				secs = new Integer(components.substring(4, 6)).intValue();
			if (components.length() > 6) /* fractional seconds follow */
				ms = (long) ((NumberParser.parseDoubleUK(components.substring(6, components.length())) * 1000.) + 0.5);

			// The date part is fixed, so only the time of day carries meaning.
			date.set(0, 0, 1, hours, mins, secs);
			date.setTimeInMillis(ms + date.getTimeInMillis());
		} catch (Exception ex) {
			// log the exception and return the basic date
			DebugUtils.println("Exception while parsing date = " + ex);
		}

		return date;
	}
}
