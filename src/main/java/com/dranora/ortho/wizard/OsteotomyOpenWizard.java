/*
 * Lets the user place two four-cornered parts, A and B, on an image, measures the angle between
 * their center lines, and draws a red wedge near where those lines cross. buildHandlesList creates
 * sixteen handles, and addFigures draws lines, polygons and a label between them by handle index.
 * setDerived rebuilds every derived handle, the angle and the hit-test boundaries from the corner
 * handles and the wedge tip. updateBounds and updateMeasurements both call it first. Body drags
 * move part A, part B or the wedge, or with a modifier rotate a part about its center handle;
 * mOpen and mWedgeRef are the fields this class adds to the archive.
 */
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
import com.dranora.ortho.figure.Figure;
import com.dranora.ortho.figure.LabelFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.MeterDisplay;
import com.dranora.ortho.figure.PolygonFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UDimension;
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

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;

public class OsteotomyOpenWizard extends ProsthesisWizard {

	private static final OVResourceBundle     mResBundle       = OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");

	private static final String WIZARD_NAME       = "Osteotomy_Open_Wizard";
	/**
	 * Passed to the base class as the display name, while toString returns the untranslated
	 * WIZARD_NAME.
	 */
	private static final String WIZARD_I18N_NAME  = mResBundle.getString(WIZARD_NAME);

	// Handle indices.
	private static final int PARTA_D1         =  0;
	private static final int PARTA_D2         =  1;
	private static final int PARTA_P1         =  2;
	private static final int PARTA_P2         =  3;
	/**
	 * Part B's corners follow part A's as 4 to 7. The loops in startRotate, rotate, moveNetA and
	 * moveNetB walk each part's corners by index range, so each group of four must stay
	 * contiguous; mRadii and mAngles use the same indices.
	 */
	private static final int PARTB_D1         =  4;
	private static final int PARTB_D2         =  5;
	private static final int PARTB_P1         =  6;
	private static final int PARTB_P2         =  7;
	/**
	 * Only the eight corners and WEDGE_POINT are placed by the user; setDerived computes every
	 * handle from here on.
	 */
	private static final int WEDGE_POINT      =  8;
	private static final int CENTER_A         =  9;
	private static final int CENTER_B         = 10;
	private static final int ANGLE_LABEL      = 11;
	private static final int WEDGE_BASE       = 12;
	private static final int AXIS_JOIN        = 13;
	private static final int CENTER_LINEA_P   = 14;
	private static final int CENTER_LINEB_D   = 15;

	/**
	 * Must be one past the highest index above, since the base class sizes mHandles from it.
	 */
	private static final int HANDLE_COUNT     = 16;

	// Dragged component.
    private static final int NO_DRAG          = 0;
    /**
     * A_DRAG and B_DRAG also record which part startRotate chose to rotate.
     */
    private static final int A_DRAG           = 1;
    private static final int B_DRAG           = 2;
    private static final int WEDGE_DRAG       = 3;

	/**
	 * True from the full constructor, false from the no-argument one; archived under tag 7722.
	 */
	private boolean        mOpen;
	/**
	 * Offset from the press point to the dragged component's reference handle, in display
	 * coordinates, so the part keeps its grip point instead of jumping under the cursor.
	 */
	private transient DPoint      mRefVect;
	private transient int         mDraggingComponent;
	/**
	 * Display-space hit areas, rebuilt at the end of each setDerived and tested in startBodyDrag
	 * and startRotate.
	 */
	private transient Boundary    mNetABounds;
	private transient Boundary    mNetBBounds;
	private transient Boundary    mWedgeBounds;
    private transient GeneralPath mGuideBounds;
    /**
     * Radians, folded into 0..π by setDerived.
     */
    private transient double      mAngle;
    private transient LabelFigure mAngleLabel;

    // Rotation.
    private transient boolean     mRotating;
    private transient double      mStartDragAngle;
    /**
     * Polar radius and angle of each corner about mRotCtr at drag start, indexed by handle index;
     * allocated once with eight slots.
     */
    private transient double[]    mRadii;
    private transient double[]    mAngles;
    private transient DPoint      mRotCtr;
    private transient PolygonFigure mPolygonA;
    private transient PolygonFigure mPolygonB;
    private transient PolygonFigure mWedgePolygon;

    /**
     * User-space wedge tip; when null, setDerived places the wedge centered on the axis join.
     */
    private UPoint        mWedgeRef;

    //	============================  Constructors, etc..
	public OsteotomyOpenWizard(TemplatingView view, DrawingEnvironment pad, int objKey, MeasurementLaterality laterality) {
		super(WIZARD_I18N_NAME, view, pad, HANDLE_COUNT, objKey, laterality);
		mDraggingComponent   = NO_DRAG;
		mRefVect             = new DPoint();
		mOpen                = true;
	}

    /**
     * Be created closed.
     */
	@SuppressWarnings("unused")
	public OsteotomyOpenWizard() {
		// Sets neither mRefVect nor the drag state; restoreToAction creates them before any drag.
		super(WIZARD_I18N_NAME);
		mOpen = false;
	}

    public boolean isActive() {
        // True only while the current series is an archive.
        return (Series.getCurrentSeries().isArchive());
    }

	@Override
	public String toString() { return WIZARD_NAME; }

	//	============================  Overriding

	@Override
	public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		// Writes the base data first, then mOpen, then the tip only when one exists;
		// restoreObjectArchiveData reads these by the same tags.
		super.saveObjectArchiveData(save);
		save.writeBoolean(mOpen, 7722);
        if (mWedgeRef != null)
            mWedgeRef.saveObjectArchive(save, 7721);
	}

	@Override
	public void restoreObjectArchiveData(ObjectRestoreStream restore)
        throws OptionalDataException, ClassNotFoundException, IOException {
			// One record is handled per call, chosen by its class ID; any ID other than 7721 or
			// 7722 goes to the base class. With no 7721 record, mWedgeRef stays null and the
			// default placement is used.
			switch (restore.getClassID()) {
                case 7721:
                    mWedgeRef = new UPoint();
                    mWedgeRef.restoreObjectArchive(restore);
                    break;
                case 7722:
					mOpen = restore.readBoolean();
					break;
				default:
					super.restoreObjectArchiveData(restore);
					break;
			}
		}

	@Override
    public void restoreToAction(Object action) {
        // The environment and view are restored and the transient drag fields rebuilt before the
        // figures are made again and the base class finishes.
        restoreDrawingEnvironment(action);
        setView();

        // Restore transient stuff.
        mDraggingComponent   = NO_DRAG;
        mRefVect             = new DPoint();

        addFigures();
        super.restoreToAction(action);
    }

	@Override
    protected int[] getAppropriateOVStages() {
		return new int[]{ 2 };
	}

	@Override
    protected LifeStage[] getAppropriateLifeStages() {
		return LifeStage.ALL.getSingletonArray();
	}

	@Override
    protected BodyArea[] getAppropriateBodyArea() {
		return new BodyArea[]{ BodyArea.UPPER_ARM, BodyArea.LOWER_ARM,
                               BodyArea.THIGH, BodyArea.LOWER_LEG };
	}

	@Override
	public BodyAxis[] getAppropriateAxis() {
		return BodyAxis.ALL.getSingletonArray();
	}

	@Override
	public Procedure[] getAppropriateProcedures() {
		return new Procedure[] { PlanningActivity.ALL,
								 TemplatingActivity.ADULT_OSTEOTOMY,
			                     TemplatingActivity.CHILD_OSTEOTOMY,
			                     TemplatingActivity.INFANT_OSTEOTOMY };
	}

	@Override
    public MeasurementLaterality[] getAppropriateLaterality() {
		return MeasurementLaterality.LEFT_AND_RIGHT;
	}

	@Override
	public int getHelpContextKey() {
		return 4153;
	}

	//////// Return angle as Derived.
	@Override
    public void updateMeasurements() {
	    // Without a view nothing is recorded. setDerived runs first so the stored angle matches
	    // the current handles; for example, mAngle of π/6 is stored as 30 degrees.
	    if (mView != null) {
	        setDerived();
	        Measurements m = mView.getMeasurements();

	        // Set Derived Angle.
            m.addMeasurement(MeasurementKey.OSTEOTOMY_ANGLE, getLaterality(), mView, mResBundle.getString("Osteotomy_Angle"),
                             Math.toDegrees(mAngle), uncalSpace(),
                             Measurements.DEGREES1);
	    }
	}

	////////	Called from base class to create the handles for this plan.
	@Override
    protected void buildHandlesList(boolean beLeftSide) {
		// Quad corner handles.
        mHandles[PARTA_D1]  = new Handle(mPad, 0.3, 0.7);
        // The D1/D2 pair and the P1/P2 pair of each part set its center line through their
        // midpoints.
        mHandles[PARTA_D2]  = new Handle(mPad, 0.35, 0.7);
        mHandles[PARTA_P1]  = new Handle(mPad, 0.35, 0.5);
        mHandles[PARTA_P2]  = new Handle(mPad, 0.4, 0.5);
        mHandles[PARTB_D1]  = new Handle(mPad, 0.35, 0.45);
        mHandles[PARTB_D2]  = new Handle(mPad, 0.4, 0.45);
        mHandles[PARTB_P1]  = new Handle(mPad, 0.3, 0.2);
        mHandles[PARTB_P2]  = new Handle(mPad, 0.35, 0.2);

        // Wedge point, also the handle for grabbing the wedge.
        mHandles[WEDGE_POINT] = new Handle(mPad, "OsteotomyPoint");
        // Its position here is overwritten by setDerived; the red bullseye marks the tip that can
        // be dragged.
        mHandles[WEDGE_POINT].setColor(Color.RED);
        mHandles[WEDGE_POINT].setDisplayStyle(Handle.BULLSEYE_STYLE);

        // 2 Quads.
        mHandles[PARTA_D1].setColor(Color.GREEN);
        // Colors match the polygons in addFigures: green for A, violet for B.
        mHandles[PARTA_D2].setColor(Color.GREEN);
        mHandles[PARTA_P1].setColor(Color.GREEN);
        mHandles[PARTA_P2].setColor(Color.GREEN);
        mHandles[PARTB_D1].setColor(VIOLET_COLOR);
        mHandles[PARTB_D2].setColor(VIOLET_COLOR);
        mHandles[PARTB_P1].setColor(VIOLET_COLOR);
        mHandles[PARTB_P2].setColor(VIOLET_COLOR);

        // Angular measurement by point.
        mHandles[ANGLE_LABEL] = new Handle(mPad);

        // Handles that will control the angle gizmo.
        mHandles[CENTER_A]    = new Handle(mPad);
        mHandles[CENTER_B]    = new Handle(mPad);

        // Joining point of longitudinal axes.
        mHandles[AXIS_JOIN]   = new Handle(mPad);

        // Handles on center lines of each half.
        mHandles[CENTER_LINEA_P] = new Handle(mPad);
        mHandles[CENTER_LINEB_D] = new Handle(mPad);

        mHandles[WEDGE_BASE]     = new Handle(mPad);
        // Not shown; it only ends the red wedge line and the wedge hit area.
        mHandles[WEDGE_BASE].setVisible(false);
        mHandles[WEDGE_BASE].setColor(Color.RED);

        // Positioned by setDerived and used only as figure anchors.
        mHandles[ANGLE_LABEL].setVisible(false);
        mHandles[CENTER_LINEA_P].setVisible(false);
        mHandles[CENTER_LINEB_D].setVisible(false);

        // Not grabbable, since setDerived recomputes all three from the corners on every call.
        mHandles[AXIS_JOIN].setInteractive(false);
        mHandles[CENTER_A].setInteractive(false);
        mHandles[CENTER_B].setInteractive(false);

        mHandles[AXIS_JOIN].setDisplayStyle(Handle.CROSS_HAIR_STYLE);
        mHandles[CENTER_A].setDisplayStyle(Handle.BULLSEYE_STYLE);
        mHandles[CENTER_B].setDisplayStyle(Handle.BULLSEYE_STYLE);

        mHandles[AXIS_JOIN].setColor(Color.BLUE);
        mHandles[CENTER_A].setColor(Color.GREEN);
        mHandles[CENTER_B].setColor(VIOLET_COLOR);

		enforceInitialVisibility(0, 7);
		// The figures come after every handle exists; setDerived needs mAngleLabel from
		// addFigures.
		addFigures();
	}

	////////	Derives guide, angle, wedge and label handles from the two parts.
	@Override
    protected void setDerived() {

        // Use clip-area to find angle guides..
        URectangle panelBoundary = mPad.getDrawingPanelUBoundary();

        // Center lines of parts A and B.
        UPoint centerA_D     = Geometry.midPoint(mHandles[PARTA_D1].getUserPoint(), mHandles[PARTA_D2].getUserPoint());
        UPoint centerA_P     = Geometry.midPoint(mHandles[PARTA_P1].getUserPoint(), mHandles[PARTA_P2].getUserPoint());
        ULine  centerA       = new ULine(centerA_D, centerA_P);

        UPoint centerB_D     = Geometry.midPoint(mHandles[PARTB_D1].getUserPoint(), mHandles[PARTB_D2].getUserPoint());
        UPoint centerB_P     = Geometry.midPoint(mHandles[PARTB_P1].getUserPoint(), mHandles[PARTB_P2].getUserPoint());
        ULine  centerB       = new ULine(centerB_D, centerB_P);

        // Join point.
        UPoint axisJoin = Geometry.crossingPoint(centerA, centerB);
        mHandles[AXIS_JOIN].setUserPoint(axisJoin);

        // With an empty panel no clipping is done and the guide-end handles keep their previous
        // places.
        if (panelBoundary.getWidth() > 0 && panelBoundary.getHeight() > 0) {
            // Set handle for the center lines.
            ULine centerAGuide = centerA.clippedLine(panelBoundary);
            UPoint p1 = centerAGuide.getEndPoint();
            UPoint p2 = centerAGuide.getStartPoint();

            // The step runs from centerA_D in the direction p1→p2 and is tested against the
            // direction to centerA_P. If clippedLine swapped its ends, the step and the test would
            // both flip, so the same end is chosen either way. The step length only sets where
            // testP lands; the test uses its direction.
            UPoint testP = Geometry.getPolarPoint(centerA_D, Geometry.angle(p1, p2), 5);
            double testAng = Geometry.angle(testP, centerA_D, centerA_P);

            if (Math.abs(testAng) < (Math.PI/2))
                mHandles[CENTER_LINEA_P].setUserPoint(p1);
            else
                mHandles[CENTER_LINEA_P].setUserPoint(p2);

            ULine centerBGuide = centerB.clippedLine(panelBoundary);
            p1 = centerBGuide.getEndPoint();
            p2 = centerBGuide.getStartPoint();

            // The same end choice for part B, measured from its P midpoint toward its D midpoint.
            testP = Geometry.getPolarPoint(centerB_P, Geometry.angle(p1, p2), 50);
            if (Math.abs(Geometry.angle(testP, centerB_P, centerB_D)) < (Math.PI/2))
                mHandles[CENTER_LINEB_D].setUserPoint(p1);
            else
                mHandles[CENTER_LINEB_D].setUserPoint(p2);
        }

        // CENTER_A is A's P midpoint and CENTER_B is B's D midpoint; startRotate uses them as
        // rotation centers, and a blue line joins them.
        UPoint midA = centerA_P;
        mHandles[CENTER_A].setUserPoint(midA);

        UPoint midB = centerB_D;
        mHandles[CENTER_B].setUserPoint(midB);

        // Set Angular Distance.
        double lineAAngle    = Geometry.angle(centerA_D, centerA_P);
        double lineBAngle    = Geometry.angle(centerB_D, centerB_P);

        // Set angle variable, then label.
        if (lineAAngle > lineBAngle)
            mAngle = lineAAngle - lineBAngle;
        else
            mAngle = lineBAngle - lineAAngle;

        if (mAngle > Math.PI)
            mAngle = 2 * Math.PI - mAngle;


        // This carries the angle in its label.
        if (mAngleLabel != null) {
            mAngleLabel.setForcedText(Measurements.formatValue(Math.toDegrees(mAngle), Measurements.DEGREES1, true));
            mAngleLabel.setToolTipText(mResBundle.getString("Osteotomy_Angle"));
        }

        // Wedge Handles.
        double wedgA = lineAAngle + (Math.PI/2);
        double wedgB = lineBAngle + (Math.PI/2);
        double wedgeSize =  - mPad.getScalingModel().mmToUsr(50);
        double wedgeAng = (wedgA + wedgB) / 2;

        UPoint wedgePoint = Geometry.getPolarPoint(axisJoin, wedgeAng, wedgeSize/2);
        UPoint wedgeBase  = Geometry.getPolarPoint(axisJoin, wedgeAng, - wedgeSize/2);

        // angB runs P→D, the reverse of lineBAngle. The concave line joins points pushed 1000
        // units out along each part's axis, and its nearest point to the join gives the concave
        // direction.
        double angA = Geometry.angle(centerA_D, centerA_P);
        double angB = Geometry.angle(centerB_P, centerB_D);

        // Concave side is somewhere between these lines.
        ULine concave = new ULine(Geometry.getPolarPoint(centerA_D, angA, 1000), Geometry.getPolarPoint(centerB_P, angB, 1000));
        UPoint concPoint = concave.closestPoint(axisJoin);
        double concAng = Geometry.angle(axisJoin, concPoint);
        // IEEEremainder wraps the difference into -π..π, so the test works across the ±π seam. For
        // example, concAng 3.0 and wedgeAng -3.0 differ by 6.0, which wraps to about -0.283 and
        // flips the wedge by π, swapping the tip and base sides.
        if (Math.abs(Math.IEEEremainder(concAng - wedgeAng, 2*Math.PI)) < (Math.PI/2) ) {
            wedgeAng += Math.PI;
            wedgePoint = Geometry.getPolarPoint(axisJoin, wedgeAng, wedgeSize/2);
            wedgeBase  = Geometry.getPolarPoint(axisJoin, wedgeAng, - wedgeSize/2);
        }

        // A tip being dragged, or else one placed earlier, overrides the default. The base is then
        // put 50 mm from the tip along wedgeAng, so the wedge keeps its length and its bisector
        // orientation.
        if (mHitHandleID == WEDGE_POINT) {
            wedgePoint = mHandles[WEDGE_POINT].getUserPoint();
            wedgeBase = Geometry.getPolarPoint(wedgePoint, wedgeAng, -wedgeSize);
        }
        else if (mWedgeRef != null)
        {
            wedgePoint = mWedgeRef;
            wedgeBase = Geometry.getPolarPoint(wedgePoint, wedgeAng, -wedgeSize);
        }

        // The two base ends are symmetric about wedgeBase, so their midpoint, and thus WEDGE_BASE,
        // is wedgeBase itself. For example, wedgeSize -50 with a perpendicular difference of 0.2
        // gives baseLen -50 × tan(0.1) ≈ -5.02.
        double baseLen = wedgeSize * Math.tan((wedgA - wedgB) / 2);
        UPoint wedgeBaseA = Geometry.getPolarPoint(wedgeBase, wedgeAng + (Math.PI/2), baseLen);
        UPoint wedgeBaseB = Geometry.getPolarPoint(wedgeBase, wedgeAng + (Math.PI/2), -baseLen);

        mHandles[WEDGE_POINT].setUserPoint(wedgePoint);
        mHandles[WEDGE_BASE].setUserPoint(Geometry.midPoint(wedgeBaseA, wedgeBaseB));

        // Label.
        Dimension size = mAngleLabel.getLabelSize();
        UDimension uLabelSize = mPad.getScalingModel().iDTransform(size);
        double labelSize = Geometry.distance(0, 0, uLabelSize.width, uLabelSize.height);
        UPoint ang = Geometry.getPolarPoint(wedgeBase, Geometry.angle(wedgePoint, wedgeBase), labelSize/2);
        mHandles[ANGLE_LABEL].setUserPoint(ang);

        // Set bounds.
        calcNetABounds();
        calcNetBBounds();
        calcWedgeBounds();
        calcGuideBounds();
    }

    /**
     * Allows multiple-Boundary definition.
     */
    @Override
    protected Boundary updateBounds()
    {
        // The handles are brought up to date first; the result is the union of both parts, the
        // stroked wedge and the guide lines.
        setDerived();
        Boundary bounds = new Boundary();
        bounds.addBoundary(mNetABounds);
        bounds.addBoundary(mNetBBounds);
        bounds.addBoundary(mWedgeBounds);
        bounds.addPath(mGuideBounds);
        return bounds;
    }

	@Override
    protected void continueHandleDrag(boolean specialDrag, int xD, int yD) {
	    // Remember where the wedge point was dragged to.
        if (mHitHandleID == WEDGE_POINT)
            mWedgeRef = mHandles[WEDGE_POINT].getUserPoint();
	    super.continueHandleDrag(specialDrag, xD, yD);
		setHasBeenManipulated(true);
	}

	/**
	 * A modified drag rotates the part under the cursor; a plain drag translates A, B or the
	 * wedge, tested in that order, so where areas overlap A wins. A press outside all of them sets
	 * drag state NOT_DRAGGING.
	 */
	@Override
    protected void startBodyDrag(boolean specialDrag1, boolean specialDrag2, int xD, int yD) {
        // startRotate does its own A/B hit test; the wedge cannot be rotated.
        mRotating = specialDrag1 || specialDrag2;
        if (mRotating) {
            startRotate(xD, yD);
        }
        else if (mNetABounds.contains(xD, yD)) {
		    mDraggingComponent = A_DRAG;
		    // The offset is taken from D1's display point, which continueBodyDrag measures against
		    // again.
		    mRefVect.x = xD - mHandles[PARTA_D1].getDisplayPoint().x;
		    mRefVect.y = yD - mHandles[PARTA_D1].getDisplayPoint().y;
		}
		else if (mNetBBounds.contains(xD, yD)) {
		    mDraggingComponent = B_DRAG;
		    mRefVect.x = xD - mHandles[PARTB_D1].getDisplayPoint().x;
		    mRefVect.y = yD - mHandles[PARTB_D1].getDisplayPoint().y;
		}
        else if (mWedgeBounds.contains(xD, yD)) {
            mDraggingComponent = WEDGE_DRAG;
            mRefVect.x = xD - mHandles[WEDGE_POINT].getDisplayPoint().x;
            mRefVect.y = yD - mHandles[WEDGE_POINT].getDisplayPoint().y;
        }
        else
            mDragState = NOT_DRAGGING;
	}

	@Override
    protected void clearBodyDrag(boolean specialDrag) {
        // Cancelling a rotation clears the rotate markers the same way ending it does.
        if (mRotating)
            endRotate();
    }

	@Override
    protected void continueBodyDrag(boolean specialDrag, int xD, int yD) {
		setHasBeenManipulated(true);
		if (mRotating) {
            rotate(xD, yD);
        }
		else {
			double relX, relY;
			switch (mDraggingComponent) {
				// The move equals the cursor's change relative to D1: a press at (110,50) with D1
				// at (100,40) stores (10,10); a cursor at (130,50) gives relative (30,10), so D1
				// moves by (20,0) to (120,40).
				case A_DRAG:
					relX = xD - mHandles[PARTA_D1].getDisplayPoint().x;
					relY = yD - mHandles[PARTA_D1].getDisplayPoint().y;
					moveNetA(relX - mRefVect.x, relY - mRefVect.y);
					break;

				case B_DRAG:
					relX = xD - mHandles[PARTB_D1].getDisplayPoint().x;
					relY = yD - mHandles[PARTB_D1].getDisplayPoint().y;
					moveNetB(relX - mRefVect.x, relY - mRefVect.y);
					break;

                case WEDGE_DRAG:
                    // moveWedge also updates mWedgeRef, which setDerived reads during a body drag.
                    relX = xD - mHandles[WEDGE_POINT].getDisplayPoint().x;
                    relY = yD - mHandles[WEDGE_POINT].getDisplayPoint().y;
                    moveWedge(relX - mRefVect.x, relY - mRefVect.y);
                    break;

            }
		}
	}

	@Override
    protected void endBodyDrag(boolean specialDrag) {
		if (mRotating)
			endRotate();
        super.endBodyDrag(specialDrag);
	}

	/**
	 * Each call fills only the chosen part's four slots; the other part's slots keep old values
	 * but are not read for this drag.
	 */
	protected void startRotate(int xD, int yD) {
        if (mRadii == null) {
            mRadii  = new double[8];
            mAngles = new double[8];
        }

        if (mNetABounds.contains(xD, yD)) {
            mDraggingComponent = A_DRAG;

            mRotCtr = mHandles[CENTER_A].getDisplayPoint();

            // Get the radius/angle pair.
            mStartDragAngle = Geometry.angle(mRotCtr, new DPoint(xD, yD));
            for (int i=PARTA_D1; i<=PARTA_P2; i++) {
                mRadii[i]  = Geometry.distance(mHandles[i].getDisplayPoint(), mRotCtr);
                mAngles[i] = Geometry.angle(mRotCtr, mHandles[i].getDisplayPoint());
            }
            mPolygonA.setRotatePoints(mRotCtr.x, mRotCtr.y, xD, yD);
        }
        else if (mNetBBounds.contains(xD, yD)) {
            mDraggingComponent = B_DRAG;

            mRotCtr = mHandles[CENTER_B].getDisplayPoint();

            // Get the radius/angle pair.
            mStartDragAngle = Geometry.angle(mRotCtr, new DPoint(xD, yD));

            for (int i=PARTB_D1; i<=PARTB_P2; i++)
            {
                mRadii[i]  = Geometry.distance(mHandles[i].getDisplayPoint(), mRotCtr);
                mAngles[i] = Geometry.angle(mRotCtr, mHandles[i].getDisplayPoint());
            }
            mPolygonB.setRotatePoints(mRotCtr.x, mRotCtr.y, xD, yD);
        }
        else
            mDragState = NOT_DRAGGING;
    }

    /**
     * Each corner is rebuilt from its saved radius and angle plus the total change, so the part
     * rotates rigidly and no rounding accumulates across moves. For example, a corner at radius 20
     * and angle 0.5, with the cursor going from 1.0 to 1.3, lands at angle 0.8 and radius 20. With
     * NO_DRAG, nothing moves.
     */
    protected void rotate(int xD, int yD) {
        double hitAngle;
        double angleDelta;

        switch (mDraggingComponent) {
            case A_DRAG:
                mPolygonA.setRotatePoints(mRotCtr.x, mRotCtr.y, xD, yD);
                hitAngle = Geometry.angle(mRotCtr, new DPoint(xD, yD));
                angleDelta = hitAngle - mStartDragAngle;
                for (int i=PARTA_D1; i<=PARTA_P2; i++)
                    mHandles[i].setDisplayPoint(Geometry.getPolarPoint(mRotCtr, mAngles[i] + angleDelta, mRadii[i]));
                break;
            case B_DRAG:
                mPolygonB.setRotatePoints(mRotCtr.x, mRotCtr.y, xD, yD);
                hitAngle = Geometry.angle(mRotCtr, new DPoint(xD, yD));
                angleDelta = hitAngle - mStartDragAngle;

                for (int i=PARTB_D1; i<=PARTB_P2; i++)
                    mHandles[i].setDisplayPoint(Geometry.getPolarPoint(mRotCtr, mAngles[i] + angleDelta, mRadii[i]));
                break;
        }
    }

    protected void endRotate() {
        // Both are cleared because only one of them was set for this rotation.
        mPolygonA.killRotatePoints();
        mPolygonB.killRotatePoints();
    }

    /**
     * The outline runs D1, D2, P2, P1 so it goes around the quad instead of crossing itself, the
     * same order used for handlesA.
     */
    private void calcNetABounds() {
        GeneralPath path = new GeneralPath();

        DPoint p1 = mHandles[PARTA_D1].getDisplayPoint();
        DPoint p2 = mHandles[PARTA_D2].getDisplayPoint();
        DPoint p3 = mHandles[PARTA_P2].getDisplayPoint();
        DPoint p4 = mHandles[PARTA_P1].getDisplayPoint();

        path.moveTo((float)p1.x, (float)p1.y);
        path.lineTo((float)p2.x, (float)p2.y);
        path.lineTo((float)p3.x, (float)p3.y);
        path.lineTo((float)p4.x, (float)p4.y);
        path.closePath();

        mNetABounds = new Boundary(path);

        // Rotating? then define.
        if (mRotating && mRotCtr != null) {
            DPoint rotatePoint = mPolygonA.getRotatePoint();
            if (rotatePoint != null) {
                path = new GeneralPath();
                path.moveTo((float)mRotCtr.x, (float)mRotCtr.y);
                path.lineTo((float)rotatePoint.x, (float)rotatePoint.y);
                mNetABounds.addPath(path);
            }
        }
    }

    private void calcNetBBounds() {
        GeneralPath path = new GeneralPath();

        DPoint p1 = mHandles[PARTB_D1].getDisplayPoint();
        DPoint p2 = mHandles[PARTB_D2].getDisplayPoint();
        DPoint p3 = mHandles[PARTB_P2].getDisplayPoint();
        DPoint p4 = mHandles[PARTB_P1].getDisplayPoint();

        path.moveTo((float)p1.x, (float)p1.y);
        path.lineTo((float)p2.x, (float)p2.y);
        path.lineTo((float)p3.x, (float)p3.y);
        path.lineTo((float)p4.x, (float)p4.y);
        path.closePath();

        mNetBBounds = new Boundary(path);

        // Rotating? then define.
        if (mRotating && mRotCtr != null) {
            DPoint rotatePoint = mPolygonB.getRotatePoint();
            if (rotatePoint != null) {
                path = new GeneralPath();
                path.moveTo((float)mRotCtr.x, (float)mRotCtr.y);
                path.lineTo((float)rotatePoint.x, (float)rotatePoint.y);
                mNetBBounds.addPath(path);
            }
        }
    }

    private void calcWedgeBounds() {
        GeneralPath path = new GeneralPath();

        DPoint p1 = mHandles[WEDGE_POINT].getDisplayPoint();
        DPoint p2 = mHandles[WEDGE_BASE].getDisplayPoint();

        path.moveTo((float)p1.x, (float)p1.y);
        path.lineTo((float)p2.x, (float)p2.y);

        // Stroked.
        mWedgeBounds = new Boundary(mStrokeFactory.createStrokedShape(path));
    }

    private void calcGuideBounds() {
        // Two separate subpaths: from the join to A's guide end, and from B's guide end to the
        // join.
        mGuideBounds = new GeneralPath();

        DPoint p1 = mHandles[AXIS_JOIN].getDisplayPoint();
        DPoint p2 = mHandles[CENTER_LINEA_P].getDisplayPoint();

        mGuideBounds.moveTo((float)p1.x, (float)p1.y);
        mGuideBounds.lineTo((float)p2.x, (float)p2.y);

        p1 = mHandles[CENTER_LINEB_D].getDisplayPoint();
        p2 = mHandles[AXIS_JOIN].getDisplayPoint();
        mGuideBounds.moveTo((float)p1.x, (float)p1.y);
        mGuideBounds.lineTo((float)p2.x, (float)p2.y);
    }

	/**
	 * Only the corners move; the center lines, the join and the wedge follow at the next
	 * setDerived.
	 */
	private void moveNetA(double dX, double dY) {
		// Move the 4 points.
		for (int i=PARTA_D1; i<=PARTA_P2; i++) {
			double newX = mHandles[i].getDisplayPoint().x + dX;
			double newY = mHandles[i].getDisplayPoint().y + dY;
			mHandles[i].setDisplayPoint(newX, newY);
		}
	}

	private void moveNetB(double dX, double dY) {
		// Move the 4 points.
		for (int i=PARTB_D1; i<=PARTB_P2; i++) {
			double newX = mHandles[i].getDisplayPoint().x + dX;
			double newY = mHandles[i].getDisplayPoint().y + dY;
			mHandles[i].setDisplayPoint(newX, newY);
		}
	}

    private void moveWedge(double dX, double dY) {
        double newX = mHandles[WEDGE_POINT].getDisplayPoint().x + dX;
        double newY = mHandles[WEDGE_POINT].getDisplayPoint().y + dY;
        mHandles[WEDGE_POINT].setDisplayPoint(newX, newY);

        // Update the wedge point reference.
        mWedgeRef = mHandles[WEDGE_POINT].getUserPoint();
    }
    
    /**
     * Has no effect for this wizard.
     */
    protected void updateFigureFlip(boolean beLeftSide) {}

	/**
	 * Called from buildHandlesList and restoreToAction; it creates mAngleLabel, which setDerived
	 * reads.
	 */
	private void addFigures() {

		// Guides.
		addLineFig(AXIS_JOIN, CENTER_LINEA_P, Figure.STANDARD_STYLE, Color.GREEN, 1.0f);
		// The corner order matches calcNetABounds, so the drawn quad and its hit area agree.
		int[] handlesA = { PARTA_D1, PARTA_D2, PARTA_P2, PARTA_P1 };
		mPolygonA = new PolygonFigure(handlesA, Figure.DASHED_STYLE);
		mPolygonA.setColor(Color.GREEN);
		mPolygonA.setTransparency(0.1f, 1.0f);
		mFigureList.addFigure(mPolygonA);

		addLineFig(CENTER_LINEB_D, AXIS_JOIN, Figure.STANDARD_STYLE, VIOLET_COLOR, 1.0f);
		int[] handlesB = { PARTB_D1, PARTB_D2, PARTB_P2, PARTB_P1 };
		mPolygonB = new PolygonFigure(handlesB, Figure.DASHED_STYLE);
		mPolygonB.setColor(VIOLET_COLOR);
		mPolygonB.setTransparency(0.1f, 1.0f);
		mFigureList.addFigure(mPolygonB);

		// For center gizmo.
		addLineFig(CENTER_A, CENTER_B, Figure.STANDARD_STYLE, Color.BLUE, 0.2f);

		mAngleLabel = new LabelFigure(ANGLE_LABEL, new MeterDisplay("???"));
        mAngleLabel.setToolTipText(mResBundle.getString("Osteotomy_Angle"));
		mAngleLabel.setColor(Color.BLUE);

		mFigureList.addFigure(mAngleLabel);

        LineFigure wedge = new LineFigure(WEDGE_POINT, WEDGE_BASE);
        wedge.setColor(Color.RED);
        mFigureList.addFigure(wedge);

	}

	/**
	 * With a null color, the figure keeps its default color and stroke transparency.
	 */
	private void addLineFig(int h1, int h2, int style, Color color, float transparency) {
		Figure fig = new LineFigure(h1, h2, style);
		if (color != null) {
			fig.setColor(color);
			fig.setStrokeTransparency(transparency);
		}
		mFigureList.addFigure(fig);
	}
}
