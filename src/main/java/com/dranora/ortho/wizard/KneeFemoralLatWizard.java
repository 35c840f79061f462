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
import com.dranora.ortho.figure.CircleFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.LineMeterFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.manufacturer.ProsthesisSet;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Iterator;

/** This OrthoWizard handles a medio-lateral measurement of the femur.
 * The objective is to measure the widths required for unicondylar
 * and total knee replacements.
 */
public class KneeFemoralLatWizard extends ProsthesisWizard {
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");


	private static final String WIZARD_NAME = "Femoral_ML_Wizard";
	private static final String WIZARD_I18N_NAME = mResBundle.getString(WIZARD_NAME);

	private static final int SHAFT_ANT_DIST = 0;
	private static final int SHAFT_ANT_PROX = 1;
	private static final int CONDYLE = 2;
	private static final int CONDYLE_POST = 3;
	private static final int ANT_PROX_END = 4;
	private static final int CONDYLE_CENTER = 5;
	private static final int COND_DIST_ANT = 6;
	private static final int CUT_ANT = 7;
	private static final int CUT_POST = 8;
	private static final int MEAS_ANT = 9;
	private static final int MEAS_POST = 10;

	/** Number of handles in the wizard panel */
	private static final int HANDLE_COUNT = 11;


	/* Values to keep track of what is being dragged. */
	private static final int NO_DRAG = 0;		// Nothing is being dragged.
	private static final int FEM_DRAG = 1;		// The femoral net is being dragged
	private static final int WHOLE_DRAG = 2;	// The whole wizard is being dragged.

	private boolean mMeasuringLeft;
	/** Radius measured as a distance between the centre of the new
	 *  condyle, and the side. */
	private double mCondyleRadius;


	/* Transient data fields */
	/** Need to keep track of what component is being dragged. */
	private transient int mDraggingComponent;
	/** Bounds of the temporary path consisting of the
	 *  combination  of the femoral structures. */
	private transient GeneralPath mFemBounds;
	/** Reference vector used to find the component required to
	 *  manipulate the wizard during a drag of the femoral net. */
	private transient DPoint mRefVect;
	/** Holder for the last position of the reference point, used
	 *  when it needs to move. */
	private transient UPoint mPrevRef;
	/** A location for the handle for the femur long axis, and the
	 *  medio-lateral bar is remembered before a drag, so that the
	 *  angle of the condyle can be reset. */
	private transient UPoint mRotatorStart;
	/** When the femoral axis rotator is dragged the angle of the
	 *  condyle is stored and enforced for the whole drag. */
	private transient double mCondyleAngle;
	/** When the femoral axis rotator is dragged the condyle radius is
	 *  stored and enforced for the whole drag. */
	private transient double mTmpRadius;


	/** Construct the wizard for the given view, drawing environment
	 *  and laterality.
	 */
	public KneeFemoralLatWizard(TemplatingView view, DrawingEnvironment pad, int stage, MeasurementLaterality lat) {
		super(WIZARD_I18N_NAME, view, pad, HANDLE_COUNT,stage,lat);

		// Start off with no drag in progress.
		mDraggingComponent = NO_DRAG;

		mRefVect = new DPoint();

		boolean hasTotalKneeProcedure = false;
		boolean hasUnicompartmentalProcedure = false;
		Iterator empties = mView.getSeries().getProsthesisSetList().iterator();
		while (empties.hasNext()) {
			Procedure proc = ((ProsthesisSet)empties.next()).getUserSelection().getProcedure();
			// Unicompartmental is tested by isUnicompartmental here, whereas updateMeasurements
			// checks only PARTIAL_KNEE_REPLACEMENT.
			if (proc.isUnicompartmental()) {
				hasUnicompartmentalProcedure = true;
			} else if (proc.equals(TemplatingActivity.TOTAL_KNEE_REPLACEMENT)) {
				hasTotalKneeProcedure = true;
			}
		}
		if (hasUnicompartmentalProcedure) {
			// Add the condylar radius lines.
			mHandles[CONDYLE_POST].setDisplayStyle(Handle.PERISCOPE_STYLE);
			mFigureList.addFigure(new CircleFigure(CircleFigure.CENTER_AND_EDGE_HANDLES, CONDYLE_CENTER, CONDYLE_POST));
			mFigureList.addFigure(new LineMeterFigure(CONDYLE_CENTER, CONDYLE_POST, mResBundle.getString("Femoral_Condyle")));
		} else {
			// We hide the CONDYLE_POST point.  It's too much trouble 
			// to remove the figures all over the place.
			mHandles[CONDYLE_POST].setVisible(false);
		}

		// The width meter is shown for total knee, or when no unicompartmental procedure is
		// selected.
		if (hasTotalKneeProcedure || !hasUnicompartmentalProcedure) {
			// We need the whole condylar width.
			mFigureList.addFigure(new LineMeterFigure(MEAS_ANT, MEAS_POST, mResBundle.getString("Cut_Femoral_Condyle")));
		}

		// The side is checked after construction, using the current mMeasuringLeft.
		updateFigureFlip(mMeasuringLeft);
	} // end of constructor


	public KneeFemoralLatWizard() {
		super(WIZARD_I18N_NAME);
	}


	public String toString() {
		return "Femoral_ML_Wizard";
	}


	/** Write data specific to this Object to the specified 
	 *  archiveStream.
	 */
	@Override
	public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		super.saveObjectArchiveData(save);

		// Each value is written under its own class ID, which restoreObjectArchiveData switches
		// on. ID 7262 is skipped on restore.
		save.writeBoolean(mMeasuringLeft,7261);
		save.writeDouble(mCondyleRadius, 7263);
	}


	/** Restore this OrthoWizard's information from the object
	 *  archive stream.
	 */
	@Override
	public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
		// Unknown IDs go to the superclass, so inherited fields restore through the same stream.
		switch(restore.getClassID()) {
		case 7261:
			mMeasuringLeft = restore.readBoolean();
			break;
		case 7262:
			restore.skipKnownObject();
			break;
		case 7263:
			mCondyleRadius = restore.readDouble();
			break;
		default:
			super.restoreObjectArchiveData(restore);
		}
	}


	/** Restore this wizard's drawing environment and view from the
	 *  given source, then rebuild its transient state and figures.
	 */
	@Override
	public void restoreToAction(Object source) {
		restoreDrawingEnvironment(source);
		setView();

		// Make sure we aren't dragging anything.
		mDraggingComponent = NO_DRAG;
		// Transient fields are not archived, so they are rebuilt here before the superclass
		// completes the restore.
		mRefVect = new DPoint();

		// Re-add the figures.
		addFigures();

		// Let our superclass sort out the rest.
		super.restoreToAction(source);
	}


	/** Specify the DranoRa Stages that this wizard should operate
	 *  on.  This should be overridden by all subclasses.
	 */
	@Override
	protected int[]  getAppropriateOVStages() {
		return new int[]{ 2, 3 };
	}


	/** Specify the LifeStages that this wizard should operate
	 *  on.  This should be overridden by all subclasses.
	 */
	@Override
	protected LifeStage[] getAppropriateLifeStages(){
		return new LifeStage[]{ LifeStage.ADULT };
	}

	/** Specify the Body Areas that this wizard should operate
	 *  on.  This should be overridden by all subclasses.
	 */
	@Override
	protected BodyArea[] getAppropriateBodyArea() {
		return new BodyArea[]{ BodyArea.KNEE };
	}


	/** Specify the Surgical Procedures that this wizard should
	 *  operate on.  This should be overridden by all subclasses.
	 */
	@Override
	public Procedure[] getAppropriateProcedures() {
		return new Procedure[] { PlanningActivity.ALL, TemplatingActivity.TOTAL_KNEE_REPLACEMENT };
	}


	/** Specify the body axis that this wizard operates on.  */
	@Override
	public BodyAxis[] getAppropriateAxis() {
		return BodyAxis.TRANSVERSE.getSingletonArray();
	}


	/** Specify the laterality that this wizard operates on.  */
	@Override
	public MeasurementLaterality[] getAppropriateLaterality() {
		return MeasurementLaterality.LEFT_AND_RIGHT;
	}


	/** Specify the help context associated with this wizard. */
	@Override
	public int getHelpContextKey() {
		return 4116;
	}


	/** Asks this OrthoWizard to update the measurements it is
	 *  responsible for within the TemplatingView.  */
	@Override
	public void updateMeasurements() {
		// Find out if the Measurements are drawn against a calibrated
		// space or not.
		boolean uncal = uncalSpace();

		// Find out what procedures we are wanting.
		boolean hasUniKneeProcedures = false;
		boolean hasTotalKneeProcedures = false;
		Iterator empties = mView.getSeries().getProsthesisSetList().iterator();
		while (empties.hasNext()) {
			Procedure proc = ((ProsthesisSet)empties.next()).getUserSelection().getProcedure();
			if (proc.equals(TemplatingActivity.PARTIAL_KNEE_REPLACEMENT)) {
				hasUniKneeProcedures = true;
			} else if (proc.equals(TemplatingActivity.TOTAL_KNEE_REPLACEMENT)) {
				hasTotalKneeProcedures = true;
			}
		}

		// Get measurements for these values.
		if (hasUniKneeProcedures) {
			// Condyle radius is measured for unicondylar replacements,
			// from CONDYLE_CENTER to CONDYLE_POST.
			double condyleRadius = measureMM(CONDYLE_CENTER,CONDYLE_POST);
			// We might be updating for an undisplayed view, that's the
			// View is null.  In this case, we don't add any measurements.
			if (mView != null) {
				Measurements m = mView.getMeasurements();
				m.addMeasurement(MeasurementKey.FEMORAL_CONDYLE_RADIUS_KEY, getLaterality(), mView, mResBundle.getString("Condyle_Radius"), condyleRadius, uncal);
			}
		}
		// If neither procedure is found, the width is still measured, so a plain measurement gives
		// a value.
		if (hasTotalKneeProcedures || !hasUniKneeProcedures) {
			// Width is measured for a total replacement, or where no
			// replacement has been specified.
			double condyleWidth = measureMM(MEAS_ANT,MEAS_POST);
			// We might be updating for an undisplayed view, that's the
			// View is null.  In this case, we don't add any measurements.
			if (mView != null) {
				Measurements m = mView.getMeasurements();
				m.addMeasurement(MeasurementKey.FEMORAL_WIDTH_LAT_KEY, getLaterality(), mView, mResBundle.getString("Femoral_condyle"), condyleWidth, uncal);
			}
		}
	} // end updateMeasurements()


	/** Take operations to reverse this wizard if it is found to be
	 *  set up for the wrong side.
	 */
	protected void updateFigureFlip(boolean beLeftSide) {
		// Compare the shaft points to see which side the wizard is on.
		UPoint shaftDist = mHandles[SHAFT_ANT_DIST].getUserPoint();
		UPoint shaftProx = mHandles[SHAFT_ANT_PROX].getUserPoint();
		// Flip only when the shaft points are ordered the wrong way for the requested side. For a
		// left side, a distal point to the left of the proximal one triggers a flip.
		if ((beLeftSide && shaftDist.x < shaftProx.x) || (!beLeftSide && shaftDist.x > shaftProx.x)) {
			mMeasuringLeft = beLeftSide;

			// Now fix the key points of the handles that have them.
			for (int hNum = 0; hNum <= CONDYLE_POST; hNum++) {
				mHandles[hNum].changeKeyPoint(getKeyPoint(hNum));
			}
			// Update the preoperative valgus measurements which depend
			// on this wizard's objects.
	        if (isMeasurementsActive()) {
	            // The valgus measurements in the AP wizard depend on this wizard's laterality, so
	            // they are refreshed after a flip.
	            KneeFemoralAPWizard.updatePreopValgusMeasurements(mView.getMeasurements(), getLaterality(), mView, uncalSpace());
	        }
		}
	}


	/** The femoral axis is the line from ANT_DIST to PROX.
	 */
	public double getFemoralAxisAngle() {
		UPoint lo = mHandles[SHAFT_ANT_DIST].getUserPoint();
		UPoint hi = mHandles[SHAFT_ANT_PROX].getUserPoint();
		return Geometry.angle(hi,lo);
	}


	/** Find the femoral reference point for the given procedure:
	 *  the condyle for unicompartmental procedures or without
	 *  anterior referencing, otherwise the distal anterior point.
	 */
	public UPoint getFemoralRefPoint(Procedure procedure) {
		// Unicompartmental procedures always reference the condyle, whatever the anterior
		// referencing preference says.
		if (procedure.isUnicompartmental()) {
					return mHandles[CONDYLE].getUserPoint();
		} else if (OVPreferences.getAnteriorReferencing()){
					return mHandles[COND_DIST_ANT].getUserPoint();
		} else {
					return mHandles[CONDYLE].getUserPoint();
		}
	}


	/** Create the handles of this wizard and set up their
	 *  appearance and the figures drawn between them.
	 */
	protected void buildHandlesList(boolean beLeftSide) {
		mMeasuringLeft = beLeftSide;
		// We need to know whether the key locations have already
		// been set in the view.
		boolean hasInitialised = mView.isKeyLocationSet(getKeyPoint(SHAFT_ANT_DIST));

		// Make the handles.
		mHandles[SHAFT_ANT_DIST] = new Handle(mPad, getKeyPoint(SHAFT_ANT_DIST));
		mHandles[SHAFT_ANT_PROX] = new Handle(mPad, getKeyPoint(SHAFT_ANT_PROX));
		mHandles[CONDYLE] = new Handle(mPad, getKeyPoint(CONDYLE));
		mHandles[CONDYLE_POST] = new Handle(mPad, getKeyPoint(CONDYLE_POST));

		// Get an initial Condyle Radius.
		// The radius starts at a fixed value, and setDerived places the knob at this distance.
		mCondyleRadius = 0.100;

		mHandles[ANT_PROX_END] = new Handle(mPad);
		mHandles[CONDYLE_CENTER] = new Handle(mPad);
		mHandles[COND_DIST_ANT] = new Handle(mPad);
		mHandles[MEAS_ANT] = new Handle(mPad);
		mHandles[MEAS_POST] = new Handle(mPad);
		mHandles[CUT_ANT] = new Handle(mPad);
		mHandles[CUT_POST] = new Handle(mPad);

		// Lines start and end in pointers.
		mHandles[SHAFT_ANT_DIST].setDisplayStyle(Handle.DRAG_HANDLE_STYLE);
		mHandles[SHAFT_ANT_PROX].setDisplayStyle(Handle.ROTATOR_STYLE);

		// Now we set up the colours.
		mHandles[SHAFT_ANT_DIST].setColor(OVPreferences.getMeasureColor());
		mHandles[SHAFT_ANT_PROX].setColor(OVPreferences.getMeasureColor());
		mHandles[CONDYLE].setColor(OVPreferences.getMeasureColor());
		mHandles[CONDYLE_POST].setColor(OVPreferences.getMeasureColor());

		// A lot of the handles are invisible.
		mHandles[ANT_PROX_END].setVisible(false);
		mHandles[CONDYLE_CENTER].setVisible(false);
		mHandles[COND_DIST_ANT].setVisible(false);
		mHandles[MEAS_ANT].setVisible(false);
		mHandles[MEAS_POST].setVisible(false);
		mHandles[CUT_ANT].setVisible(false);
		mHandles[CUT_POST].setVisible(false);

		if (!hasInitialised) {
			enforceInitialVisibility(4, 3);
		}

		addFigures();
	} // end buildHandlesList()


	/** Respond to the start of a drag of a handle.
	 */
	@Override
	protected void startHandleDrag(boolean shiftdown, boolean specialDrag, int x, int y) {
		// Keep a copy of the rotator's location.
		if (mRotatorStart == null) {
			mRotatorStart = new UPoint(mHandles[SHAFT_ANT_PROX].getUserPoint());
		} else {
			mRotatorStart.x = mHandles[SHAFT_ANT_PROX].getUserPoint().x;
			mRotatorStart.y = mHandles[SHAFT_ANT_PROX].getUserPoint().y;
		}
		// Keep a copy of the reference point.
		mPrevRef = mHandles[SHAFT_ANT_DIST].getUserPoint();

		super.startHandleDrag(shiftdown,specialDrag, x, y);

		if (mHitHandleID == SHAFT_ANT_PROX) {
			// Remember the angle and radius of the condyle's translation.
			UPoint ref = mHandles[SHAFT_ANT_DIST].getUserPoint();
			// Store the condyle's angle relative to the shaft direction, so that adding the
			// current rotator angle later keeps the condyle at the same bearing from
			// SHAFT_ANT_DIST as the shaft turns. For example, a condyle at 30 degrees with the
			// shaft at 90 degrees stores -60 degrees; with the shaft rotated to 100 degrees the
			// condyle is placed at 40 degrees.
			mCondyleAngle = (Geometry.angle(ref, mHandles[CONDYLE].getUserPoint())
						   - Geometry.angle(mRotatorStart, ref));
			// The condyle's distance from the reference point is held fixed for the whole drag.
			// The rotator therefore only swings the condyle around SHAFT_ANT_DIST and never
			// changes that distance.
			mTmpRadius = Geometry.distance(ref, mHandles[CONDYLE].getUserPoint());

			double rotatorAngle = Geometry.angle(mHandles[SHAFT_ANT_PROX].getUserPoint(),ref);

			// Calculate the new position of the condyle.
			ULine condyleLine = new ULine(ref, mCondyleAngle+rotatorAngle);
			mHandles[CONDYLE].setUserPoint(condyleLine.extend(ref, mTmpRadius));
		} else if (mHitHandleID == CONDYLE_POST) {
			// User has grabbed the knob.
			// Determine where the drag of the handle should have put the
			// point.  It can only get as far as the Condyle line.
			ULine posteriorLine = new ULine(
					mHandles[CONDYLE].getUserPoint(),
					mHandles[MEAS_POST].getUserPoint());
			// The knob is projected onto the line from CONDYLE to MEAS_POST, so it can only slide
			// along the posterior condyle bar. Its distance from CONDYLE becomes the stored
			// radius.
			UPoint closestPoint = posteriorLine.closestPoint(mHandles[CONDYLE_POST].getUserPoint());
			// Reset the knob's position to align it with the condyle line.
			mHandles[CONDYLE_POST].setUserPoint(closestPoint);

			// The new knob position represents the radius of the condyle.
			mCondyleRadius = Geometry.distance(mHandles[CONDYLE].getUserPoint(), closestPoint);
		} else if (mHitHandleID == SHAFT_ANT_DIST) {
			// User has grabbed the reference point.  We move the lot.
			UPoint ref = mHandles[SHAFT_ANT_DIST].getUserPoint();
			double dX = (ref.x - mPrevRef.x);
			double dY = (ref.y - mPrevRef.y);
			// Every other handle, including the derived ones, moves by the same delta, so the
			// whole wizard follows the reference point rigidly.
			for (int i = 0; i < HANDLE_COUNT; i++) {
				if (i != SHAFT_ANT_DIST) {
					UPoint curr = mHandles[i].getUserPoint();
					mHandles[i].setUserPoint(curr.x + dX, curr.y + dY);
				}
			}
			// Record the new reference position so the next drag event computes only the increment
			// since this one.
			mPrevRef.x = ref.x;
			mPrevRef.y = ref.y;
		}
	} // end startHandleDrag()


	/** Continue the drag of a handle, keeping the dependent handles
	 *  in step with it.
	 */
	@Override
	protected void continueHandleDrag(boolean shiftDown, int x, int y) {
		super.continueHandleDrag(shiftDown, x, y);
		setHasBeenManipulated(true);
		if (mHitHandleID == SHAFT_ANT_PROX) {
			// Maintain the angle and radius of the condyle's translation.
			UPoint ref = mHandles[SHAFT_ANT_DIST].getUserPoint();
			double rotatorAngle = Geometry.angle(mHandles[SHAFT_ANT_PROX].getUserPoint(),ref);

			// Calculate the new position of the condyle.
			ULine condyleLine = new ULine(ref, mCondyleAngle+rotatorAngle);
			mHandles[CONDYLE].setUserPoint(condyleLine.extend(ref, mTmpRadius));
		} else if (mHitHandleID == CONDYLE_POST) {
			// User has grabbed the knob.
			// Determine where the drag of the handle should have put the
			// point.  It can only get as far as the Condyle line.
			ULine posteriorLine = new ULine(
					mHandles[CONDYLE].getUserPoint(),
					mHandles[MEAS_POST].getUserPoint());
			UPoint closestPoint = posteriorLine.closestPoint(mHandles[CONDYLE_POST].getUserPoint());
			// Reset the knob's position to align it with the condyle line.
			mHandles[CONDYLE_POST].setUserPoint(closestPoint);

			// The new knob position represents the radius of the condyle.
			mCondyleRadius = Geometry.distance(mHandles[CONDYLE].getUserPoint(), closestPoint);
		} else if (mHitHandleID == SHAFT_ANT_DIST) {
			// User has grabbed the reference point.  We move the lot.
			UPoint ref = mHandles[SHAFT_ANT_DIST].getUserPoint();
			double dX = (ref.x - mPrevRef.x);
			double dY = (ref.y - mPrevRef.y);
			for (int i = 0; i < HANDLE_COUNT; i++) {
				if (i != SHAFT_ANT_DIST) {
					UPoint curr = mHandles[i].getUserPoint();
					mHandles[i].setUserPoint(curr.x + dX, curr.y + dY);
				}
			}
			mPrevRef.x = ref.x;
			mPrevRef.y = ref.y;
		}

	} // end continueHandleDrag()


	/** Set the user points of the handles which are derived from
	 *  the others, then recalculate the femoral net bounds.
	 */
	@Override
	protected void setDerived() {
		// Get Lines as we need them
		ULine femoralCut = new ULine(mHandles[SHAFT_ANT_DIST].getUserPoint(), mHandles[SHAFT_ANT_PROX].getUserPoint());
		// The distal bar is perpendicular to the shaft through CONDYLE. The posterior bar is
		// perpendicular to that, so it runs parallel to the shaft through CONDYLE.
		ULine distalCondyleBar = femoralCut.perpendicularThroughPoint(mHandles[CONDYLE].getUserPoint());
		ULine posteriorCondyleBar = distalCondyleBar.perpendicularThroughPoint(mHandles[CONDYLE].getUserPoint());
		ULine measureLine = femoralCut.perpendicularBisector();

		// The proximal end is found by extending the femoral line.
		mHandles[ANT_PROX_END].setUserPoint(femoralCut.extend(0.300));

		// The distal anterior point is where the femoral line meets
		// the distal condyle bar.
		mHandles[COND_DIST_ANT].setUserPoint(Geometry.crossingPoint(femoralCut, distalCondyleBar));

		// Find MEAS_ANT and MEAS_POST.
		mHandles[MEAS_ANT].setUserPoint(femoralCut.midPoint());
		// MEAS_ANT is the shaft midpoint and MEAS_POST is where the shaft's perpendicular bisector
		// meets the posterior bar. The measured width is therefore taken perpendicular to the
		// shaft at its midpoint.
		mHandles[MEAS_POST].setUserPoint(Geometry.crossingPoint(measureLine, posteriorCondyleBar));

		// The cuts are placed at the nominal thickness below the
		// distal condyle bar.
		double thickness = getNominalThickness(CONDYLE_POST);
		ULine cut = new ULine(mHandles[SHAFT_ANT_PROX].getUserPoint(), mHandles[COND_DIST_ANT].getUserPoint());
		UPoint cutRef = cut.extend(mHandles[COND_DIST_ANT].getUserPoint(), -thickness);
		ULine distalCut = distalCondyleBar.parallelThroughPoint(cutRef);
		mHandles[CUT_ANT].setUserPoint(Geometry.crossingPoint(distalCut, femoralCut));
		mHandles[CUT_POST].setUserPoint(Geometry.crossingPoint(distalCut, posteriorCondyleBar));


		// Alter SHAFT_ANT_PROX's display angle.
		UPoint ref = mHandles[SHAFT_ANT_DIST].getUserPoint();
		double angle = Geometry.angle(mHandles[SHAFT_ANT_PROX].getUserPoint(), ref);
		// The pointer faces perpendicular to the shaft. The sign is negated for the display angle
		// convention.
		mHandles[SHAFT_ANT_PROX].setDisplayAngle(-(angle + Math.PI/2));

		// The condyle circle is implied by the CONDYLE_CENTER and
		// CONDYLE_POST.
		double radius = Geometry.distance(mHandles[CONDYLE].getUserPoint(), mHandles[CONDYLE_POST].getUserPoint());
		angle = Geometry.angle(mHandles[CONDYLE].getUserPoint(), mHandles[COND_DIST_ANT].getUserPoint());
		// CONDYLE_CENTER lies at the knob radius from CONDYLE_POST, along the CONDYLE to
		// COND_DIST_ANT direction. This is the centre of the drawn condyle circle.
		mHandles[CONDYLE_CENTER].setUserPoint(Geometry.getPolarPoint(mHandles[CONDYLE_POST].getUserPoint(), angle, radius));

		// Unless the knob is being dragged, keep it at the stored
		// condyle radius along the posterior condyle bar.
		if (mHitHandleID != CONDYLE_POST) {
			angle = Geometry.angle(mHandles[CONDYLE].getUserPoint(), mHandles[MEAS_POST].getUserPoint());
			// Place the knob at mCondyleRadius from CONDYLE, in the direction of MEAS_POST, so it
			// follows the bar when other handles move.
			mHandles[CONDYLE_POST].setUserPoint(Geometry.getPolarPoint(mHandles[CONDYLE].getUserPoint(), angle, mCondyleRadius));
		}

		// The bounds depend on the display points just set, so they must be recalculated last.
		calcFemoralNetBounds();
	} // end setDerived()


	/** Determine the bounding shape that represents this
	 *  wizard.  It covers the femoral net.
	 */
	@Override
	protected Boundary updateBounds() {
		// Make sure the various 'derived' locations are correct.
		setDerived();

		return new Boundary(mFemBounds);
	} // end updateBounds()


	/** Respond to the start of the drag of some part of
	 *  the body of this wizard.  Clicking on the femoral net drags
	 *  the net; clicking elsewhere sets the general drag state.
	 */
	@Override
	protected void startBodyDrag(boolean shiftDown, boolean commandDown, int x, int y) {
		// mFemBounds is built by setDerived, so updateBounds must have run before a body drag
		// starts, or this is null.
		if (mFemBounds.contains(x,y)) {
			mDraggingComponent = FEM_DRAG;
			// Keep track of difference between the net reference point
			// and the first hit.
			mRefVect.x = x - mHandles[SHAFT_ANT_DIST].getDisplayPoint().x;
			mRefVect.y = y - mHandles[SHAFT_ANT_DIST].getDisplayPoint().y;
		} else {
			// Outside the net, only the inherited drag state is set and mDraggingComponent is not
			// changed here.
			mDragState = NOT_DRAGGING;
		}
	} // end startBodyDrag()


	/** Continue to respond to the drag of some part of
	 *  the body of this wizard, according to the component
	 *  being dragged.
	 */
	@Override
	protected void continueBodyDrag(boolean shiftDown, int x, int y) {
		setHasBeenManipulated(true);
		double dX;
		double dY;
		switch (mDraggingComponent) {
		case NO_DRAG:
				// No drag has commenced.
			break;
		case FEM_DRAG:
			// We are dragging the femoral bits
			dX = x - mHandles[SHAFT_ANT_DIST].getDisplayPoint().x;
			dY = y - mHandles[SHAFT_ANT_DIST].getDisplayPoint().y;
			// Each event moves the net by the cursor's displacement from where the reference
			// handle now is, less the original grab offset. Once the reference has caught up, this
			// gives zero.
			moveFemoralNet(dX - mRefVect.x, dY - mRefVect.y);
			break;
		case WHOLE_DRAG:
			// We are dragging the lot.
			dX = x - mHandles[SHAFT_ANT_DIST].getDisplayPoint().x;
			dY = y - mHandles[SHAFT_ANT_DIST].getDisplayPoint().y;
			moveWholeWizard(dX - mRefVect.x, dY - mRefVect.y);
			break;
		} // end switch (mDraggingComponent)
	} // end continueBodyDrag()


	/** Get the appropriate key point for a handle.
	 *  @param handle  A number from 0 to 3, indicating which handle
	 *  this wizard wishes to know the key point for.
	 *  @return A key point, based upon which handle was specified,
	 *  and which leg is being measured.
	 *  @exception IllegalArgumentException if you ask for a handle
	 *  that doesn't have a key point.
	 */
	private String getKeyPoint(int handle) {
		switch (handle) {
		case SHAFT_ANT_DIST:
			return mMeasuringLeft ? "FemoralShaftAntDistLeft" : "FemoralShaftAntDistRight";
		case SHAFT_ANT_PROX:
			return mMeasuringLeft ? "FemoralShaftAntProxLeft" : "FemoralShaftAntProxRight";
		case CONDYLE:
			return mMeasuringLeft ? "FemoralCondyleLeft" : "FemoralCondyleRight";
		case CONDYLE_POST:
			return mMeasuringLeft ? "FemoralCondylePostLeft" : "FemoralCondylePostRight";
		default:
			throw new IllegalArgumentException("Unsupported handle number:" + handle);
		}
	}


	/** Keep track of the bounding shape for the femoral bits
	 *  so that we can tell when you are dragging them.
	 */
	private void calcFemoralNetBounds() {
		// Temporary general path, just to be used for calculating the
		// size of the stroke we want to get round the net.
		GeneralPath net = new GeneralPath();
		DPoint p1;
		DPoint p2;
		p1 = mHandles[ANT_PROX_END].getDisplayPoint();
		p2 = mHandles[COND_DIST_ANT].getDisplayPoint();
		net.moveTo((float)p1.x, (float)p1.y);
		net.lineTo((float)p2.x, (float)p2.y);
		p1 = mHandles[COND_DIST_ANT].getDisplayPoint();
		p2 = mHandles[ANT_PROX_END].getDisplayPoint();
		net.moveTo((float)p1.x, (float)p1.y);
		net.lineTo((float)p2.x, (float)p2.y);
		p1 = mHandles[COND_DIST_ANT].getDisplayPoint();
		p2 = mHandles[CONDYLE].getDisplayPoint();
		net.moveTo((float)p1.x, (float)p1.y);
		net.lineTo((float)p2.x, (float)p2.y);
		p1 = mHandles[CONDYLE].getDisplayPoint();
		p2 = mHandles[MEAS_POST].getDisplayPoint();
		net.moveTo((float)p1.x, (float)p1.y);
		net.lineTo((float)p2.x, (float)p2.y);
		// The measuring bar.
		p1 = mHandles[MEAS_ANT].getDisplayPoint();
		p2 = mHandles[MEAS_POST].getDisplayPoint();
		net.moveTo((float)p1.x, (float)p1.y);
		net.lineTo((float)p2.x, (float)p2.y);
		// The cut line.
		p1 = mHandles[CUT_ANT].getDisplayPoint();
		p2 = mHandles[CUT_POST].getDisplayPoint();
		net.moveTo((float)p1.x, (float)p1.y);
		net.lineTo((float)p2.x, (float)p2.y);
		// See if we are selected for a unicondylar and need the
		// measurement circle.
		boolean hasUnicompartmentalProcedure = false;
		Iterator empties = mView.getSeries().getProsthesisSetList().iterator();
		while (empties.hasNext()) {
			Procedure proc = ((ProsthesisSet)empties.next()).getUserSelection().getProcedure();
			if (proc.isUnicompartmental()) {
				hasUnicompartmentalProcedure = true;
				break;
			}
		}
		if (hasUnicompartmentalProcedure) {
			DPoint ref = new DPoint(mHandles[CONDYLE_CENTER].getDisplayPoint());
			float radius = (float)Geometry.distance(mHandles[CONDYLE_CENTER].getDisplayPoint(), mHandles[CONDYLE_POST].getDisplayPoint());
			ref.x = ref.x - radius;
			ref.y = ref.y - radius;
			// The circle's bounding box is widened by 4 on each side, plus 1, so the selection
			// area covers slightly more than the drawn circle.
			net.append(new Ellipse2D.Double(ref.x - 4, ref.y - 4, radius + radius + 1 + 8, radius + radius + 1 +8), false);
		}

		// Now we pass this general path through the stroke factory to
		// find out its bounds for selection.
		mFemBounds =  (GeneralPath)mStrokeFactory.createStrokedShape(net);
		// Gotta make sure it's non-zero winding.
		mFemBounds.setWindingRule(GeneralPath.WIND_NON_ZERO);
	} // end calcFemoralNetBounds()


	/** Move the femoral net only in response to a drag of it.
	 */
	private void moveFemoralNet(double dx, double dy) {

		// This moves all 11 handles in display space, derived ones included. setDerived recomputes
		// the derived ones afterwards.
		for (int i = 0; i < HANDLE_COUNT; i++) {
			double newX = mHandles[i].getDisplayPoint().x + dx;
			double newY = mHandles[i].getDisplayPoint().y + dy;
			mHandles[i].setDisplayPoint(newX, newY);
		}
		// Femoral Net bounds are corrected when they are required
		// by calling setDerived and consequently updateBounds()
	} // end moveFemoralNet()


	/** Moves all the handles of the wizard in one go.
	 */
	private void moveWholeWizard(double dx, double dy) {
		for (int i = 0; i < HANDLE_COUNT; i++) {
			double newX = mHandles[i].getDisplayPoint().x + dx;
			double newY = mHandles[i].getDisplayPoint().y + dy;
			mHandles[i].setDisplayPoint(newX, newY);
		}
		// Femoral Net bounds are corrected when they are required
		// by calling setDerived() and consequently updateBounds()
	} // end moveWholeWizard()


	/** Add the figures for this wizard. */
	private void addFigures() {
		mFigureList.addFigure(new LineFigure(ANT_PROX_END,COND_DIST_ANT));
		mFigureList.addFigure(new LineFigure(COND_DIST_ANT,CONDYLE));
		mFigureList.addFigure(new LineFigure(CONDYLE,MEAS_POST));
		// The CUT LINEs are represented if we have a thickness for prosthesis.
		if (getNominalThickness(CONDYLE_POST) != 0) {
			LineFigure postAnt = new LineFigure(CUT_ANT,CUT_POST,true);
			postAnt.setColor(OVPreferences.getMeasureColor());
			mFigureList.addFigure(postAnt);
		}
		// See if we are measuring for Total Knee Replacements.
		// If not, we add the width measurement.
		boolean hasTotalKneeProcedures = false;
		Iterator empties = mView.getSeries().getProsthesisSetList().iterator();
		while (empties.hasNext()) {
			Procedure proc = ((ProsthesisSet)empties.next()).getUserSelection().getProcedure();
			if (proc.equals(TemplatingActivity.TOTAL_KNEE_REPLACEMENT)) {
				hasTotalKneeProcedures = true;
				break;
			}
		}
		// The width meter is added only when total knee is absent. This differs from the
		// constructor's rule for the same meter.
		if (!hasTotalKneeProcedures) {
			mFigureList.addFigure(new LineMeterFigure(MEAS_ANT, MEAS_POST, mResBundle.getString("Cut_Femoral_Condyle")));
		}
	}

}
