/*
 * Interprets an AS element as an array of four-character Strings, one per backslash-separated
 * value. Each value is normalised through buildString, and any value it rejects becomes "000Y".
 */
package com.dranora.examstorage.dicom.ov.value;

import com.dranora.util.DebugUtils;

import java.util.Iterator;
import java.util.Vector;

/**
*	Value encapsulating an DranoRaDataElement AS item.
*/
public class ASValue extends AbstractStringValue
{
	//--- Value implementation --------------------------------------------------
	public String getID()
	{
		return "AS";
	}

	public Object[] interpretedData(byte[] xlatedData)
	{
		Vector	strings = makeStrings(xlatedData);
		String	appEntities[];
		int		index;

		appEntities = new String[strings.size()];

		index = 0;
		for (Iterator iter = strings.iterator(); iter.hasNext();)
		{
			String	curr;

			curr = (String)iter.next();


			appEntities[index++] = buildString(curr);
		}

		return (appEntities);
	}

    /**
     * Uppercases and trims the value, then accepts it only if it is exactly four characters long
     * and ends in D, W, M or Y; the first three characters are not checked. For example, "049y"
     * becomes "049Y", while "12Y" (three characters) or "012X" is logged to DicomLog and replaced
     * by "000Y".
     */
    private String buildString(String	in)
    {
        String	rtn;

        rtn = in.toUpperCase().trim();


        if (rtn.length() == 4)
		{
            switch (rtn.charAt(3))
			{
                case 'D':
                case 'W':
                case 'M':
                case 'Y':
                    break;
                default:
                {
					DebugUtils.println("DicomLog", "Illegal character '" + rtn.charAt(3) + " in Age String. " +
												  "Substituted 000Y.");
                    rtn	=	"000Y";
                    break;	
                }
            }
        }
		else
		{
			DebugUtils.println("DicomLog", "Age String must be 4 bytes long. Replaced with 000Y.");
	
            rtn = "000Y";
		}

        return (rtn);
    }

	protected Object getTestData() {
		return ("012d\\001M\\049y\\999W");
	}
}
