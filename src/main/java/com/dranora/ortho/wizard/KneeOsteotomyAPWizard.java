/*
 * Plans an anteroposterior knee osteotomy on a full-leg image using seventeen handles. Some
 * handles are placed by the user: the femoral head circle, the knee and ankle joint lines, and the
 * femoral and tibial cut lines. The rest are derived from them. setDerived, reached through
 * updateBounds, recomputes the head centre, ankle centre, leg-length meter, post-knee line and
 * deformity angles, then rebuilds the hit regions that startBodyDrag tests against. In the
 * planning phase the cut handles follow the knee until the user moves them; after changePhase,
 * dragging the knee centre articulates two JointedTriangles cut bones, femur first and then tibia.
 * Phase, flags, angles and cut bones are written and read by tagged archive methods, and
 * restoreToAction reconnects the bones and rebuilds the transient figures.
 */
package com.dranora.ortho.wizard;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.gui.propertiesdialog.types.ActionPropertyType;
import com.dranora.mechanics.JointedTriangles;
import com.dranora.ortho.activity.PlanningActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.figure.CircleFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.LineMeterFigure;
import com.dranora.ortho.figure.OsteotomyFigure;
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
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.region.AutoRegion;
import com.dranora.ortho.series.TemplatingView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Observable;


/**
 * Relies on inherited state (mHandles, mPad, mView, mFigureList, mStrokeFactory, mHitHandleID) and
 * overrides the inherited drag and bounds hooks to drive the knee geometry.
 */
public class KneeOsteotomyAPWizard extends ProsthesisWizard
{
    /**
     * Supplies the localised wizard name and the annotation strings that addFigures places on the
     * leg-length meter and the two osteotomy figures.
     */
    private static final OVResourceBundle mResBundle 
	= OVResourceBundle.getBundle( "com.dranora.ortho.wizard.ResBundle");
    /**
     * Serves both as the resource key for the localised name and as the toString result.
     */
    private static final String WIZARD_NAME = "Knee_Osteotomy_AP_Wizard";
    private static final String WIZARD_I18N_NAME = mResBundle.getString( WIZARD_NAME);

    /**
     * Handle indices. dragNet moves every handle in an inclusive index range, so this order
     * matters: 0..2 is the head circle, 3..5 the knee pair with its centre, 6..7 the ankle, 8..9
     * and 10..11 the two cuts, and 0..16 the whole net.
     */
    private static final int CIRC_A = 0;
    private static final int CIRC_B = 1;
    private static final int CIRC_C = 2;

    private static final int KNEE_PRE_MED = 3;
    private static final int KNEE_PRE_LAT = 4;
    /**
     * Sits straight after the two knee handles so that a knee body drag over 3..5 carries the
     * joint centre along with them.
     */
    private static final int KNEE_JOINT_CTR = 5;


  private static final int ANKLE_MED = 6;
  private static final int ANKLE_LAT = 7;

  /**
   * In the reduction phase setDerived reuses each MED handle as the cut's hinge point and each LAT
   * handle as the midpoint of its opening.
   */
  private static final int FEM_OST_MED = 8;
  private static final int FEM_OST_LAT = 9;
  private static final int TIB_OST_MED = 10;
  private static final int TIB_OST_LAT = 11;

  // Last of the handles that have key points
  private static final int FINAL_INTERACTIVE_H = 11;

  /**
   * Derived by calcCircle from the three head handles and never dragged directly.
   */
  private static final int CIRC_CTR = 12;

  private static final int KNEE_POST_MED = 13;
  private static final int KNEE_POST_LAT = 14;
  private static final int ANKLE_JOINT_CTR = 15;
  /**
   * Hidden handle that only positions the leg-length meter; as the highest index it is included in
   * a whole-net drag.
   */
  private static final int LEG_LENGTH_METER = 16;

  /**
   * Passed to the superclass to size the handle array, so it must stay one past the highest index.
   */
  private static final int HANDLE_COUNT = 17;


    /**
     * Values stored in mDragComponent by startBodyDrag and dispatched on in continueBodyDrag;
     * startBodyDrag uses 0 in the reduction phase.
     */
    private static final int HEAD_DRAG = 1;
    private static final int FEM_OST_DRAG = 2;
    private static final int KNEE_PRE_DRAG = 3;
    private static final int KNEE_POST_DRAG = 4;
    private static final int TIB_OST_DRAG = 5;
    private static final int ANKLE_DRAG = 6;
    private static final int NET_DRAG = 7;

    private static final boolean VISIBLE_REGIONS = true;

    // Indices into mCutLocators
    private static final int LOC_FEM_MED = 0;
    private static final int LOC_FEM_LAT = 1;
    private static final int LOC_TIB_MED = 2;
    private static final int LOC_TIB_LAT = 3;

    private static final boolean DISPLAY_DIAGNOSTICS = false;

    /**
     * Selects the left or right key-point names, mirrors the default layout and flips the sign of
     * every side-dependent angle.
     */
    private boolean mMeasuringLeft;

    // Set once the user has switched to the reduction phase
    private boolean mReductionPhase;

    /**
     * Once set by a handle or body drag, setDerived stops moving that cut with the knee, and the
     * handles keep their positions.
     */
    private boolean mUserPositionedFemOst;
    private boolean mUserPositionedTibOst;

    // Archived angles; the remaining geometry is recalculated from the handles
    private double mTibialAngle;
    /**
     * Computed by setDerived only during planning and then held fixed, so the reduction phase
     * keeps using the last planning values.
     */
    private double mTibDeformityVarus;
    private double mFemDeformityVarus;

    /**
     * Created lazily by startArticulation on the first knee-centre drag, archived when present,
     * and reconnected in restoreToAction.
     */
    private JointedTriangles mCutFemur;
    private JointedTriangles mCutTibia;


    
  //// Temporary data //////

    private transient UVector mRefVec = new UVector();

    /**
     * Hit regions in display coordinates, rebuilt by calcNetBounds every time setDerived runs.
     */
    private transient Boundary mHeadBounds;
    private transient Boundary mFemOstBounds;
    private transient Boundary mKneeBounds;
    private transient Boundary mPostKneeBounds;
    private transient Boundary mTibOstBounds;
    private transient Boundary mAnkleBounds;
    private transient Boundary mNetBounds;

    /**
     * Which part a body drag moves, chosen at drag start and used for every continueBodyDrag until
     * the next start.
     */
    private transient int mDragComponent;
    private transient boolean mSpecialDrag;

    /**
     * Unit vectors from the head centre to CIRC_A..CIRC_C, allocated on the first resizing drag
     * and reused afterwards.
     */
    private transient UVector[] mCircVec;
    /**
     * Head radius in user units, written by calcCircle and read by calcHeadBounds and the resize
     * setup.
     */
    private transient double mRadius;

    private transient DPoint mAnkleRef = new DPoint(); // for sliding hinge to keep ankle stationary

    /**
     * Offsets from the knee midpoint to each cut handle, captured when the handles are built and
     * added back in setDerived.
     */
    private transient UVector[] mCutLocators; // medFem, latFem, medTib, latTib



    /**
     * Rebuilt by addFigures; buildJointRegionBoundary and buildTibShaftRegionBoundary use them
     * when they are non-null, and calcNetBounds needs the meter figure.
     */
    private transient OsteotomyFigure mFemDistOst;
    private transient OsteotomyFigure mTibProxOst;
    private transient LineMeterFigure mLineMeterFigure;
    

  //////////////////////////////////////////////


    public KneeOsteotomyAPWizard( TemplatingView view,
				  DrawingEnvironment ps,
				  int productID,
				  MeasurementLaterality laterality)
      {
	  // The handle count fixes how many slots buildHandlesList must fill.
	  super( WIZARD_I18N_NAME, view, ps, HANDLE_COUNT, productID, laterality);
	  // Default angle of 93 degrees (about 1.623 rad) between the ankle-to-knee direction and the
	  // post-knee line; an archived value replaces it on restore.
	  mTibialAngle = Math.toRadians( 93.0d);
      }

    public KneeOsteotomyAPWizard()
      {
	  super( WIZARD_I18N_NAME);
	  mTibialAngle = Math.toRadians( 93.0d);
      }

    public boolean isActive()
      {
	// Available only when the feature manager permits future features.
	return OVFeatureManager.permitFutures();
      }


    protected void initialiseProperties()
      {
	super.initialiseProperties();
	// Seeds the phase entry with "false", the planning value that updateFromProperties reads back.
	if( getProperties() != null)
	    getProperties().setEntry( WizardProperties.ENTRY_KEY_PHASE, "false");
      }


    public void updateFromProperties( Observable o, Object arg) 
      {
	// Phase properties change
	WizardProperties properties
	    = (WizardProperties)getProperties();
	// Only the switch into reduction is handled here; once mReductionPhase is true the block is
	// skipped and the entry is left alone.
	if( properties.isValueSet( WizardProperties.ENTRY_KEY_PHASE) 
	    && !mReductionPhase)
	  {
	      boolean open 
		  = ActionPropertyType.getValue( properties, 
						 WizardProperties.ENTRY_KEY_PHASE);
	    // changePhase toggles, so it runs only when the entry reads true, and locking the entry
	    // afterwards keeps it from toggling back.
	    if( open)
	      {
		changePhase();
		mPad.repaint();
		properties.setEditable( WizardProperties.ENTRY_KEY_PHASE, false);
	      }
	  }
	// Runs after the phase handling so the superclass still processes the remaining entries.
	super.updateFromProperties( o, arg);
      }


    public String toString() { return WIZARD_NAME; }



    public void saveObjectArchiveData(ObjectArchiveStream save)
                throws IOException, ClassNotFoundException
	{
	    // Every field carries its own tag, and restoreObjectArchiveData selects the field by tag
	    // in its switch, so the tags in both methods must agree.
	    super.saveObjectArchiveData( save);
	    save.writeBoolean( mMeasuringLeft, 7731);
	    save.writeBoolean( mReductionPhase, 7732);
	    
	    save.writeBoolean( mUserPositionedTibOst, 7734);

	    save.writeBoolean( mUserPositionedFemOst, 7733);

	    save.writeDouble( mTibialAngle, 7735);
	    save.writeDouble( mTibDeformityVarus, 7736);
	    save.writeDouble( mFemDeformityVarus, 7737);

	    // The cut bones are written only once they exist, so a wizard that was never articulated
	    // restores with both null, and startArticulation builds fresh ones later.
	    if( mCutFemur != null)
		mCutFemur.saveObjectArchive( save, 7738);

	    if( mCutTibia != null)
		mCutTibia.saveObjectArchive( save, 7739);
	}


    public void restoreObjectArchiveData(ObjectRestoreStream restore)
	throws OptionalDataException, ClassNotFoundException, IOException
    {
	// Each tag fills one field; any tag not listed falls through to the superclass, which reads
	// the inherited data.
	switch( restore.getClassID()) {

	case 7731:
	    mMeasuringLeft = restore.readBoolean();
	    break;
	case 7732:
	    mReductionPhase = restore.readBoolean();
	    break;
	case 7733:
	    mUserPositionedFemOst = restore.readBoolean();
	    break;
	case 7734:
	    mUserPositionedTibOst = restore.readBoolean();
	    break;
	case 7735:
	    mTibialAngle = restore.readDouble();
	    break;
	case 7736:
	    mTibDeformityVarus = restore.readDouble();
	    break;
	case 7737:
	    mFemDeformityVarus = restore.readDouble();
	    break;
	case 7738:
	    // Only the bone's own data is read here; its link back to this wizard is made later in
	    // restoreToAction.
	    mCutFemur = new JointedTriangles();
	    mCutFemur.restoreObjectArchive( restore);
	    break;
	case 7739:
	    mCutTibia = new JointedTriangles();
	    mCutTibia.restoreObjectArchive( restore);
	    break;
	default:
	    super.restoreObjectArchiveData( restore);

	}
    }


    public void restoreToAction(Object parentOrProperties)
    {
	super.restoreToAction( parentOrProperties);
	
	// The restored cut bones reconnect their hinges to their shapes.
	if( mCutFemur != null)
	    mCutFemur.restoreToAction( this);
	if( mCutTibia != null)
	    mCutTibia.restoreToAction( this);

	// The figures and their fields are transient, so they are rebuilt here; the cut bones are
	// reconnected first.
	addFigures();

	// A restored wizard already in reduction locks the phase entry, just as updateFromProperties
	// does after the switch.
	if( mReductionPhase)
	    if( getProperties() != null)
		getProperties().setEditable( WizardProperties.ENTRY_KEY_PHASE, false);
    }


    protected int[] getAppropriateOVStages()
      {
	return new int[]{ 2};
      }

    protected LifeStage[] getAppropriateLifeStages() { return LifeStage.ALL.getSingletonArray(); }
    protected BodyArea[] getAppropriateBodyArea() 
    { return new BodyArea[]{ BodyArea.THIGH, BodyArea.KNEE, BodyArea.LOWER_LEG}; }

    public Procedure[] getAppropriateProcedures() { return new Procedure[]{ PlanningActivity.ALL}; }

    public BodyAxis[] getAppropriateAxis() { return BodyAxis.SAGITTAL.getSingletonArray(); }

    public MeasurementLaterality[] getAppropriateLaterality() { return MeasurementLaterality.LEFT_AND_RIGHT; }


    public int getHelpContextKey()
      {
        return 0;
      }


    public void drawDiagnostics( Graphics g)
    {
	if( isVisible()) {
	  Graphics2D g2d = (Graphics2D)g;

	  // The colour is saved and put back so the painting that follows sees the same Graphics
	  // state.
	  Color saved = g2d.getColor();

	  if( mCutFemur != null)
	    {
	    }

	  if( mCutTibia != null)
	    {
	    }

	  g2d.setColor( saved);
	}
    }



    protected void updateFigureFlip( boolean beLeftSide)
    {
	// Set before the loop because getKeyPoint picks the side-specific names from this flag.
	mMeasuringLeft = beLeftSide;

	// Refreshes the key points of handles 0..11, the ones whose names depend on side. The head
	// handles CIRC_A..CIRC_C are re-keyed here as well.
	for( int hNum = CIRC_A; hNum <= TIB_OST_LAT; hNum++)
	    mHandles[hNum].changeKeyPoint( getKeyPoint( hNum));
    }

 
    
    protected void buildHandlesList( boolean measuringLeft)
      {
	mMeasuringLeft = measuringLeft;
	// If the view holds no stored knee-centre location, this is treated as the first placement,
	// and enforceInitialVisibility runs at the end.
	boolean hasInitialised
	    = mView.isKeyLocationSet( getKeyPoint( KNEE_JOINT_CTR));

	// The default layout is built in user units from the scaling model's boundary, and mmToUsr
	// turns the fixed millimetre sizes into those units.
	ScalingModel scalingModel = mView.getScalingModel();
	URectangle uBoundary = scalingModel.getUBoundary();
	double uMidX = uBoundary.getX() + uBoundary.getWidth()/2.0d;

	double uLowerY = uBoundary.getLoLeft().getY();
	double uUpperY = uLowerY + uBoundary.getHeight();

	// Head handles lie on a 23 mm circle centred 10% of the height below the top, at 45, 135 and
	// -45 degrees.
	double headRadius = scalingModel.mmToUsr( 23.0d);
	UPoint headRef = new UPoint( uMidX, uUpperY - uBoundary.getHeight()*0.1d);
	UPoint uHeadA = Geometry.getPolarPoint( headRef, +Math.PI/4.0d, headRadius);
	UPoint uHeadB = Geometry.getPolarPoint( headRef, +3.0d*Math.PI/4.0d, headRadius);
	UPoint uHeadC = Geometry.getPolarPoint( headRef, -Math.PI/4.0d, headRadius);


	double ankleRadius = scalingModel.mmToUsr( 28.0d);
	// The ankle centre is 3% of the height above the bottom, with its two handles 28 mm to either
	// side.
	UPoint ankleRef = new UPoint( uMidX, uLowerY + uBoundary.getHeight() * 0.03);
	UPoint uAnkleLat = Geometry.getPolarPoint( ankleRef, Math.PI, ankleRadius);
	UPoint uAnkleMed = Geometry.getPolarPoint( ankleRef, 0.0, ankleRadius);


	double separation = scalingModel.mmToUsr( 30.0d);
	// Example: for a boundary with y from 0 to 1000, the head is at 900 and the ankle at 30, so
	// the knee y is 0 + 870*0.5 = 435, set 30 mm to the left of centre.
	UPoint kneeRef = new UPoint(
				    uMidX - separation,
				    uLowerY + (headRef.getY() - ankleRef.getY())*0.5d);


	double kneeRadius = scalingModel.mmToUsr( 35.0d);
	UPoint uLatitude = Geometry.getPolarPoint( kneeRef, Math.PI, kneeRadius);
	UPoint uMediale = Geometry.getPolarPoint( kneeRef, 0.0, kneeRadius);

	// The femoral cut handles start 35 mm above the knee handles and the tibial ones 15 mm below,
	// since y grows towards uUpperY.
	double femOstDistance = scalingModel.mmToUsr( 35.0d);
	double tibOstDistance = scalingModel.mmToUsr( 15.0d);
	UPoint uFemMedial = Geometry.getPolarPoint( uMediale, Math.PI/2.0d, femOstDistance);
	UPoint uFemLateral = Geometry.getPolarPoint( uLatitude, Math.PI/2.0d, femOstDistance);
	UPoint uTibMedial = Geometry.getPolarPoint( uMediale, -Math.PI/2.0d, tibOstDistance);
	UPoint uTibLateral = Geometry.getPolarPoint( uLatitude, -Math.PI/2.0d, tibOstDistance);

	// For the left leg every default point is mirrored across the vertical centre line, so the
	// knee offset moves to the right.
	if( mMeasuringLeft) {
          ULine bisector = new ULine( uMidX, uLowerY, uMidX, uUpperY);

	  headRef = bisector.reflect( headRef);
	  uHeadA = bisector.reflect( uHeadA);
	  uHeadB = bisector.reflect( uHeadB);
	  uHeadC = bisector.reflect( uHeadC);
    
	  ankleRef = bisector.reflect( ankleRef);
	  uAnkleLat = bisector.reflect( uAnkleLat);
	  uAnkleMed = bisector.reflect( uAnkleMed);

	  kneeRef = bisector.reflect( kneeRef);
	  uLatitude = bisector.reflect( uLatitude);
	  uMediale = bisector.reflect( uMediale);
	  uFemMedial = bisector.reflect( uFemMedial);
	  uFemLateral = bisector.reflect( uFemLateral);
	  uTibMedial = bisector.reflect( uTibMedial);
	  uTibLateral = bisector.reflect( uTibLateral);
	}


	// Only handles with key points get a default user point; the derived handles are built empty
	// and placed by setDerived.
	mHandles[CIRC_A] = new Handle( mPad, getKeyPoint( CIRC_A), uHeadA);
	mHandles[CIRC_B] = new Handle( mPad, getKeyPoint( CIRC_B), uHeadB);
	mHandles[CIRC_C] = new Handle( mPad, getKeyPoint( CIRC_C), uHeadC);

        mHandles[KNEE_PRE_MED] = new Handle( mPad, getKeyPoint( KNEE_PRE_MED), uMediale);
        mHandles[KNEE_PRE_LAT] = new Handle( mPad, getKeyPoint( KNEE_PRE_LAT), uLatitude);

	mHandles[KNEE_JOINT_CTR] = new Handle( mPad); // position calculated from KNEE_PRE_MED/LAT

	mHandles[FEM_OST_MED] = new Handle( mPad, getKeyPoint( FEM_OST_MED), uFemMedial);
	mHandles[FEM_OST_LAT] = new Handle( mPad, getKeyPoint( FEM_OST_LAT), uFemLateral);
	mHandles[TIB_OST_MED] = new Handle( mPad, getKeyPoint( TIB_OST_MED), uTibMedial);
	mHandles[TIB_OST_LAT] = new Handle( mPad, getKeyPoint( TIB_OST_LAT), uTibLateral);
	
	mHandles[ANKLE_MED] = new Handle( mPad, getKeyPoint( ANKLE_MED), uAnkleMed);
	mHandles[ANKLE_LAT] = new Handle( mPad, getKeyPoint( ANKLE_LAT), uAnkleLat);


	mHandles[CIRC_CTR] = new Handle( mPad);

	// Handles 13 and 14 have no key point; their positions are derived
        mHandles[KNEE_POST_MED] = new Handle( mPad);
        mHandles[KNEE_POST_LAT] = new Handle( mPad);

	mHandles[ANKLE_JOINT_CTR] = new Handle( mPad);

	mHandles[LEG_LENGTH_METER] = new Handle( mPad);


	mHandles[CIRC_CTR].setDisplayStyle( Handle.CROSS_HAIR_STYLE);
	mHandles[CIRC_CTR].setColor( Color.RED);
	// The head centre is derived from the circle, so it is not interactive
	mHandles[CIRC_CTR].setInteractive( false);



	mHandles[FEM_OST_MED].setColor( Color.YELLOW);

	mHandles[FEM_OST_LAT].setColor( Color.PINK);

	mHandles[TIB_OST_MED].setColor( Color.YELLOW);

	mHandles[TIB_OST_LAT].setColor( Color.GREEN);


	mHandles[KNEE_PRE_MED].setColor( Color.YELLOW);
	mHandles[KNEE_PRE_LAT].setColor( Color.RED);

	mHandles[KNEE_POST_MED].setColor( Color.YELLOW);
	mHandles[KNEE_POST_LAT].setColor( Color.RED);
	mHandles[KNEE_POST_MED].setVisible( false);
	mHandles[KNEE_POST_LAT].setVisible( false);

	mHandles[KNEE_JOINT_CTR].setDisplayStyle( Handle.BULLSEYE_STYLE);
	mHandles[KNEE_JOINT_CTR].setColor( Color.RED);
	mHandles[KNEE_JOINT_CTR].setVisible( false);	

	mHandles[ANKLE_MED].setColor( Color.YELLOW);
	mHandles[ANKLE_LAT].setColor( Color.RED);

	mHandles[ANKLE_JOINT_CTR].setColor( Color.RED);
	mHandles[ANKLE_JOINT_CTR].setDisplayStyle( Handle.CROSS_HAIR_STYLE);
	mHandles[ANKLE_JOINT_CTR].setVisible( false);

	// Invisible handle
	mHandles[LEG_LENGTH_METER].setVisible( false);

	// Example: with a knee midpoint of (100,200) and a femoral medial handle at (135,235),
	// LOC_FEM_MED is (35,35), which setDerived adds to each later knee midpoint.
	UPoint uKneePosition = Geometry.midPoint( mHandles[KNEE_PRE_MED].getUserPoint(),
						  mHandles[KNEE_PRE_LAT].getUserPoint());
	
	mCutLocators = new UVector[4];
	mCutLocators[LOC_FEM_MED] = new UVector( uKneePosition, mHandles[FEM_OST_MED].getUserPoint());
	mCutLocators[LOC_FEM_LAT] = new UVector( uKneePosition, mHandles[FEM_OST_LAT].getUserPoint());
	mCutLocators[LOC_TIB_MED] = new UVector( uKneePosition, mHandles[TIB_OST_MED].getUserPoint());
	mCutLocators[LOC_TIB_LAT] = new UVector( uKneePosition, mHandles[TIB_OST_LAT].getUserPoint());
	
	// Covers only handles 0..11, the ones getKeyPoint can name, and runs only on first placement.
	if( !hasInitialised)
	    enforceInitialVisibility( CIRC_A, FINAL_INTERACTIVE_H);

	// Done last, once every handle slot is filled, because the figures refer to the handles by
	// index.
	addFigures();
      }


  // Positions the derived handles for the current phase.
    protected void setDerived()
      {
        // Runs first because the head centre it sets feeds the leg-length and deformity
        // calculations below.
        calcCircle();


	UPoint screwHeadPosition = mHandles[CIRC_CTR].getUserPoint();
        UPoint tibAnkleJoint = Geometry.midPoint( mHandles[ANKLE_MED].getUserPoint(),
						  mHandles[ANKLE_LAT].getUserPoint());

	mHandles[ANKLE_JOINT_CTR].setUserPoint( tibAnkleJoint);

	UPoint legLengthMidpoint = Geometry.midPoint( screwHeadPosition, tibAnkleJoint);


	UPoint kneeMedial = mHandles[KNEE_PRE_MED].getUserPoint();
        UPoint kneeLateral = mHandles[KNEE_PRE_LAT].getUserPoint();
	// Example: a knee med-lat distance of 50 gives kneeRadius 30, and the meter line passes 66
	// along from the lateral point towards the medial one.
	double kneeMedLatDistance = Geometry.distance( kneeMedial, kneeLateral);
	double kneeRadius = kneeMedLatDistance * 0.6;


	// Leg length meter is drawn offset from the mechanical axis
	UPoint legLengthDispPosition = Geometry.getPolarPoint( kneeLateral,
							       Geometry.angle( kneeLateral, kneeMedial),
							       kneeRadius * 2.2d);
							       
	// The meter sits on a parallel to the head-ankle axis through that offset point, at the foot
	// of the perpendicular from the axis midpoint, so it runs beside the middle of the axis.
	ULine legLengthMeterAxis
	    = new ULine( screwHeadPosition, tibAnkleJoint);
	ULine legLengthAxis = legLengthMeterAxis.parallelThroughPoint( legLengthDispPosition);
	mHandles[LEG_LENGTH_METER]
	    .setUserPoint( legLengthAxis.closestPoint( legLengthMidpoint));


	// In planning the knee centre is the midpoint of the joint line; in reduction it stays
	// wherever the articulation left it.
	if( !mReductionPhase) {
	    UPoint kneePositionForSlidingHinge = Geometry.midPoint( kneeMedial, kneeLateral);
	    mHandles[KNEE_JOINT_CTR].setUserPoint( kneePositionForSlidingHinge);


          // The post-knee line is the ankle-to-knee direction turned by mTibialAngle: the angle is
          // added for the left leg and subtracted for the right, so mirrored legs get mirrored
          // lines. The plus and minus kneeRadius put the two handles on opposite sides of the
          // centre.
          double crossRefAngle = Geometry.angle( tibAnkleJoint, kneePositionForSlidingHinge);
	    if( mMeasuringLeft) {
	      double crossRefAngle2 = crossRefAngle + mTibialAngle;
	      mHandles[KNEE_POST_MED].setUserPoint(
						   Geometry.getPolarPoint( kneePositionForSlidingHinge, 
									   crossRefAngle2, 
									   kneeRadius));
	      mHandles[KNEE_POST_LAT].setUserPoint(
						   Geometry.getPolarPoint( kneePositionForSlidingHinge, 
									   crossRefAngle2, 
									   -kneeRadius));
	     // Both deformity angles come from the three-point Geometry.angle of head, ankle and knee,
	     // with opposite signs per side so that both legs share one convention.
	     mTibDeformityVarus = Geometry.angle( screwHeadPosition, 
						 tibAnkleJoint, kneePositionForSlidingHinge);
	     mFemDeformityVarus = -Geometry.angle( tibAnkleJoint,
						  screwHeadPosition, kneePositionForSlidingHinge);
	    }
	    else {
	      double crossRefAngle2 = crossRefAngle - mTibialAngle;
	      mHandles[KNEE_POST_MED].setUserPoint(
						   Geometry.getPolarPoint( kneePositionForSlidingHinge, 
									   crossRefAngle2, 
									   kneeRadius));
	      mHandles[KNEE_POST_LAT].setUserPoint(
						   Geometry.getPolarPoint( kneePositionForSlidingHinge, 
									   crossRefAngle2, 
									   -kneeRadius));
	      mTibDeformityVarus = -Geometry.angle( screwHeadPosition,
						   tibAnkleJoint, kneePositionForSlidingHinge);
	      mFemDeformityVarus = Geometry.angle( tibAnkleJoint,
						  screwHeadPosition, kneePositionForSlidingHinge);
	    }

	    // Until the user drags a cut, its handles are the knee midpoint plus the stored locators,
	    // so they follow knee edits.
	    if( !mUserPositionedFemOst) {

		UPoint computedFemMedialOst = mCutLocators[LOC_FEM_MED].add( kneePositionForSlidingHinge);
		mHandles[FEM_OST_MED].setUserPoint( computedFemMedialOst);
		
		UPoint computedFemLateralOst = mCutLocators[LOC_FEM_LAT].add( kneePositionForSlidingHinge);
		mHandles[FEM_OST_LAT].setUserPoint( computedFemLateralOst);
	    }
	    
	    if( !mUserPositionedTibOst) {
		UPoint computedTibMedialOst = mCutLocators[LOC_TIB_MED].add( kneePositionForSlidingHinge);
		mHandles[TIB_OST_MED].setUserPoint( computedTibMedialOst);

		UPoint computedTibLateralOst = mCutLocators[LOC_TIB_LAT].add( kneePositionForSlidingHinge);
		mHandles[TIB_OST_LAT].setUserPoint( computedTibLateralOst);
	    }
	}
	else {
	    UPoint kneeJoint = mHandles[KNEE_JOINT_CTR].getUserPoint();
	    // compute crossReferenceAngle
	    double crossRefAngle = Geometry.angle( tibAnkleJoint, kneeJoint);
	    if( mMeasuringLeft) {
		double crossRefAngle2 = crossRefAngle + mTibialAngle;
		mHandles[KNEE_POST_MED].setUserPoint(
						     Geometry.getPolarPoint( kneeJoint, crossRefAngle2, kneeRadius));
		mHandles[KNEE_POST_LAT].setUserPoint(
						     Geometry.getPolarPoint( kneeJoint, crossRefAngle2, -kneeRadius));
	    }
	    else {
		double crossRefAngle2 = crossRefAngle - mTibialAngle;
		mHandles[KNEE_POST_MED].setUserPoint(
						     Geometry.getPolarPoint( kneeJoint, crossRefAngle2, kneeRadius));
		mHandles[KNEE_POST_LAT].setUserPoint(
						     Geometry.getPolarPoint( kneeJoint, crossRefAngle2, -kneeRadius));
	    }


	    // The cut handles are shown at the bone's hinge and at the midpoint of its two extra
	    // points. Example on the right leg: an opening angle a reaches setFemOsteotomy as -a, and
	    // the figure receives (-deformity, a).
	    if( mCutFemur != null) {


		Point2D hingePointRaw = mCutFemur.getHinge();

		Point2D master = mCutFemur.getExtraActive();
		Point2D slave = mCutFemur.getExtraPassive();

		Point2D midpointRaw = Geometry.midPoint( master, slave);

		double angle = Geometry.angle( master, hingePointRaw, slave);

		if( mMeasuringLeft)
		    angle = -angle;

		mHandles[FEM_OST_MED].setDisplayPoint( hingePointRaw.getX(), hingePointRaw.getY());
		mHandles[FEM_OST_LAT].setDisplayPoint( midpointRaw.getX(), midpointRaw.getY());


		
		setFemOsteotomy( mFemDeformityVarus, -angle);
	    }
	    if( mCutTibia != null) {
		Point2D hingePointRaw = mCutTibia.getHinge();

		Point2D master = mCutTibia.getExtraActive();
		Point2D slave = mCutTibia.getExtraPassive();

		Point2D midpointRaw = Geometry.midPoint( master, slave);

		double angle = Geometry.angle( master, hingePointRaw, slave);
		if( mMeasuringLeft)
		    angle = -angle;

		mHandles[TIB_OST_MED].setDisplayPoint( hingePointRaw.getX(), hingePointRaw.getY());
		mHandles[TIB_OST_LAT].setDisplayPoint( midpointRaw.getX(), midpointRaw.getY());

		setTibOsteotomy( mTibDeformityVarus, -angle);
	    }
	}
	// Runs last so the hit regions match the final handle positions.
	calcNetBounds();
    }



    protected Boundary updateBounds()
      {
	// Derived positions are refreshed before the boundary is built, so callers get regions for the
	// current geometry.
	setDerived();
	return new Boundary( mNetBounds);
      }


    protected void changePhase()
      {
	// In reduction only the knee centre is shown among these handles, and every user-placed input
	// handle listed is hidden; leaving reduction reverses this.
	mReductionPhase = !mReductionPhase;
	mHandles[KNEE_JOINT_CTR].setVisible( mReductionPhase);

	mHandles[KNEE_PRE_MED].setVisible( !mReductionPhase);
	mHandles[KNEE_PRE_LAT].setVisible( !mReductionPhase);




	mHandles[CIRC_A].setVisible( !mReductionPhase);
	mHandles[CIRC_B].setVisible( !mReductionPhase);
	mHandles[CIRC_C].setVisible( !mReductionPhase);
	mHandles[ANKLE_MED].setVisible( !mReductionPhase);
	mHandles[ANKLE_LAT].setVisible( !mReductionPhase);
	mHandles[FEM_OST_MED].setVisible( !mReductionPhase);
	mHandles[FEM_OST_LAT].setVisible( !mReductionPhase);
	mHandles[TIB_OST_MED].setVisible( !mReductionPhase);
	mHandles[TIB_OST_LAT].setVisible( !mReductionPhase);
      }

    
  protected void setTibOsteotomy( double deformityAngle, double correctionAngle)
      {
	// Both angles are negated before the figure receives them, so callers pass them in the
	// wizard's own sign convention.
	mTibProxOst.setVarusCorrection( -deformityAngle, -correctionAngle);
      }

  protected void setFemOsteotomy( double deformityAngle, double correctionAngle)
      {
	mFemDistOst.setVarusCorrection( -deformityAngle, -correctionAngle);
      }


    protected void startHandleDrag( boolean shiftDown, boolean rightPopupTrigger, int mX, int mY)
      {
	super.startHandleDrag( shiftDown, rightPopupTrigger, mX, mY);
	switch( mHitHandleID)  {

	// Grabbing the knee centre builds the cut bones if they do not exist yet and records the ankle
	// position.
	case KNEE_JOINT_CTR: startArticulation( VISIBLE_REGIONS); break;

	default: break;

	}
      }


    protected void continueHandleDrag( boolean shiftDown, int mX, int mY) 
      {
	super.continueHandleDrag( shiftDown, mX, mY);
	setHasBeenManipulated( true);

	switch( mHitHandleID)  {

	// Dragging any cut handle sets its flag, after which setDerived leaves that cut where the user
	// put it.
	case KNEE_JOINT_CTR: continueArticulation(); break;
	case FEM_OST_MED:
	case FEM_OST_LAT:
	    mUserPositionedFemOst = true;
	  break;
	case TIB_OST_MED:
	case TIB_OST_LAT:
	    mUserPositionedTibOst = true;
	  break;
	default: break;

	}
      }


    protected void startBodyDrag( boolean shiftDown, boolean specialDrag,
				  int mX, int mY)
      {
	if( mReductionPhase)
	  {
	    // In the reduction phase the body is not dragged as parts; the component is reset and the
	    // drag cleared.
	    mDragComponent = 0;
	    clearDrag( shiftDown);
	  }
	else
	  {
	    // The user-unit point serves the offsets, while the hit tests use the raw display
	    // coordinates mX and mY.
	    UPoint uPoint = mView.getScalingModel().iTransform( mX, mY);

	    // The order of the tests decides which part wins where regions overlap: head, femoral cut,
	    // knee, post-knee, tibial cut, ankle, then the whole net.
	    if( mHeadBounds.contains( mX, mY))
	      {
		mDragComponent = HEAD_DRAG;
		mSpecialDrag = specialDrag;

		// Special drag resizes the head circle
                if( mSpecialDrag)
		  {
		    // Refreshes the centre and mRadius so the unit vectors below are normalised against
		    // the current circle.
		    calcCircle();

		    // Unit vectors from the centre to each circle handle
		    if( mCircVec == null)
		      {
		        mCircVec = new UVector[3];
			mCircVec[0] = new UVector();
			mCircVec[1] = new UVector();
			mCircVec[2] = new UVector();
		      }
		
		    UPoint centerRef = mHandles[CIRC_CTR].getUserPoint();
                    for( int hNum = CIRC_A, ref = 0; hNum <= CIRC_C; hNum ++, ref ++)
		      {
		        UPoint p = mHandles[hNum].getUserPoint();
			// Example: with a centre of (0,0) and a radius of 10, a handle at (7.07,7.07) gives
			// the unit vector (0.707,0.707).
			double x = (p.x - centerRef.x)/mRadius;
			double y = (p.y - centerRef.y)/mRadius;
			mCircVec[ref].set( x, y);
		      }

		    // drag all points at this point
		    expandCircle( uPoint, centerRef);
		  }
		else  // Normal drag moves the head
		    mRefVec.set( uPoint, mHandles[CIRC_CTR].getUserPoint());
	      }
	    else if( mFemOstBounds.contains( mX, mY))
	      {
		mDragComponent = FEM_OST_DRAG;
		// Stores the grab offset between the pointer and the group's reference handle;
		// continueBodyDrag restores it as the pointer moves.
		mRefVec.set( uPoint, mHandles[FEM_OST_MED].getUserPoint());
	      }
	    else if( mKneeBounds.contains( mX, mY))
	      {
		if( mReductionPhase)
		    clearDrag( shiftDown);
		else
		  {
		    mDragComponent = KNEE_PRE_DRAG;
		    mRefVec.set( uPoint, mHandles[KNEE_JOINT_CTR].getUserPoint());
		  }
	      }
	    else if( mPostKneeBounds.contains( mX, mY))
	      {
		if( mReductionPhase)
		  {
		    mDragComponent = KNEE_POST_DRAG;
		    mRefVec.set( uPoint, mHandles[KNEE_JOINT_CTR].getUserPoint());
		    startArticulation( VISIBLE_REGIONS);
		  }
		else
		    clearDrag( shiftDown);
	      }
	    else if( mTibOstBounds.contains( mX, mY))
	      {
		mDragComponent = TIB_OST_DRAG;
		mRefVec.set( uPoint, mHandles[TIB_OST_MED].getUserPoint());
	      }
	    else if( mAnkleBounds.contains( mX, mY))
	      {
		mDragComponent = ANKLE_DRAG;
		mRefVec.set( uPoint, mHandles[ANKLE_MED].getUserPoint());
	      }
	    else
	      {
		mDragComponent = NET_DRAG;
		mRefVec.set( uPoint, mHandles[CIRC_A].getUserPoint());
	      }
	  }
      }

    protected void continueBodyDrag( boolean shiftDown, int mX, int mY)
      {
	setHasBeenManipulated( true);
	UPoint uPoint = mView.getScalingModel().iTransform( mX, mY);
	// Each branch moves its group by the pointer-to-reference-handle vector plus the stored grab
	// offset. Example: grabbed 5 units right of the handle, a pointer move of 10 upward moves the
	// group 10 upward.
	if( mDragComponent == HEAD_DRAG)
	  {
            if( mSpecialDrag)
	        expandCircle( uPoint, mHandles[CIRC_CTR].getUserPoint());
	    else
	      {
	        UVector vec = new UVector( mHandles[CIRC_CTR].getUserPoint(),
					   uPoint);
		vec = vec.add( mRefVec);
		dragNet( CIRC_A, CIRC_C, vec);
	      }
	  }
	else if( mDragComponent == FEM_OST_DRAG)
	  {
	    UVector vec = new UVector( mHandles[FEM_OST_MED].getUserPoint(),
				       uPoint);
	    vec = vec.add( mRefVec);
	    dragNet( FEM_OST_MED, FEM_OST_LAT, vec);
	    // Moving the femoral cut as a body also marks it as user-positioned.
	    mUserPositionedFemOst = true;
	  }
	else if( mDragComponent == KNEE_PRE_DRAG)
	  {
	    UVector vec = new UVector( mHandles[KNEE_JOINT_CTR].getUserPoint(),
				       uPoint);

	    vec = vec.add( mRefVec);
	    // The range 3..5 carries the knee centre along with the two joint-line handles.
	    dragNet( KNEE_PRE_MED, KNEE_JOINT_CTR, vec);
	  }
	else if( mDragComponent == KNEE_POST_DRAG)
	  {
	    UVector vec = new UVector( mHandles[KNEE_JOINT_CTR].getUserPoint(),
				       uPoint);

	    vec = vec.add( mRefVec);
	    dragNet( KNEE_POST_MED, KNEE_POST_LAT, vec);

	    continueArticulation();
	  }
	else if( mDragComponent == TIB_OST_DRAG)
	  {
	    UVector vec = new UVector( mHandles[TIB_OST_MED].getUserPoint(),
				       uPoint);
	    vec = vec.add( mRefVec);
	    dragNet( TIB_OST_MED, TIB_OST_LAT, vec);
	    mUserPositionedTibOst = true;
	  }
	else if( mDragComponent == ANKLE_DRAG)
	  {
	    UVector vec = new UVector( mHandles[ANKLE_MED].getUserPoint(),
				       uPoint);
	    vec = vec.add( mRefVec);
	    dragNet( ANKLE_MED, ANKLE_LAT, vec);
	  }
	else // if( mDragComponent == NET_DRAG
	  {
	    UVector vec = new UVector( mHandles[CIRC_A].getUserPoint(),
				       uPoint);

	    vec = vec.add( mRefVec);
	    // The range 0..16 translates every handle, derived ones included.
	    dragNet( CIRC_A, LEG_LENGTH_METER, vec);
	  }
	
      }





    /**
     * Moves both ankle handles by their old offsets from the ankle centre onto the target, so the
     * ankle line translates without rotating.
     */
    private void setAnkle( Point2D effectorTarget)
      {
	DPoint jointOutputDisplayAnkle = mHandles[ANKLE_JOINT_CTR].getDisplayPoint();

	DPoint medialAnkleDisplayPoint = mHandles[ANKLE_MED].getDisplayPoint();
	UVector medialAnkleToAnkleVector = new UVector( jointOutputDisplayAnkle, medialAnkleDisplayPoint);

	DPoint lateralAnkleDisplayPoint = mHandles[ANKLE_LAT].getDisplayPoint();
	UVector lateralAnkleToAnkleVector = new UVector( jointOutputDisplayAnkle, lateralAnkleDisplayPoint);

	jointOutputDisplayAnkle.setLocation( effectorTarget.getX(), effectorTarget.getY());

	mHandles[ANKLE_MED].setDisplayPoint( medialAnkleToAnkleVector.add(jointOutputDisplayAnkle));
	mHandles[ANKLE_LAT].setDisplayPoint( lateralAnkleToAnkleVector.add(jointOutputDisplayAnkle));

      }


    protected void startArticulation( boolean visibleRegions)
    {
	DPoint efemHeadDisplayPoint  = mHandles[CIRC_CTR].getDisplayPoint();
	DPoint konductor = mHandles[KNEE_JOINT_CTR].getDisplayPoint();

	DPoint jointOutputDisplayAnkle = mHandles[ANKLE_JOINT_CTR].getDisplayPoint();
	// Records the ankle centre before any flexing; continueArticulation keeps bending the tibia
	// back towards this point.
	mAnkleRef.setLocation( jointOutputDisplayAnkle.x, jointOutputDisplayAnkle.y);

	// Built only once; bones restored from the archive are reused as they are.
	if( mCutFemur == null ) {

	    DPoint posteriorNonInputPoint = mHandles[FEM_OST_LAT].getDisplayPoint();
	    // The input and anterior points are separate new DPoint copies of the medial cut handle's
	    // display point.
	    DPoint anteriorInputPoint     = new DPoint(mHandles[FEM_OST_MED].getDisplayPoint());
	    DPoint inputPoint             = new DPoint(mHandles[FEM_OST_MED].getDisplayPoint());

	    DPoint[] fsb = buildFemShaftRegionBoundary();

	    AutoRegion propFemurAutoRegion = new AutoRegion( mPad, fsb, "AutoRegion.FemProx");

	    DPoint[] fjb = buildJointRegionBoundary();

	    AutoRegion distFemurAutoRegion = new AutoRegion( mPad, fjb, "AutoRegion.FemDist");

	    // The femur bone takes the knee centre, the head centre and the cut points, with the joint
	    // region between the cuts as its distal part and the shaft region as its proximal part.
	    mCutFemur = new JointedTriangles( "FEM", 
					      konductor, inputPoint,
					      efemHeadDisplayPoint,
					      anteriorInputPoint,
					      posteriorNonInputPoint,
					      distFemurAutoRegion, propFemurAutoRegion);
	}
	if( mCutTibia == null ) {
	    DPoint posteriorNonInputPoint = mHandles[TIB_OST_LAT].getDisplayPoint();
	    DPoint anteriorInputPoint     = new DPoint(mHandles[TIB_OST_MED].getDisplayPoint());
	    DPoint inputPoint             = new DPoint(mHandles[TIB_OST_MED].getDisplayPoint());

	    DPoint[] distTibBoundary = buildTibShaftRegionBoundary();
	    AutoRegion distTibAutoRegion
		= new AutoRegion( mPad, distTibBoundary, "AutoRegion.TibDist");


	    // The tibia is built in the same argument layout, with mAnkleRef and the knee centre, only
	    // a distal shaft region, and a null second region.
	    mCutTibia = new JointedTriangles( "TIB", 
					      mAnkleRef, inputPoint,
					      konductor,
					      anteriorInputPoint,
					      posteriorNonInputPoint,
					      distTibAutoRegion, null);
	    mCutTibia.setConstraint( 3);
	}
	
    }


    
  protected void continueArticulation()
    {
	DPoint konductor = mHandles[KNEE_JOINT_CTR].getDisplayPoint();
	// Order matters here: the femur is moved to the knee centre first, and its resulting end
	// becomes the tibia's passive end.
	mCutFemur.moveActiveEnd( konductor.x, konductor.y);

	Point2D intermediate = mCutFemur.getActiveEnd();

	mCutTibia.movePassiveEnd( intermediate.getX(), intermediate.getY());	

	// Snap KNEE_JOINT_CTR to the recalculated end of the femur
	mHandles[KNEE_JOINT_CTR].setDisplayPoint( intermediate.getX(), intermediate.getY());

	DPoint efemHeadDisplayPoint = mHandles[CIRC_CTR].getDisplayPoint();
	// Flexes the tibia against the line from the head centre to the recorded ankle reference.
	mCutTibia.flexToSlider( efemHeadDisplayPoint.x, efemHeadDisplayPoint.y,
				mAnkleRef.x, mAnkleRef.y);

	// The ankle handles follow the tibia's new active end.
	setAnkle( mCutTibia.getActiveEnd());
    }


  
    // Boundary of the proximal femur, from the femoral cut up to the head
    private DPoint[] buildFemShaftRegionBoundary()
      {
	// The region runs from the femoral cut up past the head: the axis angle points from the knee
	// to the head, and the overshoot is 1.2 times the head radius in display units.
	DPoint efemHeadDisplayPoint = mHandles[CIRC_CTR].getDisplayPoint();
	DPoint konductor = mHandles[KNEE_JOINT_CTR].getDisplayPoint();
	// mechanical axis
	double angle = Geometry.angle( konductor, efemHeadDisplayPoint);
	double offset = Geometry.distance( efemHeadDisplayPoint, 
					   mHandles[CIRC_A].getDisplayPoint()) * 1.2d;



	DPoint[] pts = new DPoint[5];
	pts[0] = mHandles[FEM_OST_LAT].getDisplayPoint();

	pts[1] = mHandles[FEM_OST_MED].getDisplayPoint();
	double ostDistance = Geometry.distance( pts[0], pts[1]);

	// Each end of the cut is pushed outward by 10% of its length; for example, a cut of 40 gains 4
	// at each end, giving 48.
	final double ostRegionExtension = 0.1d;
	double extension = ostDistance * ostRegionExtension;
	double orientation = Geometry.angle( pts[0], pts[1]);
	pts[0] = Geometry.getPolarPoint( pts[0], orientation, -extension);
	pts[1] = Geometry.getPolarPoint( pts[1], orientation, extension);


	// The point is the foot of the perpendicular from the head centre onto the axis-parallel line
	// through the medial end.
	pts[2] = new ULine( pts[1], angle).closestPoint( 
							 mHandles[CIRC_CTR].getDisplayPoint());
	pts[3] = Geometry.getPolarPoint( efemHeadDisplayPoint, angle, offset);

	ULine postAxialRef;
	// The closing edge is tilted 5 degrees off the axis, in a direction that depends on the side.
	if( mMeasuringLeft)
	    postAxialRef = new ULine( pts[0], angle + Math.toRadians( 5.0));
	else
	    postAxialRef = new ULine( pts[0], angle - Math.toRadians( 5.0));


	pts[4] = postAxialRef.closestPoint( pts[3]);

	return pts;
      }


    private DPoint[] buildJointRegionBoundary()
      {
	// Region between the femoral and tibial cuts

	DPoint[] pts = new DPoint[4];
	pts[0] = mHandles[FEM_OST_LAT].getDisplayPoint();

	pts[1] = mHandles[FEM_OST_MED].getDisplayPoint();


	// Once the femoral figure exists, its distal edge points replace the handle points, placed so
	// that lateral stays at index 0.
	if( mFemDistOst != null) {
	    DPoint[] ostMedLat
		= mFemDistOst.getDistalPoints( mHandles);
	    pts[0] = ostMedLat[1];
	    pts[1] = ostMedLat[0];
	}


	double ostDistance = Geometry.distance( pts[0], pts[1]);

	final double ostRegionExtension = 0.1d;
	double extension = ostDistance * ostRegionExtension;
	double orientation = Geometry.angle( pts[0], pts[1]);
	pts[0] = Geometry.getPolarPoint( pts[0], orientation, -extension);
	pts[1] = Geometry.getPolarPoint( pts[1], orientation, extension);


	DPoint tibOstMed = mHandles[TIB_OST_MED].getDisplayPoint();

	DPoint tibOstLat = mHandles[TIB_OST_LAT].getDisplayPoint();

	// The tibial side of this region is not extended.
	pts[2] = tibOstMed;
	pts[3] = tibOstLat;

	if( mTibProxOst != null) {
	    DPoint[] ostMedLat = mTibProxOst.getProximalPoints( mHandles);

	    pts[2] = ostMedLat[0];
	    pts[3] = ostMedLat[1];
	}

	return pts;
      }


    // Boundary of the distal tibia, from the tibial cut down to the ankle
    private DPoint[] buildTibShaftRegionBoundary()
      {
	// The region runs from the tibial cut down to the ankle; the cut and the ankle pair are each
	// widened by 10% at both ends.
	DPoint[] pts = new DPoint[4];
	pts[0] = mHandles[TIB_OST_LAT].getDisplayPoint();

	pts[1] = mHandles[TIB_OST_MED].getDisplayPoint();

	// Once the tibial figure exists, its distal edge points replace the handle points, with
	// lateral kept at index 0.
	if( mTibProxOst != null) {
	    DPoint[] ostMedLat = mTibProxOst.getDistalPoints( mHandles);
	    pts[0] = ostMedLat[1];
	    pts[1] = ostMedLat[0];
	}


	
	double ostDistance = Geometry.distance( pts[0], pts[1]);

	final double ostRegionExtension = 0.1d;
	double extension = ostDistance * ostRegionExtension;
	double orientation = Geometry.angle( pts[0], pts[1]);


	pts[0] = Geometry.getPolarPoint( pts[0], orientation, -extension);
	pts[1] = Geometry.getPolarPoint( pts[1], orientation, extension);


	pts[2] = mHandles[ANKLE_MED].getDisplayPoint();
	pts[3] = mHandles[ANKLE_LAT].getDisplayPoint();

	ostDistance = Geometry.distance( pts[2], pts[3]);

	extension = ostDistance * ostRegionExtension;
	orientation = Geometry.angle( pts[2], pts[3]);

	pts[2] = Geometry.getPolarPoint( pts[2], orientation, -extension);
	pts[3] = Geometry.getPolarPoint( pts[3], orientation, extension);

	return pts;
      }


    /////////////////////////////////////////////////////////////////////////
  private void calcCircle()
    {
      UPoint a = mHandles[CIRC_A].getUserPoint();
      UPoint b = mHandles[CIRC_B].getUserPoint();
      UPoint c = mHandles[CIRC_C].getUserPoint();
      UPoint ctr;
      try
	{
	  // Fits the circle through all three head handles; the two catches below handle degenerate
	  // input.
	  UCircle circle = new UCircle( a, b, c);
	  mRadius = circle.getRadius();
	  ctr = circle.getCenter();
	}
      catch( ParallelLinesException pe)
      {
	// When the lines are parallel, the circle is fitted to the box of a and c, and its radius is
	// half the box width. Example: a (0,0) and c (10,4) give centre (5,2) and radius 5.
	UPoint lowerLeft = new UPoint( Math.min( a.x, c.x), Math.min( a.y, c.y));
	UPoint upperRight = new UPoint( Math.max( a.x, c.x), Math.max( a.y, c.y));
	ctr = Geometry.midPoint( lowerLeft, upperRight);
	mRadius = ((upperRight.x - lowerLeft.x)/2);
      }
      catch( IdenticalPointsException ie)
      {
	// When points coincide, the same box fallback uses a and b instead.
	UPoint lowerLeft = new UPoint( Math.min( a.x, b.x), Math.min( a.y, b.y));
	UPoint upperRight = new UPoint( Math.max( a.x, b.x), Math.max( a.y, b.y));
	ctr = Geometry.midPoint( lowerLeft, upperRight);
	mRadius = ((upperRight.x - lowerLeft.x)/2);
      }
      mHandles[CIRC_CTR].setUserPoint( ctr);
    }

  private void expandCircle( UPoint uPoint, UPoint ctrUsrPoint)
    {
      // The new radius is the pointer's distance from the centre. Example: centre (0,0) and
      // pointer (3,4) give 5, so a unit vector of (0.6,0.8) places its handle at (3,4).
      double rX = ctrUsrPoint.x - uPoint.x;
      double rY = ctrUsrPoint.y - uPoint.y;
      double requiredR = Math.sqrt( ( rX * rX) + (rY * rY));
      for( int hNum = CIRC_A, ref = 0; hNum <= CIRC_C; hNum ++, ref ++)
      {
	 // unit vector
         double x = ctrUsrPoint.x + mCircVec[ref].getX() * requiredR;
	 double y = ctrUsrPoint.y + mCircVec[ref].getY() * requiredR;
	 mHandles[hNum].setUserPoint( x, y);
      }
    }
  ///////////////////////////////////////////////////////////////////////////////


    private String getKeyPoint( int handleNum)
      {
	// Only handles 0..11 have names, so callers must stay within that range; any other index
	// throws IllegalArgumentException.
	switch( handleNum)
	  {
	  case CIRC_A: return mMeasuringLeft ? "FemHeadAFullLegLeft"
		          : "FemHeadAFullLegRight";
	  case CIRC_B: return mMeasuringLeft ? "FemHeadBFullLegLeft"
		          : "FemHeadBFullLegRight";
	  case CIRC_C: return mMeasuringLeft ? "FemHeadCFullLegLeft"
		          : "FemHeadCFullLegRight";

	  case KNEE_PRE_MED: return mMeasuringLeft ? "KneeAPJointMedLeft"
		                  : "KneeAPJointMedRight";
	  case KNEE_PRE_LAT: return mMeasuringLeft ? "KneeAPJointLatLeft"
		                  : "KneeAPJointLatRight";

	  case KNEE_JOINT_CTR:  return mMeasuringLeft ? "KneeOstJointCtrLeft"
		                : "KneeOstJointCtrRight";

	  case ANKLE_MED: return mMeasuringLeft ? "AnkleAPJointMedLeft"
		                     : "AnkleAPJointMedRight";
	  case ANKLE_LAT: return mMeasuringLeft ? "AnkleAPJointLatLeft"
		                     : "AnkleAPJointLatRight";

	  case FEM_OST_MED:
	    return mMeasuringLeft ? "FemOstMedLeft" : "FemOstMedRight";
	  case FEM_OST_LAT:
	    return mMeasuringLeft ? "FemOstLatLeft" : "FemOstLatRight";
	 case TIB_OST_MED:
	    return mMeasuringLeft ? "TibOstMedLeft" : "TibOstMedRight";
	 case TIB_OST_LAT:
	    return mMeasuringLeft ? "TibOstLatLeft" : "TibOstLatRight";

	 default:
          throw new IllegalArgumentException( "Unsupported handle number:" + handleNum);
	  }
      }

  private void calcHeadBounds()
    {
      // The head diameter of 2*mRadius is converted to display units, and the ellipse is then
      // grown by 4 on every side to make it easier to grab.
      DDimension circleDimensions = mPad.getScalingModel().dTransform(
				      new UDimension( mRadius + mRadius, mRadius + mRadius));
      DPoint topLeftPoint = new DPoint( mHandles[CIRC_CTR].getDisplayPoint());
      topLeftPoint.x -= circleDimensions.width/2;
      topLeftPoint.y -= circleDimensions.height/2;

      final double expansionMargin = 4.0;
      Ellipse2D circle =
	new Ellipse2D.Double( topLeftPoint.x - expansionMargin,
			      topLeftPoint.y - expansionMargin,
			      circleDimensions.width + 2 * expansionMargin,
			      circleDimensions.height + 2 * expansionMargin);
      mHeadBounds =  new Boundary();
      mHeadBounds.addShape( circle);
    }

  private void calcNetBounds()
    {
      // Needs mLineMeterFigure, so addFigures must have run before the first call.
      calcHeadBounds();
      mFemOstBounds = calcLineBounds( FEM_OST_MED, FEM_OST_LAT);
      mKneeBounds = calcLineBounds( KNEE_PRE_MED, KNEE_PRE_LAT);

      mTibOstBounds = calcLineBounds( TIB_OST_MED, TIB_OST_LAT);

      mAnkleBounds = calcLineBounds( ANKLE_MED, ANKLE_LAT);
      mPostKneeBounds = calcLineBounds( KNEE_POST_MED, KNEE_POST_LAT);

      mNetBounds = new Boundary();
      mNetBounds.addBoundary( mHeadBounds);
      mNetBounds.addBoundary( mFemOstBounds);
      mNetBounds.addBoundary( mKneeBounds);
      mNetBounds.addBoundary( mTibOstBounds);
      mNetBounds.addBoundary( mAnkleBounds);
      mNetBounds.addBoundary( mPostKneeBounds);

      mNetBounds.addShape( mLineMeterFigure.getBoundary( mHandles));
      // Head centre, ankle centre and knee centre
      GeneralPath mechanicalAxis = new GeneralPath();

      // Adds the path from the head centre to the ankle centre and on to the knee centre, so
      // clicks on the mechanical axis also hit the wizard.
      DPoint dMechPoint = mHandles[CIRC_CTR].getDisplayPoint();
      mechanicalAxis.moveTo( (float)dMechPoint.x, (float)dMechPoint.y);

      dMechPoint = mHandles[ANKLE_JOINT_CTR].getDisplayPoint();
      mechanicalAxis.lineTo( (float)dMechPoint.x, (float)dMechPoint.y);

      dMechPoint = mHandles[KNEE_JOINT_CTR].getDisplayPoint();
      mechanicalAxis.lineTo( (float)dMechPoint.x, (float)dMechPoint.y);

      mNetBounds.addPath( mechanicalAxis);
    }

  private Boundary calcLineBounds( int handleID_1, int handleID_2)
    {
      DPoint dPoint1 = mHandles[handleID_1].getDisplayPoint();
      DPoint dPoint2 = mHandles[handleID_2].getDisplayPoint();
      GeneralPath line = new GeneralPath();
      line.moveTo( (float)dPoint1.x, (float)dPoint1.y);
      line.lineTo( (float)dPoint2.x, (float)dPoint2.y);
      // Strokes the segment with the inherited stroke factory to give the thin line a width that
      // can be hit.
      return new Boundary( mStrokeFactory.createStrokedShape( line));
    }

  private void dragNet( int fromHandle, int toHandle, UVector vec)
    {
      // The range is inclusive at both ends, and nothing moves if fromHandle is greater than
      // toHandle.
      for( int hNum = fromHandle; hNum <= toHandle; hNum ++)
	mHandles[hNum].setUserPoint( vec.add( mHandles[hNum].getUserPoint()));
    }


  private void addFigures()
    {
	// Each call appends new figures to mFigureList and replaces the three figure fields.
	mFigureList.addFigure( new LineFigure( ANKLE_JOINT_CTR, CIRC_CTR, true));

	mLineMeterFigure = new LineMeterFigure( ANKLE_JOINT_CTR, CIRC_CTR,
	    LEG_LENGTH_METER,
	    mResBundle.getString( "Leg_Length"));

	mFigureList.addFigure( mLineMeterFigure);

	LineFigure mechanicalLo = new LineFigure( ANKLE_JOINT_CTR, KNEE_JOINT_CTR);
	mechanicalLo.setColor( Color.ORANGE);
	mFigureList.addFigure( mechanicalLo);

	LineFigure mechanicalHi = new LineFigure( KNEE_JOINT_CTR, CIRC_CTR);
	mechanicalHi.setColor( Color.ORANGE);
	mFigureList.addFigure( mechanicalHi);

	LineFigure kneePreFig = new LineFigure( KNEE_POST_MED, KNEE_POST_LAT);
	kneePreFig.setColor( Color.ORANGE);
	mFigureList.addFigure( kneePreFig);

	CircleFigure circ = new CircleFigure( CircleFigure.CENTER_AND_EDGE_HANDLES, CIRC_CTR, CIRC_A, false);
	circ.setTransparency( 0.1f, 1.0f);
	circ.setColor( Color.RED);
	mFigureList.addFigure( circ);

	LineFigure kneeLine = new LineFigure( KNEE_PRE_MED, KNEE_PRE_LAT);
	kneeLine.setColor( Color.RED);
	mFigureList.addFigure( kneeLine);

	LineFigure ankleLine = new LineFigure( ANKLE_MED, ANKLE_LAT);
	ankleLine.setColor( Color.RED);
	mFigureList.addFigure( ankleLine);

	// The osteotomy figures take the side flag when they are built, so they face the measured leg.
	mFemDistOst
	    = new OsteotomyFigure( FEM_OST_MED, FEM_OST_LAT, OsteotomyFigure.OPEN,
		  mMeasuringLeft);
	mFemDistOst.setColor( Color.PINK);
	mFemDistOst.setTransparency( 0.1f, 1.0f);

	mFemDistOst.setAnnotation( mResBundle.getString( "Femoral_Osteotomy"));
	mFigureList.addFigure( mFemDistOst);

	mTibProxOst
	    = new OsteotomyFigure( TIB_OST_MED, TIB_OST_LAT, OsteotomyFigure.OPEN,
				   mMeasuringLeft);
	mTibProxOst.setColor( Color.GREEN);
	mTibProxOst.setTransparency( 0.1f, 1.0f);
	mTibProxOst.setAnnotation( mResBundle.getString( "Tibial_Osteotomy"));

	mFigureList.addFigure( mTibProxOst);
    }
}
