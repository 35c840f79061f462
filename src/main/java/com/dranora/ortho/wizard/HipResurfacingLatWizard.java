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
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.TemplatingView;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;

public class HipResurfacingLatWizard extends ProsthesisWizard {
    /*
     * NLS_ENCODE:OFF
     */
    private final static OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");
    private final static String WIZARD_NAME = ("Hip_Resurfacing_Wizard_LAT");
    private final static String WIZARD_I18N_NAME = mResBundle.getString(WIZARD_NAME );
    /*
     * NLS_ENCODE:ON
     */


    // handle number definitions
    // Note that the names for these handles go clockwise around the neck net,
    // not along the axis. The c.w. numbering sense simplifies the establishment
    // of boundary shapes from the handle locations
    private static final int AXIS_PROX = 0;
    private static final int AXIS_DIST = 1;
    private static final int NECK_WIDTH_GUIDE = 2;
    private static final int NECK_GUIDE_MED_A = 3;
    private static final int NECK_GUIDE_MED_B = 4;
    private static final int NECK_GUIDE_LAT_A = 5;
    private static final int NECK_GUIDE_LAT_B = 6;
    private static final int HEAD_GUIDE_PROX_A = 7;
    private static final int HEAD_GUIDE_PROX_B = 8;
    private static final int HANDLE_COUNT = 9;

    // dragging component definitions
    private static final int NO_DRAG = 0;
    private static final int NECK_DRAG = 1;
    private static final int AXIS_DRAG = 2;

    private static final double SEMI_HEAD_GUIDE_LENGTH = 0.04;


    private boolean mMeasuringLeft;
    private transient DPoint mRefVect;
    private transient int mDraggingComponent;
    private transient boolean mSpecialDrag;


    private transient double mNeckGuideAngle;
    private transient Shape mAxisBounds;
    private transient Boundary mNeckBounds;

    /**
     * creates a hip resurfacing wizard for the lateral view
     *
     * @param view                  the view to base the measurement on
     * @param pad                   the drawing pad to work on
     * @param id                    the wizard id passed on to the parent
     * @param laterality            the side being measured
     */
    public HipResurfacingLatWizard(TemplatingView view, DrawingEnvironment pad, int id, MeasurementLaterality laterality) {
        super(WIZARD_I18N_NAME, view, pad, HANDLE_COUNT, id, laterality);

        // no dragging as yet
        mDraggingComponent = NO_DRAG;
        // no reference vector as yet
        mRefVect = new DPoint();

        mSpecialDrag = false;
    }

    /**
     * constructor for serialisation support. Not for public use.
     */
    public HipResurfacingLatWizard() {
        super(WIZARD_I18N_NAME);
    }

    public String toString() {
        return WIZARD_NAME;
    }

    protected int[] getAppropriateOVStages() {
        return new int[]{2, 3};
    }

    protected LifeStage[] getAppropriateLifeStages() {
        return LifeStage.ADULT.getSingletonArray();
    }

    protected BodyArea[] getAppropriateBodyArea() {
        return BodyArea.HIP.getSingletonArray();
    }

    public Procedure[] getAppropriateProcedures() {
        return new Procedure[]{PlanningActivity.ALL,TemplatingActivity.HIP_RESURFACING};
    }

    public BodyAxis[] getAppropriateAxis() {
        return BodyAxis.TRANSVERSE.getSingletonArray();
    }

    public MeasurementLaterality[] getAppropriateLaterality() {
        return MeasurementLaterality.LEFT_AND_RIGHT;
    }

    public int getHelpContextKey() {
        return 4150;
    }

    public void updateMeasurements() {
        /* Deliberate NO-OP */
    }


    public double getNeckAxisAngle() {
        UPoint dist = mHandles[AXIS_DIST].getUserPoint();
        UPoint prox = mHandles[AXIS_PROX].getUserPoint();
        return Geometry.angle(prox, dist);
    }

    public UPoint getRef() {
        return mHandles[AXIS_PROX].getUserPoint();
    }

    public int hitHandle(int hitX, int hitY) {
        return super.hitHandle(hitX, hitY);
    }

    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        super.saveObjectArchiveData(save);
        final int WIZARD_CLASS_ID = 7166;

        save.writeBoolean(mMeasuringLeft, WIZARD_CLASS_ID);
    }

    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
        // Data written under class ID 7166 belongs to this class; any other ID is passed to the
        // parent, so the ID must match the one used in saveObjectArchiveData.
        switch (restore.getClassID()) {
            case 7166:
                mMeasuringLeft = restore.readBoolean();
                break;
            default:
                super.restoreObjectArchiveData(restore);
                break;
        }
    }

    public void restoreToAction(Object context) {
        setView();
        mDraggingComponent = NO_DRAG;
        mSpecialDrag = false;
        // The transient drag state is not archived, so it is reset here before the figures are
        // rebuilt.
        mRefVect = new DPoint();
        addFigures();
        super.restoreToAction(context);
    }

    protected void buildHandlesList(boolean measuringLeft) {
        mMeasuringLeft = measuringLeft;

        // construct handles
        int i = 0;
        mHandles[AXIS_PROX] = new Handle(mPad, getKeyPoint(0));
        mHandles[AXIS_DIST] = new Handle(mPad, getKeyPoint(1));
        mHandles[NECK_WIDTH_GUIDE] = new Handle(mPad, getKeyPoint(2));

        // NECK GUIDE ANGLE
        // The angle here is measured as a deviation from vertical (90 degrees)
        // In particular, it defines the angle between the
        // neck net axes (handles NECK_GUIDE_MED_A-->NECK_GUIDE_LAT_A,
        // NECK_GUIDE_MED_B-->NECK_GUIDE_LAT_B) and the reference axis
        // (handles AXIS_PROX-->AXIS_DIST)

        // A positive value for the angle (left sided measurement) implies that
        // the neck axis points upwards and laterally
        // The angle appears at the distal end of the body axis
        // (at the distal handle)

        // A negative angle (right sided measurement) implies a medial
        // orientation, again defined by the distal end of the body axis.
        if (!mMeasuringLeft) {
            // The sign of the angle encodes the side: positive for left, negative for right.
            mNeckGuideAngle = -mNeckGuideAngle;
        }

        // specify symbol for the neck width guide handle. This one is ugly and
        // non-standard :-(
        mHandles[NECK_WIDTH_GUIDE].setDisplayStyle(Handle.ROTATOR_STYLE);

        // create the handles defining the neck and head guides
        mHandles[NECK_GUIDE_MED_A] = new Handle(mPad);
        mHandles[NECK_GUIDE_MED_B] = new Handle(mPad);
        mHandles[NECK_GUIDE_LAT_A] = new Handle(mPad);
        mHandles[NECK_GUIDE_LAT_B] = new Handle(mPad);
        mHandles[HEAD_GUIDE_PROX_A] = new Handle(mPad);
        mHandles[HEAD_GUIDE_PROX_B] = new Handle(mPad);

        // by default, the representation of each handle is unique:
        mHandles[AXIS_DIST].setDisplayStyle(Handle.PERISCOPE_STYLE);
        mHandles[AXIS_PROX].setDisplayStyle(Handle.BULLSEYE_STYLE);

        // don't worry: handles will be invisible under normal circumstances
        mHandles[NECK_GUIDE_MED_A].setVisible(false);
        mHandles[NECK_GUIDE_MED_B].setVisible(false);
        mHandles[NECK_GUIDE_LAT_A].setVisible(false);
        mHandles[NECK_GUIDE_LAT_B].setVisible(false);
        mHandles[HEAD_GUIDE_PROX_A].setVisible(false);
        mHandles[HEAD_GUIDE_PROX_B].setVisible(false);

        addFigures();
    }

    /**
     * calculate the boundary shape
     *
     * @return the calculated boundary shape
     */
    protected Boundary updateBounds() {
        // Derived handles and both hit areas are refreshed before use, so the returned boundary
        // always matches the current key handles.
        setDerived();
        Boundary bounds = new Boundary();
        bounds.addShape(mAxisBounds);
        bounds.addBoundary(mNeckBounds);
        return bounds;
    }

    // The parent Wizard class puts up the appropriate handles once the
    // measurement & version are established. These handles are not fully
    // initialised (i.e. the user points aren't right).
    // We set the derived handle coordinates here based on these key points
    protected void setDerived() {
        UPoint userPtA, userPtB, userPt;

        UPoint distPt = mHandles[AXIS_DIST].getUserPoint();
        UPoint proxPt = mHandles[AXIS_PROX].getUserPoint();

        ULine axisLine = new ULine(proxPt, distPt);

        // Hip axis
        userPtA = proxPt;
        userPtB = distPt;

        // Thus the angle of the axis
        double axisAngle = Geometry.angle(userPtA, userPtB);

        // set the angle of the neck_width guide handle accordingly.
        mHandles[NECK_WIDTH_GUIDE].setDisplayAngle(-axisAngle + Math.PI / 2);

        // and now get the location of the handle :-)
        UPoint userPoint = mHandles[NECK_WIDTH_GUIDE].getUserPoint();

        // the half-width of the neck guides is the distance of the
        // neck width guide point from the axis
        double width = axisLine.distance(userPoint);

        // extend the axis beyond both ends to get the end points of the
        // neck guides
        double extension = .15 * Geometry.distance(userPtB, userPtA);
        // Each end is pushed out by 15% of the axis length; an axis of length 1.0 gives neck
        // guides that start 0.15 beyond each axis handle.
        userPtA = Geometry.getPolarPoint(userPtB, axisAngle, extension);
        // userPtB is built from proxPt rather than the reassigned userPtB, so both ends are taken
        // from the original handles.
        userPtB = Geometry.getPolarPoint(proxPt, axisAngle - Math.PI, extension);

        // set the neck_guide handles accordingly
        userPt = Geometry.getPolarPoint(userPtA, axisAngle - Math.PI / 2, width);
        mHandles[NECK_GUIDE_MED_A].setUserPoint(userPt);
        userPt = Geometry.getPolarPoint(userPtA, axisAngle + Math.PI / 2, width);
        mHandles[NECK_GUIDE_LAT_A].setUserPoint(userPt);
        userPt = Geometry.getPolarPoint(userPtB, axisAngle - Math.PI / 2, width);
        mHandles[NECK_GUIDE_MED_B].setUserPoint(userPt);
        userPt = Geometry.getPolarPoint(userPtB, axisAngle + Math.PI / 2, width);
        mHandles[NECK_GUIDE_LAT_B].setUserPoint(userPt);

        // set the femoral head guide accordingly
        userPt = Geometry.getPolarPoint(proxPt, axisAngle - Math.PI / 2, SEMI_HEAD_GUIDE_LENGTH);
        mHandles[HEAD_GUIDE_PROX_A].setUserPoint(userPt);
        userPt = Geometry.getPolarPoint(proxPt, axisAngle + Math.PI / 2, SEMI_HEAD_GUIDE_LENGTH);
        mHandles[HEAD_GUIDE_PROX_B].setUserPoint(userPt);

        // Finally we work on the bounds for the neck and axis nets
        calcNeckNetBounds();
        calcBoundaries();
    }


    // deals with a drag operation in the template
    protected void startBodyDrag(boolean shiftDown, boolean altDown, int hitX, int hitY) {
        // decide which part to move, then
        // determine where the wizard is being dragged
        if (mNeckBounds.contains(hitX, hitY)) {
            mDraggingComponent = NECK_DRAG;
            mSpecialDrag = false;
        } else if (mAxisBounds.contains(hitX, hitY)) {
            // Stores the offset of the press from the distal handle in display units;
            // continueBodyDrag measures movement against it.
            mRefVect.x = hitX - mHandles[AXIS_DIST].getDisplayPoint().x;
            mRefVect.y = hitY - mHandles[AXIS_DIST].getDisplayPoint().y;
            mDraggingComponent = AXIS_DRAG;
            mSpecialDrag = false;
        } else {
            // outside both nets
            mDragState = NOT_DRAGGING;
        }
    }

    // handles dragging of a net
    protected void continueBodyDrag(boolean shiftDown, int hitX, int hitY) {

        setHasBeenManipulated(true);

        switch (mDraggingComponent) {
            case NECK_DRAG:
                moveNeckNet(hitX, hitY);
                break;
            case AXIS_DRAG: {
                double newX, newY;
                newX = hitX - mHandles[AXIS_DIST].getDisplayPoint().x;
                newY = hitY - mHandles[AXIS_DIST].getDisplayPoint().y;
                // Subtracting the offset saved at drag start keeps the grab point fixed relative
                // to the distal handle, so the net does not jump to the cursor on the first move.
                moveAxisNet(newX - mRefVect.x, newY - mRefVect.y);
            }
            break;
        }
    }


    private void calcNeckNetBounds() {
        GeneralPath torsoBounds = new GeneralPath();
        DPoint pt1, pt2;

        // Looks funny, but you have to consider the operation of the net's
        // drag handling code. We add shapes to the bounds on an additive basis

        // add medial NECK_GUIDE bit to the bounds
        pt1 = mHandles[NECK_GUIDE_MED_A].getDisplayPoint();
        pt2 = mHandles[NECK_GUIDE_MED_B].getDisplayPoint();
        torsoBounds.moveTo((float) pt1.x, (float) pt1.y);
        torsoBounds.lineTo((float) pt2.x, (float) pt2.y);

        // A new Boundary is made here, and the lateral guide is added to it afterwards, so the
        // neck hit area is the union of both stroked guides.
        mNeckBounds = new Boundary(mStrokeFactory.createStrokedShape(torsoBounds));

        // add lateral NECK_GUIDE bit to the bounds
        torsoBounds = new GeneralPath();
        pt1 = mHandles[NECK_GUIDE_LAT_A].getDisplayPoint();
        pt2 = mHandles[NECK_GUIDE_LAT_B].getDisplayPoint();
        torsoBounds.moveTo((float) pt1.x, (float) pt1.y);
        torsoBounds.lineTo((float) pt2.x, (float) pt2.y);
        mNeckBounds.addPath((GeneralPath) mStrokeFactory.createStrokedShape(torsoBounds));
    }


    // calculates the bounds of the axis line
    private void calcBoundaries() {
        GeneralPath axBandBounds = new GeneralPath();
        DPoint pt1, pt2;

        // add axis bit
        pt1 = mHandles[AXIS_PROX].getDisplayPoint();
        pt2 = mHandles[AXIS_DIST].getDisplayPoint();
        axBandBounds.moveTo((float) pt1.x, (float) pt1.y);
        axBandBounds.lineTo((float) pt2.x, (float) pt2.y);

        mAxisBounds = mStrokeFactory.createStrokedShape(axBandBounds);

    }

    // moves the axis net with the appropriate dragging
    private void moveAxisNet(double newX, double newY) {
        UDimension userV;

        // convert to user coords. This is a vector, not position,
        // so do in differences
        userV = mPad.getScalingModel().iDTransform(new Dimension((int) newX, (int) newY));

        // move both axis handles and the neck width guide by the vector
        for (int i = 0; i <= 2; i++) {
            // The y component is subtracted because the display-to-user transform returns a
            // display-oriented vector; adding it would move the handles in the opposite vertical
            // direction to the drag.
            mHandles[i].setUserPoint(mHandles[i].getUserPoint().x + userV.width, mHandles[i].getUserPoint().y - userV.height);
        }
    }

    // moves the neck net
    private void moveNeckNet(double newX, double newY) {
        // determine distance from axis to move the
        // neck guide handle by
        UPoint dragUserPt = mPad.getScalingModel().iTransform(newX, newY);
        ULine axisLine = new ULine(mHandles[AXIS_DIST].getUserPoint(), mHandles[AXIS_PROX].getUserPoint());
        // The new half-width is the distance of the cursor from the axis, in user units, wherever
        // along the axis the cursor lies.
        double neckWidth = axisLine.distance(dragUserPt);

        // move it
        UPoint neckGuideHandleUserPt = mHandles[NECK_WIDTH_GUIDE].getUserPoint();
        UPoint closestAxisPt = axisLine.closestPoint(neckGuideHandleUserPt);
        double axisAngle = Geometry.angle(closestAxisPt, neckGuideHandleUserPt);
        // The handle is placed at the new distance along the same perpendicular, so only the neck
        // half-width changes and the handle keeps its side of the axis.
        mHandles[NECK_WIDTH_GUIDE].setUserPoint(Geometry.getPolarPoint(closestAxisPt, axisAngle, neckWidth));
    }

    private void addFigures() {
        mFigureList.addFigure(new LineFigure(AXIS_PROX, AXIS_DIST));
        mFigureList.addFigure(new LineFigure(NECK_GUIDE_MED_A, NECK_GUIDE_MED_B, NECK_WIDTH_GUIDE));
        mFigureList.addFigure(new LineFigure(NECK_GUIDE_LAT_A, NECK_GUIDE_LAT_B, NECK_WIDTH_GUIDE));
        mFigureList.addFigure(new LineFigure(HEAD_GUIDE_PROX_A, HEAD_GUIDE_PROX_B, NECK_WIDTH_GUIDE));
    }

    protected void updateFigureFlip(boolean pointingLeft) {
        mMeasuringLeft = pointingLeft;
        // Flipping sides negates the angle and reloads the key points for the three user-placed
        // handles; the derived handles are recomputed from these.
        mNeckGuideAngle = -mNeckGuideAngle;
        for (int i = 0; i <= NECK_WIDTH_GUIDE; i++) {
            mHandles[i].changeKeyPoint(getKeyPoint(i));
        }
    }

    private String getKeyPoint(int i) {
        switch (i) {
            case AXIS_PROX: {
                return mMeasuringLeft ? "FemResurfLATAxisProxLeft" : "FemResurfLATAxisProxRight";
            }
            case AXIS_DIST: {
                return mMeasuringLeft ? "FemResurfLATAxisDistLeft" : "FemResurfLATAxisDistRight";
            }
            case NECK_WIDTH_GUIDE: {
                return mMeasuringLeft ? "FemResurfLATNeckWidthLeft" : "FemResurfLATNeckWidthRight";
            }
            default:
                // Only the three handles taken from key points have names; the derived handles are
                // built without one.
                throw new IllegalArgumentException("Unsupported handle number");
        }
    }

}
