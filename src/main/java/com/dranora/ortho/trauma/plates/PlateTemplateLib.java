/*
 * Fills a plate prosthesis spec from one template library record. The view and body side are
 * copied first. For component 1002, each non-empty column is sent to its plate field and hole data
 * is added; any other component goes to addCommonFields.
 */
package com.dranora.ortho.trauma.plates;

import com.dranora.ortho.manufacturer.TemplateDBRecord;
import com.dranora.ortho.trauma.TraumaTemplateLib;
import com.dranora.templatedb.MfrTemplateLib;
import com.dranora.templatedb.TemplateLibRecord;

public abstract class PlateTemplateLib extends TraumaTemplateLib
{
	/**
	 * Record column keys: Width and Length feed the codes, and mmWidth and mmLength feed the
	 * millimetre measures.
	 */
	private static final String
		PLATE_WIDTH_FIELD_HEADING = "Width",
		PLATE_LENGTH_FIELD_HEADING = "Length",
		PLATE_MM_WIDTH_FIELD_HEADING = "mmWidth",
		PLATE_MM_LENGTH_FIELD_HEADING = "mmLength",
		TYPE_FIELD_HEADING = "Type",
		STYLE_FIELD_HEADING = "Style",
		SURFACE_FIELD_HEADING = "Surface",
		SPECIAL_FIELD_HEADING = "Special";

    public PlateTemplateLib ()
	{
    }

	public PlateTemplateLib (MfrTemplateLib lib)
	{
		super (lib);
	}

    protected TemplateDBRecord makeRecord (int componentID, TemplateLibRecord libRec, 
    													PlateDBRecord dbRec)
	{
		PlateProsthesisSpec spec;
		String val;

		// The cast needs dbRec to carry a PlateProsthesisSpec; that spec is changed in place, and
		// dbRec itself is returned.
		spec = (PlateProsthesisSpec) dbRec.getProsthesisSpec ();
		spec.setXrayView ( libRec.getView ());
		spec.setBodySide (libRec.getBodySide ());

		switch (componentID)
		{
			case 1002:
				val = (String) libRec.get (PLATE_WIDTH_FIELD_HEADING);
				// A null or empty column is skipped, so the field keeps its current value; a value
				// that cannot be converted makes setField throw IllegalArgumentException out of
				// makeRecord.
				if (val != null && !val.equals (""))
				{
					spec.setField (10023, val);
				}
				val = (String) libRec.get (PLATE_MM_WIDTH_FIELD_HEADING);
				if (val != null && !val.equals (""))
				{
					// An unparsable number here is logged, not thrown.
					spec.setFieldMeasure (val, 10023);
				}

				val = (String) libRec.get (PLATE_LENGTH_FIELD_HEADING);
				if (val != null && !val.equals (""))
				{
					spec.setField (10024, val);
				}
				val = (String) libRec.get (PLATE_MM_LENGTH_FIELD_HEADING);
				if (val != null && !val.equals (""))
				{
					spec.setFieldMeasure (val, 10024);	
				}

				val = (String) libRec.get (TYPE_FIELD_HEADING);
				if (val != null && !val.equals (""))
				{
					spec.setField (10020, val);
				}
				val = (String) libRec.get (STYLE_FIELD_HEADING);
				if (val != null && !val.equals (""))
				{
					spec.setField (10021, val);
				}
				val = (String) libRec.get (SURFACE_FIELD_HEADING);
				if (val != null && !val.equals (""))
				{
					spec.setField (10022, val);
				}
				makeHoles (spec, libRec);
				                                                  
				break;
            default:
				// False means the component is not recognised, and it becomes an
				// IllegalArgumentException carrying the ID.
				boolean componentRecognised = addCommonFields 
					(spec, componentID, libRec, dbRec);   
				if (!componentRecognised) 
				{
					throw new IllegalArgumentException 
						("Unknown component ID (" + componentID + ")");
				}
		}

		return dbRec;
	}
			
}
