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
import com.dranora.ortho.figure.DistanceMeterFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.LineMeterFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;

/**
 * Wizard for planning the tibial cut of a total knee replacement on an AP view.
 * It consists of a shaft net defining the tibial axis and a cut net, from which
 * a bearing line is derived at the nominal thickness along the axis.
*/
public class KneeTibialAPWizard extends ProsthesisWizard {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");
    private static final String WIZARD_NAME = "Tibial_AP_Wizard_Internal";
    private static final String WIZARD_I18N_NAME = mResBundle.getString(WIZARD_NAME);

    /**
     * Handle indices 0-5 are the user-placed reference points; the loop in updateFigureFlip and
     * enforceInitialVisibility rely on them being the first six, contiguous, with CUT_MED..CUT_LAT
     * and SHAFT_HI_MED..SHAFT_LO_LAT each forming a range.
     */
    private static final int CUT_MED = 0;
    private static final int CUT_LAT = 1;
    private static final int SHAFT_HI_MED = 2;
    private static final int SHAFT_HI_LAT = 3;
    private static final int SHAFT_LO_MED = 4;
    private static final int SHAFT_LO_LAT = 5;

    /**
     * Indices 6-13 are derived each time in setDerived and have no landmark key, so getKeyPoint
     * must never be called with them.
     */
    private static final int SHAFT_AXIS_HI = 6;
    private static final int SHAFT_AXIS_LO = 7;
    private static final int CUT_AXIS_JOIN = 8;
    private static final int MID_CUT = 9;
    private static final int BEARING_MED = 10;
    private static final int BEARING_LAT = 11;
    private static final int MID_BEARING = 12;
    private static final int SHAFT_OFFSET_LABEL = 13;

    /**
     * Must be one more than the highest handle index, since it sizes the handle array passed to
     * the superclass.
     */
    private static final int HANDLE_COUNT = 14;

    private static final int NO_DRAG = 0;
    private static final int SHAFT_DRAG = 1;
    private static final int CUT_DRAG = 2;

    private boolean mMeasuringLeft;
    /**
     * Transient and rebuilt by setDefaults, so it is recreated after restore rather than archived.
     */
    private transient DPoint mRefVect;

    private transient int mDraggingComponent;

    /** Enclosing box for the tibial shaft axis. This will be used to
     *  drag that component. */
    private transient Boundary mTibBounds;
    /** Stroked outline of the cut line and the bearing line, used to
     * drag the cut net. */
    private transient GeneralPath mCutBounds;

    public KneeTibialAPWizard(TemplatingView view,
			      DrawingEnvironment pad,
			      int radioID,
			      MeasurementLaterality laterality) {

	super(WIZARD_I18N_NAME, view,  pad, HANDLE_COUNT, radioID, laterality);
	setDefaults();
    }

    public KneeTibialAPWizard() {
	super(WIZARD_I18N_NAME);
    }

    public String toString() { return WIZARD_NAME; }

    public void saveObjectArchiveData(ObjectArchiveStream save)
	throws IOException, ClassNotFoundException {
	super.saveObjectArchiveData(save);
	// The ID 7241 must match the case in restoreObjectArchiveData, or the side flag is handed to
	// the superclass on restore.
	save.writeBoolean(mMeasuringLeft, 7241);
    }
    public void restoreObjectArchiveData(ObjectRestoreStream restore)
	throws OptionalDataException, ClassNotFoundException, IOException {

	// Each archived field arrives with its class ID; IDs not owned by this class go to the
	// superclass.
	switch(restore.getClassID()) {
	case 7241 : mMeasuringLeft = restore.readBoolean();
	    break;
	default : super.restoreObjectArchiveData(restore);
	}
    }

    /**
     * Transient drag state and figures are rebuilt here before the superclass restore, because
     * they are not archived.
     */
    public void restoreToAction(Object view) {
	restoreDrawingEnvironment(view);
	setView();
	setDefaults();
	addFigures();
	super.restoreToAction(view);
    }

    protected int[] getAppropriateOVStages() {
	int[] list = new int[2];
	list[0] = 2;
	list[1] = 3;
	return list;
    }

    protected LifeStage[] getAppropriateLifeStages() {
	LifeStage[] list = new LifeStage[1];
	list[0] = LifeStage.ADULT;
	return list;
    }

    protected BodyArea[] getAppropriateBodyArea() {
	BodyArea[] list = new BodyArea[1];
	list[0] = BodyArea.KNEE;
	return list;
    }

    public Procedure[] getAppropriateProcedures() {
	Procedure[] list = new Procedure[2];
	list[0] = PlanningActivity.ALL;
	list[1] = TemplatingActivity.TOTAL_KNEE_REPLACEMENT;
	return list;
    }

    public BodyAxis[] getAppropriateAxis() {
        return BodyAxis.SAGITTAL.getSingletonArray();
    }

    public MeasurementLaterality[] getAppropriateLaterality() {
	return MeasurementLaterality.LEFT_AND_RIGHT;
    }

    public boolean isActive() {
	return OVPreferences.getPreferredTibAPWizard() == 1;
    }
    
    public int getHelpContextKey() {
	return 4120;
    }

    public void updateMeasurements() {
	double tibialWidth = measureMM(CUT_MED, CUT_LAT);
	double axisOffset = measureMM(MID_CUT, CUT_AXIS_JOIN);

	if (mView != null) {
	    Measurements m = mView.getMeasurements();
	    boolean uncal = uncalSpace();
	    m.addMeasurement(MeasurementKey.TIBIAL_WIDTH_AP_KEY,
			     getLaterality(), mView,
			     mResBundle.getString("Tibial_Head_Width_AP_"),
			     tibialWidth, uncal);
	     m.addMeasurement(MeasurementKey.TIBIAL_AXIS_OFFSET_AP_KEY,
			      getLaterality(), mView,
			      mResBundle.getString("Tibial_AP_axis_offset"),
			      axisOffset, uncal);
	     // Measured from the low to the high axis end, so the angle points up the shaft.
	     double shaftAngle = Geometry.angle(mHandles[SHAFT_AXIS_LO].getUserPoint(),
						mHandles[SHAFT_AXIS_HI].getUserPoint());

	     m.addMeasurement(MeasurementKey.TIBIAL_SHAFT_ANG_AP_KEY, getLaterality(), mView, shaftAngle, uncal);

	     // Shared with the femoral wizard, so the pre-op valgus values are refreshed whenever
	     // tibial values change.
	     KneeFemoralAPWizard.updatePreopValgusMeasurements(m, getLaterality(), mView, uncal);
	}
    }
    /** Switch the landmark key points of the reference handles to the
     * given side and refresh the valgus measurements if they are active. */
    protected void updateFigureFlip(boolean beLeftSide) {
	mMeasuringLeft = beLeftSide;
	// Only the six user-placed handles carry side-specific landmark keys; the derived handles have
	// none.
	for (int hNum=0; hNum<6; ++hNum) {
	    mHandles[hNum].changeKeyPoint(getKeyPoint(hNum));	
	}
	if (isMeasurementsActive()) {
	    KneeFemoralAPWizard.updatePreopValgusMeasurements(mView.getMeasurements(), getLaterality(),
						   mView, uncalSpace());
	}	
    }

    public double getTibialAxisAngle() {
	UPoint lo = mHandles[SHAFT_AXIS_LO].getUserPoint();
	UPoint hi = mHandles[SHAFT_AXIS_HI].getUserPoint();
	// Adding PI reverses the direction to high-to-low, the opposite of the shaft angle stored by
	// updateMeasurements.
	return Geometry.angle(lo,hi) + Math.PI;
    }

    /** Returns the reference-point of the wizard - the midpoint of the
     * cut line. */
    public UPoint getTibialRefPoint() {
	    return mHandles[MID_CUT].getUserPoint();
    }

    protected void buildHandlesList(boolean beLeftSide) {
	mMeasuringLeft = beLeftSide;
	// Tested before any handle is built; if the landmark is already placed, the initial visibility
	// step below is skipped.
	boolean hasInitialised = mView.isKeyLocationSet(getKeyPoint(SHAFT_HI_MED));

	mHandles[CUT_MED] = new Handle(mPad, getKeyPoint(CUT_MED));
	mHandles[CUT_LAT] = new Handle(mPad, getKeyPoint(CUT_LAT));
	mHandles[SHAFT_HI_MED] = new Handle(mPad, getKeyPoint(SHAFT_HI_MED));
	mHandles[SHAFT_HI_LAT] = new Handle(mPad, getKeyPoint(SHAFT_HI_LAT));
	mHandles[SHAFT_LO_MED] = new Handle(mPad, getKeyPoint(SHAFT_LO_MED));
	mHandles[SHAFT_LO_LAT] = new Handle(mPad, getKeyPoint(SHAFT_LO_LAT));

	mHandles[SHAFT_AXIS_HI] = new Handle(mPad);
	mHandles[SHAFT_AXIS_LO] = new Handle(mPad);

	mHandles[CUT_AXIS_JOIN] = new Handle(mPad);
	mHandles[MID_CUT] = new Handle(mPad);
	mHandles[BEARING_MED] = new Handle(mPad);
	mHandles[BEARING_LAT] = new Handle(mPad);
	mHandles[MID_BEARING] = new Handle(mPad);
	mHandles[SHAFT_OFFSET_LABEL] = new Handle(mPad);

	mHandles[CUT_MED].setDisplayStyle(Handle.PERISCOPE_STYLE);
	mHandles[CUT_LAT].setDisplayStyle(Handle.PERISCOPE_STYLE);

	// desire internally defined axis to be invisible
	mHandles[SHAFT_AXIS_HI].setVisible(false);
	mHandles[SHAFT_AXIS_LO].setVisible(false);
	mHandles[CUT_AXIS_JOIN].setVisible(false);
	// MID_CUT stays visible but cannot be grabbed, because setDerived overwrites it from the cut
	// ends.
	mHandles[MID_CUT].setInteractive(false);
	mHandles[MID_CUT].setDisplayStyle(Handle.CROSS_HAIR_STYLE);
	mHandles[BEARING_MED].setInteractive(false);
	mHandles[BEARING_LAT].setInteractive(false);

	mHandles[BEARING_MED].setDisplayStyle(Handle.END_BAR_STYLE);
	mHandles[BEARING_LAT].setDisplayStyle(Handle.END_BAR_STYLE);
	mHandles[MID_BEARING].setVisible(false);
	mHandles[SHAFT_OFFSET_LABEL].setVisible(false);

	if (!hasInitialised) {
	    // Applies to the user-placed range CUT_MED through SHAFT_LO_LAT only on first placement.
	    enforceInitialVisibility(CUT_MED, SHAFT_LO_LAT);
	}
	// Figures refer to handle indices, so the handles must all exist before this call.
	addFigures();
    }


    protected void setDerived() {
	UPoint shaftMidLo =
	    Geometry.midPoint(mHandles[SHAFT_LO_MED].getUserPoint(),
			      mHandles[SHAFT_LO_LAT].getUserPoint());
	UPoint shaftMidHi =
	    Geometry.midPoint(mHandles[SHAFT_HI_MED].getUserPoint(),
			      mHandles[SHAFT_HI_LAT].getUserPoint());
	// lengthen the axis to beyond the reference points for
	// clarities sake
	mHandles[SHAFT_AXIS_HI].setUserPoint(Geometry.getPolarPoint(shaftMidHi,
	      Geometry.angle(shaftMidLo, shaftMidHi), 3.0));
	// Both axis ends are pushed 3.0 user units past the shaft midpoints, so the drawn axis
	// overshoots the net.
	mHandles[SHAFT_AXIS_LO].setUserPoint(Geometry.getPolarPoint(shaftMidLo,
	      Geometry.angle(shaftMidHi, shaftMidLo), 3.0));

	double shaftAngle = Geometry.angle(shaftMidLo, shaftMidHi);

	/* If any shaft reference point has been moved, turn the cut
	 * reference points about their midpoint so that they stay
	 * perpendicular to the shaft axis. */

	if ((mHitHandleID == SHAFT_HI_MED) ||
	    (mHitHandleID == SHAFT_HI_LAT) ||
	    (mHitHandleID == SHAFT_LO_MED) ||
	    (mHitHandleID == SHAFT_LO_LAT) ) {
	    // The cut is rebuilt around its current midpoint and half-length, so only its direction
	    // changes; its length and centre stay the same.
	    UPoint cutMed = mHandles[CUT_MED].getUserPoint();
	    UPoint cutLat = mHandles[CUT_LAT].getUserPoint();
	    double plateauRadius = Geometry.distance(cutMed, cutLat) / 2.0;
	    UPoint cutMid = (Geometry.midPoint(cutMed, cutLat));
	    double medAngle = shaftAngle - (Math.PI / 2.0);
	    double latAngle = shaftAngle + (Math.PI / 2.0);
	    mHandles[CUT_MED].setUserPoint(
		    Geometry.getPolarPoint(cutMid, medAngle, plateauRadius));
	    mHandles[CUT_LAT].setUserPoint(
		    Geometry.getPolarPoint(cutMid, latAngle, plateauRadius));
	}
	// Dragging one cut end moves the other to the foot of the perpendicular on a line through it
	// along the shaft, so the pair stays at the same height relative to the shaft.
	if (mHitHandleID == CUT_MED) {
	    ULine slide = new ULine(mHandles[CUT_LAT].getUserPoint(), shaftAngle);
	    mHandles[CUT_LAT].setUserPoint(slide.closestPoint(mHandles[mHitHandleID].getUserPoint()));
	}
	if (mHitHandleID == CUT_LAT) {
	    ULine slide = new ULine(mHandles[CUT_MED].getUserPoint(), shaftAngle);
	    mHandles[CUT_MED].setUserPoint(slide.closestPoint(mHandles[mHitHandleID].getUserPoint()));
	}

	// Internally calculate all the real points that may or may not be visible
	ULine shaftLine = new ULine(shaftMidLo, shaftMidHi);
	ULine cutLine = new ULine(mHandles[CUT_MED].getUserPoint(),
			      mHandles[CUT_LAT].getUserPoint());
	// Parallel shaft and cut lines have no crossing; this assumes the cut is never parallel to the
	// shaft axis.
	UPoint cutAxisJoin = Geometry.crossingPoint(shaftLine, cutLine);
	mHandles[CUT_AXIS_JOIN].setUserPoint(cutAxisJoin);

	// Now, the bearing. Start with the shaft axis line ending at the
	// point where it crosses the cut.
	shaftLine = new ULine(shaftMidLo, cutAxisJoin);
	// Send this line 'down' by an amount equal to the nominal thickness.
	UPoint axisBearingIntersection = shaftLine.extend(cutAxisJoin,
	    getNominalThickness(4) );
	// Now, send a line through this point parallel to the cut line
	ULine bearingLine = cutLine.parallelThroughPoint(axisBearingIntersection);
	// get the medial and lateral referents for the cut points
	UPoint cutMed = mHandles[CUT_MED].getUserPoint();
	UPoint cutLat = mHandles[CUT_LAT].getUserPoint();
	// use these referents to project the cuts onto the bearing line
	mHandles[BEARING_MED].setUserPoint(bearingLine.closestPoint(cutMed));
	mHandles[BEARING_LAT].setUserPoint(bearingLine.closestPoint(cutLat));

	mHandles[MID_BEARING].setUserPoint(Geometry.midPoint(
		mHandles[BEARING_MED].getUserPoint(),
		mHandles[BEARING_LAT].getUserPoint()));

	UPoint midPoint = Geometry.midPoint(cutMed, cutLat);
	mHandles[MID_CUT].setUserPoint(midPoint);

	// Place the offset label just off the midpoint between the mid cut point and the axis crossing
	UPoint offsetPoint = Geometry.midPoint(midPoint, mHandles[CUT_AXIS_JOIN].getUserPoint());
	// A negative distance places the label slightly against the shaft direction, away from the
	// crossing point.
	UPoint labelPoint = Geometry.getPolarPoint(offsetPoint, shaftAngle, -.03);
	mHandles[SHAFT_OFFSET_LABEL].setUserPoint(labelPoint);

	// Finally, set the display angle of the bearing handles from the bearing line.
	double barAngle = -Geometry.angle(mHandles[BEARING_LAT].getUserPoint(),
					mHandles[BEARING_MED].getUserPoint());
	mHandles [BEARING_MED].setDisplayAngle(barAngle );
	mHandles [BEARING_LAT].setDisplayAngle(barAngle);

	// Bounds are built from display points, so they must follow every derived-point update to keep
	// hit testing in step.
	calcTibialNetBounds();
	calcCutNetBounds();
    }

    protected Boundary updateBounds() {
        // Derived points and both hit shapes are refreshed first, since the bounds are taken from
        // them.
        setDerived();
	Boundary bounds = new Boundary();
	bounds.addBoundary(mTibBounds);
	bounds.addPath(mCutBounds);
	return bounds;
    }
	

    /***********************************************************************
     *                     Dragging Specialties
     **********************************************************************/
    /**
     * Start the dragging of the wizard.  The actual drag will happen
     * in continueBodyDrag.
     *
     * @param inConstrainedDrag     true if the constrained drag modifier
     *				    is down.
     * @param inAlternateDrag	    true if the alternate drag modifier
     *				    is down.
     * @param whereX                XCoordinate in GraphicsSpace of the point
     *                              hit that initiated the drag.  
     * @param whereY                YCoordinate in GraphicsSpace of the point
     *				    hit that initiated the drag. 
     */
    protected void startBodyDrag(boolean inConstrainedDrag,
			      boolean inAlternateDrag, int whereX, int whereY) {

        // now see whether either sub-component has been hit under the cursor.
	if (mTibBounds.contains(whereX, whereY)) {
	    // The grab offset is stored relative to an anchor handle, so the net keeps its position
	    // under the cursor and does not jump to it.
	    mDraggingComponent = SHAFT_DRAG;
	    mRefVect.x = whereX -  mHandles[SHAFT_HI_MED].getDisplayPoint().x;
	    mRefVect.y = whereY -  mHandles[SHAFT_HI_MED].getDisplayPoint().y;

	} else if (mCutBounds.contains(whereX, whereY)) {
	    mDraggingComponent = CUT_DRAG;
	    mRefVect.x = whereX - mHandles[CUT_MED].getDisplayPoint().x;
	    mRefVect.y = whereY - mHandles[CUT_MED].getDisplayPoint().y;
	} else {
	    // A hit outside both nets leaves mDraggingComponent as it was and sets the superclass drag
	    // state instead.
	    mDragState = NOT_DRAGGING;
	}
    }


    /**
     * Continue the drag that was initiated in a previous call to
     * startBodyDrag, moving the sub-component that was hit.
     *
     * @param inAlternateDrag	    true if the alternate drag modifier
     *				    is down.
     * @param whereX                XCoordinate in GraphicsSpace of the
     *                              current drag point.
     * @param whereY                YCoordinate in GraphicsSpace of the
     *				    current drag point.
     */
	protected void continueBodyDrag(boolean inAlternateDrag, int whereX, int whereY) {

        setHasBeenManipulated(true);
	double relX;
        double relY;

	switch (mDraggingComponent) {
	// Subtracting the stored grab offset gives the move still needed; for example, a grab 5 px
	// right of the anchor with the cursor now 12 px right gives a 7 px move.
	case SHAFT_DRAG: relX = whereX - mHandles[SHAFT_HI_MED].getDisplayPoint().x;
	    relY = whereY -  mHandles[SHAFT_HI_MED].getDisplayPoint().y;
	    // move all four shaft handles so that the shaft net keeps its shape
  	    moveShaftNet(relX - mRefVect.x, relY - mRefVect.y);
	    break;
	case CUT_DRAG: relX = whereX - mHandles[CUT_MED].getDisplayPoint().x;
	    relY = whereY -  mHandles[CUT_MED].getDisplayPoint().y;
	    moveCutNet(relX - mRefVect.x, relY - mRefVect.y);
	    break;
	}
    }

    /***********************************************************************
     *                          LANDMARK KEYS
     **********************************************************************/

    private String getKeyPoint(int pointNum) {
        switch (pointNum) {
	    case CUT_MED:
		return(mMeasuringLeft ?
		    "TibialAPCutMedLeft" : "TibialAPCutMedRight");
	    case CUT_LAT:
		return (mMeasuringLeft ?
		    "TibialAPCutLatLeft" : "TibialAPCutLatRight");
	    case SHAFT_HI_MED:
		return (mMeasuringLeft ?
		    "KneeAPTibShaftHiMedLeft" : "KneeAPTibShaftHiMedRight");
	    case SHAFT_HI_LAT:
		return (mMeasuringLeft ?
		    "KneeAPTibShaftHiLatLeft" : "KneeAPTibShaftHiLatRight");
	    case SHAFT_LO_MED:
		return (mMeasuringLeft ?
		    "KneeAPTibShaftLoMedLeft" : "KneeAPTibShaftLoMedRight");
	    case SHAFT_LO_LAT:
		return (mMeasuringLeft ?
		    "KneeAPTibShaftLoLatLeft" : "KneeAPTibShaftLoLatRight");
	    // Only the six user-placed handles have landmark keys.
	    default: throw new IllegalArgumentException(
			 "Unsupported handle number:" + pointNum);
        }
    }


    /***********************************************************************
     *                          HELPER FUNCTIONS
     **********************************************************************/

    private void setDefaults () {
	mDraggingComponent = NO_DRAG;
	mRefVect = new DPoint();
    }

    private void calcCutNetBounds() {

	GeneralPath net = new GeneralPath();

	DPoint p1 = mHandles[CUT_MED].getDisplayPoint();
	DPoint p2 = mHandles[CUT_LAT].getDisplayPoint();
	net.moveTo((float) p1.x, (float) p1.y);
	net.lineTo((float) p2.x, (float) p2.y);

	p1 = mHandles[BEARING_MED].getDisplayPoint();
	p2 = mHandles[BEARING_LAT].getDisplayPoint();
	net.moveTo((float) p1.x, (float) p1.y);
	net.lineTo((float) p2.x, (float) p2.y);

	// The stroke widens each zero-area line into a grabbable band; the cast assumes the stroke
	// factory returns a GeneralPath.
	mCutBounds = (GeneralPath) mStrokeFactory.createStrokedShape(net);
    }

    private void calcTibialNetBounds () {
	GeneralPath net = new GeneralPath();

	DPoint p1 = mHandles[SHAFT_HI_MED].getDisplayPoint();
	DPoint p2 = mHandles[SHAFT_HI_LAT].getDisplayPoint();
	DPoint p3 =  mHandles[SHAFT_LO_LAT].getDisplayPoint();
	DPoint p4 = mHandles[SHAFT_LO_MED].getDisplayPoint();

	net.moveTo((float) p1.x, (float) p1.y);
	net.lineTo((float) p2.x, (float) p2.y);
	net.lineTo((float) p3.x, (float) p3.y);
	net.lineTo((float) p4.x, (float) p4.y);
	net.closePath();
	net.moveTo((float) mHandles[SHAFT_AXIS_LO].getDisplayPoint().x,
		   (float) mHandles[SHAFT_AXIS_LO].getDisplayPoint().y);
	net.lineTo((float) mHandles[SHAFT_AXIS_HI].getDisplayPoint().x,
		   (float) mHandles[SHAFT_AXIS_HI].getDisplayPoint().y);

	mTibBounds = new Boundary( mStrokeFactory.createStrokedShape(net));
	// The enclosed net area is added as well as the stroked outline, so clicks inside the shaft
	// quadrilateral also start a shaft drag.
	mTibBounds.addShape(net);
    }
    /**
     * Move the four shaft handles of the wizard by the given display offset. */
    private void moveShaftNet(double dX, double dY) {
	// Relies on the four shaft indices being contiguous from SHAFT_HI_MED to SHAFT_LO_LAT.
	for (int i=SHAFT_HI_MED; i<=SHAFT_LO_LAT; ++i) {
	    double newX = mHandles[i].getDisplayPoint().x + dX;
	    double newY = mHandles[i].getDisplayPoint().y + dY;
	    mHandles[i].setDisplayPoint(newX, newY);
	}
	// mHitHandleID is not a shaft handle here, so the cut is not re-squared to the shaft during a
	// whole-net move.
	setDerived();
    }

    /**
     * Move the two cut handles of the wizard by the given display offset.
     * The bearing line follows when the derived points are recalculated. */
    private void moveCutNet(double dX, double dY) {
	// Only the two cut ends move; the bearing and midpoints are derived from them in setDerived.
	for (int i=CUT_MED; i<=CUT_LAT; ++i) {
	    double newX = mHandles[i].getDisplayPoint().x + dX;
	    double newY = mHandles[i].getDisplayPoint().y + dY;
	    mHandles[i].setDisplayPoint(newX, newY);
	}
	setDerived();
    }

   private void addFigures() {

        mFigureList.addFigure(new LineFigure(SHAFT_AXIS_HI, SHAFT_AXIS_LO, true));

        // The width label is anchored at the bearing midpoint rather than on the cut line itself.
        mFigureList.addFigure(new DistanceMeterFigure(CUT_MED, CUT_LAT, MID_BEARING,
						    mResBundle.getString("The_tibial_width_in")));
        mFigureList.addFigure(new LineMeterFigure(MID_CUT, CUT_AXIS_JOIN, SHAFT_OFFSET_LABEL,
						  mResBundle.getString("Offset_from_cut")));

	mFigureList.addFigure(new LineFigure(CUT_MED, CUT_LAT, true));
	mFigureList.addFigure(new LineFigure(BEARING_MED, BEARING_LAT));
	mFigureList.addFigure(new LineFigure(SHAFT_HI_MED, SHAFT_HI_LAT, true));
	mFigureList.addFigure(new LineFigure(SHAFT_LO_MED, SHAFT_LO_LAT, true));
	mFigureList.addFigure(new LineFigure(SHAFT_LO_MED, SHAFT_HI_MED));
	mFigureList.addFigure(new LineFigure(SHAFT_LO_LAT, SHAFT_HI_LAT));
    }

}
