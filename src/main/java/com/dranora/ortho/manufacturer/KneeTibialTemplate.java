/*
 * Draws the tibial knee template. The constructor places it at the horizontal centre and 45% down
 * the display image, rotated 90 degrees. positionFigureFromWizard moves it to the reference point
 * and negated axis angle of the highest-stage matching wizard for the current X-ray projection. In
 * transverse views, the drag and rotation points are offset by the selected tibial component's
 * anterior distance.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.wizard.KneeLowLegAPWizard;
import com.dranora.ortho.wizard.KneeTibialAPWizard;
import com.dranora.ortho.wizard.KneeTibialLatWizard;
import com.dranora.ortho.wizard.ProsthesisWizard;

import java.util.Iterator;

public class KneeTibialTemplate extends KneeJointTemplate {

	public KneeTibialTemplate(TemplatingView view, Prosthesis prosthesis) {
		super(view, "Tibial", prosthesis);
		// The handles are built before positioning. getDragPointVector reads
		// mHandles[MOVEMENT_POINT_HANDLE].
		buildHandlesList();
		URectangle boundary = mPad.getDisplayImageArea();
		// For an 800 by 600 display area, the figure is placed at (400, 270) with an angle of pi/2
		// radians.
		positionFigure(new UPoint(boundary.getWidth()/2.0, boundary.getHeight()*0.45), Math.toRadians(90.0));
	}


	public KneeTibialTemplate() {
		super();
	}

	  // Method reads the wizard data and positions the figure on the screen
  public void positionFigureFromWizard() {
    KneeTibialAPWizard kneeTibialAPWiz = null;
    KneeLowLegAPWizard kneeLowLegAPWiz = null;
    KneeTibialLatWizard kneeTibialLatWiz = null;
    // Projection 1 uses the low leg and tibial AP wizards, and projection 2 uses the tibial
    // lateral wizard. Any other value leaves the figure where it is.
    int orientation = getView().getCurrentXrayProjection();

    if (orientation == 1) {
      // Find the latest low leg and tibial AP wizards for this side
      Iterator i = getView().getWizardIterator();
      // For each wizard type, this keeps the same-side wizard with the highest stage. Because the
      // comparison is strict, the first one found wins a tie.
      while (i.hasNext()) {
        ProsthesisWizard wiz = (ProsthesisWizard) i.next();
        if (wiz instanceof KneeLowLegAPWizard) {
          if (getDisplaySide() == wiz.getDisplaySide()) {
            if (kneeLowLegAPWiz == null ||
                wiz.getStage() > kneeLowLegAPWiz.getStage()) {
              kneeLowLegAPWiz = (KneeLowLegAPWizard) wiz;
            }
          }
        }
        else if (wiz instanceof KneeTibialAPWizard) {
          if (getDisplaySide() == wiz.getDisplaySide()) {
            if (kneeTibialAPWiz ==null ||
                wiz.getStage()>kneeTibialAPWiz.getStage()) {
              kneeTibialAPWiz = (KneeTibialAPWizard) wiz;
            }
          }
        }
      }

      // Position from the low leg wizard, if one was found
      if (kneeLowLegAPWiz != null) {
        UPoint ref = kneeLowLegAPWiz.getTibialRefPoint();
        // The low leg result is applied first. A tibial AP wizard, if found, then repositions the
        // figure, so it takes precedence.
        positionFigure(ref,-kneeLowLegAPWiz.getTibialAxisAngle());
      }

      if (kneeTibialAPWiz!=null && getDisplaySide()==kneeTibialAPWiz.getDisplaySide()) {
        UPoint ref = kneeTibialAPWiz.getTibialRefPoint();
        positionFigure(ref,-kneeTibialAPWiz.getTibialAxisAngle());
      }
    }

    else if (orientation == 2) {
      // Find the latest tibial lateral wizard
      Iterator i = getView().getWizardIterator();
      // Unlike the AP branch, this search does not filter by side. The side is checked only on the
      // highest-stage lateral wizard that is chosen.
      while (i.hasNext()) {
        ProsthesisWizard wiz = (ProsthesisWizard) i.next();
        if (wiz instanceof KneeTibialLatWizard) {
          if (kneeTibialLatWiz == null ||
              wiz.getStage() > kneeTibialLatWiz.getStage()) {
            kneeTibialLatWiz = (KneeTibialLatWizard) wiz;
          }
        }
      }

      if (kneeTibialLatWiz != null && getDisplaySide() == kneeTibialLatWiz.
          getDisplaySide()) {
        UPoint ref = kneeTibialLatWiz.getTibialRefPoint();
        positionFigure(ref, -kneeTibialLatWiz.getTibialAxisAngle());
      }
    }
  }

  /**
   * Returns a zero vector unless the assembly is "Tibial" and the view is transverse.
   */
  protected UDimension getDragPointVector() {
    UDimension vec = new UDimension();
    BodyAxis axis = BodyAxis.getBodyAxis(getView().getCurrentXrayView());

    if (getAssemblyName().equals("Tibial") && axis == BodyAxis.TRANSVERSE) {
      ProsthesisSet prosthesisSet = getProsthesis().getProsthesisSet();

      if (prosthesisSet != null) {
        // Component ID 4 is the tibial case in KneeTemplateDBRecord.matches. Its spec is cast to
        // KneeProsthesisSpec.
        TemplateDBRecord rec = prosthesisSet.getUserSelections().getComponentRecord(
            4, axis,
            prosthesisSet.getProcedureLaterality());

        if (rec != null) {
          KneeProsthesisSpec spec = (KneeProsthesisSpec) rec.getProsthesisSpec();
          // The measure is divided by 10 and treated as millimetres. For example, 85 becomes 8.5
          // mm, and the width is set to mmToUsr(-8.5).
          double anteriorDist = (spec.getAnteriorDistanceMeasure() / 10.0);
          vec.width = mHandles[MOVEMENT_POINT_HANDLE].getCurrentScale().getScalingModel().mmToUsr( -anteriorDist);
        }
      }
    }

    return vec;
  }

  	/**
  	 * Rotation uses the same anterior offset as dragging.
  	 */
  	protected UDimension getRotationPointVector() {
  		return getDragPointVector();
  	}


}
