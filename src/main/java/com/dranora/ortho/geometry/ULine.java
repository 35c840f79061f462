/*
 * Holds a line as two endpoints P and Q in double precision and derives from them the geometry the
 * package needs: direction, length, angle, projections, distances, reflections, perpendicular and
 * parallel lines, extensions and clipping against a URectangle. Most queries work from the delta
 * Q−P returned by getDelta and treat the line as infinite, while the closestBoundedPoint and
 * boundedDistance pair clamp to the segment. Queries that would divide by a near-zero delta throw
 * IdenticalPointsException, or ParallelLinesException for the axis cases, whereas distance and
 * closestBoundedPoint fall back to point distances. State goes through the archive streams under
 * numeric tags, one double per endpoint coordinate.
 */
package com.dranora.ortho.geometry;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.archive.DranoRaArchivable;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.OptionalDataException;
import java.io.Serializable;

public class ULine implements DranoRaArchivable, Serializable {

  /**
   * P (mPx,mPy) is the start and Q (mQx,mQy) the end; direction-dependent results such as
   * getDelta, getAngle, extend and the orientation chosen in clippedLine all run from P toward Q.
   */
  protected double mPx;
  protected double mPy;
  protected double mQx;
  protected double mQy;

  public ULine() {
    mPx = 0;
    mPy = 0;
    mQx = 0;
    mQy = 0;
  }

  public ULine(UPoint p, UPoint q) {
    setLine(p, q);
  }

  public ULine(DPoint p, DPoint q) {
    setLine(p, q);
  }

  public ULine(Point2D p, Point2D q) {
    setLine(p, q);
  }

  public ULine(double px, double py, double qx, double qy) {
    setLine(px, py, qx, qy);
  }

  public ULine(UPoint p, double angle) {
    setLine(p, angle);
  }

  public ULine(DPoint p, double angle) {
    setLine(p, angle);
  }

  public ULine(Point2D p, double angle) {
    setLine(p, angle);
  }

  public void saveObjectArchive(ObjectArchiveStream save) 
  throws IOException, ClassNotFoundException {
    // 15100 identifies a ULine as a complex object when the caller gives no ID; the four
    // coordinates themselves are written by saveObjectArchiveData under 15101 to 15104.
    save.writeComplexObject(this, 15100);
  }

  public void saveObjectArchive(ObjectArchiveStream save, int objectID) 
  throws IOException, ClassNotFoundException {
    save.writeComplexObject(this, objectID);
  }

  public void saveObjectArchiveData(ObjectArchiveStream save) 
  throws IOException, ClassNotFoundException {

    // Each coordinate carries its own tag, and restoreObjectArchiveData must switch on these same
    // four numbers to route each value back to the right field.
    save.writeDouble(mPx, 15101);
    save.writeDouble(mPy, 15102);
    save.writeDouble(mQx, 15103);
    save.writeDouble(mQy, 15104);

  }

  public final void restoreObjectArchive(ObjectRestoreStream restore)
  throws OptionalDataException, ClassNotFoundException, IOException {
    restore.readComplexObject(this);
  }

  public void restoreObjectArchiveData(ObjectRestoreStream restore)
  throws OptionalDataException, ClassNotFoundException, IOException {
    // Each call handles one tagged entry: the tag selects which coordinate receives the next
    // double, and an entry with any other tag is skipped rather than read as a coordinate.
    int classID = restore.getClassID();
    switch(classID) {

      case 15101:
         mPx = restore.readDouble();
         break;

      case 15102:
         mPy = restore.readDouble();
         break;

      case 15103:
         mQx = restore.readDouble();
         break;

      case 15104:
         mQy = restore.readDouble();
         break;

      default:
      restore.skipObject();

    }

  }

  public void restoreToAction(Object act) {
  }

  public void setLine(UPoint p, UPoint q) {
    mPx = p.x;
    mPy = p.y;
    mQx = q.x;
    mQy = q.y;
  }

  public void setLine(DPoint p, DPoint q) {
    mPx = p.x;
    mPy = p.y;
    mQx = q.x;
    mQy = q.y;
  }

  public void setLine(Point2D p, Point2D q) {
    mPx = p.getX();
    mPy = p.getY();
    mQx = q.getX();
    mQy = q.getY();
  }

  public void setLine(double px, double py, double qx, double qy) {
    mPx = px;
    mPy = py;
    mQx = qx;
    mQy = qy;
  }

  public void setLine(UPoint p, double angle) {
    mPx = p.x;
    mPy = p.y;
    // Q is placed one unit from P along angle, in radians as Math.cos and Math.sin expect; angle 0
    // gives Q = (px+1, py) and π/2 gives (px, py+1).
    mQx = p.x + Math.cos(angle);
    mQy = p.y + Math.sin(angle);
  }

  public void setLine(DPoint p, double angle) {
    mPx = p.x;
    mPy = p.y;
    mQx = p.x + Math.cos(angle);
    mQy = p.y + Math.sin(angle);
  }

  public void setLine(Point2D p, double angle) {
    mPx = p.getX();
    mPy = p.getY();
    mQx = p.getX() + Math.cos(angle);
    mQy = p.getY() + Math.sin(angle);
  }

  public UDimension getDelta() {
    // Width and height are the signed components of Q−P, so (1,2)-(4,6) gives (3,4) and the
    // reversed line gives (−3,−4).
    return new UDimension(mQx-mPx, mQy-mPy);
  }

  public UPoint getRef() {
    return new UPoint(mPx, mPy);
  }

  public UPoint getStartPoint() {
    return new UPoint(mPx, mPy);
  }

  public UPoint getEndPoint() {
    return new UPoint(mQx, mQy);
  }

  public UPoint midPoint() {
    return Geometry.midPoint(mPx, mPy, mQx, mQy);
  }

  public double getLength() {
    return Geometry.distance(mPx, mPy, mQx, mQy);
  }

  public double getAngle() {
    return Geometry.angle(mPx, mPy, mQx, mQy);
  }

  public String toString() {
    return new StringBuffer()
    .append("[(")
    .append(mPx)
    .append(",")
    .append(mPy)
    .append(")-(")
    .append(mQx)
    .append(",")
    .append(mQy)
    .append(")]")
    .toString();
  }

  public ULine perpendicularBisector()
  throws IdenticalPointsException {
    // A zero-length line makes perpendicularThroughPoint throw IdenticalPointsException.
    return perpendicularThroughPoint( midPoint() );
  }

  public ULine parallelThroughPoint( UPoint ref ) {
    double arbY, arbX;
    UDimension delta = getDelta();
    // The result ends at ref and starts at ref minus the receiver's delta, so it keeps the same
    // direction and length; delta (3,4) and ref (10,10) give (7,6)-(10,10).
    arbY = ref.y - delta.height;
    arbX = ref.x - delta.width;
    return new ULine(arbX, arbY, ref.x, ref.y);
  }

  public ULine perpendicularThroughPoint( UPoint ref ) {
    double arbY, arbX;
    UDimension delta = getDelta();
    if ( Geometry.closeToZero(delta.width) &&  Geometry.closeToZero(delta.height) ) {
      throw new IdenticalPointsException("Taking perpendicular of zero length line");
    }
    // The perpendicular offset divides by the larger-magnitude delta component so the divisor is
    // never near zero: the offset is (−dy/dx, 1) or (1, −dx/dy), whose dot product with (dx,dy) is
    // 0; delta (2,0) gives arb = ref+(0,1), a vertical line ending at ref.
    if (Math.abs( delta.width ) > Math.abs( delta.height )) {
      arbY = ref.y + 1;
      arbX = ref.x - delta.height/delta.width;
    } else {
      arbX = ref.x + 1;
      arbY = ref.y - delta.width/delta.height;
    }
    return new ULine( arbX, arbY, ref.x, ref.y );
  }

  /**
   *    Assuming an infinite line defined by the receiver,
   *      returns the point on it closest to the input point.
   */
  public DPoint closestPoint( DPoint r )
  throws IdenticalPointsException {
    UPoint pt = closestPoint( r.x, r.y );
    return new DPoint(pt.x, pt.y);
  }

  /**
   *    Assuming an infinite line defined by the receiver,
   *      returns a unit point which falls on the closest point.
   */
  public UPoint closestPoint( UPoint r )
  throws IdenticalPointsException {
    return closestPoint( r.x, r.y );
  }

  /**
   *    Assuming an infinite line defined by the receiver,
   *      returns the point on it closest to the input point.
   */
  public Point2D closestPoint( Point2D r )
  throws IdenticalPointsException {
    UPoint pt = closestPoint( r.getX(), r.getY() );
    return new Point2D.Double(pt.x, pt.y);
  }

  /**
   *    Assuming an infinite line defined by the receiver,
   *      returns a unit point which falls on the closest point.
   */
  public UPoint closestPoint( double x, double y )
  throws IdenticalPointsException {
    UPoint close = new UPoint();
    UDimension delta = getDelta();
    if ( Geometry.closeToZero(delta.width) && Geometry.closeToZero(delta.height) ) {
      throw new IdenticalPointsException(
      "Taking perpendicular bisector of zero length line"
      );
    }
    // Projects (x,y) onto P + t·d with t = ((x−Px)dx + (y−Py)dy)/|d|², expanded so each coordinate
    // is one expression over denom = |d|²; line (0,0)-(2,0) and point (1,5) give denom 4, y = 0/4
    // = 0 and x = 4/4 = 1, so (1,0).
    double denom = delta.width*delta.width + delta.height*delta.height;
    double delta2x = delta.width*delta.width;
    double delta2y = delta.height*delta.height;
    double deltXY  = delta.height*delta.width;

    close.y = ( (x-mPx)*deltXY + y*delta2y + mPy*delta2x ) / denom;
    close.x = ( (y-mPy)*deltXY + x*delta2x + mPx*delta2y ) / denom;

    return close;
  }

  public UPoint closestBoundedPoint(UPoint p) {
    return closestBoundedPoint(p.x,p.y);
  }

  public UPoint closestBoundedPoint(DPoint p) {
    return closestBoundedPoint(p.x,p.y);
  }

  public UPoint closestBoundedPoint(Point2D p) {
    return closestBoundedPoint(p.getX(),p.getY());
  }

  public UPoint closestBoundedPoint(double x, double y) {
    UPoint close;
    UDimension delta = getDelta();
    // With no direction to project onto, the query point itself is returned as a new UPoint.
    if ( Geometry.closeToZero(delta.width) && Geometry.closeToZero(delta.height) ) {
      close = new UPoint(x,y);
      return close;
    }
    close = closestPoint(x,y);
    double len = Geometry.distance(mPx,mPy,mQx,mQy);
    double dP = Geometry.distance(close.x,close.y,mPx,mPy);
    double dQ = Geometry.distance(close.x,close.y,mQx,mQy);
    // The projection lies on the segment exactly when it is within len of both endpoints;
    // otherwise the nearer endpoint is returned, e.g. segment (0,0)-(2,0) and (5,1) project to
    // (5,0), dP = 5 exceeds len 2, and dQ = 3 is smaller, so Q (2,0) is chosen.
    if (dP <= len && dQ <= len) {
      return close;
    }
    close = dP < dQ ? new UPoint(mPx,mPy) : new UPoint(mQx,mQy);
    return close;
  }

  public double distance(DPoint pt) { return distance(pt.x,pt.y); }

  public double distance(Point2D pt) { return distance(pt.getX(),pt.getY()); }

  public double distance(UPoint pt) { return distance(pt.x,pt.y); }

  public double boundedDistance(double x, double y) {
    // Measures to the segment rather than the infinite line; for a zero-length line
    // closestBoundedPoint returns the query point, so the result is 0.
    UPoint closest = closestBoundedPoint(x,y);
    double dX = closest.x - x;
    double dY = closest.y - y;
    return Math.sqrt(dX*dX + dY*dY);
  }

    /**
     *     Calculates distance from line to an arbitrary point.
     */
  public double distance(double x, double y) {
    double lineY, lineX;
    UDimension delta = getDelta();
    // Unlike closestPoint, a degenerate line is treated as the single point P, so no exception
    // escapes.
    if ( Geometry.closeToZero(delta.width) && Geometry.closeToZero(delta.height) ) {
      return Geometry.distance( mPx, mPy, x, y );
    }

    double denom = delta.width*delta.width + delta.height*delta.height;
    double delta2x = delta.width*delta.width;
    double delta2y = delta.height*delta.height;
    double deltXY  = delta.height*delta.width;

    // Same projection as closestPoint(double,double), computed inline so the degenerate case above
    // is handled without an exception.
    lineY = ( (x-mPx)*deltXY + y*delta2y + mPy*delta2x ) / denom;
    lineX = ( (y-mPy)*deltXY + x*delta2x + mPx*delta2y ) / denom;

    return Geometry.distance( lineX, lineY, x, y );
  }

  public UPoint reflect( UPoint p ) {
    try {
      // The mirror image is 2·foot − p, where foot is the perpendicular foot; across the line
      // (0,0)-(1,0), (1,3) has foot (1,0) and maps to (1,−3).
      UPoint reflector = closestPoint( p );
      double deltaX = p.x - reflector.x;
      double deltaY = p.y - reflector.y;
      return new UPoint(reflector.x - deltaX, reflector.y - deltaY);
    } catch (IdenticalPointsException ex) {
      // A zero-length line returns the same p object, not a copy.
      return p;
    }
  }

  /**
   *    Finds intercept point in line for independent X or independent Y.
   *      If the line is more horizontal than vertical, the X value holds.
   *      Other wise the Y value holds.
   */
  public UPoint intercept(double x, double y) {
    UPoint rtn = new UPoint();
    UDimension delta = getDelta();
    if ( Geometry.closeToZero(delta.width) && Geometry.closeToZero(delta.height) ) {
      throw new IdenticalPointsException(
        "Taking intercept of zero length line");
    }
    // Only one input is used: for (0,0)-(4,2), |dx| = 4 exceeds |dy| = 2, so intercept(2, 99)
    // ignores 99 and returns (2, 1).
    if (Math.abs( delta.width ) > Math.abs( delta.height )) {
      rtn.x = x;
      rtn.y = mPy + delta.height * (x - mPx) / delta.width;
    } else {
      rtn.x = mPx + delta.width * (y - mPy) / delta.height;
      rtn.y = y;
    }
    return rtn;
  }

  public UPoint yPoint(double y) {
    UPoint rtn = new UPoint();
    UDimension delta = getDelta();
    if ( Geometry.closeToZero(delta.width) && Geometry.closeToZero(delta.height) ) {
      throw new IdenticalPointsException(
        "Finding point on zero length line");
    }
    // A near-zero dy would be the divisor below, so horizontal lines are rejected before it.
    if ( Geometry.closeToZero(delta.height) ) {
      throw new ParallelLinesException(
        "Finding x point on horizontal line");
    }
    rtn.x = mPx + delta.width * (y - mPy) / delta.height;
    rtn.y = y;
    return rtn;
  }

  public UPoint xPoint(double x) {
    UPoint rtn = new UPoint();
    UDimension delta = getDelta();
    if ( Geometry.closeToZero(delta.width) && Geometry.closeToZero(delta.height) ) {
      throw new IdenticalPointsException(
        "Finding point on zero length line");
    }
    // A near-zero dx would be the divisor below, so vertical lines are rejected before it.
    if ( Geometry.closeToZero(delta.width) ) {
      throw new ParallelLinesException(
        "Finding y point on vertical line");
    }
    rtn.x = x;
    rtn.y = mPy + delta.height * (x - mPx) / delta.width;
    return rtn;
  }

  /**
   *    Returns unit point which is on the line represented by the receiver,
   *      by the input distance beyond the "end" point value.
   */
  public UPoint extend(double dist) {
    UPoint rtn = new UPoint();
    UDimension delta = getDelta();
    if (Geometry.closeToZero(delta.width) && Geometry.closeToZero(delta.height)) {
      throw new IdenticalPointsException("Extending a zero length line");
    }
    // Steps along the unit direction d/len from Q; for (0,0)-(3,4) len is 5 and extend(5) gives
    // (6,8), while a negative dist moves back toward P.
    double len = Math.sqrt( delta.width*delta.width + delta.height*delta.height );
    rtn.x = mQx + dist * delta.width / len;
    rtn.y = mQy + dist * delta.height / len;
    return rtn;
  }

  /**
   *    Returns unit point which is on the line represented by the receiver
   *      on the closest point to the input point, and which is the input
   *      distance beyond that point.
   */
  public UPoint extend(UPoint p, double dist)
  throws IdenticalPointsException {
    UPoint rtn = new UPoint();
    // For a zero-length line closestPoint throws IdenticalPointsException here, before the check
    // below is reached.
    UPoint closest = closestPoint(p);
    UDimension delta = getDelta();
    if (Geometry.closeToZero(delta.width) && Geometry.closeToZero(delta.height)) {
      throw new IdenticalPointsException("Extending a zero length line");
    }
    double len = Math.sqrt( delta.width*delta.width + delta.height*delta.height );
    rtn.x = closest.x + dist * delta.width / len;
    rtn.y = closest.y + dist * delta.height / len;
    return rtn;
  }

  /**
   *    Returns the point which is on the line represented by the
   *      receiver on the closest point to the input point, and which is
   *      the input distance beyond that point.
   */
  public DPoint extend(DPoint p, double dist)
  throws IdenticalPointsException {
    DPoint rtn = new DPoint();
    DPoint closest = closestPoint(p);
    UDimension delta = getDelta();
    if (Geometry.closeToZero(delta.width) && Geometry.closeToZero(delta.height)) {
      throw new IdenticalPointsException("Extending a zero length line");
    }
    double len = Math.sqrt( delta.width*delta.width + delta.height*delta.height );
    // Coordinates are narrowed to float before being stored, so the result carries only float
    // precision.
    rtn.x = (float)(closest.x + dist * delta.width / len);
    rtn.y = (float)(closest.y + dist * delta.height / len);
    return rtn;
  }

  public ULine clippedLine(URectangle area) {
    ULine rtn = null;

    double aX = area.getRef().x;
    double aY = area.getRef().y;
    double aW = area.getSize().width;
    double aH = area.getSize().height;

    UDimension delta = getDelta();
    // Vertical and horizontal lines skip the crossing computation: the result spans the area's
    // full height at mPx, or full width at mPy, whether or not that coordinate lies inside the
    // area.
    if (Geometry.closeToZero(delta.width)) {
      if (!Geometry.closeToZero(delta.height)) {
        rtn = new ULine(mPx,aY,mPx,aY+aH);
      }
    } else if (Geometry.closeToZero(delta.height)) {
      if (!Geometry.closeToZero(delta.width)) {
        rtn = new ULine(aX,mPy,aX+aW,mPy);
      }
    } else {
      UPoint startPoint = null;
      UPoint endPoint = null;

      // Assume infinite line
      UPoint lline[] = new UPoint[4];
      // Here the line is neither horizontal nor vertical, so it meets each infinite edge line at
      // exactly one point and all four entries are filled.
      lline[0] = Geometry.crossingPoint(this, new ULine(aX,aY,aX+aW,aY+0.0)); // bottom
      lline[1] = Geometry.crossingPoint(this, new ULine(aX,aY,aX+0.0,aY+aH)); // left
      lline[2] = Geometry.crossingPoint(this, new ULine(aX,aY+aH,aX+aW,aY+aH+0.0)); // top
      lline[3] = Geometry.crossingPoint(this, new ULine(aX+aW,aY,aX+aW+0.0,aY+aH)); // right

      // Along a line that is neither horizontal nor vertical, x and y each change monotonically,
      // so either coordinate orders the four crossings; dropping the lowest and highest leaves the
      // middle two, which are where the line enters and leaves the rectangle when it passes
      // through it.
      if (delta.width > delta.height) {
        double min = lline[0].y;
        double max = lline[0].y;
        for (int i=1; i<4; i++) {
          if (lline[i].y < min) min = lline[i].y;
          if (lline[i].y > max) max = lline[i].y;
        }
        for (int i=0; i<4; i++) {
          // The minimum is cleared scanning forward and the maximum scanning backward, so equal
          // values, as when the line passes through a corner, still clear two distinct slots.
          if (lline[i].y == min) { lline[i] = null; break; }
        }
        for (int i=3; i>=0; i--) {
          if (lline[i] != null && lline[i].y == max) { lline[i] = null; break; }
        }
        for (int i=0; i<4; i++) {
          if (lline[i] != null) {
            if (startPoint != null) {
              endPoint = lline[i];
              break;
            } else
              startPoint = lline[i];
          }
        }
      } else {
        // For area (0,0) 10×10 and line (1,0)-(2,1), the x values 1, 0, 11, 10 drop the left
        // crossing (0,−1) and the top one (11,10), leaving (1,0) on the bottom and (10,9) on the
        // right.
        double min = lline[0].x;
        double max = lline[0].x;
        for (int i=1; i<4; i++) {
          if (lline[i].x < min) min = lline[i].x;
          if (lline[i].x > max) max = lline[i].x;
        }
        for (int i=0; i<4; i++) {
          if (lline[i].x == min) { lline[i] = null; break; }
        }
        for (int i=3; i>=0; i--) {
          if (lline[i] != null && lline[i].x == max) { lline[i] = null; break; }
        }
        for (int i=0; i<4; i++) {
          if (lline[i] != null) {
            if (startPoint != null) {
              endPoint = lline[i];
              break;
            } else
              startPoint = lline[i];
          }
        }
      }
      // The two survivors come out in edge order, so they are swapped when end-to-start lies
      // closer to the receiver's own angle, making the clipped line run the same way as P→Q.
      double origAng = Geometry.angle(getStartPoint(),getEndPoint());
      if (Math.abs(Geometry.angle(startPoint,endPoint)-origAng) >
          Math.abs(Geometry.angle(endPoint,startPoint)-origAng)) {
        UPoint tmp = startPoint;
        startPoint = endPoint;
        endPoint = tmp;
      }
      rtn = new ULine(startPoint,endPoint);
    }
    // When both deltas are near zero no branch sets rtn, and a zero line at the origin is
    // returned.
    if (rtn == null) rtn = new ULine();
    return rtn;
  }
}
