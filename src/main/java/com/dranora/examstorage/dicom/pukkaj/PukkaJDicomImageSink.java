package com.dranora.examstorage.dicom.pukkaj;

import com.dranora.examstorage.ImageMetaInfo;
import com.dranora.examstorage.StudyMetaInfo;
import com.dranora.examstorage.XRayMetaInfo;
import com.dranora.examstorage.dicom.DicomEntityReference;
import com.dranora.examstorage.dicom.DicomImageLibrary;
import com.dranora.examstorage.dicom.DicomImageSink;
import com.dranora.examstorage.dicom.DicomStudy;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.feature.OVFeatureManager;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import ncase.util.DicomFile;
import ncase.util.EncodingRules;
import ncase.util.JPegDataFile;
import ncase.util.SecondaryCaptureFile;

/**
 * The PukkaJDicomImageSink is an ImageSink with Pukka-J specific methods and implementation.
 */
public class PukkaJDicomImageSink extends DicomImageSink
{
    /**
     * Creates a new <code>PukkaJDicomImageSink</code> instance.
     *
     * @param thisLibrary the value of thisLibrary
     */
    public PukkaJDicomImageSink(DicomImageLibrary thisLibrary)
    {
    }


    /**
     * Using the set of DicomReferences, create the DICOM sequence
     * of Referenced Images
     *
     * @param dcm the value of dcm
     * @param refs the value of refs
     */
    public static void writeReferencedImagesSequence(DicomFile dcm, ArrayList refs)
    {
        // A null list or a file that is not a SecondaryCaptureFile leaves the file unchanged.
        if (refs != null)
        {
            if (dcm instanceof SecondaryCaptureFile)
            {
                SecondaryCaptureFile sec = (SecondaryCaptureFile) dcm;
                Iterator i = refs.iterator();
                while (i.hasNext())
                {
                    // Each list element must be a DicomEntityReference or a ClassCastException is
                    // thrown.
                    DicomEntityReference ref = (DicomEntityReference) i.next();
                    sec.addReferencedImageItem(ref.getSOPClass(), ref.getSOPInstance());
                }
            }
        }
    }


    /**
     * Using the set of DicomReferences, create the DICOM sequence
     * of Source Images
     *
     * @param dcm the value of dcm
     * @param refs the value of refs
     */
    public static void writeSourceImageSequence(DicomFile dcm, ArrayList refs)
    {
        if (refs != null)
        {
            if (dcm instanceof SecondaryCaptureFile)
            {
                SecondaryCaptureFile sec = (SecondaryCaptureFile) dcm;
                Iterator i = refs.iterator();
                while (i.hasNext())
                {
                    DicomEntityReference ref = (DicomEntityReference) i.next();
                    sec.addSourceImageItem(ref.getSOPClass(), ref.getSOPInstance());
                }
            }
        }
    }


    /**
     * Using the set of DicomReferences, write the Referenced Study IDs
     *
     * @param dcm the value of dcm
     * @param refs the value of refs
     */
    public static void writeReferencedStudyIDs(DicomFile dcm, ArrayList refs)
    {
        if (refs != null)
        {
            if (dcm instanceof SecondaryCaptureFile)
            {
                SecondaryCaptureFile sec = (SecondaryCaptureFile) dcm;
                Iterator i = refs.iterator();
                while (i.hasNext())
                {
                    DicomEntityReference ref = (DicomEntityReference) i.next();
                    // The reference's SOP class and instance UIDs are passed as the study item's
                    // two UIDs.
                    sec.addReferencedStudyItem(ref.getSOPClass(),
                            ref.getSOPInstance());
                }
            }
        }
    }


    /**
     * Create a DICOM file using Pukka-J routines.
     *
     * @param orig the value of orig
     * @param rawPixels the value of rawPixels
     * @param purpose the value of purpose
     * @param archiveData the value of archiveData
     * @param archiveType the value of archiveType
     * @param imageType the value of imageType
     * @param seriesNumber the value of seriesNumber
     * @param autoSave the value of autoSave
     * @return byte[]
     */
    protected byte[] createDicomFile(DicomStudy orig, boolean rawPixels, int purpose, byte[] archiveData,
                                     String archiveType, String imageType, int seriesNumber, boolean autoSave)
    {
        // Passed as -1 to the X-ray info; the value is never derived from the encoding below.
        int compressionRatio = -1;

        JPegDataFile pixels = null;
        byte[] serialized = null;
        try
        {
            // Prepared pixel bytes take precedence over a BufferedImage; with neither, nothing is
            // built and null is returned.
            if (getPixels() != null)
            {
                pixels = new JPegDataFile(getPixels());
            }
            else if (getImage() != null)
            {
                BufferedImage img = getImage();
                final ByteArrayOutputStream os = new ByteArrayOutputStream();
                final JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(os);
                encoder.encode(img);
                final byte[] encodedImg = os.toByteArray();
                pixels = new JPegDataFile(encodedImg);
            }

            if (pixels != null)
            {
                SecondaryCaptureFile outData = new SecondaryCaptureFile(pixels);
                // Set before any sequence items are written by the exporters below.
                outData.setUnlimitedSequences(true);

                PukkaJDataSet dcm = new PukkaJDataSet(outData);
                // Transfer any X-ray info of the pattern to the secondary capture
                XRayMetaInfo patternXRay = getXRayMetaInfo();
                XRayMetaInfo secCapXRay = new PukkaJXRayMetaInfo();
                secCapXRay.setSecondaryCaptureInfo(patternXRay, purpose);
                secCapXRay.setCompressionRatio(compressionRatio);
                secCapXRay.exportXRayInfo(dcm);

                StudyMetaInfo secCapStudy = new PukkaJStudyMetaInfo();
                secCapStudy.setSeriesNum(seriesNumber);
                secCapStudy.setSecondaryCaptureInfo(orig, purpose);
                secCapStudy.exportStudyInfo(dcm);

                // Patient info is saved after study and X-ray info, so values it writes to shared
                // tags win.
                getPatientMetaInfo().savePatientInfo(dcm);

                ImageMetaInfo info = getImageMetaInfo();
                if (info != null)
                {
                   info.saveImageInfo(dcm);
                }

                // Choose the pixel encoding from the configured export image format
                boolean jpegColor = OVFeatureManager.getExportImageFormat(autoSave).equalsIgnoreCase("DICOM_COLOR");
                // The format setting is read twice; only an exact case-insensitive "DICOM_COLOR"
                // or "DICOM_COLOR_RAW" chooses color, any other value falls to the plain branch.
                boolean rawColor = OVFeatureManager.getExportImageFormat(autoSave).equalsIgnoreCase("DICOM_COLOR_RAW");

                if (jpegColor)
                {
                    outData.setPreserveColors(true);
                    double quality = OVFeatureManager.getJpegInDicomQuality();
                    String typeStr = OVFeatureManager.getJpegInDicomType();

                    // Unrecognised type settings keep this baseline JPEG syntax with the
                    // configured quality.
                    String xferSyntax = "1.2.840.10008.1.2.4.50";
                    if (typeStr.equalsIgnoreCase("JPEG_LOSSY"))
                    {
                        xferSyntax = "1.2.840.10008.1.2.4.50";
                        EncodingRules outputRules = new EncodingRules();
                        // Only the lossy baseline path sets these rules; the other syntaxes keep
                        // the default encoding rules.
                        outputRules.setRule(EncodingRules.JPEG_LENGTH_IS_UNKNOWN,
                                true);
                        outData.setEncodingRules(outputRules);
                    }
                    else if (typeStr.equalsIgnoreCase("JPEG_LOSSLESS"))
                    {
                        xferSyntax = "1.2.840.10008.1.2.4.70";
                        // Lossless syntaxes force quality to 1.0, overriding the configured value.
                        quality = 1.0;
                    }
                    else if (typeStr.equalsIgnoreCase("JPEG2000_LOSSY"))
                    {
                        xferSyntax = "1.2.840.10008.1.2.4.91";
                    }
                    else if (typeStr.equalsIgnoreCase("JPEG2000_LOSSLESS"))
                    {
                        xferSyntax = "1.2.840.10008.1.2.4.90";
                        quality = 1.0;
                    }
                    outData.setTransferSyntax(xferSyntax, quality);
                }
                else if (rawColor)// "Raw DICOM Color" option
                {
                    outData.setPreserveColors(true);
                    outData.setPrefersTrueColor(true);
                    outData.setTransferSyntax("1.2.840.10008.1.2");
                }
                else
                {
                    outData.setTransferSyntax("1.2.840.10008.1.2");
                }

                // PRIVATE TAGS
                if (imageType != null)
                {
                    writePrivateDate(outData, "[0x0021][0x1011]", imageType);
                }
                // Archive type is written only together with archive data, so a type without data
                // is dropped; a null archiveType here throws NullPointerException.
                if (archiveData != null)
                {
                    writePrivateDate(outData, "[0x2021][0x1002]", archiveData);
                    writePrivateDate(outData, "[0x0021][0x1002]", archiveType);
                }

                // An IOException anywhere above is logged and null is returned; other exceptions
                // propagate to the caller.
                serialized = outData.serializeIOD(true, false, false);
            }
        }
        catch (IOException ex)
        {
            Log.reportException(ex);
        }
        return serialized;
    }


    /**
     * Convenience method for writing private data into the Dicom stream.
     *
     * @param outData the outgoing DICOM file
     * @param tag the data header tag
     * @param data the data
     */
    private void writePrivateDate(SecondaryCaptureFile outData, String tag, String data)
    {
        // Encoded with the platform default charset, which the reader decodes the same way.
        writePrivateDate(outData, tag, data.getBytes());
    }


    /**
     * Convenience method for writing private data into the Dicom stream,
     * padded with a null byte to an even length.
     *
     * @param outData the outgoing DICOM file
     * @param tag the data header tag
     * @param bytes the data
     */
    private void writePrivateDate(SecondaryCaptureFile outData, String tag, byte[] bytes)
    {
        // VR: OB -- 'Other Bytes'
        byte[] paddedBytes;
        // OB values must have even length, so odd inputs get one zero byte appended: 5 bytes
        // become 6, 4 stay 4.
        if (bytes.length % 2 == 0)
        {
            paddedBytes = bytes;
        }
        else
        {
            paddedBytes = new byte[bytes.length + 1];
            System.arraycopy(bytes, 0, paddedBytes, 0, bytes.length);
            paddedBytes[bytes.length] = 0;
        }

        outData.put(tag, paddedBytes);
        // The VR is stored under the tag name with a ".vr" suffix so the private tag is written as
        // OB.
        outData.put(tag + ".vr", "OB");
    }
}
