/*
 * Places the femoral template figure for a hemi hip prosthesis and supplies the offset vectors for
 * its handles. The view constructor builds the handles, shows the rotation handle as
 * non-interactive, and positions the figure at (0.5, 0.5) turned 90 degrees.
 * getRotationPointVector moves the rotation point 60 mm in negative height, converted through the
 * movement handle's scale. It does so only once a stem record is selected for the current x-ray
 * axis; otherwise it returns a zero vector, as getDragPointVector always does.
 */
package com.dranora.ortho.joint.hip.hemiarthroplasty;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.JointTemplate;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.manufacturer.TemplateDBRecord;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.series.UserSelections;

public class HipHemiArthroTemplate
extends JointTemplate
{
	
	private static final double	ROTATION_POINT_DEPTH_MM = 60.0D;
	

	public HipHemiArthroTemplate(TemplatingView view, Prosthesis prosthesis) {
		super(view, "Femoral", prosthesis);

		buildHandlesList();
		mHandles[ROTATION_POINT_HANDLE].setVisible(true);
		mHandles[ROTATION_POINT_HANDLE].setInteractive(false);
		mHandles[ROTATION_POINT_HANDLE].setDisplayStyle(7);

		positionFigure(new UPoint(0.5, 0.5), Math.toRadians(90.0D));
	}


	public HipHemiArthroTemplate() {
		super();
	}


	protected UDimension getDragPointVector() {
		return new UDimension();
	}



	protected UDimension getRotationPointVector() {
		String assyName = getAssemblyName();

		UDimension vec = new UDimension();

		if (assyName.equals("Femoral")) {
			ProsthesisSet prosthesisSet;
			TemplateDBRecord stemRec;
			
			TemplatingView view = getView();
			BodyAxis 	bodyAxis  = BodyAxis.getBodyAxis(view.getCurrentXrayView());
			prosthesisSet = getProsthesis().getProsthesisSet();
			if (prosthesisSet != null) {
				UserSelections	selection = prosthesisSet.getUserSelections();
				stemRec = selection.getComponentRecord(HEMI_HIP_STEM_COMPONENT_ID, bodyAxis, prosthesisSet.getProcedureLaterality());
				if (stemRec != null) {
					ScalingModel scaler = (mHandles[MOVEMENT_POINT_HANDLE].getCurrentScale()).getScalingModel();

					// For example, if the scaling model maps 60 mm to 240 user units, height
					// becomes -240; a NaN or infinite result leaves height at zero.
					double len = scaler.mmToUsr(-ROTATION_POINT_DEPTH_MM);

					if (!Double.isNaN(len) && !Double.isInfinite(len)) {
						vec.height = len;
					}
				}
			}
		}

		return vec;
	}


	/**
	 * Wizard positioning is ignored, and the figure keeps its current place.
	 */
	public void positionFigureFromWizard() {
		return;
	}
}
