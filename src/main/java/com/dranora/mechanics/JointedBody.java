package com.dranora.mechanics;

import java.awt.geom.Point2D;

/**
 * An interface which defines services which can be satisfied by multi-ended
 * articulated rigid body such as a two-armed hinged.
 */
public interface JointedBody
    extends Body
{
    /**
     * Identifiers for pivots ends or hinges. Note that all ends are assumed to
     * be 'hinged' but only those on the local body are used here for
     * abstraction.
     * <br><br>
     * Note that the hinge ID is 'protected' and is not included.
     */
    public static final String END_U_ID = "EndURef";


    /**
     * Identifiers for pivots ends or hinges. Note that all ends are assumed to
     * be 'hinged' but only those on the local body are used here for
     * abstraction.
     * <br><br>
     * Note that the hinge ID is 'protected' and is not included.
     */
    public static final String END_V_ID = "EndVRef";

    /*
     * Arm end axis-rotation constraints.
     */

    /**
     * The clockwise sense of rotation between the two ends is maintained.
     */
    public static final int CONSTRAINT_CLOCKWISE = 1;


    /**
     * The anticlockwise sense of rotation between the two ends is maintained.
     */
    public static final int CONSTRAINT_ANTICLOCKWISE = 2;

    /**
     * Angle constraint on the V arm.
     */
    public static final int CONSTRAINT_ANGLE_V = 3;


    /**
     * Angle constraint on the U arm.
     */
    public static final int CONSTRAINT_ANGLE_U = 4;

    /**
     * Sets the shapes of the two arms of the articulated body.
     */
    public void setShapes(RigidBodyShape armU, RigidBodyShape armV);


    /**
     * Set the specified constraint on the arms of the articulated rigid body.
     */
    public void setConstraint(int constraint);


    /**
     * Returns the current location of the hinge position of the body.
     */
    public Point2D getHinge();


    /**
     * Move the end of the U-arm of the body to the specified position,
     * constrained by the arm length and the rotation constraint in force.
     */
    public void moveEndU(double x, double y);


    /**
     * Move the end of the V-arm of the body to the specified position,
     * constrained by the arm length and the rotation constraint in force.
     */
    public void moveEndV(double x, double y);


    /**
     * Return the position of the point at the U end of the body.
     */
    public Point2D getEndU();


    /**
     * Return the position of the point at the V end of the body.
     */
    public Point2D getEndV();
}
