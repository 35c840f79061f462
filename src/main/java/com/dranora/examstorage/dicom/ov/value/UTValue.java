package com.dranora.examstorage.dicom.ov.value;

/**
 * Value representation 'UT'
 */
public class UTValue extends LTValue {

	/**
	 * Returns "UT"
	 */
	public String getID() {
		return "UT";
	}
}
