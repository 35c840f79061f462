/*
 * Point with x, y and z coordinates inherited from GPoint. Constructors taking doubles or a
 * Point2D round each value through float before storing it, so 0.1 is kept as about 0.10000000149.
 * The Point and copy constructors keep their values unchanged. equals compares all three
 * coordinates exactly, and hashCode throws, so a DPoint cannot serve as a key in hash-based
 * collections.
 */
package com.dranora.ortho.geometry;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * A raw position on a display panel.
 */
public class DPoint extends GPoint
{   

   public DPoint()
   {
   }

   public DPoint(double X, double Y)
   {
      this(X, Y, 0.0);
   }

   public DPoint(double X, double Y, double Z)
   {
      x = (float) X;
      y = (float) Y;
      z = (float) Z;
   }

   public DPoint(Point2D p)
   {
      x = (float) p.getX();
      y = (float) p.getY();
      z = (float) 0.0;
   }
   
   public DPoint(Point p)
   {
      x = p.x;
      y = p.y;
      z = 0.0;
   }

   public DPoint(DPoint p)
   {
      x = p.x;
      y = p.y;
      z = p.z;
   }

   public final String toString()
   {
      return new StringBuffer("(").append(super.toString()).append("du)")
         .toString();
   }

   public final boolean equals(Object o)
   {
      boolean retVal = false;

      if (o instanceof DPoint)
      {
         DPoint d = (DPoint)o;
         if (x == d.x && y == d.y && z == d.z)
         {
            retVal = true;
         }
      }
      return retVal;
   }

   public final double distance(DPoint other)
   {
      return Geometry.distance(this, other);
   }
   
   public final double angle(DPoint other)
   {
      return Geometry.angle(this, other);
   }
   public int hashCode()
   {
      throw new UnsupportedOperationException(
         "DPoint does not support hash codes");
   }
}
