/*
 * Abstract base for total finger joint templates; it passes the view, assembly name and prosthesis
 * straight to JointTemplate, and the no-argument constructor sets nothing here.
 */
package com.dranora.ortho.joint.finger.total;

import com.dranora.ortho.manufacturer.JointTemplate;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

public abstract class FingerTotTemplate extends JointTemplate {
	
	public FingerTotTemplate(TemplatingView view, String assemblyName, Prosthesis prosthesis) {
		
		super(view,assemblyName, prosthesis);
	}
	
    public FingerTotTemplate() {}

}
