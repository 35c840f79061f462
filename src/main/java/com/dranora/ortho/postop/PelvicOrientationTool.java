/*
 * Measures pelvic orientation on a post-operative X-ray view from five user-placed handles: two
 * named as teardrops, one pubis and two sacrum. setDerived positions eight invisible helper
 * handles from those five and computes twist, flexion, tilt and canal width. updateBounds runs
 * setDerived and then builds three stroked hit regions. startBodyDrag uses those regions to choose
 * a handle group, and continueBodyDrag shifts that group. updateMeasurements copies the last
 * computed values into the view's Measurements store, then derives beam-divergence angles from a
 * beam centre and a prosthesis centre. The archive methods persist the source height and number
 * format, and restoreToAction rebuilds the transient state and figures.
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
import com.dranora.ortho.figure.LineFigure;
import com.dranora.ortho.geometry.DPoint;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.overlay.Boundary;
import com.dranora.ortho.overlay.Handle;
import com.dranora.ortho.preferences.OVPreferences;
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
 * The goal of this wizardised tool is to measure the orientation
 * of the pelvis relative to the XRay source.
 *
 */
public class PelvicOrientationTool extends ProsthesisWizard {

     /**
      * Bundle used only to localise the tool name, which is resolved once when the class loads and
      * passed to the wizard base.
      */
     private static final OVResourceBundle mResBundle =
             OVResourceBundle.getBundle("com.dranora.ortho.postop.ResBundle");
     private static final String TOOL_NAME = "Pelvic_Orientation_Wizard";
     /**
      * The translated name goes to the base constructors, while toString returns the untranslated
      * TOOL_NAME key.
      */
     private static final String TOOL_I18N_NAME = mResBundle.getString(TOOL_NAME);

     /**
      * The list of handle indices.
      */
     public static final int TEARDROP_LEFT = 0;
     /**
      * Each index is the previous one plus one, so the placeable handles are 0 to 4, the derived
      * handles are 5 to 12, and HANDLE_COUNT is 13, which sizes the handle array. The drag loops
      * and enforceInitialVisibility depend on these contiguous ranges, so a new handle must keep
      * the chain intact.
      */
     public static final int TEARDROP_RIGHT = TEARDROP_LEFT + 1;
     public static final int PUBIS = TEARDROP_RIGHT + 1;
     public static final int SACRUM_LEFT = PUBIS + 1;
     public static final int SACRUM_RIGHT = SACRUM_LEFT + 1;

     // Following handles are invisible...
     public static final int TTL_BOUNDARY_LEFT = SACRUM_RIGHT + 1;
     /**
      * These are positioned only by setDerived; any user edits to them are overwritten the next
      * time it runs.
      */
     public static final int TTL_BOUNDARY_RIGHT = TTL_BOUNDARY_LEFT + 1;
     public static final int PUBIC_AXIS_LO = TTL_BOUNDARY_RIGHT + 1;
     public static final int PUBIC_AXIS_HI = PUBIC_AXIS_LO + 1;
     public static final int SACRAL_AXIS_HI = PUBIC_AXIS_HI + 1;
     public static final int SACRAL_AXIS_LO = SACRAL_AXIS_HI + 1;
     public static final int PUBIC_TRANS_LEFT = SACRAL_AXIS_LO + 1;
     public static final int PUBIC_TRANS_RIGHT = PUBIC_TRANS_LEFT + 1;
     public static final int HANDLE_COUNT = PUBIC_TRANS_RIGHT + 1;

     /**
      * Values for mDraggingComponent, chosen by startBodyDrag according to which hit region was
      * pressed.
      */
     private static final int NO_DRAG = 0;
     private static final int SACRUM_DRAG = 1;
     private static final int PUBIS_DRAG = 2;
     private static final int TT_DRAG = 3;

     /**
      * Configured for exactly one fraction digit, so 12.34 formats as "12.3" and 7 as "7.0";
      * persisted under archive id 9071.
      */
     protected NumberFormat mFmt;
     /**
      * Snapshot of the source-height preference taken at construction; saved under id 9073 and
      * reported as XRAY_SOURCE_DISTANCE.
      */
     private double mSourceHeightCm;
     // Transients
     private transient DPoint mRefVect;
     /**
      * Hit regions built by updateBounds; startBodyDrag dereferences all three, so updateBounds
      * must have run before any body drag.
      */
     private transient Shape mTransTeardropNetBounds;
     private transient Shape mSacrumNetBounds;
     private transient Shape mPubicNetBounds;
     private transient int mDraggingComponent;
     /**
      * Results written by setDerived and read by updateMeasurements; they keep their previous
      * values until setDerived runs again.
      */
     private transient double mPelvicTwistMM;
     private transient double mFlexionMM;
     /**
      * Radians, converted to degrees only when stored as a measurement.
      */
     private transient double mTiltAngle;
     private transient double mPelvicCanalWidthMM;

     public PelvicOrientationTool(TemplatingView view,
                                  DrawingEnvironment pad,
                                  int id) {
          // Registers the tool as bilateral with room for HANDLE_COUNT handles.
          super(TOOL_I18N_NAME, view, pad, HANDLE_COUNT, id,
                  MeasurementLaterality.BILATERAL);
          // Later changes to the preference do not alter this stored value, although
          // updateDivergenceMeasurements reads the preference itself as a fallback.
          mSourceHeightCm =
                  OVPreferences.getXraySourceHeightCM();
          mDraggingComponent = NO_DRAG;
          mRefVect = new DPoint();
          // The number format follows the default locale.
          mFmt = NumberFormat.getNumberInstance();
          mFmt.setMinimumFractionDigits(1);
          mFmt.setMaximumFractionDigits(1);

     }

     /**
      * Leaves mFmt and mRefVect null and the source height at 0; restoreToAction recreates
      * mRefVect, and the archive data supplies the other fields when they were saved.
      */
     public PelvicOrientationTool() {
          super(TOOL_I18N_NAME);
     }

     @Override
     public String toString() {
          return TOOL_NAME;
     }

     /**
      * Writes the base data first, then tagged fields whose ids must match the cases in
      * restoreObjectArchiveData.
      */
     public void saveObjectArchiveData(ObjectArchiveStream save) 
            throws IOException, ClassNotFoundException {
          super.saveObjectArchiveData(save);
          save.writeDouble(mSourceHeightCm, 9073);
          // A null format is simply not written, so on restore mFmt keeps its prior value.
          if (mFmt != null) {
               save.writeSimpleObject(mFmt, 9071);
          }
     }

     public void restoreObjectArchiveData(ObjectRestoreStream restore)
            throws OptionalDataException,
                   ClassNotFoundException, IOException {
          // Called once per archived record; the ids this class does not own are passed to the
          // base class.
          switch(restore.getClassID()) {
          case 9071:
               mFmt = (NumberFormat)restore.readSimpleObject();
               break;
          case 9073: mSourceHeightCm = restore.readDouble();
               break;
          default: super.restoreObjectArchiveData(restore);
          }
     }

     /////////////////////////////////////////////////////////////////////////
     // SERIALIZABLE OVERRIDES
     /////////////////////////////////////////////////////////////////////////

     public void restoreToAction(Object o) {
          // The drawing environment and view are restored before the figures are rebuilt, and the
          // base restore runs last.
          restoreDrawingEnvironment(o);
          setView();
          // restore transients
          mDraggingComponent = NO_DRAG;
          // Transients are not archived, so the drag reference vector is recreated here.
          mRefVect = new DPoint();
          // restore figures
          makeFigures();
          // call base
          super.restoreToAction(o);
     }

     /////////////////////////////////////////////////////////////////////////
     // TOOL MANIPULATION
     /////////////////////////////////////////////////////////////////////////

     /**
      * Establish the stages for which this measurement activity is appropriate.
      */
     protected int[] getAppropriateOVStages() {
          // Offered only in the post-operative stage.
          int[] list = new int[1];
          list[0] = TemplatingView.POSTOP_STAGE;
          return list;
     }

     /**
      * Establish lifestages for which this measurement is appropriate.
      */
     protected LifeStage[] getAppropriateLifeStages() {
          // Offered only for adult patients.
          LifeStage[] list = new LifeStage[1];
          list[0] = LifeStage.ADULT;
          return list;
     }

     /**
      * Establish body areas for which this measurement activity is appropriate.
      */
     protected BodyArea[] getAppropriateBodyArea() {
          // Applies to both the hip and pelvis body areas.
          BodyArea[] list = new BodyArea[2];
          list[0] = BodyArea.HIP;
          list[1] = BodyArea.PELVIS;
          return list;
     }

     /**
      * Return the procedures which require this tool
      * @return array of procedures
      */
     public Procedure[] getAppropriateProcedures() {
          // Required by both the templating and post-operative procedure sets.
          return new Procedure[]{TemplatingActivity.ALL, PostOpActivity.ALL};
     }

     /**
      * Get appropriate axes.
      */
     public BodyAxis[] getAppropriateAxis() {
          // Restricted to the sagittal axis.
          return BodyAxis.SAGITTAL.getSingletonArray();
     }

     public MeasurementLaterality[] getAppropriateLaterality() {
          return MeasurementLaterality.BILATERAL.getSingletonArray();
     }

     /**
      * Fixed key used to look up this tool's help context.
      */
     public int getHelpContextKey() { return 8109; }


     /**
      * Develop the handles list, constructing the handles as necessary.
      * @param measuringLeft true if this tool is measuring left side
      */
     protected void buildHandlesList(boolean measuringLeft) {
          // Create the handles
          mHandles[TEARDROP_LEFT] = new Handle(mPad,
                              "HipTransverseLineA");
          mHandles[TEARDROP_RIGHT] = new Handle(mPad,
                              "HipTransverseLineB");

          // The two teardrop handles carry key names and no explicit position, and the other
          // placeable handles are laid out relative to them. For a teardrop line at angle 0 with
          // midpoint M, the pubis lands 0.1 user units from M along angle −π/2, the sacrum centre
          // 0.2 along the same direction, and the two sacrum handles 0.2 either side of that
          // centre along the line.
          UPoint userA = mHandles[TEARDROP_LEFT].getUserPoint();
          UPoint userB = mHandles[TEARDROP_RIGHT].getUserPoint();
          UPoint userMid = Geometry.midPoint(userA, userB);
          double rotAngle = Geometry.angle(userA, userB);
          double perpAngle = rotAngle - Math.PI/2.0;
          mHandles[PUBIS] = new Handle(mPad,
                              "SuperiorPubicSymphysis",
                              Geometry.getPolarPoint(userMid, perpAngle, 0.1)
                             );
          // userMid is reused as the sacrum centre from here on.
          userMid = Geometry.getPolarPoint(userMid, perpAngle, 0.2);
          mHandles[SACRUM_LEFT] =
                  new Handle(mPad, Geometry.getPolarPoint(userMid, rotAngle, -0.2));
          mHandles[SACRUM_RIGHT] = 
                  new Handle(mPad, Geometry.getPolarPoint(userMid, rotAngle, 0.2));

          // Invisible handles
          mHandles[TTL_BOUNDARY_LEFT] = new Handle(mPad);
          mHandles[TTL_BOUNDARY_RIGHT] = new Handle(mPad);
          mHandles[PUBIC_AXIS_LO] = new Handle(mPad);
          mHandles[PUBIC_AXIS_HI] = new Handle(mPad);
          mHandles[SACRAL_AXIS_HI] = new Handle(mPad);
          mHandles[SACRAL_AXIS_LO] = new Handle(mPad);
          mHandles[PUBIC_TRANS_LEFT] = new Handle(mPad);
          mHandles[PUBIC_TRANS_RIGHT] = new Handle(mPad);

          // Set colours
          mHandles[TEARDROP_LEFT].setColor(Color.GREEN);
          mHandles[TEARDROP_RIGHT].setColor(Color.GREEN);
          // Handle colours match their figures in makeFigures: green for the teardrop line, red
          // for the pubic parts, violet for the sacrum.
          mHandles[PUBIS].setColor(Color.RED);
          mHandles[PUBIC_TRANS_LEFT].setColor(Color.RED);
          mHandles[PUBIC_TRANS_RIGHT].setColor(Color.RED);
          mHandles[SACRUM_LEFT].setColor(VIOLET_COLOR);
          mHandles[SACRUM_RIGHT].setColor(VIOLET_COLOR);
          // The sacrum handles use display style 1 rather than the default.
          mHandles[SACRUM_LEFT].setDisplayStyle(1);
          mHandles[SACRUM_RIGHT].setDisplayStyle(1);

          // Hide the derived handles
          mHandles[TTL_BOUNDARY_LEFT].setVisible(false);
          // These helper handles are never placed by the user; they only anchor the lines drawn by
          // makeFigures and the hit regions built in updateBounds.
          mHandles[TTL_BOUNDARY_RIGHT].setVisible(false);
          mHandles[PUBIC_AXIS_LO].setVisible(false);
          mHandles[PUBIC_AXIS_HI].setVisible(false);
          mHandles[SACRAL_AXIS_LO].setVisible(false);
          mHandles[SACRAL_AXIS_HI].setVisible(false);
          mHandles[PUBIC_TRANS_LEFT].setVisible(false);
          mHandles[PUBIC_TRANS_RIGHT].setVisible(false);

          // Set initial visibility of the placeable handles
          enforceInitialVisibility(0, SACRUM_RIGHT);

          // Construct the figures
          makeFigures();
     }

     /**
      * Update the wizard measurements in the measurements store which
      * are relevant to this wizard.
      */
     public void updateMeasurements() {
          if(mView != null) {
               Measurements m = mView.getMeasurements();
               // The calibration flag is computed once and used for the four pelvic values, while
               // the source-distance entry calls uncalSpace() again.
               boolean uncal = uncalSpace();
               // Stores the values last computed by setDerived, so they are stale if the handles
               // moved after that call.
               m.addMeasurement(MeasurementKey.PELVIS_TWIST_DISTANCE, getLaterality(),
                       mView, MeasurementKey.PELVIS_TWIST_DISTANCE.toString(),
                       mPelvicTwistMM, uncal, 5);
               m.addMeasurement(MeasurementKey.PELVIS_FLEXION_DISTANCE, getLaterality(),
                       mView, MeasurementKey.PELVIS_FLEXION_DISTANCE.toString(),
                       mFlexionMM, uncal, 5);
               m.addMeasurement(MeasurementKey.PELVIS_TILT_ANGLE, getLaterality(),
                       mView, MeasurementKey.PELVIS_TILT_ANGLE.toString(),
                       Math.toDegrees(mTiltAngle), uncal, 3);
               m.addMeasurement(MeasurementKey.PELVIC_CANAL_WIDTH, getLaterality(),
                       mView, MeasurementKey.PELVIC_CANAL_WIDTH.toString(),
                       mPelvicCanalWidthMM, uncal, 1);
               m.addMeasurement(MeasurementKey.XRAY_SOURCE_DISTANCE, getLaterality(),
                       mView, MeasurementKey.XRAY_SOURCE_DISTANCE.toString(),
                       mSourceHeightCm, uncalSpace(), 14);
               // The beam centre comes from the BeamCenter key, or from the pubis when that key
               // has no position, before the divergence angles are derived.
               UPoint beam = calculateBeamCenter();
               updateDivergenceMeasurements(mView, beam, uncal, getLaterality());
          }
     }

     /**
      * Calculate and store the divergence angle of the beam center
      * from the XRay source.
      * @param view the templating view to use for lookup
      * @param beamCenter the systems best beam center estimate
      * @param uncal set to true if this is an uncalibrated measurement
      * @param laterality the side being measured
      */
     public static void updateDivergenceMeasurements(TemplatingView view,
                                           UPoint beamCenter,
                                           boolean uncal,
                                           MeasurementLaterality laterality) {

          // Static and driven only by the view's key locations, so it works without a tool
          // instance.
          UPoint posnLeft =
                  view.getKeyLocation("HipTransverseLineA").getPosition();
          UPoint posnRight =
                  view.getKeyLocation("HipTransverseLineB").getPosition();
          // Without both teardrop positions there is no reference direction, and nothing is
          // stored.
          if(posnLeft == null || posnRight == null)
               return;  // We need this as reference
          UPoint prosposnCenter = null;
          // The teardrop line's angle orients the line through the beam centre below.
          double ttlrAngle =
                  Geometry.angle(posnLeft, posnRight);
          // Only RIGHT selects the right-side keys; LEFT, BILATERAL and any other value take the
          // left-side branch.
          if(laterality == MeasurementLaterality.RIGHT) {
               prosposnCenter =
                       view
                       .getKeyLocation("AcetabularCupProsthesisCenterRight")
                       .getPosition();

               // The acetabular cup centre is preferred, and the femoral head centre is used when
               // no cup centre is set.
               if(prosposnCenter == null)
                    prosposnCenter =
                            view
                            .getKeyLocation(
                            "FemoralHeadProsthesisCenterRight")
                            .getPosition();

          } else {
               prosposnCenter =
                       view
                       .getKeyLocation("AcetabularCupProsthesisCenterLeft")
                       .getPosition();
               if(prosposnCenter == null)
                    prosposnCenter =
                            view
                            .getKeyLocation("FemoralHeadProsthesisCenterLeft")
                            .getPosition();
          }
          Measurements meas = view.getMeasurements();
          // With no prosthesis centre or no measurement store, no beam-centre values are written.
          if(prosposnCenter != null && meas != null) {
               // Projecting the prosthesis centre onto a line through the beam centre parallel to
               // the teardrop line splits the offset in two: dx runs along that line and dy runs
               // perpendicular to it. Both are distances, so whether the offset lies on one side
               // or the other is not recorded.
               ULine beamCenterTransverse =
                       new ULine(beamCenter, ttlrAngle);
               UPoint beamCenterLateralProjection =
                       beamCenterTransverse.closestPoint(prosposnCenter);
               double dxBC =
                       Geometry.distance(beamCenterLateralProjection, beamCenter);
               double dyBC =
                       Geometry.distance(beamCenterLateralProjection, prosposnCenter);
               ScalingModel scale = view.getScalingModel();
               // Converted to millimetres using the view's scaling model.
               double dxBCInMM = scale.usrToMm(dxBC);
               double dyBCInMM = scale.usrToMm(dyBC);
               meas.addMeasurement(MeasurementKey.HIP_BEAMCENTER_LAT, laterality,
                       view, MeasurementKey.HIP_BEAMCENTER_LAT.toString(), dxBCInMM, uncal);
               meas.addMeasurement(MeasurementKey.HIP_BEAMCENTER_UP,  laterality,
                       view, MeasurementKey.HIP_BEAMCENTER_UP.toString(),  dyBCInMM, uncal);

               double sourceHeightMM;
               // The preference is in centimetres, so it is multiplied by 10 to give millimetres.
               sourceHeightMM =
                       OVPreferences.getXraySourceHeightCM() * 10.0;  // preference is in cm
               // A stored XRAY_SOURCE_DISTANCE, written in centimetres by updateMeasurements,
               // takes precedence over the preference. If the key is missing, the preference value
               // stays in use.
               try {
                    sourceHeightMM =
                            view.getMeasurements()
                                .getMeasurement(MeasurementKey.XRAY_SOURCE_DISTANCE.getKey())
                            * 10.0;
               } catch (Measurements.KeyNotFoundException ex) {
               }
               // Angles in radians between the central ray and the ray to the prosthesis: with dx
               // 50 mm and a height of 1000 mm, atan2 gives about 0.050 rad (2.86°). Non-negative
               // inputs keep both angles in [0, π/2).
               double thetaY = Math.atan2(dxBCInMM, sourceHeightMM);
               double thetaX = Math.atan2(dyBCInMM, sourceHeightMM);

               meas.addMeasurement(MeasurementKey.HIP_BEAMROT_Y, laterality,
                       view, MeasurementKey.HIP_BEAMROT_Y.toString(), thetaY, uncal, 4);
               meas.addMeasurement(MeasurementKey.HIP_BEAMROT_X, laterality,
                       view, MeasurementKey.HIP_BEAMROT_X.toString(), thetaX, uncal, 4);
          }
     }

     /**
      * Answer whether this tool is currently active, based on whether
      * post-operative work is enabled for the current series.
      */
     public boolean isActive() {
          // Whether the tool is active depends on post-op being enabled for the current series,
          // not on the tool's own state.
          return Series.isPostOpEnabled(Series.getCurrentSeries());
     }

     private void makeFigures() {
          // Define teardrop line figure
          LineFigure tlGuideLFig =
                  new LineFigure(TTL_BOUNDARY_LEFT, TEARDROP_LEFT, true);
          tlGuideLFig.setColor(Color.GREEN);
          mFigureList.addFigure(tlGuideLFig);

          LineFigure tlLineFig =
                  new LineFigure(TEARDROP_LEFT, TEARDROP_RIGHT);
          tlLineFig.setColor(Color.GREEN);
          mFigureList.addFigure(tlLineFig);
          LineFigure tlGuideRFig =
                  new LineFigure(TEARDROP_RIGHT, TTL_BOUNDARY_RIGHT, true);
          tlGuideRFig.setColor(Color.GREEN);
          mFigureList.addFigure(tlGuideRFig);

          // Define pubic figure axis line
          LineFigure pubicAxis = 
                  new LineFigure(PUBIC_AXIS_LO, PUBIC_AXIS_HI, LineFigure.DASHED_STYLE);
          pubicAxis.setColor(Color.RED);

          mFigureList.addFigure(pubicAxis);

          LineFigure pubicTranverse = 
                  new LineFigure(PUBIC_TRANS_LEFT, PUBIC_TRANS_RIGHT);
          pubicTranverse.setColor(Color.RED);
          mFigureList.addFigure(pubicTranverse);

          // Solid line joining the two sacrum handles.
          LineFigure canalTranverse = 
                  new LineFigure(SACRUM_LEFT, SACRUM_RIGHT);
          canalTranverse.setColor(VIOLET_COLOR);
          mFigureList.addFigure(canalTranverse);

          // Define Sacral figure axis line
          LineFigure sacralAxis = 
                  new LineFigure(SACRAL_AXIS_HI, SACRAL_AXIS_LO, LineFigure.DASHED_STYLE);
          sacralAxis.setColor(VIOLET_COLOR);
          mFigureList.addFigure(sacralAxis);

     }

     /**
      * Set the appropriate derived values, given the current data.
      */
     protected void setDerived() {
          // Only the five user-placed handles are read; every other handle position and all four
          // measurements derive from them.
          UPoint ttlLeft =
                  mHandles[TEARDROP_LEFT].getUserPoint();
          UPoint ttlRight =
                  mHandles[TEARDROP_RIGHT].getUserPoint();
          UPoint pubis =
                  mHandles[PUBIS].getUserPoint();
          UPoint sacrumLeft =
                  mHandles[SACRUM_LEFT].getUserPoint();
          UPoint sacrumRight =
                  mHandles[SACRUM_RIGHT].getUserPoint();
          ULine ttl = new ULine(ttlLeft, ttlRight);
          // Update teardrop line and pubic ref points
          mHandles[PUBIC_AXIS_LO].setUserPoint(ttl.closestPoint(pubis));
          double ttlrAngle = Geometry.angle(ttlLeft, ttlRight);
          // Both pubAngle and the −π/2 angle used in buildHandlesList are perpendicular to the
          // teardrop line.
          double pubAngle = ttlrAngle + Math.PI/2; //< perpendicular to TT line
          // A single scaling model, taken from one handle, converts every user-unit distance below
          // to millimetres.
          ScalingModel scale =
                  mHandles[PUBIC_TRANS_LEFT].getCurrentScale().getScalingModel();
          // The axis end is placed 10 mm from the pubis along pubAngle.
          mHandles[PUBIC_AXIS_HI].setUserPoint(Geometry.getPolarPoint(pubis,
                  pubAngle, scale.mmToUsr(10)));  //< 1 cm provides something to grab

          // Short bar through the pubis, 0.2 user units each side and parallel to the teardrop
          // line; flexion is measured against it.
          UPoint pubisLeft =
                  Geometry.getPolarPoint(pubis, ttlrAngle, 0.2);
          UPoint pubisRight =
                  Geometry.getPolarPoint(pubis, ttlrAngle, -0.2);
          mHandles[PUBIC_TRANS_LEFT].setUserPoint(pubisLeft);
          mHandles[PUBIC_TRANS_RIGHT].setUserPoint(pubisRight);

          // Update transverse line
          ULine transverseLine = new ULine(ttlLeft, ttlRight);
          // Clipping the teardrop line to the drawing panel's boundary gives the two invisible end
          // handles, so the green guides and the teardrop hit region span the whole panel.
          ULine fullWidthLine =
                  transverseLine.clippedLine(mPad.getDrawingPanelUBoundary());
          mHandles[TTL_BOUNDARY_LEFT].setUserPoint(fullWidthLine.getStartPoint());
          mHandles[TTL_BOUNDARY_RIGHT].setUserPoint(fullWidthLine.getEndPoint());

          // The sacral axis passes through the sacrum midpoint perpendicular to the teardrop line,
          // 0.1 user units each way.
          UPoint midSacrum = Geometry.midPoint(sacrumLeft, sacrumRight);
          UPoint sacralHi = Geometry.getPolarPoint(midSacrum, pubAngle, 0.1);
          UPoint sacralLo = Geometry.getPolarPoint(midSacrum, pubAngle, -0.1);
          mHandles[SACRAL_AXIS_HI].setUserPoint(sacralHi);
          mHandles[SACRAL_AXIS_LO].setUserPoint(sacralLo);

          ULine sacralAxis = new ULine(sacralHi, sacralLo);
          // Twist is the distance from the pubis to the sacral axis. With a horizontal teardrop
          // line and a pubis 4 mm to the side of the vertical through the sacrum midpoint, the
          // twist is 4 mm.
          double transverseTwist = sacralAxis.distance(pubis);
          mPelvicTwistMM = scale.usrToMm(transverseTwist);

          ULine pubisTransverse = new ULine(pubisLeft, pubisRight);
          // Flexion is the distance from the sacrum midpoint to the bar through the pubis parallel
          // to the teardrop line, that is their separation perpendicular to that line.
          double flexionDistance = 
                  pubisTransverse.distance(Geometry.midPoint(sacrumLeft, sacrumRight));
          mFlexionMM = scale.usrToMm(flexionDistance);

          // Canal width is the straight teardrop-to-teardrop distance.
          double canalWidth = Geometry.distance(ttlLeft, ttlRight);
          mPelvicCanalWidthMM = scale.usrToMm(canalWidth);

          // Tilt is the teardrop line's angle in radians, the same value as ttlrAngle.
          mTiltAngle = Geometry.angle(ttlLeft, ttlRight);

     }

     /**
      * Force this activity to set its boundaries based on its current
      * data state.
      */
     protected Boundary updateBounds() {
          // Derived handles must be current before their display points are read below.
          setDerived();
          
          Boundary boundary = new Boundary();
          
          GeneralPath path = new GeneralPath();
          // The teardrop hit region is the full panel-width line, stroked by mStrokeFactory into
          // an area that can be clicked.
          DPoint p1 = mHandles[TTL_BOUNDARY_LEFT].getDisplayPoint();
          DPoint p2 = mHandles[TTL_BOUNDARY_RIGHT].getDisplayPoint();
          path.moveTo((float)p1.x, (float)p1.y);
          path.lineTo((float)p2.x, (float)p2.y);
          mTransTeardropNetBounds = mStrokeFactory.createStrokedShape(path);                                              
          boundary.addShape(mTransTeardropNetBounds);
          
          // The pubic axis and the pubic bar are two subpaths of one path, so one stroked shape
          // covers both.
          path = new GeneralPath();
          p1 = mHandles[PUBIC_AXIS_LO].getDisplayPoint();
          p2 = mHandles[PUBIC_AXIS_HI].getDisplayPoint();
          path.moveTo((float)p1.x, (float)p1.y);
          path.lineTo((float)p2.x, (float)p2.y);
          p1 = mHandles[PUBIC_TRANS_LEFT].getDisplayPoint();
          p2 = mHandles[PUBIC_TRANS_RIGHT].getDisplayPoint();
          path.moveTo((float)p1.x, (float)p1.y);
          path.lineTo((float)p2.x, (float)p2.y);
          mPubicNetBounds = mStrokeFactory.createStrokedShape(path);                                              
          boundary.addShape(mPubicNetBounds);
          
          // The sacrum line and the sacral axis likewise form one hit region.
          path = new GeneralPath();
          p1 = mHandles[SACRUM_LEFT].getDisplayPoint();
          p2 = mHandles[SACRUM_RIGHT].getDisplayPoint();
          path.moveTo((float)p1.x, (float)p1.y);
          path.lineTo((float)p2.x, (float)p2.y);
          p1 = mHandles[SACRAL_AXIS_HI].getDisplayPoint();
          p2 = mHandles[SACRAL_AXIS_LO].getDisplayPoint();
          path.moveTo((float)p1.x, (float)p1.y);
          path.lineTo((float)p2.x, (float)p2.y);
          mSacrumNetBounds = mStrokeFactory.createStrokedShape(path);                                              
          boundary.addShape(mSacrumNetBounds);
          
          return boundary;
     }

     /**
      * The pelvic orientation tool has nothing to flip.
      */
     protected void updateFigureFlip(boolean measuringLeft) {

     }

     protected void startBodyDrag(boolean shiftDown, boolean specialDrag,
                                    int hitX, int hitY) {
          // Regions are tested in the order pubic, sacrum, teardrop, so a press where regions
          // overlap selects the first match. Each branch records the press offset from that
          // group's anchor handle.
          if(mPubicNetBounds.contains(hitX, hitY)) {
               mDraggingComponent = PUBIS_DRAG;
               DPoint pointA = mHandles[PUBIS].getDisplayPoint();
               mRefVect.x = hitX - pointA.x;
               mRefVect.y = hitY - pointA.y;
          } else if(mSacrumNetBounds.contains(hitX, hitY)) {
               mDraggingComponent = SACRUM_DRAG;
               DPoint pointA = mHandles[SACRUM_LEFT].getDisplayPoint();
               mRefVect.x = hitX - pointA.x;
               mRefVect.y = hitY - pointA.y;
          } else if(mTransTeardropNetBounds.contains(hitX, hitY)) {
               mDraggingComponent = TT_DRAG;
               DPoint pointA = mHandles[TEARDROP_LEFT].getDisplayPoint();
               mRefVect.x = hitX - pointA.x;
               mRefVect.y = hitY - pointA.y;
          } else {
               // A miss cancels the drag through the base state and leaves mDraggingComponent
               // unchanged.
               mDragState = NOT_DRAGGING;
          }
     }

     protected void continueBodyDrag(boolean shiftDown, int hitX, int hitY) {
          // Flag as modified
          setHasBeenManipulated(true);
          DPoint p;
          double relX;
          double relY;
          // The move is the current offset from the anchor minus the offset at press. For example,
          // an anchor at (100,100) pressed at (105,102) gives a reference of (5,2). Moving the
          // cursor to (120,110) gives (20,10) − (5,2) = (15,8), which takes the anchor to
          // (115,108) and keeps the grab point under the cursor. NO_DRAG matches no case, so
          // nothing moves even though the tool is flagged as manipulated.
          switch(mDraggingComponent) {
          case SACRUM_DRAG:
               p = mHandles[SACRUM_LEFT].getDisplayPoint();
               relX = hitX - p.x;
               relY = hitY - p.y;
               moveSacrumNet(relX - mRefVect.x, relY - mRefVect.y);
               break;
          case PUBIS_DRAG:
               p = mHandles[PUBIS].getDisplayPoint();
               relX = hitX - p.x;
               relY = hitY - p.y;
               movePubicNet(relX - mRefVect.x, relY - mRefVect.y);
               break;
          case TT_DRAG:
               p = mHandles[TEARDROP_LEFT].getDisplayPoint();
               relX = hitX - p.x;
               relY = hitY - p.y;
               moveTeardropNet(relX - mRefVect.x, relY - mRefVect.y);
               break;
          }
     }

     private void movePubicNet(double dX, double dY) {
          // The range spans a single index, so only the pubis handle moves; the pubic axis and bar
          // follow at the next setDerived.
          for(int i = PUBIS; i <= PUBIS; i++) {
               DPoint p = mHandles[i].getDisplayPoint();
               mHandles[i].setDisplayPoint(p.x + dX, p.y + dY);
          }
     }

     private void moveSacrumNet(double dX, double dY) {
          // Both sacrum handles move by the same amount, so the sacral midpoint shifts but the
          // spacing between the handles is preserved.
          for(int i = SACRUM_LEFT; i <= SACRUM_RIGHT; i++) {
               DPoint p = mHandles[i].getDisplayPoint();
               mHandles[i].setDisplayPoint(p.x + dX, p.y + dY);
          }
     }

     private void moveTeardropNet(double dX, double dY) {
          // Moving both teardrops together leaves canal width and tilt unchanged while it shifts
          // the line.
          for(int i = TEARDROP_LEFT; i <= TEARDROP_RIGHT; i++) {
               DPoint p = mHandles[i].getDisplayPoint();
               mHandles[i].setDisplayPoint(p.x + dX, p.y + dY);
          }
     }
     /**
      * Back checking mechanism via beam center key location to ensure that a sensible
      * beam center location is defined.  If not, then one is hypothesized and
      * written to the key.
      * @return a meaningful beam center location.
      */
     private UPoint calculateBeamCenter() {
          UPoint ctr = null;
          // The explicit BeamCenter key wins whenever it has a position.
          if(mView.isKeyLocationSet("BeamCenter"))
               ctr = mView.getKeyLocation("BeamCenter").getPosition();
          // Back checking mechanism in case a position is not yet set
          if(ctr == null) {
               // The pubis is the fallback. It is written to BeamCenterEstimate rather than
               // BeamCenter, so later calls keep falling back until BeamCenter is set.
               ctr = mHandles[PUBIS].getUserPoint();
               mView.getKeyLocation("BeamCenterEstimate").setPosition(ctr);
          }
          return ctr;
     }
}
