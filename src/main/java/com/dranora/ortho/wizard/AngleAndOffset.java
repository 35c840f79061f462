package com.dranora.ortho.wizard;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.activity.PlanningActivity;
import com.dranora.ortho.activity.PostOpActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.AngleMeterFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.LineMeterFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;

import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

/**
 * Measures the angle and offset of a deformity relative to a shaft axis.
 */
@SuppressWarnings("nls")
public class AngleAndOffset extends ProsthesisWizard {

    private static final OVResourceBundle mResBundle =
            OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");

    private static final String WIZARD_NAME = "Angle_and_Offset_Wizard";
    private static final String WIZARD_I18N_NAME = mResBundle.getString(WIZARD_NAME);

    /**
     * The tip of the shaft.
     */
    public static final int SHAFT_PROX = 0;
    /**
     * The point on the shaft axis to measure offset of.
     */
    public static final int SHAFT_MID = 1;
    /**
     * The tip of the shaft.
     */
    public static final int SHAFT_DIST = 2;
    /**
     * The offset measurement reference point on the shaft axis.
     */
    public static final int OFFSET = 3;
    /**
     * The point to use to draw the extension line that intersects the angle to reference.
     */
    public static final int ANGLE_EXT = 4;

    /**
     * The total number of handles and derived points needed.
     */
    public static final int HANDLE_COUNT = 5;
    /**
     * The drag-state meaning no special drag is currently being performed
     */
    private final static int NO_DRAG = 0;

    private transient DPoint mRefVect;
    private transient AngleMeterFigure mAngleFig;

    /**
     * Standard wizard constructor that must be implemented in order to support our unique
     * automatic loading model.
     *
     * @param view          our parent view
     * @param pad           the drawing pad coordinates
     * @param ovStage       the templating stage
     * @param measuringLeft is this wizard to be measuring a left or right joint?
     */
    public AngleAndOffset(TemplatingView view, DrawingEnvironment pad, int ovStage,
                          MeasurementLaterality measuringLeft) {
        // HANDLE_COUNT covers both the dragged handles and the derived points, because mHandles is
        // indexed by every constant from SHAFT_PROX to ANGLE_EXT.
        super(WIZARD_I18N_NAME, view, pad, HANDLE_COUNT, ovStage, measuringLeft);
    }

    /**
     * Don't use this constructor!
     * It should only be used for the prototype of this wizard.
     */
    public AngleAndOffset() {
        super(WIZARD_I18N_NAME);
    }

    /**
     * The non-I18N version of the wizard's name
     *
     * @return the English name
     */
    public String toString() {
        return WIZARD_NAME;
    }

    /**
     * A restored wizard needs to recreate its figure list.
     *
     * @param args passed on to the superclass
     */
    public void restoreToAction(Object args) {
        // The figures are transient, so a restored wizard has none until addFigures runs; the view
        // is set first so the figures attach to it.
        setView();
        addFigures();
        super.restoreToAction(args);
    }

    /**
     * The templating stages in which this wizard makes sense.
     *
     * @return The DranoRa stage for which this templating tool is valid.
     */
    protected int[] getAppropriateOVStages() {
        return new int[]{2};
    }

    /**
     * The life stages in which this wizard makes sense.
     */
    protected LifeStage[] getAppropriateLifeStages() {
        return LifeStage.ALL.getSingletonArray();
    }

    /**
     * The body areas in which this wizard makes sense.
     */
    protected BodyArea[] getAppropriateBodyArea() {
        return new BodyArea[]{
                BodyArea.UPPER_ARM,
                BodyArea.LOWER_ARM,
                BodyArea.THIGH,
                BodyArea.LOWER_LEG,
                BodyArea.SPINE_CERVICAL,
                BodyArea.SPINE_LUMBAR,
                BodyArea.SPINE_THORACIC
        };
    }

    /**
     * The procedures in which this wizard makes sense.
     */
    public Procedure[] getAppropriateProcedures() {
        return new Procedure[]{
                PlanningActivity.ALL,
                PostOpActivity.ALL
        };
    }

    @Override
    public BodyAxis[] getAppropriateAxis() {
        return BodyAxis.ALL.getSingletonArray();
    }

    /**
     * The body sides on which this wizard makes sense.
     */
    public MeasurementLaterality[] getAppropriateLaterality() {
        return MeasurementLaterality.BILATERAL.getSingletonArray();
    }

    /**
     * This wizard is active when paediatric assessment is enabled for the current series.
     */
    public boolean isActive() {
        return Series.isPaediatricAssessmentEnabled(Series.getCurrentSeries());
    }

    /**
     * Current help file context key
     *
     * @return The context specific help key
     */
    public int getHelpContextKey() {
        return 4127;
    }

    /**
     * Called by the framework during construction.
     *
     * @param measuringLeft are we running in left measurement mode?
     */
    protected void buildHandlesList(boolean measuringLeft) {
        ULine centerScreen = mPad.getFlipAxis();
        UPoint mid = centerScreen.midPoint();

        // The three visible handles start around the flip axis midpoint in user units: proximal
        // 0.2 above, distal 0.2 below, and the mid handle 0.1 to the side, so the two shaft
        // segments begin with a visible bend.
        mHandles[SHAFT_PROX] = new Handle(mPad, mid.x, mid.y + .2);
        mHandles[SHAFT_MID] = new Handle(mPad, mid.x + .1, mid.y);
        mHandles[SHAFT_DIST] = new Handle(mPad, mid.x, mid.y - .2);
        mHandles[OFFSET] = new Handle(mPad);
        mHandles[ANGLE_EXT] = new Handle(mPad);

        // OFFSET and ANGLE_EXT are derived in setDerived and are never dragged directly, so they
        // stay hidden.
        mHandles[OFFSET].setVisible(false);
        mHandles[ANGLE_EXT].setVisible(false);

        // Only the handles in the range 0 to 2 (the three shaft handles) are subject to the
        // initial visibility rule.
        enforceInitialVisibility(0, 2);

        addFigures();
    }


    /**
     * Updates measurements. Should be called on handle changes.
     *
     * Part of the measurement tool part of Wizard.
     */
    public void updateMeasurements() {
        // A prototype built with the no-argument constructor has no view, so there is nothing to
        // record measurements into.
        if (mView != null) {
            // The offset is the perpendicular distance from the mid handle to the prox-dist axis,
            // because OFFSET is placed at the closest point on that line. It is zero when the mid
            // handle lies on the axis.
            double offset = Geometry.distance(mHandles[SHAFT_MID].getUserPoint(), mHandles[OFFSET].getUserPoint());
            // The distance is converted from user units to millimetres through the pad's scaling
            // model before it is stored.
            offset = mPad.getScalingModel().usrToMm(offset);

            // The angle is measured at the mid handle between the proximal handle and the
            // extension of the dist-to-mid line. It reads zero when the three shaft handles are
            // collinear.
            double angle = Geometry.angle(
                    mHandles[SHAFT_PROX].getUserPoint(),
                    mHandles[SHAFT_MID].getUserPoint(),
                    mHandles[ANGLE_EXT].getUserPoint());

            Measurements m = mView.getMeasurements();
            m.addMeasurement(
                    MeasurementKey.DEFORMITY_OFFSET,
                    getLaterality(),
                    mView,
                    mResBundle.getString("Offset_of_Deformity"), offset, uncalSpace());
            m.addMeasurement(
                    MeasurementKey.DEFORMITY_ANGLE,
                    getLaterality(),
                    mView,
                    mResBundle.getString("Angle_of_Deformity"),
                    Math.toDegrees(angle),
                    uncalSpace(), Measurements.DEGREES);

        }
    }


    /**
     * Creates the figure list of this wizard
     */
    private void addFigures() {
        mFigureList.addFigure(new LineFigure(SHAFT_PROX, SHAFT_MID));
        mFigureList.addFigure(new LineFigure(SHAFT_DIST, SHAFT_MID));

        // The angle meter - shaft to ext
        mAngleFig = new AngleMeterFigure(SHAFT_PROX, SHAFT_MID, ANGLE_EXT);
        mAngleFig.setToolTipText(mResBundle.getString("The_angle_of"));
        mFigureList.addFigure(mAngleFig);

        // The shaft axis - Constructed from the proximal and distal points
        mFigureList.addFigure(new LineFigure(SHAFT_PROX, SHAFT_DIST, true));
        LineFigure distExtension = new LineFigure(SHAFT_MID, ANGLE_EXT);
        distExtension.setStyle(LineFigure.DASHED_STYLE);
        mFigureList.addFigure(distExtension);


        // The distance meter
        LineMeterFigure offsetFig = new LineMeterFigure(SHAFT_MID, OFFSET, 3);
        offsetFig.setStyle(LineMeterFigure.DASHED_STYLE);
        offsetFig.setToolTipText(mResBundle.getString("The_offset_of"));
        mFigureList.addFigure(offsetFig);
    }


    /**
     * Calculates and sets the location of any derived points within the wizard.
     */
    protected void setDerived() {
        UPoint prox = mHandles[SHAFT_PROX].getUserPoint();
        UPoint mid = mHandles[SHAFT_MID].getUserPoint();
        UPoint dist = mHandles[SHAFT_DIST].getUserPoint();


        // OFFSET and ANGLE_EXT must be recomputed from the current shaft handles before any
        // measurement or bounds uses them.
        ULine correctedLine = new ULine(prox, dist);
        UPoint offsPoint = correctedLine.closestPoint(mid);
        mHandles[OFFSET].setUserPoint(offsPoint);

        // The dist-to-mid direction is extended past mid by 0.1, which gives the second arm of the
        // angle.
        ULine extLine = new ULine(dist, mid);
        UPoint ext = extLine.extend(0.1);
        mHandles[ANGLE_EXT].setUserPoint(ext);

    }


    /**
     * Updates the bounds box for this wizard.
     *
     * @return the bounds of the wizard's figures
     */
    protected Boundary updateBounds() {
        // The derived points must be refreshed first, because the bounds read their display
        // points.
        setDerived();
        Boundary boundary = new Boundary();

        GeneralPath path = new GeneralPath();
        DPoint p = mHandles[SHAFT_PROX].getDisplayPoint();
        path.moveTo((float) p.x, (float) p.y);
        p = mHandles[SHAFT_MID].getDisplayPoint();
        path.lineTo((float) p.x, (float) p.y);
        p = mHandles[SHAFT_DIST].getDisplayPoint();
        path.lineTo((float) p.x, (float) p.y);
        boundary.addShape(mStrokeFactory.createStrokedShape(path));

        path = new GeneralPath();
        p = mHandles[ANGLE_EXT].getDisplayPoint();
        path.moveTo((float) p.x, (float) p.y);
        p = mHandles[SHAFT_MID].getDisplayPoint();
        path.lineTo((float) p.x, (float) p.y);
        boundary.addShape(mStrokeFactory.createStrokedShape(path));

        p = mHandles[SHAFT_MID].getDisplayPoint();
        // A full circle of the arc's maximum radius around the mid handle encloses the angle
        // meter, whatever direction it opens in.
        double arcRadius = mAngleFig.getMaxRadius();
        Ellipse2D fullCircle = new Ellipse2D.Double(p.x - arcRadius, p.y - arcRadius, arcRadius * 2, arcRadius * 2);
        boundary.addShape(fullCircle);

        return boundary;
    }


    /**
     * Updates flip axis derived points when the view changes flip mode.
     * <p/>
     * Called by the framework upon view flip axis changes
     *
     * @param measuringLeft the new flip axis setting
     */
    protected void updateFigureFlip(boolean measuringLeft) {
        // Only one linked side..
    }


    /**
     * Moves the figure on the screen.
     *
     * @param dX The X offset
     * @param dY The Y offset
     */
    private void moveAll(double dX, double dY) {
        // The loop covers all HANDLE_COUNT entries, including the derived points, so they move
        // together with the handles.
        for (int i = 0; i < HANDLE_COUNT; i++) {
            DPoint p = mHandles[i].getDisplayPoint();
            mHandles[i].setDisplayPoint(p.x + dX, p.y + dY);
        }
    }

}
