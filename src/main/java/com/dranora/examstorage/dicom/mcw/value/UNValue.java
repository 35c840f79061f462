/*
 * Fallback value type that logs a warning when created and yields no interpreted data.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCtag;
import com.dranora.util.DebugUtils;

public class UNValue extends Value {
	public UNValue() {
		// getID is virtual, so a subclass such as SQValue logs its own ID here.
		DebugUtils.println("DicomLog", "WARNING: Value Representation " + getID() + " unsupported. Treating as 'UN'.");
	}

	public String getID() {
		return "UN";
	}
	
	public Object[] interpretedData(MCdataSet ds, MCtag tag) {
		return null;
	}
}
