package com.dranora.examstorage.dicom.ov.value;

import com.dranora.util.DebugUtils;

/**
 * Value representation 'UN'
 */
public class UNValue extends Value {

	/**
	 * Logs a warning that the value representation is unsupported.
	 */
	public UNValue() {
		// Subclasses such as SQValue run this too, and getID() resolves to the subclass, so the
		// message names its code.
		DebugUtils.println("DicomLog", "WARNING: Value Representation " + getID() + " unsupported. Treating as 'UN'.");
	}


	/**
	 * Returns "UN"
	 */
	public String getID() {
		return "UN";
	}


	/**
	 * Unknown values are not interpreted; returns null.
	 */
	public Object[] interpretedData(byte[] data) {
		return null;
	}
}
