package com.dranora.ortho.gui.blueman.bluemen;

import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * This class implements a shape consisting of two lines with round ends used to draw
 * the bone in the blueman.
 */
public class BoneShape implements Shape {

    /** The radius of the bone */
    private static final float BONE_RADIUS = 2f;
    /**
     * A half circle of radius 2 that is never added to the path, so the bone is drawn only as the
     * straight quadrilateral.
     */
    private static final Shape END_CAP = new Arc2D.Float( - BONE_RADIUS,
					       - BONE_RADIUS,
					       BONE_RADIUS * 2f,
					       BONE_RADIUS * 2f,
					       180f, -180f,
					       Arc2D.OPEN);
    /**
     * All Shape methods delegate to this path.
     */
    private final GeneralPath mPath;
    
    /**
     * Bone from the origin with no gaps at either end.
     */
    public BoneShape(double endX, double endY) {
	this(0.0, 0.0, endX, endY, 0.0, 0.0);
    }

    public BoneShape(double startX, double startY, double endX, double endY) {
	this(startX, startY, endX, endY, 0.0, 0.0);
    }


    /**
     * Uses the same gap at both ends.
     */
    public BoneShape( double startX, double startY, double endX, double endY, double gap) {
	this(startX, startY, endX, endY, gap, gap);
    }
    
    /**
     * Create a bone shape for the blueman.... the bone will be created from (0,0) at the start,
     * and centered vertically for the ends (must be drawn at (startX, width/2 for lateral bones to
     * be drawn in the correct place. This shape is kind of wierd because it is a extreme case
     * of a "Shape" object. In fact it CANT be as it cant be drawn with a Graphics2D.draw()
     * methhod.
     */
    public BoneShape( double startX, double startY, double endX, double endY,
		      double startGap, double endGap ) {
	mPath = new GeneralPath();

	DPoint start = new DPoint( startX, startY );
	DPoint end = new DPoint( endX, endY );

	// Establish the angle of the bone we are drawing
	double angle = Geometry.angle(start, end);

	// Write the rectangle
	DPoint startCapCenter = Geometry.getPolarPoint( start, angle, startGap );
	// The end gap is measured back toward the start, so gaps shorten the bone from both ends.
	DPoint endCapCenter = Geometry.getPolarPoint( end, angle + Math.PI, endGap );
	// The four corners lie BONE_RADIUS either side of the axis, making the bone 4 units wide.
	DPoint p1 = Geometry.getPolarPoint(startCapCenter,
					   angle + (Math.PI / 2.0), BONE_RADIUS );
	DPoint p2 = Geometry.getPolarPoint(startCapCenter,
					   angle - (Math.PI / 2.0), BONE_RADIUS );
	DPoint p3 = Geometry.getPolarPoint(endCapCenter,
					   angle + (Math.PI / 2.0), BONE_RADIUS );
	DPoint p4 = Geometry.getPolarPoint(endCapCenter,
					   angle - (Math.PI / 2.0), BONE_RADIUS );

	// The corners are visited p1, p2, p4, p3 so the outline goes round the quadrilateral instead
	// of crossing itself.
	mPath.moveTo((float)p1.x,(float) p1.y);
	mPath.lineTo((float)p2.x,(float) p2.y);
	mPath.lineTo((float)p4.x,(float) p4.y);
	mPath.lineTo((float)p3.x,(float) p3.y);
	mPath.closePath();
    }


    /**
     * These are defined in the Shape interface
     */
    public boolean contains(double x, double y) { return mPath.contains(x,y); }
    public boolean contains(Point2D p) { return mPath.contains(p); }
    public boolean contains( double x, double y,
			     double w, double h) { return mPath.contains(x,y,w,h); }
    public boolean contains(Rectangle2D r) { return mPath.contains(r); }
    public boolean intersects( double x, double y, double w, double h ) {
	return mPath.intersects(x,y,w,h);
    }
    public boolean intersects(Rectangle2D r) { return mPath.intersects(r); }
    /**
     * The integer bounds round outward, so getPoint sees a width slightly larger than the bone's
     * span.
     */
    public Rectangle getBounds() { return mPath.getBounds(); }
    public Rectangle2D getBounds2D() {
	return mPath.getBounds2D();
    }
    public PathIterator getPathIterator(AffineTransform t) {
	return mPath.getPathIterator(t);
    }
    public PathIterator getPathIterator(AffineTransform t, double d) {
	return mPath.getPathIterator(t,d);

    }
    
}
