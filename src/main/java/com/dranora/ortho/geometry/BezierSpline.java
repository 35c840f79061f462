package com.dranora.ortho.geometry;

/**
 * A portion of a spline. 
 */
public class BezierSpline
{
   // Point references
   public static final int START_POINT             = 0;   
   /**
    * These constants are both point indices for getTangent and the angRef values accepted by
    * approximateArc.
    */
   public static final int START_CONTROL_POINT     = 1;   
   public static final int END_CONTROL_POINT       = 2;   
   public static final int END_POINT               = 3; 
   
   private double mX0;     
   private double mY0;
   private double mX1;
   private double mY1;
   private double mX2;
   private double mY2;
   private double mX3;
   private double mY3;

   /**
    * Create the default spline.
    */
   public BezierSpline()
   {
   }
   
   /**
    * Create a spline from a set of defined points.
    */
   public BezierSpline(double x0, double y0, 
                       double x1, double y1, 
                       double x2, double y2, 
                       double x3, double y3)
   {
      set(x0, y0, x1, y1, x2, y2, x3, y3);
   }
   
   /**
    * Create a spline that approximates an arc between two points, at a set
    * angle.
    */
   public BezierSpline(double x0, double y0, double x3, double y3, 
                       int angRef, double ang)
   {
      approximateArc(x0, y0, x3, y3, angRef, ang);
   }
   
   /**
    * Sets the definition of the spline in terms of the four points.
    */
   public void set(double x0, double y0, 
                   double x1, double y1, 
                   double x2, double y2, 
                   double x3, double y3)
   {
      mX0 = x0;
      mY0 = y0;   
      mX1 = x1;
      mY1 = y1;
      mX2 = x2;
      mY2 = y2;
      mX3 = x3;
      mY3 = y3;
   }
   
   /**
    * Approximates an arc using a basic bezier spline. The points identified
    * by (x0,y0) and (x3,y3) are at given a tangent of ang using the
    * reference angle angRef.
    */
   public void approximateArc(double x0, double y0, double x3, double y3,
                               int angRef, double ang)
   {
      mX0 = x0;
      mY0 = y0;   
      mX3 = x3;
      mY3 = y3;
      
      // The perpendicular bisector of the chord; the arc centre lies on it.
      double bisectorAng = Geometry.angle(x0, y0, x3, y3)  + Math.PI / 2;
      UPoint mid         = Geometry.midPoint(x0, y0, x3, y3);
      ULine bisector     = new ULine(mid, bisectorAng);
      UPoint ctr         = null;      
         
      // Calculate the center of the arc.
      try
      {
         ULine refLine;
         // The centre also lies on the normal to the given tangent at the chosen end, so crossing
         // that normal with the bisector gives the centre.
         if (angRef == START_POINT)
         {
            refLine = new ULine(new DPoint(x0, y0), ang + Math.PI / 2);
         }
         else
         {
            if (angRef == END_POINT)
            {
               refLine = new ULine(new DPoint(x3, y3), ang + Math.PI / 2);
            }
            else
            {
               // This exception is not caught below, so it reaches the caller with the end points
               // already assigned.
               throw new IllegalArgumentException("Illegal node reference (" 
                                                  + angRef 
                                                  + ") - must be START_POINT or END_POINT.");
            }  
         }
         ctr = Geometry.crossingPoint(refLine, bisector);               
      }
      catch (ParallelLinesException ex)
      {
      }
      
      // A tangent along the chord makes the lines parallel and leaves ctr null. Control points on
      // the ends then give a straight segment.
      if (ctr == null)  // A straight line
      {
         mX1 = x0;
         mY1 = y0;
         mX2 = x3;
         mY2 = y3;
      }
      else
      {
         // (x1, y1) must be closest to (x0, y0)   
         double radius             = Geometry.distance(ctr.x, ctr.y, x0, y0);
         double semiChord          = 0.5 * Geometry.distance(x0, y0, x3, y3);
         double phi                = 0.5 * Geometry.angle(x0, y0, ctr.x, ctr.y, x3, y3);
         // Phi is half the arc angle. A radius of 10 and a chord of 10 give 30 degrees.
         phi                       = Math.asin(semiChord / radius);
         double sinPhi             = Math.sin(phi);
         double cosPhi             = Math.cos(phi); 
         // For a semicircle (phi 90 degrees) the controls sit 4r/3 out along the mid direction and
         // r to either side.
         double center2ControlRadial    = radius * (4.0 - cosPhi) / 3.0;
         double center2ControlTangential = radius * (1.0 - cosPhi) * (3.0 - cosPhi) 
                                                / (3.0 * sinPhi);
         // With the centre on the chord (a semicircle) the curve leaves the start, and reaches the
         // end, along the tangent, so the arc lies to that side of the start and away from the end.
         double midAng             = !Geometry.closeTo(ctr, mid) ? Geometry.angle(ctr, mid)
                                     : (angRef == START_POINT) ? ang : ang + Math.PI;
         UPoint midCtrl            = Geometry.getPolarPoint(ctr.x, ctr.y, midAng, center2ControlRadial);
         UPoint ctrlPtA            = Geometry.getPolarPoint(midCtrl, 
                                                            midAng + Math.PI / 2, center2ControlTangential);
         UPoint ctrlPtB            = Geometry.getPolarPoint(midCtrl, 
                                                            midAng + Math.PI / 2, -center2ControlTangential);
         
         /* The first control point corresponds to the nearer end of the
            spline.
            */
        
         if (Geometry.distance(x0, y0, ctrlPtA.x, ctrlPtA.y) 
             > Geometry.distance(x0, y0, ctrlPtB.x, ctrlPtB.y))
         {
            mX1 = (float) ctrlPtB.x;
            mY1 = (float) ctrlPtB.y;
            mX2 = (float) ctrlPtA.x;
            mY2 = (float) ctrlPtA.y;
         }
         else
         {
            mX1 = (float) ctrlPtA.x;
            mY1 = (float) ctrlPtA.y;
            mX2 = (float) ctrlPtB.x;
            mY2 = (float) ctrlPtB.y;
         }
      }
   } 
   
   public final double x0()
   {
      return mX0;
   }
   
   public final double y0()
   {
      return mY0;
   } 
   
   public final double x1()
   {
      return mX1;
   }
   
   public final double y1()
   {
      return mY1;
   }
   
   public final double x2()
   {
      return mX2;
   }
   
   public final double y2()
   {
      return mY2;
   }
   
   public final double x3()
   {
      return mX3;
   }
   
   public final double y3()
   {
      return mY3;
   }
   
   /**
    * Returns the tangent at a particular point on the spline.
    */
   public double getTangent(int ref)
   {
      // At an end point the angle points towards the neighbouring control point. At a control
      // point it points back towards its end.
      switch (ref)
      {
         case START_POINT:
            return Geometry.angle(mX0, mY0, mX1, mY1);
         case START_CONTROL_POINT:
            return Geometry.angle(mX1, mY1, mX0, mY0);
         case END_CONTROL_POINT:
            return Geometry.angle(mX2, mY2, mX3, mY3);
         case END_POINT:
            return Geometry.angle(mX3, mY3, mX2, mY2);
         default:
            throw new IllegalArgumentException("Illegal point reference");
      }
   }   
     
}
