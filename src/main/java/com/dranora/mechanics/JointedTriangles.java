package com.dranora.mechanics;

import com.dranora.archive.Archivable;
import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UTriangle;
import com.dranora.util.DebugUtils;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.OptionalDataException;

/**
 * This class contains two triangles join at a common vertex -- a hinge. The base
 * of the first triangle is called <code>EndU</code>, and the base of the second
 * is <code>EndV</code>. The apex of both triangles is called <code>Hinge</code>.
 * <br>
 * Each triangle manages a <code>RigidBodyShape</code> that is constrained to move
 * as triangle's corresponding edge (base to apex) moves. The rigid body model is
 * pretty loose and more analogous to the moving base of an umbrella panel than to
 * a sheet of metal. The orientation of the shape is represented by a point within
 * and near to it called <code>Extra</code> that is normally connected, internally
 * through a rigid framework, to the shape's moving edge.
 */
public class JointedTriangles implements JointedBody {

    /** Keypoint identifier for the "extra" point in the active shape */
    public static final String EXTRA_ACTIVE_ID = "ExtraARef";
    /** Keypoint identifier for the "extra" point in the passive shape */
    public static final String EXTRA_PASSIVE_ID = "ExtraPRef";

    /** Counter used to assign ordinal numbers for logging purposes */
    private static int mCounter = 0;

    /**
     * Auxiliary <code>Hinge</code> object used to control this triangle setup. Only one of
     * the two <code>Hinge</code> objects is actually active, and this indicated by
     * the value of <code>mLeftHingeActive</code>.
     */
    private Hinge mLeftHinge;
    /**
     * Auxiliary <code>Hinge</code> object used to control this triangle setup. Only one of
     * the two <code>Hinge</code> objects is actually active, and this indicated by
     * the value of <code>mLeftHingeActive</code>.
     */
    private Hinge mRightHinge;
    /** Object that controls the active shape in <code>mLeftHinge</code> */
    private HingeControlledShape mActiveLeftShape;
    /** Object that controls the passive shape in <code>mLeftHinge</code> */
    private HingeControlledShape mPassiveLeftShape;
    /** Object that controls the active shape in <code>mRightHinge</code> */
    private HingeControlledShape mActiveRightShape;
    /** Object that controls the passive shape in <code>mRightHinge</code> */
    private HingeControlledShape mPassiveRightShape;
    /** The current instance of a non-flexed shape */
    private ShapeProxy mActiveShape;
    /** The current instance of a flexed shape */
    private ShapeProxy mPassiveShape;
    /** Scratch triangle object */
    private transient UTriangle mTmpTriangle;
    /** The active triangle, bounded by <code>EndU</code>, <code>Hinge</code> and <code>Extra</code> */
    private UTriangle mActiveTriangle;
    /** The passive triangle, bounded by <code>EndV</code>, <code>Hinge</code> and <code>Extra</code> */
    private UTriangle mPassiveTriangle;
    /** <code>true</code> if <code>mLeftHinge</code> is the active <code>Hinge</code> */
    private transient boolean mLeftHingeActive;
    /** General purpose scratch <code>Point2D</code> object */
    private transient Point2D mTempPointA = new Point2D.Double();
    /** General purpose scratch <code>Point2D</code> object */
    private transient Point2D mTempPointB = new Point2D.Double();

    /**
     * Convenience constructor for creating shapes that consist of an arrary
     * of points.
     *
     * @param id optional identifier for the object
     *
     * @param activeEnd the point at which the active shape is to be attached
     *
     * @param activeExtra a point within the active shape
     *
     * @param passiveEnd the point at which the passive shape is to be attached
     *
     * @param passiveExtra a point within the passive shape
     *
     * @param hinge the common point at which the two shapes are to be hinged
     *
     * @param activePoints array of points that give the active triangle's shape
     *
     * @param passivePoints array of points that give the posible shape of the folded triangle
     */
    public JointedTriangles(
        String id,
        Point2D activeEnd,
        Point2D activeExtra,
        Point2D passiveEnd,
        Point2D passiveExtra,
        Point2D hinge,
        Point2D[] activePoints,
        Point2D[] passivePoints)
    {
        this();
        init(
            id,
            activeEnd,
            activeExtra,
            passiveEnd,
            passiveExtra,
            hinge,
            makeShape(activePoints),
            makeShape(passivePoints));
    }

    /**
     * Create a new object with specific points and shapes
     *
     * @param id optional identifier for the object
     * @param activeEnd the point at which the active shape is to be attached
     * @param activeExtra a point within the active shape
     * @param passiveEnd the point at which the passive shape is to be attached
     * @param passiveExtra a point within the passive shape
     * @param hinge the common point at which the two shapes are to be hinged
     * @param activeShape object controlling the active triangle
     * @param passiveShape object controlling the passive triangle
     */
    public JointedTriangles(
        String id,
        Point2D activeEnd,
        Point2D activeExtra,
        Point2D passiveEnd,
        Point2D passiveExtra,
        Point2D hinge,
        RigidBodyShape activeShape,
        RigidBodyShape passiveShape)
    {
        this();
        init(id, activeEnd, activeExtra, passiveEnd, passiveExtra, hinge, activeShape, passiveShape);
    }

    /**
     * Empty constructor for use by the restore mechanism only
     */
    public JointedTriangles() {
        mTmpTriangle = new UTriangle();
    }

    /**
     * Sets the constraint orientation for the shapes supported at both hinges.
     *
     * @param constraint orientation for the passive shape
     */
    public void setConstraint(int constraint) {
        // Both hinges receive the same constraint, so switching sides keeps the behaviour. Calling
        // this before init has run (using the empty constructor) fails, because the hinges are
        // still null.
        mLeftHinge.setConstraint(constraint);
        mRightHinge.setConstraint(constraint);
    }

    /**
     * Sets the current instances of the active and passive shapes
     *
     * @param activeShape object controlling the active triangle
     * @param passiveShape object controlling the passive triangle
     */
    public void setShapes(RigidBodyShape activeShape, RigidBodyShape passiveShape) {
        // The proxies are shared by both hinges, so one call changes the shape for each side.
        mActiveShape.setShape(activeShape);
        mPassiveShape.setShape(passiveShape);
    }

    /**
     * Draw the current active shape to the graphics object, in this case
     * by drawing the current rigid body transformations of the active <code>Hinge</code>.
     *
     * @param g the graphics object to draw the shape to.
     * @see Hinge#drawDiagnostics
     */
    public void drawDiagnostics(Graphics g) {
        // Only the active hinge and its two shapes are drawn.
        if (mLeftHingeActive) {
            mLeftHinge.drawDiagnostics(g);
            mActiveLeftShape.drawXform(g);
            mPassiveLeftShape.drawXform(g);
        } else {
            mRightHinge.drawDiagnostics(g);
            mActiveRightShape.drawXform(g);
            mPassiveRightShape.drawXform(g);
        }
    }

    /**
     * Moves the <code>EndU</code> point of the active <code>Hinge</code> to
     * the specified point and moves the shape with it.
     *
     * @param x the x-coordinate of the new <code>EndU</code> point.
     * @param y the y-coordinate of the new <code>EndU</code> point.
     */
    public void moveActiveEnd(double x, double y) {
        // This goes through moveEndU, so the active hinge may switch.
        moveEndU(x, y);
    }

    /**
     * Moves the active end onto the given slider line, as near as the hinge permits.
     *
     * @param dx the x-coordinate of the slider's passive end
     * @param dy the y-coordinate of the slider's passive end
     * @param ux the x-coordinate of the slider's active end
     * @param uy the y-coordinate of the slider's active end
     */
    public void flexToSlider(double dx, double dy, double ux, double uy) {
        try {
            // The active side is recorded before the move, so the log below is printed only when
            // the move made the active hinge switch sides.
            boolean leftWasActive = mLeftHingeActive;
            ULine slide = new ULine(dx, dy, ux, uy);
            // The active end moves to the slider point that keeps its current distance from the
            // hinge, wherever the line allows it.
            Point2D act = getActiveOnSide(slide, getHinge(), getEndU());
            // moveEndU moves both hinges and may change which hinge is active.
            moveEndU(act.getX(), act.getY());
            if (mLeftHingeActive != leftWasActive) {
                Point2D actExtraW = getExtraActive();
                Point2D passExtraW = getExtraPassive();
                DebugUtils.println(
                    "JointedTriangles.flexToSlider() act="
                        + getActiveEnd()
                        + ", pass="
                        + getPassiveEnd()
                        + ", hinge="
                        + getHinge()
                        + ", actExtra="
                        + actExtraW
                        + ", passExtra="
                        + passExtraW);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Moves the <code>EndV</code> point of the active <code>Hinge</code> to
     * the specified point and moves the shape with it.
     *
     * @param x the x-coordinate of the new <code>EndV</code> point.
     * @param y the y-coordinate of the new <code>EndV</code> point.
     */
    public void movePassiveEnd(double x, double y) {
        // This uses a translation, not moveEndV, so the active hinge never switches on this path.
        translateEndV(x, y);
    }

    /**
     * Returns the current point of application of the active shape
     *
     * @return the end point of the active shape
     */
    public Point2D getActiveEnd() {
        return getEndU();
    }

    /**
     * Returns the current point of application of the passive shape
     *
     * @return the end point of the passive shape
     */
    public Point2D getPassiveEnd() {
        return getEndV();
    }

    /**
     * Returns the current position of the hinge.
     *
     * @return the position of the hinge linking the two triangles.
     */
    public Point2D getHinge() {
        // Every getter reads from the hinge that is active now. Values read before and after a
        // move may come from different hinges.
        return mLeftHingeActive ? mLeftHinge.getHinge() : mRightHinge.getHinge();
    }

    /**
     * Returns the "extra" point in the active triangle.
     *
     * @return the current position of the extra active pivot point.
     */
    public Point2D getExtraActive() {
        return mLeftHingeActive ? mLeftHinge.getExtraU() : mRightHinge.getExtraU();
    }

    /**
     * Returns the "extra" point in the passive triangle.
     *
     * @return the current position of the extra passive pivot point.
     */
    public Point2D getExtraPassive() {
        return mLeftHingeActive ? mLeftHinge.getExtraV() : mRightHinge.getExtraV();
    }

    /**
     * Moves the <code>EndU</code> vertex to the specified point, and recalculates
     * the position of the <code>Hinge</code> vertex accordingly. Informs the attached
     * active shape about the movement.
     *
     * @param x the x-coordinate of the new point.
     * @param y the y-coordinate of the new point.
     */
    public void moveEndU(double x, double y) {
        // Both hinges are always moved, so the inactive one stays consistent and can take over
        // after a flip.
        mLeftHinge.moveEndU(x, y);
        mRightHinge.moveEndU(x, y);
        // A move may invert the triangle, so the active side is checked again after both hinges
        // are updated.
        setActiveHinge();
    }

    /**
     * Moves the <code>EndV</code> vertex to the specified point, and recalculates
     * the position of the <code>Hinge</code> vertex accordingly. Informs the passive
     * shape about the movement.
     *
     * @param x the x-coordinate of the new point.
     * @param y the y-coordinate of the new <code>EndV</code> point.
     */
    public void moveEndV(double x, double y) {
        mLeftHinge.moveEndV(x, y);
        mRightHinge.moveEndV(x, y);
        setActiveHinge();
    }

    /**
     * Translates the <code>EndU</code> vertex to the specified point, and recalculates
     * the position of the <code>Hinge</code> vertex accordingly. Informs the attached
     * active shape about the movement.
     *
     * @param x the x-coordinate of the new point.
     * @param y the y-coordinate of the new point.
     */
    public void translateEndU(double x, double y) {
        // Unlike moveEndU, translations do not re-check the active hinge, so the active side never
        // changes here.
        mLeftHinge.translateEndU(x, y);
        mRightHinge.translateEndU(x, y);
    }

    /**
     * Translates the <code>EndV</code> vertex to the specified point, and recalculates
     * the position of the <code>Hinge</code> vertex accordingly. Informs the passive
     * shape about the movement.
     *
     * @param x the x-coordinate of the new point.
     * @param y the y-coordinate of the new <code>EndV</code> point.
     */
    public void translateEndV(double x, double y) {
        mLeftHinge.translateEndV(x, y);
        mRightHinge.translateEndV(x, y);
    }

    /**
    * Returns the current position of the moving point on the active triangle
    *
    * @return the position of <code>EndU</code>.
    */
    public Point2D getEndU() {
        return mLeftHingeActive ? mLeftHinge.getEndU() : mRightHinge.getEndU();
    }

    /**
     * Returns the current position of the moving point on the passive triangle
     *
     * @return the position of <code>EndV</code>
     */
    public Point2D getEndV() {
        return mLeftHingeActive ? mLeftHinge.getEndV() : mRightHinge.getEndV();
    }

    /**
     * Artificial hinge line, linking the active end to the passive end, and passing over
     * the given hinge point. Measurements well within each of the active, passive and hinge
     * triangles are known and so the moving length of the artificial line can be obtained.
     *
     * @param activeEnd the point at which the active shape is to be attached
     *
     * @param activeExtra a point within the active shape
     *
     * @param passiveEnd the point at which the passive shape is to be attached
     *
     * @param passiveExtra a point within the passive shape
     *
     * @param hinge the common point at which the two shapes are to be hinged
     *
     */
    private Point2D calcOpenHingeEnd(Point2D activeEnd, Point2D activeExtra, Point2D passiveEnd, Point2D passiveExtra,
        Point2D hinge) {
        UTriangle hingeTriangle = new UTriangle();
        double angG = mPassiveTriangle.getAngle(1);
        double angB = mActiveTriangle.getAngle(1);
        double angA = Geometry.angle(passiveExtra, hinge, activeExtra);
        // The angle at the open hinge is the two triangles' angles at the hinge (vertex 1) added
        // together, minus the angle already spanned between the two extra points. For example, 40
        // + 50 - 30 gives 60 between the two end-to-extra sides.
        double angC = (angG + angB) - angA;
        double passiveLen = Geometry.distance(passiveEnd, passiveExtra);
        double activeLen = Geometry.distance(activeEnd, activeExtra);
        // The two known sides are the passive end-to-extra length and the active end-to-extra
        // length, and angC is the angle between them. Side 2 is the third side, from the law of
        // cosines. For example, sides 3 and 4 at 90 degrees give 5.
        hingeTriangle.setSidesAndIncludedAngle(passiveLen, activeLen, angC);
        double newLen = hingeTriangle.getSide(2);
        double lenAngle = Geometry.angle(passiveEnd, activeEnd);
        // The candidate keeps the direction from the passive end towards the active end and uses
        // the newly computed length. Only the distance from the passive end changes.
        return Geometry.getPolarPoint(passiveEnd, lenAngle, newLen);
    }

    /**
     * Attempt to generate the most sensible coords for the active shape when a passive
     * shape is attached to a slider. The closes permissible approximation is found
     * the given the hinge.
     *
     * @param slide the current slider around which movement is centred
     * @param hinge the hinge point of the two triangles
     * @param active the active tip
     */
    private Point2D getActiveOnSide(ULine slide, Point2D hinge, Point2D active) {
        Point2D hingeOnSlide = slide.closestPoint(hinge);
        double reach = Geometry.distance(active, hinge);
        double hingeDistance = Geometry.distance(hingeOnSlide, hinge);
        // This is the squared half-chord where a circle of radius reach around the hinge crosses
        // the slider line. For example, reach 5 and a hinge 3 away from the line give 25 - 9 = 16,
        // so the point lies 4 along the slider from the foot of the perpendicular.
        double remainder = reach * reach - hingeDistance * hingeDistance;
        Point2D nearestActive;
        if (remainder > 0) {
            // The point is always placed in the slider's own direction from the foot, never in the
            // opposite direction, so only one of the two crossings is ever chosen.
            nearestActive = Geometry.getPolarPoint(hingeOnSlide, slide.getAngle(), Math.sqrt(remainder));
        } else {
            // When the circle does not reach the line (remainder zero or less), the point is
            // placed at full reach from the hinge, straight towards the line. A remainder of
            // exactly zero takes this branch too, which gives the same tangent point.
            double angle = Geometry.angle(hinge, hingeOnSlide);
            nearestActive = Geometry.getPolarPoint(hinge, angle, reach);
        }
        return nearestActive;
    }

    /**
     * Determine if the <code>Hinge</code> in use is the left or right hinge.
     * The active hinge remains unaltered provided the <code>EndU</code>, <code>Hinge</code>,
     * and <code>EndV</code> points continue to form a triangle.
     */
    protected void setActiveHinge() {
        Point2D act = getActiveEnd();
        Point2D pass = getPassiveEnd();
        Point2D hinge = getHinge();
        Point2D actExtra = getExtraActive();
        Point2D passExtra = getExtraPassive();
        // angA is the opening at the hinge between the two ends. angB and angC are the parts of
        // that opening used by the active and passive triangles between their end and extra
        // points.
        double angA = Geometry.angle(act, hinge, pass);
        double angB = Geometry.angle(act, hinge, actExtra);
        double angC = Geometry.angle(passExtra, hinge, pass);
        // The sum is normalised before the comparison, so a wrap past a full turn does not count
        // as a large angle.
        double neg = Geometry.normaliseAngle(angB + angC);
        // The hinge flips once the two triangle angles together exceed the opening between the
        // ends, meaning the ends no longer form a proper triangle on the current side. A single
        // call flips the hinge at most once.
        boolean changeHinge = neg > angA;
        if (changeHinge) {
            // Every controlled shape must learn the new side before any update. updateTranslation,
            // updateRotation and getOutline act only when this flag matches their own side.
            mLeftHingeActive = !mLeftHingeActive;
            mActiveLeftShape.setLeftHingeActive(mLeftHingeActive);
            mPassiveLeftShape.setLeftHingeActive(mLeftHingeActive);
            mActiveRightShape.setLeftHingeActive(mLeftHingeActive);
            mPassiveRightShape.setLeftHingeActive(mLeftHingeActive);
            // Only the shapes on the newly active side are re-applied, so the shared proxies take
            // that side's stored origin and angle.
            if (mLeftHingeActive) {
                mActiveLeftShape.updateShape();
                mPassiveLeftShape.updateShape();
            } else {
                mActiveRightShape.updateShape();
                mPassiveRightShape.updateShape();
            }
        }
    }

    /**
     * Generic initialisations for all constructor calls
     *
     * @param activeEnd the point at which the active shape is to be attached
     *
     * @param activeExtra a point within the active shape
     *
     * @param passiveEnd the point at which the passive shape is to be attached
     *
     * @param passiveExtra a point within the passive shape
     *
     * @param hinge the common point at which the two shapes are to be hinged
     *
     * @param activeShape the rigid body shape that will be attached to the active
     * triangle, bounded by <code>EndU</code>, <code>Hinge</code> and
     * <code>Extra</code>.
     *
     * @param passiveShape the rigid body shape that will be attached to the passive
     * triangle, bounded by <code>EndV</code>, <code>Hinge</code> and
     * <code>Extra</code>.
     */
    private void init(
        String id,
        Point2D activeEnd,
        Point2D activeExtra,
        Point2D passiveEnd,
        Point2D passiveExtra,
        Point2D hinge,
        RigidBodyShape activeShape,
        RigidBodyShape passiveShape) {

        String parentID = id == null ? "" : id;
        // The proxies are created first and shared: each proxy is driven by both the left and the
        // right controlled shape on its side, and only the active hinge's shapes move it.
        mActiveShape = new ShapeProxy(parentID + "_A", activeShape);
        mPassiveShape = new ShapeProxy(parentID + "_P", passiveShape);
        // mLeftHingeActive is still false here unless set earlier, so every controlled shape
        // starts out treating the right hinge as active. setActiveHinge at the end decides the
        // real side.
        mActiveLeftShape = new HingeControlledShape(parentID + "_AL", mActiveShape, true, mLeftHingeActive);
        mPassiveLeftShape = new HingeControlledShape(parentID + "_PL", mPassiveShape, true, mLeftHingeActive);
        mActiveRightShape = new HingeControlledShape(parentID + "_AR", mActiveShape, false, mLeftHingeActive);
        mPassiveRightShape = new HingeControlledShape(parentID + "_PR", mPassiveShape, false, mLeftHingeActive);
        // Left or right is judged only by x coordinate against the hinge. An extra point with
        // exactly the hinge's x counts as right.
        boolean activeLeft = activeExtra.getX() < hinge.getX();
        boolean passiveLeft = passiveExtra.getX() < hinge.getX();
        // The two hinging schemes below assume both extra points lie on one side of the hinge.
        // Mixed sides are rejected before either hinge is built.
        if (activeLeft != passiveLeft) {
            throw new IllegalArgumentException(
                "Both extra pivot points must be on the same side. A="
                    + activeExtra
                    + ", B="
                    + passiveExtra);
        }
        // Now construct the two possible hinging schemes for the triangles
        if (activeLeft) {
            // Extra points lie to the left of the hinge
            mActiveTriangle = new UTriangle(activeEnd, hinge, activeExtra);
            mPassiveTriangle = new UTriangle(passiveEnd, hinge, passiveExtra);
            mRightHinge = new Hinge(activeEnd, hinge, passiveEnd, mActiveRightShape, mPassiveRightShape);
            // The constraint value 4 is applied to every hinge built here. setConstraint later
            // overrides it on both hinges together.
            mRightHinge.setConstraint(CONSTRAINT_ANGLE_U);
            mRightHinge.addPoint(Hinge.BODY_U_INDEX, EXTRA_ACTIVE_ID, activeExtra);
            mRightHinge.addPoint(Hinge.BODY_V_INDEX, EXTRA_PASSIVE_ID, passiveExtra);
            // The alternative hinge needs the active triangles to be built first, because
            // calcOpenHingeEnd reads the angles of mActiveTriangle and mPassiveTriangle.
            Point2D newCandidate = calcOpenHingeEnd(activeEnd, activeExtra, passiveEnd, passiveExtra, hinge);
            // In order to transform the left shapes, we have to make absolutely sure that the local
            // coordinates of the shapes are first aligned with the new transform. This involves moving
            // the shape under the same transform that will be applied by the hinge.
            // The translation moves the active extra onto the passive extra.
            double delX = passiveExtra.getX() - activeExtra.getX();
            double delY = passiveExtra.getY() - activeExtra.getY();
            // This translation must come before the left hinge is built, so that the shape's local
            // coordinates already match the frame the hinge will drive.
            mActiveLeftShape.updateTranslation(delX, delY);
            // In the alternative scheme the passive extra point acts as the hinge and the computed
            // candidate acts as the active end.
            mLeftHinge = new Hinge(newCandidate, passiveExtra, passiveEnd, mActiveLeftShape, mPassiveLeftShape);
            mLeftHinge.setConstraint(CONSTRAINT_ANGLE_U);
            // In addition to the motion line, using the same transform we recalculate the new
            // seperation between the alternative hinge/extra(ref) points and add these
            // as alternative hinging arrangements for the shapes.
            AffineTransform tr = AffineTransform.getTranslateInstance(delX, delY);
            // mTempPointA receives the result and is passed by reference. It is reused as scratch,
            // so it must not be written again while the hinge may still hold it.
            mLeftHinge.addPoint(Hinge.BODY_U_INDEX, EXTRA_ACTIVE_ID, tr.transform(hinge, mTempPointA));
            // The original hinge becomes the passive reference point of the alternative scheme.
            // The ids and indices match the ones used on the direct hinge.
            mLeftHinge.addPoint(Hinge.BODY_V_INDEX, EXTRA_PASSIVE_ID, hinge);
        } else {
            // Extra points lie to the right of the hinge
            mActiveTriangle = new UTriangle(activeEnd, activeExtra, hinge);
            mPassiveTriangle = new UTriangle(passiveEnd, passiveExtra, hinge);
            mLeftHinge = new Hinge(activeEnd, hinge, passiveEnd, mActiveLeftShape, mPassiveLeftShape);
            mLeftHinge.setConstraint(CONSTRAINT_ANGLE_U);
            mLeftHinge.addPoint(Hinge.BODY_U_INDEX, EXTRA_ACTIVE_ID, activeExtra);
            mLeftHinge.addPoint(Hinge.BODY_V_INDEX, EXTRA_PASSIVE_ID, passiveExtra);
            // The same order applies as in the left-extra branch: the triangles first, then the
            // candidate, then the translation of the alternative shape before its hinge.
            Point2D newCandidate = calcOpenHingeEnd(activeEnd, activeExtra, passiveEnd, passiveExtra, hinge);
            // In order to transform the right shapes, we have to make absolutely sure that the local
            // coordinates of the shapes are first aligned with the new transform. This involves moving
            // the shape under the same transform that will be applied by the hinge.
            // The translation moves the active extra onto the passive extra.
            double delX = passiveExtra.getX() - activeExtra.getX();
            double delY = passiveExtra.getY() - activeExtra.getY();
            // The active shape must be aligned with the translation before the right hinge is
            // constructed around it.
            mActiveRightShape.updateTranslation(delX, delY);
            mRightHinge = new Hinge(newCandidate, passiveExtra, passiveEnd, mActiveRightShape, mPassiveRightShape);
            mRightHinge.setConstraint(CONSTRAINT_ANGLE_U);
            // In addition to the motion line, using the same transform we recalculate the new
            // seperation between the alternative hinge/extra(ref) points and add these
            // as alternative hinging arrangements for the shapes.
            AffineTransform tr = AffineTransform.getTranslateInstance(delX, delY);
            // The translated hinge becomes the alternative active reference, and the original
            // hinge the passive one.
            mRightHinge.addPoint(Hinge.BODY_U_INDEX, EXTRA_ACTIVE_ID, tr.transform(hinge, mTempPointA));
            mRightHinge.addPoint(Hinge.BODY_V_INDEX, EXTRA_PASSIVE_ID, hinge);
        }
        // Decides which hinge starts out active and propagates that choice to all four controlled
        // shapes.
        setActiveHinge();
    }

    /**
     * Converts an array of coordinates into a rigid body shape.
     *
     * @param points array of coordinates to make shapes out of
     */
    private RigidBodyShape makeShape(Point2D[] points) {
        return new BasicRigidBodyShape(points);
    }

    // *********
    // Archiving
    // *********

    /**
     * Stores the complete contents of this object into the provided
     * <code>ObjectArchiveStream</code> object.
     *
     * @param save the archive stream object.
     */
    public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        // The tag written here and the tags below must stay equal to the case values in
        // restoreObjectArchiveData, or the restore skips the parts it does not recognise.
        save.writeComplexObject(this, JOINTED_TRIANGLES_ARC);
    }

    /**
     * Stores the contents of this object into the provided
     * <code>ObjectArchiveStream</code> object, assigning the
     * specified identifier to the information.
     *
     * @param save the archive stream object.
     * @param objectID classification tag to assign to the saved contents
     */
    public void saveObjectArchive(ObjectArchiveStream save, int objectID) throws IOException, ClassNotFoundException {
        save.writeComplexObject(this, objectID);
    }

    /**
     * Writes the individual contents of this object into the provided
     * <code>ObjectArchiveStream</code> object.
     *
     * @param save the archive stream object.
     */
    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        // Null members are not written. A restore then leaves those fields null, and
        // restoreToAction needs both hinges and both proxies present.
        if (mLeftHinge != null) {
            mLeftHinge.saveObjectArchive(save, JT_LEFT_HINGE_ARC);
        }
        if (mRightHinge != null) {
            mRightHinge.saveObjectArchive(save, JT_RIGHT_HINGE_ARC);
        }
        if (mActiveLeftShape != null) {
            mActiveLeftShape.saveObjectArchive(save, JT_ACTIVE_LEFT_SHAPE_ARC);
        }
        if (mPassiveLeftShape != null) {
            mPassiveLeftShape.saveObjectArchive(save, JT_PASSIVE_LEFT_SHAPE_ARC);
        }
        if (mActiveRightShape != null) {
            mActiveRightShape.saveObjectArchive(save, JT_ACTIVE_RIGHT_SHAPE_ARC);
        }
        if (mPassiveRightShape != null) {
            mPassiveRightShape.saveObjectArchive(save, JT_PASSIVE_RIGHT_SHAPE_ARC);
        }
        if (mActiveShape != null) {
            mActiveShape.saveObjectArchive(save, JT_ACTIVE_SHAPE_ARC);
        }
        if (mPassiveShape != null) {
            mPassiveShape.saveObjectArchive(save, JT_PASSIVE_SHAPE_ARC);
        }
        if (mActiveTriangle != null) {
            mActiveTriangle.saveObjectArchive(save, JT_ACTIVE_TRIANGLE_ARC);
        }
        if (mPassiveTriangle != null) {
            mPassiveTriangle.saveObjectArchive(save, JT_PASSIVE_TRIANGLE_ARC);
        }
    }

    /**
     * Restores the complete contents of this object from the provided
     * <code>ObjectRestoreStream</code> object.
     *
     * @param restore the restore stream object.
     */
    public void restoreObjectArchive(ObjectRestoreStream restore)
        throws OptionalDataException, ClassNotFoundException, IOException {
        restore.readComplexObject(this);
    }

    /**
     * Restores the individual contents of this object from the provided
     * <code>ObjectRestoreStream</code> object.
     *
     * @param restore the restore stream object.
     */
    public void restoreObjectArchiveData(ObjectRestoreStream restore)
        throws OptionalDataException, ClassNotFoundException, IOException {
        // Records may arrive in any order, and each case replaces the field with a new object. The
        // triangles and proxies are restored, but the transient flags and scratch points are not.
        switch (restore.getClassID()) {
            case JT_PASSIVE_TRIANGLE_ARC:
                mPassiveTriangle = new UTriangle();
                mPassiveTriangle.restoreObjectArchive(restore);
                break;
            case JT_ACTIVE_TRIANGLE_ARC:
                mActiveTriangle = new UTriangle();
                mActiveTriangle.restoreObjectArchive(restore);
                break;
            case JT_PASSIVE_SHAPE_ARC:
                mPassiveShape = new ShapeProxy();
                mPassiveShape.restoreObjectArchive(restore);
                break;
            case JT_ACTIVE_SHAPE_ARC:
                mActiveShape = new ShapeProxy();
                mActiveShape.restoreObjectArchive(restore);
                break;
            case JT_PASSIVE_RIGHT_SHAPE_ARC:
                mPassiveRightShape = new HingeControlledShape();
                mPassiveRightShape.restoreObjectArchive(restore);
                break;
            case JT_ACTIVE_RIGHT_SHAPE_ARC:
                mActiveRightShape = new HingeControlledShape();
                mActiveRightShape.restoreObjectArchive(restore);
                break;
            case JT_PASSIVE_LEFT_SHAPE_ARC:
                mPassiveLeftShape = new HingeControlledShape();
                mPassiveLeftShape.restoreObjectArchive(restore);
                break;
            case JT_ACTIVE_LEFT_SHAPE_ARC:
                mActiveLeftShape = new HingeControlledShape();
                mActiveLeftShape.restoreObjectArchive(restore);
                break;
            case JT_RIGHT_HINGE_ARC:
                mRightHinge = new Hinge();
                mRightHinge.restoreObjectArchive(restore);
                break;
            case JT_LEFT_HINGE_ARC:
                mLeftHinge = new Hinge();
                mLeftHinge.restoreObjectArchive(restore);
                break;
            default :
                // Unknown tags are skipped, so archives with extra records still load.
                restore.skipObject();
        }
    }

    /**
     * Reconnects both hinges to the restored shapes and re-evaluates which
     * hinge is active. Called after the restore has completed.
     *
     * @param object the tagged object from which the restore procedure was started.
     */
    public void restoreToAction(Object object) {
        // Restore the correct shape references
        mActiveLeftShape.mShape = mActiveShape;
        mPassiveLeftShape.mShape = mPassiveShape;
        mActiveRightShape.mShape = mActiveShape;
        mPassiveRightShape.mShape = mPassiveShape;
        mLeftHinge.setShapes(mActiveLeftShape, mPassiveLeftShape);
        // Each hinge is handed its own controlled shapes, which drive the shared proxies.
        mRightHinge.setShapes(mActiveRightShape, mPassiveRightShape);
        // mLeftHingeActive is transient and comes back as false, so the active side is recomputed
        // from the restored geometry.
        setActiveHinge();
    }

    /**
     * The actual shape controlling our active or passive pieces.
     */
    private static class ShapeProxy implements Archivable {
        private RigidBodyShape mShape;
        private double mOriginX;
        private double mOriginY;
        private double mRotation;
        private String mID;
        public ShapeProxy(String id, RigidBodyShape shape) {
            mID = id;
            mShape = shape;
        }
        public ShapeProxy() {
        }
        public void setShape(RigidBodyShape shape) {
            mShape = shape;
        }
        public void adjustPosition(double endX, double endY) {
            // A proxy with no shape still records the new origin, so the next shape set does not
            // jump by the stale offset.
            if (mShape != null && (endX != mOriginX || endY != mOriginY)) {
                double dX = endX - mOriginX;
                double dY = endY - mOriginY;
                // A translation is forwarded when either component is nonzero.
                if (dX != 0 || dY != 0) {
                    mShape.updateTranslation(dX, dY);
                }
            }
            mOriginX = endX;
            mOriginY = endY;
        }
        /**
         * Translation is applied before rotation, and the rotation is the change from the last
         * recorded angle about the given axis. For example, moving from 0.5 to 0.8 radians rotates
         * by 0.3.
         */
        public void doTransformation(double endX, double endY, double rotation, double axisX, double axisY) {
            if (mShape != null) {
                if (endX != mOriginX || endY != mOriginY) {
                    double dX = endX - mOriginX;
                    double dY = endY - mOriginY;
                    if (dX != 0 || dY != 0) {
                        mShape.updateTranslation(dX, dY);
                    }
                }
                if (rotation != mRotation) {
                    double dA = rotation - mRotation;
                    if (dA != 0) {
                        mShape.updateRotation(axisX, axisY, dA);
                    }
                }
            }
            // The new state is recorded even when no shape is set, so later calls compute deltas
            // from this state.
            mOriginX = endX;
            mOriginY = endY;
            mRotation = rotation;
        }
        public Shape getOutline() {
            if (mShape == null) {
                return null;
            }
            return mShape.getOutline();
        }
        // Archiving
        public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
            save.writeComplexObject(this, PROXY_RIGID_BODY_SHAPE_ARC);
        }
        public void saveObjectArchive(ObjectArchiveStream save, int objectID)
            throws IOException, ClassNotFoundException {
            save.writeComplexObject(this, objectID);
        }
        public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
            save.writeDouble(mOriginX, PRB_ORIGIN_X_ARC);
            save.writeDouble(mOriginY, PRB_ORIGIN_Y_ARC);
            save.writeDouble(mRotation, PRB_ROTATION_ARC);
            if (mID != null) {
                save.writeSimpleObject(mID, PRB_ID_ARC);
            }
        }
        public void restoreObjectArchive(ObjectRestoreStream restore)
            throws OptionalDataException, ClassNotFoundException, IOException {
            restore.readComplexObject(this);
        }
        public void restoreObjectArchiveData(ObjectRestoreStream restore)
            throws OptionalDataException, ClassNotFoundException, IOException {
            switch (restore.getClassID()) {
                case PRB_ID_ARC:
                    mID = (String) restore.readSimpleObject();
                    break;
                case PRB_ROTATION_ARC:
                    mRotation = restore.readDouble();
                    break;
                case PRB_ORIGIN_Y_ARC:
                    mOriginY = restore.readDouble();
                    break;
                case PRB_ORIGIN_X_ARC:
                    mOriginX = restore.readDouble();
                    break;
                default :
                    restore.skipObject();
            }
        }

        public void restoreToAction(Object object) {
            // The object passed in must be a RigidBodyShape, or the cast throws
            // ClassCastException.
            mShape = (RigidBodyShape) object;
        }
    }

    /**
     * Class that controls movements of point and shape pairs according
     * to the motion assigned to the associated hinge point. We need
     * two of these; one on each side of the hinge. Our first job is to
     * match the shape with the translation that would be previously
     * created by the hinge. Secondly the pivot indicator point and the
     * shape indicator point must be placed on the same line as the
     * primary pivot point and the hinge indicator point and we must
     * rotate the shape accordingly. The orientation of the shape is
     * otherwise unaffected by a change in the primary pivot point (which
     * it might otherwise be botherd by).
     * <br><br>
     * In order that we can easily identify whether the hinge is active
     * and whether, if active, it is on the left, an additional parameter
     * is attached at construction and an inner parameter which is linked
     * to the hinge object's inner boolean
     */
    private static class HingeControlledShape implements RigidBodyShape {

        /** Scratch transform used for the latest translation or rotation */
        protected AffineTransform mTransform;
        /** End point of the associated hinge line */
        protected Point2D mOrigin;
        /** Other end point of the associated hinge line  */
        protected Point2D mEnd;
        /** X-coordinate of the axis of rotation for the shape */
        protected double mAxisX;
        /** Y-coordinate of the axis of rotation for the shape */
        protected double mAxisY;
        /** Actual RigidBodyShape object that is affected by the moving hinge */
        protected ShapeProxy mShape;
        /** <code>true</code> if this shape belongs to the left hinge */
        protected boolean mIsLeft;
        /** A string to identify the shape in calculations */
        protected String mID;
        /** An ordinal number to identify the shape among other shapes */
        private int mNum;
        /** <code>true</code> if the left hinge is currently the active one */
        private boolean mInnerLeftHingeActive;

        /**
         * Class to control a rigid body shape in the clutches of a hinge,
         *
         * @param id to identify object for diagnostic msgs only.
         * @param shape the actual RigidBodyShape object for this hinge.
         * @param isLeft the hinge this object is attached to may change function but,
         * regardless <code>true</code> object behaves as the left hinge.
         * @param leftHingeActive the left hinge may or may not be active.
         */
        public HingeControlledShape(String id, ShapeProxy shape, boolean isLeft, boolean leftHingeActive) {
            mID = id;
            mShape = shape;
            mIsLeft = isLeft;
            mInnerLeftHingeActive = leftHingeActive;
            mTransform = new AffineTransform();
            mOrigin = new Point2D.Double();
            // mEnd starts one unit along the x axis from the origin, so the initial hinge-line
            // angle is 0.
            mEnd = new Point2D.Double(Math.cos(0), Math.sin(0));
            // mCounter is static and is not synchronised, so the numbering is unique only when
            // shapes are created on one thread. The restore constructor also takes a number, which
            // the restored mNum then overwrites.
            mNum = mCounter++;
        }

        /**
         * Empty Constructor, for the restore mechanism only.
         */
        public HingeControlledShape() {
            mTransform = new AffineTransform();
            mOrigin = new Point2D.Double();
            mEnd = new Point2D.Double(Math.cos(0), Math.sin(0));
            mNum = mCounter++;
        }

        /**
         * Identifies the currently active hinge so hinged shapes on this same side can be
         * properly managed.
         *
         * @param leftHingeActive <code>true</code> if the hinge is on the left
         */
        private void setLeftHingeActive(boolean leftHingeActive) {
            mInnerLeftHingeActive = leftHingeActive;
        }

        /**
         * Update the dependency information which may require the realignment of
         * the actual shape. There is no rotation involved here.
         *
         * @param dX the x displacement.
         * @param dY the y displacement.
         */
        public void updateTranslation(double dX, double dY) {
            // The origin and end are always translated, even on the inactive side, so that side is
            // already in position when it becomes active.
            mTransform.setToTranslation(dX, dY);
            mTransform.transform(mOrigin, mOrigin);
            mTransform.transform(mEnd, mEnd);
            // Only the shape on the active side pushes the change through to the shared proxy, so
            // the two sides never move it twice.
            if (mInnerLeftHingeActive == mIsLeft) {
                updateShape();
            }
        }

        /**
         * Update the dependency information which may require the realignment of
         * the actual shape. This is different from the translation just in that
         * it also keeps a record of the center of rotation for the shape so that
         * it can be realigned and rotated properly.
         *
         * @param axisX the x-coordinate of the rotation axis.
         * @param axisY the y-coordinate of the rotation axis.
         * @param deltaAngle the angle to rotate by, around mOrigin.
         */
        public void updateRotation(double axisX, double axisY, double deltaAngle) {
            mAxisX = axisX;
            mAxisY = axisY;
            // The rotation is about mOrigin, not about the stored axis. The axis is kept only to
            // pass on to the proxy.
            mTransform.setToRotation(deltaAngle, mOrigin.getX(), mOrigin.getY());
            mTransform.transform(mOrigin, mOrigin);
            mTransform.transform(mEnd, mEnd);
            if (mInnerLeftHingeActive == mIsLeft) {
                updateShape();
            }
        }

        /**
         * Update the actual shape and its current transform.
         * Invoked after all internal updates have already been performed.
         */
        public final void updateShape() {
            // The shape's angle is taken from the direction from origin to end, and that angle is
            // absolute. doTransformation turns it into a delta.
            double angle = Geometry.angle(mOrigin, mEnd);
            mShape.doTransformation(mOrigin.getX(), mOrigin.getY(), angle, mAxisX, mAxisY);
        }

        /**
         * Returns the outline of the current shape. This must not
         * be modified and should be used only for display/diagnostic
         * purposes and not for any primary control functions such as
         * hit-detection, other than during dragging events.
         *
         * @return a shape object describing the current shape.
         */
        public Shape getOutline() {
            // An inactive side returns null, so callers must handle a null outline.
            if (mInnerLeftHingeActive == mIsLeft) {
                return mShape.getOutline();
            }
            return null;
        }

        /**
         * Diagnostic message of current shape
         *
         * @param g the graphics context to draw the message in
         */
        public void drawXform(Graphics g) {
            int x = (int) mOrigin.getX();
            int y = (int) mOrigin.getY();
            int degrees = (int) Math.toDegrees(Geometry.angle(mOrigin, mEnd));
            // Each shape draws on its own row, 15 pixels per ordinal. For example, mNum 2 draws at
            // y = 45.
            g.drawString((mID == null ? "" : mID + "=") + x + "," + y + "," + degrees + "\u00b0", 5, ((mNum + 1) * 15));
        }

        // Archiving
        public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
            save.writeComplexObject(this, HINGE_CONTROLLED_SHAPE_ARC);
        }
        public void saveObjectArchive(ObjectArchiveStream save, int objectID)
            throws IOException, ClassNotFoundException {
            save.writeComplexObject(this, objectID);
        }
        public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
            if (mTransform != null) {
                save.writeAffineTransform(mTransform, HCS_TRANSFORM_ARC);
            }
            if (mOrigin != null) {
                save.writePoint2D(mOrigin, HCS_ORIGIN_ARC);
            }
            if (mEnd != null) {
                save.writePoint2D(mEnd, HCS_END_ARC);
            }
            save.writeDouble(mAxisX, HCS_AXIS_X_ARC);
            save.writeDouble(mAxisY, HCS_AXIS_Y_ARC);
            save.writeBoolean(mIsLeft, HCS_IS_LEFT_ARC);
            if (mID != null) {
                save.writeSimpleObject(mID, HCS_ID_ARC);
            }
            save.writeInt(mNum, HCS_NUM_ARC);
            save.writeBoolean(mInnerLeftHingeActive, HCS_INNER_LEFT_ACTIVE_ARC);
            if (mShape != null) {
                // The proxy is written under its own default tag, which the restore switch here
                // does not match, so it is skipped on load. The shared proxies are restored from
                // the outer object instead.
                mShape.saveObjectArchive(save);
            }
        }
        public void restoreObjectArchive(ObjectRestoreStream restore)
            throws OptionalDataException, ClassNotFoundException, IOException {
            restore.readComplexObject(this);
        }
        public void restoreObjectArchiveData(ObjectRestoreStream restore)
            throws OptionalDataException, ClassNotFoundException, IOException {
            switch (restore.getClassID()) {
                case HCS_INNER_LEFT_ACTIVE_ARC:
                    mInnerLeftHingeActive = restore.readBoolean();
                    break;
                case HCS_NUM_ARC:
                    mNum = restore.readInt();
                    break;
                case HCS_ID_ARC:
                    mID = (String) restore.readSimpleObject();
                    break;
                case HCS_IS_LEFT_ARC:
                    mIsLeft = restore.readBoolean();
                    break;
                case HCS_AXIS_Y_ARC:
                    mAxisY = restore.readDouble();
                    break;
                case HCS_AXIS_X_ARC:
                    mAxisX = restore.readDouble();
                    break;
                case HCS_END_ARC:
                    mEnd = restore.readPoint2D();
                    break;
                case HCS_ORIGIN_ARC:
                    mOrigin = restore.readPoint2D();
                    break;
                case HCS_TRANSFORM_ARC:
                    mTransform = restore.readAffineTransform();
                    break;
                default :
                    restore.skipObject();
            }
        }

        /**
         * The proxy link is not re-established here.
         */
        public void restoreToAction(Object object) {
        }

    }
}
