package com.dranora.ortho.trauma.screws;

import com.dranora.env.typelists.ScrewType;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Draws a screw whose threaded part is a twisted blade.
 * 
 */
public class TwistedBladeScrewDrawing extends ScrewDrawing {

    /**
     * Create a new ScrewDrawing with a given head and shaft size and capable
     * of displaying the screw.</p>
     * 
     * @param head Head size
     * @param tip Tip size
     * @param type The type of the screw
     */
    public TwistedBladeScrewDrawing(int head, int tip, ScrewType type) {
        super(head, tip, type);
    }

    /**
     * Gets the radius of the head of the screw.
     * @param threadDiameter The diameter of the threads on the screw
     * @return The radius of the head of the screw in mm
     */
    protected double getHeadRadius(double threadDiameter) {
        // The head radius is half the thread diameter, so the head is as wide as the thread. For
        // example, a 6 mm thread gives a 3 mm radius.
        return threadDiameter * 0.5;
    }

    /**
     * Returns the style to apply to the head section.
     * @return The style to apply to the head of the screw
     */
    protected int getHeadStyle() {
        return 1;
    }

    /**
     * Gets the diameter of the shaft of the screw (excluding the threads)
     * @param screwDiameter The diameter in mm of the thread section of the screw
     * @return The diameter in mm of the shaft
     */
    protected double getShaftDiameter(double screwDiameter) {
        // The shaft is one fifth of the thread diameter. For example, a 6 mm screw gives a 1.2 mm
        // shaft.
        return screwDiameter * 0.2;
    }

    /**
     * Add threads to the outline provided. This class draws a twisted blade
     * as four bezier sections running from the top of the shaft to the tip
     * and back, crossing at the midpoint.
     * @param outline The GeneralPath to which the threads will be added
     * @param startPoint First point of contact between head and threaded part
     * @param diam Total diameter of the screw
     * @param length Length of the threaded part in mm
     * @param axisAngle Angle along the screw axis
     * @param perpAngle Axis angle + 90degrees
     */
    protected Shape addThreads(GeneralPath outline, DPoint startPoint, double diam,
            double length, double axisAngle, double perpAngle) {
        // pitch is computed but never used by the drawing below.
        double pitch = diam * 10.0;
        DPoint teTip = Geometry.getPolarPoint(startPoint, axisAngle, length);
        DPoint teMid = Geometry.midPoint(startPoint, teTip);
        // Control point directions, 45 degrees either side of the perpendicular
        double angle1 = perpAngle - Math.PI / 4.0;
        // Each pair of curves swaps the two directions, and the negative distances reverse them,
        // so the two strokes cross at teMid.
        double angle2 = perpAngle + Math.PI / 4.0;
        // The control points sit one full diameter from the anchor points, so a wider screw gives
        // a wider blade bulge.
        double inflection = diam;
        // The path starts at startPoint and ends there again, so the blade forms a closed loop out
        // to the tip and back.
        outline.moveTo((float) startPoint.x, (float) startPoint.y);
        DPoint control1 = Geometry.getPolarPoint(startPoint, angle1, inflection);
        DPoint control2 = Geometry.getPolarPoint(teMid, angle2, inflection);
        outline.curveTo((float) control1.x, (float) control1.y, (float) control2.x,
                (float) control2.y, (float) teMid.x, (float) teMid.y);
        control1 = Geometry.getPolarPoint(teMid, angle2, -inflection);
        control2 = Geometry.getPolarPoint(teTip, angle1, -inflection);
        outline.curveTo((float) control1.x, (float) control1.y, (float) control2.x,
                (float) control2.y, (float) teTip.x, (float) teTip.y);
        control1 = Geometry.getPolarPoint(teTip, angle2, inflection);
        control2 = Geometry.getPolarPoint(teMid, angle1, inflection);
        outline.curveTo((float) control1.x, (float) control1.y, (float) control2.x,
                (float) control2.y, (float) teMid.x, (float) teMid.y);
        control1 = Geometry.getPolarPoint(teMid, angle1, -inflection);
        control2 = Geometry.getPolarPoint(startPoint, angle2, -inflection);
        outline.curveTo((float) control1.x, (float) control1.y, (float) control2.x,
                (float) control2.y, (float) startPoint.x, (float) startPoint.y);
        // This rectangle is empty and is not used by clipToRect.
        Rectangle2D rBounds = new Rectangle2D.Double();
        return clipToRect(rBounds, outline);
    }

    protected void buildThreadOutline(ScrewOutline so, double shaftDiam, double screwLth,
            DPoint tThreadEndD, double axisAngle, double perpAngle) {
        //Create other subclasses of this class to implement other types of
        //screw thread.
    }

    private Shape clipToRect(Rectangle2D rBounds, GeneralPath threadOutline) {
        // Clipping is not implemented; the outline is returned unchanged.
        return threadOutline;
    }

}
