/*
 * A shoulder templating wizard that places ten handles on an image: two set the humeral axis,
 * three lie on the humeral head, and the rest are derived from those five. setDerived fits a
 * circle through the three head points, drops the head center onto the axis and rebuilds the head
 * and axis hit regions. startBodyDrag and continueBodyDrag use those regions to move the head,
 * move the axis, or resize the head. Fields are archived under numeric tags, and
 * restoreObjectArchiveData reads them back one record per call.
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
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.figure.AngleMeterFigure;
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
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;

public class ShoulderWizard
    extends ProsthesisWizard
{

	/***********************************         METADATA         ************************************/
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");
	/**
	 * Returned by toString, while the translated name is passed to the superclass.
	 */
	private static final String WIZARD_NAME = "Shoulder_Wizard";
	private static final String WIZARD_I18N_NAME = mResBundle.getString("Shoulder_Wizard");
	
	/***********************************        CONSTANTS         ************************************/
	private static final int AXIS_PROX = 0;
	private static final int AXIS_DIST = 1;
	/**
	 * HEAD_A, HEAD_B and HEAD_C must stay consecutive, because the head loops run from HEAD_A to
	 * HEAD_C and mCircVec is indexed in that order.
	 */
	private static final int HEAD_A = 2;
	private static final int HEAD_B = 3;
	private static final int HEAD_C = 4;
	/**
	 * Handles from here on have no landmark key point, and their positions are computed by
	 * setDerived and calcHeadCircle.
	 */
	private static final int CENTER_HEAD = 5;
	private static final int OPPOSITE_HEAD_A = 6;
	private static final int DRILL_ENTRY = 7;
	private static final int SHAFT_HI = 8;
	private static final int OFFSET = 9;
	/**
	 * Passed to the superclass as the number of handles, so it must exceed the highest index,
	 * OFFSET.
	 */
	private static final int HANDLE_COUNT = 10;
	/**
	 * Values for mDraggingComponent, telling continueBodyDrag which group of handles to move.
	 */
	private static final int NO_DRAG = 0;
	private static final int HEAD_DRAG = 1;
	private static final int AXIS_DRAG = 2;
	
	
	/***********************************         MEMBERS          ************************************/
	
    /** True when measuring left side.  Used to select the key points of the handles. */
    private boolean mMeasuringLeft;
    
    /** Line along the axis of the humerus. */
    private ULine mAxis;
    
    /** The radius of the humeral head */
    private double mHeadRadius;
    
    /** Unit vectors pointing to the 3 referenced points on the humeral head.  These are used to expand the 
        circle without changing the shape during a special drag of the head. */
    private UVector mCircVec[];
    
    /** Stored reference of the center of the humeral head.  When expanding the humeral head, this value
        is stored and temporary changes are made to the head position derived from the default handle positions.  */
    private UPoint mCenterRef;
    
    /**
     * The offset is measured from the head center for head drags and from the proximal axis handle
     * for axis drags.
     */
    private transient DPoint mRefVect;
    	/** When dragging, this stores the displacement between the drag point and the handle's position. */
    private transient int mDraggingComponent;
    	/** Tracks which of the figures being dragged.  Set during <code>startBodyDrag</code>, this value
    		is used to track which other handles need to be moved. */
    private transient boolean mSpecialDrag;
    	/** True whenever a special drag is being processed.  <b>Special drags</b> are where the user is
    		resizing the humeral head instead of moving one of the handles. */
    private transient Ellipse2D mHeadBounds;
    	/** Boundary around the head circle. */
    private transient GeneralPath mAxisBounds;
    	/** Boundary around the humeral axis and the shaft point. */
	
    
    /***********************************     Public Methods      ************************************/
    
    public ShoulderWizard(TemplatingView view, DrawingEnvironment pad, int ord, MeasurementLaterality side) 
    { 	
        // The transient drag state is set here because the superclass constructor does not know
        // these fields.
        super(WIZARD_I18N_NAME, view, pad, HANDLE_COUNT, ord, side);
        mDraggingComponent = NO_DRAG;
        // Must be non-null, because startBodyDrag writes its x and y without allocating it.
        mRefVect = new DPoint();
        mSpecialDrag = false;
    }
    
    /**
     * Leaves drag state and figures unset; restoreToAction supplies them before use.
     */
    public ShoulderWizard()
    { super(WIZARD_I18N_NAME); }
    
    public String toString()
    { return WIZARD_NAME; }
    
    
    public void saveObjectArchiveData(ObjectArchiveStream save)
    	throws IOException, ClassNotFoundException
    {
        // Superclass records come first, then this class's tags 7701 to 7705.
        super.saveObjectArchiveData(save);
        save.writeBoolean(mMeasuringLeft, 7701);
        save.writeDouble(mHeadRadius, 7702);
        
        // Null fields are skipped, so no record is written and the restore leaves them null.
        if (mAxis != null) {
            mAxis.saveObjectArchive(save, 7704);
        }
        
        if (mCenterRef != null) {
            mCenterRef.saveObjectArchive(save, 7705);
        }
        
        // Every vector uses the same tag 7703, so the restore rebuilds the array in write order by
        // appending.
        if (mCircVec != null) {
            for (int num = 0; num < mCircVec.length; num++) {
                mCircVec[num].saveObjectArchive(save, 7703);
            }
        }
    }
    
    public void restoreObjectArchiveData(ObjectRestoreStream restore)
    	throws OptionalDataException, ClassNotFoundException, IOException
    {
        // Called once per tagged record, and any tag not handled here is passed to the superclass.
        switch (restore.getClassID()) {
        
            case 7701:
                mMeasuringLeft = restore.readBoolean();
                break;
                
            case 7702:
                mHeadRadius = restore.readDouble();
                break;

            case 7704:
                mAxis = new ULine();
                mAxis.restoreObjectArchive(restore);
                break;
                
            case 7705:
                mCenterRef = new UPoint();
                mCenterRef.restoreObjectArchive(restore);
                break;
                
            case 7703:
                UVector vec = new UVector();
                vec.restoreObjectArchive(restore);
                if (mCircVec == null) {
                    // The array grows by one per 7703 record, so three saved vectors go from null
                    // to lengths 1, 2 and 3.
                    mCircVec = new UVector[1];
                    mCircVec[0] = vec;
                }
                else {
                    int length = mCircVec.length;
                    UVector newCircVec[] = new UVector[length +1];
                    System.arraycopy(mCircVec, 0, newCircVec, 0, length);
                    newCircVec[length] = vec;
                    mCircVec = newCircVec;
                }
                break;
                
            default:
                super.restoreObjectArchiveData(restore);
        }
    }
    
    public void restoreToAction(Object obj) 
    {
        // Transient drag state is rebuilt here, and the six figures are re-added before the
        // superclass step.
        restoreDrawingEnvironment(obj);
        setView();
        mDraggingComponent = NO_DRAG;
        mSpecialDrag = false;
        mRefVect = new DPoint();
        addFigures();
        super.restoreToAction(obj);
    }
    
    protected int[] getAppropriateOVStages()
    {
    	return new int[]{2, 3};
    }
    
    protected LifeStage[] getAppropriateLifeStages()
    {
    	return new LifeStage[] {LifeStage.ADULT};
    }
    
    protected BodyArea[] getAppropriateBodyArea()
    {
    	return new BodyArea[] {BodyArea.SHOULDER};
    }
    
    public Procedure[] getAppropriateProcedures()
    {
    	return new Procedure[] {PlanningActivity.ALL, TemplatingActivity.TOTAL_SHOULDER_REPLACEMENT};
    }
    
    public BodyAxis[] getAppropriateAxis()
    {
    	return BodyAxis.ALL.getSingletonArray();
    }
    
    public MeasurementLaterality[] getAppropriateLaterality()
    {
    	return MeasurementLaterality.LEFT_AND_RIGHT; 
    }
    
    /**
     * The wizard is offered only when the feature manager permits futures.
     */
    public boolean isActive() { return OVFeatureManager.permitFutures(); }


	public int getHelpContextKey() 
	{ return 4123; }
	
	public void updateMeasurements()
	{
    	// OPPOSITE_HEAD_A mirrors HEAD_A through the center, so this distance is the diameter; 50
    	// mm gives a radius of 25. The value is computed even without a view but recorded only
    	// when one exists.
    	double headRadius = measureMM(OPPOSITE_HEAD_A, HEAD_A)/2;
		if (mView != null) {
    		Measurements m = mView.getMeasurements();
    		m.addMeasurement(MeasurementKey.HUMERAL_HEAD_RADIUS_KEY, getLaterality(), mView, 
    			mResBundle.getString("Humeral_Head_Radius"),
    			headRadius, uncalSpace());
		}		
	}
	
	/**
	 * Return the angle of the line from the center of the humeral head to the proximal axis point.
	 * @return Returns the angle of the line as measured from the x-axis.
	 */
	public double getJointAxisLineAngle()
	{
		// setDerived uses this angle to place the drill entry point.
		return Geometry.angle(mHandles[CENTER_HEAD].getUserPoint(), mHandles[AXIS_PROX].getUserPoint());
	}
	
	public UPoint getHeadRefPoint()
	{
		// This point is placed by setDerived at one head radius from the center along the
		// joint-axis angle, using a negative distance.
		return mHandles[DRILL_ENTRY].getUserPoint();
	}
	
	
	/***********************************     Protected Methods    ***********************************/
	
	public int hitHandle(int x, int y)
	{
		// Ordinary handles are tried first; the head center is a fallback, hit with a tolerance of
		// HDimension.size(4), only when nothing else matched (-1).
		int handleNum = super.hitHandle(x, y);
		if ((handleNum == -1) && mHandles[CENTER_HEAD].hitMe(x,y,HDimension.size(4))) {
			handleNum = CENTER_HEAD;
		}
		return handleNum;
	}
	
	protected void buildHandlesList(boolean beLeftSide) 
	{
		// Must be set before the getKeyPoint calls below, which choose the left or right keys from
		// it.
		mMeasuringLeft = beLeftSide;

		mHandles[AXIS_PROX] = new Handle(mPad, getKeyPoint(AXIS_PROX));
		mHandles[AXIS_DIST] = new Handle(mPad, getKeyPoint(AXIS_DIST));
		mHandles[HEAD_A] = new Handle(mPad, getKeyPoint(HEAD_A));
		mHandles[HEAD_B] = new Handle(mPad, getKeyPoint(HEAD_B));
		mHandles[HEAD_C] = new Handle(mPad, getKeyPoint(HEAD_C));
		mHandles[CENTER_HEAD] = new Handle(mPad);
		mHandles[OPPOSITE_HEAD_A] = new Handle(mPad);
		mHandles[SHAFT_HI] = new Handle(mPad);
		mHandles[OFFSET] = new Handle(mPad);
		mHandles[DRILL_ENTRY] = new Handle(mPad);
		// The derived handles are hidden and only feed figures and measurements, except the head
		// center, which is drawn as a cross hair.
		mHandles[DRILL_ENTRY].setVisible(false);
		mHandles[CENTER_HEAD].setDisplayStyle(Handle.CROSS_HAIR_STYLE);
		mHandles[AXIS_PROX].setDisplayStyle(Handle.PERISCOPE_STYLE);
		mHandles[OPPOSITE_HEAD_A].setVisible(false);
		mHandles[SHAFT_HI].setVisible(false);
		mHandles[OFFSET].setVisible(false);
		enforceInitialVisibility(AXIS_PROX, HEAD_C);
		
		addFigures();
	}
	
	protected void setDerived()
	{
		// The order matters: calcHeadCircle sets CENTER_HEAD and OPPOSITE_HEAD_A before they are
		// read, and both boundaries read display points placed earlier in this method.
		UPoint axisProxPt = mHandles[AXIS_PROX].getUserPoint();
		UPoint axisDistPt = mHandles[AXIS_DIST].getUserPoint();

		ULine axisNet = new ULine(axisProxPt, axisDistPt);
	    calcHeadCircle();
	    UPoint centerRot = mHandles[CENTER_HEAD].getUserPoint();
	    // OFFSET is the foot of the perpendicular from the head center to the axis, so
	    // LineMeterFigure(OFFSET, CENTER_HEAD) measures the head offset from the shaft.
	    mHandles[OFFSET].setUserPoint(axisNet.closestPoint(centerRot));
		// The point lies 0.3 user units from the proximal axis point, at the angle of the
		// distal-to-proximal line.
		mHandles[SHAFT_HI].setUserPoint(Geometry.getPolarPoint(axisProxPt, 
				Geometry.angle(axisDistPt, axisProxPt)*1, 0.3));
	    
		calcHeadNetBoundary();
		calcAxisNetBounds();
		// For a proper circle this equals mHeadRadius. In the fallback cases it is half the
		// distance from A to C or from A to B, which can differ from the half-width that is
		// stored.
		double headRadius = Geometry.distance(centerRot, mHandles[OPPOSITE_HEAD_A].getUserPoint());
		UPoint drillEntry = Geometry.getPolarPoint(
				centerRot, 
				getJointAxisLineAngle(), 
				-headRadius);
		mHandles[DRILL_ENTRY].setUserPoint(drillEntry);
	}
	
	protected Boundary updateBounds()
	{		
		// The derived points are refreshed first, so the returned boundary, the union of the head
		// ellipse and the stroked axis path, matches the current handles.
		setDerived();
		Boundary bounds = new Boundary(mHeadBounds);
		bounds.addPath(mAxisBounds);
		return bounds;
	}
	
	private void calcHeadCircle()
	{
		UPoint a = mHandles[HEAD_A].getUserPoint();
		UPoint b = mHandles[HEAD_B].getUserPoint();
		UPoint c = mHandles[HEAD_C].getUserPoint();
		UPoint centerHead;
		try {
			// Fits the circle through the three head points; the two catch blocks below give a
			// fallback center and radius.
			UCircle circ = new UCircle(a, b, c);
			mHeadRadius = circ.getRadius();
			centerHead = circ.getCenter();
		}
		catch (ParallelLinesException e) {
			// Collinear points use the bounding box of A and C, so the center is their midpoint
			// and the radius is half the box width. For a=(0,0) and c=(10,4) that gives center
			// (5,2) and radius 5.
			UPoint lowerLeft = new UPoint(Math.min(a.x, c.x), Math.min(a.y, c.y));
			UPoint upperRight = new UPoint(Math.max(a.x, c.x), Math.max(a.y, c.y));
			centerHead = Geometry.midPoint(lowerLeft, upperRight);
			mHeadRadius = (upperRight.x-lowerLeft.x)/2;
		}
		catch (IdenticalPointsException e) {
			// Coincident points use A and B the same way instead.
			UPoint lowerLeft = new UPoint(Math.min(a.x, b.x), Math.min(a.y, b.y));
			UPoint upperRight = new UPoint(Math.max(a.x, b.x), Math.max(a.y, b.y));
			centerHead = Geometry.midPoint(lowerLeft, upperRight);
			mHeadRadius = (upperRight.x-lowerLeft.x)/2;
		}
		mHandles[CENTER_HEAD].setUserPoint(centerHead);
		// 2·center − a; for center (5,2) and a=(0,0) this gives (10,4).
		mHandles[OPPOSITE_HEAD_A].
				setUserPoint(centerHead.x + centerHead.x - a.x, 
					centerHead.y + centerHead.y - a.y);
	}
	
	protected void startBodyDrag(boolean constrainAxis, boolean optionButton, int hitX, int hitY)
	{
        // The head region is tested before the axis, so a click where they overlap grabs the head.
        if (mHeadBounds.contains(hitX, hitY)) {
        	mDraggingComponent = HEAD_DRAG;
            mSpecialDrag = optionButton;
            // The option button turns a head drag into a resize instead of a move.
            if (mSpecialDrag) {
            	// Refreshes the center and radius, so the unit vectors come from the current
            	// handle positions; mCircVec is allocated once and reused.
            	calcHeadCircle();
            	if (mCircVec == null) {
            		mCircVec = new UVector[3];
            		mCircVec[0] = new UVector();
            		mCircVec[1] = new UVector();
            		mCircVec[2] = new UVector();
            	}
            	mCenterRef = mHandles[CENTER_HEAD].getUserPoint();
            	int ref = 0;
            	for (int i = HEAD_A; i <= HEAD_C; i++, ref++) {
            		UPoint head = mHandles[i].getUserPoint();
            		// Dividing by the radius gives unit direction vectors from the center to each
            		// head point.
            		double xVec = (head.x-mCenterRef.x)/mHeadRadius; 
            		double yVec = (head.y-mCenterRef.y)/mHeadRadius; 
            		mCircVec[ref].set(xVec, yVec);
            	}
            	// Applies the resize at once, so the radius jumps to the distance from the center
            	// to the click.
            	expandCircle(hitX, hitY);
            }
            else {
            	mRefVect.x = (hitX - mHandles[CENTER_HEAD].getDisplayPoint().x);
        		mRefVect.y = (hitY - mHandles[CENTER_HEAD].getDisplayPoint().y);
            }
        }
        else if (mAxisBounds.contains(hitX, hitY)) {
            mDraggingComponent = AXIS_DRAG;
            mSpecialDrag = false;
            mRefVect.x = hitX - mHandles[AXIS_PROX].getDisplayPoint().x;
            mRefVect.y = hitY - mHandles[AXIS_PROX].getDisplayPoint().y;
        }
        else {
        	// A grab outside both regions cancels the drag.
        	mDragState = NOT_DRAGGING;
        }
	}
	
	protected void continueBodyDrag(boolean constrainAxis, int fromX, int fromY)
	{
		setHasBeenManipulated(true);
		if (mSpecialDrag) {
			expandCircle(fromX, fromY);
		}
		else {
			double relX, relY;
			switch (mDraggingComponent) {
			case HEAD_DRAG:
				// Moves by the cursor's drift from its original grip. If grabbed 3 px right of the
				// center and now 10 px right of it, the head moves 7 px. The handles then follow,
				// so the grip offset stays constant.
				relX = fromX - mHandles[CENTER_HEAD].getDisplayPoint().x;
				relY = fromY - mHandles[CENTER_HEAD].getDisplayPoint().y;					
				moveCircle(relX - mRefVect.x, relY - mRefVect.y);
				break;
			case AXIS_DRAG:
				relX = fromX - mHandles[AXIS_PROX].getDisplayPoint().x;
				relY = fromY - mHandles[AXIS_PROX].getDisplayPoint().y;					
				moveAxisNet(relX - mRefVect.x, relY - mRefVect.y);
			}
		}
	}
	
	
	/***********************************      Private Methods    ************************************/
	
	/** Determine the enclosure for axis handles and a point displaced from the humeral axis.
	    Used to identify when the axis is being dragged by the user. */
	private void calcAxisNetBounds()
	{
		DPoint axisProxPt = mHandles[AXIS_PROX].getDisplayPoint();
		DPoint axisDistPt = mHandles[AXIS_DIST].getDisplayPoint();
		DPoint shaftHiPt = mHandles[SHAFT_HI].getDisplayPoint();
	
        // The path runs distal, proximal, then shaft point, and is stroked to make a grabbable
        // band around the axis and its extension.
        GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        path.moveTo((float)axisDistPt.x, (float)axisDistPt.y);
        path.lineTo((float)axisProxPt.x, (float)axisProxPt.y);
        path.lineTo((float)shaftHiPt.x, (float)shaftHiPt.y);
        mAxisBounds = new GeneralPath(mStrokeFactory.createStrokedShape(path));
	}
	
	private void calcHeadNetBoundary()
	{
		// The diameter is converted to display size, and the ellipse gets a 4-pixel margin on each
		// side plus one pixel, so clicks just outside the circle still hit it.
		DDimension dim = mPad.getScalingModel().dTransform(new UDimension(mHeadRadius + mHeadRadius, mHeadRadius + mHeadRadius));
		DPoint ref = new DPoint(mHandles[CENTER_HEAD].getDisplayPoint());
		ref.x -= dim.width/2;
		ref.y -= dim.height/2;
		mHeadBounds = new Ellipse2D.Double(ref.x-4.0, 
				ref.y-4.0, 
				dim.width+1d+4.0+4.0, 
				dim.height+1d+4.0+4.0);
	}
	
	/** Move the humeral head circle by the given displacement.  Called during drag to adjust the entire head. */
	private void moveCircle(double dX, double dY)
	{
		// The display delta is truncated to whole pixels before conversion. Width is added and
		// height subtracted, so the two axes take opposite signs here.
		UDimension userV = mPad.getScalingModel().iDTransform(new Dimension((int)dX, (int)dY));
		for (int i = HEAD_A; i <= HEAD_C; i++) {
			mHandles[i].setUserPoint(mHandles[i].getUserPoint().x + userV.width, 
				mHandles[i].getUserPoint().y - userV.height);
		}
	}
	
	/** Move the humeral axis line by the given display displacement.  This is called during the drag to 
	    adjust the diaphyseal axis control handles. */
	private void moveAxisNet(double dX, double dY)
	{
		// Indices 0 and 1 are AXIS_PROX and AXIS_DIST; they move in display coordinates, so no
		// conversion is needed.
		for (int i = 0; i <= 1; i++) {
			double newX = mHandles[i].getDisplayPoint().x + dX;
			double newY = mHandles[i].getDisplayPoint().y + dY;
			mHandles[i].setDisplayPoint(newX, newY);
		}
	}
	
	/** Expand the humeral head circle without changing its shape.  Called during special drag
        to adjust the diameter of the humeral head. */
	private void expandCircle(int x, int y)
	{
		// The new radius is the cursor's distance from the stored center, not the live one, so the
		// center does not drift during the resize.
		UPoint mouseUP = mPad.getScalingModel().iTransform(x,y);
		double rX = mCenterRef.x-mouseUP.x;
		double rY = mCenterRef.y-mouseUP.y;
		double requiredR = Math.sqrt(rX*rX+rY*rY);
		int ref = 0;
		// Each head point is placed at center plus unit vector times radius, so a vector of (0.6,
		// 0.8) with r=10 gives an offset of (6, 8). The angles are kept, so the fitted circle
		// stays centered at mCenterRef.
		for (int i = HEAD_A; i <= HEAD_C; i++, ref++) {
			double x2 = mCenterRef.x + mCircVec[ref].getX()*requiredR; 
			double y2 = mCenterRef.y + mCircVec[ref].getY()*requiredR; 
			mHandles[i].setUserPoint(x2, y2);
		}
	}
	
	private void addFigures() 
	{
		// Figures refer to handles by index, so they follow handle moves without being rebuilt.
		mFigureList.addFigure(new LineFigure(AXIS_PROX, AXIS_DIST));
		mFigureList.addFigure(new CircleMeterFigure(
			CENTER_HEAD, HEAD_A, OPPOSITE_HEAD_A, mResBundle.getString("The_head_diameter_in")));
		mFigureList.addFigure(new LineFigure(AXIS_PROX, SHAFT_HI, true));
		mFigureList.addFigure(new AngleMeterFigure(SHAFT_HI, AXIS_PROX, CENTER_HEAD));
        mFigureList.addFigure(new LineFigure(AXIS_PROX, CENTER_HEAD, HEAD_A, true));
        mFigureList.addFigure(new LineMeterFigure(OFFSET, CENTER_HEAD));
	}
	
	/** Change the handles to match underlying image display based on the laterality. */ 
	protected void updateFigureFlip(boolean beLeftSide)
	{
        mMeasuringLeft = beLeftSide;
		// Only the five landmark handles have key points to remap.
		for (int hNum = AXIS_PROX; hNum <= HEAD_C; hNum++) {
			mHandles[hNum].changeKeyPoint(getKeyPoint(hNum));
		}
	}
	
	/** Identify the key pair in the landmarks scheme file that identifies the parent image point that the 
    handle maps to.  Return the key needed for the handle passed. */
	private String getKeyPoint(int hNum) 
	{
		// Any other handle number has no landmark key and throws.
		switch (hNum) {
		case AXIS_PROX : return mMeasuringLeft ? "ShoulderAxisProxLeft" : "ShoulderAxisProxRight"; 
		case AXIS_DIST : return mMeasuringLeft ? "ShoulderAxisDistLeft" : "ShoulderAxisDistRight";
		case HEAD_A : return mMeasuringLeft ? "ShoulderHeadALeft" : "ShoulderHeadARight";
		case HEAD_B : return mMeasuringLeft ? "ShoulderHeadBLeft" : "ShoulderHeadBRight";
		case HEAD_C : return mMeasuringLeft ? "ShoulderHeadCLeft" : "ShoulderHeadCRight";
		default :
			throw new IllegalArgumentException(
				"Unsupported handle number:"+hNum);
		}
	}

}
