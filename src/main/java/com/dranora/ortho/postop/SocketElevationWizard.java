/*
 * A bilateral post-operative hip wizard. It builds six handles: two pelvis handles that define a
 * transverse line, one rotator handle next to each of them, and two hidden handles placed where
 * that line is clipped to the drawing panel. setDerived recomputes the hidden endpoints, the
 * rotator angle readouts and the hit-test boundaries, and updateBounds runs it before merging
 * those boundaries. A body drag starts only on the pelvic line. It records the offset from the
 * left pelvis handle, and continueBodyDrag moves both pelvis handles so that offset is kept.
 * restoreToAction rebuilds the transient state and the figures after deserialization.
 */
package com.dranora.ortho.postop;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.activity.PostOpActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.AngleMeterFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.wizard.ProsthesisWizard;

import java.awt.geom.GeneralPath;

/** SocketElevationWizard is a handler for the Socket Elevation Wizard
*/
public class SocketElevationWizard extends ProsthesisWizard {
    /**
     * One shared bundle supplies the localized tool name and the labels of both angle meters.
     */
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.postop.ResBundle");
    private static final String TOOL_NAME = "Socket_Elevation_Wizard";
    /**
     * Looked up once when the class loads; toString returns the untranslated key TOOL_NAME
     * instead.
     */
    private static final String TOOL_I18N_NAME = mResBundle.getString(TOOL_NAME);

    // define the components of the handle array
    private static final int PELVIS_LEFT = 0;
    /**
     * Indices into mHandles, used by the figures and the derived calculations. HANDLE_COUNT is
     * passed to the superclass constructor as the number of handles.
     */
    private static final int PELVIS_RIGHT = 1;
    private static final int ROTATOR_LEFT = 2;
    private static final int ROTATOR_RIGHT = 3;
    private static final int PELVIC_TANGENT_LEFT = 4;
    private static final int PELVIC_TANGENT_RIGHT = 5;
    private static final int HANDLE_COUNT = 6;

    // drag state
    private static final int NO_DRAG = 0;
    private static final int PELVIC_DRAG = 1;
    /**
     * Display-space offset from the left pelvis handle to the press point, set in startBodyDrag
     * and held for the whole drag.
     */
    private transient DPoint mRefVect;
    /**
     * Only PELVIC_DRAG is acted on in continueBodyDrag; any other value makes a continued drag
     * move nothing.
     */
    private transient int mDraggingComponent = NO_DRAG;
    
    // Boundary objects to facilitate picking of dragged components
    private transient Boundary mPelvisBounds;
    /**
     * Both boundaries are rebuilt by every setDerived call, from the current display points of the
     * handles.
     */
    private transient Boundary mGuideBounds;
    
    /** construct the wizard on the given view and drawing environment
     *
     */
    public SocketElevationWizard(TemplatingView view, DrawingEnvironment pad, int id) {
        // Laterality is always bilateral, because each side has its own rotator and angle meter.
        super(TOOL_I18N_NAME, view, pad, HANDLE_COUNT, id, MeasurementLaterality.BILATERAL);
        mDraggingComponent = NO_DRAG;
        mRefVect = new DPoint();
    }
    
    // no-argument constructor
    public SocketElevationWizard() {
        // Leaves the drag state and the boundaries unset; restoreToAction creates them before the
        // wizard is used.
        super(TOOL_I18N_NAME);
    }
    /** get the name of this measurement tool
     *
     */
    public String toString() {
        return TOOL_NAME;
    }

    /** re-initialize the tool from serialized data
     *
     */
    @Override
    public void restoreToAction(Object data){
        // Transient fields are not serialized, so the drag state and mRefVect are reset here. The
        // figures are added before the superclass restore runs.
        restoreDrawingEnvironment(data);
        setView();
        mDraggingComponent = NO_DRAG;
        mRefVect = new DPoint();
        addFigures();
        super.restoreToAction(data);
    }
    @Override
    protected int[] getAppropriateOVStages() {
        // The wizard is offered only at the post-op stage.
        int[] list = new int[1];
        list[0] = TemplatingView.POSTOP_STAGE;
        return (list);
    }
    @Override
    protected LifeStage[] getAppropriateLifeStages() {
        LifeStage[] list = new LifeStage[1];
        list[0] = LifeStage.ADULT;
        return (list);
    }
    @Override
    protected com.dranora.env.typelists.BodyArea[] getAppropriateBodyArea() {
        BodyArea[] list = new BodyArea[1];
        list[0] = BodyArea.HIP;
        return (list);
    }

    @Override
    public com.dranora.ortho.activity.Procedure[] getAppropriateProcedures() {
        // Listed for both templating and post-op procedures.
        return new com.dranora.ortho.activity.Procedure[] { TemplatingActivity.ALL, PostOpActivity.ALL };
    }
    @Override
    public BodyAxis[] getAppropriateAxis() {
        return BodyAxis.SAGITTAL.getSingletonArray();
    }
    @Override
    public MeasurementLaterality[] getAppropriateLaterality() {
        return MeasurementLaterality.BILATERAL.getSingletonArray();
    }
    @Override
    public int getHelpContextKey() {
        return 8111;
    }
    @Override
    public void updateMeasurements() {
        // Does nothing when no view is attached.
        if (mView != null) mView.getMeasurements();
    }

    @Override
    public boolean isActive() {
        // Availability follows whether post-op is enabled for the current series.
        return Series.isPostOpEnabled(Series.getCurrentSeries());
    }
    @Override
    protected void buildHandlesList(boolean beLeftSide) {
        // build the default corrametric array
        mHandles[PELVIS_LEFT] = new Handle(mPad, "HipTransverseLineA");
        mHandles[PELVIS_RIGHT] = new Handle(mPad, "HipTransverseLineB");
        
        // The pelvis handles come from named defaults, and their points are used to place the
        // rotators.
        UPoint pelvisA = mHandles[PELVIS_LEFT].getUserPoint();
        UPoint pelvisB = mHandles[PELVIS_RIGHT].getUserPoint();
        
        // position axial rotators at 45 and 135 degrees from the pelvic line
        final double refAng = Geometry.angle(pelvisB, pelvisA);
        // Each rotator sits 0.20 user units from its pelvis handle, offset from refAng by pi/4 on
        // the left and 3pi/4 on the right. With refAng = 0 they lie at 45 and 135 degrees.
        UPoint rotA = Geometry.getPolarPoint(pelvisA, refAng + 0.25d * Math.PI, 0.20d);
        UPoint rotB = Geometry.getPolarPoint(pelvisB, refAng + 0.75d * Math.PI, 0.20d);

        mHandles[ROTATOR_LEFT] = new Handle(mPad, rotA);
        mHandles[ROTATOR_RIGHT] = new Handle(mPad, rotB);
        mHandles[ROTATOR_LEFT].setDisplayStyle(3);
        mHandles[ROTATOR_RIGHT].setDisplayStyle(3);
        
        // Created without a position; setDerived places them on the clipped pelvic line.
        mHandles[PELVIC_TANGENT_LEFT] = new Handle(mPad);
        mHandles[PELVIC_TANGENT_RIGHT] = new Handle(mPad);

        mHandles[PELVIC_TANGENT_LEFT].setVisible(false);
        mHandles[PELVIC_TANGENT_RIGHT].setVisible(false);

        enforceInitialVisibility(PELVIS_LEFT, ROTATOR_RIGHT);
        addFigures();
    }
    // set the derived parameters in the parameter structure
    // leave the dragging handle as is
    @Override
    protected void setDerived() {        
        UPoint pelvisA = mHandles[PELVIS_LEFT].getUserPoint();
        UPoint pelvisB = mHandles[PELVIS_RIGHT].getUserPoint();

        URectangle imageBoundary = mPad.getDrawingPanelUBoundary();
        // Clips the line through the two pelvis handles against the drawing panel boundary. Its
        // start point goes to the left tangent handle and its end point to the right one.
        ULine pelvicTangent = new ULine(pelvisA, pelvisB).clippedLine(imageBoundary);
        UPoint lineLeft = pelvicTangent.getStartPoint();
        UPoint lineRight = pelvicTangent.getEndPoint();

        mHandles[PELVIC_TANGENT_LEFT].setUserPoint(lineLeft);
        mHandles[PELVIC_TANGENT_RIGHT].setUserPoint(lineRight);

        // set the angle handles rotation readouts
        double ang = Geometry.angle(mHandles[ROTATOR_LEFT].getUserPoint(), mHandles[PELVIS_LEFT].getUserPoint());
        // The readout is pi/2 minus the angle from the rotator to its pelvis handle. An angle of
        // pi/4 reads pi/4, and an angle of 0 reads pi/2.
        mHandles[ROTATOR_LEFT].setDisplayAngle((0.5d * Math.PI) - ang);
        ang = Geometry.angle(mHandles[ROTATOR_RIGHT].getUserPoint(), mHandles[PELVIS_RIGHT].getUserPoint());

        mHandles[ROTATOR_RIGHT].setDisplayAngle((0.5d * Math.PI) - ang);

        // calculate the boundary of the pelvic tangent line
        calcPelvicNetBounds();
        
        //calculate the boundaries of the guide lines
        calcGuideBounds();
    }
    
    /** set the drawing bounds of the handles */
    @Override
    protected Boundary updateBounds() {
        // Derived values are refreshed first, so the merged bounds match the current handle
        // positions.
        setDerived();
        Boundary bounds = new Boundary();
        bounds.addBoundary(mPelvisBounds);
        bounds.addBoundary(mGuideBounds);
        return bounds;
    }
    /** the figures of this wizard do not depend on laterality, so nothing is flipped
     */
    @Override
    protected void updateFigureFlip(boolean beLeftSide) {
    }
    /**
     * detect if we are in interactive dragging  mode
     * @param shiftDown will be true if user depressed the Shift (or 'corrametric drag') modifier
     **/
    @Override
    protected void startBodyDrag(boolean shiftDown, boolean specialModifier,
                              int xStart, int yStart) {
        // Only a press on the stroked pelvic line starts a body drag. Any other press sets
        // mDragState to NOT_DRAGGING and leaves the drag to the inherited dispatcher.
        if (mPelvisBounds.contains(xStart, yStart)) {
            mDraggingComponent = PELVIC_DRAG;
            // Example: a press at (120,80) with the left pelvis handle at (100,50) gives mRefVect
            // = (20,30).
            mRefVect.x = xStart - mHandles[PELVIS_LEFT].getDisplayPoint().x;
            mRefVect.y = yStart - mHandles[PELVIS_LEFT].getDisplayPoint().y;
        }
        // let the CompositeComponent dispatcher handle all other drag modes
        else mDragState = NOT_DRAGGING;
    }
    /**
     * perform the client-specific handling of an ongoing mouse drag event
     * @param shiftDown will be true if user depressed the Shift (or 'corrametric drag') modifier
     */
    @Override
    protected void continueBodyDrag(boolean shiftDown,
                                    int hitX, int hitY) {
        // Marks the wizard as manipulated on every continued drag, even when no component is being
        // dragged.
        setHasBeenManipulated(true);
        switch (mDraggingComponent) {
            case PELVIC_DRAG : {
                double relX = hitX - mHandles[PELVIS_LEFT].getDisplayPoint().x;
                double relY = hitY - mHandles[PELVIS_LEFT].getDisplayPoint().y;
                // The move is the current offset minus the reference offset. Example: a hit at
                // (130,85) with the pelvis handle still at (100,50) gives (30,35) minus (20,30) =
                // (10,5). The handle moves to (110,55), which restores the offset of (20,30).
                movePelvicNet(relX - mRefVect.x, relY - mRefVect.y);
                break;
            }
            default : { break; }
        }
    }
    // calculate a Boundary for the Pelvic Net
    private void calcPelvicNetBounds() {
        // The stroked shape turns the thin segment between the tangent endpoints into a band wide
        // enough for hit testing.
        GeneralPath bounds = new GeneralPath();
        DPoint p1 = mHandles[PELVIC_TANGENT_LEFT].getDisplayPoint();
        DPoint p2 = mHandles[PELVIC_TANGENT_RIGHT].getDisplayPoint();
        bounds.moveTo((float)p1.x, (float)p1.y);
        bounds.lineTo((float)p2.x, (float)p2.y);
        mPelvisBounds = new Boundary(mStrokeFactory.createStrokedShape(bounds));
    }
    /**
     * The second moveTo starts a separate subpath, so the two guide segments share one boundary
     * without being joined.
     */
    private void calcGuideBounds() {
        GeneralPath bounds = new GeneralPath();
        DPoint p1 = mHandles[PELVIS_LEFT].getDisplayPoint();
        DPoint p2 = mHandles[PELVIC_TANGENT_LEFT].getDisplayPoint();
        bounds.moveTo((float)p1.x, (float)p1.y);
        bounds.lineTo((float)p2.x, (float)p2.y);
        p1 = mHandles[PELVIS_RIGHT].getDisplayPoint();
        p2 = mHandles[PELVIC_TANGENT_RIGHT].getDisplayPoint();
        bounds.moveTo((float)p1.x, (float)p1.y);
        bounds.lineTo((float)p2.x, (float)p2.y);
        mGuideBounds = new Boundary(mStrokeFactory.createStrokedShape(bounds));
    }
    private void movePelvicNet(double dX, double dY) {
        // Moves only indices 0 and 1, the pelvis handles; the rotators are not moved. The tangent
        // handles follow on the next setDerived.
        for (int index=0; index<=PELVIS_RIGHT; index++) {
            double newX = mHandles[index].getDisplayPoint().x + dX;
            double newY = mHandles[index].getDisplayPoint().y + dY;
            mHandles[index].setDisplayPoint(newX, newY);
        }
    }
    private void addFigures() {
        // Figures refer to handles by index, so these indices must match those used in
        // buildHandlesList.
        mFigureList.addFigure(new LineFigure(PELVIS_LEFT, PELVIS_RIGHT));

        mFigureList.addFigure(new LineFigure(PELVIC_TANGENT_LEFT, PELVIS_LEFT, true));
        mFigureList.addFigure(new LineFigure(PELVIC_TANGENT_RIGHT, PELVIS_RIGHT, true));
        mFigureList.addFigure(new LineFigure(PELVIS_LEFT, ROTATOR_LEFT));
        mFigureList.addFigure(new LineFigure(PELVIS_RIGHT, ROTATOR_RIGHT));

        // Each meter measures at its pelvis handle, between the rotator and the tangent endpoint
        // on the same side, and each side has its own label key.
        mFigureList.addFigure(new AngleMeterFigure(ROTATOR_LEFT, PELVIS_LEFT, PELVIC_TANGENT_LEFT,
                mResBundle.getString("The_Socket_Elevation")));
        mFigureList.addFigure(new AngleMeterFigure(ROTATOR_RIGHT, PELVIS_RIGHT, PELVIC_TANGENT_RIGHT,
                mResBundle.getString("The_Socket_Elevation1")));
    }

}
