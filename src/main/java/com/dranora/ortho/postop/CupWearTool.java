/*
 * A post-operative hip measurement for cup wear. Three handles are placed on the femoral head edge
 * and three on the cup edge, and each centre is found as the circumcentre of its three points.
 * setDerived turns those centres into a wear distance, a wear angle and a head diameter, and
 * positions the label and end-vector handles; updateMeasurements then publishes these values to
 * the view. updateBounds runs setDerived and builds the hit ellipses that startBodyDrag tests, so
 * it must run before a body drag begins. Scalar results and the number format are archived under
 * numeric IDs, and transient state is rebuilt on restore.
 */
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
import com.dranora.ortho.geometry.DDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.IdenticalPointsException;
import com.dranora.ortho.geometry.UCircle;
import com.dranora.ortho.geometry.UDimension;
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

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.io.IOException;
import java.io.OptionalDataException;
import java.text.NumberFormat;

public class CupWearTool extends ProsthesisWizard {
  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.postop.ResBundle");
  private static final String TOOL_NAME = "Cup_Wear_Tool";
  private static final String TOOL_I18N_NAME = mResBundle.getString(TOOL_NAME);
  /**
   * Handle indices: 0 to 5 are the user-placed edge points, and 6 to 9 are computed by setDerived.
   * HANDLE_COUNT is passed to the superclass as the number of handles.
   */
  public static final int HEAD_A = 0;
  public static final int HEAD_B = 1;
  public static final int HEAD_C = 2;
  public static final int CUP_A = 3;
  public static final int CUP_B = 4;
  public static final int CUP_C = 5;
  public static final int CENTER_HEAD = 6;
  public static final int CENTER_CUP = 7;
  public static final int VECTOR_LABEL = 8;
  public static final int END_VECTOR = 9;
  public static final int HANDLE_COUNT = 10;
  /**
   * Values of mDraggingComponent, telling continueBodyDrag which three-handle group to move.
   */
  private static final int NO_DRAG = 0;
  private static final int HEAD_DRAG = 1;
  private static final int CUP_DRAG = 2;
  /**
   * Set by buildHandlesList and updateFigureFlip, and archived under ID 9014.
   */
  private boolean mMeasuringLeft;
  /** The number format we use for distance measures */
  protected NumberFormat mFmt;
  /** The AP penetration depth (distance between centres) measured from this
   * object, as a distance */
  private double mWearDistance;
  /** The diameter of the femoral head from this object */
  private double mHeadDiam;
  /** The littleton angle measured from this object, as a measure of angle*/
  private double mWearAngle;
  /**
   * The transient fields are not archived; restoreToAction recreates mRefVect and the figures.
   * setDerived also reads mWearLabel for its label size.
   */
  protected transient LineMeterFigure mWearLabel;
  /**
   * Display-space offset from the dragged group's A handle to the pointer at drag start.
   */
  private transient DPoint mRefVect;
  private transient Shape mCupBounds, mHeadBounds;
  private transient int mDraggingComponent;

  /**
   * Constructor for Postop
   *
   * @param view
   * @param pad
   * @param lt    identifier of this tool
   * @param lat   MeasurementLaterality of this measurement
   */
  public CupWearTool(TemplatingView view, DrawingEnvironment pad, int lt,
                     MeasurementLaterality lat) {
    // The format shows one decimal place, for example 2.35 as 2.4 (the exact digit depends on the
    // format's rounding mode and locale).
    super(TOOL_I18N_NAME, view, pad, HANDLE_COUNT, lt, lat);
    mDraggingComponent = NO_DRAG;
    mRefVect = new DPoint();
    mFmt = NumberFormat.getNumberInstance();
    mFmt.setMinimumFractionDigits(1);
    mFmt.setMaximumFractionDigits(1);
    mWearDistance = 0.0;
    mWearAngle = 0.0;
    mHeadDiam = 0.0;
  }

  /**
   * Sets only the name. The other fields keep Java defaults until restoreObjectArchiveData and
   * restoreToAction fill them.
   */
  public CupWearTool() {
    super(TOOL_I18N_NAME);
  }

  public String toString() {
    return TOOL_NAME;
  }

  /**
   * Each value is tagged with the ID that restoreObjectArchiveData switches on. The format is
   * written only when non-null, so on restore mFmt then keeps whatever it already held.
   */
  public void saveObjectArchiveData(ObjectArchiveStream save)
      throws IOException, ClassNotFoundException {
    super.saveObjectArchiveData(save);
    save.writeDouble(mWearAngle, 9013);
    save.writeDouble(mWearDistance, 9012);
    save.writeDouble(mHeadDiam, 9015);
    save.writeBoolean(mMeasuringLeft, 9014);
    if (mFmt != null)
      save.writeSimpleObject(mFmt, 9011);
  }

  public void restoreObjectArchiveData(ObjectRestoreStream restore)
      throws OptionalDataException,
      ClassNotFoundException, IOException {
    // IDs not owned by this class are passed to the superclass, so its archived data is restored
    // through the same call.
    switch (restore.getClassID()) {
      case 9011:
        mFmt = (NumberFormat) restore.readSimpleObject();
        break;
      case 9012:
        mWearDistance = restore.readDouble();
        break;
      case 9013:
        mWearAngle = restore.readDouble();
        break;
      case 9014:
        mMeasuringLeft = restore.readBoolean();
        break;
      case 9015:
        mHeadDiam = restore.readDouble();
        break;
      default:
        super.restoreObjectArchiveData(restore);
    }
  }

  /**
   * The environment and view are reattached before makeFigures, and the transient drag state is
   * reset because it was not archived.
   */
  public void restoreToAction(Object object) {
    // Reattach to the drawing environment
    restoreDrawingEnvironment(object);
    setView();
    // And our temporary stuff
    mDraggingComponent = NO_DRAG;
    mRefVect = new DPoint();
    makeFigures();
    super.restoreToAction(object);
  }

  /**
   * Restricted to the post-op stage, adult life stage, hip body area and sagittal axis.
   */
  protected int[] getAppropriateOVStages() {
    int[] list = new int[1];
    list[0] = TemplatingView.POSTOP_STAGE;
    return list;
  }

  protected LifeStage[] getAppropriateLifeStages() {
    LifeStage[] list = new LifeStage[1];
    list[0] = LifeStage.ADULT;
    return list;
  }

  protected BodyArea[] getAppropriateBodyArea() {
    BodyArea[] list = new BodyArea[1];
    list[0] = BodyArea.HIP;
    return list;
  }

  public Procedure[] getAppropriateProcedures() {
    return new Procedure[]{TemplatingActivity.ALL, PostOpActivity.ALL};
  }

  public BodyAxis[] getAppropriateAxis() {
    return BodyAxis.SAGITTAL.getSingletonArray();
  }

  public MeasurementLaterality[] getAppropriateLaterality() {
    return MeasurementLaterality.LEFT_AND_RIGHT;
  }

  public int getHelpContextKey() {
    return 4129;
  }

  /**
   * The default layout makes the circles concentric. The head points (0.72,0.47), (0.72,0.53) and
   * (0.78,0.53) give centre (0.75,0.50) and radius about 0.042. The cup points (0.7,0.45),
   * (0.7,0.55) and (0.8,0.55) give the same centre with radius about 0.071, so the initial wear
   * distance is 0.
   */
  protected void buildHandlesList(boolean measuringLeft) {
    mMeasuringLeft = measuringLeft;

    mHandles[HEAD_A] = new Handle(mPad, 0.72, 0.47);
    mHandles[HEAD_B] = new Handle(mPad, 0.72, 0.53);
    mHandles[HEAD_C] = new Handle(mPad, 0.78, 0.53);
    mHandles[CUP_A] = new Handle(mPad, 0.7, 0.45);
    mHandles[CUP_B] = new Handle(mPad, 0.7, 0.55);
    mHandles[CUP_C] = new Handle(mPad, 0.8, 0.55);

    // The defaults are laid out for a left measurement and mirrored across the pad's flip axis for
    // a right one. Only handles 0 to 5 are reflected, because setDerived recomputes the rest.
    if (!measuringLeft) {
      ULine centerScreen = mPad.getFlipAxis();
      for (int hNum = HEAD_A; hNum <= CUP_C; hNum++) {
        UPoint reflected = centerScreen.reflect(mHandles[hNum].getUserPoint());
        mHandles[hNum].setUserPoint(reflected);
      }
    }

    // Derived handles are created without a position; setDerived places them.
    mHandles[CENTER_HEAD] = new Handle(mPad);
    mHandles[CENTER_CUP] = new Handle(mPad);
    mHandles[VECTOR_LABEL] = new Handle(mPad);
    mHandles[END_VECTOR] = new Handle(mPad);

    // set up immutable features of handles
    mHandles[HEAD_A].setLabel("HeadCircleA");
    mHandles[HEAD_B].setLabel("HeadCircleB");
    mHandles[HEAD_C].setLabel("HeadCircleA");
    mHandles[CUP_A].setLabel("CupCircleA");
    mHandles[CUP_B].setLabel("CupCircleB");
    mHandles[CUP_C].setLabel("CupCircleC");
    mHandles[CENTER_HEAD].setLabel("HeadCentre");
    mHandles[CENTER_CUP].setLabel("CupCentre");
    // The centres are computed, so they cannot be dragged. VECTOR_LABEL is an invisible anchor for
    // the distance label.
    mHandles[CENTER_HEAD].setInteractive(false);
    mHandles[CENTER_CUP].setInteractive(false);
    mHandles[VECTOR_LABEL].setVisible(false);
    mHandles[END_VECTOR].setInteractive(false);

    mHandles[CENTER_HEAD].setDisplayStyle(5);
    mHandles[CENTER_CUP].setDisplayStyle(1);
    mHandles[END_VECTOR].setDisplayStyle(6);
    enforceInitialVisibility(0, 5);

    makeFigures();
  }

  /**
   * Publishes distance, angle and head diameter for this laterality. The angle is stored in
   * radians and converted to degrees here.
   */
  public void updateMeasurements() {
    if (mView != null) {
      Measurements m = mView.getMeasurements();
      boolean uncal = uncalSpace();
      m.addMeasurement(MeasurementKey.POST_CUP_WEAR_AP_DISTANCE, getLaterality(),
          mView, mResBundle.getString("Depth_of_Acetabular"), mWearDistance, uncal,
          5);
      m.addMeasurement(MeasurementKey.POST_CUP_WEAR_AP_ANGLE, getLaterality(),
          mView, mResBundle.getString("Angle_medial_from"), Math.toDegrees(mWearAngle), uncal, 8);
      m.addMeasurement(MeasurementKey.POST_HEAD_DIAMETER, getLaterality(),
          mView, mResBundle.getString("Implanted_Femoral"), mHeadDiam, uncal, 1);
    }
  }

  public boolean isActive() {
    return (Series.isPostOpEnabled(Series.getCurrentSeries()));
  }

  /**
   * Figures refer to handles by index: a line from the cup centre to END_VECTOR, the two
   * centre-and-edge circles, and a meter on the head-to-cup segment whose text sits at
   * VECTOR_LABEL.
   */
  private void makeFigures() {
    mFigureList.addFigure(new LineFigure(CENTER_CUP, END_VECTOR));
    CircleFigure head = new CircleFigure(CircleFigure.CENTER_AND_EDGE_HANDLES, CENTER_HEAD, HEAD_C);
    mFigureList.addFigure(head);

    CircleFigure cup = new CircleFigure(CircleFigure.CENTER_AND_EDGE_HANDLES, CENTER_CUP, CUP_C, true);
    mFigureList.addFigure(cup);
    mWearLabel = new LineMeterFigure(CENTER_HEAD, CENTER_CUP,
        VECTOR_LABEL,
        mResBundle.getString(
        "Distance_from_head"));
    mFigureList.addFigure(mWearLabel);
  }

  /**
   * Clips the head and cup handles to the horizontal extent of the user bounds.
   *
   * @param userBounds - extent we need to map to
   * @param minX       - input X min
   * @param maxX       - input X max
   * @return position adjustment, always 0
   */
  protected double adjustWidth(URectangle userBounds,
                               double minX, double maxX) {
    // Keeps each edge handle's x within [0.01, width - 0.02]. For a width of 1.0 the range is
    // [0.01, 0.98], so a handle at x = 0.995 is pulled back to 0.98.
    final double CLIP_XO = 0.01;
    final double CLIP_X1 = userBounds.getWidth() - CLIP_XO * 2.0;
    double newMin, newMax;
    // The limits start swapped so that the first in-range handle replaces them.
    newMin = maxX;
    newMax = minX;

    for (int i = HEAD_A; i <= CUP_C; i++) {
      UPoint curr = mHandles[i].getUserPoint();
      if (curr.x <= CLIP_XO) {
        // trap case where we are starting to go off-screen on the check returns a value of the screen bounds
        mHandles[i].setUserPoint(CLIP_XO, curr.y);
        newMin = CLIP_XO;
      } else if (curr.x < newMin) {
        newMin = curr.x;
      }

      if (curr.x >= CLIP_X1) {
        // other side
        mHandles[i].setUserPoint(CLIP_X1, curr.y);
        newMax = CLIP_X1;
      } else if (curr.x > newMax) {
        newMax = curr.x;
      }
    }
    final double centerWiz, centerUspace;
    centerWiz = (newMax + newMin) / 2.0;
    centerUspace = userBounds.getX() + userBounds.getWidth() / 2.0;
    return 0.0;
  }

  /**
   * Clips the head and cup handles to the vertical extent of the user bounds.
   *
   * @param userBounds - extent we need to map to
   * @param minY       - input Y min
   * @param maxY       - input Y max
   * @return position adjustment, always 0
   */
  protected double adjustHeight(URectangle userBounds,
                                double minY, double maxY) {
    // Same clipping on y: for a height of 1.0, each edge handle's y is held within [0.01, 0.98].
    final double CLIP_YO = 0.01;
    final double CLIP_Y1 = userBounds.getHeight() - CLIP_YO * 2.0;
    double newMin, newMax;
    newMin = maxY;
    newMax = minY;

    for (int i = HEAD_A; i <= CUP_C; i++) {
      UPoint curr = mHandles[i].getUserPoint();
      if (curr.y <= CLIP_YO) {
        // trap case where we are starting to go off-screen on the check returns a value of the screen bounds
        mHandles[i].setUserPoint(curr.x, CLIP_YO);
        newMin = CLIP_YO;
      } else if (curr.y < newMin) {
        newMin = curr.y;
      }

      if (curr.y >= CLIP_Y1) {
        // other side
        mHandles[i].setUserPoint(curr.x, CLIP_Y1);
        newMax = CLIP_Y1;
      } else if (curr.y > newMax) {
        newMax = curr.y;
      }
    }
    return 0.0;
  }

  protected void setDerived() {
    final double rawAngle;
    // compute location of centre of head
    UPoint headA, headB, headC;
    headA = mHandles[HEAD_A].getUserPoint();
    headB = mHandles[HEAD_B].getUserPoint();
    headC = mHandles[HEAD_C].getUserPoint();

    UPoint cupA, cupB, cupC;
    cupA = mHandles[CUP_A].getUserPoint();
    cupB = mHandles[CUP_B].getUserPoint();
    cupC = mHandles[CUP_C].getUserPoint();

    /* Compute a line through the head */
    ULine r1, r2;
    // The perpendicular bisectors of two chords cross at the circle's centre, so this centre is
    // the circumcentre of the three head points.
    r1 = new ULine(headA, headB).perpendicularBisector();
    r2 = new ULine(headB, headC).perpendicularBisector();
    // head center is intersection
    UPoint centerHead = Geometry.crossingPoint(r1, r2);
    mHandles[CENTER_HEAD].setUserPoint(centerHead);

    /* Compute a line through the Cup */
    r1 = new ULine(cupA, cupB).perpendicularBisector();
    r2 = new ULine(cupB, cupC).perpendicularBisector();
    // cup center is intersection
    UPoint centerCup = Geometry.crossingPoint(r1, r2);
    mHandles[CENTER_CUP].setUserPoint(centerCup);

    // measure wear distance
    mWearDistance = measureMM(CENTER_HEAD, CENTER_CUP);
    // The default concentric layout gives a distance of 0 and lands here. The label and end vector
    // are then parked on the cup centre instead of being placed along a direction.
    if (mWearDistance < 0.1) {
      // hack way of trapping bad cases
      mHandles[END_VECTOR].setUserPoint(centerCup);
      mHandles[VECTOR_LABEL].setUserPoint(centerCup);
    } else {
      try {
        // The direction runs from the cup centre toward the head centre. The catch below covers
        // the case where these points coincide at the geometry's resolution.
        ULine wearVector = new ULine(centerCup, centerHead);

        // what length of vector is required to pass through the
        // cup from CUP_C and the head diameter from HEAD_C

        double cupEdgeOffs = Geometry.distance(mHandles[CENTER_CUP].getUserPoint(),
                                               mHandles[CUP_C].getUserPoint());
        double headRadius = Geometry.distance(mHandles[CENTER_HEAD].getUserPoint(),
                                              mHandles[HEAD_C].getUserPoint());
        double headEdgeOffs = headRadius + Geometry.distance(mHandles[CENTER_HEAD].getUserPoint(),
                                                             mHandles[CENTER_CUP].getUserPoint());
        // toEdge is the farther of the cup rim and the far head rim, so the label clears both
        // circles. For example, a cup radius of 0.07 against a head radius of 0.04 plus a 0.01
        // offset gives 0.07.
        double toEdge = Math.max(cupEdgeOffs, headEdgeOffs);
        Dimension labelSize = mWearLabel.getLabelSize();
        // Half the label size plus 10 pixels of padding is converted to user space. The label is
        // placed one such length past toEdge, and the end vector one more length beyond it.
        labelSize.width = labelSize.width / 2 + 10;
        labelSize.height = labelSize.height / 2 + 10;
        // Now translate this into the corresponding "U" space dimension
        ScalingModel scale = mHandles[CENTER_CUP].getCurrentScale()
            .getScalingModel();
        UDimension uVector = scale.iDTransform(labelSize);
        double labelOffs = uVector.getLength();
        mHandles[VECTOR_LABEL].setUserPoint(wearVector.extend(
            mHandles[CENTER_CUP].getUserPoint(), toEdge + labelOffs));
        mHandles[END_VECTOR].setUserPoint(wearVector.extend(
            mHandles[CENTER_CUP].getUserPoint(),
            toEdge + labelOffs + labelOffs));
      }
      catch (IdenticalPointsException ex) {
        // this happens if entire wear structure is small compared to pixel size
        mHandles[END_VECTOR].setUserPoint(centerCup);
        mHandles[VECTOR_LABEL].setUserPoint(centerCup);
      }
    }

    // Any of the three head points lies on the circle, so twice the distance from the centre to
    // HEAD_A is the diameter.
    mHeadDiam = 2.0 * measureMM(CENTER_HEAD, HEAD_A);
    // The "Littleton Angle" is the angle between the standard line and
    // the vector joining the two.
    rawAngle = Geometry.angle(centerCup, centerHead);
    // Measures the angle from the vertical rather than the horizontal: a raw angle of PI/2 gives
    // 0. The end-vector display angle adds PI so its marker faces the opposite way.
    mWearAngle = Math.PI / 2.0 - rawAngle;
    // Circle label on far side
    mHandles[END_VECTOR].setDisplayAngle( -(rawAngle + Math.PI));
  }

  /**
   * setDerived runs first so the centres used below are current.
   */
  protected Boundary updateBounds() {
    setDerived();
    Boundary boundary = new Boundary();
// Hit areas are ellipses around the head and cup circles, padded by a gap
    UCircle circ = new UCircle(mHandles[HEAD_A].getUserPoint(),
                               mHandles[HEAD_B].getUserPoint(),
                               mHandles[HEAD_C].getUserPoint());
    double radius = circ.getRadius();
    double diam = radius + radius;
    // The user-space diameter is converted to display pixels. The ellipse is offset from the
    // centre by half its size and padded by 4 pixels on each side, plus 1 pixel.
    DDimension dim = mPad.getScalingModel().dTransform(new UDimension(diam, diam));
    final int c_GAP = 4;
    DPoint ref = new DPoint(mHandles[CENTER_HEAD].getDisplayPoint());
    ref.x -= dim.width / 2.0;
    ref.y -= dim.height / 2.0;
    mHeadBounds = new Ellipse2D.Double(ref.x - c_GAP, ref.y - c_GAP,
                                       dim.width + 1.0 + c_GAP * 2,
                                       dim.height + 1.0 + c_GAP * 2);
    circ = new UCircle(mHandles[CUP_A].getUserPoint(),
                             mHandles[CUP_B].getUserPoint(),
                             mHandles[CUP_C].getUserPoint());
    radius = circ.getRadius();
    diam = radius + radius;
    dim = mPad.getScalingModel().dTransform(new UDimension(diam, diam));
    ref = new DPoint(mHandles[CENTER_CUP].getDisplayPoint());
    ref.x -= dim.width / 2.0;
    ref.y -= dim.height / 2.0;
    mCupBounds = new Ellipse2D.Double(ref.x - c_GAP, ref.y - c_GAP,
                                dim.width + 1.0 + c_GAP * 2,
                                dim.height + 1.0 + c_GAP * 2);
    boundary.addShape(mCupBounds);
    boundary.addShape(mHeadBounds);
    return boundary;
  }

  /**
   * Only the edge handles are mirrored; the derived handles follow when setDerived next runs.
   */
  protected void updateFigureFlip(boolean measuringLeft) {
    mMeasuringLeft = measuringLeft;
    ULine centerScreen = mPad.getFlipAxis();
    for (int hNum = HEAD_A; hNum <= CUP_C; hNum++) {
      UPoint reflected = centerScreen.reflect(mHandles[hNum].getUserPoint());
      mHandles[hNum].setUserPoint(reflected);
    }
  }

  /**
   * The ellipses from updateBounds are tested head first, so a press where they overlap drags the
   * head. A press outside both ends the drag.
   */
  protected void startBodyDrag(boolean shiftDown, boolean specialDrag, int x, int y) {
    if (mHeadBounds.contains(x, y)) {
      mDraggingComponent = HEAD_DRAG;
      DPoint pointA = mHandles[HEAD_A].getDisplayPoint();
      mRefVect.x = x - pointA.x;
      mRefVect.y = y - pointA.y;
    } else if (mCupBounds.contains(x, y)) {
      mDraggingComponent = CUP_DRAG;
      DPoint pointA = mHandles[CUP_A].getDisplayPoint();
      mRefVect.x = x - pointA.x;
      mRefVect.y = y - pointA.y;
    } else mDragState = NOT_DRAGGING;
  }

  /**
   * The shift is the pointer's current offset from the A handle minus the offset recorded at
   * start. For example, a press 5 px right of A followed by a pointer 15 px right moves the group
   * 10 px, after which A is again 5 px from the pointer. The case NO_DRAG moves nothing but still
   * marks the tool manipulated.
   */
  protected void continueBodyDrag(boolean shiftDown, int x, int y) {
    setHasBeenManipulated(true);
    final double relX, relY;
    final DPoint p;
    switch (mDraggingComponent) {
      case HEAD_DRAG:
        p = mHandles[HEAD_A].getDisplayPoint();
        relX = x - p.x;
        relY = y - p.y;
        moveHead(relX - mRefVect.x, relY - mRefVect.y);
        break;
      case CUP_DRAG:
        p = mHandles[CUP_A].getDisplayPoint();
        relX = x - p.x;
        relY = y - p.y;
        moveCup(relX - mRefVect.x, relY - mRefVect.y);
        break;
    }
  }

  /**
   * Translates the three head handles in display space; moveCup does the same for the cup handles.
   */
  private void moveHead(double dX, double dY) {
    DPoint p;
    for (int i = HEAD_A; i <= HEAD_C; i++) {
      p = mHandles[i].getDisplayPoint();
      mHandles[i].setDisplayPoint(p.x + dX, p.y + dY);
    }
  }

  private void moveCup(double dX, double dY) {
    DPoint p;
    for (int i = CUP_A; i <= CUP_C; i++) {
      p = mHandles[i].getDisplayPoint();
      mHandles[i].setDisplayPoint(p.x + dX,p.y + dY);
    }
  }

}
