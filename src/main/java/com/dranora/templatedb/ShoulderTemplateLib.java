/*
 * Copies a template library record's view, body side and size fields into the shoulder spec of a
 * caller-supplied database record, with the component ID choosing which fields apply.
 */
package com.dranora.templatedb;

import com.dranora.ortho.manufacturer.ShoulderDBRecord;
import com.dranora.ortho.manufacturer.ShoulderProsthesisSpec;
import com.dranora.ortho.manufacturer.TemplateDBRecord;

/**
*	Generic representation of a shoulder product record in a manufacturer's component set.
*/
public class ShoulderTemplateLib extends MfrTemplateLib {

	public static final String HEAD_SIZE_FIELD_HEADING = "Head Size";
	public static final String HEAD_SIZE_MM_FIELD_HEADING = "mmHeadRadius";
	public static final String HEAD_COVERAGE_ANGLE_HEADING = "coverageAngle";
	public static final String SHELL_SIZE_FIELD_HEADING = "Shell Size";
	public static final String SHELL_SIZE_MM_FIELD_HEADING = "mmShellDiam";

	public ShoulderTemplateLib() {
		super();
	}

	/**
	 * Delegates to the parent copy constructor, so records are duplicated while the other fields
	 * are shared with src.
	 */
	public ShoulderTemplateLib(MfrTemplateLib src) {
		super(src);
	}

	/** Fills the spec of the given database record from the library record. */
	protected TemplateDBRecord makeRecord(int componentID, TemplateLibRecord libRec, ShoulderDBRecord dbRec) {
		// The cast requires dbRec to hold a ShoulderProsthesisSpec, or it throws
		// ClassCastException.
		ShoulderProsthesisSpec spec = (ShoulderProsthesisSpec)dbRec.getProsthesisSpec();
		spec.setXrayView(libRec.getView());
		spec.setBodySide(libRec.getBodySide());
		// pick out any values that might be there
		String val;
		switch (componentID) {
		case HUMERAL_HEAD_COMPONENT_ID:
			val = (String)libRec.get(HEAD_SIZE_FIELD_HEADING);
			// Absent or empty values are skipped, leaving the spec's existing setting untouched.
			if ((val != null) && !val.equals("")) {
				spec.setFieldUK(2400, val);
			}
			val = (String)libRec.get(HEAD_SIZE_MM_FIELD_HEADING);
			if ((val != null) && !val.equals("")) {
				spec.setHeadRadiusMeasure(val);
			}
			val = (String)libRec.get(HEAD_COVERAGE_ANGLE_HEADING);
			if ((val != null) && !val.equals("")) {
				spec.setHeadCoverageMeasure(val);
			}
			break;
		case GLENOID_CUP_COMPONENT_ID:
			val = (String)libRec.get(SHELL_SIZE_FIELD_HEADING);
			val = (String)libRec.get(SHELL_SIZE_MM_FIELD_HEADING);
			if ((val != null) && !val.equals("")) {
			}
			break;
		default:
			// By now view and body side are already written to the spec, so a throw here leaves it
			// partly updated.
			throw new IllegalArgumentException("ShoulderTemplateLib.scanForParts() got an unknown part ID (" + componentID + ")");
		}
		// Returns the same dbRec it was given, never null.
		return dbRec;
	}
}
