/*
 * Replaces the marker overlays of a template drawing panel whose display list has no default
 * action. The constructor sets the foreground colour from preferences and clears the default
 * listener. setMarkers then rebuilds the markers for the current X-ray view: existing anatomic and
 * clinical-use markers are removed and disposed, and fresh ones are added whose contents depend on
 * the projection and laterality.
 */
package com.dranora.ortho.orthopad;

import com.dranora.env.typelists.ImageLaterality;
import com.dranora.env.typelists.XrayView;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.MeterDisplay;
import com.dranora.ortho.overlay.AnatomicMarker;
import com.dranora.ortho.overlay.ClinicalUseMarker;
import com.dranora.ortho.overlay.DisplayListItem;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.templatedb.TemplateConstants;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

/**
 * Implements the vector panel with the additional functionality needed for a
 * template or marker panel.
 */

public class TemplatePanel extends VectorPanel implements TemplateConstants {

	/**
	 * Static, so every panel shares one bundle that is loaded once with the class.
	 */
	private static final OVResourceBundle mResBundle = OVResourceBundle
	.getBundle("com.dranora.ortho.orthopad.ResBundle");

	private final MeterDisplay METER_DISPLAY_TYPE = new MeterDisplay();

	/*
	 * *************************************************************************
	 * Constructor
	 */

	TemplatePanel(
			DrawingEnvironment pad,
			TemplatingView view,
			boolean viewOnly) {
		super(pad, mResBundle.getString("Please_click_on_this"), viewOnly);
		this.setFgColor(OVPreferences.getTemplateColor());
		initialiseDisplayList();
	}

	/*
	 * *************************************************************************
	 * Clear the default action of the DisplayList. Protected to allow
	 * subclasses to alter implementation
	 */

	protected void initialiseDisplayList() {
		// Called from the constructor, so a subclass override runs before that subclass's own
		// field initialisers.
		mDisplayList.setDefaultActionListener(null);
	}

	/*
	 * *************************************************************************
	 * Default action
	 */

	public void actionPerformed(ActionEvent e) {
		// there is no default action in TemplatePanel
	}

	public void setMarkers(TemplatingView view) {
		// Matches are gathered first and removed in a second pass, so the display list is not
		// changed while it is being iterated.
		Vector markersToRemove = new Vector();
		Iterator i = mDisplayList.iterator();
		while (i.hasNext()) {
			Object curr = i.next();
			if (curr instanceof AnatomicMarker || curr instanceof ClinicalUseMarker) {
				markersToRemove.add(curr);
			}
		}
		i = markersToRemove.iterator();
		while (i.hasNext()) {
			DisplayListItem marker = (DisplayListItem) i.next();
			this.removeElement(marker);
			// Each marker is disposed only after it has left the display list.
			marker.dispose();
		}
		// The two clinical-use markers are added for every projection, even when no anatomic
		// markers follow.
		this.addElement(new ClinicalUseMarker(getDrawingEnvironment(), 100));
		this.addElement(new ClinicalUseMarker(getDrawingEnvironment(), 200));

		AnatomicMarker westMarker = new AnatomicMarker(getDrawingEnvironment());
		AnatomicMarker eastMarker = new AnatomicMarker(getDrawingEnvironment());
		XrayView projection = view.getCurrentXrayView();
		
		// AP and PA both give west 400 and east 300 and swap only the second argument: AP gives
		// west 2 and east 1, PA gives west 1 and east 2.
		if(projection == XrayView.AP){
			westMarker.setContent(400, 2);
			eastMarker.setContent(300, 1);
			this.addElement(westMarker);
			this.addElement(eastMarker);
		} else if(projection == XrayView.PA){
			westMarker.setContent(400, 1);
			eastMarker.setContent(300, 2);
			this.addElement(westMarker);
			this.addElement(eastMarker);
		} else if(projection == XrayView.ML){
			// Laterality is read only for ML and LM. If it is neither left nor right, no anatomic
			// markers are added.
			ImageLaterality lateType = view.getXrayLaterality();
			if(lateType.isLeft()) {
				westMarker.setContent(400, 4);
				eastMarker.setContent(300, 3);
				this.addElement(westMarker);
				this.addElement(eastMarker);
			} else if (lateType.isRight()){
				westMarker.setContent(400, 3);
				eastMarker.setContent(300, 4);
				this.addElement(westMarker);
				this.addElement(eastMarker);
			}
		} else if(projection == XrayView.LM){
			ImageLaterality lateType = view.getXrayLaterality();
			// LM mirrors ML: a right image here gets the west 4, east 3 contents that a left image
			// gets under ML.
			if(lateType.isRight()) {
				westMarker.setContent(400, 4);
				eastMarker.setContent(300, 3);
				this.addElement(westMarker);
				this.addElement(eastMarker);
			} else if (lateType.isLeft()){
				westMarker.setContent(400, 3);
				eastMarker.setContent(300, 4);
				this.addElement(westMarker);
				this.addElement(eastMarker);
			}
		}
	}

}
