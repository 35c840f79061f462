package com.dranora.ortho.joint.elbow.resurface;

import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

/**
 * Template for the proximal assembly, the twin of ElbowRsfDistalTemplate.
 */
public class ElbowRsfProximalTemplate extends ElbowRsfJointTemplate {
  public ElbowRsfProximalTemplate (TemplatingView view, Prosthesis prosthesis) {
    super(view,"ElbowProximal",prosthesis);

    buildHandlesList();
    positionFigure(new UPoint(0.5, 0.55),Math.toRadians(90));
  }

  public ElbowRsfProximalTemplate () {
  }

  protected UDimension getDragPointVector () {
    return new UDimension();
  }

  protected UDimension getRotationPointVector () {
    return getDragPointVector();
  }

  public void positionFigureFromWizard () {

  }
}
