package com.dranora.ortho.geometry;

import java.io.Serializable;
import java.text.NumberFormat;

/**
 * A two-dimensional size with double coordinates.
 */
public class DDimension
    implements Serializable
{
   /**
    * The width.
    */
   public double width;

   /**
    * The height.
    */
   public double height;

   /**
    * The default constructor - represents the zero size.
    */
   public DDimension()
   {
   }

   /**
    * Constructor with explicit values.
    */
   public DDimension(double w, double h)
   {
      width  = w;
      height = h;
   }

   public double getLength()
   {
      // The diagonal: 3 by 4 gives 5.
      return Math.sqrt(width * width + height * height);
   }

   /**
    * Returns a representation of the object as a string.
    *
    * @return a <code>String</code> object.
    */
   public String toString()
   {
      // The output depends on the locale and uses grouping, so in a US locale 1234.5 by 2 prints
      // "(D:1,234.50,2.00)".
      NumberFormat fmt = NumberFormat.getNumberInstance();

      fmt.setMinimumFractionDigits(2);
      fmt.setMaximumFractionDigits(2);

      return new StringBuffer("(D:").append(fmt.format(width))
        .append(",").append(fmt.format(height)).append(")").toString();
   }

   public boolean equals(Object o)
   {
      boolean retVal = false;

      if (o instanceof DDimension)
      {
         DDimension d = (DDimension)o;
         // Exact comparison with no tolerance.
         if (width == d.width && height == d.height)
         {
            retVal = true;
         }
      }

      return retVal;
   }

   public int hashCode()
   {
      // Throws, so instances cannot be keys in a HashMap or members of a HashSet.
      throw new UnsupportedOperationException(
         "DDimension does not support hash codes");
   }

}
