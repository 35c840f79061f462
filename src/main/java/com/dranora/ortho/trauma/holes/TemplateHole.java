package com.dranora.ortho.trauma.holes;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.Orientation;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.MPoint;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.trauma.screws.ScrewSpec;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.OptionalDataException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A hole whose exact details may vary depending on the template. The hole
 * geometry will generally be derived from a ProsthesisHole.
 *
 */
public class TemplateHole implements DranoRaArchivable {
    public static final int SIMPLE_HOLE = 1;
    public static final int THREADED_HOLE = 2;
    public static final int AXIAL_SLOT = 3;
    public static final int TRANSVERSE_SLOT = 4;

    public static final String SIMPLE_NAME = "simple";
    public static final String THREADED_NAME = "threaded";
    public static final String AXIAL_SLOT_NAME = "axial";
    public static final String TRANSVERSE_SLOT_NAME = "trans";

    /** The minimum amount the tip of a standard screw (not antirotation)
     * must be inserted.
     */
    private static final int MIN_SCREW_TIP_INSERTION = 2;

    private static final double RIGHT_ANGLE = Math.PI / 2.0;

    protected ProsthesisHole mProsthesisHole;

    /**
     * NaN means no template override, and each private getter then falls back to the
     * ProsthesisHole value. NaN is archived as is, so the override state survives a save and
     * restore.
     */
    private float mAPAngle = Float.NaN, mMLAngle = Float.NaN, mSIAngle = Float.NaN, mCtrX =
        Float.NaN, mCtrY = Float.NaN, mCtrZ = Float.NaN, mLength = Float.NaN,
        mDiam = Float.NaN,
     mAngularFreedom = Float.NaN;

    protected static final Point2D ORIGIN = new Point2D.Double ();
    protected static final Set RESTORED_PROSTHESIS_HOLES = new HashSet ();

    public TemplateHole (ProsthesisHole hole) {
        mProsthesisHole = hole;
    }

    public TemplateHole () {
    }

    /**
     * Set the origin-based distance
     */
    public void setDistanceX (float dist) {
        mCtrX = dist;
    }

    /**
     * Set the origin-based distance
     */
    public void setDistanceY (float dist) {
        mCtrY = dist;
    }

    /**
     * Set the origin-based distance
     */
    public void setDistanceZ (float dist) {
        mCtrZ = dist;
    }

    /**
     * Set the Angle
     */
    public void setAPAngle (float ang) {
        mAPAngle = (float) (Math.toRadians (ang));
    }

    /**
     * Set the Angle
     */
    public void setMLAngle (float ang) {
        mMLAngle = (float) (Math.toRadians (ang));
    }

    /**
     * Set the Angle
     */
    public void setSIAngle (float ang) {
        mSIAngle = (float) (Math.toRadians (ang));
    }

    /**
     * Set the length
     */
    public void setLength (float len) {
        mLength = len;
    }

    /**
     * Set the diameter
     */
    public void setDiam (float diam) {
        mDiam = diam;
    }

    /**
     * Set the angular freedom
     */
    public void setAngularFreedom (float ang) {
        mAngularFreedom = ang;
    }

    /**
     * Get the reference.
     */
    public ProsthesisHole getProsthesisHole () {
        return mProsthesisHole;
    }

    /**
     * Get the hole type of the underlying Prosthesis Hole.
     */
    public int getType () {
        return mProsthesisHole.getType ();
    }

    /**
     * Get the Template Hole slot len. This is taken from the Prosthesis Hole.
     */
    public double getSlotLen () {
        return mProsthesisHole.getSlotLen ();
    }

    /**
     * Get the 'normal' hole location in mm from the template orientation.
     * Assuming a current LEFT or RIGHT view, the Z-coord is horizontal, the Y-coord is
     * vertical then the DistanceZ & DistanceY coords are provided. Otherwise the DistanceX and
     * DistanceY coords are provided.
     */
    public MPoint getLocation (Orientation orientation2Xray) {
        // Side views use Z as the horizontal axis. All other views use X.
        if ((orientation2Xray == Orientation.LEFT) || (orientation2Xray == Orientation.RIGHT)) {
            return new MPoint (getDistanceZ (), getDistanceY ());
        } else {
            return new MPoint (getDistanceX (), getDistanceY ());
        }
    }

    // DranoRaArchivable methods

    public void saveObjectArchive (ObjectArchiveStream save)
        throws IOException, ClassNotFoundException {
        save.writeComplexObject (this, 6010010);
    }

    public void saveObjectArchiveData (ObjectArchiveStream save)
        throws IOException, ClassNotFoundException {
        save.writeFloat (mCtrX, 6010014);
        save.writeFloat (mCtrY, 6010015);
        save.writeFloat (mCtrZ, 6010016);
        save.writeFloat (mAPAngle, 6010011);
        save.writeFloat (mMLAngle, 6010012);
        save.writeFloat (mSIAngle, 6010013);
        save.writeFloat (mLength, 6010018);
        save.writeFloat (mDiam, 6010019);
        save.writeFloat (mAngularFreedom, 6010020);
        mProsthesisHole.saveObjectArchive (save);
    }

    public void restoreToAction (Object action) {
    }

    public final void restoreObjectArchive (ObjectRestoreStream restore) throws
        OptionalDataException, ClassNotFoundException,
        IOException {
        restore.readComplexObject (this);
    }

    public void restoreObjectArchiveData (ObjectRestoreStream restore) throws
        OptionalDataException, ClassNotFoundException,
        IOException {
        switch (restore.getClassID ()) {
            case 6010014:
                mCtrX = restore.readFloat ();
                break;
            case 6010015:
                mCtrY = restore.readFloat ();
                break;
            case 6010016:
                mCtrZ = restore.readFloat ();
                break;
            case 6010011:
                mAPAngle = restore.readFloat ();
                break;
            case 6010012:
                mMLAngle = restore.readFloat ();
                break;
            case 6010013:
                mSIAngle = restore.readFloat ();
                break;
            case 6010018:
                mLength = restore.readFloat ();
                break;
            case 6010019:
                mDiam = restore.readFloat ();
                break;
            case 6010020:
                mAngularFreedom = restore.readFloat ();
                break;
            // Restores a fresh hole, then swaps in an equal one restored earlier, so identical
            // holes share one instance. The set is static and never cleared here, so it grows
            // across every restore in the process.
            case 6010030: {
                mProsthesisHole = new ProsthesisHole ();
                mProsthesisHole.restoreObjectArchive (restore);
                boolean foundHole = false;

                // Share an identical, previously restored prosthesis hole if there is one
                for (Iterator i = RESTORED_PROSTHESIS_HOLES.iterator (); i.hasNext () && !foundHole; ) {
                    ProsthesisHole pHole = (ProsthesisHole) i.next ();

                    if (pHole.matches (mProsthesisHole)) {
                        mProsthesisHole = pHole;
                        foundHole = true;
                    }
                }

                // Only a hole with no match is added. The HashSet keys on object identity, so
                // deduplication relies on the matches loop, not on add.
                if (!foundHole)
                    RESTORED_PROSTHESIS_HOLES.add (mProsthesisHole);
            }

            break;
            default: {
                restore.skipObject ();
            }
        }
    }

    /**
     * Calculate where the screw tip would be, assuming some other screw head location.
     *
     * @param pros2xray the orientation of the template to the xray
     * @param screw The screw
     * @return a Point2D representing the position of the screw tip, relative to the pros2xray
     */
    public Point2D calculateScrewTipPosition (ScrewSpec screw, Orientation pros2xray) {
        // Returns null when the hole is not sideways, so callers must check for null.
        boolean sideways = isHoleSideways (pros2xray);
        Point2D tip = null;

        if (sideways) {
            double length = screw.getLength ();
            // The screw angle is relative to the hole's in-plane axis. Adding PI turns the
            // direction to point from head toward tip.
            double totAngle =
                getScrewAngle (screw, pros2xray) + getInPlaneAngle (pros2xray) + Math.PI;
            Point2D headLoc = calculateScrewHeadPosition (screw, pros2xray);
            tip = Geometry.getPolarPoint (headLoc, totAngle, length);
        }

        return tip;
    }

    /**
     * Calculate the 2D location of the centre of the associated screw head.
     *
     * @param pros2xray the orientation of the template to the xray
     * @param screw The screw
     * @return a Point2D representing the position of the screw head, relative to the pros2xray
     */
    public Point2D calculateScrewHeadPosition (ScrewSpec screw, Orientation pros2xray) {
        boolean sideways = isHoleSideways (pros2xray);
        MPoint head;

        if (sideways) {
            double protrusion = screw.getHeadProtrusion ();

            // The head sits at least half the hole length from the hole centre. For example, with
            // an 8 mm hole and 2 mm protrusion, the head is placed 4 mm out.
            if (protrusion < (getLength () / 2.0f))
                protrusion = (getLength () / 2.0f);

            double totAngle =
                getScrewAngle (screw, pros2xray) + getInPlaneAngle (pros2xray) + Math.PI;

            MPoint holeCtr = getLocation (pros2xray);
            // The distance is negative, so the head lies opposite the tip direction from the hole
            // centre.
            head = Geometry.getPolarPoint (holeCtr, totAngle, -protrusion);
        } else {
            // For a hole that is not sideways, the head is drawn at the hole centre.
            head = getLocation (pros2xray);
        }

        return head;
    }

    /**
     * Get the ML or AP angle for a specified view
     */
    public double getScrewAngle (ScrewSpec screw, Orientation pros2xray) {
        double ang;

        if ((pros2xray == Orientation.RIGHT) || (pros2xray == Orientation.LEFT))
            ang = screw.getAPAngle ();
        else
            ang = screw.getMLAngle ();

        return ang;
    }

    /**
     * Set the ML or AP angle for a specified view
     */
    public void setScrewAngle (double angle, ScrewSpec screw, Orientation pros2xray) {
        // Side views set the AP angle and other views set the ML angle, matching getScrewAngle.
        // The angular freedom is passed along with the angle.
        if ((pros2xray == Orientation.RIGHT) || (pros2xray == Orientation.LEFT))
            screw.setAPAngle (angle, getAngularFreedom (pros2xray));
        else
            screw.setMLAngle (angle, getAngularFreedom (pros2xray));
    }

    /**
     * Set the screw angle and length from a user mark, relative to the location of the hole.
     *
     * @param screw the screw to set the length for
     * @param headLoc a Point2D noting where the head of the screw is expected to be
     * @param tipLoc a Point2D noting where the tip of the screw is expected to be (before rounding etc)
     */
    public void setScrewLength (ScrewSpec screw, Point2D headLoc, Point2D tipLoc, Orientation pros2xray) {
        boolean sideways = isHoleSideways (pros2xray);

        if (sideways) {
            /*
             * We don't know the angle yet, but will have to rotate
             * the screw such that the head is where the user wishes
             * it to be.
             */
            MPoint holeLoc = getLocation (pros2xray);
            // Subtracting the in-plane angle plus PI turns the absolute direction from hole to tip
            // into a screw angle relative to the hole.
            double rawAngle = Geometry.angle (holeLoc, tipLoc);
            double holeAng = getInPlaneAngle (pros2xray);
            double screwAngle = Geometry.normaliseAngle (rawAngle - (holeAng + Math.PI));
            setScrewAngle (screwAngle, screw, pros2xray);

            // The angle is read back because setScrewAngle passes the angular freedom and may
            // limit the requested angle.
            double limitedAngle =
                Geometry.normaliseAngle (getScrewAngle (screw, pros2xray) + holeAng + Math.PI);

            /*
             *  Create a temporary line in the new angle and place everything off it.
             */
            ULine tmpLine = new ULine (holeLoc, limitedAngle);

            // Head and tip marks are projected onto the limited screw line, so off-line marks do
            // not lengthen the screw.
            Point2D headIntercept = tmpLine.closestPoint (headLoc);
            Point2D tipIntercept = tmpLine.closestPoint (tipLoc);

            double tipAng = Geometry.angle (headIntercept, tipIntercept);
            float length = 0.0f;

            /*
             * The tip must lie beyond the head along the screw direction,
             * otherwise the length stays zero.
             */
            if ((Geometry.closeTo (tipAng, limitedAngle)))
                length = (float) Geometry.distance (headIntercept, tipIntercept);

            screw.setLength (length);
        }
    }

    /**
     * Calculate the protrusion of the screw head.
     *  Using the coordinate of the user mark of the screw head, the position of the centre of the hole, and the length of the screw,
     *  find the angle of the screw line through the centre of the hole, then work out the distance
     *  from the centre of the hole to the screw head along that line.
     *
     * @param screw the screw to set the protrusion for
     * @param headLoc a Point2D noting where the head of the screw is expected to be
     * @param tipLoc a Point2D noting where the tip of the screw is expected to be (before rounding etc)
     * @param pros2xray The orientation of the nail to the xray view
     */
    public void setScrewProtrusion (ScrewSpec screw, Point2D headLoc, Point2D tipLoc, Orientation pros2xray) {
        // A hole of zero or negative length leaves the protrusion unchanged.
        if (getLength () > 0.0f) {
            boolean sideways = isHoleSideways (pros2xray);

            if (sideways) {
                /*
                 * Register the screw angle
                 */
                MPoint holeLoc = getLocation (pros2xray);
                double rawAngle = Geometry.angle (holeLoc, tipLoc);
                double holeAng = getInPlaneAngle (pros2xray);
                double screwAngle = Geometry.normaliseAngle (rawAngle - (holeAng + Math.PI));
                setScrewAngle (screwAngle, screw, pros2xray);

                /*
                 * Use the angle as limited by the hole's angular freedom.
                 */
                screwAngle = getScrewAngle (screw, pros2xray);

                double limitedAngle = Geometry.normaliseAngle (screwAngle + holeAng + Math.PI);
                ULine tmpLine = new ULine (holeLoc, limitedAngle);
                Point2D headIntercept = tmpLine.closestPoint (headLoc);

                double headAng = Geometry.angle (headIntercept, holeLoc);

                /*
                 * Only set the protrusion when the head intercept lies on the
                 * head side of the hole.
                 */
                if (Geometry.closeTo (limitedAngle, headAng)) {
                    Point2D tipIntercept = tmpLine.closestPoint (tipLoc);
                    double newProtrusion = Geometry.distance (holeLoc, headIntercept);
                    // The tip must stay at least MIN_SCREW_TIP_INSERTION inside. A 40 mm screw can
                    // protrude at most 38.
                    double maxProtrusion = (screw.getLength () - MIN_SCREW_TIP_INSERTION);

                    /*
                     * Clamp the protrusion to the allowed range
                     */
                    if (newProtrusion < 0.0)
                        newProtrusion = 0.0;
                    else if (newProtrusion > maxProtrusion)
                        newProtrusion = maxProtrusion;

                    // Steps back MIN_SCREW_TIP_INSERTION from the projected tip toward the head.
                    // If that point is still past the hole in the screw direction, the tip is
                    // inserted enough.
                    Point2D tipLimit =
                        Geometry.getPolarPoint (tipIntercept, limitedAngle, -MIN_SCREW_TIP_INSERTION);
                    double tipAng = Geometry.angle (holeLoc, tipLimit);

                    if ((Geometry.closeTo (limitedAngle, tipAng))) {
                        screw.setHeadProtrusion (newProtrusion);
                    } else {
                        /*
                         * Also accept a tip intercept that is itself beyond the hole.
                         */
                        if (Geometry.closeTo (limitedAngle, Geometry.angle (holeLoc, tipIntercept)))
                            screw.setHeadProtrusion (newProtrusion);
                    }
                }
            }
        }
    }

    /**
     * Return the angle *IN* the plane in which the screw lies
     */
    public double getInPlaneAngle (Orientation pros2xray) {
        double ang;

        if ((pros2xray == Orientation.RIGHT) || (pros2xray == Orientation.LEFT))
            ang = getMLAngle ();
        else
            ang = getAPAngle ();

        return ang;
    }

    /**
     * Return the angle *OUT* of the plane, in which the screw lies
     */
    public double getOutOfPlaneAngle (Orientation pros2xray) {
        double ang;

        if ((pros2xray == Orientation.RIGHT) || (pros2xray == Orientation.LEFT))
            ang = getAPAngle ();
        else
            ang = getMLAngle ();

        return ang;
    }

    /**
     * How much 'twist' is there with respect to the view an Xray is taken at.
     *
     * @return a number between 0 (sideways) and PI/2 (vertical)
     */
    public double getTwistAngle (Orientation pros2xray) {
        // Folds the difference between hole SI angle and image caudal angle into 0..PI/2. For
        // example, SI 100 degrees with caudal 0 gives 100, which folds to 80 degrees. Values near
        // 0 or PI/2 snap to exactly those bounds.
        double ang = getSIAngle ();
        double imgCaudal = Geometry.normaliseAngle (Math.toRadians (pros2xray.getCaudalAngle ()));
        ang = Math.abs (Geometry.normaliseAngle (ang - imgCaudal));

        if (ang > RIGHT_ANGLE)
            ang = (Math.PI - ang);

        if (Geometry.closeToZero (ang))
            ang = 0.0;
        else if (Geometry.closeTo (ang, RIGHT_ANGLE))
            ang = RIGHT_ANGLE;

        return ang;
    }

    /**
     * Is the hole 'sideways' with respect to the XRay view it was taken at.
     */
    public boolean isHoleSideways (Orientation pros2xray) {
        // Sideways means a twist below 45 degrees. At 80 degrees the hole is seen end-on, so the
        // screw calculations skip it.
        double holeTwist = getTwistAngle (pros2xray);
        boolean sideways = (holeTwist < (Math.PI / 4));

        return sideways;
    }

    private final float getMLAngle () {
        return Float.isNaN (mMLAngle) ? mProsthesisHole.getMLAngle () : mMLAngle;
    }

    private final float getAPAngle () {
        return Float.isNaN (mAPAngle) ? mProsthesisHole.getAPAngle () : mAPAngle;
    }

    private final float getSIAngle () {
        return Float.isNaN (mSIAngle) ? mProsthesisHole.getSIAngle () : mSIAngle;
    }

    private final float getDistanceX () {
        return Float.isNaN (mCtrX) ? mProsthesisHole.getCtrX () : mCtrX;
    }

    private final float getDistanceY () {
        return Float.isNaN (mCtrY) ? mProsthesisHole.getCtrY () : mCtrY;
    }

    private final float getDistanceZ () {
        return Float.isNaN (mCtrZ) ? mProsthesisHole.getCtrZ () : mCtrZ;
    }

    public float getLength () {
        return Float.isNaN (mLength) ? mProsthesisHole.getLength () : mLength;
    }

    public float getDiameter () {
        return Float.isNaN (mDiam) ? mProsthesisHole.getDiameter () : mDiam;
    }

    public float getAngularFreedom (Orientation pros2xray) {
        // The same freedom is returned for every orientation. The argument does not affect the
        // result.
        return Float.isNaN (mAngularFreedom) ? mProsthesisHole.getAngularFreedom () : mAngularFreedom;
    }
}
