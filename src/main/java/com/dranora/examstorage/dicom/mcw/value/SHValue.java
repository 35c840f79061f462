/*
 * Reads a DICOM SH value as strings from the data set.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCtag;

import java.util.Collection;
import java.util.Iterator;

public class SHValue extends AbstractStringValue {

	public String getID() {
		return "SH";
	}
	
	public Object[] interpretedData(MCdataSet ds, MCtag tag) {
		String[] returnObject = null;
		Collection strings = getStrings(ds,tag);
		if (strings != null) {
			returnObject = new String[strings.size()];
			int index=0;
			for (Iterator iterator = strings.iterator(); iterator.hasNext();) {
				String curr = (String) iterator.next();
				// Strings are copied untouched, so the end spaces in the test data survive; a null
				// collection gives a null result.
				returnObject[index] = curr;
				index++;
			}
		}
		return returnObject;
	}
	
	protected Object getTestData() {
	    return "This is a short\\  This had end spaces  ";
	}
}
