package com.dranora.ortho.joint.wrist.total;

import com.dranora.ortho.manufacturer.JointTemplate;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

/**
 * Shared base for the radial and carpal wrist templates; it passes the assembly name through to
 * JointTemplate unchanged.
 */
public abstract class WristTotJointTemplate extends JointTemplate {

	/**
	 * WristTotJointTemplate constructor.
	 * @param aSeries TemplatingView the template is on
	 * @param assemblyName is the anatomical name of the template
	 * @param prosthesis is the WristTotProsthesis that this template comes from
	 */
	public WristTotJointTemplate(TemplatingView aSeries, String assemblyName, Prosthesis prosthesis) {
		super(aSeries, assemblyName, prosthesis);
	}

	/**
	 * No-argument form leaves every field at its default.
	 */
	public WristTotJointTemplate() {
	}
}
