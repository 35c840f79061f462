/*
 * Template for the proximal toe part: the full constructor names its figure "ToeProximal", builds
 * its handle list and then places the figure at (0.5, 0.6), rotated 90 degrees (converted to
 * radians). The no-argument constructor does none of this, and positionFigureFromWizard leaves the
 * figure where it is.
 */
package com.dranora.ortho.joint.toe.total;

import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

public class ToeTotProximalTemplate extends ToeTotTemplate
{

  
  //---------------------------------------------------------------------------------
  // ToeTotProximalTemplate()
  //
  public ToeTotProximalTemplate(TemplatingView theTemplatingView,
  Prosthesis theProsthesis)
  {
    super(theTemplatingView, "ToeProximal", theProsthesis);
    buildHandlesList();
    // Put the figure in a default position.
    positionFigure(new UPoint(0.5, 0.6), Math.toRadians(90.0));
  }
  
  //---------------------------------------------------------------------------------
  // ToeTotProximalTemplate()
  //
  public ToeTotProximalTemplate()
  {
  }

  //---------------------------------------------------------------------------------
  // positionFigureFromWizard()
  //
  public void positionFigureFromWizard()
  {
  }

}
