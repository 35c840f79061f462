package com.dranora.ortho.overlay;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.propertiesdialog.types.BooleanPropertyType;
import com.dranora.ortho.figure.AngleFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.toolbar.ToolProperties;

import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Observable;

/**
 * Display List item that knows how to display a Construction Angle.
 */
public class ConstructionAngle extends DisplayListItem {
    /** Index of first point in this Handle array (the Point which ends one side of the angle). */
    public static final int POINT_1         = 0;
    /** Index of Point in this Handle array (the Point which is at the crossing of the angle's sides). */
    public static final int CROSSING_POINT  = 1;
    /** Index of second Point in this Handle array (the Point which ends the other side of the angle). */
    public static final int POINT_2         = 2;
    /** Count of Handles in a ConstructionAngle */
    public static final int HANDLE_COUNT    = 3;

    /**
     * Archived under class ID 10570 and pushed to mFig when the property value changes or on restore.
     */
    protected boolean                       mShowBisector;

    /** Index of the Handle that stays fixed while the created point is being dragged. */
    private transient int                   mCreationAnchor = -1;
    /** Index of the Handle that is neither the anchor nor being dragged. */
    private transient int                   mCreationFloater = -1;
    /**
     * mFig is transient and rebuilt in restoreToAction.
     */
    private transient AngleFigure           mFig;
    private transient boolean               mIsRotating     = false;
    /**
     * Reused scratch point for the angle calculations in rotateMe.
     */
    private transient DPoint                mTmpD           = new DPoint();

    /**
     * Constructor to set up an instance with Handle points.
     *
     * @param d The Drawing to which the new Display List object is to be added.
     * @param pt1 The location of the first point of the angle.
     * @param cross The location of the crossing point of the angle lines.
     * @param pt2 The location of the second point of the angle.
     */
    public ConstructionAngle( DrawingEnvironment d, DPoint pt1, DPoint cross, DPoint pt2) {
        super(d);

        this.mHandles = new Handle[HANDLE_COUNT];

        this.mHandles[POINT_1]          = new Handle(d, pt1);
        this.mHandles[CROSSING_POINT]   = new Handle(d, cross);
        this.mHandles[POINT_2]          = new Handle(d, pt2);

        mFig = new AngleFigure( POINT_1, CROSSING_POINT, POINT_2);
        this.mFigureList.addFigure(mFig);
    }
    
    /**
     * Constructor to set up an instance with Handle points.
     *
     * @param d The Drawing to which the new Display List object is to be added.
     * @param pt1 The location of the first point of the angle.
     * @param cross The location of the crossing point of the angle lines.
     * @param pt2 The location of the second point of the angle.
     */
    public ConstructionAngle( DrawingEnvironment d, UPoint pt1, UPoint cross, UPoint pt2) {
        super(d);

        this.mHandles = new Handle[HANDLE_COUNT];

        this.mHandles[POINT_1]          = new Handle(d, pt1);
        this.mHandles[CROSSING_POINT]   = new Handle(d, cross);
        this.mHandles[POINT_2]          = new Handle(d, pt2);

        mFig = new AngleFigure( POINT_1, CROSSING_POINT, POINT_2);
        this.mFigureList.addFigure(mFig);
    }
    
    /**
     * No-argument form for restore: handles and mFig come from the archive and restoreToAction.
     */
    public ConstructionAngle() {
        super();
        this.setProperties(new ToolProperties());
    }

    /** {@inheritDoc} */
    protected void setupProperties() {}

    /** {@inheritDoc}  */
    protected void initialiseProperties() {}

    /** {@inheritDoc}  */
    public void updateFromProperties(Observable o, Object arg) {
        boolean bisector = BooleanPropertyType.getValue(this.getProperties(), ToolProperties.SHOW_BISECTOR);
        // The bisector setting is copied to the figure and marked changed only when the value
        // differs.
        if (this.mShowBisector != bisector) {
            this.mShowBisector = bisector;
            this.mFig.showBisector(this.mShowBisector);
            this.setChanged();
        }
    }

    /** Override default method to save this DisplayListItem */
    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        super.saveObjectArchiveData(save);

        save.writeBoolean( mShowBisector, 10570);
    }

    /** Override default method to restore this DisplayListItem */
    public void restoreObjectArchiveData(ObjectRestoreStream restore)
        throws OptionalDataException, ClassNotFoundException, IOException {
        switch (restore.getClassID()) {
            case 10570:
                mShowBisector = restore.readBoolean();
                break;
            default:
                super.restoreObjectArchiveData(restore);
        }
    }

    /** Restore non- DisplayListIterm stuff after restore from Untilised Persistent Object data */
    public void restoreToAction(Object obj) {
        super.restoreToAction(obj);

        mCreationAnchor         = -1;
        mCreationFloater        = -1;

        mFig = new AngleFigure( POINT_1, CROSSING_POINT, POINT_2);
        mFig.showBisector(mShowBisector);
        this.mFigureList.addFigure(mFig);
    }

    /** {@inheritDoc} */
    public double getMeasure() {
        // This tool reports no measurement; it always returns 0.
        return 0;
    }

    /** {@inheritDoc} */
    public void startCreate( boolean onObject, int hitX, int hitY) {
        super.startCreate(onObject, hitX, hitY);

        this.mCreationAnchor        = -1;
        this.mCreationFloater       = -1;
        // With three handles, the lower undragged index becomes the anchor and the other becomes
        // the floater.
        for (int i = 0; i < HANDLE_COUNT; i += 1) {
            if (i != this.mDragHandleIndex) {
                if (this.mCreationAnchor == -1) {
                    this.mCreationAnchor    = i;
                } else {
                    this.mCreationFloater   = i;
                }
            }
        }
    }

    /** {@inheritDoc} */
    public void continueCreate( boolean onObject, int hitX, int hitY) {
        super.continueCreate(onObject, hitX, hitY);

        if (this.mDragState == DRAGGING_HANDLE) {
            UPoint anchor   = this.mHandles[this.mCreationAnchor].getUserPoint();
            UPoint drag     = this.mHandles[this.mDragHandleIndex].getUserPoint();
            // The floater sits on the perpendicular bisector, so it is equally far from the anchor
            // and the drag point.
            ULine m         = new ULine( anchor, drag).perpendicularBisector();
            UPoint c        = Geometry.midPoint(anchor, drag);
            double r        = Geometry.distance( c, drag);

            // The projection target is the midpoint shifted by r on both axes, which picks one
            // point on the bisector line.
            UPoint i        = m.intercept(c.x + r, c.y + r);

            // place the floating handle on the perpendicular bisector of anchor and drag points
            this.mHandles[this.mCreationFloater].setUserPoint( i);
        }
    }

    /** {@inheritDoc} */
    protected void startBodyDrag( boolean onObject, boolean onHandle, int hitX, int hitY) {
        super.startBodyDrag( onObject, onHandle, hitX, hitY);

        // Grabbing a handle rotates the angle; grabbing the body moves it.
        mIsRotating     = onHandle;
        if (mIsRotating) {
            // Rotation is centred on the crossing point as it was when the drag started.
            mFig.setRotatePoints( hitX, hitY, mFirstHitPoints[CROSSING_POINT].x, mFirstHitPoints[CROSSING_POINT].y);
        }
    }

    /** {@inheritDoc} */
    protected void continueBodyDrag( boolean onObject, int hitX, int hitY) {
        int                     deltaX, deltaY;

        // The offset is measured from the drag start, not the previous event; moveMe is given the
        // total offset.
        deltaX = hitX - mFirstHitX;
        deltaY = hitY - mFirstHitY;
        if (mIsRotating) {
            mFig.setRotatePoints( hitX, hitY, mFirstHitPoints[CROSSING_POINT].x, mFirstHitPoints[CROSSING_POINT].y);
            rotateMe( hitX, hitY);
        } else {
            moveMe( deltaX, deltaY);
        }
    }

    /** {@inheritDoc} */
    protected void endBodyDrag( boolean shiftDown) {
        // Rotate-point guides are cleared on both a normal end and an abort so they do not stay
        // drawn.
        if (mIsRotating) {
            mFig.killRotatePoints();
        }
        mIsRotating = false;
    }

    /** {@inheritDoc} */
    protected void clearBodyDrag( boolean shiftDown) {
        if (mIsRotating) {
            mFig.killRotatePoints();
        }
        mIsRotating = false;
    }

    /** {@inheritDoc} */
    protected Boundary updateBounds() {
        DPoint                      p1, cross, p2, bpt;
        GeneralPath                 path;

        p1      = this.mHandles[POINT_1].getDisplayPoint();
        cross   = this.mHandles[CROSSING_POINT].getDisplayPoint();
        p2      = this.mHandles[POINT_2].getDisplayPoint();

        path    = new GeneralPath();
        path.moveTo( (float)p1.x, (float)p1.y);
        path.lineTo( (float)cross.x, (float)cross.y);
        path.lineTo( (float)p2.x, (float)p2.y);

        // The bisector segment is added so that clicks on it hit this item.
        bpt     = mFig.getBisectorPoint( p1, cross, p2);
        path.moveTo( (float)cross.x, (float)cross.y);
        path.lineTo( (float)bpt.x, (float)bpt.y);

        // During rotation the guide line to the rotate point is part of the bounds and is skipped
        // if that point is null.
        if (mIsRotating) {
            bpt = mFig.getRotatePoint();
            if (bpt != null) {
                path.lineTo( (float)bpt.x, (float)bpt.y);
            }
        }

        return new Boundary( this.mStrokeFactory.createStrokedShape( path));
    }

    /** Rotate both end points about the crossing point by the angle swept since the drag started. */
    protected void rotateMe( int hitX, int hitY) {
        DPoint                  crossingPt;
        double                  angDelta, origAng, hitAng, len;

        // All angles come from the start-of-drag snapshot, so rotating never builds up error;
        // dragging through 90 degrees turns both arms 90 degrees from where they began.
        crossingPt          = mFirstHitPoints[CROSSING_POINT];

        mTmpD.x             = hitX;
        mTmpD.y             = hitY;
        hitAng              = Geometry.angle( crossingPt, mTmpD);
        mTmpD.x             = mFirstHitX;
        mTmpD.y             = mFirstHitY;
        angDelta            = hitAng - Geometry.angle( crossingPt, mTmpD);

        origAng             = Geometry.angle( mFirstHitPoints[CROSSING_POINT], mFirstHitPoints[POINT_1]);
        len                 = Geometry.distance( mFirstHitPoints[CROSSING_POINT], mFirstHitPoints[POINT_1]);
        // Each arm keeps its length and is turned by angDelta about the starting crossing point.
        this.mHandles[POINT_1].setDisplayPoint( Geometry.getPolarPoint( mFirstHitPoints[CROSSING_POINT],
                                                origAng + angDelta, len));
        origAng             = Geometry.angle( mFirstHitPoints[CROSSING_POINT], mFirstHitPoints[POINT_2]);
        len                 = Geometry.distance( mFirstHitPoints[CROSSING_POINT], mFirstHitPoints[POINT_2]);
        this.mHandles[POINT_2].setDisplayPoint( Geometry.getPolarPoint( mFirstHitPoints[CROSSING_POINT],
                                                origAng + angDelta, len));
    }
}
