package com.dranora.examstorage.dicom.mcw;

import static org.junit.Assert.*;

import com.dranora.dicomservices.DcmtkPeer;
import com.dranora.examstorage.ImageSource;
import com.dranora.examstorage.dicom.DicomImageLibrary;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.series.OpenXRayView;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;

public class MergeImageLibraryTest {
    private File mDir;
    private String mUserDir = System.getProperty("user.dir");

    @After
    public void cleanUp() throws Exception {
        System.setProperty("user.dir", mUserDir);
        DcmtkPeer.delete(mDir);
    }

    /** The Merge back-end reads an img2dcm file's header and pixels; a file without Columns is refused. */
    @Test
    public void readsHeaderAndPixelsAndRefusesAMissingTag() throws Exception {
        OpenXRayView.startEnvironment();
        mDir = Files.createTempDirectory("merge").toFile();
        File config = new File(mDir, "Lib/Merge/config");
        config.mkdirs();
        new File(config, "merge.ini").createNewFile();
        System.setProperty("user.dir", mDir.getPath());
        DicomImageLibrary lib = MergeImageLibrary.makeLibrary("DRANORA");
        assertTrue(lib.getRecentError(), lib.isOK());

        File jpeg = DcmtkPeer.makeDicom(mDir, "IMG1", "P123", "Doe^John", "1.2.826.0.1.3680043.2.875.1.3");
        File dcm = new File(mDir, "native.dcm");
        DcmtkPeer.run(mDir, "dcmdjpeg", jpeg.getPath(), dcm.getPath());
        ImageSource source = lib.makeImageSource(new RemoteResourceFile(dcm), true);
        assertTrue(source.isHeaderOK());
        assertEquals("P123", source.getPatientInfo().getPatientID());
        assertEquals("Doe John", source.getPatientInfo().getPatientName().toString()); // read through its VR, PN
        assertNull(source.getPatientInfo().getPatientDOB()); // present but empty
        assertEquals("1.2.826.0.1.3680043.2.875.1.3", source.getStudyInfo().getStudyInstanceUID());
        assertTrue(source.getStudyInfo().getSeriesInstanceUID().length() > 0);
        assertEquals(64, source.getImageMetaInfo().getWidth());
        assertEquals(48, source.getImageMetaInfo().getHeight());
        assertNull(source.getImageDimensionsMM()); // no pixel spacing in the file
        BufferedImage img = (BufferedImage) source.getPixels();
        assertEquals(64, img.getWidth());
        assertEquals(48, img.getHeight());
        assertEquals(4 * 40, img.getRaster().getSample(40, 20, 0), 8);

        DcmtkPeer.run(mDir, "dcmodify", "-nb", "-e", "(0028,0011)", dcm.getPath());
        try {
            lib.makeImageSource(new RemoteResourceFile(dcm), false);
            fail("read without Columns");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("mandatory tags are missing"));
        }
    }
}
