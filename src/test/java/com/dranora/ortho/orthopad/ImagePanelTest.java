package com.dranora.ortho.orthopad;

import static org.junit.Assert.*;

import com.dranora.examstorage.JfifJpeg;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.OpenXRayView;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;

public class ImagePanelTest {
    @Rule
    public OpenXRayView.Session mTmp = new OpenXRayView.Session();
    private File mDir;

    /** A JPEG preview's size in mm comes from its JFIF density in dots per inch or per cm, else from the default resolution. */
    @Test(timeout = 30000)
    public void sizeFromJfifDensityOrDefaultResolution() throws Exception {
        OpenXRayView.startEnvironment();
        MainFrame.makeFrame("DranoRa");
        mDir = mTmp.getRoot();
        BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_BYTE_GRAY);
        ImagePanel panel = new ImagePanel(null);

        UDimension mm = panel.loadJPEGImageFromURL(JfifJpeg.write(img, new File(mDir, "a.jpg"), 1, 127, 254).toURI().toURL());
        assertEquals(40.0, mm.width, 0.01);
        assertEquals(10.0, mm.height, 0.01);
        mm = panel.loadJPEGImageFromURL(JfifJpeg.write(img, new File(mDir, "b.jpg"), 2, 20, 20).toURI().toURL());
        assertEquals(100.0, mm.width, 0.01);
        assertEquals(50.0, mm.height, 0.01);
        mm = panel.loadJPEGImageFromURL(JfifJpeg.write(img, new File(mDir, "c.jpg"), 0, 1, 1).toURI().toURL());
        assertEquals(200 / OVPreferences.getDefaultImageResMM(), mm.width, 0.01);
    }

    /** A preview file that is not a JPEG loads nothing: no size comes back and nothing is thrown. */
    @Test(timeout = 30000)
    public void unreadablePreviewLoadsNothing() throws Exception {
        OpenXRayView.startEnvironment();
        MainFrame.makeFrame("DranoRa");
        File bad = new File(mTmp.getRoot(), "bad.jpg");
        Files.write(bad.toPath(), "not a JPEG".getBytes("US-ASCII"));
        assertNull(new ImagePanel(null).loadJPEGImageFromURL(bad.toURI().toURL()));
    }
}
