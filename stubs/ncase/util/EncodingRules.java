// Stand-in for ncase.util.EncodingRules of the Pukka-J DICOM toolkit (ncase.jar): switches for how a
// file is encoded.
package ncase.util;

import java.util.HashSet;
import java.util.Set;

public class EncodingRules
{
    /** Encapsulated JPEG pixel data is written with undefined length (PixelMed always does so). */
    public static final int JPEG_LENGTH_IS_UNKNOWN = 1;

    private final Set<Integer> mRules = new HashSet<Integer>();

    public void setRule(int rule, boolean on)
    {
        if (on)
        {
            mRules.add(rule);
        }
        else
        {
            mRules.remove(rule);
        }
    }

}
