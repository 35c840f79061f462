package com.dranora.ortho.joint.toe.total;

import com.dranora.ortho.manufacturer.JointTemplate;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

/**
 * Base for total-toe templates; adds nothing to JointTemplate beyond fixing the family these
 * templates belong to.
 */
public abstract class ToeTotTemplate extends JointTemplate {

	/**
	 * ToeTotTemplate constructor.
	 * @param aSeries TemplatingView the template is on
	 * @param assemblyName is the anatomical name of the template
	 * @param prosthesis is the ToeTotProsthesis that this template comes from
	 */
	public ToeTotTemplate(TemplatingView aSeries, String assemblyName, Prosthesis prosthesis) {
		super(aSeries, assemblyName, prosthesis);
	}

	/**
	 * No-argument form leaves every field at its default and calls the implicit superclass
	 * constructor.
	 */
	public ToeTotTemplate() {
	}
}
