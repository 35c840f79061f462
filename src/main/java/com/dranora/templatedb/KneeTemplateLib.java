/*
 * Copies one knee template library record into the KneeProsthesisSpec held by a database record,
 * with the component ID deciding which columns are read. makeRecord sets the x-ray view and body
 * side. For each heading that is present and not blank, it stores the text under a numeric field
 * code with setFieldUK, passes it to a typed measure or angle setter, or does both. Femoral,
 * tibial base, tibial insert and femoral bearing components are handled, and any other ID throws
 * IllegalArgumentException. For Surface the code falls back to the Coating column, and the shared
 * Angle column means a different angle depending on the component.
 */
package com.dranora.templatedb;

import com.dranora.ortho.manufacturer.KneeProsthesisSpec;
import com.dranora.ortho.manufacturer.KneeTemplateDBRecord;
import com.dranora.ortho.manufacturer.TemplateDBRecord;

/**
 * Defines the knee information needed to process a knee in the template library.
 * 
 */
public class KneeTemplateLib extends MfrTemplateLib
{
	/**
	 * Leaves all setup to the MfrTemplateLib no-argument constructor.
	 */
	public KneeTemplateLib()
	{
	}

	public KneeTemplateLib(MfrTemplateLib t)
	{
		// Builds this knee library from an existing library through the matching MfrTemplateLib
		// constructor.
		super(t);
	}

	/** Fills in the database record from the template library record and returns it.
	 * 
	 * @param	componentID the prosthetic component identifer.
	 * @param	tlRec		the template library record encapsulating the information in the template library that we are processing.
	 * @param	dbRec			a generic database record to fill in
	 */
	protected TemplateDBRecord makeRecord(int componentID, TemplateLibRecord tlRec, KneeTemplateDBRecord dbRec)
	{
		String	val;

		// Requires the record to hold a KneeProsthesisSpec; any other spec type throws
		// ClassCastException before any field is written.
		KneeProsthesisSpec s = (KneeProsthesisSpec)dbRec.getProsthesisSpec();
		s.setXrayView(tlRec.getView());
		s.setBodySide(tlRec.getBodySide());

		switch (componentID)
		{
			case FEMORAL_COMPONENT_ID:
				// set up femurComponent fields
				val = (String)tlRec.get(SIZE_FIELD_HEADING);
				// A missing heading (null) and an empty string are both skipped, so the spec keeps
				// its earlier value; every heading below is guarded the same way.
				if (val != null && val.equals("") == false)
				{
					// Femoral and femoral bearing components both store Size under 2303, while
					// tibial base and insert both use 2304.
					s.setFieldUK( 2303, val);
				}
				val = (String)tlRec.get(WIDTH_MM_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFemoralWidthMeasure(val);
				}
				val = (String)tlRec.get(ANGLE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					// For a femoral component the Angle column is the valgus angle; the tibial
					// base case reads the same column as the posterior slope.
					s.setValgusAngle(val);
				}
				val = (String)tlRec.get(POST_ANT_DISTANCE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setAnteriorDistanceMeasure(val);
				}
				val = (String)tlRec.get(LENGTH_MM_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFemStemLengthMeasure(val);
				}
				val = (String)tlRec.get(LENGTH_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2004, val);
				}
				val = (String)tlRec.get(SURFACE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					// Coating is read only when Surface is missing or empty, and it goes to the
					// same code 2012, so a record with both keeps the Surface value.
					s.setFieldUK( 2012, val);
				}
				else
				{
					val = (String)tlRec.get(COATING_FIELD_HEADING);
					if (val != null && val.equals("") == false)
					{
						s.setFieldUK( 2012, val);
					}
				}
				val = (String)tlRec.get(STYLE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2013, val);
				}
				val = (String)tlRec.get(TYPE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2019, val);
				}
				val = (String)tlRec.get(ANTERIOR_JUMP_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setAnteriorJumpMeasure(val);
				}
				break;
			case TIBIAL_BASE_COMPONENT_ID:
				// set up tibial component fields
				val = (String)tlRec.get(SIZE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2304, val);
				}
				val = (String)tlRec.get(WIDTH_MM_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setTibialWidthMeasure(val);
				}
				val = (String)tlRec.get(LENGTH_MM_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setTibStemLengthMeasure(val);
				}
				val = (String)tlRec.get(LENGTH_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2005, val);
				}
				val = (String)tlRec.get(THICKNESS_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					// Thickness is written twice, as a typed measure and as coded field 2308; the
					// insert and femoral bearing cases do the same with codes 2300 and 2301.
					s.setTibThicknessMeasure(val);
					s.setFieldUK( 2308, val);
				}
				val = (String)tlRec.get(ANGLE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setPosteriorSlopeAngle(val);
				}
				val = (String)tlRec.get(ANTERIOR_JUMP_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setAnteriorJumpMeasure(val);
				}
				val = (String)tlRec.get(SURFACE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2305, val);
				}
				else
				{
					val = (String)tlRec.get(COATING_FIELD_HEADING);
					if (val != null && val.equals("") == false)
					{
						// The same Surface-then-Coating fallback as the femoral case, here writing
						// code 2305.
						s.setFieldUK( 2305, val);
					}
				}
				val = (String)tlRec.get(STYLE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2306, val);
				}
				val = (String)tlRec.get(TYPE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2020, val);
				}
				break;
			case TIBIAL_INSERT_COMPONENT_ID:
				// set up bearing fields
				val = (String)tlRec.get(SIZE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2304, val);
				}
				val = (String)tlRec.get(THICKNESS_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setInsertThicknessMeasure(val);
					s.setFieldUK( 2300, val);
				}
				val = (String)tlRec.get(TIBIAL_INSERT_JUMP_HEADING);
				if (val != null && val.equals("") == false)
				{
					// InsertJumpMM is read only for the insert, while AnteriorJumpMM is read for
					// all four components.
					s.setTibialInsertJumpMeasure(val);
				}
				val = (String)tlRec.get(ANTERIOR_JUMP_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setAnteriorJumpMeasure(val);
				}
				val = (String)tlRec.get(STYLE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2307, val);
				}
				val = (String)tlRec.get(TYPE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2022, val);
				}
				break;
			case FEMORAL_BEARING_COMPONENT_ID:
				// set up femoral thickness component fields
				val = (String)tlRec.get(SIZE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					// The femoral bearing shares the femoral size code but has its own Type and
					// Style codes, 2021 and 2014.
					s.setFieldUK( 2303, val);
				}
				val = (String)tlRec.get(THICKNESS_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFemThicknessMeasure(val);
					s.setFieldUK( 2301, val);
				}
				val = (String)tlRec.get(TYPE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2021, val);
				}
				val = (String)tlRec.get(STYLE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2014, val);
				}
				val = (String)tlRec.get(ANTERIOR_JUMP_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setAnteriorJumpMeasure(val);
				}
				break;
			default:
				// Thrown after view and body side have already been written, so the spec can be
				// left partly updated.
				throw new IllegalArgumentException("KneeTemplateLib.scanForParts() got an unknown part ID (" + componentID + ")");
		}
		// Returns the same record that was passed in, now with its spec filled.
		return dbRec;
	}

	/**
	 * Column headings read from the template library record; Size, Length, Surface, Style and Type
	 * have the same text as in HipTemplateLib, while the knee millimetre headings end in MM
	 * instead of starting with mm.
	 */
	public static final String SIZE_FIELD_HEADING					= "Size";
	public static final String LENGTH_FIELD_HEADING					= "Length";
	public static final String WIDTH_MM_FIELD_HEADING				= "WidthMM";
	public static final String LENGTH_MM_FIELD_HEADING				= "LengthMM";
	public static final String THICKNESS_FIELD_HEADING				= "ThicknessMM";
	public static final String ANGLE_FIELD_HEADING					= "Angle";
	public static final String POST_ANT_DISTANCE_FIELD_HEADING		= "PostAntDistance";
	public static final String TIBIAL_INSERT_JUMP_HEADING			= "InsertJumpMM";
	public static final String ANTERIOR_JUMP_HEADING				= "AnteriorJumpMM";
	public static final String SURFACE_FIELD_HEADING				= "Surface";
	public static final String COATING_FIELD_HEADING				= "Coating";
	public static final String STYLE_FIELD_HEADING					= "Style";
	public static final String TYPE_FIELD_HEADING					= "Type";
}
