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
import com.dranora.ortho.figure.CircleFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.LineMeterFigure;
import com.dranora.ortho.figure.PolygonFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;

/**
 * Prosthesis wizard for the femoral component of a unicondylar knee
 * prosthesis, measuring the femoral shaft axis and the condyle radius.
 *
 **/
public class UniKneeFemoralLatWizard 
	extends ProsthesisWizard 
{

    private static final OVResourceBundle mResBundle;

	private static final String WIZARD_NAME;
	private static final String WIZARD_I18N_NAME;
	
	private static final int SHAFT_ANT_DIST    = 0;  
	private static final int SHAFT_ANT_PROX    = 1;
	private static final int SHAFT_POST_DIST   = 2;
	private static final int SHAFT_POST_PROX   = 3;
	private static final int CONDYLE           = 4;
	private static final int CONDYLE_POST      = 5;
	private static final int SHAFT_AXIS_DIST   = 6;
	private static final int SHAFT_AXIS_PROX   = 7;
	private static final int ANT_PROX_END      = 8;
	private static final int CONDYLE_CENTER    = 9;
	private static final int CUT_ANT           = 10;
	private static final int CUT_POST          = 11;
    
	private static final int HANDLE_COUNT      = 12;

	private static final int    NO_DRAG        = 0;
	private static final int    SHAFT_DRAG     = 1;
	private static final int    CONDYLE_DRAG   = 2;
	private static final int    WHOLE_DRAG     = 3;
    
	static {
        mResBundle = OVResourceBundle.getResourceBundle(
        		"com.dranora.ortho.wizard.ResBundle");
        
	    WIZARD_NAME      = "Femoral_ML_Wizard_(Unicompartmental)";
	    WIZARD_I18N_NAME = mResBundle.getString( WIZARD_NAME );
	}
	
	
	private boolean             mMeasuringLeft;
	private double              mCondyleRadius;
	
	private transient int mDraggingComponent;
	private transient DPoint mRefVect;
	private transient boolean     mRotating;
	
	private transient Boundary    mShaftBounds;
	private transient Boundary    mCondyleBounds;
	private transient Boundary    mTotalBounds;

	private transient boolean      mInitialisedCondyleRadius;
	
	private transient double       mCondyleRefAngle;
    private transient double       mCondyleRefDist;
	private transient double       mCondylePostAngle;
	private transient double       mCondylePostDist;

	
	/**
	 * Construct an unattached 
	 * template for display on a given screen.
	 */
	public 
	UniKneeFemoralLatWizard(
		TemplatingView	view,
		DrawingEnvironment      pad,
		int                     id,
		MeasurementLaterality laterality
        )
	{
		// The handle array is sized to HANDLE_COUNT here; indices 0 to 11 below all rely on that
		// size.
		super( WIZARD_I18N_NAME, view, pad, HANDLE_COUNT, id, laterality);
		mDraggingComponent = NO_DRAG;
		mRefVect = new DPoint();
		
		mRotating = false;
		// Re-keys the six user handles to the laterality held in mMeasuringLeft, which
		// buildHandlesList has already set.
		updateFigureFlip(mMeasuringLeft);
	}
    
	/**
	 * Construct just with i18n name of femoral medial/lateral wizard.
	 * Used in implementation lists only.
	 */
    public 
    UniKneeFemoralLatWizard()
    {
        // Builds no handles or figures, so only the name is usable from this instance.
        super( WIZARD_I18N_NAME );
    }
	
	/**
	 * Returns string with resource key of this wizard type.
	 */
	public String 
    toString()
	{
		return UniKneeFemoralLatWizard.WIZARD_NAME;
	}
	
    /**
     * Writes this object's state to the ObjectArchiveStream.
     * @param save The ObjectArchiveStream where this object's state will be saved.
     * @exception IOException IO error, i.e. file_not_found, file_not_supported, etc.
     * @exception ClassNotFoundException If the object exists but its class
     * type cannot be resolved, this exception is thrown.
     */
	public void
	saveObjectArchiveData(
		ObjectArchiveStream save
	)
        throws IOException, ClassNotFoundException
    {
		super.saveObjectArchiveData( save );

		// The tags 7261 and 7263 must match the case labels in restoreObjectArchiveData, and each
		// value must be read back with the same type it is written with.
		save.writeBoolean( mMeasuringLeft, 7261 );
        save.writeDouble( mCondyleRadius, 7263 );
        
	}

    /**
     * Sets this object's state from the ObjectRestoreStream. Reads the object's
     * Tag from the stream. It must match the tag expected by this object. It is
     * imperative that the expected data type (int, byte, float, double, etc.) is 
     * consistent between the sequential write in the saveObjectArchiveData method and 
     * the sequential read in the restoreObjectArchiveData method. The ObjectRestoreStream
     * does not check that the data type is as expected, and erratic results can 
     * occur if the data type is not consistent.
     * @param restore The ObjectRestoreStream from which this object's saved state will be read.
     * @exception IOException IO error, i.e. file_not_found, file_not_supported, etc.
     * @exception ClassNotFoundException If the object exists but its class
     * type cannot be resolved, this exception is thrown.
     * @exception OptionalDataException A read of a non-Tag object was attempted
     * but more optional data in the file could not be read.
     */
	public void
	restoreObjectArchiveData(
		ObjectRestoreStream restore
	)
        throws OptionalDataException, ClassNotFoundException, IOException
    {

        // Each call restores one tagged field; tags this class does not own are passed to the
        // superclass, so the order of fields in the archive does not matter here.
        switch( restore.getClassID() )
        {
        
        case 7261:
            mMeasuringLeft = restore.readBoolean();
            break;

        case 7263:
            mCondyleRadius = restore.readDouble();
            break;

        default:
    		super.restoreObjectArchiveData( restore );
            break;

        }
    }
    
	public void
	restoreToAction(
		Object view
	)
	{
		// The drawing environment and view must be in place before addFigures and the superclass
		// restore use the handles.
		restoreDrawingEnvironment( view );

		setView();  // we set the view here 
		
		mDraggingComponent = NO_DRAG;
		mRefVect = new DPoint();
		mRotating = false;
		// The radius was restored from the archive, so setDerived keeps it until the posterior
		// point is dragged, instead of re-deriving it from the restored points.
		mInitialisedCondyleRadius = true;

		addFigures();
        
		super.restoreToAction( view );
	}

	protected int[ ]
	getAppropriateOVStages( ) 
	{
		int[ ] list = new int[2];
		// Both stage codes are passed through unchanged to the superclass.
		list[ 0 ] = 2;
		list[ 1 ] = 3;
		return list;
	}
	
	protected LifeStage[ ]
	getAppropriateLifeStages( ) 
	{
		LifeStage[ ] list = new LifeStage[1];
		list[ 0 ] = LifeStage.ADULT;
		return list;
	}

	protected BodyArea[ ]
	getAppropriateBodyArea( )
	{
		BodyArea[ ] list = new BodyArea[1];
		list[ 0 ] = BodyArea.KNEE;
		return list;
	}
	
	public Procedure[ ] 
    getAppropriateProcedures()
	{
		Procedure[ ] list = new Procedure[2];
		list[ 0 ] = PlanningActivity.ALL;
		list[ 1 ] = TemplatingActivity.PARTIAL_KNEE_REPLACEMENT;
		return list;
	}
	
	public BodyAxis[] 
	getAppropriateAxis()
	{
		return BodyAxis.TRANSVERSE.getSingletonArray();
	}
	
	public MeasurementLaterality[] 
    getAppropriateLaterality()
	{
		return MeasurementLaterality.LEFT_AND_RIGHT;
	}
	
    /**
     * Returns the key to the help file for this wizard type.
     */
	public int 
	getHelpContextKey()
	{ 
		return 4118;
	}

	/**
	 * Ask for the Wizard to update the Measurements of the series
	 * if applicable, e.g. if activated.
	 */
	public void 
    updateMeasurements()
	{	
		
		// The radius is the distance from the derived centre to the posterior condyle point, the
		// same pair the meter figure between handles 5 and 9 shows.
		double condyleRadius = measureMM( CONDYLE_CENTER, CONDYLE_POST );
		
		if ( mView != null )
		{
	        Measurements m = mView.getMeasurements();
	        m.addMeasurement( MeasurementKey.FEMORAL_CONDYLE_RADIUS_KEY, getLaterality(), mView, 
				mResBundle.getString( "Condyle_Radius" ), condyleRadius, uncalSpace() );
		}
	}
	
	/**
	 * Flip the wizard to the opposite side of the user's "centre" point.
	 * @param beLeftSide True to be on the user's left side (image right).
	 */
	protected void
	updateFigureFlip(
		boolean beLeftSide
	)
	{
		mMeasuringLeft = beLeftSide;

		// Only handles 0 to 5 carry laterality keys; getKeyPoint throws for any other index, so
		// the loop bound must stay at 6.
		for ( int hNum = 0; hNum < 6; hNum++ )
			mHandles[ hNum ].changeKeyPoint( getKeyPoint(hNum) );

        if (isMeasurementsActive()) {
        	KneeFemoralAPWizard.updatePreopValgusMeasurements(mView.getMeasurements(), getLaterality() ,
        			mView, uncalSpace() );
        }
	}
	
	/**
	 * Retrieve the angle of the femoral axis of this implant pair with respect
	 * to the screen horizontal. 
	 * 
	 * Derived from key points!
	 */
	public double 
	getFemoralAxisAngle() 
	{
		UPoint dist = mHandles[ SHAFT_AXIS_DIST ].getUserPoint();
		UPoint prox = mHandles[ SHAFT_AXIS_PROX ].getUserPoint();
		
		// Angle from the proximal to the distal axis point, the same direction
		// calcFemoralAxisAngle uses.
		return Geometry.angle( prox, dist );
	}
	
	/**
	 * @return  The measurement reference point, the centre of the condyle circle.
	 */
	public UPoint
	getFemoralRefPoint()
	{
		return mHandles[ CONDYLE_CENTER ].getUserPoint();
	}

	/**
	 * @return  The measurement reference point, on the lateral condyle edge.
	 */
	public UPoint
	getFemoralCondyleMLRefPoint()
	{
		return mHandles[ CONDYLE ].getUserPoint();
	}

	/**
	 * Build string keys for handles so that they are user set on
	 * change of laterality.
	 */
	private String
	getKeyPoint( 
		int	handle 
	)
	{
		// The left and right key strings for each handle must differ, so each side keeps its own
		// stored location.
		switch ( handle )
		{
			case( SHAFT_ANT_DIST ):
				return ( mMeasuringLeft ? 
						"FemoralShaftAntDistLeft"  : "FemoralShaftAntDistRight" );

			case( SHAFT_ANT_PROX ):
				return ( mMeasuringLeft ? 
						"FemoralShaftAntProxLeft"  : "FemoralShaftAntProxRight" );
				

			case( SHAFT_POST_DIST ):
				return ( mMeasuringLeft ? 
						"FemoralShaftPostDistLeft"  : "FemoralShaftPostDistRight" );

			case( SHAFT_POST_PROX ):
				return ( mMeasuringLeft ? 
						"FemoralShaftPostProxLeft"  : "FemoralShaftPostProxRight" );
						
			case( CONDYLE ):
				return ( mMeasuringLeft ? 
						"FemoralCondyleLeft" : "FemoralCondyleRight" );
						
			case( CONDYLE_POST ):
				return ( mMeasuringLeft ? 
						"FemoralCondylePostLeft"  : "FemoralCondylePostRight" );

			default:
				// Derived handles 6 to 11 have no stored location and must never be passed here.
				throw new IllegalArgumentException( "Unsupported handle number:" + handle );
		}
	}
	
	
	protected void
	buildHandlesList( 
		boolean beLeftSide
	)
	{
	    // The side is set first, so the check and the six keyed handles use the keys for
	    // beLeftSide.
	    mMeasuringLeft = beLeftSide;
	    boolean hasInitialised = mView.isKeyLocationSet( getKeyPoint(0) );

	    mHandles[ SHAFT_ANT_DIST ]  = new Handle( mPad , getKeyPoint( SHAFT_ANT_DIST ) );
	    mHandles[ SHAFT_ANT_PROX ]  = new Handle( mPad , getKeyPoint( SHAFT_ANT_PROX ) );
	    mHandles[ SHAFT_POST_DIST ] = new Handle( mPad , getKeyPoint( SHAFT_POST_DIST ) );
	    mHandles[ SHAFT_POST_PROX ] = new Handle( mPad , getKeyPoint( SHAFT_POST_PROX ) );
	    mHandles[ CONDYLE ]         = new Handle( mPad , getKeyPoint( CONDYLE ) );
	    mHandles[ CONDYLE_POST ]    = new Handle( mPad , getKeyPoint( CONDYLE_POST ) );

	    mHandles[ SHAFT_AXIS_DIST   ] = new Handle( mPad );
	    mHandles[ SHAFT_AXIS_PROX   ] = new Handle( mPad );
	    mHandles[ ANT_PROX_END      ] = new Handle( mPad );
	    mHandles[ CONDYLE_CENTER    ] = new Handle( mPad );
        mHandles[ CUT_ANT           ] = new Handle( mPad );
        mHandles[ CUT_POST          ] = new Handle( mPad );

	    mHandles[ SHAFT_AXIS_DIST   ].setVisible( false );
	    mHandles[ SHAFT_AXIS_PROX   ].setVisible( false );
	    mHandles[ ANT_PROX_END      ].setVisible( false );
	    mHandles[ CONDYLE_CENTER    ].setDisplayStyle( Handle.CROSS_HAIR_STYLE );
        mHandles[ CUT_ANT           ].setVisible( false );
        mHandles[ CUT_POST          ].setVisible( false );
	    
        // The handles say where they are!
        if ( ! hasInitialised )
        {
            // On first use, with no stored location, the six user-placed handles are made visible
            // so the user can place them.
            enforceInitialVisibility(0, 5);
        }

	    // Figures index handles by number, so they are added only after all twelve handles exist.
	    addFigures();
	}
	
	
	protected void
	startHandleDrag(
		boolean     shiftDown,
		boolean     specialDrag,
		int	hitX,
		int	hitY
	)
	{
		// Record condyle points relative to the condyle centre and shaft axis.
		UPoint rotatorCenter = new UPoint( mHandles[ CONDYLE_CENTER ].getUserPoint() );
		// The angles are stored relative to the shaft axis so the condyle points can be rotated
		// with the shaft while a shaft handle is dragged.
		UPoint condyleRef = mHandles[ CONDYLE ].getUserPoint();
		UPoint condylePost = mHandles[ CONDYLE_POST ].getUserPoint();

		
		double shaftAngle = calcFemoralAxisAngle();
		mCondyleRefAngle = Geometry.angle( rotatorCenter, condyleRef ) - shaftAngle;
		mCondyleRefDist  = Geometry.distance( rotatorCenter, condyleRef );

		mCondylePostAngle = Geometry.angle( rotatorCenter, condylePost ) - shaftAngle;
		mCondylePostDist  = Geometry.distance( rotatorCenter, condylePost );
			
		
 		// The offsets are captured before the superclass starts the drag, while the handles are
 		// still at their pre-drag positions.
 		super.startHandleDrag( shiftDown, specialDrag, hitX, hitY );
	}
	
	
	protected void continueHandleDrag(
		boolean shiftDown,
		int	hitX,
		int	hitY
	)
	{
		super.continueHandleDrag( shiftDown, hitX, hitY );
		
		setHasBeenManipulated( true );

		// Only the four shaft-box handles carry the condyle along; dragging any other handle
		// leaves the stored offsets unused.
		if ( ( mHitHandleID == SHAFT_ANT_DIST ) ||
		     ( mHitHandleID == SHAFT_ANT_PROX ) ||
		     ( mHitHandleID == SHAFT_POST_DIST ) ||
		     ( mHitHandleID == SHAFT_POST_PROX ) )
		{
			// move condyle with shaft
			UPoint rotateCtr = mHandles[ CONDYLE_CENTER ].getUserPoint();
			double shaftAngle = calcFemoralAxisAngle();
			
			// Re-applies each stored offset at the new axis angle. For example, a 0.5 rad offset
			// kept at distance 20 stays 0.5 rad from the axis, however the axis turns.
			UPoint post = Geometry.getPolarPoint( rotateCtr, mCondyleRefAngle + shaftAngle, mCondyleRefDist );
			mHandles[ CONDYLE ].setUserPoint( post );

			mHandles[ CONDYLE_POST ].setUserPoint( 
			        Geometry.getPolarPoint( rotateCtr, mCondylePostAngle 
					        + shaftAngle, mCondylePostDist ) );
		}
	}
	
	protected void
	setDerived()
	{
	    UPoint antDist    = mHandles[ SHAFT_ANT_DIST ].getUserPoint();
	    UPoint antProx    = mHandles[ SHAFT_ANT_PROX ].getUserPoint();
	    UPoint postDist   = mHandles[ SHAFT_POST_DIST ].getUserPoint();
	    UPoint postProx   = mHandles[ SHAFT_POST_PROX ].getUserPoint();
	    
	    UPoint condylePost  = mHandles[ CONDYLE_POST ].getUserPoint();
	    UPoint condyleRef   = mHandles[ CONDYLE ].getUserPoint();

	    // Create Femoral axis.
	    UPoint midBoxProx = Geometry.midPoint( antProx, postProx );
	    UPoint midBoxDist = Geometry.midPoint( antDist, postDist );
	    ULine femoralAxis = new ULine( midBoxProx, midBoxDist );
	    double shaftAxisAngle = calcFemoralAxisAngle();
	    
	    // Drop Femoral perpendicular to axis from reference point.
	    ULine distalCondyleBar = femoralAxis.perpendicularThroughPoint( condyleRef );
	    
	    // set axis landmarks
	    UPoint shaftAxisDist;
	    // The distal axis landmark is the foot of the perpendicular from the condyle reference
	    // point onto the shaft axis.
	    shaftAxisDist = Geometry.crossingPoint( femoralAxis, distalCondyleBar );
	    mHandles[ SHAFT_AXIS_DIST ].setUserPoint( shaftAxisDist );

	    mHandles[ SHAFT_AXIS_PROX ].setUserPoint( 
	            Geometry.getPolarPoint( shaftAxisDist, shaftAxisAngle, -2.0 ) );
	            
	    // Posterior condyle point is constrained to a line through the condyle
	    // reference point; the radius is derived once, then re-derived only while
	    // the posterior point is being dragged.
	    if ( ( mHitHandleID == CONDYLE_POST ) || ( ! mInitialisedCondyleRadius ) )
	    {
		    // The constraining line runs parallel to the Femoral axis.
		    ULine posteriorAxis = new ULine( condyleRef, shaftAxisAngle );
		    // Projects the posterior point onto the line through the reference point parallel to
		    // the axis, so the radius is measured along the axis.
		    condylePost = getConstrainedPoint( posteriorAxis, condylePost );
		    mCondyleRadius = Geometry.distance( condyleRef, condylePost );
		    mInitialisedCondyleRadius = true;
	    }
	    
	    // Reset posterior condyle to derived radius.
		if ( mHitHandleID != CONDYLE_POST )
		{
			// Puts the posterior point at the radius from the reference point, opposite the axis
			// direction, so moving other handles keeps the radius fixed.
			condylePost = Geometry.getPolarPoint( condyleRef, shaftAxisAngle, -mCondyleRadius );
		}
	    
	    mHandles[ CONDYLE_POST ].setUserPoint( condylePost );
	    
	    // Set Condyle center by calculating distance and going plus or minus
	    //  90 degrees from shaft axis angle.
	    double radius = Geometry.distance( condyleRef, condylePost );
	    
	    UPoint center = Geometry.getPolarPoint( condylePost, shaftAxisAngle + Math.PI/2, radius );
	    UPoint center1 = Geometry.getPolarPoint( condylePost, shaftAxisAngle - Math.PI/2, radius );

	    // Make sure we are pointing INTO bone
	    if ( femoralAxis.distance( center1 ) < femoralAxis.distance( center ) )
	    	center  = center1;

	    mHandles[ CONDYLE_CENTER ].setUserPoint( center );

	    
	    // Draw anterior and posterior cuts.
	    double thickness = getNominalThickness(3);
	    // The cut markers are offset from the distal axis landmark and from the condyle reference
	    // point by the same nominal thickness, along the proximal direction.
	    mHandles[ CUT_ANT ].setUserPoint( Geometry.getPolarPoint( shaftAxisDist, shaftAxisAngle, -thickness ) );
	    mHandles[ CUT_POST ].setUserPoint( Geometry.getPolarPoint( condyleRef, shaftAxisAngle, -thickness ) );
	    
	    // The hit-test bounds come from display points, so they must be rebuilt after every change
	    // to the derived points.
	    calcTotalNetBounds();
	}
	
	/**
	 * Recalculates the derived points and returns the total bounds.
	 */
	
	protected Boundary
	updateBounds()
	{
		// Bounds are always recomputed first, so they never lag behind the handles.
		setDerived();
		return mTotalBounds;
	}
	
	protected void
	startBodyDrag(
		boolean     shiftDown,
		boolean     specialDrag,
		int	hitX,
		int	hitY
	)
	{

		// A rotation start, or a press outside every region, sets mDragState to NOT_DRAGGING and leaves the
		// component unchanged.
		mRotating = specialDrag;
        if ( mRotating ) {
            mDragState = NOT_DRAGGING;
	    } else if ( mShaftBounds.contains( hitX, hitY ) ) {
			mDraggingComponent = SHAFT_DRAG;
			// The hit offset is measured from a handle's display point, so each later move keeps
			// the grab point under the cursor.
			mRefVect.x = hitX - mHandles[SHAFT_ANT_DIST].getDisplayPoint().x;
			mRefVect.y = hitY - mHandles[SHAFT_ANT_DIST].getDisplayPoint().y;
	    } else if ( mCondyleBounds.contains( hitX, hitY ) ) {
			mDraggingComponent = CONDYLE_DRAG;
			mRefVect.x = hitX - mHandles[CONDYLE].getDisplayPoint().x;
			mRefVect.y = hitY - mHandles[CONDYLE].getDisplayPoint().y;
	    } else if ( mTotalBounds.contains( hitX, hitY ) ) {
			mDraggingComponent = WHOLE_DRAG;
			mRefVect.x = hitX - mHandles[SHAFT_ANT_DIST].getDisplayPoint().x;
			mRefVect.y = hitY - mHandles[SHAFT_ANT_DIST].getDisplayPoint().y;
		} else {
		    mDragState = NOT_DRAGGING;
		}

	}

	
    protected void continueBodyDrag(
    	boolean	shiftDown,
		int	hitX,
		int	hitY
    )
	{

		setHasBeenManipulated( true );
		
	    if ( ! mRotating )
	    {
		    double relX;
		    double relY;
		    
		    switch ( mDraggingComponent )
		    {
		    case ( SHAFT_DRAG ):
		    	
				relX = hitX - mHandles[SHAFT_ANT_DIST].getDisplayPoint().x;
				relY = hitY - mHandles[SHAFT_ANT_DIST].getDisplayPoint().y;
		    	// This is the extra shift needed to bring the offset back to the one stored at
		    	// drag start. For example, stored 5 and current 8 move the shaft by 3.
		    	moveShaftNet( relX - mRefVect.x, relY - mRefVect.y );
		    	
		    	break;
		    	
		    case ( CONDYLE_DRAG ):
		    	
				relX = hitX - mHandles[CONDYLE].getDisplayPoint().x;
				relY = hitY - mHandles[CONDYLE].getDisplayPoint().y;
		    	moveCondyleNet( relX - mRefVect.x, relY - mRefVect.y );
		    	
		    	break;
		    	
		    case ( WHOLE_DRAG ):
		    	
				relX = hitX - mHandles[SHAFT_ANT_DIST].getDisplayPoint().x;
				relY = hitY - mHandles[SHAFT_ANT_DIST].getDisplayPoint().y;
		    	moveWholeWizard( relX - mRefVect.x, relY - mRefVect.y );
		    	
		    	break;
		    }
	    }

	}
	
	private double
	calcFemoralAxisAngle()
	{
	    UPoint antDist    = mHandles[ SHAFT_ANT_DIST ].getUserPoint();
	    UPoint antProx    = mHandles[ SHAFT_ANT_PROX ].getUserPoint();
	    UPoint postDist   = mHandles[ SHAFT_POST_DIST ].getUserPoint();
	    UPoint postProx   = mHandles[ SHAFT_POST_PROX ].getUserPoint();
	    
	    // Create Femoral axis.
	    UPoint midBoxProx = Geometry.midPoint( antProx, postProx );
	    UPoint midBoxDist = Geometry.midPoint( antDist, postDist );
	    return Geometry.angle( midBoxProx, midBoxDist );
	}
	
	/**
	 * Constrain posterior point on a fixed line.
	 */
	
	private UPoint
	getConstrainedPoint(
		ULine   axis,
	    UPoint  probe
	)
	{
	    return axis.closestPoint( probe );
	}
	
	// Calculate the bounds for moving the bone net.
	private void
	calcShaftNetBounds()
	{
		GeneralPath shaftNet = new GeneralPath();
		
		// shaft net
		DPoint p1 = mHandles[ SHAFT_ANT_DIST  ].getDisplayPoint();
		DPoint p2 = mHandles[ SHAFT_POST_DIST ].getDisplayPoint();
		DPoint p3 = mHandles[ SHAFT_POST_PROX ].getDisplayPoint();
		DPoint p4 = mHandles[ SHAFT_ANT_PROX  ].getDisplayPoint();
		shaftNet.moveTo( (float)p1.x, (float)p1.y );
		shaftNet.lineTo( (float)p2.x, (float)p2.y );
		shaftNet.lineTo( (float)p3.x, (float)p3.y );
		shaftNet.lineTo( (float)p4.x, (float)p4.y );
		shaftNet.closePath();

		mShaftBounds = new Boundary(shaftNet);
	}
	
	// Calculate the bounds for moving the bone net.
	private void
	calcCondyleNetBounds()
	{
		GeneralPath condyleBoxPath = new GeneralPath();
		
		// condyle net
		DPoint p1 = mHandles[ SHAFT_AXIS_DIST ].getDisplayPoint();
		DPoint p2 = mHandles[ CONDYLE ].getDisplayPoint();
		DPoint p3 = mHandles[ CONDYLE_POST ].getDisplayPoint();
		DPoint p4 = mHandles[ CONDYLE_CENTER ].getDisplayPoint();
		
		// Draw box.
		condyleBoxPath.moveTo( (float)p1.x, (float)p1.y );
		condyleBoxPath.lineTo( (float)p2.x, (float)p2.y );
		condyleBoxPath.lineTo( (float)p3.x, (float)p3.y );
		condyleBoxPath.lineTo( (float)p4.x, (float)p4.y );
		
		// Draw circle.
		DPoint ref = new DPoint( mHandles[ CONDYLE_CENTER ].getDisplayPoint() );
		float radius = (float)Geometry.distance( p3, p4 );
		ref.x -= radius;
		ref.y -= radius;
		
		// The circle is padded by 4 pixels on each side plus 1, so the hit area is a little larger
		// than the drawn circle.
		Shape condyleCircle = new Ellipse2D.Double
			(ref.x - 4.0, ref.y - 4.0, radius + radius + 1.0f + (4.0f * 2), radius + radius + 1.0f + (4.0f * 2));

		mCondyleBounds = new Boundary();
		mCondyleBounds.addShape( mStrokeFactory.createStrokedShape( condyleBoxPath ) );
		mCondyleBounds.addShape( condyleCircle );
	}
	
	// Calculate the bounds for moving the bone net.
	private void
	calcTotalNetBounds()
	{
		calcShaftNetBounds();
		calcCondyleNetBounds();
		
		// axis
		GeneralPath axisPath = new GeneralPath();

        DPoint p1 = mHandles[ SHAFT_AXIS_DIST ].getDisplayPoint();
        DPoint p2 = mHandles[ SHAFT_AXIS_PROX ].getDisplayPoint();
        axisPath.moveTo( (float)p1.x, (float)p1.y );
        axisPath.lineTo( (float)p2.x, (float)p2.y );

        mTotalBounds = new Boundary();
		mTotalBounds.addBoundary( mShaftBounds );
		mTotalBounds.addBoundary( mCondyleBounds );
		mTotalBounds.addShape( mStrokeFactory.createStrokedShape( axisPath ) );
	}
	
	// Move the shaft net by a display offset.
	private void
	moveShaftNet(
		double	dX,
		double	dY
	)
	{
		// Handles 0 to 3 are the shaft box, in the order of the index constants.
		for ( int i = 0; i <= 3; i++ )
		{
			double x = mHandles[i].getDisplayPoint().x + dX;
			double y = mHandles[i].getDisplayPoint().y + dY;
			mHandles[i].setDisplayPoint( x, y );
		}
	}
	
	// Move the condyle net by a display offset.
	private void
	moveCondyleNet(
		double	dX,
		double	dY
	)
	{
		// Handles 4 and 5 are the condyle reference and posterior points; derived handles follow
		// through setDerived.
		for ( int i = 4; i <= 5; i++ )
		{
			double x = mHandles[i].getDisplayPoint().x + dX;
			double y = mHandles[i].getDisplayPoint().y + dY;
			mHandles[i].setDisplayPoint( x, y );
		}
	}
	
	// Move entire net from display point.
	private void
	moveTotalNet(
		double	dX,
		double	dY
	)
	{
		for ( int i = 0; i < HANDLE_COUNT; i++ )
		{
			double x = mHandles[i].getDisplayPoint().x + dX;
			double y = mHandles[i].getDisplayPoint().y + dY;
			mHandles[i].setDisplayPoint( x, y );
		}
	}

	// Move entire net from display point.
	private void
	moveWholeWizard(
		double	dX,
		double	dY
	)
	{
		for ( int i = 0; i < HANDLE_COUNT; i++ )
		{
			double x = mHandles[i].getDisplayPoint().x + dX;
			double y = mHandles[i].getDisplayPoint().y + dY;
			mHandles[i].setDisplayPoint( x, y );
		}
	}

	private void
	addFigures(
	)
	{
		// The order 0, 1, 3, 2 goes round the box, anterior then posterior; the order of the index
		// constants would make the outline cross itself.
		int[ ] handlesA = {
			0, 1, 3, 2
		};
		PolygonFigure poly = new PolygonFigure( handlesA );
		poly.setTransparency( 0.1f, 1.0f );
		mFigureList.addFigure( poly );
		mFigureList.addFigure( new LineFigure( 6, 7 , LineFigure.DASHED_STYLE) );
		mFigureList.addFigure( new LineFigure( 6, 4 ) );
		mFigureList.addFigure( new LineFigure( 4, 5 ) );
		mFigureList.addFigure( new LineMeterFigure( 5, 9 ) );
		mHandles[ CONDYLE_POST ].setDisplayStyle( Handle.PERISCOPE_STYLE );
		// The meter figures and the circle use handle numbers, which must stay in step with the
		// index constants.
		CircleFigure circ = new CircleFigure( CircleFigure.CENTER_AND_EDGE_HANDLES, 9, 5 );
		circ.setTransparency( 0.1f, 1.0f );
		mFigureList.addFigure( circ );
		mFigureList.addFigure( new LineMeterFigure( 9, 5, mResBundle.getString( "Femoral_Condyle" ) ) );
	}
	
}
