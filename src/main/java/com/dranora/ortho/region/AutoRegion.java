/*
 * Moves a region as a whole by following an origin point and a rotator point. setControllingPoints
 * records the pair. updateControllingPoints compares a new pair with the recorded one, translates
 * the region by the origin's change, rotates it about the new origin by the change in the pair's
 * angle, and then records the new pair. The interactive create and body-drag hooks do nothing, so
 * the region changes only through these point updates. Opacity, flip and edge enhancement are
 * fixed values here.
 */
package com.dranora.ortho.region;

import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.EditableImageRegion;

import java.awt.geom.Point2D;

/**
 * A base class for regions positioned by an origin point and a rotator point.
 */
public class AutoRegion extends EditableImageRegion {

	/**
	 * Both points are null until the first setControllingPoints call.
	 */
	protected Point2D mOriginPoint, mRotatorPoint;
	protected boolean rightHanded;

	// restore only
	public AutoRegion() {
		init();
	}

	public AutoRegion(DrawingEnvironment pad, DPoint[] outline, String debugID) {
		super(pad, outline);
		setDebugID(debugID);
	}

	public float getOpacity() {
		return 1.0f;
	}

	public boolean getHFlipStatus() {
		return false;
	}

	public float getEdgeEnhancementLevel() {
		return 0.0f;
	}

	/**
	 * The first call allocates its own points and later calls copy coordinates into them, so the
	 * stored points are never the caller's objects.
	 */
	public void setControllingPoints(Point2D org, Point2D rot) {
		if (mOriginPoint == null) {
			mOriginPoint = new Point2D.Double(org.getX(), org.getY());
		}
		else {
			mOriginPoint.setLocation(org);
		}

		if (mRotatorPoint == null) {
			mRotatorPoint = new Point2D.Double(rot.getX(), rot.getY());
		}
		else {
			mRotatorPoint.setLocation(rot);
		}
	}

	/**
	 * setControllingPoints must have run first, or the stored points are null. Moving the origin
	 * from (0,0) to (2,3) gives tX=2 and tY=3.
	 */
	public void updateControllingPoints(Point2D org2, Point2D rot2) {
		double tX = org2.getX() - mOriginPoint.getX();
		double tY = org2.getY() - mOriginPoint.getY();

		double ang = Geometry.angle(org2, rot2) - Geometry.angle(mOriginPoint, mRotatorPoint);
		this.translate(tX, tY);
		// The rotation is about the new origin, so it runs after the translation.
		this.rotate(ang, org2.getX(), org2.getY());

		// The new pair becomes the baseline for the next update's deltas.
		setControllingPoints(org2, rot2);

	}

	public void startCreate( boolean shiftKey, int dsplX, int dsplY){
	}
	
	public void continueCreate(boolean shiftKey, int dsplX, int dsplY) {
	}

	public void startBodyDrag( boolean shiftKey, boolean toggleKey, int dsplX, int dsplY) {
	}

	public void continueBodyDrag(boolean shiftKey, int dsplX, int dsplY) {
	}

	public void translate(double dX, double dY) {
		this.updateTranslation(dX, dY);
	}

	/**
	 * The angle moves from first to last argument when passed on.
	 */
	public void rotate(double angle, double x, double y) {
		this.updateRotation(x, y, angle);
	}
}
