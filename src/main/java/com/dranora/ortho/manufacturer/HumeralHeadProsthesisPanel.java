/*
 * Shows the humeral head size list for one prosthesis and keeps it in step with measurements and
 * the chosen spec. The display is built at most once and added to the superclass's list carrier.
 * Measurements lead to a recommended circumference, and a spec leads to a selected head size code.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;

public class HumeralHeadProsthesisPanel extends ProsthesisPanel {

    protected JList mHeadSizeList;
    private boolean mDisplayCreated;

    public HumeralHeadProsthesisPanel(Prosthesis prosthesis, TemplatingView view, boolean enableListener) {
        super(prosthesis, view, enableListener);
        // The display is built only when the superclass has set up a list carrier. Without one,
        // mHeadSizeList stays null.
        if (this.mListCarrier != null) {
            this.makeDisplay(enableListener);
        }

    }

    /**
     * The mDisplayCreated flag makes repeat calls do nothing, so the panel is never added to the
     * carrier twice.
     */
    protected void makeDisplay(boolean enableListeners) {
        if (!this.mDisplayCreated) {
            JPanel panes = new JPanel();
            panes.setLayout(new BoxLayout(panes, BoxLayout.Y_AXIS));

            JPanel circumference = new JPanel();
            circumference.setLayout(new BoxLayout(circumference, BoxLayout.X_AXIS));
            // The list is built and kept for selection and recommendation even when it is not
            // added to the visible panes.
            this.mHeadSizeList = this.buildList(circumference, 2400, enableListeners);
            // only show the size list when there is a real choice
            if (this.mHeadSizeList.getModel().getSize() > 1) {
                panes.add(circumference);
            }

            JPanel outerPanel = new JPanel();
            outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.Y_AXIS));
            outerPanel.add(panes);
            this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            this.add(outerPanel);
            this.mListCarrier.add(outerPanel);
        }

        this.mDisplayCreated = true;
    }

    public void clearSelection() {
        this.clearSelection(this.mHeadSizeList);
    }

    protected void updateFromMeasurements(Measurements measurements) {
        MeasurementLaterality measurementLaterality = MeasurementLaterality.NONE;
        ProsthesisSet ps = this.getProsthesis().getProsthesisSet();
        if (ps != null) {
            // When there is no prosthesis set, laterality stays NONE; otherwise it depends on the
            // procedure side and whether the set is contralateral to the current view.
            measurementLaterality = MeasurementLaterality.getMeasurementLaterality(ps.getProcedureLaterality(), ps.isContralateralToView(this.getXrayView()));
        }

        // A recommendation needs both the radius and the coverage angle. If either is missing, the
        // current selection is left alone and only a repaint happens.
        if(measurements.isMeasured(MeasurementKey.HUMERAL_HEAD_RADIUS_KEY, measurementLaterality) && measurements.isMeasured(MeasurementKey.HUMERAL_HEAD_COVERAGE_KEY, measurementLaterality)) {
            double radius = measurements.getMeasurement(MeasurementKey.HUMERAL_HEAD_RADIUS_KEY, measurementLaterality);
            double coverageAngle = measurements.getMeasurement(MeasurementKey.HUMERAL_HEAD_COVERAGE_KEY, measurementLaterality);
            double circumference = ShoulderProsthesisSpec.calcHumeralHeadCircumference(coverageAngle, radius);
            this.setRecommendedItem(this.mHeadSizeList, circumference);
        }

        this.repaint();
    }

    protected void updateFromProsthesisSpec(ProsthesisSpec prosthesisSpec) {
        // The spec must be a ShoulderProsthesisSpec, because the cast fails for any other kind.
        ShoulderProsthesisSpec spec = (ShoulderProsthesisSpec)prosthesisSpec;
        this.setSelection(this.mHeadSizeList, spec, spec.getHeadSizeCode());
        this.repaint();
    }

    /**
     * Every field ID is measured in the sagittal projection.
     */
    public BodyAxis getMeasureProjection(int fieldID) {
        return BodyAxis.SAGITTAL;
    }
}
