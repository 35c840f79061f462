/*
 * Places the distal elbow assembly on a view. The constructor builds the handles and then
 * positions the figure at (0.5, 0.45), rotated 90 degrees. Dragging and rotation both use an empty
 * dimension vector.
 */
package com.dranora.ortho.joint.elbow.resurface;

import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

public class ElbowRsfDistalTemplate extends ElbowRsfJointTemplate {
  public ElbowRsfDistalTemplate (TemplatingView view, Prosthesis prosthesis) {
    super(view,"ElbowDistal",prosthesis);

    buildHandlesList();
    positionFigure(new UPoint(0.5, 0.45),Math.toRadians(90));
  }

  public ElbowRsfDistalTemplate () {
  }

  protected UDimension getDragPointVector () {
    return new UDimension();
  }

  /**
   * Rotation reuses the drag vector, so a change to getDragPointVector moves both points.
   */
  protected UDimension getRotationPointVector () {
    return getDragPointVector();
  }

  public void positionFigureFromWizard () {

  }
}
