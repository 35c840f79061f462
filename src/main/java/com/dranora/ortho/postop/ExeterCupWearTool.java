/*
 * Implements a post-operative hip tool: the user places three red handles on the femoral head
 * outline and violet handles on the cup wire's ellipse, and the tool derives head diameter, mouth
 * angle, head penetration and transverse wear from them. buildHandlesList creates and places the
 * handles, mirroring them for a right-side measurement, and makeFigures attaches the circle,
 * ellipse and line figures to handle indices. updateBounds runs setDerived, which recomputes the
 * hidden centre, minor-axis and drag-all handles and caches the values that updateMeasurements
 * publishes. Handle drags keep the eccentricity control inside the wire ellipse. Body drags move
 * either the head group or the cup group, keeping the offset recorded when the drag starts.
 */
package com.dranora.ortho.postop;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.activity.PostOpActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.CircleFigure;
import com.dranora.ortho.figure.EllipseFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.LineMeterFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UCircle;
import com.dranora.ortho.geometry.UEllipse;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.wizard.ProsthesisWizard;

import java.awt.Color;
import java.awt.Shape;
import java.io.IOException;
import java.io.OptionalDataException;
import java.text.NumberFormat;

public class ExeterCupWearTool extends ProsthesisWizard {
	
	/**
	 * Supplies the localized tool name and the measurement labels passed to Measurements.
	 */
	static private final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.postop.ResBundle");
	static private final String TOOL_NAME = "Exeter_Cup_Wear_Tool";
	static private final String TOOL_I18N_NAME = mResBundle.getString(TOOL_NAME);
	
	/**
	 * Indices into mHandles. Their order matters: the loops treat HEAD_A..HEAD_C as the head
	 * group, WIRE_MAJOR_A..DRAG_ALL as the cup group, and 0..DRAG_ALL as the user-placed handles
	 * that are mirrored and clipped.
	 */
	static public final int HEAD_A = 0;
	static public final int HEAD_B = 1;
	static public final int HEAD_C = 2;
	static public final int WIRE_MAJOR_A = 3;
	static public final int WIRE_MAJOR_B = 4;
	static public final int WIRE_ECCENTRICITY_CTRL = 5;
	static public final int DRAG_ALL = 6;
	static public final int HORIZON_A = 7;
	static public final int HORIZON_B = 8;
	static public final int WIRE_MINOR = 9;
	static public final int HEAD_CENTER = 10;
	static public final int WIRE_CENTER = 11;
	static public final int HANDLE_COUNT = 12;
	
	/**
	 * Values of mDraggingComponent, chosen in startBodyDrag by which outline was hit.
	 */
	static private final int NO_DRAG = 0;
	static private final int HEAD_DRAG = 1;
	static private final int CUP_DRAG = 2;

	static private final double HEAD_RADIUS = 1.50114;
	static private final double SMALL_WIRE_RADIUS = 1.71958;
	
	private boolean mMeasuringLeft;
	protected NumberFormat mFmt;
	/**
	 * The transient fields are not archived; setDerived, startBodyDrag and restoreToAction rebuild
	 * them.
	 */
	private transient double mHeadDiamMM;		
	private transient double mMouthAngle; //Angle to vertical of line joining head to cup diameter points
	private transient double mPenetrationDistanceMM;
	private transient double mTransverseWearMM;
	protected transient LineMeterFigure mWearLabel;
	/**
	 * Display-space offset from the grabbed point to the group's anchor handle when a body drag
	 * starts.
	 */
	private transient DPoint mRefVect;
	private transient Shape mWireBounds;
	private transient Shape mHeadBounds;
	private transient int mDraggingComponent;
	private transient EllipseFigure mWireEllipseFig;
	private transient CircleFigure mHeadCircleFig;
	private transient DPoint mDragAllPrev;
	private transient double mMajorAxisEllipseFrac; //How far along majorAxis the point where the eccentricity ellipse crosses
	/**
	 * Multiplied by the major radius in moveEccentricityControl to rebuild the ellipse's minor
	 * radius after the major axis moves.
	 */
	private transient double mEccentricity;
	
	/**
	 * Creates a template form
	 */	
	public ExeterCupWearTool(TemplatingView view, DrawingEnvironment pad, int id, MeasurementLaterality laterality) {
		// Number output is fixed at one decimal place, so 2.36 is shown as 2.4, using the default
		// locale's separator.
		super(TOOL_I18N_NAME, view, pad, HANDLE_COUNT, id, laterality);
		mDraggingComponent = NO_DRAG;
		mRefVect = new DPoint();
		mFmt = NumberFormat.getNumberInstance();
		mFmt.setMinimumFractionDigits(1);
		mFmt.setMaximumFractionDigits(1);	
	}

	/**
	 * Leaves mRefVect and mFmt unset. restoreToAction creates mRefVect, and mFmt is set only if
	 * the archive holds tag 9061.
	 */
	public ExeterCupWearTool() {
		super(TOOL_I18N_NAME);
	}

	public String toString() {
		return TOOL_NAME;
	}

	/**
	 * Each tag written here must match a case in restoreObjectArchiveData. A null mFmt is not
	 * written, so a restored tool keeps mFmt null.
	 */
	public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		super.saveObjectArchiveData(save);
		save.writeBoolean(mMeasuringLeft, 9064);
		if (mFmt!=null) save.writeSimpleObject(mFmt, 9061);
	}

	public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
		// Records are dispatched by tag. Any tag this class does not own goes to the superclass,
		// so inherited state is restored as well.
		switch (restore.getClassID()) {
			case 9061 : {
				mFmt = (NumberFormat)restore.readSimpleObject();
				break;
			}
			case 9064 : {
				mMeasuringLeft = restore.readBoolean();
				break;
			}
			default : {
				super.restoreObjectArchiveData(restore);
				break;
			}
		}
	}

	/**
	 * The drawing environment and view are restored before the figures are rebuilt, and the
	 * superclass restore runs last on the rebuilt tool.
	 */
	public void restoreToAction(Object o) {
		restoreDrawingEnvironment(o);
		setView();
		mDraggingComponent = NO_DRAG;
		mRefVect= new DPoint();
		makeFigures();
		super.restoreToAction(o);
	}
	
	/**
	 * These getters limit the tool to post-op sagittal hip views of adults, on either side.
	 */
	protected int[] getAppropriateOVStages() {
		return (new int[] {TemplatingView.POSTOP_STAGE});
	}
	
	protected LifeStage[] getAppropriateLifeStages() {
		return new LifeStage[] { LifeStage.ADULT };
	}
	
	protected BodyArea[] getAppropriateBodyArea() {
		return new BodyArea[] { BodyArea.HIP };
	}

	public Procedure[] getAppropriateProcedures() {
		return new Procedure[] { TemplatingActivity.ALL, PostOpActivity.ALL };
	}

	public BodyAxis[] getAppropriateAxis() {
		return BodyAxis.SAGITTAL.getSingletonArray();
	}
	
	public MeasurementLaterality[] getAppropriateLaterality() {
		return MeasurementLaterality.LEFT_AND_RIGHT;	}
	
	public int getHelpContextKey() {
		return 8107;
	}
	
	/**
	 * Builds the handles in fractional screen positions laid out for a left-side measurement, then
	 * mirrors them if the measurement is right-sided.
	 */
	protected void buildHandlesList(boolean measuringLeft) {
		mMeasuringLeft = measuringLeft;

//************* HEAD
		mHandles[HEAD_A] = new Handle(mPad,0.72, 0.47); 
		mHandles[HEAD_B] = new Handle(mPad,0.72, 0.53); 
		mHandles[HEAD_C] = new Handle(mPad,0.78, 0.53); 
//************* WIRE
		mHandles[WIRE_MAJOR_A] = new Handle(mPad,0.68, 0.55); 
		mHandles[WIRE_MAJOR_B] = new Handle(mPad,0.82, 0.55); 
		mHandles[WIRE_ECCENTRICITY_CTRL] = new Handle(mPad,0.80, 0.56); 
//************* WHOLE OBJECT EDIT HANDLE
		mHandles[DRAG_ALL] = new Handle(mPad, 0, 0); 
		positionDragAll();
		// Mirroring covers DRAG_ALL after it is placed. The hidden handles are created afterwards,
		// so they are not mirrored; setDerived computes their positions.
		if (!measuringLeft) {  //Need to flip the objects that are being drawn
			ULine centerScreen = mPad.getFlipAxis();
			for (int hNum=0; hNum<=DRAG_ALL; hNum++) {
				UPoint reflected = centerScreen.reflect(mHandles[hNum].getUserPoint());
				mHandles[hNum].setUserPoint(reflected);
			}
		}
//************* OTHER -- INVISIBLE HANDLES
		mHandles[HORIZON_A] = new Handle(mPad); 
		mHandles[HORIZON_B] = new Handle(mPad); 
		mHandles[WIRE_MINOR] = new Handle(mPad); 
		mHandles[HEAD_CENTER] = new Handle(mPad); 
		mHandles[WIRE_CENTER] = new Handle(mPad); 
//****************
		mHandles[HEAD_A].setColor(Color.RED);
		mHandles[HEAD_B].setColor(Color.RED);
		mHandles[HEAD_C].setColor(Color.RED);
		mHandles[HEAD_CENTER].setColor(Color.RED);
		mHandles[WIRE_MAJOR_A].setColor(VIOLET_COLOR);
		mHandles[WIRE_MAJOR_B].setColor(VIOLET_COLOR);
		mHandles[WIRE_ECCENTRICITY_CTRL].setColor(VIOLET_COLOR);
		mHandles[WIRE_CENTER].setColor(VIOLET_COLOR);
		mHandles[DRAG_ALL].setColor(Color.GREEN);
//****************
		mHandles[HORIZON_A].setVisible(false);
		mHandles[HORIZON_B].setVisible(false);
		mHandles[WIRE_MINOR].setVisible(false);
		// The centre handles are shown but not draggable, because setDerived overwrites them from
		// the other handles on every update.
		mHandles[HEAD_CENTER].setInteractive(false);
		mHandles[WIRE_CENTER].setInteractive(false);
		mHandles[HEAD_CENTER].setDisplayStyle(1);
		mHandles[WIRE_CENTER].setDisplayStyle(1);
		mHandles[DRAG_ALL].setDisplayStyle(2);
		enforceInitialVisibility(0, DRAG_ALL);
		// Runs last because the figures refer to handle indices that must already be filled.
		makeFigures();
	}
	
	/**
	 * Publishes the values cached by the last setDerived. Only the mouth angle is converted, from
	 * radians to degrees. Nothing is recorded when there is no view.
	 */
	public void updateMeasurements() {  
		if (mView!=null) {
			Measurements m = mView.getMeasurements();
			boolean uncal = uncalSpace();
			m.addMeasurement(MeasurementKey.POST_HEAD_DIAMETER, getLaterality(), mView, mResBundle.getString("Implanted_Femoral"), mHeadDiamMM, uncal, 1);
			m.addMeasurement(MeasurementKey.POST_CUP_POSN_OPENNESS_ANGLE, getLaterality(), mView, mResBundle.getString("Mouth_angle"), Math.toDegrees(mMouthAngle), uncal, 8);
			m.addMeasurement(MeasurementKey.POST_HEAD_PENETRATION_AP, getLaterality(), mView, mResBundle.getString("Head_penetration"), mPenetrationDistanceMM, uncal, 5);
			m.addMeasurement(MeasurementKey.POST_CUP_TRANSVERSE_WEAR, getLaterality(), mView, mResBundle.getString("TransverseWear"), mTransverseWearMM, uncal, 5);
		}
	}
	
	public boolean isActive() {
		return Series.isPostOpEnabled(Series.getCurrentSeries());
	}

	/**
	 * Figures take handle indices rather than points, so each redraw follows the current handle
	 * positions. The head circle is drawn from HEAD_CENTER through HEAD_C.
	 */
	private void makeFigures() {
		mHeadCircleFig = new CircleFigure(CircleFigure.CENTER_AND_EDGE_HANDLES, HEAD_CENTER, HEAD_C);
		mHeadCircleFig.setColor(Color.RED);
		mHeadCircleFig.setTransparency(0.1f, 1.0f);
		mFigureList.addFigure(mHeadCircleFig);
		LineFigure majorAxis = new LineFigure(WIRE_MAJOR_A, WIRE_MAJOR_B, true);
		majorAxis.setColor(VIOLET_COLOR);
		mFigureList.addFigure(majorAxis);
		mWireEllipseFig = new EllipseFigure(WIRE_MAJOR_A, WIRE_MAJOR_B, WIRE_MINOR);
		mWireEllipseFig.setColor(VIOLET_COLOR);
		mWireEllipseFig.setTransparency(0.1f, 1.0f);
		mFigureList.addFigure(mWireEllipseFig);
		LineFigure horizon = new LineFigure(HORIZON_A, HORIZON_B, 2, true);
		horizon.setColor(VIOLET_COLOR);
		mFigureList.addFigure(horizon);
	}

	// ***********************BELOW ARE METHODS FOR "CONSTRAINED" DRAGGING,
	// CLIPPING THE HANDLES TO THE USER BOUNDS
	protected double adjustWidth(URectangle userBounds, double minX, double maxX) {
		double clipLo = 0.01;
		double clipHi = userBounds.getWidth() - 0.02;
		double newMin = maxX;
		double newMax = minX;
		for (int i=0; i<=DRAG_ALL; i++) {
			UPoint curr = mHandles[i].getUserPoint();
			if (curr.x <= clipLo) {
				mHandles[i].setUserPoint(clipLo, curr.y);
				newMin = clipLo;
			} else {
				if (curr.x < newMin) newMin = curr.x;
			}
			if (curr.x >= clipHi) {
				mHandles[i].setUserPoint(clipHi, curr.y);
				newMax = clipHi;
			} else {
				if (curr.x > newMax) newMax = curr.x;
			}
		}
		double centerWiz = (newMax + newMin) / 2.0;
		double centerUspace = userBounds.getX() + (userBounds.getWidth()/2.0);
		return 0.0;
	}

	/**
	 * Same clamping as adjustWidth, applied to y and the height of the bounds.
	 */
	protected double adjustHeight(URectangle userBounds, double minY, double maxY) {
		double clipLo = 0.01;
		double clipHi = userBounds.getHeight() - 0.02;
		double newMin = maxY;
		double newMax = minY;
		for (int i=0; i<=DRAG_ALL; i++) {
			UPoint curr = mHandles[i].getUserPoint();
			if (curr.y <= clipLo) {
				mHandles[i].setUserPoint(curr.x, clipLo);
				newMin = clipLo;
			} else {
				if (curr.y < newMin) newMin = curr.y;
			}
			if (curr.y >= clipHi) {
				mHandles[i].setUserPoint(curr.x, clipHi);
				newMax = clipHi;
			} else {
				if (curr.y > newMax) newMax = curr.y;
			}
		}
		double centerWiz = (newMax + newMin) / 2.0;
		double centerUspace = userBounds.getY() + (userBounds.getHeight()/2.0);
		return 0.0;
	}
	
	protected void setDerived() {
		UPoint headA = mHandles[HEAD_A].getUserPoint();
		UPoint headB = mHandles[HEAD_B].getUserPoint();
		UPoint headC = mHandles[HEAD_C].getUserPoint();
		UPoint wireMajorA = mHandles[WIRE_MAJOR_A].getUserPoint();
		UPoint wireMajorB = mHandles[WIRE_MAJOR_B].getUserPoint();
		UPoint wireEllipticity = mHandles[WIRE_ECCENTRICITY_CTRL].getUserPoint();
		// The crossing point of the perpendicular bisectors of chords AB and BC is the centre of
		// the circle through the three head points.
		ULine r1 = new ULine(headA, headB).perpendicularBisector();
		ULine r2 = new ULine(headB, headC).perpendicularBisector();
		UPoint centerHead = Geometry.crossingPoint(r1, r2);
		mHandles[HEAD_CENTER].setUserPoint(centerHead);
		UEllipse mouth = new UEllipse(wireMajorA, wireMajorB, wireEllipticity);
		UPoint wireCenter = mouth.getCenter();
		mHandles[WIRE_CENTER].setUserPoint(wireCenter);
		// WIRE_MINOR is placed one minor radius from the centre, perpendicular to the major axis,
		// so EllipseFigure can draw the ellipse from A, B and that point.
		mHandles[WIRE_MINOR].setUserPoint(Geometry.getPolarPoint(wireCenter,Geometry.angle(wireMajorA, wireMajorB)+Math.PI/2.0,mouth.getMinorRadius()));
		double wireRadius = mouth.getMajorRadius();
		mMouthAngle = Math.PI/2.0 - mouth.getDiscRotationAngle(); //Angle to vertical of line joining head to cup diameter points
		double headRadius = Geometry.distance(mHandles[HEAD_CENTER].getUserPoint(), mHandles[HEAD_C].getUserPoint());
		// The part of the head radius lost to tilt, r(1 - cos θ). For r = 14 and θ = 20°: 14 ×
		// 0.0603 = 0.844.
		double sunsetCorrection = headRadius*(1.0-Math.cos(mMouthAngle));
		ScalingModel scale = mHandles[HEAD_CENTER].getCurrentScale().getScalingModel();
		ULine wireDiamLine = new ULine(wireMajorA, wireMajorB); //Major axis of the cup wire
		// Head radius minus the perpendicular distance from the head centre to the major-axis
		// line. A distance of 12.5 with r = 14 gives 1.5.
		double apparentPenetration = headRadius - wireDiamLine.distance(centerHead);
		double foreshortenedPenetration = apparentPenetration - sunsetCorrection;
		// Continuing the example: (1.5 - 0.844) / 0.9397 = 0.698. As the mouth angle nears 90° the
		// divisor nears zero and the result grows without bound.
		double penetrationDistance = foreshortenedPenetration / Math.cos(mMouthAngle);
		UPoint headAxisPt = wireDiamLine.closestPoint(centerHead);
		// Distance from the wire centre to the foot of the perpendicular dropped from the head
		// centre onto the major axis.
		double transverseWear = Geometry.distance(wireCenter, headAxisPt); 
		// On the left the value is negative when that foot has a larger x than the wire centre. On
		// the right the test is mirrored, so the sign keeps the same meaning on a flipped image.
		if (mMeasuringLeft) {
			if (headAxisPt.x > wireCenter.x) transverseWear = -transverseWear;
		} else {
			if (headAxisPt.x < wireCenter.x) transverseWear = -transverseWear;			
		}
		// User units are converted with the scaling model of the head-centre handle. The head
		// diameter is twice the centre-to-HEAD_A distance.
		mPenetrationDistanceMM = scale.usrToMm(penetrationDistance);
		mTransverseWearMM = scale.usrToMm(transverseWear);
		mHeadDiamMM = 2.0*measureMM(HEAD_CENTER, HEAD_A);
		UPoint majorAxisEllipsePt = wireDiamLine.closestPoint(wireEllipticity); 
		// Stores where the control projects onto the axis as a fraction of the major radius.
		// moveEccentricityControl reuses it when the axis endpoints move.
		mMajorAxisEllipseFrac = Geometry.distance(wireCenter, majorAxisEllipsePt)/wireRadius; //How far along the major axis the ecentricity ellipse is
		mEccentricity = mouth.getEccentricity();
		positionDragAll();
	}

	/**
	 * setDerived must run first so the figure bounds use fresh centre and minor handles. The
	 * cached shapes are the hit areas tested by startBodyDrag.
	 */
	protected Boundary updateBounds() {
		setDerived();
		Boundary boundary = new Boundary();
		mHeadBounds = mHeadCircleFig.getBounds(mHandles);
		mWireBounds = mWireEllipseFig.getBounds(mHandles);
		boundary.addShape(mWireBounds);
		boundary.addShape(mHeadBounds);
		return boundary;
	}

	/**
	 * Each call mirrors handles 0..DRAG_ALL once, whatever the flag's value. The hidden handles
	 * are left for setDerived to recompute.
	 */
	protected void updateFigureFlip(boolean measuringLeft) {
		mMeasuringLeft = measuringLeft;
		ULine centerScreen = mPad.getFlipAxis();
		for (int hNum=0; hNum<=DRAG_ALL; hNum++) {
			UPoint reflected = centerScreen.reflect(mHandles[hNum].getUserPoint());
			mHandles[hNum].setUserPoint(reflected);
		}
	}

	
	/**
	 * For the eccentricity control, a point outside the circle whose diameter is the major axis is
	 * pulled back onto that circle. With A = (0,0) and B = (10,0), a control at (5,7) is 7 from
	 * (5,0), so it moves to (5,5).
	 */
	protected void startHandleDrag(boolean shiftDown, boolean rightButton, int hitX, int hitY)	{
		super.startHandleDrag(shiftDown,rightButton,hitX,hitY);
		if (mHitHandleID==DRAG_ALL) {
			// The hit point is kept in display pixels so each later event can move the group by
			// the step since the previous event.
			mDragAllPrev = new DPoint(hitX,hitY);
		} else if (mHitHandleID == WIRE_MAJOR_A || mHitHandleID == WIRE_MAJOR_B) {
			moveEccentricityControl();
		} else if (mHitHandleID == WIRE_ECCENTRICITY_CTRL) {
			UPoint majorA = mHandles[WIRE_MAJOR_A].getUserPoint(); 
			UPoint majorB = mHandles[WIRE_MAJOR_B].getUserPoint(); 
			UPoint ctr = Geometry.midPoint(majorA, majorB);
			UPoint ellipsePoint = mHandles[WIRE_ECCENTRICITY_CTRL].getUserPoint();
			double maxRadius = Geometry.distance(majorA, majorB)/2.0;
			if (Geometry.distance(ctr, ellipsePoint) > maxRadius) 	{
				double ang = Geometry.angle(ctr, ellipsePoint);
				mHandles[WIRE_ECCENTRICITY_CTRL].setUserPoint(Geometry.getPolarPoint(ctr, ang , maxRadius));
			}			
		}
	}
	
	protected void continueHandleDrag(boolean shiftDown, int hitX, int hitY)	{
		super.continueHandleDrag(shiftDown, hitX, hitY);
		setHasBeenManipulated(true);
		if (mHitHandleID==DRAG_ALL) {
			// Moves by the step since the last event, then stores the new point so steps do not
			// add up twice.
			moveAll(hitX-mDragAllPrev.x, hitY-mDragAllPrev.y);
			mDragAllPrev = new DPoint(hitX,hitY);
		} else if (mHitHandleID == WIRE_MAJOR_A || mHitHandleID == WIRE_MAJOR_B) {
			// Re-seats the control on an ellipse of the stored shape around the moved axis.
			moveEccentricityControl();
		} else if (mHitHandleID == WIRE_ECCENTRICITY_CTRL) {
			UPoint ctr = Geometry.midPoint(mHandles[WIRE_MAJOR_A].getUserPoint(), mHandles[WIRE_MAJOR_B].getUserPoint());
			double rad = Geometry.distance(mHandles[WIRE_MAJOR_A].getUserPoint(), mHandles[WIRE_MAJOR_B].getUserPoint())/2.0;
			UPoint ellipse = mHandles[WIRE_ECCENTRICITY_CTRL].getUserPoint();
			if (Geometry.distance(ctr, ellipse) > rad) 	{
				double ang = Geometry.angle(ctr, ellipse);
				mHandles[WIRE_ECCENTRICITY_CTRL].setUserPoint(Geometry.getPolarPoint(ctr, ang, rad));
			}
		}
	}

	protected void startBodyDrag(boolean shiftDown, boolean specialDrag, int hitX, int hitY) {
		// The head is tested before the wire, so a hit where both overlap drags the head. A hit
		// outside both sets mDragState to NOT_DRAGGING instead of starting a component drag.
		if (mHeadBounds.contains(hitX,hitY)) {
			mDraggingComponent = HEAD_DRAG;
			// Offset of the hit from HEAD_A in pixels. continueBodyDrag keeps this offset so the
			// head does not jump to the cursor.
			DPoint pointA = mHandles[HEAD_A].getDisplayPoint();
			mRefVect.x = hitX - pointA.x;
			mRefVect.y = hitY - pointA.y;
		} else if (mWireBounds.contains(hitX,hitY)) {
			mDraggingComponent = CUP_DRAG;
			DPoint pointA = mHandles[WIRE_MAJOR_A].getDisplayPoint();
			mRefVect.x = hitX - pointA.x;
			mRefVect.y = hitY - pointA.y;
		} else {
			mDragState = NOT_DRAGGING;
		}
	}
	
	/**
	 * Moves the group by the change in the hit's offset from its anchor. With a stored offset of
	 * (5,3), the anchor at (100,100) and a hit at (110,104), the offset is now (10,4), so the
	 * group moves by (5,1). NO_DRAG moves nothing.
	 */
	protected void continueBodyDrag(boolean shiftDown, int hitX, int hitY) {
		setHasBeenManipulated(true);
		switch (mDraggingComponent) {
			case HEAD_DRAG : {
				DPoint p = mHandles[HEAD_A].getDisplayPoint();
				double relX = hitX-p.x;
				double relY = hitY-p.y;
				moveHead(relX-mRefVect.x, relY-mRefVect.y);
				break;
			}
			case CUP_DRAG : {
				DPoint p = mHandles[WIRE_MAJOR_A].getDisplayPoint();
				double relX = hitX-p.x;
				double relY = hitY-p.y;
				moveCup(relX-mRefVect.x, relY-mRefVect.y);
				break;
			}
			default : {
				break;
			}
		}
	}	

	/**
	 * Moves handles 0 to WIRE_ECCENTRICITY_CTRL in display space. DRAG_ALL itself is not moved
	 * here; positionDragAll places it from the head and wire handles.
	 */
	private void moveAll(double dX, double dY) {
		for (int i=0; i<DRAG_ALL; i++) {
			DPoint p = mHandles[i].getDisplayPoint();
			mHandles[i].setDisplayPoint(p.x+dX, p.y+dY);
		}
	}
	
	/**
	 * Relies on the three head handles being indices 0 to HEAD_C.
	 */
	private void moveHead(double dX, double dY) {
		for (int i=0; i<=HEAD_C; i++) {
			DPoint p = mHandles[i].getDisplayPoint();
			mHandles[i].setDisplayPoint(p.x+dX, p.y+dY);
		}
	}

	/**
	 * Covers WIRE_MAJOR_A through DRAG_ALL, which includes the drag-all handle.
	 */
	private void moveCup(double dX, double dY) {
		for (int i=WIRE_MAJOR_A; i<=DRAG_ALL; i++) {
			DPoint p = mHandles[i].getDisplayPoint();
			mHandles[i].setDisplayPoint(p.x+dX, p.y+dY);
		}
	}
	
	/**
	 * Works out the head centre from the three head points rather than the HEAD_CENTER handle,
	 * because buildHandlesList calls this before that handle exists.
	 */
	private void positionDragAll() {
		UPoint headA = mHandles[HEAD_A].getUserPoint();
		UCircle circ = new UCircle(headA, mHandles[HEAD_B].getUserPoint(), mHandles[HEAD_C].getUserPoint());
		UPoint headCenter = circ.getCenter();
		double headRadius = Geometry.distance(headCenter, headA);
		ULine wireDiamLine = new ULine(mHandles[WIRE_MAJOR_A].getUserPoint(), mHandles[WIRE_MAJOR_B].getUserPoint()); //Major axis of the cup wire
		// Direction from the head centre's foot on the major axis to the head centre, so the
		// handle sits on the side of the head away from the wire axis.
		double angle = Geometry.angle(wireDiamLine.closestPoint(headCenter), headCenter);
		ScalingModel scale = mPad.getScalingModel();
		// A 20-pixel gap is converted to user units, so the handle stays the same distance outside
		// the head circle on screen at any zoom.
		double extra = scale.mmToUsr(scale.pixToMm(20.0));
		UPoint dragAll = Geometry.getPolarPoint(headCenter, angle, headRadius+extra);
		mHandles[DRAG_ALL].setUserPoint(dragAll);
	}
	
	/**
	 * Rebuilds the ellipse on the current axis from the stored eccentricity and fraction. It forms
	 * four mirror-image points at ± the fraction along the axis and ± the ellipse's half-height
	 * across it, then moves the control to the one nearest its old position so it stays in the
	 * same quadrant.
	 */
	private void moveEccentricityControl() {
		UPoint majorA = mHandles[WIRE_MAJOR_A].getUserPoint();
		UPoint majorB = mHandles[WIRE_MAJOR_B].getUserPoint();
		UPoint ctr = Geometry.midPoint(majorA, majorB);
		double majorRadius = Geometry.distance(majorA, ctr);
		double majorAxisAngle = Geometry.angle(majorA, ctr);
		UEllipse ellipse = new UEllipse(majorRadius, majorRadius*mEccentricity, ctr);
		double curveIntercept = ellipse.getIntercept(mMajorAxisEllipseFrac);
		UPoint[] curvePoints = new UPoint[4];
		UPoint majorAxisPoint = Geometry.getPolarPoint(ctr, majorAxisAngle, majorRadius*mMajorAxisEllipseFrac);
		curvePoints[0] = Geometry.getPolarPoint(majorAxisPoint, majorAxisAngle+Math.PI/2.0, curveIntercept);
		curvePoints[1] = Geometry.getPolarPoint(majorAxisPoint, majorAxisAngle+Math.PI/2.0, -curveIntercept);
		majorAxisPoint = Geometry.getPolarPoint(ctr, majorAxisAngle, -majorRadius*mMajorAxisEllipseFrac);
		curvePoints[2] = Geometry.getPolarPoint(majorAxisPoint, majorAxisAngle+Math.PI/2.0, curveIntercept);
		curvePoints[3] = Geometry.getPolarPoint(majorAxisPoint, majorAxisAngle+Math.PI/2.0, -curveIntercept);
		UPoint orig = mHandles[WIRE_ECCENTRICITY_CTRL].getUserPoint();
		double smallestDistance = Double.MAX_VALUE;
		UPoint closestPoint = null;
		for (int i=0; i<4; i++) {
			double distance = Geometry.distance(orig, curvePoints[i]);
			if (distance< smallestDistance) {
				smallestDistance = distance;
				closestPoint = curvePoints[i];
			}
		}
		mHandles[WIRE_ECCENTRICITY_CTRL].setUserPoint(closestPoint);
	}
	
	
}
