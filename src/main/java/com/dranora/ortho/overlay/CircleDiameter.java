/*
 * Measures a circle's diameter from two points on the circle and draws the circle inside a hidden
 * square box. deriveHandles turns the two endpoint handles into the centre crosshair, the box
 * corners and the diameter, and it runs from the user-point constructor, during creation and on
 * every bounds update. A shift body drag with the special flag rescales the circle about a fixed
 * centre instead of moving it, using unit-radius vectors recorded when the drag starts. Those
 * vectors, the centre, the diameter and the inner circle spacing are written to the archive stream
 * under numeric class IDs and read back from it.
 */
package com.dranora.ortho.overlay;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.propertiesdialog.types.DoublePropertyType;
import com.dranora.ortho.figure.CircleFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.UVector;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.toolbar.ToolProperties;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Observable;

public class CircleDiameter extends DisplayListItem
   {
      public static final int POINT_1 = 0;
      public static final int POINT_2 = 1;
      public static final int CENTER = 2;
      public static final int BOX_ORIGIN = 3;
      public static final int BOX_EXTENT = 4;

      public static final int HANDLE_COUNT = 5;

      public CircleDiameter (DrawingEnvironment pad, DPoint p1, DPoint p2)
         {
            super (pad);
            // CircleFigure reads BOX_ORIGIN and BOX_EXTENT by index, so the handle positions must
            // match the constants above.
            mHandles = new Handle[HANDLE_COUNT];

            mHandles[POINT_1] = new Handle (pad, p1);
            mHandles[POINT_2] = new Handle (pad, p2);
            
            mHandles[CENTER] = new Handle (pad, 0.0, 0.0);
            mHandles[BOX_ORIGIN] = new Handle (pad, 0.0, 0.0);
            mHandles[BOX_EXTENT] = new Handle (pad, 0.0, 0.0);

            mHandles[CENTER].setDisplayStyle (Handle.CROSS_HAIR_STYLE);
            // The centre is derived from the endpoints, so it is drawn as a crosshair and is made
            // non-interactive.
            mHandles[CENTER].setInteractive (false);

            // The box corners only feed the circle figure and are not shown.
            mHandles[BOX_ORIGIN].setVisible (false);
            mHandles[BOX_EXTENT].setVisible (false);

            // This constructor does not call deriveHandles, so mDiameter and the box corners stay
            // zero until updateBounds or a create call derives them.
            mCircleFig = new CircleFigure (CircleFigure.ENCLOSING_BOX_HANDLES, BOX_ORIGIN, BOX_EXTENT);
            mFigureList.addFigure (mCircleFig);
         }

      public CircleDiameter (DrawingEnvironment pad, UPoint p1, UPoint p2)
         {
            // Points given in user coordinates default to drag creation.
            this (pad, p1, p2, true);
         }

      public CircleDiameter (DrawingEnvironment pad, UPoint p1, UPoint p2,
									boolean dragCreate)
         {
            super (pad);
            mHandles = new Handle[HANDLE_COUNT];

            mHandles[POINT_1] = new Handle (pad, p1);
            mHandles[POINT_2] = new Handle (pad, p2);
            
            mHandles[CENTER] = new Handle (pad, 0.0, 0.0);
            mHandles[BOX_ORIGIN] = new Handle (pad, 0.0, 0.0);
            mHandles[BOX_EXTENT] = new Handle (pad, 0.0, 0.0);

            mHandles[CENTER].setDisplayStyle (Handle.CROSS_HAIR_STYLE);
            mHandles[CENTER].setInteractive (false);
            
            mHandles[BOX_ORIGIN].setVisible (false);
            mHandles[BOX_EXTENT].setVisible (false);

            // Handles are derived before the figure is built, so the centre, the box corners and
            // mDiameter are valid at once.
            mDiameter = deriveHandles();

            mCircleFig = new CircleFigure (CircleFigure.ENCLOSING_BOX_HANDLES, BOX_ORIGIN, BOX_EXTENT);
            mFigureList.addFigure(mCircleFig);
            // When dragCreate is false, startCreate does nothing and the points given here are
            // kept.
            mDragCreate = dragCreate;
         }

      public CircleDiameter()
         {
            setProperties (new ToolProperties());
         }
      
      protected void setupProperties()
         {
         }
      
      protected void initialiseProperties()
         {
         }
      
      public void updateFromProperties (Observable o, Object arg)
         {
            // Get the spacing size here
            double spacingSize = DoublePropertyType.getValue (getProperties(),
                                                              ToolProperties.SPACING_SIZE);
            // The figure update and setChanged run only when the spacing really differs, so
            // repeated updates with the same value leave the item alone.
            if (mInnerCircleSpacing != spacingSize)
               {
                  mInnerCircleSpacing = spacingSize;
                  mCircleFig.setInnerCircleSpacing (mInnerCircleSpacing);
                  setChanged();
               }
         }

      public void saveObjectArchiveData(ObjectArchiveStream save)
         throws IOException, ClassNotFoundException
         {
            super.saveObjectArchiveData(save);
            // Superclass data is written first; each value then carries a class ID that
            // restoreObjectArchiveData switches on.
            save.writeDouble(mDiameter, 10311);
            save.writeDouble(mInnerCircleSpacing, 10314);

            // The centre and the vectors exist only after a special body drag has started, so they
            // are written only when present.
            if(mCenterRef != null)
               {
                  mCenterRef.saveObjectArchive(save, 10313);
               }

            if(mCircVec != null)
               {
                  for(int i = 0; i < mCircVec.length; i++)
                     {
                        // Each vector is its own record under the same ID, in POINT_1, POINT_2
                        // order.
                        mCircVec[i].saveObjectArchive(save, 10312);
                     }
               }                                        
         }

      public void restoreObjectArchiveData(ObjectRestoreStream restore)
         throws OptionalDataException,
                ClassNotFoundException, IOException
         {
            // Called once per record; IDs this class does not handle are passed to the superclass.
            switch (restore.getClassID())
               {
               case 10311:
                  {
                     mDiameter = restore.readDouble();
                     break;
                  }
                  
               case 10314:
                  {
                     mInnerCircleSpacing = restore.readDouble();
                     break;
                  }
                  
               case 10312:
                  {
                     UVector v = new UVector();
                     v.restoreObjectArchive(restore);

                     // The array grows by one for each vector record, so the vectors keep the
                     // order in which they were saved.
                     if(mCircVec == null)
                        {
                           mCircVec = new UVector[1];
                           mCircVec[0] = v;
                        }
                     else
                        {
                           int len = mCircVec.length;
                           UVector[] vecTemp = new UVector[len + 1];
                           System.arraycopy(mCircVec, 0, vecTemp, 0, len);
                           vecTemp[len] = v;
                           mCircVec = vecTemp;
                        }
                     break;
                  }

               case 10313:
                  {
                     mCenterRef = new UPoint();
                     mCenterRef.restoreObjectArchive(restore);
                     break;
                  }

               default:
                  {
                     super.restoreObjectArchiveData(restore);
                     break;
                  }
               }
         }

      /**
       * When a measurement tool is restored to a selected location a set of
       * default figures are re-installed.
       * @param action the action specifying the location for restoration.
       */
      public void restoreToAction(Object action)
         {
            super.restoreToAction(action);

            // These fields are transient, so any special drag or creation anchor in progress is
            // cleared rather than carried over.
            mSpecialDrag = false;
            mCreationAnchor = -1;

            // The figure is transient, so it is rebuilt and given the restored inner spacing.
            mCircleFig = new CircleFigure(CircleFigure.ENCLOSING_BOX_HANDLES, BOX_ORIGIN, BOX_EXTENT);
            mCircleFig.setInnerCircleSpacing(mInnerCircleSpacing);
            mFigureList.addFigure(mCircleFig);
         }

      public double  getMeasure()
         {
            return mDiameter;
         }
      
      protected Boundary updateBounds()
         {
            // Bounds are recomputed after handles move, so the diameter is derived again before
            // the figure is measured.
            mDiameter = deriveHandles();
            return new Boundary(mCircleFig.getBounds(mHandles));
         }
      
      public void startCreate(boolean xFormed, int hx, int hy)
         {
            // Items that are not drag-created keep their given points and ignore creation input.
            if(mDragCreate)
               {
                  setSelection(true);
                  // Drag state DRAGGING_HANDLE is the creation drag; in continueCreate it is what makes the
                  // handles derive again on each move.
                  mDragState = DRAGGING_HANDLE;
                  mDragHandleIndex = POINT_1;
                  mCreationAnchor = POINT_2;
                  // Both ends start at the press point, so the diameter begins at 0 and grows as
                  // POINT_1 is dragged away from the anchor.
                  mHandles[mDragHandleIndex].setDisplayPoint(hx, hy);
                  mHandles[mCreationAnchor].setDisplayPoint(hx, hy);
                  mDiameter = deriveHandles();
               }
         }
      
      public void continueCreate(boolean xFormed, int hx, int hy)
         {
            // A negative mDragHandleIndex means there is no handle to move.
            if(mDragHandleIndex >= 0)
               {
                  mHandles[mDragHandleIndex].setDisplayPoint(hx, hy);
               }
            if(mDragState == DRAGGING_HANDLE)
               {
                  mDiameter = deriveHandles();
               }
         }
      
      protected void startBodyDrag(boolean shiftDown, boolean specialDrag,
                                   int hx, int hy)
         {
            // Scaling needs both the special flag and shift held at the start of the drag.
            mSpecialDrag = specialDrag && shiftDown;
            
            if(mSpecialDrag)
               {
                  // record each handle's position relative to the center,
                  // scaled by the radius
                  mCenterRef = mHandles[CENTER].getUserPoint();
                  if(mCircVec == null)
                     {
                        mCircVec = new UVector[2];
                        mCircVec[0] = new UVector();  
                        mCircVec[1] = new UVector();
                     }
                  
                  // The value used is half of mDiameter, that is, the radius.
                  double diameter = mDiameter / 2.0;
                  UPoint center = mHandles[CENTER].getUserPoint();
                  
                  // Each endpoint is stored as its offset from the centre divided by the radius.
                  // Example: centre (3,4), radius 5 and point (0,0) give (-0.6,-0.8).
                  for(int i = POINT_1, j = 0; i <= POINT_2; i++, j++)
                     {
                        UPoint p = mHandles[i].getUserPoint();
                        
                        double vectorX = (p.x - center.x) / diameter;
                        double vectorY = (p.y - center.y) / diameter;
                        
                        mCircVec[j].set(vectorX, vectorY);
                     }
               }
            
            // The superclass drag start runs in both cases.
            super.startBodyDrag(shiftDown, specialDrag, hx, hy);
         }
      
      protected void continueBodyDrag(boolean shiftDown,
                                      int hx, int hy)
         {
            // Shift is checked again on every move; releasing it during the drag falls back to the
            // ordinary body drag.
            if(mSpecialDrag && shiftDown)
               {
                  expandCircle(hx, hy);
               }
            else
               {
                  super.continueBodyDrag(shiftDown, hx, hy);
               }
         }
      
      private void expandCircle(int x, int y)
         {
            // The pointer is mapped from display coordinates back to user coordinates so that it
            // can be compared with the user-space centre.
            UPoint mouseRef = mPad.getScalingModel()
               .iTransform(new DPoint(x, y));
            
            // Find the required radius
            double xDist = mCenterRef.x - mouseRef.x;
            double yDist = mCenterRef.y - mouseRef.y;
            // The new radius is the pointer's distance from the recorded centre, so the circle
            // passes under the pointer.
            double requiredR = Math.sqrt((xDist * xDist) + (yDist * yDist));
            
            int j = 0;
            
            for(int i = POINT_1; i <= POINT_2; i++)
               {
                  // Scaling each unit vector by the new radius keeps both endpoints at their
                  // angles. Example: vector (-0.6,-0.8), centre (3,4) and radius 10 move POINT_1
                  // to (-3,-4).
                  double newX = mCenterRef.x + mCircVec[j].getX() * requiredR;
                  double newY = mCenterRef.y + mCircVec[j].getY() * requiredR;
                  
                  mHandles[i].setUserPoint(newX, newY);
                  
                  j++;
               }
         }

   // handle derivation
      
      private double deriveHandles()
         {
            double measLen = 0.0;
            
            UPoint p = mHandles[POINT_1].getUserPoint();
            UPoint q = mHandles[POINT_2].getUserPoint();
            
            measLen = Geometry.distance(p, q);
            
            double halfMeas = measLen / 2.0;
            
            // The circle is placed in a square bounding box centred on the
            // midpoint of the two points.
            
            UPoint center = Geometry.midPoint(p, q);
            // The origin takes the smaller x and larger y and the extent the larger x and smaller
            // y. Example: p=(0,0) and q=(6,8) give measLen 10, centre (3,4), origin (-2,9) and
            // extent (8,-1).
            UPoint orig = new UPoint(center.x - halfMeas,
                                     center.y + halfMeas);
            UPoint ext = new UPoint(center.x + halfMeas,
                                    center.y - halfMeas);
            // Rebuilding the value from halfMeas gives the same distance that was computed above.
            measLen = halfMeas + halfMeas;
            
            mHandles[CENTER].setUserPoint(center);
            
            mHandles[BOX_ORIGIN].setUserPoint(orig);
            mHandles[BOX_EXTENT].setUserPoint(ext);
            
            return measLen;
         }

   // handle data
                                                        
      protected double            mDiameter;
                                                        
   // special drag data
      private transient boolean   mSpecialDrag;
      // the proportional vector location for each handle of the circle handle,
      // from the center.
      private UVector[]           mCircVec;
      // point reference for the center
      private UPoint              mCenterRef;
                                                       
   // temporary interactive creation data
      private transient int       mCreationAnchor = -1;
                                                        
   // figure data
      private transient CircleFigure mCircleFig;                                                     
 
   // interactive creation
      private transient boolean   mDragCreate = true;
                                                        
   //inner circle spacing
      protected double            mInnerCircleSpacing;
   }
