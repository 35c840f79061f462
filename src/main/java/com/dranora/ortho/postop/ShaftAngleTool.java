package com.dranora.ortho.postop;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.activity.PlanningActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.LabelFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.MeterDisplay;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.wizard.ProsthesisWizard;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;

/**
 *  A Wizard draws two lines which are representations of the axes of two
 *  shafts and measures the angle between them.
 */

public class ShaftAngleTool extends ProsthesisWizard
{
    /**
     * Loaded once per class. Every message text and the tool name come from this bundle.
     */
    private static final OVResourceBundle mResBundle
                         = OVResourceBundle.getBundle( "com.dranora.ortho.postop.ResBundle" );

    /**
     * This key is used both to look up the localised name and as the archive name returned by
     * toString, so it must not vary with language.
     */
    private static final String TOOL_NAME = "Shaft_Angle_Tool";
    private static final String TOOL_I18N_NAME = mResBundle.getString( TOOL_NAME );
    // Positions for handles in their arrays

    //    Masnemonic suffixes
    //    representing  the reference and rotating points of the the lines, the points of intersection
    //    used for the mAngle label

    public static final int LINE_A_REF = 0;
    /**
     * The index pairs REF/ROT are contiguous, and moveLineA and moveLineB loop over them as
     * ranges. Reordering these constants changes which handles move together.
     */
    public static final int LINE_A_ROT = 1;
    public static final int LINE_B_REF = 2;
    public static final int LINE_B_ROT = 3;

    public static final int LINE_A_EXT_CLOSE = 4; // Closer to A than B
    public static final int LINE_A_EXT_FAR = 5;
    public static final int LINE_B_EXT_CLOSE = 6; // Closer to B than A
    public static final int LINE_B_EXT_FAR = 7;
    public static final int CROSSING_POINT = 8; // Point where the lines extended cross
    public static final int ANGLE_LABEL = 9; // the Angles label
    /**
     * The handle array size. moveAll shifts every index below this value.
     */
    public static final int HANDLE_COUNT = 10;

    /**
     * Stored in radians and kept acute (0 to PI/2) by setDerived. It is converted to degrees only
     * for display and for measurements.
     */
    private double mAngle;
    protected transient LabelFigure mAngleLabel;
    /**
     * The offset from the grabbed line's reference handle to the mouse at drag start. It keeps the
     * grab point fixed relative to the line while dragging.
     */
    private transient DPoint mRefVect;

    private static final int NO_DRAG = 0;    // No body area dragged
    private static final int LINE_A_DRAG = 1; // Dragging line A
    private static final int LINE_B_DRAG = 2; // Dragging line b
    private static final int LABEL_LINE_DRAG = 3; // Dragging label line

    /**
     * Set by startBodyDrag and read by continueBodyDrag. It is reset to NO_DRAG on construction
     * and on restore.
     */
    private transient int mDraggingComponent;

    /**
     * Stroked outlines used for hit-testing. They are built in updateBounds, so startBodyDrag
     * needs updateBounds to have run first.
     */
    private transient Shape mLineABounds;
    private transient Shape mLineBBounds;
    private transient Shape mLabelLineBounds;

    /**
     *    Create a new Shaft Angle wizard for the given measured laterality
     */
    public ShaftAngleTool(
            TemplatingView view,
            DrawingEnvironment pad,
            int id,
            MeasurementLaterality laterality )
    {
        // The full constructor is used by getPostOpTool to put a tool on a view.
        super( TOOL_I18N_NAME, view, pad, HANDLE_COUNT, id, laterality );
        mDraggingComponent = NO_DRAG;
        mRefVect = new DPoint();
        mAngle = 0;
    }

    /**
     * Construct an unlabelled instance for name extraction
     */
    public ShaftAngleTool()
    {
        // The prototype form used by PostOpTools only for its name and applicability checks.
        // Handles and drag state are not set up.
        super( TOOL_I18N_NAME );
    }

    /**
     * Plugin archiving system will archive using this name for saved information
     */
    public String toString()
    {
        return TOOL_NAME;
    }
    // --------------------- object archive management -------------------- //

    /**
     *   saveObjectArchiveData
     *  @param   save  The object archive used to save information in an archived form
     *
     */
    public void saveObjectArchiveData( ObjectArchiveStream save ) throws IOException, ClassNotFoundException
    {
        super.saveObjectArchiveData( save );

        // 9052 is the class ID that restoreObjectArchiveData switches on. The two must stay equal,
        // or the angle falls through to the superclass.
        save.writeDouble( mAngle,   9052 );
    }

    /**
     *   restoreObjectArchiveData
     *  @param   restore  The stream the archived information is read from
     *
     */
    public void restoreObjectArchiveData( ObjectRestoreStream restore )
                throws OptionalDataException, ClassNotFoundException, IOException
    {
        // Every record this class does not own goes to the superclass.
        switch( restore.getClassID() )
        {
            case 9052:
                mAngle = restore.readDouble();
                break;
            default:
                super.restoreObjectArchiveData( restore );
        }
    }
    public void restoreToAction( Object cloned )
    {
        // The transient fields are not archived, so they are rebuilt here before the superclass
        // finishes the restore.
        restoreDrawingEnvironment( cloned );
        setView();
        mDraggingComponent = NO_DRAG;
        mRefVect = new DPoint();
        // Recreates mAngleLabel and the line figures, which are transient and needed by
        // setDerived.
        makeLabels();
        super.restoreToAction( cloned );
    }

    protected int[] getAppropriateOVStages()
    {
        return new int[] { TemplatingView.PLANNING_STAGE, TemplatingView.TEMPLATING_STAGE };
    }

    /**
     * Wizard appropriate for all life stages
     */
    protected LifeStage[] getAppropriateLifeStages()
    {
       return LifeStage.ALL.getSingletonArray();
    }

    /**
     *  Use both arm segments, thighs and lower legs
     */
    protected BodyArea[] getAppropriateBodyArea()
    {
       return new BodyArea[] {
            BodyArea.UPPER_ARM,
            BodyArea.LOWER_ARM,
            BodyArea.THIGH,
            BodyArea.LOWER_LEG };
    }

    /**
     *  Appropriate for all axes
     */
     public BodyAxis[] getAppropriateAxis()
     {
       return BodyAxis.ALL.getSingletonArray();
     }

   /**
    *   Appropriate for all procedures
    */
    public Procedure[] getAppropriateProcedures()
    {
        return new Procedure [] { PlanningActivity.ALL };
    }

    /**
     *   Applicable for left or right measurement sets
     */
     public MeasurementLaterality[] getAppropriateLaterality()
     {
        return MeasurementLaterality.LEFT_AND_RIGHT;
     }

    /**
     *   Only available when post-op is enabled for the current series
     */
    public boolean isActive()
    {
       return (Series.isPostOpEnabled(Series.getCurrentSeries()));
    }
    /**
     *   Get the help text for this method.
     */
    public int getHelpContextKey()
    {
        return 8110;
    }


   /**
     *   Create the handles with an initial guess around the middle of the flip axis
     */
    protected void buildHandlesList( boolean measuringLeft )
    {

        //
        // Need to get the view width and height from the mPad, but can use
        // the y axis to provide an initial guess
        //
        final ULine centerScreen = mPad.getFlipAxis();
        // Initial handles sit on the flip axis: line A below its midpoint and line B above it,
        // 0.05 to 0.25 user units away.
        final UPoint mid = centerScreen.midPoint();
// Make an initial guess

        mHandles[LINE_A_ROT] = new Handle( mPad, mid.x, mid.y + 0.25 );
        // The handles start collinear and vertical, so the two lines are parallel at first and
        // setDerived takes its parallel branch.
        mHandles[LINE_A_REF] = new Handle( mPad, mid.x, mid.y + 0.05 );
        mHandles[LINE_B_REF] = new Handle( mPad, mid.x, mid.y - 0.05 );
        mHandles[LINE_B_ROT] = new Handle( mPad, mid.x, mid.y - 0.25 );
//
// Extension points can be initialised to anywhere at the moment
//
        mHandles[LINE_A_EXT_CLOSE] = new Handle( mPad );
        mHandles[LINE_A_EXT_FAR] = new Handle( mPad );
        mHandles[LINE_B_EXT_CLOSE] = new Handle( mPad );
        mHandles[LINE_B_EXT_FAR] = new Handle( mPad );
        mHandles[CROSSING_POINT] = new Handle( mPad );
        mHandles[ANGLE_LABEL] = new Handle( mPad );

        // Just label the line handles

        mHandles[LINE_A_REF].setLabel("ShaftLineARef");
        mHandles[LINE_A_ROT].setLabel("ShaftLineARotator");
        mHandles[LINE_B_REF].setLabel("ShaftLineBRef");
        mHandles[LINE_B_ROT].setLabel("ShaftLineBRotator");

        mHandles[LINE_A_REF].setDisplayStyle( 5 );
        mHandles[LINE_A_ROT].setDisplayStyle( 3 );
        mHandles[LINE_B_REF].setDisplayStyle( 5 );
        mHandles[LINE_B_ROT].setDisplayStyle( 3 );

        // These are draggable by moving the whole tool
        mHandles[LINE_A_EXT_CLOSE].setVisible( false );
        mHandles[LINE_A_EXT_FAR].setVisible( false );
        mHandles[LINE_B_EXT_CLOSE].setVisible( false );
        mHandles[LINE_B_EXT_FAR].setVisible( false );
        mHandles[CROSSING_POINT].setVisible( false );
        mHandles[ANGLE_LABEL].setVisible( false ); // the ANGLE_LABEL handle

        // Only handles 0 through 3 (the two lines' endpoints) are shown to the user.
        enforceInitialVisibility( 0, 3 ); // Make the first four visible
        makeLabels();
    }

    /**
     * Reports the angle in degrees. Nothing is recorded when the tool is not attached to a view.
     */
    public void updateMeasurements()
    {
        if( mView != null )
        {
            Measurements m = mView.getMeasurements();
            m.addMeasurement(
                MeasurementKey.SHAFT_ANGLE,
                 getLaterality(),
                 mView,
                 mResBundle.getString("Shaft_Angle"),
                 Math.toDegrees(mAngle),
                 uncalSpace(),
                 8);
        }
    }

    /**
     *  Create the line figures and the angle label
     */
    private void makeLabels()
    {

        mFigureList.addFigure( new LineFigure( LINE_A_REF, LINE_A_ROT ) );
        mFigureList.addFigure( new LineFigure( LINE_B_REF, LINE_B_ROT ) );
        mFigureList.addFigure( new LineFigure( LINE_A_REF, LINE_B_REF, true ) );
        mFigureList.addFigure( new LineFigure( LINE_A_EXT_CLOSE, LINE_A_EXT_FAR,
                                               2 ) );
        mFigureList.addFigure( new LineFigure( LINE_B_EXT_CLOSE, LINE_B_EXT_FAR,
                                               2 ) );
        // Until setDerived sets forced text, the label shows "???".
        mAngleLabel = new LabelFigure( ANGLE_LABEL, new MeterDisplay( "???" ) );
        mAngleLabel.setToolTipText( mResBundle.getString( "The_Shaft_Angle_" ) );
        mFigureList.addFigure( mAngleLabel );
    }
    /**
     * Recompute the derrived quantity, the shaft angle and the extension points
     * and the label text
     */
    protected void setDerived()
    {
        // All geometry is worked in user coordinates. Display points are used only for bounds and
        // dragging.
        UPoint lineARef = mHandles[LINE_A_REF].getUserPoint();
        UPoint lineARot = mHandles[LINE_A_ROT].getUserPoint();
        UPoint lineBRef = mHandles[LINE_B_REF].getUserPoint();
        UPoint lineBRot = mHandles[LINE_B_ROT].getUserPoint();

        final ULine lineA = new ULine( lineARef, lineARot );
        final ULine lineB = new ULine( lineBRef, lineBRot );

        final double lineAAngle = Geometry.angle( lineARot, lineARef );
        final double lineBAngle = Geometry.angle( lineBRot, lineBRef );
        //
        //   Initialise Label point half way between A and B ref points
        //
        mHandles[ANGLE_LABEL].setUserPoint( Geometry.midPoint( lineARef, lineBRef ) );

        // Parallel lines have no crossing point, so each line is instead extended 2 user units
        // both ways from its reference point.
        if( Geometry.parallel( lineAAngle, lineBAngle ) )
        {
            mHandles[LINE_A_EXT_CLOSE].setUserPoint( Geometry.getPolarPoint( lineARef, lineAAngle, -2.0 ) );
            mHandles[LINE_A_EXT_FAR].setUserPoint( Geometry.getPolarPoint( lineARef, lineAAngle, 2.0 ) );
            mHandles[LINE_A_ROT].setDisplayAngle( -( lineAAngle + (Math.PI / 2)) );

            mHandles[LINE_B_EXT_CLOSE].setUserPoint( Geometry.getPolarPoint( lineBRef, lineBAngle, -2.0 ) );
            mHandles[LINE_B_EXT_FAR].setUserPoint( Geometry.getPolarPoint( lineBRef, lineBAngle, 2.0 ) );
            mHandles[LINE_B_ROT].setDisplayAngle( -( lineBAngle + (Math.PI / 2)) );
        }
        else
        {
            // Each dashed extension runs from the line's endpoint nearer the crossing to the
            // crossing point. This shows where the lines meet.
            final UPoint crossingPoint = Geometry.crossingPoint( lineA, lineB );
            //
            //  Closest point to the crossing point must be cut off the line
            //
            if( Geometry.distance( crossingPoint, lineARef ) <
                Geometry.distance( crossingPoint, lineARot ) )
            {
                mHandles[LINE_A_EXT_CLOSE].setUserPoint( lineARef );
            }
            else
            {
                mHandles[LINE_A_EXT_CLOSE].setUserPoint( lineARot );
            }
            mHandles[LINE_A_ROT].setDisplayAngle( -( lineAAngle + (Math.PI / 2)) );

            mHandles[LINE_A_EXT_FAR].setUserPoint( crossingPoint );

            if( Geometry.distance( crossingPoint, lineBRef ) <
                Geometry.distance( crossingPoint, lineBRot ) )
            {
                mHandles[LINE_B_EXT_CLOSE].setUserPoint( lineBRef );
            }
            else
            {
                mHandles[LINE_B_EXT_CLOSE].setUserPoint( lineBRot );
            }
            mHandles[LINE_B_ROT].setDisplayAngle( -( lineBAngle + (Math.PI / 2)) );

            mHandles[LINE_B_EXT_FAR].setUserPoint( crossingPoint );

        }
        // An example: lines at 30° and 170° normalise to a difference of -140°, flip to 140°, and
        // are reported as 40°. The result is always the acute angle.
        mAngle = Geometry.normaliseAngle( lineAAngle - lineBAngle );

        if ( mAngle < 0 )
        {
            mAngle = -mAngle;
        }
        // Report the acute angle between the lines
        if ( mAngle > Math.PI / 2 )
        {
            mAngle = ( Math.PI -mAngle ) ;
        }
        // mAngleLabel is null in a prototype and before makeLabels, so those cases skip the label
        // update.
        if ( mAngleLabel != null )
        {
            mAngleLabel.setForcedText( Measurements.formatValue( Math.toDegrees( mAngle ), 8, true ) );
            mAngleLabel.setToolTipText( mResBundle.getString("Shaft_Angle") );
        }
    }

    /**
     * Body path for the lines and the label lines
     */
    protected Boundary updateBounds()
    {
        // Handles are refreshed before the outlines are built, so the extension points used below
        // are current.
        setDerived();

        final Boundary boundary = new Boundary();
        GeneralPath path = new GeneralPath();

        DPoint p = mHandles[LINE_A_REF].getDisplayPoint();
        path.moveTo( (float) p.x, (float) p.y );

        p = mHandles[LINE_A_ROT].getDisplayPoint();
        path.lineTo( (float) p.x, (float) p.y );
        // Only the solid lines and the label line are kept for hit-testing. The dashed extensions
        // are drawn but cannot be grabbed.
        mLineABounds = mStrokeFactory.createStrokedShape(path);
        boundary.addShape(mLineABounds);
        // Now add a dashed line to the boundary for graphics but do not use it for
        // geometry

        path = new GeneralPath();
        p = mHandles[LINE_A_EXT_CLOSE].getDisplayPoint();
        path.moveTo( (float) p.x, (float) p.y );

        p = mHandles[LINE_A_EXT_FAR].getDisplayPoint();
        path.lineTo( (float) p.x, (float) p.y );
        boundary.addShape( mStrokeFactory.createStrokedShape(path) );

        // Do inferior line B
        path = new GeneralPath();
        p = mHandles[LINE_B_REF].getDisplayPoint();
        path.moveTo( (float) p.x, (float) p.y );

        p = mHandles[LINE_B_ROT].getDisplayPoint();
        path.lineTo( (float) p.x, (float) p.y );
        mLineBBounds = mStrokeFactory.createStrokedShape(path);
        boundary.addShape( mLineBBounds );

        // Now add a dashed line to the boundary for graphics but do not use it for
        // geometry

        path = new GeneralPath();
        p = mHandles[LINE_B_EXT_CLOSE].getDisplayPoint();
        path.moveTo( (float) p.x, (float) p.y );

        p = mHandles[LINE_B_EXT_FAR].getDisplayPoint();
        path.lineTo( (float) p.x, (float) p.y );
        boundary.addShape( mStrokeFactory.createStrokedShape(path) );

        // The Label line for the angle joins the reference points
        // on each of the shafts

        path = new GeneralPath();
        p = mHandles[LINE_A_REF].getDisplayPoint();
        path.moveTo( (float) p.x, (float) p.y );

        p = mHandles[LINE_B_REF].getDisplayPoint();
        path.lineTo( (float) p.x, (float) p.y );
        mLabelLineBounds = mStrokeFactory.createStrokedShape(path);
        boundary.addShape( mLabelLineBounds );

        return boundary;

    }

    /**
     * No figure orientation adjustment nessesary
     */
    protected void updateFigureFlip( boolean measuringLeft )
    {
    }

    protected void startBodyDrag( boolean shiftDown, boolean specialDrag, int hitX, int hitY )
    { // Must set the values for dragging for the entire length of the drag process
        // The tests run in order, so where outlines overlap, line A wins over line B and line B
        // wins over the label line.
        if( mLineABounds.contains( hitX, hitY ) )
        {
            mDraggingComponent = LINE_A_DRAG;
            DPoint pointA = mHandles[LINE_A_REF].getDisplayPoint();
            mRefVect.x = hitX - pointA.x;
            mRefVect.y = hitY - pointA.y;
        }
        else if( mLineBBounds.contains( hitX, hitY ) )
        {
            mDraggingComponent = LINE_B_DRAG;
            DPoint pointA = mHandles[LINE_B_REF].getDisplayPoint();
            mRefVect.x = hitX - pointA.x;
            mRefVect.y = hitY - pointA.y;
        }
        else if( mLabelLineBounds.contains( hitX, hitY ) )
        {
            mDraggingComponent = LABEL_LINE_DRAG;
            // The offset is taken from B's reference point because continueBodyDrag measures the
            // label-line drag from that same handle.
            DPoint pointA = mHandles[LINE_B_REF].getDisplayPoint(); // Ends up the same
            mRefVect.x = hitX - pointA.x;
            mRefVect.y = hitY - pointA.y;
        }
        else
        {
            // A press that hits no line leaves mDraggingComponent as it was, so a later
            // continueBodyDrag may reuse the previous component.
            mDragState = NOT_DRAGGING;
        }
    }

    protected void continueBodyDrag( boolean shiftDown, int hitX, int hitY )
    {
        setHasBeenManipulated(true);
        final double relX;
        final double relY;
        DPoint p;

        switch( mDraggingComponent )
        {
            case LINE_A_DRAG:
                p = mHandles[LINE_A_REF].getDisplayPoint();
                // The new offset minus the start offset is the step needed since the last event.
                // Moving by that step keeps the grab point under the cursor.
                relX = hitX - p.x;
                relY = hitY - p.y;
                moveLineA( relX - mRefVect.x, relY - mRefVect.y );
                break;
            case LINE_B_DRAG:
                p = mHandles[LINE_B_REF].getDisplayPoint();
                relX = hitX - p.x;
                relY = hitY - p.y;
                moveLineB( relX - mRefVect.x, relY - mRefVect.y );
                break;
            case LABEL_LINE_DRAG:
                p = mHandles[LINE_B_REF].getDisplayPoint();
                relX = hitX - p.x;
                relY = hitY - p.y;
                // Moving every handle, hidden ones included, shifts the whole tool. setDerived
                // then recomputes the derived handles anyway.
                moveAll( relX - mRefVect.x, relY - mRefVect.y );
                break;
            default:
                //  Do nothing at this time, use case to pick up specials perhaps.
        }
    }

    /**
     * Move the entire contents in Line A by one pixel map vector, use the latest
     * result in the calculation of the new display position
     * @param dX Amount of change in x to displace by.
     * @param dY Amount of change in y to displace by.
     */
    private void moveLineA( final double dX, final double dY )
    {
        DPoint pointA;

        // This covers LINE_A_REF and LINE_A_ROT only, so line B keeps its place and the angle can
        // change.
        for( int i = LINE_A_REF; i <= LINE_A_ROT ; i++ )
        {
            pointA = mHandles[i].getDisplayPoint();
            mHandles[i].setDisplayPoint( pointA.x + dX, pointA.y + dY );
        }
    }

    /**
     * Move the entire contents in Line B by one pixel map vector, use the latest
     * result in the calculation of the new display position
     * @param dX Amount of change in x to displace by.
     * @param dY Amount of change in y to displace by.
     */
    private void moveLineB( final double dX, final double dY )
    {
        DPoint pointA;

        for( int i = LINE_B_REF; i <= LINE_B_ROT ; i++ )
        {
            pointA = mHandles[i].getDisplayPoint();
            mHandles[i].setDisplayPoint( pointA.x + dX, pointA.y + dY );
        }
    }

    /**
     * Move the entire contents (constants set prior to the drag) by one
     * pixel map vector, use the latest result in the calculation of the
     * new display position
     * @param dX Amount of change in x to displace by.
     * @param dY Amount of change in y to displace by.
     */
    private void moveAll( final double dX, final double dY )
    {

        DPoint pointA;

        for( int i = 0;
                i < HANDLE_COUNT;
                i++ )
        {
            pointA = mHandles[i].getDisplayPoint();
            mHandles[i].setDisplayPoint( pointA.x + dX, pointA.y + dY );
        }
    }
}
