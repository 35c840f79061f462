/*
 * Joint finger template that builds its handles and starts at (0.5, 0.5) turned 90 degrees.
 * positionFigureFromWizard leaves that placement unchanged.
 */
package com.dranora.ortho.joint.finger.total;

import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

public class FingerTotJointTemplate
    extends FingerTotTemplate {
  public FingerTotJointTemplate(TemplatingView view,
                                Prosthesis prosthesis) {
    super(view, "FingerJoint", prosthesis);
    buildHandlesList();
    positionFigure(new UPoint(0.5, 0.5), Math.toRadians(90.0));
  }

  /**
   * Constructor for obrestore.
   */
  public FingerTotJointTemplate() {
    super();
  }

  public void positionFigureFromWizard() {}
}
