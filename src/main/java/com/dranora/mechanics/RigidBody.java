package com.dranora.mechanics;

import java.awt.geom.Point2D;

/**
 * RigidBody is an imported standard shape that is treated as a rigid structure.  It moves
 * and rotates in its container as a whole.  It has two isolatable points--"A" and "B"--
 * which are left and right anchor points, top and bottom or any other such distinction.
 * Each anchor can be moved without moving the other anchor, but moving either anchor
 * moves the whole thing.  The anchors may thus be treated as fixed hinge points.
 */
public interface RigidBody extends Body
	{

	/**
	 * Chooses which named anchor acts as the pivot; the name is expected to be one the body knows.
	 */
	void setPivot(String anchor) throws IllegalArgumentException;



	void setLocation(String anchor, Point2D loc);



	void setShape(RigidBodyShape shape);



	/**
	 * Reads the location of the named anchor, using the supplied point.
	 */
	Point2D getLocation(String anchor, Point2D point) throws IllegalArgumentException;



	/**
	 * Reports whether the anchor name has been registered on this body.
	 */
	boolean isKnown(String anchor);



	void rotate(double dAngle, double axisX, double axisY);



	void scale(double xFactor, double yFactor);



	void translate(double dx, double dy);

	}
