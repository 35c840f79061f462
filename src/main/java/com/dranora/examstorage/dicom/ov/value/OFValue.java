package com.dranora.examstorage.dicom.ov.value;

/**
 *	Value encapsulating OF data.
 */
public class OFValue extends UNValue
{
	//--- Value implementation --------------------------------------------------
	public String getID()
	{
		return "OF";
	}

}
