package com.dranora.ortho.joint.elbow.total;

import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

/**
 * A surgical template for the radial component of a total elbow prosthesis.
 */
public class ElbowTotRadialTemplate extends ElbowTotJointTemplate {


  // paired constructors
  public ElbowTotRadialTemplate( TemplatingView ownerUI, Prosthesis proto) {

    // The handles must be built before positioning, because positioning probably moves the figure
    // along with its handles.
    super(ownerUI, "Radial", proto);

    buildHandlesList();

    // Default placement at relative point (0.4, 0.5), rotated by 90 degrees.
    positionFigure(
      new UPoint(0.4d, 0.5d),
      Math.toRadians(90d)
    );

    return;
  }


  /**
   * This no-argument constructor sets up nothing, so the owner, prototype and handles stay unset
   * until the object is restored from an archive.
   */
  public ElbowTotRadialTemplate() { return; }


  /**
   * Does nothing for the radial component.
   */
  public void positionFigureFromWizard() {

    return;
  }


}
