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
import com.dranora.ortho.figure.CircleFigure;
import com.dranora.ortho.figure.EllipseFigure;
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.figure.LineMeterFigure;
import com.dranora.ortho.geometry.DDimension;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UEllipse;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.series.KeyLocations;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.wizard.ProsthesisWizard;

import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OptionalDataException;
import java.text.NumberFormat;

/** <p>Positions an acetabular cup from its wires.</p>
  *
  * <p>The mouth of the cup is given by an ellipse through the lateral and medial mouth
  * diameter handles and the mouth ellipse handle. The cup sphere (center, pole and edge)
  * is derived from the mouth ellipse and the dome radius, and the dome wire ellipse is
  * derived from the sphere and the dome control point.</p>
  *
  * <p>The yaw, pitch, roll and dome axis angles of the cup are stored as measurements.</p>
  */
public abstract class BasicCupWirePositionWizard extends ProsthesisWizard
{
  public static final int MOUTH_DIAM_LAT = 0;
  public static final int MOUTH_DIAM_MED = 1;
  public static final int MOUTH_ELLIPSE = 2;

  public static final int DOME_CONTROL_POINT = 3;

  public static final int MOUTH_MINOR = 4;
  public static final int DOME_ELLIPSE = 5;
  public static final int DOME_DIAM_LAT = 6;
  public static final int DOME_DIAM_MED = 7;
  public static final int DOME_MINOR = 8;
  public static final int SPHERE_EDGE = 9;
  public static final int SPHERE_POLE = 10;
  public static final int SPHERE_CENTER = 11;
  public static final int WIRE_JOIN_A = 12;
  public static final int WIRE_JOIN_B = 13;
  public static final int HANDLE_COUNT = 14;

  private boolean mMeasuringLeft;
  protected NumberFormat mFmt;

  /* Raw angles derived from the handle geometry, in radians. */
  private transient double mPitchAngleRaw;
  private transient double mYawAngleRaw;
  private transient double mRollAngleRaw;
  
  protected transient LineMeterFigure mWearLabel;

  private transient double mMouthEllipseLenFactor;
  private transient double mMouthEllipseAng;
  private transient double mDomeCtrlPtAng;
  private transient double mDomeCtrlPtRad;
  private transient CircleFigure mPolythene;
  private transient EllipseFigure mMouthArea;
  private transient EllipseFigure mMouthWireFig;
  private transient EllipseFigure mDomeWireFig;
   
  private transient UEllipse mMouth;
  

  /** Standard constructor. */
  public BasicCupWirePositionWizard(String toolI18nName,
                              TemplatingView view, DrawingEnvironment pad,
                              int id, MeasurementLaterality laterality)
  {
    super(toolI18nName, view, pad, HANDLE_COUNT, id, laterality);
    mFmt = NumberFormat.getNumberInstance();
    mFmt.setMinimumFractionDigits(1);
    mFmt.setMaximumFractionDigits(1);
  } // BasicCupWirePositionWizard()


  /** Dummy constructor used when restoring object. */
  public BasicCupWirePositionWizard(String toolName)
  {
    super(toolName);
  } // BasicCupWirePositionWizard()


  public void saveObjectArchiveData(ObjectArchiveStream save)
			throws IOException, ClassNotFoundException
  {
    super.saveObjectArchiveData(save);
    save.writeBoolean(mMeasuringLeft, 9114);
    // The format is written only when present. The restoring constructor leaves it null, and
    // restore then keeps it null unless tag 9111 was saved.
    if (mFmt != null)
      save.writeSimpleObject(mFmt, 9111);
  } // saveObjectArchiveData()


  public void restoreObjectArchiveData(ObjectRestoreStream restore)
		throws OptionalDataException, ClassNotFoundException, IOException
  {
    // These class IDs must match the tags written in saveObjectArchiveData. Any other ID is passed
    // to the superclass.
    switch (restore.getClassID())
      {
      case 9111:
        mFmt = (NumberFormat) restore.readSimpleObject();
        break;

      case 9114:
        mMeasuringLeft = restore.readBoolean();
        break;

      default:
        super.restoreObjectArchiveData(restore);
        break;
      }
  } // restoreObjectArchiveData()


  public void restoreToAction(Object object)
  {
    restoreDrawingEnvironment(object);
    setView();
    // Figures are rebuilt before the superclass restore because they are transient and are not
    // archived.
    makeFigures();
    super.restoreToAction(object);
  } // restoreToAction()


  protected int[] getAppropriateOVStages()
  {
    int[] list = new int[1];
    list[0] = TemplatingView.POSTOP_STAGE;
    return(list);
  } // getAppropriateOVStages()


  protected LifeStage[] getAppropriateLifeStages()
  {
    LifeStage[] list = new LifeStage[1];
    list[0] = LifeStage.ADULT;
    return(list);
  } // getAppropriateLifeStages()


  protected BodyArea[] getAppropriateBodyArea()
  {
    BodyArea[] list = new BodyArea[1];
    list[0] = BodyArea.HIP;
    return(list);
  } // getAppropriateBodyArea()


  public Procedure[] getAppropriateProcedures()
  {
    return(new Procedure[] { TemplatingActivity.ALL, PostOpActivity.ALL });
  } // getAppropriateProcedures()


  public BodyAxis[] getAppropriateAxis()
  {
    return(BodyAxis.SAGITTAL.getSingletonArray());
  } // getAppropriateAxis()


  public MeasurementLaterality[] getAppropriateLaterality()
  {
    return(MeasurementLaterality.LEFT_AND_RIGHT);
  } // getAppropriateLaterality()


  public int getHelpContextKey()
  {
    return(8106);
  } // getHelpContextKey()


  public void moveMe(int dX, int dY)
  {
    super.moveMe(dX, dY);
    // Moving the whole figure changes positions that the divergence measurements depend on, so the
    // measurements are refreshed.
    updateMeasurements();
  } // moveMe()


  public void nudgeMe(int dX, int dY)
  {
    super.nudgeMe(dX, dY);
    // This applies the same refresh as moveMe, for nudges.
    updateMeasurements();
  } // nudgeMe()


  protected void buildHandlesList(boolean measuringLeft)
  {
    // The side must be set before getKeyPoint is called, because the key point names depend on it.
    mMeasuringLeft = measuringLeft;
    mHandles[MOUTH_DIAM_LAT] = new Handle(mPad, getKeyPoint(MOUTH_DIAM_LAT));
    mHandles[MOUTH_DIAM_MED] = new Handle(mPad, getKeyPoint(MOUTH_DIAM_MED));
    mHandles[DOME_CONTROL_POINT] = new Handle(mPad, getKeyPoint(DOME_CONTROL_POINT));
    mHandles[MOUTH_ELLIPSE] = new Handle(mPad, getKeyPoint(MOUTH_ELLIPSE));
    mHandles[DOME_ELLIPSE] = new Handle(mPad);
    mHandles[MOUTH_MINOR] = new Handle(mPad);
    mHandles[DOME_DIAM_LAT] = new Handle(mPad);
    mHandles[DOME_DIAM_MED] = new Handle(mPad);
    mHandles[DOME_MINOR] = new Handle(mPad);
    mHandles[SPHERE_EDGE] = new Handle(mPad);
    mHandles[SPHERE_POLE] = new Handle(mPad);
    mHandles[SPHERE_CENTER] = new Handle(mPad);
    mHandles[WIRE_JOIN_A] = new Handle(mPad);
    mHandles[WIRE_JOIN_B] = new Handle(mPad);

    mHandles[MOUTH_ELLIPSE].setColor(Color.GREEN);
    mHandles[MOUTH_ELLIPSE].setDisplayStyle(3);
    mHandles[MOUTH_MINOR].setColor(Color.GREEN);
    mHandles[MOUTH_MINOR].setVisible(false);
    mHandles[DOME_CONTROL_POINT].setColor(Color.BLUE);
    mHandles[DOME_CONTROL_POINT].setDisplayStyle(5);
    mHandles[DOME_DIAM_LAT].setVisible(false);
    mHandles[DOME_DIAM_MED].setColor(VIOLET_COLOR);
    mHandles[DOME_DIAM_MED].setVisible(false);
    mHandles[DOME_MINOR].setColor(VIOLET_COLOR);
    mHandles[DOME_MINOR].setVisible(false);
    mHandles[WIRE_JOIN_A].setVisible(false);
    mHandles[WIRE_JOIN_B].setVisible(false);

    mHandles[SPHERE_CENTER].setColor(Color.RED);
    mHandles[SPHERE_CENTER].setInteractive(false);
    mHandles[SPHERE_CENTER].setDisplayStyle(1);
    mHandles[SPHERE_POLE].setColor(Color.RED);
    mHandles[SPHERE_POLE].setDisplayStyle(1);
    mHandles[SPHERE_EDGE].setVisible(false);

    mHandles[MOUTH_DIAM_LAT].setColor(Color.GREEN);
    mHandles[MOUTH_DIAM_MED].setColor(Color.GREEN);

    UPoint mouthLat = mHandles[MOUTH_DIAM_LAT].getUserPoint();
    UPoint mouthMed = mHandles[MOUTH_DIAM_MED].getUserPoint();
    UPoint ctr = Geometry.midPoint(mouthLat, mouthMed);
    // The starting ellipse control point sits at one third of the diameter divided by 2.14 from
    // the center. For a diameter of 30 that is 10 / 2.14, about 4.67.
    double rad = Geometry.distance(mouthLat, mouthMed) / 3;
    double mouthAng = Geometry.angle(mouthLat, mouthMed);
    
    // Offset the initial mouth ellipse control point from the mouth diameter line,
    // turning the other way for the right side.
    double correctionAng = Math.PI / 2;
    if (!measuringLeft)
      correctionAng = -correctionAng;
    
    mouthAng = Geometry.angle(mouthLat, mouthMed) + correctionAng;
    // Establish mouth minor axis control point.
    mHandles[MOUTH_ELLIPSE].setUserPoint(Geometry.getPolarPoint(ctr, mouthAng, rad / 2.14));

    // Initialise the positions of the other handles.
    makeFigures(); // It needs to generate this before generating anything else.
    UPoint sphereCenter = deriveSphere();

    double sphereRad = Geometry.distance(sphereCenter, mHandles[SPHERE_EDGE].getUserPoint());
    double base = Geometry.angle(mHandles[MOUTH_DIAM_MED].getUserPoint(),
        mHandles[MOUTH_DIAM_LAT].getUserPoint());
    UPoint domeCtrl;
    // The dome control point starts 45 degrees off the medial-to-lateral line, at 0.7 of the
    // sphere radius, turning the other way on the right side.
    if (measuringLeft)
      domeCtrl = Geometry.getPolarPoint(sphereCenter, base + Math.PI / 4, sphereRad * 0.7);
    else
      domeCtrl = Geometry.getPolarPoint(sphereCenter, base - Math.PI / 4, sphereRad * 0.7);

    mHandles[DOME_CONTROL_POINT].setUserPoint(domeCtrl);
    UPoint headCtr = null;
    // The cup is centered on the femoral head of the same side when that key location exists.
    // Otherwise it stays where the mouth handles put it.
    if (getLaterality() == MeasurementLaterality.RIGHT)
      {
        if (mView.isKeyLocationSet("FemoralHeadProsthesisCenterRight"))
          headCtr = mView.getKeyLocation("FemoralHeadProsthesisCenterRight").getPosition();
      }
    else
      {
        if (mView.isKeyLocationSet("FemoralHeadProsthesisCenterLeft"))
          headCtr = mView.getKeyLocation("FemoralHeadProsthesisCenterLeft").getPosition();
      }
    if (headCtr != null)
      {
        // Move all handles so that the sphere center lies on the femoral head center.
        double dX = headCtr.x - sphereCenter.x;
        double dY = headCtr.y - sphereCenter.y;
        UPoint curr;
        // Every handle is shifted, including the derived ones, so their relative geometry survives
        // until the next derive.
        for (int i = 0; i < HANDLE_COUNT; i++)
          {
            curr = mHandles[i].getUserPoint();
            mHandles[i].setUserPoint(curr.x + dX, curr.y + dY);
          }
      }
    // Only the handles from lateral mouth up to the dome control point get the initial visibility.
    enforceInitialVisibility(MOUTH_DIAM_LAT, DOME_CONTROL_POINT);
  } // buildHandlesList()


/** Returns the radius of the dome for the given mouth radius.
  * @param radius the radius of the mouth of the cup.
  * @return the radius of the dome. */
  abstract protected double calculateDomeRadius(double radius);


  /**
   * Stores the yaw, pitch, roll and dome axis angles in degrees, and updates the
   * divergence measurements when a beam center is known.
   */
  public void updateMeasurements()
  {
    if (mView != null)
      {
        double rawYaw;
        // The yaw is reported as its distance from 90 degrees. For example, a raw yaw of 120
        // degrees gives 30, and a raw yaw of 60 degrees also gives 30.
        if (mYawAngleRaw > Math.PI / 2)
          rawYaw = Math.toDegrees(mYawAngleRaw - Math.PI / 2);
        else
          rawYaw = Math.toDegrees(Math.PI / 2 - mYawAngleRaw);
        // The pitch is likewise reported as its absolute deviation from 90 degrees.
        double rawPitch = Math.toDegrees(Math.abs(mPitchAngleRaw - Math.PI / 2));
        double rawRoll = Math.toDegrees(mRollAngleRaw);

        // The dome axis angle is read from handles that are only placed by setDerived.
        double domeAxisAngle = Math.toDegrees(Geometry.angle(mHandles[DOME_DIAM_LAT].getUserPoint(),
            mHandles[DOME_DIAM_MED].getUserPoint()));

        Measurements m = mView.getMeasurements();
        boolean uncal = uncalSpace();
        if (mMeasuringLeft)
          {
        	m.addMeasurement(MeasurementKey.POST_CUP_POSN_YAW_ANGLE_L,
        	    getLaterality(), mView, MeasurementKey.POST_CUP_POSN_YAW_ANGLE_L.toString(),
        	    rawYaw, uncal, 3);
        	m.addMeasurement(MeasurementKey.POST_CUP_POSN_PITCH_ANGLE_L,
        	    getLaterality(), mView, MeasurementKey.POST_CUP_POSN_PITCH_ANGLE_L.toString(),
        	    rawPitch, uncal, 3);
        	m.addMeasurement(MeasurementKey.POST_CUP_POSN_ROLL_ANGLE_L,
        	    getLaterality(), mView, MeasurementKey.POST_CUP_POSN_ROLL_ANGLE_L.toString(),
        	    rawRoll, uncal, 3);
        	m.addMeasurement(MeasurementKey.POST_CUP_POSN_DOME_AXIS_ANGLE_L,
        	    getLaterality(), mView, MeasurementKey.POST_CUP_POSN_DOME_AXIS_ANGLE_L.toString(),
            domeAxisAngle, uncal, 3);
          }
        else
          {
        	m.addMeasurement(MeasurementKey.POST_CUP_POSN_YAW_ANGLE_R,
        	    getLaterality(), mView, MeasurementKey.POST_CUP_POSN_YAW_ANGLE_R.toString(),
        	    rawYaw, uncal, 3);
        	m.addMeasurement(MeasurementKey.POST_CUP_POSN_PITCH_ANGLE_R,
        	    getLaterality(), mView, MeasurementKey.POST_CUP_POSN_PITCH_ANGLE_R.toString(),
        	    rawPitch, uncal, 3);
        	m.addMeasurement(MeasurementKey.POST_CUP_POSN_ROLL_ANGLE_R,
        	    getLaterality(), mView, MeasurementKey.POST_CUP_POSN_ROLL_ANGLE_R.toString(),
        	    rawRoll, uncal, 3);
        	m.addMeasurement(MeasurementKey.POST_CUP_POSN_DOME_AXIS_ANGLE_R,
        	    getLaterality(), mView, MeasurementKey.POST_CUP_POSN_DOME_AXIS_ANGLE_R.toString(),
        	    domeAxisAngle, uncal, 3);
          }
        UPoint beamCenter = null;
        // A measured beam center takes precedence over the estimate. Divergence is updated only
        // when one of them is set.
        if (mView.isKeyLocationSet("BeamCenter"))
          beamCenter = mView.getKeyLocation("BeamCenter").getPosition();
        if (beamCenter == null && mView.isKeyLocationSet("BeamCenterEstimate"))
          beamCenter = mView.getKeyLocation("BeamCenterEstimate").getPosition();
        if (beamCenter != null)
          PelvicOrientationTool.updateDivergenceMeasurements(mView, beamCenter, uncal, getLaterality());
      }
 
  } // updateMeasurements()
 
 
  public boolean isActive()
  {
	return(Series.isPostOpEnabled(Series.getCurrentSeries()));
  } // isActive()


  private void makeFigures()
  {
    /* Cup axis from the sphere center to the pole. */
    LineFigure axisFig = new LineFigure(SPHERE_CENTER, SPHERE_POLE, LineFigure.DASHED_STYLE);
    axisFig.setColor(Color.RED);
    mFigureList.addFigure(axisFig);

    /* Polythene, shown as a translucent half circle. */
    mPolythene = new CircleFigure(CircleFigure.CENTER_AND_EDGE_HANDLES, SPHERE_CENTER, SPHERE_EDGE);
    mPolythene.setColor(Color.RED);
    mPolythene.setTransparency(0.1f, 0.0f);
    mFigureList.addFigure(mPolythene); 

    /* Mouth area */
    mMouthArea = new EllipseFigure(MOUTH_DIAM_LAT, MOUTH_DIAM_MED, MOUTH_MINOR);
    mMouthArea.setColor(Color.RED);
    mMouthArea.setFillTransparency(0.1f);
    mFigureList.addFigure(mMouthArea);

    EllipseFigure mouthGhost = new EllipseFigure(MOUTH_DIAM_LAT, MOUTH_DIAM_MED, MOUTH_MINOR);
    mouthGhost.setColor(Color.GREEN);
    mouthGhost.setStyle(EllipseFigure.GUIDE_LINE_STYLE);
    mouthGhost.setStrokeTransparency(0.5f);
    mFigureList.addFigure(mouthGhost);

    mMouthWireFig = new EllipseFigure(MOUTH_DIAM_LAT, MOUTH_DIAM_MED, MOUTH_MINOR);
    mMouthWireFig.setColor(Color.GREEN);
    mFigureList.addFigure(mMouthWireFig);

    EllipseFigure domeGhost = new EllipseFigure(DOME_DIAM_LAT, DOME_DIAM_MED, DOME_MINOR);
    domeGhost.setColor(VIOLET_COLOR);
    domeGhost.setStyle(EllipseFigure.GUIDE_LINE_STYLE);
    domeGhost.setStrokeTransparency(0.5f);
    mFigureList.addFigure(domeGhost);

    mDomeWireFig = new EllipseFigure(DOME_DIAM_LAT, DOME_DIAM_MED, DOME_MINOR);
    mDomeWireFig.setColor(VIOLET_COLOR);
    mFigureList.addFigure(mDomeWireFig);
  } // makeFigures()


  protected void setDerived()
  {
    // This must run first. It rebuilds mMouth and the sphere handles that everything below reads.
    UPoint domeCenter = deriveSphere();
    
    // Publish the cup center as a key location.
    if (getLaterality() == MeasurementLaterality.RIGHT)
      {
        // The same cup center is published for the side in use, so the femoral head tools can read
        // it.
        KeyLocations.Location ctrRot = mView.getKeyLocation("AcetabularCupProsthesisCenterRight");
        ctrRot.setPosition(domeCenter);
      }
    else
      {
        KeyLocations.Location ctrRot = mView.getKeyLocation("AcetabularCupProsthesisCenterLeft");
        ctrRot.setPosition(domeCenter);
      }
    
    // Radius of the sphere.
    double major = Geometry.distance(domeCenter, mHandles[SPHERE_EDGE].getUserPoint());
    
    UPoint spherePole = mHandles[SPHERE_POLE].getUserPoint();

    UPoint domeCtrlPt = mHandles[DOME_CONTROL_POINT].getUserPoint();
    // Dome ellipse through the pole and the dome control point.
    UEllipse dome = new UEllipse(domeCenter, major, spherePole, domeCtrlPt);
    
    // Set up a handle for the major axis.
    double majorAxisAngle = dome.majorAxisAngle();
    mHandles[DOME_DIAM_LAT].setUserPoint(Geometry.getPolarPoint(domeCenter, majorAxisAngle, major));
    mHandles[DOME_DIAM_MED].setUserPoint(Geometry.getPolarPoint(domeCenter, majorAxisAngle, -major));
    
    // Minor axis handle, perpendicular to the direction of the dome control point.
    UPoint domeMinorH = null;
    double domeAng = Geometry.angle(domeCenter, domeCtrlPt);
    double minor = dome.getMinorRadius();
    // Either value can be NaN for a degenerate dome ellipse. The minor handle then keeps its last
    // position.
    if (!Double.isNaN(domeAng) && !Double.isNaN(minor)) {
      domeMinorH = Geometry.getPolarPoint(domeCenter, domeAng + Math.PI / 2, minor);
      mHandles[DOME_MINOR].setUserPoint(domeMinorH);
    }
    
    // Derive the yaw from the dome ellipse.
    double discRot = dome.getDiscRotationAngle();
    double pitch = mPitchAngleRaw - Math.PI / 2;
    double yaw;
	if (Math.abs(pitch) > Math.PI / 4)
      {
        double apparentYaw = dome.majorAxisAngle() - mRollAngleRaw;
        double apparentMinor = dome.getMinorRadius();
        // The apparent minor radius is rescaled by the ratio of sphere radius to projected pole
        // distance. For example, with minor 2, major 5 and pole distance 4, realMinor is 2.5 and
        // the yaw is asin(0.5) = 30 degrees.
        double realMinor = apparentMinor * major / Geometry.distance(spherePole, domeCenter);
        // The ratio can exceed 1, where asin would give NaN, so it is held at 90 degrees.
        if (realMinor > major)
          yaw = Math.PI / 2;
        else
          yaw = Math.asin(realMinor / major);
      }
    else
      {
        double apparentYaw = Math.PI / 2 - discRot;
        double apparentMinor = dome.getMinorRadius();
        double realMinor = apparentMinor * major / Geometry.distance(spherePole, domeCenter);
        if (realMinor > major)
          yaw = Math.PI / 2;
        else
          yaw = Math.asin(realMinor / major);
      }
    mYawAngleRaw = yaw;

    // Flip the yaw depending on which side of the cup axis the dome control point lies.
    double domeCtrlProjAng = Geometry.angle(domeCenter, domeCtrlPt);
    double domeAxisProjAng = Geometry.angle(domeCenter, spherePole);
    // A control point on the positive side of the cup axis mirrors the yaw about 90 degrees. For
    // example, a yaw of 30 degrees becomes 150 degrees.
    if (Geometry.normaliseAngle(domeCtrlProjAng - domeAxisProjAng) > 0)
      mYawAngleRaw = Math.PI - mYawAngleRaw;
    
    // Show the mouth wire as a half ellipse starting at the yaw angle.
    mMouthWireFig.setArcAngles(mYawAngleRaw, Math.PI);
    
    /* Get the cordinates of the forward and rearward mouth edge intercepts. */
    UPoint[] intercepts = mMouth.getEdgePoints(mYawAngleRaw - Math.PI / 2 - Math.PI);
    mHandles[WIRE_JOIN_A].setUserPoint(intercepts[0]);
    mHandles[WIRE_JOIN_B].setUserPoint(intercepts[1]);
  } // setDerived()


  protected Boundary updateBounds()
  {
    // Bounds recomputation also refreshes every derived handle and measurement input.
    setDerived();
    Boundary bounds = new Boundary();
    
    UPoint uCtr = mHandles[SPHERE_CENTER].getUserPoint();
    // Bounds cover the whole sphere circle plus a 4-pixel margin on each side plus 1, converted to
    // device units. For example, a device diameter of 50 gives an ellipse 59 wide.
    double diam = Geometry.distance(uCtr, mHandles[SPHERE_EDGE].getUserPoint()) * 2;
    DDimension circSize = mPad.getScalingModel().dTransform(diam, diam);
    DPoint ctr = mPad.getScalingModel().transform(uCtr);
    DPoint orig =  new DPoint(ctr.x - circSize.width / 2, ctr.y - circSize.height / 2);
    
    Rectangle2D circRect = new Rectangle2D.Double(orig.x,  orig.y, circSize.width, circSize.height);
    final int margin = 4;
    Ellipse2D.Double circleBounds = new Ellipse2D.Double(circRect.getX() - margin, circRect.getY() - margin,
        circRect.getWidth() + 1 + (margin * 2), circRect.getHeight() + 1 + (margin * 2));
    
    bounds.addShape(circleBounds);

    return(bounds);
  } // updateBounds()


  /**
   * Only the four interactive handles are bound to key points. Their names switch with the side.
   */
  protected void updateFigureFlip(boolean measuringLeft)
  {
    mMeasuringLeft = measuringLeft;
    mHandles[MOUTH_DIAM_LAT].changeKeyPoint(getKeyPoint(MOUTH_DIAM_LAT));
    mHandles[MOUTH_DIAM_MED].changeKeyPoint(getKeyPoint(MOUTH_DIAM_MED));
    mHandles[MOUTH_ELLIPSE].changeKeyPoint(getKeyPoint(MOUTH_ELLIPSE));
    mHandles[DOME_CONTROL_POINT].changeKeyPoint(getKeyPoint(DOME_CONTROL_POINT));
  } // updateFigureFlip()


  protected void startHandleDrag(boolean shiftDown, boolean rightButton, int hitX, int hitY)
  {
    super.startHandleDrag(shiftDown, rightButton, hitX, hitY);
   
    UPoint diamA = mHandles[MOUTH_DIAM_LAT].getUserPoint();
    UPoint diamB = mHandles[MOUTH_DIAM_MED].getUserPoint();
    UPoint sphereCenter = deriveSphere();
    UPoint domeCtrl = mHandles[DOME_CONTROL_POINT].getUserPoint();

    
    switch (mDragHandleIndex)
      {
        case MOUTH_DIAM_LAT:
        case MOUTH_DIAM_MED:
        case MOUTH_ELLIPSE:
        {
          // Record the mouth ellipse control point relative to the angle of the mouth
          // diameter line and the mouth radius.
          UPoint mouthRef = Geometry.midPoint(diamA, diamB);
          double mouthAng = Geometry.angle(mouthRef, diamA);
          UPoint mouthEllipse = mHandles[MOUTH_ELLIPSE].getUserPoint();
          mMouthEllipseAng = Geometry.angle(mouthRef, mouthEllipse) - mouthAng;   
          // The control point is saved as an angle offset and a length ratio relative to the mouth
          // diameter. A later drag of a diameter end then rotates and scales it with the mouth.
          // For example, a distance of 6 from the center against a half diameter of 12 stores 0.5.
          mMouthEllipseLenFactor =  Geometry.distance(mouthRef, mouthEllipse)/ Geometry.distance(mouthRef, diamA);

          // Record the dome control point relative to the angle of the mouth diameter line
          // and the sphere center.
          mDomeCtrlPtAng = Geometry.angle(sphereCenter, domeCtrl) - mouthAng;
          mDomeCtrlPtRad = Geometry.distance(sphereCenter, domeCtrl);
           break;
        }
        
        case DOME_CONTROL_POINT:
        {
          double sphereRad = Geometry.distance(sphereCenter, diamA);
          // The dome control point is limited to the distance from the sphere center to the
          // lateral mouth handle. It is pulled back along its own direction when it lies beyond
          // that.
          if (Geometry.distance(sphereCenter, domeCtrl) > sphereRad)
            {                                                   
              double ctrlAng = Geometry.angle(sphereCenter, domeCtrl);
              domeCtrl = Geometry.getPolarPoint(sphereCenter, ctrlAng, sphereRad);
              mHandles[DOME_CONTROL_POINT].setUserPoint(domeCtrl);
            }
           break;
        }
      }
  } // startHandleDrag()


    // Keeps the dependent handles consistent while a handle is dragged.
    protected void continueHandleDrag(boolean shiftDown, int hitX, int hitY)
    {
      super.continueHandleDrag(shiftDown, hitX, hitY);
      setHasBeenManipulated(true);
      // Dependent handles are adjusted only in this drag state.
      if (mDragState == DRAGGING_HANDLE)
        {
          UPoint diamA = mHandles[MOUTH_DIAM_LAT].getUserPoint();
          UPoint diamB = mHandles[MOUTH_DIAM_MED].getUserPoint();
          UPoint sphereCenter;
          UPoint domeCtrl = mHandles[DOME_CONTROL_POINT].getUserPoint();
          double sphereRad;
          double mouthAng;

          switch (mDragHandleIndex)
          {
          case MOUTH_DIAM_LAT:
          case MOUTH_DIAM_MED:
          {
            UPoint mouthRef = Geometry.midPoint(diamA, diamB);
            mouthAng = Geometry.angle(mouthRef, diamA);
            // The ellipse control point is rebuilt from the saved ratio, so it follows the
            // diameter handles.
            double mouthRad = Geometry.distance(mouthRef, diamA) * mMouthEllipseLenFactor;
            UPoint mouthEllipse = Geometry.getPolarPoint(mouthRef, mouthAng + mMouthEllipseAng, mouthRad);
            mHandles[MOUTH_ELLIPSE].setUserPoint(mouthEllipse);
                  
            sphereCenter = deriveSphere();
                  
            // The dome control point is restored with the saved radius around the newly derived
            // sphere center.
            domeCtrl = Geometry.getPolarPoint(sphereCenter, mouthAng + mDomeCtrlPtAng, mDomeCtrlPtRad);
            mHandles[DOME_CONTROL_POINT].setUserPoint(domeCtrl);
            break;
          }

          case MOUTH_ELLIPSE:
          {
            // Keep the mouth ellipse control point within the circle on the mouth diameter.
            UPoint mouthCenter = Geometry.midPoint(diamA, diamB);
            double mouthRadius = Geometry.distance(diamA, mouthCenter);
                  
            UPoint rawPoint = mHandles[mDragHandleIndex].getUserPoint();
            double ellipseRadius = Geometry.distance(rawPoint, mouthCenter);

            // The ellipse control point is kept inside the circle on the mouth diameter. This
            // holds the minor radius at or below the major radius.
            if (ellipseRadius > mouthRadius)
              {
                double ang = Geometry.angle(mouthCenter, rawPoint);
                UPoint constrained = Geometry.getPolarPoint(mouthCenter, ang, mouthRadius);
                mHandles[mDragHandleIndex].setUserPoint(constrained);
              }
                      
            sphereCenter = deriveSphere();
                  
            sphereRad = Geometry.distance(sphereCenter, mHandles[SPHERE_EDGE].getUserPoint());
            mouthAng = Geometry.angle(diamB, diamA);
            domeCtrl = Geometry.getPolarPoint(sphereCenter, mouthAng + mDomeCtrlPtAng, sphereRad);
            mHandles[DOME_CONTROL_POINT].setUserPoint(domeCtrl);
            break;
           }

            case DOME_CONTROL_POINT:
            {
              sphereCenter = deriveSphere();
                  
              sphereRad = Geometry.distance(sphereCenter, diamA);
              if (Geometry.distance(sphereCenter, domeCtrl) > sphereRad)
                {                                                   
                  double ctrlAng = Geometry.angle(sphereCenter, domeCtrl);
                  domeCtrl = Geometry.getPolarPoint(sphereCenter, ctrlAng, sphereRad);
                  mHandles[DOME_CONTROL_POINT].setUserPoint(domeCtrl);
                }
              break;
            }
          }
        }
    } // continueHandleDrag()


    /** Derives the sphere center, pole and edge from the mouth handles and updates the
     * dependent figures.
     * @return the sphere center. */
    private UPoint deriveSphere()
    {
      UPoint mouthDiamLat = mHandles[MOUTH_DIAM_LAT].getUserPoint();
      UPoint mouthDiamMed = mHandles[MOUTH_DIAM_MED].getUserPoint();
      UPoint mouthEllipse = mHandles[MOUTH_ELLIPSE].getUserPoint();
      mMouth = new UEllipse(mouthDiamLat, mouthDiamMed, mouthEllipse);
      UPoint mouthCenter = mMouth.getCenter();

      // The sphere is built on the mouth's major radius, even though the mouth handles give the
      // diameter line.
      double mouthRadius = mMouth.getMajorRadius();

      // A mouth without size collapses the derived handles onto the mouth center.
      if (Geometry.closeToZero(mouthRadius))
        {
          mHandles[SPHERE_CENTER].setUserPoint(mouthCenter);
          mHandles[SPHERE_POLE].setUserPoint(mouthCenter);
          mHandles[SPHERE_EDGE].setUserPoint(mouthCenter);
          mHandles[MOUTH_MINOR].setUserPoint(mouthCenter);
          return(mouthCenter);
        }
      
      // Roll is the direction from the lateral to the medial mouth handle, and every later angle
      // here is measured from it. Swapping the two handles turns it by 180 degrees.
      mRollAngleRaw = Geometry.angle(mouthDiamLat, mouthDiamMed);
      double cupAxisAngle;
      if (mMeasuringLeft)
        {
           // Cup axis and polythene half circle on one side of the mouth line.
           cupAxisAngle = mRollAngleRaw - Math.PI / 2;
           // The polythene half circle is drawn on the side of the mouth line opposite the cup
           // axis direction, and the sweep is reversed for the right side.
           mPolythene.setArcAngles(mRollAngleRaw, -Math.PI);
        }
      else
        {
           // Cup axis and polythene half circle on the other side of the mouth line.
           cupAxisAngle = mRollAngleRaw + Math.PI / 2;
           mPolythene.setArcAngles(mRollAngleRaw, Math.PI);
        }
      
      // The direction of the mouth ellipse's minor axis will now always be perpendicular to
      // the direction roll.
      mHandles[MOUTH_MINOR].setUserPoint(Geometry.getPolarPoint(mouthCenter, cupAxisAngle, mMouth.getMinorRadius()));

      double domeRadius = calculateDomeRadius(mouthRadius);

      // Calculate the pitch angle.
      mPitchAngleRaw = mMouth.getDiscRotationAngle();

        // Project the sphere center and pole along the cup axis, foreshortened by the pitch.
        double foreshorteningFactor;
        foreshorteningFactor = Math.sin(mPitchAngleRaw);

        // Distance from the mouth center to the sphere center, shortened by the pitch. This needs
        // the dome radius to be at least the mouth radius. For example, dome 5 and mouth 4 give
        // sqrt(25 - 16) = 3, and at a disc rotation of 90 degrees sin is 1, so the offset stays 3.
        double apparentMouthCtr2CupCtr = Math.sqrt((domeRadius * domeRadius) - (mouthRadius * mouthRadius)) * foreshorteningFactor;
        double apparentSphereCtr2Pole = domeRadius * foreshorteningFactor;
         
        UPoint sphereCenter = Geometry.getPolarPoint(mouthCenter, cupAxisAngle, -apparentMouthCtr2CupCtr);
        UPoint pole = Geometry.getPolarPoint(sphereCenter, cupAxisAngle, apparentSphereCtr2Pole);

        mHandles[SPHERE_CENTER].setUserPoint(sphereCenter);
        mHandles[SPHERE_POLE].setUserPoint(pole);

        // Flip the pitch angle depending on which side of the mouth diameter line the
        // mouth ellipse control point lies.
        double axisAng = Geometry.angle(mouthDiamLat, mouthDiamMed);
        double ctrlAng = Geometry.angle(mouthDiamLat, mouthEllipse);
        // The sign of the normalised difference tells which side of the mouth line the ellipse
        // control point is on. On one side the pitch is mirrored about 90 degrees.
        if (Geometry.normaliseAngle(axisAng - ctrlAng) > 0)
          mPitchAngleRaw = Math.PI - mPitchAngleRaw;
          
       // Angles of the dome arc outside and inside the mouth.
       double nonCoveredAngle = Math.acos(mouthRadius / domeRadius);
       double coveredAngle = Math.PI - nonCoveredAngle * 2;

       // The dome wire arc depends on whether yaw and pitch lie on the same side of 90 degrees.
       if ((mYawAngleRaw >= Math.PI / 2) == (mPitchAngleRaw >= Math.PI / 2))
         mDomeWireFig.setArcAngles(-mPitchAngleRaw + nonCoveredAngle, coveredAngle);
       else
         mDomeWireFig.setArcAngles(mPitchAngleRaw + Math.PI + nonCoveredAngle, coveredAngle);

        // Orient the mouth ellipse handle along the cup axis.
        mHandles[MOUTH_ELLIPSE].setDisplayAngle(-Geometry.angle(sphereCenter, pole));

        // Sphere edge point, which defines the sphere radius.
        mHandles[SPHERE_EDGE].setUserPoint(Geometry.getPolarPoint(sphereCenter, 0.0, domeRadius));
      
      return(sphereCenter);
    } // deriveSphere()


    private String getKeyPoint(int handle)
    {      
      switch (handle)
        {
        case MOUTH_DIAM_LAT:
        if (mMeasuringLeft)
          return("CupProsthesisMouthLATLeft");
        else
          return("CupProsthesisMouthLATRight");

        case MOUTH_DIAM_MED:
        if (mMeasuringLeft)
          return("CupProsthesisMouthMEDLeft");
        else
          return("CupProsthesisMouthMEDRight");

        case MOUTH_ELLIPSE:
         if (mMeasuringLeft)
           return("CupProsthesisMouthEllipseLeft");
         else
           return("CupProsthesisMouthEllipseRight");
          
        case DOME_CONTROL_POINT:
        if (mMeasuringLeft)
          return("CupProsthesisYawCtrlLeft");
        else
          return("CupProsthesisYawCtrlRight");

        default:
          // Derived handles have no key point, so asking for one is rejected.
          throw(new IllegalArgumentException("Unsupported handle number"));
        }
    } // getKeyPoint()
}
