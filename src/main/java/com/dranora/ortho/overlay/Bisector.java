/*
 * Maintains a line segment between two draggable points together with a pale guide line along its
 * perpendicular bisector. During creation the pointer positions go to the inherited drag methods,
 * and then perpLoc places the bisector handle on the bisector, half the segment length from the
 * midpoint. updateBounds calls deriveHandles, which pins the hidden BISECTOR_AUTO handle to the
 * midpoint, so the guide line runs from the bisector handle to the current midpoint. Both lines
 * are figures that refer to mHandles by the fixed index constants, so those indices must stay
 * within HANDLE_COUNT.
 */
package com.dranora.ortho.overlay;

import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.toolbar.ToolProperties;

import java.awt.geom.Line2D;
import java.util.Observable;

public class Bisector extends DisplayListItem 
   {
      public static final int POINT_1 = 0;
      public static final int POINT_2 = 1;
      
      public static final int BISECTOR_HANDLE = 2;
      public static final int BISECTOR_AUTO = 3;
      public static final int HANDLE_COUNT = 4;

      public Bisector (DrawingEnvironment pad, DPoint p1, DPoint p2)
         {
            super (pad);
            // The array must hold all HANDLE_COUNT entries because the figures and updateBounds
            // read handles by these fixed indices.
            mHandles = new Handle[HANDLE_COUNT];
            
            mHandles[POINT_1] = new Handle (pad, p1);
            mHandles[POINT_2] = new Handle (pad, p2);
                        
            mFigureList.addFigure (new LineFigure (POINT_1, POINT_2));
            
            // Both bisector handles start at the origin; perpLoc and deriveHandles give them their
            // real positions.
            mHandles[BISECTOR_HANDLE] = new Handle (pad, 0.0, 0.0);
            mHandles[BISECTOR_AUTO] = new Handle (pad, 0.0, 0.0);
            // BISECTOR_AUTO is recomputed as the midpoint on every bounds update, so it is hidden.
            mHandles[BISECTOR_AUTO].setVisible(false);
            LineFigure fig = new LineFigure (BISECTOR_HANDLE, BISECTOR_AUTO);
            fig.setPaleDrawing(true);
            mFigureList.addFigure (fig);            
         }

      public Bisector()
         {
            // Creates an item with no pad and no handles; only a fresh ToolProperties is attached.
            setProperties (new ToolProperties());
         }
      
      protected void setupProperties()
         {
         }
      
      protected void initialiseProperties()
         {
         }
      
      /**
       * When a measurement tool is restored to a selected location a set of 
       * default figures are re-installed.
       * @param action the action specifying the location for restoration.
       */
      public void restoreToAction (Object action)
         {
            super.restoreToAction (action);

            // Replace the default figures
            mFigureList.addFigure (new LineFigure (POINT_1, POINT_2));
            // Rebuilds the two lines in the same order and with the same handle indices as the
            // constructor; this copy does not call setPaleDrawing.
            mFigureList.addFigure (new LineFigure (BISECTOR_HANDLE, BISECTOR_AUTO));
         }
      
      public double getMeasure()
         {
            // The bisector only shows construction lines and has no numeric measure.
            return 0.0;
         }
      
      public void startCreate (boolean xform, int x, int y)
         {
            startDrag (xform, false, x, y);
            
            // The bisector handle starts at the creation point; it is
            // repositioned as the creation continues.
            mHandles[BISECTOR_HANDLE].setDisplayPoint (x, y);
         }
      
      public void continueCreate (boolean xform, int x, int y)
         {
            continueDrag (xform, x, y);
            // perpLoc must run after continueDrag so that the bisector handle is placed from the
            // handle positions that were just moved.
            perpLoc();
         }
      
      public void endCreate (boolean xform, int x, int y)
         {
            endDrag (xform, x, y);
            perpLoc();
         }
      
      private void perpLoc ()
         {
            UPoint p = mHandles[POINT_1].getUserPoint();
            UPoint q = mHandles[POINT_2].getUserPoint();
            UPoint m = Geometry.midPoint (p, q);
            double dist = Geometry.distance (p, q);
            
            // Coincident points have no defined perpendicular, so the handle is put on POINT_1.
            if (Geometry.closeToZero (dist))
               {
                  mHandles[BISECTOR_HANDLE].setUserPoint (p);
               }
            else
               {
                  ULine perp = new ULine (p, q).perpendicularBisector();
                  UPoint bisectorPoint = perp.extend (m, dist / 2.0);
                  // Of the two points at distance dist/2, the code keeps the one whose y is not
                  // below the midpoint. Example: p=(0,0) and q=(4,0) give m=(2,0) and dist=4, and
                  // the handle ends at (2,2).
                  if (bisectorPoint.y < m.y)
                     {
                        bisectorPoint = perp.extend (m, -dist / 2.0);
                     }
                  mHandles[BISECTOR_HANDLE].setUserPoint (bisectorPoint);
               }
         }
      
      public void updateFromProperties (Observable o, Object arg)
         {
         }

      protected Boundary updateBounds()
         {
            // deriveHandles runs first so that the midpoint end of the guide line is current
            // before its shape is measured.
            deriveHandles();
            Boundary bounds = new Boundary();
            DPoint dp1 = mHandles[POINT_1].getDisplayPoint();
            DPoint dp2 = mHandles[POINT_2].getDisplayPoint();
            Line2D.Double line = 
               new Line2D.Double (dp1.x, dp1.y, dp2.x, dp2.y);
            // Each line becomes its stroked outline, so hit testing in Boundary.contains covers
            // the drawn width; a bare segment has no interior and would never contain a point.
            bounds.addShape (mStrokeFactory.createStrokedShape (line));
            dp1 = mHandles[BISECTOR_HANDLE].getDisplayPoint();
            dp2 = mHandles[BISECTOR_AUTO].getDisplayPoint();
            line = new Line2D.Double (dp1.x, dp1.y, dp2.x, dp2.y);
            bounds.addShape (mStrokeFactory.createStrokedShape (line));
            return (bounds);
         }

// handle derivation
         
      private double deriveHandles()
         {
            double measLen = 0.0;
            
            UPoint p = mHandles[POINT_1].getUserPoint();
            UPoint q = mHandles[POINT_2].getUserPoint();

            UPoint m = Geometry.midPoint (p, q);
            mHandles[BISECTOR_AUTO].setUserPoint (m);

            // measLen is never changed, so this always returns 0.0; updateBounds ignores the
            // result and relies only on the midpoint being set.
            return (Math.abs (measLen));
         }

   }
