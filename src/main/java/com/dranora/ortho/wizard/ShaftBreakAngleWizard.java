package com.dranora.ortho.wizard;

import com.dranora.env.typelists.BodyArea;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.LifeStage;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.activity.PlanningActivity;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.Figure;
import com.dranora.ortho.figure.LabelFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.MeterDisplay;
import com.dranora.ortho.figure.PolygonFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.geometry.URectangle;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.geom.GeneralPath;

/**
 * Wizard to measure the angle between the two parts of a broken shaft.
 */
public class ShaftBreakAngleWizard extends ProsthesisWizard
{

  private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.wizard.ResBundle");
  
  private static final String WIZARD_NAME = "Shaft_Break_Angle_Wizard";
  private static final String WIZARD_I18N_NAME = mResBundle.getString(WIZARD_NAME);
  
  // part A
  private static final int PARTA_D1 = 0; // distal endpoint 1
  private static final int PARTA_D2 = 1; // distal endpoint 2
  private static final int PARTA_P1 = 2; // proximal endpoint 1
  private static final int PARTA_P2 = 3; // proximal endpoint 2
  
  // part B
  private static final int PARTB_D1 = 4; // distal endpoint 1
  private static final int PARTB_D2 = 5; // distal endpoint 2
  private static final int PARTB_P1 = 6; // proximal endpoint 1
  private static final int PARTB_P2 = 7; // proximal endpoint 2

  // derived
  private static final int CENTER_A = 8; // center of the proximal end of part A

  private static final int CENTER_B = 9; // center of the distal end of part B
  private static final int ANGLE_LABEL = 10; // label denoting angle
  private static final int CENTER_LINEA_D = 11; // line denoting network A center line end point
  private static final int CENTER_LINEA_P = 12; // line denoting network A center line end point
  private static final int CENTER_LINEB_D = 13; // line denoting network B center line end point 
  private static final int CENTER_LINEB_P = 14; // line denoting network B center line end point

  private static final int HANDLE_COUNT = 15; // total number of handles

  private static final int NO_DRAG = 0;

  private static final int A_DRAG = 1;

  private static final int B_DRAG = 2;
  
  private transient int mDraggingComponent;
  private transient DPoint mRefVect;
  
  private transient Boundary mNetABounds;
  private transient Boundary mNetBBounds;
  private transient GeneralPath mGuideBounds;
  private transient double mAngle;
  private transient LabelFigure mAngleLabel;

  private transient boolean mRotating;
  private transient double mStartDragAngle;
  private transient double[] mRadii;
  private transient double[] mAngles;
  private transient DPoint mRotCtr;
  
  private transient PolygonFigure mPolygonA;
  private transient PolygonFigure mPolygonB;

  /**
   * Create a Shaft Break Angle Wizard instance.
   * @param tv The view to which the wizard is attached.
   * @param dp The drawing pad on which the wizard will draw.
   * @param sliceIndex Slice number.
   * @param laterality The laterality assigned to the underlying image.
   */
  public ShaftBreakAngleWizard(TemplatingView tv, DrawingEnvironment dp, int sliceIndex,
      MeasurementLaterality laterality)
  {

    super(WIZARD_I18N_NAME, tv, dp, HANDLE_COUNT, sliceIndex, laterality);

    mDraggingComponent = NO_DRAG; 
    mRefVect = new DPoint();
  }
  
  
  /**
   * Create a Shaft Break Angle Wizard instance with only its name set.
   */
  public ShaftBreakAngleWizard()
  {
    super(WIZARD_I18N_NAME);
  }
  
  
  /**
   * Provide the string representation of this object.
   */ 
  public String toString()
  {
    return WIZARD_NAME;
  }

  
  /**
   * Reset the view for the wizard after an undo or redo.
   * This regenerates the transient contribution to the wizard.
   * @param metaData Information which specifies the exact variant of the method to invoke
   * for this operation.
   */
  public void restoreToAction(Object metaData)
  {
    restoreDrawingEnvironment(metaData);
    setView();
    
    // rebuild the transient data
    mDraggingComponent = NO_DRAG; 
    mRefVect = new DPoint();
    
    addFigures();
    super.restoreToAction(metaData);
  }


  /**
   * Get the ortho stages to which this wizard applies.
   * @return An array of the appropriate ortho stages.
   */
  protected int[] getAppropriateOVStages()
  {
    return new int[]
    {2, 3};
  }


  /**
   * Provide an array of the various demographic life stages to which this type of
   * wizard is generally appropriate.
   * @return An array of the appropriate life stages.
   */
  protected LifeStage[] getAppropriateLifeStages()
  {
    return LifeStage.ALL.getSingletonArray();
  }


  /**
   * Provide an array of the various body areas to which this type of
   * wizard is generally appropriate.
   * @return An array of the appropriate body area: upper arm, lower arm, thigh, lower leg.
   */
  protected BodyArea[] getAppropriateBodyArea()
  {
    return new BodyArea[]
    {BodyArea.UPPER_ARM, BodyArea.LOWER_ARM, BodyArea.THIGH, BodyArea.LOWER_LEG};
  }


  /**
   * Provide an array of the various anatomical directions to which this type of
   * wizard is generally appropriate.
   * @return An array of the appropriate axes.
   */
  public BodyAxis[] getAppropriateAxis()
  {
    return BodyAxis.ALL.getSingletonArray();
  }


  /**
   * Provide an array of the various procedures to which this type of
   * wizard is generally appropriate.
   * @return An array of the appropriate procedures.
   */
  public Procedure[] getAppropriateProcedures()
  {
    return new Procedure[]
    {PlanningActivity.ALL};
  }


  /**
   * Provide an array of the various laterality configurations to which this type of
   * wizard is generally appropriate.
   * @return An array of the appropriate laterality values.
   */
  public MeasurementLaterality[] getAppropriateLaterality()
  {
    return MeasurementLaterality.LEFT_AND_RIGHT;
  }


  /**
   * Provide a wizard-specific context key specifying the help topic to be displayed
   * when Help is invoked while this wizard is selected.
   * @return The help context key.
   */
  public int getHelpContextKey()
  {
    return 4145;
  }
  
  
  /**
   * Update the measurements when the wizard is modified in any way.
   */
  public void updateMeasurements()
  {
    if (mView != null)
    {
      Measurements m = mView.getMeasurements();
      m.addMeasurement(MeasurementKey.SHAFT_BREAK_ANGLE, getLaterality(), mView, 
          mResBundle.getString("Shaft_Break_Angle"), Math.toDegrees(mAngle), uncalSpace(),
          Measurements.DEGREES1);
    }
  }


  /**
   * Makes the handle definitions and adds the figures.
   * @param beLeftSide Not used by this wizard.
   */
  protected void buildHandlesList(boolean beLeftSide)
  {
    mHandles[PARTA_D1] = new Handle(mPad, 0.3, 0.7);
    mHandles[PARTA_D2] = new Handle(mPad, 0.35, 0.7);
    mHandles[PARTA_P1] = new Handle(mPad, 0.35, 0.5);
    mHandles[PARTA_P2] = new Handle(mPad, 0.4, 0.5);
    mHandles[PARTB_D1] = new Handle(mPad, 0.35, 0.45);
    mHandles[PARTB_D2] = new Handle(mPad, 0.4, 0.45);
    mHandles[PARTB_P1] = new Handle(mPad, 0.3, 0.2);
    mHandles[PARTB_P2] = new Handle(mPad, 0.35, 0.2);
    mHandles[PARTA_D1].setColor(Color.GREEN);
    mHandles[PARTA_D2].setColor(Color.GREEN);
    mHandles[PARTA_P1].setColor(Color.GREEN);
    mHandles[PARTA_P2].setColor(Color.GREEN);
    mHandles[PARTB_D1].setColor(VIOLET_COLOR);
    mHandles[PARTB_D2].setColor(VIOLET_COLOR);
    mHandles[PARTB_P1].setColor(VIOLET_COLOR);
    mHandles[PARTB_P2].setColor(VIOLET_COLOR);
    
    // derived handles, never shown
    mHandles[ANGLE_LABEL] = new Handle(mPad);
    mHandles[CENTER_A] = new Handle(mPad);
    mHandles[CENTER_B] = new Handle(mPad);
    mHandles[CENTER_LINEA_D] = new Handle(mPad);
    mHandles[CENTER_LINEA_P] = new Handle(mPad);
    mHandles[CENTER_LINEB_D] = new Handle(mPad);
    mHandles[CENTER_LINEB_P] = new Handle(mPad);
    mHandles[ANGLE_LABEL].setVisible(false);
    mHandles[CENTER_A].setVisible(false); 
    mHandles[CENTER_B].setVisible(false);
    mHandles[CENTER_LINEA_D].setVisible(false);
    mHandles[CENTER_LINEA_P].setVisible(false);
    mHandles[CENTER_LINEB_D].setVisible(false);
    mHandles[CENTER_LINEB_P].setVisible(false);

    // Only the eight user handles, PARTA_D1 through PARTB_P2, are passed to the initial visibility
    // rule.
    enforceInitialVisibility(PARTA_D1, PARTB_P2);
    addFigures();
  }


  /**
   * Calculate derived quantities such as center lines, the angle and the bounds.
   */
   protected void setDerived()
  {
    final URectangle imageBoundary = mPad.getDrawingPanelUBoundary();
    
    // center lineA
    UPoint centerA_D = Geometry.midPoint(mHandles[PARTA_D1].getUserPoint(), mHandles[PARTA_D2].getUserPoint());
    UPoint centerA_P = Geometry.midPoint(mHandles[PARTA_P1].getUserPoint(), mHandles[PARTA_P2].getUserPoint());
    final ULine centerA = new ULine(centerA_D, centerA_P);
    // The guide line is the centre line extended and clipped to the image boundary, so its drawn
    // end points may lie well beyond the handles that define it.
    final ULine centerAGuide = centerA.clippedLine(imageBoundary);
    mHandles[CENTER_LINEA_D].setUserPoint(centerAGuide.getStartPoint());
    mHandles[CENTER_LINEA_P].setUserPoint(centerAGuide.getEndPoint());
    // CENTER_A is the midpoint of part A's proximal end, not the middle of the whole part; it is
    // the rotation centre for part A, and it anchors the label and the connecting line.
    final UPoint midA = centerA_P;
    mHandles[CENTER_A].setUserPoint(midA);

    // center lineB
    UPoint centerB_D = Geometry.midPoint(mHandles[PARTB_D1].getUserPoint(), mHandles[PARTB_D2].getUserPoint());
    UPoint centerB_P = Geometry.midPoint(mHandles[PARTB_P1].getUserPoint(), mHandles[PARTB_P2].getUserPoint());
    final ULine centerB = new ULine(centerB_D, centerB_P);
    final ULine centerBGuide = centerB.clippedLine(imageBoundary);
    mHandles[CENTER_LINEB_D].setUserPoint(centerBGuide.getStartPoint());
    mHandles[CENTER_LINEB_P].setUserPoint(centerBGuide.getEndPoint());
    // CENTER_B is the midpoint of part B's distal end, so the connecting line and the label sit
    // between the two facing ends of the break.
    final UPoint midB = centerB_D;
    mHandles[CENTER_B].setUserPoint(midB);
    
    // label point near middle of angle
    mHandles[ANGLE_LABEL].setUserPoint(Geometry.midPoint(midA, midB));
    
    // angle between the center lines, folded into [0, PI]
    final double lineAAngle = Geometry.angle(centerA_D, centerA_P);
    final double lineBAngle = Geometry.angle(centerB_D, centerB_P);
    // The absolute difference of two directions can exceed PI; folding it with 2*PI - mAngle gives
    // the smaller angle between the lines, so the reported value stays in [0, PI]. For example,
    // directions of 350 and 10 degrees differ by 340, which folds to 20.
    if (lineAAngle > lineBAngle)
      mAngle = lineAAngle - lineBAngle;
    else
      mAngle = lineBAngle - lineAAngle;
    if (mAngle > Math.PI)
      mAngle = 2D*Math.PI - mAngle;
    if (mAngleLabel != null)
    {
      mAngleLabel.setForcedText(Measurements.formatValue(Math.toDegrees(mAngle),
          Measurements.DEGREES1, true));
      mAngleLabel.setToolTipText(mResBundle.getString("Shaft_Angle"));
    }
    
    calcNetABounds();
    calcNetBBounds();
    calcGuideBounds();
  }


  /**
   * Build the boundary of both parts and the center line guides.
   * @return A locally created boundary.
   */
  protected Boundary updateBounds()
  {
    // setDerived runs first because the bounds read the part outlines and guide paths that it
    // rebuilds from the current handle positions.
    setDerived();
    final Boundary bounds = new Boundary();
    
    // part A network
    bounds.addBoundary(mNetABounds);
    // part B network
    bounds.addBoundary(mNetBBounds);
    // center line guides
    bounds.addPath(mGuideBounds);

    return bounds;
  }


  /**
   * Start a body drag: rotation, or translation of the part that was hit.
   * @param shiftDown true if the drag is to rotate.
   * @param clamping true if the drag is to rotate.
   * @param proposedX The x position.
   * @param proposedY The y position.
   */
  protected void startBodyDrag(boolean shiftDown, boolean clamping, int proposedX, int proposedY)
  {
    // Shift or clamping turns the drag into a rotation; otherwise the part whose outline contains
    // the press point is translated, and part A is tested first where both outlines overlap.
    mRotating = shiftDown || clamping;
    
    if (mRotating)
    {
      startRotate(proposedX, proposedY);
    }
    else if (mNetABounds.contains(proposedX, proposedY))
    {
      mDraggingComponent = A_DRAG;
      // The press offset from the first distal handle is kept so that continueBodyDrag moves the
      // part by the pointer's movement and the part does not jump to put that handle under the
      // pointer.
      mRefVect.x = proposedX - mHandles[PARTA_D1].getDisplayPoint().x;
      mRefVect.y = proposedY - mHandles[PARTA_D1].getDisplayPoint().y;
        
    }
    else if (mNetBBounds.contains(proposedX, proposedY))
    {
      mDraggingComponent = B_DRAG;
      mRefVect.x = proposedX - mHandles[PARTB_D1].getDisplayPoint().x;
      mRefVect.y = proposedY - mHandles[PARTB_D1].getDisplayPoint().y;

    }
    else
      mDragState = NOT_DRAGGING;
  }


  /**
   * End drag.
   * @param shiftDown true if shift is held.
   */
  protected void clearBodyDrag(boolean shiftDown)
  {
    // Rotation may end here or in endBodyDrag; endRotate clears mRotating, so calling it a second
    // time has no further effect.
    if (mRotating)
      endRotate();
  }


  /**
   * Continue the body drag.
   * @param shiftDown true if shift is held.
   * @param proposedX Where the mouse is proceding.
   * @param proposedY Where the mouse is proceding.
   */
  protected void continueBodyDrag(boolean shiftDown, int proposedX, int proposedY)
  {
    setHasBeenManipulated(true);
    if (mRotating)
      rotate(proposedX, proposedY);
    else
    {
      double dx;
      double dy;
      
      switch (mDraggingComponent)
      {
        case A_DRAG:
          dx = proposedX - mHandles[PARTA_D1].getDisplayPoint().x;
          dy = proposedY - mHandles[PARTA_D1].getDisplayPoint().y;
          // Subtracting the offset stored at the start of the drag gives the step since the last
          // event, because the handle positions read here are already updated.
          moveNetA(dx - mRefVect.x, dy - mRefVect.y);
          break;
        case B_DRAG:
          dx = proposedX - mHandles[PARTB_D1].getDisplayPoint().x;
          dy = proposedY - mHandles[PARTB_D1].getDisplayPoint().y;
          moveNetB(dx - mRefVect.x, dy - mRefVect.y);
          break;
        default:
          break;
      }
    }
  }


  /**
   * End the drag.
   * @param shiftDown true if shift is held.
   */
  protected void endBodyDrag(boolean shiftDown)
  {
    if (mRotating)
      endRotate();
    super.endBodyDrag(shiftDown);  
  }


  /**
   * Begin the rotation.
   * @param x The x position.
   * @param y The y position.
   */
  protected void startRotate(int x, int y)
  {
    // The arrays are sized for all eight outline handles; part A uses slots 0-3 and part B uses
    // slots 4-7, so the loop indices must match the PARTA_* and PARTB_* constants.
    if (mRadii == null)
    {
      mRadii = new double[8];
      mAngles = new double[8];
    }

    if (mNetABounds.contains(x,y))
    {
      mDraggingComponent = A_DRAG;
      
      // Each handle's radius and angle are captured once around a fixed centre. Rotation then uses
      // these stored values, so the shape cannot drift as small changes add up during the drag.
      mRotCtr = mHandles[CENTER_A].getDisplayPoint();
      mStartDragAngle = Geometry.angle(mRotCtr, new DPoint(x,y));
        
      for (int i = 0; i <= 3; i++)
      {
        mRadii[i] = Geometry.distance(mHandles[i].getDisplayPoint(), mRotCtr);
        mAngles[i] = Geometry.angle(mRotCtr, mHandles[i].getDisplayPoint());
      }
      // The rotate points let the polygon figure draw the line from the centre to the pointer;
      // calcNetABounds includes that line in the bounds while mRotating is set.
      mPolygonA.setRotatePoints(x, y, mRotCtr.x, mRotCtr.y);

    }
    else if (mNetBBounds.contains(x,y))
    {
      mDraggingComponent = B_DRAG;
      
      mRotCtr = mHandles[CENTER_B].getDisplayPoint();
      mStartDragAngle = Geometry.angle(mRotCtr, new DPoint(x,y));
        
      for (int i = 4; i <= 7; i++)
      {
        mRadii[i] = Geometry.distance(mHandles[i].getDisplayPoint(), mRotCtr);
        mAngles[i] = Geometry.angle(mRotCtr, mHandles[i].getDisplayPoint());
      }
      mPolygonB.setRotatePoints(x, y, mRotCtr.x, mRotCtr.y);
    }
    else
      mDragState = NOT_DRAGGING;
  }


  /**
   * Continue the rotation.
   * @param x The x position.
   * @param y The y position.
   */
  protected void rotate(int x, int y)
  {
    double ang;
    double rel;
    
    switch (mDraggingComponent)
    {
      case A_DRAG:
        mPolygonA.setRotatePoints(x, y, mRotCtr.x, mRotCtr.y);
        ang = Geometry.angle(mRotCtr, new DPoint(x,y));
        // The rotation is measured from the start of the drag, not from the previous event. For
        // example, a start angle of 0.2 rad and a current angle of 0.5 rad turn every handle by
        // 0.3 rad from its stored angle.
        rel = ang - mStartDragAngle;
        
        for (int i = 0; i <= 3; i++)
        {
          mHandles[i].setDisplayPoint(
            Geometry.getPolarPoint(mRotCtr, mAngles[i] + rel, mRadii[i]));
        }
        break;
      case B_DRAG:
        mPolygonB.setRotatePoints(x, y, mRotCtr.x, mRotCtr.y);
        ang = Geometry.angle(mRotCtr, new DPoint(x,y));
        rel = ang - mStartDragAngle;
        
        for (int i = 4; i <= 7; i++)
        {
          mHandles[i].setDisplayPoint(
            Geometry.getPolarPoint(mRotCtr, mAngles[i] + rel, mRadii[i]));
        }
        break;
      default:
        break;
    }
  }


  /**
   * End the rotation and clear the points.
   */
  protected void endRotate()
  {
    // Both polygons are cleared whichever part was rotated, because rotation state is not tracked
    // per part once the drag ends.
    mPolygonA.killRotatePoints();
    mPolygonB.killRotatePoints();
    mRotating = false;
  }


  /**
   * Calculate the bounds of network A as a stroked polygon of its four handles.
   */
  private void calcFemoralNetBounds()
  {

    // Points
    final DPoint loMed;
    final DPoint hiMed;
    final DPoint hiLat;
    final DPoint loLat;
    loMed = mHandles[PARTA_D1].getDisplayPoint();
    hiMed = mHandles[PARTA_P1].getDisplayPoint();
    hiLat = mHandles[PARTA_P2].getDisplayPoint();
    loLat = mHandles[PARTA_D2].getDisplayPoint();

    final Polygon poly = new Polygon();
    
    poly.addPoint((int) loMed.x, (int) loMed.y);
    poly.addPoint((int) hiMed.x, (int) hiMed.y);
    poly.addPoint((int) hiLat.x, (int) hiLat.y);
    poly.addPoint((int) loLat.x, (int) loLat.y);
    
    mNetABounds = new Boundary(mStrokeFactory.createStrokedShape(poly));
    mNetABounds.addShape(poly);  // include the interior
  }


  /**
   * Calculate the overlay for the network along axis A.
   */
  private void calcNetABounds()
  {
    final Boundary bounds = new Boundary();
    
    GeneralPath path = new GeneralPath();
    final DPoint p1 = mHandles[PARTA_D1].getDisplayPoint();
    final DPoint p2 = mHandles[PARTA_D2].getDisplayPoint();
    // The path goes D1, D2, P2, P1 so the four sides trace the outline without crossing; the order
    // D1, D2, P1, P2 would give a self-crossing shape that leaves part of the interior unfilled.
    final DPoint p3 = mHandles[PARTA_P2].getDisplayPoint();
    final DPoint p4 = mHandles[PARTA_P1].getDisplayPoint();
    path.moveTo((float) p1.x, (float) p1.y);
    path.lineTo((float) p2.x, (float) p2.y);
    path.lineTo((float) p3.x, (float) p3.y);
    path.lineTo((float) p4.x, (float) p4.y);
    path.closePath();
    bounds.addPath(path);

    // anticipate polygon draw bounds under rotation
    if (mRotating && mRotCtr != null)
    {
      final DPoint rotatePoint = mPolygonA.getRotatePoint();
      if (rotatePoint != null)
      {
        path = new GeneralPath();
        path.moveTo((float) mRotCtr.x, (float) mRotCtr.y);
        path.lineTo((float) rotatePoint.x, (float) rotatePoint.y);
        bounds.addPath(path);
      }
    }
    
    mNetABounds = bounds;
  }


  /**
   * Calculate the overlay for the network along axis B.
   */
  private void calcNetBBounds()
  {
    final Boundary bounds = new Boundary();
    
    GeneralPath path = new GeneralPath();
    final DPoint p1 = mHandles[PARTB_D1].getDisplayPoint();
    final DPoint p2 = mHandles[PARTB_D2].getDisplayPoint();
    final DPoint p3 = mHandles[PARTB_P2].getDisplayPoint();
    final DPoint p4 = mHandles[PARTB_P1].getDisplayPoint();
    path.moveTo((float) p1.x, (float) p1.y);
    path.lineTo((float) p2.x, (float) p2.y);
    path.lineTo((float) p3.x, (float) p3.y);
    path.lineTo((float) p4.x, (float) p4.y);
    path.closePath();
    bounds.addPath(path);
    // anticipate polygon draw bounds under rotation
    if (mRotating && mRotCtr != null)
    {
      final DPoint rotatePoint = mPolygonB.getRotatePoint();
      if (rotatePoint != null)
      {
        path = new GeneralPath();
        path.moveTo((float) mRotCtr.x, (float) mRotCtr.y);
        path.lineTo((float) rotatePoint.x, (float) rotatePoint.y);
        bounds.addPath(path);
      }
    }
    
    mNetBBounds = bounds;
  }


  /**
   * Calculate the endpoints for the line segment along the guide bounds for the axes.
   */
  private void calcGuideBounds()
  {
    DPoint p1;
    DPoint p2;
    
    mGuideBounds = new GeneralPath();

    // guide line A
    p1 = mHandles[CENTER_LINEA_D].getDisplayPoint();
    p2 = mHandles[CENTER_LINEA_P].getDisplayPoint();
    // The two guides are separate subpaths, each started with moveTo, so no joining segment is
    // added between line A and line B.
    mGuideBounds.moveTo((float) p1.x, (float) p1.y);
    mGuideBounds.lineTo((float) p2.x, (float) p2.y);

    // guide line B
    p1 = mHandles[CENTER_LINEB_D].getDisplayPoint();
    p2 = mHandles[CENTER_LINEB_P].getDisplayPoint();
    mGuideBounds.moveTo((float) p1.x, (float) p1.y);
    mGuideBounds.lineTo((float) p2.x, (float) p2.y);
  }


  /**
   * Translate network A.
   * @param dx Amount to move in the x direction.
   * @param dy Amount to move in the y direction.
   */
  private void moveNetA(double dx, double dy)
  {
    for (int i = 0; i <= 3; i++)
    {
      final double x = mHandles[i].getDisplayPoint().x + dx;
      final double y = mHandles[i].getDisplayPoint().y + dy;
      mHandles[i].setDisplayPoint(x,y);
    }
  }


  /**
   * Translate network B.
   * @param dx Amount to move in the x direction.
   * @param dy Amount to move in the y direction.
   */
  private void moveNetB(double dx, double dy)
  {
    for (int i = 4; i <= 7; i++)
    {
      final double x = mHandles[i].getDisplayPoint().x + dx;
      final double y = mHandles[i].getDisplayPoint().y + dy;
      mHandles[i].setDisplayPoint(x,y);
    }
  }


  /**
   * Makes the various figures for the handles.
   */
  private void addFigures()
  {
    // line figure along centers
    addLineFig(CENTER_LINEA_D, CENTER_LINEA_P, Figure.GUIDE_LINE_STYLE, Color.GREEN, 1F);
    
    // polygon figure for part A
    final int[] handlesA = 
    {PARTA_D1, PARTA_D2, PARTA_P2, PARTA_P1};
    mPolygonA = new PolygonFigure(handlesA, Figure.DASHED_STYLE);
    mPolygonA.setColor(Color.GREEN);
    mPolygonA.setTransparency(0.1F, 1F);
    mFigureList.addFigure(mPolygonA);

    // line figure along centers
    addLineFig(CENTER_LINEB_D, CENTER_LINEB_P, Figure.GUIDE_LINE_STYLE, VIOLET_COLOR, 1F);
    
    // polygon figure for part B
    final int[] handlesB = 
    {PARTB_D1, PARTB_D2, PARTB_P2, PARTB_P1};
    mPolygonB = new PolygonFigure(handlesB, Figure.DASHED_STYLE);
    mPolygonB.setColor(VIOLET_COLOR);
    mPolygonB.setTransparency(0.1F, 1F);
    mFigureList.addFigure(mPolygonB);

    // line figure between centers
    addLineFig(CENTER_A, CENTER_B, Figure.STANDARD_STYLE, Color.BLUE, 0.3F);
    
    // measurement label for the angle
    mAngleLabel = new LabelFigure(ANGLE_LABEL, new MeterDisplay("???"));
    mAngleLabel.setToolTipText(mResBundle.getString("Angle_of_broken_Shaft"));
    mAngleLabel.setColor(Color.BLUE);
    mFigureList.addFigure(mAngleLabel);

  }


  /**
   * Utility function to set up a LineFigure and add it to the figure list.
   * @param h1 Handle for the start of the line.
   * @param h2 Handle for the end of the line.
   * @param style The style of the line.
   * @param color If non-null, the color of the line.
   * @param transparency Stroke transparency, applied only if a color is given.
   */
  private void addLineFig(int h1, int h2, int style, Color color, float transparency)
  {
    final Figure fig = new LineFigure(h1, h2, style);
    if (color != null)
    {
      fig.setColor(color);
      fig.setStrokeTransparency(transparency);
    }
    mFigureList.addFigure(fig);
  }

  protected void updateFigureFlip(boolean beLeft)
  {
    // Nothing to do.
    return;
  }
}
