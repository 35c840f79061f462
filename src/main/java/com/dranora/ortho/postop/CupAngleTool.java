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

public class CupAngleTool extends ProsthesisWizard {
	// Resource bundle for strings
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle(
			"com.dranora.ortho.postop.ResBundle");

	private static final String TOOL_NAME = "Cup_Angle_Tool";
	private static final String TOOL_I18N_NAME = mResBundle.getString(TOOL_NAME);

// handle index offsets
	public static final int LINE_A          = 0;
	public static final int LINE_B          = 1;
	public static final int CUP_A           = 2;
	public static final int CUP_B           = 3;
	public static final int PELVIC          = 4;
	public static final int GUIDE_LINE_A    = 5;
	public static final int GUIDE_LINE_B    = 6;
	public static final int ANGLE_VERTEX    = 7;
	public static final int ANGLE_END_CUP   = 8;
	public static final int CUP_LINE_TOP    = 9;
	public static final int CUP_MOUTH_TOP   = 10;
	public static final int CUP_MOUTH_BOT   = 11;
	public static final int CUP_REF         = 12;
	public static final int ANGLE_END_TRANS = 13;

	public static final int HANDLE_COUNT      = 14;

	// Drag states (only used internally)
	private static final int NO_DRAG = 0;
	private static final int TRANS_DRAG  = 1;
	private static final int CUP_DRAG  = 2;

  // member variables for the restore
	private boolean mMeasuringLeft;
	protected NumberFormat mFmt;

	private double mCupAngle;


	protected transient AngleMeterFigure mAngleLabel;


  // non-persistent member variables
	private transient DPoint mRefVect;		// vector used to compute translated origin offset while dragging
	private transient int mDraggingComponent;

	private transient Shape mTransLinePath; // used to drag the entire line at once
	private transient Shape mCupLinePath; // used to drag the entire line at once

	// -----------------------------------------------------------------
	// constructors
	// -----------------------------------------------------------------
	/**
	 * Make the angle tool
	 * @param view the view into which the tool is inserted
	 * @param drawingPad the surface on which the tool will be drawn
	 * @param entityID the entity to which the tool will be applied
	 * @param laterality the laterality with which the tool will be associated - used in the drawing environment
	 */
	public CupAngleTool(TemplatingView view, DrawingEnvironment drawingPad, int entityID, MeasurementLaterality laterality) {
		super(TOOL_I18N_NAME, view, drawingPad, HANDLE_COUNT, entityID, laterality);

		mDraggingComponent = NO_DRAG;

		mRefVect = new DPoint();

		// set up display data for angle and length marks
		mFmt = NumberFormat.getNumberInstance();
		mFmt.setMinimumFractionDigits(0);
		mFmt.setMaximumFractionDigits(1);

		mCupAngle = 0.0;
	}

	/**
	 * Make an empty angle tool to be restored from a stream
	 */
	public CupAngleTool() {
		super(TOOL_I18N_NAME);
	}

	/**
	 * Return a non-localized string representation of the tool.
	 * @return the tool name
	 */
	public String toString() {
		return TOOL_NAME;
	}


	// -----------------------------------------------------------------
	// persistence
	// -----------------------------------------------------------------

	/**
	 * Write memberwise archive data for this object
	 * @param save archive stream to write to
	 */
	@Override
	public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		// save superclass members first
		super.saveObjectArchiveData(save);

		// The archive IDs must match the cases in restoreObjectArchiveData; 9002 is no longer
		// written but is still read so older archives restore.
		save.writeDouble(mCupAngle, 9004);
		save.writeBoolean(mMeasuringLeft, 9003);

		// When no format was set, no 9001 entry is written and restore leaves mFmt null.
		if (mFmt != null) {
			save.writeSimpleObject(mFmt, 9001);
		}
	}

	/**
	 * Restore member variables from a stream
	 * @param restore stream to read from
	 */
	@Override
	public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, java.io.IOException {
		switch (restore.getClassID()) {
			case 9001 :
				mFmt = (NumberFormat) restore.readSimpleObject();
				break;

			case 9002 :
				// stored value is read and discarded
				restore.readDouble();
				break;

			case 9003 :
				mMeasuringLeft = restore.readBoolean();
				break;

			case 9004 :
				mCupAngle = restore.readDouble();
				break;

			default :
				super.restoreObjectArchiveData(restore);
		}
	}

	/**
	 * Rebuild transients after restoration from an archive. Programmers must recreate any transient display members that
	 * were not restored from the stream
	 * @param restoreObjects a list of restored classes that might be required
	 */
	public void restoreToAction(Object restoreObjects) {

		// restore the drawing environment
		// The DrawingEnvironment must be restored prior to constructing the labels
		restoreDrawingEnvironment(restoreObjects);
		setView();

		// restore transient states
		mDraggingComponent = NO_DRAG;

		mRefVect = new DPoint();

		// mFigureList receives new figures here; each call appends another set.
		makeLabels();

		// note, restoring the handles and constructing the label are dependencies
		super.restoreToAction(restoreObjects);
	}


	//-------------------------------------------------------------------------
	//---------------------   External field accessors    ---------------------
	//-------------------------------------------------------------------------

	// return an array of OV stages where the action is valid for lookup labeling
 	protected int[] getAppropriateOVStages() {
		int[] list = new int[1];
		list[0] = TemplatingView.POSTOP_STAGE;

		return list;
 	}

 	// return a list of life stages for which the action should appear on the menu
	protected LifeStage[] getAppropriateLifeStages() {
		LifeStage[] list = new LifeStage[1];
		list[0] = LifeStage.ADULT;

		return list;
	}

	// return a list of body areas for which the action should appear on the menu
	protected BodyArea[] getAppropriateBodyArea() {
		BodyArea[] list= new BodyArea[1];
		list[0] = BodyArea.HIP;

		return list;
	}

	// return a list of Procedures for which the tool should appear on the menu
	public  Procedure[] getAppropriateProcedures() {
		return new Procedure[] { TemplatingActivity.ALL, PostOpActivity.ALL };
	}

	// return a list of body axis for which the action should appear on the menu
	public BodyAxis[] getAppropriateAxis() {
			return BodyAxis.SAGITTAL.getSingletonArray();
	}

	public MeasurementLaterality[] getAppropriateLaterality() {
		return MeasurementLaterality.LEFT_AND_RIGHT;
	}

	/**
	 * Return the help context ID to associate with this tool
	 * @return the context sensitive help key for this tool
	 */
	public int getHelpContextKey() {
		return 8104;
	}

	// -----------------------------------------------------------------
	// Wizard construction
	// -----------------------------------------------------------------

	protected void buildHandlesList(boolean leftSide) {
		mMeasuringLeft = leftSide;

		// allocate the handles
		mHandles[LINE_A] = new Handle(mPad, 0.30, 0.2);
		mHandles[LINE_B] = new Handle(mPad, 0.70, 0.2);
		mHandles[CUP_A] = new Handle(mPad, 0.1, 0.5);
		mHandles[CUP_B] = new Handle(mPad, 0.15, 0.45);
		mHandles[PELVIC] = new Handle(mPad, 0.30, 0.4);

		// mirror the cup and pelvic handles when measuring the left side
		if (mMeasuringLeft) {
			flipFigure();
		}

		mHandles[GUIDE_LINE_A] = new Handle(mPad);
		mHandles[GUIDE_LINE_B] = new Handle(mPad);
		mHandles[ANGLE_VERTEX] = new Handle(mPad);
		mHandles[ANGLE_END_CUP] = new Handle(mPad);
		mHandles[CUP_LINE_TOP] = new Handle(mPad);
		mHandles[CUP_MOUTH_TOP] = new Handle(mPad);
		mHandles[CUP_MOUTH_BOT] = new Handle(mPad);
		mHandles[CUP_REF] = new Handle(mPad);
		mHandles[ANGLE_END_TRANS] = new Handle(mPad);

		// set up the handle labels and display styles
		mHandles[LINE_A].setLabel("IschialRefRight");
		mHandles[LINE_B].setLabel("IschialRefLeft");
		mHandles[CUP_A].setLabel("CupMouthSuperior");
		mHandles[CUP_B].setLabel("CupMouthInferior");
		mHandles[PELVIC].setLabel("PelvicMarker");
		mHandles[ANGLE_VERTEX].setLabel("CupAngleVertex");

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

		// Only the first user-placed handles are shown at first; the rest are derived in
		// setDerived.
		enforceInitialVisibility(0, 4);

		makeLabels();
 	}

	public void updateMeasurements() {
		if (mView != null) {
			Measurements m = mView.getMeasurements();

			// The angle is taken at ANGLE_VERTEX between the cup arm and the transischial arm, and
			// reported in degrees.
			double cupAngle = Geometry.angle(mHandles[CUP_LINE_TOP].getUserPoint(), mHandles[ANGLE_VERTEX].getUserPoint(),
					mHandles[ANGLE_END_TRANS].getUserPoint());

			m.addMeasurement(MeasurementKey.POST_CUP_ANGLE, getLaterality(), mView, mResBundle.getString("Acetabular_Cup_Angle"),
					Math.toDegrees(cupAngle), uncalSpace(), 3);

			// The cup position uses millimetre points, so it depends on the image calibration.
			double cupPosition = Geometry.distance(mHandles[CUP_REF].getMmPoint(), mHandles[PELVIC].getMmPoint());

			m.addMeasurement(MeasurementKey.POST_CUP_POSITION, getLaterality(), mView, cupPosition, uncalSpace());
		}
	}

	public boolean isActive() {
		Series series = Series.getCurrentSeries();

		// enabled only if the series is a post-op series
		return Series.isPostOpEnabled(series);
	}



  // -----------------------------------------------------------------
	// internal methods
	// -----------------------------------------------------------------
	private void makeLabels() {

		mFigureList.addFigure(new LineFigure(GUIDE_LINE_A, GUIDE_LINE_B));

		// Set up cup Angle
		mAngleLabel = new AngleMeterFigure(CUP_LINE_TOP, ANGLE_VERTEX, ANGLE_END_TRANS);
		mAngleLabel.setToolTipText(mResBundle.getString("Angle_of_Cup_relative")); //$NON-NLS-1$
		mFigureList.addFigure(mAngleLabel);

		mFigureList.addFigure(new LineFigure(CUP_LINE_TOP, CUP_MOUTH_TOP, true));
		mFigureList.addFigure(new LineFigure(CUP_MOUTH_TOP, CUP_MOUTH_BOT));
		mFigureList.addFigure(new LineFigure(CUP_MOUTH_BOT, ANGLE_END_CUP, true));
		mFigureList.addFigure(new LineMeterFigure(CUP_REF, PELVIC, mResBundle.getString("Distance_from_the")));

	}

	/**
	 * Each ischial handle is clamped to a margin of 0.01 inside the bounds; the computed centres
	 * are not applied and the offset returned is always zero.
	 */
	protected double adjustWidth(URectangle uBounds, double leftLimit, double rightLimit) {
		double wizardLeft = .01;
		double wizardRight = uBounds.getWidth() - (2.0 * wizardLeft);

		// establish the boundaries of the entity in wizard space
		double minX = rightLimit;
		double maxX = leftLimit;

		for (int hNum = LINE_A; hNum <= LINE_B; hNum++) {
			UPoint pt = mHandles[hNum].getUserPoint();

			// position the left
			if (pt.x <= wizardLeft) {
				mHandles[hNum].setUserPoint(wizardLeft, pt.y);
				minX = wizardLeft;
			} else if (pt.x < minX) {
				minX = pt.x;
			}

			// position the right
			if (pt.x >= wizardRight) {
				mHandles[hNum].setUserPoint(wizardRight, pt.y);
				maxX = wizardRight;
			} else if (pt.x > maxX) {
				maxX = pt.x;
			}

		}

		// establish centers
		double entityCenter = (maxX + minX) / 2.0;
		double wizardCenter = uBounds.getX() + uBounds.getWidth() / 2.0;

		return 0.0;
	}

	/**
	 * Vertically the same clamping applies with the 0.01 margin, again returning a zero offset.
	 */
	protected double adjustHeight(URectangle uBounds, double minYLimit, double maxYLimit) {
		double wizardTop = .01;
		double wizardBot = uBounds.getHeight() - (2.0 * wizardTop);

		// establish the boundaries of the entity in wizard space
		double minY = maxYLimit;
		double maxY = minYLimit;

		for (int hNum = LINE_A; hNum <= LINE_B; hNum++) {
			UPoint pt = mHandles[hNum].getUserPoint();

			// position the top
			if (pt.y <= wizardTop) {
				mHandles[hNum].setUserPoint(pt.x, wizardTop);
				minY = wizardTop;
			} else if (pt.y < minY) {
				minY = pt.y;
			}

			// position the bottom
			if (pt.y >= wizardBot) {
				mHandles[hNum].setUserPoint(pt.x, wizardBot);
				maxY = wizardBot;
			} else if (pt.y > maxY) {
				maxY = pt.y;
			}

		}

		// establish centers
		double entityCenter = (maxY + minY) / 2.0;
		double wizardCenter = uBounds.getY() + uBounds.getHeight() / 2.0;

		return 0.0;
	}




	/**
	 * Set derived quantities
	 */
	protected void setDerived() {

		UPoint lineA = mHandles[LINE_A].getUserPoint();
		UPoint lineB = mHandles[LINE_B].getUserPoint();

		// clip the line to the bounds of the image. This guide line
		// provides the reference frame for the angle

		URectangle imageBoundary = mPad.getDrawingPanelUBoundary();

		// The user-placed handles are clipped to the image so the guide line spans the whole
		// drawing panel rather than just the segment between the two handles.
		ULine line = new ULine(lineA, lineB).clippedLine(imageBoundary);

		UPoint lineLeft = line.getStartPoint();
		UPoint lineRight = line.getEndPoint();

		mHandles[GUIDE_LINE_A].setUserPoint(lineLeft);
		mHandles[GUIDE_LINE_B].setUserPoint(lineRight);

		ULine cupLine = new ULine(mHandles[CUP_A].getUserPoint(), mHandles[CUP_B].getUserPoint());
		// CUP_REF is the cup mouth midpoint; it is the start of the distance to the pelvic marker,
		// so it is set even when the lines are parallel.
		mHandles[CUP_REF].setUserPoint(cupLine.midPoint());


		try {
			UPoint anglePoint = Geometry.crossingPoint(cupLine, line);
			mHandles[ANGLE_VERTEX].setUserPoint(anglePoint);


			// The cup arm runs from CUP_A through the crossing point and 0.1 beyond it, so the
			// drawn cup line always passes the vertex even when the crossing lies outside the cup
			// mouth.
			ULine AngleExtension = new ULine(mHandles[CUP_A].getUserPoint(), anglePoint);
			mHandles[ANGLE_END_CUP].setUserPoint(AngleExtension.extend(0.1));



			double cupLenA = Geometry.distance(mHandles[CUP_A].getUserPoint(), anglePoint);

			double cupLenB = Geometry.distance(mHandles[CUP_B].getUserPoint(), anglePoint);


			// The cup handle farther from the vertex becomes the mouth top, so the displayed arm
			// always starts at the far end of the mouth whichever handle the user placed where.
			if (cupLenA > cupLenB){

				ULine mouthExtension = new ULine(anglePoint, mHandles[CUP_A].getUserPoint() );
				mHandles[CUP_MOUTH_TOP].setUserPoint(mHandles[CUP_A].getUserPoint());
				mHandles[CUP_MOUTH_BOT].setUserPoint(mHandles[CUP_B].getUserPoint());
				mHandles[CUP_LINE_TOP].setUserPoint(mouthExtension.extend(0.1));

			}else{
				ULine mouthExtension = new ULine(anglePoint, mHandles[CUP_B].getUserPoint() );
				mHandles[CUP_MOUTH_TOP].setUserPoint(mHandles[CUP_B].getUserPoint());
				mHandles[CUP_MOUTH_BOT].setUserPoint(mHandles[CUP_A].getUserPoint());
				mHandles[CUP_LINE_TOP].setUserPoint(mouthExtension.extend(0.1));
			}

			// pick the direction of the transischial line closer to the cup line
			double transAngle1 = Geometry.angle(lineLeft, lineRight);
			double transAngle2 = Geometry.angle(lineRight, lineLeft);



			UPoint transPoint1 = Geometry.getPolarPoint(anglePoint, transAngle1, 0.1);
			UPoint transPoint2 = Geometry.getPolarPoint(anglePoint, transAngle2, 0.1);



			UPoint cupEnd = mHandles[ANGLE_END_CUP].getUserPoint();
			if (Geometry.angle(cupEnd, anglePoint, transPoint1) < Geometry.angle(cupEnd, anglePoint, transPoint2)){
				// mCupAngle holds the chosen direction of the transischial line, not the cup angle
				// itself; the reported angle is recomputed from the three angle handles in
				// updateMeasurements.
				mCupAngle = transAngle1;
			}else{
				mCupAngle = transAngle2;
			}


			// end point of the transischial arm of the angle
			mHandles[ANGLE_END_TRANS].setUserPoint(Geometry.getPolarPoint(anglePoint, mCupAngle, -0.1));

		} catch (ParallelLinesException e) {
		}
	}


	protected Boundary updateBounds() {

		// Derived handles must be recomputed before their display points are read, otherwise the
		// hit shapes would lag one update behind.
		setDerived();

		Boundary boundary = new Boundary();

		GeneralPath path;
		DPoint pt;

		// transischial line
		path = new GeneralPath();
		pt = mHandles[GUIDE_LINE_A].getDisplayPoint();
		path.moveTo((float) pt.x, (float) pt.y);

		pt = mHandles[GUIDE_LINE_B].getDisplayPoint();
		path.lineTo((float) pt.x, (float) pt.y);

		// The stroked shapes are kept for hit testing in startBodyDrag, so updateBounds must run
		// before any body drag begins.
		mTransLinePath = mStrokeFactory.createStrokedShape(path);

		boundary.addShape(mTransLinePath);


		// cup line
		path = new GeneralPath();
		pt = mHandles[CUP_LINE_TOP].getDisplayPoint();
		path.moveTo((float) pt.x, (float) pt.y);

		pt = mHandles[ANGLE_END_CUP].getDisplayPoint();
		path.lineTo((float) pt.x, (float) pt.y);

		mCupLinePath = mStrokeFactory.createStrokedShape(path);

		boundary.addShape(mCupLinePath);

		// cup to pelvic mark line
		path = new GeneralPath();
		pt = mHandles[PELVIC].getDisplayPoint();
		path.moveTo((float) pt.x, (float) pt.y);

		pt = mHandles[CUP_REF].getDisplayPoint();
		path.lineTo((float) pt.x, (float) pt.y);

		boundary.addShape(mStrokeFactory.createStrokedShape(path));

		return boundary;
	}

	/**
	 * Update the figure after a laterality flip
	 * @param atLeft true if the tool measures left side, false if it measures right side
	 */
	protected void updateFigureFlip(boolean atLeft) {
		mMeasuringLeft = atLeft;
		flipFigure();
	}

	protected void startBodyDrag(boolean shiftDown, boolean specialDrag, int x, int y) {
		// we are dragging the entire line
		if (mTransLinePath.contains(x, y)) {
			mDraggingComponent = TRANS_DRAG;

			// save the vector to the first handle (it's more intuitive to have this move than the center)
			DPoint pt = mHandles[LINE_A].getDisplayPoint();
			mRefVect.x = x - pt.x;
			mRefVect.y = y - pt.y;
		} else if (mCupLinePath.contains(x, y)) {
			mDraggingComponent = CUP_DRAG;

			// save the vector to the first handle (it's more intuitive to have this move than the center)
			DPoint pt = mHandles[CUP_A].getDisplayPoint();
			mRefVect.x = x - pt.x;
			mRefVect.y = y - pt.y;
		} else {
			// a press on neither line starts no body drag
			mDragState = NOT_DRAGGING;
		}
	}

	protected void continueBodyDrag(boolean shiftDown, int x, int y) {
		DPoint pt;
		double newX;
		double newY;

		setHasBeenManipulated(true);

		switch (mDraggingComponent) {
			// drag does not do any snapping or constrain
			case TRANS_DRAG:
				pt = mHandles[LINE_A].getDisplayPoint();
				newX = x - pt.x;
				newY = y - pt.y;
				// The offset is re-measured from the handle's current position each call, so only
				// the change since the last move is applied; for example a press 5 px right of
				// LINE_A followed by a pointer 8 px right of it moves both handles by 3 px.
				moveTransischialLine(newX - mRefVect.x, newY - mRefVect.y);
				break;

			case CUP_DRAG:
				pt = mHandles[CUP_A].getDisplayPoint();
				newX = x - pt.x;
				newY = y - pt.y;
				moveCupLine(newX - mRefVect.x, newY - mRefVect.y);
				break;

			default :
				break;
		}
	}

	// mirror the cup and pelvic handles across the flip axis
	private void flipFigure() {
		ULine centerScreen = mPad.getFlipAxis();

		for (int hNum = 0; hNum < HANDLE_COUNT; hNum++) {
			switch (hNum) {
				case CUP_A :
				case CUP_B :
				case PELVIC :
					UPoint reflected = centerScreen.reflect(mHandles[hNum].getUserPoint());
					mHandles[hNum].setUserPoint(reflected);
					break;

				default :
					break;
			}
		}
	}

  	// move the entire line
	private void moveTransischialLine(double dx, double dy) {

		DPoint pt = mHandles[LINE_A].getDisplayPoint();
		mHandles[LINE_A].setDisplayPoint(pt.x + dx, pt.y + dy);

		pt = mHandles[LINE_B].getDisplayPoint();
		mHandles[LINE_B].setDisplayPoint(pt.x + dx, pt.y + dy);
	}

	// move the cup line
	private void moveCupLine(double dx, double dy) {

		DPoint pt = mHandles[CUP_A].getDisplayPoint();
		mHandles[CUP_A].setDisplayPoint(pt.x + dx, pt.y + dy);

		pt = mHandles[CUP_B].getDisplayPoint();
		mHandles[CUP_B].setDisplayPoint(pt.x + dx, pt.y + dy);
	}
}
