package com.dranora.ortho.overlay;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.Iterator;
import java.util.Vector;

/**
 * A boundary defines the area occupied by an item in display (view) space.
 * Boundaries provide item selection support and are computed based on the
 * view scaling and zooming.  A boundary may be composed of several general
 * shapes indicating multiple areas of interest.
 */
public class Boundary 
   {
      /**
       * Default constructor
       */
      public Boundary()
         {
         }

		/*
		 Constructor for a shape
		 */
	  public Boundary(Shape s)
		 {
			this();
			addShape(s);
		 }

      /**
       * Constructor for a source boundary shape
       */
      public Boundary (Boundary source)
         {
            this();
            addBoundary (source);
         }
      
      /**
       * Adds the given shape as a subarea to this shape.
       * @param shape the shape of the subarea
       */
      public void addShape (Shape shape)
         {
            if (shape != null)
               {
                  // A GeneralPath is stored as given, while any other shape is copied into a new
                  // GeneralPath so that all entries in mPaths have the same type.
                  if (shape instanceof GeneralPath)
                     {
                        addPath ((GeneralPath) shape);
                     }
                  else
                     {
                        mPaths.add (new GeneralPath (shape));
                     }
               }
         }

	  public void addPath(GeneralPath path)
		 {
			if(path != null)
			   {
				  mPaths.add(path);
			   }
		 }
      
      /**
       * Adds the shape of the given boundary to this shape
       * @param source the source boundary for the shape
       */
      public void addBoundary (Boundary source)
         {
            if (source != null)
               {
                  // Paths are shared with the source boundary rather than copied, so changes to
                  // one path show in both boundaries.
                  Iterator i = source.mPaths.iterator();
                  while (i.hasNext())
                     {
                        addPath((GeneralPath)i.next());
                     }
               }
         }
      
      /**
       * Checks if the given point is inside any of the sub-areas of this 
       * shape.
       * @param x the horizontal coordinate of the point
       * @param y the vertical coordinate of the point
       * @return true if the point is inside any of the subareas of this shape,
       * false otherwise.
       */
      public boolean contains (int x, int y)
         {
            Iterator i = mPaths.iterator();
            while (i.hasNext())
               {
                  GeneralPath curr = (GeneralPath) i.next();
                  if (curr.contains (x, y))
                     {
                        return (true);
                     }
               }
            return (false);
         }
      
      /**
       * Returns the bounding rectangle for this shape
       * @return the bounding rectangle for this shape
       */
      public Rectangle getBounds()
         {
            Rectangle bounds = null;
            Iterator i = mPaths.iterator();
            while (i.hasNext())
               {
                  GeneralPath curr = (GeneralPath) i.next();
                  if (bounds == null)
                     {
                        bounds = curr.getBounds();
                     }
                  else
                     {
                        bounds.add (curr.getBounds());
                     }
               }
            // An empty boundary gives an empty rectangle at the origin, never null.
            if (bounds == null)
               {
                  bounds = new Rectangle();
               }
            return (bounds);
         }
      
      /**
       * Fills in the shape areas in the given graphics
       * @param g the graphics to be used in the fill
       */
      public void draw (Graphics2D g)
         {
            Iterator i = mPaths.iterator();
            while (i.hasNext())
               {
                  GeneralPath curr = (GeneralPath) i.next();
                  g.fill (curr);
               }
         }
      
      /**
       * Holds only non-null GeneralPath objects; the add methods skip null.
       */
      private Vector mPaths = new Vector();
   }
