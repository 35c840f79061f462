// Stand-in for ncase.util.EncodingRules of the Pukka-J DICOM toolkit (ncase.jar): switches for how a
// file is encoded.
package ncase.util;

public class EncodingRules
{
    /** Encapsulated JPEG pixel data is written with undefined length (PixelMed always does so). */
    public static final int JPEG_LENGTH_IS_UNKNOWN = 1;

    /** PixelMed already encodes by the only rule there is, so setting it changes nothing. */
    public void setRule(int rule, boolean on)
    {
    }
}
