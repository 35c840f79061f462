package com.dranora.ortho.geometry;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Static 2D geometry helpers; all tolerance checks use an absolute 1e-06.
 */
public abstract class Geometry
{
	
	/**
	  * Approximation by cubic beziers for creating a circular arc
	  * from a number of segments.
	  */
	public static final double BEZIER_APPROXIMATION_TO_CIRCLE = 0.55228475;
	
	/** Rotate a point around a chosen point by angleDelta.
	  * @param pivot Pivot point about which to rotate
	  * @param client Client point to rotate
	  * @param angleDelta Rotation amount (radians). Positive is counter-clockwise
	  * @return Rotated point (does not modify client)
	  */
	public static UPoint rotatePoint(UPoint client, UPoint pivot, double angleDelta)
	{
		// Working in polar form around the pivot keeps the distance to the pivot fixed.
		double r = distance(pivot, client);
		double a = angle(pivot, client);
		return new UPoint(pivot.x + r * Math.cos(a + angleDelta), pivot.y + r * Math.sin(a + angleDelta));
	}
	
	/**
	  * Move to a neighbouring point by a given angle and distance
	  * @param ref Reference point to move from
	  * @param angle Angle to utilize
	  * @param distance Distance to move
	  * @return End point
	  */
	public static UPoint getPolarPoint(UPoint ref, double angle, double distance)
	{
		return getPolarPoint(ref.x, ref.y, angle, distance);
	}
	
	/**
	  * Move to a neighbouring point by a given angle and distance
	  * @param ref Reference point to move from
	  * @param angle Angle to utilize
	  * @param distance Distance to move
	  * @return End point
	  */
	public static DPoint getPolarPoint(DPoint ref, double angle, double distance)
	{
		UPoint pt = getPolarPoint(ref.x, ref.y, angle, distance);
		return new DPoint(pt.x,pt.y);
	}
	
	/**
	  * Move to a neighbouring point by a given angle and distance
	  * @param ref Reference point to move from
	  * @param angle Angle to utilize
	  * @param distance Distance to move
	  * @return End point
	  */
	public static MPoint getPolarPoint(MPoint ref, double angle, double distance)
	{
		UPoint pt = getPolarPoint(ref.x, ref.y, angle, distance);
		return new MPoint(pt.x,pt.y);
	}
	
	/**
	  * Move to a neighbouring point by a given angle and distance
	  * @param ref Reference point to move from
	  * @param angle Angle to utilize
	  * @param distance Distance to move
	  * @return End point
	  */
	public static Point2D getPolarPoint(Point2D ref, double angle, double distance)
	{
		UPoint pt = getPolarPoint(ref.getX(), ref.getY(), angle, distance);
		return new Point2D.Double(pt.x, pt.y);
	}
	
	/**
	  * Move to a neighbouring point by a given angle and distance
	  * @param refx, refy Reference point to move from
	  * @param angle Angle to utilize
	  * @param distance Distance to move
	  * @return End point
	  */
	public final static UPoint getPolarPoint(double refx, double refy, double angle, double distance)
	{
		// Angle is in radians measured from the positive x axis; for example distance 2 at PI/2
		// moves by (0,2).
		return new UPoint(refx + distance*Math.cos(angle), refy + distance*Math.sin(angle));
	}
	
	/**
	  * Compute cross-point of 2 lines
	  * @param m One cutting line
	  * @param n Second cutting line
	  * @param result Result point. Passed in to reduce overhead
	  * @return Cross point of lines (the result point)
	  * @exception ParallelLinesException Where lines are parallel
	  */
	public static Point2D crossingPoint(ULine m, ULine n, Point2D result)
	{
		UPoint xp = crossingPoint(m, n);
		result.setLocation(xp.x, xp.y);
		return result;
	}
	
	/**
	  * Compute cross-point of 2 lines
	  * @param m One cutting line
	  * @param n Second cutting line
	  * @param result Result point. Passed in to reduce overhead
	  * @return Cross point of lines (the result point)
	  * @exception ParallelLinesException Where lines are parallel
	  */
	public static DPoint crossingPoint(ULine m, ULine n, DPoint result)
	{
		UPoint xp = crossingPoint(m, n);
		result.x = xp.x;
		result.y = xp.y;
		return result;
	}
	
	/**
	  * Compute cross-point of 2 lines
	  * @param m One cutting line
	  * @param n Second cutting line
	  * @param result Result point. Passed in to reduce overhead
	  * @return Cross point of lines (the result point)
	  * @exception ParallelLinesException Where lines are parallel
	  */
	public static MPoint crossingPoint(ULine m, ULine n, MPoint result)
	{
		UPoint xp = crossingPoint(m, n);
		result.x = xp.x;
		result.y = xp.y;
		return result;
	}
	
	/**
	  * Compute cross-point of 2 lines
	  * @param m First cutting line
	  * @param n Second cutting line
	  * @return Cross point of 2 lines
	  * @exception ParallelLinesException Where lines are parallel
	  */
    public static UPoint crossingPoint(ULine m, ULine n)
	{
		UPoint P = m.getStartPoint();
		UPoint Q = m.getEndPoint();
		UPoint R = n.getStartPoint();
		UPoint S = n.getEndPoint();
		
		// Cross products of the direction vectors; equal when lines are parallel
		double a = (Q.x - P.x) * (S.y - R.y);
		double b = (Q.y - P.y) * (S.x - R.x);
		
		if (Geometry.closeTo(a, b))
			throw new ParallelLinesException("Geometry.crossingPoint( " + m + ", " + n + ")");
		
		UPoint crossing = new UPoint();
		// Cramer-style solution for the crossing; b minus a is never near zero here because of the
		// check above.
		crossing.x = ((P.x*b - R.x*a) + (R.y-P.y)*(Q.x-P.x)*(S.x-R.x))/(b - a);
		crossing.y = ((P.y*a - R.y*b) + (R.x-P.x)*(Q.y-P.y)*(S.y-R.y))/(a - b);
		
		return crossing;
	}
	
		
	/**
	  * Compute angle of unbounded vector (p1, p2).
	  * @param x1, y1 Parameters of start point 
	  * @param x2, y2 Parameters of end point
	  * @return Angle of line made by the two points
	  */
	public static final double angle(double x1, double y1, double x2, double y2)
	{
		double deltaX = x2-x1;
		double deltaY = y2-y1;
		return Math.atan2(deltaY, deltaX);
	}
		
	/**
	  * Compute angle of unbounded vector (p1, p2).
	  * @param p1 Start point of vector
	  * @param p2 End point of vector
	  * @return Angle of line made by the two points
	  */
	public static double angle(UPoint p1, UPoint p2)
	{
		return angle(p1.x, p1.y, p2.x, p2.y);
	}
	
	/**
	  * Compute angle of unbounded vector (p1, p2).
	  * @param p1 Start point of vector
	  * @param p2 End point of vector
	  * @return Angle of line made by the two points
	  */
	public static double angle(DPoint p1, DPoint p2)
	{
		return angle(p1.x, p1.y, p2.x, p2.y);
	}
	
	/**
	  * Compute angle of unbounded vector (p1, p2).
	  * @param p1 Start point of vector
	  * @param p2 End point of vector
	  * @return Angle of line made by the two points
	  */
	public static double angle(Point2D p1, Point2D p2)
	{
		return angle(p1.getX(), p1.getY(), p2.getX(), p2.getY());
	}
	
	/**
	  * Compute angle of unbounded vector (p1, p2).
	  * @param p1 Start point of vector
	  * @param p2 End point of vector
	  * @return Angle of line made by the two points
	  */
	public static double angle(MPoint p1, MPoint p2)
	{
		return angle(p1.x, p1.y, p2.x, p2.y);
	}

	/**
	  * Compute included angle of bounded vectors (p1, cross) and (cross,p2). 
	  * @param x1, y1 Start point of vector
	  * @param crossX, crossY Common cross point
	  * @param x2, y2 End point of vector
	  * @return Angle subsumed by the two points
	  */
	public final static double angle(double x1, double y1, double crossX, double crossY, double x2, double y2)
	{
		// The y differences are reversed compared to atan2 of a standard vector, so these angles
		// are measured with y flipped.
		double angle1 = Math.atan2(crossY-y1, x1-crossX);
		double angle2 = Math.atan2(crossY-y2, x2-crossX);
		
		double angWidthFrom1 = normaliseAngle(angle2 - angle1);			// May be -ve
		double angWidthFrom2
			 = normaliseAngle(angle1 - angle2);			// any sign allowed
		double angWidth;
		// Takes the larger of the two normalised differences, so the result is always non-negative
		// and at most PI.
		if (angWidthFrom2 > angWidthFrom1)
			angWidth = angWidthFrom2;
		else 
			angWidth = angWidthFrom1;
		
		return angWidth;
	}

	/**
	  * Compute included angle of bounded vectors (p1, cross) and (cross,p2). 
	  * @param p1 Start point of vector
	  * @param cross Common cross point
	  * @param p2 End point of vector
	  * @return Angle subsumed by the two points
	  */
	public static double angle(DPoint p1, DPoint cross, DPoint p2)
	{
		return angle(p1.x, p1.y, cross.x, cross.y, p2.x, p2.y);
	}
	
	/**
	  * Compute included angle of bounded vectors (p1, cross) and (cross,p2). 
	  * @param p1 Start point of vector
	  * @param cross Common cross point
	  * @param p2 End point of vector
	  * @return Angle subsumed by the two points
	  */
	public static double angle(UPoint p1, UPoint cross, UPoint p2)
	{
		return angle(p1.x, p1.y, cross.x, cross.y, p2.x, p2.y);
	}
	
	/**
	  * Compute included angle of bounded vectors (p1, cross) and (cross,p2). 
	  * @param p1 Start point of vector
	  * @param cross Common cross point
	  * @param p2 End point of vector
	  * @return Angle subsumed by the two points
	  */
	public static double angle(Point2D p1, Point2D cross, Point2D p2)
	{
		return angle(p1.getX(), p1.getY(), cross.getX(), cross.getY(), p2.getX(), p2.getY());
	}
	
	/**
	  * General case
	  */
	public static UPoint midPoint(double pX, double pY, double qX, double qY)
	{
		return new UPoint((pX + qX) / 2.0, (pY + qY) / 2.0);
	}

	/**
	  * Compute the mean of two angles after normalising each, normalised again.
	  */
	public static double midAngle(double a1, double a2)
	{
		double norm1 = normaliseAngle(a1);
		double norm2 = normaliseAngle(a2);
		// Halving the normalised difference keeps the result on the shorter arc: 3.0 and -3.0 give
		// PI, not 0.
		return normaliseAngle(norm1 + normaliseAngle(norm2 - norm1) / 2.0);
	}
	
	/**
	  * Get midpoint of line (p,q)
	  * @param p Start point 
	  * @param q End point
	  * @return Midpoint
	  */
	public static UPoint midPoint(UPoint p, UPoint q)
	{
		return midPoint(p.x, p.y, q.x, q.y);
	}
	
	/**
	  * Get midpoint of line (p,q)
	  * @param p Start point
	  * @param q End point
	  * @return Midpoint
	  */
	public static Point2D midPoint(Point2D p, Point2D q)
	{
		UPoint mid = midPoint(p.getX(), p.getY(), q.getX(), q.getY());
		return new Point2D.Double(mid.x, mid.y);
	}
	
	/**
	  * Get midpoint of line (p,q)
	  * @param p Start point
	  * @param q End point
	  * @return Midpoint
	  */
	public static DPoint midPoint(DPoint p, DPoint q)
	{
		return new DPoint((p.x + q.x) / 2.0, (p.y + q.y) / 2.0);
	}
	
	/**
	  * Get midpoint of line (p,q)
	  * @param p Start point
	  * @param q End point
	  * @return Midpoint
	  */
	public static MPoint midPoint(MPoint p, MPoint q)
	{
		return new MPoint((p.x + q.x) / 2.0, (p.y + q.y) / 2.0);
	}
	
	/**
	  * Compute distance between two points
	  * @param pX, pY Parameters of one point
	  * @param qX, qY Parameters of other point
	  * @return Distance between two points
	  */
	public static final double distance(double pX, double pY, double qX, double qY)
	{
		return Math.sqrt((pX-qX)*(pX-qX) + (pY-qY)*(pY-qY));
	}
		
	/**
	  * Compute distance between two points
	  * @param p First point
	  * @param q Second point
	  * @return Distance between two points
	  */
	public static double distance(UPoint p, UPoint q)
	{
		return distance(p.x, p.y, q.x, q.y);
	}
	
	/**
	  * Compute distance between two points
	  * @param p First point
	  * @param q Second point
	  * @return Distance between two points
	  */
	public static double distance(DPoint p, DPoint q)
	{
		return distance(p.x, p.y, q.x, q.y);
	}
	
	/**
	  * Compute distance between two points
	  * @param p First point
	  * @param q Second point
	  * @return Distance between two points
	  */
	public static double distance(MPoint p, MPoint q)
	{
		return distance(p.x, p.y, q.x, q.y);
	}
	
	/**
	  * Compute distance between two points
	  * @param p First point
	  * @param q Second point
	  * @return Distance between two points
	  */
	public static double distance(Point2D p, Point2D q)
	{
		return distance(p.getX(), p.getY(), q.getX(), q.getY());
	}
	
	/**
	  * Compute length of a dimension vector
	  * @param d Dimension
	  * @return Length of the vector
	  */
	public static double length(UDimension d) { return distance(0f,0f,d.width,d.height); }

	/**
	  * Compute length of a dimension vector
	  * @param w,h Dimension parameters
	  * @return Length of the vector
	  */
	public static double length(double w, double h) { return distance(0f,0f,w,h); }
	
	/**
	 * The 0f literals widen to double; the integer width and height of a Dimension are used as-is.
	 */
	public static double length(Dimension d) { return distance(0f, 0f, d.width, d.height); }
	/**
	  * Equals operation subject to tolerance. Deliberately
	  * not called equals() so as not to override behaviour of
	  * an actual equals() function under Object.
	  */
	static public boolean closeTo(double n1, double n2)
	{
		// Absolute tolerance; values such as 1e-7 and 9e-7 count as equal whatever their scale.
		return n1 - n2 < 1e-06 && n1 - n2 > -1e-06; 
	}
	
	/** As closeTo(), but for points
	  */
	static public boolean closeTo(UPoint p1, UPoint p2)
	{
		return closeToZero(distance(p1, p2));
	}

	/**
	  * Return boolean equal/unequal
	  * @param p1, p2
	  * @return true/false
	  */
	static public boolean closeTo(Point2D p1, Point2D p2)
	{
		return closeToZero(distance(p1, p2));
	}

	/**
	  * Return boolean equal/unequal
	  * @param p1, p2
	  * @return true/false
	  */
	static public boolean closeTo(DPoint p1, DPoint p2)
	{
		return closeToZero(distance(p1, p2));
	}
	
	/**
	  * Determine if value is equivalent to zero by using tolerance. 
	  * Note sign is ignored.
	  * @param n Double to compare against zero
	  * @return True if value is considered to be within tolerance of zero
	  */
	static public boolean closeToZero(double n)
	{
		return n < 1e-06 && n > -1e-06;
	}
		
	/**
	  * Normalise an angle in the range +/- PI
	  * @param angle Raw angle
	  * @return Angle in range (-PI, PI]
	  */			  	
	public static double normaliseAngle(double angle)
	{
		// Corrects by a single turn only, so inputs must lie within (-3PI, 3PI]; for example 5PI/2
		// becomes PI/2, but 7PI is returned unchanged.
		if (angle <= -Math.PI) angle += 2*Math.PI;
		else if (angle > Math.PI) angle -= 2*Math.PI;
		return angle;
	}
	
	/**
	  * Limit an angle to a set of legal limits - by rejecting those 
	  * outside of the sector of the circle defined by those same boundary rays.
	  * @param test Test angle - the same angle, if it lies within the boundary rays
	  * @param lim1, lim2 Legal limits
	  * @return The test angle if within limits, otherwise lim1 or lim2, whichever is the closest
	  */			  	
	public static double limitAngle(double test, double lim1, double lim2)
	{
		// Each distance is the absolute normalised gap to a limit and is no more than PI.
		double d1 = Math.abs(normaliseAngle(test - lim1));
		double d2 = Math.abs(normaliseAngle(test - lim2));
		double range = Math.abs(normaliseAngle(lim1 - lim2));
		// If the two distances do not sum to the span between the limits, test lies outside the
		// smaller sector of the two rays.
		if (!closeTo(d1 + d2, range))
		{
			// Wrong side. Return closest
			if (d1 < d2) return lim1;
			else return lim2;
		}
		else return test;
	}
			
	/**
	  * Detect if 2 angles are parallel.
	  * eg. -PI/2 and PI/2 will be returned as true
	  * @param angleA, angleB  Two angles to compare
	  * @return boolean Result (true or false)
	  */
	public static boolean parallel(double angleA, double angleB)
	{
		double norm = normaliseAngle(angleA - angleB);
		// Opposite directions count as parallel, since a difference of PI or -PI both normalise to
		// PI.
		return closeToZero(norm) || closeTo(norm, Math.PI);
	}
}
