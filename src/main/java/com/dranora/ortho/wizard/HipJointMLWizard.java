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
import com.dranora.ortho.env.HDimension;
import com.dranora.ortho.env.lang.OVResourceBundle;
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
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.TemplatingView;

import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.OptionalDataException;

/**
 * A HipJointMLWizard is a wizard for the hip joint that fits a circle to the acetabulum
 * and a net to the canal of the femur.
 */
public class HipJointMLWizard extends ProsthesisWizard {

  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");
  private static final String WIZARD_NAME = "Hip_Joint_ML_Wizard";
  private static final String WIZARD_I18N_NAME = mResBundle.getString(WIZARD_NAME);

  // Handles
  private static final int SHAFT_MID_LO = 0;
  private static final int SHAFT_EDGE_LO = 1;
  private static final int SHAFT_MID_HI = 2;
  private static final int SHAFT_EDGE_HI = 3;

  private static final int ACETABULUM_A = 4;
  private static final int ACETABULUM_B = 5;
  private static final int ACETABULUM_C = 6;
  private static final int CENTER_ROTATION = 7;

  private static final int CENTER_LINE_LO = 8;
  private static final int CENTER_LINE_HI = 9;
  private static final int SHAFT_OPPOSITE_LO = 10;
  private static final int SHAFT_OPPOSITE_HI = 11;

  private static final int HANDLE_COUNT = 12;

  private static final int NO_DRAG = 0;
  private static final int HEAD_DRAG = 1;
  private static final int CANAL_DRAG = 2;

  // Persistent data

  private boolean mMeasuringLeft;          // left or right
  private double mRadius;         // radius of head
  private UVector[] mCircVec;      // center-to-handle vectors divided by the radius
  private UPoint mCenterRef;

  // Drag state
  private boolean mShaftEdgeLoSet;
  private boolean mShaftEdgeHiSet;

  // transient dragging data

  private transient DPoint mRefVect;               // offset of the drag start from the reference handle
  private transient int mDraggingComponent;
  private transient boolean mSpecialDrag;

  // shape data
  private transient Ellipse2D mHeadBounds;
  private transient Boundary mShaftBounds;
  private transient Boundary mGuideBounds;

  // rotation movement data
  private transient boolean mRotating;
  private transient double mStartDragAngle;
  private transient double[] mRadii;
  private transient double[] mAngles;
  private transient DPoint mRotCtr;

  // figures
  private transient PolygonFigure mPolygonA;

  // Class creation and archive

  public HipJointMLWizard(TemplatingView view, DrawingEnvironment pad, int id,
    MeasurementLaterality laterality) {
    super(WIZARD_I18N_NAME, view, pad, HANDLE_COUNT, id, laterality);
    mDraggingComponent = NO_DRAG;
    mRefVect = new DPoint();
    mSpecialDrag = false;
  }

  /**
   * A default constructor for the purposes of storing and retrieving from the archive only
   */
  public HipJointMLWizard() {
    super(WIZARD_I18N_NAME);
  }

  public String toString() {
    return WIZARD_NAME;
  }

  public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
    super.saveObjectArchiveData(save);
    save.writeBoolean(mMeasuringLeft, 7156);
    save.writeDouble(mRadius, 7151);
    save.writeBoolean(mShaftEdgeLoSet, 7154);
    save.writeBoolean(mShaftEdgeHiSet, 7155);
    // The center and vectors exist only after a shift-expand drag, so they are written only when
    // present. Each vector is written under the same id.
    if (mCenterRef != null) {
      mCenterRef.saveObjectArchive(save, 7152);
    }
    if (mCircVec != null) {
      for (int num = 0; num < mCircVec.length; num++) {
        mCircVec[num].saveObjectArchive(save, 7153);
      }
    }
  }

  // Restore data from ObjectRestoreStream
  public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException,
    ClassNotFoundException, IOException {
    switch (restore.getClassID()) {
      case 7151:
        mRadius = restore.readDouble();
        break;
      case 7152:
        mCenterRef = new UPoint();
        mCenterRef.restoreObjectArchive(restore);
        break;
      // Each 7153 record appends one vector, so the array is rebuilt in the order the vectors were
      // saved. Restoring into an array that is already filled would add to it.
      case 7153:
        UVector uvector = new UVector();
        uvector.restoreObjectArchive(restore);
        if (mCircVec == null) {
          mCircVec = new UVector[1];
          mCircVec[0] = uvector;
        } else {
          int length = mCircVec.length;
          UVector[] newCircVec = new UVector[length + 1];
          System.arraycopy(mCircVec, 0, newCircVec, 0, length);
          newCircVec[length] = uvector;
          mCircVec = newCircVec;
        }
        break;
      case 7156:
        mMeasuringLeft = restore.readBoolean();
        break;
      case 7154:
        mShaftEdgeLoSet = restore.readBoolean();
        break;
      case 7155:
        mShaftEdgeHiSet = restore.readBoolean();
        break;
      // Ids not listed here belong to the superclass.
      default:
        super.restoreObjectArchiveData(restore);
        break;
    }
  }

  /**
   * After restoring an action from the archive the object must reconnect itself to the application by
   * retrieving the current drawing environment and drawing in and by reconstructing all transient values
   */
  public void restoreToAction(Object obj) {
    // The drawing environment is restored before the figures are added. The figures and later
    // bounds use mPad.
    restoreDrawingEnvironment(obj);

    setView();

    mDraggingComponent = NO_DRAG;
    mSpecialDrag = false;
    mRefVect = new DPoint();

    // mPolygonA must be recreated before any rotation uses it, because figures are transient.
    addFigures();

    super.restoreToAction(obj);
  }

  // Class Implementation

  /** Get the list of appropriate OV stages */
  protected int[] getAppropriateOVStages(){
    return new int[] { 2, 3 };
  }

  /** Return the lifestages to which the procedure pertains */
  protected LifeStage[] getAppropriateLifeStages() {
    return new LifeStage[] { LifeStage.ADULT };
  }

  /**
   * Get the array of appropriate body areas to be displayed in the action pane of the template view
   */
  protected BodyArea[] getAppropriateBodyArea() {
    return new BodyArea[] { BodyArea.HIP };
  }

  /** Return the appropriate procedures for this template */
  public Procedure[] getAppropriateProcedures(){
    return new Procedure[] { PlanningActivity.ALL, TemplatingActivity.TOTAL_HIP_REPLACEMENT,
      TemplatingActivity.HIP_HEMI_ARTHROPLASTY };
  }


  /**
   * Get the array of appropriate body axis to be displayed in the action pane of the template view
   */
  public BodyAxis[] getAppropriateAxis() {
    return BodyAxis.TRANSVERSE.getSingletonArray();
  }

  /** Get the array of appropriate lateralities to be displayed in the action pane of the template view */
  public MeasurementLaterality[] getAppropriateLaterality() {
    return MeasurementLaterality.LEFT_AND_RIGHT;
  }

  public int getHelpContextKey() {
    return 4114;
  }

  /**
   * This wizard has no measurements to update.
   */
  public void updateMeasurements() {
  }


  /**
   * Return the angle of the canal axis line.
   */
  public double getCanalAxisLineAngle() {
    UPoint stemLo = mHandles[CENTER_LINE_LO].getUserPoint();
    UPoint stemHi = mHandles[CENTER_LINE_HI].getUserPoint();
    // The angle is measured from the high end to the low end of the clipped guide line.
    return Geometry.angle(stemHi, stemLo);
  }


  /**
   * Return the user point that is a reference for the canal image template: the point on the canal
   * axis closest to the center of rotation.
   */
  public UPoint getStemRefPoint() {
    // return a point on the axis line nearest to the center of rotation
    ULine axis = new ULine(mHandles[CENTER_LINE_LO].getUserPoint(), mHandles[CENTER_LINE_HI].getUserPoint());
    // The point is the projection of the center of rotation onto the canal axis.
    return axis.closestPoint(mHandles[CENTER_ROTATION].getUserPoint());
  }

  /**
   * Return the user point that is a reference for the shell image template.
   */
  public UPoint getShellRefPoint() {
    // return the center (middle point) of the acetabulum
    return mHandles[CENTER_ROTATION].getUserPoint();
  }


  /** checks for a handle hit; a hit near the non-interactive center of rotation handle also counts */
  public int hitHandle(int x, int y) {
    int hit = super.hitHandle(x, y);
    // The center handle is non-interactive and so would be skipped by the base hit test. It is
    // also checked here using a 4-size tolerance.
    if (hit == -1 && mHandles[CENTER_ROTATION].hitMe(x, y, HDimension.size(4))) {
      hit = CENTER_ROTATION;
    }
    return hit;
  }

  //------------------------------------------------
  // Tool Wizard Template Methods for Subclasses.

  /*
  * Create an Array of Handles for the wizard
  */
  protected void buildHandlesList(boolean beLeftSide) {
    mMeasuringLeft = beLeftSide;

    // Set drawing handles
    mHandles[ACETABULUM_A] = new Handle( mPad, getKeyPoint(ACETABULUM_A) );
    mHandles[ACETABULUM_B] = new Handle( mPad, getKeyPoint(ACETABULUM_B) );
    mHandles[ACETABULUM_C] = new Handle( mPad, getKeyPoint(ACETABULUM_C) );

    mHandles[SHAFT_MID_LO] = new Handle( mPad, getKeyPoint(SHAFT_MID_LO) );
    mHandles[SHAFT_EDGE_LO] = new Handle( mPad, getKeyPoint(SHAFT_EDGE_LO) );
    mHandles[SHAFT_MID_HI] = new Handle( mPad, getKeyPoint(SHAFT_MID_HI) );
    mHandles[SHAFT_EDGE_HI] = new Handle( mPad, getKeyPoint(SHAFT_EDGE_HI) );

    // Handles from here on have no key point. Their positions come only from setDerived.
    mHandles[CENTER_ROTATION] = new Handle( mPad );
    mHandles[CENTER_LINE_LO] = new Handle( mPad );
    mHandles[CENTER_LINE_HI] = new Handle( mPad );

    mHandles[SHAFT_OPPOSITE_LO] = new Handle( mPad );
    mHandles[SHAFT_OPPOSITE_HI] = new Handle( mPad );

    mHandles[CENTER_ROTATION].setDisplayStyle(Handle.CROSS_HAIR_STYLE);
    mHandles[CENTER_ROTATION].setInteractive(false);

    mHandles[CENTER_LINE_LO].setVisible(false);
    mHandles[CENTER_LINE_HI].setVisible(false);

    mHandles[SHAFT_EDGE_LO].setDisplayStyle(Handle.PERISCOPE_STYLE);
    mHandles[SHAFT_EDGE_HI].setDisplayStyle(Handle.PERISCOPE_STYLE);

    mHandles[SHAFT_OPPOSITE_LO].setInteractive(false);
    mHandles[SHAFT_OPPOSITE_LO].setDisplayStyle(Handle.END_BAR_STYLE);
    mHandles[SHAFT_OPPOSITE_HI].setInteractive(false);
    mHandles[SHAFT_OPPOSITE_HI].setDisplayStyle(Handle.END_BAR_STYLE);

    // Visibility is enforced only for indices 0 to 6, the handles placed from key points. The
    // derived ones are handled by the settings above.
    enforceInitialVisibility(0, CENTER_ROTATION - 1);

    addFigures();
  }

  /**
   * Set derived or calculated values from handles
   */
  protected void setDerived() {
    // The fit runs first so the center handle and radius are current before the head bounds use
    // them.
    calcAcetabularCircle();

    UPoint midLo = mHandles[SHAFT_MID_LO].getUserPoint();
    UPoint midHi = mHandles[SHAFT_MID_HI].getUserPoint();
    double shaftAngle = Geometry.angle(midLo, midHi);
    // A NaN or infinite angle, for example from identical mid handles, leaves the previous display
    // angle in place.
    if (!(Double.isNaN(shaftAngle) || Double.isInfinite(shaftAngle))) {
      mHandles[SHAFT_OPPOSITE_LO].setDisplayAngle(shaftAngle);
      mHandles[SHAFT_OPPOSITE_HI].setDisplayAngle(shaftAngle);
    }

    // get image bounds, set guide lines at edges of image
    URectangle imageRect = mPad.getDrawingPanelUBoundary();
    ULine centerLine = new ULine( midLo, midHi );
    // The guide line is the shaft axis clipped to the drawing panel, so its hidden end handles
    // stay on the image.
    ULine guideLine = centerLine.clippedLine(imageRect);
    UPoint guideLo = guideLine.getStartPoint();
    UPoint guideHi = guideLine.getEndPoint();

    // set guide lines so they do not extend beyond the boundaries
    mHandles[CENTER_LINE_LO].setUserPoint(guideLo);
    mHandles[CENTER_LINE_HI].setUserPoint(guideHi);

    // place each opposite handle by extending the edge-to-mid line past the mid handle
    UPoint edgeLo = mHandles[SHAFT_EDGE_LO].getUserPoint();
    // angleLo and angleHi are the same shaft angle. The opposite handles get a display angle
    // perpendicular to it.
    double angleLo = Geometry.angle(midHi, midLo);
    mHandles[SHAFT_OPPOSITE_LO].setDisplayAngle(Math.PI / 2.0 - angleLo);
    double lengthLo = Geometry.distance(edgeLo, midLo);
    if ( Geometry.closeToZero(lengthLo) ) {
      mHandles[SHAFT_OPPOSITE_LO].setUserPoint(midLo);
    } else {
      ULine guideLineLo = new ULine(edgeLo, midLo);
      // The opposite handle is placed by extending the edge-to-mid line by its own length,
      // mirroring the edge across the mid point. If edge and mid coincide, the extension has no
      // direction, so the mid point is used instead.
      mHandles[SHAFT_OPPOSITE_LO].setUserPoint(guideLineLo.extend(lengthLo));
    }

    UPoint edgeHi = mHandles[SHAFT_EDGE_HI].getUserPoint();
    double angleHi = Geometry.angle(midHi, midLo);
    mHandles[SHAFT_OPPOSITE_HI].setDisplayAngle(Math.PI / 2.0 - angleHi);
    double lengthHi = Geometry.distance(edgeHi, midHi);
    if ( Geometry.closeToZero(lengthHi) ) {
      mHandles[SHAFT_OPPOSITE_HI].setUserPoint(midHi);
    } else {
      ULine guideLineHi = new ULine(edgeHi, midHi);
      mHandles[SHAFT_OPPOSITE_HI].setUserPoint(guideLineHi.extend(lengthHi));
    }

    // These bounds read display points of the handles set above, so they must come last.
    calcHeadBoundary();
    calcStemNetBounds();
    calcGuideBounds();
  }

  /**
   * Create the bounds for hit testing in display points from the head circle,
   * the shaft net and the guide line
   */
  protected Boundary updateBounds() {
    // Bounds depend on every derived handle, so all derived values are refreshed first.
    setDerived();
    Boundary result = new Boundary();
    result.addShape(mHeadBounds);
    result.addBoundary(mShaftBounds);
    result.addBoundary(mGuideBounds);
    return result;
  }


  // Protected dragging templates methods

  /**
   * Records the offsets of the shaft edge handles when a mid handle is dragged, and marks an edge
   * handle as placed by hand once it is dragged itself.
   */
  protected void startHandleDrag(boolean shiftDown, boolean specialDrag,
    int x, int y) {

    super.startHandleDrag(shiftDown, specialDrag, x, y);

    switch(mHitHandleID) {
      case SHAFT_MID_LO:
      case SHAFT_MID_HI:

        // initialize distance/angle to shaftEdge from shaftMid handle
        if (mRadii == null) {
          // The arrays are sized 4 so they can be indexed directly by the shaft handle constants 0
          // to 3. They are shared with startRotate.
          mRadii = new double[4];
          mAngles = new double[4];
        }

        // store radius/angle of the edge handles with respect to their mid handles
        mRadii[SHAFT_MID_LO] = Geometry.distance(mHandles[SHAFT_MID_LO].getDisplayPoint(),
          mHandles[SHAFT_EDGE_LO].getDisplayPoint());
        mAngles[SHAFT_MID_LO] = Geometry.angle(mHandles[SHAFT_MID_LO].getDisplayPoint(),
          mHandles[SHAFT_EDGE_LO].getDisplayPoint());
        mRadii[SHAFT_MID_HI] = Geometry.distance(mHandles[SHAFT_MID_HI].getDisplayPoint(),
          mHandles[SHAFT_EDGE_HI].getDisplayPoint());
        mAngles[SHAFT_MID_HI] = Geometry.angle(mHandles[SHAFT_MID_HI].getDisplayPoint(),
          mHandles[SHAFT_EDGE_HI].getDisplayPoint());
        break;

      case SHAFT_EDGE_LO:
        // Once an edge handle has been dragged directly, it stops following its mid handle. The
        // flag is archived, so this persists.
        mShaftEdgeLoSet = true;
        break;
      case SHAFT_EDGE_HI:
        mShaftEdgeHiSet = true;
        break;
      default:
        break;
    }
  }

  /**
   * Moves a shaft edge handle along with its mid handle unless the edge handle was placed by hand.
   */
  protected void continueHandleDrag(boolean cooperateKeyDown, int x, int y) {
    super.continueHandleDrag(cooperateKeyDown, x, y);
    setHasBeenManipulated(true);
    switch(mHitHandleID) {
      case SHAFT_MID_LO:
        // keep the edge handle at its recorded offset from the mid handle
        if (!mShaftEdgeLoSet) {
          DPoint handlePos = mHandles[mHitHandleID].getDisplayPoint();
          mHandles[SHAFT_EDGE_LO].setDisplayPoint(
            Geometry.getPolarPoint(handlePos, mAngles[mHitHandleID], mRadii[mHitHandleID]));
        }
        break;

      case SHAFT_MID_HI:
        if (!mShaftEdgeHiSet) {
          DPoint handlePos = mHandles[mHitHandleID].getDisplayPoint();
          mHandles[SHAFT_EDGE_HI].setDisplayPoint(
            Geometry.getPolarPoint(handlePos, mAngles[mHitHandleID], mRadii[mHitHandleID]));
        }
        break;

      default:
        break;
    }       // end switch(mHitHandleID)
  }


  /**
   * Initialize transient data at the beginning of a body drag and set values for head circle figure
   * or polygon figure by resetting their reference points.
   */
  protected void startBodyDrag(boolean shiftDown, boolean specialDrag, int x, int y) {

    mSpecialDrag = specialDrag && shiftDown;

    if (mHeadBounds.contains(x, y)) {
      mDraggingComponent = HEAD_DRAG;
      // special drag expands
      if (mSpecialDrag) {
        // recalculate the current circle
        calcAcetabularCircle();

        // initialize recordkeeping of circle vectors
        if (mCircVec == null) {
          mCircVec = new UVector[3];
          mCircVec[0] = new UVector();
          mCircVec[1] = new UVector();
          mCircVec[2] = new UVector();
        }

        // store vectors from center to each acetabular handle, divided by the radius
        mCenterRef = mHandles[CENTER_ROTATION].getUserPoint();
        UPoint pos;
        int vecCount = 0;
        for (int count = ACETABULUM_A; count <= ACETABULUM_C; count++) {
          pos = mHandles[count].getUserPoint();
          // Each vector is stored as a unit-radius offset, so expandCircle can rescale all three
          // handles by one new radius. A zero radius here gives infinite or NaN vectors.
          double x2 = (pos.x - mCenterRef.x) / mRadius;
          double y2 = (pos.y - mCenterRef.y) / mRadius;
          mCircVec[vecCount].set(x2, y2);
          vecCount++;
        }

        // set radius to drag point
        expandCircle(x, y);

      } else {
        // move circle
        mRefVect.x = x - mHandles[CENTER_ROTATION].getDisplayPoint().x;
        mRefVect.y = y - mHandles[CENTER_ROTATION].getDisplayPoint().y;
      }

    } else if (mShaftBounds.contains(x, y)) {
      // Changing component
      mDraggingComponent = CANAL_DRAG;

      // Either modifier starts a rotation of the net rather than a translation.
      mRotating = shiftDown || specialDrag;
      if (mRotating) {
        startRotate(x, y);
      } else {
        // move net, measured from the upper mid handle
        mRefVect.x = x - mHandles[SHAFT_MID_HI].getDisplayPoint().x;
        mRefVect.y = y - mHandles[SHAFT_MID_HI].getDisplayPoint().y;
      }

    } else {
      // A press outside both the head and the net marks the drag as not handled here.
      mDragState = NOT_DRAGGING;
    }
  }

  /**
   * End any rotation when a body drag is cleared
   */
  protected void clearBodyDrag(boolean shiftDown) {
    if (mRotating) {
      endRotate();
    }
  }

  /**
   * Move the circle or the canal bounds.
   */
  protected void continueBodyDrag(boolean specialKeyDown, int x, int y) {

    setHasBeenManipulated(true);

    switch (mDraggingComponent) {

      case CANAL_DRAG:
        if (mRotating) {
          rotate(x, y);

        } else {
          // move the canal net by the drag offset
          double relDeltaX = x - mHandles[SHAFT_MID_HI].getDisplayPoint().x;
          // The offset recorded in startBodyDrag is subtracted, so the net keeps the grab point
          // under the cursor instead of jumping its handle to the mouse.
          double relDeltaY = y - mHandles[SHAFT_MID_HI].getDisplayPoint().y;
          moveNet(relDeltaX-mRefVect.x, relDeltaY-mRefVect.y);
        }
        break;

      case HEAD_DRAG:
        if (mSpecialDrag && specialKeyDown) {
          expandCircle(x, y);
        } else {
          // move the circle by the drag offset
          double relDeltaX = x - mHandles[CENTER_ROTATION].getDisplayPoint().x;
          double relDeltaY = y - mHandles[CENTER_ROTATION].getDisplayPoint().y;
          moveCircle(relDeltaX-mRefVect.x,relDeltaY-mRefVect.y);
        }
        break;
      default:
        break;
    }

  }

  /**
   * Finish a body drag, ending any rotation.
   */
  protected void endBodyDrag(boolean specialKeyDown) {
    if (mRotating) {
      endRotate();
    }
    super.endBodyDrag(specialKeyDown);
  }


  /**
   * Start rotating the stem net about the lower mid handle. Called from startBodyDrag().
   */
  protected void startRotate(int x, int y) {

    if (mRadii == null) {
      mRadii = new double[4];
      mAngles = new double[4];
    }

    // allow rotation only from within the shaft net
    if (mShaftBounds.contains(x, y)) {
      mDraggingComponent = CANAL_DRAG;

      // rotation center is the lower mid handle
      mRotCtr = mHandles[SHAFT_MID_LO].getDisplayPoint();

      // record angle of start drag point relative to center rotation axis
      mStartDragAngle = Geometry.angle(mRotCtr, new DPoint(x, y));

      // record index position angle and radius relative to center rotation axis
      for (int i = SHAFT_MID_LO; i <= SHAFT_EDGE_HI; i++) {
        mRadii[i] = Geometry.distance(mHandles[i].getDisplayPoint(), mRotCtr);
        mAngles[i] = Geometry.angle(mRotCtr, mHandles[i].getDisplayPoint());
      }

      // Draw rotation line
      mPolygonA.setRotatePoints(x, y, mRotCtr.x, mRotCtr.y);

    } else {
      mDragState = NOT_DRAGGING;
    }
  }

  /**
   * Rotate the shaft handles of the stem net.
   */
  protected void rotate(int x, int y) {
    switch (mDraggingComponent) {

      case CANAL_DRAG:

        // update rotation line
        mPolygonA.setRotatePoints(x, y, mRotCtr.x, mRotCtr.y);

        // determine the angle change
        double angle = Geometry.angle(mRotCtr, new DPoint(x, y));
        angle = angle - mStartDragAngle;

        // rotate the shaft handles using angle difference
        for (int i = SHAFT_MID_LO; i <= SHAFT_EDGE_HI; i++) {
          // Each handle keeps its recorded radius and is moved by the same angle change, so the
          // net turns rigidly about mRotCtr. Angles come from drag start, so no error builds up
          // over many mouse events.
          mHandles[i].setDisplayPoint(Geometry.getPolarPoint(mRotCtr, (mAngles[i] + angle), mRadii[i]));
        }
        break;

      default:
        break;
    }
  }

  /** Remove rotation line at end of drag */
  protected void endRotate() {
    mPolygonA.killRotatePoints();
    mRotating = false;
  }

  /**
   * Only handles 0 to 6 have side-specific key points. The derived handles have none and are left
   * alone.
   */
  protected void updateFigureFlip(boolean l) {
    // Set drawing handles
    mMeasuringLeft = l;
    // The loop relies on ACETABULUM_C being the last key-point handle.
    for (int handleNum = 0; handleNum <= ACETABULUM_C; handleNum++) {
      mHandles[handleNum].changeKeyPoint(getKeyPoint(handleNum));
    }
  }

  // PRIVATE METHODS

  /**
   * Fit the acetabular circle through the three acetabular handles and place the center of rotation handle.
   * If no circle can be fitted, a circle spanning two of the handles is used.
   */
  private void calcAcetabularCircle() {
    UPoint ptA = mHandles[ACETABULUM_A].getUserPoint();
    UPoint ptB = mHandles[ACETABULUM_B].getUserPoint();
    UPoint ptC = mHandles[ACETABULUM_C].getUserPoint();
    UPoint center;
    try {
      UCircle circ = new UCircle(ptA, ptB, ptC);
      mRadius = circ.getRadius();
      center = circ.getCenter();
    } catch (ParallelLinesException e) {
      // When the three points are collinear, the circle spans the bounding box of A and C. The
      // radius is half its width, so two points stacked vertically give a radius of 0.
      UPoint lowerLeft = new UPoint(Math.min(ptA.x, ptC.x), Math.min(ptA.y, ptC.y));
      UPoint upperRight = new UPoint(Math.max(ptA.x, ptC.x), Math.max(ptA.y, ptC.y));
      center = Geometry.midPoint(lowerLeft, upperRight);
      mRadius = (upperRight.x - lowerLeft.x) / 2.0;
    } catch (IdenticalPointsException e) {
      // When points coincide, A and B are used instead. A radius of 0 still makes later division
      // in startBodyDrag unusable.
      UPoint lowerLeft = new UPoint(Math.min(ptA.x, ptB.x), Math.min(ptA.y, ptB.y));
      UPoint upperRight = new UPoint(Math.max(ptA.x, ptB.x), Math.max(ptA.y, ptB.y));
      center = Geometry.midPoint(lowerLeft, upperRight);
      mRadius = (upperRight.x - lowerLeft.x) / 2.0;
    }
    mHandles[CENTER_ROTATION].setUserPoint(center);
  }

  /**
   * Build the bounds for calculating of intersections with the mouse for picking
   * the Shaft Rectangle of the net used for measuring the angle of the stem
   */
  private void calcStemNetBounds(){
    GeneralPath bounds = new GeneralPath();

    // Get handle positions
    DPoint shl = mHandles[SHAFT_EDGE_LO].getDisplayPoint();
    DPoint sho = mHandles[SHAFT_OPPOSITE_LO].getDisplayPoint();
    DPoint shh = mHandles[SHAFT_OPPOSITE_HI].getDisplayPoint();
    DPoint shp = mHandles[SHAFT_EDGE_HI].getDisplayPoint();

    // Add outside figure
    bounds.moveTo((float)shl.x,(float)shl.y);
    bounds.lineTo((float)sho.x,(float)sho.y);
    bounds.lineTo((float)shh.x,(float)shh.y);
    bounds.lineTo((float)shp.x,(float)shp.y);
    bounds.closePath();
    mShaftBounds = new Boundary(bounds);

    // add rotation line if rotating
    if(mRotating && mRotCtr!=null){
      DPoint rot = mPolygonA.getRotatePoint();
      if(rot!=null){
        bounds = new GeneralPath();

        bounds.moveTo((float)mRotCtr.x,(float)mRotCtr.y);
        bounds.lineTo((float)rot.x,(float)rot.y);
        mShaftBounds.addPath(bounds);
      }
    }
  }

  /**
   * Build the bounds for displaying the Center Line showing the canal used for measuring of the stem
   */
  private void calcGuideBounds() {
    GeneralPath bounds = new GeneralPath();

    // Get guide line handle positions
    DPoint lop = mHandles[CENTER_LINE_LO].getDisplayPoint();
    DPoint hip = mHandles[CENTER_LINE_HI].getDisplayPoint();
    bounds.moveTo((float)lop.x,(float)lop.y);
    bounds.lineTo((float)hip.x,(float)hip.y);

    // The stroked outline gives the thin guide line a clickable width.
    mGuideBounds = new Boundary(mStrokeFactory.createStrokedShape(bounds));
    mGuideBounds.addShape(bounds);
  }

  /**
   * Calculate the hit bounds of the head circle, padded by a few pixels
   */
  private void calcHeadBoundary() {
    // The diameter is converted from user to display units. The ellipse is then padded by 4 pixels
    // on each side, plus 1, so a click just outside the drawn circle still hits it.
    DDimension size = mPad.getScalingModel().dTransform(new UDimension(mRadius+mRadius,mRadius+mRadius));
    DPoint ctr = new DPoint(mHandles[CENTER_ROTATION].getDisplayPoint());
    ctr.x -= (size.width / 2.0);
    ctr.y -= (size.height / 2.0);
    mHeadBounds = new Ellipse2D.Double(ctr.x-4.0,ctr.y-4.0,size.width+1.0+8.0,size.height+1.0+8.0);
  }

  /**
   * Move the acetabular handles by the given display offset.
   */
  private void moveCircle(double deltaX, double deltaY) {
    UDimension delta = mPad.getScalingModel().iDTransform(deltaX,deltaY);
    for (int handleNum = ACETABULUM_A; handleNum <= ACETABULUM_C; handleNum++) {
      // The y offset is subtracted because display y grows downward while user y grows upward. A
      // drag of (+5, +5) display pixels moves the handle right and down in user space.
      mHandles[handleNum].setUserPoint(
        mHandles[handleNum].getUserPoint().x+delta.width,
        mHandles[handleNum].getUserPoint().y-delta.height);
    }
  }

  private void rotateBox(double deltaX, double deltaY) {
  }

  private void moveNet(double deltaX, double deltaY) {
    UDimension delta = mPad.getScalingModel().iDTransform(deltaX,deltaY);
    for (int handleNum = SHAFT_MID_LO; handleNum <= SHAFT_EDGE_HI; handleNum++) {
      // The four shaft handles and the derived guide and opposite handles are all shifted. This
      // keeps the net intact until setDerived recomputes the derived ones.
      mHandles[handleNum].
        setUserPoint(mHandles[handleNum].getUserPoint().x+delta.width,
        mHandles[handleNum].getUserPoint().y-delta.height);
    }
    // The loop runs from CENTER_LINE_LO through SHAFT_OPPOSITE_HI, so it relies on indices 8 to 11
    // being contiguous.
    for (int handleNum = CENTER_LINE_LO; handleNum <= SHAFT_OPPOSITE_HI; handleNum++) {
      mHandles[handleNum].
        setUserPoint(mHandles[handleNum].getUserPoint().x+delta.width,
        mHandles[handleNum].getUserPoint().y-delta.height);
    }
  }

  /** Scale the acetabular handles about the recorded center so the circle passes through the drag point */
  private void expandCircle(double xScreen, double yScreen) {
    UPoint param = mPad.getScalingModel().iTransform(xScreen,yScreen);

    // adjust radius to current drag point
    double rx = mCenterRef.x - param.x;
    double ry = mCenterRef.y - param.y;
    double reqRadius = Math.sqrt(rx * rx + ry * ry);

    // expand the points from the center->point vectors that were saved on start drag
    int vecCount = 0;
    for (int handleNum = ACETABULUM_A; handleNum <= ACETABULUM_C; handleNum++) {
      // The handles keep the angles recorded at drag start and only their distance from mCenterRef
      // changes. For a stored vector (0.6, -0.8) and a required radius of 10, the handle lands at
      // center + (6, -8).
      double px = mCenterRef.x + mCircVec[vecCount].getX() * reqRadius;
      double py = mCenterRef.y + mCircVec[vecCount].getY() * reqRadius;
      mHandles[handleNum].setUserPoint(px,py);
      vecCount++;
    }
  }

  /**
   * Add the display components: lines, polygon and circle
   */
  private void addFigures(){
    // lines
    mFigureList.addFigure(new LineFigure(CENTER_LINE_LO, CENTER_LINE_HI, true));
    mFigureList.addFigure(new LineFigure(SHAFT_OPPOSITE_LO, SHAFT_EDGE_LO, true));
    mFigureList.addFigure(new LineFigure(SHAFT_OPPOSITE_HI, SHAFT_EDGE_HI, true));
    mFigureList.addFigure(new LineFigure(SHAFT_MID_LO, SHAFT_MID_HI));

    // polygon
    int[] handleIndeces = new int[4];
    handleIndeces[0] = SHAFT_OPPOSITE_LO;
    handleIndeces[1] = SHAFT_EDGE_LO;
    handleIndeces[2] = SHAFT_EDGE_HI;
    handleIndeces[3] = SHAFT_OPPOSITE_HI;
    mPolygonA = new PolygonFigure(handleIndeces);
    mPolygonA.setTransparency(0.1F,0.0F);
    mFigureList.addFigure(mPolygonA);

    // circle
    CircleFigure circ = new CircleFigure( CircleFigure.CENTER_AND_EDGE_HANDLES, CENTER_ROTATION, ACETABULUM_A);
    circ.setTransparency(0.1F,1.0F);
    mFigureList.addFigure(circ);
  }

  /**
   * Get the KeyPoint for the specified handle
   */
  private String getKeyPoint(int index) {
    String retval;
    switch (index) {
      case SHAFT_MID_LO:
        retval = mMeasuringLeft ? "FemoralShaftLoMidLeft" : "FemoralShaftLoMidRight";
        break;
      case SHAFT_EDGE_LO:
        retval = mMeasuringLeft ? "FemoralShaftLoEdgeLeft" : "FemoralShaftLoEdgeRight";
        break;
      case SHAFT_MID_HI:
        retval = mMeasuringLeft ? "FemoralShaftHiMidLeft" : "FemoralShaftHiMidRight";
        break;
      case SHAFT_EDGE_HI:
        retval = mMeasuringLeft ? "FemoralShaftHiEdgeLeft" : "FemoralShaftHiEdgeRight";
        break;
      case ACETABULUM_A:
        retval = mMeasuringLeft ? "AcetabularCupRefALeft" : "AcetabularCupRefARight";
        break;
      case ACETABULUM_B:
        retval = mMeasuringLeft ? "AcetabularCupRefBLeft" : "AcetabularCupRefBRight";
        break;
      case ACETABULUM_C:
        retval = mMeasuringLeft ? "AcetabularCupRefCLeft" : "AcetabularCupRefCRight";
        break;
      default:
        // Only the seven key-point handles, 0 to 6, are valid here.
        throw new IllegalArgumentException("Unsupported handle number");
    }
    return retval;
  }
}
