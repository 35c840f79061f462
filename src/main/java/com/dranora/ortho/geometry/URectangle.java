/*
 * Axis-aligned rectangle stored as a reference corner plus a size, with the opposite corner
 * computed on demand, and crossingPoints intersects a ULine with its four edges. The corner and
 * size objects are shared rather than copied: constructors keep the arguments passed in, getRef,
 * getLoLeft and getSize hand back those same objects, and the setters mutate them, so a change is
 * seen by every holder.
 */
package com.dranora.ortho.geometry;

import java.io.Serializable;

public class URectangle implements Serializable {

  private UPoint    mLL;
  private UDimension  mSize;

  public URectangle() {
    this(0,0,0,0);
  }

  /**
   * Size is ur − ll, so a ur below or left of ll gives a negative width or height; ll itself is
   * stored, so a later setX or setY also moves the caller's point.
   */
  public URectangle(UPoint ll, UPoint ur) {
    mLL   = ll;
    mSize  = new UDimension(ur.x-ll.x, ur.y-ll.y);
  }

  public URectangle(UPoint ref, UDimension size) {
    mLL   = ref;
    mSize  = size;
  }

  public URectangle(double llx, double lly, double w, double h) {
    mLL   = new UPoint(llx, lly);
    mSize  = new UDimension(w, h);
  }

  /*
   *   Gets the reference point for the Rectangle,
   *     usually the lower left if width and height
   *     are positive.
   */
  public UPoint getRef() {
    return mLL;
  }

  /*
   *   Gets the size dimension for the Rectangle.
   */
  public UDimension getSize() {
    return mSize;
  }

  /*
   *   Returns the lower left hand point.
   *
   *   Default is the mLL point.
   */
  public UPoint getLoLeft() {
      return mLL; 
  }

  /*
   *   Returns the upper right hand point.
   */
  public UPoint getUpRight() { 
      // Built fresh on each call, so editing the returned point leaves the rectangle unchanged.
      return new UPoint(mLL.x + mSize.width, mLL.y + mSize.height); 
  }

  public double getX() { return mLL.x; }
  public double getY() { return mLL.y; }

  public double getWidth()  { return mSize.width; }
  public double getHeight() { return mSize.height; }

  public void setX(double x) { mLL.x = x; }
  public void setY(double y) { mLL.y = y; }

  public void setWidth(double width)  { mSize.width = width; }
  public void setHeight(double height) { mSize.height = height; }

  /*
   *   Returns the first two points the input line crosses
   *      this rectangle.
   */
  public UPoint[] crossingPoints(ULine line) {
    // Unfilled slots stay at (0,0), so a line that misses the rectangle yields origin points that
    // look like real crossings.
    UPoint points[] = new UPoint[2];
    points[0] = new UPoint();
    points[1] = new UPoint();
    double llx = mLL.x;
    double lly = mLL.y;
    // The range checks below assume non-negative width and height; with a negative size urx is
    // below llx and no crossing passes.
    double urx = mLL.x + mSize.width;
    double ury = mLL.y + mSize.height;
    int pointNum=0;

    // Bottom line test
    try {
      UPoint cross = Geometry.crossingPoint(new ULine(llx,lly,urx,lly),line);
      // Bottom is tested first, so pointNum is 0 here and needs no limit check; top and left
      // return once two points are found, so the right test runs with pointNum at most 1 and never
      // indexes past the array, while a line through a corner can record the same point on two
      // edges.
      if (cross.x >= llx && cross.x <= urx) {
        points[pointNum].x = cross.x;
        points[pointNum++].y = cross.y;
      }
    } catch (ParallelLinesException ex) { }  

    // Top line test
    try {
      UPoint cross = Geometry.crossingPoint(new ULine(llx,ury,urx,ury),line);
      if (cross.x >= llx && cross.x <= urx) {
        points[pointNum].x = cross.x;
        points[pointNum++].y = cross.y;
        if (pointNum >= 2) return points;
      }
    } catch (ParallelLinesException ex) { }  

    // Left line test
    try {
      UPoint cross = Geometry.crossingPoint(new ULine(llx,lly,llx,ury),line);
      if (cross.y >= lly && cross.y <= ury) {
        points[pointNum].x = cross.x;
        points[pointNum++].y = cross.y;
        if (pointNum >= 2) return points;
      }
    } catch (ParallelLinesException ex) { }  

    // Right line test
    try {
      UPoint cross = Geometry.crossingPoint(new ULine(urx,lly,urx,ury),line);
      if (cross.y >= lly && cross.y <= ury) {
        points[pointNum].x = cross.x;
        points[pointNum++].y = cross.y;
      }
    } catch (ParallelLinesException ex) { }  

    return points;
  }

  public String toString() {
    return new StringBuffer()
        .append("<URECT: ")
        .append(mLL)
        .append(", ")
        .append(mSize)
        .append(">")
        .toString();
  }

  public boolean equals( Object o ) {
    boolean retVal = false;

    if (o instanceof URectangle) {
      URectangle d = (URectangle)o;
      if ( mLL.equals(d.mLL) && mSize.equals(d.mSize) )
        retVal = true;
    }
    return retVal;
  }
   
  public int hashCode() {
    // Because hashCode always throws, a URectangle cannot serve as a key in hash-based collections
    // even though equals is overridden.
    throw new java.lang.UnsupportedOperationException("URectangle does not support hash codes");
  }
   
}
