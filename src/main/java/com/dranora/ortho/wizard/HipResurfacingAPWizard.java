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
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.CircleMeterFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.LineMeterFigure;
import com.dranora.ortho.geometry.DDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.IdenticalPointsException;
import com.dranora.ortho.geometry.ParallelLinesException;
import com.dranora.ortho.geometry.UCircle;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.UVector;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;

/**
 * Templating Wizard for Hip Resurfacing AP procedure.
 */
public class HipResurfacingAPWizard extends ProsthesisWizard {
	
	// Resource bundle for localized strings.
	private static final OVResourceBundle mResBundle =
		OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");

    //
    // Constants.
    //
    
	private static final String WIZARD_NAME     = "Hip_Resurfacing_Wizard_AP";
    private static final String WIZARD_I18N_NAME = mResBundle.getString(WIZARD_NAME);

    // Handle numbers.
    private static final int LANDMARK        = 0;
    private static final int LAT_CORTEX      = 1;
    private static final int NECK_WIDTH_GUIDE= 2;
    private static final int ACETABULUM_A    = 3;
    private static final int ACETABULUM_B    = 4;
    private static final int ACETABULUM_C    = 5;
    private static final int CENTER_ROTATION = 6;
    private static final int OPPOSITE_A      = 7;
    private static final int NECK_GUIDE_MED_A = 8;
    private static final int NECK_GUIDE_MED_B = 9;
    private static final int NECK_GUIDE_LAT_A = 10;
    private static final int NECK_GUIDE_LAT_B = 11;
    private static final int HANDLE_COUNT     = 12;

    // Component being dragged.
    private static final int NO_DRAG          =0;
    private static final int HEAD_DRAG      =1;
    private static final int NECK_DRAG      =2;
    private static final int AXIS_DRAG      =3;
    private static final int LANDMARK_DRAG  =4;
    
    //
    // Internal state
    //

    // Measuring Left side? (or Right side?)
    private boolean mMeasuringLeft;
    // Fit shell radius.
    private transient double mRadius;
    // Unit circle coordinates of acetabular landmarks, relative to circle center.
    private transient UVector[] mCircVec;

    // Neck guide angle, negated when the side is flipped.
    private transient double mNeckGuideAngle;
    
    private transient UPoint mCenterRef;
	private transient DPoint mRefVect;
	private transient int mDraggingComponent;
    private transient boolean  mSpecialDrag;

    private transient Ellipse2D    mShellBounds;
    private transient Shape        mAxisBounds;
    private transient Shape        mLandmarkBounds;
    private transient Boundary     mNeckBounds;


    //
    // Construction.
    //
    
    /**
     * Constructor
     *
     * @param   view         TemplatingView in which this object is displayed.
     *
     */
	public HipResurfacingAPWizard(TemplatingView view,
                                  DrawingEnvironment pad,
                                  int planObjId, MeasurementLaterality lat) {
        super(WIZARD_I18N_NAME, view, pad, HANDLE_COUNT, planObjId, lat);

		mDraggingComponent = NO_DRAG;
		mRefVect = new DPoint();
        mSpecialDrag = false;
    }

   /**
    * Constructs an empty wizard.
    */
    public HipResurfacingAPWizard() {
        super(WIZARD_I18N_NAME);
    }
   

   /**
    * Returns the internal (not localized) name for this templating instance. 
    * 
    * @return The internal (not localized) name for this templating action. 
    */
	public String toString() {
		return WIZARD_NAME;
	}
    
    /**
     * Returns the stages with which this set of planning objects can be used.
     */
    protected int[] getAppropriateOVStages() {
        return new int[] { 2, 3 };
    }

    /** 
     * Contributes with PlanningAction.getAppropriateLifeStages() to 
     * implement a domain-rule-based determine of plan object relevance 
     */
    protected LifeStage[] getAppropriateLifeStages() {
        return LifeStage.ADULT.getSingletonArray();
    }

    /** 
     * Contributes with PlanningAction.getAppropriateBodyArea() to 
     * implement a domain-rule-based determine of plan object relevance 
     */
    protected BodyArea[] getAppropriateBodyArea() {
        return BodyArea.HIP.getSingletonArray();
    }

    /**
     * Method to get the procedures this templating action applies to.
     * 
     * @return                      The Procedure values for 
     *   this templating action 
     */

    public Procedure[] getAppropriateProcedures() {
        return new Procedure[] { 
			PlanningActivity.ALL,
			TemplatingActivity.HIP_RESURFACING };
    }
    /**
     * Method for getting the plane list for this action  
     * @return                      The BodyAxis values for this templating action 
     */
    public BodyAxis[] getAppropriateAxis() {
        return BodyAxis.SAGITTAL.getSingletonArray();
    }
    
    /**
     * Method for getting the laterality list for this action  
     * @return                      The MeasurementLaterality values for 
     *   this templating action 
     */
    public MeasurementLaterality[] getAppropriateLaterality() {
        return MeasurementLaterality.LEFT_AND_RIGHT;
    }
    
    /**
     * Method for getting the custom help context for this planning action
     * @return                      The help context key for 
     *   this templating action 
     */
	public int getHelpContextKey(){
        return 0x1037;
    }
	
    /**
     * Updates measurements stored in measurement model.
     */
    public void updateMeasurements() {
        // The femoral head diameter is the distance between ACETABULUM_A and its reflection
        // through the fitted centre.
        double fdh = measureMM(OPPOSITE_A, ACETABULUM_A);
        double rcl = measureMM(LANDMARK, LAT_CORTEX);
        if (mView != null) {
            Measurements m = mView.getMeasurements();
            boolean uncal = uncalSpace();
            m.addMeasurement(MeasurementKey.FEM_RESURF_DRILLPOSITION_KEY, getLaterality(),
                    mView, mResBundle.getString("LatDrillExitPosition"), rcl, uncal);
            m.addMeasurement(MeasurementKey.ACETABULAR_SHELL_DIAMETER_KEY, getLaterality(),
                    mView, mResBundle.getString("Femoral_Head_Diameter"), fdh, uncal);
        }
    }

    /**
     * Returns the angle of the neck axis, from the center of rotation
     * to the lateral cortex, in user space.
     */
    public double getNeckAxisAngle() {
        UPoint p0 = mHandles[LAT_CORTEX].getUserPoint();
        UPoint p1 = mHandles[CENTER_ROTATION].getUserPoint();
        return Geometry.angle(p1, p0);
    }

     /**
     * Get user point for center of rotation.
     */
    public UPoint getCenterOfRotation() {
        return mHandles[CENTER_ROTATION].getUserPoint();
    }
    
	/**
     * Returns the handle hit at the display point.
     * (Over-rides method in PlanningObject).
     * Performs the normal checks first; if no handle is hit,
     * checks the center of rotation handle.
     * 
     * @param x, y
     * @return Handle number.
     */
	public int hitHandle(int x, int y) {
        int h = super.hitHandle(x, y);
        // The centre of rotation may be hidden under other hotspots, so it is tested last, with
        // its own hit tolerance.
        if ((h== -1) && mHandles[CENTER_ROTATION].hitMe(x, y, HDimension.size(4)) ) {
            h = CENTER_ROTATION;
        }
        return h;
    }
    
    public void saveObjectArchiveData(ObjectArchiveStream save)
			throws IOException, ClassNotFoundException {
        super.saveObjectArchiveData(save);
        // The tag written here must match the case restoreObjectArchiveData looks for; any other
        // tag goes to the superclass.
        save.writeBoolean(mMeasuringLeft, 7165);
    }


	public void restoreObjectArchiveData(ObjectRestoreStream restore)
			throws OptionalDataException,
				   ClassNotFoundException, IOException {
        switch (restore.getClassID()) {
          case 7165:
            mMeasuringLeft = restore.readBoolean();
            break;
          default:
            super.restoreObjectArchiveData(restore);
            break;
        }
    }
    
    // ------------------------------------------------------------------------------------
	// 	Resets the transient drag state and re-adds the dependent figures on restore.
    // ------------------------------------------------------------------------------------
    public void restoreToAction(Object action) {
        setView();
        mDraggingComponent = NO_DRAG;
        mSpecialDrag = false;
        // Drag state is transient and is not archived, so it is reset before the figures are added
        // again.
        mRefVect = new DPoint();
        addFigures();
        super.restoreToAction(action);
     }
    
    //--------------------------------------------------------------------------------------
	// 	Create handles and dependent figures on object construction, based on measuring
    // side.
    //--------------------------------------------------------------------------------------
    protected void buildHandlesList(boolean leftSide) {
		mMeasuringLeft = leftSide;        
        
        // Create handles for acetabular fit circle.
        mHandles[ACETABULUM_A] = new Handle(mPad, getKeyPoint(ACETABULUM_A));
        mHandles[ACETABULUM_B] = new Handle(mPad, getKeyPoint(ACETABULUM_B));
        mHandles[ACETABULUM_C] = new Handle(mPad, getKeyPoint(ACETABULUM_C));

        UPoint cRef[] = new UPoint[3];
		cRef[0] = mHandles[ACETABULUM_A].getUserPoint();
        cRef[1] = mHandles[ACETABULUM_B].getUserPoint();
        cRef[2] = mHandles[ACETABULUM_C].getUserPoint();
        // Three handles on the user's acetabular landmarks define the fit circle; the centre of
        // rotation and the opposite point are later derived from this circle in
        // calcAcetabularCircle.
        UCircle cc = new UCircle(cRef[0], cRef[1], cRef[2]);

        // The result of getRef() is discarded; the fit circle is recomputed from the handles on
        // every setDerived call.
        cc.getRef();

        mHandles[LANDMARK] = new Handle(mPad, getKeyPoint(LANDMARK));
        
		mHandles[LAT_CORTEX] = new Handle(mPad, getKeyPoint(LAT_CORTEX));
		
		mHandles[NECK_WIDTH_GUIDE] = new Handle(mPad, getKeyPoint(NECK_WIDTH_GUIDE));
        // Runs after the left/right choice so the neck guide angle carries the sign of the
        // measured side; updateFigureFlip negates it again on every later flip.
        if (!mMeasuringLeft) mNeckGuideAngle = -mNeckGuideAngle;
        mHandles[NECK_WIDTH_GUIDE].setDisplayStyle(Handle.ROTATOR_STYLE);
        
        // Other handles only constructed, positioned in setDerived.

        // Rotation center of fit circle. Position set in setDerived().
        mHandles[CENTER_ROTATION] = new Handle(mPad);
        // Opposite top (three point circle)
        mHandles[OPPOSITE_A] = new Handle(mPad);
        // Endpoint of neck guide (medial) from neck
        mHandles[NECK_GUIDE_MED_A] = new Handle(mPad);
        // Endpoint of neck guide (medial) from medial
        mHandles[NECK_GUIDE_MED_B] = new Handle(mPad);
        // Endpoint of neck guide (lateral) from neck
        mHandles[NECK_GUIDE_LAT_A] = new Handle(mPad);
        // Endpoint of neck guide (lateral) from medial
        mHandles[NECK_GUIDE_LAT_B] = new Handle(mPad);

        mHandles[CENTER_ROTATION].setDisplayStyle(Handle.CROSS_HAIR_STYLE);
        mHandles[LAT_CORTEX].setDisplayStyle(Handle.PERISCOPE_STYLE);
        mHandles[LANDMARK].setDisplayStyle(Handle.BULLSEYE_STYLE);
        
		// Make the derived handles invisible.
		mHandles[OPPOSITE_A].setVisible(false);
		mHandles[NECK_GUIDE_MED_A].setVisible(false);
		mHandles[NECK_GUIDE_MED_B].setVisible(false);
		mHandles[NECK_GUIDE_LAT_A].setVisible(false);
		mHandles[NECK_GUIDE_LAT_B].setVisible(false);		

        // Handles from LANDMARK through ACETABULUM_C are the user-placed ones; the derived handles
        // at higher indices were hidden above and are positioned only in setDerived.
        enforceInitialVisibility(LANDMARK, ACETABULUM_C);

        // Figures refer to handles by index, so every handle slot must be filled before the
        // figures are added.
        addFigures();
    }

    /**
     * Sets locations of handles dependent on user-defined handles
     * and rebuilds the hotspots used by updateBounds.
     */
    
    protected void setDerived() {
        //
        // Estimate acetabular shell dimensions from 3 user defined points.
        //
        calcAcetabularCircle();
        UPoint centerRot = mHandles[CENTER_ROTATION].getUserPoint();
        UPoint centerNeck = mHandles[LAT_CORTEX].getUserPoint();
        
        //
        // Estimate derived handles for neck definition.
        //
        ULine axis = new ULine(centerRot, centerNeck);
        // pColinear is the angle from the centre of rotation to the lateral cortex. The guide
        // lines below are laid out perpendicular to this axis.
        double pColinear = Geometry.angle(centerRot, centerNeck);
        // The width guide handle is drawn at right angles to the neck axis, so its displayed
        // orientation follows the axis.
        mHandles[NECK_WIDTH_GUIDE].setDisplayAngle(Math.PI / 2 - pColinear);
        
        UPoint nG = mHandles[NECK_WIDTH_GUIDE].getUserPoint();
        
        // The half-width of the neck guide is the perpendicular distance from the width handle to
        // the neck axis, so both guide lines stay parallel to the axis.
        double guidePHalfLen = axis.distance(nG);
        // The guide lines reach 15% of the axis length past each end. Example: an axis of 100
        // units adds 15 at each end, giving guide lines 130 long.
        double extension = 0.15*Geometry.distance(centerNeck, centerRot);
        
        UPoint pouterCrossNeck = Geometry.getPolarPoint(centerNeck, pColinear, extension);
        // Subtracting π points this extension back past the centre of rotation, away from the
        // lateral cortex.
        UPoint outerCrossAcet = Geometry.getPolarPoint(centerRot, pColinear-Math.PI, extension);
        
        UPoint p1 = Geometry.getPolarPoint(pouterCrossNeck, pColinear-Math.PI / 2, guidePHalfLen);
        UPoint p2 = Geometry.getPolarPoint(pouterCrossNeck, pColinear+Math.PI / 2, guidePHalfLen);
        
        mHandles[NECK_GUIDE_MED_A].setUserPoint(p1);
        mHandles[NECK_GUIDE_LAT_A].setUserPoint(p2);
        
        p1 = Geometry.getPolarPoint(outerCrossAcet, pColinear-Math.PI / 2, guidePHalfLen);
        p2 = Geometry.getPolarPoint(outerCrossAcet, pColinear+Math.PI / 2, guidePHalfLen);
        
        mHandles[NECK_GUIDE_MED_B].setUserPoint(p1);
        mHandles[NECK_GUIDE_LAT_B].setUserPoint(p2);
        
        // The bounds are built from display points of handles set above, so they must be computed
        // after all derived handles are placed.
        calcShellBoundary();
        calcNeckNetBounds();
        calcOtherBoundaries();
    }

    //--------------------------------------------------------------------------------------
    //  Recalculate bounds hot spots for updating mouse cursors.
    //--------------------------------------------------------------------------------------
 	protected Boundary updateBounds() {
		// Bring everything up-to-date.
		setDerived();
        
        // Concatenate all of the bounds.
        Boundary  b = new Boundary();
        // Each hotspot must have been rebuilt by setDerived above, or the hit tests in
        // startBodyDrag would use stale shapes.
        b.addShape(mAxisBounds);
        b.addShape(mLandmarkBounds);
        b.addBoundary(mNeckBounds);
        b.addShape(mShellBounds);
        
        return b;
    }
    
	//
	// Auxiliary/hit testing methods.
	//

    /**
     * Calculates acetabular fit circle.
     */
    private void calcAcetabularCircle() {
        UPoint p1 = mHandles[ACETABULUM_A].getUserPoint();
        UPoint p2 = mHandles[ACETABULUM_B].getUserPoint();
        UPoint p3 = mHandles[ACETABULUM_C].getUserPoint();
        UPoint cc;
        UPoint lowerLeft;
        UPoint upperRight;
        try {
            UCircle circ = new UCircle(p1, p2, p3);
            mRadius = circ.getRadius();
			cc = circ.getCenter();
			// User space has y pointing up, so the lower-left corner has the larger y: centre
			// (0,0) with radius 5 gives lowerLeft (-5,5) and upperRight (5,-5).
			lowerLeft = new UPoint(cc.x-mRadius, cc.y+mRadius);
			upperRight = new UPoint(cc.x+mRadius, cc.y-mRadius);
       	} catch (ParallelLinesException e) {
            // Points are collinear: fall back to the box spanned by the outer points.
			lowerLeft = new UPoint(Math.min(p1.x, p3.x), Math.min(p1.y, p3.y));
			upperRight = new UPoint(Math.max(p1.x, p3.x), Math.max(p1.y, p3.y));
			cc = Geometry.midPoint(lowerLeft, upperRight);
			// The fallback radius is half the horizontal extent only; two points at the same x
			// give a radius of zero.
			mRadius = (upperRight.x - lowerLeft.x)/2.0f;
        } catch (IdenticalPointsException e) {
            // Same fallback for identical points, using the first two points.
			lowerLeft = new UPoint(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y));
			upperRight = new UPoint(Math.max(p1.x, p2.x), Math.max(p1.y, p2.y));
			cc = Geometry.midPoint(lowerLeft, upperRight);
			mRadius = (upperRight.x - lowerLeft.x)/2.0f;
        }
		// Update guides.
        mHandles[CENTER_ROTATION].setUserPoint(cc);
		// OPPOSITE_A is ACETABULUM_A reflected through the centre, so the two ends of a diameter.
		// Example: centre (10,20) and A at (4,20) give the opposite point (16,20), and the
		// measured width is 12.
		mHandles[OPPOSITE_A].setUserPoint(2*cc.x-p1.x, 2*cc.y-p1.y);
    }
    
    protected void startBodyDrag(boolean toggled, boolean rightButton, int x, int y) {
        // check for special case, dragging one of the circle handles.
        if (mShellBounds.contains(x, y)) {
            mDraggingComponent = HEAD_DRAG;
            // A right-button drag over the shell resizes the circle about its centre; a
            // left-button drag moves it.
            mSpecialDrag = rightButton;
            
            if (mSpecialDrag) {
                calcAcetabularCircle();
                
                // The unit vectors are allocated once and reused; they are transient, so they are
                // created again after a restore.
                if (mCircVec==null) {
                    mCircVec = new UVector[3];
                    mCircVec[0] = new UVector();
                    mCircVec[1] = new UVector();
                    mCircVec[2] = new UVector();
                }
                mCenterRef = mHandles[CENTER_ROTATION].getUserPoint();
                
                // Normalize position vectors.
                int vC = 0;
                for (int c=ACETABULUM_A; c<=ACETABULUM_C; ++c, ++vC) {
                    UPoint pC = mHandles[c].getUserPoint();
                    // Each landmark is stored as an offset from the centre divided by the radius,
                    // so expandCircle can scale all three by one new radius. This divides by
                    // mRadius, which the fallback paths can set to zero.
                    double xV = (pC.x-mCenterRef.x)/mRadius;
                    double yV = (pC.y-mCenterRef.y)/mRadius;
                    mCircVec[vC].set(xV, yV);
                }
                // Resizes at once so the circle passes through the pressed point before any motion
                // event.
                expandCircle(x, y);
            }
            else {
				// The grab offset from the centre is kept so the circle follows the cursor without
				// jumping its centre to the pointer.
				mRefVect.x = x - mHandles[CENTER_ROTATION].getDisplayPoint().x;
				mRefVect.y = y - mHandles[CENTER_ROTATION].getDisplayPoint().y;
			}
        }
        
		else if (mNeckBounds.contains(x, y)) {
			mDraggingComponent = NECK_DRAG;
			mSpecialDrag = false;
		}
        
        else if (mAxisBounds.contains(x, y)) {
			mRefVect.x = x - mHandles[LAT_CORTEX].getDisplayPoint().x;
			mRefVect.y = y - mHandles[LAT_CORTEX].getDisplayPoint().y;
			mDraggingComponent = AXIS_DRAG;
			mSpecialDrag = false;
		}

        else if (mLandmarkBounds.contains(x, y)) {
			mDraggingComponent = LANDMARK_DRAG;
			mSpecialDrag = false;
		}
		else {
            // A press outside every hotspot gives control back to the generic drag handling.
            mDragState = NOT_DRAGGING;
        }
    }
    
    protected void continueBodyDrag(boolean toggled, int x, int y) {
        setHasBeenManipulated(true);
		// The right-button resize stays in effect for the whole drag, whatever component was hit.
		if (mSpecialDrag) expandCircle(x, y);
		else {
			double xV;
			double yV;
			switch (mDraggingComponent) {
				case HEAD_DRAG:
					xV = x-mHandles[CENTER_ROTATION].getDisplayPoint().x;
					yV = y-mHandles[CENTER_ROTATION].getDisplayPoint().y;
					moveCircle(xV-mRefVect.x, yV-mRefVect.y);
					break;
                    
				case NECK_DRAG:
					moveNeckNet(x, y);
					break;
                    
				case AXIS_DRAG:
					xV = x-mHandles[LAT_CORTEX].getDisplayPoint().x;
					yV = y-mHandles[LAT_CORTEX].getDisplayPoint().y;
					moveAxisNet(xV-mRefVect.x, yV-mRefVect.y);
					break;
                    
				// The landmark line hotspot is claimed for the drag, but it produces no movement
				// here.
				case LANDMARK_DRAG:
                    break;
			}
		}
    }
    
    /**
     * Build the neck guide hotspot.
     */
    private void calcNeckNetBounds() {
        GeneralPath gp = new GeneralPath();

        DPoint dp1 = mHandles[NECK_GUIDE_MED_A].getDisplayPoint();
        DPoint dp2 = mHandles[NECK_GUIDE_MED_B].getDisplayPoint();
        
        gp.moveTo((float)dp1.x, (float)dp1.y);
        gp.lineTo((float)dp2.x, (float)dp2.y);

        mNeckBounds = new Boundary(mStrokeFactory.createStrokedShape(gp));

        gp = new GeneralPath();

        dp1 = mHandles[NECK_GUIDE_LAT_A].getDisplayPoint();
        dp2 = mHandles[NECK_GUIDE_LAT_B].getDisplayPoint();
        
        gp.moveTo((float)dp1.x, (float)dp1.y);
        gp.lineTo((float)dp2.x, (float)dp2.y);

        mNeckBounds.addPath((GeneralPath) mStrokeFactory.createStrokedShape(gp));
    }
    
    /**
     * Build hotspot for acetabular shell.
     */
    private void calcShellBoundary() {
        DDimension dim = mPad.getScalingModel().dTransform(new UDimension(mRadius+mRadius, mRadius+mRadius));
		DPoint ref = new DPoint(mHandles[CENTER_ROTATION].getDisplayPoint());
		ref.x -= dim.width/2.0;
		ref.y -= dim.height/2.0;
        // The ellipse is grown by 4 pixels on each side (plus 1) so a press just outside the drawn
        // circle still counts as a hit.
        mShellBounds = new Ellipse2D.Double(ref.x-4, ref.y-4, dim.width+1.0+8.0, dim.height+1.0+8.0);
    }
    
    /**
     * Build hotspots for the neck axis and the landmark line.
     */
    private void calcOtherBoundaries() {
        GeneralPath neckBounds = new GeneralPath();

        DPoint dp1 = mHandles[CENTER_ROTATION].getDisplayPoint();
        DPoint dp2 = mHandles[LAT_CORTEX].getDisplayPoint();
        
        neckBounds.moveTo((float)dp1.x, (float)dp1.y);
        neckBounds.lineTo((float)dp2.x, (float)dp2.y);

        mAxisBounds = mStrokeFactory.createStrokedShape(neckBounds);

        neckBounds = new GeneralPath();

        dp1 = mHandles[LANDMARK].getDisplayPoint();
        dp2 = mHandles[LAT_CORTEX].getDisplayPoint();
        
        neckBounds.moveTo((float)dp1.x, (float)dp1.y);
        neckBounds.lineTo((float)dp2.x, (float)dp2.y);

        mLandmarkBounds = mStrokeFactory.createStrokedShape(neckBounds);
    }
     
	/* Moves the acetabular circle by display displacement vector dX, dY. */
	private void moveCircle(double dX, double dY) {
		// Display offsets are cut to whole pixels before conversion. The y component is subtracted
		// below because display y grows downward while user y grows upward.
		UDimension userV = mPad.getScalingModel().iDTransform(new Dimension((int) dX, (int) dY));
		for (int h=ACETABULUM_A; h<=ACETABULUM_C; ++h) {
			mHandles[h].setUserPoint(
			mHandles[h].getUserPoint().x+userV.width,
			mHandles[h].getUserPoint().y-userV.height);
		}
	}

	/* Moves the axis by display displacement vector dX, dY. */
	private void moveAxisNet(double dX, double dY) {
		UDimension userV = mPad.getScalingModel().iDTransform(new Dimension((int) dX, (int) dY));
		// This loop runs over every handle index from LAT_CORTEX to ACETABULUM_C, so dragging the
		// axis also moves the neck width guide and the three acetabular handles. LANDMARK (index
		// 0) stays put.
		for (int h=LAT_CORTEX; h<=ACETABULUM_C; ++h) {
			mHandles[h].setUserPoint(
			mHandles[h].getUserPoint().x+userV.width,
			mHandles[h].getUserPoint().y-userV.height);
		}
	}
    
	/**
	 * Position guide handles dependent on current handle movement.
	 */
    private void moveNeckNet(double x, double y) {
        UPoint pQuery = mPad.getScalingModel().iTransform(x, y);
        ULine axis = new ULine(mHandles[LAT_CORTEX].getUserPoint(),
                mHandles[CENTER_ROTATION].getUserPoint());
        // Set width from handle value.
        double hW = axis.distance(pQuery);
        // Derive position along axis
        UPoint p = axis.closestPoint(mHandles[NECK_WIDTH_GUIDE].getUserPoint());
        // Keeps the handle on its current side of the axis and at its current foot point, changing
        // only its distance from the axis.
        double a = Geometry.angle(p, mHandles[NECK_WIDTH_GUIDE].getUserPoint());        
        mHandles[NECK_WIDTH_GUIDE].setUserPoint(Geometry.getPolarPoint(p, a, hW));
    }
    
	/**
	 * Scales the acetabular shell about its center so that it passes
	 * through the dragged point.
	 */
	private void expandCircle(int x, int y) {
		UPoint pQuery = mPad.getScalingModel().iTransform(x, y);
		double rX = mCenterRef.x - pQuery.x;
		double rY = mCenterRef.y - pQuery.y;
		// The new radius is the distance from the centre fixed at drag start to the cursor, so the
		// centre does not drift while the circle is resized.
		double requiredR = Math.sqrt(rX*rX + rY*rY);
        
		int vC = 0;
		for (int c=ACETABULUM_A; c<=ACETABULUM_C; ++c, ++vC) {
            double pCx = mCenterRef.x + mCircVec[vC].getX()*requiredR;
            double pCy = mCenterRef.y + mCircVec[vC].getY()*requiredR;
			mHandles[c].setUserPoint(pCx, pCy);
		}
	}
	
   	/**
     * Add dependent figures.
     */
    private void addFigures() {
        CircleMeterFigure mCircleMeter =
			new CircleMeterFigure(CENTER_ROTATION, ACETABULUM_A, OPPOSITE_A, mResBundle.getString("The_femoral_head"));
        // Make "shell" (as adjusted) translucent on display.
        mCircleMeter.setTransparency(0.10F, 1.0F);
        mFigureList.addFigure(mCircleMeter);
        mFigureList.addFigure(new LineFigure(CENTER_ROTATION, LAT_CORTEX));
        mFigureList.addFigure(new LineMeterFigure(LANDMARK, LAT_CORTEX));
        // Both neck guide lines are tied to NECK_WIDTH_GUIDE, which gives their offset from the
        // axis.
        mFigureList.addFigure(new LineFigure(NECK_GUIDE_MED_A, NECK_GUIDE_MED_B, NECK_WIDTH_GUIDE));
        mFigureList.addFigure(new LineFigure(NECK_GUIDE_LAT_A, NECK_GUIDE_LAT_B, NECK_WIDTH_GUIDE));
    }

    /**
     * Switches the measured side and updates the key points of the
     * user-defined handles accordingly.
     */
    protected void updateFigureFlip (boolean left) {
		mMeasuringLeft = left;
        mNeckGuideAngle = -mNeckGuideAngle;
        // Only the user-placed handles have side-specific key points; the derived handles have
        // none and are recomputed in setDerived.
        for (int hNum = 0; hNum <= ACETABULUM_C; hNum++) {
            mHandles[hNum].changeKeyPoint(getKeyPoint(hNum));
        }
    }

    /**
     * Returns the key point name of a user-defined handle for the measured side.
     */
    private String getKeyPoint(int whichHandle) {
        // For handles which exist from creation.
        switch (whichHandle) {
            case LANDMARK:
                return mMeasuringLeft ? "FemResurfLandmarkLeft" : "FemResurfLandmarkRight";
            case LAT_CORTEX:
                return mMeasuringLeft ? "FemResurfDrillLeft" : "FemResurfDrillRight";
            case NECK_WIDTH_GUIDE:
                return mMeasuringLeft ? "FemoralNeckWidthLeft" : "FemoralNeckWidthRight";
            case ACETABULUM_A:
                return mMeasuringLeft ? "AcetabularCupRefALeft" : "AcetabularCupRefARight";
            case ACETABULUM_B:
                return mMeasuringLeft ? "AcetabularCupRefBLeft" : "AcetabularCupRefBRight";
            case ACETABULUM_C:
                return mMeasuringLeft ? "AcetabularCupRefCLeft" : "AcetabularCupRefCRight";
        }
        // Reached only for derived handle indices, which have no key point.
        throw new IllegalArgumentException("Unsupported handle number");
    }
    
}
