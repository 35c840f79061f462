/*
 * Places a femoral hip stem template and records templated leg-length data into the prosthesis
 * set. After the figure is moved from a wizard, updateTemplatedLegLengthMeasurements finds the
 * stem figure and derives a head location and a stem axis angle. It stores both as
 * HipJointProsthesisData and then asks for the leg length correction to be recomputed.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;

import java.util.Iterator;

public class HipStemTemplate extends HipJointTemplate {

    public HipStemTemplate(TemplatingView templatingView, Prosthesis prosthesis) {
        super(templatingView, "Femoral", prosthesis);
        // Handles are built before the default position is applied, so positioning has handles to
        // place.
        this.buildHandlesList();
        this.setDefaultPosition("Femoral");
    }

    public HipStemTemplate() {
    }

    public void positionFigureFromWizard() {
        super.positionFigureFromWizard("Femoral");
        // This runs after the move, so the stored head location and axis angle follow the new
        // handle positions.
        this.updateTemplatedLegLengthMeasurements();
    }

    protected void updateTemplatedLegLengthMeasurements() {
        Iterator iterator = this.mFigureList.iterator();

        MfrTemplateFigure stemFig = null;
        while (iterator.hasNext()) {
            Object fig = iterator.next();
            if (fig instanceof MfrTemplateFigure && ((MfrTemplateFigure) fig).getComponentID() == STEM_COMPONENT_ID) {
                stemFig = (MfrTemplateFigure) fig;
                break;
            }
        }

        UPoint stemIntersectionLine = null;
        if (stemFig == null) {
            // When no stem figure is in the list, the natural centre of rotation is used as the
            // head location.
            stemIntersectionLine = this.getNaturalCenterOfRotation();
        } else {
            // The stem figure is moved to the movement handle first, so its femoral head centre is
            // read at the current placement.
            stemFig.setDisplayRefPoint(this.mHandles[MOVEMENT_POINT_HANDLE].getDisplayPoint(), false);
            DPoint databaseStemIntersectionLine = stemFig.getFemoralHeadCenter();
            // The head centre is used only when both of its coordinates are nonzero; otherwise no
            // head location is stored.
            if (databaseStemIntersectionLine.x != 0.0D && databaseStemIntersectionLine.y != 0.0D) {
                ScalingModel scale = this.getView().getScalingModel();
                stemIntersectionLine = scale.iTransform(databaseStemIntersectionLine);
            }
        }

        ProsthesisSet prosthesisSet = this.getProsthesis().getProsthesisSet();
        if (stemIntersectionLine != null) {
            HipJointProsthesisData headLocData = new HipJointProsthesisData(HipJointProsthesisData.HEAD_TEMPLATE_LOC);
            headLocData.setUPoint(stemIntersectionLine);
            prosthesisSet.addProsthesisData(headLocData);
        }

        UPoint stemRot = this.mHandles[ROTATION_POINT_HANDLE].getUserPoint();
        UPoint stemRef = this.mHandles[MOVEMENT_POINT_HANDLE].getUserPoint();
        // This is the angle of the line from the rotation handle to the movement handle, both in
        // user coordinates.
        double axisAngle = Geometry.angle(stemRot, stemRef);
        HipJointProsthesisData stemAngData = new HipJointProsthesisData(HipJointProsthesisData.STEM_AXIS_ANGLE);
        stemAngData.setDoubleValue(axisAngle);
        prosthesisSet.addProsthesisData(stemAngData);
        this.updateLegLengthCorrection();
    }

    public void dispose() {
        // Measurements are released from the current series before the superclass tears the
        // template down.
        this.disposeMeasurements(Series.getCurrentSeries().getMeasurements());
        super.dispose();
    }
}
