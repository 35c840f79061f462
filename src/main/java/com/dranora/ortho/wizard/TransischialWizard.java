/*
 * Places two handles that define a pelvic line and two measuring handles, then derives hidden
 * handles and a label from them and reports a signed length difference in millimetres.
 * buildHandlesList creates the handles and figures. updateBounds runs setDerived, which clips the
 * line to the image, drops the measuring handles onto it, computes mVal and places the label.
 * updateMeasurements publishes mVal and an angle into the view's Measurements. A body drag needs
 * updateBounds to have run first, because startBodyDrag hit-tests the line outline that
 * updateBounds caches. Only mVal and mMeasuringLeft are archived; restoreToAction rebuilds the
 * transient fields.
 */
package com.dranora.ortho.wizard;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.env.typelists.XrayView;
import com.dranora.ortho.activity.PlanningActivity;
import com.dranora.ortho.activity.PostOpActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.LabelFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.MeterDisplay;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.MPoint;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;

public
class TransischialWizard extends ProsthesisWizard {

    //  Resource Bundle -------------------------------------------------------
    //
    private static final OVResourceBundle mResBundle =
            OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");

    // Localized Static Fields ------------------------------------------------
    //
    private final static String WIZARD_NAME
            = "Transischial_Line_Wizard";

    /**
     * Looked up once, when the class is initialized, using WIZARD_NAME as the key. It is passed to
     * the superclass as the display name, while toString returns the untranslated key.
     */
    private final static String WIZARD_I18N_NAME
            = mResBundle.getString(WIZARD_NAME);

    // XML Save / Restore Objects --------------------------------------------
    // XML Static IDs for Saved Elements --------------------------------------
    //
    private static final int SAVE_VAL = 7602;
    /**
     * Each tag marks one value in the archive, and restoreObjectArchiveData switches on the same
     * constants, so a saved tag and its restore case must keep the same number.
     */
    private static final int SAVE_MEASURING_LEFT = 7603;


    // relevant Handle IDs
    //
    public static final int LINE_LEFT        = 0;
    /**
     * LINE_LEFT through MEASURE_RIGHT (0 to 3) are the handles the user places. adjustWidth and
     * adjustHeight loop over that index range, so these four must stay contiguous and first.
     * PERP_LEFT through GUIDE_LINE_RIGHT are only ever positioned by setDerived.
     */
    public static final int LINE_RIGHT        = 1;
    public static final int MEASURE_LEFT    = 2;
    public static final int MEASURE_RIGHT = 3;
    public static final int PERP_LEFT        = 4;
    public static final int PERP_RIGHT        = 5;
    public static final int DIFF_MEASURE_POS        = 6;
    // borrowed Handle IDs
    //
    public static final int GUIDE_LINE_LEFT = 7;
    /**
     * These two hidden handles hold the endpoints of the pelvic line after it is clipped to the
     * drawing panel, and the drawn guide line runs between them.
     */
    public static final int GUIDE_LINE_RIGHT = 8;
    // The Handle array
    //
    public static final int HANDLE_COUNT = 9;
    /**
     * This is the mDraggingComponent value for no sub-drag; the switch in continueBodyDrag has no
     * case for it, so a drag in this state moves nothing.
     */
    private static final int NO_DRAG = 0;

    // Sub-Drag Types
    //
    private static final int TRANSISCHIAL_LINE_DRAG = 1;
    // Instance fields --------------------------------------------------------
    //

    // Side flag
    //
    private boolean                        mMeasuringLeft;
    /**
     * mVal is the signed leg difference in mm, written by setDerived only for AP or PA views; its
     * sign picks both the label side and the message wording.
     */
    private double                        mVal;

    // Label support
    //
    protected transient LabelFigure            mDiffLabel;

    // Private Instance Variables for Drags

    private transient            DPoint    mRefVect;
    /**
     * mRefVect holds the cursor offset from the LINE_LEFT display point taken at drag start.
     * mTrLineBounds is the stroked display-space outline of the guide line, which updateBounds
     * sets and startBodyDrag tests; it stays null until updateBounds has run.
     */
    private transient Shape    mTrLineBounds;
    private transient int mDraggingComponent = NO_DRAG;

    // Constructors -----------------------------------------------------------
    // -----------------------------------------------------------------------
    //              constructor does minimal initialization
    // -----------------------------------------------------------------------
    public TransischialWizard(TemplatingView view, DrawingEnvironment pad, int id) {
        // HANDLE_COUNT sizes the handle set the superclass manages; the indices above go up to 8,
        // so it must be at least 9.
        super(
                WIZARD_I18N_NAME,
                view,
                pad,
                HANDLE_COUNT,
                id,
                MeasurementLaterality.BILATERAL
        );
        // mRefVect is created here because startBodyDrag writes into its fields and never
        // allocates it.
        mRefVect = new DPoint();
        mVal = 0.0;
    }

    // -----------------------------------------------------------------------
    // Constructor taking only the wizard name
    // -----------------------------------------------------------------------
    public TransischialWizard() {
        // Only the name is set here, so mRefVect and the labels stay null until restoreToAction
        // rebuilds them; that must happen before any drag.
        super(WIZARD_I18N_NAME);
    }


    // -----------------------------------------------------------------------
    //                       toString
    //
    //   return wizard name - used as a key during archive restore time
    // -----------------------------------------------------------------------
    public String toString() { return WIZARD_NAME; }

    public void saveObjectArchiveData(ObjectArchiveStream save)
            throws IOException, ClassNotFoundException {

        // The superclass data is written first, then the two fields, each under its own tag.
        super.saveObjectArchiveData(save);

        save.writeDouble(mVal,                    SAVE_VAL                );
        save.writeBoolean(mMeasuringLeft,        SAVE_MEASURING_LEFT        );

    }

    /**
     * Restore instance data from XML archive.
     */
    public void restoreObjectArchiveData(ObjectRestoreStream restore)
            throws OptionalDataException, ClassNotFoundException, IOException {

        // The method is called once per archived element. Tags it does not recognise go to the
        // superclass, so a tag used here must not clash with one the superclass reads.
        switch(restore.getClassID())
        {
            case SAVE_VAL:
                mVal =
                        restore.readDouble();
                break;

            case SAVE_MEASURING_LEFT:
                mMeasuringLeft =
                        restore.readBoolean();
                break;

            // This tag is consumed and discarded, so no field is set from it.
            case 7601:
                restore.skipKnownObject();
                break;

            default:
                super.restoreObjectArchiveData(restore);
                break;
        }
    }

    /**
     * Set the DrawingEnvironment and ScalingModel of this Wizard.
     */
    public void restoreToAction(Object state) {
        // The environment and view are restored before the transient state is rebuilt, and the
        // superclass restore runs last.
        restoreDrawingEnvironment(state);
        setView();
        //
        // Initialize transient instance variables
        //
        mDraggingComponent            = NO_DRAG;
        // mRefVect and the label figures are not archived, so they are recreated here after a
        // restore.
        mRefVect                    = new DPoint();
        makeLabels();

        super.restoreToAction(state);
    }

    // Defaults ---------------------------------------------------------------
//
// The rules for what this wizard applies to:
//
// * OV_STAGE    - stages 2, 3 and 4
// * BodyArea    - hip and pelvis
// * Procedures  - varies
// * LifeStage   - adult
// * Body Axis  - sagittal
// * Laterality - bilateral
//

    /**
     * Returns the list of DranoRa stages to which this wizard is applicable.
     */
    protected int[] getAppropriateOVStages() {
        // A new array is built on each call, so callers can change it without affecting later
        // calls.
        int[] list = new int[3];
        list[0] = 2;
        list[1] = 3;
        list[2] = 4;
        return list;
    }

    /**
     * gets the appropriate values for life stage at which this wizard
     * can be used as an array. Returns adult.
     */
    protected LifeStage[] getAppropriateLifeStages() {
        LifeStage[] list = new LifeStage[1];
        list[0] = LifeStage.ADULT;
        return list;
    }

    /**
     * gets the appropriate values for the body area for which this wizard
     * can be used as an array. Returns hip and pelvis.
     */
    protected BodyArea[] getAppropriateBodyArea() {
        BodyArea[] list = new BodyArea[2];
        list[0] = BodyArea.HIP;
        list[1] = BodyArea.PELVIS;
        return list;
    }

    /**
     * gets the appropriate values for the procedures at which this wizard
     * can be used as an array. Returns all planning, the hip templating
     * procedures and all post-op.
     */
    public Procedure[] getAppropriateProcedures() {
        // Five entries: every planning and post-op activity, plus three hip templating procedures.
        Procedure[] list = new Procedure[5];
        list[0] = PlanningActivity.ALL;
        list[1] = TemplatingActivity.TOTAL_HIP_REPLACEMENT;
        list[2] = TemplatingActivity.HIP_HEMI_ARTHROPLASTY;
        list[3] = TemplatingActivity.HIP_RESURFACING;
        list[4] = PostOpActivity.ALL;
        return list;
    }

    /**
     * gets the appropriate values for the body axis at which this wizard
     * can be used as an array. Returns the sagital.
     */
    public BodyAxis[] getAppropriateAxis() {
        return BodyAxis.SAGITTAL.getSingletonArray();
    }

    //---------------------------------------------------------------------
    @Override
    public MeasurementLaterality[] getAppropriateLaterality() {
        return MeasurementLaterality.BILATERAL.getSingletonArray();
    }

    //------------------------------------------------------------
    @Override
    public int getHelpContextKey() {
        return 4112;
    }

    // General -------------------------------------------------------------------
    // -----------------------------------------------------------------------
    //           buildHandlesList
    // -----------------------------------------------------------------------
    protected void buildHandlesList(boolean measuringLeft) {

        // Arrange for initial display
        //
        mMeasuringLeft = measuringLeft;

        // Each line handle is built from a name only. Their user points then fix the line's angle,
        // which places the measuring handles below.
        mHandles[LINE_LEFT] = new Handle(mPad, "HipTransverseLineA");
        mHandles[LINE_RIGHT] = new Handle(mPad, "HipTransverseLineB");

        UPoint prevLeft = mHandles[LINE_LEFT].getUserPoint();
        UPoint prevRight = mHandles[LINE_RIGHT].getUserPoint();
        // ang is the direction from the left line handle toward the right one.
        double ang = Geometry.angle(prevLeft, prevRight);

        // Each anchor is pushed 0.1 user units along that direction, with the left one moved by a
        // negative distance, so the two anchors sit on opposite sides of the handle pair.
        UPoint anchorLeft = Geometry.getPolarPoint(prevLeft, ang, -0.1);
        UPoint anchorRight = Geometry.getPolarPoint(prevRight, ang, 0.1);

        //angle between the center of the transverse line for x point and calculate the handles for y point
        mHandles[MEASURE_LEFT] =
                new Handle(mPad, "HipTransverseMeasA", Geometry.getPolarPoint(anchorLeft, ang-Math.PI/2, 0.3));
        // Each measuring handle is placed 0.3 user units from its anchor, at ang minus a quarter
        // turn, which is perpendicular to the pelvic line.
        mHandles[MEASURE_RIGHT] =
                new Handle(mPad, "HipTransverseMeasB", Geometry.getPolarPoint(anchorRight, ang-Math.PI/2, 0.3));
        // The five derived handles start with no position and are hidden; setDerived gives them
        // their locations before anything is drawn from them.
        mHandles[GUIDE_LINE_LEFT] = new Handle(mPad);
        mHandles[GUIDE_LINE_RIGHT] = new Handle(mPad);
        mHandles[PERP_LEFT] = new Handle(mPad);
        mHandles[PERP_RIGHT] = new Handle(mPad);
        mHandles[DIFF_MEASURE_POS] = new Handle(mPad);
        mHandles[GUIDE_LINE_LEFT].setVisible(false);
        mHandles[GUIDE_LINE_RIGHT].setVisible(false);
        mHandles[PERP_LEFT].setVisible(false);
        mHandles[PERP_RIGHT].setVisible(false);
        mHandles[DIFF_MEASURE_POS].setVisible(false);

        enforceInitialVisibility(0, 3);

        // Build the figures

        makeLabels();
    }

    // -----------------------------------------------------------------------
    // Publish the leg length discrepancy and sagital angle measurements
    // -----------------------------------------------------------------------
    public void updateMeasurements()  {
        // With no view there is nowhere to publish, so nothing is written.
        if (mView != null) {

            boolean planningLeft;
            // Only side ids 3 and 4 publish measurements. Any other id returns before the
            // Measurements object is touched, and planningLeft only chooses the message wording.
            switch(mView.getTemplateSideID()) {
                case 3:
                    planningLeft = true;
                    break;

                case 4:
                    planningLeft = false;
                    break;

                default:
                    return;
            }

            // The previous leg-length entry for this laterality is removed before the new one is
            // added below.
            Measurements m = mView.getMeasurements();

            // Remove old version of repeated measurements
            //
            m.removeMeasurement(
                    MeasurementKey.LEG_LENGTH_DISCREPANCY_KEY,
                    getLaterality()
            );

            // Right leg excess length
            double roundedVal = Math.round(mVal);
            // The right-leg excess is published with its sign, whichever side is being planned.
            m.addMeasurement(
                    MeasurementKey.RIGHT_LEG_EXCESS_LENGTH_KEY,
                    MeasurementLaterality.RIGHT,
                    mView,
                    null,
                    roundedVal,
                    uncalSpace()
            );

            String msgText;

            // Differences under 1 mm either way are reported as equal length with the value 0.0.
            // For example, mVal = 0.7 falls to the else branch, even though Math.round would give
            // 1. mVal = -2.4 rounds to -2 and takes the branch below.
            if (mVal >= 1.0) {
                if (planningLeft) {
                    msgText = mResBundle.getString("Left_leg_shorter_than");

                } else {
                    msgText = mResBundle.getString("Right_leg_longer_than");
                }
                m.addMeasurement(
                        MeasurementKey.LEG_LENGTH_DISCREPANCY_KEY,
                        getLaterality(),
                        mView,
                        msgText,
                        roundedVal,
                        uncalSpace()
                );
            } else if (mVal <= -1.0) {
                if (planningLeft) {
                    msgText = mResBundle.getString("Left_leg_longer_than");
                } else {
                    msgText = mResBundle.getString("Right_leg_shorter_than");
                }
                // The value is negated so the published magnitude is positive; the direction is
                // carried by the message. For example, -2.0 is published as 2.0.
                m.addMeasurement(
                        MeasurementKey.LEG_LENGTH_DISCREPANCY_KEY,
                        getLaterality(),
                        mView,
                        msgText,
                        -roundedVal,
                        uncalSpace()
                );
            } else {
                m.addMeasurement(
                        MeasurementKey.LEG_LENGTH_DISCREPANCY_KEY,
                        getLaterality(),
                        mView,
                        mResBundle.getString("Legs_same_length"),
                        0.0,
                        uncalSpace()
                );
            }

            // measurement sagital angle
            MPoint upper = mHandles[MEASURE_LEFT].getMmPoint();
            // PERP_LEFT is the foot that setDerived dropped from the left measuring handle. After
            // the swap, lower has the smaller or equal y, so the angle is always taken in one
            // direction along the segment, and it is then converted from radians to degrees.
            MPoint lower = mHandles[PERP_LEFT].getMmPoint();
            if (lower.y > upper.y) {
                MPoint tmp = upper;
                upper = lower;
                lower = tmp;
            }
            double sagitalAngle = Geometry.angle(lower, upper);
            m.addMeasurement(
                    MeasurementKey.SAGITAL_AXIS_ANGLE_KEY,
                    getLaterality(),
                    mView,
                    null,
                    Math.toDegrees(sagitalAngle),
                    uncalSpace(),
                    Measurements.DEGREES
            );
        }
    }

    /**
     * Always returns true, so measurements are treated as active for this wizard.
     */
    protected boolean isMeasurementsActive() {
        return true;
    }

    // -----------------------------------------------------------------------
    // Create the figures and add it to the figure list
    // -----------------------------------------------------------------------
    private void makeLabels() {

        LineFigure f;

        // Figure ids are handle indices. This draws the guide line, then one segment from each
        // measuring handle to its foot on the line.
        f = new LineFigure(GUIDE_LINE_LEFT,    GUIDE_LINE_RIGHT);
        mFigureList.addFigure(f);

        f = new LineFigure(MEASURE_LEFT, PERP_LEFT);
        mFigureList.addFigure(f);

        f = new LineFigure(MEASURE_RIGHT, PERP_RIGHT);
        mFigureList.addFigure(f);

        //label length difference
        mDiffLabel = new LabelFigure(DIFF_MEASURE_POS, new MeterDisplay("???"));
        // The label is tied to DIFF_MEASURE_POS and shows placeholder text until setDerived forces
        // the real value.
        mDiffLabel.setToolTipText(mResBundle.getString("Difference_in_Leg"));
        mFigureList.addFigure(mDiffLabel);
    }


    //check if the measurements are in the limits, additionaly it constraints the measurements lines figure start ans end points
    protected
    double    adjustWidth(URectangle userBounds, double minX, double maxX) {

        // Clamps the x of handles 0 to 3 into [0.01, width - 0.02] of the user bounds. For
        // example, with width 1.0 an x of 1.2 becomes 0.98 and an x of -0.1 becomes 0.01. The low
        // and high checks are separate ifs, so each handle is tested against both limits. The
        // method always returns 0.0.
        double clipLo = 0.01;
        double clipHi = userBounds.getWidth() - 0.02;

        UPoint curr;

        // Compute new bounding box for the handles
        //
        double newMin = maxX;
        double newMax = minX;

        // Restrict the user point X vals
        //
        for (int i = LINE_LEFT; i <= MEASURE_RIGHT; i++) {

            curr = mHandles[i].getUserPoint();

            if (curr.x <= clipLo) {
                mHandles[i].setUserPoint(clipLo, curr.y);
                newMin = clipLo;
            }
            else if (curr.x < newMin)
                newMin = curr.x;

            if (curr.x >= clipHi) {
                mHandles[i].setUserPoint(clipHi, curr.y);
                newMax = clipHi;
            }
            else if (curr.x > newMax)
                newMax = curr.x;
        }

        return 0.0;
    }

    protected
    double adjustHeight(URectangle userBounds, double minY, double maxY) {
        // Same clamp as adjustWidth, applied to y against the bound height.
        double clipLo = 0.01;
        double clipHi = userBounds.getHeight() - 0.02;

        UPoint curr;

        // Compute new bounding box for the handles
        //
        double newMin = maxY;
        double newMax = minY;

        // Restrict the user point Y vals
        //
        for (int i = LINE_LEFT; i <= MEASURE_RIGHT; i++) {

            curr = mHandles[i].getUserPoint();

            if (curr.y <= clipLo) {
                mHandles[i].setUserPoint(curr.x, clipLo);
                newMin = clipLo;
            } else if (curr.y < newMin)
                newMin = curr.y;

            if (curr.y >= clipHi) {
                mHandles[i].setUserPoint(curr.x, clipHi);
                newMax = clipHi;
            } else if (curr.y > newMax)
                newMax = curr.y;
        }

        return 0.0;
    }

    //computes the derived handle positions and the leg length difference
    protected void setDerived() {

        // Recomputes every derived handle from the four placed ones, and mVal as well when the
        // view is AP or PA. updateBounds calls it first, so anything drawn or published afterwards
        // sees current positions.
        UPoint pelvLeft = mHandles[LINE_LEFT].getUserPoint();
        UPoint pelvRight = mHandles[LINE_RIGHT].getUserPoint();

        // Constraint measuring line to figure dimension
        // Compute line from left end of pelvis to right end of pelvis
        //
        URectangle imageBoundary = mPad.getDrawingPanelUBoundary();
        // The line through the two pelvic handles is clipped to the drawing panel, so the guide
        // line and the feet lie on the visible extent rather than only between the handles.
        ULine line = (new ULine(pelvLeft, pelvRight)).clippedLine(imageBoundary);

        UPoint lineLeft = line.getStartPoint();
        UPoint lineRight = line.getEndPoint();

        // Set handle locations
        //
        mHandles[GUIDE_LINE_LEFT].setUserPoint(lineLeft);
        mHandles[GUIDE_LINE_RIGHT].setUserPoint(lineRight);
        // Each foot is the closest point on the clipped line to its measuring handle; the segments
        // drawn from these feet are what updateBounds uses for hit bounds.
        mHandles[PERP_LEFT].setUserPoint(line.closestPoint(mHandles[MEASURE_LEFT].getUserPoint()));
        mHandles[PERP_RIGHT].setUserPoint(line.closestPoint(mHandles[MEASURE_RIGHT].getUserPoint()));
        // The label handle starts at the midpoint of the two feet; the AP/PA block below moves it
        // again.
        mHandles[DIFF_MEASURE_POS].setUserPoint(Geometry.midPoint(mHandles[PERP_LEFT].getUserPoint(),
                mHandles[PERP_RIGHT].getUserPoint()));

        // Make the leg length difference label
        //
        XrayView plane = mView.getCurrentXrayView();
        // Only AP and PA views compute a difference; in other views mVal and the label text keep
        // their earlier values.
        if (mDiffLabel != null &&
                (plane == XrayView.AP || plane == XrayView.PA)) {

            // Compute the difference in mm against a parallel reference line
            //
            ULine measurementLine =
                    line.parallelThroughPoint(new UPoint(100.0, 100.0));//any point is nice here

            double rightOffset = measurementLine.distance(mHandles[MEASURE_RIGHT].getUserPoint());
            double leftOffset = measurementLine.distance(mHandles[MEASURE_LEFT].getUserPoint());
            // AP takes right minus left and PA reverses the subtraction. For example, rightOffset
            // 0.05 and leftOffset 0.03 give +0.02 user units on AP and -0.02 on PA, which usrToMm
            // then converts to millimetres.
            double offset = plane == XrayView.AP ?
                    rightOffset - leftOffset : leftOffset - rightOffset;
            mVal =
                    mHandles[DIFF_MEASURE_POS].
                            getCurrentScale().getScalingModel().
                            usrToMm(offset);

            //set metter label position
            Dimension labelSize = mDiffLabel.getLabelSize();
            // Half the label size plus a 10-pixel margin, turned into a user-space vector, gives
            // the distance offs that keeps the label clear of the line's end. For example, a 60x20
            // label becomes 40x20 before the transform.
            labelSize.width = labelSize.width / 2 + 10;
            labelSize.height = labelSize.height / 2 + 10;
            ScalingModel scale = mHandles[DIFF_MEASURE_POS].getCurrentScale().getScalingModel();
            UDimension uVector = scale.iDTransform(labelSize);
            double offs = uVector.getLength();
            double roundedVal = Math.round(mVal);

            // Going by the geometry, screenLeftMeter lies offs beyond the LINE_RIGHT handle,
            // continuing the left-to-right direction, and screenRightMeter lies offs beyond
            // LINE_LEFT.
            UPoint screenLeftMeter = Geometry.getPolarPoint(pelvRight, Geometry.angle(pelvLeft, pelvRight), offs);
            UPoint screenRightMeter = Geometry.getPolarPoint(pelvLeft, Geometry.angle(pelvRight, pelvLeft), offs);

            // The rounded sign picks the end the label sits at: positive on AP goes past
            // LINE_RIGHT, and the side flips on PA or for negative values. A value under 0.5 mm in
            // size rounds to 0 and centres the label between the pelvic handles.
            if (roundedVal > 0) {
                mHandles[DIFF_MEASURE_POS].setUserPoint(
                        plane == XrayView.AP ? screenLeftMeter : screenRightMeter
                );

                mDiffLabel.setForcedText(
                        Measurements.formatValue(roundedVal, Measurements.MILLIMETERS, true));
                mDiffLabel.setToolTipText(mResBundle.getString("Length_in_mm_that_the"));

            } else if (roundedVal < 0) {
                mHandles[DIFF_MEASURE_POS].setUserPoint(
                        plane == XrayView.AP ? screenRightMeter : screenLeftMeter
                );

                // The label shows the size of the difference, and the tooltip key says which
                // direction it goes.
                mDiffLabel.setForcedText(
                        Measurements.formatValue(-roundedVal, Measurements.MILLIMETERS, true));

                mDiffLabel.setToolTipText(mResBundle.getString("Length_in_mm_that_the1"));
            } else {
                mHandles[DIFF_MEASURE_POS].setUserPoint(
                        Geometry.midPoint(pelvLeft, pelvRight)
                );

                mDiffLabel.setForcedText(
                        Measurements.formatValue(0.0, Measurements.MILLIMETERS, true));

                mDiffLabel.setToolTipText(mResBundle.getString("Legs_same_length"));
            }
        }
    }

    // -----------------------------------------------------------------------
    // Update the bounds of the selection
    // -----------------------------------------------------------------------
    protected Boundary updateBounds() {

        // Compute derived handle positions
        //
        setDerived();

        // The hit boundary is the union of three stroked display-space segments: the two measuring
        // segments and the guide line.
        Boundary boundary = new Boundary();
        GeneralPath path = new GeneralPath();

        // Left reference line
        //
        DPoint p = mHandles[MEASURE_LEFT].getDisplayPoint();
        path.moveTo((float)p.x, (float)p.y);
        p = mHandles[PERP_LEFT].getDisplayPoint();
        path.lineTo((float)p.x, (float)p.y);
        boundary.addShape(mStrokeFactory.createStrokedShape(path));

        // Right reference line
        //
        path = new GeneralPath();
        p = mHandles[MEASURE_RIGHT].getDisplayPoint();
        path.moveTo((float)p.x, (float)p.y);
        p = mHandles[PERP_RIGHT].getDisplayPoint();
        path.lineTo((float)p.x, (float)p.y);
        boundary.addShape(mStrokeFactory.createStrokedShape(path));

        // Transischial line
        //
        path = new GeneralPath();
        p = mHandles[GUIDE_LINE_LEFT].getDisplayPoint();
        path.moveTo((float)p.x, (float)p.y);
        p = mHandles[GUIDE_LINE_RIGHT].getDisplayPoint();
        path.lineTo((float)p.x, (float)p.y);
        // The guide-line outline is kept so startBodyDrag can test whether a press landed on the
        // line itself.
        mTrLineBounds = mStrokeFactory.createStrokedShape(path);
        boundary.addShape(mTrLineBounds);

        return boundary;
    }

    // -----------------------------------------------------------------------
    // Record the measuring side
    // -----------------------------------------------------------------------
    protected
    void updateFigureFlip(boolean measuringLeft) {
        // This only records the side flag; no handle or figure is moved here.
        mMeasuringLeft = measuringLeft;
    }

    // -----------------------------------------------------------------------
    // This method is called when the purpose of the drag is to move the body
    // -----------------------------------------------------------------------
    protected void startBodyDrag(
            boolean shiftDown,
            boolean specialDrag,
            int hitX,
            int hitY
    ) {

        // A hit on the transischial line starts a line-only drag; any other hit falls back to drag
        // state NOT_DRAGGING handled elsewhere.
        if (mTrLineBounds.contains(hitX, hitY)) {
            // The cursor offset from the LINE_LEFT display point is stored so that later moves
            // keep the same grip on the line instead of jumping its endpoint to the cursor.
            mDraggingComponent = TRANSISCHIAL_LINE_DRAG;

            DPoint pointA =
                    mHandles[LINE_LEFT].getDisplayPoint();

            mRefVect.x = hitX - pointA.x;
            mRefVect.y = hitY - pointA.y;
        } else {
            // A press off the line cancels the body drag through the superclass drag state.
            mDragState = NOT_DRAGGING;
        }
    }


    // -----------------------------------------------------------------------
    // This method is called to do the actual drag
    // -----------------------------------------------------------------------
    protected void continueBodyDrag(
            boolean shiftDown, int hitX, int hitY) {

        setHasBeenManipulated(true);

        switch (mDraggingComponent) {
            // Only the line drag does anything here; NO_DRAG falls through the switch with no
            // effect.
            case TRANSISCHIAL_LINE_DRAG:

                // LINE_LEFT is read again on each call, after the previous call has moved it, so
                // the delta is the new offset minus the stored one. For example, with a stored
                // offset of (5,0), LINE_LEFT at (100,100) and the cursor at (110,100), both
                // handles move by (5,0), after which the cursor is again 5 from LINE_LEFT.
                DPoint pointA = mHandles[LINE_LEFT].getDisplayPoint();

                final double relX = hitX - pointA.x;
                final double relY = hitY - pointA.y;

                moveTransischialLine(relX - mRefVect.x, relY - mRefVect.y);
                break;
        }
    }

    /**
     * Both pelvic handles shift by the same display delta, so the line keeps its angle and length;
     * the measuring handles stay where they are, and the derived handles follow on the next
     * setDerived.
     */
    private void moveTransischialLine(double dX, double dY) {

        DPoint p = mHandles[LINE_LEFT].getDisplayPoint();

        mHandles[LINE_LEFT].setDisplayPoint(
                p.x + dX, p.y + dY);

        p = mHandles[LINE_RIGHT].getDisplayPoint();

        mHandles[LINE_RIGHT].setDisplayPoint(
                p.x + dX, p.y + dY);
    }
}
