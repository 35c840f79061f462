/*
 * A humeral template for the total shoulder, which the constructor builds with its handle list,
 * shows with a rotation-point handle that cannot be dragged, and places at (0.5, 0.5) turned 90
 * degrees. Its drag point has no offset, while its rotation point takes a height of -60 mm in user
 * units once a humeral stem is selected for the current view and side.
 */
package com.dranora.ortho.joint.shoulder.total;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.manufacturer.ShoulderTemplate;
import com.dranora.ortho.manufacturer.TemplateDBRecord;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.series.UserSelections;

public class ShoulderTotTemplate extends ShoulderTemplate
{
	
	private static final double ROTATION_POINT_DEPTH_MM = 60.0;
	
	/**
	 * Constructor
	 */
	public ShoulderTotTemplate(TemplatingView view, Prosthesis prosthesis)
	{
		// "Humeral" is the assembly name getRotationPointVector checks; buildHandlesList must run
		// before mHandles is indexed below.
		super(view, "Humeral", prosthesis);		
		buildHandlesList();
		
		mHandles[ROTATION_POINT_HANDLE].setVisible(true );
		mHandles[ROTATION_POINT_HANDLE].setInteractive(false );
		mHandles[ROTATION_POINT_HANDLE].setDisplayStyle(7);
		positionFigure(new UPoint(0.5, 0.5), Math.toRadians(90.0));
	}
	
	/**
	 * Default Constructor
	 */
	public ShoulderTotTemplate()
	{
		
	}
	
	/**
	 * The drag point has no offset.
	 */
	protected UDimension getDragPointVector() {
		
		return (new UDimension());
	}


	/**
	 * For the humeral assembly with a selected stem, the rotation point lies
	 * 60 mm from the origin; otherwise there is no offset.
	 */
	protected UDimension getRotationPointVector() {
		
		UDimension 	vec;
		
		vec = new UDimension();
		if (getAssemblyName().equals("Humeral")) {
			TemplatingView view = getView();
			BodyAxis axis = BodyAxis.getBodyAxis((view.getCurrentXrayView()));	
			Prosthesis prosthesis = getProsthesis();
			ProsthesisSet prosthesisSet = prosthesis.getProsthesisSet();
			// With no prosthesis set, or no stem record for this axis and laterality, the zero
			// vector is returned.
			if (prosthesisSet != null) {
				UserSelections selection = prosthesisSet.getUserSelections();
				TemplateDBRecord stemRec = selection.getComponentRecord(HUMERAL_STEM_COMPONENT_ID, axis, prosthesisSet.getProcedureLaterality());
				if (stemRec != null) {
					ScalingModel scaling = mHandles[MOVEMENT_POINT_HANDLE].getCurrentScale().getScalingModel();
					
					// The -60 mm is converted through the movement-point handle's current scaling
					// model, so the offset depends on that handle's scale; a NaN or infinite
					// result falls back to the zero vector.
					double len = scaling.mmToUsr(-60);
					if (Double.isNaN(len)||Double.isInfinite(len)){
						return vec;
					}
					else{
						vec.height = len;
					}
				}
			}			
		}
		return (vec);
	}

	public void positionFigureFromWizard() {
		
	}	
}
