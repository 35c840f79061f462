package com.dranora.ortho.trauma;

import static org.junit.Assert.*;

import com.dranora.env.typelists.Orientation;
import com.dranora.ortho.env.Environment;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.manufacturer.TemplateDBRecord;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.trauma.holes.ProsthesisHole;
import com.dranora.ortho.trauma.holes.TemplateHole;
import com.dranora.ortho.trauma.nails.IMNailTemplate;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.File;

import org.junit.Test;

public class AbstractTemplateOutlineTest {

    /** An axial slot seen sideways from the front, its axis crossing the outline 40 either side: its line runs from edge to edge. */
    @Test
    public void sidewaysSlotEndsAtTheOutlineEdges() throws Exception {
        new OVFeatureManager(false);
        new RemoteServices(false, System.getProperty("user.dir") + File.separator);
        RemoteServices.initServices();
        new Environment(null, 3);
        AbstractTemplateOutline outline = new AbstractTemplateOutline(new IMNailTemplate()) {
            public void setOutlineParams(TemplateDBRecord record) { }
            protected Shape getGuideShape() { return null; }
        };
        ProsthesisHole pHole = new ProsthesisHole("A");
        pHole.setType(TemplateHole.AXIAL_SLOT);
        TemplateHole hole = new TemplateHole(pHole);
        Rectangle2D slot = outline.makeHolePath(new DPoint(0, 0), 0, new double[] {-40, 40}, hole, Orientation.ANTERIOR).getBounds2D();
        assertEquals(80 + AbstractTemplateOutline.STROKE_FACTORY.getLineWidth(), slot.getWidth(), 1e-3);
    }
}
