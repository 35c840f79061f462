/*
 * Models an ellipse as a major and minor radius, a center and a major-axis angle, where
 * minor/major is read as the cosine of the tilt of a circle seen from above. Constructors either
 * take radii directly, shrink a disc by a tilt angle, or fit points. The point-fitting forms feed
 * ellipseThruPoints, which treats two points as diameter ends and a third as a point on the curve;
 * the general form first picks the major-axis direction and then hands off to it. getEdgePoints
 * uses getIntercept and the stored axis angle to place points on the curve.
 */
package com.dranora.ortho.geometry;

import java.io.Serializable;

public class UEllipse implements Serializable {

	protected double mMajor;
	protected double mMinor;
	protected double mCenterX;
	protected double mCenterY;
	protected double mMajorAxisAngle;

	public UEllipse() {
		this(0, 0, 0, 0);
	}

	public UEllipse(double r1, double r2, UPoint c) {
		this(r1, r2, c.x, c.y);
	}

	/**
	 * The larger radius always becomes mMajor, so (3, 5, ...) gives major 5 and minor 3, and the
	 * axis angle stays 0.
	 */
	public UEllipse(double r1, double r2, double cX, double cY) {
		if (r1 >= r2) {
			mMajor = r1;
			mMinor = r2;
		}
		else {
			mMajor = r2;
			mMinor = r1;
		}
		mCenterX = cX;
		mCenterY = cY;
	}

	/**
	 * The angle is in radians; a radius-10 disc tilted by PI/3 gives minor 5.
	 */
	public UEllipse(UCircle disc, double angle) {
		mCenterX = disc.getCenter().x;
		mCenterY = disc.getCenter().y;
		mMajor = disc.getRadius();
		mMinor = mMajor * Math.cos(angle);
	}

	public UEllipse(UPoint d1, UPoint d2, UPoint p3) {
		ellipseThruPoints(d1.x, d1.y, d2.x, d2.y, p3.x, p3.y);
	}		

	public UEllipse(DPoint d1, DPoint d2, DPoint p3) {
		ellipseThruPoints(d1.x, d1.y, d2.x, d2.y, p3.x, p3.y);
	}

	public UEllipse(UPoint ctr, double major, UPoint p, UPoint g) {
		ellipsethruGeneralPoints(ctr.x, ctr.y, major, p.x, p.y, g.x, g.y);
	}

	public UEllipse(DPoint ctr, double major, DPoint p, DPoint g) {
		ellipsethruGeneralPoints(ctr.x, ctr.y, major, p.x, p.y, g.x, g.y);
	}

	/**
	 * Returns the two diameters, measured along the ellipse's own axes without applying the axis
	 * angle.
	 */
	public UDimension getSize() {
		return new UDimension(mMajor + mMajor, mMinor + mMinor);
	}

	public UPoint getCenter() {
		return new UPoint(mCenterX, mCenterY);
	}

	public double getMajorRadius() {
		return mMajor;
	}

	public double getMinorRadius() {
		return mMinor;
	}

	/**
	 * This is 1 for a circle; with a zero major radius, the double division gives NaN or infinity.
	 */
	public double getEccentricity() {
		return mMinor/mMajor;
	}

	public String toString() {
		return new StringBuffer().append("[r=").
			append(mMajor).append(":").append(mMinor).append(" c=(").
			append(mCenterX).append(",").append(mCenterY).append(")]").toString();
	}

	/**
	 * This inverts the disc constructor: major 10 and minor 5 give acos(0.5) = PI/3.
	 */
	public double getDiscRotationAngle() { // rotation angle around major axis of circle that will produce
		// this ellipse "projected" onto the x/y plane
		return Math.acos(mMinor/mMajor);
	}

	public double majorAxisAngle() {
		return mMajorAxisAngle;
	}

	public UPoint[] getEdgePoints(double rawAngle) {
		// rawAngle 0 gives a fraction of 0, so curveDist = minor and the points are the minor-axis
		// ends. rawAngle PI/2 gives a fraction of 1, an intercept of 0 and the major-axis ends.
		double angle = Math.atan2(mMajor * Math.cos(rawAngle), mMinor * Math.sin(rawAngle));
		double majorAxisFrac = Math.cos(angle);
		double curveDist = getIntercept(majorAxisFrac);
		double majorDist = mMajor * majorAxisFrac;
		double ang = Math.atan2(curveDist,majorDist);
		double rad = Math.sqrt(curveDist * curveDist + majorDist * majorDist);

		// The second point uses a negative radius, so the pair is symmetric through the center.
		UPoint[] result = new UPoint[2];
		result[0] = Geometry.getPolarPoint(mCenterX,mCenterY,ang + mMajorAxisAngle,rad);
		result[1] = Geometry.getPolarPoint(mCenterX,mCenterY,ang + mMajorAxisAngle,-rad);
	
		return result;
	}

	/**
	 * Returns the half-height of the ellipse at a fraction of the major radius from the center, or
	 * 0 at or beyond the end. With major 10, minor 5 and fraction 0.6, the circle height
	 * sqrt(100-36) = 8 is scaled by 0.5 to give 4.
	 */
	public double getIntercept(double majorAxisFraction) {
		majorAxisFraction = Math.abs(majorAxisFraction); 
		double intercept = 0;
		if (majorAxisFraction < 1.0) {
			double axisToBoundingCircle;
			if (mMajor > mMinor) {
				double axisDist = mMajor * majorAxisFraction;
				axisToBoundingCircle = Math.sqrt(mMajor * mMajor - axisDist * axisDist);
			}
			else {
				double axisDist = mMinor * majorAxisFraction;
				axisToBoundingCircle = Math.sqrt(mMinor * mMinor - axisDist * axisDist);
			}
			intercept = axisToBoundingCircle * mMinor / mMajor;
		}	
		return intercept;
	}

	/**
	 * Sets every radius and center field itself, overwriting them. Coincident diameter ends, or a
	 * third point on one end, give a flat ellipse centred on d1.
	 */
	private void ellipseThruPoints(double d1x,double d1y, double d2x,double d2y, double p3x, double p3y) {
		double diam = Geometry.distance(d1x,d1y,d2x,d2y);

		double chord1 = Geometry.distance(d1x,d1y,p3x,p3y);
		double chord2 = Geometry.distance(d2x,d2y,p3x,p3y);

		if (Geometry.closeToZero(diam)) {
			mMinor = 0.0d;
			mMajor = diam;
			mCenterX = d1x;
			mCenterY = d1y;
		}
		else if (Geometry.closeToZero(chord1) || Geometry.closeToZero(chord2)) {
			mMinor = 0.0d;
			mMajor = diam;
			mCenterX = d1x;
			mCenterY = d1y;
		}
		else {
			ULine diamLine = new ULine(d1x,d1y,d2x,d2y);
			// ellipseBase is the foot of the perpendicular from p3; base is its offset from the
			// midpoint along the diameter.
			UPoint ellipseBase = diamLine.closestPoint(p3x,p3y);
			double radius = diam / 2.0d;

			mCenterX = (d1x + d2x) / 2.0d;
			mCenterY = (d1y + d2y) / 2.0d;

			double base = Geometry.distance(ellipseBase.x,ellipseBase.y,mCenterX,mCenterY);
			if (base >= radius) {
				mMajor = radius;
				mMinor = 0d;
			}
			else {
				// Height over height is the tilt cosine. With radius 5, base 3 and p3 at height 2,
				// circleHeight is 4, so minor = 5*2/4 = 2.5.
				double circleHeight = Math.sqrt(radius * radius - base * base);
				double ellipseHeight = Geometry.distance(ellipseBase.x,ellipseBase.y,p3x,p3y);

				if (ellipseHeight <= circleHeight) {
					mMajor = radius;
					double ang =  Geometry.angle(new UPoint(d1x,d1y),new UPoint(d2x,d2y));
					// A NaN or infinite angle leaves the axis angle at its previous value.
					if (!Double.isNaN(ang) && !Double.isInfinite(ang)) {
						mMajorAxisAngle = ang;
					}
					double zAngle = Math.acos(ellipseHeight / circleHeight);
					mMinor = mMajor * Math.cos(zAngle);
				}
				else {
					mMinor = radius;
					double ang =  Geometry.angle(new UPoint(d1x,d1y),new UPoint(d2x,d2y)) + Math.PI/2.0d;
					if (!Double.isNaN(ang) && !Double.isInfinite(ang)) {
						mMajorAxisAngle = ang;
					}
					double zAngle = Math.acos(circleHeight / ellipseHeight);
					mMajor = mMinor/Math.cos(zAngle);
				}
			}
		}
	}

	/**
	 * Points outside the bounding circle are first pulled onto it along their direction from the
	 * center.
	 */
	public void ellipsethruGeneralPoints(double ctrX, double ctrY, double major, double pX, double pY, double gX, double gY) {
		mMajor = major;
		mCenterX = ctrX;
		mCenterY = ctrY;

		UPoint ctr = new UPoint(ctrX,ctrY);
		UPoint p = new UPoint(pX,pY);
		UPoint g = new UPoint(gX,gY);
		double cToP = Geometry.distance(ctr,p);
		double cToG = Geometry.distance(ctr,g);

		// make sure that p and g are within ellipse bounding circle
		if (cToP > major) {
			p = Geometry.getPolarPoint(ctr,Geometry.angle(ctr,p),major);
			cToP = major;
		}
		if (cToG > major) {
			g = Geometry.getPolarPoint(ctr,Geometry.angle(ctr,g),major);
			cToG = major;
		}

		// Both points on the circle mean the ellipse is a circle; the axis angle is left
		// unchanged.
		if (cToP >=  major && cToG >= major) {
			mMinor = mMajor;
		}
		else if (cToP >= major) { // line ctr to p is along major axis
			mMajorAxisAngle = Geometry.angle(ctr,p);
			UPoint diamA = Geometry.getPolarPoint(ctr,mMajorAxisAngle,major);
			UPoint diamB = Geometry.getPolarPoint(ctr,mMajorAxisAngle,-major);
			ellipseThruPoints(diamA.x,diamA.y,diamB.x,diamB.y,g.x,g.y);

		}
		else if (cToG >= major) { // line ctr to g is along major axis
			mMajorAxisAngle = Geometry.angle(ctr,g);
			UPoint diamA = Geometry.getPolarPoint(ctr,mMajorAxisAngle,major);
			UPoint diamB = Geometry.getPolarPoint(ctr,mMajorAxisAngle,-major);
			ellipseThruPoints(diamA.x,diamA.y,diamB.x,diamB.y,p.x,p.y);

		}
		else {
			// Splits pg in the ratio of the two half-chord heights and aims the major axis at the
			// split point. With major 5, cToP 3 and cToG 4, the ratio is 4/3, so distFromP =
			// pg*4/7.
			double majSquared = major * major;
			double cpBycq = Math.sqrt((majSquared - cToP * cToP)/(majSquared - cToG * cToG));
			double pg = Geometry.distance(p,g);
			double distFromP = pg * cpBycq/(1 + cpBycq);
			UPoint intercept = Geometry.getPolarPoint(p,Geometry.angle(p,g),distFromP);
	
			double ang = Geometry.angle(ctr,intercept);
			// If no direction results, only the major radius and center are set, and the minor
			// radius keeps its prior value.
			if (!Double.isNaN(ang) && !Double.isInfinite(ang)) {
				UPoint majorAxisEnd1 = Geometry.getPolarPoint(ctr,ang,major);
				UPoint majorAxisEnd2 = Geometry.getPolarPoint(ctr,ang, -major);
				ellipseThruPoints(majorAxisEnd1.x,majorAxisEnd1.y,majorAxisEnd2.x,majorAxisEnd2.y,g.x,g.y);
			}
		}
	}
}
