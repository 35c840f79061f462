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
import com.dranora.ortho.figure.AngleMeterFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.LineMeterFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ParallelLinesException;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.wizard.ProsthesisWizard;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;
import java.text.NumberFormat;

/**
 * A wizard that implements the post-op Cup Position measurements.
 * <br><br>
 * Cup Angle:
 * <br><br>
 * The angle of the cup mouth relative to the transischial line, computed
 * between the line drawn along the cup mouth and the line between the
 * ischial reference points.
 * <br><br>
 * Cup Position:
 * <br><br>
 * The distance from the centre of the cup mouth to the pelvic marker.
 * @see com.dranora.ortho.series.MeasurementKey#POST_CUP_POSITION
 * @see com.dranora.ortho.series.MeasurementKey#POST_CUP_ANGLE
 */
public class CupPositionWizard extends ProsthesisWizard {

	// localized strings
	private static final OVResourceBundle mResBundle =
		OVResourceBundle.getBundle("com.dranora.ortho.postop.ResBundle");
	/** Internal name for tool */
	private static final String TOOL_NAME = "Cup_Position_Wizard";
	/** UI name for tool */
	private static final String TOOL_I18N_NAME = mResBundle.getString(TOOL_NAME);
	/** Position of point A on transischial line */
	public static final int LINE_A = 0;
	/** Position of point B on transischial line */
	public static final int LINE_B = 1;
	/** Position of point A on cup line */
	public static final int CUP_A = 2;
	/** Position of point B on cup line */
	public static final int CUP_B = 3;
	/** Position of the pelvic marker */
	public static final int PELVIC = 4;
	/** Position of point A on extended transischial line */
	public static final int GUIDE_LINE_A = 5;
	/** Position of point B on extended transischial line */
	public static final int GUIDE_LINE_B = 6;
	/** Position of angle vertex */
	public static final int ANGLE_VERTEX = 7;
	/** Position of endpoint on cup */
	public static final int ANGLE_END_CUP = 8;
	/** Position of cup line extension end point */
	public static final int CUP_LINE_TOP = 9;
	/** Position of cup opening top */
	public static final int CUP_MOUTH_TOP = 10;
	/** Position of cup opening bottom */
	public static final int CUP_MOUTH_BOT = 11;
	/** Position of cup opening midpoint */
	public static final int CUP_REF = 12;
	/** Position of transischial angle end point */
	public static final int ANGLE_END_TRANS = 13;
	/** Total number of handles */
	public static final int HANDLE_COUNT = 14;

	// components that can be dragged as a body
	private static final int NO_DRAG = 0;
	private static final int TRANS_DRAG = 1;
	private static final int CUP_DRAG = 2;

	/** Archivable state on toggling left or right */
	private boolean mMeasuringLeft;
	/** Number formatter, archived with the wizard */
	protected NumberFormat mFmt;
	/** Reflects current calculated angle of measure */
	private double mCupAngle;
	/** Figure that displays cup angle relative to the transischial line. */
	protected transient AngleMeterFigure mAngleLabel;

	// Transients for dragging the lines.
	/** Offset of the mouse from the dragged line's reference handle */
	private transient DPoint mRefVect;
	/** Component being dragged */
	private transient int mDraggingComponent;
	/** Display path for hit testing extended transischial line */
	private transient Shape mTransLinePath;
	/** Display path for hit testing cup line */
	private transient Shape mCupLinePath;

	/**
	 * @param view  the view
	 * @param pad  the drawing environment
	 * @param id  the wizard id
	 * @param laterality  the measured side
	 */
	public CupPositionWizard(TemplatingView view,
	DrawingEnvironment pad, int id, MeasurementLaterality laterality) {
		super(TOOL_I18N_NAME, view, pad, HANDLE_COUNT, id, laterality);
		mDraggingComponent = NO_DRAG;
		mRefVect = new DPoint();
		mFmt = NumberFormat.getNumberInstance();
		mFmt.setMinimumFractionDigits(0);
		mFmt.setMaximumFractionDigits(1);
		mCupAngle = 0.0;
	}

	/** Necessary for archiving */
	public CupPositionWizard() { super(TOOL_I18N_NAME); }

   /**
    * persistable tool name.  Note that this is different from the UI name,
    * so this name can be maintained across default locales.
    */
   public String toString() { return TOOL_NAME; }

	/**
	 * Descendant persistence.
	 * @param save archiving support
	 */
	public void saveObjectArchiveData(ObjectArchiveStream save)
	throws IOException, ClassNotFoundException {
		super.saveObjectArchiveData(save);
		// Each value carries its own class ID so restoreObjectArchiveData can read fields in any
		// order; IDs are permanent once archived.
		save.writeDouble(mCupAngle, 9004);
		save.writeBoolean(mMeasuringLeft, 9003);
		// The formatter is written only when present; a restored wizard without ID 9001 keeps
		// whatever mFmt the archiving constructor left.
		if (mFmt != null) save.writeSimpleObject(mFmt, 9001);
	}

	/**
	 * Restore descendant data.
	 * @param restore restore support
	 * @exception OptionalDataException on bad data
	 * @exception ClassNotFoundException on bad data
	 * @exception IOException on bad data
	 */
	public void restoreObjectArchiveData(ObjectRestoreStream restore)
	throws OptionalDataException, ClassNotFoundException, IOException {
		switch (restore.getClassID()) {
			case 9003:
				mMeasuringLeft = restore.readBoolean();
				break;
			case 9004:
				mCupAngle = restore.readDouble();
				break;
			// ID 9002 must still be consumed so archives that contain it read correctly.
			case 9002:
				// obsolete value, read and discarded
				restore.readDouble();
				break;
			case 9001:
				mFmt = (NumberFormat) restore.readSimpleObject();
				break;
			// Unknown IDs go to the superclass, so new IDs here must not collide with ones it
			// uses.
			default:
				super.restoreObjectArchiveData(restore);
				break;
		}
	}

	/**
	 * Restores the drawing environment, view, drag state and figures.
	 * @param pad the working surface
	 */
	public void restoreToAction(Object pad) {
		restoreDrawingEnvironment(pad);
		setView();
		// Drag state is transient and reset here since it is not archived.
		mDraggingComponent = NO_DRAG;
		mRefVect          = new DPoint();
		// mAngleLabel is transient, so figures are rebuilt after restore before the superclass
		// finishes.
		makeLabels();
		super.restoreToAction(pad);
	}

	/**
	 * @return the stages in which this wizard is offered
	 */
	protected int[] getAppropriateOVStages() {
		int array[] = {TemplatingView.POSTOP_STAGE};
		return array;
	}

	/** Applies to adults only. */
	protected LifeStage[] getAppropriateLifeStages() {
		LifeStage [] oldArray = { LifeStage.ADULT };
		return oldArray;
	}

/**
 * Applies to the hip only.
 * @return the hip body area
 */
protected BodyArea [] getAppropriateBodyArea()
    { BodyArea [] oldArray = { BodyArea.HIP }; return oldArray; }
/**
 * @return the templating and post-op procedures
 */
public Procedure [] getAppropriateProcedures() {
	Procedure [] oldArray = { TemplatingActivity.ALL, PostOpActivity.ALL };
	return oldArray;
}
/**
 * @return the axis for which this is appropriate - sagittal.
 */
public BodyAxis [] getAppropriateAxis() {
	return  BodyAxis.SAGITTAL.getSingletonArray();
}

/**
 * @return the laterality of parts for which this is appropriate.
 */
public MeasurementLaterality [] getAppropriateLaterality()
    { return MeasurementLaterality.LEFT_AND_RIGHT; }

/** @return the unique key needed to access the help system */
public int getHelpContextKey() { return 8105; }

/**
 * Instantiate the handles.
 * @param setFlip  true if measuring the left side, in which case the cup
 * and pelvic handles are mirrored about the flip axis
 */
protected void buildHandlesList(boolean setFlip) {
	// The flag is recorded before flipping so restoring and updateFigureFlip see the side in
	// effect.
	mMeasuringLeft = setFlip;
	mHandles[LINE_A] = new Handle(mPad, 0.3, 0.2);
	mHandles[LINE_B] = new Handle(mPad, 0.7, 0.2);
	mHandles[CUP_A]  = new Handle(mPad, 0.1, 0.5);
	mHandles[CUP_B]  = new Handle(mPad, 0.15, 0.45);
	mHandles[PELVIC] = new Handle(mPad, 0.30, 0.4);
	// Only the five user handles exist at this point, and flipFigure touches only CUP_A, CUP_B and
	// PELVIC; the transischial handles stay unmirrored.
	if (setFlip) { flipFigure(); }
	mHandles[GUIDE_LINE_A]  = new Handle(mPad);
	mHandles[GUIDE_LINE_B]  = new Handle(mPad);
	mHandles[ANGLE_VERTEX]  = new Handle(mPad);
	mHandles[ANGLE_END_CUP] = new Handle(mPad);
	mHandles[CUP_LINE_TOP]  = new Handle(mPad);
	mHandles[CUP_MOUTH_TOP] = new Handle(mPad);
	mHandles[CUP_MOUTH_BOT] = new Handle(mPad);
	mHandles[CUP_REF]       = new Handle(mPad);
	mHandles[ANGLE_END_TRANS] = new Handle(mPad);

	mHandles[LINE_A].setLabel("IschialRefRight");
	mHandles[LINE_B].setLabel("IschialRefLeft");
	mHandles[CUP_A].setLabel("CupMouthSuperior");
	mHandles[CUP_B].setLabel("CupMouthInferior");
	mHandles[PELVIC].setLabel("PelvicMarker");
	mHandles[ANGLE_VERTEX].setLabel("CupAngleVertex");

	// hide the internal handles
	mHandles[GUIDE_LINE_A].setVisible(false);
	mHandles[GUIDE_LINE_B].setVisible(false);
	mHandles[CUP_A].setDisplayStyle(5);
	mHandles[CUP_B].setDisplayStyle(5);
	mHandles[ANGLE_VERTEX].setVisible(false);
	mHandles[ANGLE_END_CUP].setVisible(false);
	mHandles[CUP_LINE_TOP].setVisible(false);
	mHandles[CUP_MOUTH_TOP].setVisible(false);
	mHandles[CUP_MOUTH_BOT].setVisible(false);
	mHandles[CUP_REF].setVisible(false);
	mHandles[ANGLE_END_TRANS].setVisible(false);

		// Called after the derived handles exist because makeLabels refers to them by index.
		enforceInitialVisibility(LINE_A, PELVIC);
		makeLabels();
}

/** Declare outcome measures to the containing view. */
public void updateMeasurements() {
	if (mView != null) {
		Measurements m = mView.getMeasurements();
		// The reported angle is taken from the handles placed by setDerived, so it is current only
		// after setDerived has run; the stored mCupAngle is a direction, not this value.
		double cupAngle = Geometry.angle(mHandles[CUP_LINE_TOP].getUserPoint(),
			mHandles[ANGLE_VERTEX].getUserPoint(),
			mHandles[ANGLE_END_TRANS].getUserPoint());
		m.addMeasurement(MeasurementKey.POST_CUP_ANGLE, getLaterality(), mView,
			mResBundle.getString("Acetabular_Cup_Angle"),
			Math.toDegrees(cupAngle),
			uncalSpace(), 3);
			
		// Distances use millimetre points, so the result depends on the view's calibration;
		// uncalSpace() is passed with it.
		double cupPosition = Geometry.distance(mHandles[CUP_REF].getMmPoint(),
										  mHandles[PELVIC].getMmPoint());
		m.addMeasurement(MeasurementKey.POST_CUP_POSITION, getLaterality(), mView,
								 cupPosition, uncalSpace());
	}
}

/** Active only when post-op is enabled for the current series. */
public boolean isActive() {
	return Series.isPostOpEnabled(Series.getCurrentSeries());
}

/**
 * Figures refer to handles by index, so the indices above must stay stable; called both when
 * building handles and when restoring, and each call adds a new set of figures to the list.
 */
private void makeLabels() {
	mFigureList.addFigure(new LineFigure(GUIDE_LINE_A, GUIDE_LINE_B));
	mAngleLabel = new AngleMeterFigure(CUP_LINE_TOP, ANGLE_VERTEX, ANGLE_END_TRANS);
	mAngleLabel.setToolTipText(mResBundle.getString("Angle_of_Cup_relative"));
	mFigureList.addFigure(mAngleLabel);
	mFigureList.addFigure(new LineFigure(CUP_LINE_TOP, CUP_MOUTH_TOP, true));
	mFigureList.addFigure(new LineFigure(CUP_MOUTH_TOP, CUP_MOUTH_BOT));
	mFigureList.addFigure(new LineFigure(CUP_MOUTH_BOT, ANGLE_END_CUP, true));
	mFigureList.addFigure(new LineMeterFigure(CUP_REF, PELVIC,
		mResBundle.getString("Distance_from_the")));
}
/**
 * Clips the transischial handles horizontally to the user bounds.
 * @param pen  the user space bounds
 * @param min  the minimum x
 * @param max  the maximum x
 * @return 0.0, no horizontal shift is applied
 */
protected double adjustWidth(URectangle pen, double min, double max) {
	double w = 0.0;
	double ulBound = 0.01;
	double lrBound = pen.getWidth()-0.02;
	double min_x = max;
	double max_x = min;
	for (int i = LINE_A; i <= LINE_B; i++) {
		UPoint p = mHandles[i].getUserPoint();
		// Handles at or beyond 0.01 from the left edge, or within 0.02 of the width on the right,
		// are pinned to that bound; y is unchanged.
		if (p.x <= ulBound) {
			mHandles[i].setUserPoint(ulBound, p.y);
			min_x = ulBound;
		} else if (p.x < min_x) {
			min_x = p.x;
		}
		if ( p.x >= lrBound) {
			mHandles[i].setUserPoint(lrBound, p.y);
			max_x = lrBound;
		} else if (p.x > max_x) {
			max_x = p.x;
		}
	}
  // The centres are computed but not used; the method always returns 0.0.
  double oldWizCenter = (max_x + min_x) / 2.0;
	double newWizCenter = pen.getX() + pen.getWidth()/2.0;

	return w;
}
/**
 * Clips the transischial handles vertically to the user bounds.
 * @param pen  the user space bounds
 * @param min  the minimum y
 * @param max  the maximum y
 * @return 0.0, no vertical shift is applied
 */
protected double adjustHeight(URectangle pen,
															double min, double max) {
	double h = 0.0;
	double ulBound = 0.01;
	double lrBound = pen.getHeight()-0.02;
	double min_y = max;
	double max_y = min;
	for (int i = LINE_A; i <= LINE_B; i++) {
		UPoint p = mHandles[i].getUserPoint();
		// Same clamping as adjustWidth but on y, bounded by 0.01 and height minus 0.02.
		if (p.y <= ulBound) {
			mHandles[i].setUserPoint(p.x, ulBound);
			min_y = ulBound;
		} else if (p.y < min_y) {
			min_y = p.y;
		}
		if ( p.y >= lrBound) {
			mHandles[i].setUserPoint(p.x, lrBound);
			max_y = lrBound;
		} else if (p.y > max_y) {
			max_y = p.y;
		}
	}

	return h;
}

/** Sets ancillary drawing objects following move of the handles. */

protected void setDerived() {
	UPoint aPoint = mHandles[LINE_A].getUserPoint();
	UPoint bPoint = mHandles[LINE_B].getUserPoint();
	// extend the transischial line to the image bounds
	URectangle imgBounds = mPad.getDrawingPanelUBoundary();
	ULine transLine = new ULine(aPoint, bPoint);
	// Clipping extends the line to the drawing panel bounds so the guide line spans the image;
	// GUIDE_LINE_A and GUIDE_LINE_B take the clipped endpoints.
	transLine = transLine.clippedLine(imgBounds);
	UPoint leftPt = transLine.getStartPoint();
	UPoint rightPt = transLine.getEndPoint();
	mHandles[GUIDE_LINE_A].setUserPoint(leftPt);
	mHandles[GUIDE_LINE_B].setUserPoint(rightPt);

  // set position of the reference point for the position meter
  ULine cupLine = new ULine(mHandles[CUP_A].getUserPoint(),
  		mHandles[CUP_B].getUserPoint());
  // CUP_REF is the cup mouth midpoint and is the start of the cup position meter; it is recomputed
  // on every call, so dragging it directly has no lasting effect.
  mHandles[CUP_REF].setUserPoint(cupLine.midPoint());


	// now set the angle between the transischial line and the cup mouth.
	try {
		// Throws ParallelLinesException when the cup line and the clipped transischial line do not
		// cross; the catch below then leaves the vertex, angle and cup-extension handles and
		// mCupAngle at their previous values.
		UPoint intPt = Geometry.crossingPoint(cupLine, transLine);
		mHandles[ANGLE_VERTEX].setUserPoint(intPt);
		ULine someLine = new ULine(mHandles[CUP_A].getUserPoint(),
				intPt);
		// ANGLE_END_CUP lies on the line from CUP_A through the vertex, carried past the vertex,
		// so the cup arm of the angle always points away from CUP_A.
		mHandles[ANGLE_END_CUP].setUserPoint(someLine.extend(0.1));

		// figure where to draw the extended cup line
		double distA = Geometry.distance(mHandles[CUP_A].getUserPoint(), intPt);
		double distB = Geometry.distance(mHandles[CUP_B].getUserPoint(), intPt);
		// The mouth endpoint farther from the vertex becomes CUP_MOUTH_TOP, so the dashed
		// extension from CUP_LINE_TOP and the mouth segment are drawn regardless of which handle
		// the user placed where.
		if (distA > distB) {
			someLine = new ULine(intPt, mHandles[CUP_A].getUserPoint());
			mHandles[CUP_MOUTH_TOP].setUserPoint(
				mHandles[CUP_A].getUserPoint());
			mHandles[CUP_MOUTH_BOT].setUserPoint(
				mHandles[CUP_B].getUserPoint());
			mHandles[CUP_LINE_TOP].setUserPoint(someLine.extend(0.1));
		} else {
			someLine = new ULine(intPt, mHandles[CUP_B].getUserPoint());
			mHandles[CUP_MOUTH_TOP].setUserPoint(
				mHandles[CUP_B].getUserPoint());
			mHandles[CUP_MOUTH_BOT].setUserPoint(
				mHandles[CUP_A].getUserPoint());
			mHandles[CUP_LINE_TOP].setUserPoint(someLine.extend(0.1));
		}

		// manage cup angle - take the transischial direction
		// that forms the smaller angle with the cup end
		double ang1 = Geometry.angle(leftPt, rightPt);
		double ang2 = Geometry.angle(rightPt, leftPt);
		UPoint p1 = Geometry.getPolarPoint(intPt, ang1, 0.1);
		UPoint p2 = Geometry.getPolarPoint(intPt, ang2, 0.1);
		UPoint apex = mHandles[ANGLE_END_CUP].getUserPoint();
		// Of the two opposite transischial directions, the one making the smaller angle with the
		// cup arm is kept, so the displayed angle is never the obtuse supplement.
		if (Geometry.angle(apex, intPt, p1) <
			Geometry.angle(apex, intPt, p2) ) {
			mCupAngle = ang1;
		} else {
			mCupAngle = ang2;
		}
		// The negative length places ANGLE_END_TRANS on the opposite side of the vertex from the
		// chosen direction.
		mHandles[ANGLE_END_TRANS].setUserPoint(
			Geometry.getPolarPoint(intPt, mCupAngle, -0.1));
		// parallel lines leave the angle handles where they were

	} catch(ParallelLinesException pe) { }
}
/** Sets class-specific bounding data */
protected Boundary updateBounds() {
	// Derived handles are refreshed first because the hit-test paths below are built from them.
	setDerived();
	Boundary boundary = new Boundary();
	GeneralPath p;
	DPoint p1;
	// Update the bounding rect for the transischial line
	p = new GeneralPath();
	p1 = mHandles[GUIDE_LINE_A].getDisplayPoint();
	p.moveTo((float)p1.x, (float)p1.y);

	p1 = mHandles[GUIDE_LINE_B].getDisplayPoint();
	p.lineTo((float)p1.x, (float)p1.y);
	// Kept in fields so startBodyDrag can hit-test the stroked outline rather than a zero-width
	// line.
	mTransLinePath = mStrokeFactory.createStrokedShape(p);
	boundary.addShape(mTransLinePath);

	  // Update the bounding rect for the cup line
	p = new GeneralPath();
	p1 = mHandles[CUP_LINE_TOP].getDisplayPoint();
	p.moveTo((float)p1.x, (float)p1.y);

	p1 = mHandles[ANGLE_END_CUP].getDisplayPoint();
	p.lineTo((float)p1.x, (float)p1.y);
	mCupLinePath = mStrokeFactory.createStrokedShape(p);
	boundary.addShape(mCupLinePath);

	// update the bounding rect for the axis of the cup position meter
	p = new GeneralPath();
	p1 = mHandles[PELVIC].getDisplayPoint();
	p.moveTo((float)p1.x, (float)p1.y);

	p1 = mHandles[CUP_REF].getDisplayPoint();
	p.lineTo((float)p1.x, (float)p1.y);
	boundary.addShape(mStrokeFactory.createStrokedShape(p));

	return boundary;
}
/** Reverses handle mirroring */
protected void updateFigureFlip(boolean measuringLeft) {
	mMeasuringLeft = measuringLeft;
	flipFigure();
}

/**
 * Detect dragging of the lines.
 * @param shiftDown whether shift is held
 * @param specialDrag whether a special drag was requested
 * @param hitX x display coordinate of the hit
 * @param hitY y display coordinate of the hit
 */
protected void startBodyDrag(boolean shiftDown,
	boolean specialDrag, int hitX, int hitY) {
	// The hit paths are built in updateBounds, so a body drag relies on bounds having been
	// computed first; the trans line is tested before the cup line, so where both overlap the
	// trans line wins.
	if (mTransLinePath.contains(hitX, hitY)) {
		// key to dragging is a reference vector to the line's first handle
		mDraggingComponent = TRANS_DRAG;
		DPoint p = mHandles[LINE_A].getDisplayPoint();
		mRefVect.x = hitX - p.x;
		mRefVect.y = hitY - p.y;
	} else if (mCupLinePath.contains(hitX, hitY)) {
		mDraggingComponent = CUP_DRAG;
		DPoint p = mHandles[CUP_A].getDisplayPoint();
		mRefVect.x = hitX - p.x;
		mRefVect.y = hitY - p.y;
	} else {
		// A press on neither line sets mDragState to NOT_DRAGGING and leaves mDraggingComponent as it was;
		// continueBodyDrag then moves only whichever component that field names.
		mDragState = NOT_DRAGGING;
	}
}
/**
 * Move the appropriate handles.
 * @param shiftDown whether shift is held
 * @param hitX x display coordinate of the mouse
 * @param hitY y display coordinate of the mouse
 */
protected void continueBodyDrag(boolean shiftDown,
	int hitX, int hitY) {
	setHasBeenManipulated(true);
	switch(mDraggingComponent) {
		case TRANS_DRAG:  {
			DPoint p = mHandles[LINE_A].getDisplayPoint();
			// relX and relY are the offset of the mouse from the reference handle.
			double relX = hitX - p.x;
			double relY = hitY - p.y;
			// Subtracting the stored offset gives the displacement still owed; for example
			// grabbing 5 px right of LINE_A and moving the mouse to 12 px right of it shifts the
			// line by 7 px.
			moveTransischialLine(relX - mRefVect.x, relY - mRefVect.y);
			} break;
		case CUP_DRAG: {
			DPoint p = mHandles[CUP_A].getDisplayPoint();
			double relX = hitX - p.x;
			double relY = hitY - p.y;
			moveCupLine(relX - mRefVect.x, relY - mRefVect.y);
			} break;
		default:
			break;
	}
}

/** Mirrors the cup and pelvic handles about the flip axis - user coordinates */
private void flipFigure() {
	UPoint p1;
	ULine reflectLine = mPad.getFlipAxis();
	// Reflection happens in user coordinates about the pad's flip axis; calling it twice restores
	// the original positions.
	for (int i = 0; i < HANDLE_COUNT; i ++) {
		switch(i) {
			case CUP_A:  // these are the reflectable handles
			case CUP_B:
			case PELVIC:
				p1 = mHandles[i].getUserPoint();
				p1 = reflectLine.reflect(p1);
				mHandles[i].setUserPoint(p1);
				break;
			default:
				break;
		}
	}
}
/** Applies the passed offsets to the ischial reference line. */
private void moveTransischialLine(double dX, double dY) {
	// Both handles get the same display offset, so the line keeps its length and direction.
	DPoint p =  mHandles[LINE_A].getDisplayPoint();
	mHandles[LINE_A].setDisplayPoint(p.x + dX, p.y + dY);
	p =  mHandles[LINE_B].getDisplayPoint();
	mHandles[LINE_B].setDisplayPoint(p.x + dX, p.y + dY);
}
/** Applies the passed offsets to the cup line */
private void moveCupLine(double dX, double dY) {
	// translate both mouth handles by the displacement
	DPoint p =  mHandles[CUP_A].getDisplayPoint();
	mHandles[CUP_A].setDisplayPoint(p.x + dX, p.y + dY);

	p =  mHandles[CUP_B].getDisplayPoint();
	mHandles[CUP_B].setDisplayPoint(p.x + dX, p.y + dY);
}
}
