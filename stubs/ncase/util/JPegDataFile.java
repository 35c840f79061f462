// Stand-in for ncase.util.JPegDataFile of the Pukka-J DICOM toolkit (ncase.jar): a JPEG image held as
// its encoded bytes.
package ncase.util;

public class JPegDataFile
{
    final byte[] mJpeg;

    public JPegDataFile(byte[] jpeg)
    {
        mJpeg = jpeg;
    }
}
