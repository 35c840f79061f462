package com.dranora.examstorage.dicom.pukkaj;

import static org.junit.Assert.*;

import com.dranora.dicomservices.DcmtkPeer;
import com.dranora.examstorage.ExamResource;
import com.dranora.examstorage.ImageSource;
import com.dranora.examstorage.dicom.DicomEncoder;
import com.dranora.examstorage.dicom.DicomStudy;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.examstorage.dicom.DicomLibrary;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.series.Series;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;

public class PukkaJReadWriteTest {
    private File mDir;

    @After
    public void cleanUp() throws Exception {
        DcmtkPeer.delete(mDir);
    }

    /** The library the program picks reads a dcmtk file's header, size and 8-bit pixels, which dcmdjpeg stores as OW. */
    @Test
    public void readsHeaderSizeAndPixels() throws Exception {
        new OVFeatureManager(false);
        mDir = Files.createTempDirectory("dcmread").toFile();
        File dcm = DcmtkPeer.uncompress(DcmtkPeer.makeDicom(mDir, "IMG1", "P123", "Doe^John", "1.2.826.0.1.3680043.2.875.1.1"));

        assertTrue(DicomLibrary.getLibrary() instanceof PukkaJImageLibrary);
        RemoteResourceFile res = new RemoteResourceFile(dcm);
        assertTrue(DicomLibrary.getLibrary().isDicomImage(res));
        ImageSource source = DicomLibrary.getLibrary().makeImageSource(res, true);
        assertEquals("P123", source.getPatientInfo().getPatientID());
        assertEquals("1.2.826.0.1.3680043.2.875.1.1", source.getStudyInfo().getStudyInstanceUID());
        assertEquals(64, source.getImageMetaInfo().getWidth());
        assertEquals(48, source.getImageMetaInfo().getHeight());
        BufferedImage img = (BufferedImage) source.getPixels();
        assertEquals(64, img.getWidth());
        assertTrue(img.getRaster().getSample(2, 20, 0) < img.getRaster().getSample(60, 20, 0));
    }

    /** Rescaled 16-bit samples below 0 keep their order: the lowest becomes 0, and the header window moves with them. */
    @Test
    public void negativeRescaledSamplesKeepTheirOrder() throws Exception {
        ImageSource source = grey16("(0028,1052) DS [-100]\n(0028,1053) DS [1]\n(0028,1050) DS [400]\n(0028,1051) DS [1000]\n",
                0, 50, 200, 1000);
        BufferedImage img = (BufferedImage) source.getPixels();
        assertArrayEquals(new int[] {0, 50, 200, 1000}, img.getRaster().getPixels(0, 0, 4, 1, (int[]) null));
        assertEquals(500, source.getImageMetaInfo().getWinWidthAndCenter()[1], 0);
    }

    /** An unsigned 16-bit sample above 32767 is rescaled as the value it holds: 40000 at slope 0.5 gives 20000. */
    @Test
    public void rescaleTakesSamplesAbove32767AsUnsigned() throws Exception {
        BufferedImage img = (BufferedImage) grey16("(0028,1052) DS [0]\n(0028,1053) DS [0.5]\n", 1000, 40000).getPixels();
        assertEquals(500, img.getRaster().getSample(0, 0, 0));
        assertEquals(20000, img.getRaster().getSample(1, 0, 0), 1);
    }

    /** Unsigned 16-bit samples without rescale come out as stored: 32768 above 32767, 65535 on top. */
    @Test
    public void samplesAbove32767ComeOutAsStored() throws Exception {
        BufferedImage img = (BufferedImage) grey16("", 32766, 32767, 32768, 65535).getPixels();
        assertArrayEquals(new int[] {32766, 32767, 32768, 65535}, img.getRaster().getPixels(0, 0, 4, 1, (int[]) null));
    }

    /** The templated X-ray is written as a Secondary Capture image carrying the source's patient and study. */
    @Test
    public void writesSecondaryCaptureOfTheSourceStudy() throws Exception {
        new OVFeatureManager(false);
        Series.setCurrentSeries(new Series());
        mDir = Files.createTempDirectory("dcmwrite").toFile();
        File source = DcmtkPeer.makeDicom(mDir, "IMG1", "P123", "Doe^John", "1.2.826.0.1.3680043.2.875.1.2");
        DicomStudy study = new DicomStudy();
        study.addImage(new ExamResource(new RemoteResourceFile(source), false));
        BufferedImage templated = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
        templated.getGraphics().fillRect(10, 10, 20, 20);
        File out = new File(mDir, "templated.dcm");

        assertTrue(new DicomEncoder(templated, study, null, RemoteResource.getAutoDicomType())
                .write(new RemoteResourceFile(out), false, 2, 7, false));
        String dump = DcmtkPeer.run(mDir, "dcmdump", "+P", "PatientID", "+P", "PatientName", "+P", "StudyInstanceUID",
                "+P", "SOPClassUID", "+P", "Rows", "+P", "SeriesNumber", out.getPath());
        assertTrue(dump, dump.contains("[P123]"));
        assertTrue(dump, dump.contains("[Doe^John]"));
        assertTrue(dump, dump.contains("[1.2.826.0.1.3680043.2.875.1.2]"));
        assertTrue(dump, dump.contains("SecondaryCaptureImageStorage"));
        assertFalse(dump, dump.contains("TrueColor"));   // a grey export is no true-colour capture
        assertTrue(dump, dump.contains("US 60"));
        assertTrue(dump, dump.contains("IS [7]"));
    }

    /** A one-row 16-bit MONOCHROME2 image with the given header lines, made by dump2dcm and opened as the program does. */
    private ImageSource grey16(String tags, int... samples) throws Exception {
        new OVFeatureManager(false);
        mDir = Files.createTempDirectory("dcm16").toFile();
        StringBuilder pixels = new StringBuilder();
        for (int s : samples)
            pixels.append(pixels.length() == 0 ? "" : "\\").append(String.format("%04x", s));
        File dump = new File(mDir, "grey16.dump");
        Files.writeString(dump.toPath(), "(0008,0016) UI =SecondaryCaptureImageStorage\n(0008,0018) UI [1.2.826.0.1.3680043.2.875.1.3]\n"
                + "(0010,0020) LO [P123]\n(0020,000d) UI [1.2.826.0.1.3680043.2.875.1.4]\n(0028,0002) US 1\n(0028,0004) CS [MONOCHROME2]\n"
                + "(0028,0010) US 1\n(0028,0011) US " + samples.length + "\n(0028,0100) US 16\n(0028,0101) US 16\n(0028,0102) US 15\n"
                + "(0028,0103) US 0\n" + tags + "(7fe0,0010) OW " + pixels + "\n");
        File dcm = new File(mDir, "grey16");
        DcmtkPeer.run(mDir, "dump2dcm", "+te", dump.getPath(), dcm.getPath());
        return DicomLibrary.getLibrary().makeImageSource(new RemoteResourceFile(dcm), true);
    }
}
