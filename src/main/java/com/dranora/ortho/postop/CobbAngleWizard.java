/*
 * Measures the angle between two lines that the user places on a spine image, and records it in
 * degrees together with the side of the curve's concavity. Each line is set by a reference handle
 * and a rotator handle, indices 0–3 of the shared mHandles array; setDerived positions the other
 * thirteen handles from those four and also computes mAngle and mConcavity. updateBounds calls
 * setDerived and then builds the stroked shapes that startBodyDrag uses for hit tests, so bounds
 * must exist before a body drag starts. continueBodyDrag moves only the four user handles by
 * display-pixel offsets. updateMeasurements turns mAngle and mConcavity into a measurement record,
 * and restoreToAction rebuilds the transient state after undo or redo.
 */
package com.dranora.ortho.postop;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.env.typelists.Orientation;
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
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.wizard.ProsthesisWizard;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * CobbAngleWizard is used to measure the angle between two vertebral plateaus
 * in the post-operative setting to evaluate the spinal curvature.
 */
public class CobbAngleWizard extends ProsthesisWizard {

    /**
     * Resources file for internationalization.
     */
    private static final OVResourceBundle mResBundle =
            OVResourceBundle.getBundle("com.dranora.ortho.postop.ResBundle");

    /**
     * Internal, non-internationalized tool name.
     */
    private static final String TOOL_NAME = "Cobb_Angle_Wizard";

    /**
     * Internationalized tool name.
     */
    private static final String TOOL_I18N_NAME =
            mResBundle.getString(TOOL_NAME);

    /**
     * Indices 0–3 are the only handles the user moves. moveLineA loops 0..1, moveLineB loops 2..3
     * and moveAll loops 0..3, so these four must stay contiguous, with line A's pair before line
     * B's.
     */
    private static final int    LINE_A_REF          =  0;
    private static final int    LINE_A_ROT          =  1;

    private static final int    LINE_B_REF          =  2;
    private static final int    LINE_B_ROT          =  3;

    /**
     * Endpoints of the short guide bars that cross line A at its rotator and reference ends.
     * setDerived sets them, and makeLabels draws them in meter style.
     */
    private static final int    LINE_A_ROT_BAR_1    =  4;
    private static final int    LINE_A_ROT_BAR_2    =  5;
    private static final int    LINE_A_REF_BAR_1    =  6;
    private static final int    LINE_A_REF_BAR_2    =  7;

    /**
     * The root is one end of line A, and the anchor lies one line length beyond it along the line.
     * Dashed figures join the root to the anchor and anchor A to anchor B.
     */
    private static final int    EXT_ROOT_A          =  8;
    private static final int    MEAS_ANCHOR_A       =  9;

    private static final int    LINE_B_ROT_BAR_1    = 10;
    private static final int    LINE_B_ROT_BAR_2    = 11;
    private static final int    LINE_B_REF_BAR_1    = 12;
    private static final int    LINE_B_REF_BAR_2    = 13;

    private static final int    EXT_ROOT_B          = 14;
    private static final int    MEAS_ANCHOR_B       = 15;

    /**
     * Highest index, so the 17 indices 0–16 agree with HANDLE_COUNT. setDerived puts this handle
     * at the midpoint of the two anchors.
     */
    private static final int    ANGLE_LABEL         = 16;


    /**
     * The number of handles for this wizard.
     */
    private static final int HANDLE_COUNT           =   17;

    /**
     * Drag modes.
     */
    private static final int    NO_DRAG         = 0;
    /**
     * startBodyDrag picks a mode from its hit test and stores it in mDraggingComponent.
     * continueBodyDrag switches on it, and NO_DRAG falls to its default case and moves nothing.
     */
    private static final int    LINE_A_DRAG     = 1;
    private static final int    LINE_B_DRAG     = 2;
    private static final int    LABEL_LINE_DRAG = 3;


    /**
     * Tells LabelFigures to draw themselves in offscreen, meter style
     */
    private static final boolean    OFFS_METER_STYLE         =       true;


    /**
     * setDerived sets these codes from which line has the larger direction angle and the view's
     * orientation. updateMeasurements maps them to a resource caption.
     */
    private static final int    CONCAVITY_UNKNOWN   =   0x00;
    private static final int    CONCAVITY_TO_LEFT   =   0x01;
    private static final int    CONCAVITY_TO_RIGHT  =   0x02;


    /**
     * The angle between the two lines; used to display and record angle measurement.
     */
    private transient double mAngle;

    /**
     * Left or right concavity
     */
    private transient int  mConcavity;

    /**
     * Angle label.
     */
    protected transient LabelFigure     mAngleLabel;

    /**
     * Offset from the dragged component's anchor to the drag start point.
     */
    private transient DPoint            mRefVect;

    /**
     * Bounding path of line A.
     */
    private transient Shape             mLineABounds;

    /**
     * Bounding path of line B.
     */
    private transient Shape             mLineBBounds;

    /**
     * Bounding path of label line.
     */
    private transient Shape             mLabelLineBounds;

    /**
     * Set when a sub component of the construction is being dragged, rather than the entire shape.
     */
    private transient int               mDraggingComponent;

    /**
     * Constructor for normal use.
     */
    public CobbAngleWizard(final TemplatingView view,
                           final DrawingEnvironment pad,
                           final int priority) {
        // HANDLE_COUNT is passed here, so it must cover every handle index up to ANGLE_LABEL.
        super(TOOL_I18N_NAME, view, pad, HANDLE_COUNT, priority,
              MeasurementLaterality.BILATERAL);

        // Transient state starts cleared: no drag, a zero offset, a zero angle and unknown
        // concavity.
        mDraggingComponent = NO_DRAG;
        mRefVect = new DPoint();
        mAngle = 0;
        mConcavity = CONCAVITY_UNKNOWN;

    }


    /**
     * Default constructor.
     */
    public CobbAngleWizard() {
        // This path leaves the fields at Java defaults, so mRefVect stays null until
        // restoreToAction allocates one. The int defaults of 0 equal NO_DRAG and
        // CONCAVITY_UNKNOWN.
        super(TOOL_I18N_NAME);
    }


    /**
     * Returns the internal name of the tool.
     */
    public String toString() {
        return TOOL_NAME;
    }


    /**
     * This method is called after completed drawing actions are undone or redone.   The bounds need
     * to be re-calculated.
     */
    public void restoreToAction(final Object drawingState) {

        // The environment and view are restored first. setDerived and updateMeasurements run last,
        // after the superclass step, so the derived handles, label text and recorded angle match
        // the state once every restore step is done.
        restoreDrawingEnvironment(drawingState);
        setView();
        mDraggingComponent = NO_DRAG;
        // A new offset vector is needed because the field is transient; startBodyDrag only writes
        // into its x and y and never allocates it.
        mRefVect = new DPoint();

        // The labels are transient and have disappeared on restore.
        makeLabels();

        super.restoreToAction(drawingState);

        setDerived();
        updateMeasurements();
    }


    /**
     * Returns the stages in which the tool can be used.
     */
    protected int[] getAppropriateOVStages() {
        // The tool is offered in the planning and post-operative stages only.
        return new int[] { TemplatingView.PLANNING_STAGE, TemplatingView.POSTOP_STAGE };
    }


    /**
     * Returns the life stages in which the tool can be used.
     */
    protected LifeStage[] getAppropriateLifeStages() {
        return LifeStage.ALL.getSingletonArray();
    }


    /**
     * Returns the body areas to which this tool applies.
     */
    protected BodyArea[] getAppropriateBodyArea() {
        // The tool applies to the cervical, thoracic and lumbar spine regions.
        return new BodyArea[]  { BodyArea.SPINE_CERVICAL, BodyArea.SPINE_THORACIC, BodyArea.SPINE_LUMBAR };
    }


    /**
     * Returns the procedures in which the tool can be used.
     */
    public Procedure[] getAppropriateProcedures() {
        return new Procedure[] { PlanningActivity.ALL,
                                 TemplatingActivity.ALL,
                                 PostOpActivity.ALL  };
    }


    /**
     * Returns the axis to which this tool belongs.
     */
    public BodyAxis[] getAppropriateAxis() {
        return BodyAxis.ALL.getSingletonArray();
    }


    /**
     * Returns the laterality to which this tool applies.
     */
    public MeasurementLaterality[] getAppropriateLaterality() {
        return MeasurementLaterality.BILATERAL.getSingletonArray();
    }


    /**
     * Returns an identifying key used by the help module to identify the help
     * to be brought up when help is requested for this gadget.
     */
    public int getHelpContextKey() {
        final int HELP_ID = 8103;
        return HELP_ID;
    }


    /**
     * Builds the list of handles associated with this CobbAngleWizard.
     */
    protected void buildHandlesList(final boolean measuringLeft) {

        // Default position is around the center of the flip axis
        final ULine centerScreen = mPad.getFlipAxis();
        // The four user handles start as the corners of a 0.2-unit square centred on the flip axis
        // midpoint. For a mid of (1,1), line A runs from (0.9,1.1) to (1.1,1.1) and line B from
        // (0.9,0.9) to (1.1,0.9). Both lines are parallel, so the starting angle is zero.
        final UPoint mid = centerScreen.midPoint();

        mHandles[LINE_A_REF] = new Handle(mPad, mid.x - .1, mid.y + .1);
        mHandles[LINE_A_ROT] = new Handle(mPad, mid.x + .1, mid.y + .1);

        mHandles[LINE_B_REF] = new Handle(mPad, mid.x - .1, mid.y - .1);
        mHandles[LINE_B_ROT] = new Handle(mPad, mid.x + .1, mid.y - .1);

        // Derived handles are created without a position; setDerived places them from the four
        // user handles.
        mHandles[LINE_A_ROT_BAR_1] = new Handle(mPad);
        mHandles[LINE_A_ROT_BAR_2] = new Handle(mPad);

        mHandles[LINE_A_REF_BAR_1] = new Handle(mPad);
        mHandles[LINE_A_REF_BAR_2] = new Handle(mPad);

        mHandles[EXT_ROOT_A] = new Handle(mPad);
        mHandles[MEAS_ANCHOR_A] = new Handle(mPad);

        mHandles[LINE_B_ROT_BAR_1] = new Handle(mPad);
        mHandles[LINE_B_ROT_BAR_2] = new Handle(mPad);

        mHandles[LINE_B_REF_BAR_1] = new Handle(mPad);
        mHandles[LINE_B_REF_BAR_2] = new Handle(mPad);

        mHandles[EXT_ROOT_B] = new Handle(mPad);
        mHandles[MEAS_ANCHOR_B] = new Handle(mPad);

        mHandles[ANGLE_LABEL] = new Handle(mPad);

        // Only the four draggable handles get labels.
        mHandles[LINE_A_REF].setLabel("CobbLineARef");
        mHandles[LINE_A_ROT].setLabel("CobbLineARotator");

        mHandles[LINE_B_REF].setLabel("CobbLineBRef");
        mHandles[LINE_B_ROT].setLabel("CobbLineBRotator");

        // Default style
        mHandles[LINE_A_REF].setDisplayStyle(5);
        mHandles[LINE_A_ROT].setDisplayStyle(3);

        mHandles[LINE_B_REF].setDisplayStyle(5);
        mHandles[LINE_B_ROT].setDisplayStyle(3);

        // Guide bars and labels are not manipulatable
        mHandles[LINE_A_ROT_BAR_1].setVisible(false);
        mHandles[LINE_A_ROT_BAR_2].setVisible(false);
        mHandles[LINE_A_REF_BAR_1].setVisible(false);
        mHandles[LINE_A_REF_BAR_2].setVisible(false);
        mHandles[EXT_ROOT_A].setVisible(false);
        mHandles[MEAS_ANCHOR_A].setVisible(false);
        mHandles[LINE_B_ROT_BAR_1].setVisible(false);
        mHandles[LINE_B_ROT_BAR_2].setVisible(false);
        mHandles[LINE_B_REF_BAR_1].setVisible(false);
        mHandles[LINE_B_REF_BAR_2].setVisible(false);
        mHandles[EXT_ROOT_B].setVisible(false);
        mHandles[MEAS_ANCHOR_B].setVisible(false);

        // The label anchor is hidden as well; the LabelFigure draws the text at its point.
        mHandles[ANGLE_LABEL].setVisible(false);

        // Passes the first and last index of the four user handles, LINE_A_REF to LINE_B_ROT.
        enforceInitialVisibility(LINE_A_REF, LINE_B_ROT);

        // Create text labels once the geometry is set up
        makeLabels();
    }


    /**
     * Records the current mAngle, converted to degrees, under COBB_ANGLE. Because setDerived keeps
     * mAngle at π or less, the recorded value is 180 degrees or less. Nothing is recorded while
     * mView is null.
     */
    public void updateMeasurements() {

        if (mView != null) {
            final Measurements m = mView.getMeasurements();
            final double degreeAngle = Math.toDegrees(mAngle);
            final String fmtAng = Measurements.formatValue(degreeAngle, 8, true);
            mView.getOrientationToPatient();

            // This plain caption is kept when the angle formats with a leading "0.0" or when
            // concavity is unknown, as in any view that is neither anterior nor posterior.
            String concavityMsg = mResBundle.getString("Cobb_Angle");

            // A zero angle has no concavity
            if (!fmtAng.startsWith("0.0")) {
                switch (mConcavity) {
                case CONCAVITY_TO_LEFT:
                        concavityMsg = mResBundle.getString("Cobb_Angle_Left");
                        break;
                case CONCAVITY_TO_RIGHT:
                    concavityMsg = mResBundle.getString("Cobb_Angle_Right");
                    break;
                case CONCAVITY_UNKNOWN:
                default:
                    break;
                }
            }

            // The degree value is stored, not the radian mAngle, with the same format width of 8
            // that setDerived uses for the on-screen label.
            m.addMeasurement(MeasurementKey.COBB_ANGLE, getLaterality(), mView,
                             concavityMsg, degreeAngle, uncalSpace(), 8);
        }
    }


    /**
     * Creates labels for the wizard.
     */
    private void makeLabels() {

        // Figures refer to handles by index, so they follow whatever positions setDerived assigns.
        // The list holds the two measured lines, the four guide bars, three dashed lines (anchor
        // to anchor, and each root to its anchor) and the angle label.
        mFigureList.addFigure(new LineFigure(LINE_A_REF, LINE_A_ROT));
        mFigureList.addFigure(new LineFigure(LINE_B_REF, LINE_B_ROT));

        mFigureList.addFigure(new LineFigure(LINE_A_ROT_BAR_1, LINE_A_ROT_BAR_2, OFFS_METER_STYLE));
        mFigureList.addFigure(new LineFigure(LINE_A_REF_BAR_1, LINE_A_REF_BAR_2, OFFS_METER_STYLE));
        mFigureList.addFigure(new LineFigure(LINE_B_ROT_BAR_1, LINE_B_ROT_BAR_2, OFFS_METER_STYLE));
        mFigureList.addFigure(new LineFigure(LINE_B_REF_BAR_1, LINE_B_REF_BAR_2, OFFS_METER_STYLE));

        mFigureList.addFigure(new LineFigure(MEAS_ANCHOR_A, MEAS_ANCHOR_B, LineFigure.DASHED_STYLE));
        mFigureList.addFigure(new LineFigure(EXT_ROOT_A, MEAS_ANCHOR_A, LineFigure.DASHED_STYLE));
        mFigureList.addFigure(new LineFigure(EXT_ROOT_B, MEAS_ANCHOR_B, LineFigure.DASHED_STYLE));

        // The "???" text shows until setDerived sets forced text. setDerived checks mAngleLabel
        // for null because this method is the only place it is assigned.
        mAngleLabel = new LabelFigure(ANGLE_LABEL, new MeterDisplay("???"));
        mAngleLabel.setToolTipText(mResBundle.getString("The_Cobb_Angle_"));
        mFigureList.addFigure(mAngleLabel);
    }


    /**
     * Sets state from observable points.
     */
    protected void setDerived() {


        // Handle points
        UPoint lineARef = mHandles[LINE_A_REF].getUserPoint();
        UPoint lineARot = mHandles[LINE_A_ROT].getUserPoint();

        UPoint lineBRef = mHandles[LINE_B_REF].getUserPoint();
        UPoint lineBRot = mHandles[LINE_B_ROT].getUserPoint();

        // Both lines run from the reference point to the rotator point, so their direction angles
        // below depend on that order.
        final ULine lineA = new ULine(lineARef, lineARot);
        final ULine lineB = new ULine(lineBRef, lineBRot);

        // The perpendicular through the rotator end is extended by +0.05 and −0.05, which places
        // the two bar ends on opposite sides of that end. The same pattern repeats for each of the
        // four line ends.
        ULine perp = lineA.perpendicularThroughPoint(lineARot);

        mHandles[LINE_A_ROT_BAR_1].setUserPoint(perp.extend(lineARot, .05));
        mHandles[LINE_A_ROT_BAR_2].setUserPoint(perp.extend(lineARot, -.05));

        perp = lineA.perpendicularThroughPoint(lineARef);

        mHandles[LINE_A_REF_BAR_1].setUserPoint(perp.extend(lineARef, .05));
        mHandles[LINE_A_REF_BAR_2].setUserPoint(perp.extend(lineARef, -.05));

        perp = lineB.perpendicularThroughPoint(lineBRot);

        mHandles[LINE_B_ROT_BAR_1].setUserPoint(perp.extend(lineBRot, .05));
        mHandles[LINE_B_ROT_BAR_2].setUserPoint(perp.extend(lineBRot, -.05));

        perp = lineB.perpendicularThroughPoint(lineBRef);

        mHandles[LINE_B_REF_BAR_1].setUserPoint(perp.extend(lineBRef, .05));
        mHandles[LINE_B_REF_BAR_2].setUserPoint(perp.extend(lineBRef, -.05));

        // Direction angles in radians; later code compares and subtracts them and converts the
        // result with Math.toDegrees.
        final double lineAAngle = Geometry.angle(lineARef, lineARot);
        final double lineBAngle = Geometry.angle(lineBRef, lineBRot);

        // Rotate the needle handles
        mHandles[LINE_A_ROT].setDisplayAngle(-(lineAAngle + Math.PI / 2));
        mHandles[LINE_B_ROT].setDisplayAngle(-(lineBAngle + Math.PI / 2));

        final Orientation toPat = mView.getOrientationToPatient();
        // The larger direction angle minus the smaller one keeps the raw difference non-negative.
        // The concavity side for the same geometry flips between anterior and posterior views.
        // Example: A = 0.3 and B = 0.1 give mAngle 0.2, which is concavity to the right in an
        // anterior view and to the left in a posterior view.
        if (lineAAngle > lineBAngle) {
            mAngle = lineAAngle - lineBAngle;
            if (toPat == Orientation.ANTERIOR) {
                mConcavity = CONCAVITY_TO_RIGHT;
            } else if (toPat == Orientation.POSTERIOR) {
                mConcavity = CONCAVITY_TO_LEFT;
            } else {
                mConcavity = CONCAVITY_UNKNOWN;
            }
        } else {
            mAngle = lineBAngle - lineAAngle;
            if (toPat == Orientation.ANTERIOR) {
                mConcavity = CONCAVITY_TO_LEFT;
            } else if (toPat == Orientation.POSTERIOR) {
                mConcavity = CONCAVITY_TO_RIGHT;
            } else {
                mConcavity = CONCAVITY_UNKNOWN;
            }
        }

        final double lenA = Geometry.distance(lineARef, lineARot);
        final double lenB = Geometry.distance(lineBRef, lineBRot);

        // Both lines are extended from the same kind of end. If A's angle is less than or equal to
        // B's, the extension starts at the rotator ends; otherwise it starts at the reference
        // ends. Equal angles take the first branch. Example: ref (0,0), rot (1,0), length 1 and
        // angle 0 give root (1,0) and an anchor one length further along the line.
        if (lineAAngle <= lineBAngle) {

            mHandles[EXT_ROOT_A].setUserPoint(lineARot);
            double angA = Geometry.angle(lineARef, lineARot);
            mHandles[MEAS_ANCHOR_A].setUserPoint(
                    Geometry.getPolarPoint(lineARot, angA, lenA));

            mHandles[EXT_ROOT_B].setUserPoint(lineBRot);
            double angB = Geometry.angle(lineBRef, lineBRot);
            mHandles[MEAS_ANCHOR_B].setUserPoint(
                    Geometry.getPolarPoint(lineBRot, angB, lenB));
        } else {
            mHandles[EXT_ROOT_A].setUserPoint(lineARef);
            double angA = Geometry.angle(lineARot, lineARef);
            mHandles[MEAS_ANCHOR_A].setUserPoint(
                    Geometry.getPolarPoint(lineARef, angA, lenA));

            mHandles[EXT_ROOT_B].setUserPoint(lineBRef);
            double angB = Geometry.angle(lineBRot, lineBRef);
            mHandles[MEAS_ANCHOR_B].setUserPoint(
                    Geometry.getPolarPoint(lineBRef, angB, lenB));
        }

        // The label sits on the dashed line between the two anchors, at its middle.
        mHandles[ANGLE_LABEL].setUserPoint(
                Geometry.midPoint(mHandles[MEAS_ANCHOR_A].getUserPoint(),
                         			 mHandles[MEAS_ANCHOR_B].getUserPoint()));

    	// The fold runs after concavity is chosen, so it changes only the size of the angle.
    	// Example: angles 6.2 and 0.1 give a raw 6.1, which exceeds π and becomes 2π − 6.1 ≈ 0.18.
    	if (mAngle > Math.PI) {
            mAngle = 2*Math.PI - mAngle;
    	}

    	// The label uses the same degree formatting as the record. Its tooltip is replaced with
    	// the "Cobb_Angle" string in place of the one set in makeLabels.
    	if (mAngleLabel != null) {
            mAngleLabel.setForcedText(Measurements.formatValue(Math.toDegrees(mAngle), 8, true));
            mAngleLabel.setToolTipText(mResBundle.getString("Cobb_Angle"));
        }
    }


    /**
     * Updates the shapes that represent this object's bounding area.
     *
     * @return  the bounding area {@link Boundary}.
     */
    protected Boundary updateBounds() {

        // Derived handles are recomputed first, so the guide bars and anchors read below match the
        // current user handles. The three shapes are kept in fields for startBodyDrag's hit tests.
        setDerived();

        final Boundary boundary = new Boundary();

        DPoint p;

        GeneralPath path = new GeneralPath();

        // Calculate the bounding path of line A.
        p = mHandles[LINE_A_REF].getDisplayPoint();
        // GeneralPath takes float coordinates, so display points are narrowed here.
        path.moveTo((float)p.x, (float)p.y);
        p = mHandles[LINE_A_ROT].getDisplayPoint();
        path.lineTo((float)p.x, (float)p.y);

        // The bounding path of LINE_A includes the guide lines at the head and tail.
        p = mHandles[LINE_A_ROT_BAR_1].getDisplayPoint();
        // moveTo starts a separate subpath, so the bar is not joined to the line's end. Stroking
        // then gives each segment a clickable width.
        path.moveTo((float)p.x, (float)p.y);
        p = mHandles[LINE_A_ROT_BAR_2].getDisplayPoint();
        path.lineTo((float)p.x, (float)p.y);

        p = mHandles[LINE_A_REF_BAR_1].getDisplayPoint();
        path.moveTo((float)p.x, (float)p.y);
        p = mHandles[LINE_A_REF_BAR_2].getDisplayPoint();
        path.lineTo((float)p.x, (float)p.y);

        mLineABounds = mStrokeFactory.createStrokedShape(path);
        boundary.addShape(mLineABounds);

        // Calculate the bounding path of line B
        path = new GeneralPath();
        p = mHandles[LINE_B_REF].getDisplayPoint();
        path.moveTo((float)p.x, (float)p.y);
        p = mHandles[LINE_B_ROT].getDisplayPoint();
        path.lineTo((float)p.x, (float)p.y);

        // Now the guide lines
        p = mHandles[LINE_B_ROT_BAR_1].getDisplayPoint();
        path.moveTo((float)p.x, (float)p.y);
        p = mHandles[LINE_B_ROT_BAR_2].getDisplayPoint();
        path.lineTo((float)p.x, (float)p.y);

        p = mHandles[LINE_B_REF_BAR_1].getDisplayPoint();
        path.moveTo((float)p.x, (float)p.y);
        p = mHandles[LINE_B_REF_BAR_2].getDisplayPoint();
        path.lineTo((float)p.x, (float)p.y);

        mLineBBounds = mStrokeFactory.createStrokedShape(path);
        boundary.addShape(mLineBBounds);

        // Finally the label line
        path = new GeneralPath();
        // Only the anchor-to-anchor segment is hit-testable. The dashed root lines are not part of
        // any bound, so pressing on them starts no component drag.
        p = mHandles[MEAS_ANCHOR_A].getDisplayPoint();
        path.moveTo((float)p.x, (float)p.y);
        p = mHandles[MEAS_ANCHOR_B].getDisplayPoint();
        path.lineTo((float)p.x, (float)p.y);

        mLabelLineBounds = mStrokeFactory.createStrokedShape(path);
        boundary.addShape(mLabelLineBounds);

        return boundary;
    }


    /**
     * This figure has no flipped orientation.
     */
    protected void updateFigureFlip(final boolean measuringLeft) {
    }


    /**
     * Determines which component is hit and records the offset from its anchor.
     */
    protected void startBodyDrag(final boolean shiftDown,
                              	 final boolean specialDrag,
                              	 final int hitX,
                              	 final int hitY) {

        // Tests run in order A, then B, then the label line, so where shapes overlap, line A wins.
        // The offset is taken from the component's own reference handle, in display pixels. When
        // nothing is hit, the base drag state is set to NOT_DRAGGING.
        if (mLineABounds.contains(hitX, hitY)) {
            mDraggingComponent = LINE_A_DRAG;
            DPoint pointA = mHandles[LINE_A_REF].getDisplayPoint();
            mRefVect.x = hitX - pointA.x;
            mRefVect.y = hitY - pointA.y;

        } else if (mLineBBounds.contains(hitX, hitY)) {
            mDraggingComponent = LINE_B_DRAG;
            DPoint pointA = mHandles[LINE_B_REF].getDisplayPoint();
            mRefVect.x = hitX - pointA.x;
            mRefVect.y = hitY - pointA.y;

        } else if (mLabelLineBounds.contains(hitX, hitY)) {
            mDraggingComponent = LABEL_LINE_DRAG;
            DPoint pointA = mHandles[MEAS_ANCHOR_A].getDisplayPoint();
            mRefVect.x = hitX - pointA.x;
            mRefVect.y = hitY - pointA.y;

        } else {
            mDragState = NOT_DRAGGING;
        }
    }

    /**
     * Moves the component being dragged so that it keeps its offset to the pointer.
     */
    protected void continueBodyDrag(final boolean shiftDown, final int hitX, final int hitY) {

        // Each step measures the pointer's offset from the same handle used in startBodyDrag and
        // moves by how far it differs from the stored offset, so the grabbed point stays under the
        // pointer. Example: stored offset (5,2), handle at (100,100) and pointer at (112,103) give
        // a relative (12,3), so the move is (7,1). Only user handles move here; the derived ones
        // follow the next time setDerived runs.
        setHasBeenManipulated(true);

        double relX, relY;
        DPoint p;

        switch (mDraggingComponent) {

            case LINE_A_DRAG:
                p = mHandles[LINE_A_REF].getDisplayPoint();
                relX = hitX - p.x;
                relY = hitY - p.y;

                moveLineA(relX - mRefVect.x, relY - mRefVect.y);
                break;

            case LINE_B_DRAG:
                p = mHandles[LINE_B_REF].getDisplayPoint();
                relX = hitX - p.x;
                relY = hitY - p.y;

                moveLineB(relX - mRefVect.x, relY - mRefVect.y);
                break;

            case LABEL_LINE_DRAG:
                p = mHandles[MEAS_ANCHOR_A].getDisplayPoint();
                relX = hitX - p.x;
                relY = hitY - p.y;

                moveAll(relX - mRefVect.x, relY - mRefVect.y);
                break;

            default:
                break;
        }


    }

    /**
     * Moves line A.
     */
    private void moveLineA(double dX, double dY) {

        // Shifts both handles of line A by the same display delta, so the line keeps its length
        // and angle.
        for (int i = LINE_A_REF; i <= LINE_A_ROT; i++) {
            DPoint p = mHandles[i].getDisplayPoint();
            mHandles[i].setDisplayPoint(p.x + dX, p.y + dY);
        }
    }

    /**
     * Moves line B.
     */
    private void moveLineB(double dX, double dY) {

        for (int i = LINE_B_REF; i <= LINE_B_ROT; i++) {
            DPoint p = mHandles[i].getDisplayPoint();
            mHandles[i].setDisplayPoint(p.x + dX, p.y + dY);
        }
    }

    private void moveAll(double dX, double dY) {

        // The loop covers indices 0–3, so both lines shift together and the measured angle is
        // unchanged.
        for (int i = LINE_A_REF; i <= LINE_B_ROT; i++) {
            DPoint p = mHandles[i].getDisplayPoint();
            mHandles[i].setDisplayPoint(p.x + dX, p.y + dY);
        }
    }

}
