/*
 * Places and maintains a bilateral center-edge angle overlay. The user sets two transverse pelvic
 * handles, plus three rim handles and a lateral roof handle for each side. buildHandlesList seeds
 * default positions and the figure list. setDerived recomputes every hidden or non-interactive
 * handle from the user handles (fitted circle center, perpendicular foot on the transverse line,
 * perpendicular top, roof extension, reference radii) and then the hit boundaries, and
 * updateMeasurements reads the resulting angles. Body drags go through startBodyDrag, which
 * records the grabbed component and offset in transient fields, then continueBodyDrag, which moves
 * handles by display-point deltas; setDerived needs the line figures that addFigures creates.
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
import com.dranora.ortho.figure.AngleMeterFigure;
import com.dranora.ortho.figure.CircleFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UCircle;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

public class CenterEdgeAngleWizard extends ProsthesisWizard {
	
    /**
     * The resources.
     */
    private final static OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");
    private final static String WIZARD_NAME = "Center_Edge_Angle_Wizard";
    private final static String WIZARD_I18N_NAME = mResBundle.getString(WIZARD_NAME);

    /**
     * Constants for handle numberings, index into handles array.
     */
    private static final int ACETAB_A_LEFT         =  0;
    /**
     * The A, B, C and ROOF indices of each side are contiguous (0 to 3 and 5 to 8); the loops in
     * startBodyDrag, the size methods and the move methods run over these ranges, so any
     * renumbering must keep that order.
     */
    private static final int ACETAB_B_LEFT         =  1;
    private static final int ACETAB_C_LEFT         =  2;
    private static final int ROOF_LEFT             =  3;
    private static final int PELVIS_LEFT           =  4;

    private static final int ACETAB_A_RIGHT        =  5;
    private static final int ACETAB_B_RIGHT        =  6;
    private static final int ACETAB_C_RIGHT        =  7;
    private static final int ROOF_RIGHT            =  8;
    private static final int PELVIS_RIGHT          =  9;
    
    /**
     * Indices 10 to 23 are derived handles that setDerived writes from the user handles;
     * buildHandlesList makes the two centers non-interactive and hides the other twelve.
     */
    private static final int ACETAB_CTR_LEFT       = 10;   
    private static final int ACETAB_CTR_RIGHT      = 11;   

    private static final int PERP_INTERCEPT_LEFT   = 12;   
    private static final int PERP_INTERCEPT_RIGHT  = 13;   
    
    private static final int PERP_TOP_LEFT         = 14;   
    private static final int PERP_TOP_RIGHT        = 15;  
    
    private static final int ROOF_EXT_LEFT         = 16;   
    private static final int ROOF_EXT_RIGHT        = 17;   

    private static final int INNER_CIRC_LEFT       = 18;     // hidden handles to match radii for circle reference figures
    private static final int INNER_CIRC_RIGHT      = 19;
    private static final int OUTER_CIRC_LEFT       = 20;
    private static final int OUTER_CIRC_RIGHT      = 21;
    
    private static final int TRANSVERSE_GUIDE_LEFT   = 22;   // hidden handles to locate guide lines without more math
    private static final int TRANSVERSE_GUIDE_RIGHT  = 23;   
    
    /**
     * Sizes the handle array passed to the superclass and the per-handle mAngles and mRadii
     * arrays, so it must stay one past the highest index.
     */
    private static final int HANDLE_COUNT          = 24;

    /**
     * Identifiers of the component being dragged.
     */
    private static final int NO_DRAG			   = 0;
    
    /**
     * Values of mDraggingComponent chosen in startBodyDrag and dispatched in continueBodyDrag;
     * NO_DRAG matches no case there, so a drag left in that state moves nothing.
     */
    private static final int TRANS_PELVIS_DRAG     = 1;
    private static final int LEFT_CIRC_DRAG        = 2;
    private static final int RIGHT_CIRC_DRAG       = 3;

    /**
     * Temporary - for transient use during dragging only.
     */
    private transient DPoint mRefVect;
    /**
     * mRefVect holds the display-coordinate offset from the grabbed anchor handle to the press
     * point; mDraggingComponent holds one of the drag identifiers above.
     */
    private transient int    mDraggingComponent;
    
    /**
     * Hit regions in display coordinates, rebuilt at the end of every setDerived; startBodyDrag
     * tests the pelvic and circle regions, and updateBounds unites the line and guide regions.
     */
    private transient Boundary mTransPelvicBounds;
    private transient Boundary mGuideBounds;
    private transient Boundary mLeftLineBounds;
    private transient Boundary mRightLineBounds;
    private transient Boundary mLeftCircBounds;
    private transient Boundary mRightCircBounds;

    /**
     * Indexed by handle index rather than compactly; ballooning fills mAngles for one side's A to
     * C with each handle's direction from that side's center, and mBallooning selects resizing
     * over translating for the rest of the drag.
     */
    private transient double[] mAngles;
    private transient double[] mRadii;
    private transient boolean  mBallooning;
    
    /**
     * The acetabulum circles, centered on the computed center and passing through the A handle.
     */
    private transient CircleFigure mOuterCircLeft;
    private transient CircleFigure mOuterCircRight;
    
    /**
     * Kept as fields so setDerived can change their transparency when the perpendicular top
     * changes side; null until addFigures runs.
     */
    private transient LineFigure   mLowPerpLeft;
    private transient LineFigure   mLowPerpRight;

    /**
     * public no-arg constructor.
     */
    public CenterEdgeAngleWizard () {
        super(WIZARD_I18N_NAME);
        mAngles = new double[HANDLE_COUNT];
        mRadii  = new double[HANDLE_COUNT];
    }
    
    /**
     * public constructor used for actual instances.
     */
    public CenterEdgeAngleWizard ( TemplatingView templatingView, DrawingEnvironment pad, int windowHandle ) {
        super(WIZARD_I18N_NAME, templatingView, pad, HANDLE_COUNT, windowHandle, MeasurementLaterality.BILATERAL);

        // Drag state starts idle; mRefVect is later mutated in place by startBodyDrag rather than
        // replaced.
        mDraggingComponent = NO_DRAG;
        mRefVect = new DPoint();
        mAngles = new double[HANDLE_COUNT];
        mRadii  = new double[HANDLE_COUNT];
    }

    public String toString () {
        return WIZARD_NAME;
    }
    
    protected int[] getAppropriateOVStages() {
    	return new int[]{2, 4};
    }
    protected LifeStage[] getAppropriateLifeStages() {
    	return new LifeStage[]{LifeStage.INFANT, LifeStage.CHILD};
    }
    protected BodyArea[] getAppropriateBodyArea() {
    	return new BodyArea[]{BodyArea.HIP, BodyArea.PELVIS};
    }
    public Procedure[] getAppropriateProcedures() {
    	return new Procedure[] { PlanningActivity.ALL, PostOpActivity.ALL };
    }
    public BodyAxis[] getAppropriateAxis() {
    	return BodyAxis.SAGITTAL.getSingletonArray();
    }	
    public MeasurementLaterality[] getAppropriateLaterality() { return MeasurementLaterality.BILATERAL.getSingletonArray(); }

	@Override
    public int getHelpContextKey() {
    	return 4128;
    }
    		
    public void updateMeasurements () {
        double angleLeft  = Double.NaN;
        double angleRight = Double.NaN;
        Measurements m = null;
    	// With no view both angles stay NaN and the guard below skips recording, so the null m is
    	// never dereferenced.
    	if ( mView != null ) {
    		m = mView.getMeasurements();
    		
            UPoint p1; // top of perpendicular
            UPoint p2; // acetabular center
            UPoint p3; // lateral roof
            double angleLeftScreen;
            double angleRightScreen;
            
    		p1 = mHandles[PERP_TOP_LEFT].getUserPoint();
    		p2 = mHandles[ACETAB_CTR_LEFT].getUserPoint();
    		p3 = mHandles[ROOF_LEFT].getUserPoint();
    		// Despite its name this variable takes the *_LEFT handles; the value is in radians
    		// (passed later to Math.toDegrees) and abs drops any sign Geometry.angle gives.
    		angleRightScreen = Math.abs(Geometry.angle(p1, p2, p3));
    			
    		p1 = mHandles[PERP_TOP_RIGHT].getUserPoint();
    		p2 = mHandles[ACETAB_CTR_RIGHT].getUserPoint();
    		p3 = mHandles[ROOF_RIGHT].getUserPoint();
    		angleLeftScreen = Math.abs(Geometry.angle(p1, p2, p3));
    		
    		// Anterior sends the *_LEFT handles' angle to the left measurement and the *_RIGHT
    		// handles' angle to the right; posterior swaps them. Any other orientation leaves both
    		// NaN, so nothing is recorded.
    		Orientation toPat = mView.getOrientationToPatient();
    		if ( toPat == Orientation.ANTERIOR ) {
    			angleLeft  = angleRightScreen;
    			angleRight = angleLeftScreen;
    		} else if ( toPat == Orientation.POSTERIOR ) {
    			angleLeft  = angleLeftScreen;
    			angleRight = angleRightScreen;
    		}
    	}

       	// Only angleLeft is tested because each branch above assigns both angles together.
       	// Example: an angle of 0.4363 rad is stored as about 25.0 degrees.
       	if ( !Double.isNaN(angleLeft) ) {
            m.addMeasurement(MeasurementKey.CENTER_EDGE_ANGLE_LEFT,
                    getLaterality(), mView,
                    mResBundle.getString("Center_edge_ang_left"), 
                    Math.toDegrees(angleLeft),
                    uncalSpace(), Measurements.DEGREES1);
            m.addMeasurement(MeasurementKey.CENTER_EDGE_ANGLE_RIGHT,
                    getLaterality(), mView,
                    mResBundle.getString("Center_edge_ang_right"), 
                    Math.toDegrees(angleRight),
                    uncalSpace(), Measurements.DEGREES1);
       	}        
    }
    
    /*
     * In addition to the default... set temp data to defaults.
     */
    public void restoreToAction (Object dataSnapShot) {
        // Environment and view are restored before the figure list is rebuilt, the transient drag
        // fields are reset to idle, and the superclass restore runs last, after the figures exist.
        restoreDrawingEnvironment(dataSnapShot);
        setView();
        mDraggingComponent = NO_DRAG;
        mRefVect = new DPoint();
    	// restore figure list
        addFigures();
        super.restoreToAction(dataSnapShot);
    }
    
	protected boolean isMeasurementsActive() { return true; }


    protected void buildHandlesList ( boolean beLeftSide ) {

    	// set up the transverse line of the pelvis
        mHandles[PELVIS_LEFT] = new Handle(mPad, "HipTransverseLineA");
        mHandles[PELVIS_RIGHT] = new Handle(mPad, "HipTransverseLineB");

        // measure the angle of the transverse line for the benefit of following dependent/free handles.
        // all other positions are relative to this.
        UPoint pL  = mHandles[PELVIS_LEFT].getUserPoint();
        UPoint pR = mHandles[PELVIS_RIGHT].getUserPoint();
        double ang = Geometry.angle(pR, pL);
        
        // set the right side lateral roof handle relative to the transverse angle,
        // as a polar point out from the right pelvis handle
        UPoint dfltRoofRight = Geometry.getPolarPoint(pR, ang + 3*Math.PI/4, 0.2);
        // Example: with pR at (0.3, 0.5) and pL at (0.7, 0.5), ang is 0 and the roof's x is 0.3 +
        // 0.2·cos(3π/4) ≈ 0.159; the mirror below, across the vertical line x = 0.5, puts the left
        // roof at x ≈ 0.841 with the same y.
        mHandles[ROOF_RIGHT] = new Handle(mPad, "AcetRoofLatRight", dfltRoofRight);
        
        // set the acetabulum triangle on the right side; the left side is mirrored
        // relative to the transverse line of the pelvis.
        UPoint ctrR = Geometry.midPoint(pR, mHandles[ROOF_RIGHT].getUserPoint());
        // The three rim handles sit 0.05 from the midpoint of pR and the roof at three distinct
        // angles, so they are never collinear and calcCircles can fit a circle through them.
        mHandles[ACETAB_A_RIGHT]  = new Handle(mPad, 
        		Geometry.getPolarPoint(ctrR, ang - 3 * Math.PI / 10, 0.05));
        mHandles[ACETAB_B_RIGHT]  = new Handle(mPad, 
        		Geometry.getPolarPoint(ctrR, ang + 1 * Math.PI / 8, 0.05));
        mHandles[ACETAB_C_RIGHT]  = new Handle(mPad, 
        		Geometry.getPolarPoint(ctrR, ang + 3 * Math.PI / 5, 0.05));

        // using the midpoint between the pelvis points, place the left side handles as mirrored points. 
        // the mirror line is at right angles to the transverse pelvic line,
        UPoint mid  = Geometry.midPoint(pL, pR);
        ULine axis = new ULine(mid, ang + 0.5*Math.PI);
        mHandles[ROOF_LEFT] = new Handle(mPad, "AcetRoofLatLeft", axis.reflect(mHandles[ROOF_RIGHT].getUserPoint()));
        mHandles[ACETAB_A_LEFT] = new Handle(mPad, axis.reflect(mHandles[ACETAB_A_RIGHT].getUserPoint()));
        mHandles[ACETAB_B_LEFT] = new Handle(mPad, axis.reflect(mHandles[ACETAB_B_RIGHT].getUserPoint()));
        mHandles[ACETAB_C_LEFT] = new Handle(mPad, axis.reflect(mHandles[ACETAB_C_RIGHT].getUserPoint()));
        
        // The center handles must exist before calcCircles, which writes the fitted centers into
        // them; the radius, guide and perpendicular handles below get their positions only when
        // setDerived runs.
        mHandles[ACETAB_CTR_LEFT] = new Handle(mPad);  // for circle figure core
        mHandles[ACETAB_CTR_RIGHT] = new Handle(mPad);  // for circle figure core

        this.calcCircles();
        mHandles[INNER_CIRC_LEFT]  = new Handle(mPad);  // radii to match
        mHandles[INNER_CIRC_RIGHT] = new Handle(mPad); 
        mHandles[OUTER_CIRC_LEFT]  = new Handle(mPad); 
        mHandles[OUTER_CIRC_RIGHT] = new Handle(mPad); 
        // Roof handles show a rotator; setDerived gives them a display angle derived from the
        // center-to-roof direction.
        mHandles[ROOF_LEFT].setDisplayStyle(Handle.ROTATOR_STYLE);
        mHandles[ROOF_RIGHT].setDisplayStyle(Handle.ROTATOR_STYLE);
        mHandles[TRANSVERSE_GUIDE_LEFT] = new Handle(mPad);   // clipped end of transverse line
        mHandles[TRANSVERSE_GUIDE_RIGHT] = new Handle(mPad);  // clipped end of transverse line
        mHandles[PERP_INTERCEPT_LEFT] = new Handle(mPad);  // intercept for perps
        mHandles[PERP_INTERCEPT_RIGHT] = new Handle(mPad);  // intercept for perps
        mHandles[PERP_TOP_LEFT] = new Handle(mPad);        // end of perp line beyond the roof
        mHandles[PERP_TOP_RIGHT] = new Handle(mPad);       // end of perp line beyond the roof
        mHandles[ROOF_EXT_LEFT] = new Handle(mPad);        // extend roof angle bar 
        mHandles[ROOF_EXT_RIGHT] = new Handle(mPad);       // extend roof angle bar

        mHandles[TRANSVERSE_GUIDE_LEFT].setVisible(false);
        mHandles[TRANSVERSE_GUIDE_RIGHT].setVisible(false);
        mHandles[PERP_INTERCEPT_LEFT].setVisible(false);
        mHandles[PERP_INTERCEPT_RIGHT].setVisible(false);
        mHandles[PERP_TOP_LEFT].setVisible(false);
        mHandles[PERP_TOP_RIGHT].setVisible(false);
        mHandles[ROOF_EXT_LEFT].setVisible(false);
        mHandles[ROOF_EXT_RIGHT].setVisible(false);
        mHandles[INNER_CIRC_LEFT].setVisible(false);
        mHandles[INNER_CIRC_RIGHT].setVisible(false);
        mHandles[OUTER_CIRC_LEFT].setVisible(false);
        mHandles[OUTER_CIRC_RIGHT].setVisible(false);

        // Centers follow their rim handles, so they are drawn as cross hairs but cannot be
        // grabbed.
        mHandles[ACETAB_CTR_LEFT].setInteractive(false);
        mHandles[ACETAB_CTR_RIGHT].setInteractive(false);
        mHandles[ACETAB_CTR_LEFT].setDisplayStyle(Handle.CROSS_HAIR_STYLE);
        mHandles[ACETAB_CTR_RIGHT].setDisplayStyle(Handle.CROSS_HAIR_STYLE);

        enforceInitialVisibility(ACETAB_A_LEFT, ROOF_RIGHT);

        // this initiates the figure set.
        addFigures();
    }

    /**
     * Fits a circle through each side's A, B and C handles in user coordinates and stores only its
     * center; the radius is re-read from A wherever needed, since A lies on that circle.
     */
    private void calcCircles () {
        UPoint pA = mHandles[ACETAB_A_RIGHT].getUserPoint();
        UPoint pB = mHandles[ACETAB_B_RIGHT].getUserPoint();
        UPoint pC = mHandles[ACETAB_C_RIGHT].getUserPoint();
        UCircle circ = new UCircle(pA, pB, pC);
        mHandles[ACETAB_CTR_RIGHT].setUserPoint(circ.getCenter());
        pA = mHandles[ACETAB_A_LEFT].getUserPoint();
        pB = mHandles[ACETAB_B_LEFT].getUserPoint();
        pC = mHandles[ACETAB_C_LEFT].getUserPoint();
        circ = new UCircle(pA, pB, pC);
        mHandles[ACETAB_CTR_LEFT].setUserPoint(circ.getCenter());
    }
    
    /**
     * Set/update all dependent handles that have not already been updated.
     */
    protected void setDerived() {
        
    	// Centers first: every other derived handle below is computed from them.
    	calcCircles();
        
        UPoint pelvLeft = mHandles[PELVIS_LEFT].getUserPoint();
        UPoint pelvRight = mHandles[PELVIS_RIGHT].getUserPoint();

        URectangle imageBoundary = mPad.getDrawingPanelUBoundary();
        // The transverse line is clipped to the drawing panel's user-space rectangle; the clipped
        // end point goes to the left guide handle and the start point to the right one.
        ULine transFemTangent = new ULine(pelvLeft, pelvRight).clippedLine(imageBoundary);
        mHandles[TRANSVERSE_GUIDE_LEFT].setUserPoint(transFemTangent.getEndPoint());
        mHandles[TRANSVERSE_GUIDE_RIGHT].setUserPoint(transFemTangent.getStartPoint());
        
        UPoint ctrRotLeft = mHandles[ACETAB_CTR_LEFT].getUserPoint();
        UPoint ctrRotRight = mHandles[ACETAB_CTR_RIGHT].getUserPoint();
        
        // project the central handles to the transverse line
        UPoint perpInterLeft  = transFemTangent.closestPoint(ctrRotLeft);
        UPoint perpInterRight = transFemTangent.closestPoint(ctrRotRight);

        mHandles[PERP_INTERCEPT_LEFT].setUserPoint(perpInterLeft);
        mHandles[PERP_INTERCEPT_RIGHT].setUserPoint(perpInterRight);

        
        // A 40-pixel screen size converted through millimetres into user units, so it can be added
        // to user-space distances.
        double extensionMM = mPad.getScalingModel().pixToMm(HDimension.size(40));
        double extensionU = mPad.getScalingModel().mmToUsr(extensionMM);
        
        // extend the center-to-roof line beyond the roof handle
        UPoint roofL = mHandles[ROOF_LEFT].getUserPoint();
        // ROOF_EXT lies on the center-to-roof ray, one extension beyond the roof; distL is reused
        // as the perpendicular's length, so both arms of the angle reach the same distance from
        // the center.
        double angL = Geometry.angle(ctrRotLeft, roofL);
        double distL = Geometry.distance(ctrRotLeft, roofL) + extensionU;
        mHandles[ROOF_EXT_LEFT].setUserPoint(
        		Geometry.getPolarPoint(ctrRotLeft, angL, distL));

        UPoint roofR = mHandles[ROOF_RIGHT].getUserPoint();
        double angR = Geometry.angle(ctrRotRight, roofR);
        double distR = Geometry.distance(ctrRotRight, roofR) + extensionU;
        mHandles[ROOF_EXT_RIGHT].setUserPoint(
        		Geometry.getPolarPoint(ctrRotRight, angR, distR));
       
		// left perp
        if ( perpInterLeft.y < ctrRotLeft.y ) {
            // extend the perp to above the roof center
            mHandles[PERP_TOP_LEFT].setUserPoint(
            		Geometry.getPolarPoint(ctrRotLeft, 
            				Geometry.angle(perpInterLeft, ctrRotLeft), 
            				distL));
            mLowPerpLeft.setTransparency(0.0F, 0.0F);
        } else {
            // extend the perp to below the roof center
            mHandles[PERP_TOP_LEFT].setUserPoint(Geometry.getPolarPoint(ctrRotLeft, 
            		Geometry.angle(perpInterLeft, ctrRotLeft), 
            		-distL));
            mLowPerpLeft.setTransparency(0.0F, 1.0F);
		}
		// right perp
        if ( perpInterRight.y < ctrRotRight.y ) {
            // extend the perp to above the roof center
            mHandles[PERP_TOP_RIGHT].setUserPoint(
            		Geometry.getPolarPoint(ctrRotRight, 
            				Geometry.angle(perpInterRight, ctrRotRight), 
            				distR));
            mLowPerpRight.setTransparency(0.0F, 0.0F);
        } else {
            // extend the perp to below the roof center
            mHandles[PERP_TOP_RIGHT].setUserPoint(Geometry.getPolarPoint(ctrRotRight, 
            		Geometry.angle(perpInterRight, ctrRotRight), 
            		-distR));
            mLowPerpRight.setTransparency(0.0F, 1.0F);
        }
        
        double ang;
        // set roof handle displayed angles relative to the center-to-roof line
        ang = Geometry.angle(mHandles[ROOF_LEFT].getUserPoint(), ctrRotLeft);
        mHandles[ROOF_LEFT].setDisplayAngle(0.5*Math.PI - ang);

        ang = Geometry.angle(mHandles[ROOF_RIGHT].getUserPoint(), ctrRotRight);
        mHandles[ROOF_RIGHT].setDisplayAngle(0.5*Math.PI - ang);
        
        // Hidden edge handles sit at angle 0 from each center, 5 mm inside and outside the rim
        // radius in user units. Example: a rim radius equal to 20 mm puts them at 15 mm and 25 mm.
        double mm5 = mPad.getScalingModel().mmToUsr(5.0);
        double radius = Geometry.distance(ctrRotLeft, mHandles[ACETAB_A_LEFT].getUserPoint());
        mHandles[INNER_CIRC_LEFT].setUserPoint(
        		Geometry.getPolarPoint(ctrRotLeft, 0.0, radius - mm5));
        mHandles[OUTER_CIRC_LEFT].setUserPoint(
        		Geometry.getPolarPoint(ctrRotLeft, 0.0, radius + mm5));
        radius = Geometry.distance(ctrRotRight, mHandles[ACETAB_A_RIGHT].getUserPoint());
        mHandles[INNER_CIRC_RIGHT].setUserPoint(
        		Geometry.getPolarPoint(ctrRotRight, 0.0, radius - mm5));
        mHandles[OUTER_CIRC_RIGHT].setUserPoint(
        		Geometry.getPolarPoint(ctrRotRight, 0.0, radius + mm5));

        // Boundaries read the display points of the handles set above, so they must be rebuilt
        // last; each net-bounds call also rebuilds that side's circle bounds.
        this.calcTransPelvicBounds();
        this.calcGuideBounds();
        this.calcLeftNetBounds();
        this.calcRightNetBounds();
    }
       
    /**
     * setDerived runs first so the boundaries are fresh; the outer reference discs inside
     * mGuideBounds reach 5 mm beyond the rim discs that startBodyDrag tests.
     */
    protected Boundary updateBounds() {
    	setDerived();
        Boundary bounds = new Boundary();
        bounds.addBoundary(mLeftLineBounds);
        bounds.addBoundary(mRightLineBounds);
        bounds.addBoundary(mTransPelvicBounds);
        bounds.addBoundary(mGuideBounds);
        return bounds;
    }
    
    /**
     * Respond to mouse before a body drag is initiated.
     */
    protected void startBodyDrag (boolean fineTune, boolean squeezeBalloon,
            int hitX, int hitY) {
    	
    	// Hits are tested in priority order: the transverse line, then the left circle, then the
    	// right circle. A plain drag moves all of that side's A..ROOF handles together, while
    	// squeezeBalloon resizes the circle about its fixed center. A hit on none of them sets
    	// mDragState to NOT_DRAGGING.
    	if ( mTransPelvicBounds.contains(hitX, hitY) ) {
            // mRefVect keeps the press point's offset from PELVIS_LEFT so continueBodyDrag can
            // move the line without it jumping to the cursor.
            DPoint transLeft = mHandles[PELVIS_LEFT].getDisplayPoint();
            mDraggingComponent = TRANS_PELVIS_DRAG;
            mRefVect.x = hitX - transLeft.x;
            mRefVect.y = hitY - transLeft.y;
        
    	} else if ( mLeftCircBounds.contains(hitX, hitY) ) {
    		
    		mDraggingComponent = LEFT_CIRC_DRAG;
        	
            if ( squeezeBalloon ) {
            	mBallooning = true;
                // Each rim handle's direction from the fixed center is saved, and sizeLeftCircle
                // then places all three at the cursor's distance, so the rim snaps through the
                // press point at once. Example: center (100, 100) and press (130, 140) give radius
                // 50.
                DPoint ctr = mHandles[ACETAB_CTR_LEFT].getDisplayPoint();
                for ( int i = ACETAB_A_LEFT; i <= ACETAB_C_LEFT; i++ ) {
                	mAngles[i] = Geometry.angle(
                			ctr, mHandles[i].getDisplayPoint());
                }
                this.sizeLeftCircle(new DPoint(hitX, hitY));
            } else {
            	mBallooning = false;
	            // For a translate drag the offset is taken from handle A, which moveLeftCirc
	            // shifts together with B, C and the roof.
	            DPoint pA = mHandles[ACETAB_A_LEFT].getDisplayPoint();
	            mRefVect.x = hitX - pA.x;
	            mRefVect.y = hitY - pA.y;
	
                for ( int i = ACETAB_A_LEFT; i <= ROOF_LEFT; i++ ) {
                	mAngles[i] = Geometry.angle(pA, mHandles[i].getDisplayPoint());
                	mRadii[i] = Geometry.distance(pA, mHandles[i].getDisplayPoint());
                }
            }
    		
    	} else if ( mRightCircBounds.contains(hitX, hitY) ) {
    		
    		mDraggingComponent = RIGHT_CIRC_DRAG;
    		
            if ( squeezeBalloon ) {
            	mBallooning = true;
                // Right-side ballooning mirrors the left: angles about the right center, radius
                // from the press point.
                DPoint ctr = mHandles[ACETAB_CTR_RIGHT].getDisplayPoint();
                for ( int i = ACETAB_A_RIGHT; i <= ACETAB_C_RIGHT; i++ ) {
                	mAngles[i] = Geometry.angle(
                			ctr, mHandles[i].getDisplayPoint());
                }
                this.sizeRightCircle(new DPoint(hitX, hitY));
            } else {
            	mBallooning = false;
	            DPoint pA = mHandles[ACETAB_A_RIGHT].getDisplayPoint();
	            mRefVect.x = hitX - pA.x;
	            mRefVect.y = hitY - pA.y;
	
                for ( int i = ACETAB_A_RIGHT; i <= ROOF_RIGHT; i++ ) {
                	mAngles[i] = Geometry.angle(pA, mHandles[i].getDisplayPoint());
                	mRadii[i] = Geometry.distance(pA, mHandles[i].getDisplayPoint());
                }
            }
    		
    	} else { // not on a figure, so drag it
        	// No component was hit, so the drag state is reset; mDraggingComponent keeps whatever
        	// value it had.
        	mDragState = NOT_DRAGGING;
    	}
    }
    
    protected void continueBodyDrag (boolean fineTune, int hitX, int hitY) {
        // Marks the wizard as manipulated on every call, even when mDraggingComponent is NO_DRAG
        // and the switch does nothing.
        this.setHasBeenManipulated(true);
        switch (mDraggingComponent) {
            case TRANS_PELVIS_DRAG:
                // The delta is the cursor's offset from the anchor's current position minus the
                // saved offset, so each call applies only the incremental move. Example: a press
                // at (50, 60) with PELVIS_LEFT at (40, 40) saves (10, 20); a move to (55, 70)
                // gives (15, 30) − (10, 20) = (5, 10), and the anchor ends at (45, 50), keeping
                // the offset.
                double relX = hitX - mHandles[PELVIS_LEFT].getDisplayPoint().x;
                double relY = hitY - mHandles[PELVIS_LEFT].getDisplayPoint().y;
                this.moveTransPelvicNet(relX - mRefVect.x, relY - mRefVect.y);
                break;
            case LEFT_CIRC_DRAG:
            	// Ballooning recomputes the radius from the cursor on each call; mAngles stay as
            	// fixed at press time.
            	if ( mBallooning ) {
            		this.sizeLeftCircle(new DPoint(hitX, hitY));
            	} else {
	                relX = hitX - mHandles[ACETAB_A_LEFT].getDisplayPoint().x;
	                relY = hitY - mHandles[ACETAB_A_LEFT].getDisplayPoint().y;
	                this.moveLeftCirc(relX - mRefVect.x, relY - mRefVect.y);
            	}
                break;
            case RIGHT_CIRC_DRAG:
            	if ( mBallooning ) {
            		this.sizeRightCircle(new DPoint(hitX, hitY));
            	} else {
	                relX = hitX - mHandles[ACETAB_A_RIGHT].getDisplayPoint().x;
	                relY = hitY - mHandles[ACETAB_A_RIGHT].getDisplayPoint().y;
	                this.moveRightCirc(relX - mRefVect.x, relY - mRefVect.y);
            	}
                break;
        }
    }
    
    /**
     * recalculate shape and boundary of the acetabulum to left of transverse
     */
    private void calcLeftNetBounds() {
    	// Circle bounds are refreshed here too, so one call keeps both left hit regions current.
    	this.calcLeftCircleBounds();
    	
        // recalc the left net bounds
        GeneralPath bounds = new GeneralPath();
        DPoint p1 = mHandles[ROOF_EXT_LEFT].getDisplayPoint();
        DPoint p2 = mHandles[ACETAB_CTR_LEFT].getDisplayPoint();
        DPoint p3 = mHandles[PERP_INTERCEPT_LEFT].getDisplayPoint();
        bounds.moveTo((float)p1.x, (float)p1.y);
        bounds.lineTo((float)p2.x, (float)p2.y);
        bounds.lineTo((float)p3.x, (float)p3.y);
        mLeftLineBounds = new Boundary(mStrokeFactory.createStrokedShape(bounds));
    }
    
    /**
     * recalculate shape and boundary of the acetabulum to right of transverse
     */
    private void calcRightNetBounds() {
    	this.calcRightCircleBounds();
    	
        // recalc the right net bounds
        GeneralPath bounds = new GeneralPath();
        DPoint p1 = mHandles[ROOF_EXT_RIGHT].getDisplayPoint();
        DPoint p2 = mHandles[ACETAB_CTR_RIGHT].getDisplayPoint();
        DPoint p3 = mHandles[PERP_INTERCEPT_RIGHT].getDisplayPoint();
        bounds.moveTo((float)p1.x, (float)p1.y);
        bounds.lineTo((float)p2.x, (float)p2.y);
        bounds.lineTo((float)p3.x, (float)p3.y);
        mRightLineBounds = new Boundary(mStrokeFactory.createStrokedShape(bounds));
    }
    
    /**
     * recalculate shape and boundary of the acetabulum to left of transverse
     */
    private void calcLeftCircleBounds() {
        DPoint c = mHandles[ACETAB_CTR_LEFT].getDisplayPoint();
        // circle through the first acetabulum handle
        double r = Geometry.distance(c, mHandles[ACETAB_A_LEFT].getDisplayPoint()) + 4;
        mLeftCircBounds = new Boundary(new Ellipse2D.Double(c.x - r, c.y - r, 2*r, 2*r));
    }
    
    /**
     * recalculate shape and boundary of the acetabulum to right of transverse
     */
    private void calcRightCircleBounds() {
        DPoint c = mHandles[ACETAB_CTR_RIGHT].getDisplayPoint();
        // circle through the first acetabulum handle
        double r = Geometry.distance(c, mHandles[ACETAB_A_RIGHT].getDisplayPoint()) + 4;
        mRightCircBounds = new Boundary(new Ellipse2D.Double(c.x - r, c.y - r, 2*r, 2*r));
    }

    /**
     * recalculate shape and boundary of the transverse pelvic line
     */
    private void calcTransPelvicBounds() {
        // Spans the clipped guide ends rather than the two pelvis handles, so the whole drawn
        // transverse line can be grabbed.
        GeneralPath bounds = new GeneralPath();
        DPoint p1 = mHandles[TRANSVERSE_GUIDE_LEFT].getDisplayPoint();
        DPoint p2 = mHandles[TRANSVERSE_GUIDE_RIGHT].getDisplayPoint();
        bounds.moveTo((float)p1.x, (float)p1.y);
        bounds.lineTo((float)p2.x, (float)p2.y);
        mTransPelvicBounds = new Boundary(mStrokeFactory.createStrokedShape(bounds));
    }

    /**
     * recalculate shape and boundary of the guide lines and reference circles
     */
    private void calcGuideBounds() {
        GeneralPath bounds = new GeneralPath();
        DPoint p1 = mHandles[TRANSVERSE_GUIDE_LEFT].getDisplayPoint();
        DPoint p2 = mHandles[PERP_INTERCEPT_LEFT].getDisplayPoint();
        DPoint p3 = mHandles[PERP_TOP_LEFT].getDisplayPoint();
        // Each side is its own subpath (the second moveTo starts the right one): guide end →
        // perpendicular foot → perpendicular top.
        bounds.moveTo((float)p1.x, (float)p1.y);
        bounds.lineTo((float)p2.x, (float)p2.y);
        bounds.lineTo((float)p3.x, (float)p3.y);
        p1 = mHandles[TRANSVERSE_GUIDE_RIGHT].getDisplayPoint();
        p2 = mHandles[PERP_INTERCEPT_RIGHT].getDisplayPoint();
        p3 = mHandles[PERP_TOP_RIGHT].getDisplayPoint();
        bounds.moveTo((float)p1.x, (float)p1.y);
        bounds.lineTo((float)p2.x, (float)p2.y);
        bounds.lineTo((float)p3.x, (float)p3.y);
        mGuideBounds = new Boundary(mStrokeFactory.createStrokedShape(bounds));
        
        // now add the outer reference circles as well
        DPoint ctr = mHandles[ACETAB_CTR_LEFT].getDisplayPoint();
        double r = Geometry.distance(ctr, mHandles[OUTER_CIRC_LEFT].getDisplayPoint()) + 4;
        mGuideBounds.addShape(new Ellipse2D.Double(ctr.x - r, ctr.y - r, 2*r, 2*r));
        ctr = mHandles[ACETAB_CTR_RIGHT].getDisplayPoint();
        r = Geometry.distance(ctr, mHandles[OUTER_CIRC_RIGHT].getDisplayPoint()) + 4;
        mGuideBounds.addShape(new Ellipse2D.Double(ctr.x - r, ctr.y - r, 2*r, 2*r));
    }
    
    /**
     * Moves only the two pelvis handles; the guide ends, perpendicular feet and tops follow when
     * setDerived next runs, while the rim and roof handles stay put.
     */
    private void moveTransPelvicNet (double dX, double dY) {
        double newX, newY;
        int i = PELVIS_LEFT;
        newX = mHandles[i].getDisplayPoint().x + dX;
        newY = mHandles[i].getDisplayPoint().y + dY;
        mHandles[i].setDisplayPoint(newX, newY);
        i = PELVIS_RIGHT;
        newX = mHandles[i].getDisplayPoint().x + dX;
        newY = mHandles[i].getDisplayPoint().y + dY;
        mHandles[i].setDisplayPoint(newX, newY);
    }

    /**
     * The center is read before any handle moves; if the cursor sits on it, rad is 0 and all three
     * rim handles land on the same point.
     */
    private void sizeLeftCircle (DPoint hit) {
        DPoint ctr = mHandles[ACETAB_CTR_LEFT].getDisplayPoint();
        double rad = Geometry.distance(ctr, hit);
        for ( int i = ACETAB_A_LEFT; i <= ACETAB_C_LEFT; i++ ) {
        	mHandles[i].setDisplayPoint(Geometry.getPolarPoint(
        			ctr, mAngles[i], rad));
        }
    }

    private void sizeRightCircle (DPoint hit) {
        DPoint ctr = mHandles[ACETAB_CTR_RIGHT].getDisplayPoint();
        double rad = Geometry.distance(ctr, hit);
        for ( int i = ACETAB_A_RIGHT; i <= ACETAB_C_RIGHT; i++ ) {
        	mHandles[i].setDisplayPoint(Geometry.getPolarPoint(
        			ctr, mAngles[i], rad));
        }
    }

    /**
     * Shifts A, B, C and the roof by the same delta, so the circle and the roof keep their
     * relative shape; the center and the other derived handles catch up in setDerived.
     */
    private void moveLeftCirc (double dX, double dY) {
        for ( int i = ACETAB_A_LEFT; i <= ROOF_LEFT; i++ ) {
            DPoint a = mHandles[i].getDisplayPoint();
            DPoint b = new DPoint(a.x + dX, a.y + dY);
            mHandles[i].setDisplayPoint(b);
        }
    }

    private void moveRightCirc (double dX, double dY) {
        for ( int i = ACETAB_A_RIGHT; i <= ROOF_RIGHT; i++ ) {
            DPoint a = mHandles[i].getDisplayPoint();
            DPoint b = new DPoint(a.x + dX, a.y + dY);
            mHandles[i].setDisplayPoint(b);
        }
    }

    /**
     * Builds this wizard's figure set; called when the handles are built
     * and from restoreToAction.
     */
    private void addFigures () {

		// Figures refer to handles by index, so they follow handle moves without being rebuilt.
		mFigureList.addFigure(new LineFigure(
				TRANSVERSE_GUIDE_LEFT, PELVIS_LEFT, true));
		mFigureList.addFigure(new LineFigure(
				TRANSVERSE_GUIDE_RIGHT, PELVIS_RIGHT, true));
		mFigureList.addFigure(new LineFigure(
				PELVIS_LEFT, PELVIS_RIGHT));

		// center edge angle
		mFigureList.addFigure(new LineFigure(
				ACETAB_CTR_LEFT, ROOF_LEFT));
		mFigureList.addFigure(new LineFigure(
				ACETAB_CTR_RIGHT, ROOF_RIGHT));

        // perpendiculars 
        mFigureList.addFigure(new LineFigure(
        		PERP_TOP_LEFT, PERP_INTERCEPT_LEFT, LineFigure.DASHED_STYLE));
        mFigureList.addFigure(new LineFigure(
        		PERP_TOP_RIGHT, PERP_INTERCEPT_RIGHT, LineFigure.DASHED_STYLE));

        // extend guidelines for center edge
        mFigureList.addFigure(new LineFigure(
        		ROOF_LEFT, ROOF_EXT_LEFT, true));
        mFigureList.addFigure(new LineFigure(
        		ROOF_RIGHT, ROOF_EXT_RIGHT, true));

        // perp segments from center to intercept; transparency is set in setDerived
        mLowPerpLeft = new LineFigure(
        		ACETAB_CTR_LEFT, PERP_INTERCEPT_LEFT, LineFigure.DASHED_STYLE);
        mFigureList.addFigure(mLowPerpLeft);
        mLowPerpRight = new LineFigure(
        		ACETAB_CTR_RIGHT, PERP_INTERCEPT_RIGHT, LineFigure.DASHED_STYLE);
        mFigureList.addFigure(mLowPerpRight);
        
        // The dashed reference circles use the hidden INNER/OUTER handles as edge points, so their
        // radii are the rim radius minus and plus the 5 mm set in setDerived.
        CircleFigure fig = new CircleFigure(
        		CircleFigure.CENTER_AND_EDGE_HANDLES, ACETAB_CTR_LEFT, INNER_CIRC_LEFT);
        fig.setStyle(CircleFigure.DASHED_STYLE);
        mFigureList.addFigure(fig);
        fig = new CircleFigure(
        		CircleFigure.CENTER_AND_EDGE_HANDLES, ACETAB_CTR_RIGHT, INNER_CIRC_RIGHT);
        fig.setStyle(CircleFigure.DASHED_STYLE);
        mFigureList.addFigure(fig);
        fig = new CircleFigure(
        		CircleFigure.CENTER_AND_EDGE_HANDLES, ACETAB_CTR_LEFT, OUTER_CIRC_LEFT);
        fig.setStyle(CircleFigure.DASHED_STYLE);
        mFigureList.addFigure(fig);
        fig = new CircleFigure(
        		CircleFigure.CENTER_AND_EDGE_HANDLES, ACETAB_CTR_RIGHT, OUTER_CIRC_RIGHT);
        fig.setStyle(CircleFigure.DASHED_STYLE);
        mFigureList.addFigure(fig);


        mOuterCircLeft = new CircleFigure(
        		CircleFigure.CENTER_AND_EDGE_HANDLES, ACETAB_CTR_LEFT, ACETAB_A_LEFT);
        mFigureList.addFigure(mOuterCircLeft);
        mOuterCircRight = new CircleFigure(
        		CircleFigure.CENTER_AND_EDGE_HANDLES, ACETAB_CTR_RIGHT, ACETAB_A_RIGHT);
        mFigureList.addFigure(mOuterCircRight);

        // Each angle meter uses the same roof, center and perpendicular-top triple as
        // updateMeasurements, with its label anchored at the roof extension.
        AngleMeterFigure angLeft = new AngleMeterFigure(
        		ROOF_LEFT, ACETAB_CTR_LEFT, PERP_TOP_LEFT,
        		mResBundle.getString("Center_edge_ang_left"));
        AngleMeterFigure angRight = new AngleMeterFigure(
        		ROOF_RIGHT, ACETAB_CTR_RIGHT, PERP_TOP_RIGHT,
        		mResBundle.getString("Center_edge_ang_right"));
        angLeft.setLabelPositionHandle(ROOF_EXT_LEFT);
        angRight.setLabelPositionHandle(ROOF_EXT_RIGHT);
        
        mFigureList.addFigure(angLeft);
        mFigureList.addFigure(angRight);
    }

	protected void updateFigureFlip(boolean beLeftSide) {
        
	} 

}
