// Stand-in for ncase.util.SecondaryCaptureFile of the Pukka-J DICOM toolkit (ncase.jar): builds a
// Secondary Capture image from a JPEG and serialises it as a DICOM Part 10 file with PixelMed.
package ncase.util;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;
import com.pixelmed.dicom.DicomException;
import com.pixelmed.dicom.FileMetaInformation;
import com.pixelmed.dicom.OtherByteAttribute;
import com.pixelmed.dicom.OtherByteAttributeMultipleCompressedFrames;
import com.pixelmed.dicom.SequenceAttribute;
import com.pixelmed.dicom.TagFromName;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

public class SecondaryCaptureFile extends DicomFile
{
    private static final String IMPLICIT_LE = "1.2.840.10008.1.2";
    private static final String JPEG_BASELINE = "1.2.840.10008.1.2.4.50";

    private final byte[] mJpeg;
    private boolean mUnlimitedSequences;
    private boolean mPreserveColors;
    private String mTransferSyntax = IMPLICIT_LE;
    private double mQuality = -1;

    public SecondaryCaptureFile(JPegDataFile jpeg)
    {
        super(new AttributeList());
        mJpeg = jpeg.mJpeg;
    }

    /** Sequences are kept with as many items as are added (otherwise one item each). */
    public void setUnlimitedSequences(boolean unlimited)
    {
        mUnlimitedSequences = unlimited;
    }

    public void setPreserveColors(boolean preserve)
    {
        mPreserveColors = preserve;
    }

    /** Kept colours are stored as three samples a pixel anyway (see serializeIOD), so the preference changes nothing. */
    public void setPrefersTrueColor(boolean trueColor)
    {
    }

    public void setTransferSyntax(String uid)
    {
        mTransferSyntax = uid;
    }

    public void setTransferSyntax(String uid, double quality)
    {
        mTransferSyntax = uid;
        mQuality = quality;
    }

    /** The rules change nothing here (see EncodingRules). */
    public void setEncodingRules(EncodingRules rules)
    {
    }

    public void addReferencedImageItem(String classUID, String instanceUID)
    {
        addItem(TagFromName.ReferencedImageSequence, classUID, instanceUID);
    }

    public void addSourceImageItem(String classUID, String instanceUID)
    {
        addItem(TagFromName.SourceImageSequence, classUID, instanceUID);
    }

    public void addReferencedStudyItem(String classUID, String instanceUID)
    {
        addItem(TagFromName.ReferencedStudySequence, classUID, instanceUID);
    }

    private void addItem(AttributeTag sequence, String classUID, String instanceUID)
    {
        SequenceAttribute sq = (SequenceAttribute) list.get(sequence);
        if (sq == null)
        {
            sq = new SequenceAttribute(sequence);
            list.put(sq);
        }
        if (!mUnlimitedSequences && sq.getNumberOfItems() > 0)
        {
            return;
        }
        Hdr item = new Hdr(new AttributeList());
        item.put("[0x0008][0x1150]", classUID);
        item.put("[0x0008][0x1155]", instanceUID);
        sq.addItem(item.list);
    }

    /**
     * The file as bytes. withMeta writes the Part 10 preamble and meta header; the other two
     * flags (group lengths, explicit VR for the data set) are not used by this stand-in.
     */
    public byte[] serializeIOD(boolean withMeta, boolean groupLengths, boolean explicit) throws IOException
    {
        try
        {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(mJpeg));
            if (img == null)
            {
                throw new IOException("Pixels are not a JPEG image");
            }
            int w = img.getWidth();
            int h = img.getHeight();
            putDefault("[0x0008][0x0016]", "1.2.840.10008.5.1.4.1.1.7");
            putDefault("[0x0008][0x0018]", DicomDict.uniqueInstanceID(null));
            putDefault("[0x0008][0x0064]", "WSD");
            putDefault("[0x0008][0x0060]", "OT");
            putDefault("[0x0020][0x000d]", DicomDict.uniqueInstanceID(null));
            putDefault("[0x0020][0x000e]", DicomDict.uniqueInstanceID(null));
            String sop = getString("[0x0008][0x0016]");
            // Multi-frame True Color SC holds RGB only: without preserved colours the grey image is stored as R=G=B.
            boolean keepColor = mPreserveColors && img.getColorModel().getNumColorComponents() == 3;
            boolean color = keepColor || sop.equals("1.2.840.10008.5.1.4.1.1.7.4");
            BufferedImage grey = keepColor ? null : toGrey(img);
            putInteger("[0x0028][0x0010]", h);
            putInteger("[0x0028][0x0011]", w);
            putInteger("[0x0028][0x0100]", 8);
            putInteger("[0x0028][0x0101]", 8);
            putInteger("[0x0028][0x0102]", 7);
            putInteger("[0x0028][0x0103]", 0);
            putInteger("[0x0028][0x0002]", color ? 3 : 1);
            if (color)
            {
                putInteger("[0x0028][0x0006]", 0);
            }
            if (sop.startsWith("1.2.840.10008.5.1.4.1.1.7."))
            {
                putInteger("[0x0028][0x0008]", 1);
            }
            if (mTransferSyntax.equals(JPEG_BASELINE))
            {
                byte[] frame = keepColor || (!color && img.getColorModel().getNumColorComponents() == 1) ? mJpeg
                    : encode(color ? toRgb(grey) : grey);
                put("[0x0028][0x0004]", color ? "YBR_FULL_422" : "MONOCHROME2");
                put("[0x0028][0x2110]", "01");
                list.put(new OtherByteAttributeMultipleCompressedFrames(TagFromName.PixelData, frame));
            }
            else if (mTransferSyntax.equals(IMPLICIT_LE) || mTransferSyntax.equals("1.2.840.10008.1.2.1"))
            {
                byte[] data = new byte[w * h * (color ? 3 : 1)];
                for (int y = 0, i = 0; y < h; y++)
                {
                    for (int x = 0; x < w; x++)
                    {
                        int p = keepColor ? img.getRGB(x, y) : grey.getRaster().getSample(x, y, 0) * 0x010101;
                        if (color)
                        {
                            data[i++] = (byte) (p >> 16);
                            data[i++] = (byte) (p >> 8);
                        }
                        data[i++] = (byte) p;
                    }
                }
                put("[0x0028][0x0004]", color ? "RGB" : "MONOCHROME2");
                OtherByteAttribute pixels = new OtherByteAttribute(TagFromName.PixelData);
                pixels.setValues(data);
                list.put(pixels);
            }
            else
            {
                throw new IOException("Transfer syntax " + mTransferSyntax + " is not supported for writing");
            }
            FileMetaInformation.addFileMetaInformation(list, mTransferSyntax, "DRANORA");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            list.write(out, mTransferSyntax, withMeta, true);
            return out.toByteArray();
        }
        catch (DicomException ex)
        {
            throw new IOException(ex.getMessage(), ex);
        }
    }

    private void putDefault(String key, String value)
    {
        if (getString(key) == null || getString(key).isEmpty())
        {
            put(key, value);
        }
    }

    private static BufferedImage toRgb(BufferedImage img)
    {
        BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++)
        {
            for (int x = 0; x < img.getWidth(); x++)
            {
                rgb.setRGB(x, y, img.getRaster().getSample(x, y, 0) * 0x010101);
            }
        }
        return rgb;
    }

    private static BufferedImage toGrey(BufferedImage img)
    {
        BufferedImage grey = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        grey.getGraphics().drawImage(img, 0, 0, null);
        return grey;
    }

    private byte[] encode(BufferedImage img) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        javax.imageio.ImageWriteParam param = writer.getDefaultWriteParam();
        if (mQuality > 0 && mQuality <= 1)
        {
            param.setCompressionMode(javax.imageio.ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality((float) mQuality);
        }
        try (javax.imageio.stream.ImageOutputStream ios = ImageIO.createImageOutputStream(out))
        {
            writer.setOutput(ios);
            writer.write(null, new javax.imageio.IIOImage(img, null, null), param);
        }
        writer.dispose();
        return out.toByteArray();
    }
}
