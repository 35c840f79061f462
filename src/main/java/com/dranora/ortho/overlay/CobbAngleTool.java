package com.dranora.ortho.overlay;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.propertiesdialog.types.BooleanPropertyType;
import com.dranora.gui.propertiesdialog.types.StringPropertyType;
import com.dranora.ortho.figure.CobbAngleFigure;
import com.dranora.ortho.geometry.DDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.toolbar.ToolProperties;

import java.awt.Shape;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.OptionalDataException;
import java.text.NumberFormat;
import java.util.Observable;

/**
 * Display List item that knows how to display a Cobb angle.  The Cobb angle is an angle created
 * by two lines drawn by a medical staff member to line up with the vertebral end plates of the
 * top two most inclined (titled) vertebra on a spine view (usually an AP), measured by the
 * crossing of two perpendiculars from the angle vertices.
 */
public class CobbAngleTool extends DisplayListItem implements MeterActionListener {
    /** Index of Point in Line A from which LINE_A_ROT is measured. */
    public static final int LINE_A_REF      = 0;
    /** Index of Point in Line A from which LINE_A_REF is measured. */
    public static final int LINE_A_ROT      = 1;
    /** Index of Point in Line B from which LINE_B_ROT is measured. */
    public static final int LINE_B_REF      = 2;
    /** Index of Point in Line B from which LINE_B_REF is measured. */
    public static final int LINE_B_ROT      = 3;

    /** Count of Handles in a CobbAngleTool */
    public static final int HANDLE_COUNT    = 4;

    /** Private field; drag type is to do nothing. */
    private static final int NO_DRAG        = 0;
    /** Private field; drag type is to move line A. */
    private static final int LINE_A_DRAG    = 1;
    /** Private field; drag type is to move line B. */
    private static final int LINE_B_DRAG    = 2;
    /** Private field; drag type is to move Label and Line. */
    private static final int LABEL_LINE_DRAG= 3;

    /** Private field; pixels length of the created small bars. */
    private static final double BAR_LENGTH = 30;

    /**
     * Formats the angle with no fraction digits, so 23.6 degrees shows as 24; it is archived under
     * class ID 10605 and replaced on restore.
     */
    protected NumberFormat                  mFmt;
    protected transient CobbAngleFigure     mCobbFigure;

    /**
     * Handle indices chosen in startCreate from the three handles that are not being dragged; -1
     * means not yet assigned.
     */
    private transient int                   mCreationAnchor = -1;
    private transient int                   mCreationFloater1 = -1;
    private transient int                   mCreationFloater2 = -1;

    /**
     * Hit areas rebuilt by updateBounds; startBodyDrag reads them, so bounds must be computed
     * before a body drag begins.
     */
    private transient Boundary              mLineABounds;
    private transient Boundary              mLineBBounds;
    private transient Shape                 mLabelLineBounds;

    /**
     * One of NO_DRAG, LINE_A_DRAG, LINE_B_DRAG or LABEL_LINE_DRAG, set in startBodyDrag and read
     * in continueBodyDrag.
     */
    private transient int                   mDraggingComponent;
    /**
     * Offset from the grabbed line's reference handle to the first hit point, in display pixels,
     * so the line keeps its grip point under the cursor while dragged.
     */
    private transient DPoint                mRefVect;


    /**
     * Constructor with the Handles placed at the given line end points.
     *
     * @param d The Drawing to which the new Display List object is to be added.
     * @param line1Ref First point of the first line (corresponds to point on vertebral edge).
     * @param line1Rot Second point of the first line.
     * @param line2Ref First point of the second line (corresponds to point on vertebral edge).
     * @param line2Rot Second point of the second line.
     */
    public CobbAngleTool( DrawingEnvironment d, DPoint line1Ref, DPoint line1Rot,
                          DPoint line2Ref, DPoint line2Rot) {
        this(d, line1Ref, line1Rot, line2Ref, line2Rot, null);
    }

    /**
     * Constructor with the Handles placed at the given line end points.
     *
     * @param d The Drawing to which the new Display List object is to be added.
     * @param line1Ref First point of the first line (corresponds to point on vertebral edge).
     * @param line1Rot Second point of the first line.
     * @param line2Ref First point of the second line (corresponds to point on vertebral edge).
     * @param line2Rot Second point of the second line.
     * @param annot Unused.
     */
    public CobbAngleTool( DrawingEnvironment d, DPoint line1Ref, DPoint line1Rot,
                          DPoint line2Ref, DPoint line2Rot, String annot) {
        super(d);

        // Transient state must be set here and again in restoreToAction, since it is not archived.
        mDraggingComponent      = NO_DRAG;
        mRefVect                = new DPoint();

        this.mHandles = new Handle[HANDLE_COUNT];

        this.mHandles[LINE_A_REF] = new Handle(d, line1Ref);
        this.mHandles[LINE_A_ROT] = new Handle(d, line1Rot);
        this.mHandles[LINE_B_REF] = new Handle(d, line2Ref);
        this.mHandles[LINE_B_ROT] = new Handle(d, line2Rot);

        mFmt = NumberFormat.getNumberInstance();
        mFmt.setMinimumFractionDigits(0);
        mFmt.setMaximumFractionDigits(0);

        // The figure is given handle indices, not points, so it always reads the current handle
        // positions.
        mCobbFigure = new CobbAngleFigure( LINE_A_REF, LINE_A_ROT, LINE_B_REF, LINE_B_ROT, BAR_LENGTH);
        this.mFigureList.addFigure(mCobbFigure);
    }

    /**
     * Constructor with the Handles placed at the given line end points.
     *
     * @param d The Drawing to which the new Display List object is to be added.
     * @param line1Ref First point of the first line (corresponds to point on vertebral edge).
     * @param line1Rot Second point of the first line.
     * @param line2Ref First point of the second line (corresponds to point on vertebral edge).
     * @param line2Rot Second point of the second line.
     */
    public CobbAngleTool( DrawingEnvironment d, UPoint line1Ref, UPoint line1Rot,
                          UPoint line2Ref, UPoint line2Rot) {
        this(d, line1Ref, line1Rot, line2Ref, line2Rot, null);
    }

    /**
     * Constructor with the Handles placed at the given line end points.
     *
     * @param d The Drawing to which the new Display List object is to be added.
     * @param line1Ref First point of the first line (corresponds to point on vertebral edge).
     * @param line1Rot Second point of the first line.
     * @param line2Ref First point of the second line (corresponds to point on vertebral edge).
     * @param line2Rot Second point of the second line.
     * @param annot Unused.
     */
    public CobbAngleTool( DrawingEnvironment d, UPoint line1Ref, UPoint line1Rot,
                          UPoint line2Ref, UPoint line2Rot, String annot) {
        super(d);

        mDraggingComponent      = NO_DRAG;
        mRefVect                = new DPoint();

        this.mHandles = new Handle[HANDLE_COUNT];

        this.mHandles[LINE_A_REF] = new Handle(d, line1Ref);
        this.mHandles[LINE_A_ROT] = new Handle(d, line1Rot);
        this.mHandles[LINE_B_REF] = new Handle(d, line2Ref);
        this.mHandles[LINE_B_ROT] = new Handle(d, line2Rot);

        mFmt = NumberFormat.getNumberInstance();
        mFmt.setMinimumFractionDigits(0);
        mFmt.setMaximumFractionDigits(0);

        mCobbFigure = new CobbAngleFigure( LINE_A_REF, LINE_A_ROT, LINE_B_REF, LINE_B_ROT, BAR_LENGTH);
        this.mFigureList.addFigure(mCobbFigure);
    }

    /**
     * No-argument form for restore: handles, figure and format come later from the archive and
     * restoreToAction, so mCobbFigure is null until then.
     */
    public CobbAngleTool() {
        super();
        this.setProperties(new ToolProperties());
    }

    /** {@inheritDoc} */
    protected void setupProperties() {}

    /** {@inheritDoc}  */
    protected void initialiseProperties() {}

    /** {@inheritDoc}  */
    public void updateFromProperties(Observable o, Object arg) {
        boolean showmeters = BooleanPropertyType.getValue(this.getProperties(), ToolProperties.SHOW_METERS);
        if (this.mCobbFigure.getMeasuresVisible() != showmeters) {
            this.mCobbFigure.setMeasuresVisible(showmeters);
            this.setChanged();
        }
        String label = StringPropertyType.getValue(this.getProperties(), ToolProperties.LABEL);
        // The label is applied only when the figure already has text; a null label or null text
        // leaves the annotation unchanged.
        if (label != null && this.mCobbFigure.getText() != null &&
                !this.mCobbFigure.getAnnotation().equals(label)) {
            this.mCobbFigure.setAnnotation(label);
            this.setChanged();
        }
    }

    /** Override default method to save this DisplayListItem */
    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        super.saveObjectArchiveData(save);

        // Class ID 10605 must match the case in restoreObjectArchiveData, or the format is passed
        // to the superclass instead.
        save.writeSimpleObject( mFmt, 10605);
    }

    /** Override default method to restore this DisplayListItem */
    public void restoreObjectArchiveData(ObjectRestoreStream restore)
        throws OptionalDataException, ClassNotFoundException, IOException {
        // IDs this class does not own go to the superclass, so each field's ID must be unique
        // across the hierarchy.
        switch (restore.getClassID()) {
            case 10605:
                mFmt = (NumberFormat) restore.readSimpleObject();
                break;
            default:
                super.restoreObjectArchiveData(restore);
        }
    }

    /** Restore non- DisplayListIterm stuff after restore from Untilised Persistent Object data */
    public void restoreToAction(Object obj) {
        super.restoreToAction(obj);

        mDraggingComponent      = NO_DRAG;
        mRefVect                = new DPoint();

        mCreationAnchor         = -1;
        mCreationFloater1       = -1;
        mCreationFloater2       = -1;

        // The figure is transient and rebuilt here; without this, getMeasure and updateBounds
        // would dereference null.
        mCobbFigure = new CobbAngleFigure( LINE_A_REF, LINE_A_ROT, LINE_B_REF, LINE_B_ROT, BAR_LENGTH);
        this.mFigureList.addFigure(mCobbFigure);
    }

    /** {@inheritDoc} */
    public double getMeasure() {
        // calculateAngle works in radians; the result is degrees, for example pi/6 gives 30.
        return Math.toDegrees(mCobbFigure.calculateAngle(this.mHandles));
    }

    /** {@inheritDoc} */
    public void addActionListener(ActionListener listener) {
        // A null listener registers this tool itself as the listener.
        if (listener == null) {
            listener = this;
        }
        this.mCobbFigure.addActionListener(listener);
    }

    /** {@inheritDoc} */
    public void dispose() {
        if (mCobbFigure != null) {
            mCobbFigure.dispose();
            mCobbFigure = null;
        }
        super.dispose();
    }

    /** {@inheritDoc} */
    public boolean hasActionListener() {
        return this.mCobbFigure.hasActionListener();
    }


    /** {@inheritDoc} */
    public boolean generatesMeasurementType( int measureType) {
        // Only measurement types ALL_MEASURE_TYPES and ANGLE_MEASURE_TYPE are reported as produced by this tool.
        return (measureType == DisplayList.ALL_MEASURE_TYPES) || (measureType == DisplayList.ANGLE_MEASURE_TYPE);
    }

    /** {@inheritDoc} */
    public void startCreate( boolean onObject, int hitX, int hitY) {
        super.startCreate(onObject, hitX, hitY);

        // The handle being dragged is skipped; of the other three, the lowest index becomes the
        // anchor and the next two become floaters. With the drag at index 1: anchor 0, floaters 2
        // and 3.
        this.mCreationAnchor        = -1;
        this.mCreationFloater1      = -1;
        this.mCreationFloater2      = -1;
        for (int i = 0; i < HANDLE_COUNT; ++i) {
            if (i != this.mDragHandleIndex) {
                if (this.mCreationAnchor == -1) {
                    this.mCreationAnchor    = i;
                } else if (this.mCreationFloater1 == -1) {
                    this.mCreationFloater1  = i;
                } else {
                    this.mCreationFloater2  = i;
                }
            }
        }
    }

    /** {@inheritDoc} */
    public void continueCreate( boolean onObject, int hitX, int hitY) {
        super.continueCreate(onObject, hitX, hitY);

        // Drag state DRAGGING_HANDLE is the only state in which the second line is laid out automatically.
        if (this.mDragState == DRAGGING_HANDLE) {
            UPoint anchor   = this.mHandles[this.mCreationAnchor].getUserPoint();
            UPoint drag     = this.mHandles[this.mDragHandleIndex].getUserPoint();
            UPoint mid      = Geometry.midPoint(anchor, drag);
            double r        = Geometry.distance(anchor, drag);
            double angle    = Geometry.angle( anchor, drag);

            // place the second line on the side of the panel with more room
            DDimension dim  = this.mHandles[0].getCurrentScale().getDrawingPanelSize();
            double threshold= dim.height / 2.0;
            if (this.mHandles[this.mCreationAnchor].getDisplayPoint().y > threshold) {
                // The offset is plus or minus 90 degrees from the first line's direction, so the
                // second line's centre lies a distance r away, square to the first line.
                angle += Math.PI / 2;
            } else {
                angle -= Math.PI / 2;
            }

            UPoint midfloatingLine  = Geometry.getPolarPoint( mid, angle, r);
            
            // The second line is r long, centred on midfloatingLine and parallel to the first
            // line. With r = 100, p3 and p4 each lie 50 from that centre.
            UPoint p3   = Geometry.getPolarPoint(midfloatingLine, angle - Math.PI / 2, r/2);
            UPoint p4   = Geometry.getPolarPoint(midfloatingLine, angle + Math.PI / 2, r/2);
            
            this.mHandles[this.mCreationFloater1].setUserPoint(p3);
            this.mHandles[this.mCreationFloater2].setUserPoint(p4);
        }
    }

    /** {@inheritDoc} */
    protected Boundary updateBounds() {
        Boundary                bounds;

        bounds      = new Boundary();

        // Line bounds include the end bars so that grabbing a bar drags its line.
        mLineABounds    = new Boundary();
        mLineABounds.addShape(this.mStrokeFactory.createStrokedShape(
                this.mCobbFigure.makeLineAShape(this.mHandles)));
        mLineABounds.addShape(this.mStrokeFactory.createStrokedShape(
                this.mCobbFigure.makeLineABars( this.mHandles)));
        bounds.addBoundary( mLineABounds);

        mLineBBounds = new Boundary();
        mLineBBounds.addShape(this.mStrokeFactory.createStrokedShape(
                this.mCobbFigure.makeLineBShape( this.mHandles)));
        mLineBBounds.addShape(this.mStrokeFactory.createStrokedShape(
                this.mCobbFigure.makeLineBBars( this.mHandles)));
        bounds.addBoundary( mLineBBounds);

        mLabelLineBounds = this.mStrokeFactory.createStrokedShape(
                this.mCobbFigure.makeJoinerShape( this.mHandles));
        bounds.addShape( mLabelLineBounds);

        return bounds;
    }

    /** {@inheritDoc} */
    protected void startBodyDrag( boolean onObject, boolean onHandle, int hitX, int hitY) {
        DPoint                  pt;

        super.startBodyDrag( onObject, onHandle, hitX, hitY);
        // Line A is tested first, so a hit where line A overlaps line B or the joiner drags line
        // A.
        if (mLineABounds.contains( hitX, hitY)) {
            mDraggingComponent = LINE_A_DRAG;
            pt = this.mHandles[LINE_A_REF].getDisplayPoint();
            mRefVect.x = hitX - pt.x;
            mRefVect.y = hitY - pt.y;
        } else if (mLineBBounds.contains( hitX, hitY)) {
            mDraggingComponent = LINE_B_DRAG;
            pt = this.mHandles[LINE_B_REF].getDisplayPoint();
            mRefVect.x = hitX - pt.x;
            mRefVect.y = hitY - pt.y;
        } else if (mLabelLineBounds.contains( hitX, hitY)) {
            mDraggingComponent = LABEL_LINE_DRAG;
            pt = this.mHandles[LINE_A_REF].getDisplayPoint();
            mRefVect.x = hitX - pt.x;
            mRefVect.y = hitY - pt.y;
        } else {
            // A hit outside all three parts resets the drag state to NOT_DRAGGING and leaves
            // mDraggingComponent unchanged.
            this.mDragState = NOT_DRAGGING;
        }
    }

    /** {@inheritDoc} */
    protected void continueBodyDrag( boolean onObject, int hitX, int hitY) {
        DPoint                  pt;
        double                  relX, relY;

        switch (mDraggingComponent) {
            case LINE_A_DRAG:
                pt = this.mHandles[LINE_A_REF].getDisplayPoint();
                relX = hitX - pt.x;
                relY = hitY - pt.y;
                // Subtracting the initial grab offset turns the cursor position into the amount to
                // move, so the line does not jump to the cursor.
                moveLineA( relX - mRefVect.x,
                           relY - mRefVect.y);
                break;
            case LINE_B_DRAG:
                pt = this.mHandles[LINE_B_REF].getDisplayPoint();
                relX = hitX - pt.x;
                relY = hitY - pt.y;
                moveLineB( relX - mRefVect.x,
                           relY - mRefVect.y);
                break;
            case LABEL_LINE_DRAG:
                pt = this.mHandles[LINE_A_REF].getDisplayPoint();
                relX = hitX - pt.x;
                relY = hitY - pt.y;
                // The joiner grip is measured against LINE_A_REF, matching startBodyDrag, and
                // moves all four handles together.
                moveAll( relX - mRefVect.x,
                         relY - mRefVect.y);
                break;
        }
    }

    /** Move both points in Line A */
    private void moveLineA( double dX, double dY) {
        DPoint pt;

        // Relies on LINE_A_REF and LINE_A_ROT being adjacent indices 0 and 1.
        for (int i = LINE_A_REF; i <= LINE_A_ROT; i++) {
            pt = this.mHandles[i].getDisplayPoint();
            this.mHandles[i].setDisplayPoint(pt.x + dX, pt.y + dY);
        }
    }

    /** Move both points in Line B */
    private void moveLineB( double dX, double dY) {
        DPoint pt;

        // Relies on LINE_B_REF and LINE_B_ROT being adjacent indices 2 and 3.
        for (int i = LINE_B_REF; i <= LINE_B_ROT; i++) {
            pt = this.mHandles[i].getDisplayPoint();
            this.mHandles[i].setDisplayPoint(pt.x + dX, pt.y + dY);
        }
    }

    /** Move all points */
    private void moveAll( double dX, double dY) {
        DPoint pt;

        for (int i = 0; i < HANDLE_COUNT; i++) {
            pt = this.mHandles[i].getDisplayPoint();
            this.mHandles[i].setDisplayPoint(pt.x + dX, pt.y + dY);
        }
    }
}
