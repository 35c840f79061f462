package com.dranora.ortho.geometry;

/**
 *    UPoint represents a 3 space coordinate. <p>
 * 
 *      UPoint represents a point in the Unit coordinate system.
 */
public class UPoint extends GPoint {

  /**
   *    Construct UPoint at (0,0,0)
   */   
  public  UPoint() { }

  /**
   *    Construct UPoint at (x,y)
   */
  public UPoint(double X, double Y) { this(X,Y,0); }

  /**
   *    Construct UPoint at (x,y,z)
   */
  public UPoint(double X, double Y, double Z) {
    x = X;
    y = Y;
    z = Z;
  }
  
  /**
   *  Clone constructor
   */
  public UPoint(UPoint p) {
    x = p.x;
    y = p.y;
    z = p.z;
  }

  public final String toString() {
    return new StringBuffer()
              .append("(")
              .append(super.toString())
              .append("uu)")
              .toString();
  }

  /**
   * Coordinates are compared exactly, with no tolerance.
   */
  public final boolean equals( Object o ) {
    boolean retVal = false;

    if (o instanceof UPoint) {
      UPoint d = (UPoint)o;
      if ( x == d.x && y == d.y && z == d.z )
        retVal = true;
    }
    return retVal;
  }
  
  public final double distance(UPoint other) {
    return Geometry.distance(this,other);
  }
  
  public final double angle(UPoint other) {
  	return Geometry.angle(this,other);
  }

  /**
   * Always throws, so UPoint cannot be used as a key in hash-based collections.
   */
  public int hashCode() {
    throw new java.lang.UnsupportedOperationException("UPoint does not support hash codes");
  }
   
}
