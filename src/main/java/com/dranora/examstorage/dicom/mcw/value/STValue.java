/*
 * Same as LTValue, except that its ID is ST.
 */
package com.dranora.examstorage.dicom.mcw.value;

public class STValue extends LTValue {
	public String getID() {
		return "ST";
	}
}
