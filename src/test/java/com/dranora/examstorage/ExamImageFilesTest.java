package com.dranora.examstorage;

import static org.junit.Assert.*;

import com.dranora.dicomservices.DcmtkPeer;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import org.junit.After;
import org.junit.Test;

public class ExamImageFilesTest {
    private File mDir;

    @After
    public void cleanUp() throws Exception {
        DcmtkPeer.delete(mDir);
    }

    /** JPEG and BMP exam images open with their size and pixels; the JPEG's JFIF density (254 dpi) gives its size in mm. */
    @Test
    public void opensJpegAndBmpWithSizeAndDensity() throws Exception {
        new OVFeatureManager(false);
        mDir = Files.createTempDirectory("examimg").toFile();
        BufferedImage img = new BufferedImage(80, 60, BufferedImage.TYPE_BYTE_GRAY);
        img.getGraphics().fillRect(0, 0, 40, 60);

        File jpg = new File(mDir, "xray.jpg");
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(img), null);
        IIOMetadataNode tree = (IIOMetadataNode) meta.getAsTree("javax_imageio_jpeg_image_1.0");
        IIOMetadataNode jfif = (IIOMetadataNode) tree.getElementsByTagName("app0JFIF").item(0);
        jfif.setAttribute("resUnits", "1");
        jfif.setAttribute("Xdensity", "254");
        jfif.setAttribute("Ydensity", "254");
        meta.setFromTree("javax_imageio_jpeg_image_1.0", tree);
        try (ImageOutputStream out = ImageIO.createImageOutputStream(jpg)) {
            writer.setOutput(out);
            writer.write(new IIOImage(img, null, meta));
        }
        writer.dispose();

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
}
