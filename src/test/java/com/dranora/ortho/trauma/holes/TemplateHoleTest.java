package com.dranora.ortho.trauma.holes;

import static org.junit.Assert.*;

import com.dranora.env.typelists.Orientation;

import org.junit.Test;

public class TemplateHoleTest {

    /** A hole angled 10 degrees AP and 30 ML: the angle out of the viewed plane is the one not in it. */
    @Test
    public void outOfPlaneAngleIsTheOtherViewsAngle() {
        ProsthesisHole pHole = new ProsthesisHole("A");
        pHole.setAPAngle(10);
        pHole.setMLAngle(30);
        TemplateHole hole = new TemplateHole(pHole);
        assertEquals(Math.toRadians(30), hole.getInPlaneAngle(Orientation.LEFT), 1e-6);
        assertEquals(Math.toRadians(10), hole.getOutOfPlaneAngle(Orientation.LEFT), 1e-6);
        assertEquals(Math.toRadians(10), hole.getInPlaneAngle(Orientation.ANTERIOR), 1e-6);
        assertEquals(Math.toRadians(30), hole.getOutOfPlaneAngle(Orientation.ANTERIOR), 1e-6);
    }
}
