package com.dranora.ortho.geometry;

import java.io.Serializable;
import java.text.NumberFormat;

/**
  * Dimension specification, using doubles. 
  */
public class UDimension implements Serializable
{
	
	/**
	  * Width of object associated with this UDimension.
	  */
	public double width;
	
	/**
	  * Height of object associated with this UDimension.
	  */
	public double height;

	
	/**
	  * Default constructor
	  */
	public UDimension() {}
	
	/**
	  * Construct into vector of given width & height
	  * @param w Primary dimension (X)
	  * @param h Secondary dimension (Y)
	  */
	public UDimension(double w, double h) { width = w; height = h; } 

	/**
	  * Length of the vector (width, height)
	  * @return Length
	  */
	public double getLength() { return Math.sqrt(width*width + height*height); }
	
	/**
	  * Convert to string
	  * @return Human-readable text string
	  */
	public String toString()
	{
		NumberFormat fmt = NumberFormat.getNumberInstance();
		fmt.setMinimumFractionDigits(2);
		fmt.setMaximumFractionDigits(2);
		return "(" + fmt.format(width) + "," + fmt.format(height) + ")";
	}
	
	/**
	  * Determine equal status by comparing width and height exactly
	  * @return Equal (true)
	  */
    public boolean equals(Object o)
	{
		boolean retVal = false;
		if (o instanceof UDimension)
		{
			UDimension d = (UDimension)o;
			// Exact comparison with no tolerance, unlike Geometry.closeTo.
			if (width==d.width && height==d.height) retVal = true;
		}
		return retVal;
	}
	
	/**
	  * Hash codes are not supported.
	  */
	public int hashCode()
	{
		// Throws, so UDimension cannot be used as a key in a hash-based collection despite
		// overriding equals.
		throw new java.lang.UnsupportedOperationException("UDimension does not support hash codes");
	}
}
