/*
 * Ulnar elbow template that, when built for a view, creates its handles and places itself at (0.5,
 * 0.5) turned 90 degrees. Dragging and rotation use the same vector.
 */
package com.dranora.ortho.joint.elbow.total;

import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

public class ElbowTotUlnarTemplate extends ElbowTotJointTemplate {
	public ElbowTotUlnarTemplate(TemplatingView view, Prosthesis prosthesis) {
		super(view, "Ulnar", prosthesis);
		buildHandlesList();
		positionFigure(new UPoint(0.5, 0.5), Math.toRadians(90.0));
	}
	/**
	 * Constructor for obrestore.
	 */
	public ElbowTotUlnarTemplate() {
		super();
	}
	/**
	 * Does nothing, so wizard placement leaves the figure where the constructor put it.
	 */
	public void positionFigureFromWizard() {
	}
	protected UDimension getDragPointVector() {
		return new UDimension();
	}
	protected UDimension getRotationPointVector() {
		return getDragPointVector();
	}
}
