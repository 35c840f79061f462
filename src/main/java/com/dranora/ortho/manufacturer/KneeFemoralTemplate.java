/*
 * Places the knee femoral template from whichever wizard fits the current X-ray projection.
 * Projection 1 uses the AP femoral wizard and falls back to the leg alignment AP wizard. Any other
 * projection uses the lateral femoral wizard and falls back to the unicompartmental lateral
 * wizard. Within each kind, the wizard on this display side with the highest stage wins. If no
 * wizard is found, the figure does not move. For unicompartmental cases the reference point is
 * shifted by the prosthesis cartilage thickness, converted from millimetres to user units.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.wizard.KneeFemoralAPWizard;
import com.dranora.ortho.wizard.KneeFemoralLatWizard;
import com.dranora.ortho.wizard.KneeLegAlignmentAPWizard;
import com.dranora.ortho.wizard.ProsthesisWizard;
import com.dranora.ortho.wizard.UniKneeFemoralLatWizard;

import java.util.Iterator;

public class KneeFemoralTemplate extends KneeJointTemplate {

    public KneeFemoralTemplate(TemplatingView templatingView, Prosthesis prosthesis) {
        super(templatingView, "Femoral", prosthesis);
        this.buildHandlesList();
        URectangle boundary = this.mPad.getDisplayImageArea();
        // The default position is centred across the display image area at 55% of its height,
        // rotated by 90 degrees.
        this.positionFigure(new UPoint(boundary.getWidth() / 2.0D, boundary.getHeight() * 0.55D), Math.toRadians(90.0D));
    }

    public KneeFemoralTemplate() {
    }

    public void positionFigureFromWizard() {
        ProsthesisWizard foundWiz = null;
        int orientation = this.getView().getCurrentXrayProjection();
        Prosthesis prosthesis = this.getProsthesis();
        Procedure procedure = Procedure.NOT_SET;
        ProcedureLaterality procedureLaterality = ProcedureLaterality.NOT_SET;
        ProsthesisSet prosthesisSet = prosthesis.getProsthesisSet();
        // Without a prosthesis set, the procedure and side stay NOT_SET, so the unicompartmental
        // offset is skipped and the left-side flip never applies.
        if (prosthesisSet != null) {
            procedure = prosthesisSet.getUserSelection().getProcedure();
            procedureLaterality = prosthesisSet.getProcedureLaterality();
        }

        Iterator iterator;
        ProsthesisWizard wiz;
        if (orientation == 1) {
            iterator = this.getView().getWizardIterator();
            while (iterator.hasNext()) {
                wiz = (ProsthesisWizard) iterator.next();
                if (wiz instanceof KneeFemoralAPWizard && this.getDisplaySide() == wiz.getDisplaySide() && (foundWiz == null || wiz.getStage() > foundWiz.getStage())) {
                    foundWiz = wiz;
                }
            }

            UPoint ref;
            if (foundWiz != null && foundWiz instanceof KneeFemoralAPWizard) {
                KneeFemoralAPWizard kneeWiz = (KneeFemoralAPWizard) foundWiz;
                ref = kneeWiz.getFemoralRefPoint();
                double cutAngle = kneeWiz.getFemoralCutAngle();
                // For a unicompartmental procedure, the reference moves by the cartilage offset
                // along cutAngle − π/2. With a cut angle of 0.1 rad, that direction is about
                // −1.4708 rad, and the figure rotation is π/2 + 0.1 ≈ 1.6708.
                if (procedure.isUnicompartmental()) {
                    double cartilageOffset = this.mPad.getScalingModel().mmToUsr(prosthesis.getCartilageThickness());
                    UPoint realRef = Geometry.getPolarPoint(ref, cutAngle - 1.5707963267948966D, cartilageOffset);
                    this.positionFigure(realRef, 1.5707963267948966D + cutAngle);
                } else {
                    this.positionFigure(ref, 1.5707963267948966D + cutAngle);
                }
            } else {
                // The AP femoral search found nothing, so foundWiz is still null here. The leg
                // alignment search therefore starts fresh.
                Iterator legIterator = this.getView().getWizardIterator();
                while (legIterator.hasNext()) {
                    wiz = (ProsthesisWizard) legIterator.next();
                    if (wiz instanceof KneeLegAlignmentAPWizard && this.getDisplaySide() == wiz.getDisplaySide() && (foundWiz == null || wiz.getStage() > foundWiz.getStage())) {
                        foundWiz = wiz;
                    }
                }

                if (foundWiz != null && foundWiz instanceof KneeLegAlignmentAPWizard) {
                    KneeLegAlignmentAPWizard legAlignmentWiz = (KneeLegAlignmentAPWizard) foundWiz;
                    ref = legAlignmentWiz.getFemoralRefPoint(procedure);
                    // The rotation uses the same π/2 + cut-angle rule as the AP femoral wizard,
                    // with the reference point chosen for the procedure.
                    this.positionFigure(ref, 1.5707963267948966D + legAlignmentWiz.getFemoralCutAngle());
                }
            }
        } else {
            iterator = this.getView().getWizardIterator();
            while (iterator.hasNext()) {
                wiz = (ProsthesisWizard) iterator.next();
                if (wiz instanceof KneeFemoralLatWizard && this.getDisplaySide() == wiz.getDisplaySide() && (foundWiz == null || wiz.getStage() > foundWiz.getStage())) {
                    foundWiz = wiz;
                }
            }

            UPoint ref;
            if (foundWiz != null && foundWiz instanceof KneeFemoralLatWizard) {
                KneeFemoralLatWizard kneeWiz = (KneeFemoralLatWizard) foundWiz;
                ref = kneeWiz.getFemoralRefPoint(procedure);
                // On the lateral path, the femoral axis angle is negated to give the figure
                // rotation.
                this.positionFigure(ref, -kneeWiz.getFemoralAxisAngle());
            } else {
                // This runs only when no lateral femoral wizard was found, so foundWiz is null and
                // the search starts fresh.
                Iterator uniIterator = this.getView().getWizardIterator();
                while (uniIterator.hasNext()) {
                    wiz = (ProsthesisWizard) uniIterator.next();
                    if (wiz instanceof UniKneeFemoralLatWizard && this.getDisplaySide() == wiz.getDisplaySide() && (foundWiz == null || wiz.getStage() > foundWiz.getStage())) {
                        foundWiz = wiz;
                    }
                }

                if (foundWiz != null && foundWiz instanceof UniKneeFemoralLatWizard) {
                    UniKneeFemoralLatWizard uniKneeWiz = (UniKneeFemoralLatWizard) foundWiz;
                    ref = uniKneeWiz.getFemoralCondyleMLRefPoint();
                    double axisAngle = uniKneeWiz.getFemoralAxisAngle();
                    double cartilageOffset = mPad.getScalingModel().mmToUsr(prosthesis.getCartilageThickness());
                    // offset distally along the axis, then posteriorly by the cartilage thickness
                    UPoint distRef = Geometry.getPolarPoint(ref, axisAngle, cartilageOffset);
                    double postAng = Math.PI / 2;
                    // The posterior direction is a quarter turn from the axis, and it turns the
                    // other way for a left-side procedure. With an axis angle of 0 it is +π/2, or
                    // −π/2 for the left side.
                    if (ProcedureLaterality.LEFT == procedureLaterality) {
                        postAng = -postAng;
                    }
                    UPoint realRef = Geometry.getPolarPoint(distRef, axisAngle + postAng, cartilageOffset);
                    positionFigure(realRef, -axisAngle);
                }
            }
        }

    }
}
