package com.dranora.ortho.wizard;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.activity.PlanningActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.TemplatingView;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;

/**
 * A wizard for planning the femoral neck cut.
 */
@SuppressWarnings("nls")
public class CharnleyNeckCutWizard extends ProsthesisWizard {

    private static final OVResourceBundle mResBundle =
            OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");

    private static final String WIZARD_NAME = "Charnley_Neck_Cut_Wizard";
    private static final String WIZARD_I18N_NAME = mResBundle.getString(WIZARD_NAME);

    private static final int SHAFT_DIST = 0;
    private static final int STEM_REF = 1;
    private static final int MID_CALCAR = 2;
    private static final int LAT = 3;
    private static final int SUP_LAT = 4;
    private static final int HANDLE_COUNT = 5;
    private static final int NO_DRAG = 0;
    private static final int NET_DRAG = 1;

    // Mid calcar = "2"
    // lateral = "3"
    // supero-lateral = "4"
    private static final int NECK_CUT_THICKNESS = 2;

    /**
     * The persistent state of left or right measurement mode.
     */
    private boolean mMeasuringLeft;

    /**
     * These fields are transient, so restoreToAction rebuilds them; without that, startBodyDrag
     * would meet a null mRefVect after a restore.
     */
    private transient DPoint mRefVect;
    private transient int mDraggingComponent;
    private transient Boundary mNetBounds;

    /**
     * Standard laterality constructor.
     *
     * @param view          our parent view
     * @param pad           the view's drawing pad
     * @param stage         the current templating stage
     * @param measuringLeft is this a left sided wizard?
     */
    public CharnleyNeckCutWizard(TemplatingView view,
                                 DrawingEnvironment pad,
                                 int stage,
                                 MeasurementLaterality measuringLeft) {
        super(WIZARD_I18N_NAME, view, pad, HANDLE_COUNT, stage, measuringLeft);
        mDraggingComponent = NO_DRAG;
        mRefVect = new DPoint();
    }


    /**
     * Don't use this constructor!
     * It should only be used for the prototype of this wizard.
     */
    public CharnleyNeckCutWizard() {
        super(WIZARD_I18N_NAME);
    }


    /**
     * Returns the wizard implementation name of this graph.
     *
     * @return the un-localised name
     */
    public String toString() {
        return WIZARD_NAME;
    }

    /**
     * Default colour when the wizard is launched.
     *
     * @return the default colour for this wizard
     */
    @Override
    protected Color getImplicitColor() {
        return OVPreferences.getLayerColor(1);
    }

    /**
     * The templating stages for which we're valid.
     *
     * @return our DranoRa stages
     */
    protected int[] getAppropriateOVStages() {
        return new int[]{3};
    }

    /**
     * Age group in which this wizard makes sense
     *
     * @return - The life stage(s) for this wizard
     */
    protected LifeStage[] getAppropriateLifeStages() {
        return LifeStage.ADULT.getSingletonArray();
    }

    /**
     * Which anatomy is this appropriate for?
     *
     * @return the appropriate anatomy
     */
    protected BodyArea[] getAppropriateBodyArea() {
        return BodyArea.HIP.getSingletonArray();
    }

    /**
     * The procedure configurations in which this wizard makes sense.
     */
    public Procedure[] getAppropriateProcedures() {
        return new Procedure[]{
                PlanningActivity.ALL,
                TemplatingActivity.TOTAL_HIP_REPLACEMENT,
                TemplatingActivity.HIP_HEMI_ARTHROPLASTY
        };
    }

    public BodyAxis[] getAppropriateAxis() {
        return BodyAxis.SAGITTAL.getSingletonArray();
    }

    /**
     * Application bodySide
     *
     * @return the body sides for which this wizard works
     */
    public MeasurementLaterality[] getAppropriateLaterality() {
        return MeasurementLaterality.LEFT_AND_RIGHT;
    }

    /**
     * Current help file context key
     *
     * @return The context specific help key
     */
    public int getHelpContextKey() {
        return 5303;
    }


    /**
     * Updates measurements; this wizard has none.
     */
    public void updateMeasurements() {
        // None yet.
    }

    //-------------------------------------------------------------------------------------------
    // Begin Object Archive Implementation
    //-------------------------------------------------------------------------------------------

    /**
     * Chance to write out any custom data members.
     *
     * @throws IOException            various I/O errors
     * @throws ClassNotFoundException class id errors
     */
    public void saveObjectArchiveData(ObjectArchiveStream save)
            throws IOException, ClassNotFoundException {
        super.saveObjectArchiveData(save);
        // 7182 is the tag that restoreObjectArchiveData matches on, so the writer and the reader
        // must keep the same value.
        save.writeBoolean(mMeasuringLeft, 7182);
    }


    /**
     * Restore any custom data members.
     *
     * @throws java.io.OptionalDataException
     *
     * @throws ClassNotFoundException
     *
     * @throws IOException
     */
    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws
            OptionalDataException, ClassNotFoundException, IOException {
        // Records whose tag this class does not own are passed to the superclass, so inherited
        // fields are still restored.
        switch (restore.getClassID()) {
            case 7182:
                mMeasuringLeft = restore.readBoolean();
                break;
            default:
                super.restoreObjectArchiveData(restore);
        }
    }
    //-------------------------------------------------------------------------------------------
    // End Object Archive Implementation
    //-------------------------------------------------------------------------------------------

    /**
     * Restores this wizard after archival.
     *
     * @param userData the userData
     */
    public void restoreToAction(Object userData) {
        // The drawing environment is restored first, because setView and the figures depend on it.
        restoreDrawingEnvironment(userData);
        setView();
        mDraggingComponent = NO_DRAG;
        mRefVect = new DPoint();
        addFigures();
        super.restoreToAction(userData);
    }


    /**
     * Turns on the measurement tool.
     */
    protected boolean isMeasurementsActive() {
        return true;
    }


    /**
     * Called by the framework during construction.
     */
    protected void buildHandlesList(boolean measuringLeft) {
        // The side is stored before the handles are created, because getKeyPoint reads it to
        // choose the left or right key point names.
        mMeasuringLeft = measuringLeft;

        mHandles[SHAFT_DIST] = new Handle(mPad, getKeyPoint(SHAFT_DIST));
        mHandles[STEM_REF] = new Handle(mPad, getKeyPoint(STEM_REF));
        // The three key-point handles are bound to named landmarks. SUP_LAT and LAT are derived in
        // setDerived.
        mHandles[MID_CALCAR] = new Handle(mPad, getKeyPoint(MID_CALCAR));

        // The derived points
        mHandles[SUP_LAT] = new Handle(mPad);
        mHandles[LAT] = new Handle(mPad);

        // Color handles
        Color planningColor = OVPreferences.getLayerColor(2);
        mHandles[SHAFT_DIST].setColor(planningColor);
        mHandles[STEM_REF].setColor(planningColor);
        mHandles[MID_CALCAR].setColor(planningColor);
        mHandles[SUP_LAT].setColor(planningColor);
        mHandles[LAT].setColor(planningColor);

        // Hide all handles except the mid calcar
        mHandles[SHAFT_DIST].setVisible(false);
        mHandles[STEM_REF].setVisible(false);
        mHandles[SUP_LAT].setVisible(false);
        mHandles[LAT].setVisible(false);

        // Add our figures to the list
        addFigures();
    }


    /**
     * Calculates and sets the location of any derived points within the wizard.
     */
    protected void setDerived() {
        UPoint distal = mHandles[SHAFT_DIST].getUserPoint();
        UPoint ref = mHandles[STEM_REF].getUserPoint();
        // shaftAng is the direction from the distal shaft point to the stem reference, in radians.
        double shaftAng = Geometry.angle(distal, ref);
        double perpShaftAngle;
        double neckCutAngle;

        // The neck cut lies 45 degrees from the perpendicular to the shaft
        if (mMeasuringLeft) {
            perpShaftAngle = shaftAng - Math.PI / 2.0d;
            neckCutAngle = perpShaftAngle + Math.PI / 4.0d;
        } else {
            perpShaftAngle = shaftAng + Math.PI / 2.0d;
            neckCutAngle = perpShaftAngle - Math.PI / 4.0d;
        }

        UPoint calcar = mHandles[MID_CALCAR].getUserPoint();
        // Both derived points lie 0.2 user units from the mid calcar: one along the neck cut
        // direction and one along the perpendicular.
        mHandles[SUP_LAT].setUserPoint(Geometry.getPolarPoint(calcar, neckCutAngle, NECK_CUT_THICKNESS / 10d));
        mHandles[LAT].setUserPoint(Geometry.getPolarPoint(calcar, perpShaftAngle, NECK_CUT_THICKNESS / 10d));
    }


    /**
     * Updates the bounds box for this wizard.
     *
     * @return the bounds of the neck cut lines
     */
    protected Boundary updateBounds() {
        // The derived points must be current before the path reads their display points.
        setDerived();
        Boundary bounds = new Boundary();

        // Main bounds vect
        DPoint supLat = mHandles[SUP_LAT].getDisplayPoint();
        DPoint infMed = mHandles[MID_CALCAR].getDisplayPoint();
        DPoint lat = mHandles[LAT].getDisplayPoint();
        GeneralPath path = new GeneralPath();
        path.moveTo((float) supLat.x, (float) supLat.y);
        path.lineTo((float) infMed.x, (float) infMed.y);
        path.lineTo((float) lat.x, (float) lat.y);
        bounds.addShape(mStrokeFactory.createStrokedShape(path));

        // These bounds are cached for startBodyDrag. updateBounds must therefore run before any
        // drag starts, or mNetBounds is null.
        mNetBounds = bounds;
        return bounds;

    }


    /**
     * Called by the OVcanvas pick algorithm when a mouse down has registered
     * as picking the wizard.
     *
     * @param shiftDown   is the shift key down?
     * @param specialDrag is this a special drag?
     * @param hitX        the initial mouse down X coordinate
     * @param hitY        the initial mouse down Y coordinate
     */
    protected void startBodyDrag(boolean shiftDown, boolean specialDrag, int hitX, int hitY) {
        // The drag offset from the hit point to the mid calcar is kept, so the figure moves with
        // the cursor without jumping to it.
        if (mNetBounds.contains(hitX, hitY)) {
            mDraggingComponent = NET_DRAG;
            mRefVect.x = hitX - mHandles[MID_CALCAR].getDisplayPoint().x;
            mRefVect.y = hitY - mHandles[MID_CALCAR].getDisplayPoint().y;
        } else {
            // A hit outside the cut lines sets mDragState to NOT_DRAGGING, and mDraggingComponent keeps its
            // previous value.
            mDragState = NOT_DRAGGING;
        }
    }


    /**
     * Called by the framework while dragging the entire figure into view.
     *
     * @param shiftDown is the shift key down?
     * @param hitX      the new mouse X coordinate
     * @param hitY      the new mouse Y coordinate
     */
    protected void continueBodyDrag(boolean shiftDown, int hitX, int hitY) {
        setHasBeenManipulated(true);
        double relX;
        double relY;
        switch (mDraggingComponent) {
            case NET_DRAG:
                // The move is the change in the cursor's offset from the mid calcar, which keeps
                // the original grab offset fixed as the figure follows.
                relX = hitX - mHandles[MID_CALCAR].getDisplayPoint().x;
                relY = hitY - mHandles[MID_CALCAR].getDisplayPoint().y;
                moveNet(relX - mRefVect.x, relY - mRefVect.y);
                break;
        }
    }


    /**
     * Moves the figure on screen.
     *
     * @param dX The X offset
     * @param dY The Y offset
     */
    private void moveNet(double dX, double dY) {
        DPoint p;
        // The loop moves only MID_CALCAR, LAT and SUP_LAT, which depends on their index order (2
        // to 4). SHAFT_DIST and STEM_REF keep their landmark positions.
        for (int i = MID_CALCAR; i <= SUP_LAT; i++) {
            p = mHandles[i].getDisplayPoint();
            double newX = p.x + dX;
            double newY = p.y + dY;
            mHandles[i].setDisplayPoint(newX, newY);
        }
    }


    /**
     * Creates the figure list of this wizard
     */
    private void addFigures() {
        // Colour
        Color planningColor = OVPreferences.getLayerColor(2);

        // The neck cut lines
        LineFigure linea = new LineFigure(SUP_LAT, MID_CALCAR);
        linea.setColor(planningColor);
        mFigureList.addFigure(linea);

        LineFigure lineb = new LineFigure(LAT, MID_CALCAR, NECK_CUT_THICKNESS);
        lineb.setColor(planningColor);
        mFigureList.addFigure(lineb);
    }


    /**
     * Updates flip axis derived points when the view changes flip mode.
     * <p/>
     * Called by the framework upon view flip axis changes
     *
     * @param measuringLeft the new flip axis setting
     */
    protected void updateFigureFlip(boolean measuringLeft) {
        // Rebind the key point handles to the new side
        mMeasuringLeft = measuringLeft;
        // Only the three key-point handles (indices 0 to 2) are rebound; the derived points follow
        // on the next setDerived.
        for (int hNum = SHAFT_DIST; hNum <= MID_CALCAR; hNum++) {
            mHandles[hNum].changeKeyPoint(getKeyPoint(hNum));
        }
    }


    /**
     * Returns the key point name for the given handle on the current side.
     *
     * @param handleNum the handle to query
     * @return The key point appropriate for the current side
     */
    private String getKeyPoint(int handleNum) {
        switch (handleNum) {
            case SHAFT_DIST:
                return mMeasuringLeft ? "FemShaftDistalLeft" : "FemShaftDistalRight";
            case STEM_REF:
                return mMeasuringLeft ? "FemTemplateRefLeft" : "FemTemplateRefRight";
            case MID_CALCAR:
                return mMeasuringLeft ? "MidCalcarLeft" : "MidCalcarRight";
            default:
                // Only the key-point handles have names; asking for a derived handle is an error.
                throw new IllegalArgumentException("Unsupported handle number");
        }
    }

}
