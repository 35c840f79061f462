/*
 * Holds one section of a multi-part spline. It keeps an end point given at construction, a start
 * point supplied later through setStart, and a handle at each end stored as an offset from its own
 * end point. Each handle has a type of NONE, SHARP or SMOOTH: a SHARP handle keeps x and y
 * offsets, a SMOOTH one keeps a single length in the x offset, and NONE has zero offsets. The nine
 * constructors each accept exactly one pair of types, chosen by the argument shape, and throw
 * IllegalArgumentException when the passed type codes do not match that shape. Reading the start
 * or the first handle, or setting the first handle, requires setStart to have been called first.
 */
package com.dranora.ortho.geometry;

/**
 * This class stores the data for a section of a polysplining.
 */
public class CurveSection
{
   /**
    * Handle type codes, compared with ==; any other int passed to a constructor is rejected.
    */
   public static final int NONE  = 100;
   public static final int SHARP = 200;
   public static final int SMOOTH  = 300;
   
   private double mStartX, mStartY;
   private int mH1Type;
   
   /**
    * For a SMOOTH handle only the x field carries data, holding the handle length, and the y field
    * stays 0.
    */
   private double mH1XLen, mH1YLen; // Offsets from start
   private int mH2Type;
   private double mH2XLen, mH2YLen; // Offsets from end
   private double mEndX, mEndY;
   
   /** Set to false until the start point is set */
   private boolean mStartIsSet;
   
   /**
    * Creates a CurveSection, defaulting to no handles. 
    */
   public CurveSection(int h1Type, int h2Type, double endX, double endY)
         throws IllegalArgumentException
   {
      // With both handles absent, all four offsets are zero and only the end point is kept.
      if (h1Type == NONE && h2Type == NONE)
      {
         mH1Type = NONE;
         mH1XLen = 0.0;
         mH1YLen = 0.0;
         
         mH2Type = NONE;
         mH2XLen = 0.0;
         mH2YLen = 0.0;
         
         mEndX = endX;
         mEndY = endY;
      }
      else
      {
         throw new IllegalArgumentException(
                  "CurveSection.<init> unexpected handle types 1");
      }
   }
   
   public CurveSection(
                       int h1Type, double len1,
                       int h2Type, 
                       double endX, double endY)
         throws IllegalArgumentException
   {
      // Takes a single length. For example, (SMOOTH, 12.5, NONE, 40, 0) stores 12.5 as the first
      // handle's x offset and leaves its y offset at 0.
      if (h1Type == SMOOTH && h2Type == NONE)
      {
         mH1Type = SMOOTH;
         mH1XLen = len1;
         
         mH2Type = NONE;
         mH2XLen = 0.0;
         mH2YLen = 0.0;
         
         mEndX = endX;
         mEndY = endY;
      }
      else
      {
         throw new IllegalArgumentException(
                  "CurveSection.<init> unexpected handle types 2");   
      }
   }
   
   public CurveSection(
                       int h1Type, double x1Len, double y1Len,
                       int h2Type, 
                       double endX, double endY)
         throws IllegalArgumentException
   {
      // These offsets are relative to a start point that is not known yet, so they are stored
      // exactly as given.
      if (h1Type == SHARP && h2Type == NONE)
      {
         mH1Type = SHARP;
         mH1XLen = x1Len;
         mH1YLen = y1Len;
         
         mH2Type = NONE;
         mH2XLen = 0.0;
         mH2YLen = 0.0;
         
         mEndX = endX;
         mEndY = endY;
      }
      else
      {
         throw new IllegalArgumentException(
                  "CurveSection.<init> unexpected handle types 3");   
      }
   }
   
   public CurveSection(
                        int h1Type,
                        int h2Type, double len2,
                        double endX, double endY)
         throws IllegalArgumentException
   {
      // The length given here belongs to the second handle, which is measured from the end point.
      if (h1Type == NONE && h2Type == SMOOTH)
      {
         mH1Type = NONE;
         mH1XLen = 0.0;
         mH1YLen = 0.0;
         
         mH2Type = SMOOTH;
         mH2XLen = len2;
         
         mEndX = endX;
         mEndY = endY;
      }
      else
      {
         throw new IllegalArgumentException(
                  "CurveSection.<init> unexpected handle types 4");   
      }
   }   
   

   public CurveSection(
            int h1Type, double len1,
            int h2Type, double len2,
            double endX, double endY)
         throws IllegalArgumentException
   {
      if (h1Type == SMOOTH && h2Type == SMOOTH)
      {
         mH1Type = SMOOTH;
         mH1XLen = len1;         
         
         mH2Type = SMOOTH;
         mH2XLen = len2;
         
         mEndX = endX;
         mEndY = endY;
      }
      else
      {
         throw new IllegalArgumentException(
                  "CurveSection.<init> unexpected handle types 5");   
      }
   }

   public CurveSection(
                     int h1Type, double x1Len, double y1Len,
                     int h2Type, double len2,
                     double endX, double endY)
      throws IllegalArgumentException
   {
      if (h1Type == SHARP && h2Type == SMOOTH)
      {
         mH1Type = SHARP;
         mH1XLen = x1Len;
         mH1YLen = y1Len;
         
         mH2Type = SMOOTH;
         mH2XLen = len2;
         
         mEndX = endX;
         mEndY = endY;
      }
      else
      {
         throw new IllegalArgumentException(
            "CurveSection.<init> unexpected handle types 6");   
      }
   }      
   
   
   public CurveSection(
                       int h1Type,
                       int h2Type, double x2Len, double y2Len,
                       double endX, double endY)
         throws IllegalArgumentException
   {
      if (h1Type == NONE && h2Type == SHARP)
      {
         mH1Type = NONE;
         mH1XLen = 0.0;
         mH1YLen = 0.0;
         
         mH2Type = SHARP;
         mH2XLen = x2Len;
         mH2YLen = y2Len;
         
         mEndX = endX;
         mEndY = endY;
      }
      else
      {
         throw new IllegalArgumentException(
                  "CurveSection.<init> unexpected handle types 7");   
      }
   }      
   
   public CurveSection(
                     int h1Type, double len1,
                     int h2Type, double x2Len, double y2Len,
                     double endX, double endY)
      throws IllegalArgumentException
   {
      if (h1Type == SMOOTH && h2Type == SHARP)
      {
         mH1Type = SMOOTH;
         mH1XLen = len1;
         
         mH2Type = SHARP;
         mH2XLen = x2Len;
         mH2YLen = y2Len;
         
         mEndX = endX;
         mEndY = endY;
      }
      else
      {
         throw new IllegalArgumentException(
            "CurveSection.<init> unexpected handle types 6");   
      }
   }      
   
   
   /**
    * The only form that takes four offsets; both types must be SHARP.
    */
   public CurveSection(
            int h1Type, double x1Len, double y1Len,
            int h2Type, double x2Len, double y2Len,
            double endX, double endY)
         throws IllegalArgumentException
   {
      if (h1Type == SHARP && h2Type == SHARP)
      {
         mH1Type = SHARP;
         mH1XLen = x1Len;
         mH1YLen = y1Len;
         
         mH2Type = SHARP;
         mH2XLen = x2Len;
         mH2YLen = y2Len;
         
         mEndX = endX;
         mEndY = endY;
      }
      else
      {
         throw new IllegalArgumentException(
                  "CurveSection.<init> unexpected handle types 9");   
         
      }
   }

   public int getH1Type()
   {
      return mH1Type;
   }
   
   /**
    * The length of first handle on the x axis. Handles can only be of one type
    * - in the general case there would be two values for x and y.
    */
   public double getLen1()
   {
      // For a SHARP handle this returns only the x offset; the y offset has no getter of its own.
      return mH1XLen;
   }
   
   /**
    * Get an absolute x-coordinate for the first handle.
    */
   public double getAbsH1X() throws IllegalStateException
   {
      // The offset only becomes a position once the start is known, so reading it before setStart
      // throws.
      if (!mStartIsSet)
      {
         throw new IllegalStateException("CurveSection.getH1X() " +
                  "Attempt to read start handle when start X is not initialised");
      }
      
      // For example, start x 10 and offset 5 give 15.
      return mH1XLen + mStartX;
   }
   
   /**
    * Get an absolute y-coordinate for the first handle.
    */
   public double getAbsH1Y() throws IllegalStateException
   {
      if (!mStartIsSet)
      {
         throw new IllegalStateException("CurveSection.getH1X() " +
                  "Attempt to read start handle when start X is not initialised");
      }
      
      return mH1YLen + mStartY;
   }
   
   public int getH2Type()
   {
      return mH2Type;
   }
   
   public double getLen2()
   {
      return mH2XLen;      
   }

   /**
    * Needs no start point, because the second handle is measured from the end point, which every
    * constructor sets.
    */
   public double getAbsH2X()
   {
      return mH2XLen + mEndX;
   }
      
   public double getAbsH2Y()
   {
      return mH2YLen + mEndY;
   }

   public double getEndX()
   {
      return mEndX;
   }

   public double getEndY()
   {
      return mEndY;
   }
   
   /**
    * Returns the start point's x-coordinate.
    */
   public double getStartX() throws IllegalStateException
   {
      if (!mStartIsSet)
      {
         throw new IllegalStateException("CurveSection.getStartX() " +
                  "Attempt to read start X when it is not initialised");
      }
      
      return mStartX;
   }

   /**
    * Returns the start point's y-coordinate.
    */
   public double getStartY() throws IllegalStateException
   {
      if (!mStartIsSet)
      {
         throw new IllegalStateException("CurveSection.getStartY() " +
                  "Attempt to read start Y when it is not initialised");
      }
      
      return mStartY;
   }   
   
   /**
    * Sets the start point of the section.
    */
   public void setStart(double x, double y)
   {
      // Sets the flag that unlocks getStartX/Y, getAbsH1X/Y and setH1. It may be called again, and
      // the stored first-handle offsets then move with the new start.
      mStartIsSet = true;
      mStartX = x;
      mStartY = y;
   }
   
   /**
    * Change the first handle's point, modifying its type if necessary.
    */
   public void setH1(double x, double y)
   {
      if (!mStartIsSet)
      {
         throw new IllegalStateException("CurveSection.setH1() " +
                  "Attempt to set handle when point it is not initialised");         
      }
      
      // Assigned handles are always of the sharp type
      mH1Type = SHARP;
      // Stores an offset from the start, so moving the start later drags the handle with it. For
      // example, start (10,20) and handle (15,27) store (5,7). Any earlier SMOOTH length is
      // replaced.
      mH1XLen = x - mStartX;
      mH1YLen = y - mStartY;
   }
   
   /**
    * Change the second handle's point, modifying it's type appropriately.
    */
   public void setH2(double x, double y)
   {
      // Assigned handles are always of the sharp type
      mH2Type = SHARP;
      // Works without a start point because the offset is taken from the end. For example, end
      // (100,0) and handle (90,5) store (-10,5).
      mH2XLen= x - mEndX;
      mH2YLen= y - mEndY;
   }

 
}
