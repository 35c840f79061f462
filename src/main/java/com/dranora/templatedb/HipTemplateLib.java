/*
 * Copies one hip template library record into the HipProsthesisSpec held by a database record,
 * with the component ID deciding which columns are read. makeRecord first copies the x-ray view
 * and body side. It then reads each relevant heading and, when the value is present and not blank,
 * either stores the raw text under a numeric field code with setFieldUK or hands it to a typed
 * measure setter. Stem, cup (shell and liner), sleeve, head, plug and stem-extension components
 * each read their own headings, and any other ID throws IllegalArgumentException. The static
 * strings name the record columns that are looked up.
 */
package com.dranora.templatedb;

import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.manufacturer.HipJointDBRecord;
import com.dranora.ortho.manufacturer.HipProsthesisSpec;
import com.dranora.ortho.manufacturer.TemplateDBRecord;

import java.text.ParseException;

/**
 * Defines the hip information needed to process a hip in the template library.
 * 
 */
public class HipTemplateLib extends MfrTemplateLib
{
	/**
	 * Leaves all setup to the MfrTemplateLib no-argument constructor.
	 */
	public HipTemplateLib()
	{
	}

	public HipTemplateLib(MfrTemplateLib t)
	{
		// Builds this hip library from an existing library through the matching MfrTemplateLib
		// constructor.
		super(t);
	}

	/** Fills in the database record from the template library record and returns it.
	 * 
	 * @param	componentID	The prosthetic component identifer.
	 * @param	tlRec		The template library record encapsulating the information in the template library that we are processing.
	 * @param	dbRec		A generic database reocrd to fill in.
	 */
	protected TemplateDBRecord makeRecord(int componentID, TemplateLibRecord tlRec, HipJointDBRecord dbRec)
	{
		String	val;
		// The cast requires the record to hold a HipProsthesisSpec; any other spec type throws
		// ClassCastException before any field is written.
		HipProsthesisSpec s = (HipProsthesisSpec)dbRec.getProsthesisSpec();
		s.setXrayView(tlRec.getView());
		s.setBodySide(tlRec.getBodySide());

		// The view and body side above are set for every ID, including an unknown one, before the
		// default case throws.
		switch (componentID)
		{
			case STEM_COMPONENT_ID:
				// set up stem fields
				val = (String)tlRec.get(HipTemplateLib.SIZE_FIELD_HEADING);
				// A missing heading (null) and an empty string are both skipped, so the spec keeps
				// its earlier value for that field; every heading below is guarded the same way.
				if (val != null && val.equals("") == false)
				{
					// The same heading maps to a different field code for each component, for
					// example Size goes to 2002 here, 2200 for a sleeve and 2103 for a stem
					// extension.
					s.setFieldUK( 2002, val);
				}
				val = (String)tlRec.get(HipTemplateLib.STEM_MM_DIAM_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setStemDiamMeasure(val);
				}
				val = (String)tlRec.get(HipTemplateLib.STEM_ANGLE_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setStemAngle(val);
				}
				val = (String)tlRec.get(HipTemplateLib.OFFSET_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2003, val);
				}
				val = (String)tlRec.get(HipTemplateLib.NECK_ANGLE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					// mirror the neck angle for templates drawn on the other side
					if (tlRec.getDrawnSide() == 4)
					{
						double	neckAngle;

						// For drawn side 4 the text is parsed as a UK number and negated, so "135"
						// becomes "-135.0" through Double.toString; if parsing fails the exception
						// is logged and the original text is stored unchanged, because val is
						// reassigned only after a parse succeeds.
						try
						{
							neckAngle = -NumberParser.parseDoubleUK(val);
							val = Double.toString(neckAngle);
						}
						catch (ParseException e)
						{
							Log.reportException(e);
						}
					}
					// Receives either the negated text or the record's original text, depending on
					// the drawn side and on whether parsing succeeded.
					s.setNeckAngle(val);
				}
				val = (String)tlRec.get(HipTemplateLib.SLEEVE_MM_INTDIAM_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setStemTaperMeasure(val);
				}
				val = (String)tlRec.get(HipTemplateLib.STEM_LENGTH_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2006, val);
				}
				val = (String)tlRec.get(HipTemplateLib.STEM_MM_LENGTH_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setStemLengthMeasure(val);
				}
				val = (String)tlRec.get(HipTemplateLib.OFFSET_MM_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setOffsetMeasure(val);
				}
				val = (String)tlRec.get(HipTemplateLib.TYPE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2009, val);
				}
				val = (String)tlRec.get(HipTemplateLib.STYLE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2018, val);
				}
				val = (String)tlRec.get(HipTemplateLib.SURFACE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2017, val);
				}
				break;
			case SHELL_COMPONENT_ID:
			// Shell and liner fall through to the same branch, so both read the full set of cup
			// columns.
			case LINER_COMPONENT_ID:
				// set up cup fields
				val = (String)tlRec.get(HipTemplateLib.HEAD_SIZE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					// HeadSize is stored under code 2001 here, the same code the head case uses.
					s.setFieldUK( 2001, val);
				}
				val = (String)tlRec.get(HipTemplateLib.HEAD_SIZE_MM_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					// The cup diameter measure comes from the separate mmHeadDiam column, not from
					// HeadSize.
					s.setHeadDiameterMeasure(val);
				}
				val = (String)tlRec.get(HipTemplateLib.SHELL_SIZE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2000, val);
				}
				val = (String)tlRec.get(HipTemplateLib.SHELL_SIZE_MM_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setShellSizeMeasure(val);
				}
				val = (String)tlRec.get(HipTemplateLib.SHELL_PROFILE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					// The profile is stored only as a coded field; no typed measure setter is
					// called for it.
					s.setFieldUK( 2011, val);
				}
				val = (String)tlRec.get(HipTemplateLib.SHELL_STYLE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					// SHELL_STYLE_FIELD_HEADING and SHELL_SURFACE_FIELD_HEADING hold the same text
					// as the stem Style and Surface headings, so shells read the same columns
					// under different field codes.
					s.setFieldUK( 2015, val);
				}
				val = (String)tlRec.get(HipTemplateLib.SHELL_SURFACE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2016, val);
				}
				break;
			case SLEEVE_COMPONENT_ID:
				// set up collar fields
				val = (String)tlRec.get(HipTemplateLib.SIZE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					// The sleeve reads the generic Size, Type, Style and Surface columns and
					// stores them under its own 22xx codes.
					s.setFieldUK( 2200, val);
				}
				val = (String)tlRec.get(HipTemplateLib.SLEEVE_MM_INTDIAM_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					// mmSleeveID feeds the sleeve taper here and the stem taper in the stem case.
					s.setSleeveTaperMeasure(val);
				}
				val = (String)tlRec.get(HipTemplateLib.TYPE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2202, val);
				}
				val = (String)tlRec.get(HipTemplateLib.STYLE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2206, val);
				}
				val = (String)tlRec.get(HipTemplateLib.SURFACE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2207, val);
				}
				break;
			case HEAD_COMPONENT_ID:
				// set up head fields
				val = (String)tlRec.get(HipTemplateLib.HEAD_SIZE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					// Unlike the cup case, the head case sends the HeadSize text to both the field
					// code and the diameter measure, so mmHeadDiam is never read for a head.
					s.setFieldUK( 2001, val);
					s.setHeadDiameterMeasure(val);
				}
				val = (String)tlRec.get(HipTemplateLib.HEAD_LENGTH_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2203, val);
				}
				val = (String)tlRec.get(HipTemplateLib.HEAD_LENGTH_MM_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setHeadLengthMeasure(val);
				}
				break;
			case PLUG_COMPONENT_ID:
				// plugs
				val = (String)tlRec.get(HipTemplateLib.PLUG_SIZE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					// Only the plug size becomes a coded field; the diameter and gap go to typed
					// measure setters.
					s.setFieldUK( 2204, val);
				}
				val = (String)tlRec.get(HipTemplateLib.PLUG_DIAM_MM_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setPlugDiameterMeasure(val);
				}
				val = (String)tlRec.get(HipTemplateLib.PLUG_GAP_MM_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setPlugGapMeasure(val);
				}
				break;
			case STEM_EXTENSION_COMPONENT_ID:
				// corulent fields
				val = (String)tlRec.get(HipTemplateLib.SIZE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					// The stem extension reuses the stem columns Size, mmStemDiam, Length and
					// mmLength, but writes the coded values under 21xx codes instead of the stem's
					// 20xx codes.
					s.setFieldUK( 2103, val);
				}
				val = (String)tlRec.get(HipTemplateLib.STEM_MM_DIAM_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setStemDiamMeasure(val);
				}
				val = (String)tlRec.get(HipTemplateLib.STEM_LENGTH_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2104, val);
				}
				val = (String)tlRec.get(HipTemplateLib.STEM_MM_LENGTH_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setStemLengthMeasure(val);
				}
				val = (String)tlRec.get(HipTemplateLib.TYPE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2100, val);
				}
				val = (String)tlRec.get(HipTemplateLib.STYLE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2101, val);
				}
				val = (String)tlRec.get(HipTemplateLib.SURFACE_FIELD_HEADING);
				if (val != null && val.equals("") == false)
				{
					s.setFieldUK( 2102, val);
				}
				break;
			default:
				// Thrown after view and body side have already been written to the spec, so the
				// spec can be left partly updated.
				throw new IllegalArgumentException("HipTemplateLib.makeRecord() got an unknown part ID (" + componentID + ")");
		}
		// Returns the same record that was passed in, now with its spec filled.
		return dbRec;
	}

	/**
	 * Column headings read from the template library record; several are shared by more than one
	 * component case.
	 */
	public static final String SIZE_FIELD_HEADING					= "Size";
	public static final String STEM_MM_DIAM_FIELD_HEADING			= "mmStemDiam";
	public static final String STEM_ANGLE_HEADING					= "TaperAngle";
	public static final String OFFSET_FIELD_HEADING					= "Offset";
	public static final String OFFSET_MM_FIELD_HEADING				= "mmOffset";
	public static final String NECK_ANGLE_FIELD_HEADING				= "NeckAngle";
	public static final String TYPE_FIELD_HEADING					= "Type";
	public static final String STYLE_FIELD_HEADING					= "Style";
	public static final String SURFACE_FIELD_HEADING				= "Surface";
	public static final String STEM_LENGTH_FIELD_HEADING			= "Length";
	public static final String STEM_MM_LENGTH_FIELD_HEADING			= "mmLength";
	public static final String SLEEVE_MM_INTDIAM_FIELD_HEADING		= "mmSleeveID";
	public static final String PLUG_SIZE_FIELD_HEADING				= "PlugSize";
	public static final String PLUG_DIAM_MM_FIELD_HEADING			= "mmPlugDiam";
	public static final String PLUG_GAP_MM_FIELD_HEADING			= "mmPlugGap";
	public static final String HEAD_SIZE_FIELD_HEADING				= "HeadSize";
	public static final String HEAD_LENGTH_FIELD_HEADING			= "HeadLength";
	public static final String HEAD_LENGTH_MM_FIELD_HEADING			= "mmHeadLength";
	public static final String HEAD_SIZE_MM_FIELD_HEADING			= "mmHeadDiam";
	/**
	 * This heading contains a space, so the library column must match it exactly, space included.
	 */
	public static final String SHELL_SIZE_FIELD_HEADING				= "Shell Size";
	public static final String SHELL_SIZE_MM_FIELD_HEADING			= "mmShellDiam";
	public static final String SHELL_PROFILE_FIELD_HEADING			= "Profile";
	public static final String SHELL_STYLE_FIELD_HEADING			= "Style";
	public static final String SHELL_SURFACE_FIELD_HEADING			= "Surface";
	public static final String SPECIAL_FIELD_HEADING				= "Special";
}
