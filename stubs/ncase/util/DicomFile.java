// Stand-in for ncase.util.DicomFile of the Pukka-J DICOM toolkit (ncase.jar): a whole DICOM file,
// header and decoded pixels, read with PixelMed (which also decodes compressed pixel data).
package ncase.util;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.DicomException;
import com.pixelmed.dicom.TagFromName;
import java.io.IOException;

public class DicomFile extends DataFile
{
    public DicomFile(String path) throws IOException
    {
        super(read(path, 0), path);
        try
        {
            list.correctDecompressedImagePixelModule();
        }
        catch (DicomException ex)
        {
            throw new IOException(ex.getMessage(), ex);
        }
    }

    /** headerOnly reads the file without its pixel data. */
    public DicomFile(boolean headerOnly, String path) throws IOException
    {
        super(read(path, headerOnly ? 0x7fe0 : 0), path);
    }

    /** The DICOM file behind another data file (read again from its path). */
    public DicomFile(DataFile source) throws IOException
    {
        this(source.path);
    }

    protected DicomFile(AttributeList list)
    {
        super(list, null);
    }

    public int getOriginalHiBit()
    {
        int high = Attribute.getSingleIntegerValueOrDefault(list, TagFromName.HighBit, -1);
        if (high < 0)
        {
            high = Attribute.getSingleIntegerValueOrDefault(list, TagFromName.BitsStored, 16) - 1;
        }
        return high;
    }

    /** The first frame: int[] of 0xRRGGBB for colour, short[] of stored values for grey; null without pixels. */
    public Object getData() throws IOException
    {
        Attribute pixels = list.getPixelData();
        if (pixels == null)
        {
            return null;
        }
        int rows = Attribute.getSingleIntegerValueOrDefault(list, TagFromName.Rows, 0);
        int cols = Attribute.getSingleIntegerValueOrDefault(list, TagFromName.Columns, 0);
        int samples = Attribute.getSingleIntegerValueOrDefault(list, TagFromName.SamplesPerPixel, 1);
        int bits = Attribute.getSingleIntegerValueOrDefault(list, TagFromName.BitsAllocated, 16);
        boolean planar = Attribute.getSingleIntegerValueOrDefault(list, TagFromName.PlanarConfiguration, 0) == 1;
        int n = rows * cols;
        try
        {
            if (samples == 3)
            {
                int[] rgb = new int[n];
                int[] v = new int[n * 3];
                if (bits == 8)
                {
                    byte[] b = pixels.getByteValues(false);
                    for (int i = 0; i < v.length; i++)
                    {
                        v[i] = b[i] & 0xff;
                    }
                }
                else
                {
                    short[] s = pixels.getShortValues();
                    for (int i = 0; i < v.length; i++)
                    {
                        v[i] = (s[i] & 0xffff) >> 8;
                    }
                }
                for (int i = 0; i < n; i++)
                {
                    int r = planar ? v[i] : v[3 * i];
                    int g = planar ? v[n + i] : v[3 * i + 1];
                    int b = planar ? v[2 * n + i] : v[3 * i + 2];
                    rgb[i] = (r << 16) | (g << 8) | b;
                }
                return rgb;
            }
            short[] grey = new short[n];
            if (bits == 8)
            {
                byte[] b = pixels.getByteValues(false);
                for (int i = 0; i < n; i++)
                {
                    grey[i] = (short) (b[i] & 0xff);
                }
            }
            else
            {
                System.arraycopy(pixels.getShortValues(), 0, grey, 0, n);
            }
            return grey;
        }
        catch (DicomException ex)
        {
            throw new IOException(ex.getMessage(), ex);
        }
    }
}
