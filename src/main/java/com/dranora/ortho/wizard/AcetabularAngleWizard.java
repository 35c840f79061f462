/*
 * A bilateral wizard for measuring the acetabular angle. The user places two vertex handles that
 * define a transverse pelvic line, plus one roof handle per side, and the angle between each roof
 * line and the pelvic line is measured. setDerived rebuilds six hidden handles and the hit-test
 * boundaries from those four. updateBounds runs it before anything is drawn or hit-tested. A body
 * drag is a two-step protocol: startBodyDrag picks the component and records the grab offset in
 * mRefVect, then continueBodyDrag moves that component on each mouse event. updateMeasurements
 * maps the two screen sides to anatomical sides using the view's orientation.
 */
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
 * The Acetabular Angle wizard.
 */
public class AcetabularAngleWizard extends ProsthesisWizard {

	// i18n
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");

	// Wizard Name
	private static final String WIZARD_NAME = "Acetabular_Angle_Wizard";
	/**
	 * The localized name is what both constructors pass to the superclass; toString returns the
	 * untranslated key instead.
	 */
	private static final String WIZARD_I18N_NAME = mResBundle.getString(WIZARD_NAME);
	
	// Handle indices
	private static final int PELVIS_LEFT = 0;
	private static final int PELVIS_RIGHT = 1;
	private static final int ROOF_LEFT = 2;
	private static final int ROOF_RIGHT = 3;
	/**
	 * The user never places indices 4 to 9. buildHandlesList creates them hidden, and setDerived
	 * recomputes them from indices 0 to 3 on every bounds update.
	 */
	private static final int EXTENSION_LEFT = 4;
	private static final int EXTENSION_RIGHT = 5;
	private static final int ANGLE_END_LEFT = 6;
	private static final int ANGLE_END_RIGHT = 7;
	private static final int PELVIC_TANGENT_LEFT = 8;
	private static final int PELVIC_TANGENT_RIGHT = 9;
	
	// Total number of wizard handles
	private static final int HANDLE_COUNT = 10;
	
	// Drag types
	private final static int NO_DRAG = 0;
	/**
	 * These select which part continueBodyDrag moves. NO_DRAG matches no case there, so a drag
	 * event with it moves nothing.
	 */
	private final static int PELVIC_DRAG = 1;
	private final static int LEFT_DRAG = 2;
	private final static int RIGHT_DRAG = 3;
	
	// Temporary wizard drawing properties:
	private transient DPoint mRefVect;
	/**
	 * mRefVect holds the display-pixel offset from the grabbed anchor handle to the press point.
	 * It and the fields below are transient, so they are re-created or recomputed rather than kept
	 * with the object.
	 */
	private transient int mDraggingComponent;
	private transient Boundary mPelvisBounds;	//pelvic tangent
	private transient Boundary mLeftBounds;	//roof line on left side
	private transient Boundary mRightBounds;	//roof line on right side
	private transient Boundary mGuideBounds;	//guideline figures together
	/**
	 * The roof-line directions in display space, captured when a roof drag starts, so the dragged
	 * roof line keeps that slope while it moves.
	 */
	private transient double mLeftAngle;
	private transient double mRightAngle;

	/**
	 * No-argument constructor.
	 */
	public AcetabularAngleWizard() {
		super(WIZARD_I18N_NAME);
	}

	/**
	 * Primary constructor method.
	 * @param view
	 * @param pad
	 * @param id
	 */
	public AcetabularAngleWizard(TemplatingView view, DrawingEnvironment pad, int id) {
		super(WIZARD_I18N_NAME, view, pad, HANDLE_COUNT, id, MeasurementLaterality.BILATERAL);

		// Initialize member variables
		mDraggingComponent = NO_DRAG;
		mRefVect = new DPoint();
	}

	protected int[] getAppropriateOVStages() { 
        	return new int[]{2, 4};
	}
	

	protected LifeStage[] getAppropriateLifeStages() { 
        	return LifeStage.INFANT.getSingletonArray();
	}
	
	protected BodyArea[] getAppropriateBodyArea() { 
        	return new BodyArea[]{BodyArea.HIP, BodyArea.PELVIS};
	}

	public Procedure[] getAppropriateProcedures() {
        return new Procedure[]{PlanningActivity.ALL, PostOpActivity.ALL};
    }

	public String toString() { return WIZARD_NAME; }

	public BodyAxis[] getAppropriateAxis() { return BodyAxis.SAGITTAL.getSingletonArray(); }
	
	public MeasurementLaterality[] getAppropriateLaterality() { return MeasurementLaterality.BILATERAL.getSingletonArray(); }

	public int getHelpContextKey() { return 4126; }
	
	/**
	 * Each side's angle has its vertex at the pelvis handle, between the extension point and the
	 * angle end, and is converted from radians to degrees. If there is no view, or the orientation
	 * is neither ANTERIOR nor POSTERIOR, both values stay NaN and nothing is recorded.
	 */
	public void updateMeasurements() {
        double anatomicalLeft = Double.NaN;
        double anatomicalRight = Double.NaN;
        Measurements m = null;
        if (null != mView) {
            m = mView.getMeasurements();
            // Screen sides are mapped to anatomical sides by the view's orientation
            double screenRight = measureAngle(EXTENSION_LEFT, PELVIS_LEFT, ANGLE_END_LEFT);
            double screenLeft = measureAngle(EXTENSION_RIGHT, PELVIS_RIGHT, ANGLE_END_RIGHT);
            Orientation toPat = mView.getOrientationToPatient();
            if (toPat == Orientation.ANTERIOR) {
                anatomicalLeft = screenRight;
                anatomicalRight = screenLeft;
            } else if (toPat == Orientation.POSTERIOR){
                anatomicalLeft = screenLeft;
                anatomicalRight = screenRight;
            }
        }
        // Both sides are assigned in the same branch, so testing the left value alone also ensures
        // m was set. When mView is null, m stays null but anatomicalLeft stays NaN.
        if (!Double.isNaN(anatomicalLeft)) {
			m.addMeasurement(MeasurementKey.ACETABULAR_ANGLE_LEFT, getLaterality(), mView,
				mResBundle.getString("Acetabular_Angle_Left"), Math.toDegrees(anatomicalLeft), uncalSpace(), Measurements.DEGREES);
			m.addMeasurement(MeasurementKey.ACETABULAR_ANGLE_RIGHT, getLaterality(), mView,
				mResBundle.getString("Acetabular_Angle_Right"), Math.toDegrees(anatomicalRight), uncalSpace(), Measurements.DEGREES);
        }
    }

	
	public void restoreToAction(Object o) {
		// Restore drawing environment
		restoreDrawingEnvironment(o);

		// Restore view
		setView();
		
		// Initialize member variables
		mDraggingComponent = NO_DRAG;
		// mRefVect is transient, so it is re-created here before any startBodyDrag writes into it.
		// addFigures is also repeated because the figures are built here as well as in
		// buildHandlesList.
		mRefVect = new DPoint();
			
		// Add figures
		addFigures();
		
		// Finish restoration
		super.restoreToAction(o);
	}

	/**
	 * Measurements are always active for this wizard.
	 */
	protected boolean isMeasurementsActive() {
		return true;
	}

	/**
	 * Put the handles at their default positions
	 */
	protected void buildHandlesList(boolean beLeftSide) {
		// The two pelvis handles take their default positions from the named handle definitions,
		// and the roof handles are placed relative to them.
		mHandles[PELVIS_LEFT] = new Handle(mPad, "HipTransverseLineA");
		mHandles[PELVIS_RIGHT] = new Handle(mPad, "HipTransverseLineB");
		
		UPoint pelvisLeft = mHandles[PELVIS_LEFT].getUserPoint();
		UPoint pelvisRight = mHandles[PELVIS_RIGHT].getUserPoint();
		
		double refAng = Geometry.angle(pelvisRight, pelvisLeft);
		
		// Each roof handle starts 0.2 user units from its vertex, at PI/4 on the left and 3*PI/4
		// on the right, measured from the right-to-left pelvic angle. The two start lines
		// therefore mirror each other about the perpendicular of the pelvic line.
		UPoint rotLeft = Geometry.getPolarPoint(pelvisLeft, refAng+Math.PI/4, 0.2);
		UPoint rotRight = Geometry.getPolarPoint(pelvisRight, refAng+3*Math.PI/4, 0.2);
		
		mHandles[ROOF_LEFT] = new Handle(mPad, "AcetRoofLatLeft", rotLeft);
		mHandles[ROOF_RIGHT] = new Handle(mPad, "AcetRoofLatRight", rotRight);

		mHandles[ROOF_LEFT].setDisplayStyle(Handle.ROTATOR_STYLE);
		mHandles[ROOF_RIGHT].setDisplayStyle(Handle.ROTATOR_STYLE);
		
		// These get no position here; setDerived assigns one before anything is drawn.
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
		
		enforceInitialVisibility(PELVIS_LEFT, ROOF_RIGHT);
		
		addFigures();
	}
	
	/**
	 * Left empty: the wizard draws both sides at once and beLeftSide is not used.
	 */
	protected void updateFigureFlip(boolean beLeftSide) {
	}
	
	/**
	 * Set derived handles.
	 */
	protected void setDerived() {
		UPoint pelvisLeft = mHandles[PELVIS_LEFT].getUserPoint();
		UPoint pelvisRight = mHandles[PELVIS_RIGHT].getUserPoint();
		URectangle imageBoundary = mPad.getDrawingPanelUBoundary();
		
		// Clipping the vertex-to-vertex line to the image makes the tangent handles lie on the
		// image edge, so the dashed guides run from each vertex out to the border.
		ULine pelvicTangent = new ULine(pelvisLeft, pelvisRight).clippedLine(imageBoundary);
		mHandles[PELVIC_TANGENT_LEFT].setUserPoint(pelvicTangent.getStartPoint());
		mHandles[PELVIC_TANGENT_RIGHT].setUserPoint(pelvicTangent.getEndPoint());

		UPoint roofLeft = mHandles[ROOF_LEFT].getUserPoint();
		UPoint vertexLeft = mHandles[PELVIS_LEFT].getUserPoint();
		// The angle end starts as the foot of the perpendicular from the roof handle onto the
		// pelvic line.
		UPoint angEndLeft = pelvicTangent.closestPoint(roofLeft);
		// If the roof lies straight over the vertex, the foot coincides with it and gives no
		// direction. The fallback then uses the pelvic-line direction taken from the right vertex
		// toward the left, one unit from the vertex.
		if (Geometry.closeTo(angEndLeft, vertexLeft)) {
			angEndLeft = Geometry.getPolarPoint(vertexLeft,
				Geometry.angle(pelvisRight, pelvisLeft), 1.0);
		}
		// The negative distance flips the point through the vertex to one unit on the other side.
		// Only its direction matters to the angle meter.
		angEndLeft = Geometry.getPolarPoint(vertexLeft, Geometry.angle(vertexLeft, angEndLeft), -1.0);
		mHandles[ANGLE_END_LEFT].setUserPoint(angEndLeft);

		UPoint roofRight = mHandles[ROOF_RIGHT].getUserPoint();
		UPoint vertexRight = mHandles[PELVIS_RIGHT].getUserPoint();
		UPoint angEndRight = pelvicTangent.closestPoint(roofRight);
		// Same fallback for the right side, with the direction taken from left to right.
		if (Geometry.closeTo(angEndRight, vertexRight)) {
			angEndRight = Geometry.getPolarPoint(vertexRight,
				Geometry.angle(pelvisLeft, pelvisRight), 1.0);
		}
		angEndRight = Geometry.getPolarPoint(vertexRight, Geometry.angle(vertexRight, angEndRight), -1.0);
		mHandles[ANGLE_END_RIGHT].setUserPoint(angEndRight);

		// The extension lies 0.1 units from the vertex along the roof-to-vertex direction. It uses
		// the same Geometry.angle convention as the angle end, so both sit on the same side
		// relative to the roof and its foot, and the meter shows the angle between roof and pelvic
		// line, never more than PI/2.
		double angLeft = Geometry.angle(roofLeft, pelvisLeft);
		mHandles[ROOF_LEFT].setDisplayAngle(Math.PI/2 - angLeft);
		mHandles[EXTENSION_LEFT].setUserPoint(Geometry.getPolarPoint(
			pelvisLeft, angLeft, 0.1));
		
		double angRight = Geometry.angle(roofRight, pelvisRight);
		mHandles[ROOF_RIGHT].setDisplayAngle(Math.PI/2 - angRight);
		mHandles[EXTENSION_RIGHT].setUserPoint(Geometry.getPolarPoint(
			pelvisRight, angRight, 0.1));
		
		// These run last because the pelvic and guide boundaries read the tangent and extension
		// handles just set. The four calls do not depend on each other.
		calcPelvicNetBounds();
		calcLeftNetBounds();
		calcRightNetBounds();
		calcGuideBounds();
	}
	
	/**
	 * Update the image boundary for redrawing the wizard.
	 */
	protected Boundary updateBounds() {
		// Derived handles and sub-boundaries are recalculated first.
		setDerived();

		// Now we can create a new boundary and add sub-boundaries to it.
		Boundary bounds = new Boundary();

		// The sub-boundaries are kept in fields as well as merged here, because startBodyDrag
		// hit-tests them one by one. They are null until the first updateBounds call.
		bounds.addBoundary(mLeftBounds);
		bounds.addBoundary(mRightBounds);
		bounds.addBoundary(mPelvisBounds);
		bounds.addBoundary(mGuideBounds);

		return bounds;
	}

	protected void startBodyDrag(boolean shiftDown, boolean specialDrag, int hitX, int hitY) {
		// The tests run in priority order: the pelvic tangent wins over a roof line where their
		// strokes overlap, for example near a vertex.
		if (mPelvisBounds.contains(hitX,hitY)) { // body is pelvis
			mDraggingComponent = PELVIC_DRAG;
			mRefVect.x = hitX - mHandles[PELVIS_LEFT].getDisplayPoint().x;
			mRefVect.y = hitY - mHandles[PELVIS_LEFT].getDisplayPoint().y;
		}
		else if (mLeftBounds.contains(hitX,hitY)) {   // body is left roof line
			mDraggingComponent = LEFT_DRAG;
			DPoint roof = mHandles[ROOF_LEFT].getDisplayPoint();
			mRefVect.x = hitX - roof.x;
			mRefVect.y = hitY - roof.y;
			mLeftAngle = Geometry.angle(roof, mHandles[PELVIS_LEFT].getDisplayPoint());
		}
		else if (mRightBounds.contains(hitX,hitY)) {   // body is right roof line
			mDraggingComponent = RIGHT_DRAG;
			DPoint roof = mHandles[ROOF_RIGHT].getDisplayPoint();
			mRefVect.x = hitX - roof.x;
			mRefVect.y = hitY - roof.y;
			mRightAngle = Geometry.angle(roof, mHandles[PELVIS_RIGHT].getDisplayPoint());
		}
		else { // entire image
			// A press outside every component falls through to the image, and the wizard does not
			// drag.
			mDragState = NOT_DRAGGING;
		}
	}
	
	protected void continueBodyDrag(boolean shiftDown, int hitX, int hitY) {
		// Each event measures the cursor against the anchor's current position, so the delta is
		// incremental. For example, with the pelvis-left handle at (100,40) and a press at
		// (110,50), mRefVect is (10,10); a move to (115,52) gives rel (15,12) and shifts both
		// pelvis handles by (5,2), keeping the grab point under the cursor.
		setHasBeenManipulated(true);
		double relX, relY;
		switch (mDraggingComponent) {
		case PELVIC_DRAG:
			relX = hitX - mHandles[PELVIS_LEFT].getDisplayPoint().x;
			relY = hitY - mHandles[PELVIS_LEFT].getDisplayPoint().y;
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
		}
	}

	/**
	 * Each boundary is a stroked outline of its segment, so a hit within the stroke width of the
	 * line counts.
	 */
	private void calcLeftNetBounds() {
		GeneralPath bounds = new GeneralPath();
		DPoint p1 = mHandles[PELVIS_LEFT].getDisplayPoint();
		DPoint p2 = mHandles[ROOF_LEFT].getDisplayPoint();
		bounds.moveTo((float)p1.x, (float)p1.y);
		bounds.lineTo((float)p2.x, (float)p2.y);
		mLeftBounds = new Boundary(mStrokeFactory.createStrokedShape(bounds));
	}

	private void calcRightNetBounds() {
		GeneralPath bounds = new GeneralPath();
		DPoint p1 = mHandles[PELVIS_RIGHT].getDisplayPoint();
		DPoint p2 = mHandles[ROOF_RIGHT].getDisplayPoint();
		bounds.moveTo((float)p1.x, (float)p1.y);
		bounds.lineTo((float)p2.x, (float)p2.y);
		mRightBounds = new Boundary(mStrokeFactory.createStrokedShape(bounds));
	}

	private void calcPelvicNetBounds() {
		GeneralPath bounds = new GeneralPath();
		DPoint p1 = mHandles[PELVIC_TANGENT_LEFT].getDisplayPoint();
		DPoint p2 = mHandles[PELVIC_TANGENT_RIGHT].getDisplayPoint();
		bounds.moveTo((float)p1.x, (float)p1.y);
		bounds.lineTo((float)p2.x, (float)p2.y);
		mPelvisBounds = new Boundary(mStrokeFactory.createStrokedShape(bounds));
	}
	
	/**
	 * One path holds four separate segments (two pelvic guides and two extensions), stroked
	 * together into a single boundary.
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
	 * Move an entire pelvic net.
	 */
	private void movePelvicNet(double dX, double dY) {
		// Only the two vertex handles move. The roof handles stay put, so dragging the pelvic line
		// changes both roof angles.
		for (int i = PELVIS_LEFT; i <= PELVIS_RIGHT; i++) {

			// New location
			double newX = mHandles[i].getDisplayPoint().x + dX;
			double newY = mHandles[i].getDisplayPoint().y + dY;
			
			// Move it
			mHandles[i].setDisplayPoint(newX, newY);
		}
	}

	private void moveLeftNet(double dX, double dY) {
		DPoint roof = mHandles[ROOF_LEFT].getDisplayPoint();
		DPoint newRoof = new DPoint(roof.x + dX, roof.y + dY);
		mHandles[ROOF_LEFT].setDisplayPoint(newRoof);

		// The vertex slides along the current pelvic line to where the roof line, kept at its
		// drag-start direction, crosses it. Moving a point along the line through both vertices
		// leaves that line unchanged.
		ULine transverse = new ULine(mHandles[PELVIS_LEFT].getDisplayPoint(),
									 mHandles[PELVIS_RIGHT].getDisplayPoint());
		ULine sideLine = new ULine(newRoof, Geometry.getPolarPoint(newRoof, mLeftAngle, 1.0));
		
		UPoint newPelv = Geometry.crossingPoint(transverse, sideLine);
		
		mHandles[PELVIS_LEFT].setDisplayPoint(newPelv.x, newPelv.y);
	}

	private void moveRightNet(double dX, double dY) {
		DPoint roof = mHandles[ROOF_RIGHT].getDisplayPoint();
		DPoint newRoof = new DPoint(roof.x + dX, roof.y + dY);
		mHandles[ROOF_RIGHT].setDisplayPoint(newRoof);

		ULine transverse = new ULine(mHandles[PELVIS_LEFT].getDisplayPoint(),
									 mHandles[PELVIS_RIGHT].getDisplayPoint());
		// Mirrors moveLeftNet, using the right roof and the angle captured for it.
		ULine sideLine = new ULine(newRoof, Geometry.getPolarPoint(newRoof, mRightAngle,1.0));
		
		UPoint newPelv = Geometry.crossingPoint(transverse, sideLine);
		
		mHandles[PELVIS_RIGHT].setDisplayPoint(newPelv.x, newPelv.y);
	}

	private void addFigures() {
		// Transverse pelvic line
		mFigureList.addFigure(new LineFigure(PELVIS_LEFT, PELVIS_RIGHT));
		
		// Lines adjacent to pelvic tangent
		mFigureList.addFigure(new LineFigure(PELVIC_TANGENT_LEFT, PELVIS_LEFT, true));
		// The boolean flag marks the guide and extension segments, unlike the solid pelvic and
		// roof lines.
		mFigureList.addFigure(new LineFigure(PELVIC_TANGENT_RIGHT, PELVIS_RIGHT, true));
		
		// Roof lines
		mFigureList.addFigure(new LineFigure(PELVIS_LEFT, ROOF_LEFT));
		mFigureList.addFigure(new LineFigure(PELVIS_RIGHT, ROOF_RIGHT));
		
		// Extension lines for extrapolation
		mFigureList.addFigure(new LineFigure(PELVIS_LEFT, EXTENSION_LEFT, true));
		mFigureList.addFigure(new LineFigure(PELVIS_RIGHT, EXTENSION_RIGHT, true));
		
		// Angle meters
		mFigureList.addFigure(new AngleMeterFigure(EXTENSION_LEFT, PELVIS_LEFT, ANGLE_END_LEFT, 
				mResBundle.getString("Acetabular_Angle_Left")));
		// The meters use the same handle triples as measureAngle in updateMeasurements, so each
		// drawn label matches the recorded value for its screen side.
		mFigureList.addFigure(new AngleMeterFigure(EXTENSION_RIGHT, PELVIS_RIGHT, ANGLE_END_RIGHT, 
				mResBundle.getString("Acetabular_Angle_Right")));
	}
}
