/*
 * A tibial planning overlay for an AP knee image. Five draggable handles (indices 0 to 4) are
 * bound to per-side key point names, and the other ten are placed from them. The user moves the
 * ends of the load axis, the lateral cut point, the medial shaft point and the shaft axis point.
 * setDerived then keeps the cut perpendicular to the load axis, turns the cut and shaft markers
 * with it, offsets a bearing line from the cut and runs a shaft axis parallel to the load axis. A
 * handle drag builds constraint lines at press time that setDerived reads and endHandleDrag
 * clears. updateMeasurements reports the results to the view, and only the side flag is archived.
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
import com.dranora.ortho.figure.DistanceMeterFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.preferences.OVPreferences;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;

public class KneeLowLegAPWizard extends ProsthesisWizard
{
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");
    private static final String WIZARD_NAME = "Tibial_AP_Wizard_External";
    private static final String WIZARD_I18N_NAME = mResBundle.getString( WIZARD_NAME );
    
    /**
     * Indices 0 to 4 are the handles with key points. getKeyPoint, the loop in updateFigureFlip
     * and the movedHandle test in setDerived all assume this exact range, with CENTER_LOAD_LOW as
     * the highest.
     */
    private static final int CENTER_LOAD_HI = 0;
    private static final int CUT_LAT = 1;
    private static final int SHAFT_MED = 2;
    private static final int SHAFT_AXIS = 3;
    private static final int CENTER_LOAD_LOW = 4;

    /**
     * Indices 5 to 14 are handles whose positions setDerived computes from the five key handles;
     * none of them is given a key point name.
     */
    private static final int CUT_MED = 5;
    private static final int MID_INTER_OSSIAL = 6; 
    private static final int SHAFT_LAT = 7;
    private static final int SHAFT_AXIS_LO = 8;
    private static final int SHAFT_AXIS_HI = 9;
    private static final int SHAFT_OFFSET_LABEL = 10;
    private static final int PLATEAU_W_LABEL = 11;
    private static final int BEARING_MED = 12;
    private static final int BEARING_MID = 13;
    private static final int BEARING_LAT = 14;

    /**
     * moveWizard iterates up to this count, so it must stay one above the highest handle index.
     */
    private static final int HANDLE_COUNT = 15;

    /**
     * Body drag modes; startBodyDrag chooses one from the press location and continueBodyDrag acts
     * on it.
     */
    private static final int NO_DRAG = 0;
    private static final int SHAFT_DRAG = 1;
    private static final int CUT_DRAG = 2;

    /**
     * Chooses the Left or Right key point names. It is the only field this class archives.
     */
    private boolean 		mMeasuringLeft;
    transient private int 	mDraggingComponent;

    /**
     * Screen offset from the anchor handle to the press point, kept so a body drag moves the
     * overlay without jumping to the cursor.
     */
    transient private DPoint mRefVect;
    /**
     * Stroked outlines in display coordinates; they serve both body-drag hit tests and the
     * boundary returned by updateBounds.
     */
    transient private GeneralPath mTibBounds;
    transient private GeneralPath mCutBounds;
    /**
     * Load-axis angle seen by the previous setDerived call; the difference from the current angle
     * is the rotation applied to the cut and shaft markers.
     */
    transient private double mPreviousLoadAxisAngle;
    /**
     * Polar offset of SHAFT_AXIS from CENTER_LOAD_LOW, with the angle measured relative to the
     * load axis. For example, an axis at 1.5 rad and a handle at 1.6 rad give 0.1, so after the
     * axis turns to 1.7 rad the handle is placed at 1.8 rad, the same distance away.
     */
    transient private double mShaftToAxisPointAng;
    transient private double mShaftLowToAxisPointDist;
    /**
     * Set in startHandleDrag only when CENTER_LOAD_HI or CENTER_LOAD_LOW is pressed, and reset to
     * null in endHandleDrag.
     */
    transient private ULine  mCutLatConstraint;
    transient private ULine  mShaftMedConstraint;
    transient private DistanceMeterFigure mTibWidthMeter;

    public KneeLowLegAPWizard( TemplatingView aView,
                               DrawingEnvironment aDEnv,
                               int aCanvasID, MeasurementLaterality aSide )
    {
        super( WIZARD_I18N_NAME, aView, aDEnv, HANDLE_COUNT, aCanvasID, aSide );
        // setDefaults reads the CENTER_LOAD_HI, CENTER_LOAD_LOW and SHAFT_AXIS handles, so they
        // must already exist once the superclass constructor returns.
        setDefaults();
    }

    public KneeLowLegAPWizard()
    {
        // setDefaults is not called here; the transient fields stay unset until restoreToAction
        // runs it.
        super( WIZARD_I18N_NAME );
    }

    public String toString()
    {
        return WIZARD_NAME;
    }

    public void saveObjectArchiveData( ObjectArchiveStream save )
        throws IOException, ClassNotFoundException
    {
        super.saveObjectArchiveData( save );
        // 7241 is the record ID that restoreObjectArchiveData matches to read the flag back.
        save.writeBoolean( mMeasuringLeft,7241 );
    }

    public void restoreObjectArchiveData( ObjectRestoreStream restore )
        throws OptionalDataException, ClassNotFoundException, IOException
    {
        // Each restored record is routed by its class ID; only this class's ID is read here, and
        // all others go to the superclass.
        switch ( restore.getClassID() )
        {
            case 7241:
                mMeasuringLeft = restore.readBoolean();
                break;

            default:
                super.restoreObjectArchiveData( restore );
                break;
        }
    }

    public void restoreToAction( Object savedAction )
    {
        // setDefaults rebuilds the transient state, including mRefVect, which startBodyDrag
        // dereferences. addFigures needs the view and handles restored first, and the superclass
        // step runs last.
        restoreDrawingEnvironment( savedAction );
        setView();
        setDefaults();
        addFigures();
        super.restoreToAction( savedAction );
    }

    protected int[] getAppropriateOVStages()
    {
        int[] list =
        {
            2,
            3
        };
        return list;
    }

    protected LifeStage[] getAppropriateLifeStages()
    {
        LifeStage[] list = { LifeStage.ADULT };
        return list;
    }

    protected BodyArea[] getAppropriateBodyArea()
    {
        BodyArea[] list = { BodyArea.KNEE };
        return list;
    }

    public Procedure[] getAppropriateProcedures()
    {
        Procedure[] list = { PlanningActivity.ALL, TemplatingActivity.TOTAL_KNEE_REPLACEMENT };
        return list;
    }

    /**
     * This method returns a BodyAxis object list of suitable axes.
     * @return BodyAxis[]
     */
    public BodyAxis[] getAppropriateAxis()
    {
        return BodyAxis.SAGITTAL.getSingletonArray();
    }

    /**
     * This method returns a MeasurementLaterality object list of suitable sides.
     * @return MeasurementLaterality[]
     */
    public MeasurementLaterality[] getAppropriateLaterality()
    {
        return MeasurementLaterality.LEFT_AND_RIGHT;
    }

    public boolean isActive()
    {
        // The wizard is offered only when the preferred tibial AP wizard setting equals 0.
        return OVPreferences.getPreferredTibAPWizard() == 0;
    }

    public int getHelpContextKey()
    {
        return 4121;
    }

    public void updateMeasurements()
    {
        // Width between the two ends of the cut line. CUT_MED is recomputed from CUT_LAT and
        // CENTER_LOAD_HI in setDerived, so it follows CUT_LAT.
        double tibialWidth = measureMM( CUT_MED, CUT_LAT );
        // SHAFT_AXIS_HI is the perpendicular foot of CENTER_LOAD_HI on the shaft axis line.
        // Because that line is parallel to the load axis, this is the separation of the two axes.
        double axisOffset = measureMM( CENTER_LOAD_HI, SHAFT_AXIS_HI );

        // Both values are computed even without a view, but they are only recorded when one
        // exists.
        if ( mView != null )
        {
            Measurements m = mView.getMeasurements();
            boolean uncal = uncalSpace();

            m.addMeasurement( MeasurementKey.TIBIAL_WIDTH_AP_KEY, getLaterality(), mView,
                              mResBundle.getString( "Tibial_Head_Width_AP_" ), tibialWidth, uncal );

            m.addMeasurement( MeasurementKey.TIBIAL_AXIS_OFFSET_AP_KEY, getLaterality(), mView,
                              mResBundle.getString( "Tibial_AP_axis_offset" ), axisOffset, uncal );

            // SHAFT_AXIS_LO and SHAFT_AXIS_HI lie on a line parallel to the load axis, in the
            // low-to-high order, so this angle follows the load axis direction.
            double shaftAngle = Geometry.angle(
                    mHandles[SHAFT_AXIS_LO].getUserPoint(),
                    mHandles[SHAFT_AXIS_HI].getUserPoint() );
            m.addMeasurement(MeasurementKey.TIBIAL_SHAFT_ANG_AP_KEY,
                    getLaterality(), mView, null, shaftAngle, uncal );

            KneeFemoralAPWizard.updatePreopValgusMeasurements(m,
                                                              getLaterality(), mView, uncal);
        }
    }

    protected void updateFigureFlip( boolean beLeftSide )
    {
        mMeasuringLeft = beLeftSide;

        // Only handles 0 to 4 carry key points. Extending the loop would reach getKeyPoint's
        // default case and throw.
        for ( int hNum = 0; hNum < 5; ++hNum )
        {
            mHandles[hNum].changeKeyPoint( getKeyPoint( hNum ));
        }

        // Re-places the derived handles after the key handles have been moved to the other side's
        // key points.
        setDerived();
        
        if (isMeasurementsActive())
        {
            KneeFemoralAPWizard.updatePreopValgusMeasurements(mView.getMeasurements(),
                                                              getLaterality(),
                                                              mView, uncalSpace());
        }
    }

    public double getTibialAxisAngle()
    {
        UPoint lo = mHandles[CENTER_LOAD_LOW].getUserPoint();
        UPoint hi = mHandles[CENTER_LOAD_HI].getUserPoint();

        // Adding PI reverses the low-to-high direction, giving the high-to-low angle. The sum is
        // not wrapped back into any range.
        return( Geometry.angle( lo, hi ) + Math.PI );
    }

    public UPoint getTibialRefPoint()
    {
        return( mHandles[CENTER_LOAD_HI].getUserPoint() );
    }

    /**
     * Maps each key handle to its side-specific key point name; any index outside 0 to 4 throws
     * IllegalArgumentException.
     */
    private String getKeyPoint( int handle )
    {
        switch( handle )
        {
           case CENTER_LOAD_HI: return( mMeasuringLeft ?
                                            "LowLegAPCenterLoadHiLeft" :
                                            "LowLegAPCenterLoadHiRight" );
           case CUT_LAT: return( mMeasuringLeft ?
                                            "LowLegAPCutLatLeft" :
                                            "LowLegAPCutLatRight" );
           case SHAFT_MED: return( mMeasuringLeft ?
                                            "LowLegAPShaftMedLeft" :
                                            "LowLegAPShaftMedRight" );
           case SHAFT_AXIS: return( mMeasuringLeft ?
                                            "LowLegAPShaftAxisLeft" :
                                            "LowLegAPShaftAxisRight" );
           case CENTER_LOAD_LOW : return( mMeasuringLeft ?
                                            "LowLegAPCenterLoadLoLeft" :
                                            "LowLegAPCenterLoadLoRight" );
            default:
                throw new IllegalArgumentException( 
                    "Unsupported handle number:" + handle );
        }
    }

    private void setDefaults()
    {
        mDraggingComponent = NO_DRAG;
        mRefVect = new DPoint();
        // setDerived overwrites this on every call, so it only matters for the first call.
        mPreviousLoadAxisAngle = 0.0;

        UPoint axisHi = mHandles[CENTER_LOAD_HI].getUserPoint();
        UPoint axisLow = mHandles[CENTER_LOAD_LOW].getUserPoint();
        UPoint axisHandle = mHandles[SHAFT_AXIS].getUserPoint();

        // Captures the current SHAFT_AXIS position as a distance and an angle relative to the load
        // axis; setDerived uses them to re-place that handle when the axis moves.
        mShaftLowToAxisPointDist = Geometry.distance( axisLow, axisHandle );
        double loadAxisAngle = Geometry.angle( axisLow, axisHi );
        double axisPtAng = Geometry.angle( axisLow, axisHandle );
        mShaftToAxisPointAng = axisPtAng - loadAxisAngle;

    }

    protected void buildHandlesList(boolean beLeftSide)
	{
        mMeasuringLeft = beLeftSide;
        // Checked before the handles are built. When no location is stored yet for the high load
        // point, enforceInitialVisibility is applied after the flip.
        boolean hasInitialised = mView.isKeyLocationSet(
                                        getKeyPoint(CENTER_LOAD_HI ));

        mHandles[CENTER_LOAD_HI] = new Handle( mPad, getKeyPoint( CENTER_LOAD_HI ));
        mHandles[CENTER_LOAD_LOW] = new Handle( mPad, getKeyPoint( CENTER_LOAD_LOW ));
        mHandles[CUT_LAT] = new Handle( mPad, getKeyPoint( CUT_LAT ));
        mHandles[SHAFT_AXIS] = new Handle( mPad, getKeyPoint( SHAFT_AXIS ));
        mHandles[SHAFT_MED] = new Handle( mPad, getKeyPoint( SHAFT_MED ));
        
        mHandles[CENTER_LOAD_HI].setDisplayStyle(Handle.PERISCOPE_STYLE);
        mHandles[SHAFT_MED].setDisplayStyle(Handle.PERISCOPE_STYLE);

        mHandles[CENTER_LOAD_HI].setDisplayStyle( Handle.ROTATOR_STYLE );
        mHandles[CENTER_LOAD_LOW].setDisplayStyle( Handle.ROTATOR_STYLE );
        // The derived handles are created without key points, so they are placed only by
        // setDerived.
        mHandles[CUT_MED] = new Handle( mPad );
        mHandles[MID_INTER_OSSIAL] = new Handle( mPad );
        mHandles[SHAFT_LAT] = new Handle( mPad );
        mHandles[SHAFT_AXIS_LO] = new Handle( mPad );
        mHandles[SHAFT_AXIS_HI] = new Handle( mPad );
        mHandles[SHAFT_OFFSET_LABEL] = new Handle( mPad );
        mHandles[PLATEAU_W_LABEL] = new Handle( mPad );
        mHandles[BEARING_MED] = new Handle( mPad );
        mHandles[BEARING_MID] = new Handle( mPad );
        mHandles[BEARING_LAT] = new Handle( mPad );

        // These three are drawn as non-interactive end bars whose angle setDerived sets
        // perpendicular to the load axis.
        mHandles[CUT_MED].setInteractive( false );
        mHandles[CUT_MED].setDisplayStyle( Handle.END_BAR_STYLE );
        mHandles[SHAFT_LAT].setInteractive( false );
        mHandles[SHAFT_LAT].setDisplayStyle( Handle.END_BAR_STYLE );

        // Hidden handles serve only as anchors for figures, labels, measurements and outlines.
        mHandles[SHAFT_AXIS_LO].setVisible( false );
        mHandles[SHAFT_AXIS_HI].setVisible( false );
        mHandles[SHAFT_OFFSET_LABEL].setVisible( false );
        mHandles[PLATEAU_W_LABEL].setVisible( false );
        mHandles[BEARING_MED].setVisible( false );
        mHandles[BEARING_MID].setVisible( false );
        mHandles[BEARING_LAT].setVisible( false );

        mHandles[MID_INTER_OSSIAL].setInteractive(false);
        mHandles[MID_INTER_OSSIAL].setDisplayStyle(Handle.END_BAR_STYLE);

        // Must follow the creation of all fifteen handles, because the setDerived call inside
        // updateFigureFlip writes to every derived handle.
        updateFigureFlip( beLeftSide );
        if ( ! hasInitialised )
        {
            enforceInitialVisibility( CENTER_LOAD_HI, CENTER_LOAD_LOW );
        }
        addFigures();
    }

    protected void setDerived()
    {
        // First case: the proximal end moved, either the load point on the cut or the lateral cut
        // point.
        if ((mHitHandleID == CENTER_LOAD_HI ) || (mHitHandleID == CUT_LAT))
        {
            UPoint lo = mHandles[CENTER_LOAD_LOW].getUserPoint();
            UPoint hi = mHandles[CENTER_LOAD_HI].getUserPoint();
            ULine shaftLine = new ULine( hi, lo );
            if ( mHitHandleID == CUT_LAT )
            {
                ULine cutLine = shaftLine.perpendicularThroughPoint(
                    mHandles[CUT_LAT].getUserPoint() );
                mHandles[CENTER_LOAD_HI].setUserPoint(
                    Geometry.crossingPoint( shaftLine, cutLine ) );
            }
            else if ( mHitHandleID == CENTER_LOAD_HI )
            {
                // Without a constraint, CUT_LAT slides parallel to the axis until it meets the
                // perpendicular through the new high point. This keeps its distance from the axis.
                if ( mCutLatConstraint == null )
                {
					ULine lowTransection = shaftLine.perpendicularThroughPoint( hi );
					mHandles[CUT_LAT].setUserPoint(
                        Geometry.crossingPoint( shaftLine.parallelThroughPoint(
                            mHandles[CUT_LAT].getUserPoint() ), lowTransection ));
                }
                else
                {
                    // While a drag is active, CUT_LAT is placed where the new perpendicular
                    // through CENTER_LOAD_HI crosses the line fixed at press time.
                    ULine cutLine = shaftLine.perpendicularThroughPoint(
                        mHandles[CENTER_LOAD_HI].getUserPoint() );
                    mHandles[CUT_LAT].setUserPoint(
                        Geometry.crossingPoint( cutLine, mCutLatConstraint ));
                }
            }

            // Re-places SHAFT_AXIS from the stored relative angle and distance, so it turns with
            // the load axis about CENTER_LOAD_LOW.
            double loadAxisAngle = Geometry.angle( lo, hi );
            double ang = mShaftToAxisPointAng + loadAxisAngle;

            mHandles[SHAFT_AXIS].setUserPoint(
                Geometry.getPolarPoint(mHandles[CENTER_LOAD_LOW].getUserPoint(),
                               ang,
                               mShaftLowToAxisPointDist));
        }
        // Same rules at the distal end: SHAFT_MED plays the role of CUT_LAT, and CENTER_LOAD_LOW
        // plays the role of CENTER_LOAD_HI.
        if ((mHitHandleID == SHAFT_MED) || (mHitHandleID == CENTER_LOAD_LOW))
        {
            ULine shaftLine = new ULine( mHandles[CENTER_LOAD_HI].getUserPoint(),
                                         mHandles[CENTER_LOAD_LOW].getUserPoint() );
            if ( mHitHandleID == SHAFT_MED )
            {
                ULine lowTransection = shaftLine.perpendicularThroughPoint(
                    mHandles[SHAFT_MED].getUserPoint() );

                mHandles[CENTER_LOAD_LOW].setUserPoint(
                    Geometry.crossingPoint( shaftLine, lowTransection));
            }
            else if ( mHitHandleID == CENTER_LOAD_LOW )
            {
                if ( mShaftMedConstraint == null )
                {
                    ULine lowTransection = shaftLine.perpendicularThroughPoint(
                        mHandles[CENTER_LOAD_LOW].getUserPoint() );
                    mHandles[SHAFT_MED].setUserPoint(
                        Geometry.crossingPoint(
                            shaftLine.parallelThroughPoint(
                                mHandles[SHAFT_MED].getUserPoint() ),
                                lowTransection));
                }
                else
                {
                    ULine cutLine = shaftLine.perpendicularThroughPoint(
                        mHandles[CENTER_LOAD_LOW].getUserPoint() );
                    mHandles[SHAFT_MED].setUserPoint(
                        Geometry.crossingPoint( cutLine, mShaftMedConstraint ));
                }
            }
            double loadAxisAngle = Geometry.angle(mHandles[CENTER_LOAD_LOW].getUserPoint(), mHandles[CENTER_LOAD_HI].getUserPoint());
            double ang = mShaftToAxisPointAng + loadAxisAngle;
            mHandles[SHAFT_AXIS].setUserPoint(
                Geometry.getPolarPoint(mHandles[CENTER_LOAD_LOW].getUserPoint(),
                               ang, mShaftLowToAxisPointDist));
        }
        // Taken after both cases above, so it reflects any adjusted load points.
        double newLoadAxisAngle = Geometry.angle(mHandles[CENTER_LOAD_LOW].getUserPoint(), mHandles[CENTER_LOAD_HI].getUserPoint());
        // Dragging SHAFT_AXIS is not corrected; instead the stored offset is recomputed from where
        // the user left it.
        if ( mHitHandleID == SHAFT_AXIS )
        {

            UPoint axisLow = mHandles[CENTER_LOAD_LOW].getUserPoint();
            UPoint axisHandle = mHandles[SHAFT_AXIS].getUserPoint();

            mShaftLowToAxisPointDist = Geometry.distance( axisLow, axisHandle );
            double axisPtAng = Geometry.angle( axisLow, axisHandle );
            mShaftToAxisPointAng = axisPtAng - newLoadAxisAngle;
        }
        // Only moves of the five key handles can rotate the markers; any other hit ID leaves them
        // in place.
        boolean movedHandle = mHitHandleID >= 0 &&
			  					   mHitHandleID <= CENTER_LOAD_LOW;
		// Rotates the markers by the change in axis angle about their own load point. For example,
		// an axis going from 1.50 to 1.52 rad turns CUT_LAT 0.02 rad about CENTER_LOAD_HI. Each
		// end is skipped while its constraint line is set, since the cases above already placed
		// it.
		if (movedHandle && mPreviousLoadAxisAngle != newLoadAxisAngle)
		{
			double angleDelta = newLoadAxisAngle - mPreviousLoadAxisAngle;

			if ( mCutLatConstraint == null )
			{
				UPoint pivot = mHandles[CENTER_LOAD_HI].getUserPoint();
				mHandles[CUT_LAT].setUserPoint( Geometry.rotatePoint(
					mHandles[CUT_LAT].getUserPoint(), pivot, angleDelta ));
				mHandles[CUT_MED].setUserPoint( Geometry.rotatePoint(
					mHandles[CUT_MED].getUserPoint(), pivot, angleDelta ));
			}
			if ( mShaftMedConstraint == null )
			{
				UPoint pivot = mHandles[CENTER_LOAD_LOW].getUserPoint();
				mHandles[SHAFT_MED].setUserPoint( Geometry.rotatePoint(
					mHandles[SHAFT_MED].getUserPoint(), pivot, angleDelta ));
				mHandles[MID_INTER_OSSIAL].setUserPoint(
					Geometry.rotatePoint( mHandles[MID_INTER_OSSIAL].getUserPoint(),
										  pivot, angleDelta ));
			}
		}

		mPreviousLoadAxisAngle = newLoadAxisAngle;
		// Perpendicular to the load axis in display terms; an axis angle of PI/2 gives a bar angle
		// of -PI.
		double barAngle = -( newLoadAxisAngle + Math.PI/2 );
		mHandles[SHAFT_LAT].setDisplayAngle( barAngle );
		mHandles[CUT_MED].setDisplayAngle( barAngle );
		mHandles[MID_INTER_OSSIAL].setDisplayAngle( barAngle );
		mHandles[CENTER_LOAD_HI].setDisplayAngle( barAngle );
		mHandles[CENTER_LOAD_LOW].setDisplayAngle( barAngle );

        // MID_INTER_OSSIAL is placed by extending the SHAFT_MED to CENTER_LOAD_LOW line from
        // CENTER_LOAD_LOW by that line's own length.
        UPoint mid = mHandles[CENTER_LOAD_LOW].getUserPoint();
        ULine distalLine = new ULine( mHandles[SHAFT_MED].getUserPoint(), mid );
        mHandles[MID_INTER_OSSIAL].setUserPoint(
            distalLine.extend( mid, distalLine.getLength() ));

        // CUT_MED is placed the same way from CUT_LAT through CENTER_LOAD_HI.
        mid = mHandles[CENTER_LOAD_HI].getUserPoint();
        ULine cutLine = new ULine( mHandles[CUT_LAT].getUserPoint(), mid );
        mHandles[CUT_MED].setUserPoint(
            cutLine.extend( mid, cutLine.getLength() ));

        UPoint centerCut = mHandles[CENTER_LOAD_HI].getUserPoint();
        ULine loadLine = new ULine( mHandles[CENTER_LOAD_LOW].getUserPoint(),
                                      centerCut);
        // The bearing line runs parallel to the cut, through a point this nominal thickness along
        // the load line from CENTER_LOAD_HI. The bearing ends are the closest points on it to the
        // two cut ends.
        double trayThickness = getNominalThickness( 4 );
        UPoint midBearing =  loadLine.extend( centerCut, trayThickness );
        ULine bearingLine = cutLine.parallelThroughPoint( midBearing );
        mHandles[BEARING_MED].setUserPoint( bearingLine.closestPoint(
            mHandles[CUT_MED].getUserPoint() ) );
        mHandles[BEARING_LAT].setUserPoint( bearingLine.closestPoint(
            mHandles[CUT_LAT].getUserPoint() ) );
        mHandles[BEARING_MID].setUserPoint( Geometry.midPoint(
            mHandles[BEARING_MED].getUserPoint(),
            mHandles[BEARING_LAT].getUserPoint() ));
        // The width label sits along the load axis from CENTER_LOAD_HI, at the cut-to-bearing
        // distance. When that is under HDimension.size(20) pixels, it is raised to that many
        // pixels converted to user units.
        double dist = cutLine.distance( mHandles[BEARING_MID].getUserPoint() );
        double ang = Geometry.angle( mHandles[CENTER_LOAD_LOW].getUserPoint(), centerCut );

        double minMeterOffset = HDimension.size(20);
        if (mPad.getScalingModel().usrToPix(dist) < minMeterOffset)
        {
            dist = mPad.getScalingModel().pixToUsr( minMeterOffset );
        }
        mHandles[PLATEAU_W_LABEL].setUserPoint(
            Geometry.getPolarPoint( centerCut, ang, dist) );

        // Shaft Axis

        UPoint shaftLatPoint = mHandles[SHAFT_AXIS].getUserPoint();
        // The shaft axis line passes through SHAFT_AXIS parallel to the load line. Its low and
        // high ends are the perpendicular feet of the two load points.
        ULine shaftAxisLine = loadLine.parallelThroughPoint( shaftLatPoint );
        UPoint axisLo = shaftAxisLine.closestPoint( mHandles[CENTER_LOAD_LOW].getUserPoint() );
        UPoint axisHi = shaftAxisLine.closestPoint( mHandles[CENTER_LOAD_HI].getUserPoint() );
        mHandles[SHAFT_AXIS_LO].setUserPoint( axisLo );
        mHandles[SHAFT_AXIS_HI].setUserPoint( axisHi );
        // The offset label sits a fixed 0.04 user units from SHAFT_AXIS_HI, towards SHAFT_AXIS_LO.
        mHandles[SHAFT_OFFSET_LABEL].setUserPoint(
            Geometry.getPolarPoint( mHandles[SHAFT_AXIS_HI].getUserPoint(),
                                    Geometry.angle( axisHi, axisLo ), 0.04 ));

        // SHAFT_LAT is placed from SHAFT_AXIS along the SHAFT_MED to CENTER_LOAD_LOW direction, at
        // SHAFT_MED's distance from the shaft axis.
        double shaftRadius = shaftAxisLine.distance( mHandles[SHAFT_MED].getUserPoint() );
        ang = Geometry.angle( mHandles[SHAFT_MED].getUserPoint(),
                              mHandles[CENTER_LOAD_LOW].getUserPoint());
        mHandles[SHAFT_LAT].setUserPoint(
        Geometry.getPolarPoint( shaftLatPoint, ang, shaftRadius ));

        // Built last, from display points, so the outlines match every handle placed above.
        calcShaftNetBounds();
        calcCutNetBounds();
    }

    protected Boundary updateBounds()
    {
        // Derived handles are recomputed first, so the returned outlines are never older than the
        // handles.
        setDerived();
        Boundary bounds = new Boundary();

        bounds.addPath( mTibBounds );
        bounds.addPath( mCutBounds );

        return bounds;
    }

    protected void startHandleDrag(boolean lockable, boolean depthOn, int screenX, int screenY)
	{
        // Constraint lines are captured before the superclass starts the drag, using the axis
        // direction and cut or shaft point at press time.
        mHitHandleID = hitHandle( screenX, screenY );

        if ( mHitHandleID == CENTER_LOAD_HI )
        {
            double angle = Geometry.angle( mHandles[CENTER_LOAD_HI].getUserPoint(),
                                            mHandles[CENTER_LOAD_LOW].getUserPoint() );
            mCutLatConstraint = new ULine( mHandles[CUT_LAT].getUserPoint(), angle );
        }
        else if ( mHitHandleID == CENTER_LOAD_LOW )
        {
            double angle = Geometry.angle( mHandles[CENTER_LOAD_HI].getUserPoint(),
                                            mHandles[CENTER_LOAD_LOW].getUserPoint() );
            mShaftMedConstraint = new ULine( mHandles[SHAFT_MED].getUserPoint(), angle );
        }
        super.startHandleDrag( lockable, depthOn, screenX, screenY );
	}

	protected void endHandleDrag(boolean lockable)
	{
		super.endHandleDrag( lockable );
        // Cleared after the superclass finishes. Later setDerived calls with the same hit ID use
        // the parallel-line rule instead.
        mCutLatConstraint = null;
        mShaftMedConstraint = null;
	}

    protected void startBodyDrag( boolean lockable, boolean depthOn,
                                  int screenX, int screenY )
    {
        // The shaft outline is tested first, so a press inside both outlines drags the shaft.
        if ( mTibBounds.contains( screenX, screenY ))
        {
            mDraggingComponent = SHAFT_DRAG;
            mRefVect.x = screenX - mHandles[CENTER_LOAD_LOW].getDisplayPoint().x;
            mRefVect.y = screenY - mHandles[CENTER_LOAD_LOW].getDisplayPoint().y;
        }
        else if ( mCutBounds.contains( screenX, screenY ))
        {
            mDraggingComponent = CUT_DRAG;
            mRefVect.x = screenX - mHandles[CENTER_LOAD_HI].getDisplayPoint().x;
            mRefVect.y = screenY - mHandles[CENTER_LOAD_HI].getDisplayPoint().y;
        }
        else
        {
            // A press outside both shapes sets mDragState to NOT_DRAGGING and leaves mDraggingComponent
            // unchanged.
            mDragState = NOT_DRAGGING;
        }
    }

    protected void continueBodyDrag( boolean depthOn, int screenX, int screenY )
    {
		// The flag is set on every call, even when no component is being dragged.
		setHasBeenManipulated( true );
        double relx;
        double rely;

		// The move is the anchor's current offset to the cursor minus the grab offset. For
		// example, grabbed 5 px right of the anchor with the cursor now 12 px right gives a 7 px
		// move.
		switch ( mDraggingComponent )
        {
            case SHAFT_DRAG:
                relx = screenX - mHandles[CENTER_LOAD_LOW].getDisplayPoint().x;
                rely = screenY - mHandles[CENTER_LOAD_LOW].getDisplayPoint().y;
                moveWizard( relx - mRefVect.x, rely - mRefVect.y  );
                break;

            case CUT_DRAG:
                relx = screenX - mHandles[CENTER_LOAD_HI].getDisplayPoint().x;
                rely = screenY - mHandles[CENTER_LOAD_HI].getDisplayPoint().y;
                moveWizard( relx - mRefVect.x, rely - mRefVect.y  );
                break;

            default:
                break;
        }
    }

    /**
     * Outline of the cut and bearing segments. moveTo starts a second subpath so the two segments
     * stay unjoined before stroking.
     */
    private void calcCutNetBounds()
    {
        GeneralPath net = new GeneralPath();
        DPoint p1 = mHandles[CUT_MED].getDisplayPoint();
        DPoint p2 = mHandles[CUT_LAT].getDisplayPoint();
        net.moveTo( (float)p1.x, (float)p1.y );
        net.lineTo( (float)p2.x, (float)p2.y );
        p1 = mHandles[BEARING_MED].getDisplayPoint();
        p2 = mHandles[BEARING_LAT].getDisplayPoint();
        net.moveTo( (float)p1.x, (float)p1.y );
        net.lineTo( (float)p2.x, (float)p2.y );
        mCutBounds = (GeneralPath)mStrokeFactory.createStrokedShape( net );
    }

    /**
     * Outline of the load axis, the medial shaft bar, the lateral shaft bar and the shaft axis as
     * four separate stroked segments.
     */
    private void calcShaftNetBounds()
    {
        GeneralPath net = new GeneralPath();
        DPoint p1 = mHandles[CENTER_LOAD_LOW].getDisplayPoint();
        DPoint p2 = mHandles[CENTER_LOAD_HI].getDisplayPoint();
        net.moveTo( (float)p1.x, (float)p1.y );
        net.lineTo( (float)p2.x, (float)p2.y );
        p1 = mHandles[SHAFT_MED].getDisplayPoint();
        p2 = mHandles[MID_INTER_OSSIAL].getDisplayPoint();
        net.moveTo( (float)p1.x, (float)p1.y );
        net.lineTo( (float)p2.x, (float)p2.y );
        p1 = mHandles[SHAFT_LAT].getDisplayPoint();
        p2 = mHandles[SHAFT_AXIS].getDisplayPoint();
        net.moveTo( (float)p1.x, (float)p1.y );
        net.lineTo( (float)p2.x, (float)p2.y );
        p1 = mHandles[SHAFT_AXIS_LO].getDisplayPoint();
        p2 = mHandles[SHAFT_AXIS_HI].getDisplayPoint();
        net.moveTo( (float)p1.x, (float)p1.y );
        net.lineTo( (float)p2.x, (float)p2.y );
        mTibBounds = (GeneralPath)mStrokeFactory.createStrokedShape( net );
    }

    /**
     * Shifts all fifteen handles, hidden ones included, by the same display delta; the derived
     * positions are not recomputed here.
     */
    private void moveWizard( double dX, double dY )
    {
        for ( int i = 0; i < HANDLE_COUNT; ++i )
        {
            double newX = mHandles[i].getDisplayPoint().x + dX;
            double newY = mHandles[i].getDisplayPoint().y + dY;
            mHandles[i].setDisplayPoint( newX, newY );
        }
    }

    /**
     * Figures reference handles by index. This is called from both buildHandlesList and
     * restoreToAction, and each call adds its figures to mFigureList.
     */
    private void addFigures()
    {
        mFigureList.addFigure( new LineFigure( CUT_MED, CUT_LAT, true ));
		mFigureList.addFigure( new LineFigure( BEARING_MED, BEARING_LAT));
        // Width meter between the bearing ends, labelled at PLATEAU_W_LABEL; it is the only figure
        // kept in a field.
        mTibWidthMeter = new DistanceMeterFigure( BEARING_MED, BEARING_LAT,
                 PLATEAU_W_LABEL, mResBundle.getString( "The_tibial_width_in" ) );

        mFigureList.addFigure(mTibWidthMeter);
        mFigureList.addFigure(new DistanceMeterFigure(CENTER_LOAD_HI,
                                                      SHAFT_AXIS_HI, SHAFT_OFFSET_LABEL, mResBundle.getString( "Offset_from_cut" )));
        mFigureList.addFigure(new LineFigure(SHAFT_LAT, SHAFT_AXIS, true));
        mFigureList.addFigure(new LineFigure(SHAFT_MED, MID_INTER_OSSIAL, true));
        mFigureList.addFigure(new LineFigure(SHAFT_AXIS_LO, SHAFT_AXIS_HI, true));
        mFigureList.addFigure( new LineFigure(CENTER_LOAD_LOW, CENTER_LOAD_HI) );
    }
}
