/*
 * Adds pre-op and planned leg length messages to every hip prosthesis. setUpProsthesisSetMessages
 * installs an inner message set, and that set rebuilds its list on each getMessages call. It reads
 * the right leg excess length from the current series and the LEG_SHORTENING entry from the
 * enclosing prosthesis's set. The set's procedure side turns the right-leg value into a value for
 * the operated leg.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.gui.prosthesis.ProsthesisSetMessages;
import com.dranora.ortho.series.MeasurementKey;
import com.dranora.ortho.series.Measurements;
import com.dranora.ortho.series.Series;

import java.util.Vector;

/**
 * This class represents generic information for all hip implant types.
 */
public abstract class HipJointProsthesis extends Prosthesis {

    /**
     * Supplies the localized message texts, filled in with the lowercase side name.
     */
    private static final OVResourceBundle mResBundle =
        OVResourceBundle.getBundle("com.dranora.ortho.manufacturer.ResBundle");

    public HipJointProsthesis(Manufacturer manufacturer, Product product,
                              ProsthesisComponent[] parts) {
        super(manufacturer, product, parts);
    }

    /**
     * Default constructor is needed so that this class may be involved with
     * the object archive.
     */
    public HipJointProsthesis() {
        super();
    }

    /**
     * Replaces the inherited messages object; the inner class needs this prosthesis to reach its
     * ProsthesisSet.
     */
    public void setUpProsthesisSetMessages() {
        tProsthesisSetMessages = new HipJointProsthesisSetMessages();
    }

    //
    // This class extends ProsthesisSetMessages in the case of hip joints to
    // add pre-op leg length related messages.
    //
    public class HipJointProsthesisSetMessages extends ProsthesisSetMessages {
        public HipJointProsthesisSetMessages() {
            super("HIP_JOINT_MESSAGES");
        };

        /**
         * Rebuilds first, so the list reflects measurements and set data at the moment of the
         * call.
         */
        public Vector getMessages() {
            updateMessages();
            return super.getMessages();
        }

        public void updateMessages() {
            // The list is emptied first, so repeated calls never add the same message twice.
            clearMessages();
            //
            // First, add messages about whether the opposite leg is longer
            // or shorter than this one.
            //
            double rightExcess = Double.NaN;
            // Stays NaN unless both a right excess value and a LEFT or RIGHT procedure side are
            // known, and NaN turns off the pre-op and predicted messages.
            double thisLegExcess = Double.NaN;
            MeasurementLaterality procedureLaterality =
                                            MeasurementLaterality.NONE;
            // Without a set the side stays NONE, so no pre-op message is added and the planned
            // block is skipped.
            ProsthesisSet set = HipJointProsthesis.this.getProsthesisSet();
            if (set != null) {
                procedureLaterality = MeasurementLaterality.
                                    getMeasurementLaterality(
                                          set.getProcedureLaterality());
            }
            String lateralityString =
                            procedureLaterality.toString().toLowerCase();
            Measurements measurements =
                          Series.getCurrentSeries().getMeasurements();
            // A RIGHT measurement is used first, and a RESTORED one only when no RIGHT measurement
            // exists.
            if (measurements.isMeasured(MeasurementKey.RIGHT_LEG_EXCESS_LENGTH_KEY,
                                        MeasurementLaterality.RIGHT)) {
                rightExcess =
                  measurements.getMeasurement(MeasurementKey.RIGHT_LEG_EXCESS_LENGTH_KEY,
                                              MeasurementLaterality.RIGHT);
            } else if (measurements.isMeasured(MeasurementKey.RIGHT_LEG_EXCESS_LENGTH_KEY,
                                               MeasurementLaterality.RESTORED))
            {
                rightExcess =
                  measurements.getMeasurement(MeasurementKey.RIGHT_LEG_EXCESS_LENGTH_KEY,
                                              MeasurementLaterality.RESTORED);
            }
            if (!Double.isNaN(rightExcess)) {
                // The value is stored for the right leg, so a left procedure flips its sign. For
                // example, a right excess of 5 on a left procedure gives -5, and that produces
                // Pre-op_shorter with 5 passed to formatMMValue.
                if (procedureLaterality == MeasurementLaterality.LEFT) {
                    thisLegExcess = -rightExcess;
                } else if (procedureLaterality == MeasurementLaterality.RIGHT) {
                    thisLegExcess = rightExcess;
                }
            }

            if (!Double.isNaN(thisLegExcess)) {
                // Only an exact 0.0 gives the no-significant message; any nonzero value, however
                // small, is reported as shorter or longer with its size.
                if (thisLegExcess < 0.0) {
                    addMessage(mResBundle.getString("Pre-op_shorter",
                        new Object [] {lateralityString}),
                        Measurements.formatMMValue(-thisLegExcess));
                } else if (thisLegExcess > 0.0) {
                    addMessage(mResBundle.getString("Pre-op_longer",
                         new Object [] {lateralityString}),
                         Measurements.formatMMValue(thisLegExcess));
                } else {
                    addMessage(mResBundle.getString("Pre-op_difference"),
                               mResBundle.getString("No_significant"));
                }
            }
            //
            // Add messages about planned leg length and planned discrepancy
            // from the measurements
            //
            if (set != null) {
                ProsthesisData ld =
                    set.getProsthesisData(
                                HipJointProsthesisData.LEG_SHORTENING);
                // Skipped when the data is missing or not yet set, and then no planned or
                // predicted messages appear.
                if (ld != null && ld.isSet()) {
                    double shortening = ld.getDoubleValue();
                    // A negative shortening is reported as lengthening, with its size shown as
                    // positive.
                    if (shortening < 0.0) {
                        addMessage(mResBundle.getString("Planned_lengthening",
                             new Object [] {lateralityString}),
                             Measurements.formatMMValue(-shortening));
                    } else if (shortening > 0.0) {
                        addMessage(mResBundle.getString("Planned_shortening",
                             new Object [] {lateralityString}),
                             Measurements.formatMMValue(shortening));
                    } else {
                        addMessage(mResBundle.getString("Planned_difference"),
                                   mResBundle.getString("No_significant"));
                    }
                    // The planned message is already added at this point, so leaving early drops
                    // only the predicted discrepancy.
                    if (Double.isNaN(thisLegExcess))
                        return;            // Insufficient information!

                    double difference;
                    // The remaining difference after the planned change. For example, an operated
                    // leg 5 shorter (-5) with a shortening of -3 gives |-5 - (-3)| = 2, and an
                    // excess of 4 with a shortening of 4 gives 0.
                    difference = Math.abs(thisLegExcess - shortening);
                    addMessage(mResBundle.getString("Predicted_discrepancy",
                        new Object [] {lateralityString}),
                        Measurements.formatMMValue(difference));
                }
            }
        }
    }

}
