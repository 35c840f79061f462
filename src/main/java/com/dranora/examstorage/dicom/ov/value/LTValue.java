/*
 * Returns the whole LT element as a single String decoded with the platform default charset. The
 * text is not split on backslashes or trimmed, so leading spaces and line breaks are kept.
 */
package com.dranora.examstorage.dicom.ov.value;

/**
 *	Value encapsulating a LT  item.
*/
public class LTValue extends Value
{
	//--- Value implementation --------------------------------------------------
	public String getID()
	{
		return "LT";
	}

	public Object[] interpretedData(byte xlatedData[])
	{
        String	rtn[];

        rtn = new String[1];
        rtn[0]	=	new String(xlatedData);

		return (rtn);
	}

	protected Object getTestData()
	{
		return ("  This is a multi paragraph string.\r\nIt may have leading and trailing spaces and the \\ character is allowed too.");
	}
}
