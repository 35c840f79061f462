// Stand-in for ncase.util.DataFile of the Pukka-J DICOM toolkit (ncase.jar): a data set that came from,
// or was stored to, a file; path is that file.
package ncase.util;

import com.pixelmed.dicom.AttributeList;

public class DataFile extends Hdr
{
    public String path;

    protected DataFile(AttributeList list, String path)
    {
        super(list);
        this.path = path;
    }
}
