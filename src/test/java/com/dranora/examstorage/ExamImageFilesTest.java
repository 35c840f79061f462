package com.dranora.examstorage;

import static org.junit.Assert.*;

import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.series.MedicalImage;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExamImageFilesTest {
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();
    private File mDir;

    /** JPEG and BMP exam images open with their size and pixels; the JPEG's JFIF density (254 dpi) gives its size in mm. */
    @Test
    public void opensJpegAndBmpWithSizeAndDensity() throws Exception {
        new OVFeatureManager(false);
        mDir = mTmp.getRoot();
        BufferedImage img = new BufferedImage(80, 60, BufferedImage.TYPE_BYTE_GRAY);
        img.getGraphics().fillRect(0, 0, 40, 60);

        File jpg = JfifJpeg.write(img, new File(mDir, "xray.jpg"), 1, 254, 254);
        File bmp = new File(mDir, "xray.bmp");
        ImageIO.write(img, "bmp", bmp);

        for (File f : new File[] {jpg, bmp}) {
            ExamResource exam = new ExamResource(new RemoteResourceFile(f), true);
            assertEquals(f.getName(), 80, exam.getWidth());
            assertEquals(f.getName(), 60, exam.getHeight());
            if (f == jpg) {
                UDimension mm = exam.getImageDimensionsMM();
                assertEquals(8.0, mm.width, 0.01);
                assertEquals(6.0, mm.height, 0.01);
            }
            BufferedImage pixels = (BufferedImage) exam.getPixels();
            assertTrue(f.getName(), (pixels.getRGB(10, 30) & 0xff) > 200 && (pixels.getRGB(70, 30) & 0xff) < 50);
        }
    }

    /** A .jpg that holds no image gives no pixels; the X-ray built on it refuses to display. */
    @Test
    public void brokenJpegGivesNoPixels() throws Exception {
        new OVFeatureManager(false);
        mDir = mTmp.getRoot();
        File jpg = new File(mDir, "broken.jpg");
        Files.write(jpg.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F'});

        ExamResource exam = new ExamResource(new RemoteResourceFile(jpg), true);
        assertFalse(exam.isPixelsOK());
        assertNull(exam.getPixels());
        MedicalImage xray = new MedicalImage();
        xray.setSource(new RemoteResourceFile(jpg));
        try {
            xray.getDisplayableImage();
            fail("displayed a broken JPEG");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("pixels have not been read"));
        }
    }
}
