package com.dranora.ortho.figure;

import com.dranora.ortho.geometry.DDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.DRectangle;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.overlay.Handle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;

/**
 * Circle or arc figure defined by two handles, optionally drawn with
 * additional rings at a fixed mm spacing.
 */

public class CircleFigure extends Figure
{


	// constants for shape style
	public static final transient int ENCLOSING_BOX_HANDLES = 0;
	/**
	 * Styles must stay contiguous from ENCLOSING_BOX_HANDLES to DIAMETER_HANDLES; the constructor
	 * validates by range.
	 */
	public static final transient int CENTER_AND_EDGE_HANDLES = 1;
	public static final transient int DIAMETER_HANDLES = 2;

	// keys to mArcEnds
	protected static final int START = 0;
	protected static final int END = 1;
	// keys to mArcHandles
	protected static final int ARC_START = 0;
	protected static final int ARC_THRU = 1;
	protected static final int ARC_END = 2;

	// arcAngles == null -> circle, not arc
	// arcHandles == null -> don't calculate arcAngles in makeShape

	// handle IDS
	protected int mLocH;
	protected int mSizeDefH;

	// style for how to use size definition handles
	protected int mCircleStyle;

	// explicitly set arc start and extent (in degrees)
	// if null, either a circle (arcHandles empty) or
	//     derived from arcHandles
	protected double[] mArcEnds;

	// draw additional rings showing mm distances
	protected double mInnerCircleSpacing;

	// corners of the last shape made, used for drawing rings
	private transient DPoint mSiz;
	private transient DPoint mRef;
	// handles used to dynamically calculate mArcEnds in makeShape
	// indexes are ARC_START, ARC_THRU, ARC_END
	// if null, no additional calculations to do in makeShape()
	private transient int[] mArcHandles;


	public CircleFigure (int style, int locH, int sizeDefH)
	{
		super();

		mLocH = locH;
		mSizeDefH = sizeDefH;
		// Any style outside 0..2 is rejected, so makeShape never meets an unknown style.
		if (style >= ENCLOSING_BOX_HANDLES && style <= DIAMETER_HANDLES) {
			mCircleStyle = style;
		} else {
			throw new IllegalArgumentException("Invalid Style(" + style +
					") passed to CircleFigure constructor");
		}
	}


	public CircleFigure (int style, int locH, int sizeDefH, boolean pale)
	{
		this(style, locH, sizeDefH);
		if (pale) {
			setStyle(GUIDE_LINE_STYLE);
		}
	}


	public void dispose ()
	{
	}


	public void setArcAngles (double start, double end)
	{
		if (mArcEnds == null) {
			mArcEnds = new double[2];
		}
		// Input is in radians; stored in degrees for Arc2D.
		mArcEnds[START] = Math.toDegrees(start);
		mArcEnds[END] = Math.toDegrees(end);
	}


	public void setArcHandles (int start, int thru, int end)
	{
		if (mArcHandles == null) {
			mArcHandles = new int[3];
		}
		mArcHandles[ARC_START] = start;
		mArcHandles[ARC_THRU] = thru;
		mArcHandles[ARC_END] = end;
	}


	public void setArcHandles (int start, int end)
	{
		if (mArcHandles == null) {
			mArcHandles = new int[3];
		}
		mArcHandles[ARC_START] = start;
		// Integer.MAX_VALUE marks the two-handle form; makeShape tests for it before looking up a
		// through handle.
		mArcHandles[ARC_THRU] = Integer.MAX_VALUE;
		mArcHandles[ARC_END] = end;
	}


	public void clearArcHandles ()
	{
		mArcHandles = null;
	}


	public void clearArcAngles ()
	{
		mArcEnds = null;
	}


	public void setInnerCircleSpacing (double spacing)
	{
		mInnerCircleSpacing = spacing;
	}


	/**
	 * Fill the circle or arc shape with the current color.
	 */
	public void fill (VectorPanel panel, Handle[] handles, Graphics g,
					  boolean selected, boolean visible)
	{
		if (visible) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.fill(makeShape(handles));
		}
	}


	public void draw (VectorPanel panel, Handle[] handles, Graphics g,
					  boolean selected, boolean visible)
	{
		if (visible) {
			drawHandles(handles, g, selected);
			Shape shape = makeShape(handles);
			Graphics2D g2d = (Graphics2D) g;
			g2d.draw(shape);

			// Draw additional Rings
			if (mInnerCircleSpacing != 0) {
				Color savedColor = g.getColor();
				g2d.setStroke(DASH_STROKE);

				// mRef and mSiz are set by makeShape just above, so they always describe this
				// draw's shape.
				DPoint center = new DPoint((mRef.x + mSiz.x) / 2, (mRef.y + mSiz.y) / 2);
				double radius = Math.abs(mSiz.x - mRef.x) / 2;
				ScalingModel scale = handles[mSizeDefH].getCurrentScale().getScalingModel();
				// Rings stop three spacings beyond the figure's own radius.
				double radiusLimit = radius + scale.mmToPix(mInnerCircleSpacing * 3);
				double spacing = scale.mmToPix(mInnerCircleSpacing);

				double innerRadius = spacing;
				double[] arcEnds = null;

				// if the center lies outside the display area, only draw
				//     the rings and arcs that reach into it
				Dimension viewSize = scale.getDisplaySize();
				DPoint offset = scale.getDisplayOrigin();
				double borderWidth = offset.x;
				// The display area is padded by the origin offset on each side so rings just off
				// screen still count as reaching in.
				double borderHeight = offset.y;
				DDimension viewRect = new DDimension(viewSize.getWidth() + (2 * borderWidth),
						viewSize.getHeight() + (2 * borderHeight));
				DRectangle displayRect = new DRectangle(0, 0, viewRect.width, viewRect.height);
				if (!displayRect.contains(center)) {
					// find circle radius to edge of display bounds
					double maxRadiusOutsideBounds = findShortestConnectingLength(center, displayRect);
					// Rings fully outside the view are skipped. Example: center 25 mm outside with
					// 10 mm spacing starts drawing at the 20 mm ring.
					int numCirclesToNotDraw = (int) (maxRadiusOutsideBounds / spacing);
					innerRadius = numCirclesToNotDraw * spacing;
					arcEnds = findMaxArc(center, displayRect);
				}
				// Explicit or handle-derived arc angles take precedence over the clipping arc
				// found above.
				if (mArcEnds != null) {
					// copy, since makeShape() may change mArcEnds on each draw
					arcEnds = new double[]{mArcEnds[START], mArcEnds[END]};
				}
				if (arcEnds == null) {
					drawCircles(g2d, center, innerRadius, radiusLimit, spacing);
				} else {
					drawArcs(g2d, center, innerRadius, radiusLimit, spacing, arcEnds[0], arcEnds[1]);
				}
				g.setColor(savedColor);
			}
		}
	} // draw


	private static void drawCircles (Graphics2D g2d, DPoint center,
									 double initialRad, double maxRad, double increment)
	{
		double currentRadius = initialRad;
		// A zero or negative increment would never reach maxRad; draw only calls this when spacing
		// is non-zero.
		while (currentRadius < maxRad) {
			double diameter = currentRadius + currentRadius;
			Ellipse2D ellipse = new Ellipse2D.Double(center.x - currentRadius, center.y - currentRadius,
					diameter, diameter);
			g2d.draw(ellipse);
			currentRadius += increment;
		}
	}


	// start angle and extent are relative to an angle of 0 on the
	//    positive x axis, increasing ccw in degrees.
	private static void drawArcs (Graphics2D g2d, DPoint center,
								  double initialRad, double maxRad, double increment,
								  double arcStart, double arcEnd)
	{
		double currentRadius = initialRad;
		while (currentRadius < maxRad) {
			double diameter = currentRadius + currentRadius;
			Arc2D arc = new Arc2D.Double(center.x - currentRadius, center.y - currentRadius,
					diameter, diameter, arcStart, arcEnd, Arc2D.OPEN);
			g2d.draw(arc);
			currentRadius += increment;
		}
	} // drawArcs


	/**
	 * @return distance of straight line joining point to outside bounds
	 *         0 if point is within bounds
	 */
	private static double findShortestConnectingLength (DPoint point, DRectangle rectangle)
	{
		// distance if point is left or right of rectangle
		double xDiff = 0;
		if (point.x < rectangle.getX()) {
			xDiff = rectangle.getX() - point.x;
		} else if (point.x > rectangle.getMaxX()) {
			xDiff = point.x - rectangle.getMaxX();
		}
		// distance if point is above or below rectangle
		double yDiff = 0.0;
		if (point.y < rectangle.getY()) {
			yDiff = rectangle.getY() - point.y;
		} else if (point.y > rectangle.getMaxY()) {
			yDiff = point.y - rectangle.getMaxY();
		}
		double distanceOutsideBox = 0.0;
		if (xDiff > 0) {
			if (yDiff > 0) { // to NE, SE, SW or NW corner of Rectangle
				distanceOutsideBox = Math.sqrt((xDiff * xDiff) + (yDiff * yDiff));
			} else distanceOutsideBox = xDiff;  // point is directly E or W of Rectangle
		} else if (yDiff > 0) distanceOutsideBox = yDiff;    // point is directly above or below

		return distanceOutsideBox;
	}


	// Determine the start angle and extent (in degrees, Arc2D convention) of the
	//     arc around point that reaches into the rectangle.
	// Returns null if point is inside the rectangle.
	private static double[] findMaxArc (DPoint point, DRectangle viewRect)
	{
		double[] maxArc = new double[]{Double.NaN, Double.NaN};
		if (point.x < viewRect.getX()) {
			if (point.y < viewRect.getY()) {
				double angA = Math.toDegrees(Geometry.angle(viewRect.getMinXMaxY(), point));
				double angB = Math.toDegrees(Geometry.angle(viewRect.getMaxXMinY(), point));
				// Angles come from Geometry.angle with y inverted, so they are converted to
				// Arc2D's counterclockwise, y-up convention.
				maxArc[START] = 180 - angA;
				maxArc[END] = angA - angB;
			} else if (point.y > viewRect.getMaxY()) {
				double angA = Math.toDegrees(Geometry.angle(point, viewRect.getMinXMinY()));
				double angB = Math.toDegrees(Geometry.angle(point, viewRect.getMaxXMaxY()));
				maxArc[START] = -angA;
				maxArc[END] = angA - angB;
			} else {
				double angA = Math.toDegrees(Geometry.angle(point, viewRect.getMinXMaxY()));
				double angB = Math.toDegrees(Geometry.angle(point, viewRect.getMinXMinY()));
				maxArc[START] = 360 - angA;
				maxArc[END] = angA - angB;
			}
		} else if (point.x > viewRect.getMaxX()) {
			if (point.y < viewRect.getY()) {
				double angA = Math.toDegrees(Geometry.angle(point, viewRect.getMinXMinY()));
				double angB = Math.toDegrees(Geometry.angle(point, viewRect.getMaxXMaxY()));
				maxArc[START] = 360 - angA;
				maxArc[END] = angA - angB;
			} else if (point.y > viewRect.getMaxY()) {
				double angA = Math.toDegrees(Geometry.angle(point, viewRect.getMinXMaxY()));
				double angB = Math.toDegrees(Geometry.angle(point, viewRect.getMaxXMinY()));
				maxArc[START] = -angA;
				maxArc[END] = angA - angB;
			} else {
				double angA = Math.toDegrees(Geometry.angle(point, viewRect.getMaxXMinY()));
				double angB = Math.toDegrees(Geometry.angle(point, viewRect.getMaxXMaxY()));
				maxArc[START] = -angA;
				maxArc[END] = 360 - (angB - angA);
			}
		} else {
			if (point.y < viewRect.getY()) {
				double angA = Math.toDegrees(Geometry.angle(point, viewRect.getMinXMinY()));
				double angB = Math.toDegrees(Geometry.angle(point, viewRect.getMaxXMinY()));
				maxArc[START] = 360 - angA;
				maxArc[END] = angA - angB;
			} else if (point.y > viewRect.getMaxY()) {
				double angA = Math.toDegrees(Geometry.angle(point, viewRect.getMaxXMaxY()));
				double angB = Math.toDegrees(Geometry.angle(point, viewRect.getMinXMaxY()));
				maxArc[START] = -angA;
				maxArc[END] = angA - angB;
			} else {
				maxArc = null;  // point is contained by Rectangle
			}
		}
		return maxArc;
	}


	private Shape makeShape (Handle[] handles)
	{
		DPoint ref = new DPoint();
		DPoint siz = new DPoint();

		ScalingModel scale = handles[mSizeDefH].getCurrentScale().getScalingModel();
		if (mCircleStyle == ENCLOSING_BOX_HANDLES) {
			ref = handles[mLocH].getDisplayPoint();
			siz = handles[mSizeDefH].getDisplayPoint();
		} else if (mCircleStyle == CENTER_AND_EDGE_HANDLES) {
			UPoint c = handles[mLocH].getUserPoint();
			double r = Geometry.distance(c, handles[mSizeDefH].getUserPoint());
			ref = scale.transform(new UPoint(c.x - r, c.y + r));
			siz = scale.transform(new UPoint(c.x + r, c.y - r));
		} else if (mCircleStyle == DIAMETER_HANDLES) {
			double radius = Geometry.distance(handles[mLocH].getUserPoint(), handles[mSizeDefH].getUserPoint()) / 2;
			UPoint center = Geometry.midPoint(handles[mLocH].getUserPoint(), handles[mSizeDefH].getUserPoint());
			ref = scale.transform(new UPoint(center.x - radius, center.y + radius));
			siz = scale.transform(new UPoint(center.x + radius, center.y - radius));
		}

		if (mArcHandles != null) {
			// calculate arc delta angle
			if (mArcEnds == null) {
				mArcEnds = new double[2];
			}
			UPoint ctr = handles[mLocH].getUserPoint();
			// START equals ARC_START, so this indexes the start handle.
			double angA = Math.toDegrees(Geometry.angle(ctr, handles[mArcHandles[START]].getUserPoint()));
			double angB = Math.toDegrees(Geometry.angle(ctr, handles[mArcHandles[ARC_END]].getUserPoint()));
			if (mArcHandles[ARC_THRU] == Integer.MAX_VALUE) { // only START and END are defined
				mArcEnds[START] = angA;     // starting angle  +angle = counterclock
				// Sweep is taken as the shortest signed turn from A to B; a negative extent draws
				// clockwise.
				double aToB = normalise(normalise(angB) - normalise(angA));
				mArcEnds[END] = aToB; // angle from angleA to angleB, -angle = clock
			} else {
				boolean aToB;           // whether the arc from A to B passes through thru
				double angThru = Math.toDegrees(Geometry.angle(ctr, handles[mArcHandles[ARC_THRU]].getUserPoint()));
				// When A is above B the range A..B wraps through 180, so thru lies on the arc if
				// it is on either side of the wrap.
				if (angA <= angB) {
					aToB = (angA <= angThru) && (angThru <= angB);
				} else {
					aToB = (angA <= angThru) || (angThru <= angB);
				}
				if (aToB) {                     // draw A->B
					mArcEnds[START] = angA;
					mArcEnds[END] = angB - angA;
				} else {                        // draw B->A
					mArcEnds[START] = angB;
					// Draws the complementary arc from B, so A, B and thru stay on one arc.
					mArcEnds[END] = 360 - (angB - angA);
				}
			}
		}

		Shape shape;
		if (mArcEnds == null) {
			shape = new Ellipse2D.Double(ref.x, ref.y, siz.x - ref.x, siz.y - ref.y);
		} else {
			shape = new Arc2D.Double(ref.x, ref.y, siz.x - ref.x, siz.y - ref.y,
					mArcEnds[START], mArcEnds[END], Arc2D.OPEN);
		}
		// Saved for draw and getBounds, which read them after this call.
		mRef = ref;     // save for drawing rings
		mSiz = siz;
		return shape;
	}


	/**
	 * Returns the shape of the figure, enlarged to include the
	 * additional rings when a ring spacing is set.
	 */
	public Shape getBounds (Handle[] handles)
	{
		Shape rtn = makeShape(handles);
		if (mRef != null && mInnerCircleSpacing != 0) {
			DPoint center = new DPoint((mRef.x + mSiz.x) / 2, (mRef.y + mSiz.y) / 2);
			double radius = Math.abs(mSiz.x - mRef.x) / 2;
			ScalingModel scale = handles[mSizeDefH].getCurrentScale().getScalingModel();
			double mmSpacing = scale.mmToPix(mInnerCircleSpacing);
			if (mmSpacing > 0) {
				double radiusLimit = radius + mmSpacing * 3;
				// Rounds the outer ring limit down to a whole multiple of the spacing, plus a 2
				// pixel margin.
				radius = radiusLimit - (radiusLimit % mmSpacing) + 2;
			}

			double refX = center.x - radius;
			double refY = center.y - radius;
			double diameter = radius * 2;
			if (mArcEnds == null) {
				return new Ellipse2D.Double(refX, refY, diameter, diameter);
			} else {
				return new Arc2D.Double(refX, refY, diameter, diameter,
						mArcEnds[START], mArcEnds[END], Arc2D.OPEN);
			}
		}

		return rtn;
	}


	/**
	 * Normalise an angle in degrees using Geometry.normaliseAngle().
	 */
	private double normalise (double angle)
	{
		return Math.toDegrees(Geometry.normaliseAngle(Math.toRadians(angle)));
	}


}
