// Stand-in for ncase.util.TextFile of the Pukka-J DICOM toolkit (ncase.jar): a text result standing in
// for a file that could not be fetched; getData() is the error text.
package ncase.util;

import com.pixelmed.dicom.AttributeList;

public class TextFile extends DataFile
{
    private final String mText;

    public TextFile(String text)
    {
        super(new AttributeList(), null);
        mText = text;
    }

    public Object getData()
    {
        return mText;
    }
}
