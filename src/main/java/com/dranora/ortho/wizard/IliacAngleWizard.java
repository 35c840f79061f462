/*
 * Lets the user place a pelvic line and one iliac line on each side, then finds where each iliac
 * line crosses the pelvic line and records the angle there, in degrees, as a left and a right
 * measurement. buildHandlesList creates all fourteen handles: six are placed by the user, and the
 * eight derived ones are hidden and get their positions from setDerived. setDerived recomputes the
 * derived handles from the placed ones and then rebuilds four stroked hit boundaries. updateBounds
 * calls setDerived every time, so the boundaries follow the handles. startBodyDrag tests those
 * boundaries to choose whether the pelvic pair, the left pair or the right pair moves, and passes
 * that choice and the grab offset to continueBodyDrag through mDraggingComponent and mRefVect.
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
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.AngleMeterFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import java.awt.geom.GeneralPath;

/**
 * The no-argument constructor leaves mRefVect unset, and restoreToAction sets it before any drag
 * can use it.
 */
public class IliacAngleWizard extends ProsthesisWizard
{
    /**
     * Loaded once per class; it supplies the wizard's display name and both measurement labels.
     */
    private static final OVResourceBundle   mResBundle = OVResourceBundle.getBundle(
                                                                "com.dranora.ortho.wizard.ResBundle");

    /**
     * Returned as is by toString and also used as the bundle key for WIZARD_I18N_NAME.
     */
    private static final String     WIZARD_NAME = "Iliac_Angle_Wizard";
    private static final String     WIZARD_I18N_NAME = mResBundle.getString(WIZARD_NAME);

    // Handles.
    private static final int        PELVIS_LEFT = 0;
    /**
     * These values index mHandles; the move helpers loop over the index ranges 0–1, 2–3 and 4–5,
     * so each pair must keep adjacent indices.
     */
    private static final int        PELVIS_RIGHT = 1;

    /**
     * The wing index comes right before the body index on each side, so the loops in moveLeftNet
     * and moveRightNet cover exactly one side's pair.
     */
    private static final int        ILIAC_WING_LAT_LEFT = 2;
    private static final int        ILIAC_BODY_LAT_LEFT = 3;
    private static final int        ILIAC_WING_LAT_RIGHT = 4;
    private static final int        ILIAC_BODY_LAT_RIGHT = 5;

    /**
     * Indices 6 to 13 are derived: setDerived writes their points and buildHandlesList hides them.
     */
    private static final int        EXTENSION_LEFT = 6;
    private static final int        EXTENSION_RIGHT = 7;

    private static final int        INTERCEPT_LEFT = 8;
    private static final int        INTERCEPT_RIGHT = 9;

    private static final int        ANGLE_END_LEFT = 10;
    private static final int        ANGLE_END_RIGHT = 11;

    private static final int        PELVIC_TANGENT_LEFT = 12;
    private static final int        PELVIC_TANGENT_RIGHT = 13;

    /**
     * Passed to the superclass as the handle count, so it must be one more than the highest index,
     * 13.
     */
    private static final int        HANDLE_COUNT = 14;

    // Dragging Component
    private transient int           mDraggingComponent;
    /**
     * NO_DRAG is 0, the int default, so an instance built with the bare constructor also starts in
     * the no-drag state.
     */
    private static final int        NO_DRAG = 0;
    private static final int        PELVIC_DRAG = 1;
    private static final int        LEFT_DRAG = 2;
    private static final int        RIGHT_DRAG = 3;

    /**
     * Holds the offset from the grabbed anchor handle's display point to the mouse at drag start,
     * so continueBodyDrag moves by the change in offset and the net does not jump to the cursor.
     */
    private transient DPoint        mRefVect;

    // Figure bounds
    private transient Boundary      mPelvisBounds;
    /**
     * These are set only in the calc methods called from setDerived, so they are null until
     * setDerived or updateBounds has run; startBodyDrag calls contains on three of them.
     */
    private transient Boundary      mLeftBounds;
    private transient Boundary      mRightBounds;
    private transient Boundary      mGuideBounds;


    /**
     * Live construction: declares the wizard bilateral, gives the superclass HANDLE_COUNT handles,
     * and starts with no body drag.
     */
    public IliacAngleWizard( TemplatingView view, DrawingEnvironment pad, int id )
    {
        super( WIZARD_I18N_NAME, view, pad, HANDLE_COUNT, id, MeasurementLaterality.BILATERAL );

        mDraggingComponent = NO_DRAG;
        mRefVect = new DPoint();
    }


    /**
     * Name-only construction; restoreToAction fills in the remaining state later.
     */
    public IliacAngleWizard()
    {
        super( WIZARD_I18N_NAME );
    }


    /**
     * Gives the untranslated key, not the localized name passed to the superclass.
     */
    public String toString()
    {
        return WIZARD_NAME;
    }


    protected int[] getAppropriateOVStages()
    {
        return new int[]{ 2, 4 };
    }


    protected LifeStage[] getAppropriateLifeStages()
    {
        return LifeStage.INFANT.getSingletonArray();
    }


    protected BodyArea[] getAppropriateBodyArea()
    {
        return new BodyArea[]{ BodyArea.HIP, BodyArea.PELVIS };
    }


    public Procedure[] getAppropriateProcedures()
    {
        return new Procedure[]{ PlanningActivity.ALL, PostOpActivity.ALL };
    }


    public BodyAxis[] getAppropriateAxis()
    {
        return BodyAxis.SAGITTAL.getSingletonArray();
    }


    public MeasurementLaterality[] getAppropriateLaterality()
    {
        return MeasurementLaterality.BILATERAL.getSingletonArray();
    }


    public int getHelpContextKey()
    {
        return 4132;
    }


    /**
     * Called to update the wizard's measurements to reflect the current graphics'
     * settings.  If this wizard does not do measurements it can do nothing.
     */
    public void updateMeasurements()
    {
        // Both values start as NaN, so nothing is recorded when there is no view, or when the
        // orientation is neither ANTERIOR nor POSTERIOR.
        double      leftMeasure = Double.NaN;
        double      rightMeasure = Double.NaN;
        Measurements    measurements = null;

        if ( mView != null )
        {
            measurements = mView.getMeasurements();

            // Each call gets the extension, the intercept as vertex and the angle end, the same
            // triple the AngleMeterFigure uses, so the stored value matches the drawn one; the
            // result goes through Math.toDegrees below, so it is in radians.
            double  screenLeftMeas = measureAngle( EXTENSION_LEFT, INTERCEPT_LEFT, ANGLE_END_LEFT );
            double  screenRightMeas = measureAngle( EXTENSION_RIGHT, INTERCEPT_RIGHT, ANGLE_END_RIGHT );

            Orientation toPat = mView.getOrientationToPatient();
            // Screen left counts as the patient's left only for ANTERIOR; for POSTERIOR the two
            // values are swapped.
            if ( toPat == Orientation.ANTERIOR )
            {
                leftMeasure = screenLeftMeas;
                rightMeasure = screenRightMeas;
            }
            else if ( toPat == Orientation.POSTERIOR )
            {
                leftMeasure = screenRightMeas;
                rightMeasure = screenLeftMeas;
            }
        }

        // Only the left value is tested because both branches above set both values; reaching here
        // also means mView was non-null, so measurements is non-null.
        if ( !Double.isNaN(leftMeasure) )
        {
            measurements.addMeasurement(   MeasurementKey.ILIAC_ANGLE_LEFT,
                                            getLaterality(),
                                            mView,
                                            mResBundle.getString("Iliac_Angle_Left"),
                                            Math.toDegrees(leftMeasure),
                                            uncalSpace(),
                                            Measurements.DEGREES );

            measurements.addMeasurement(   MeasurementKey.ILIAC_ANGLE_RIGHT,
                                            getLaterality(),
                                            mView,
                                            mResBundle.getString("Iliac_Angle_Right"),
                                            Math.toDegrees(rightMeasure),
                                            uncalSpace(),
                                            Measurements.DEGREES );
        }
    }


    /**
     * Order matters: the drawing environment is restored first, setView comes before the figures
     * are created, and the superclass template work runs last. The two transient drag fields are
     * reset here because the bare constructor never set them.
     */
    public void restoreToAction( Object template )
    {
        // Set the Wizard attributes.
        restoreDrawingEnvironment( template );

        // The other derived class will handle the view to Handle convertion.
        setView();

        // Initialize common stuff.
        mDraggingComponent = NO_DRAG;
        mRefVect = new DPoint();
        
        // Create the figure list.
        addFigures();

        // Do the template stuff.
        super.restoreToAction( template );
    }


    /**
     * Returns true unconditionally.
     */
    protected boolean isMeasurementsActive()
    {
        return true;
    }


    /**
     * Build the list of handles for this wizard.
     */
    protected void buildHandlesList( boolean laterDone )
    {
        // Only the two pelvis handles take positions from named defaults; the four iliac handles
        // are placed relative to them.
        mHandles[PELVIS_LEFT] = new Handle(mPad, "HipTransverseLineA");
        mHandles[PELVIS_RIGHT] = new Handle(mPad, "HipTransverseLineB");

        UPoint   hipLeftPt = mHandles[PELVIS_LEFT].getUserPoint();
        UPoint   hipRightPt = mHandles[PELVIS_RIGHT].getUserPoint();
        // refAng is the direction between the two pelvis points, so the iliac handles start at
        // fixed angular offsets from the pelvic line whatever its tilt.
        double  refAng = Geometry.angle(  hipRightPt,
                                            hipLeftPt );

        // Add handles for the left and right iliac wings.
        UPoint   wingLatPt = Geometry.getPolarPoint( hipLeftPt,
                                                    refAng + 0.7853981633974483,
                                                    0.3 );
        // The right-side point comes from hipRightPt at a different angular offset but the same
        // distance, 0.3; despite its name, bodyLatPt here holds the right wing point.
        UPoint   bodyLatPt = Geometry.getPolarPoint( hipRightPt,
                                                    refAng + 2.356194490192345,
                                                    0.3 );
        // The right wing handle is given bodyLatPt, the point worked out from the right pelvis
        // point.
        mHandles[ILIAC_WING_LAT_LEFT] = new Handle( mPad, "IliacWingLatLeft", wingLatPt );
        mHandles[ILIAC_WING_LAT_RIGHT] = new Handle( mPad, "IliacWingLatRight", bodyLatPt );
        mHandles[ILIAC_WING_LAT_LEFT].setDisplayStyle( Handle.PERISCOPE_STYLE );
        mHandles[ILIAC_WING_LAT_RIGHT].setDisplayStyle( Handle.PERISCOPE_STYLE );

        // And the left and right iliac bodies.
        wingLatPt = Geometry.getPolarPoint( hipLeftPt,
                                                    refAng + 0.7853981633974483,
                                                    0.2 );
        // The second pass uses the same rays at distance 0.2, so each wing (0.3) and body (0.2)
        // lie on one ray from their pelvis point; each iliac line therefore starts out crossing
        // the pelvic line exactly at that pelvis point.
        bodyLatPt = Geometry.getPolarPoint( hipRightPt,
                                                    refAng + 2.356194490192345,
                                                    0.2 );
        mHandles[ILIAC_BODY_LAT_LEFT] = new Handle( mPad, "AcetRoofLatLeft", wingLatPt );
        mHandles[ILIAC_BODY_LAT_RIGHT] = new Handle( mPad, "AcetRoofLatRight", bodyLatPt );
        // Body handles use the standard style and wing handles the periscope style, which tells
        // the two kinds apart on screen.
        mHandles[ILIAC_BODY_LAT_LEFT].setDisplayStyle( Handle.STANDARD_STYLE );
        mHandles[ILIAC_BODY_LAT_RIGHT].setDisplayStyle( Handle.STANDARD_STYLE );

        // Line extensions.
        mHandles[EXTENSION_LEFT] = new Handle( mPad );
        // The derived handles are created without a position; setDerived supplies one before they
        // are drawn or measured.
        mHandles[EXTENSION_RIGHT] = new Handle( mPad );

        // Pelvic tangent points.
        mHandles[PELVIC_TANGENT_LEFT] = new Handle( mPad );
        mHandles[PELVIC_TANGENT_RIGHT] = new Handle( mPad );

        // Angle end points.
        mHandles[ANGLE_END_LEFT] = new Handle( mPad );
        mHandles[ANGLE_END_RIGHT] = new Handle( mPad );

        // Line intercepts.
        mHandles[INTERCEPT_LEFT] = new Handle( mPad );
        mHandles[INTERCEPT_RIGHT] = new Handle( mPad );

        // Make the extra handles invisible.
        mHandles[EXTENSION_LEFT].setVisible( false );
        mHandles[EXTENSION_RIGHT].setVisible( false );
        mHandles[ANGLE_END_LEFT].setVisible( false );
        mHandles[ANGLE_END_RIGHT].setVisible( false );
        mHandles[PELVIC_TANGENT_LEFT].setVisible( false );
        mHandles[PELVIC_TANGENT_RIGHT].setVisible( false );
        mHandles[INTERCEPT_LEFT].setVisible( false );
        mHandles[INTERCEPT_RIGHT].setVisible( false );

        // The range 0 to 5 covers only the six user-placed handles. addFigures runs last because
        // its figures refer to handle indices that must already exist.
        enforceInitialVisibility(PELVIS_LEFT, ILIAC_BODY_LAT_RIGHT );
        addFigures();
    }


    /**
     * Method to set the derived handles.
     */
    protected void setDerived()
    {
        // Determine the pelvic tangent, clipped to the drawing panel.
        UPoint   pelvicLeft = mHandles[PELVIS_LEFT].getUserPoint();
        // The pelvis handles give the pelvic line; clipping it to the drawing panel lets the
        // tangent guides reach the panel edges.
        UPoint   pelvicRight = mHandles[PELVIS_RIGHT].getUserPoint();
        URectangle  visBounds = mPad.getDrawingPanelUBoundary();
        ULine       pelvicLine = new ULine( pelvicLeft, pelvicRight ).clippedLine( visBounds );
        // The end point goes to the left tangent handle and the start point to the right;
        // calcGuideBounds and addFigures pair PELVIS_LEFT with PELVIC_TANGENT_LEFT, so swapping
        // these changes which segments are drawn and hit-tested.
        mHandles[PELVIC_TANGENT_LEFT].setUserPoint( pelvicLine.getEndPoint() );
        mHandles[PELVIC_TANGENT_RIGHT].setUserPoint( pelvicLine.getStartPoint() );

        // Derived geometry from Left handles.
        ULine       iliacLine = new ULine( mHandles[ILIAC_WING_LAT_LEFT].getUserPoint(),
                                            mHandles[ILIAC_BODY_LAT_LEFT].getUserPoint() );
        // The intercept is where the full pelvic line meets the left iliac line, and it is the
        // vertex of the left angle.
        UPoint       interceptLeft = Geometry.crossingPoint( pelvicLine, iliacLine );
        mHandles[INTERCEPT_LEFT].setUserPoint( interceptLeft );

        // testPt is the foot of the perpendicular from the wing handle onto the pelvic line, which
        // gives a direction along the tangent from the intercept.
        UPoint       testPt = pelvicLine.closestPoint(mHandles[ILIAC_WING_LAT_LEFT].getUserPoint() );
        if ( Geometry.closeTo( testPt, interceptLeft ) )
        {
            // Iliac line is perpendicular to the tangent, so step along the tangent instead.
            testPt = Geometry.getPolarPoint( interceptLeft,
                                             Geometry.angle( pelvicRight,
                                                             pelvicLeft ),
                                             1.0d );
        }

        // Mirror the point through the intercept to get the angle end.
        testPt = Geometry.getPolarPoint( interceptLeft,
                                         Geometry.angle( interceptLeft, testPt ),
                                         -1.0d );
        // For example, if the wing's foot lies 2 units to one side of the intercept, the angle end
        // ends up 1 unit to the other side, so it always sits at distance 1 whatever the foot
        // distance.
        mHandles[ANGLE_END_LEFT].setUserPoint( testPt );

        // Same thing for the right side.
        iliacLine = new ULine(  mHandles[ILIAC_WING_LAT_RIGHT].getUserPoint(),
                                mHandles[ILIAC_BODY_LAT_RIGHT].getUserPoint() );
        // The right side repeats the left steps, but its perpendicular fallback steps from
        // pelvicLeft toward pelvicRight, the opposite direction to the left side's fallback.
        UPoint       interceptRight = Geometry.crossingPoint( pelvicLine, iliacLine );
        mHandles[INTERCEPT_RIGHT].setUserPoint( interceptRight );
        testPt = pelvicLine.closestPoint(mHandles[ILIAC_WING_LAT_RIGHT].getUserPoint() );
        if ( Geometry.closeTo( testPt, interceptRight ) )
        {
            // Iliac line is perpendicular to the tangent, so step along the tangent instead.
            testPt = Geometry.getPolarPoint( interceptRight,
                                             Geometry.angle( pelvicLeft,
                                                             pelvicRight ),
                                             1.0d );
        }
        // Mirror the point through the intercept to get the angle end.
        testPt = Geometry.getPolarPoint( interceptRight,
                                         Geometry.angle( interceptRight, testPt ),
                                         -1.0d );
        mHandles[ANGLE_END_RIGHT].setUserPoint( testPt );

        // The extension continues the iliac line past the intercept in the wing-to-body direction.
        // With the starting layout (wing at 0.3, body at 0.2, intercept at the pelvis point) it
        // lies 0.1 beyond the intercept, away from both handles.
        double  angle = Geometry.angle( mHandles[ILIAC_WING_LAT_LEFT].getUserPoint(),
                                                  mHandles[ILIAC_BODY_LAT_LEFT].getUserPoint() );
        mHandles[EXTENSION_LEFT].setUserPoint( Geometry.getPolarPoint(  interceptLeft,
                                                                        angle,
                                                                        0.1d ) );

        // Right as well.
        angle = Geometry.angle( mHandles[ILIAC_WING_LAT_RIGHT].getUserPoint(),
                                                  mHandles[ILIAC_BODY_LAT_RIGHT].getUserPoint() );
        mHandles[EXTENSION_RIGHT].setUserPoint( Geometry.getPolarPoint( interceptRight,
                                                                        angle,
                                                                        0.1d ) );

        // Bounds are rebuilt last because they read the display points of the derived handles set
        // above; calcGuideBounds needs both the tangent and the extension handles.
        calcPelvicNetBounds();
        calcLeftNetBounds();
        calcRightNetBounds();
        calcGuideBounds();
    }


    protected Boundary updateBounds()
    {
        // Calling setDerived on every bounds request keeps the derived handles and all four stored
        // boundaries in step with the placed handles.
        setDerived();

        Boundary    bounds = new Boundary();

        // The union includes the guide boundary for redraw extent, although startBodyDrag never
        // tests it.
        bounds.addBoundary( mPelvisBounds );
        bounds.addBoundary( mGuideBounds );
        bounds.addBoundary( mLeftBounds );
        bounds.addBoundary( mRightBounds );

        return bounds;
    }


    /**
     * Called to start a Handle drag
     *
     * @param   shiftDown True if shift key is down during the drag
     * @param   option_key True if option key is down during the drag
     * @param   hitX The x-coordinate at the beginning of the drag
     * @param   hitY The y-coordinate at the beginning of the drag
     */
    protected void startHandleDrag( boolean shiftDown, boolean option_key, int hitX, int hitY )
    {
        // The same four handle indices are passed to startRotationInvariance here and again after
        // each step in continueHandleDrag.
        super.startHandleDrag(shiftDown, option_key, hitX, hitY );

        // Set the rotation vector.
        startRotationInvariance( PELVIS_LEFT, PELVIS_RIGHT, ILIAC_WING_LAT_LEFT, ILIAC_BODY_LAT_RIGHT );
    }


    /**
     * Called to continue a Handle drag
     *
     * @param   constrain True if the drag should be constrained to the horizontal
     *           axis
     * @param   hitX The x-coordinate of the mouse press
     * @param   hitY The y-coordinate of the mouse press
     */
    protected void continueHandleDrag( boolean constrain, int hitX, int hitY )
    {
        super.continueHandleDrag(constrain, hitX, hitY);

        // Every drag step marks the wizard as manipulated, even one that moves nothing.
        setHasBeenManipulated(true);

        // Determine the rotation vector for position information.
        startRotationInvariance( PELVIS_LEFT, PELVIS_RIGHT, ILIAC_WING_LAT_LEFT, ILIAC_BODY_LAT_RIGHT );
    }


    /**
     * Called to start a template body drag
     *
     * @param   shiftDown True if shift key is down during the drag
     * @param   option_key True if option key is down during the drag
     * @param   hitX The x-coordinate at the beginning of the drag
     * @param   hitY The y-coordinate at the beginning of the drag
     */
    protected void startBodyDrag(boolean shiftDown, boolean option_key, int hitX, int hitY)
    {
        // If the mouse is interior to one of the boundaries then
        // it's a drag.  Otherwise a selection rect.
        if ( mPelvisBounds.contains(hitX, hitY) )
        {
            // The tests run pelvis, then left, then right, so the first match wins; a hit on the
            // left intercept lies on both the tangent stroke and the left path and starts a pelvic
            // drag.
            mDraggingComponent = PELVIC_DRAG;
            // Both pelvis handles move together, with PELVIS_LEFT as the anchor for the offset.
            mRefVect.x = hitX - mHandles[PELVIS_LEFT].getDisplayPoint().x;
            mRefVect.y = hitY - mHandles[PELVIS_LEFT].getDisplayPoint().y;
        }
        else if ( mLeftBounds.contains(hitX, hitY) )
        {
            mDraggingComponent = LEFT_DRAG;
            // Each side anchors its offset on its body handle, which moves along with its wing.
            mRefVect.x = hitX - mHandles[ILIAC_BODY_LAT_LEFT].getDisplayPoint().x;
            mRefVect.y = hitY - mHandles[ILIAC_BODY_LAT_LEFT].getDisplayPoint().y;
        }
        else if ( mRightBounds.contains(hitX, hitY) )
        {
            mDraggingComponent = RIGHT_DRAG;
            mRefVect.x = hitX - mHandles[ILIAC_BODY_LAT_RIGHT].getDisplayPoint().x;
            mRefVect.y = hitY - mHandles[ILIAC_BODY_LAT_RIGHT].getDisplayPoint().y;
        }
        else
        {
            // Selection rectangle drag.
            mDragState = NOT_DRAGGING;
        }
    }


    /**
     * Called to continue a template body drag
     *
     * @param   shiftDown True if shift key is down during the drag
     * @param   hitX The x-coordinate of the mouse
     * @param   hitY The y-coordinate of the mouse
     */
    protected void continueBodyDrag(boolean shiftDown, int hitX, int hitY )
    {
        // Set before the switch, so a drag with no component selected still counts as
        // manipulation.
        setHasBeenManipulated(true);

        double  newX;
        double  newY;

        // There is no default branch, so NO_DRAG moves nothing.
        switch( mDraggingComponent )
        {
            case PELVIC_DRAG:
                // Worked case: a grab at (100,50) with PELVIS_LEFT at (90,40) stores (10,10); the
                // mouse at (105,52) gives (15,12), so the net moves by (5,2) and the handle
                // reaches (95,42), restoring the (10,10) offset for the next event.
                newX = hitX - mHandles[PELVIS_LEFT].getDisplayPoint().x;
                newY = hitY - mHandles[PELVIS_LEFT].getDisplayPoint().y;
                movePelvicNet( newX - mRefVect.x, newY - mRefVect.y );
                break;

            case LEFT_DRAG:
                newX = hitX - mHandles[ILIAC_BODY_LAT_LEFT].getDisplayPoint().x;
                newY = hitY - mHandles[ILIAC_BODY_LAT_LEFT].getDisplayPoint().y;
                moveLeftNet( newX - mRefVect.x, newY - mRefVect.y );
                break;

            case RIGHT_DRAG:
                newX = hitX - mHandles[ILIAC_BODY_LAT_RIGHT].getDisplayPoint().x;
                newY = hitY - mHandles[ILIAC_BODY_LAT_RIGHT].getDisplayPoint().y;
                moveRightNet( newX - mRefVect.x, newY - mRefVect.y );
                break;
        }
    }


    private void calcPelvicNetBounds()
    {
        // The pelvic hit area is only the clipped tangent segment, widened by the stroke factory
        // into a filled shape that contains can test.
        GeneralPath path = new GeneralPath();

        DPoint   pt_1 = mHandles[PELVIC_TANGENT_LEFT].getDisplayPoint();
        DPoint   pt_2 = mHandles[PELVIC_TANGENT_RIGHT].getDisplayPoint();

        path.moveTo( (float)pt_1.x, (float)pt_1.y );
        path.lineTo( (float)pt_2.x, (float)pt_2.y );

        // Now return a strokedShape.
        mPelvisBounds = new Boundary( mStrokeFactory.createStrokedShape(path) );
    }


    private void calcLeftNetBounds()
    {
        // Traces wing, body and intercept as one polyline, so a hit anywhere along that iliac line
        // or its dashed run to the tangent grabs the left pair.
        GeneralPath path = new GeneralPath();

        DPoint   pt_1 = mHandles[ILIAC_WING_LAT_LEFT].getDisplayPoint();
        DPoint   pt_2 = mHandles[ILIAC_BODY_LAT_LEFT].getDisplayPoint();
        DPoint   pt_3 = mHandles[INTERCEPT_LEFT].getDisplayPoint();

        path.moveTo( (float)pt_1.x, (float)pt_1.y );
        path.lineTo( (float)pt_2.x, (float)pt_2.y );
        path.lineTo( (float)pt_3.x, (float)pt_3.y );

        mLeftBounds = new Boundary( mStrokeFactory.createStrokedShape(path) );
    }


    private void calcRightNetBounds()
    {
        // Same shape as the left side, built from the right-side handles.
        GeneralPath path = new GeneralPath();

        DPoint   pt_1 = mHandles[ILIAC_WING_LAT_RIGHT].getDisplayPoint();
        DPoint   pt_2 = mHandles[ILIAC_BODY_LAT_RIGHT].getDisplayPoint();
        DPoint   pt_3 = mHandles[INTERCEPT_RIGHT].getDisplayPoint();

        path.moveTo( (float)pt_1.x, (float)pt_1.y );
        path.lineTo( (float)pt_2.x, (float)pt_2.y );
        path.lineTo( (float)pt_3.x, (float)pt_3.y );

        mRightBounds = new Boundary( mStrokeFactory.createStrokedShape(path) );
    }


    private void calcGuideBounds()
    {
        // Each moveTo starts a separate subpath, so the four guide segments are stroked without
        // joining lines between them.
        GeneralPath path = new GeneralPath();
        DPoint   pt_1;
        DPoint   pt_2;

        pt_1 = mHandles[PELVIS_LEFT].getDisplayPoint();
        pt_2 = mHandles[PELVIC_TANGENT_LEFT].getDisplayPoint();

        path.moveTo( (float)pt_1.x, (float)pt_1.y );
        path.lineTo( (float)pt_2.x, (float)pt_2.y );

        pt_1 = mHandles[PELVIS_RIGHT].getDisplayPoint();
        pt_2 = mHandles[PELVIC_TANGENT_RIGHT].getDisplayPoint();

        path.moveTo( (float)pt_1.x, (float)pt_1.y );
        path.lineTo( (float)pt_2.x, (float)pt_2.y );

        pt_1 = mHandles[EXTENSION_LEFT].getDisplayPoint();
        pt_2 = mHandles[PELVIS_LEFT].getDisplayPoint();

        path.moveTo( (float)pt_1.x, (float)pt_1.y );
        path.lineTo( (float)pt_2.x, (float)pt_2.y );

        pt_1 = mHandles[EXTENSION_RIGHT].getDisplayPoint();
        pt_2 = mHandles[PELVIS_RIGHT].getDisplayPoint();

        path.moveTo( (float)pt_1.x, (float)pt_1.y );
        path.lineTo( (float)pt_2.x, (float)pt_2.y );

        mGuideBounds = new Boundary( mStrokeFactory.createStrokedShape(path) );
    }


    private void movePelvicNet( double dX, double dY )
    {
        // Adds the same display-space delta to both pelvis handles, which keeps the line's length
        // and direction; the derived handles follow on the next setDerived.
        double  newX;
        double  newY;

        for ( int i=PELVIS_LEFT; i<=PELVIS_RIGHT; i++ )
        {
            newX = mHandles[i].getDisplayPoint().x + dX;
            newY = mHandles[i].getDisplayPoint().y + dY;

            mHandles[i].setDisplayPoint( newX, newY );
        }
    }


    private void moveLeftNet( double dX, double dY )
    {
        double  newX;
        double  newY;

        // Moves the left wing and body together, relying on their adjacent indices 2 and 3.
        for ( int i=ILIAC_WING_LAT_LEFT; i<=ILIAC_BODY_LAT_LEFT; i++ )
        {
            newX = mHandles[i].getDisplayPoint().x + dX;
            newY = mHandles[i].getDisplayPoint().y + dY;

            mHandles[i].setDisplayPoint( newX, newY );
        }
    }


    private void moveRightNet( double dX, double dY )
    {
        double  newX;
        double  newY;

        // Covers indices 4 and 5, the right wing and body.
        for ( int i=ILIAC_WING_LAT_RIGHT; i<=ILIAC_BODY_LAT_RIGHT; i++ )
        {
            newX = mHandles[i].getDisplayPoint().x + dX;
            newY = mHandles[i].getDisplayPoint().y + dY;

            mHandles[i].setDisplayPoint( newX, newY );
        }
    }

    private void addFigures()
    {
        // Pelvic lines.
        mFigureList.addFigure( new LineFigure( PELVIS_LEFT, PELVIS_RIGHT) );
        mFigureList.addFigure( new LineFigure( PELVIC_TANGENT_LEFT, PELVIS_LEFT, true ) );
        mFigureList.addFigure( new LineFigure( PELVIC_TANGENT_RIGHT, PELVIS_RIGHT, true ) );

        // Left iliac angle.
        mFigureList.addFigure( new LineFigure( ILIAC_WING_LAT_LEFT, ILIAC_BODY_LAT_LEFT ) );
        mFigureList.addFigure( new LineFigure( ILIAC_BODY_LAT_LEFT, INTERCEPT_LEFT, true ) );

        // Right iliac angle.
        mFigureList.addFigure( new LineFigure( ILIAC_WING_LAT_RIGHT, ILIAC_BODY_LAT_RIGHT ) );
        mFigureList.addFigure( new LineFigure( ILIAC_BODY_LAT_RIGHT, INTERCEPT_RIGHT, true ) );

        // Line extensions.
        mFigureList.addFigure( new LineFigure( INTERCEPT_LEFT, EXTENSION_LEFT, true ) );
        mFigureList.addFigure( new LineFigure( INTERCEPT_RIGHT, EXTENSION_RIGHT, true ) );

        // Measure value.
        mFigureList.addFigure( new AngleMeterFigure( EXTENSION_LEFT,
                                                    INTERCEPT_LEFT,
                                                    ANGLE_END_LEFT,
                                                    mResBundle.getString("Iliac_Angle_Left") ) );
        mFigureList.addFigure( new AngleMeterFigure( EXTENSION_RIGHT,
                                                    INTERCEPT_RIGHT,
                                                    ANGLE_END_RIGHT,
                                                    mResBundle.getString("Iliac_Angle_Right") ) );

    }


    /**
     * This wizard doesnt do anything fancy
     */
    protected void updateFigureFlip( boolean flipped )
    {
    }

}
