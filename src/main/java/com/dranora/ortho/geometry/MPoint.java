package com.dranora.ortho.geometry;

/**
  * Point in millimetres
  */
public class MPoint extends GPoint 
{
	
	public MPoint() { super(); }
	public MPoint(double X, double Y, double Z) { super(); x = X; y = Y; z = Z;} 
	public MPoint(double X, double Y) { super(); x = X; y = Y; } 
	/**
	 * Copies only x and y; z stays at its default of zero.
	 */
	public MPoint(MPoint p) { super(); x = p.x; y = p.y; }
	
	/**
	  * Convert to string - with appendage of mm
	  * @return Text string
	  */
	public String toString() { return "(" + super.toString() + "mm)"; } 

	/**
	  * Equal if x and y match exactly; z is not compared.
	  */
    public boolean equals(Object o)
	{
		boolean retVal = false;
		if (o instanceof MPoint)
		{
			MPoint d = (MPoint)o;
			// Exact comparison with no tolerance; z is ignored, so points that differ only in
			// depth compare equal.
			if (x==d.x && y==d.y) retVal = true;
		}
		return retVal;
	}
	
	/**
	  * Hash codes are not supported.
	  */
	public int hashCode()
	{
		// Throws, so MPoint cannot be used as a key in a hash-based collection.
		throw new java.lang.UnsupportedOperationException("MPoint does not support hash codes");
	}

}
