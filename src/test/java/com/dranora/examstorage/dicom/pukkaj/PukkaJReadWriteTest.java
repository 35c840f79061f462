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
}
