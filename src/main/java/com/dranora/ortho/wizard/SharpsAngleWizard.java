package com.dranora.ortho.wizard;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.env.typelists.Orientation;
import com.dranora.ortho.activity.PlanningActivity;
import com.dranora.ortho.activity.PostOpActivity;
import com.dranora.ortho.activity.Procedure;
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
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import java.awt.geom.GeneralPath;

/**
 * Sharp's angle wizard.
 * <br>
 * Wizard for measuring Sharp's angle on both sides.
 *
 */
public class SharpsAngleWizard extends ProsthesisWizard {

	private static final OVResourceBundle mResBundle
		= OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");

	/**
	 * Programmatic name of the wizard.  This is not translated to the
	 * locale language, and can be treated as a serializable unique
	 * ID for the wizard.
	 */
	private static final String WIZARD_NAME = "Sharps_Angle_Wizard";

    /**
     * Name of the wizard.
     */
    private static final String WIZARD_I18N_NAME
    	= mResBundle.getString(WIZARD_NAME);

	/**
	 * Handle number for left pelvis landmark.
	 */
	private static final int PELVIS_LEFT = 0;

	/**
	 * Handle number for right pelvis landmark.
	 */
	private static final int PELVIS_RIGHT = 1;

	/**
	 * Handle number for left roof lateral landmark.
	 */
	private static final int ROOF_LEFT = 2;

	/**
	 * Handle number for right roof lateral landmark.
	 */
	private static final int ROOF_RIGHT = 3;

	/**
	 * Handle number for end of left Sharp's angle.
	 */
	private static final int EXTENSION_LEFT = 4;

	/**
	 * Handle number for end of right Sharp's angle.
	 */
	private static final int EXTENSION_RIGHT = 5;

	/**
	 * Handle number for left angle extended end.
	 */
	private static final int ANGLE_END_LEFT = 6;

	/**
	 * Handle number for right angle extended end.
	 */
	private static final int ANGLE_END_RIGHT = 7;

	/**
	 * Handle number for left angle tangent line end.
	 */
	private static final int PELVIC_TANGENT_LEFT = 8;

	/**
	 * Handle number for right angle tangent line end.
	 */
	private static final int PELVIC_TANGENT_RIGHT = 9;

	/**
	 * Total handle count.
	 */
	private static final int HANDLE_COUNT = 10;

	/**
	 * Drag State with no active dragging.
	 */
	private static final int NO_DRAG = 0;

	/**
	 * Drag State with pelvic line active.
	 */
	private static final int PELVIC_DRAG = 1;

	/**
	 * Drag State with left roof line active.
	 */
	private static final int LEFT_DRAG = 2;

	/**
	 * Drag State with right roof line active.
	 */
	private static final int RIGHT_DRAG = 3;

	/** Scratchpad DPoint. */
	private transient DPoint mRefVect;

	/**
	 * Indication of component being manipulated with drag.
	 * Defined with one of the constants above to indicate the object of drag.
	 */
	private transient int mDraggingComponent;

	/** Pelvic net bounds.  Unscrolled. */
	private transient Boundary mPelvisBounds;

	/** Guide lines bounds.  Unscrolled. */
	private transient Boundary mGuideBounds;

	/** Left net bounds.  Unscrolled. */
	private transient Boundary mLeftBounds;

	/** Right net bounds.  Unscrolled. */
	private transient Boundary mRightBounds;

	/** Angle of left side for rotation. */
	private transient double mLeftAngle;

	/** Angle of right side for rotation. */
	private transient double mRightAngle;

    /**
     * Wizard constructor given all information.
     */
    public SharpsAngleWizard(TemplatingView view, DrawingEnvironment pad,
							 int id) {
    	super(WIZARD_I18N_NAME, view, pad, HANDLE_COUNT, id,
    			MeasurementLaterality.BILATERAL);
    	mDraggingComponent = NO_DRAG;
		mRefVect = new DPoint();
    }

	/**
	 * Blank wizard constructor.
	 */
	public SharpsAngleWizard() {
		super(WIZARD_I18N_NAME);
	}

	/**
	 * Returns programmatic name of this wizard.
	 *
	 * @return Name
	 */
	public String toString() {
		return WIZARD_NAME;
	}

    /**
     * Returns an Integer array of all appropriate OV stages.
     *
     * @return The appropriate stages
     */
    protected int[] getAppropriateOVStages() {
    	return new int[] {2, 4};
    }

    /**
     * Returns an LifeStage array of all appropriate life stages.
     *
     * @return The appropriate stages
     */
    protected LifeStage[] getAppropriateLifeStages() {
    	return LifeStage.CHILD.getSingletonArray();
    }

    /**
     * Returns the body areas that are appropriate to use this wizard on
     *
     * @return The array of all appropriate body areas
     */
    protected BodyArea[] getAppropriateBodyArea() {
    	return new BodyArea[] {BodyArea.HIP, BodyArea.PELVIS};
    }

    /**
     * Return all appropriate procedures that this wizard should be applied to.
     *
     * @return All appropriate
     */
    public Procedure[] getAppropriateProcedures() {
    	return new Procedure[] {PlanningActivity.ALL, PostOpActivity.ALL};
    }

    /**
     * Returns the appropriate axis that this wizard should be used on.
     *
     * @return The appropriate axis.
     */
    public BodyAxis[] getAppropriateAxis() {

    	return BodyAxis.SAGITTAL.getSingletonArray();

    }

	/**
	 * Returns the appropriate laterality(ies) for this wizard.
	 *
	 * @return Laterality array
	 */
	public MeasurementLaterality[] getAppropriateLaterality() {

		return MeasurementLaterality.BILATERAL.getSingletonArray();

	}

    /**
     * Returns the help context key label associated with this wizard.
     *
     * @return The help key
     */
    public int getHelpContextKey() {
    	return 4146;
    }

    /**
     * Updates measurement object with angle measurements.
     */
    public void updateMeasurements() {
    	double anatomicalLeft = Double.NaN;
		double anatomicalRight = Double.NaN;
		Measurements m = null;

		if (mView != null) {
			m = mView.getMeasurements();
			// Angles are taken at each pelvis vertex, between the extension handle and the angle
			// end handle, in that order. The left handles give the value named screenRight, and
			// the right handles give screenLeft.
			double screenRight = measureAngle(EXTENSION_LEFT,
					                          PELVIS_LEFT, ANGLE_END_LEFT);
			double screenLeft = measureAngle(EXTENSION_RIGHT,
					                         PELVIS_RIGHT, ANGLE_END_RIGHT);

			// Flip to actual measurement for audit display.
			Orientation toPat = mView.getOrientationToPatient();
			// Any orientation other than ANTERIOR or POSTERIOR leaves both values NaN, so nothing
			// is recorded.
			if (toPat == Orientation.ANTERIOR) {
				anatomicalLeft = screenRight;
				anatomicalRight = screenLeft;
			} else if (toPat == Orientation.POSTERIOR) {
				anatomicalLeft = screenLeft;
				anatomicalRight = screenRight;
			}
		}

		// Both anatomical values are set in the same branch, so checking the left one covers both.
		// m is non-null here, because the values leave NaN only when mView was non-null.
		if (!Double.isNaN(anatomicalLeft)) {
			m.addMeasurement
				(MeasurementKey.SHARPS_ANGLE_LEFT, getLaterality(), mView,
				 mResBundle.getString("Sharps_Angle_Left"),
				 Math.toDegrees(anatomicalLeft), uncalSpace(),
				 Measurements.DEGREES);
			m.addMeasurement
				(MeasurementKey.SHARPS_ANGLE_RIGHT, getLaterality(), mView,
				 mResBundle.getString("Sharps_Angle_Right"),
				 Math.toDegrees(anatomicalRight), uncalSpace(),
				 Measurements.DEGREES);
		}

    }

    /**
     * Restores this wizard to the action object.
     *
     * @param AObject The object in which to restore this wizard to
     */
    public void restoreToAction(Object AObject) {
    	restoreDrawingEnvironment(AObject);
    	setView();
		// These fields are transient, so a restored wizard needs fresh drag state before use.
		mDraggingComponent = NO_DRAG;
		// The blank constructor leaves mRefVect null, and drags write into it, so it is created
		// here.
		mRefVect = new DPoint();

		// Figures are added before the superclass restore runs.
		addFigures();

		super.restoreToAction(AObject);
    }

    /**
     * Indicates whether measurements are appropriate for this layer or not.
     *
     * @return True
     */
    protected boolean isMeasurementsActive() {
    	return true;
    }

	/**
	 * Builds list of handles.
	 *
	 * @param beLeftSide True for left, false for right.  Ignored.
	 */
	protected void buildHandlesList(boolean beLeftSide) {

		// Handles are stored at their index constants. HANDLE_COUNT, passed to the superclass,
		// must stay one above the highest index.
		mHandles[PELVIS_LEFT] = new Handle(mPad, "HipTransverseLineA");
		mHandles[PELVIS_RIGHT] = new Handle(mPad, "HipTransverseLineB");

		UPoint pelvisLeft = mHandles[PELVIS_LEFT].getUserPoint();
		UPoint pelvisRight = mHandles[PELVIS_RIGHT].getUserPoint();

		// refAng is the direction from the right pelvis handle to the left one. Adding PI/4 on the
		// left and 3*PI/4 on the right puts the two roof handles 0.2 units from their vertices, on
		// the same side of the transverse line and mirrored about its perpendicular.
		double refAng = Geometry.angle(pelvisRight, pelvisLeft);

		UPoint rotLeft = Geometry.getPolarPoint(pelvisLeft,
				refAng + (Math.PI / 4.0), 0.2);
		UPoint rotRight = Geometry.getPolarPoint(pelvisRight,
				refAng + (3 * Math.PI / 4.0), 0.2);

		mHandles[ROOF_LEFT] = new Handle(mPad, "AcetRoofLatLeft", rotLeft);
		mHandles[ROOF_RIGHT] = new Handle(mPad, "AcetRoofLatRight", rotRight);
		mHandles[ROOF_LEFT].setDisplayStyle(Handle.ROTATOR_STYLE);
		mHandles[ROOF_RIGHT].setDisplayStyle(Handle.ROTATOR_STYLE);
		// The six derived handles are placed by setDerived and are hidden, so the user can only
		// drag the four landmark handles.
		mHandles[EXTENSION_LEFT] = new Handle(mPad);
		mHandles[EXTENSION_RIGHT] = new Handle(mPad);
		mHandles[ANGLE_END_LEFT] = new Handle(mPad);
		mHandles[ANGLE_END_RIGHT] = new Handle(mPad);
		mHandles[PELVIC_TANGENT_LEFT] = new Handle(mPad);
		mHandles[PELVIC_TANGENT_RIGHT] = new Handle(mPad);

		mHandles[EXTENSION_LEFT].setVisible(false);
		mHandles[EXTENSION_RIGHT].setVisible(false);
		mHandles[ANGLE_END_LEFT].setVisible(false);
		mHandles[ANGLE_END_RIGHT].setVisible(false);
		mHandles[PELVIC_TANGENT_LEFT].setVisible(false);
		mHandles[PELVIC_TANGENT_RIGHT].setVisible(false);

		enforceInitialVisibility(0, 3);
		addFigures();
	}

    /**
     * Sets derived handles of the net gizmo, based on the four
     * main handles.
     */
	protected void setDerived() {

		UPoint pelvisLeft = mHandles[PELVIS_LEFT].getUserPoint();
		UPoint pelvisRight = mHandles[PELVIS_RIGHT].getUserPoint();

		// Tangent line is line itself, clipped to view
		URectangle imageBoundary = mPad.getDrawingPanelUBoundary();
		// The transverse line is clipped to the drawing panel. Its endpoints become the hidden
		// tangent handles used by the dashed guide lines and the pelvic hit region.
		ULine pelvicTangent
			= new ULine(pelvisLeft, pelvisRight).clippedLine(imageBoundary);
		mHandles[PELVIC_TANGENT_LEFT].setUserPoint(pelvicTangent.getStartPoint());
		mHandles[PELVIC_TANGENT_RIGHT].setUserPoint(pelvicTangent.getEndPoint());

		// Left angle end.
		UPoint roofLeft = mHandles[ROOF_LEFT].getUserPoint();
		UPoint vertexLeft = mHandles[PELVIS_LEFT].getUserPoint();
		UPoint angEndLeft = pelvicTangent.closestPoint(roofLeft);
		// Avoid zero length.
		if (Geometry.closeTo(angEndLeft, vertexLeft)) {
			angEndLeft = Geometry.getPolarPoint
				(vertexLeft, Geometry.angle(pelvisRight, pelvisLeft), 1.0);
		}
		// Push it a bit away.
		angEndLeft = Geometry.getPolarPoint
			(vertexLeft, Geometry.angle(vertexLeft, angEndLeft), -1.0);
		mHandles[ANGLE_END_LEFT].setUserPoint(angEndLeft);

		// Right angle end.
		UPoint roofRight = mHandles[ROOF_RIGHT].getUserPoint();
		UPoint vertexRight = mHandles[PELVIS_RIGHT].getUserPoint();
		UPoint angEndRight = pelvicTangent.closestPoint(roofRight);
		// Avoid zero length.
		if (Geometry.closeTo(angEndRight, vertexRight)) {
			angEndRight = Geometry.getPolarPoint
				(vertexRight, Geometry.angle(pelvisLeft, pelvisRight), 1.0);
		}
		// Push it a bit away.
		angEndRight = Geometry.getPolarPoint
			(vertexRight, Geometry.angle(vertexRight, angEndRight), -1.0);
		mHandles[ANGLE_END_RIGHT].setUserPoint(angEndRight);

		// And now to orient the labels at the right angle.
		double angLeft = Geometry.angle(roofLeft, pelvisLeft);
		mHandles[ROOF_LEFT].setDisplayAngle((Math.PI / 2.0) - angLeft);
		mHandles[EXTENSION_LEFT].setUserPoint
			(Geometry.getPolarPoint(pelvisLeft, angLeft, 0.1));
		double angRight = Geometry.angle(roofRight, pelvisRight);
		mHandles[ROOF_RIGHT].setDisplayAngle((Math.PI / 2.0) - angRight);
		mHandles[EXTENSION_RIGHT].setUserPoint
			(Geometry.getPolarPoint(pelvisRight, angRight, 0.1));

		// Bounds read the tangent and extension display points set above, so they must be computed
		// after all derived handles are placed.
		calcPelvicNetBounds();
		calcGuideBounds();
		calcLeftNetBounds();
		calcRightNetBounds();

	}

    /**
     * Updates the boundary of this wizard.
     *
     * @return Boundary object representing bounds of the object
     */
	protected Boundary updateBounds() {
		// Derived handles and bounds are refreshed first, so the combined boundary never uses
		// stale positions.
		setDerived();
		Boundary bounds = new Boundary();
		bounds.addBoundary(mLeftBounds);
		bounds.addBoundary(mRightBounds);
		bounds.addBoundary(mPelvisBounds);
		bounds.addBoundary(mGuideBounds);
		return bounds;
	}

	/**
	 * Start drag of an object in the drawing area.
	 *
	 * @param shiftDown True if Shift key was down at the time of click.
	 * @param specialDrag True if special drag is requested.
	 * @param hitX Screen x coordinate of hit.
	 * @param hitY Screen y coordinate of hit.
	 */
	protected void startBodyDrag(boolean shiftDown, boolean specialDrag,
			int hitX, int hitY) {
		DPoint transLeft = mHandles[PELVIS_LEFT].getDisplayPoint();
		// Hits are tested in order: pelvis, then left, then right. Where regions overlap, the
		// pelvic line wins.
		if (mPelvisBounds.contains(hitX, hitY)) {
			mDraggingComponent = PELVIC_DRAG;
			// The offset from the grab point to the anchor handle is kept, so the anchor follows
			// the pointer without jumping to it.
			mRefVect.x = hitX - transLeft.x;
			mRefVect.y = hitY - transLeft.y;
		} else if (mLeftBounds.contains(hitX, hitY)) {
			mDraggingComponent = LEFT_DRAG;
			DPoint roof = mHandles[ROOF_LEFT].getDisplayPoint();
			mRefVect.x = hitX - roof.x;
			mRefVect.y = hitY - roof.y;
			// The roof-to-vertex direction is captured once at drag start. moveLeftNet reuses it
			// so the roof line keeps its slope for the whole drag.
			mLeftAngle = Geometry.angle(roof, transLeft);
		} else if (mRightBounds.contains(hitX, hitY)) {
			mDraggingComponent = RIGHT_DRAG;
			DPoint roof = mHandles[ROOF_RIGHT].getDisplayPoint();
			mRefVect.x = hitX - roof.x;
			mRefVect.y = hitY - roof.y;
			// Same as the left side, using the right roof and vertex.
			mRightAngle = Geometry.angle
				(roof, mHandles[PELVIS_RIGHT].getDisplayPoint());
		} else {
			mDragState = NOT_DRAGGING;
		}

	}

	/**
	 * Continues an in progress dragging of an object in the drawing area.
	 *
	 * @param shiftDown True if Shift key was down at the time of click.
	 * @param hitX Screen x coordinate of hit.
	 * @param hitY Screen y coordinate of hit.
	 */
	protected void continueBodyDrag(boolean shiftDown, int hitX, int hitY) {
		setHasBeenManipulated(true);

		double relX;
		double relY;

		switch (mDraggingComponent) {
		case PELVIC_DRAG:
			relX = hitX - mHandles[PELVIS_LEFT].getDisplayPoint().x;
			relY = hitY - mHandles[PELVIS_LEFT].getDisplayPoint().y;
			// The move is the pointer's position relative to the anchor now, minus the offset at
			// grab time. For example, grabbing 5 px right of the handle and dragging until the
			// pointer is 12 px right of it moves the net 7 px.
			movePelvicNet(relX - mRefVect.x, relY - mRefVect.y);
			break;
		case LEFT_DRAG:
			relX = hitX - mHandles[ROOF_LEFT].getDisplayPoint().x;
			relY = hitY - mHandles[ROOF_LEFT].getDisplayPoint().y;
			moveLeftNet(relX - mRefVect.x, relY - mRefVect.y);
			break;
		case RIGHT_DRAG:
			relX = hitX - mHandles[ROOF_RIGHT].getDisplayPoint().x;
			relY = hitY - mHandles[ROOF_RIGHT].getDisplayPoint().y;
			moveRightNet(relX - mRefVect.x, relY - mRefVect.y);
			break;
		default:
			// Do nothing
			break;
		}
	}

	/**
	 * Calculate (display coordinates) bounds of left net.
	 */
	private void calcLeftNetBounds() {

		GeneralPath bounds = new GeneralPath();
		DPoint p1 = mHandles[PELVIS_LEFT].getDisplayPoint();
		DPoint p2 = mHandles[ROOF_LEFT].getDisplayPoint();

		bounds.moveTo((float)p1.x, (float)p1.y);
		bounds.lineTo((float)p2.x, (float)p2.y);

		mLeftBounds = new Boundary(mStrokeFactory.createStrokedShape(bounds));

	}

	/**
	 * Calculate (display coordinates) bounds of right net.
	 */
	private void calcRightNetBounds() {

		GeneralPath bounds = new GeneralPath();
		DPoint p1 = mHandles[PELVIS_RIGHT].getDisplayPoint();
		DPoint p2 = mHandles[ROOF_RIGHT].getDisplayPoint();

		bounds.moveTo((float)p1.x, (float)p1.y);
		bounds.lineTo((float)p2.x, (float)p2.y);

		mRightBounds = new Boundary(mStrokeFactory.createStrokedShape(bounds));

	}

	/**
	 * Calculate (display coordinates) bounds of pelvic net.
	 */
	private void calcPelvicNetBounds() {

		GeneralPath bounds = new GeneralPath();
		DPoint p1 = mHandles[PELVIC_TANGENT_LEFT].getDisplayPoint();
		DPoint p2 = mHandles[PELVIC_TANGENT_RIGHT].getDisplayPoint();

		bounds.moveTo((float)p1.x, (float)p1.y);
		bounds.lineTo((float)p2.x, (float)p2.y);

		mPelvisBounds = new Boundary(mStrokeFactory.createStrokedShape(bounds));

	}

	/**
	 * Calculate (display coordinates) bounds of guide lines.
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

		p1 = mHandles[EXTENSION_LEFT].getDisplayPoint();
		p2 = mHandles[PELVIS_LEFT].getDisplayPoint();

		bounds.moveTo((float)p1.x, (float)p1.y);
		bounds.lineTo((float)p2.x, (float)p2.y);

		p1 = mHandles[EXTENSION_RIGHT].getDisplayPoint();
		p2 = mHandles[PELVIS_RIGHT].getDisplayPoint();

		bounds.moveTo((float)p1.x, (float)p1.y);
		bounds.lineTo((float)p2.x, (float)p2.y);

		mGuideBounds = new Boundary(mStrokeFactory.createStrokedShape(bounds));

	}

	/**
	 * Move the pelvic net by given offset.
	 *
	 * @param dX X displacement
	 * @param dY Y displacement
	 */
	private void movePelvicNet(double dX, double dY) {

		// The loop relies on PELVIS_LEFT and PELVIS_RIGHT being adjacent indices, so it moves
		// exactly the two transverse-line handles.
		for (int i = PELVIS_LEFT; i <= PELVIS_RIGHT; i++) {
			double newX = mHandles[i].getDisplayPoint().x + dX;
			double newY = mHandles[i].getDisplayPoint().y + dY;
			mHandles[i].setDisplayPoint(newX, newY);
		}

	}

	/**
	 * Move the left net by given offset.
	 *
	 * @param dX X displacement
	 * @param dY Y displacement
	 */
	private void moveLeftNet(double dX, double dY) {

		DPoint roof = mHandles[ROOF_LEFT].getDisplayPoint();
		DPoint newRoof = new DPoint(roof.x + dX, roof.y + dY);
		mHandles[ROOF_LEFT].setDisplayPoint(newRoof);

		// The vertex slides along the current transverse line to where it meets a line through the
		// moved roof at the angle from drag start. Only the left vertex and roof change.
		ULine transverse =
			new ULine(mHandles[PELVIS_LEFT].getDisplayPoint(),
					  mHandles[PELVIS_RIGHT].getDisplayPoint());
		ULine sideLine =
			new ULine(newRoof, Geometry.getPolarPoint(newRoof, mLeftAngle, 1.0));
		UPoint newPelv = Geometry.crossingPoint(transverse, sideLine);
		mHandles[PELVIS_LEFT].setDisplayPoint(newPelv.x, newPelv.y);

	}

	/**
	 * Move the right net by given offset.
	 *
	 * @param dX X displacement
	 * @param dY Y displacement
	 */
	private void moveRightNet(double dX, double dY) {

		DPoint roof = mHandles[ROOF_RIGHT].getDisplayPoint();
		DPoint newRoof = new DPoint(roof.x + dX, roof.y + dY);
		mHandles[ROOF_RIGHT].setDisplayPoint(newRoof);

		// Mirror of moveLeftNet. Only the right vertex and roof change.
		ULine transverse =
			new ULine(mHandles[PELVIS_LEFT].getDisplayPoint(),
					  mHandles[PELVIS_RIGHT].getDisplayPoint());
		ULine sideLine =
			new ULine(newRoof, Geometry.getPolarPoint(newRoof, mRightAngle, 1.0));
		UPoint newPelv = Geometry.crossingPoint(transverse, sideLine);
		mHandles[PELVIS_RIGHT].setDisplayPoint(newPelv.x, newPelv.y);

	}

	/**
	 * Updates figures for a side flip.  Nothing to do here.
	 */
	protected void updateFigureFlip(boolean beLeftSide) {
		// Measurements update will fix flip orientation on its own.
	}

	/**
	 * Add all of the figures.
	 */
	private void addFigures() {
		// Figure arguments are handle indices into mHandles, not coordinates.
		mFigureList
			.addFigure(new LineFigure(PELVIS_LEFT, PELVIS_RIGHT));
		mFigureList
			.addFigure(new LineFigure
						(PELVIC_TANGENT_LEFT, PELVIS_LEFT, true));
		mFigureList
			.addFigure(new LineFigure
						(PELVIC_TANGENT_RIGHT, PELVIS_RIGHT, true));
		mFigureList
			.addFigure(new LineFigure(PELVIS_LEFT, ROOF_LEFT));
		mFigureList
			.addFigure(new LineFigure(PELVIS_RIGHT, ROOF_RIGHT));
		mFigureList
			.addFigure(new LineFigure(PELVIS_LEFT, EXTENSION_LEFT, true));
		mFigureList
			.addFigure(new LineFigure(PELVIS_RIGHT, EXTENSION_RIGHT, true));
		// The AngleMeterFigure handle order (extension, vertex, end) matches the measureAngle
		// calls in updateMeasurements. Keep them in step so the drawn and recorded angles agree.
		mFigureList.addFigure
			(new AngleMeterFigure
			 (EXTENSION_LEFT, PELVIS_LEFT, ANGLE_END_LEFT,
			   SharpsAngleWizard.mResBundle.getString("Sharps_Angle_Left")));
		mFigureList.addFigure
			(new AngleMeterFigure
			 (EXTENSION_RIGHT, PELVIS_RIGHT, ANGLE_END_RIGHT,
			  SharpsAngleWizard.mResBundle.getString("Sharps_Angle_Right")));
	}

}
