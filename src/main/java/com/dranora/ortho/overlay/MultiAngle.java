package com.dranora.ortho.overlay;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.gui.propertiesdialog.ItemProperties;
import com.dranora.gui.propertiesdialog.types.BooleanPropertyType;
import com.dranora.gui.propertiesdialog.types.StringPropertyType;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.AngleMeterFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.toolbar.ToolProperties;
import com.dranora.util.DebugUtils;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.event.ActionListener;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;
import java.text.NumberFormat;
import java.util.Observable;

/**
 * Draw multiple lengths as related angles
 */
public class MultiAngle extends DisplayListItem
                  implements MeterActionListener, IncrementallyCreatable {
    
    private static final OVResourceBundle mResBundle =
        OVResourceBundle.getBundle("com.dranora.ortho.overlay.ResBundle");

    /* 2 handles per joint: 1 on the point, the next one nearby
     * which serves as the stem of the guide line */
    final static private int HANDLES_PER_JOINT = 2;
    final static private int START_H = 0;
    final static private int MID_H = 1;
    final static private int EXT_H = 2;
    final static private int END_H = 3;

    protected NumberFormat  mFmt;

    private FigureSet[] mFigs;
    private transient int mStart = -1;
    private transient int mMid = -1;
    private transient int mExt = -1;

    private transient int mSegMoveStart;  // The Handles to use in the mid
    private transient int mSegMoveEnd;    //   of a segment drag

    private ActionListener mListener;

    private transient int mIncrementCount;

    /** Constructor */
    public MultiAngle(DrawingEnvironment pad, DPoint start, DPoint end) {
        this(pad, start, end, null);
    }

    /** Constructor */
    public MultiAngle(DrawingEnvironment pad, DPoint start, DPoint end, String toolTip) {
        super(pad);
        mHandles = new Handle[4];
        mHandles[START_H] = new Handle(pad, start);
        mHandles[MID_H] = new Handle(pad);
        mHandles[EXT_H] = new Handle(pad);
        mHandles[END_H] = new Handle(pad, end);
        
        init();
    }

    /** Constructor */
    public MultiAngle(DrawingEnvironment pad, UPoint start, UPoint end) {
        this(pad, start, end, null);
    }

    /** Constructor */
    public MultiAngle(DrawingEnvironment pad, UPoint start, UPoint end, String toolTip) {
        super(pad);

        mHandles = new Handle[4];
        mHandles[START_H] = new Handle(pad, start);
        mHandles[MID_H] = new Handle(pad);
        mHandles[EXT_H] = new Handle(pad);
        mHandles[END_H] = new Handle(pad, end);
        
        init();
    }

    /** Constructor */
    public MultiAngle() {
        setProperties(new ToolProperties());
    }

    /** Don't set up tool properties like a normal overlay.
     */
    @Override
    protected void setupProperties() {
        // not needed
    }

    /** Set up the initial properties, before first reflection from the overlay.
     */
    @Override
    protected void initialiseProperties() {
        // not needed
    }

    /** if observable, get updates */
    @Override
    public void update(Observable o, Object arg) {
        updateIndicatorRoots();
        rebuildFigures();
        completeChange();

        super.update(o, arg);
    }

    /** Apply meter visibility and label from the tool properties to each meter.
     */
    @Override
    public void updateFromProperties(Observable o, Object arg) {
        boolean showmeters = BooleanPropertyType.getValue(getProperties(), ToolProperties.SHOW_METERS);
        
        for (int i = 0; i < mFigs.length; i++) {
            AngleMeterFigure meter = mFigs[i].getMeter();

            if (meter == null) {
                continue;
            }

            // setChanged() is called only on a real change, so observers are not notified for
            // no-op updates.
            if (meter.getMeasuresVisible() != showmeters) {
                meter.setMeasuresVisible(showmeters);
                setChanged();
            }

            String label = StringPropertyType.getValue(getProperties(), ToolProperties.LABEL);

            if ((label != null) && (meter.getText() != null)) {
                if (label.length() == 0) {
                    meter.setAnnotation("");
                } else {
                    // With one joint (two FigSets) the plain label is used. With more joints each
                    // meter's annotation also carries its zero-based joint index.
                    if (mFigs.length <= 2) {
                        meter.setAnnotation(label);
                    } else {
                        meter.setAnnotation(mResBundle.getString("multi_angle", new Object[] {label, i + ""}));
                    }
                }
            }
        }
    }

    /////// OV File I/O section ///////

    /** Save this object data (but not whole object - instead of writeObject()) */
    @Override
	public void saveObjectArchiveData(ObjectArchiveStream save)
                                        throws IOException, ClassNotFoundException {
        super.saveObjectArchiveData(save);

        // 10607 is the class ID that restoreObjectArchiveData() switches on. The two must match,
        // or mFmt falls through to the superclass restore.
        save.writeSimpleObject(mFmt, 10607);
    }

    /** restore data - like readObject() but for defined object archive format.
     * @throws java.io.OptionalDataException
     * @throws ClassNotFoundException
     */
    @Override
	public void restoreObjectArchiveData(ObjectRestoreStream restore)
            throws OptionalDataException, ClassNotFoundException, IOException {
        switch (restore.getClassID()) {
        case 10607:
            mFmt = (NumberFormat) restore.readSimpleObject();
            break;
        default:
            super.restoreObjectArchiveData(restore);
            break;
        }
    }

    @Override
	public void restoreToAction(Object o) {
        super.restoreToAction(o);
        updateIndicatorRoots();
        rebuildFigures();
    }

    /** Add a listener for action events (measure/list request). Only one listener can be added. */
    @Override
    public void addActionListener(ActionListener listener) {
        // A null listener falls back to this object, so meters always get a non-null listener.
        if (listener == null) {
            listener = this;
        }

        mListener = listener;

        for (int figN = 0; figN < mFigs.length; figN++) {
            AngleMeterFigure meter = mFigs[figN].getMeter();

            if (meter != null) {
                meter.addActionListener(listener);
            }
        }
    }

    /** Dispose of me.
     */
    @Override
    public void dispose() {
        mListener = null;

        // mFigs is null after a dispose, so a second dispose does nothing here.
        if (mFigs != null) {
            for (int figN = 0; figN < mFigs.length; figN++) {
                AngleMeterFigure meter = mFigs[figN].getMeter();

                if (meter != null) {
                    meter.dispose();
                }
            }

            mFigs = null;
        }

        super.dispose();
    }

    /** Tests whether a listener has been added to any of the meters.
     */
    @Override
    public boolean hasActionListener() {
        // Assumes mFigs is built; it throws NullPointerException after dispose().
        for (int figN = 0; figN < mFigs.length; figN++) {
            AngleMeterFigure meter = mFigs[figN].getMeter();

            if ((meter != null) && meter.hasActionListener()) {
                return true;
            }
        }

        return false;
    }

    /** MeterActionListener interface.
     */
    @Override
    public boolean generatesMeasurementType(int measureType) {
        return (measureType == DisplayList.ALL_MEASURE_TYPES) ||
               (measureType == DisplayList.ANGLE_MEASURE_TYPE);
    }

    /** Terminate incremental creation
     */
    @Override
    public void stopIncrementalCreation() {
        killIndicatorRoots();
        update(null, null);
    }

    /** Start the first coordinate of the incremental creation process.
     */
    @Override
    public boolean firstIncrementalPoint(boolean shift, boolean right, int x, int y) {
        setLineRoot(x, y);
        return true;
    }

    /** Add a handle and a new coordinate to the incremental creation process
     */
    @Override
    public boolean nextIncrementalPoint(boolean shift, boolean right, int x, int y) {
        int handleHit = hitHandle(x, y);
        boolean hitHandle = handleHit != -1;

        // Clicking an existing handle ends incremental creation. Returning false tells the caller
        // no point was added.
        if (hitHandle) {
            killIndicatorRoots();
            stopIncrementalCreation();
        } else {
            DPoint hitPoint = new DPoint(x, y);

            setLineRoot(x, y);

            // The first two clicks reposition the handles made by the constructor instead of
            // adding new ones. Click 0 moves both the middle handle and the end handle; click 1
            // moves only the end.
            if (mIncrementCount == 0) {
                mHandles[mMid].setDisplayPoint(hitPoint);
                mHandles[mHandles.length - 1].setDisplayPoint(hitPoint);
            }
            else if (mIncrementCount == 1) {
                mHandles[mHandles.length - 1].setDisplayPoint(hitPoint);
            }
            else {
                // From the third click on, an extension and a new end are appended. The old end
                // stays in place as a root, so each click turns the previous end into a joint.
                Handle end = new Handle(mPad, hitPoint);
                end.setDisplayStyle(Handle.PERISCOPE_STYLE);

                Handle ext = new Handle(mPad);
                ext.setVisible(false);

                int endPrecedingSegment = mHandles.length - 1;

                addHandle(ext, endPrecedingSegment);
                addHandle(end, endPrecedingSegment + 1);
            }

            mIncrementCount++;

            setDerived();
            update(null, null);
        }

        return !hitHandle;
    }

    /** Start the creation drag.
     */
    @Override
    public void startCreate(boolean shift, int x, int y) {
        // Dragging handle index 3 creates the item. The remaining three handles are found by
        // skipping the dragged one, in index order.
        super.startCreate(shift, x, y, 3);

        mIncrementCount = 0;

        // Locate the handles
        mStart = -1;
        mMid = -1;
        mExt = -1;

        // With 4 handles and one being dragged, the three unassigned slots are filled in order as
        // start, middle and extension.
        for (int i = 0; i < mHandles.length; i++) {
            if (i != mDragHandleIndex) {
                if (mStart == -1) {
                    mStart = i;
                } else if (mMid == -1) {
                    mMid = i;
                } else {
                    mExt = i;
                }
            }
        }

        UPoint drag = mHandles[mDragHandleIndex].getUserPoint();

        mHandles[mStart].setUserPoint(drag);
        mHandles[mMid].setUserPoint(drag);
        mHandles[mExt].setUserPoint(drag);
    }

    /** Continue dragging the last point during creation.
     */
    @Override
    public void continueCreate(boolean shift, int x, int y) {
        super.continueCreate(shift, x, y);

        if (mDragState == DRAGGING_HANDLE) {
            UPoint start = mHandles[mStart].getUserPoint();
            UPoint end = mHandles[mDragHandleIndex].getUserPoint();

            // Set middle handles to some arbitrarily reasonable position
            // so they don't disturb the hit testing (they're
            // invisible), and setDerived() properly.
            double dist = Geometry.distance(start, end);
            double ang = Geometry.angle(start, end);
            // The middle handle is placed half-way out, rotated 0.1 rad off the start-to-end line.
            // This keeps it from being collinear, so the derived extension and meter stay well
            // defined.
            UPoint mid = Geometry.getPolarPoint(start, ang + 0.1, dist / 2);

            mHandles[mMid].setUserPoint(mid);
            setDerived();
        }
    }

    /** Start a handle drag.
     */
    @Override
    public void startDrag(boolean shift, boolean right, int x, int y) {
        super.startDrag(shift, right, x, y);
        setDerived();
    }

    /** Normal drag op.
     */
    @Override
    public void continueDrag(boolean shift, int x, int y) {
        super.continueDrag(shift, x, y);
        setDerived();
    }

    /** Drag the middle - uses custom moveMe().
     */
    @Override
    public void startBodyDrag(boolean shift, boolean right, int x, int y) {
        super.startBodyDrag(shift, right, x, y);

        FigureSet fig = findHitSegment(x, y);

        if (fig == null) {
            mSegMoveStart = -1;
            mSegMoveEnd = -1;
        } else {
            mSegMoveStart = fig.getFirstHandleIndex();
            mSegMoveEnd = fig.getLastHandleIndex();
        }
    }

    /** Custom version of splitting middle drag to the 2 end Handles used in the
     * Segment.
     */
    @Override
    public void moveMe(int dX, int dY) {
        // A body drag that missed every segment moves nothing.
        if (mSegMoveStart < 0 || mSegMoveEnd < 0) {
            return;
        }

        // Only the two handles bounding the hit segment move, each relative to its own point at
        // drag start. The rest of the chain stays put.
        mHandles[mSegMoveStart].setDisplayPoint(mFirstHitPoints[mSegMoveStart].x + dX, 
                                                mFirstHitPoints[mSegMoveStart].y + dY);
        mHandles[mSegMoveEnd].setDisplayPoint(mFirstHitPoints[mSegMoveEnd].x + dX, 
                                              mFirstHitPoints[mSegMoveEnd].y + dY);
        setDerived();
    }

    /** Click indication.
     * 
     * A left click adds a node, or deletes the node that was hit;
     * a right click is handled as usual.
     */
    @Override
    protected void handleClick(boolean shift, boolean right, int x, int y) {
        if (right) {
            super.handleClick(shift, right, x, y);
        } else {
            // Test for left button hit on one our nodes
            int handleHit = hitHandle(x, y);

            if (handleHit == -1) {
                // Not directly on anything
                addNode(x ,y);
            }
            else {
                deleteNode(handleHit);
            }
        }
    }

    /** Set derived state from user inputs. This computes the extension
     * handle of each joint.
     */
    protected void setDerived() {

        // Handles run start, then a root and an extension per joint, then the end: [0]=start,
        // [1]=root, [2]=ext, [3]=end for one joint. Each root at an odd index has its extension at
        // the next index. For a joint after the first, the source is the previous root, two
        // handles back, so the stem of joint k continues the line arriving from the previous
        // joint.
        for (int indx = 1; indx < mHandles.length - 1; indx += HANDLES_PER_JOINT) {
            int startI = (indx == 1) ? 0 : indx - HANDLES_PER_JOINT;
            int rootI = indx;
            int extI = indx + 1;
            UPoint start = mHandles[startI].getUserPoint();
            UPoint root = mHandles[rootI].getUserPoint();
            double ang = Geometry.angle(start, root);
            // The extension sits 0.1 user units beyond the root, along the incoming line's
            // direction. It only fixes the direction of the guide line and the angle meter's
            // reference arm. Its length is not meant to be seen.
            UPoint e = Geometry.getPolarPoint(root, ang, 0.1);

            mHandles[extI].setUserPoint(e);
        }
    }

    /** Overriding to add meter axis.
     */
    @Override
    protected Boundary updateBounds() {
        Boundary bounds = new Boundary(super.updateBounds());

        for (int figN = 0; figN < mFigs.length; figN++) {
            FigSet curr = (FigSet) mFigs[figN];
            AngleMeterFigure meter = curr.getMeter();

            if (meter != null) {
                bounds.addShape(meter.getLabelBounds());

                // Only joints have a meter and guide, so only they add guide bounds.
                Boundary ext = curr.mGuide.getBounds(mHandles);
                bounds.addBoundary(ext);
            }

            // LineFigure bounds don't have any width
            Shape seg = curr.getBounds();
            bounds.addShape(seg);
        }

        return bounds;
    }

    /** Discard the old and compute the new set of Figures.
     */
    protected void rebuildFigures() {
        if (mFigs != null) {
            for (int figN = 0; figN < mFigs.length; figN++) {
                FigSet curr = (FigSet) mFigs[figN];
                AngleMeterFigure meter = curr.getMeter();

                if (meter != null) {
                    // The guide exists exactly when a meter does, so it is removed under the same
                    // check.
                    mFigureList.remove(curr.mGuide);
                    curr.mGuide.dispose();

                    mFigureList.remove(meter);
                    meter.dispose();
                }

                mFigureList.remove(curr.mLine);
                curr.mLine.dispose();
            }
        }

        // With 2 handles per joint plus a start and an end, the length is even. Length / 2 gives
        // one FigSet per joint plus one for the free end line. For example, 6 handles give 3
        // FigSets: two joints and the last line.
        int neededFigs = (mHandles.length / HANDLES_PER_JOINT);
        mFigs = new FigSet[neededFigs];

        ItemProperties toolProperties = getProperties();

        for (int handleN = 1; handleN < mHandles.length - 1; handleN += HANDLES_PER_JOINT) {
            int figN = (handleN - 1) / HANDLES_PER_JOINT;
            // Same source rule as setDerived(). Joint 0's source is the start handle; later joints
            // use the previous root. The hot region therefore runs from root to root and skips the
            // invisible extensions.
            int srcI = (handleN == 1) ? 0 : handleN - HANDLES_PER_JOINT;
            int rootI = handleN;
            int extI = handleN + 1;
            int endI = handleN + HANDLES_PER_JOINT;
            FigSet curr = new FigSet(srcI, mHandles[srcI].getDisplayPoint(), rootI,
                                     mHandles[rootI].getDisplayPoint(), endI, extI, toolProperties, mStrokeFactory);

            mFigs[figN] = curr;
            // The listener may still be null here, before addActionListener() has run. Meters
            // built on a later rebuild get whatever listener was stored last.
            curr.getMeter().addActionListener(mListener);

            mFigureList.addFigure(curr.mGuide);
            mFigureList.addFigure(curr.mLine);
            mFigureList.addFigure(curr.getMeter());
        }

        // Create the free line at the end
        int lastSrcI = mHandles.length - 1 - HANDLES_PER_JOINT;
        int lastRootI = mHandles.length - 1;
        FigSet last = new FigSet(lastSrcI, mHandles[lastSrcI].getDisplayPoint(), lastRootI,
                                 mHandles[lastRootI].getDisplayPoint(), -1, -1, 
                                 toolProperties, mStrokeFactory);
        mFigs[mFigs.length - 1] = last;
        mFigureList.addFigure(last.mLine);
    }

    /** Remove the node */
    protected void deleteNode(int handle) {
        // At least 3 FigSets, i.e. 2 joints, must remain. The start handle (index 0) is never
        // deleted.
        if (handle > 0 && (mHandles.length / HANDLES_PER_JOINT) > 2) {
            // Maps a hit on a root (odd) or an extension (even) to the root of its joint. Handle 3
            // gives 3 - 0 = 3, and handle 4 gives 4 - 1 = 3.
            int first = handle - (handle + 1) % HANDLES_PER_JOINT;
            // A hit on the end handle removes the last extension and the end, so the last root
            // becomes the new end.
            if (first == mHandles.length - 1) {
                first--;
            }
            int second = first;

            deleteHandle(first);
            // After the first delete the extension shifts down into the same index. Deleting that
            // index twice removes the root and its extension.
            deleteHandle(second);
        }
        update(null, null);
    }

    /** Add the node in position x, y */
    protected void addNode(int x, int y) {
        DPoint hitPoint = new DPoint(x, y);
        Handle root = new Handle(mPad, hitPoint);
        Handle ext = new Handle(mPad);

        ext.setVisible(false);
        root.setDisplayStyle(Handle.PERISCOPE_STYLE);

        // Find the segment which has been hit
        FigureSet fig = findHitSegment(x, y);

        if (fig != null) {
            // For the first segment this is 0, so the new root goes in at 0 and its extension at
            // 1. Otherwise it is the hit segment's start root + 1, its extension.
            int endPrecedingSegment = fig.precedingSegmentLastHandleIndex();

            addHandle(root, endPrecedingSegment + 0);
            addHandle(ext, endPrecedingSegment + 1);
            setDerived();
        }

        update(null, null);
    }

    /** Get segment hit by coordinate in view (test hot regions).
     */
    protected FigureSet findHitSegment(int x, int y) {
        FigSet fig = null;

        for (int figN = 0; figN < mFigs.length; figN++) {
            if (mFigs[figN].getBounds().contains(x, y)) {
                return mFigs[figN];
            }
        }

        return null;
    }

    /** Utility to debug handle positions */
    private void dumpHandles(String note) {
        StringBuffer out = new StringBuffer();

        out.append("Dump of handles for " + getClass().getName() + "  Note: " + note);

        for (int i = 0; i < mHandles.length; i++) {
            out.append("\n  ");
            out.append(i);
            out.append("=");
            out.append(mHandles[i]);
            out.append(", dsply=");
            out.append(mHandles[i].getDisplayPoint());
            out.append(", style=");
            out.append(mHandles[i].getDisplayStyle());
            out.append(", vis=");
            out.append(mHandles[i].getVisible());
        }

        DebugUtils.println(out.toString());
    }

    /** Set up on creation
     */
    private void init() {
        // Zero fraction digits make formatted measurements whole numbers.
        mFmt = NumberFormat.getNumberInstance();
        mFmt.setMinimumFractionDigits(0);
        mFmt.setMaximumFractionDigits(0);

        // The third handle's only use is as the stem of the guideline.
        mHandles[EXT_H].setVisible(false);
        mHandles[MID_H].setDisplayStyle(Handle.PERISCOPE_STYLE);

        // Compute the position of the invisible extension handle
        setDerived();
        updateIndicatorRoots();
        rebuildFigures();
    }

    // //////////////////// SegmentHotRegion section ///////////////////

    /** For testing whether a point in view coordinates hits
     * one of ourselves. 
     */
    private static class SegmentHotRegion {

        private int     mStartHandleX;
        private int     mEndHandleX;
        private DPoint  mStartHandleDPoint;
        private DPoint  mEndHandleDPoint;
        private BasicStroke mStroke;

        /** Constructor. Stroke is the same for all Segments in this Figure */
        public SegmentHotRegion(int startHandleX, DPoint startDPoint, int endHandleX,
                                DPoint endDPoint, BasicStroke basicStroke) {
            mStartHandleX = startHandleX;
            mStartHandleDPoint = startDPoint;
            mEndHandleX = endHandleX;
            mEndHandleDPoint = endDPoint;
            mStroke = basicStroke;
        }

        /** Stroked outline of the segment */
        public Shape getBounds() {
            GeneralPath path = new GeneralPath();

            path.moveTo((float) mStartHandleDPoint.x, (float) mStartHandleDPoint.y);
            path.lineTo((float) mEndHandleDPoint.x, (float) mEndHandleDPoint.y);

            return mStroke.createStrokedShape(path);
        }

        /** Get the index of the last Handle of the previous segment, in the current 
         * mHandles list.
         */
        public int precedingSegmentEnd() {
            // For the first segment this is 0; otherwise start root + 1, which is that root's
            // extension.
            return (mStartHandleX == 0) ? 0 : (mStartHandleX + HANDLES_PER_JOINT - 1);
        }
    }

    /** Class to encapsulate a set of Figures for a segment
     */
    protected interface FigureSet {

        public Shape getBounds();

        public int getFirstHandleIndex();

        public int getLastHandleIndex();
        
        public int precedingSegmentLastHandleIndex();
        
        public AngleMeterFigure getMeter();
    }

    private static class FigSet implements FigureSet {

        protected LineFigure mGuide;
        protected LineFigure mLine;
        
        private AngleMeterFigure mMeter;
        private SegmentHotRegion mHotRegion;

        FigSet(int srcH, DPoint srcDPoint, int rootH, DPoint rootDPoint, 
                int endH, int extH, ItemProperties toolProperties, BasicStroke basicStroke) {
            
            mLine = new LineFigure(srcH, rootH);
            mHotRegion = new SegmentHotRegion(srcH, srcDPoint, rootH, rootDPoint, basicStroke);

            // Only the free end line passes -1 here, so it gets no meter or guide.
            if (endH > 0 && extH > 0) {
                boolean showmeters = toolProperties != null;
                if (showmeters) {
                    showmeters = BooleanPropertyType.getValue(toolProperties, ToolProperties.INCLUDED_ANGLE);
                }

                // With the included angle on, the meter spans end-root-source, the angle between
                // the two segments. Otherwise it spans end-root-extension, the deflection from
                // straight, and the guide is drawn.
                if (showmeters) {
                    mMeter = new AngleMeterFigure(endH, rootH, srcH);
                    mGuide = new LineFigure(rootH, extH);
                    // A fully transparent stroke hides the guide while still keeping it in the
                    // figure list.
                    mGuide.setStrokeTransparency(0.0f);
                } else {
                    mMeter = new AngleMeterFigure(endH, rootH, extH);
                    mGuide = new LineFigure(rootH, extH);
                    mGuide.setStyle(LineFigure.DASHED_STYLE);
                }
            }
        }

        public Shape getBounds() {
            return mHotRegion.getBounds();
        }

        public int getFirstHandleIndex() {
            return mHotRegion.mStartHandleX;
        }

        public int getLastHandleIndex() {
            return mHotRegion.mEndHandleX;
        }

       /** Delegation
         * 
         * Get the index of the last Handle of the previous segment, in the current 
         * mHandles list.
         */
        public int precedingSegmentLastHandleIndex() {
            return mHotRegion.precedingSegmentEnd();
        }
        
        public AngleMeterFigure getMeter() {
            return mMeter;
        }
    }
}
