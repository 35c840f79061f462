/*
 * Positions a humeral head template on a shoulder view. It starts at a fixed spot, then follows
 * the matching wizard. It offsets the rotation point by the chosen head's radius once the image is
 * calibrated.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.wizard.HumeralHeadWizard;
import com.dranora.ortho.wizard.ProsthesisWizard;
import com.dranora.ortho.wizard.ShoulderWizard;

import java.util.Iterator;

public class HumeralHeadTemplate extends ShoulderTemplate {

    public HumeralHeadTemplate(TemplatingView templatingView, Prosthesis prosthesis) {
        super(templatingView, "Humeral", prosthesis);
        this.buildHandlesList();
        // The start point is half the width and 0.6 of the height in user coordinates, rotated by
        // 180 degrees.
        this.positionFigure(new UPoint(0.5D, 0.6D), Math.toRadians(180.0D));
    }

    public HumeralHeadTemplate() {
    }

    public void positionFigureFromWizard() {
        ShoulderWizard shoulderWiz = null;
        HumeralHeadWizard humeralWiz = null;
        // pick the latest-stage wizard of each kind on this display side
        Iterator iterator = this.getView().getWizardIterator();
        while (iterator.hasNext()) {
            ProsthesisWizard wiz = (ProsthesisWizard) iterator.next();
            if (wiz instanceof ShoulderWizard && this.getDisplaySide() == wiz.getDisplaySide() && (shoulderWiz == null || wiz.getStage() > shoulderWiz.getStage())) {
                shoulderWiz = (ShoulderWizard) wiz;
            }

            if (wiz instanceof HumeralHeadWizard && this.getDisplaySide() == wiz.getDisplaySide() && (humeralWiz == null || wiz.getStage() > humeralWiz.getStage())) {
                humeralWiz = (HumeralHeadWizard) wiz;
            }
        }

        // A shoulder wizard takes priority; a humeral head wizard is used only when none is found.
        // With neither, the figure does not move. The joint axis angle is negated to give the
        // figure rotation.
        if (shoulderWiz != null) {
            this.positionFigure(shoulderWiz.getHeadRefPoint(), -shoulderWiz.getJointAxisLineAngle());
        } else if (humeralWiz != null) {
            this.positionFigure(humeralWiz.getHeadRefPoint(), -humeralWiz.getJointAxisLineAngle());
        }
    }

    /**
     * The offset is zero unless the assembly is "Humeral" and the scaling model's calibrated
     * status is 3.
     */
    protected UDimension getRotationPointVector() {
        UDimension vec = new UDimension();
        if (this.getAssemblyName().equals("Humeral")) {
            BodyAxis axis = BodyAxis.getBodyAxis(this.getView().getCurrentXrayView());
            double sphereRadius = 0.0D;
            ProsthesisSet prosthesisSet = this.getProsthesis().getProsthesisSet();
            TemplateDBRecord headRec = prosthesisSet.getUserSelections().getComponentRecord(HUMERAL_HEAD_COMPONENT_ID, axis, prosthesisSet.getProcedureLaterality());
            if (headRec != null) {
                ShoulderProsthesisSpec spec = (ShoulderProsthesisSpec) headRec.getProsthesisSpec();
                // If no head is selected, the radius stays 0 and the height offset is zero. For
                // example, a radius measure of 225 becomes 22.5, which mmToUsr converts as -22.5
                // mm.
                sphereRadius = spec.getHeadRadiusMeasure() / 10.0D;
            }

            ScalingModel scalingModel = this.mPad.getScalingModel();
            if (scalingModel.getCalibratedStatus() == 3) {
                vec.height += scalingModel.mmToUsr(-sphereRadius);
            }
        }

        return vec;
    }
}
