/*
 * Post-operative hip wizard that measures the shell diameter and the cover angle of an acetabular
 * shell on a sagittal image. Three rim handles define a fitted circle, two pelvis handles define
 * the pelvic tangent line, and the ROTATOR handle sets the shell axis through the circle centre.
 * setDerived recomputes every derived handle and the display-space hit regions from those inputs,
 * and updateBounds calls it. The drag methods move handle groups, and updateMeasurements reports
 * the diameter and the difference between the guide-axis and shell-axis angles. buildHandlesList
 * must fill mHandles before setDerived, drag or measurement code reads it.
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
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.AngleMeterFigure;
import com.dranora.ortho.figure.CircleMeterFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.geometry.DDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.IdenticalPointsException;
import com.dranora.ortho.geometry.ParallelLinesException;
import com.dranora.ortho.geometry.UCircle;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.geometry.UVector;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.wizard.ProsthesisWizard;

import java.awt.Dimension;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;

/**
 * An AcetabularCoverWizard is a wizard for calculating
 * the acetabular cover angle of an acetabular shell.
 *
 */
public class AcetabularCoverWizard extends ProsthesisWizard {
    /**
     * Shared by all instances; WIZARD_I18N_NAME below is looked up from it once, when the class
     * loads.
     */
    private static final OVResourceBundle mResBundle =
                         OVResourceBundle.getBundle("com.dranora.ortho.postop.ResBundle");

    private static final String WIZARD_NAME = "Acetabular_Cover_Wizard";
    private static final String WIZARD_I18N_NAME = mResBundle.getString(WIZARD_NAME);

    /**
     * Indexes into mHandles. The loops rely on their order: PELVIS_A..PELVIS_B is 0..1,
     * ACETABULUM_A..ACETABULUM_C is 3..5, and the range PELVIS_A..ACETABULUM_C (0..5) also takes
     * in ROTATOR.
     */
    private static final int PELVIS_A = 0, PELVIS_B = 1, ROTATOR = 2,
                             ACETABULUM_A = 3, ACETABULUM_B = 4, ACETABULUM_C = 5,
                             CENTER_ROTATION = 6, OPPOSITE_A = 7, ROTATOR_OPP = 8,
	                         PELVIC_TANGENT_A = 9, PELVIC_TANGENT_B = 10,
	                         GUIDE_LO = 11, GUIDE_HI = 12;

	/**
	 * Must stay one more than the highest index (GUIDE_LO/GUIDE_HI end at 12), because
	 * updateFigureFlip reflects every index below it.
	 */
	private static final int      HANDLE_COUNT = 13;

	/**
	 * The only field of this class written to the archive; every transient field below is rebuilt
	 * by restoreToAction or setDerived.
	 */
	private boolean            mMeasuringLeft;

	/**
	 * Fitted circle radius in user units, set by calcAcetabularCircle and used by the shell bounds
	 * and the special-drag vectors.
	 */
	private transient double            mRadius;
    /**
     * Offsets of the three rim handles from the centre, divided by the radius, captured when a
     * special drag starts so expandCircle can rescale them.
     */
    private transient UVector[]         mCircVec;
    private transient UPoint			   mCenterRef;
    /**
     * Display-space offset from the dragged component's anchor handle to the press point, kept for
     * the whole plain drag.
     */
    private transient DPoint            mRefVect;
    private transient int               mDraggingComponent;
    private transient boolean           mSpecialDrag;
    /**
     * Display-space hit regions, recomputed at the end of setDerived; startBodyDrag tests the
     * shell region first.
     */
    private transient Ellipse2D         mShellBounds;
    private transient Boundary          mPelvisBounds;
    private transient Boundary          mGuideBounds;

    /**
     * Values of mDraggingComponent; which one is set decides how continueBodyDrag moves handles.
     */
    private static final int      NO_DRAG = 0, SHELL_DRAG = 1, PELVIC_DRAG = 2;


	/**
	 * Creates an AcetabularCoverWizard for a given view within
	 * a specified DrawingEnvironment.
	 */    
    public AcetabularCoverWizard(TemplatingView view,
    						     DrawingEnvironment pad,
                                 int bodySide,
                                 MeasurementLaterality laterality) {
		// Drag state and the reference vector start empty, so no drag is in progress until
		// startBodyDrag.
		super(WIZARD_I18N_NAME, view, pad, HANDLE_COUNT, bodySide, laterality);
		mDraggingComponent = NO_DRAG;
		mRefVect = new DPoint();
		mSpecialDrag = false;
	}

	/** Creates an AcetabularCoverWizard. This no argument constructor is
	 * solely for the purpose of ObjectArchive restoration.
	 */
	public AcetabularCoverWizard() {
		// Transient fields stay unset here; restoreToAction gives them their values after the
		// archive is read.
		super(WIZARD_I18N_NAME);
	}

	public String toString() {
		return WIZARD_NAME;
	}

		                    
	public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException,
												                ClassNotFoundException {
		super.saveObjectArchiveData(save);
		// The 7171 tag must match the case in restoreObjectArchiveData, or the flag is handed to
		// the superclass on restore.
		save.writeBoolean(mMeasuringLeft, 7171);
	}

	public void restoreObjectArchiveData(ObjectRestoreStream restore)
	 									 throws OptionalDataException,
	            							    ClassNotFoundException,
	            								IOException {
		// Each record is dispatched by its class ID; only 7171 belongs here, and all others go to
		// the superclass.
		switch (restore.getClassID()) {
		case 7171:
		    mMeasuringLeft = restore.readBoolean();
		    break;

    	default:
    	    super.restoreObjectArchiveData(restore);
		}
	}

    /**
     * The drawing environment and view are restored first, then the transient drag state, and
     * figures are re-added before the superclass finishes restoration.
     */
    public void restoreToAction(Object view) {
        restoreDrawingEnvironment(view);

        // Restore session-persistent data that isn't serialized.
        setView();
        mDraggingComponent = NO_DRAG;
        mSpecialDrag = false;
        mRefVect = new DPoint();
        addFigures();

		super.restoreToAction(view);
	}

	protected int[] getAppropriateOVStages() {
		int[] list = new int[1];
   		list[0] = TemplatingView.POSTOP_STAGE;
   		return list;
	}

	protected LifeStage[] getAppropriateLifeStages() {
		LifeStage[] list = new LifeStage[1];
   		list[0] = LifeStage.ADULT;
		return list;
	}

	public Procedure[] getAppropriateProcedures() {
		return new Procedure[] { TemplatingActivity.ALL,
								 PostOpActivity.ALL };
	}

	protected BodyArea[] getAppropriateBodyArea() {
		return BodyArea.HIP.getSingletonArray();
	}

	public BodyAxis[] getAppropriateAxis() {
	    return BodyAxis.SAGITTAL.getSingletonArray();
	}

	public MeasurementLaterality[] getAppropriateLaterality() {
		return MeasurementLaterality.LEFT_AND_RIGHT;
	}


	public int getHelpContextKey() {
		return 8101;
	}

	public void updateMeasurements() {
    	// OPPOSITE_A is A mirrored through the fitted centre, so this distance is the diameter:
    	// centre (0.5,0.5) and A (0.4,0.5) put OPPOSITE_A at (0.6,0.5), a distance of 0.2.
    	double acetabulum = measureMM(OPPOSITE_A, ACETABULUM_A);

    	// Both values are only recorded when a view is attached; without one the diameter is
    	// computed and dropped.
    	if (mView != null) {
    	    Measurements m = mView.getMeasurements();
    	    m.addMeasurement(MeasurementKey.ACETABULAR_SHELL_DIAMETER_KEY,
    	                     getLaterality(),
    	                     mView,
    	                     mResBundle.getString("Femoral_Head_Diameter"),
    	                     acetabulum,
    	                     uncalSpace());
            // The cover angle is the absolute difference between the guide-axis angle and the
            // shell-axis angle; angles of 90 and 50 give 40, and so would 50 and 90.
            double pelvicAngle = Geometry.angle(mHandles[GUIDE_LO].getUserPoint(),
            								    mHandles[GUIDE_HI].getUserPoint());
            double acetabularAngle = Geometry.angle(mHandles[CENTER_ROTATION].getUserPoint(),
			                                        mHandles[ROTATOR].getUserPoint());
    	    m.addMeasurement(MeasurementKey.ACETABULAR_COVER_ANGLE_KEY,
    	                     getLaterality(),
    	                     mView,
    	                     mResBundle.getString("Acetabular_Cover1"),
    	                     Math.abs(pelvicAngle - acetabularAngle),
    	                     uncalSpace(),
    	                     4);
    	}
	}

	/**
	 * The shell is referenced by its fitted circle centre, not by any rim handle.
	 */
	public UPoint getShellRefPoint() {
	    return mHandles[CENTER_ROTATION].getUserPoint();
	}

	/**
	 * The centre handle gets its own tolerance of HDimension.size(4), tried only when the
	 * superclass reports no hit (-1).
	 */
	public int hitHandle(int x, int y) {
	    int hit = super.hitHandle(x, y);
	    if ((hit == -1) && mHandles[CENTER_ROTATION].hitMe(x, y, HDimension.size(4))) {
	        hit = CENTER_ROTATION;
	    }

	    return hit;
	}

    public boolean isActive() {
        return Series.isPostOpEnabled(Series.getCurrentSeries());
    }

	/**
	 * The side flag is set first because getKeyPoint reads it to choose the rim key points.
	 */
	protected void buildHandlesList(boolean beRightSide) {

    	mMeasuringLeft = ! beRightSide;
		// First, create the reference element
		// handles without adjusting for right or left side.
		mHandles[PELVIS_A] = new Handle(mPad, "HipTransverseLineA");
		mHandles[PELVIS_B] = new Handle(mPad, "HipTransverseLineB");

		mHandles[ACETABULUM_A] = new Handle(mPad, getKeyPoint(ACETABULUM_A));
		mHandles[ACETABULUM_B] = new Handle(mPad, getKeyPoint(ACETABULUM_B));
		mHandles[ACETABULUM_C] = new Handle(mPad, getKeyPoint(ACETABULUM_C));

        // ROTATOR starts 0.1 user units off the centre of the circle through the three rim points,
        // so the shell axis has a non-zero length and a direction from the start.
        UCircle circ = new UCircle(mHandles[ACETABULUM_A].getUserPoint(),
                                  mHandles[ACETABULUM_B].getUserPoint(),
                                  mHandles[ACETABULUM_C].getUserPoint());
        UPoint ctr = circ.getCenter();
        mHandles[ROTATOR] = new Handle(mPad, ctr.x + 0.1, ctr.y + 0.1);

		// Adjust Measured Acetabulum if right side.
        if (! mMeasuringLeft) {
            // For the right side x is mirrored as 1 - x, so 0.3 becomes 0.7; ROTATOR (index 2)
            // lies in this range and is mirrored with the rim and pelvis handles.
            for (int hNum = PELVIS_A; hNum <= ACETABULUM_C; hNum++) {
                UPoint curr = mHandles[hNum].getUserPoint();
				curr.x = 1.0 - curr.x;
				mHandles[hNum].setUserPoint(curr);
            }
        }
        mHandles[ROTATOR].setDisplayStyle(3);

		// Create the following elements, which will be derived.
		mHandles[CENTER_ROTATION] = new Handle(mPad);
		mHandles[OPPOSITE_A] = new Handle(mPad);
		mHandles[ROTATOR_OPP] = new Handle(mPad);
		mHandles[PELVIC_TANGENT_A] = new Handle(mPad);
		mHandles[PELVIC_TANGENT_B] = new Handle(mPad);

 		mHandles[GUIDE_LO] = new Handle(mPad);
 		mHandles[GUIDE_HI] = new Handle(mPad);

        mHandles[CENTER_ROTATION].setDisplayStyle(1);
		mHandles[OPPOSITE_A].setVisible(false);
		mHandles[ROTATOR_OPP].setVisible(false);
		mHandles[PELVIC_TANGENT_A].setVisible(false);
		mHandles[PELVIC_TANGENT_B].setVisible(false);
 		mHandles[GUIDE_LO].setVisible(false);
 		mHandles[GUIDE_HI].setVisible(false);

		// Only handles PELVIS_A..ACETABULUM_C (0..5) go through the initial-visibility step; the
		// derived handles keep the visibility set above.
		enforceInitialVisibility(PELVIS_A, ACETABULUM_C);  // Add reference elements
														   // to drawing pad.
		addFigures();
	}

    @Override
    protected void setDerived() {
        UPoint pelvisA = mHandles[PELVIS_A].getUserPoint();
        UPoint pelvisB = mHandles[PELVIS_B].getUserPoint();
        URectangle imageBoundary = mPad.getDrawingPanelUBoundary();

        // Clipping to the drawing panel makes the tangent handles sit at the image edges, so the
        // drawn line spans the image.
        ULine pelvicTangent = new ULine(pelvisA, pelvisB).clippedLine(imageBoundary);
        UPoint lineLeft = pelvicTangent.getStartPoint();
        UPoint lineRight = pelvicTangent.getEndPoint();
        mHandles[PELVIC_TANGENT_A].setUserPoint(lineLeft);
        mHandles[PELVIC_TANGENT_B].setUserPoint(lineRight);

        // Get and set the best fit circle.
        calcAcetabularCircle();

        UPoint centerRot = mHandles[CENTER_ROTATION].getUserPoint();

        // Find the nearest point upon the pelvic tangent line to the
        // center of rotation; make this the guide axis low point.
        UPoint closePoint = pelvicTangent.closestPoint(centerRot);
        // GUIDE_LO is the point on the tangent nearest the centre; the guide axis runs from there
        // through the centre of rotation.
        mHandles[GUIDE_LO].setUserPoint(closePoint);

        // Find the extent of the guide axis, from the pelvic tangent
        // through the center of rotation to the image boundary.
        ULine axisGuide = new ULine(closePoint, centerRot).clippedLine(imageBoundary);
        // The end of the guide line after clipping to the image becomes GUIDE_HI, which the angle
        // figure and the measurement use.
        mHandles[GUIDE_HI].setUserPoint(axisGuide.getEndPoint());

        // ROTATOR_OPP is placed at ROTATOR's distance from the centre, along the angle measured
        // from ROTATOR to the centre, giving the second half of the drawn shell axis.
        double rotLen =
            Geometry.distance(mHandles[ROTATOR].getUserPoint(), centerRot);
        double ang =
            Geometry.angle(mHandles[ROTATOR].getUserPoint(), centerRot);
        mHandles[ROTATOR_OPP].setUserPoint(
            Geometry.getPolarPoint(centerRot, ang, rotLen));
        mHandles[ROTATOR].setDisplayAngle(Math.PI / 2.0 - ang);

        // The hit regions are rebuilt after every handle update so they match the figures now on
        // screen.
        calcShellBoundary();
        calcPelvicNetBounds();
        calcGuideBounds();
    }


    /**
     * setDerived runs first so the returned union of shell, pelvis and guide regions reflects the
     * current handle positions.
     */
    protected Boundary updateBounds() {
        setDerived();
	    Boundary bounds = new Boundary();
        bounds.addShape(mShellBounds);
        bounds.addBoundary(mPelvisBounds);
        bounds.addBoundary(mGuideBounds);

	    return bounds;
    }

    /**
     * Fits a circle through the three rim handles, then sets CENTER_ROTATION and OPPOSITE_A from
     * it. Collinear points fall back to the p-r bounding box: p (0.2,0.4) and r (0.6,0.4) give
     * centre (0.4,0.4) and radius 0.2. Identical points use the p-q box instead. In both fallbacks
     * the radius comes from the x extent only.
     */
    private void calcAcetabularCircle() {
        
    // Get and set the best fit circle.
    UPoint p = mHandles[ACETABULUM_A].getUserPoint();
    UPoint q = mHandles[ACETABULUM_B].getUserPoint();
    UPoint r = mHandles[ACETABULUM_C].getUserPoint();
    UCircle circ;
    UPoint center;
    UPoint lowerLeft, upperRight;
    try {
        circ = new UCircle(p, q, r);
        mRadius = circ.getRadius();
        center = circ.getCenter();
        lowerLeft = new UPoint(center.x - mRadius, center.y + mRadius);
        upperRight = new UPoint(center.x + mRadius, center.y - mRadius);
    }
    catch (ParallelLinesException e) {
        // Reference points are in a line. Use center of bounding box
        // as center of circle.
        lowerLeft = new UPoint(Math.min(p.x, r.x), Math.min(p.y, r.y));
        upperRight = new UPoint(Math.max(p.x, r.x), Math.max(p.y, r.y));
        center = Geometry.midPoint(lowerLeft, upperRight);
        mRadius = (upperRight.x - lowerLeft.x) / 2;
    }
    catch (IdenticalPointsException e2) {
        lowerLeft = new UPoint(Math.min(p.x, q.x), Math.min(p.y, q.y));
        upperRight = new UPoint(Math.max(p.x, q.x), Math.max(p.y, q.y));
        center = Geometry.midPoint(lowerLeft, upperRight);
        mRadius = (upperRight.x - lowerLeft.x) / 2;
    }
    mHandles[CENTER_ROTATION].setUserPoint(center);
    // OPPOSITE_A = 2·centre − A, the rim point diametrically across from A, which the circle
    // figure and the diameter measurement use.
    mHandles[OPPOSITE_A].setUserPoint(
        center.x + center.x - p.x, center.y + center.y - p.y);
    }

    /**
     * The shell region wins where it overlaps the pelvis line. A press outside both regions
     * cancels the drag by setting NOT_DRAGGING.
     */
    protected void startBodyDrag(boolean shiftDown, boolean specialDrag,
                                 int hitX, int hitY) {
        if (mShellBounds.contains(hitX, hitY)) {
            mDraggingComponent = SHELL_DRAG;
            mSpecialDrag = specialDrag;
            // Record current direction of each shell reference handle
            // from the center of rotation.
            if (mSpecialDrag) {
                // The circle is refitted so mRadius and the centre match the handles before the
                // offsets are divided by the radius.
                calcAcetabularCircle();
                if (mCircVec == null) {
                    mCircVec = new UVector[3];
                    mCircVec[0] = new UVector();
                    mCircVec[1] = new UVector();
                    mCircVec[2] = new UVector();
                }
                mCenterRef = mHandles[CENTER_ROTATION].getUserPoint();
                for (int handle = ACETABULUM_A, ref = 0;
                     handle <= ACETABULUM_C; handle++, ref++) {
                    UPoint p = mHandles[handle].getUserPoint();
                    // Offsets are normalised: centre (0.5,0.5), radius 0.1 and A at (0.4,0.5)
                    // store (-1,0) for A.
                    double x = (p.x - mCenterRef.x) / mRadius;
                    double y = (p.y - mCenterRef.y) / mRadius;
                    mCircVec[ref].set(x, y);
                }
                // Called at once so the rim jumps to the press point's radius instead of waiting
                // for the first motion event.
                expandCircle(hitX, hitY);
            }
            else {
                // A plain shell drag remembers where the press was relative to the centre, so the
                // shell does not jump to put its centre under the cursor.
                mRefVect.x = (float) (hitX - mHandles[CENTER_ROTATION].getDisplayPoint().x);
                mRefVect.y = (float) (hitY - mHandles[CENTER_ROTATION].getDisplayPoint().y);
            }
        }
        else if (mPelvisBounds.contains(hitX, hitY)) {
            mDraggingComponent = PELVIC_DRAG;
            mSpecialDrag = false;
            // The pelvis line is anchored on PELVIS_A's display point in the same way.
            mRefVect.x = (float) (hitX - mHandles[PELVIS_A].getDisplayPoint().x);
            mRefVect.y = (float) (hitY - mHandles[PELVIS_A].getDisplayPoint().y);
        }

        else
            mDragState = NOT_DRAGGING;
    }


    /**
     * In a plain drag each event moves by the change in offset from the anchor handle: a press 10
     * px right of the centre and a cursor now 15 px right of it move the group 5 px. This needs
     * the anchor's display point to follow the moved handles between events.
     */
    protected void continueBodyDrag(boolean shiftDown, int hitX, int hitY) {
        setHasBeenManipulated(true);
        if (mSpecialDrag) {
            expandCircle(hitX, hitY);
        }
        else {
            double relX, relY;
            switch (mDraggingComponent) {
                case SHELL_DRAG:
                    relX = hitX - mHandles[CENTER_ROTATION].getDisplayPoint().x;
                    relY = hitY - mHandles[CENTER_ROTATION].getDisplayPoint().y;
                	moveCircle(relX - mRefVect.x, relY - mRefVect.y);
                	break;
                case PELVIC_DRAG:
                	relX = hitX - mHandles[PELVIS_A].getDisplayPoint().x;
                	relY = hitY - mHandles[PELVIS_A].getDisplayPoint().y;
                	movePelvicNet(relX - mRefVect.x, relY - mRefVect.y);
                	break;
                default:
                    break;
            }
        }
    }

    /**
     * The stroked tangent line becomes a hit area as wide as the stroke factory's stroke, so
     * presses near the line start a pelvic drag.
     */
    private void calcPelvicNetBounds() {
    	GeneralPath bounds = new GeneralPath();

    	DPoint p1 = mHandles[PELVIC_TANGENT_A].getDisplayPoint();
    	DPoint p2 = mHandles[PELVIC_TANGENT_B].getDisplayPoint();

    	bounds.moveTo((float)p1.x, (float)p1.y);
    	bounds.lineTo((float)p2.x, (float)p2.y);
        mPelvisBounds = new Boundary(mStrokeFactory.createStrokedShape(bounds));
    }

    /**
     * Both the guide axis and the shell axis go into one path; the second moveTo starts a separate
     * subpath, so the two segments are not joined.
     */
    private void calcGuideBounds() {
    	GeneralPath bounds = new GeneralPath();

    	DPoint p1 = mHandles[GUIDE_LO].getDisplayPoint();
    	DPoint p2 = mHandles[GUIDE_HI].getDisplayPoint();

    	bounds.moveTo((float)p1.x, (float)p1.y);
    	bounds.lineTo((float)p2.x, (float)p2.y);

    	p1 = mHandles[ROTATOR_OPP].getDisplayPoint();
    	p2 = mHandles[ROTATOR].getDisplayPoint();
    	bounds.moveTo((float)p1.x, (float)p1.y);
    	bounds.lineTo((float)p2.x, (float)p2.y);

        mGuideBounds = new Boundary(mStrokeFactory.createStrokedShape(bounds));
    }

    private void calcShellBoundary() {
        // The diameter is converted to display units, and the ellipse is padded 4 px on each side
        // plus 1: a 100 px circle gives a 109 px hit ellipse that starts 4 px outside it.
        DDimension dim = mPad.getScalingModel().dTransform(new UDimension(mRadius + mRadius,
                                                                          mRadius + mRadius));
        DPoint ref = new DPoint(mHandles[CENTER_ROTATION].getDisplayPoint());
        ref.x -= dim.width / 2;
        ref.y -= dim.height / 2;
        mShellBounds = new Ellipse2D.Double(ref.x - 4, ref.y - 4,
                                            dim.width + 1 + 8, dim.height + 1 + 8);
    }

	/**
	 * The pixel delta is cut to whole pixels by the int cast (2.7 becomes 2) before conversion,
	 * and the converted height is subtracted from y, applying it to the user y coordinate with the
	 * opposite sign.
	 */
	private void moveCircle(double dX, double dY) {
    	// First, translate the event to user space.
    	UDimension userV = mPad.getScalingModel().iDTransform(new Dimension((int)dX, (int)dY));

        for (int i = ACETABULUM_A; i <= ACETABULUM_C; i++) {
            mHandles[i].setUserPoint(mHandles[i].getUserPoint().x + userV.width,
                                     mHandles[i].getUserPoint().y - userV.height);
        }
    }

	private void movePelvicNet(double dX, double dY) {
        // The pelvis handles are moved directly in display coordinates, so they need no conversion
        // to user space.
        for (int i = PELVIS_A; i <= PELVIS_B; i++) {
            double newX = mHandles[i].getDisplayPoint().x + dX;
            double newY = mHandles[i].getDisplayPoint().y + dY;
            mHandles[i].setDisplayPoint(newX, newY);
        }
    }

    /**
     * Scales the rim about the centre recorded at drag start: the new radius is the user-space
     * distance to the cursor, and each handle is placed at centre + stored unit offset × radius,
     * keeping its angle around the circle.
     */
    private void expandCircle(double hitX, double hitY) {
        // Translate the event to user space.
        UPoint hitPoint = mPad.getScalingModel().iTransform(hitX, hitY);
        // Now calc radius to this point.
        double rX = mCenterRef.x - hitPoint.x;
        double rY = mCenterRef.y - hitPoint.y;
        double requiredR = Math.sqrt((rX * rX) + (rY * rY));
        for (int handle = ACETABULUM_A, ref = 0; handle <= ACETABULUM_C; handle++, ref++) {
            double x = mCenterRef.x + (mCircVec[ref].getX() * requiredR);
            double y = mCenterRef.y + (mCircVec[ref].getY() * requiredR);
            mHandles[handle].setUserPoint(x, y);
        }
    }

    /**
     * Figures refer to handles by index, so they follow any handle move. Both buildHandlesList and
     * restoreToAction call this.
     */
    private void addFigures() {
    	mFigureList.addFigure(new LineFigure(PELVIC_TANGENT_A, PELVIC_TANGENT_B));
    	mFigureList.addFigure(new LineFigure(GUIDE_LO, GUIDE_HI, true));
    	mFigureList.addFigure(new LineFigure(CENTER_ROTATION, ROTATOR_OPP, true));
    	mFigureList.addFigure(new LineFigure(CENTER_ROTATION, ROTATOR));
    	CircleMeterFigure circ =  new CircleMeterFigure(CENTER_ROTATION, ACETABULUM_A,
                                                        OPPOSITE_A,
                                                        mResBundle.getString("The_femoral_head"));
        mFigureList.addFigure(circ);
        circ.setTransparency(0.1f, 1.0f);
    	// The cover-angle figure is drawn at the centre, between the shell axis (ROTATOR) and the
    	// guide axis end (GUIDE_HI).
    	mFigureList.addFigure(new AngleMeterFigure(ROTATOR, CENTER_ROTATION, GUIDE_HI,
    			                                   mResBundle.getString("The_Acetabular_Cover")));
    }


    /**
     * Reflects every handle, derived ones included, across the pad's flip axis and records the new
     * side in the archived flag.
     */
    protected void updateFigureFlip(boolean beLeftSide) {
        mMeasuringLeft = beLeftSide;
        ULine centerScreen = mPad.getFlipAxis();
        // Flip all handles.
        for (int hNum = PELVIS_A; hNum < HANDLE_COUNT; hNum++) {
    		UPoint reflected = centerScreen.reflect(mHandles[hNum].getUserPoint());
			mHandles[hNum].setUserPoint(reflected);
        }
    }

    /**
     * Accepts only the three rim indexes and throws for any other; the result depends on
     * mMeasuringLeft, which must be set before this is called.
     */
    private String getKeyPoint(int handle) {
        switch (handle) {
        case ACETABULUM_A: return mMeasuringLeft ? "AcetabularCupRefALeft" : "AcetabularCupRefARight";
        case ACETABULUM_B: return mMeasuringLeft ? "AcetabularCupRefBLeft" : "AcetabularCupRefBRight";
        case ACETABULUM_C: return mMeasuringLeft ? "AcetabularCupRefCLeft" : "AcetabularCupRefCRight";
        default: throw new IllegalArgumentException("Unsupported handle number");
        }
    }

}
