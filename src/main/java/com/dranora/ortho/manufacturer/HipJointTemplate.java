/*
 * Positions a hip joint template figure on the x-ray and keeps the leg length data in step with
 * it. Every drag step, end of drag and nudge first runs the inherited JointTemplate behaviour and
 * then calls the subclass's updateTemplatedLegLengthMeasurements, so the stored figure location
 * follows each move. Placement picks the AP or ML positioning method from the body axis of the
 * current x-ray view, and uses the hip wizard at the highest stage on the same display side. When
 * there is no such wizard it falls back to a default position that is applied once only. The
 * femoral drag and rotation vectors are derived from the selected head and stem specs.
 * updateLegLengthCorrection combines the stored cup and head locations with a wizard's center of
 * rotation to record a leg shortening value.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.env.typelists.BodyAxis;
import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.geometry.ULine;
import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.orthopad.ScalingModel;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.series.UserSelections;
import com.dranora.ortho.wizard.HipJointMLWizard;
import com.dranora.ortho.wizard.HipJointWizard;
import com.dranora.ortho.wizard.ProsthesisWizard;

import java.util.Iterator;

public abstract class HipJointTemplate
   extends JointTemplate
{
   /**
    * Set once setDefaultPosition has placed the figure, so later calls made with no wizard leave
    * the user's placement alone; being transient it is skipped by Java serialisation and reads
    * back as false.
    */
   private transient boolean mPositionInitialised;

   public HipJointTemplate(TemplatingView view,
                           String assemblyName,
                           Prosthesis prosthesis)
   {
      super(view, assemblyName, prosthesis);
   }

   public HipJointTemplate()
   {
   }

   //****************************************************************************
   // Abstract protected methods
   //****************************************************************************
   protected abstract void updateTemplatedLegLengthMeasurements();

   //****************************************************************************
   // Overriding methods JointTemplate
   //****************************************************************************
   protected final int correctDirection(int direction)
   {
      // Returns the negated direction, so 1 becomes -1; final, so no hip subclass can alter it.
      return -direction;
   }

   protected void continueHandleDrag(boolean shiftDown,
                                     int hitX, int hitY)
   {
      super.continueHandleDrag(shiftDown, hitX, hitY);
      // The base class moves the figure first, so the refreshed data records the new handle
      // position and not the old one.
      updateTemplatedLegLengthMeasurements();
   }

   protected void endHandleDrag(boolean shiftDown)
   {
      super.endHandleDrag(shiftDown);
      updateTemplatedLegLengthMeasurements();
   }

   protected void continueBodyDrag(boolean shiftDown,
                                   int hitX, int hitY)
   {
      super.continueBodyDrag(shiftDown, hitX, hitY);
      updateTemplatedLegLengthMeasurements();
   }

   protected void endBodyDrag(boolean shiftDown)
   {
      super.endBodyDrag(shiftDown);
      updateTemplatedLegLengthMeasurements();
   }

   public void nudgeMe(int dX, int dY)
   {
      // Keyboard nudges refresh the stored location in the same way as mouse drags.
      super.nudgeMe(dX, dY);
      updateTemplatedLegLengthMeasurements();
   }

   /**
    * Positions the figure from the wizard matching the current x-ray view.
    */
   public void positionFigureFromWizard(String assemblyName)
   {
      // Sagittal views use the AP wizard and transverse views use the ML wizard; for any other
      // axis the figure is left where it is.
      BodyAxis bodyAxis = BodyAxis.getBodyAxis(getView().getCurrentXrayView());
      if (bodyAxis == BodyAxis.SAGITTAL)
      {
         positionAPFigureFromWizard(assemblyName);
         
      }
      else if (bodyAxis == BodyAxis.TRANSVERSE)
      {
         positionMLFigureFromWizard(assemblyName);
      }
   }

   public void restoreToAction(Object action)
   {
      super.restoreToAction(action);

      if (action instanceof DrawingEnvironment)
      {
      }
   }

   /**
    * For the femoral assembly, the vector to the drag point, derived from
    * the neck length plus the head length of the selected components.
    */
   protected UDimension getDragPointVector()
   {
      // Starts as a zero vector, so a non-femoral assembly, or a missing prosthesis, set or stem
      // record, gives a zero offset.
      UDimension vec = new UDimension();

      if (getAssemblyName().equals("Femoral"))
      {
         BodyAxis axis = BodyAxis.getBodyAxis(getView().getCurrentXrayView());
         double headLen = 0;
         Prosthesis prosthesis = getProsthesis();

         if (prosthesis != null)
         {
            ProsthesisSet prosthesisSet = prosthesis.getProsthesisSet();

            if (prosthesisSet != null)
            {
               UserSelections selections = prosthesisSet.getUserSelections();
               ProcedureLaterality procedureLaterality =
                  prosthesisSet.getProcedureLaterality();

               TemplateDBRecord headRec = selections.getComponentRecord(HEAD_COMPONENT_ID,
                                                    axis, procedureLaterality);

               if (headRec != null)
               {
                  HipProsthesisSpec spec = (HipProsthesisSpec)(headRec.getProsthesisSpec());
                  // The head length measure is divided by 10 before it is added to the neck
                  // length; without a head record headLen stays 0 and only the neck length counts.
                  headLen = spec.getHeadLengthMeasure() / 10.0;
               }

               TemplateDBRecord stemRec = selections.getComponentRecord(STEM_COMPONENT_ID,
                                                    axis, procedureLaterality);

               if (stemRec != null)
               {
                  HipProsthesisSpec spec = (HipProsthesisSpec)(stemRec.getProsthesisSpec());
                  // cos(PI - neckAngle) equals -cos(neckAngle); for example, a neck length of 30,
                  // a head length of 5 and a neck angle of 2 radians give 35 * 0.416, about 14.6.
                  double dragPointDepth = (spec.getNeckLength()+ headLen)
                     * Math.cos(Math.PI - spec.getNeckAngle());
                  // The depth is negated and converted from millimetres to user units through the
                  // movement handle's scaling model.
                  vec.height = mHandles[MOVEMENT_POINT_HANDLE].getCurrentScale().getScalingModel().mmToUsr(-dragPointDepth);

                  // A NaN or infinite result is replaced by 0, so no non-finite height reaches the
                  // vector.
                  if (Double.isNaN(vec.height) || Double.isInfinite(vec.height))
                     vec.height = 0;
               }
            }
         }
      }

      return vec;
   }

   protected UDimension getRotationPointVector()
   {
      // The rotation point lies along the stem: the stem length measure divided by 10, less 5 when
      // over 30, then negated and converted to user units.
      UDimension vec = new UDimension();

      if (getAssemblyName().equals("Femoral"))
      {
         BodyAxis axis = BodyAxis.getBodyAxis(getView().getCurrentXrayView());
         double stemLenMM = 0;
         Prosthesis prosthesis = getProsthesis();

         if (prosthesis != null)
         {
            ProsthesisSet prosthesisSet = prosthesis.getProsthesisSet();

            if (prosthesisSet != null)
            {
               UserSelections selections = prosthesisSet.getUserSelections();

               TemplateDBRecord stemRec = selections.getComponentRecord(STEM_COMPONENT_ID,
                                                    axis, prosthesisSet.getProcedureLaterality());

               if (stemRec != null)
               {
                  HipProsthesisSpec spec = (HipProsthesisSpec)(stemRec.getProsthesisSpec());
                  // For example, a measure of 1500 gives 150 and then 145 after the shortening
                  // below, while a measure of 250 gives 25 and is left unchanged.
                  stemLenMM = spec.getStemLengthMeasure() / 10.0;

                  // Longer stems are shortened by 5mm to fit the diagram line
                  // onto the stem shape.
                  if (stemLenMM > 30)
                     stemLenMM -= 5.0;
               }
            }
         }

         // Runs for every femoral assembly, including when no stem record was found and stemLenMM
         // is still 0.
         double len = mHandles[MOVEMENT_POINT_HANDLE].getCurrentScale().getScalingModel().mmToUsr(-stemLenMM);

         // Only a finite converted length is added, so the vector stays zero when the conversion
         // fails.
         if (!Double.isNaN(len) && !Double.isInfinite(len))
            vec.height += len;

      }
      return vec;
   }

   /**
    * The center of rotation: the shell reference point of the most advanced
    * hip joint wizard, or null if there is none.
    */
   protected UPoint getNaturalCenterOfRotation()
   {
      UPoint ref = null;
      HipJointWizard hipWiz = null;

      // Unlike the positioning methods, this scan ignores display side and takes the highest-stage
      // HipJointWizard of either side; a tie keeps the first one found because the comparison is
      // strictly greater.
      Iterator wizards = getView().getWizardIterator();

      while (wizards.hasNext())
      {
         ProsthesisWizard wiz = (ProsthesisWizard)wizards.next();

         if (wiz instanceof HipJointWizard)
         {
            if (hipWiz == null || wiz.getStage() > hipWiz.getStage())
            {
               hipWiz = (HipJointWizard)wiz;
            }
         }
      }

      if (hipWiz != null)
         ref = hipWiz.getShellRefPoint();

      return ref;
   }

   /**
    * Positions the figure from the AP hip joint wizard on the same display side.
    */
   private void positionAPFigureFromWizard(String assemblyName)
   {
      HipJointWizard hipWiz = null;

      Iterator wizards = getView().getWizardIterator();

      while (wizards.hasNext())
      {
         ProsthesisWizard wiz = (ProsthesisWizard)wizards.next();

         if (wiz instanceof HipJointWizard)
         {
            // Only wizards on this figure's display side count; among them the highest stage wins,
            // and the first one found wins a tie.
            if (getDisplaySide() == wiz.getDisplaySide() &&
                (hipWiz == null || wiz.getStage() > hipWiz.getStage()))
            {
               hipWiz = (HipJointWizard)wiz;
            }
         }
      }

      if (hipWiz == null)
      {
         // With no matching wizard the default position is used, and it takes effect only on the
         // first such call.
         setDefaultPosition(assemblyName);
      }
      else if ("Femoral".equals(assemblyName))
      {
         UPoint ref = hipWiz.getStemRefPoint();
         double refAng = -hipWiz.getCanalAxisLineAngle();

         // Measurement laterality is initialised from the prosthesis set before the stem length
         // measurement is looked up by the wizard's laterality.
         getView().initialiseMeasurementLaterality(getProsthesis().getProsthesisSet());

         // Once the leg length measurment has been performed, the figures
         // are created in the correct position. This code detects that
         // this has happened and re-positions the figure on the measured line.
         if (getView().getMeasurements().isMeasured(MeasurementKey.FEMORAL_STEM_LENGTH_KEY,
                                               hipWiz.getLaterality()))
         {
            double plugDepth = getView().getMeasurements().getMeasurement(MeasurementKey.FEMORAL_STEM_LENGTH_KEY,
                                                           hipWiz.getLaterality());
            positionFigure(ref, refAng, plugDepth);
         }
         else
         {
            positionFigure(ref, refAng);
         }
      }
      else if ("Acetabular".equals(assemblyName))
      {
         UPoint ref = hipWiz.getShellRefPoint();
         // The cup is turned half a turn from the neck line; for example, a neck line angle of 0.3
         // radians gives a refAng of PI + 0.3, about 3.44.
         double refAng = Math.toRadians(180) + hipWiz.getNeckLineAngle();

         positionFigure(ref, refAng);
      }
      else
      {
         // Any assembly name other than Femoral or Acetabular is rejected.
         throw new IllegalArgumentException("Unexpected assemblyName: assemblyName");
      }
   }

   /**
    * Positions the figure from the ML hip joint wizard on the same display side.
    */
   private void positionMLFigureFromWizard(String assemblyName)
   {
      // Follows the AP placement but searches HipJointMLWizard instances and does not initialise
      // measurement laterality.
      HipJointMLWizard hipWiz = null;

      Iterator wizards = getView().getWizardIterator();

      while (wizards.hasNext())
      {
         ProsthesisWizard wiz = (ProsthesisWizard)wizards.next();

         if (wiz instanceof HipJointMLWizard)
         {
            if (getDisplaySide() == wiz.getDisplaySide() &&
                (hipWiz == null || wiz.getStage() > hipWiz.getStage()))
            {
               hipWiz = (HipJointMLWizard)wiz;
            }
         }
      }

      if (hipWiz == null)
      {
         setDefaultPosition(assemblyName);
      }
      else if ("Femoral".equals(assemblyName))
      {
         UPoint ref = hipWiz.getStemRefPoint();
         double refAng = -hipWiz.getCanalAxisLineAngle();

         // Once the leg length measurment has been performed, the figures
         // are created in the correct position. This code detects that
         // this has happened and re-positions the figure on the measured line.
         if (getView().getMeasurements().isMeasured(MeasurementKey.FEMORAL_STEM_LENGTH_KEY,
                                               hipWiz.getLaterality()))
         {
            double plugDepth = getView().getMeasurements().getMeasurement(MeasurementKey.FEMORAL_STEM_LENGTH_KEY,
                                                           hipWiz.getLaterality());
            positionFigure(ref, refAng, plugDepth);
         }
         else
         {
            positionFigure(ref, refAng);
         }
      }
      else if ("Acetabular".equals(assemblyName))
      {
         UPoint ref = hipWiz.getShellRefPoint();
         // Unlike the AP case, the cup here is set half a turn from the canal axis angle, while
         // the femoral figure uses the negated canal axis angle.
         double refAng = Math.toRadians(180) +
            hipWiz.getCanalAxisLineAngle();

         positionFigure(ref, refAng);
      }
      else
      {
         throw new IllegalArgumentException("Unexpected assemblyName: assemblyName");
      }
   }

   /**
    * Places the figure at a default position, once only.
    */
   protected void setDefaultPosition(String assemblyName)
   {
      // Because of this guard, any call after the first success does nothing, even one with an
      // unrecognised name.
      if (!mPositionInitialised)
      {
         UPoint ref;
         double refAng;

         if ("Femoral".equals(assemblyName))
         {
            // Both defaults stand at 90 degrees, with the acetabular figure 0.10 further along y
            // than the femoral one.
            ref = new UPoint(0.50, 0.50);
            refAng = Math.toRadians(90);
         }
         else if ("Acetabular".equals(assemblyName))
         {
            ref = new UPoint(0.50, 0.60);
            refAng = Math.toRadians(90);
         }
         else
         {
            throw new IllegalArgumentException("Unrecognised assemblyName: " +
                                               assemblyName);
         }

         positionFigure(ref, refAng);
         // Set only after positionFigure returns, so the exception from the unknown-name branch
         // leaves the flag false.
         mPositionInitialised = true;
      }
   }

   protected void positionFigure(UPoint invariantPoint, double refAngle, double plugDepth)
   {
      super.positionFigure(invariantPoint, refAngle);
   }

   protected void disposeMeasurements(Measurements meas)
   {
      // Removes the leg shortening value that updateLegLengthCorrection records under the same
      // laterality.
      meas.removeMeasurement(MeasurementKey.LEG_SHORTENED_KEY,
                             getLaterality(false));
   }

   /**
    * Update the leg correction measurement. The needed data may not be
    * present yet, so this method checks for it and does nothing unless
    * it is all present.
    * We only update the measurment of the templating figure.
    */
   protected void updateLegLengthCorrection()
   {
      // Don't report leg length correction for contralateral
      if (!isContralateral())
      {
         ScalingModel scale = getView().getScalingModel();
         MeasurementLaterality laterality = getLaterality(false);
         ProsthesisSet procedure = getProsthesis().getProsthesisSet();
         Measurements meas = getView().getMeasurements();
         UPoint pivotPoint = getNaturalCenterOfRotation();
         TemplatingView view = getView();

         // All five inputs are checked first: a center of rotation, the cup location, the
         // bilateral sagittal axis angle, the head location and the stem axis angle; if any is
         // missing nothing is recorded and any earlier value stays.
         boolean cupOK = procedure.isDataPresent(
            HipJointProsthesisData.CUP_TEMPLATE_LOC);

         boolean sagAxisOK = meas.isMeasured(MeasurementKey.SAGITAL_AXIS_ANGLE_KEY,
                                             MeasurementLaterality.BILATERAL);

         boolean headOK = procedure.isDataPresent(
            HipJointProsthesisData.HEAD_TEMPLATE_LOC);

         boolean stemAxisOK = procedure.isDataPresent(
            HipJointProsthesisData.STEM_AXIS_ANGLE);

         if (pivotPoint != null &&
             cupOK &&
             sagAxisOK &&
             headOK &&
             stemAxisOK)
         {
            // The sagittal axis angle is stored in degrees and converted to radians here.
            double trunkAngle = Math.toRadians(meas.getMeasurement(
                                               MeasurementKey.SAGITAL_AXIS_ANGLE_KEY,
                                               MeasurementLaterality.BILATERAL));

            HipJointProsthesisData cupLocData =
                     (HipJointProsthesisData)procedure.getProsthesisData(
                        HipJointProsthesisData.CUP_TEMPLATE_LOC);
            UPoint cupTemplateLoc = cupLocData.getUPoint();
            // The cup axis runs through the cup location at the trunk angle plus PI/2.
            ULine cupAxis = new ULine(cupTemplateLoc,
                                      trunkAngle + Math.PI/2);

            // The foot of the perpendicular from the pivot onto that line gives the pivot's
            // distance from the cup axis.
            UPoint cPoint = cupAxis.closestPoint(pivotPoint);
            double cupDist = Geometry.distance(cPoint, pivotPoint);

            if (! Geometry.closeToZero(cupDist))
            {
               double cupAngle = Geometry.angle(pivotPoint, cPoint);

               // The distance gets a sign: it stays positive when the direction from the pivot to
               // the foot matches the trunk angle and becomes negative otherwise; a zero distance
               // skips this test because its direction is undefined.
               if (! Geometry.closeTo(Geometry.normaliseAngle(trunkAngle),
                                      Geometry.normaliseAngle(cupAngle)))
               {
                  cupDist = -cupDist;
               }
            }

            HipJointProsthesisData headLocData =
               (HipJointProsthesisData)procedure.getProsthesisData(
                  HipJointProsthesisData.HEAD_TEMPLATE_LOC);

            UPoint headLoc = headLocData.getUPoint();

            HipJointProsthesisData angData =
               (HipJointProsthesisData)procedure.getProsthesisData(
                  HipJointProsthesisData.STEM_AXIS_ANGLE);
            double femAngle = angData.getDoubleValue();

            // The same signed distance is taken for the head location, against a line at the stem
            // axis angle plus PI/2.
            ULine offsLine = new ULine(headLoc, femAngle + Math.PI/2);
            UPoint hPoint = offsLine.closestPoint(pivotPoint);
            double stemDist = Geometry.distance(hPoint, pivotPoint);

            if (! Geometry.closeToZero(stemDist))
            {
               double stemAngle = Geometry.angle(pivotPoint, hPoint);

               if (! Geometry.closeTo(Geometry.normaliseAngle(femAngle),
                                      Geometry.normaliseAngle(stemAngle)))
               {
                  stemDist = -stemDist;
               }
            }

            // The correction is the cup distance minus the stem distance, converted to
            // millimetres; for example, user distances of 12 and 9 give usrToMm(3).
            double correction = scale.usrToMm(cupDist - stemDist);
            boolean uncal = uncalSpace();
            // The value is stored twice: as the LEG_SHORTENED measurement for this laterality,
            // flagged with uncalSpace, and as LEG_SHORTENING data on the prosthesis set.
            meas.addMeasurement(MeasurementKey.LEG_SHORTENED_KEY, laterality,
                                view, correction, uncal);
            HipJointProsthesisData shorteningData =
               new HipJointProsthesisData(HipJointProsthesisData.LEG_SHORTENING);
            shorteningData.setDoubleValue(correction);
            procedure.addProsthesisData(shorteningData);
         }
      }
   }
}
