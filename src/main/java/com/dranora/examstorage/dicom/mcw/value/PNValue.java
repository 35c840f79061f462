/*
 * Reads a DICOM PN value as strings from the data set and wraps each one in a PersonName, keeping
 * their order.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCtag;
import com.dranora.examstorage.dicom.PersonName;

import java.util.Collection;
import java.util.Iterator;

public class PNValue extends AbstractStringValue {
	static final int FAMILY_NAME = 0;
	static final int GIVEN_NAME = 1;
	static final int MIDDLE_NAMES = 2;
	static final int TITLE = 3;
	static final int SUFFIX = 4;
	/**
	 * NAME_COMPONENTS equals the count of the five component constants above it.
	 */
	static final int NAME_COMPONENTS = 5;
	static final int GROUPS = 3;

	public String getID() {
		return "PN";
	}
	
	public Object[] interpretedData(MCdataSet ds, MCtag tag) {
		PersonName[] returnObject = null;
		// A null from getStrings makes the result null, not an empty array.
		Collection strings = getStrings(ds,tag);
		if (strings != null) {
			returnObject = new PersonName[strings.size()];
			int index=0;
			for (Iterator iterator = strings.iterator(); iterator.hasNext();) {
				String curr = (String) iterator.next();
				returnObject[index] = new PersonName(curr);
				index++;
			}
		}
		return returnObject;
	}
	
	protected Object getTestData() {
	    // Three names separated by backslashes, with components separated by carets; an empty
	    // component shows as two adjacent carets.
	    return "Adams^John Robert Quincy^^Rev.^B.A. M.Div.\\Morrison-Jones^Susan^^^Ph.D., Chief Executive Officer\\Doe^John";
	}
}
