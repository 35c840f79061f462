package com.dranora.ortho.postop;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.activity.PostOpActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.CircleFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.LineMeterFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ParallelLinesException;
import com.dranora.ortho.geometry.UCircle;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.wizard.ProsthesisWizard;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;
import java.text.NumberFormat;

/**
 * Measures cup wear as the distance between the cup center and the
 * center of the prosthetic femoral head.
 */
public
class MorscherCupWearTool extends ProsthesisWizard
{

    //--- Non-instance data ----------------------------------------------

    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle(
            "com.dranora.ortho.postop.ResBundle");

    private static final String TOOL_NAME = "Morscher_Cup_Wear_Tool";

    private static final String TOOL_I18N_NAME =
        mResBundle.getString(TOOL_NAME);

    public static final int HEAD_A  = 0;
    public static final int HEAD_B  = 1;
    public static final int HEAD_C  = 2;

    public static final int MOUTH_MAJOR_LAT   = 3;
    public static final int MOUTH_MAJOR_MED   = 4;

    public static final int GAP_CTRL_PIVOT    = 5;
    public static final int GAP_CTRL_ROT      = 6;

    public static final int DRAG_ALL          = 7;

    public static final int GAP_LAT           = 8;
    public static final int GAP_MED           = 9;
    public static final int MOUTH_MINOR      = 10;
    public static final int CUP_CENTER       = 11;

    public static final int HEAD_CENTER      = 12;
    public static final int CENTER_A         = 13;
    public static final int CENTER_B         = 14;

    public static final int HANDLE_COUNT     = 15;  // Total handles

    // Flags for dragging components (indep of this, dragging edge)

    private static final int NO_DRAG      = 0;
    private static final int GAP_DRAG     = 1;
    private static final int CUP_LAT_DRAG = 2;
    private static final int CUP_MED_DRAG = 3;

    //--- Instance data --------------------------------------------------

    private boolean            mMeasuringLeft;
    protected NumberFormat     mFmt;

    // Transient data for figures and bounds (don't need to persist; regen)

    private transient double   mHeadDiamMM;
    protected transient LineMeterFigure  mWearLabel;

    // Transient - just for drags - don't need to persist.
    // Offsets for dragging components

    private transient DPoint   mRefVect;

    // Drag component bounds - separate to allow easy body drag
    // Does not need to persist

    private transient Shape    mGapBounds;
    private transient Shape    mCircLATBounds;
    private transient Shape    mCircMEDBounds;

    // Which component we are dragging.  Transient - depends on bounds.

    private transient int      mDraggingComponent;

    // Figures we need

    private transient CircleFigure  mCupCircleLATFig;
    private transient CircleFigure  mCupCircleMEDFig;

    // Drag offsets

    private transient DPoint       mDragPrev;

    //--- Constructors ----------------------------------------------------

    public
    MorscherCupWearTool(TemplatingView view, DrawingEnvironment pad,
                           int id,
                           MeasurementLaterality laterality)
    {
        super(TOOL_I18N_NAME, view, pad, HANDLE_COUNT,
                id, laterality);
        mDraggingComponent = NO_DRAG;
        mRefVect = new DPoint();

        // Formatter for number in label

        mFmt = NumberFormat.getNumberInstance();
        // The label value is shown with exactly one decimal place.
        mFmt.setMinimumFractionDigits(1);
        mFmt.setMaximumFractionDigits(1);
    }

    public
    MorscherCupWearTool()
    {
        // The no-argument constructor sets no formatter or drag state. restoreToAction re-creates
        // the transient state, and the formatter comes from the archive.
        super(TOOL_I18N_NAME);
    }

    public String
    toString()
    {
        return TOOL_NAME;
    }

    /**
     * Persist measuring left or right flag and the number format
     */

    public void
    saveObjectArchiveData(ObjectArchiveStream save)
        throws IOException, ClassNotFoundException
    {
        super.saveObjectArchiveData(save);
        save.writeBoolean(mMeasuringLeft, 9092);
        // The formatter is written only when present. On restore, mFmt keeps its prior value if
        // tag 9091 is absent.
        if (mFmt != null)
        {
            save.writeSimpleObject(mFmt, 9091);
        }
    }

    public void
    restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException,
                                                                 ClassNotFoundException, IOException
    {
        // Each archived record is routed by its tag. Tags this class does not own go to the
        // superclass.
        switch (restore.getClassID())
        {
            case 9091:
                mFmt = (NumberFormat)restore.readSimpleObject();
                break;

            case 9092:
                mMeasuringLeft = restore.readBoolean();
                break;

            default:
                super.restoreObjectArchiveData(restore);
                break;
        }
    }

    public void
    restoreToAction(Object o)
    {
        restoreDrawingEnvironment(o);
        setView();

        // Recover transient that needs restoring

        mDraggingComponent = NO_DRAG;
        mRefVect = new DPoint();

        // Make figures

        makeFigures();

        // Continue to superclass to set up handles

        super.restoreToAction(o);
    }

    /*** ABSTRACTSTEP ****/

    protected int []
    getAppropriateOVStages()
    {
        // The stage code 4 is used as given.
        return new int [] { TemplatingView.POSTOP_STAGE };
    }

    /**
     *  Returns an array of the appropriate life stages for the
     *  measurement
     *
     */

    protected LifeStage []
    getAppropriateLifeStages()
    {
        return LifeStage.ADULT.getSingletonArray();
    }

    /**
     *  Returns an array of the appropriate body area types for the
     *  measurement
     *
     */

    protected BodyArea []
    getAppropriateBodyArea()
    {
        return BodyArea.HIP.getSingletonArray();
    }

    /**
     *  Appropriate procedures; templating or post-op.
     *
     */

    public Procedure []
    getAppropriateProcedures()
    {
        return new Procedure []
        { TemplatingActivity.ALL, PostOpActivity.ALL };
    }


    /**
     *  Returns an array of the appropriate axis types for the
     *  measurement
     *
     */

    public BodyAxis []
    getAppropriateAxis()
    {
        return BodyAxis.ALL.getSingletonArray();
    }



    public MeasurementLaterality []
    getAppropriateLaterality()
    {
        return MeasurementLaterality.LEFT_AND_RIGHT;
    }

    public int
    getHelpContextKey()
    {
        return 8108;
    }


    //------------------------------------------------------------------
    /**
     * Constructs the list of handles.
     * @param measuringLeft Left or right leg is being measured
     */

    protected void
    buildHandlesList(boolean measuringLeft)
    {
        mMeasuringLeft = measuringLeft;

        // Femoral head prosthesis points

        mHandles[HEAD_A] = new Handle(mPad, getKeyPoint(HEAD_A));
        mHandles[HEAD_B] = new Handle(mPad, getKeyPoint(HEAD_B));
        mHandles[HEAD_C] = new Handle(mPad, getKeyPoint(HEAD_C));

        // Major mouth

        mHandles[MOUTH_MAJOR_LAT] = new Handle(mPad, getKeyPoint(MOUTH_MAJOR_LAT));
        mHandles[MOUTH_MAJOR_MED] = new Handle(mPad, getKeyPoint(MOUTH_MAJOR_MED));

        // Gap controls

        UPoint ctr  = Geometry.midPoint(mHandles[MOUTH_MAJOR_LAT].getUserPoint(),
                                        mHandles[MOUTH_MAJOR_MED].getUserPoint());
        double cupR = Geometry.distance(ctr, mHandles[MOUTH_MAJOR_LAT].getUserPoint());

        // Place gap pivot perpendicular to the mouth, just inside the cup

        double mouthAng = Geometry.angle(ctr, mHandles[MOUTH_MAJOR_LAT].getUserPoint());
        // The pivot is placed a quarter turn from the mouth direction. Its side depends on
        // laterality, so that the gap lies inside the cup on either leg.
        double gapCtrlAng = (mouthAng + (measuringLeft ? Math.PI / 2 :
                              -Math.PI / 2));
        // At 0.95 of the cup radius, the pivot sits just inside the rim rather than on it.
        UPoint gapCtr = Geometry.getPolarPoint(ctr, gapCtrlAng, cupR * 0.95);
        mHandles[GAP_CTRL_PIVOT] = new Handle(mPad, gapCtr);
        // The rotation handle is one cup radius from the pivot, back along the mouth direction, so
        // the initial gap line runs parallel to the mouth.
        mHandles[GAP_CTRL_ROT] = new Handle(mPad,
                                            Geometry.getPolarPoint(gapCtr, mouthAng,
                                                                       -cupR));

        mHandles[DRAG_ALL]  = new Handle(mPad);
        // This must run after the head and mouth handles exist, because it reads their points.
        intialiseDragAll();

        // Other computed handles

        mHandles[GAP_LAT] = new Handle(mPad);
        mHandles[GAP_MED] = new Handle(mPad);
        mHandles[MOUTH_MINOR] = new Handle(mPad);
        mHandles[CUP_CENTER] = new Handle(mPad);
        mHandles[HEAD_CENTER] = new Handle(mPad);
        mHandles[CENTER_A] = new Handle(mPad);
        mHandles[CENTER_B] = new Handle(mPad);

        // Colour coding by "type".  Head center (red), LAT handles (violet),
        // MED handles (green), drag all and gap controls (blue).

        mHandles[HEAD_CENTER].setColor(Color.RED);
        mHandles[MOUTH_MAJOR_LAT].setColor(VIOLET_COLOR);
        mHandles[CENTER_A].setColor(VIOLET_COLOR);
        mHandles[MOUTH_MAJOR_MED].setColor(Color.GREEN);
        mHandles[CENTER_B].setColor(Color.GREEN);
        mHandles[DRAG_ALL].setColor(Color.BLUE);
        mHandles[GAP_CTRL_PIVOT].setColor(Color.BLUE);
        mHandles[GAP_CTRL_ROT].setColor(Color.BLUE);

        // Hidden and non-interactive handles

        mHandles[HEAD_A].setVisible(false);
        mHandles[HEAD_B].setVisible(false);
        mHandles[HEAD_C].setVisible(false);
        mHandles[MOUTH_MINOR].setVisible(false);
        mHandles[CUP_CENTER].setInteractive(false);
        mHandles[HEAD_CENTER].setInteractive(false);
        mHandles[CENTER_A].setInteractive(false);
        mHandles[CENTER_B].setInteractive(false);

        // Gap end points are computed and not shown

        mHandles[GAP_LAT].setVisible(false);
        mHandles[GAP_MED].setVisible(false);

        // Define specific display options

        mHandles[CUP_CENTER].setDisplayStyle(1);
        mHandles[HEAD_CENTER].setDisplayStyle(1);
        mHandles[CENTER_A].setDisplayStyle(1);
        mHandles[CENTER_B].setDisplayStyle(1);
        mHandles[DRAG_ALL].setDisplayStyle(2);
        mHandles[GAP_CTRL_PIVOT].setDisplayStyle(7);
        mHandles[GAP_CTRL_ROT].setDisplayStyle(3);

        // Set handle visibility

        enforceInitialVisibility(HEAD_A, DRAG_ALL);

        // Make figures

        makeFigures();
    }


    /**
     *  Overrides the base measurement class in order to stick the
     *  appropriate data points.
     */

    public void
    updateMeasurements()
    {
      if (mView != null)
      {
            Measurements m = mView.getMeasurements();

            // Wear

            double wear = Geometry.distance(mHandles[CUP_CENTER].getUserPoint(),
                                            mHandles[HEAD_CENTER].getUserPoint());

            ScalingModel scale = mHandles[HEAD_CENTER].getCurrentScale().getScalingModel();
            double wearMM = scale.usrToMm(wear);
            mHeadDiamMM = scale.usrToMm(2.0 * Geometry.distance(mHandles[HEAD_CENTER].getUserPoint(),
                                                                mHandles[HEAD_A].getUserPoint()));
            // mHeadDiamMM is transient and is recomputed here from the head circle. Both values
            // are recorded against the current laterality.
            m.addMeasurement(MeasurementKey.POST_HEAD_DIAMETER,
                             getLaterality(), mView,
                             mResBundle.getString("Implanted_Femoral_Head_Diam"),
                             mHeadDiamMM, uncalSpace(),
                             1);

            m.addMeasurement(MeasurementKey.POST_CUP_WEAR_AP_DISTANCE,
                             getLaterality(), mView,
                             mResBundle.getString("Cup_Wear_AP"),
                             wearMM, uncalSpace(),
                             1);
        }
    }

    /**
     * Active only when post-op is enabled for the current series.
     */

    public boolean
    isActive()
    {
        return Series.isPostOpEnabled(Series.getCurrentSeries());
    }

    //--- TOOL-SPECIFIC METHODS --------------------------------------

    /**
     *  Adds the figures to the tool, based upon the handles that are
     *  currently present on the figure.
     */

    private void
    makeFigures()
    {
        // Gap control line

        LineFigure gapCtrl = new LineFigure(GAP_CTRL_PIVOT, GAP_CTRL_ROT);
        gapCtrl.setColor(Color.BLUE);
        gapCtrl.setTransparency(0f,0.2f);
        mFigureList.addFigure(gapCtrl);

        // Cup circle LAT; arc from mouth LAT to gap LAT

        mCupCircleLATFig = new CircleFigure(CircleFigure.CENTER_AND_EDGE_HANDLES, CENTER_A, MOUTH_MAJOR_LAT);
        mCupCircleLATFig.setColor(VIOLET_COLOR);
        mCupCircleLATFig.setArcHandles(MOUTH_MAJOR_LAT, GAP_LAT);
        mFigureList.addFigure(mCupCircleLATFig);

        // Cup circle MED; arc from mouth MED to gap MED

        mCupCircleMEDFig = new CircleFigure(CircleFigure.CENTER_AND_EDGE_HANDLES, CENTER_B, MOUTH_MAJOR_MED);
        mCupCircleMEDFig.setColor(Color.GREEN);
        mCupCircleMEDFig.setArcHandles(MOUTH_MAJOR_MED, GAP_MED);
        mFigureList.addFigure(mCupCircleMEDFig);

        // Cup gap line (from arc handles)

        LineFigure gap = new LineFigure(GAP_LAT, GAP_MED);
        gap.setColor(Color.BLUE);
        mFigureList.addFigure(gap);
    }

    /**
     *  Keeps the handles inside the horizontal edges of user space
     *  by moving them in from the border.  The drag amount itself
     *  is not limited.
     *
     */

    protected double
    adjustWidth(URectangle userBounds, double minX, double maxX)
    {
        // Clip handles just inside the borders.

        double clipLo = 0.010D;
        // The right margin is 0.020, wider than the 0.010 left margin.
        double clipHi = userBounds.getWidth() - 0.020D;

        // Find the current left and right extent while clipping

        double newMin = maxX;
        double newMax = minX;

        // Only the placed handles, up to DRAG_ALL, are clipped. The derived handles are recomputed
        // from them afterwards.
        for (int i = 0; i <= DRAG_ALL; ++i)
        {
            UPoint curr = mHandles[i].getUserPoint();

            if (curr.x <= clipLo)
            {
                mHandles[i].setUserPoint(clipLo, curr.y);
                newMin = clipLo;
            }
            else if (curr.x < newMin)
            {
                newMin = curr.x;
            }

            if (curr.x >= clipHi)
            {
                mHandles[i].setUserPoint(clipHi, curr.y);
                newMax = clipHi;
            }
            else if (curr.x > newMax)
            {
                newMax = curr.x;
            }
        }

        double centerWiz = (newMax + newMin) / 2.0D;
        double centerUspace = userBounds.getX() + (userBounds.getWidth() / 2.0D);

        return 0D;
    }

    /**
     * Keeps the handles inside the vertical edges of user space
     * by moving them in from the border.  The drag amount itself
     * is not limited.
     */

    protected double
    adjustHeight(URectangle userBounds, double minY, double maxY)
    {
        double clipLo = 0.010D;
        double clipHi = userBounds.getHeight() - 0.020D;

        // Find the current top and bottom extent while clipping

        double newMin = maxY;
        double newMax = minY;

        // Only the placed handles are clipped, as in adjustWidth.
        for (int i = 0; i <= DRAG_ALL; ++i)
        {
            UPoint curr = mHandles[i].getUserPoint();

            if (curr.y <= clipLo)
            {
                mHandles[i].setUserPoint(curr.x, clipLo);
                newMin = clipLo;
            }
            else if (curr.y < newMin)
            {
                newMin = curr.y;
            }

            if (curr.y >= clipHi)
            {
                mHandles[i].setUserPoint(curr.x, clipHi);
                newMax = clipHi;
            }
            else if (curr.y > newMax)
            {
                newMax = curr.y;
            }
        }

        double centerWiz = (newMax + newMin) / 2.0D;
        double centerUspace = userBounds.getY() + (userBounds.getHeight() / 2.0D);

        return 0D;
    }

    /**
     * Sets the derived handles: head center, cup circle centers,
     * gap end points and cup center.
     */

    protected void
    setDerived()
    {

        // Femoral head calculations

        UPoint headA = mHandles[HEAD_A].getUserPoint();
        UPoint headB = mHandles[HEAD_B].getUserPoint();
        UPoint headC = mHandles[HEAD_C].getUserPoint();

        // Three points on the head outline define the circle. The head centre is that circle's
        // centre.
        UCircle circH = new UCircle(headA, headB, headC);

        UPoint centerHead = circH.getCenter();

        mHandles[HEAD_CENTER].setUserPoint(centerHead);

        // Copy cup coordinate handles to local

        UPoint mouthMajorA = mHandles[MOUTH_MAJOR_LAT].getUserPoint();
        UPoint gapCtrlA    = mHandles[GAP_CTRL_PIVOT].getUserPoint();
        UPoint mouthMajorB = mHandles[MOUTH_MAJOR_MED].getUserPoint();
        UPoint gapCtrlB    = mHandles[GAP_CTRL_ROT].getUserPoint();

        // Set gap angle based upon pivot and rot handles

        ULine gapLine = new ULine(gapCtrlA, gapCtrlB);
        // The display angle is measured a quarter turn from the pivot-to-rot direction, so the
        // rotation handle is drawn square to the gap line.
        mHandles[GAP_CTRL_ROT].setDisplayAngle( (Math.PI / 2.0) -
                                              Geometry.angle(gapCtrlA,
            gapCtrlB));

        // Find the cup centers

        findCenters(mouthMajorA, gapCtrlA, mouthMajorB, gapCtrlB);

        // Set the gap crossing points for display

        UPoint ctrA = mHandles[CENTER_A].getUserPoint();
        mHandles[GAP_LAT].setUserPoint(gapLine.closestPoint(ctrA));
        UPoint ctrB = mHandles[CENTER_B].getUserPoint();
        mHandles[GAP_MED].setUserPoint(gapLine.closestPoint(ctrB));
        // The cup centre is the midpoint of the two circle centres. The wear measured in
        // updateMeasurements is its distance from the head centre.
        mHandles[CUP_CENTER].setUserPoint(Geometry.midPoint(ctrA,ctrB));
    }

    /**
     *  Finds the cup center points based upon the mouth orientation,
     *  the gap orientation, and the mouth major diameter handles.
     */

    private void
    findCenters(UPoint mouthA, UPoint gapCtrlA,
                UPoint mouthB, UPoint gapCtrlB)
    {
        ULine gapLine = new ULine(gapCtrlA, gapCtrlB);
        double gapAngle = Geometry.angle(gapCtrlA, gapCtrlB);
        double mouthAngle = Geometry.angle(mouthA, mouthB);

        // If mouth and gap lines are about parallel, both circles
        // have the distance between the lines as radius.

        if (Geometry.closeTo(mouthAngle, gapAngle))
        {
            // Parallel cases

            double radius = gapLine.distance(mouthA);

            mHandles[CENTER_A].setUserPoint(Geometry.getPolarPoint(mouthA,
                mouthAngle, radius));

            mHandles[CENTER_B].setUserPoint(Geometry.getPolarPoint(mouthB,
                mouthAngle, -radius));
        }
        else
        {
            // Need line through mouth major

            ULine mouthLine = new ULine(mouthA, mouthB);

            double radius;

            try
            {
                // Find the collision point of mouth and gap lines

                UPoint crossing = Geometry.crossingPoint(mouthLine, gapLine);

                // The absolute value keeps the radii positive whichever way the two angles are
                // ordered. The sin is never 1 here unless the lines are perpendicular, where 1 −
                // sin would divide by zero.
                double sin = Math.abs(Math.sin(gapAngle - mouthAngle));

                // The mouth point farther from the crossing takes the 1 − sin formula and the
                // nearer one takes 1 + sin. Both centres are offset along the mouth line, in
                // opposite directions, so each circle passes through its mouth point and touches
                // the gap line.
                if (crossing != null &&
                    !(Geometry.distance(crossing, mouthA) < Geometry.distance(crossing,
                    mouthB)))
                {
                    // A circle centred on the mouth line, r beyond mouthB from the crossing,
                    // touches the gap line when r = (d + r)·sin, so r = d·sin / (1 − sin). With d
                    // = 10 and sin = 0.5 this gives r = 10.
                    radius = (Geometry.distance(mouthB, crossing) * sin) /
                        (1.0D - sin);

                    mHandles[CENTER_B].setUserPoint(Geometry.getPolarPoint(mouthB,
                        mouthAngle, -radius));

                    // On the near side the centre lies between the mouth point and the crossing,
                    // so r = (d − r)·sin, giving r = d·sin / (1 + sin). With d = 10 and sin = 0.5
                    // this gives r ≈ 3.33.
                    radius = (Geometry.distance(mouthA, crossing) * sin) /
                        (1.0D + sin);

                    mHandles[CENTER_A].setUserPoint(Geometry.getPolarPoint(mouthA,
                        mouthAngle, radius));
                }
                else
                {
                    // This is the mirror of the branch above, with mouthA taken as the point
                    // farther from the crossing.
                    double radius1 = (Geometry.distance(mouthA, crossing) * sin) /
                        (1.0D - sin);

                    mHandles[CENTER_A].setUserPoint(Geometry.getPolarPoint(mouthA,
                        mouthAngle, radius1));

                    radius1 = (Geometry.distance(mouthB, crossing) * sin) /
                        (1.0D + sin);

                    mHandles[CENTER_B].setUserPoint(Geometry.getPolarPoint(mouthB,
                        mouthAngle, -radius1));
                }
            }
            catch (ParallelLinesException ex)
            {
                // Lines are parallel; handle as the parallel case

                radius = gapLine.distance(mouthA);
                mHandles[CENTER_A].setUserPoint(Geometry.getPolarPoint(mouthA,
                                                                           mouthAngle, radius));
                mHandles[CENTER_B].setUserPoint(Geometry.getPolarPoint(mouthB,
                                                                           mouthAngle, -radius));
            }
        }
    }



    /**
     * Updates the derived handles and builds the boundary from the
     * gap line and the two cup circles.  The component shapes are
     * kept for body drags.
     */

    protected Boundary
    updateBounds()
    {
        // Derived handles must be current before the figure bounds and gap end points are read.
        setDerived();

        Boundary boundary = new Boundary();

        // Circles as shapes

        mCircLATBounds = mStrokeFactory.createStrokedShape(
            mCupCircleLATFig.getBounds(mHandles));
        mCircMEDBounds = mStrokeFactory.createStrokedShape(
            mCupCircleMEDFig.getBounds(mHandles));

        // Line

        GeneralPath gap = new GeneralPath();
        // This is replaced below by the stroked outline. The bare path is never used for
        // hit-testing.
        mGapBounds = gap;

        DPoint s = mHandles[GAP_LAT].getDisplayPoint();
        DPoint e = mHandles[GAP_MED].getDisplayPoint();

        gap.moveTo( (float) s.x, (float) s.y);
        gap.lineTo( (float) e.x, (float) e.y);

        mGapBounds = mStrokeFactory.createStrokedShape(gap);

        boundary.addShape(mGapBounds);

        // Components, all as areas

        boundary.addShape(mCircLATBounds);
        boundary.addShape(mCircMEDBounds);

        return boundary;
    }


    //--- Point setting methods ---------------------------------------------


    /**
     *  Moves the handles when the leg is flipped between left and
     *  right.  Key point handles take the key points of the new side;
     *  the other handles are reflected about the flip axis.
     *
     */

    protected void
    updateFigureFlip(boolean measuringLeft)
    {
        mMeasuringLeft = measuringLeft;

        // Key point handles follow the key points of the new side

        for (int hNum = HEAD_A; hNum <= MOUTH_MAJOR_MED; hNum++)
        {
            mHandles[hNum].changeKeyPoint(getKeyPoint(hNum));
        }

        // Reflect the gap controls and drag all handle

        ULine centerScreen = mPad.getFlipAxis();

        // The gap controls and drag-all handle have no key points, so they are mirrored about the
        // pad's flip axis instead.
        for (int hNum = GAP_CTRL_PIVOT; hNum <= DRAG_ALL; hNum++)
        {
            UPoint reflected = centerScreen.reflect(mHandles[hNum].getUserPoint());
            mHandles[hNum].setUserPoint(reflected);
        }
    }

    /**
     *  Finds the key point name for the points based upon
     *  the side being measured and the handle ID.
     */

    private String
    getKeyPoint(int handle)
    {
        // The names depend on mMeasuringLeft, so callers must set that flag first, as
        // buildHandlesList and updateFigureFlip do.
        switch (handle)
        {
            case HEAD_A:
                return (mMeasuringLeft ? "FemHeadProsthesisLeftA" :
                        "FemHeadProsthesisRightA");

            case HEAD_B:
                return (mMeasuringLeft ? "FemHeadProsthesisLeftB" :
                        "FemHeadProsthesisRightB");

            case HEAD_C:
                return (mMeasuringLeft ? "FemHeadProsthesisLeftC" :
                        "FemHeadProsthesisRightC");

            case MOUTH_MAJOR_LAT:
                return (mMeasuringLeft ? "CupProsthesisMouthLATLeft" :
                        "CupProsthesisMouthLATRight");

            case MOUTH_MAJOR_MED:
                return (mMeasuringLeft ? "CupProsthesisMouthMEDLeft" :
                        "CupProsthesisMouthMEDRight");

            default:
                // Only the five key-point handles have names. Passing a derived handle id here is
                // an error.
                throw new IllegalArgumentException("Unsupported handle number");
        }
    }


    //--- Drag methods ------------------------------------------------------

    /**
     *  Starts a drag of a handle.
     */

    protected void
    startHandleDrag(boolean shiftDown, boolean rightButton, int hitX, int hitY)
    {
        super.startHandleDrag(shiftDown, rightButton, hitX, hitY);

        if (mHitHandleID == DRAG_ALL)
        {
            // The previous hit point is recorded so that each continue step moves handles by the
            // increment since the last event.
            mDragPrev = new DPoint(hitX, hitY);
        }
        else if (mHitHandleID == MOUTH_MAJOR_LAT ||
                 mHitHandleID == MOUTH_MAJOR_MED)
        {
            // While a mouth end moves, the drag-all handle and gap pivot are moved so they follow
            // the new cup position. The pivot goes to the midpoint of the current gap ends.
            positionDragAll();
            mHandles[GAP_CTRL_PIVOT].setUserPoint(Geometry.midPoint(mHandles[GAP_LAT].getUserPoint(),
                mHandles[GAP_MED].getUserPoint()));
        }
        else if (mHitHandleID == GAP_CTRL_PIVOT)
        {
            mDragPrev = new DPoint(hitX, hitY);
        }
    }

    /**
     *  Continues a drag of a handle.
     */
    protected void
    continueHandleDrag(boolean shiftDown, int hitX, int hitY)
    {
        super.continueHandleDrag(shiftDown, hitX, hitY);
        setHasBeenManipulated(true);

        if (mHitHandleID == DRAG_ALL)
        {
            moveAll(hitX - mDragPrev.x, hitY - mDragPrev.y);
            mDragPrev = new DPoint(hitX, hitY);
        }
        else if ( (mHitHandleID == MOUTH_MAJOR_LAT) ||
                  (mHitHandleID == MOUTH_MAJOR_MED))
        {
            positionDragAll();
            mHandles[GAP_CTRL_PIVOT].setUserPoint(Geometry.midPoint(mHandles[GAP_LAT].getUserPoint(),
                mHandles[GAP_MED].getUserPoint()));
        }
        else if (mHitHandleID == GAP_CTRL_PIVOT)
        {
            // Dragging the pivot also moves the rotation handle by the same increment, so the gap
            // line translates without rotating.
            DPoint p = mHandles[GAP_CTRL_ROT].getDisplayPoint();
            mHandles[GAP_CTRL_ROT].setDisplayPoint(p.x + hitX - mDragPrev.x,
                                                   p.y + hitY - mDragPrev.y);
            mDragPrev = new DPoint(hitX, hitY);
        }
    }

    /**
     *  Makes a note of the component and point clicked on.
     */

    protected void
    startBodyDrag(boolean shiftDown, boolean specialDrag, int hitX, int hitY)
    {
        // Which are we grabbing?

        if (mGapBounds.contains(hitX, hitY))
        {
            mDraggingComponent = GAP_DRAG;
            DPoint pointA = mHandles[GAP_CTRL_PIVOT].getDisplayPoint();
            // The grab offset from the component's anchor handle is stored, so the anchor keeps
            // that offset during the drag rather than jumping to the cursor.
            mRefVect.x = hitX - pointA.x;
            mRefVect.y = hitY - pointA.y;
        }
        else if (mCircLATBounds.contains(hitX, hitY))
        {
            mDraggingComponent = CUP_LAT_DRAG;
            DPoint pointA = mHandles[MOUTH_MAJOR_LAT].getDisplayPoint();
            mRefVect.x = hitX - pointA.x;
            mRefVect.y = hitY - pointA.y;
        }
        else if (mCircMEDBounds.contains(hitX, hitY))
        {
            mDraggingComponent = CUP_MED_DRAG;
            DPoint pointA = mHandles[MOUTH_MAJOR_MED].getDisplayPoint();
            mRefVect.x = hitX - pointA.x;
            mRefVect.y = hitY - pointA.y;
        }
        else
        {
            // A miss on all components sets the base drag state to NOT_DRAGGING. No component is then
            // selected for continueBodyDrag.
            mDragState = NOT_DRAGGING;
        }
    }


    /**
     * Continues a body drag of the grabbed component.
     */

    protected void
    continueBodyDrag(boolean shiftDown, int hitX, int hitY)
    {
        setHasBeenManipulated(true);

        double   relX, relY;
        DPoint   p;

        // With NO_DRAG, no case matches and nothing moves.
        switch (mDraggingComponent)
        {
            case GAP_DRAG:
                p = mHandles[GAP_CTRL_PIVOT].getDisplayPoint();
                relX = hitX - p.x;
                relY = hitY - p.y;
                // The move is the change in the cursor-to-anchor offset since the grab. It is zero
                // when the cursor has not moved relative to the pivot.
                moveGap(relX - mRefVect.x, relY - mRefVect.y);
                break;

            case CUP_LAT_DRAG:
                p = mHandles[MOUTH_MAJOR_LAT].getDisplayPoint();
                relX = hitX - p.x;
                relY = hitY - p.y;
                moveCupLAT(relX - mRefVect.x, relY - mRefVect.y);
                break;

            case CUP_MED_DRAG:
                p = mHandles[MOUTH_MAJOR_MED].getDisplayPoint();
                relX = hitX - p.x;
                relY = hitY - p.y;
                moveCupMED(relX - mRefVect.x, relY - mRefVect.y);
                break;
        }
    }

    /**
     *  Places the drag all handle beside the middle of the mouth,
     *  on the side away from the gap.
     *
     */

    private void
    positionDragAll()
    {
        UPoint mouthA = mHandles[MOUTH_MAJOR_LAT].getUserPoint();
        UPoint mouthB = mHandles[MOUTH_MAJOR_MED].getUserPoint();

        UPoint gap = mHandles[GAP_LAT].getUserPoint();

        UPoint mid = Geometry.midPoint(mouthA, mouthB);
        double ang = Geometry.angle(mouthA, mouthB);

        // A quarter turn from the mouth direction gives the two candidate spots, 0.05 user units
        // on either side of the mouth midpoint.
        ang += Math.PI / 2;

        UPoint a = Geometry.getPolarPoint(mid, ang, 0.05);
        UPoint b = Geometry.getPolarPoint(mid, ang, -0.05);

        // The candidate farther from the gap end is chosen, which puts the handle outside the cup.
        if (Geometry.distance(a, gap) > Geometry.distance(b, gap))
        {
            mHandles[DRAG_ALL].setUserPoint(a);
        }
        else
        {
            mHandles[DRAG_ALL].setUserPoint(b);
        }
    }

    /**
     *  Move all the individual components.  Drag all excluded from
     *  this list.
     */

    private void
    moveAll(double dX, double dY)
    {
        // The strict bound leaves DRAG_ALL itself out of the loop, since the base drag already
        // moves the grabbed handle. Handles after DRAG_ALL are derived and are not moved.
        for (int i = 0; i < DRAG_ALL; ++i)
        {
            DPoint p = mHandles[i].getDisplayPoint();
            mHandles[i].setDisplayPoint(p.x + dX, p.y + dY);
        }
    }

    private void
    moveGap(double dX, double dY)
    {
        for (int i = GAP_CTRL_PIVOT; i <= GAP_CTRL_ROT; ++i)
        {
            DPoint p = mHandles[i].getDisplayPoint();
            mHandles[i].setDisplayPoint(p.x + dX, p.y + dY);
        }
    }

    private void
    moveCupLAT(double dX, double dY)
    {
        DPoint p = mHandles[MOUTH_MAJOR_LAT].getDisplayPoint();
        mHandles[MOUTH_MAJOR_LAT].setDisplayPoint(p.x + dX, p.y + dY);
    }

    private void
    moveCupMED(double dX, double dY)
    {
        DPoint p = mHandles[MOUTH_MAJOR_MED].getDisplayPoint();
        mHandles[MOUTH_MAJOR_MED].setDisplayPoint(p.x + dX, p.y + dY);
    }

    /*
     *  Initialises the drag all handle just outside the femoral head,
     *  on the side away from the mouth line.
     *
     */

    private void
    intialiseDragAll()
    {
        UPoint headA      = mHandles[HEAD_A].getUserPoint();
        UCircle circ      = new UCircle(headA,
                                        mHandles[HEAD_B].getUserPoint(),
                                        mHandles[HEAD_C].getUserPoint());
        UPoint headCenter = circ.getCenter();
        double headRadius = Geometry.distance(headCenter, headA);

        ULine  mouthDiamLine = new ULine(mHandles[MOUTH_MAJOR_LAT].getUserPoint(),
                                         mHandles[MOUTH_MAJOR_MED].getUserPoint());
        // The angle points from the mouth line toward the head centre. Continuing along it places
        // the handle beyond the head, away from the mouth.
        double angle = Geometry.angle(mouthDiamLine.closestPoint(headCenter),
                                          headCenter);
        ScalingModel scale = mPad.getScalingModel();
        // A 20-pixel margin is converted through millimetres into user units, so the gap from the
        // head outline is the same on screen at any scale.
        double extra = scale.mmToUsr(scale.pixToMm(20.0));

        UPoint dragAll = Geometry.getPolarPoint(headCenter, angle,
                                                  headRadius + extra);
        mHandles[DRAG_ALL].setUserPoint(dragAll);
    }

}
