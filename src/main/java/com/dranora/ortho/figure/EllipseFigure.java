/*
 * Draws an ellipse, or an arc of one, from three handles: the two ends of the major axis and one
 * point that sets the minor radius. makeShape builds the shape centred on the origin with its
 * major axis along x, and saves the display centre and axis angle in mCtr and mAngle. draw and
 * fill then move the graphics to that centre and rotate it, paint, and undo both steps in reverse
 * order. getBounds builds a slightly larger hit region straight in display coordinates.
 */
package com.dranora.ortho.figure;

import com.dranora.ortho.geometry.DDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UEllipse;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Handle;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

public class EllipseFigure extends Figure {

    // P R O T E C T E D   C L A S S   C O N S T A N T S

    protected static final int START = 0;
    protected static final int END = 1;

    // P R O T E C T E D   I N S T A N C E   V A R I A B L E S

    protected int mMajorA;
    protected int mMajorB;
    protected int mMinor;

    /**
     * When null, a full ellipse is drawn; otherwise it holds the start angle and the extent of an
     * arc, both in degrees.
     */
    protected double []mArcEnds;

    // P R I V A T E   I N S T A N C E   V A R I A B L E S

    private transient DPoint mCtr;
    /**
     * Like mCtr, this is recomputed by every makeShape call and only read by draw and fill right
     * after that call.
     */
    private transient double mAngle;

    // C O N S T R U C T O R S

    public EllipseFigure(int majorA, int majorB, int minor) {
        super();
        mMajorA = majorA;
        mMajorB = majorB;
        mMinor = minor;
    }

    public void dispose() {
        // Do nothing
    }

    public void setArcAngles(double start, double end) {
        if (mArcEnds == null) {
            mArcEnds = new double[2];
        }
        // The values come in as radians and are stored as degrees, the unit Arc2D uses; the second
        // value is used as the arc's extent, not as its end angle.
        mArcEnds[START] = Math.toDegrees(start);
        mArcEnds[END] = Math.toDegrees(end);
    }

    public void clearArcAngles() {
        mArcEnds = null;
    }

    @Override
    public void draw(VectorPanel panel, Handle[] handles, Graphics g,
            boolean selected, boolean visible) {
        if (visible) {
            drawHandles(handles, g, selected);
            // makeShape has to run before the translate, because it is the call that sets mCtr and
            // mAngle for this frame.
            Shape shape = makeShape(handles);
            Graphics2D g2d = (Graphics2D)g;
            g2d.translate(mCtr.x, mCtr.y);
            g2d.rotate(-mAngle);
            g2d.draw(shape);
            // The rotation and translation are undone in reverse order, so the Graphics is left as
            // it was for later figures.
            g2d.rotate(mAngle);
            g2d.translate(-mCtr.x, -mCtr.y);
        }
    }

    @Override
    public void fill(VectorPanel panel, Handle[] handles, Graphics g,
                     boolean selected, boolean visible) {
        if (visible) {
            Shape shape = makeShape(handles);
            Graphics2D g2d = (Graphics2D)g;
            g2d.translate(mCtr.x, mCtr.y);
            g2d.rotate(-mAngle);
            g2d.fill(shape);
            g2d.rotate(mAngle);
            g2d.translate(-mCtr.x, -mCtr.y);
        }
    }

    public Shape getBounds(Handle[] handles) {
        DPoint wireMajorA = handles[mMajorA].getDisplayPoint();
        DPoint wireMajorB = handles[mMajorB].getDisplayPoint();
        DPoint wireMinor = handles[mMinor].getDisplayPoint();
        UEllipse wire = new UEllipse(wireMajorA, wireMajorB, wireMinor);
        // Each radius is widened by 4, so the hit region reaches 4 display units beyond the drawn
        // outline.
        double majorR = wire.getMajorRadius() + 4;
        double minorR = wire.getMinorRadius() + 4;
        // This overwrites mAngle with the angle measured in display points; the next draw or fill
        // recomputes it from user points.
        mAngle = Geometry.angle(wireMajorA, wireMajorB);
        Ellipse2D raw
                = new Ellipse2D.Double(-majorR, -minorR, majorR+majorR, minorR+minorR);
        AffineTransform xf = new AffineTransform();
        xf.translate(wire.getCenter().x, wire.getCenter().y);
        xf.rotate(mAngle);
        return xf.createTransformedShape(raw);
    }

    private Shape makeShape(Handle[] handles) {
        double majorRadius = Geometry.distance(handles[mMajorA].getUserPoint(),
                                               handles[mMajorB].getUserPoint()) / 2.0;
        UPoint ctr = Geometry.midPoint(handles[mMajorA].getUserPoint(),
                                       handles[mMajorB].getUserPoint() );
        double minorRadius = Geometry.distance(ctr, handles[mMinor].getUserPoint());
        mAngle = Geometry.angle(handles[mMajorA].getUserPoint(),
                                handles[mMajorB].getUserPoint() );

        ScalingModel scale = handles[mMajorA].getCurrentScale().getScalingModel();

        mCtr = scale.transform( ctr );

        // The user-space major radius is mapped to a display vector, and the length of that vector
        // is used as the display radius.
        DDimension majorDimDisply = scale.dTransform( majorRadius, 0.0 );
        double majorRad = Math.sqrt( majorDimDisply.width*majorDimDisply.width + majorDimDisply.height*majorDimDisply.height );

        // The minor radius is kept as a ratio of the major radius. For example, user radii of 50
        // and 20 give 0.4; if the major radius maps to 100 on screen, the minor one is drawn at
        // 40.
        double minorSquash = minorRadius / majorRadius;



        Shape shape = new GeneralPath();
        // When the minor point lies on the major axis, the figure is drawn as a plain line along
        // the axis.
        if (Geometry.closeToZero(minorSquash)) {
            handles[mMajorA].getDisplayPoint();
            handles[mMajorB].getDisplayPoint();
            ((GeneralPath)shape).moveTo(-(float) majorRad, (float)0.0);
            ((GeneralPath)shape).lineTo((float) majorRad, (float)0.0);
        }
        else if (minorSquash <= 1.0) {
            double minorRad = majorRad * minorSquash;
            if (mArcEnds == null) {
                shape = new Ellipse2D.Double( -majorRad, -minorRad, majorRad+majorRad, minorRad+minorRad );
            }
            else {
                // The last argument, 0, is Arc2D.OPEN, so the arc is drawn without chords or radii
                // to close it.
                shape = new Arc2D.Double( -majorRad, -minorRad, majorRad+majorRad, minorRad+minorRad, mArcEnds[START], mArcEnds[END], 0 );
            }
        }
        // When the ratio is above 1, neither branch runs and the empty path is returned, so
        // nothing is drawn.
        return shape;
    }

}
