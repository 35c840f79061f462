/*
 * Draws a bilateral pair of construction lines from four user-placed handles: two pelvis handles
 * define a transverse line, and each roof handle is projected onto it to anchor a short
 * perpendicular line. setDerived recomputes the six hidden handles from the four visible ones, and
 * updateBounds calls it and then stores stroked hit-shapes for the three lines. startBodyDrag
 * tests the mouse against those shapes to choose which part to move, recording the grab offset in
 * mRefVect, and continueBodyDrag moves the matching handles while keeping that offset. The
 * hit-shapes come from updateBounds, so a body drag relies on updateBounds having run first.
 */
package com.dranora.ortho.wizard;

import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.activity.PlanningActivity;
import com.dranora.ortho.activity.PostOpActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.TemplatingView;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;

/**
 * Handle positions live in the inherited mHandles array, indexed by the constants below; the
 * figures and hit-shapes are built from those indices.
 */
public class PerkinsLineWizard
    extends ProsthesisWizard
{
    private static final OVResourceBundle mResBundle
        = OVResourceBundle.getBundle( "com.dranora.ortho.wizard.ResBundle" );
    private static final String WIZARD_NAME = "Perkins_Line_Wizard";
    /**
     * Localized display name passed to the superclass constructors; toString returns the
     * unlocalized key instead.
     */
    private static final String WIZARD_I18N_NAME = mResBundle.getString(WIZARD_NAME);

    /**
     * Indices 0 to 3 are the user-placed handles, and adjustWidth, adjustHeight and
     * enforceInitialVisibility treat PELVIS_LEFT..ROOF_RIGHT as one contiguous range, so their
     * order must not change.
     */
    public static final int PELVIS_LEFT = 0;
    public static final int PELVIS_RIGHT = 1;
    public static final int ROOF_LEFT = 2;
    public static final int ROOF_RIGHT = 3;
    /**
     * Indices 4 to 9 are hidden handles whose positions setDerived recomputes on every bounds
     * update; they are never placed by the user.
     */
    public static final int TOP_LEFT = 4;
    public static final int BOT_LEFT = 5;
    public static final int TOP_RIGHT = 6;
    public static final int BOT_RIGHT = 7;
    public static final int GUIDE_LINE_LEFT = 8;
    public static final int GUIDE_LINE_RIGHT = 9;
    /**
     * Size of the handle array handed to the superclass; it must stay one past the highest index.
     */
    public static final int HANDLE_COUNT = 10;
    /**
     * Which part a body drag is moving, set by startBodyDrag and read by continueBodyDrag.
     */
    private static final int NO_DRAG = 0;
    private static final int TRANSISCHIAL_LINE_DRAG = 1;
    private static final int LEFT_LINE_DRAG = 2;
    private static final int RIGHT_LINE_DRAG = 3;

    /**
     * Display-space offset from the grabbed anchor handle to the mouse at drag start, kept so the
     * anchor does not jump to the cursor.
     */
    private transient DPoint mRefVect;
    /**
     * Stroked outlines of the three lines, rebuilt by updateBounds and used only for hit-testing
     * in startBodyDrag.
     */
    private transient Shape mTrLineBounds;
    private transient Shape mLeftBounds;
    private transient Shape mRightBounds;
    private transient int mDraggingComponent;

    public PerkinsLineWizard(TemplatingView inView,
                             DrawingEnvironment inPad,
                             int defaultProcedure)
    {
        super(WIZARD_I18N_NAME, inView, inPad, HANDLE_COUNT,
              defaultProcedure, MeasurementLaterality.BILATERAL);
        mDraggingComponent = NO_DRAG;
        mRefVect = new DPoint();
    }

    /**
     * Leaves mRefVect null and mDraggingComponent at zero; restoreToAction sets both before the
     * wizard is used.
     */
    public PerkinsLineWizard()
    {
        super(WIZARD_I18N_NAME);
    }

    public String toString()
    {
        return WIZARD_NAME;
    }

    public void restoreObjectArchiveData( ObjectRestoreStream restore )
        throws OptionalDataException, ClassNotFoundException, IOException
    {
        // Only the default branch exists, so every class ID is restored by the superclass.
        switch (restore.getClassID())
        {
            default:
                super.restoreObjectArchiveData( restore );
                break;
        }
    }

    public void restoreToAction( Object parent )
    {
        // The drawing environment is restored before the view is set and the figures are rebuilt;
        // the superclass restore runs last, after this wizard's own state is ready.
        restoreDrawingEnvironment(parent);
        setView();
        mDraggingComponent = NO_DRAG;
        mRefVect = new DPoint();
        addFigures();

        super.restoreToAction( parent );
    }

    /**
     * Returns the two stage codes this wizard is offered for.
     */
    protected int[] getAppropriateOVStages()
    {
        int[] list = new int[2];
        list[0] = 2;
        list[1] = 4;
        return list;
    }
    protected LifeStage[] getAppropriateLifeStages()
    {
        LifeStage[] list = new LifeStage[2];
        list[0] = LifeStage.CHILD;
        list[1] = LifeStage.INFANT;
        return list;
    }
    protected BodyArea[] getAppropriateBodyArea()
    {
        BodyArea[] list = new BodyArea[2];
        list[0] = BodyArea.HIP;
        list[1] = BodyArea.PELVIS;
        return list;
    }

    public Procedure[] getAppropriateProcedures()
    {
        Procedure[] list = new Procedure[2];
        list[0] = PlanningActivity.ALL;
        list[1] = PostOpActivity.ALL;
        return list;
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
        return  4147 ;
    }

    /**
     * The pelvis handles are created first because the two roof handles are placed relative to
     * them.
     */
    protected void buildHandlesList(boolean inLeft)
    {
        mHandles[PELVIS_LEFT] = new Handle(mPad,"HipTransverseLineA");
        mHandles[PELVIS_RIGHT] = new Handle(mPad,"HipTransverseLineB");
        UPoint left = mHandles[PELVIS_LEFT].getUserPoint();
        UPoint right = mHandles[PELVIS_RIGHT].getUserPoint();
        double inAng = Geometry.angle(right, left);
        // Each roof handle starts 0.2 user units from its pelvis handle, at the pelvis angle plus
        // pi/4 for the left and plus 3pi/4 for the right, so both start on the same side of the
        // pelvis line.
        UPoint iLeft = Geometry.getPolarPoint(left, inAng + 0.7853981633974483, 0.2);
        UPoint iRight = Geometry.getPolarPoint(right, inAng + 2.356194490192345, 0.2);
        mHandles[ROOF_LEFT] = new Handle(mPad,"AcetRoofLatLeft",iLeft);
        mHandles[ROOF_RIGHT] = new Handle(mPad,"AcetRoofLatRight",iRight);
        mHandles[GUIDE_LINE_LEFT] = new Handle(mPad);
        mHandles[GUIDE_LINE_RIGHT] = new Handle(mPad);
        mHandles[TOP_LEFT] = new Handle(mPad);
        mHandles[TOP_RIGHT] = new Handle(mPad);
        mHandles[BOT_LEFT] = new Handle(mPad);
        mHandles[BOT_RIGHT] = new Handle(mPad);

        mHandles[ROOF_LEFT].setDisplayStyle(Handle.PERISCOPE_STYLE);
        mHandles[ROOF_RIGHT].setDisplayStyle(Handle.PERISCOPE_STYLE);

        // The derived handles stay hidden; only their lines are drawn.
        mHandles[GUIDE_LINE_LEFT].setVisible(false);
        mHandles[GUIDE_LINE_RIGHT].setVisible(false);
        mHandles[TOP_LEFT].setVisible(false);
        mHandles[TOP_RIGHT].setVisible(false);
        mHandles[BOT_LEFT].setVisible(false);
        mHandles[BOT_RIGHT].setVisible(false);

        enforceInitialVisibility(PELVIS_LEFT, ROOF_RIGHT);
        addFigures(); // requires handles
    }

    public void updateMeasurements() { }

    protected boolean isMeasurementsActive()
    {
        return true;
    }

    // Creates and adds the line figures to the figure list
    private void addFigures()
    {
        // The transverse line spans the two guide-line endpoints; the two short lines join each
        // bottom handle to its top handle.
        mFigureList.addFigure(new LineFigure(GUIDE_LINE_LEFT, GUIDE_LINE_RIGHT, ROOF_LEFT));
        mFigureList.addFigure(new LineFigure(BOT_LEFT, TOP_LEFT));
        mFigureList.addFigure(new LineFigure(BOT_RIGHT, TOP_RIGHT));
    }

    /**
     * Clamps the x of each user-placed handle into [0.01, width - 0.02]; for a width of 1.0, x =
     * 0.995 becomes 0.98 and x = -0.1 becomes 0.01; it always returns 0.0.
     */
    protected double adjustWidth(URectangle inBounds, double inMin, double inMax)
    {
        final double offset = .01;
        double maxWidth = inBounds.getWidth()-2*offset;
        double left = inMax;
        double right = inMin;
        for (int i=PELVIS_LEFT; i<=ROOF_RIGHT; i++)
        {
            UPoint fig = mHandles[i].getUserPoint();
            if (fig.x<=offset)
            {
                mHandles[i].setUserPoint(offset, fig.y);
                left = offset;
            }
            else if (fig.x<left)
                left = fig.x;
            if (fig.x>=maxWidth)
            {
                mHandles[i].setUserPoint(maxWidth, fig.y);
                right = maxWidth;
            }
            else if (fig.x>right)
                right = fig.x;
        }
        return 0.0;
    }

    /**
     * Same clamping on y: for a height of 1.0, y = 0.99 becomes 0.98 and y = 0.0 becomes 0.01; it
     * always returns 0.0.
     */
    protected double adjustHeight(URectangle inBounds, double inMin, double inMax)
    {
        final double offset = .01;
        double maxHeight = inBounds.getHeight()-2*offset;
        double top = inMax;
        double bottom = inMin;
        for (int i=PELVIS_LEFT; i<=ROOF_RIGHT; i++)
        {
            UPoint fig = mHandles[i].getUserPoint();
            if (fig.y<=offset)
            {
                mHandles[i].setUserPoint(fig.x, offset);
                top = offset;
            }
            else if (fig.y<top)
                top = fig.y;
            if (fig.y>=maxHeight)
            {
                mHandles[i].setUserPoint(fig.x, maxHeight);
                bottom = maxHeight;
            }
            else if (fig.y>bottom)
                bottom = fig.y;
        }
        return 0.0;
    }

    protected void setDerived()
    {
        UPoint fig1 = mHandles[PELVIS_LEFT].getUserPoint();
        UPoint fig2 = mHandles[PELVIS_RIGHT].getUserPoint();

        URectangle ub = mPad.getDrawingPanelUBoundary();
        // The line through the two pelvis handles is clipped to the drawing panel, and its clipped
        // endpoints become the hidden guide-line handles.
        ULine tline = new ULine(fig1,fig2);
        tline = tline.clippedLine(ub);
        mHandles[GUIDE_LINE_LEFT].setUserPoint(tline.getStartPoint());
        mHandles[GUIDE_LINE_RIGHT].setUserPoint(tline.getEndPoint());

        // Adding pi/2 gives the direction perpendicular to the pelvis line, used for both short
        // lines.
        double ang = Geometry.angle(fig1, fig2) + 1.5707963267948966;

        // Each roof handle is projected to its closest point on the clipped line; the short line
        // then runs 0.2 units to one side and 0.4 to the other, 0.6 in all, crossing the
        // transverse line a third of the way along.
        UPoint t = tline.closestPoint(mHandles[ROOF_LEFT].getUserPoint());
        mHandles[TOP_LEFT].setUserPoint(Geometry.getPolarPoint(t,ang,-.2));
        mHandles[BOT_LEFT].setUserPoint(Geometry.getPolarPoint(t,ang,.4));

        t = tline.closestPoint(mHandles[ROOF_RIGHT].getUserPoint());
        mHandles[TOP_RIGHT].setUserPoint(Geometry.getPolarPoint(t,ang,-.2));
        mHandles[BOT_RIGHT].setUserPoint(Geometry.getPolarPoint(t,ang,.4));
    }

    protected Boundary updateBounds()
    {
        // The derived handles must be recomputed before their display points are read, or the
        // hit-shapes would trail the last drag step.
        setDerived();
        Boundary bounds = new Boundary();
        GeneralPath path = new GeneralPath();
        DPoint o = mHandles[BOT_LEFT].getDisplayPoint();
        path.moveTo((float) o.x, (float) o.y);
        o = mHandles[TOP_LEFT].getDisplayPoint();
        path.lineTo((float) o.x, (float) o.y);
        // Stroking the two-point path turns a zero-width segment into an area that contains() can
        // hit.
        mLeftBounds =  mStrokeFactory.createStrokedShape(path);
        bounds.addShape( mLeftBounds);

        path = new GeneralPath();
        o = mHandles[BOT_RIGHT].getDisplayPoint();
        path.moveTo((float) o.x, (float) o.y);
        o = mHandles[TOP_RIGHT].getDisplayPoint();
        path.lineTo((float) o.x, (float) o.y);
        mRightBounds =  mStrokeFactory.createStrokedShape(path);
        bounds.addShape( mRightBounds);

        path = new GeneralPath();
        o = mHandles[GUIDE_LINE_LEFT].getDisplayPoint();
        path.moveTo((float) o.x, (float) o.y);
        o = mHandles[GUIDE_LINE_RIGHT].getDisplayPoint();
        path.lineTo((float) o.x, (float) o.y);
        mTrLineBounds =  mStrokeFactory.createStrokedShape(path);
        bounds.addShape( mTrLineBounds);

        return bounds;
    }

    protected void updateFigureFlip(boolean inLeft)
    {
    }

    protected void startHandleDrag(boolean inShift, boolean inToggle,
                                   int mousex, int mousey)
    {
        // Rotation invariance is started over the four user-placed handles and continued with the
        // same indices on each drag step.
        super.startHandleDrag(inShift, inToggle, mousex, mousey);
        startRotationInvariance(PELVIS_LEFT, PELVIS_RIGHT, ROOF_LEFT, ROOF_RIGHT);
    }

    protected void continueHandleDrag(boolean inShift, int mousex, int mousey)
    {
        super.continueHandleDrag(inShift, mousex, mousey);
        // Any handle drag step marks the wizard as manipulated, even a step that moves nothing.
        setHasBeenManipulated(true);
        continueRotationInvariance(PELVIS_LEFT, PELVIS_RIGHT, ROOF_LEFT, ROOF_RIGHT);
    }

    protected void startBodyDrag(boolean inShift, boolean inToggle,
                                 int mousex, int mousey)
    {
        // The tests run in order, so where shapes overlap, the transverse line wins over the left
        // line, and the left line wins over the right one.
        if (mTrLineBounds.contains(mousex, mousey))
        {
            mDraggingComponent = TRANSISCHIAL_LINE_DRAG;
            DPoint start = mHandles[PELVIS_LEFT].getDisplayPoint();
            // For example, a mouse at (110,55) over an anchor at (100,50) stores (10,5).
            mRefVect.x = mousex - start.x;
            mRefVect.y = mousey - start.y;
        }
        else if (mLeftBounds.contains(mousex, mousey))
        {
            mDraggingComponent = LEFT_LINE_DRAG;
            DPoint start = mHandles[ROOF_LEFT].getDisplayPoint();
            mRefVect.x = mousex - start.x;
            mRefVect.y = mousey - start.y;
        }
        else if (mRightBounds.contains(mousex, mousey))
        {
            mDraggingComponent = RIGHT_LINE_DRAG;
            DPoint start = mHandles[ROOF_RIGHT].getDisplayPoint();
            mRefVect.x = mousex - start.x;
            mRefVect.y = mousey - start.y;
        }
        else // default
            mDragState = NOT_DRAGGING;
    }

    /**
     * Each case moves the anchor to the mouse minus mRefVect: with ref (10,5) and the mouse at
     * (120,60), the anchor goes to (110,55), keeping the grab offset. NO_DRAG matches no case and
     * moves nothing.
     */
    protected void continueBodyDrag(boolean inConstrain, int mousex, int mousey)
    {
        setHasBeenManipulated(true);
        DPoint start;
        DPoint end;
        double deltax;
        double deltay;
        switch (mDraggingComponent)
        {
            case TRANSISCHIAL_LINE_DRAG:
            {
                start = mHandles[PELVIS_LEFT].getDisplayPoint();
                deltax = mousex-start.x;
                deltay = mousey-start.y;
                moveTransischialLine(deltax-mRefVect.x, deltay-mRefVect.y);
            }
                break;

            case LEFT_LINE_DRAG:
            {
                start = mHandles[ROOF_LEFT].getDisplayPoint();
                deltax = mousex-start.x;
                deltay = mousey-start.y;
                // This reads the same point as start, so the new position is simply the mouse
                // minus mRefVect.
                end = mHandles[ROOF_LEFT].getDisplayPoint();
                mHandles[ROOF_LEFT].setDisplayPoint(end.x+deltax-mRefVect.x, end.y+deltay-mRefVect.y);
            }
                break;

            case RIGHT_LINE_DRAG:
            {
                start = mHandles[ROOF_RIGHT].getDisplayPoint();
                deltax = mousex-start.x;
                deltay = mousey-start.y;
                end = mHandles[ROOF_RIGHT].getDisplayPoint();
                mHandles[ROOF_RIGHT].setDisplayPoint(end.x+deltax-mRefVect.x, end.y+deltay-mRefVect.y);
            }
                break;
        }
    }

    /**
     * Shifts both pelvis handles by the same display offset, so the transverse line keeps its
     * angle and length; the roof handles stay put, and the short lines re-project onto the moved
     * line at the next setDerived.
     */
    private void moveTransischialLine(double x, double y)
    {
        DPoint start = mHandles[PELVIS_LEFT].getDisplayPoint();
        mHandles[PELVIS_LEFT].setDisplayPoint(start.x+x, start.y+y);
        start = mHandles[PELVIS_RIGHT].getDisplayPoint();
        mHandles[PELVIS_RIGHT].setDisplayPoint(start.x+x, start.y+y);

    }
}
