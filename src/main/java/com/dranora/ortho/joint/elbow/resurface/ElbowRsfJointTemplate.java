/*
 * Abstract base that ElbowRsfDistalTemplate extends. It adds no behaviour and only forwards the
 * view, assembly name and prosthesis to JointTemplate.
 */
package com.dranora.ortho.joint.elbow.resurface;

import com.dranora.ortho.manufacturer.JointTemplate;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

public abstract class ElbowRsfJointTemplate extends JointTemplate {
  public ElbowRsfJointTemplate (TemplatingView view, String assemblyName, Prosthesis prosthesis) {
    super(view,assemblyName,prosthesis);
  }

  public ElbowRsfJointTemplate () {
  }
}
