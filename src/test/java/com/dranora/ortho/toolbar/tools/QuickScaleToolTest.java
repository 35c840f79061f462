package com.dranora.ortho.toolbar.tools;

import static org.junit.Assert.*;

import com.dranora.env.typelists.XrayView;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.ImageDrawPad;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.overlay.AutoMarkerMeasure;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.series.OpenXRayView;
import com.dranora.ortho.series.TemplatingView;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;

public class QuickScaleToolTest {
    @Rule
    public OpenXRayView.Session mTmp = new OpenXRayView.Session();
    private File mDir;

    /** A click inside a 60-pixel marker on a 400x300 X-ray measures it; entering 25 mm scales the view. */
    @Test(timeout = 60000)
    public void findsTheMarkerAndScalesTheView() throws Exception {
        mDir = mTmp.getRoot();
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(60, 60, 60));
        g.fillRect(0, 0, 400, 300);
        g.setColor(Color.WHITE);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.fillOval(150, 100, 60, 60);
        g.dispose();

        TemplatingView view = OpenXRayView.open(mDir, "Smith_Hip", img);
        ImageDrawPad pad = view.getXRayFrame().getImagePad();
        ScalingModel sm = view.getScalingModel();
        UPoint centre = new UPoint(180.0 / 400 * sm.getAspectRatioX(), sm.getAspectRatioY() * (1 - 130.0 / 300));
        DPoint click = pad.getScalingModel().transform(centre);
        DisplayListItem item = new QuickScaleTool().getDisplayListItem(pad, null, click, "marker");
        assertTrue(item instanceof AutoMarkerMeasure);
        assertEquals(60.0 / 400 * sm.getAspectRatioX(), item.getMeasure(), 0.005);

        view.setCurrentXrayView(XrayView.AP);
        OpenXRayView.scale(view, item, click, "25");
        assertEquals(ScalingModel.SCALED, sm.getCalibratedStatus());
        assertEquals(25.0, sm.usrToMm(item.getMeasure()), 0.01);
        assertEquals(400.0 / 60 * 25, sm.usrToMm(sm.getAspectRatioX()), 3.0); // the X-ray is 167 mm wide
    }
}
