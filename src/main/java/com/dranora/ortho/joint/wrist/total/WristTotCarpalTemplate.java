package com.dranora.ortho.joint.wrist.total;

import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

/**
 * Carpal part of the total wrist; built with its handles and put at a fixed start position.
 */
public class WristTotCarpalTemplate extends WristTotJointTemplate {

public WristTotCarpalTemplate(TemplatingView aSeries, Prosthesis prosthesis) {
	super(aSeries, "Carpal", prosthesis);
	buildHandlesList();
	// Starts at (0.5, 0.57) turned by 90 degrees, converted to radians for positionFigure.
	positionFigure(new UPoint(0.5, 0.57), Math.toRadians(90.0));
}

public WristTotCarpalTemplate() {
}
/**
 * Left empty so the wizard does not move this template from its constructed position.
 */
public void positionFigureFromWizard() {
	return;
}


protected UDimension getDragPointVector() {
	return new UDimension(); // the rotation point is the drag point - no offset
}

/**
 * Rotation and drag both happen at the figure origin, since both return a zero offset.
 */
protected UDimension getRotationPointVector() {
	return getDragPointVector(); // the rotation point is the drag point - no offset
}

}
