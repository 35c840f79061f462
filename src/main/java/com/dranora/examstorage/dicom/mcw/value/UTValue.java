/*
 * Same as LTValue, except that its ID is UT.
 */
package com.dranora.examstorage.dicom.mcw.value;

public class UTValue extends LTValue {
	public String getID() {
		return "UT";
	}
}
