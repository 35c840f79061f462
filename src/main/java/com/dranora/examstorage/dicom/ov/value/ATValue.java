/*
 * Decodes an AT element by cutting its bytes into 4-byte groups and handing each group to
 * DicomExamSource.createDicomElementTag, giving one DicomElementTag per group. None of
 * BinaryValue's byte reordering is applied on this path.
 */
package com.dranora.examstorage.dicom.ov.value;

import com.dranora.examstorage.dicom.DicomElementTag;
import com.dranora.examstorage.dicom.DicomExamSource;
import com.dranora.util.DebugUtils;

/**
*	Value encapsulating an DranoRaDataElement AT item.
*/
public class ATValue extends BinaryValue
{
	//--- Value implementation --------------------------------------------------
	public String getID()
	{
		return "AT";
	}

	public Object[] interpretedData(byte[] data)
	{
        DicomElementTag	tags[];
		byte			tag[];
        int				len;
		int				i;

        len = data.length;

		// Only whole groups are accepted: 8 bytes give two tags, while 6 bytes are logged and the
		// method returns null instead of an array.
		if (len % 4 == 0)
		{
			len /= 4;

			tags =	new DicomElementTag[len];
			// A single 4-byte buffer is refilled for every group before each createDicomElementTag
			// call.
			tag =	new byte[4];

			for (i = 0; i < len; ++i)
			{
				tag[0] = data[4 * i];
				tag[1] = data[4 * i + 1];
				tag[2] = data[4 * i + 2];
				tag[3] = data[4 * i + 3];

				tags[i] = DicomExamSource.createDicomElementTag(tag);
			}

			return (tags);
		}
		else
		{
            DebugUtils.println("DicomLog", "Illegal Element Tag length (" + data.length +
                                    ") must be multiple of 4. Aborting.");
            return (null);
        }
	}

	protected final int getWordBytes()
	{
		return (2);
	}

	protected Object getTestData()
	{
        byte	data[];

        data = new byte[8];

        data[0] = (byte)17;
        data[1] = (byte)51;
        data[2] = (byte)85;
        data[3] = (byte)119;
        data[4] = (byte)153;
        data[5] = (byte)187;
        data[6] = (byte)221;
        data[7] = (byte)255;

        return (data);
	}
}
