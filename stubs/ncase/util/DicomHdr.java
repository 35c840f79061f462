// Stand-in for ncase.util.DicomHdr of the Pukka-J DICOM toolkit (ncase.jar): the header of a DICOM
// file, read with PixelMed up to (not including) the pixel data or a given group.
package ncase.util;

import java.io.IOException;

public class DicomHdr extends Hdr
{
    public DicomHdr(String file) throws IOException
    {
        super(read(file, 0x7fe0));
    }

    /** Reads the groups up to and including lastGroup; dump prints the header to the console. */
    public DicomHdr(String file, int lastGroup, boolean dump) throws IOException
    {
        super(read(file, lastGroup + 1));
        if (dump)
        {
            System.out.println(list);
        }
    }
}
