/*
 * Swing panel that lets the user pick a humeral head size from a single list tied to field 2400.
 * The list is built once, on construction, and only when the parent provides mListCarrier.
 * Measurements drive a recommended size, computed from radius and coverage, while a given spec
 * drives the selected item.
 */
package com.dranora.ortho.joint.shoulder.resurface;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisPanel;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.manufacturer.ShoulderProsthesisSpec;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;

public class ShoulderRsfProsthesisPanel extends ProsthesisPanel {
	protected JList			mHeadSizeList;

	
	/**
	 * Guards makeDisplay so the list and panels are added at most once.
	 */
	private boolean			mDisplayCreated;

	
	public ShoulderRsfProsthesisPanel(Prosthesis prosthesis, TemplatingView view, boolean enableLists) {
		super(prosthesis, view, enableLists);
		
		if ( mListCarrier != null ) { makeDisplay(enableLists); }
	}
	
		
	protected void makeDisplay(boolean enableLists) {
		if ( ! mDisplayCreated ) {
			JPanel	panes	= new JPanel();
			panes.setLayout(new BoxLayout(panes, BoxLayout.Y_AXIS));
			
			JPanel	circumference	= new JPanel();
			circumference.setLayout(new BoxLayout(circumference, BoxLayout.X_AXIS));
		
			mHeadSizeList		= buildList(circumference, 2400, enableLists);
			// The size row is shown only when it offers a real choice; with one or zero entries
			// the list is still built and kept in mHeadSizeList but not added.
			if ( mHeadSizeList.getModel().getSize() > 1 ) { panes.add(circumference); }
			
			JPanel	all	= new JPanel();
			all.setLayout(new BoxLayout(all, BoxLayout.Y_AXIS));
			all.add(panes);
			
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			add(all);
			
			mListCarrier.add(all);	
		}
		
		mDisplayCreated = true;
	}
	
	
	public void clearSelection() {
		clearSelection(mHeadSizeList);
	}
	
	

	protected void updateFromMeasurements(Measurements measurements) {
		MeasurementLaterality	measurementLaterality	= MeasurementLaterality.NONE;
		ProsthesisSet			set						= getProsthesis().getProsthesisSet();

		if ( set != null ) {
			// Laterality stays NONE when the prosthesis has no set; otherwise it comes from the
			// set's procedure laterality and whether the set is contralateral to this view.
			measurementLaterality	= MeasurementLaterality.getMeasurementLaterality(set.getProcedureLaterality(), set.isContralateralToView( getXrayView() ));
		}
		
		// A recommendation needs both radius and coverage for that laterality; if either is
		// missing, the list is left as it is and only repainted.
		if ( measurements.isMeasured(MeasurementKey.HUMERAL_HEAD_RADIUS_KEY, measurementLaterality) &&
		 	 measurements.isMeasured(MeasurementKey.HUMERAL_HEAD_COVERAGE_KEY, measurementLaterality)) {
			double	radius				= measurements.getMeasurement(MeasurementKey.HUMERAL_HEAD_RADIUS_KEY, measurementLaterality);
			double	coverageAngle		= measurements.getMeasurement(MeasurementKey.HUMERAL_HEAD_COVERAGE_KEY, measurementLaterality);
			// The value passed is coverage times radius; for example, coverage 1.5 with radius 20
			// gives 30, which setRecommendedItem uses to pick the list item.
			double	circumference		= ShoulderRsfProsthesisSpec.calcHumeralHeadCircumference(coverageAngle, radius);
			
			setRecommendedItem(mHeadSizeList, circumference);
		}
		
		repaint();
	}
	
	
	protected void updateFromProsthesisSpec(ProsthesisSpec s) {
		ShoulderRsfProsthesisSpec	spec	= (ShoulderRsfProsthesisSpec)s;

		// Casts to ShoulderRsfProsthesisSpec, so any other spec type throws ClassCastException.
		setSelection(mHeadSizeList, spec, spec.getHeadSizeCode());
		
		repaint();
	}	
	
	
	public BodyAxis getMeasureProjection(int fieldID) {
		// Every field ID gets the same sagittal projection.
		return ( BodyAxis.SAGITTAL );
	}	
}
