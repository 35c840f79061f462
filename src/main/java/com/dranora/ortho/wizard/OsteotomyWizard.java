/*
 * Plans a bone osteotomy on a drawing pad from eight user-placed corner handles, four for part A
 * and four for part B, plus a draggable wedge point. The midpoints of each part's D and P handle
 * pairs define two axes. setDerived turns the corners into the axis crossing, the angle between
 * the axes, the guide lines, the wedge triangle and the translation, and writes them into the
 * remaining handles. updateBounds and updateMeasurements both call setDerived first. Body drags
 * move or rotate a whole part, or move the wedge, in display coordinates. Only mOpen and the
 * user-placed wedge point mWedgeRef are archived, so restoreToAction must rebuild the transient
 * drag state and figures, and addFigures must run before setDerived because setDerived reads
 * mAngleLabel.
 */
package com.dranora.ortho.wizard;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.gui.propertiesdialog.types.BooleanPropertyType;
import com.dranora.ortho.activity.PlanningActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.Figure;
import com.dranora.ortho.figure.LabelFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.MeterDisplay;
import com.dranora.ortho.figure.PolygonFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Observable;

/**
 * Simple osteotomy planning wizard 
 */
public class OsteotomyWizard extends ProsthesisWizard {

    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle( "com.dranora.ortho.wizard.ResBundle" );

    private static final String WIZARD_NAME = "Osteotomy_Wizard";

    private static final String WIZARD_I18N_NAME = mResBundle.getString(WIZARD_NAME);

    /**
     * Indices into mHandles. Loops such as moveNetA and rotate rely on PARTA_D1..PARTA_P2 and
     * PARTB_D1..PARTB_P2 being contiguous runs of four.
     */
    private static final int PARTA_D1 = 0;

    private static final int PARTA_D2 = 1;

    private static final int PARTA_P1 = 2;

    private static final int PARTA_P2 = 3;

    private static final int PARTB_D1 = 4;

    private static final int PARTB_D2 = 5;

    private static final int PARTB_P1 = 6;

    private static final int PARTB_P2 = 7;

    /**
     * The only handle the user places besides the corners. Indices 9 to 16 are derived handles
     * that setDerived writes on each update.
     */
    private static final int WEDGE_POINT = 8;

    private static final int CENTER_A = 9;

    private static final int CENTER_B = 10;

    private static final int ANGLE_LABEL = 11;

    private static final int WEDGE_BASE_A = 12;

    private static final int WEDGE_BASE_B = 13;

    private static final int AXIS_JOIN = 14;

    private static final int CENTER_LINEA_P = 15;

    private static final int CENTER_LINEB_D = 16;

    /**
     * Passed to the superclass as the handle count, so it must stay one above the highest index
     * above.
     */
    private static final int HANDLE_COUNT = 17;

    /**
     * Codes stored in mDraggingComponent. startBodyDrag or startRotate picks one from the hit
     * test, and continueBodyDrag and rotate switch on it.
     */
    private static final int NO_DRAG = 0;

    private static final int A_DRAG = 1;

    private static final int B_DRAG = 2;

    private static final int WEDGE_DRAG = 3;

    /**
     * Flag indicating whether this is a closing wedge or opening wedge osteotomy
     */
    private boolean mOpen = false;

    /**
     * Offset from the pointer to the reference handle when a body drag starts, in display pixels.
     * Subtracting it keeps the part under the same grab point instead of snapping the handle to
     * the cursor.
     */
    private transient DPoint mRefVect;

    private transient int mDraggingComponent;

    /**
     * Hit areas in display coordinates, rebuilt at the end of each setDerived. startBodyDrag and
     * startRotate test the pointer against them.
     */
    private transient Boundary mNetABounds;

    private transient Boundary mNetBBounds;

    private transient Boundary mWedgeBounds;

    /**
     * Open path covering the two guide lines, unioned into the bounds by updateBounds.
     */
    private transient GeneralPath mGuideBounds;

    /**
     * Angle between the two axes in radians, folded into the range 0 to π by setDerived.
     * updateMeasurements reports it in degrees.
     */
    private transient double mAngle;

    /**
     * Distance in millimetres between the points where the cut line crosses axis A and axis B.
     */
    private transient double mTranslation;

    private transient LabelFigure mAngleLabel;

    private transient boolean mRotating; // only applies if prox/distal
                                         // clicked

    private transient double mStartDragAngle;

    /**
     * Indexed by handle index 0 to 7 and shared by both parts. They hold each corner's distance
     * and angle from mRotCtr, taken when a rotation starts.
     */
    private transient double[] mRadii;

    private transient double[] mAngles;

    /**
     * Display-space pivot of the current rotation, copied from CENTER_A or CENTER_B.
     */
    private transient DPoint mRotCtr;

    private transient PolygonFigure mPolygonA;

    private transient PolygonFigure mPolygonB;

    private transient PolygonFigure mWedgePolygon;

    /**
     * User-space wedge position, archived with the wizard. It stays null until the wedge is
     * dragged; once set, setDerived anchors the wedge there instead of at the computed spot.
     */
    private UPoint mWedgeRef;

    public OsteotomyWizard( TemplatingView view, DrawingEnvironment pad, int id, MeasurementLaterality lat )
    {
        // The superclass builds the HANDLE_COUNT handle slots. The drag state is transient, so it
        // is set up here and again in restoreToAction.
        super( WIZARD_I18N_NAME, view, pad, HANDLE_COUNT, id, lat );
        mDraggingComponent = NO_DRAG;
        mRefVect = new DPoint();
    }

    public OsteotomyWizard()
    {
        // Leaves mRefVect null. restoreToAction supplies it after an archive is read.
        super( WIZARD_I18N_NAME );
    }

    public String toString()
    {
        return ( WIZARD_NAME);
    }

    @Override
    public void saveObjectArchiveData( ObjectArchiveStream save )
            throws IOException, ClassNotFoundException {
        // Superclass data goes first. mOpen is written under tag 7722, and the wedge point under
        // tag 7721 only when the user has placed it. restoreObjectArchiveData dispatches on the
        // same tags, so the two methods must agree.
        super.saveObjectArchiveData( save );
        save.writeBoolean( mOpen, 7722 );
        if ( mWedgeRef != null )
            mWedgeRef.saveObjectArchive( save, 7721 );
    }

    @Override
    public void restoreObjectArchiveData( ObjectRestoreStream restore )
            throws OptionalDataException, ClassNotFoundException,
            IOException {
        // Each call handles one record. A missing 7721 record leaves mWedgeRef null, so the wedge
        // goes back to its computed position.
        switch ( restore.getClassID() ) {
            case 7721:
                mWedgeRef = new UPoint();
                mWedgeRef.restoreObjectArchive( restore );
                break;
            case 7722:
                mOpen = restore.readBoolean();
                break;
            default:
                super.restoreObjectArchiveData( restore );
                break;
        }
    }

    @Override
    public void restoreToAction( Object objectArchive )
    {
        // The drawing environment and view are restored before addFigures recreates the figures,
        // which are transient and never archived. The superclass restore runs last.
        restoreDrawingEnvironment( objectArchive );
        setView();
        mDraggingComponent = NO_DRAG;
        mRefVect = new DPoint();
        addFigures();
        super.restoreToAction( objectArchive );
    }

    /**
     * Build the Wizard Property Set
     */
    @Override
    protected void initialiseProperties() {
        super.initialiseProperties();

        // Stored as the string "true" or "false" so the dialog opens showing the current wedge
        // type. This is skipped when no property set exists.
        if(getProperties() != null)
                getProperties().setEntry( WizardProperties.OST_TYPE, (mOpen) ? "true" : "false");
    }

    @Override
    public void updateFromProperties(Observable observed, Object arg)
    {
        // setChanged is raised only when the dialog value differs from mOpen, so re-applying the
        // same type is not a change. The superclass update runs in every case.
        WizardProperties properties = (WizardProperties) getProperties();

        if(properties.isValueSet( WizardProperties.OST_TYPE)){
            boolean open = BooleanPropertyType.getValue( properties, WizardProperties.OST_TYPE);
            if(open != mOpen)
            {
                setOsteotomyType(open);
                setChanged();
            }
        }

        super.updateFromProperties(observed, arg);
    }

    @Override
    protected int[] getAppropriateOVStages()
    {
        return (new int[] { 2 });
    }

    @Override
    protected LifeStage[] getAppropriateLifeStages() {
        return LifeStage.ALL.getSingletonArray();
    }

    @Override
    protected com.dranora.env.typelists.BodyArea[] getAppropriateBodyArea() {
        return new BodyArea[] {
                BodyArea.UPPER_ARM,
                BodyArea.LOWER_ARM,
                BodyArea.THIGH,
                BodyArea.KNEE,
                BodyArea.LOWER_LEG
        };
    }

    @Override
    public BodyAxis[] getAppropriateAxis() {
        return BodyAxis.ALL.getSingletonArray();
    }

    @Override
    public Procedure[] getAppropriateProcedures()
    {
        return new Procedure[]
        {
                PlanningActivity.ALL,
                TemplatingActivity.ADULT_OSTEOTOMY,
                TemplatingActivity.CHILD_OSTEOTOMY,
                TemplatingActivity.INFANT_OSTEOTOMY
        };
    }

    @Override
    public MeasurementLaterality[] getAppropriateLaterality()
    {
        return MeasurementLaterality.LEFT_AND_RIGHT;
    }

    @Override
    public int getHelpContextKey()
    {
        return 4152;
    }

    @Override
    public void updateMeasurements() {
        // setDerived runs first so mAngle and mTranslation are current. The old entries are
        // removed before adding, so each laterality keeps exactly one of each. For example, mAngle
        // 0.2618 rad is reported as 15.0 degrees.
        if ( mView != null ) {
            setDerived();
            Measurements meas = mView.getMeasurements();
            MeasurementKey angleKey = MeasurementKey.OSTEOTOMY_ANGLE;

            MeasurementKey transKey = MeasurementKey.OSTEOTOMY_TRANSLATION;
            meas.removeMeasurement( angleKey, getLaterality() );
            meas.removeMeasurement( transKey, getLaterality() );
            String angleName = mResBundle.getString( "Osteotomy_Angle" );
            String transName = mResBundle.getString( "Osteotomy_Translation" );
            meas.addMeasurement( angleKey, getLaterality(), mView, angleName, Math.toDegrees( mAngle ),
                    uncalSpace(), Measurements.DEGREES1 );
            meas.addMeasurement( transKey, getLaterality(), mView, transName, mTranslation,
                    uncalSpace(), Measurements.MILLIMETERS1 );
        }
    }

    @Override
    public boolean isActive()
    {
        // The wizard is offered only when the current series has paediatric assessment or trauma
        // enabled.
        return ( Series.isPaediatricAssessmentEnabled( Series.getCurrentSeries() ) || Series
                        .isTraumaEnabled( Series.getCurrentSeries() ) );
    }

    protected void setOsteotomyType( boolean open )
    {
        // Only the flag changes here. The next setDerived negates the wedge size, which moves the
        // wedge point and base to opposite sides of the axis crossing.
        mOpen = open;
        repaint();
    }

    @Override
    protected void buildHandlesList( boolean beLeftSide )
    {
        // The corner handles start at fixed coordinates. beLeftSide is not read, so both sides get
        // the same layout.
        mHandles[PARTA_D1] = new Handle( mPad, 0.3, 0.7 );
        mHandles[PARTA_D2] = new Handle( mPad, 0.35, 0.7 );
        mHandles[PARTA_P1] = new Handle( mPad, 0.35, 0.5 );
        mHandles[PARTA_P2] = new Handle( mPad, 0.40, 0.50 );
        mHandles[PARTB_D1] = new Handle( mPad, 0.35, 0.45 );
        mHandles[PARTB_D2] = new Handle( mPad, 0.40, 0.45 );
        mHandles[PARTB_P1] = new Handle( mPad, 0.30, 0.20 );
        mHandles[PARTB_P2] = new Handle( mPad, 0.35, 0.20 );
        // Created without coordinates, because setDerived places it on the first update.
        mHandles[WEDGE_POINT] = new Handle( mPad, "OsteotomyPoint" );
        mHandles[WEDGE_POINT].setColor( Color.RED );
        mHandles[WEDGE_POINT].setDisplayStyle( Handle.BULLSEYE_STYLE );
        mHandles[PARTA_D1].setColor( Color.GREEN );
        mHandles[PARTA_D2].setColor( Color.GREEN );
        mHandles[PARTA_P1].setColor( Color.GREEN );
        mHandles[PARTA_P2].setColor( Color.GREEN );
        mHandles[PARTB_D1].setColor( VIOLET_COLOR );
        mHandles[PARTB_D2].setColor( VIOLET_COLOR );
        mHandles[PARTB_P1].setColor( VIOLET_COLOR );
        mHandles[PARTB_P2].setColor( VIOLET_COLOR );

        // The derived handles are also created unplaced and get their positions from setDerived.
        mHandles[ANGLE_LABEL] = new Handle( mPad );
        mHandles[CENTER_A] = new Handle( mPad );
        mHandles[CENTER_B] = new Handle( mPad );
        mHandles[AXIS_JOIN] = new Handle( mPad );
        mHandles[CENTER_LINEA_P] = new Handle( mPad );
        mHandles[CENTER_LINEB_D] = new Handle( mPad );
        mHandles[WEDGE_BASE_A] = new Handle( mPad );
        mHandles[WEDGE_BASE_B] = new Handle( mPad );
        mHandles[WEDGE_BASE_A].setVisible( false );
        mHandles[WEDGE_BASE_B].setVisible( false );
        mHandles[WEDGE_BASE_A].setColor( Color.RED );
        mHandles[WEDGE_BASE_B].setColor( Color.RED );

        mHandles[ANGLE_LABEL].setVisible( false );
        mHandles[CENTER_LINEA_P].setVisible( false );
        mHandles[CENTER_LINEB_D].setVisible( false );

        // These are display-only markers, so hit tests cannot grab them and the user cannot drag
        // them away from their derived positions.
        mHandles[AXIS_JOIN].setInteractive( false );
        mHandles[CENTER_A].setInteractive( false );
        mHandles[CENTER_B].setInteractive( false );

        mHandles[AXIS_JOIN].setDisplayStyle( Handle.CROSS_HAIR_STYLE );
        mHandles[CENTER_A].setDisplayStyle( Handle.BULLSEYE_STYLE );
        mHandles[CENTER_B].setDisplayStyle( Handle.BULLSEYE_STYLE );

        mHandles[AXIS_JOIN].setColor( Color.BLUE );
        mHandles[CENTER_A].setColor( Color.GREEN );
        mHandles[CENTER_B].setColor( VIOLET_COLOR );

        // Passes the range of the eight corner handles. addFigures comes last so mAngleLabel and
        // the polygons exist before any setDerived or rotation uses them.
        enforceInitialVisibility( PARTA_D1, PARTB_P2 );
        addFigures();
    }

    @Override
    protected void setDerived() {
        // All derived geometry is computed in user coordinates. The panel boundary is used only to
        // clip the guide lines.
        URectangle panelBoundary = mPad.getDrawingPanelUBoundary();

        // Each axis joins the midpoints of a part's D pair and P pair. With the default corners,
        // axis A runs from (0.325, 0.7) to (0.375, 0.5).
        UPoint centerA_D = Geometry.midPoint( mHandles[PARTA_D1].getUserPoint(), mHandles[PARTA_D2]
                        .getUserPoint() );
        UPoint centerA_P = Geometry.midPoint( mHandles[PARTA_P1].getUserPoint(), mHandles[PARTA_P2]
                        .getUserPoint() );
        ULine centerA = new ULine( centerA_D, centerA_P );
        UPoint centerB_D = Geometry.midPoint( mHandles[PARTB_D1].getUserPoint(), mHandles[PARTB_D2]
                        .getUserPoint() );
        UPoint centerB_P = Geometry.midPoint( mHandles[PARTB_P1].getUserPoint(), mHandles[PARTB_P2]
                        .getUserPoint() );
        ULine centerB = new ULine( centerB_D, centerB_P );
        UPoint axisJoin = Geometry.crossingPoint( centerA, centerB );

        // Both axes are infinite lines through their midpoints, so they can cross outside either
        // part.
        mHandles[AXIS_JOIN].setUserPoint( axisJoin );

        // When the panel has no size yet, CENTER_LINEA_P and CENTER_LINEB_D keep their previous
        // positions.
        if ( panelBoundary.getWidth() > 0. && panelBoundary.getHeight() > 0. ) {
            ULine centerAGuide = centerA.clippedLine( panelBoundary );
            UPoint p1 = centerAGuide.getEndPoint();
            UPoint p2 = centerAGuide.getStartPoint();

            // Which of p1 and p2 'best' represents the angle of the line
            // through centerA_D and centerA_P?
            UPoint testP = Geometry.getPolarPoint( centerA_D, Geometry.angle( p1, p2 ), 5. );
            // The chosen clipped end goes into CENTER_LINEA_P. calcGuideBounds and the green line
            // figure use it as the far end of the guide drawn from AXIS_JOIN.
            double testAng = Geometry.angle( testP, centerA_D, centerA_P );
            if ( Math.abs( testAng ) < Math.PI / 2. )
                mHandles[CENTER_LINEA_P].setUserPoint( p1 );
            else
                mHandles[CENTER_LINEA_P].setUserPoint( p2 );

            // This is the same selection for axis B; the result feeds CENTER_LINEB_D and the
            // violet guide.
            ULine centerBGuide = centerB.clippedLine( panelBoundary );
            p1 = centerBGuide.getEndPoint();
            p2 = centerBGuide.getStartPoint();

            // Which of p1 and p2 'best' represents the angle of the line
            // through centerB_P and centerB_D?
            testP = Geometry.getPolarPoint( centerB_P, Geometry.angle( p1, p2 ), 50. );
            testAng = Geometry.angle( testP, centerB_P, centerB_D );
            if ( Math.abs( testAng ) < Math.PI / 2. )
                mHandles[CENTER_LINEB_D].setUserPoint( p1 );
            else
                mHandles[CENTER_LINEB_D].setUserPoint( p2 );
        }

        // These midpoints become the rotation pivots that startRotate reads from CENTER_A and
        // CENTER_B.
        UPoint midA = centerA_P;
        mHandles[CENTER_A].setUserPoint( midA );
        UPoint midB = centerB_D;
        mHandles[CENTER_B].setUserPoint( midB );

        // angle size
        double lineAAngle = Geometry.angle( centerA_D, centerA_P );
        double lineBAngle = Geometry.angle( centerB_D, centerB_P );

        // Takes the absolute difference and then folds it. For example, lineA 350° and lineB 10°
        // differ by 340°, which is above π, so the result becomes 20°.
        if ( lineAAngle > lineBAngle )
            mAngle = lineAAngle - lineBAngle;
        else
            mAngle = lineBAngle - lineAAngle;

        if ( mAngle > Math.PI )
            mAngle = 2. * Math.PI - mAngle;

        if ( mAngleLabel != null ) {
            mAngleLabel.setForcedText( Measurements.formatValue( Math.toDegrees( mAngle ),
                            Measurements.DEGREES1, true ) );
            mAngleLabel.setToolTipText( mResBundle.getString(
                            "Osteotomy_Angle" ) );
        }

        // Wedge Angle basically bisects the angle between two main bone axes, so
        // add 90 deg to the line angles.
        // Also need to check it hasn't 'rolled over' onto other side of axes
        // intersection, and fix it if it has.

        // Make the lines long so they extend well beyond the handles
        double angA = Geometry.angle( centerA_D, centerA_P );
        double angB = Geometry.angle( centerB_P, centerB_D );
        ULine concave = new ULine( Geometry.getPolarPoint( centerA_D, angA, 1000. ), Geometry
                        .getPolarPoint( centerB_P, angB, 1000. ) );
        UPoint concPoint = concave.closestPoint( axisJoin );

        // These are the perpendiculars to each axis. For example, axes at 80° and 100° give wedgA
        // 170°, wedgB 190° and wedgeAng 180°.
        double wedgA = lineAAngle + Math.PI / 2.;
        double wedgB = lineBAngle + Math.PI / 2.;

        // wedgeAng is the plain average of wedgA and wedgB
        double wedgeAng = ( wedgA + wedgB ) / 2.;

        // The width of the part whose far midpoint lies nearer the crossing sets the wedge size.
        // It is measured as the distance between the points on that part's two side edges nearest
        // to axisJoin; side edges 0.05 apart give a wedgeSize of 0.05.
        boolean refWedgeToProximal = axisJoin.distance( centerA_D ) < axisJoin.distance( centerB_P );
        ULine edge1, edge2;
        if ( refWedgeToProximal ) {
            edge1 = new ULine( mHandles[PARTA_P1].getUserPoint(), mHandles[PARTA_D1].getUserPoint() );
            edge2 = new ULine( mHandles[PARTA_P2].getUserPoint(), mHandles[PARTA_D2].getUserPoint() );
        }
        else {
            edge1 = new ULine( mHandles[PARTB_P1].getUserPoint(), mHandles[PARTB_D1].getUserPoint() );
            edge2 = new ULine( mHandles[PARTB_P2].getUserPoint(), mHandles[PARTB_D2].getUserPoint() );
        }
        UPoint p1 = edge1.closestPoint( axisJoin );
        UPoint p2 = edge2.closestPoint( axisJoin );

        double wedgeSize = p1.distance( p2 );
        // A negative size swaps the directions used for the point and the base below, turning a
        // closing wedge into an opening one.
        if ( mOpen )
            wedgeSize = -wedgeSize;

        // The point and the base sit half the size either side of axisJoin along wedgeAng, so the
        // crossing lies midway along the cut.
        UPoint wedgePoint = Geometry.getPolarPoint( axisJoin, wedgeAng, wedgeSize / 2. );
        UPoint wedgeBase = Geometry.getPolarPoint( axisJoin, wedgeAng, -wedgeSize / 2. );

        // check for roll over
        double concAng = Geometry.angle( axisJoin, concPoint );
        if ( Math.abs( Math.IEEEremainder( concAng - wedgeAng, 2. * Math.PI ) ) < Math.PI / 2. ) {
            wedgeAng = wedgeAng + Math.PI; // roll over!
            wedgePoint = Geometry.getPolarPoint( axisJoin, wedgeAng, wedgeSize / 2. );
            wedgeBase = Geometry.getPolarPoint( axisJoin, wedgeAng, -wedgeSize / 2. );
        }

        // Precedence is a live drag of WEDGE_POINT, then the stored mWedgeRef, then the computed
        // spot. In both overrides the base sits a full wedgeSize behind the point, so the wedge
        // keeps the same length as the computed case.
        if ( mHitHandleID == WEDGE_POINT ) {
            // wedge point being dragged -- respect user
            wedgePoint = mHandles[WEDGE_POINT].getUserPoint();
            wedgeBase = Geometry.getPolarPoint( wedgePoint, wedgeAng, -wedgeSize );
        }
        else if ( mWedgeRef != null ) {
            // wedge has been placed by the user -- keep it there
            wedgePoint = mWedgeRef;
            wedgeBase = Geometry.getPolarPoint( wedgePoint, wedgeAng, -wedgeSize );
        }

        // sort wedge base out
        double baseLen = wedgeSize * Math.tan( ( wedgA - wedgB ) / 2. );
        UPoint wedgeBaseA = Geometry.getPolarPoint( wedgeBase, wedgeAng + Math.PI / 2., baseLen );
        UPoint wedgeBaseB = Geometry.getPolarPoint( wedgeBase, wedgeAng + Math.PI / 2., -baseLen );

        mHandles[WEDGE_POINT].setUserPoint( wedgePoint );
        mHandles[WEDGE_BASE_A].setUserPoint( wedgeBaseA );
        mHandles[WEDGE_BASE_B].setUserPoint( wedgeBaseB );

        // angle label sits just beyond the wedge base
        Dimension size = mAngleLabel.getLabelSize();
        UDimension uLabelSize = mPad.getScalingModel().iDTransform( size );
        double labelSize = Geometry.distance( 0., 0., uLabelSize.width, uLabelSize.height );
        UPoint ang = Geometry.getPolarPoint( wedgeBase, Geometry.angle( wedgePoint, wedgeBase ),
                        labelSize / 2. );

        mHandles[ANGLE_LABEL].setUserPoint( ang );

        // translocation line
        ULine cutLine = new ULine( wedgePoint, wedgeBase );
        UPoint translocationA = Geometry.crossingPoint( cutLine, centerA);
        UPoint translocationB = Geometry.crossingPoint( cutLine, centerB);
        double trans = Geometry.distance( translocationA, translocationB );
        mTranslation = mPad.getScalingModel().usrToMm( trans );

        // The hit areas are rebuilt last because they read the display points of the handles just
        // set above.
        calcNetABounds();
        calcNetBBounds();
        calcWedgeBounds();
        calcGuideBounds();
    }

    @Override
    protected Boundary updateBounds() {
        // The union covers both parts, the wedge triangle and the guide lines, all taken from the
        // geometry setDerived has just refreshed.
        setDerived();
        Boundary bounds = new Boundary();
        bounds.addBoundary( mNetABounds );
        bounds.addBoundary( mNetBBounds );
        bounds.addBoundary( mWedgeBounds );
        bounds.addPath( mGuideBounds );
        return ( bounds );
    }

    /**
     * User is dragging the mouse.
     */
    @Override
    protected void continueHandleDrag( boolean specialDrag, int xHit, int yHit ) {
        // Once mWedgeRef is set, later setDerived calls keep the wedge where the user left it
        // instead of recomputing its position.
        if ( mHitHandleID == WEDGE_POINT ) // store a reference to where the
            // wedge is, if it starts
            // rolling over
            mWedgeRef = mHandles[WEDGE_POINT].getUserPoint();

        super.continueHandleDrag( specialDrag, xHit, yHit );
        setHasBeenManipulated( true );
    }

    @Override
    protected void startBodyDrag( boolean shiftDown, boolean specialDrag, int xHit, int yHit ) {
        // Shift or a special drag rotates a part. Otherwise the hit test tries part A, then part
        // B, then the wedge, so an overlap goes to the first match. A miss cancels the drag.
        mRotating = shiftDown || specialDrag;
        if ( mRotating )
            startRotate( xHit, yHit );
        else {
            if ( mNetABounds.contains( xHit, yHit ) ) {
                mDraggingComponent = A_DRAG;
                // The grab offset is measured from D1 for the parts and from the wedge point for
                // the wedge. continueBodyDrag measures from the same handles.
                mRefVect.x = xHit - mHandles[PARTA_D1].getDisplayPoint().x;
                mRefVect.y = yHit - mHandles[PARTA_D1].getDisplayPoint().y;
            }
            else if ( mNetBBounds.contains( xHit, yHit ) ) {
                mDraggingComponent = B_DRAG;
                mRefVect.x = xHit - mHandles[PARTB_D1].getDisplayPoint().x;
                mRefVect.y = yHit - mHandles[PARTB_D1].getDisplayPoint().y;
            }
            else if ( mWedgeBounds.contains( xHit, yHit ) ) {
                mDraggingComponent = WEDGE_DRAG;
                mRefVect.x = xHit - mHandles[WEDGE_POINT].getDisplayPoint().x;
                mRefVect.y = yHit - mHandles[WEDGE_POINT].getDisplayPoint().y;
            }
            else
                mDragState = NOT_DRAGGING;
        }
    }

    @Override
    protected void clearBodyDrag( boolean shiftDown ) {
        // A cleared drag must also drop the rotation indicators, or mRotating would stay set for
        // the next drag.
        if ( mRotating )
            endRotate();
    }

    @Override
    protected void continueBodyDrag( boolean shiftDown, int xHit, int yHit )
    {
        setHasBeenManipulated( true );

        if ( mRotating )
            rotate( xHit, yHit );
        else {
            // The move is (pointer minus handle) minus the grab offset. For example, grabbing 10
            // px right of D1 and then moving to 25 px right of it shifts the part by 15 px.
            double relX, relY;
            switch ( mDraggingComponent ) {
            case A_DRAG:
                relX = xHit - mHandles[PARTA_D1].getDisplayPoint().x;
                relY = yHit - mHandles[PARTA_D1].getDisplayPoint().y;
                moveNetA( relX - mRefVect.x, relY - mRefVect.y );
                break;
            case B_DRAG:
                relX = xHit - mHandles[PARTB_D1].getDisplayPoint().x;
                relY = yHit - mHandles[PARTB_D1].getDisplayPoint().y;
                moveNetB( relX - mRefVect.x, relY - mRefVect.y );
                break;
            case WEDGE_DRAG:
                relX = xHit - mHandles[WEDGE_POINT].getDisplayPoint().x;
                relY = yHit - mHandles[WEDGE_POINT].getDisplayPoint().y;
                moveWedge( relX - mRefVect.x, relY - mRefVect.y );
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void endBodyDrag( boolean shiftDown )
    {
        // Rotation cleanup comes before the superclass ends the drag.
        if ( mRotating )
            endRotate();
        super.endBodyDrag( shiftDown );
    }

    protected void startRotate( int xHit, int yHit )
    {
        // The arrays are allocated once with one slot per corner index and reused by both parts.
        if ( mRadii == null ) {
            mRadii = new double[8];
            mAngles = new double[8];
        }

        // The start angle and each corner's polar position are recorded so that rotate rebuilds
        // the corners from these originals on every step, and no error builds up across mouse
        // events.
        if ( mNetABounds.contains( xHit, yHit ) ) {
            mDraggingComponent = A_DRAG;
            // Rotate part A about its centre handle.
            mRotCtr = mHandles[CENTER_A].getDisplayPoint();
            mStartDragAngle = Geometry.angle( mRotCtr, new DPoint( xHit, yHit ) );
            for ( int i = PARTA_D1; i <= PARTA_P2; i++ ) {
                mRadii[i] = Geometry.distance( mHandles[i].getDisplayPoint(), mRotCtr );
                mAngles[i] = Geometry.angle( mRotCtr, mHandles[i].getDisplayPoint() );
            }
            // Set the selection shape
            mPolygonA.setRotatePoints( mRotCtr.x, mRotCtr.y, xHit, yHit );
        }
        else if ( mNetBBounds.contains( xHit, yHit ) ) {
            mDraggingComponent = B_DRAG;
            // Rotate part B about its centre handle.
            mRotCtr = mHandles[CENTER_B].getDisplayPoint();
            mStartDragAngle = Geometry.angle( mRotCtr, new DPoint( xHit, yHit ) );
            for ( int i = PARTB_D1; i <= PARTB_P2; i++ ) {
                mRadii[i] = Geometry.distance( mHandles[i].getDisplayPoint(), mRotCtr );
                mAngles[i] = Geometry.angle( mRotCtr, mHandles[i].getDisplayPoint() );
            }
            // Set the selection shape
            mPolygonB.setRotatePoints( mRotCtr.x, mRotCtr.y, xHit, yHit );
        }
        else
            mDragState = NOT_DRAGGING;
    }

    protected void rotate( int xHit, int yHit ) {
        double hitAngle, angleDelta;
        switch ( mDraggingComponent ) {
        case A_DRAG:
            mPolygonA.setRotatePoints( mRotCtr.x, mRotCtr.y, xHit, yHit );
            hitAngle = Geometry.angle( mRotCtr, new DPoint( xHit, yHit ) );
            // Each corner returns to its stored radius at its stored angle plus the sweep. For
            // example, a pointer moving from 30° to 45° about the pivot turns every corner by 15°
            // and leaves the part's shape unchanged.
            angleDelta = hitAngle - mStartDragAngle;
            for ( int i = PARTA_D1; i <= PARTA_P2; i++ ) {
                mHandles[i].setDisplayPoint( Geometry.getPolarPoint( mRotCtr, mAngles[i] + angleDelta,
                                mRadii[i] ) );
            }
            break;
        case B_DRAG:
            mPolygonB.setRotatePoints( mRotCtr.x, mRotCtr.y, xHit, yHit );
            hitAngle = Geometry.angle( mRotCtr, new DPoint( xHit, yHit ) );
            angleDelta = hitAngle - mStartDragAngle;
            for ( int i = PARTB_D1; i <= PARTB_P2; i++ ) {
                mHandles[i].setDisplayPoint( Geometry.getPolarPoint( mRotCtr, mAngles[i] + angleDelta,
                                mRadii[i] ) );
            }
            break;
        default:
            break;
        }
    }

    protected void endRotate() {
        // Both polygons are cleared, because this method does not track which part was rotating.
        mPolygonA.killRotatePoints();
        mPolygonB.killRotatePoints();
        mRotating = false;
    }

    /**
     * Create a boundary that represents the area of part A in display
     * coordinates.
     */
    private void calcNetABounds() {
        // The D1, D2, P2, P1 order walks around the quadrilateral, matching the polygon figure, so
        // with the default layout the outline does not cross itself.
        GeneralPath path = new GeneralPath();

        DPoint p1 = mHandles[PARTA_D1].getDisplayPoint();
        DPoint p2 = mHandles[PARTA_D2].getDisplayPoint();
        DPoint p3 = mHandles[PARTA_P2].getDisplayPoint();
        DPoint p4 = mHandles[PARTA_P1].getDisplayPoint();

        path.moveTo( (float) p1.x, (float) p1.y );
        path.lineTo( (float) p2.x, (float) p2.y );
        path.lineTo( (float) p3.x, (float) p3.y );
        path.lineTo( (float) p4.x, (float) p4.y );
        path.closePath();
        mNetABounds = new Boundary( path );

        // While rotating, the arm from the pivot to the rotate point is added to the hit area.
        if ( mRotating && mRotCtr != null ) {
            DPoint rotatePoint = mPolygonA.getRotatePoint();
            if ( rotatePoint != null ) {
                path = new GeneralPath();
                path.moveTo( (float) mRotCtr.x, (float) mRotCtr.y );
                path.lineTo( (float) rotatePoint.x, (float) rotatePoint.y );
                mNetABounds.addPath( path );
            }
        }
    }

    /**
     * Create a boundary that represents the area of part B in display
     * coordinates.
     */
    private void calcNetBBounds() {
        // Same construction as calcNetABounds, using part B's corners and polygon.
        GeneralPath path = new GeneralPath();

        DPoint p1 = mHandles[PARTB_D1].getDisplayPoint();
        DPoint p2 = mHandles[PARTB_D2].getDisplayPoint();
        DPoint p3 = mHandles[PARTB_P2].getDisplayPoint();
        DPoint p4 = mHandles[PARTB_P1].getDisplayPoint();

        path.moveTo( (float) p1.x, (float) p1.y );
        path.lineTo( (float) p2.x, (float) p2.y );
        path.lineTo( (float) p3.x, (float) p3.y );
        path.lineTo( (float) p4.x, (float) p4.y );
        path.closePath();
        mNetBBounds = new Boundary( path );

        if ( mRotating && mRotCtr != null ) {
            DPoint rotatePoint = mPolygonB.getRotatePoint();
            if ( rotatePoint != null ) {
                path = new GeneralPath();
                path.moveTo( (float) mRotCtr.x, (float) mRotCtr.y );
                path.lineTo( (float) rotatePoint.x, (float) rotatePoint.y );
                mNetBBounds.addPath( path );
            }
        }
    }

    /**
     * A triangle in display coordinates from the wedge point and the two base corners written by
     * setDerived.
     */
    private void calcWedgeBounds() {
        GeneralPath path = new GeneralPath();
        DPoint p1 = mHandles[WEDGE_POINT].getDisplayPoint();
        DPoint p2 = mHandles[WEDGE_BASE_A].getDisplayPoint();
        DPoint p3 = mHandles[WEDGE_BASE_B].getDisplayPoint();

        path.moveTo( (float) p1.x, (float) p1.y );
        path.lineTo( (float) p2.x, (float) p2.y );
        path.lineTo( (float) p3.x, (float) p3.y );
        path.closePath();
        mWedgeBounds = new Boundary( path );
    }

    private void calcGuideBounds() {
        // Two separate open segments: axis crossing to the A guide end, and B guide end to the
        // axis crossing. They are added as a path, not as a closed area.
        mGuideBounds = new GeneralPath();
        DPoint p1 = mHandles[AXIS_JOIN].getDisplayPoint();
        DPoint p2 = mHandles[CENTER_LINEA_P].getDisplayPoint();
        mGuideBounds.moveTo( (float) p1.x, (float) p1.y );
        mGuideBounds.lineTo( (float) p2.x, (float) p2.y );
        p1 = mHandles[CENTER_LINEB_D].getDisplayPoint();
        p2 = mHandles[AXIS_JOIN].getDisplayPoint();
        mGuideBounds.moveTo( (float) p1.x, (float) p1.y );
        mGuideBounds.lineTo( (float) p2.x, (float) p2.y );
    }

    private void moveNetA( double dX, double dY ) {
        // All four corners shift by the same display delta. The derived handles follow on the next
        // setDerived.
        for ( int i = PARTA_D1; i <= PARTA_P2; i++ ) {
            double newX = mHandles[i].getDisplayPoint().x + dX;
            double newY = mHandles[i].getDisplayPoint().y + dY;
            mHandles[i].setDisplayPoint( newX, newY );
        }
    }

    private void moveNetB( double dX, double dY ) {
        for ( int i = PARTB_D1; i <= PARTB_P2; i++ ) {
            double newX = mHandles[i].getDisplayPoint().x + dX;
            double newY = mHandles[i].getDisplayPoint().y + dY;
            mHandles[i].setDisplayPoint( newX, newY );
        }
    }

    private void moveWedge( double dX, double dY ) {

        // Stored in user coordinates, so the placed wedge survives zooming and is archived.
        double newX = mHandles[WEDGE_POINT].getDisplayPoint().x + dX;
        double newY = mHandles[WEDGE_POINT].getDisplayPoint().y + dY;
        mHandles[WEDGE_POINT].setDisplayPoint( newX, newY );
        mWedgeRef = mHandles[WEDGE_POINT].getUserPoint();
    }

    private void addFigures() {
        // Part A
        addLineFig( AXIS_JOIN, CENTER_LINEA_P, Figure.STANDARD_STYLE, Color.GREEN, 1.f );
        int[] handlesA = { PARTA_D1, PARTA_D2, PARTA_P2, PARTA_P1 };
        mPolygonA = new PolygonFigure( handlesA, Figure.DASHED_STYLE );
        mPolygonA.setColor( Color.GREEN );
        mPolygonA.setTransparency( 0.1f, 1.0f );
        mFigureList.addFigure( mPolygonA );

        // Part B
        addLineFig( CENTER_LINEB_D, AXIS_JOIN, Figure.STANDARD_STYLE, VIOLET_COLOR, 1.f );
        int[] handlesB = { PARTB_D1, PARTB_D2, PARTB_P2, PARTB_P1 };
        mPolygonB = new PolygonFigure( handlesB, Figure.DASHED_STYLE );
        mPolygonB.setColor( VIOLET_COLOR );
        mPolygonB.setTransparency( 0.1f, 1.0f );
        mFigureList.addFigure( mPolygonB );

        // Centre lines
        addLineFig( CENTER_A, CENTER_B, Figure.STANDARD_STYLE, Color.BLUE, .2f );

        // Angle label
        mAngleLabel = new LabelFigure( ANGLE_LABEL, new MeterDisplay( "???" ) );
        mAngleLabel.setToolTipText( mResBundle.getString( "Osteotomy_Angle" ) );
        mAngleLabel.setColor( Color.BLUE );
        mFigureList.addFigure( mAngleLabel );

        // Wedge Polygon
        int[] handlesWedge = { WEDGE_POINT, WEDGE_BASE_A, WEDGE_BASE_B };
        mWedgePolygon = new PolygonFigure( handlesWedge );
        mWedgePolygon.setColor( Color.RED );
        mWedgePolygon.setTransparency( 0.1f, 1.0f );
        mFigureList.addFigure( mWedgePolygon );
    }

    private void addLineFig( int h1, int h2, int style, Color color, float transparency )
    {
        // With a null colour the figure keeps its default colour, and the transparency is ignored.
        Figure fig = new LineFigure( h1, h2, style );
        if ( color != null ) {
            fig.setColor( color );
            fig.setStrokeTransparency( transparency );
        }
        mFigureList.addFigure( fig );
    }

    /**
     * Left and right layouts draw the same figures, so nothing changes on a flip.
     */
    @Override
    protected void updateFigureFlip( boolean beLeftSide )
    {
        // nothing to flip
    }

}
