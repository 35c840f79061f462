package com.dranora.image;

import static org.junit.Assert.*;

import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;
import com.dranora.ortho.series.MedicalImage;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageProcessorTest {
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();
    private File mDir;

    private static int grey(MedicalImage xray, int w, int h, int x, int y) {
        BufferedImage shown = xray.getDisplayableImage().getNormalisedImage(new Dimension(w, h), null);
        return shown.getRGB(x, y) & 0xff;
    }

    /** Flip, quarter turn, window/level and negative on a 40x20 X-ray with a white block at its top left. */
    @Test
    public void flipRotateWindowAndNegativeChangeThePixels() throws Exception {
        new OVFeatureManager(false);
        mDir = mTmp.getRoot();
        BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_BYTE_GRAY);
        Graphics g = img.getGraphics();
        g.setColor(new Color(100, 100, 100));
        g.fillRect(0, 0, 40, 20);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 8, 6);
        File jpg = new File(mDir, "xray.jpg");
        ImageIO.write(img, "jpeg", jpg);

        MedicalImage xray = new MedicalImage();
        xray.setSource(new RemoteResourceFile(jpg));
        xray.setPresentationState(1.0, 0.5);
        assertTrue(grey(xray, 40, 20, 2, 2) > 200);
        assertTrue(grey(xray, 40, 20, 37, 2) < 200);

        xray.flipImage(true, false, false);
        assertTrue(grey(xray, 40, 20, 37, 2) > 200);
        assertTrue(grey(xray, 40, 20, 2, 2) < 200);
        xray.flipImage(false, true, false);
        assertTrue(grey(xray, 40, 20, 37, 17) > 200);
        xray.flipImage(true, true, false);

        xray.flipImage(false, false, true);          // a quarter turn anticlockwise: 20 wide, 40 high
        assertTrue(grey(xray, 20, 40, 2, 37) > 200);
        assertTrue(grey(xray, 20, 40, 2, 2) < 200);
        xray.flipImage(false, false, true);
        assertTrue(grey(xray, 40, 20, 37, 17) > 200); // two quarter turns make a half turn

        xray.setPresentationState(0.02, 0.01);        // window below the grey: it shows white
        assertTrue(grey(xray, 40, 20, 20, 10) > 240);
        xray.setPresentationState(0.02, 0.99);        // window above the grey: it shows black
        assertTrue(grey(xray, 40, 20, 20, 10) < 15);
        assertTrue(grey(xray, 40, 20, 37, 17) > 240);

        xray.negateImage(true);
        assertTrue(grey(xray, 40, 20, 20, 10) > 240);
        assertTrue(grey(xray, 40, 20, 37, 17) < 15);
    }
}
