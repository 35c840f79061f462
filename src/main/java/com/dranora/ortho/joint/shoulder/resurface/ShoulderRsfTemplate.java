/*
 * Template figure for the "Humeral" assembly. The constructor builds its handles and then places
 * the figure at the middle of the view, turned 90 degrees.
 */
package com.dranora.ortho.joint.shoulder.resurface;

import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.JointTemplate;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.series.TemplatingView;

public class ShoulderRsfTemplate extends JointTemplate {
	public ShoulderRsfTemplate(TemplatingView view, Prosthesis prosthesis) {
		super(view, "Humeral", prosthesis);
		
		buildHandlesList();
		
		positionFigure(new UPoint(0.5, 0.5), Math.toRadians(90));
	}
	
	
	public ShoulderRsfTemplate() {
		super();
	}
	
	
	/**
	 * Each call returns a new default UDimension.
	 */
	protected UDimension getDragPointVector() {
		return ( new UDimension() );
	}

	
	protected UDimension getRotationPointVector() {
		return ( new UDimension() );
	}

	
	public void positionFigureFromWizard() { }	
}
