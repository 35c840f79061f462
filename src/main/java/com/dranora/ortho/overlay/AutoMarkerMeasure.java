package com.dranora.ortho.overlay;

import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;

/**
 The AutoMarkerMeasure is a circle diameter measure that is not created by
 dragging.  This class has two constructors.
 One takes user coordinates and the tooltip text, the other is the default
 constructor.
*/
public class AutoMarkerMeasure extends CircleDiameterMeasure implements IncrementallyCreatable
   {
	  /**
	   * Builds the measure directly from two user points, so it is complete on construction and
	   * has no creation drag; the tooltip is passed on to the meter figure.
	   */
	  public AutoMarkerMeasure(DrawingEnvironment pad, UPoint p1, UPoint p2,
							   String toolTip)
		 {
		    // Passing false turns off drag creation, so startCreate in CircleDiameter leaves the
		    // handles where these points put them.
		    super(pad, p1, p2, toolTip, false);
		 }

	  /**
	   * No-argument form, used when the measure is rebuilt from an archive rather than placed by
	   * the user.
	   */
	  public AutoMarkerMeasure()
	     {
		 }

//      implementation of IncrementallyCreatable interface

   	  public void stopIncrementalCreation()
         {
         }          
   	  
   	  /**
   	   * Does nothing.
   	   * @param shiftDown  indicates if the shift key is down
   	   * @param rightButton  indicates if the right mouse button is used
   	   * @param hitX  the x coordinate of the point
   	   * @param hitY  the y coordinate of the point
   	   * @return always false
   	   */
      public boolean firstIncrementalPoint(boolean shiftDown, boolean rightButton,
                                           int hitX, int hitY)
         {
            // Returning false reports that the point was not taken, because the measure is already
            // fully defined.
            return false;
         }

      /**
       * Does nothing.
       * @param shiftDown  indicates if the shift key is down
       * @param rightButton  indicates if the right mouse button is used
       * @param hitX  the x coordinate of the point
       * @param hitY  the y coordinate of the point
       * @return always false
       */
      public boolean nextIncrementalPoint(boolean shiftDown, boolean rightButton,
                                          int hitX, int hitY)
         {
            // Returning false reports that no further points are taken.
            return false;
         }
   }
