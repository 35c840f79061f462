/*
 * Distal finger template that builds its handles and starts at (0.5, 0.4) turned 90 degrees, with
 * y 0.4 rather than the joint template's 0.5. Wizard positioning does nothing.
 */
package com.dranora.ortho.joint.finger.total;

import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

public class FingerTotDistalTemplate
    extends FingerTotTemplate {
  public FingerTotDistalTemplate(TemplatingView view,
                                 Prosthesis prosthesis) {
    super(view, "FingerDistal", prosthesis);
    buildHandlesList();
    positionFigure(new UPoint(0.5, 0.4), Math.toRadians(90.0));
  }

  /**
   * Constructor for obrestore.
   */
  public FingerTotDistalTemplate() {
    super();
  }

  public void positionFigureFromWizard() {}
}
