/*
 * Rectangle held as a lower-left corner plus a size, with every max corner and edge computed from
 * these two on each call. Constructors that take a DPoint or DDimension keep the passed objects
 * rather than copies, and getRef, getMinXMinY and getSize return those same objects. As a result,
 * setX, setY, setWidth and setHeight change objects the caller may also hold.
 */
package com.dranora.ortho.geometry;

import java.io.Serializable;

/**
 * Describes a rectangle with double-precision coordinates.
 */
public class DRectangle
    implements Serializable
{
	private DPoint mLL; // lower left point
	private DDimension mSize;

	public DRectangle()
	{
		this(0, 0, 0, 0);
	}

	/**
	 * Width and height are ur minus ll, so they come out negative if ur lies left of or below ll.
	 */
	public DRectangle(DPoint ll, DPoint ur)
	{
		mLL = ll;
		mSize = new DDimension(ur.x - ll.x, ur.y - ll.y);
	}

	public DRectangle(DPoint ref, DDimension size)
	{
		mLL = ref;
		mSize = size;
	}

	public DRectangle(double llx, double lly, double w, double h)
	{
		mLL = new DPoint(llx, lly);
		mSize = new DDimension(w, h);
	}

	public DPoint getRef()
	{
		return mLL;
	}

	public boolean contains(DPoint point)
	{
		boolean isInside = false;

		// Inclusive on every edge: for a rectangle at (0,0) of size 10 by 5, the point (10,5) is
		// inside. With a negative width or height, no point passes.
		if (point.x >= mLL.x && point.y >= mLL.y 
		    && point.x <= getMaxX() && point.y <= getMaxY())
		{
			isInside = true;
		}

		return isInside;
	}

	public DDimension getSize()
	{
		return mSize;
	}

   public DPoint getMinXMinY()
   {
      return mLL;
   }

   public DPoint getMinXMaxY()
   {
      return new DPoint(mLL.x, mLL.y + mSize.height);
   }

   public DPoint getMaxXMinY()
   {
      return new DPoint(mLL.x + mSize.width, mLL.y);
   }

   public DPoint getMaxXMaxY()
   {
      return new DPoint(mLL.x + mSize.width, mLL.y + mSize.height);
   }
   
   public double getMaxY()
   {
      return mLL.y + mSize.height;
   }
   
   public double getMaxX()
   {
      return mLL.x + mSize.width;
   }
   
	public double getX()
	{
		return mLL.x;
	}	

	public double getY()
	{
		return mLL.y;
	}

	public double getWidth()
	{
		return mSize.width;
	}

	public double getHeight()
	{
		return mSize.height;
	}

	public void setX(double x)
	{
		mLL.x = x;
	}

	public void setY(double y)
	{
		mLL.y = y;
	}

	public void setWidth(double width)
	{
		mSize.width = width;
	}

	public void setHeight(double height)
	{
		mSize.height = height;
	}

	public String toString()
	{
		return new StringBuffer("<URECT: ").append(mLL).append(", ").append(
		    mSize).append(">").toString();
	}

   public boolean equals(Object o)
   {
      boolean retVal = false;

      if (o instanceof DRectangle)
      {
    	  DRectangle d = (DRectangle)o;
         // Compares corner and size using their exact-value equals methods.
         if (mLL.equals(d.mLL) && mSize.equals(d.mSize))
         {
            retVal = true;
         }
      }

      return retVal;
   }
}
