/*
 * Runs an interactive bilateral Reimer measurement on a hip image, with one ratio for each side.
 * The user places two pelvis handles that define a transverse line, one roof handle for each side,
 * and a lateral and a medial handle for each side. setDerived snaps the lateral and medial handles
 * onto that line and hangs tick and Perkins-line handles off them, then computes both indices from
 * distances along the line. updateBounds runs setDerived and rebuilds the hit shapes that
 * startBodyDrag and continueBodyDrag test, so it must run before a body drag. updateMeasurements
 * maps the screen sides to the patient's sides and stores the indices.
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
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.Figure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.PolygonFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A wizard for performing a Reimer's measurement
 *
 */
public class ReimerMigrationWizard extends ProsthesisWizard {

	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");

    private static final String WIZARD_NAME = "Reimer_Migration_Wizard";	
    private static final String WIZARD_I18N_NAME = mResBundle.getString(WIZARD_NAME);

	/**
	 * Indices into mHandles. 0 to 7 are the handles the user places; adjustWidth, adjustHeight and
	 * enforceInitialVisibility work over that range, so a new placed handle must stay inside it. 8
	 * to 19 are tick ends and 20 to 21 are guide-line ends, all recomputed in setDerived.
	 * HANDLE_COUNT sizes the array through the base constructor.
	 */
	static public final int PELVIS_LEFT = 0;
	static public final int PELVIS_RIGHT = 1;
	static public final int POS_LEFT_LAT = 2;
	static public final int ROOF_LEFT = 3;
	static public final int POS_LEFT_MED = 4;
	static public final int POS_RIGHT_MED = 5;
	static public final int ROOF_RIGHT = 6;
	static public final int POS_RIGHT_LAT = 7;
	static public final int TOP_LEFT_LAT = 8;
	static public final int TOP_LEFT = 9;
	static public final int TOP_LEFT_MED = 10;
	static public final int BOT_LEFT_LAT = 11;
	static public final int BOT_LEFT = 12;
	static public final int BOT_LEFT_MED = 13;
	static public final int TOP_RIGHT_MED = 14;
	static public final int TOP_RIGHT = 15;
	static public final int TOP_RIGHT_LAT = 16;
	static public final int BOT_RIGHT_MED = 17;
	static public final int BOT_RIGHT = 18;
	static public final int BOT_RIGHT_LAT = 19;
	static public final int GUIDE_LINE_LEFT = 20;
	static public final int GUIDE_LINE_RIGHT = 21;
	static public final int HANDLE_COUNT = 22;

	/**
	 * Which part startBodyDrag grabbed. In the LINE names, L and R mean the left and right tick of
	 * each pair: LEFT_LINE_L moves POS_LEFT_LAT, LEFT_LINE_R moves POS_LEFT_MED, RIGHT_LINE_L
	 * moves POS_RIGHT_MED and RIGHT_LINE_R moves POS_RIGHT_LAT.
	 */
	private static final int NO_DRAG = 0;
	private static final int TRANSISCHIAL_LINE_DRAG = 1;
	private static final int LEFT_PERKINS_DRAG = 2;
	private static final int RIGHT_PERKINS_DRAG = 3;
	private static final int LEFT_LINE_L_DRAG = 4;
	private static final int RIGHT_LINE_L_DRAG = 5;
	private static final int LEFT_LINE_R_DRAG = 6;
	private static final int RIGHT_LINE_R_DRAG = 7;

	private static final int MIN_DISTANCE = HDimension.size(10);

	/**
	 * Display-space offset from the grabbed handle to the mouse-down point, set in startBodyDrag.
	 * continueBodyDrag keeps this offset constant, so the part does not jump to the cursor.
	 */
	private transient DPoint             mRefVect; // reference vector

	/**
	 * Hit shapes in display coordinates, rebuilt on every updateBounds. They stay null until the
	 * first updateBounds, so startBodyDrag relies on that call having happened.
	 */
	private transient Shape mTrLineBounds;

	private transient Shape mLeftPerkinsBounds;
	private transient Shape mRightPerkinsBounds;

	/**
	 * Shapes for the four tick marks. In colour mode each is the filled quadrilateral between a
	 * tick and the Perkins line; otherwise it is the stroked tick alone.
	 */
	private transient Shape mLeftLBounds;
	private transient Shape mRightLBounds;

	private transient Shape mLeftRBounds;
	private transient Shape mRightRBounds;

	/**
	 * One of the *_DRAG constants. continueBodyDrag does nothing for NO_DRAG because no case
	 * matches it.
	 */
	private transient int                mDraggingComponent;
	/**
	 * Latest ratios from setDerived, named by screen side. They are NaN until the first
	 * setDerived, and updateMeasurements skips NaN values.
	 */
	private transient double mReimerIndexLeft;
	private transient double mReimerIndexRight;

	/**
	 * Constructor sets the title of the wizard, the view in which the wizard
	 * will work, the drawing pad, the number of handles in the space and
	 * the wizard id
	 */
	public ReimerMigrationWizard(TemplatingView view, DrawingEnvironment pad,
			int id) {
		// Bilateral laterality and HANDLE_COUNT are fixed here. The indices start as NaN, so
		// nothing is stored before the first setDerived.
		super(WIZARD_I18N_NAME, view, pad, HANDLE_COUNT,
				id, MeasurementLaterality.BILATERAL);
		mDraggingComponent = NO_DRAG;
		mRefVect = new DPoint();
		mReimerIndexLeft = Double.NaN;
		mReimerIndexRight = Double.NaN;
	}

	/**
	 * This constructor leaves mRefVect null and mDraggingComponent at its default 0, which is
	 * NO_DRAG. restoreToAction allocates a fresh mRefVect.
	 */
	public ReimerMigrationWizard() {
		super(WIZARD_I18N_NAME);
		mReimerIndexLeft = Double.NaN;
		mReimerIndexRight = Double.NaN;
	}

	/**
	 * Returns the non-localised name of the wizard
	 */
	public String toString() { return WIZARD_NAME; }
    
	/**
	 * Called from the undo mechanism to turn the wizard back into the state
	 * that it was when the save memento was created
	 */
	public void restoreToAction(Object state) {
		// The transient state is reset after the environment is restored and before the figures
		// are re-added. The indices stay NaN until the next updateBounds calls setDerived, so
		// measurements are updated only after the handles have been re-derived.
		restoreDrawingEnvironment(state);
		setView();
		mDraggingComponent = NO_DRAG;
		mRefVect = new DPoint();
		mReimerIndexLeft = Double.NaN;
		mReimerIndexRight = Double.NaN;
		addFigures();
		super.restoreToAction(state);
	}

	protected int[] getAppropriateOVStages() {
    	int[] list = new int[2];
    	list[0] = 2;
    	list[1] = 4;
		return list;
	}

	protected LifeStage[] getAppropriateLifeStages() {
		LifeStage[] list = new LifeStage[2];
		list[0] = LifeStage.CHILD;
		list[1] = LifeStage.INFANT;
		return list;
	}

	protected BodyArea[] getAppropriateBodyArea() {
		BodyArea[] list = new BodyArea[2];
		list[0] = BodyArea.HIP;
		list[1] = BodyArea.PELVIS;
		return list;
	}

	public Procedure[] getAppropriateProcedures() {
		Procedure[] list = new Procedure[2];
		list[0] = PlanningActivity.ALL;
		list[1] = PostOpActivity.ALL;
		return list;
	}

	public BodyAxis[] getAppropriateAxis() {
		return BodyAxis.SAGITTAL.getSingletonArray();
	}
    
    public MeasurementLaterality[] getAppropriateLaterality() {
    	return MeasurementLaterality.BILATERAL.getSingletonArray();
    }

    public int getHelpContextKey() { return 4148; }
    
	/**
	 * Initialize the handle list for this wizard.
	 * @param measuringLeft true if the wizard is being measured
	 * on the left side of the body
	 */
	protected void buildHandlesList(boolean measuringLeft) {

		// The pelvis handles are created first because every other initial position is computed
		// from these two points.
		mHandles[PELVIS_LEFT] = new Handle(mPad, "HipTransverseLineA");
		mHandles[PELVIS_RIGHT] = new Handle(mPad, "HipTransverseLineB");

		UPoint pelvisLeft = mHandles[PELVIS_LEFT].getUserPoint();
		UPoint pelvisRight = mHandles[PELVIS_RIGHT].getUserPoint();

		// refAng is the direction of the transverse line. Each roof starts 0.2 user units from its
		// pelvis handle, at 45° to the line on the left and 135° on the right, so both sit off the
		// line on the same side.
		double refAng = Geometry.angle(pelvisRight, pelvisLeft);

		// initialize the roofs
		UPoint rotLeft = Geometry.getPolarPoint(pelvisLeft,
				refAng + Math.PI/4.0, 0.2);
		UPoint rotRight = Geometry.getPolarPoint(pelvisRight,
				refAng + 3.0*Math.PI/4.0, 0.2);

		mHandles[ROOF_LEFT] = new Handle(mPad, "AcetRoofLatLeft", rotLeft);
		mHandles[ROOF_RIGHT] = new Handle(mPad, "AcetRoofLatRight", rotRight);

		// initialize the acetabulums
		ULine transHip = new ULine(pelvisLeft, pelvisRight);
		// Each side's lateral and medial handles start 0.1 units either side of the roof's
		// projection onto the transverse line. The left side uses +0.1 for lateral and the right
		// side uses +0.1 for medial, which mirrors the pair.
		UPoint anchorLeft = transHip.closestPoint(mHandles[ROOF_LEFT].getUserPoint());
		mHandles[POS_LEFT_LAT] = new Handle(mPad, Geometry.getPolarPoint(anchorLeft, refAng, 0.1));
		mHandles[POS_LEFT_MED] = new Handle(mPad, Geometry.getPolarPoint(anchorLeft, refAng, -0.1));

		UPoint anchorRight = transHip.closestPoint(mHandles[ROOF_RIGHT].getUserPoint());
		mHandles[POS_RIGHT_MED] = new Handle(mPad, Geometry.getPolarPoint(anchorRight, refAng, 0.1));
		mHandles[POS_RIGHT_LAT] = new Handle(mPad, Geometry.getPolarPoint(anchorRight, refAng, -0.1));

		Color lateralColor = Color.RED;
		Color medialColor = Color.GREEN;

		// set the handles' color
		mHandles[PELVIS_LEFT].setColor(Color.MAGENTA);
		mHandles[PELVIS_RIGHT].setColor(Color.MAGENTA);

		mHandles[ROOF_LEFT].setColor(Color.BLUE);
		mHandles[ROOF_RIGHT].setColor(Color.BLUE);

		mHandles[POS_LEFT_LAT].setColor(lateralColor);
		mHandles[POS_RIGHT_MED].setColor(medialColor);

		mHandles[POS_LEFT_MED].setColor(medialColor);
		mHandles[POS_RIGHT_LAT].setColor(lateralColor);

		// initialize the default display "guide" lines (they'll be repositioned on draw)
		mHandles[GUIDE_LINE_LEFT] = new Handle(mPad);
		mHandles[GUIDE_LINE_RIGHT] = new Handle(mPad);

		// the tick mark positions are derived in setDerived
		mHandles[TOP_LEFT_LAT] = new Handle(mPad);
		mHandles[TOP_RIGHT_MED] = new Handle(mPad);

		mHandles[BOT_LEFT_LAT] = new Handle(mPad);
		mHandles[BOT_RIGHT_MED] = new Handle(mPad);

		mHandles[TOP_LEFT] = new Handle(mPad);
		mHandles[TOP_RIGHT] = new Handle(mPad);

		mHandles[BOT_LEFT] = new Handle(mPad);
		mHandles[BOT_RIGHT] = new Handle(mPad);

		mHandles[TOP_LEFT_MED] = new Handle(mPad);
		mHandles[TOP_RIGHT_LAT] = new Handle(mPad);

		mHandles[BOT_LEFT_MED] = new Handle(mPad);
		mHandles[BOT_RIGHT_LAT] = new Handle(mPad);

		// The rotator style is shown on the four handles that slide along the line. setDerived
		// turns them to the line's perpendicular on every update.
		mHandles[POS_LEFT_LAT].setDisplayStyle(Handle.ROTATOR_STYLE);
		mHandles[POS_RIGHT_MED].setDisplayStyle(Handle.ROTATOR_STYLE);

		mHandles[ROOF_LEFT].setDisplayStyle(Handle.PERISCOPE_STYLE);
		mHandles[ROOF_RIGHT].setDisplayStyle(Handle.PERISCOPE_STYLE);

		mHandles[POS_LEFT_MED].setDisplayStyle(Handle.ROTATOR_STYLE);
		mHandles[POS_RIGHT_LAT].setDisplayStyle(Handle.ROTATOR_STYLE);

		// turn off the visibility of the guide lines
		mHandles[GUIDE_LINE_LEFT].setVisible(false);
		mHandles[GUIDE_LINE_RIGHT].setVisible(false);

		// turn off the visibility of the tick marks
		mHandles[TOP_LEFT_LAT].setVisible(false);
		mHandles[TOP_RIGHT_MED].setVisible(false);

		mHandles[BOT_LEFT_LAT].setVisible(false);
		mHandles[BOT_RIGHT_MED].setVisible(false);

		mHandles[TOP_LEFT].setVisible(false);
		mHandles[TOP_RIGHT].setVisible(false);

		mHandles[BOT_LEFT].setVisible(false);
		mHandles[BOT_RIGHT].setVisible(false);

		mHandles[TOP_LEFT_MED].setVisible(false);
		mHandles[TOP_RIGHT_LAT].setVisible(false);

		mHandles[BOT_LEFT_MED].setVisible(false);
		mHandles[BOT_RIGHT_LAT].setVisible(false);

		// turn active handles visibility on and others off
		enforceInitialVisibility(PELVIS_LEFT, POS_RIGHT_LAT);

		// add the figures
		addFigures();
	}

	public void updateMeasurements() {
		// Both values start as NaN. If mView is null, or the orientation is neither anterior nor
		// posterior, nothing is stored, and m is never dereferenced while null.
		double anatomicalLeft = Double.NaN;
		double anatomicalRight = Double.NaN;

		Measurements m = null;

		if (null != mView) {
			m = mView.getMeasurements();

			// The names are swapped on purpose. The stored "left" index belongs to the handles
			// drawn on the screen's right, and this block maps screen sides to the patient's sides.
			double screenRight = mReimerIndexLeft;
			double screenLeft = mReimerIndexRight;

			Orientation toPat = mView.getOrientationToPatient();

			// Seen from the front, the patient's left is on the screen's right. Seen from behind,
			// the screen sides match the patient's sides.
			if (toPat == Orientation.ANTERIOR) {
				anatomicalLeft = screenRight;
				anatomicalRight = screenLeft;
			}
			else if (toPat == Orientation.POSTERIOR) {
				anatomicalLeft = screenLeft;
				anatomicalRight = screenRight;
			}
		}

		// Each side is stored on its own, so a NaN ratio on one side does not block the other
		// side.
		if (!Double.isNaN(anatomicalLeft)) {
			m.addMeasurement(MeasurementKey.REIMER_MIGRATION_INDEX_LEFT,
				getLaterality(), mView, 
				mResBundle.getString("Reimer_Index_Left"),
				anatomicalLeft, uncalSpace(), Measurements.PERCENT);
		}

		if (!Double.isNaN(anatomicalRight)) {
			m.addMeasurement(MeasurementKey.REIMER_MIGRATION_INDEX_RIGHT,
				getLaterality(), mView,
				mResBundle.getString("Reimer_Index_Right"),
				anatomicalRight, uncalSpace(), Measurements.PERCENT);
		}
	}

	protected boolean isMeasurementsActive() { return true; }

	/**
	 * Add the figures to the figure list.  These are added in the order in which
	 * they are drawn, so be sure to keep that in mind
	 */
	private void addFigures() {
		Figure fig;

		Color transverseLineColor = Color.MAGENTA;
		Color perkinsLineColor = Color.BLUE;

		Color lateralColor = Color.RED;
		Color medialColor = Color.GREEN;

		// check user preferences to for the draw in color setting
		boolean drawInColor = OVPreferences.getColorDisplay();
		// While the pad is saving, the export colour preference overrides the on-screen one, but
		// only when on-screen colour is enabled. updateBounds repeats the same test so that the
		// hit shapes match what is drawn.
		if (drawInColor && mPad.weAreSaving()) {
			drawInColor = OVPreferences.isExportDrawingInColor();
		}
		
		// add whichever 'L's are appropriate for the way the user wants to see
		// things...
		if (drawInColor) {
			// In colour mode, each tick gets a translucent quadrilateral that reaches its side's
			// Perkins line, plus its own edge line. Figures are drawn in list order, so these
			// fills sit underneath everything added later.
			float transparencyLevel = 0.1f;

			int[] handleIndeces = {BOT_LEFT_LAT, TOP_LEFT_LAT, TOP_LEFT, BOT_LEFT};
			fig = new PolygonFigure(handleIndeces);
			fig.setColor(lateralColor);
			fig.setTransparency(transparencyLevel, 0.0f);		
			mFigureList.addFigure(fig);

			fig = new LineFigure(BOT_LEFT_LAT, TOP_LEFT_LAT);
			fig.setColor(lateralColor);
			mFigureList.addFigure(fig);

			handleIndeces = new int[]{BOT_RIGHT_MED, TOP_RIGHT_MED, TOP_RIGHT, BOT_RIGHT};
			fig = new PolygonFigure(handleIndeces);
			fig.setColor(medialColor);
			fig.setTransparency(transparencyLevel, 0.0f);		
			mFigureList.addFigure(fig);

			fig = new LineFigure(BOT_RIGHT_MED, TOP_RIGHT_MED);
			fig.setColor(medialColor);
			mFigureList.addFigure(fig);

			handleIndeces = new int[]{BOT_LEFT_MED, TOP_LEFT_MED, TOP_LEFT, BOT_LEFT};
			fig = new PolygonFigure(handleIndeces);
			fig.setColor(medialColor);
			fig.setTransparency(transparencyLevel, 0.0f);		
			mFigureList.addFigure(fig);

			fig = new LineFigure(BOT_LEFT_MED, TOP_LEFT_MED);
			fig.setColor(medialColor);
			mFigureList.addFigure(fig);

			handleIndeces = new int[]{BOT_RIGHT_LAT, TOP_RIGHT_LAT, TOP_RIGHT, BOT_RIGHT};
			fig = new PolygonFigure(handleIndeces);
			fig.setColor(lateralColor);
			fig.setTransparency(transparencyLevel, 0.0f);		
			mFigureList.addFigure(fig);

			fig = new LineFigure(BOT_RIGHT_LAT, TOP_RIGHT_LAT);
			fig.setColor(lateralColor);
			mFigureList.addFigure(fig);
		}
		else {
			// In monochrome only the four tick lines are drawn, in the standard line style.
			fig = new LineFigure(BOT_LEFT_LAT, TOP_LEFT_LAT, Figure.STANDARD_STYLE);
			fig.setColor(lateralColor);
			mFigureList.addFigure(fig);

			fig = new LineFigure(BOT_RIGHT_MED, TOP_RIGHT_MED, Figure.STANDARD_STYLE);
			fig.setColor(medialColor);
			mFigureList.addFigure(fig);

			fig = new LineFigure(BOT_LEFT_MED, TOP_LEFT_MED, Figure.STANDARD_STYLE);
			fig.setColor(medialColor);
			mFigureList.addFigure(fig);

			fig = new LineFigure(BOT_RIGHT_LAT, TOP_RIGHT_LAT, Figure.STANDARD_STYLE);
			fig.setColor(lateralColor);
			mFigureList.addFigure(fig);
		}

		// Perkins lines
		fig = new LineFigure(BOT_LEFT, TOP_LEFT);
		fig.setColor(perkinsLineColor);
		mFigureList.addFigure(fig);

		fig = new LineFigure(BOT_RIGHT, TOP_RIGHT);
		fig.setColor(perkinsLineColor);
		mFigureList.addFigure(fig);

		// guide line along the transischial line
		fig = new LineFigure(GUIDE_LINE_LEFT, GUIDE_LINE_RIGHT, Figure.DASHED_STYLE);
		fig.setColor(transverseLineColor);
		mFigureList.addFigure(fig);

		// The solid transverse line is added last, so it draws over the dashed guide that runs
		// along the same line.
		fig = new LineFigure(PELVIS_LEFT, PELVIS_RIGHT); // Hip transverse
		fig.setColor(transverseLineColor);
		mFigureList.addFigure(fig);
	}

	/**
	 * Clamps the x of the placed handles 0 to 7 to [0.01, width − 0.02]. For a width of 1.0, a
	 * handle at x = 0.005 moves to 0.01 and one at x = 0.99 moves to 0.98. The derived handles are
	 * not clamped here, because setDerived recomputes them from the placed ones.
	 */
	protected double adjustWidth(URectangle userBounds, double minX, double maxX) {
		// keep the handles slightly inwards from the edges of the panel
		double clipLo = 0.01;
		double clipHi = userBounds.getWidth() - 2*clipLo;

		double newMin = maxX;
		double newMax = minX;

		for (int i=PELVIS_LEFT; i<=POS_RIGHT_LAT; ++i) {
			UPoint curr = mHandles[i].getUserPoint();

			if (curr.x <= clipLo) {
				mHandles[i].setUserPoint(clipLo, curr.y);
				newMin = clipLo;
			}
			else {
				if (curr.x < newMin) {
					newMin = curr.x;
				}
			}

			if (curr.x >= clipHi) {
				mHandles[i].setUserPoint(clipHi, curr.y);
				newMax = clipHi;
			}
			else {
				if (curr.x > newMax) {
					newMax = curr.x;
				}
			}
		}

		// The result is 0.0 whatever was clamped.
		return 0.0;
	}

	/**
	 * Same clamping as adjustWidth, applied to y against the panel height.
	 */
	protected double adjustHeight(URectangle userBounds, double minY, double maxY) {
		// keep the handles slightly inwards from the edges of the panel
		double clipLo = 0.01;
		double clipHi = userBounds.getHeight() - 2*clipLo;

		double newMin = maxY;
		double newMax = minY;

		for (int i=PELVIS_LEFT; i<=POS_RIGHT_LAT; ++i) {
			UPoint curr = mHandles[i].getUserPoint();

			if (curr.y <= clipLo) {
				mHandles[i].setUserPoint(curr.x, clipLo);
				newMin = clipLo;
			}
			else {
				if (curr.y < newMin) {
					newMin = curr.y;
				}
			}

			if (curr.y >= clipHi) {
				mHandles[i].setUserPoint(curr.x, clipHi);
				newMax = clipHi;
			}
			else {
				if (curr.y > newMax) {
					newMax = curr.y;
				}
			}
		}

		return 0.0;
	}

	/**
	 * This must run before the tick, guide and Perkins handles are read, because it is the only
	 * place their positions are set. updateBounds calls it first for that reason.
	 */
	protected void setDerived() {
		//////////////////////////////////////////
		// update the positions of the handles required to do the drawing, line starts, line ends,
		// etc. that involve reasoning based upon the current configuration

		// the guide lines
		UPoint lineLeft = mHandles[PELVIS_LEFT].getUserPoint();
		UPoint lineRight = mHandles[PELVIS_RIGHT].getUserPoint();
		// The transverse line is clipped to the drawing panel. The guide handles take the clipped
		// ends, so the dashed guide spans the panel across the pelvis handles.
		URectangle imageBoundary = mPad.getDrawingPanelUBoundary();
		ULine line = new ULine(lineLeft, lineRight);
		line = line.clippedLine(imageBoundary);
		mHandles[GUIDE_LINE_LEFT].setUserPoint(line.getStartPoint());
		mHandles[GUIDE_LINE_RIGHT].setUserPoint(line.getEndPoint());

		// rotate the perkins handles to display drag-ability
		double perpAng = Geometry.angle(lineLeft, lineRight) + Math.PI/2.0;
		// π/2 − perpAng reduces to the negative of the line's angle, so the rotator glyphs turn
		// with the line.
		mHandles[POS_LEFT_LAT].setDisplayAngle(Math.PI/2.0 - perpAng);
		mHandles[POS_RIGHT_MED].setDisplayAngle(Math.PI/2.0 - perpAng);
		mHandles[POS_LEFT_MED].setDisplayAngle(Math.PI/2.0 - perpAng);
		mHandles[POS_RIGHT_LAT].setDisplayAngle(Math.PI/2.0 - perpAng);

		// snap the handles onto the line and place the tick marks
		UPoint leftInterceptL = line.closestPoint(mHandles[POS_LEFT_LAT].getUserPoint());
		// The lateral and medial handles are moved onto the clipped line, so a free 2D drag from
		// continueBodyDrag becomes a slide along the line on the next update.
		mHandles[POS_LEFT_LAT].setUserPoint(leftInterceptL);
		// Every tick runs 0.2 units to one side of the line and 0.4 to the other along the
		// perpendicular, 0.6 in all. The two Perkins lines below use the same offsets.
		mHandles[TOP_LEFT_LAT].setUserPoint(Geometry.getPolarPoint(leftInterceptL, perpAng, -0.2));
		mHandles[BOT_LEFT_LAT].setUserPoint(Geometry.getPolarPoint(leftInterceptL, perpAng, 0.4));

		// The roof handles are not snapped onto the line. Only their projections place
		// TOP_LEFT/BOT_LEFT and TOP_RIGHT/BOT_RIGHT, so a roof can sit off the line while its
		// Perkins line crosses it.
		UPoint leftIntercept = line.closestPoint(mHandles[ROOF_LEFT].getUserPoint());
		mHandles[TOP_LEFT].setUserPoint(Geometry.getPolarPoint(leftIntercept, perpAng, -0.2));
		mHandles[BOT_LEFT].setUserPoint(Geometry.getPolarPoint(leftIntercept, perpAng, 0.4));		

		UPoint leftInterceptR = line.closestPoint(mHandles[POS_LEFT_MED].getUserPoint());
		mHandles[POS_LEFT_MED].setUserPoint(leftInterceptR);
		mHandles[TOP_LEFT_MED].setUserPoint(Geometry.getPolarPoint(leftInterceptR, perpAng, -0.2));
		mHandles[BOT_LEFT_MED].setUserPoint(Geometry.getPolarPoint(leftInterceptR, perpAng, 0.4));		

		UPoint rightInterceptL = line.closestPoint(mHandles[POS_RIGHT_MED].getUserPoint());
		mHandles[POS_RIGHT_MED].setUserPoint(rightInterceptL);
		mHandles[TOP_RIGHT_MED].setUserPoint(Geometry.getPolarPoint(rightInterceptL, perpAng, -0.2));
		mHandles[BOT_RIGHT_MED].setUserPoint(Geometry.getPolarPoint(rightInterceptL, perpAng, 0.4));		

		UPoint rightIntercept = line.closestPoint(mHandles[ROOF_RIGHT].getUserPoint());
		mHandles[TOP_RIGHT].setUserPoint(Geometry.getPolarPoint(rightIntercept, perpAng, -0.2));
		mHandles[BOT_RIGHT].setUserPoint(Geometry.getPolarPoint(rightIntercept, perpAng, 0.4));		

		UPoint rightInterceptR = line.closestPoint(mHandles[POS_RIGHT_LAT].getUserPoint());
		mHandles[POS_RIGHT_LAT].setUserPoint(rightInterceptR);
		mHandles[TOP_RIGHT_LAT].setUserPoint(Geometry.getPolarPoint(rightInterceptR, perpAng, -0.2));
		mHandles[BOT_RIGHT_LAT].setUserPoint(Geometry.getPolarPoint(rightInterceptR, perpAng, 0.4));

		// RESET / SET the Reimer indices
		UPoint leftMost = lineLeft; // usually the leftMost
		UPoint leftLat = line.closestPoint(mHandles[POS_LEFT_LAT].getUserPoint()); // perkins line
		UPoint leftRoof = line.closestPoint(mHandles[ROOF_LEFT].getUserPoint()); // roof
		UPoint leftMed = line.closestPoint(mHandles[POS_LEFT_MED].getUserPoint()); // other acetabulum

		// Distances are unsigned and measured from the left pelvis handle. Suppose lateral is 0.30
		// away, roof 0.35 and medial 0.50. Uncovered is 0.35 − 0.30 = 0.05 and total is 0.50 −
		// 0.30 = 0.20, which gives an index of 0.25. A point on the far side of the pelvis handle
		// counts the same as its mirror image.
		double leftUncoveredWidth = Geometry.distance(leftMost, leftRoof) - Geometry.distance(leftMost, leftLat);
		double leftTotalWidth = Geometry.distance(leftMost, leftMed) - Geometry.distance(leftMost, leftLat);

		// If medial and lateral project to the same distance, the division gives ±Infinity, or NaN
		// when the roof matches too. updateMeasurements stores neither NaN value.
		mReimerIndexLeft = leftUncoveredWidth/leftTotalWidth;

		UPoint rightMost = lineRight; // usually the rightMost
		UPoint rightLat = line.closestPoint(mHandles[POS_RIGHT_LAT].getUserPoint()); // perkins line
		UPoint rightRoof = line.closestPoint(mHandles[ROOF_RIGHT].getUserPoint()); // roof
		UPoint rightMed = line.closestPoint(mHandles[POS_RIGHT_MED].getUserPoint()); // other acetabulum

		// The right side repeats the left-side calculation, with distances measured from the right
		// pelvis handle.
		double rightUncoveredWidth = Geometry.distance(rightMost, rightRoof) - Geometry.distance(rightMost, rightLat);
		double rightTotalWidth = Geometry.distance(rightMost, rightMed) - Geometry.distance(rightMost, rightLat);

		mReimerIndexRight = rightUncoveredWidth/rightTotalWidth;
	}

	/**
	 * Hit shapes use display points, while setDerived works in user units. The shapes are rebuilt
	 * after setDerived so that they follow the handles' current positions.
	 */
	protected Boundary updateBounds() {
		setDerived();

		Boundary boundary = new Boundary();
		GeneralPath path = new GeneralPath();
		DPoint p1, p2, p3, p4;

		p1 = mHandles[BOT_LEFT].getDisplayPoint();
		p2 = mHandles[TOP_LEFT].getDisplayPoint();

		path.moveTo((float) p1.x, (float) p1.y);
		path.lineTo((float) p2.x, (float) p2.y);

		// The stroke turns the zero-width segment into a band that a mouse point can land inside.
		mLeftPerkinsBounds = mStrokeFactory.createStrokedShape(path);
		boundary.addShape(mLeftPerkinsBounds);

		path = new GeneralPath();

		p1 = mHandles[BOT_RIGHT].getDisplayPoint();
		p2 = mHandles[TOP_RIGHT].getDisplayPoint();

		path.moveTo((float) p1.x, (float) p1.y);
		path.lineTo((float) p2.x, (float) p2.y);

		mRightPerkinsBounds = mStrokeFactory.createStrokedShape(path);
		boundary.addShape(mRightPerkinsBounds);

		// check user preferences to for the draw in color setting
		boolean drawInColor = OVPreferences.getColorDisplay();
		if (drawInColor && mPad.weAreSaving()) {
			drawInColor = OVPreferences.isExportDrawingInColor();
		}

		// In colour mode the tick shapes are the filled quadrilaterals, not stroked lines, so a
		// click anywhere in a shaded area grabs that tick.
		if (drawInColor) {
			DPoint topLeft = mHandles[TOP_LEFT].getDisplayPoint();
			DPoint botLeft = mHandles[BOT_LEFT].getDisplayPoint();

			DPoint topRight = mHandles[TOP_RIGHT].getDisplayPoint();
			DPoint botRight = mHandles[BOT_RIGHT].getDisplayPoint();

			// LATERAL LEFT
			path = new GeneralPath();

			p1 = mHandles[BOT_LEFT_LAT].getDisplayPoint();
			p2 = mHandles[TOP_LEFT_LAT].getDisplayPoint();

			path.moveTo((float) p1.x, (float) p1.y);
			path.lineTo((float) p2.x, (float) p2.y);
			path.lineTo((float) topLeft.x, (float) topLeft.y);
			path.lineTo((float) botLeft.x, (float) botLeft.y);
			path.closePath();

			// The path is kept unstroked so that contains() tests its filled interior.
			mLeftLBounds = path;
			boundary.addShape(mLeftLBounds);

			// MEDIAL LEFT
			path = new GeneralPath();

			p1 = mHandles[TOP_LEFT_MED].getDisplayPoint();
			p2 = mHandles[BOT_LEFT_MED].getDisplayPoint();

			path.moveTo((float) p1.x, (float) p1.y);
			path.lineTo((float) p2.x, (float) p2.y);
			path.lineTo((float) botLeft.x, (float) botLeft.y);
			path.lineTo((float) topLeft.x, (float) topLeft.y);
			path.closePath();

			mLeftRBounds = path;
			boundary.addShape(mLeftRBounds);

			// MEDIAL RIGHT
			path = new GeneralPath();

			p1 = mHandles[BOT_RIGHT_MED].getDisplayPoint();
			p2 = mHandles[TOP_RIGHT_MED].getDisplayPoint();

			path.moveTo((float) p1.x, (float) p1.y);
			path.lineTo((float) p2.x, (float) p2.y);
			path.lineTo((float) topRight.x, (float) topRight.y);
			path.lineTo((float) botRight.x, (float) botRight.y);
			path.closePath();

			mRightLBounds = path;
			boundary.addShape(mRightLBounds);

			// LATERAL RIGHT
			path = new GeneralPath();

			p1 = mHandles[BOT_RIGHT_LAT].getDisplayPoint();
			p2 = mHandles[TOP_RIGHT_LAT].getDisplayPoint();

			path.moveTo((float) p1.x, (float) p1.y);
			path.lineTo((float) p2.x, (float) p2.y);
			path.lineTo((float) topRight.x, (float) topRight.y);
			path.lineTo((float) botRight.x, (float) botRight.y);
			path.closePath();

			mRightRBounds = path;
			boundary.addShape(mRightRBounds);
		}
		else {
			// In monochrome only the tick strokes are hit targets, which matches the lines that
			// are drawn.
			path = new GeneralPath();

			p1 = mHandles[BOT_LEFT_LAT].getDisplayPoint();
			p2 = mHandles[TOP_LEFT_LAT].getDisplayPoint();

			path.moveTo((float) p1.x, (float) p1.y);
			path.lineTo((float) p2.x, (float) p2.y);

			mLeftLBounds = mStrokeFactory.createStrokedShape(path);
			boundary.addShape(mLeftLBounds);

			path = new GeneralPath();

			p1 = mHandles[TOP_LEFT_MED].getDisplayPoint();
			p2 = mHandles[BOT_LEFT_MED].getDisplayPoint();

			path.moveTo((float) p1.x, (float) p1.y);
			path.lineTo((float) p2.x, (float) p2.y);

			mLeftRBounds = mStrokeFactory.createStrokedShape(path);
			boundary.addShape(mLeftRBounds);

			path = new GeneralPath();

			p1 = mHandles[BOT_RIGHT_MED].getDisplayPoint();
			p2 = mHandles[TOP_RIGHT_MED].getDisplayPoint();

			path.moveTo((float) p1.x, (float) p1.y);
			path.lineTo((float) p2.x, (float) p2.y);

			mRightLBounds = mStrokeFactory.createStrokedShape(path);
			boundary.addShape(mRightLBounds);

			path = new GeneralPath();

			p1 = mHandles[BOT_RIGHT_LAT].getDisplayPoint();
			p2 = mHandles[TOP_RIGHT_LAT].getDisplayPoint();

			path.moveTo((float) p1.x, (float) p1.y);
			path.lineTo((float) p2.x, (float) p2.y);

			mRightRBounds = mStrokeFactory.createStrokedShape(path);
			boundary.addShape(mRightRBounds);
		}

		// For pelvis we check to determine if mouse
		// went down inside the transverse line
		path = new GeneralPath();
		p1 = mHandles[PELVIS_LEFT].getDisplayPoint();
		p2 = mHandles[PELVIS_RIGHT].getDisplayPoint();
		path.moveTo((float) p1.x, (float) p1.y);
		path.lineTo((float) p2.x, (float) p2.y);
		// Stored in a field because startBodyDrag tests it first, to decide on a transverse-line
		// drag.
		mTrLineBounds = mStrokeFactory.createStrokedShape(path);	

		boundary.addShape(mTrLineBounds);

		path = new GeneralPath();

		// Two separate subpaths cover only the dashed extensions beyond the pelvis handles. This
		// shape is added to the boundary but not kept in a field, so startBodyDrag picks no
		// component for it.
		p1 = mHandles[GUIDE_LINE_LEFT].getDisplayPoint();
		p2 = mHandles[PELVIS_LEFT].getDisplayPoint();
		p3 = mHandles[PELVIS_RIGHT].getDisplayPoint();
		p4 = mHandles[GUIDE_LINE_RIGHT].getDisplayPoint();

		path.moveTo((float) p1.x, (float) p1.y);
		path.lineTo((float) p2.x, (float) p2.y);

		path.moveTo((float) p3.x, (float) p3.y);
		path.lineTo((float) p4.x, (float) p4.y);

		Shape s = mStrokeFactory.createStrokedShape(path);	
		boundary.addShape(s);

		return boundary;
	}

	/**
	 * Left empty: the figures do not change with measuringLeft.
	 */
	protected void updateFigureFlip(boolean measuringLeft) {
	}

	protected void startHandleDrag(boolean shiftDown, boolean specialDrag, int hitX,
			int hitY) {
		super.startHandleDrag(shiftDown, specialDrag, hitX, hitY);
		startRotationInvariance(PELVIS_LEFT, PELVIS_RIGHT, POS_LEFT_LAT, POS_RIGHT_LAT);
	}

	protected void continueHandleDrag(boolean shiftDown, int hitX, int hitY) {
		super.continueHandleDrag(shiftDown, hitX, hitY);
		// Any handle drag marks the wizard as manipulated, just as continueBodyDrag does.
		setHasBeenManipulated(true);
		continueRotationInvariance(PELVIS_LEFT, PELVIS_RIGHT, POS_LEFT_LAT, POS_RIGHT_LAT);
	}

	/**
	 * The tests run in a fixed order and the first match wins: transverse line, then the Perkins
	 * lines, then the four tick shapes. Where shapes overlap, the earlier one takes the drag. A
	 * miss sets mDragState to NOT_DRAGGING and leaves mDraggingComponent unchanged.
	 */
	protected void startBodyDrag(boolean shiftDown, boolean specialDrag,
			int hitX, int hitY) {

		if (mTrLineBounds.contains(hitX, hitY)) {
			mDraggingComponent = TRANSISCHIAL_LINE_DRAG;
			DPoint pointA = mHandles[PELVIS_LEFT].getDisplayPoint();
			// Each branch stores the offset from the handle that the component moves. Both Perkins
			// branches use their roof handle, because the roof alone places that line.
			mRefVect.x = hitX - pointA.x;
			mRefVect.y = hitY - pointA.y;
		}
		else if (mLeftPerkinsBounds.contains(hitX, hitY)) {
			mDraggingComponent = LEFT_PERKINS_DRAG;
			DPoint pointA = mHandles[ROOF_LEFT].getDisplayPoint();
			mRefVect.x = hitX - pointA.x;
			mRefVect.y = hitY - pointA.y;
		}
		else if (mRightPerkinsBounds.contains(hitX, hitY)) {
			mDraggingComponent = RIGHT_PERKINS_DRAG;
			DPoint pointA = mHandles[ROOF_RIGHT].getDisplayPoint();
			mRefVect.x = hitX - pointA.x;
			mRefVect.y = hitY - pointA.y;
		}
		else if (mLeftLBounds.contains(hitX, hitY)) {
			mDraggingComponent = LEFT_LINE_L_DRAG;
			DPoint pointA = mHandles[POS_LEFT_LAT].getDisplayPoint();
			mRefVect.x = hitX - pointA.x;
			mRefVect.y = hitY - pointA.y;
		}
		else if (mLeftRBounds.contains(hitX, hitY)) {
			mDraggingComponent = LEFT_LINE_R_DRAG;
			DPoint pointA = mHandles[POS_LEFT_MED].getDisplayPoint();
			mRefVect.x = hitX - pointA.x;
			mRefVect.y = hitY - pointA.y;
		}
		else if (mRightLBounds.contains(hitX, hitY)) {
			mDraggingComponent = RIGHT_LINE_L_DRAG;
			DPoint pointA = mHandles[POS_RIGHT_MED].getDisplayPoint();
			mRefVect.x = hitX - pointA.x;
			mRefVect.y = hitY - pointA.y;
		}
		else if (mRightRBounds.contains(hitX, hitY)) {
			mDraggingComponent = RIGHT_LINE_R_DRAG;
			DPoint pointA = mHandles[POS_RIGHT_LAT].getDisplayPoint();
			mRefVect.x = hitX - pointA.x;
			mRefVect.y = hitY - pointA.y;
		}
		else {
			// No body part was hit, so the drag is cancelled at the base-class level.
			mDragState = NOT_DRAGGING;
		}
	}

	/**
	 * The new position is pointA + (hit − pointA) − mRefVect, which is the hit minus mRefVect. Say
	 * a handle is at (100,50) and the press was at (103,52), so mRefVect is (3,2). A move to
	 * (120,60) then puts the handle at (117,58).
	 */
	protected void continueBodyDrag(boolean shiftDown, int hitX, int hitY) {
		setHasBeenManipulated(true);
		DPoint pointA;
		double relX;
		double relY;

		switch(mDraggingComponent) {
		case TRANSISCHIAL_LINE_DRAG:
			pointA = mHandles[PELVIS_LEFT].getDisplayPoint();
			relX = hitX - pointA.x;
			relY = hitY - pointA.y;
			// The transverse line is translated, not re-anchored. With the left pelvis handle at
			// (100,50), mRefVect (3,2) and a hit at (120,60), both pelvis handles shift by (17,8).
			moveTransischialLine(relX - mRefVect.x, relY - mRefVect.y);
			break;
		case LEFT_PERKINS_DRAG:
			pointA = mHandles[ROOF_LEFT].getDisplayPoint();
			relX = hitX - pointA.x;
			relY = hitY - pointA.y;
			mHandles[ROOF_LEFT].setDisplayPoint(pointA.x + relX - mRefVect.x,
					pointA.y + relY - mRefVect.y);
			break;

		case RIGHT_PERKINS_DRAG:
			pointA = mHandles[ROOF_RIGHT].getDisplayPoint();
			relX = hitX - pointA.x;
			relY = hitY - pointA.y;
			mHandles[ROOF_RIGHT].setDisplayPoint(pointA.x + relX - mRefVect.x,
					pointA.y + relY - mRefVect.y);
			break;

		case LEFT_LINE_L_DRAG:
			pointA = mHandles[POS_LEFT_LAT].getDisplayPoint();
			relX = hitX - pointA.x;
			relY = hitY - pointA.y;
			// The handle is moved freely in 2D here. The next setDerived pulls it back onto the
			// transverse line.
			mHandles[POS_LEFT_LAT].setDisplayPoint(pointA.x + relX - mRefVect.x,
					pointA.y + relY - mRefVect.y);
			break;

		case LEFT_LINE_R_DRAG:
			pointA = mHandles[POS_LEFT_MED].getDisplayPoint();
			relX = hitX - pointA.x;
			relY = hitY - pointA.y;
			mHandles[POS_LEFT_MED].setDisplayPoint(pointA.x + relX - mRefVect.x,
					pointA.y + relY - mRefVect.y);
			break;

		case RIGHT_LINE_L_DRAG:
			pointA = mHandles[POS_RIGHT_MED].getDisplayPoint();
			relX = hitX - pointA.x;
			relY = hitY - pointA.y;
			mHandles[POS_RIGHT_MED].setDisplayPoint(pointA.x + relX - mRefVect.x,
					pointA.y + relY - mRefVect.y);
			break;

		case RIGHT_LINE_R_DRAG:
			pointA = mHandles[POS_RIGHT_LAT].getDisplayPoint();
			relX = hitX - pointA.x;
			relY = hitY - pointA.y;
			mHandles[POS_RIGHT_LAT].setDisplayPoint(pointA.x + relX - mRefVect.x,
					pointA.y + relY - mRefVect.y);
			break;
		}
	}

	/**
	 * Both pelvis handles move by the same display delta, so the line keeps its length and angle.
	 * The other handles re-snap to it in setDerived.
	 */
	private void moveTransischialLine(double dX, double dY) {
		DPoint p = mHandles[PELVIS_LEFT].getDisplayPoint();
		mHandles[PELVIS_LEFT].setDisplayPoint(p.x + dX, p.y + dY);
		p = mHandles[PELVIS_RIGHT].getDisplayPoint();
		mHandles[PELVIS_RIGHT].setDisplayPoint(p.x + dX, p.y + dY);
	}
}
