package com.dranora.mechanics;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UTriangle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.OptionalDataException;

/**
 * Models a two-armed hinge.
 */
public class Hinge
    implements JointedBody
{
    /**
     * Identifies the hinge position in either body.
     */
    public static final String HINGE_ID = "hingeRef";

    /**
     * Body index - U body.
     */
    public static final int BODY_U_INDEX = 0;

    /**
     * Body index - V body.
     */
    public static final int BODY_V_INDEX = 1;

    /* The key of a 'extra' point on the U arm of the two-armed hinge. */
    private String mBodyUKey;

    /* The key of a 'extra' point on the V arm of the two-armed hinge. */
    private String mBodyVKey;

    /* The preferred position of the U end of the two-armed hinge. */
    private Point2D mEndU;

    /* The preferred position of the V end of the two-armed hinge. */
    private Point2D mEndV;

    /* The constrained length of the U arm of the hinge. */
    private double mLengthU;

    /* The constrained length of the V arm of the hinge. */
    private double mLengthV;

    /*
     * Last computed position of the hinge origin. Used to freeze the geometry
     * if the limits of the hinge are exceeded.
     */
    private Point2D mPrevHinge;

    /*
     * The specified constraint - fixed orientation of lower arm,
     * clockwise, or anticlockwise hinge.
     */
    private int mConstraint;

    /* The U 'arm' to the pivot hinge. */
    private BasicRigidBody mBodyU;

    /* The V 'arm' to the pivot hinge. */
    private BasicRigidBody mBodyV;

    /*
     * Previous angle of the axis joining the two 'ends' (freeze).
     */
    private transient double mPrevAxisAngle;

    /**
     * Construct a hinge from actual end and hinge positions and RigidBodyShape
     * instances which define the corresponding arm shapes, if any. The
     * clockwise/anticlockwise constraint is implied by the three declared
     * points. If any of the shapes specified are null - the default shape is
     * used.
     */
    public Hinge(Point2D endU, Point2D hinge, Point2D endV, RigidBodyShape armU,
        RigidBodyShape armV)
    {
        boolean clockwise;

        /*
         * We imply the clockwise/anticlockwise constraint from the position of
         * the end V with respect to the hinge vector.
         */
        clockwise = (Geometry.angle(endV, endU, hinge) <= 0.0);
        mConstraint = clockwise ? CONSTRAINT_CLOCKWISE : CONSTRAINT_ANTICLOCKWISE;

        /*
         * Cache the initial positions.
         */
        mEndU = (Point2D)endU.clone();
        // Copies keep the caller's points from changing the hinge when they are mutated later.
        mPrevHinge = (Point2D)hinge.clone();
        mEndV = (Point2D)endV.clone();

        /*
         * Remember the fixed arm lengths.
         */
        mLengthU = Geometry.distance(endU, hinge);
        mLengthV = Geometry.distance(hinge, endV);

        /*
         * Create a basic rigid body recording each end's original position.
         */
        mBodyU = new BasicRigidBody();
        mBodyU.setLocation(END_U_ID, endU);
        mBodyU.setLocation(HINGE_ID, hinge);
        mBodyU.setPivot(HINGE_ID);

        mBodyV = new BasicRigidBody();
        mBodyV.setLocation(HINGE_ID, hinge);
        mBodyV.setLocation(END_V_ID, endV);
        mBodyV.setPivot(HINGE_ID);

        setShapes(armU, armV);
    }

    /**
     * Construct a hinge from the 'ends' positions, the arm lengths, and Shape
     * instances which define the hinge.
     */
    public Hinge(Point2D endU, double lengthU, RigidBodyShape armU, Point2D endV, double lengthV,
        RigidBodyShape armV, boolean clockwise)
    {
        /*
         * Cache the initial positions.
         */
        mEndU = (Point2D)endU.clone();
        mLengthU = lengthU;

        mEndV = (Point2D)endV.clone();
        mLengthV = lengthV;

        mConstraint = clockwise ? CONSTRAINT_CLOCKWISE : CONSTRAINT_ANTICLOCKWISE;

        // The hinge is derived from the ends and lengths rather than given; if the lengths cannot
        // form a triangle it may be null.
        Point2D hinge = calculateSenseConstrainedHingePosition(
            mEndU, mEndV, mLengthU, mLengthV, mConstraint);
        mPrevHinge = hinge;

        mBodyU = new BasicRigidBody();
        mBodyU.setLocation(END_U_ID, endU);
        mBodyU.setLocation(HINGE_ID, hinge);
        mBodyU.setPivot(HINGE_ID);

        mBodyV = new BasicRigidBody();
        mBodyV.setLocation(HINGE_ID, hinge);
        mBodyV.setLocation(END_V_ID, endV);
        mBodyV.setPivot(HINGE_ID);

        setShapes(armU, armV);
    }

    /**
     * Construct a default hinge.
     */
    public Hinge()
    {
        // The default hinge has no ends, lengths or constraint set; it must be restored from an
        // archive before it can be moved or drawn.
        mBodyU = new BasicRigidBody();
        mBodyV = new BasicRigidBody();
    }

    /**
     * Set the prevailing trigger sense (direction of rotation). If this flag is
     * true, the clockwise sense is assumed.
     */
    public void setClockwise(boolean clockwise)
    {
        mConstraint = clockwise ? CONSTRAINT_CLOCKWISE
            : CONSTRAINT_ANTICLOCKWISE;
    }

    public void setConstraint(int constraint)
    {
        // The value is stored as given; only the four interface constants are handled by the move
        // methods, and update throws on others.
        mConstraint = constraint;
    }

    public void setShapes(RigidBodyShape armU, RigidBodyShape armV)
    {
        /*
         * Record the shapes.
         */
        if (armU != null) {
            mBodyU.setShape(armU);
        }
        if (armV != null) {
            mBodyV.setShape(armV);
        }
    }

    /**
     * Add a new 'extra' register point to the specified body.
     */
    public void addPoint(int bodyIndex, String key, Point2D loc)
    {
        switch (bodyIndex) {
        case BODY_U_INDEX:
            // Only one extra key per body is remembered; a second call replaces the key but the
            // earlier point stays in the body.
            mBodyUKey = key;
            mBodyU.setLocation(mBodyUKey, loc);
            break;
        case BODY_V_INDEX:
            mBodyVKey = key;
            mBodyV.setLocation(mBodyVKey, loc);
            break;
        default:
            throw new IllegalArgumentException("Illegal body index (" +
                bodyIndex + ")");
        }
    }

    public Point2D getHinge()
    {
        // Returns the live cached point, so changing it changes the hinge state.
        return mPrevHinge;
    }

    public Point2D getEndU()
    {
        return mEndU;
    }

    public Point2D getEndV()
    {
        return mEndV;
    }

    public Point2D getExtraU()
    {
        Point2D extraU = null;

        if (mBodyUKey != null) {
            extraU = mBodyU.getLocation(mBodyUKey, new Point2D.Double());
        }
        return extraU;
    }

    public Point2D getExtraV()
    {
        Point2D extraV = null;

        if (mBodyVKey != null) {
            extraV = mBodyV.getLocation(mBodyVKey, new Point2D.Double());
        }
        return extraV;
    }

    public int getConstraint()
    {
        return mConstraint;
    }

    /**
     * Return a copy of the position of the point corresponding to the specified
     * key (end, hinge, or other registered point).
     */
    public Point2D getPoint(String key)
    {
        if (mBodyU.isKnown(key)) {
            // The U body is checked first, so the shared hinge key returns the U body's copy.
            return mBodyU.getLocation(key, null);
        } else if (mBodyV.isKnown(key)) {
            return mBodyV.getLocation(key, null);
        }
        return null;
    }

    /**
     * Draw simple diagnostic lines identifying the geometry of the
     * hinge.
     */
    public void drawDiagnostics(Graphics g)
    {
        // A copy of the graphics context is used so colour changes do not leak; the coordinate
        // labels go through the original g.
        Graphics2D g2 = (Graphics2D)g.create();

        // Blue for U.
        g2.setColor(Color.BLUE);
        mBodyU.drawDiagnostics(g2);

        // Draw the U arm from the end position to the hinge.
        GeneralPath skel = new GeneralPath();
        skel.moveTo((float)mEndU.getX(), (float)mEndU.getY());
        skel.lineTo((float)mPrevHinge.getX(), (float)mPrevHinge.getY());
        drawCoord(g, mEndU);
        drawCoord(g, mPrevHinge);

        // Draw the 'rotation extra'.
        if (mBodyUKey != null) {
            Point2D extraU = mBodyU.getLocation(mBodyUKey, new Point2D.Double());
            skel.moveTo((float)extraU.getX(), (float)extraU.getY());
            drawCoord(g, extraU);

            // Draw the line segment to the nearest point on the arm line.
            Point2D closeU = new ULine(mEndU, mPrevHinge).closestPoint(extraU);
            skel.lineTo((float)closeU.getX(), (float)closeU.getY());
        }
        g2.draw(skel);

        // Violet for V.
        g2.setColor(new Color(0.6f, 0.0f, 1.0f));
        mBodyV.drawDiagnostics(g2);

        skel.reset();
        skel.moveTo((float)mEndV.getX(), (float)mEndV.getY());
        drawCoord(g, mEndV);
        skel.lineTo((float)mPrevHinge.getX(), (float)mPrevHinge.getY());

        // Draw the 'rotation extra'.
        if (mBodyVKey != null) {
            Point2D extraV = mBodyV.getLocation(mBodyVKey, new Point2D.Double());
            skel.moveTo((float)extraV.getX(), (float)extraV.getY());
            drawCoord(g, extraV);

            // Draw the line segment to the nearest point on the arm line.
            Point2D closeV = new ULine(mEndV, mPrevHinge).closestPoint(extraV);
            skel.lineTo((float)closeV.getX(), (float)closeV.getY());
        }
        g2.draw(skel);
        g2.dispose();
    }

    /**
     * Translate end U of the hinge to the specified point, ignoring mechanical
     * constraints. This should be used for initial placement of the
     * markup. Note that the end and hinge points will be translated by the same
     * amount.
     */
    public void translateEndU(double x, double y)
    {
        double dX = x - mEndU.getX();
        double dY = y - mEndU.getY();

        // Both bodies and all three cached points shift by the same offset, so arm lengths and
        // angles are unchanged.
        mBodyU.translate(dX, dY);
        mBodyV.translate(dX, dY);

        // Keep track of the position of the hinge, end U, and end V.
        mPrevHinge.setLocation(mPrevHinge.getX() + dX, mPrevHinge.getY() + dY);
        mEndU.setLocation(mEndU.getX() + dX, mEndU.getY() + dY);
        mEndV.setLocation(mEndV.getX() + dX, mEndV.getY() + dY);
    }

    public void translateEndV(double x, double y)
    {
        double dX = x - mEndV.getX();
        double dY = y - mEndV.getY();

        mBodyU.translate(dX, dY);
        mBodyV.translate(dX, dY);

        // Keep track of the position of the hinge, end U, and end V.
        mPrevHinge.setLocation(mPrevHinge.getX() + dX, mPrevHinge.getY() + dY);
        mEndU.setLocation(mEndU.getX() + dX, mEndU.getY() + dY);
        mEndV.setLocation(mEndV.getX() + dX, mEndV.getY() + dY);
    }

    /**
     * Move the U end of the hinge to the specified position, constrained by the
     * established constraint.
     */
    public void moveEndU(double x, double y)
    {
        if ((mConstraint == CONSTRAINT_CLOCKWISE) ||
            (mConstraint == CONSTRAINT_ANTICLOCKWISE))
        {
            /*
             * If we are maintaining a hinge with an anticlockwise or clockwise
             * sense, we need to clip the position of the endU point such that
             * the arm lengths cannot be violated.
             */
            Point2D endU = clipOtherEndPoint(
                mEndV, new Point2D.Double(x, y), mLengthV, mLengthU);

            update(endU, mEndV);
        } else if (mConstraint == CONSTRAINT_ANGLE_V) {
            Point2D endU = new Point2D.Double(x, y);

            // For a fixed V arm only the U body turns about the current hinge; end V and the hinge
            // do not move.
            double angVU = Geometry.angle(endU, mPrevHinge);
            double angUV = Geometry.angle(mEndU, mPrevHinge);

            // The delta rotation angle.
            double dAng = angVU - angUV;
            mBodyU.rotate(dAng, mPrevHinge.getX(), mPrevHinge.getY());
            mEndU.setLocation(endU);
        } else if (mConstraint == CONSTRAINT_ANGLE_U) {
            /*
             * Keep the U arm at its current angle and re-position end U
             * relative to end V.
             */
            double angle = Geometry.angle(getHinge(), getEndU());
            // Keeps the U arm direction and finds an end U position the V arm can reach; if none
            // exists the move is ignored.
            Point2D endU = calculateAngleConstrainedEndPosition(new Point2D.Double(x, y),
                mEndV, mLengthV, mLengthU, angle);
            if (endU != null) {
                update(endU, mEndV);
            }
        }
    }

    /**
     * Move the V end of the hinge to the specified position, constrained by the
     * established constraint.
     */
    public void moveEndV(double x, double y)
    {
        if ((mConstraint == CONSTRAINT_CLOCKWISE) ||
            (mConstraint == CONSTRAINT_ANTICLOCKWISE))
        {
            /*
             * If we are maintaining a hinge with an anticlockwise or clockwise
             * sense, we need to clip the position of the endV point such that
             * the arm lengths cannot be violated.
             */
            Point2D endV = clipOtherEndPoint(
                mEndU, new Point2D.Double(x, y), mLengthU, mLengthV);
            update(mEndU, endV);
        } else if (mConstraint == CONSTRAINT_ANGLE_V) {
            /*
             * Keep the V arm at its current angle and re-position end V
             * relative to end U.
             */
            double angle = Geometry.angle(getHinge(), getEndV());
            // Mirror of the U-arm case: the V arm direction is kept and a non-solvable drag leaves
            // the hinge unchanged.
            Point2D endV = calculateAngleConstrainedEndPosition(new Point2D.Double(x, y),
                mEndU, mLengthU, mLengthV, angle);
            if (endV != null) {
                update(mEndU, endV);
            }
        } else if (mConstraint == CONSTRAINT_ANGLE_U) {
            // Move end U by the same amount as end V.
            double endUX = mEndU.getX() + (x - mEndV.getX());
            double endUY = mEndU.getY() + (y - mEndV.getY());
            Point2D endU = new Point2D.Double(endUX, endUY);
            Point2D endV = new Point2D.Double(x, y);
            update(endU, endV);
        }
    }

    /**
     * Move the ends of the hinge to the specified positions, constrained by the
     * established constraint type.
     */
    protected void update(Point2D endU, Point2D endV)
    {
        Point2D hinge = null;

        switch (mConstraint) {
        case CONSTRAINT_CLOCKWISE:
        case CONSTRAINT_ANTICLOCKWISE:

            hinge = calculateSenseConstrainedHingePosition(
                endU, endV, mLengthU, mLengthV, mConstraint);
            break;
        case CONSTRAINT_ANGLE_V:
            // Place the hinge back from end V along the current V arm angle.
            hinge = Geometry.getPolarPoint(
                endV, Geometry.angle(getHinge(), getEndV()), -mLengthV);
            break;
        case CONSTRAINT_ANGLE_U:
            // Place the hinge back from end U along the current U arm angle.
            hinge = Geometry.getPolarPoint(endU, Geometry.angle(getHinge(),
                getEndU()), -mLengthU);
            break;
        default:
            // Any constraint other than the four interface values, including an unset default of
            // 0, is rejected here.
            throw new IllegalStateException("Unknown constraint type: " + mConstraint);
        }

        // Calculate the translation (ignoring the hinge).
        double dX = endU.getX() - mEndU.getX();
        double dY = endU.getY() - mEndU.getY();
        // The U body rotates by the change in the end-to-hinge angle after it is translated by the
        // end U shift, so the pivot passed is the new end U.
        double dAng = Geometry.angle(endU, hinge) - Geometry.angle(mEndU, mPrevHinge);

        mBodyU.translate(dX, dY);
        mBodyU.rotate(dAng, endU.getX(), endU.getY());

        dX = endV.getX() - mEndV.getX();
        dY = endV.getY() - mEndV.getY();
        // The V body rotates about the new end V rather than the hinge, after being translated by
        // the end V shift.
        dAng = Geometry.angle(hinge, endV) - Geometry.angle(mPrevHinge, mEndV);

        mBodyV.translate(dX, dY);
        mBodyV.rotate(dAng, endV.getX(), endV.getY());

        // The cached points are overwritten last because the rotation deltas above read their old
        // values.
        mPrevHinge.setLocation(hinge);
        mEndU.setLocation(endU);
        mEndV.setLocation(endV);
    }

    /**
     * Given a fixed world position, an initial position, and the arm lengths,
     * this returns the nearest 'conforming' position for the moving point. If
     * the distance exceeds the combined arm lengths, or falls short of their
     * difference, a position along the axis at the limiting distance is
     * returned; otherwise the moving position is returned unchanged.
     */
    protected Point2D clipOtherEndPoint(Point2D fixed, Point2D moving, double lenFixed,
        double lenMoving)
    {
        Point2D newMoving = null;
        double len = Geometry.distance(fixed, moving);
        // Same guard as the hinge calculation: coincident points keep the previous axis angle, and
        // that field is shared with calculateSenseConstrainedHingePosition.
        if (!Geometry.closeToZero(len)) {
            mPrevAxisAngle = Geometry.angle(fixed, moving);
        }
        double ang = mPrevAxisAngle;

        // Beyond the combined arm lengths the moving end is pulled back onto the axis at the full
        // reach. E.g. arms 3 and 4 with a drag 10 away stops the end at 7.
        if (len > (lenFixed + lenMoving)) {
            newMoving = Geometry.getPolarPoint(fixed, ang, lenFixed + lenMoving);
        } else if (len < Math.abs(lenFixed - lenMoving)) {
            if (lenFixed < lenMoving) {
                newMoving = Geometry.getPolarPoint(fixed, ang, -lenFixed);
            } else {
                newMoving = Geometry.getPolarPoint(fixed, ang, lenMoving);
            }
        } else {
            newMoving = moving;
        }
        return newMoving;
    }

    /**
     * Calculate the position of the hinge based on the end positions
     * and a specified clockwise/anticlockwise sense of the rotation.
     */
    protected Point2D calculateSenseConstrainedHingePosition(Point2D ptU, Point2D ptV,
        double lenU, double lenV, int constraint)
    {
        Point2D hingePt = null;

        // Get the current angle of the axis line.
        double lenC = Geometry.distance(ptU, ptV);
        // When the ends coincide the axis angle is undefined, so the last known angle is kept;
        // before any non-zero distance has been seen it stays at its initial value.
        if (!Geometry.closeToZero(lenC)) {
            mPrevAxisAngle = Geometry.angle(ptU, ptV);
        }
        double axisAng = mPrevAxisAngle;

        // When the ends are farther apart than both arms together, no triangle exists; the hinge
        // is placed on the axis at lenU from ptU, between the ends. E.g. arms 3 and 4
        // with ends 10 apart puts the hinge 3 along the axis from ptU.
        if (lenC > (lenU + lenV)) {
            hingePt = Geometry.getPolarPoint(ptU, axisAng, lenU);
        } else if (lenC < Math.abs(lenU - lenV)) {
            if (lenU < lenV) {
                hingePt = Geometry.getPolarPoint(ptU, axisAng, -lenU);
            } else {
                hingePt = Geometry.getPolarPoint(ptV, axisAng, lenV);
            }
        } else {
            // Create a triangle. Make sure the hinge position is as specified.
            UTriangle tri = new UTriangle(lenV, lenU, lenC);
            double angU = tri.getAngle(0);
            // If the triangle cannot be solved the hinge stays null, which update would
            // dereference.
            if (!Double.isNaN(angU)) {
                // Clockwise subtracts the triangle angle from the axis angle and anticlockwise
                // adds it, which keeps the hinge on the same side of the axis as the ends move.
                double sideCAngle = (constraint == CONSTRAINT_CLOCKWISE) ? axisAng - angU
                    : axisAng + angU;
                hingePt = Geometry.getPolarPoint(ptU, sideCAngle, lenU);
            }
        }
        return hingePt;
    }

    /**
     * Create a corrected 'free' position (P1) for the hinge end point for a
     * hinge which has one end transitioning about a point at a fixed angle. If
     * the angle has no solutions for the specified (hit) position, null is
     * returned. The adjusted position is intended for a particular
     * arm length of a two-armed hinged where the fixed pivot lies at the other
     * end of the arm.
     */
    protected Point2D calculateAngleConstrainedEndPosition(Point2D hit,
        Point2D pivot,
        double pivotingLen, double activeLen, double constraintAngle)
    {
        // The angle of the axis line from the hit position to the pivot.
        double axisAngle = Geometry.angle(hit, pivot);

        // Compute the angle between the axis line and the side of the
        // triangle which will be used to pivot.
        double a = axisAngle - (constraintAngle - Math.PI);

        UTriangle tri = new UTriangle();
        // Two triangle solutions may exist; the first is tried and the other only when the first
        // gives NaN.
        tri.setABAndExcludedAngle(pivotingLen, activeLen, a, true);
        double radius = tri.getSide(2);
        if (Double.isNaN(radius)) {
            tri.setABAndExcludedAngle(pivotingLen, activeLen, a, false);
            radius = tri.getSide(2);
        }

        // Return the adjusted position (P1) for the hinging - active
        // point. Ignore an unsolvable triangle.
        Point2D freePt = null;
        // A NaN side means no placement satisfies both lengths at this angle, so null is returned
        // and callers skip the move.
        if (!Double.isNaN(radius)) {
            freePt = Geometry.getPolarPoint(
                pivot, axisAngle, -radius);
        }
        return freePt;
    }

    /**
     * Create the corrected pivot position for the hinge for a hinge which has
     * one end transitioning about a point at a fixed angle. The returned
     * position is intended for an arm of the length specified for the free
     * point.
     */
    protected Point2D calculateAngleConstrainedHingePosition(Point2D free, double freeLen,
        double constraintAngle)
    {
        // Compute and return the position for the pivot point (Ph) for the
        // hinging - inactive point.
        return Geometry.getPolarPoint(free, constraintAngle, -freeLen);
    }

    /**
     * Draw the specified coordinate beside the point.
     */
    private final void drawCoord(Graphics g, Point2D coord)
    {
        int x = (int)coord.getX();
        int y = (int)coord.getY();
        String text = "" + x + "," + y;
        g.drawString(text, x + 5, y);
    }

    //
    // ObjectArchiveable interface.
    //

    /**
     * Write a complex object archive representing this object to the specified
     * stream.
     */
    public void saveObjectArchive(ObjectArchiveStream save)
        throws IOException, ClassNotFoundException
    {
        // The fixed archive ID identifies a top-level hinge; embedded hinges pass their own ID.
        save.writeComplexObject(this, HINGE_ARC);
    }

    /**
     * Write a complex object archive representing this object to the specified
     * stream. This method is intended for use by parent objects...
     */
    public void saveObjectArchive(ObjectArchiveStream save, int objectID)
        throws IOException, ClassNotFoundException
    {
        save.writeComplexObject(this, objectID);
    }

    /**
     * Write the simple components of this object's state to the specified
     * stream.
     */
    public void saveObjectArchiveData(ObjectArchiveStream save)
        throws IOException, ClassNotFoundException
    {
        // Null fields are not written, so a restored object keeps its constructor values for them.
        if (mBodyUKey != null) {
            save.writeSimpleObject(mBodyUKey, HINGE_BODY_U_KEY_ARC);
        }
        if (mBodyVKey != null) {
            save.writeSimpleObject(mBodyVKey, HINGE_BODY_V_KEY_ARC);
        }
        if (mEndU != null) {
            save.writePoint2D(mEndU, HINGE_END_U_POINT_ARC);
        }
        if (mEndV != null) {
            save.writePoint2D(mEndV, HINGE_END_V_POINT_ARC);
        }
        save.writeDouble(mLengthU, HINGE_LENGTH_U_ARC);
        save.writeDouble(mLengthV, HINGE_LENGTH_V_ARC);
        // The transient axis angle is archived as well so coincident ends after a restore still
        // use the last angle.
        save.writeDouble(mPrevAxisAngle, HINGE_PREV_AXIS_ANGLE_ARC);
        if (mPrevHinge != null) {
            save.writePoint2D(mPrevHinge, HINGE_PREV_HINGE_POINT_POINT_ARC);
        }
        save.writeInt(mConstraint, HINGE_CONSTRAINT_ARC);
        if (mBodyU != null) {
            // Each body gets its own ID so restore can tell the two apart.
            mBodyU.saveObjectArchive(save, HINGE_BODY_U_ARC);
        }
        if (mBodyV != null) {
            mBodyV.saveObjectArchive(save, HINGE_BODY_V_ARC);
        }
    }

    /**
     * Update this object's state from the specified stream.
     */
    public void restoreObjectArchive(ObjectRestoreStream restore)
        throws OptionalDataException, ClassNotFoundException, IOException
    {
        restore.readComplexObject(this);
    }

    /**
     * Update the simple components of this object's state from the specified
     * stream.
     */
    public void restoreObjectArchiveData(ObjectRestoreStream restore)
        throws OptionalDataException, ClassNotFoundException, IOException
    {
        int id;

        // One field is restored per call, selected by its archive ID; unknown IDs are skipped so
        // extra data does not break the restore.
        id = restore.getClassID();
        switch (id) {
        case HINGE_BODY_U_KEY_ARC:
            mBodyUKey = (String)restore.readSimpleObject();
            break;
        case HINGE_BODY_V_KEY_ARC:
            mBodyVKey = (String)restore.readSimpleObject();
            break;
        case HINGE_END_U_POINT_ARC:
            mEndU = restore.readPoint2D();
            break;
        case HINGE_END_V_POINT_ARC:
            mEndV = restore.readPoint2D();
            break;
        case HINGE_LENGTH_U_ARC:
            mLengthU = restore.readDouble();
            break;
        case HINGE_LENGTH_V_ARC:
            mLengthV = restore.readDouble();
            break;
        case HINGE_PREV_AXIS_ANGLE_ARC:
            mPrevAxisAngle = restore.readDouble();
            break;
        case HINGE_PREV_HINGE_POINT_POINT_ARC:
            mPrevHinge = restore.readPoint2D();
            break;
        case HINGE_CONSTRAINT_ARC:
            mConstraint = restore.readInt();
            break;
        case HINGE_BODY_U_ARC:

            // Recreate the body from the stream.
            mBodyU = new BasicRigidBody();
            mBodyU.restoreObjectArchive(restore);
            break;
        case HINGE_BODY_V_ARC:

            // Recreate the body from the stream.
            mBodyV = new BasicRigidBody();
            mBodyV.restoreObjectArchive(restore);
            break;
        default:
            restore.skipObject();
            break;
        }
    }

    /**
     * Callback after restoring; this object has nothing to resolve.
     */
    public void restoreToAction(Object target)
    {
        // Nothing to hook to in this object.
    }
}
