package com.dranora.ortho.geometry;

import java.io.Serializable;

/**
 * Circle of radius mR about centre mC; the radius is not checked and may be zero or negative.
 */
public class UCircle implements Serializable
{
	/** Radius */
	protected double mR;
	/** Centre */
	protected UPoint mC;

	/** 
	  * Constructor
	  */
	public UCircle()
	{
		this(0, 0, 0);
	}

	/** 
	  * Constructor
	  */
	public UCircle(double r, UPoint c)
	{
		this(r, c.x, c.y);
	}
	
	/** 
	  * Constructor
	  */
	public UCircle(double r, DPoint c)
	{
		this(r, c.x, c.y);
	}

	/** 
	  * Constructor
	  */
	public UCircle(double rad, double cX, double cY)
	{
		mR = rad;
		mC = new UPoint(cX, cY);
	}

	/**
	  * Construct a circle through three specified points. 
	  * Radius and centre are defined entirely by the points.
	  * @param p1, p2, p3 Points on the circle
	  */
	public UCircle(UPoint p1, UPoint p2, UPoint p3)
	{
		circleThruPoints(p1, p2, p3);
	}

	/**
	  * Construct a circle through three specified points. 
	  * Radius and centre are defined entirely by the points.
	  * @param p1, p2, p3 Points on the circle
	  */
	public UCircle(DPoint p1, DPoint p2, DPoint p3)
	{
		UPoint up1 = new UPoint(p1.x, p1.y);
		UPoint up2 = new UPoint(p2.x, p2.y);
		UPoint up3 = new UPoint(p3.x, p3.y);
		circleThruPoints(up1,up2,up3);
	}

	/**
	  * Find the reference point of the square bounding the circle. The "reference" 
	  * point is the corner with the smallest coordinates.
	  * @return Reference point of circle.
	  */
	public UPoint getRef()
	{
		// Assumes a non-negative radius; a negative mR puts the reference corner above and right
		// of the centre.
		return new UPoint(mC.x-mR, mC.y-mR);
	}
	
	/**
	  * Get size of the 'box' defined by the circle.
	  * @return Size dimensions of circle
	  */
	public UDimension getSize()
	{
		return new UDimension(mR+mR, mR+mR);
	}
	
	/**
	  * Get centre point
	  * @return Point
	  */
	public UPoint getCenter()
	{
		return new UPoint(mC.x, mC.y);
	}
	
	/**
	  * Get radius
	  * @return Radius
	  */
	public double getRadius()
	{
		return mR;
	}
	
	public String toString()
	{
		return "[r +=" + mR + "c=(" + mC.x + "," + mC.y + ")]";
	}

	public URectangle getBounds()
	{
		return new URectangle(mC.x-mR, mC.y-mR, mR+mR, mR+mR);
	}
	
	/**
	 * Sets both centre and radius; for collinear or repeated points it falls back to a midpoint,
	 * so the circle may not pass through all three points.
	 */
	private void circleThruPoints(UPoint p, UPoint q, UPoint r)
	{
		// Centre lies where the perpendicular bisectors of the chords meet
		try
		{
			ULine m = new ULine(p, q).perpendicularBisector();
			ULine n = new ULine(q, r).perpendicularBisector();
			mC = Geometry.crossingPoint(m, n);
		}
		catch (ParallelLinesException ex)
		{
			// Points are collinear - fall back to the midpoint
			mC = Geometry.midPoint(p, q);
		}
		catch(IdenticalPointsException ex)
		{
			// When p and q coincide the chord q to r is used instead; otherwise q and r are taken
			// as the coinciding pair.
			if (Geometry.closeTo(p.x, q.x) && Geometry.closeTo(p.y, q.y))
				mC = Geometry.midPoint(q, r);
			else
				mC = Geometry.midPoint(p, q);
		}

		// Radius is measured to p, so in the fallback cases it is half the length of the chord
		// that was used.
		mR = Geometry.distance(mC, p);
	}

}
