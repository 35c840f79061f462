package com.dranora.ortho.env;

import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * Dimension helper that re-scales from nominal (96DPI) to the current resolution.
 * 
 */
public class HDimension extends Dimension
{

  /**
   * DPI we target
   */
  private static final int NOMINAL_RES = 96;

  /**
   * Lowest screen resolution used - lower reported values are clamped to this
   */
  private static final int MINIMUM_RES = 84;

  /**
   * Ratio of the actual screen DPI to 96, fixed once when the class loads; a DPI change after that
   * is not picked up.
   */
  private static final double mResFactor;

  static
  {
    int res = getScreenResolution();
    // Reported DPI at or below 84 becomes 84, so the factor is never below 0.875, for example 72
    // DPI gives 84/96 = 0.875.
    if ( res <= MINIMUM_RES )
    {
      res = MINIMUM_RES;
    }
    mResFactor = (double) res / (double) NOMINAL_RES;
  }

  /**
   * Returns the screen DPI measured by the OS
   */
  public static int getScreenResolution()
  {
    return Toolkit.getDefaultToolkit().getScreenResolution();
  }

  /**
   * Scales the supplied size to the current DPI equivalent
   * 
   * @param pixSize A linear value that corresponds to the nominal DPI
   * @return A rescaled linear value
   */
  public static int size( int pixSize )
  {
    // Adding 0.5 rounds to nearest for non-negative sizes, for example 10 at 120 DPI gives 10 *
    // 1.25 + 0.5 = 13.0, so 13.
    return (int) ( ( pixSize * mResFactor ) + 0.5 );
  }

  /**
   * Scales the supplied size to the current DPI equivalent
   * 
   * @param pixSize A linear value that corresponds to the nominal DPI
   * @return A rescaled linear value
   */
  public static double size( double pixSize )
  {
    // The result is cut to a whole number before returning as a double, with no 0.5 added, for
    // example 10.0 at 120 DPI gives 12.5, returned as 12.0.
    return (int) ( ( pixSize * mResFactor ) );
  }

  /**
   * Converts the supplied dimension to the equivalent dimension for the current DPI
   * 
   * @param d Any dimension to rescale
   */
  public HDimension( Dimension d )
  {
    this(d.width, d.height);
  }

  /**
   * Returns a dimension of the specified size, scaled to the current screen resolution
   */
  public HDimension( int w, int h )
  {
    super();
    // Same rounding as size(int), for example 100 at 144 DPI gives 150.
    width = (int) ( ( w * mResFactor ) + 0.5 );
    height = (int) ( ( h * mResFactor ) + 0.5 );
  }
}
