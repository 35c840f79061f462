package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCtag;

import java.util.Collection;
import java.util.Iterator;

public class UIValue extends AbstractStringValue {
	public String getID() {
		return "UI";
	}

	public Object[] interpretedData(MCdataSet ds, MCtag tag) {
		String[] returnObject = null;
		Collection strings = getStrings(ds, tag);
		if (strings != null) {
			returnObject = new String[strings.size()];
			int index = 0;
			for (Iterator iterator = strings.iterator(); iterator.hasNext();) {
				String curr = (String) iterator.next();
				returnObject[index] = curr.trim();
				index++;
			}
		}
		return returnObject;
	}

	protected Object getTestData() {
	    return " 1.2.3.4.5.6.7.8.9.10 \\1.2.3.4.5.6.7.8.9.10 \u0000";
	}

}
