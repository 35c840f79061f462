/*
 * Template for the acetabular shell. After each move it stores the movement handle's point as the
 * cup location on the prosthesis set and recomputes the leg length correction. On disposal it
 * removes that correction from the current series' measurements.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.ortho.geometry.UPoint;
import com.dranora.ortho.series.Series;
import com.dranora.ortho.series.TemplatingView;

public class HipShellTemplate
   extends HipJointTemplate
{

   public HipShellTemplate(TemplatingView view,
                           Prosthesis prosthesis)
   {
      super(view, "Acetabular", prosthesis);
      buildHandlesList();
      // The default is requested under the Femoral name, which gives point (0.50, 0.50) at 90
      // degrees rather than the acetabular default.
      setDefaultPosition("Femoral");
   }

   public HipShellTemplate() {}

   public void positionFigureFromWizard()
   {
      super.positionFigureFromWizard("Acetabular");
      // Runs after placement, so the saved cup location reflects the position the wizard or the
      // default gave.
      updateTemplatedLegLengthMeasurements();
   }

   protected void updateTemplatedLegLengthMeasurements()
   {
      // Update saved data.
      UPoint shellRef = mHandles[MOVEMENT_POINT_HANDLE].getUserPoint();
      HipJointProsthesisData cupLocData =
               new HipJointProsthesisData(HipJointProsthesisData.CUP_TEMPLATE_LOC);
      cupLocData.setUPoint(shellRef);

      // A new record is added on every update under CUP_TEMPLATE_LOC, and
      // updateLegLengthCorrection reads the cup location back from the set by that key.
      getProsthesis().getProsthesisSet().addProsthesisData(cupLocData);
      // Recompute the leg length correction with the new cup location.
      updateLegLengthCorrection();
   }

   public void dispose()
   {
      // The leg shortening measurement is removed before the superclass disposes of the template.
      disposeMeasurements(Series.getCurrentSeries().getMeasurements());
      super.dispose();
   }
}
