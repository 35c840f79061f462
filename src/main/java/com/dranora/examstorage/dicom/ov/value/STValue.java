package com.dranora.examstorage.dicom.ov.value;

/**
 * Value representation 'ST'
 */
public class STValue extends LTValue {

	/**
	 * Returns "ST"
	 */
	public String getID() {
		return "ST";
	}
}
