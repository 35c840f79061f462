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
import com.dranora.ortho.figure.AngleMeterFigure;
import com.dranora.ortho.figure.CircleFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.PolygonFigure;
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
import com.dranora.ortho.gui.MainFrame;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;

/**
 * Wizard implementation for total knee femoral leg alignment.
 */
public class KneeLegAlignmentAPWizard extends ProsthesisWizard
{
// ----------- static members -----------------------------------------------

    // Internationalisation
    private static final OVResourceBundle  mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");

    // Names used for serialisation
    private static final String WIZARD_NAME =  "Femoral_AP_Wizard_(Leg_Alignment)";
    private static final String WIZARD_I18N_NAME = mResBundle.getString( WIZARD_NAME );

    // Handle numbers
    private static final int SHAFT_HI_MED = 0;
    private static final int SHAFT_HI_LAT = 1;
    private static final int SHAFT_LO_MED = 2;
    private static final int SHAFT_LO_LAT = 3;
    private static final int BEARING_CTR = 4;
    private static final int CIRC_A = 5;
    private static final int CIRC_B = 6;
    private static final int CIRC_C = 7;
    private static final int CIRC_CTR = 8;
    private static final int SHAFT_HI_CTR = 9;
    private static final int SHAFT_LO_CTR = 10;
    private static final int SHAFT_BEARING_INTERCEPT = 11;
    private static final int LOAD_AXIS_1 = 12;
    private static final int LOAD_AXIS_2 = 13;
    private static final int ANG_ROOT = 14;
    private static final int BEARING_MED = 15;
    private static final int BEARING_LAT = 16;
    private static final int CUT_MED = 17;
    private static final int CUT_LAT = 18;
    private static final int HANDLE_COUNT = 19;


    // Drag component identifiers
    private static final int HEAD_DRAG = 1;
    private static final int SHAFT_DRAG = 2;
    private static final int NET_DRAG = 3;

    // Properties
    private static final Double DEFAULT_VALGUS_ANGLE = new Double( 5.0D );

    // Length of cut cue line
    private static final double BAR_LENGTH = 0.3D;

// ----------- members -----------------------------------------------------

    private boolean mMeasuringLeft;
    private Double mValgusAngle;

    private transient DPoint mRefVect;
    private transient Boundary mNetBounds;
    private transient Boundary mHeadBounds;
    private transient Boundary mShaftBounds;
    private transient int mDragComponent;
    private transient boolean mSpecialDrag;
    private transient UVector[] mCircVec;
    private transient double mRadius;

// ----------- public methods -----------------------------------------------

    /**
     * Constructor for use at run-time.
     *
     * @param view the templating view context in which the new wizard will be
     * used.
     * @param pad the drawing pad upon which the new wizard will be displayed.
     * @param inst An instance number for this wizard.
     * @param laterality the side for which measurements will be made.
     */
    public KneeLegAlignmentAPWizard( TemplatingView view, DrawingEnvironment pad,
                                     int inst, MeasurementLaterality laterality )
    {
        super( WIZARD_I18N_NAME, view, pad, HANDLE_COUNT, inst, laterality );

        // Defaults
        mRefVect = new DPoint();
    }

    /**
     * Default constructor for unserialisation.
     */
    public KneeLegAlignmentAPWizard()
    {
        super( WIZARD_I18N_NAME );
    }

    /**
     * Returns the name of this type of Action.
     *
     * @return the name of this wizard type.
     */
    public String toString()
    {
        return WIZARD_NAME;
    }

    /**
     * Save this Wizard for later archiving.
     *
     * @param save The stream to save to.
     * @exception IOException an I/O or serialisation error has occurred.
     * @exception ClassNotFoundException a requested class could not be loaded.
     */
    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException
    {
        super.saveObjectArchiveData(save);
        // Archive ID 7211 tags the side flag. restoreObjectArchiveData matches on the same ID, so
        // the two values must stay equal.
        save.writeBoolean( mMeasuringLeft, 7211 );
    }

    /**
     * Restore data saved by the above method.
     *
     * @param restore The stream to restore from.
     * @exception OptionalDataException the InputStream has unexpected data.
     * @exception ClassNotFoundException a requested class could not be loaded.
     * @exception IOException an I/O or serialisation error has occurred.
     */
    public void restoreObjectArchiveData(ObjectRestoreStream restore)
        throws OptionalDataException, ClassNotFoundException, IOException
    {
        switch (restore.getClassID())
        {
            case 7211:
                mMeasuringLeft = restore.readBoolean();
                break;

            default:
                // Any ID other than 7211 belongs to the superclass data and is passed on to it.
                super.restoreObjectArchiveData(restore);
                break;
        }
    }

    /**
     * Make the referenced object manifest itself on the screen.
     * <p>
     * Note that this is a specialisation of the base class method. Restoring
     * the state of the initial Action is done last.
     *
     * @param recovered The serialised copy of the initial Action from which
     * other data can be restored.
     */
    public void restoreToAction(Object recovered)
    {
        // Recover the DrawingEnvironment.
        restoreDrawingEnvironment(recovered);
        setView();
        // The reference vector is transient, so it is recreated here after restoring.
        mRefVect = new DPoint();

        // Get valgus angle
        Measurements m = mView.getMeasurements();
        // A valgus angle already measured for this side takes precedence over the default.
        if (m.isMeasured(MeasurementKey.VALGUS_ANGLE_KEY, getLaterality()))
            mValgusAngle = new Double( m.getMeasurement(MeasurementKey.VALGUS_ANGLE_KEY, getLaterality()) );
        else
            mValgusAngle = DEFAULT_VALGUS_ANGLE;

        // Call mFigureList.addFigure() to add the lines.
        addFigures();

        // Finally.
        super.restoreToAction(recovered);
    }

    /**
     * Accessor.
     *
     * @return the stages for which this wizard is appropriate.
     */
    protected int[] getAppropriateOVStages()
    {
        return new int[] { 2, 3 };
    }

    /**
     * Optional override to restrict the life stages to which, and from
     * which, this component may be serialised.
     * @return a collection of life stages.
     */
    protected LifeStage[] getAppropriateLifeStages()
    {
        return LifeStage.ADULT.getSingletonArray();
    }

    /**
     * Optional override to allow it to be limited to various medical
     * specialisations.
     *
     * @return The body areas for which this action is indicated: the knee
     * and the thigh.
     */
     protected BodyArea[] getAppropriateBodyArea()
     {
         return new BodyArea[] { BodyArea.KNEE, BodyArea.THIGH };
     }

    /**
     * Optional override to limit an Action to particular procedures.
     *
     * @return A list of the procedure for which this action is appropriate.
     */
    public Procedure[] getAppropriateProcedures()
    {
        return new Procedure[] { PlanningActivity.ALL, TemplatingActivity.TOTAL_KNEE_REPLACEMENT };
    }

    /**
     * Optional override to restrict to a particular anatomical axis.
     *
     * @return The axis for which this is appropriate.
     */
    public BodyAxis[] getAppropriateAxis()
    {
        return BodyAxis.SAGITTAL.getSingletonArray();
    }

    /**
     * Optional override to restrict to a particular side of the body.
     *
     * @return The laterality for which this is appropriate.
     */
    public MeasurementLaterality[] getAppropriateLaterality()
    {
        return MeasurementLaterality.LEFT_AND_RIGHT;
    }

    /**
     * Override to supply the context key for this action.
     *
     * @return the help context key.
     */
    public int getHelpContextKey()
    {
        return 4133;
    }

    /**
     * Updates the measurement list with details extracted from the current
     * handle positions.
     */
    public void updateMeasurements()
    {
        // Measurements are only written while a view is attached and the wizard is visible.
        if ( ( mView != null ) && isVisible() )
        {
            Measurements m = mView.getMeasurements();
            boolean uncal = uncalSpace();
            // This records the valgus angle computed by the most recent setDerived.
            m.addMeasurement( MeasurementKey.VALGUS_ANGLE_KEY, getLaterality(),
                              mView, mResBundle.getString("Valgus_Angle"),
                              mValgusAngle.doubleValue(), uncal,
                              Measurements.DEGREES );

            // Add femoral shaft angle measurement
            double shaftAngle = Geometry.angle(mHandles[SHAFT_LO_CTR].getUserPoint(),
                                               mHandles[SHAFT_HI_CTR].getUserPoint());
            m.addMeasurement( MeasurementKey.FEMORAL_SHAFT_ANG_AP_KEY, getLaterality(),
                              mView, shaftAngle, uncal );

            // If the tibial shaft measurement is present, this may change the pre-operative
            // valgus measurement, which is the femoral shaft angle less the tibial one.
            updatePreopValgusMeasurements( m, getLaterality() );
        }
    }

//--------------------------------------------------------------------------
// ----------- protected/private methods  -----------------------------------
//--------------------------------------------------------------------------

    /**
     * Updates the pre-operative valgus angle measurement. This depends on a comparison
     * of the femoral and tibial angles - if the latter is not present, nothing is done.
     *
     * @param m The measurements collected for this view.
     * @param laterality The laterality to look at.
     */
    private void updatePreopValgusMeasurements( Measurements m, MeasurementLaterality laterality )
    {
        // Calculate angle between tibial and femoral measurement lines
        if ( m.isMeasured(MeasurementKey.TIBIAL_SHAFT_ANG_AP_KEY, laterality) &&
             m.isMeasured( MeasurementKey.FEMORAL_SHAFT_ANG_AP_KEY, laterality ) )
        {
            double femAngle = m.getMeasurement( MeasurementKey.FEMORAL_SHAFT_ANG_AP_KEY, laterality );
            double tibAngle = m.getMeasurement( MeasurementKey.TIBIAL_SHAFT_ANG_AP_KEY, laterality );

            // Check for valgus or varus
            double angleDif = femAngle - tibAngle;
            // A positive femoral-minus-tibial difference means valgus on the right. The same
            // difference means varus on the left, because the figure is mirrored.
            boolean valgus = ( angleDif > 0.0D );
            if ( laterality == MeasurementLaterality.LEFT )
                valgus = !valgus;

            boolean uncal = uncalSpace();
            if (valgus)
            {
                m.addMeasurement( MeasurementKey.PREOP_VALGUS_ANGLE_KEY, laterality,
                                  mView, mResBundle.getString("Pre_operative_Valgus"),
                                  Math.toDegrees(  Math.abs(angleDif) ),
                                  uncal, Measurements.DEGREES );
                Object[] msgArgs = new Object[] { Measurements.formatRadianValue( Math.abs( angleDif ) ) };
                String msg = mResBundle.getString("Pre_operative_Valgus1", msgArgs);
                MainFrame.getFrame().setExamMenuFeedbackDetails(106, msg);
            }
            else
            {
                m.addMeasurement( MeasurementKey.PREOP_VALGUS_ANGLE_KEY, laterality,
                                  mView, mResBundle.getString("Pre_operative_Varus"),
                                  Math.toDegrees(Math.abs(angleDif)),
                                  uncal, Measurements.DEGREES);
                Object[] msgArgs = new Object[] { Measurements.formatRadianValue( Math.abs( angleDif ) ) };
                String msg = mResBundle.getString("Pre_operative_Varus1", msgArgs);
                MainFrame.getFrame().setExamMenuFeedbackDetails(
                    106, msg
                );
            }
        }
    }

    /**
     * Used to geometrically flip the whole figure when measurements
     * are being made for a different side.
     *
     * @param beLeftSide True if measuring for the left.
     */
    protected void updateFigureFlip( boolean beLeftSide )
    {
        mMeasuringLeft = beLeftSide;

        // Reassign the handle key points excluding the centre, which has been
        // excluded from flipping.
        for( int hNum = 0; hNum < 8; hNum++ )
        {
            mHandles[hNum].changeKeyPoint( getKeyPoint( hNum ) );
        }

        // Update the pre-operative measurements for the new side.
        updatePreopValgusMeasurements( mView.getMeasurements(), getLaterality() );
    }

    /**
     * Gets the angle of the cut surface.
     *
     * @return The angle in radians.
     */
    public double getFemoralCutAngle()
    {
        // The two sides measure in opposite point order, and the right side adds pi, so that both
        // give a cut angle in the same sense for a mirrored figure.
        double cutAngle;
        if ( mMeasuringLeft )
            cutAngle = -Geometry.angle( mHandles[CUT_MED].getUserPoint(), mHandles[CUT_LAT].getUserPoint() );
        else
            cutAngle =
                -Geometry.angle( mHandles[CUT_LAT].getUserPoint(), mHandles[CUT_MED].getUserPoint() ) +
                Math.PI;

        return cutAngle;
    }

    /**
     * Gets the expected location of the femoral prosthesis component.
     *
     * @param procedure The planning procedure.
     * @return the referencing point.
     */
    public UPoint getFemoralRefPoint( Procedure procedure )
    {
        UPoint ref;
        // For a unicompartmental procedure the reference is the bearing centre itself. Otherwise
        // it is where the bearing line crosses the shaft line.
        if ( procedure.isUnicompartmental() )
            ref = mHandles[BEARING_CTR].getUserPoint();
        else
        {
            // Total knee replacement. Base this on the femoral bearing line.

            // Get target bearing and femoral shaft lines
            ULine bearingLine = new ULine(
                mHandles[BEARING_MED].getUserPoint(),
                mHandles[BEARING_LAT].getUserPoint()
            );
            ULine shaftLine = new ULine(
                mHandles[SHAFT_LO_CTR].getUserPoint(),
                mHandles[SHAFT_HI_CTR].getUserPoint()
            );

            // The reference is where the bearing line crosses the shaft line.
            ref = Geometry.crossingPoint( bearingLine, shaftLine );
        }
        return ref;
    }

    /**
     * Creates the graphic handles associated with this shape.
     *
     * @param measuringLeft True if measuring for the left side.
     */
    protected void buildHandlesList( boolean measuringLeft )
    {
        // Establish measurement side
        mMeasuringLeft = measuringLeft;

        // If the shape has been initialised, handle locations will have been set
        boolean hasInitialised = mView.isKeyLocationSet( getKeyPoint( BEARING_CTR ) );

        // Ensure valid angle
        if ( mValgusAngle == null )
            mValgusAngle = DEFAULT_VALGUS_ANGLE;
        // A valgus angle already measured for this laterality overrides both the default and any
        // earlier value.
        if ( mView != null )
        {
            Measurements m = mView.getMeasurements();
            if ( m.isMeasured( MeasurementKey.VALGUS_ANGLE_KEY, getLaterality() ) )
                mValgusAngle = new Double( m.getMeasurement( MeasurementKey.VALGUS_ANGLE_KEY, getLaterality() ) );
        }

        // Create the basic handles. These represent the key locations: the femoral
        // head outline, the femoral shaft and the bearing centre.
        mHandles[BEARING_CTR] = new Handle( mPad, getKeyPoint( BEARING_CTR ) );
        mHandles[SHAFT_HI_MED] = new Handle( mPad, getKeyPoint( SHAFT_HI_MED ) );
        mHandles[SHAFT_HI_LAT] = new Handle( mPad, getKeyPoint( SHAFT_HI_LAT ) );
        mHandles[SHAFT_LO_MED] = new Handle( mPad, getKeyPoint( SHAFT_LO_MED ) );
        mHandles[SHAFT_LO_LAT] = new Handle( mPad, getKeyPoint( SHAFT_LO_LAT ) );
        mHandles[CIRC_A] = new Handle( mPad, getKeyPoint( CIRC_A ) );
        mHandles[CIRC_B] = new Handle( mPad, getKeyPoint( CIRC_B ) );
        mHandles[CIRC_C] = new Handle( mPad, getKeyPoint( CIRC_C ) );

        // Create additional handles. These are derived from the main handle set
        mHandles[CIRC_CTR] = new Handle( mPad );
        mHandles[SHAFT_HI_CTR] = new Handle( mPad );
        mHandles[SHAFT_LO_CTR] = new Handle( mPad );
        mHandles[SHAFT_BEARING_INTERCEPT] = new Handle( mPad );
        mHandles[LOAD_AXIS_1] = new Handle( mPad );
        mHandles[LOAD_AXIS_2] = new Handle( mPad );
        mHandles[ANG_ROOT] = new Handle( mPad );
        mHandles[BEARING_MED] = new Handle( mPad );
        mHandles[BEARING_LAT] = new Handle( mPad );
        mHandles[CUT_MED] = new Handle( mPad );
        mHandles[CUT_LAT] = new Handle( mPad );

        // Display settings; the derived handles other than the head centre are hidden.
        mHandles[CIRC_CTR].setDisplayStyle( Handle.CROSS_HAIR_STYLE );
        mHandles[CIRC_CTR].setInteractive( false );
        mHandles[BEARING_CTR].setDisplayStyle( Handle.PERISCOPE_STYLE );
        mHandles[SHAFT_HI_CTR].setVisible( false );
        mHandles[SHAFT_LO_CTR].setVisible( false );
        mHandles[SHAFT_BEARING_INTERCEPT].setVisible( false );
        mHandles[LOAD_AXIS_1].setVisible( false );
        mHandles[LOAD_AXIS_2].setVisible( false );
        mHandles[ANG_ROOT].setVisible( false );
        mHandles[BEARING_MED].setVisible( false );
        mHandles[BEARING_LAT].setVisible( false );
        mHandles[CUT_MED].setVisible( false );
        mHandles[CUT_LAT].setVisible( false );

        // Initial placement. Centre is wholly dependent.
        if ( ! hasInitialised )
            enforceInitialVisibility( SHAFT_HI_MED, CIRC_C );

        // Add the drawn elements
        addFigures();
    }

    /**
     * Assigns the values that are dependent on other handle settings. These
     * need only be calculated once the master handle settings are in place.
     */
    protected void setDerived()
    {
        // From the three handles on the head of the femur, calculate the centre.
        calcCircle();

        // Now we can do the femoral shaft elements
        mHandles[SHAFT_HI_CTR].setUserPoint(
            Geometry.midPoint( mHandles[SHAFT_HI_MED].getUserPoint(),
                               mHandles[SHAFT_HI_LAT].getUserPoint() )
        );
        mHandles[SHAFT_LO_CTR].setUserPoint(
            Geometry.midPoint( mHandles[SHAFT_LO_MED].getUserPoint(),
                               mHandles[SHAFT_LO_LAT].getUserPoint() )
        );

        // Find the main shaft angle
        UPoint hiCtr = mHandles[SHAFT_HI_CTR].getUserPoint();
        ULine shaftLine = new ULine( mHandles[SHAFT_LO_CTR].getUserPoint(), hiCtr );
        double shaftAng = Geometry.angle( mHandles[SHAFT_LO_CTR].getUserPoint(), hiCtr );

        // Build the circle whose diameter runs from the bearing centre to the
        // head centre.
        UPoint bearing = mHandles[BEARING_CTR].getUserPoint();
        UPoint head = mHandles[CIRC_CTR].getUserPoint();
        double exscribeCircRad = Geometry.distance( bearing, head ) / 2.0D;
        UPoint exscribedCircCtr = Geometry.midPoint( bearing, head );

        // Identify the intercept point. Start with the closest point on the
        // shaft to the centre of that circle.
        UPoint closest = shaftLine.closestPoint( exscribedCircCtr );

        // Move along the shaft from there to where the shaft line meets the
        // circle, on the lower side.
        double distToShaft = shaftLine.distance( exscribedCircCtr );
        // Pythagoras gives the half-chord where the shaft line cuts the bearing-to-head circle:
        // with radius 5 and shaft 3 from its centre, the shaft is cut 4 either side of the closest
        // point. Math.abs keeps the root real when the shaft misses the circle, giving a point
        // that is then not on the circle.
        double distAlongShaft = Math.sqrt( Math.abs(
            ( exscribeCircRad * exscribeCircRad ) -
            ( distToShaft * distToShaft )
        ) );
        // The negative distance takes the crossing on the lower side of the closest point, away
        // from the upper shaft centre along the shaft angle. Because this point lies on a circle
        // whose diameter runs from bearing centre to head centre, the angle at it between those
        // two points is a right angle.
        UPoint shaftBearingX = Geometry.getPolarPoint( closest, shaftAng, -distAlongShaft );
        mHandles[SHAFT_BEARING_INTERCEPT].setUserPoint( shaftBearingX );

        // The valgus angle is that between the shaft and the line from the
        // intercept to the head centre. The cut line is perpendicular to the
        // latter.
        double headAng = Geometry.angle( shaftBearingX, mHandles[CIRC_CTR].getUserPoint() );
        // The sign is swapped for the left side so the valgus angle comes out positive on either
        // side of a mirrored figure. For example, a head angle of 95 degrees against a shaft angle
        // of 90 gives 5 on the left and -5 on the right.
        if ( mMeasuringLeft )
            mValgusAngle = new Double( Math.toDegrees( headAng - shaftAng ) );
        else
            mValgusAngle = new Double( Math.toDegrees( shaftAng - headAng ) );
        // The bearing and cut lines run perpendicular to the line from the intercept to the head
        // centre.
        double cutLineAngle = headAng + ( Math.PI / 2.0D );

        // Get bearing line locations
        mHandles[BEARING_MED].setUserPoint(
            Geometry.getPolarPoint( bearing, cutLineAngle, BAR_LENGTH )
        );
        mHandles[BEARING_LAT].setUserPoint(
            Geometry.getPolarPoint( bearing, cutLineAngle + Math.PI, BAR_LENGTH )
        );

        // Get the angle root (used to get the load axis) from the bearing line
        // and the main shaft line. If they are parallel, the root is left
        // where it was.
        ULine bearingLine = new ULine( mHandles[BEARING_MED].getUserPoint(),
                                       mHandles[BEARING_LAT].getUserPoint() );
        // If the bearing line and shaft line are parallel, the angle root keeps its previous
        // position, so the load axis below is built from stale data rather than failing.
        try
        {
            mHandles[ANG_ROOT].setUserPoint(
                Geometry.crossingPoint( bearingLine, shaftLine )
            );
        } catch (ParallelLinesException ex)
        {
        }

        // From there, get the load axis across the whole image.
        URectangle limits = mView.getScalingModel().getUserspaceLimits();
        ULine loadLine = new ULine( head, mHandles[ANG_ROOT].getUserPoint() );
        // The load axis is stretched to the user space limits so that it crosses the whole image.
        // The code assumes that the line meets the rectangle at two points.
        UPoint[] loadAxisEnds = limits.crossingPoints( loadLine );
        mHandles[LOAD_AXIS_1].setUserPoint( loadAxisEnds[0] );
        mHandles[LOAD_AXIS_2].setUserPoint( loadAxisEnds[1] );

        // Find the cut line. The bearing line is offset by the nominal thickness,
        // towards whichever side is nearer the upper shaft centre.
        double thickness = getNominalThickness( 3 );
        ULine perp = bearingLine.perpendicularThroughPoint( bearing );
        UPoint cutAxisJoin1 = perp.extend( bearing, thickness );
        UPoint cutAxisJoin2 = perp.extend( bearing, -thickness );
        ULine cut;
        // The cut line is offset from the bearing line by the nominal thickness, on the side
        // closer to the upper shaft centre, so that it lies within the femur.
        if ( Geometry.distance( hiCtr, cutAxisJoin1 ) > Geometry.distance( hiCtr, cutAxisJoin2 ) )
            cut = bearingLine.parallelThroughPoint( cutAxisJoin2 );
        else
            cut = bearingLine.parallelThroughPoint( cutAxisJoin1 );

        // Get specific limits of the cut, opposite the bearing centre.
        UPoint cutRef = cut.closestPoint( bearing );
        mHandles[CUT_MED].setUserPoint( Geometry.getPolarPoint( cutRef, cutLineAngle, BAR_LENGTH ) );
        mHandles[CUT_LAT].setUserPoint( Geometry.getPolarPoint( cutRef, cutLineAngle + Math.PI, BAR_LENGTH ) );

        // Finally, calculate the bounds, which are used for picking up drag events
        calcNetBounds();
    }

    /**
     * Only an overlay, but also used to pick up drags over the entire area.
     *
     * @return A copy of the overall bounds.
     */
    protected Boundary updateBounds()
    {
        // Derived handles and the drag bounds are refreshed first, so the copy returned reflects
        // the current master handle positions.
        setDerived();
        return new Boundary( mNetBounds );
    }

    /**
     * Prepares for dragging the wizard. This involves determining exactly
     * where a press on the shape occurs, as this will affect the way in
     * which the drag event is processed.
     *
     * @param shiftDown Whether the shift-key was down at the start of the
     * drag.
     * @param specialDrag Whether a drag on the head should resize it.
     * @param hitX the x-coordinate [display space] of the event.
     * @param hitY the y-coordinate [display space] of the event.
     */
    protected void startBodyDrag( boolean shiftDown, boolean specialDrag, int hitX, int hitY )
    {
        // The head is tested first, so a press where the head and shaft bounds overlap is treated
        // as a head drag.
        if ( mHeadBounds.contains( hitX, hitY ) )
        {
            // On the head, special drag resizes the head circle. Normal drag
            // moves it.
            mDragComponent = HEAD_DRAG;
            mSpecialDrag = specialDrag;

            // Record each head handle as a unit vector relative to the centre,
            // so that the circle can be rescaled smoothly during the drag.
            if ( mSpecialDrag )
            {
                // calcCircle refreshes mRadius and the centre, so the unit vectors below are based
                // on the current handle positions. If the three points have collapsed to a zero
                // radius, the divisions produce non-finite values.
                calcCircle();

                // Construct the vectors for capturing the nominal shape.
                if ( mCircVec == null )
                {
                    mCircVec = new UVector[3];
                    mCircVec[0] = new UVector();
                    mCircVec[1] = new UVector();
                    mCircVec[2] = new UVector();
                }
                UPoint centerRef = mHandles[CIRC_CTR].getUserPoint();

                // Now scale the points to make vectors round the circle.
                for ( int ref = 0, handle = CIRC_A; handle <= CIRC_C; ref++, handle++ )
                {
                    UPoint p = mHandles[handle].getUserPoint();
                    double x = ( p.x - centerRef.x ) / mRadius;
                    double y = (p.y - centerRef.y) / mRadius;
                    mCircVec[ref].set( x, y );
                }

                // Finally, adjust the circle radius to suit this point's
                // location.
                expandCircle( hitX, hitY, centerRef );
            }

            // Normal drag. Calculate the point of press relative to the
            // head centre - this can then be maintained as an increment
            // for the duration of the drag.
            else
            {
                // The press offset is kept in display space. During the drag the head moves by any
                // change in that offset, so the point that was grabbed stays under the pointer.
                mRefVect.x = hitX - mHandles[CIRC_CTR].getDisplayPoint().x;
                mRefVect.y = hitY - mHandles[CIRC_CTR].getDisplayPoint().y;
            }
        }
        else if ( mShaftBounds.contains( hitX, hitY ) )
        {
            // On the shaft, record offsets so as to implement correctly
            // when dragged.
            mDragComponent = SHAFT_DRAG;
            // Shaft and whole-figure drags both use SHAFT_HI_MED as their anchor point.
            mRefVect.x = hitX - mHandles[SHAFT_HI_MED].getDisplayPoint().x;
            mRefVect.y = hitY - mHandles[SHAFT_HI_MED].getDisplayPoint().y;
        }
        else
        {
            // Rest of the structure; drag the entire outline.
            mDragComponent = NET_DRAG;
            mRefVect.x = hitX - mHandles[SHAFT_HI_MED].getDisplayPoint().x;
            mRefVect.y = hitY - mHandles[SHAFT_HI_MED].getDisplayPoint().y;
        }
    }

    /**
     * Continues a drag of the wizard.
     *
     * @param shiftDown Whether the shift key was held down
     * @param hitX the x-coordinate [display space] of the event.
     * @param hitY the y-coordinate [display space] of the event.
     */
    protected void continueBodyDrag( boolean shiftDown, int hitX, int hitY )
    {
        // Every drag step marks the wizard as manipulated, even if the pointer has not actually
        // moved.
        setHasBeenManipulated( true );
        if ( mDragComponent == HEAD_DRAG )
        {
            // Special drag rescales the head circle.
            if ( mSpecialDrag )
                expandCircle( hitX, hitY, mHandles[CIRC_CTR].getUserPoint() );

            // Nominal drag moves the head
            else
            {
                double relX = hitX - mHandles[CIRC_CTR].getDisplayPoint().x;
                double relY = hitY - mHandles[CIRC_CTR].getDisplayPoint().y;
                moveHead( relX - mRefVect.x, relY - mRefVect.y );
            }
        }
        else if ( mDragComponent == SHAFT_DRAG )
        {
            double relX = hitX - mHandles[SHAFT_HI_MED].getDisplayPoint().x;
            double relY = hitY - mHandles[SHAFT_HI_MED].getDisplayPoint().y;
            moveShaft( relX - mRefVect.x, relY - mRefVect.y );
        }
        else
        {
            double relX = hitX - mHandles[SHAFT_HI_MED].getDisplayPoint().x;
            double relY = hitY - mHandles[SHAFT_HI_MED].getDisplayPoint().y;
            moveWholeWizard( relX - mRefVect.x, relY - mRefVect.y );
        }
    }

    /**
     * Calculates the circular femoral head outline represented by the three
     * handles currently placed on the screen.
     */
    private void calcCircle()
    {
        UPoint p = mHandles[CIRC_A].getUserPoint();
        UPoint q = mHandles[CIRC_B].getUserPoint();
        UPoint r = mHandles[CIRC_C].getUserPoint();

        UPoint center;
        try
        {
            UCircle circ = new UCircle( p, q, r );

            // Get circle details and centre the outline
            mRadius = circ.getRadius();
            // The centre is assigned in every branch, so CIRC_CTR is always updated.
            center = circ.getCenter();
        }
        catch ( ParallelLinesException e )
        {
            // All the points are on a line ! Take the box spanned by the
            // first and last points and centre the circle in it.
            UPoint lowerLeft = new UPoint( Math.min( p.x, r.x ), Math.min( p.y, r.y ) );
            UPoint upperRight = new UPoint( Math.max( p.x, r.x ), Math.max( p.y, r.y ) );
            center = Geometry.midPoint( lowerLeft, upperRight );
            mRadius = ( upperRight.x - lowerLeft.x ) / 2D;
        }
        catch ( IdenticalPointsException e )
        {
            // Some of the points are coincident. Take the box spanned by
            // the first two points and centre the circle in it.
            UPoint lowerLeft = new UPoint( Math.min( p.x, q.x ), Math.min( p.y, q.y ) );
            UPoint upperRight = new UPoint( Math.max( p.x, q.x ), Math.max( p.y, q.y ) );
            center = Geometry.midPoint( lowerLeft, upperRight );
            mRadius = ( upperRight.x - lowerLeft.x ) / 2D;
        }
        mHandles[CIRC_CTR].setUserPoint( center );
    }

    /**
     * Adjusts the radius of the manipulated outline to suit a mouse press at some
     * arbitrary point.
     *
     * @param hitX the x-coordinate [display space] of the event.
     * @param hitY the y-coordinate [display space] of the event.
     * @param centerRef the centre of the circle to be adjusted.
     */
    private void expandCircle( double hitX, double hitY, UPoint centerRef )
    {
        UPoint hitPoint = mPad.getScalingModel().iTransform( hitX, hitY );
        // The hit point is converted to user space, so the radius is the distance in user space
        // from the centre to the pointer.
        double rX = centerRef.x - hitPoint.x;
        double rY = centerRef.y - hitPoint.y;
        double requiredR = Math.sqrt( ( rX * rX ) + ( rY * rY ) );

        for ( int ref = 0, handle = CIRC_A; handle <= CIRC_C; ref++, handle++ )
        {
            // Each head handle is placed at the centre plus its stored unit vector times the new
            // radius, which keeps their angular positions around the circle.
            double x = centerRef.x + ( mCircVec[ref].getX() * requiredR );
            double y = centerRef.y + ( mCircVec[ref].getY() * requiredR );
            mHandles[handle].setUserPoint( x, y );
        }
    }

    /**
     * Helper method to determine keypoint reference.
     *
     * @param handle the number of the handle within the context of this wizard.
     * @return the key point name.
     */
    private String getKeyPoint( int handle )
    {
        switch( handle )
        {
            case SHAFT_HI_MED:
                return ( mMeasuringLeft )
                    ? "KneeAPFemShaftHiMedLeft"
                    : "KneeAPFemShaftHiMedRight";

            case SHAFT_HI_LAT:
                return ( mMeasuringLeft )
                    ? "KneeAPFemShaftHiLatLeft"
                    : "KneeAPFemShaftHiLatRight";

            case SHAFT_LO_MED:
                return ( mMeasuringLeft )
                    ? "KneeAPFemShaftLoMedLeft"
                    : "KneeAPFemShaftLoMedRight";

            case SHAFT_LO_LAT:
                return ( mMeasuringLeft )
                    ? "KneeAPFemShaftLoLatLeft"
                    : "KneeAPFemShaftLoLatRight";

            case BEARING_CTR:
                return ( mMeasuringLeft )
                    ? "KneeAPFemBearingCtrLeft"
                    : "KneeAPFemBearingCtrRight";

            case CIRC_A:
                return ( mMeasuringLeft )
                    ? "LegAlignmentHeadALeft"
                    : "LegAlignmentHeadARight";

            case CIRC_B:
                return ( mMeasuringLeft )
                    ? "LegAlignmentHeadBLeft"
                    : "LegAlignmentHeadBRight";

            case CIRC_C:
                return ( mMeasuringLeft )
                    ? "LegAlignmentHeadCLeft"
                    : "LegAlignmentHeadCRight";

            // Only the master handles have saved key locations, so any derived handle number is
            // rejected here.
            default:
                throw new IllegalArgumentException( "Unsupported handle number:" + handle );
        }
    }

    /**
     * Determine the outline of the femoral shaft handles. This is roughly
     * rectangular, the corners being set by the femoral long axis handles.
     * It updates the mShaftBounds field.
     */
    private void calcShaftBounds()
    {
        GeneralPath box = new GeneralPath();
        DPoint pt = mHandles[SHAFT_HI_MED].getDisplayPoint();
        box.moveTo( (float) pt.x, (float) pt.y );
        pt = mHandles[SHAFT_HI_LAT].getDisplayPoint();
        box.lineTo( (float) pt.x, (float) pt.y );
        pt = mHandles[SHAFT_LO_LAT].getDisplayPoint();
        box.lineTo( (float) pt.x, (float) pt.y );
        pt = mHandles[SHAFT_LO_MED].getDisplayPoint();
        box.lineTo( (float) pt.x, (float) pt.y );
        box.closePath();

        mShaftBounds = new Boundary();
        mShaftBounds.addPath( box );
        mShaftBounds.addShape( mStrokeFactory.createStrokedShape( box ) );
    }

    /**
     * Determines the bounds of the femoral head from the current centre
     * and radius. This method updates the mHeadBounds field.
     */
    private void calcHeadBounds()
    {
        // Build the bounds to include a margin for the strokewidth.
        DDimension dim = mPad.getScalingModel().dTransform(
            new UDimension( mRadius + mRadius, mRadius + mRadius )
        );
        DPoint ref = new DPoint( mHandles[CIRC_CTR].getDisplayPoint() );
        ref.x -= ( dim.width / 2.0D );
        ref.y -= ( dim.height / 2.0D );
        Ellipse2D circ = new Ellipse2D.Double(
                ref.x - 4.0D,
                ref.y - 4.0D,
                dim.width + 8.0D,
                dim.height + 8.0D
        );
        mHeadBounds = new Boundary();
        mHeadBounds.addShape( circ );
    }

    /**
     * Update drag detection bounds. Most are set up already, they just
     * need to be added together.
     */
    private void calcNetBounds()
    {
        calcHeadBounds();
        calcShaftBounds();

        // Create the overall set
        mNetBounds = new Boundary();
        mNetBounds.addBoundary( mHeadBounds );
        mNetBounds.addBoundary( mShaftBounds );

        // Add the line elements. These are stroke based: the shaft line,
        // the bearing line, the cut line, and the head to bearing line.
        GeneralPath cut = new GeneralPath();
        DPoint p = mHandles[SHAFT_LO_CTR].getDisplayPoint();
        cut.moveTo( (float) p.x, (float) p.y );
        p = mHandles[SHAFT_BEARING_INTERCEPT].getDisplayPoint();
        cut.lineTo( (float) p.x, (float) p.y );
        p = mHandles[BEARING_MED].getDisplayPoint();
        cut.moveTo( (float) p.x, (float) p.y );
        p = mHandles[BEARING_LAT].getDisplayPoint();
        cut.lineTo( (float) p.x, (float) p.y );
        p = mHandles[CUT_MED].getDisplayPoint();
        cut.moveTo( (float) p.x, (float) p.y );
        p = mHandles[CUT_LAT].getDisplayPoint();
        cut.lineTo( (float) p.x, (float) p.y );
        p = mHandles[CIRC_CTR].getDisplayPoint();
        cut.moveTo( (float) p.x, (float) p.y );
        p = mHandles[BEARING_CTR].getDisplayPoint();
        cut.lineTo( (float) p.x, (float) p.y );
        mNetBounds.addShape( mStrokeFactory.createStrokedShape( cut ) );

        // Separately add the load axis - it is often a long way from the
        // other elements.
        GeneralPath loadAxis = new GeneralPath();
        p = mHandles[LOAD_AXIS_1].getDisplayPoint();
        loadAxis.moveTo( (float) p.x, (float) p.y );
        p = mHandles[LOAD_AXIS_2].getDisplayPoint();
        loadAxis.lineTo( (float) p.x, (float) p.y );
        mNetBounds.addShape( mStrokeFactory.createStrokedShape( loadAxis ) );
    }

    /**
     * Moves the whole guide by the given deltas.
     */
    private void moveWholeWizard( double dX, double dY )
    {
        // Every handle is shifted, including the derived ones, although setDerived will recompute
        // the derived positions from the master handles afterwards.
        for ( int i = 0; i < HANDLE_COUNT; i++)
        {
            double newX = mHandles[i].getDisplayPoint().x + dX;
            double newY = mHandles[i].getDisplayPoint().y + dY;
            mHandles[i].setDisplayPoint( newX, newY );
        }
    }

    /**
     * Moves the head of the femur by the given deltas.
     */
    private void moveHead( double dX, double dY )
    {
        // Only the three outline handles are moved here. The centre handle is derived from them on
        // the next setDerived.
        for ( int i = CIRC_A; i <= CIRC_C; i++)
        {
            double newX = mHandles[i].getDisplayPoint().x + dX;
            double newY = mHandles[i].getDisplayPoint().y + dY;
            mHandles[i].setDisplayPoint( newX, newY );
        }
    }

    /**
     * Move the shaft of the femur by the given deltas.
     */
    private void moveShaft( double dX, double dY )
    {
        // This loop moves handles 0 to SHAFT_LO_LAT, which are the four shaft corners, and relies
        // on those being the lowest handle numbers.
        for ( int i = 0; i <= SHAFT_LO_LAT; i++)
        {
            double newX = mHandles[i].getDisplayPoint().x + dX;
            double newY = mHandles[i].getDisplayPoint().y + dY;
            mHandles[i].setDisplayPoint( newX, newY );
        }
    }

    /**
     * Add the guide drawing figures. This supports representative femoral
     * shaft and head shapes, construction lines illustrating the femoral
     * anatomy and cut position, as well as the measured angle, with angle
     * meter.
     */
    private void addFigures()
    {
        // The polygon approximates the femoral shaft.
        int[] handlesA = new int[] {SHAFT_HI_MED, SHAFT_HI_LAT,
                                    SHAFT_LO_LAT, SHAFT_LO_MED};
        PolygonFigure poly = new PolygonFigure( handlesA);
        poly.setTransparency(0.1F, 1.0F);
        mFigureList.addFigure( poly );

        // Add main shaft line
        mFigureList.addFigure( new LineFigure( SHAFT_HI_CTR, SHAFT_BEARING_INTERCEPT, true ) );

        // Add the load axis line
        mFigureList.addFigure( new LineFigure( LOAD_AXIS_1, LOAD_AXIS_2, true ) );

        // Add the circle that indicates the femoral head.
        CircleFigure circ = new CircleFigure( CircleFigure.CENTER_AND_EDGE_HANDLES, CIRC_CTR, CIRC_A, false );
        circ.setTransparency(0.1F, 1.0F);
        mFigureList.addFigure( circ );

        // Line from the head centre to the bearing centre.
        mFigureList.addFigure( new LineFigure( CIRC_CTR, BEARING_CTR, true ) );

        // Now the actual angle measure
        mFigureList.addFigure( new AngleMeterFigure( SHAFT_HI_CTR, SHAFT_BEARING_INTERCEPT,
                                 CIRC_CTR, mResBundle.getString("Measured_Valgus_Angle") ) );

        // The bearing line through the bearing centre.
        mFigureList.addFigure( new LineFigure( BEARING_MED, BEARING_LAT ) );

        // Finally, the cut line is shown only if it is offset from the
        // bearing line.
        if ( getNominalThickness(3) != 0.0D)
            mFigureList.addFigure( new LineFigure( CUT_MED, CUT_LAT, true ) );
    }
}
