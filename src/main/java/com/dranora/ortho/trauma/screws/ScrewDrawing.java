/*
 * Builds screw geometry in two forms. makePath traces a closed outline from the head handle toward
 * the tip handle in display coordinates. buildOutline adds lines to a ScrewOutline in a fixed
 * frame with the head at the origin. Subclasses supply the shaft diameter and the thread geometry,
 * and may change the head radius, the head style, or whether a head is drawn at all. Both builders
 * call these hooks and then hand off to the subclass's thread method. The head and tip indices and
 * the screw type are set at construction and read on every call.
 */
package com.dranora.ortho.trauma.screws;

import com.dranora.env.typelists.ScrewType;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.overlay.Handle;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public abstract class ScrewDrawing
{
    /**
     * Angular offset, in radians, applied to the curve control points
     * of the outline head.
     */
    protected static final double CIRCLE_COMPENSATION_ANGLE = Math.toRadians(10.0);

    /**
     * Thread angle, in radians.
     */
    protected static final double THREAD_ANGLE = Math.toRadians(20.0);

    /** Spherical head style. */
    protected static final int SPHERICAL = 0;
    /** Cylindrical head style. */
    protected static final int CYLINDRICAL = 1;
    /** Flat head style. */
    protected static final int FLAT = 2;
    /** Countersunk head style. */
    protected static final int COUNTERSUNK = 3;

    /**
     * Indices into the handles array that makePath reads for the head and tip display points.
     */
    protected int mHeadH;
    protected int mTipH;

    /**
     * Screw type queried by isPartThreaded and isLocking.
     */
    protected ScrewType mType;

    protected ScrewDrawing(int head, int tip, ScrewType t)
    {
        mHeadH = head;
        mTipH = tip;
        mType = t;
    }

    /**
     * This is used to get the shaft diameter, which is needed to build the
     * shaft in Shape form.
     */
    protected abstract double getShaftDiameter(double threadDiam);

    /**
     * This accounts for the fact that the diameter of the head may be
     * bigger than the diameter of the thread.
     */
    protected double getHeadRadius(double threadDiam)
    {
        // The default returns the thread diameter unchanged, so makePath places the head's widest
        // points a full thread diameter from the axis on each side unless a subclass overrides
        // this.
        return threadDiam;
    }

    /**
     * Subclasses may override to indicate the style
     */
    protected int getHeadStyle()
    {
        return SPHERICAL;
    }

    /**
     * Subclasses must implement this to draw in the appropriate threads.
     */
    protected abstract Shape addThreads(GeneralPath p, DPoint endOfHead,
                                        double threadDiam, double threadLength,
                                        double axisAngle, double perpAngle);

    /**
     * Whether the screw type is only partly threaded.
     */
    protected boolean isPartThreaded()
    {
        return mType.isPartThreaded();
    }

    protected boolean isLocking()
    {
        return mType.isLocking();
    }

    protected boolean hasHead()
    {
        // Returning false makes makePath draw only the shaft and tip, starting and ending on the
        // axis at the head point.
        return true;
    }

    /**
     * This makes the screw Shape, given the head and tip handles, the
     * thread diameter, the diameter used for the shaft and the length.
     */
    public Shape makePath(Handle handles[], double threadDiam,
                             double threadDiamRounded, double threadLength)
    {
        // Diameters below 2.0 are raised to 2.0, e.g. 1.5 becomes 2.0. threadDiamRounded is not
        // clamped, so the shaft width can still come from a smaller value.
        if (threadDiam < 2.0)
        {
            threadDiam = 2.0;
        }
        DPoint h = handles[mHeadH].getDisplayPoint();
        DPoint t = handles[mTipH].getDisplayPoint();
        // The axis runs from the head point toward the tip point, and every later point is a polar
        // offset along this axis or along the perpendicular at 90 degrees to it.
        double axisAngle = Geometry.angle(h, t);
        double perpAngle = axisAngle + (Math.PI / 2.0);
        double shaftDiam = getShaftDiameter(threadDiamRounded);
        // headDiam is used below as the perpendicular offset of the head's widest points on each
        // side. Example: threadDiam 4 with the default getHeadRadius gives headDiam 4, headFlat
        // 3.2, headFlatBot 3.6, headOffset 0.8 and threadStart 2.8.
        double headDiam = getHeadRadius(threadDiam);
        double headFlat = headDiam * 0.8;
        double headFlatBot = headDiam * 0.9;
        double headCornerRadius = headDiam * 0.55228475;
        double headOffset = headDiam * 0.2;
        double threadStart = headDiam * 0.7;
        // eps is the half-width of the shaft on each side and also sets the tip length, since tip0
        // sits eps short of the full length.
        double eps = shaftDiam / 2.0;

        // head0 and head2 are the head point itself, and head1 lies headOffset behind it, away
        // from the tip. head4 and head5 lie threadStart and headDiam toward the tip, and tip1 is
        // threadLength out. For example, threadLength 20 with eps 1 puts tip0 at 19 and tip1 at
        // 20.
        DPoint head0 = Geometry.getPolarPoint(h, axisAngle, 0.0);
        DPoint head1 = Geometry.getPolarPoint(head0, axisAngle, -headOffset);
        DPoint head2 = Geometry.getPolarPoint(head0, axisAngle, 0.0);
        DPoint head3 = Geometry.getPolarPoint(head2, perpAngle, headDiam);
        DPoint head4 = Geometry.getPolarPoint(head0, axisAngle, threadStart);
        DPoint head5 = Geometry.getPolarPoint(head0, axisAngle, headDiam);
        DPoint tip0 = Geometry.getPolarPoint(head0, axisAngle, threadLength - eps);
        DPoint tip1 = Geometry.getPolarPoint(head0, axisAngle, threadLength);
        GeneralPath screw = new GeneralPath();
        DPoint point = null;
        // The outline is traced one side at a time, from head1 down the positive perpendicular
        // side to the tip and then back up the negative side to head1, so each head branch here
        // has a mirrored counterpart after the tip.
        if (hasHead())
        {
            screw.moveTo((float)head1.x, (float)head1.y);
            point = Geometry.getPolarPoint(head1, perpAngle, headFlat);
            screw.lineTo((float)point.x,
                         (float)point.y);
            point = head3;
            screw.lineTo((float)point.x,
                         (float)point.y);
            // Locking takes precedence over head style: a locking screw gets a straight taper to
            // headFlatBot at head4 whatever getHeadStyle returns.
            if (isLocking())
            {
                point = Geometry.getPolarPoint(head4, perpAngle, headFlatBot);
                screw.lineTo((float)point.x,
                             (float)point.y);
            }
            else
            {
                if (getHeadStyle() == CYLINDRICAL)
                {
                    point = Geometry.getPolarPoint(head4, perpAngle, headDiam);
                    screw.lineTo((float)point.x,
                                 (float)point.y);
                }
                else
                {
                    // The rounded corner runs from head3 to head5 on the axis. Its control points
                    // lie headCornerRadius along the axis from head3 and headCornerRadius across
                    // from head5.
                    DPoint ap1 = Geometry.getPolarPoint(head3,
                                                        axisAngle,
                                                        headCornerRadius);
                    DPoint ap2 = Geometry.getPolarPoint(head5,
                                                        perpAngle,
                                                        headCornerRadius);
                    point = head5;
                    screw.curveTo((float)ap1.x,
                                  (float)ap1.y,
                                  (float)ap2.x,
                                  (float)ap2.y,
                                  (float)point.x,
                                  (float)point.y);
                }
            }
            // Every head branch ends here, so the shaft starts at head5, eps from the axis.
            point = Geometry.getPolarPoint(head5, perpAngle, eps);
        }
        else
        {
            // Without a head, the path starts and ends on the axis at the head point.
            screw.moveTo((float)head0.x, (float)head0.y);
            point = Geometry.getPolarPoint(head0, perpAngle, eps);
        }
        screw.lineTo((float)point.x, (float)point.y);
        // The tip is a triangle: straight to tip0 on this side, to tip1 on the axis, then back to
        // tip0 on the other side.
        point = Geometry.getPolarPoint(tip0, perpAngle, eps);
        screw.lineTo((float)point.x, (float)point.y);
        screw.lineTo((float)tip1.x, (float)tip1.y);
        point = Geometry.getPolarPoint(tip0, perpAngle, -eps);
        screw.lineTo((float)point.x, (float)point.y);
        if (hasHead())
        {
            point = Geometry.getPolarPoint(head5, perpAngle, -eps);
            screw.lineTo((float)point.x, (float)point.y);
            if (isLocking())
            {
                point = Geometry.getPolarPoint(head4, perpAngle, -headFlatBot);
                screw.lineTo((float)point.x, (float)point.y);
            }
            else
            {
                if (getHeadStyle() == CYLINDRICAL)
                {
                    point = Geometry.getPolarPoint(head4, perpAngle, -headDiam);
                    screw.lineTo((float)point.x, (float)point.y);
                }
                else
                {
                    // On the negative side the curve first steps to head5 on the axis and then
                    // bends out to the mirrored head3, reversing the positive-side corner.
                    screw.lineTo((float)head5.x, (float)head5.y);
                    // head3 is reassigned to its mirror image, because the positive-side value is
                    // no longer needed.
                    head3 = Geometry.getPolarPoint(head2, perpAngle, -headDiam);
                    DPoint ap1 = Geometry.getPolarPoint(head5, perpAngle, -headCornerRadius);
                    DPoint ap2 = Geometry.getPolarPoint(head3, axisAngle, headCornerRadius);
                    screw.curveTo((float)ap1.x, (float)ap1.y,
                                  (float)ap2.x, (float)ap2.y,
                                  (float)head3.x, (float)head3.y);
                }
            }
            point = Geometry.getPolarPoint(head2, perpAngle, -headDiam);
            screw.lineTo((float)point.x, (float)point.y);
            point = Geometry.getPolarPoint(head1, perpAngle, -headFlat);
            screw.lineTo((float)point.x, (float)point.y);
            screw.lineTo((float)head1.x, (float)head1.y);
        }
        else
        {
            point = Geometry.getPolarPoint(head0, perpAngle, -eps);
            screw.lineTo((float)point.x, (float)point.y);
        }
        screw.closePath();
        // The subclass receives the closed outline and head5 as the thread start, with
        // threadLength - headDiam as the thread length; e.g. length 20 with headDiam 4 leaves 16.
        // Its returned Shape is the result.
        return addThreads(screw, head5, threadDiam,
                          threadLength - headDiam,
                          axisAngle,
                          perpAngle);
    }

    public void buildOutline(ScrewOutline outline,
                             double threadDiam,
                             double threadLength)
    {
        if (threadDiam < 2.0)
        {
            threadDiam = 2.0;
        }
        // buildOutline works in a fixed frame, with head0 at the origin and axis angle 0, so its
        // result does not depend on any handle positions.
        DPoint head0 = new DPoint(0.0, 0.0);
        double axisAngle = 0.0;
        double perpAngle = axisAngle + (Math.PI / 2.0);
        // Unlike makePath, the shaft diameter here comes from the clamped threadDiam. The head
        // radius is half of it (e.g. 4 gives 2), not the value from getHeadRadius.
        double shaftDiam = getShaftDiameter(threadDiam);
        double headRadius = threadDiam / 2.0;
        double eps = shaftDiam / 2.0;
        DPoint head3 = Geometry.getPolarPoint(head0, axisAngle, headRadius);
        DPoint tip0 = Geometry.getPolarPoint(head0, axisAngle,
                                             threadLength - eps);
        DPoint tip1 = Geometry.getPolarPoint(head0, axisAngle, threadLength);
        // ap is "auxiliary point" for curve forming
        DPoint head2 = Geometry.getPolarPoint(head0, axisAngle, -headRadius);
        DPoint head5 = Geometry.getPolarPoint(head2, perpAngle, shaftDiam);
        DPoint ap2 = Geometry.getPolarPoint(head5, axisAngle, headRadius);
        DPoint ap1 = Geometry.getPolarPoint(head3, perpAngle + CIRCLE_COMPENSATION_ANGLE, eps * 1.5);
        DPoint head1 = Geometry.getPolarPoint(head3, perpAngle, eps);
        DPoint head4 = Geometry.getPolarPoint(head3, perpAngle, -eps);
        DPoint tip2 = Geometry.getPolarPoint(tip0, perpAngle, eps);
        DPoint tip3 = Geometry.getPolarPoint(tip0, perpAngle, -eps);
        ap1 = Geometry.getPolarPoint(head3, perpAngle - CIRCLE_COMPENSATION_ANGLE, -eps * 1.5);
        DPoint head6 = Geometry.getPolarPoint(head2, perpAngle, -shaftDiam);
        ap2 = Geometry.getPolarPoint(head6, axisAngle, headRadius);
        // The only line added here joins head5, which lies headRadius behind the origin and
        // shaftDiam across, to the point with negated x and the same y. The subclass then adds the
        // thread lines.
        outline.addLine((float)head5.x, (float)head5.y,
                        (float)-head5.x, (float)head5.y);
        buildThreadOutline(outline, threadDiam, threadLength,
                           head0, axisAngle, perpAngle);
    }

    /**
     * Called last by buildOutline, with the clamped diameter and the origin frame.
     */
    protected abstract void buildThreadOutline(ScrewOutline outline,
                                               double threadDiam,
                                               double threadLength,
                                               DPoint head0,
                                               double axisAngle,
                                               double perpAngle);
}
