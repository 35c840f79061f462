/*
 * Places a tibial cut on a lateral knee image: the user sets a shaft line by its distal and
 * proximal handles and a plateau cut by its anterior and posterior handles. From these, setDerived
 * computes five hidden handles: the angle-meter root and pivot, the point where the cut crosses
 * the shaft line, and two lip points a nominal prosthesis thickness away from the cut. It then
 * rebuilds the hit shapes that the body-drag methods test against. Handle drags keep the cut at
 * the chosen posterior slope relative to the shaft. The slope is kept in degrees, archived with
 * the side flag, reported as a measurement and editable through the angle meter's label.
 */
package com.dranora.ortho.wizard;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.activity.PlanningActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.AngleMeterFigure;
import com.dranora.ortho.figure.Figure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.PolygonFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;
import java.text.ParseException;

/** Tibial cutting wizard.
 */
public class KneeTibialLatWizard extends ProsthesisWizard {

	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");

	/**
	 * Used both as the toString result and as the resource key for the displayed name.
	 */
	private static final String WIZARD_NAME = "Tibial_ML_Wizard";
	private static final String WIZARD_I18N_NAME = mResBundle.getString(WIZARD_NAME);

	/**
	 * Handle indices; only the first four (0..3) have stored key points, the rest are placed by
	 * setDerived and kept hidden.
	 */
	private static final int SHAFT_DIST = 0;
	private static final int ANTERIOR_CUT = 1;
	private static final int POSTERIOR_CUT = 2;
	private static final int SHAFT_PROX = 3;
	private static final int AXIS_TOP = 4;
	private static final int ANG_ROOT = 5;
	private static final int ANG_PIVOT = 6;
	private static final int ANTERIOR_LIP = 7;
	private static final int POSTERIOR_LIP = 8;
	/**
	 * Sizes the handle array given to the superclass and bounds the loop in moveWholeWizard.
	 */
	private static final int HANDLE_COUNT = 9;

	/**
	 * Body-drag modes chosen in startBodyDrag and acted on in continueBodyDrag.
	 */
	private static final int NO_DRAG = 0;
	private static final int SHAFT_DRAG = 1;
	private static final int PLATEAU_DRAG = 2;
	private static final int WHOLE_DRAG = 3;

	/**
	 * Degrees; buildHandlesList stores the negation, so the reported measurement starts at +3
	 * because updateMeasurements reports -mPosteriorSlope.
	 */
	private static final double DEFAULT_POSTERIOR_SLOPE = 3.0;
	/**
	 * Limits, in degrees, on the magnitude accepted by the slope dialog.
	 */
	private static final double SMALLEST_ANGLE_VALUE = 0.0;
	private static final double LARGEST_ANGLE_VALUE = 15.0;

	/**
	 * Chooses the left or right key-point names and the sign of every quarter-turn offset in the
	 * angle calculations.
	 */
	private boolean mMeasuringLeft;
	/**
	 * Degrees, stored with the opposite sign to the reported measurement; calcCutAngle gets it
	 * converted to radians.
	 */
	private double mPosteriorSlope;

	/** Used to hold offsets when dragging shapes. */
	private transient DPoint mRefVect;
	/**
	 * The component the current body drag moves, set in startBodyDrag.
	 */
	private transient int mDraggingComponent;
	/** Handle rotation is in progress. */
	private transient boolean mRotating;
	/** Shape that defines the shaft. */
	private transient GeneralPath mShaftBounds;
	/** Shape that defines the plateau. */
	private transient Boundary mPlateauBounds;
	/** Shape that defines the whole wizard. */
	private transient Boundary mWholeBounds;
	/**
	 * Cut line as it stood when a cut-end drag began; pointer offsets are measured against this
	 * fixed line for the whole drag.
	 */
	private transient ULine mOrigCut;
	/**
	 * Midpoint of the cut during a shaft drag, or the dragged cut end during a cut drag.
	 */
	private transient UPoint mPlateauRef;
	/**
	 * Opposite cut end at drag start; the other handle is always placed relative to this fixed
	 * point.
	 */
	private transient UPoint mPlateauOpp;
	/**
	 * Distances from the midpoint to each end; since mPlateauRef is the midpoint they are equal,
	 * and reusing them keeps the cut length while it rotates.
	 */
	private transient double mAntRadius;
	private transient double mPostRadius;
	/**
	 * Kept so calcNetBounds can add its arc radius to the whole-wizard bounds; set by addFigures.
	 */
	private transient AngleMeterFigure mAngleMeterFigure;

	//*******************************************************************************

	public KneeTibialLatWizard(TemplatingView view, DrawingEnvironment pad, int id, MeasurementLaterality laterality) {
		// HANDLE_COUNT makes the superclass size mHandles to nine entries.
		super(WIZARD_I18N_NAME, view, pad, HANDLE_COUNT, id, laterality);
		mDraggingComponent = NO_DRAG;
		mRefVect = new DPoint();
		mRotating = false;
	}

	/**
	 * Leaves the transient drag state unset; restoreToAction initialises it after an archive
	 * restore.
	 */
	public KneeTibialLatWizard() { super(WIZARD_I18N_NAME); }

	@Override
	public String toString() { return WIZARD_NAME; }

	@Override
	public void saveObjectArchiveData(ObjectArchiveStream save) throws java.io.IOException, ClassNotFoundException {
		super.saveObjectArchiveData(save);
		// Each field is tagged with an id that restoreObjectArchiveData dispatches on, so the ids
		// must match in both methods.
		save.writeBoolean(mMeasuringLeft, 7221);
		save.writeDouble(mPosteriorSlope, 7222);
	}

	@Override
	public void restoreObjectArchiveData(ObjectRestoreStream restore)
												throws OptionalDataException, ClassNotFoundException, IOException {
		// Ids this class does not own are handed to the superclass.
		switch (restore.getClassID()) {
			case 7221:
				mMeasuringLeft = restore.readBoolean();
				break;
			case 7222:
				mPosteriorSlope = restore.readDouble();
				break;
			default:
				super.restoreObjectArchiveData(restore);
		}
	}

	@Override
	public void restoreToAction(Object obj) {
		restoreDrawingEnvironment(obj);
		setView();

		// Transient drag state is not archived, so it is reset here before the figures are
		// rebuilt.
		mDraggingComponent = NO_DRAG;
		mRefVect = new DPoint();
		mRotating = false;

		// Recreates the figure list, including mAngleMeterFigure, which calcNetBounds needs.
		addFigures();
		super.restoreToAction(obj);
	}

	@Override
	protected int[] getAppropriateOVStages() {
		int[] list = new int[2];
		list[0] = 2;
		list[1] = 3;
		return list;

	}

	@Override
	protected LifeStage[] getAppropriateLifeStages() {
		LifeStage[] list = new LifeStage[1];
		list[0] = LifeStage.ADULT;
		return list;
	}

	@Override
	protected BodyArea[] getAppropriateBodyArea() {
		BodyArea[] list = new BodyArea[1];
		list[0] = BodyArea.KNEE;
		return list;
	}

	@Override
	public Procedure[] getAppropriateProcedures() {
		Procedure[] list = new Procedure[2];
		list[0] = PlanningActivity.ALL;
		list[1] = TemplatingActivity.TOTAL_KNEE_REPLACEMENT;
		return list;
	}

	@Override
	public BodyAxis[] getAppropriateAxis() { return BodyAxis.TRANSVERSE.getSingletonArray(); }

	@Override
	public MeasurementLaterality[] getAppropriateLaterality() { return MeasurementLaterality.LEFT_AND_RIGHT; }

	@Override
	public boolean isActive() { return true; }

	@Override
	public int getHelpContextKey() { return 4122; }

	@Override
	public void updateMeasurements() {
		if (mView != null) {
			Measurements m = mView.getMeasurements();
			// Reports the negated slope for this side, so the stored -3 shows as 3 degrees.
			m.addMeasurement(MeasurementKey.POSTERIOR_SLOPE_KEY, getLaterality(), mView,
						mResBundle.getString("Posterior_Slope"), -mPosteriorSlope, false, Measurements.DEGREES1);
		}
	}

	//*******************************************************************************

	@Override
	protected void updateFigureFlip(boolean beLeftSide) {
		mMeasuringLeft = beLeftSide;
		// Only handles 0..3 (SHAFT_PROX + 1 is 4) have side-specific key points; getKeyPoint
		// throws for the others.
		for (int hNum=0 ; hNum<SHAFT_PROX+1 ; hNum+=1)
			mHandles[hNum].changeKeyPoint(getKeyPoint(hNum));
	}

	/**
	 * Takes the cut direction from anterior to posterior end on the left and the reverse on the
	 * right, then adds a quarter turn, giving the perpendicular to the cut.
	 */
	public double getTibialAxisAngle() {
		UPoint front = mHandles[ANTERIOR_CUT].getUserPoint();
		UPoint back = mHandles[POSTERIOR_CUT].getUserPoint();
		if (mMeasuringLeft)	return Geometry.angle(front, back) + Math.PI / 2;
		else				return Geometry.angle(back, front) + Math.PI / 2;
	}

	public UPoint getTibialRefPoint() {		return mHandles[ANTERIOR_CUT].getUserPoint();	}

	/**
	 * Maps a user handle to its side-specific key-point name; derived handles have none and throw.
	 */
	private String getKeyPoint(int handle) {
		switch (handle) {
		case SHAFT_DIST:	return mMeasuringLeft ? "TibialLatShaftDistLeft" : "TibialLatShaftDistRight";
		case ANTERIOR_CUT:	return mMeasuringLeft ? "TibialLatAnteriorCutLeft" : "TibialLatAnteriorCutRight";
		case POSTERIOR_CUT:	return mMeasuringLeft ? "TibialLatPosteriorCutLeft" : "TibialLatPosteriorCutRight";
		case SHAFT_PROX:	return mMeasuringLeft ? "TibialLatShaftProxLeft" : "TibialLatShaftProxRight";
		default:
			throw new IllegalArgumentException("Unsupported handle number:" + handle);
		}
	}

	@Override
	protected void buildHandlesList(boolean beLeftSide) {
		mMeasuringLeft = beLeftSide;
		//	Don't enforce default positions when re-building.
		boolean hasInitialised = mView.isKeyLocationSet(getKeyPoint(SHAFT_PROX));

		// The slope returns to the default on every build, rebuilds included.
		mPosteriorSlope = -DEFAULT_POSTERIOR_SLOPE;
		mHandles[SHAFT_PROX] = new Handle(mPad, getKeyPoint(SHAFT_PROX));
		mHandles[SHAFT_DIST] = new Handle(mPad, getKeyPoint(SHAFT_DIST));
		mHandles[ANTERIOR_CUT] = new Handle(mPad, getKeyPoint(ANTERIOR_CUT));
		mHandles[POSTERIOR_CUT] = new Handle(mPad, getKeyPoint(POSTERIOR_CUT));
		// Derived handles have no key point; setDerived positions them from the four user handles.
		mHandles[ANG_ROOT] = new Handle(mPad);
		mHandles[ANG_PIVOT] = new Handle(mPad);
		mHandles[AXIS_TOP] = new Handle(mPad);
		mHandles[ANTERIOR_LIP] = new Handle(mPad);
		mHandles[POSTERIOR_LIP] = new Handle(mPad);

		mHandles[SHAFT_DIST].setDisplayStyle(Handle.ROTATOR_STYLE);
		mHandles[ANTERIOR_CUT].setDisplayStyle(Handle.PERISCOPE_STYLE);
		mHandles[ANG_ROOT].setVisible(false);
		mHandles[ANG_PIVOT].setVisible(false);
		mHandles[AXIS_TOP].setVisible(false);
		mHandles[ANTERIOR_LIP].setVisible(false);
		mHandles[POSTERIOR_LIP].setVisible(false);

		// Default visibility is applied only on first placement, so a rebuild keeps the user's
		// layout.
		if (!hasInitialised)	enforceInitialVisibility(0, 3);

		// Must run after the handles exist, because the figures refer to handle indices.
		addFigures();
	}

	@Override
	protected void setDerived() {
		UPoint shaftProx = mHandles[SHAFT_PROX].getUserPoint();
		UPoint shaftDist = mHandles[SHAFT_DIST].getUserPoint();
		ULine shaftLine = new ULine(shaftDist, shaftProx);

		// A slope of zero gives the direction perpendicular to the shaft; the rotator shows it,
		// and ANG_ROOT is placed 1 unit along it from the cut midpoint, so the angle meter
		// measures the actual cut against this flat line.
		double postFlatAng = calcCutAngle(0.0);
		mHandles[SHAFT_DIST].setDisplayAngle(-postFlatAng);

		UPoint anteriorCut = mHandles[ANTERIOR_CUT].getUserPoint();
		UPoint posteriorCut = mHandles[POSTERIOR_CUT].getUserPoint();
		UPoint ref = Geometry.midPoint(anteriorCut, posteriorCut);
		mHandles[ANG_PIVOT].setUserPoint(ref);
		ULine cutLine = new ULine(anteriorCut, posteriorCut);
		// AXIS_TOP is where the cut line meets the extended shaft line; it anchors the thickness
		// offset and the shaft extension figure.
		UPoint axisPoint = Geometry.crossingPoint(cutLine, shaftLine);
		mHandles[AXIS_TOP].setUserPoint(axisPoint);
		mHandles[ANG_ROOT].setUserPoint(Geometry.getPolarPoint(ref, postFlatAng, 1.0));

		//	Nominal thickness of the prosthesis below the cut line.
		double thickness = getNominalThickness(AXIS_TOP);

		//	Choose the perpendicular direction of the lip relative to the distal shaft end.
		double insertPerp;
		// Perpendicular to the sloped cut, turned the opposite way on each side, matching the sign
		// choice in calcCutAngle.
		if (mMeasuringLeft)	insertPerp = calcCutAngle(Math.toRadians(mPosteriorSlope)) - Math.PI / 2;
		else				insertPerp = calcCutAngle(Math.toRadians(mPosteriorSlope)) + Math.PI / 2;
		UPoint p1 = Geometry.getPolarPoint(axisPoint, insertPerp, thickness);
		UPoint p2 = Geometry.getPolarPoint(axisPoint, -insertPerp, thickness);
		// Of the candidate directions insertPerp and -insertPerp, the one whose point lies farther
		// from the distal shaft end is kept; on a tie insertPerp stays.
		if (Geometry.distance(shaftDist, p2) > Geometry.distance(shaftDist, p1))	insertPerp = -insertPerp;

		// Both cut ends shift by the same vector, so the lip line stays parallel to the cut at the
		// nominal thickness.
		mHandles[ANTERIOR_LIP].setUserPoint(Geometry.getPolarPoint(anteriorCut, insertPerp, thickness));
		mHandles[POSTERIOR_LIP].setUserPoint(Geometry.getPolarPoint(posteriorCut, insertPerp, thickness));

		// Bounds use display points, so they are rebuilt only after every derived handle has been
		// set.
		calcNetBounds();
	}

	//******************************* Drag handlers. ********************************

	@Override
	protected void startHandleDrag(boolean shiftDown, boolean specialDrag, int hitX, int hitY) {
		//	Get plateau positions before drag begins.
		UPoint ant = new UPoint(mHandles[ANTERIOR_CUT].getUserPoint());
		UPoint post = new UPoint(mHandles[POSTERIOR_CUT].getUserPoint());

		super.startHandleDrag(shiftDown, specialDrag, hitX, hitY);
		mRefVect.x = hitX;
		mRefVect.x = hitY;
		UPoint probe;
		// Grabbing a shaft end first snaps the cut to the current slope about its midpoint; e.g. a
		// 40 mm cut gives radii of 20 mm, and the negative radius puts the anterior end opposite
		// the posterior one.
		if (mHitHandleID == SHAFT_DIST || mHitHandleID == SHAFT_PROX) {
			mPlateauRef = Geometry.midPoint(post, ant);
			mAntRadius = Geometry.distance(mPlateauRef, ant);
			mPostRadius = Geometry.distance(mPlateauRef, post);
			double cutAng = calcCutAngle(Math.toRadians(mPosteriorSlope));
			UPoint newPost = Geometry.getPolarPoint(mPlateauRef, cutAng, mPostRadius);
			UPoint newAnt = Geometry.getPolarPoint(mPlateauRef, cutAng, -mAntRadius);
			mHandles[POSTERIOR_CUT].setUserPoint(newPost);
			mHandles[ANTERIOR_CUT].setUserPoint(newAnt);
		} else if (mHitHandleID == ANTERIOR_CUT || mHitHandleID == POSTERIOR_CUT) {
			// Converts the display hit position to user coordinates so it can be compared with the
			// cut line.
			probe = mPad.getScalingModel().iTransform(hitX, hitY);
			mOrigCut = new ULine(ant, post);
			UPoint closest = mOrigCut.closestPoint(probe);
			double dragDist = Geometry.distance(closest, probe);
			// Offset from the nearest point on the original cut to the pointer; the opposite end
			// moves from its start by this offset, e.g. a pointer 5 mm off the line moves it 5 mm
			// the same way.
			double dragAng = Geometry.angle(closest, probe);
			if (mHitHandleID == ANTERIOR_CUT) {
				mPlateauRef = ant;
				mPlateauOpp = post;
				mHandles[POSTERIOR_CUT].setUserPoint(Geometry.getPolarPoint(mPlateauOpp, dragAng, dragDist));
			} else if (mHitHandleID == POSTERIOR_CUT) {
				mPlateauRef = post;
				mPlateauOpp = ant;
				mHandles[ANTERIOR_CUT].setUserPoint(Geometry.getPolarPoint(mPlateauOpp, dragAng, dragDist));
			}
		}
	}

	@Override
	public void continueHandleDrag(boolean shiftDown, int hitX, int hitY) {
		super.continueHandleDrag(shiftDown, hitX, hitY);
		// Any handle drag marks the wizard as changed.
		setHasBeenManipulated(true);
		UPoint probe;
		if (mHitHandleID == SHAFT_DIST || mHitHandleID == SHAFT_PROX) {
			// The superclass has already moved the shaft end, so the angle is recomputed and the
			// cut swings about the fixed midpoint with unchanged radii.
			double cutAng = calcCutAngle(Math.toRadians(mPosteriorSlope));
			UPoint post = Geometry.getPolarPoint(mPlateauRef, cutAng, mPostRadius);
			UPoint ant = Geometry.getPolarPoint(mPlateauRef, cutAng, -mAntRadius);
			mHandles[POSTERIOR_CUT].setUserPoint(post);
			mHandles[ANTERIOR_CUT].setUserPoint(ant);
		} else if (mHitHandleID == ANTERIOR_CUT || mHitHandleID == POSTERIOR_CUT) {
			probe = mPad.getScalingModel().iTransform(hitX, hitY);
			UPoint closest = mOrigCut.closestPoint(probe);
			double dragDist = Geometry.distance(closest, probe);
			double dragAng = Geometry.angle(closest, probe);
			if (mHitHandleID == ANTERIOR_CUT)
				mHandles[POSTERIOR_CUT].setUserPoint(Geometry.getPolarPoint(mPlateauOpp, dragAng, dragDist));
			else if (mHitHandleID == POSTERIOR_CUT)
				mHandles[ANTERIOR_CUT].setUserPoint(Geometry.getPolarPoint(mPlateauOpp, dragAng, dragDist));
		}
	}

	/** @param slope the posterior slope in radians. */
	private double calcCutAngle(double slope) {
		double shaftAngle = Geometry.angle(mHandles[SHAFT_DIST].getUserPoint(), mHandles[SHAFT_PROX].getUserPoint());
		double antAngle;
		if (mMeasuringLeft)	antAngle = shaftAngle + (Math.PI / 2 - slope);
		else				antAngle = shaftAngle - (Math.PI / 2 - slope);
		return antAngle;
	}

	@Override
	protected Boundary updateBounds() {
		// Derived handles are recomputed first so the returned bounds match the current handles.
		setDerived();
		return mWholeBounds;
	}

	//******************************* Body drag handlers ****************************

	@Override
	protected void startBodyDrag(boolean shiftDown, boolean specialDrag, int hitX, int hitY) {
		// The special-drag flag selects rotation instead of a move.
		mRotating = specialDrag;
		if (mRotating)	startRotate(hitX, hitY);
		else {
			// Shaft is tested before plateau, so where they overlap the shaft wins; the stored
			// offset is the grab point relative to the handle's display point.
			if (mShaftBounds.contains(hitX, hitY)) {
				mDraggingComponent = SHAFT_DRAG;
				mRefVect.x = hitX - mHandles[SHAFT_PROX].getDisplayPoint().x;
				mRefVect.y = hitY - mHandles[SHAFT_PROX].getDisplayPoint().y;
			} else if (mPlateauBounds.contains(hitX, hitY)) {
				mDraggingComponent = PLATEAU_DRAG;
				mRefVect.x = hitX - mHandles[ANTERIOR_CUT].getDisplayPoint().x;
				mRefVect.y = hitY - mHandles[ANTERIOR_CUT].getDisplayPoint().y;
			} else
				mDragState = NOT_DRAGGING;
		}
	}

	@Override
	protected void continueBodyDrag(boolean shiftDown, int hitX, int hitY) {
		setHasBeenManipulated(true);
		if (mRotating) rotate(hitX, hitY);
		else {
			double relX, relY;
			// With NO_DRAG no case matches and nothing moves.
			switch (mDraggingComponent) {
				case SHAFT_DRAG:
					relX = hitX - mHandles[SHAFT_PROX].getDisplayPoint().x;
					relY = hitY - mHandles[SHAFT_PROX].getDisplayPoint().y;
					// Moves by the change in grab offset; e.g. grabbed 4 px right of SHAFT_PROX,
					// pointer now 10 px right, so the shaft moves 6 px.
					moveShaftNet(relX - mRefVect.x, relY - mRefVect.y);
					break;
				case PLATEAU_DRAG:
					relX = hitX - mHandles[ANTERIOR_CUT].getDisplayPoint().x;
					relY = hitY - mHandles[ANTERIOR_CUT].getDisplayPoint().y;
					movePlateauNet(relX - mRefVect.x, relY - mRefVect.y);
					break;
				case WHOLE_DRAG:
					relX = hitX - mHandles[SHAFT_PROX].getDisplayPoint().x;
					relY = hitY - mHandles[SHAFT_PROX].getDisplayPoint().y;
					moveWholeWizard(relX - mRefVect.x, relY - mRefVect.y);
			}
		}
	}

	@Override
	protected void endBodyDrag(boolean shiftDown) {
		// Rotation is ended before the superclass finishes the drag.
		if (mRotating) endRotate();
		super.endBodyDrag(shiftDown);
	}

	//*******************************************************************************

	private void calcNetBounds() {
		// Shaft hit area is the stroked segment between its two ends.
		GeneralPath shaft = new GeneralPath();
		DPoint p1 = mHandles[SHAFT_DIST].getDisplayPoint();
		shaft.moveTo((float) p1.x, (float) p1.y);
		p1 = mHandles[SHAFT_PROX].getDisplayPoint();
		shaft.lineTo((float) p1.x, (float) p1.y);
		mShaftBounds = (GeneralPath) mStrokeFactory.createStrokedShape(shaft);

		// Cut segment followed by the closed quadrilateral anterior end, anterior lip, posterior
		// lip, posterior end; both the filled area and its stroke are added so the edges can be
		// hit too.
		GeneralPath plateau = new GeneralPath();
		p1 = mHandles[ANTERIOR_CUT].getDisplayPoint();
		plateau.moveTo((float) p1.x, (float) p1.y);
		p1 = mHandles[POSTERIOR_CUT].getDisplayPoint();
		plateau.lineTo((float) p1.x, (float) p1.y);
		p1 = mHandles[ANTERIOR_CUT].getDisplayPoint();
		plateau.moveTo((float) p1.x, (float) p1.y);
		p1 = mHandles[ANTERIOR_LIP].getDisplayPoint();
		plateau.lineTo((float) p1.x, (float) p1.y);
		p1 = mHandles[POSTERIOR_LIP].getDisplayPoint();
		plateau.lineTo((float) p1.x, (float) p1.y);
		p1 = mHandles[POSTERIOR_CUT].getDisplayPoint();
		plateau.lineTo((float) p1.x, (float) p1.y);
		plateau.closePath();
		mPlateauBounds = new Boundary(plateau);
		mPlateauBounds.addShape(mStrokeFactory.createStrokedShape(plateau));

		// Whole bounds join the distal-to-crossing segment, the shaft, the plateau and a full
		// circle of the angle meter's largest radius around the pivot.
		GeneralPath wholeShaft = new GeneralPath();
		p1 = mHandles[SHAFT_DIST].getDisplayPoint();
		wholeShaft.moveTo((float) p1.x, (float) p1.y);
		p1 = mHandles[AXIS_TOP].getDisplayPoint();
		wholeShaft.lineTo((float) p1.x, (float) p1.y);
		mWholeBounds = new Boundary((GeneralPath) mStrokeFactory.createStrokedShape(wholeShaft));
		mWholeBounds.addPath(mShaftBounds);
		mWholeBounds.addBoundary(mPlateauBounds);
		DPoint cross = mHandles[ANG_PIVOT].getDisplayPoint();
		// Requires addFigures to have run first, or mAngleMeterFigure is null.
		double arcRadius = mAngleMeterFigure.getMaxRadius();
		Ellipse2D.Double fullCircle = new Ellipse2D.Double(cross.x-arcRadius,cross.y-arcRadius,2.0*arcRadius,2.0*arcRadius);
		mWholeBounds.addShape(fullCircle);
	}

	/**
	 * Shifts both shaft ends by the same display delta, so only position changes, not direction.
	 */
	private void moveShaftNet(double dX, double dY) {
		double newX = mHandles[SHAFT_DIST].getDisplayPoint().x + dX;
		double newY = mHandles[SHAFT_DIST].getDisplayPoint().y + dY;
		mHandles[SHAFT_DIST].setDisplayPoint(newX, newY);
		newX = mHandles[SHAFT_PROX].getDisplayPoint().x + dX;
		newY = mHandles[SHAFT_PROX].getDisplayPoint().y + dY;
		mHandles[SHAFT_PROX].setDisplayPoint(newX, newY);
	}

	/**
	 * Shifts both cut ends equally, keeping the cut's length and angle.
	 */
	private void movePlateauNet(double dX, double dY) {
		double newX = mHandles[ANTERIOR_CUT].getDisplayPoint().x + dX;
		double newY = mHandles[ANTERIOR_CUT].getDisplayPoint().y + dY;
		mHandles[ANTERIOR_CUT].setDisplayPoint(newX, newY);
		newX = mHandles[POSTERIOR_CUT].getDisplayPoint().x + dX;
		newY = mHandles[POSTERIOR_CUT].getDisplayPoint().y + dY;
		mHandles[POSTERIOR_CUT].setDisplayPoint(newX, newY);
	}

	private void moveWholeWizard(double dX, double dY) {
		// Moves every handle, derived ones included, by the same delta.
		for (int i=0 ; i<HANDLE_COUNT ; i+=1) {
			double newX = mHandles[i].getDisplayPoint().x + dX;
			double newY = mHandles[i].getDisplayPoint().y + dY;
			mHandles[i].setDisplayPoint(newX, newY);
		}
	}

	private void startRotate(double hitX, double hitY) {
		new DPoint(hitX, hitY);
		mHandles[SHAFT_PROX].getDisplayPoint();
	}
	
	private void rotate(double hitX, double hitY) {
		new DPoint(hitX, hitY);
		mHandles[SHAFT_PROX].getDisplayPoint();
	}

	private void endRotate() {}

	private void addFigures() {
		int[] handleIndeces = { ANTERIOR_CUT, POSTERIOR_CUT, POSTERIOR_LIP, ANTERIOR_LIP };
		// Fills the box between the cut and the lip.
		Figure boxFill = new PolygonFigure(handleIndeces);
		boxFill.setTransparency(0.1f, 0.0f);
		mFigureList.addFigure(boxFill);
		mFigureList.addFigure(new LineFigure(SHAFT_PROX, AXIS_TOP, true));
		mFigureList.addFigure(new LineFigure(SHAFT_DIST, SHAFT_PROX));
		mFigureList.addFigure(new LineFigure(ANTERIOR_CUT, POSTERIOR_CUT, true));
		mFigureList.addFigure(new LineFigure(ANTERIOR_CUT, ANTERIOR_LIP));
		mFigureList.addFigure(new LineFigure(POSTERIOR_CUT, POSTERIOR_LIP));
		// With zero thickness the lip points fall on the cut ends, so the closing lip line is left
		// out.
		if (getNominalThickness(AXIS_TOP) != 0){
			mFigureList.addFigure(new LineFigure(POSTERIOR_LIP, ANTERIOR_LIP));
		}
		// Measures from the flat reference through the cut midpoint to the posterior end; its
		// label listener opens the slope dialog.
		mAngleMeterFigure = new AngleMeterFigure(ANG_ROOT, ANG_PIVOT, POSTERIOR_CUT, mResBundle.getString("Posterior_Slope_Angle"));
		mAngleMeterFigure.addActionListener(new AngleLabelListener());
		mFigureList.addFigure(mAngleMeterFigure);
	}

	//*********************************** Private classes. **************************

	/** Inner class that asks the user for a new posterior slope when the
	 *	angle label of the AngleMeterFigure is activated.
	 */
	private class AngleLabelListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent evt) {
			// Asks again until a valid value is entered or the dialog is cancelled.
			boolean OK = false;
			while (!OK) {
				try {
					double currSlope = -mPosteriorSlope;
					String inputValue = MainFrame.getFrame().userInputText(mResBundle.getString("Please_select_the1"), NumberParser.asString(Math.abs(currSlope)));
					// A null reply means cancel and leaves the slope unchanged.
					if (inputValue == null) {
						OK = true;
						continue;
					}

					double angle = NumberParser.parseDouble(inputValue);

					// The sign typed by the user is ignored; only the magnitude is range-checked.
					double absAngle = Math.abs(angle);
					if (absAngle < SMALLEST_ANGLE_VALUE) {
						Object[] msgArgs = {NumberParser.asString(SMALLEST_ANGLE_VALUE),  NumberParser.asString(LARGEST_ANGLE_VALUE)};
						MainFrame.getFrame().showErrorMessage(mResBundle.getString("angle_too_small", msgArgs));
					}
					else if (absAngle > LARGEST_ANGLE_VALUE) {
						Object[] msgArgs = {NumberParser.asString(SMALLEST_ANGLE_VALUE),  NumberParser.asString(LARGEST_ANGLE_VALUE)};
						MainFrame.getFrame().showErrorMessage(mResBundle.getString("angle_too_big", msgArgs));
					} else {
						// Keeps the stored sign and replaces the magnitude; e.g. stored -3 (shown
						// 3) with input 7 becomes -7, and a stored 0 takes the negative branch.
						if (currSlope < 0)		mPosteriorSlope = absAngle;
						else					mPosteriorSlope = -absAngle;
						updateMeasurements();
						OK = true;

						// Rotates the cut about its midpoint to the new slope, keeping its length,
						// the same way a shaft drag does.
						double cutAng = calcCutAngle(Math.toRadians(mPosteriorSlope));
						UPoint ant = mHandles[ANTERIOR_CUT].getUserPoint();
						UPoint post = mHandles[POSTERIOR_CUT].getUserPoint();
						UPoint plateauRef = Geometry.midPoint(post, ant);
						double postRadius = Geometry.distance(plateauRef, post);
						double antRadius = Geometry.distance(plateauRef, ant);
						UPoint newPost = Geometry.getPolarPoint(plateauRef, cutAng, postRadius);
						UPoint newAnt = Geometry.getPolarPoint(plateauRef, cutAng, -antRadius);
						mHandles[POSTERIOR_CUT].setUserPoint(newPost);
						mHandles[ANTERIOR_CUT].setUserPoint(newAnt);
						repaint();
					}
				} catch (ParseException pExcp) {
					// Unparseable input shows an error and the loop asks again.
					MainFrame.getFrame().showErrorMessage(mResBundle.getString("Im_sorry_I_didn_t"));
				}
			}
		}
	}
}
