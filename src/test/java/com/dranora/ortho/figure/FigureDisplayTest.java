package com.dranora.ortho.figure;

import static org.junit.Assert.*;

import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.DRectangle;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.OpenXRayView;
import com.dranora.ortho.series.TemplatingView;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import org.junit.Rule;
import org.junit.Test;

public class FigureDisplayTest {
    @Rule
    public OpenXRayView.Session mTmp = new OpenXRayView.Session();

    /** On a shown X-ray, an anatomic label whose text was never set is picked by the 26-pixel square round its handle. */
    @Test(timeout = 60000)
    public void anatomicLabelWithoutTextHasThePickSquare() throws Exception {
        TemplatingView view = OpenXRayView.open(mTmp.getRoot(), "Smith_Knee", new BufferedImage(400, 300, BufferedImage.TYPE_BYTE_GRAY));
        Handle handle = new Handle(view.getXRayFrame().getImagePad(), new DPoint(100, 80));
        Rectangle2D bounds = new AnatomicLabelFigure(0).getBoundary(new Handle[] {handle}).getBounds2D();
        DPoint at = handle.getDisplayPoint();
        assertEquals(at.x - 12, bounds.getX(), 0.01);
        assertEquals(at.y - 12, bounds.getY(), 0.01);
        assertEquals(26.0, bounds.getWidth(), 0.01);
    }

    /** A new head point moves the arrow control on the next prepare, though a later setter is given its current value. */
    @Test
    public void arrowControlMovesToANewHeadPoint() {
        ArrowControlDisplay arrow = new ArrowControlDisplay();
        arrow.prepare(null, false);
        arrow.setHeadPoint(new Point(50, 60));
        arrow.setUpVisible(false);
        arrow.prepare(null, false);
        assertEquals(new Point(50, 60), arrow.getLocation());
    }

    /** The prepared 20 by 40 arrow control shows its whole arrow, the barb at the top as well as the one at the bottom. */
    @Test
    public void arrowControlShowsTheWholeArrow() {
        ArrowControlDisplay arrow = new ArrowControlDisplay();
        arrow.prepare(null, false);
        BufferedImage img = new BufferedImage(20, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        arrow.paint(g);
        g.dispose();
        assertEquals(0xffffff, img.getRGB(10, 5) & 0xffffff);
        assertEquals(0xffffff, img.getRGB(10, 35) & 0xffffff);
    }

    /** A display rectangle written to an object stream reads back with its corner and size. */
    @Test
    public void displayRectangleSerializes() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new DRectangle(1, 2, 3, 4));
        }
        Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(new DRectangle(1, 2, 3, 4), back);
    }
}
