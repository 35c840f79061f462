package com.dranora.ortho.overlay;

import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.region.ImageRegion;

/**
 * An ImageRegion subclass that supports editing
 */

public class EditableImageRegion extends ImageRegion implements IncrementallyCreatable {

  private static final int START_H = 0;
  protected transient boolean mRotating;
  protected transient boolean mStartDragAngleSet;
  protected transient DPoint mRotatePoint;
  private transient double mStartDragAngle;
  private transient int mStartX;
  private transient int mStartY;
  private transient int mSegMoveStart;
  private transient int mSegMoveEnd;

  /**
   * Constructor
   * @param pad the drawing environment
   * @param start start point
   * @param end end point (unused)
   * @param toolTip tool tip text (unused)
   */
  public EditableImageRegion(DrawingEnvironment pad, DPoint start, DPoint end,
      String toolTip) {
    super(pad, start);
  }

  /**
   * Creates a region from an outline
   * @param pad the drawing environment
   * @param outline the outline points
   */
  public EditableImageRegion(DrawingEnvironment pad, DPoint[] outline) {
    super(pad, outline);
  }

  /**
  * Copy constructor
  * @param pad the drawing environment
  * @param copyItem item to copy
  * @param copyScale scale applied to the copy
   */
  public EditableImageRegion(DrawingEnvironment pad, EditableImageRegion copyItem,
      double copyScale) {
    super(pad, copyItem, copyScale);
  }

  /**
    * Blank constructor
    */
  public EditableImageRegion() {
  }

  /**
   * Begins responding to drag messages.
   * @param control status of the shift key
   * @param mbr status of the right mouse button
   * @param mouseX cursor x
   * @param mouseY cursor y
   */
  @Override
  public void startDrag(boolean control, boolean mbr, int mouseX, int mouseY) {
    super.startDrag(control, mbr, mouseX, mouseY);
    setDerived();
  }

  @Override
  public void continueDrag(boolean control, int mouseX, int mouseY) {
    super.continueDrag(control, mouseX, mouseY);
    setDerived();
  }

  @Override
  public void startHandleDrag(boolean cntlKey, boolean altKey, int x, int y) {
    // With a modifier held, a handle drag becomes a body drag (a rotate) that starts at the
    // handle's own position, not at the cursor.
    if(altKey || cntlKey) {
      DPoint handleLoc = mHandles[mDragHandleIndex].getDisplayPoint();
      startBodyDrag(cntlKey, altKey, (int) handleLoc.x, (int) handleLoc.y);
    }
    else {
      super.startHandleDrag(cntlKey, altKey, x, y);
    }
  }

  @Override
  public void startBodyDrag(boolean control, boolean mbr, int mouseX, int mouseY) {
    super.startBodyDrag(control, mbr, mouseX, mouseY);
    // Reset to -1 first so moveMe and continueBodyDrag treat this drag as a whole-body move unless
    // a segment is hit below.
    mSegMoveStart = -1;
    mRotating = control || mbr;

    if(mRotating) {
      startRotate(mouseX, mouseY);
    } else {
      mSegMoveStart = findHitSegment(mouseX, mouseY);
      if(mSegMoveStart >= 0) {
        // Change this to next segment if not at the end of the list
        mSegMoveEnd = ((mSegMoveStart + 1) >= mHandles.length) ? START_H : mSegMoveStart + 1;
      }
      else {
        // Called a second time here so the base class records its start state for a whole-body
        // move; mStartX and mStartY then start the deltas passed to updateTranslation.
        super.startBodyDrag(control, mbr, mouseX, mouseY);
        mStartX = mouseX;
        mStartY = mouseY;
      }
    }
    setDerived();
  }

  @Override
  public void continueBodyDrag(boolean shiftKey, int eventX, int eventY) {
    
    if(mSegMoveStart >= 0) {
      // In a segment drag, moveMe shifts the two handles from their positions at drag start, so no
      // extra translation is applied here.
      super.continueBodyDrag(shiftKey, eventX, eventY);
      mStartX = eventX;
      mStartY = eventY;
    } else {
      if(mRotating) {
        rotate(eventX, eventY);
      }
      else {
        super.continueBodyDrag(shiftKey, eventX, eventY);
        // Passes only the step since the last event, e.g. from 100 to 104 gives 4, and then moves
        // the start point forward.
        updateTranslation(eventX - mStartX, eventY - mStartY);
        mStartX = eventX;
        mStartY = eventY;
      }
    }
    setDerived();
  }


  @Override
  public void endBodyDrag(boolean mbr) {
    super.endBodyDrag(mbr);
    stopIncrementalCreation();
  }

  /**
   * Start the creation of node list
   * @param mouseX x position in current view scale
   * @param mouseY y position in current view scale
   */
  @Override
  public boolean firstIncrementalPoint(boolean shiftKey, boolean mbr, int mouseX, int mouseY) {
    setLineRoot(mouseX, mouseY);
    updateIndicatorRoots();
    return(true);
  }

  @Override
  public boolean nextIncrementalPoint(boolean shiftKey, boolean mbr, int mouseX, int mouseY) {
    int handleHit = hitHandle(mouseX, mouseY);
    // A click on the first handle closes the outline and ends creation; returning false tells the
    // caller no more points are wanted.
    boolean close = (handleHit == 0);
    if(close) {
      stopIncrementalCreation();
    } else {
      DPoint hitPoint = new DPoint(mouseX, mouseY);
      Handle end = new Handle(mPad, hitPoint);
      // The new handle goes after the current last handle, so the outline grows in click order.
      int endPrecedingSegment = mHandles.length - 1;
      setLineRoots((int) mHandles[START_H].getDisplayPoint().x, 
          (int) mHandles[START_H].getDisplayPoint().y, mouseX, mouseY);
      addHandle(end, endPrecedingSegment);
      setDerived();
      update(null, null);
    }
    return(close == false);
  }

  @Override
  public void stopIncrementalCreation() {
    killIndicatorRoots();
    mCreationComplete = true;
    update(null, null);
  }

  /**
   * Returns the cursor type for a handle, a hit segment, or elsewhere.
   */
  @Override
  public int getCursorType(boolean inHandle, int x, int y) {
    if(inHandle) {
      // 4 for a handle, 3 for a hit segment and 5 elsewhere.
      return(4);
    }
    if(findHitSegment(x, y) >= 0) {
      return(3);
    }
    return(5);
  }

  /**
   * Move the shape by the amount given. When a segment is being dragged,
   * only its two handles are moved, relative to their positions at the
   * start of the drag.
   *
   * @param mX distance on x to move
   * @param mY distance on y to move
   */
  @Override
  public void moveMe(int mX, int mY) {
    if(mSegMoveStart >= 0 && mSegMoveEnd >= 0) {
      // Without the start-of-drag positions there is nothing to offset from, so the move is
      // skipped.
      if(mFirstHitPoints != null) {
        mHandles[mSegMoveStart].setDisplayPoint(mFirstHitPoints[mSegMoveStart].x + mX,
            mFirstHitPoints[mSegMoveStart].y + mY);
        mHandles[mSegMoveEnd].setDisplayPoint(mFirstHitPoints[mSegMoveEnd].x + mX,
            mFirstHitPoints[mSegMoveEnd].y + mY);
        setDerived();
      }
    }
    else {
      super.moveMe(mX, mY);
    }
  }

  @Override
  protected void handleClick(boolean control, boolean mbr, int mouseX, int mouseY) {
    super.handleClick(control, mbr, mouseX, mouseY);
    int handleHit = hitHandle(mouseX, mouseY);
    if(handleHit == -1) {
      addNode(mouseX, mouseY);
    } else {
      // A click on a handle deletes that node, except when mDragState is DRAGGING_BODY; a click away from
      // every handle adds a node.
      if(mDragState != DRAGGING_BODY) {
        deleteNode(handleHit);
      }
    }
  }

  /**
   * Called to start rotating the line
   * @param mouseX drag start x
   * @param mouseY drag start y
   */
  protected void startRotate(int mouseX, int mouseY) {
    if(mRotatePoint == null) {
      mRotatePoint = new DPoint();
    }
    mRotatePoint.x = mouseX;
    mRotatePoint.y = mouseY;
    // Cleared so that the first move of a new rotation does not turn by an angle left over from
    // the previous one.
    mStartDragAngleSet = false;
    setLineRoot(mouseX, mouseY);
    update(null, null);
  }

  /**
   * Called when dragging line
   * @param mouseX drag current x
   * @param mouseY drag current y
   */
  protected void rotate(int mouseX, int mouseY) {
        
    DPoint hit = new DPoint(mouseX, mouseY);
    
    // Don't allow rotate points to be too close
    double rotatePointDistance = Geometry.distance(hit, mRotatePoint);
    // Angles from points within 20 pixels of the pivot are unstable, so those moves are ignored
    // until the cursor is farther away.
    if(rotatePointDistance > 20) {
      double absAng = Geometry.angle(mRotatePoint, hit);
      // The first usable point only sets the reference angle; later points rotate by the change
      // since the last point, e.g. 30 then 45 degrees gives a 15 degree turn.
      if(mStartDragAngleSet) {
        double angleDelta = (absAng - mStartDragAngle);
        updateRotation(mRotatePoint.x, mRotatePoint.y, angleDelta);
      }
      mStartDragAngle = absAng;
      mStartDragAngleSet = true;
    }

    updateIndicatorRoots();
    rebuildFigures();
  }

  /**
   * Called to end the drag, get rid of indicators
   */
  protected void endRotate() {
    killIndicatorRoots();
    update(null, null);
  }

  protected void init() {
    // Cleared before the base init so the item never starts up in rotate mode.
    mRotating = false;
    super.init();
  }


}
