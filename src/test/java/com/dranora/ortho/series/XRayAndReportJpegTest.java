package com.dranora.ortho.series;

import static org.junit.Assert.*;

import com.dranora.license.DialogAnswerer;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.report.ReportContent;
import com.dranora.ortho.report.ReportContentJpeg;
import com.dranora.ortho.report.ReportMetrics;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import org.junit.Rule;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XRayAndReportJpegTest {
    @Rule
    public OpenXRayView.Session mTmp = new OpenXRayView.Session();
    private File mDir;

    /** Save Current X-Ray and the report's JPEG writer give JPEGs that ImageIO reads back, with their JFIF density. */
    @Test(timeout = 60000)
    public void savesTheXRayAndTheReportAsJpeg() throws Exception {
        mDir = mTmp.getRoot();
        TemplatingView view = OpenXRayView.open(mDir, "Smith_Knee", new BufferedImage(320, 240, BufferedImage.TYPE_BYTE_GRAY));

        File xray = new File(mDir, "xray_OV.jpg");
        DialogAnswerer answerer = new DialogAnswerer(xray);
        view.saveXray(false);
        answerer.finish();
        File report = new File(mDir, "Report.jpg");
        ReportMetrics metrics = new ReportMetrics(20, 20, new BufferedImage(100, 100, BufferedImage.TYPE_BYTE_GRAY).createGraphics());
        ReportContent[] passes = {metrics, null};
        passes[1] = new ReportContentJpeg(metrics); // laid out as ReportPanel.saveReport does: measure, then draw
        for (ReportContent content : passes) {
            content.appendHeading("Planning Results", 2);
            content.appendDataLine("Patient", "Smith^John");
        }
        passes[1].finish(new RemoteResourceFile(report));

        assertEquals(320, readJfif(xray).getWidth());
        BufferedImage page = readJfif(report);
        assertTrue(page.getWidth() > 0 && page.getHeight() > 0);
    }

    /** Reads a JPEG, checking its JFIF header holds the codec's default density: 1:1, no unit. */
    private static BufferedImage readJfif(File jpeg) throws Exception {
        ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(jpeg)) {
            reader.setInput(in);
            BufferedImage img = reader.read(0);
            Node tree = reader.getImageMetadata(0).getAsTree("javax_imageio_jpeg_image_1.0");
            Element jfif = (Element) ((Element) tree).getElementsByTagName("app0JFIF").item(0);
            assertEquals("0", jfif.getAttribute("resUnits"));
            assertEquals("1", jfif.getAttribute("Xdensity"));
            assertEquals("1", jfif.getAttribute("Ydensity"));
            return img;
        } finally {
            reader.dispose();
        }
    }
}
