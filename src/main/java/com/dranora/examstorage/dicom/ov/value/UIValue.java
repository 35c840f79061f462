package com.dranora.examstorage.dicom.ov.value;

import java.util.Iterator;
import java.util.Vector;

/**
 * Value representation 'UI'
 */
public class UIValue extends AbstractStringValue {

	/**
	 * Returns "UI"
	 */
	public String getID() {
		return "UI";
	}


	public Object[] interpretedData(byte[] data) {

		// construct an array of strings
		Vector __uids = makeStrings(data);
		String[] uids = new String[__uids.size()];

		// add each string to the array of Strings as a String
		int j = 0;
		Iterator i = __uids.iterator();
		while (i.hasNext()) {
			String curr = (String) i.next();
			// remove surrounding spaces and null padding
			uids[j++] = curr.trim();
		}

		return uids;
	}


	protected Object getTestData() {
		return " 1.2.3.4.5.6.7.8.9.10 \\1.2.3.4.5.6.7.8.9.10 \0";
	}
}
