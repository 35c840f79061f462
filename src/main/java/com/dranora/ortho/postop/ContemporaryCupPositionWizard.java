package com.dranora.ortho.postop;

import com.dranora.env.typelists.MeasurementLaterality;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.orthopad.DrawingEnvironment;
import com.dranora.ortho.series.TemplatingView;

/**
 * Provides a calculated dome radius for a contemporary cup template.
 */
public class ContemporaryCupPositionWizard extends BasicCupWirePositionWizard {

	/**
	 * Resources file for internationalization.
	 */
	private static final OVResourceBundle mResBundle = OVResourceBundle
			.getBundle("com.dranora.ortho.postop.ResBundle");

	/**
	 * Internal, non-internationalized tool name.
	 */
	private static final String TOOL_NAME = "Contemporary_Cup_Position_Wizard";

	/**
	 * Localized tool name.
	 */
	private static final String TOOL_I18N_NAME = mResBundle
			.getString(TOOL_NAME);

	/**
	 * Constructor for normal use.
	 */
	public ContemporaryCupPositionWizard(final TemplatingView viewGrp,
			final DrawingEnvironment sizer, final int mePriority,
			final MeasurementLaterality laterality) {
		// Only the name differs from the base wizard. Behaviour changes only through
		// calculateDomeRadius.
		super(TOOL_I18N_NAME, viewGrp, sizer, mePriority, laterality);
	}

	/**
	 * Default constructor.
	 */
	public ContemporaryCupPositionWizard() {
		super(TOOL_I18N_NAME);
	}

	/**
	 * Returns the internal name of this figure.
	 * 
	 * @return the internal name of this figure.
	 */
	public String toString() {
		return TOOL_NAME;
	}

	/**
	 * The dome radius is the hypotenuse of the mouth radius and a 3.6 mm
	 * offset of the dome centre from the mouth plane.
	 */
	protected double calculateDomeRadius(double lipRadius) {

		// The fixed 3.6 mm offset is converted to user units with the current scaling model, so it
		// matches lipRadius.
		final double sepDist = mPad.getScalingModel().mmToUsr(3.6);

		// For example, a lip radius of 4 and an offset of 3 user units give a dome radius of 5.
		return Math.sqrt(lipRadius * lipRadius + sepDist * sepDist);
	}
}
