/*
 * Turns one row of an IM nail template database into the prosthesis specification held by a record
 * object. makeRecord takes the spec from the supplied record and copies the view and body side
 * into it. For the nail component it copies each named column that is not blank into a numbered
 * spec field, either as a UK-style value or as a measure, and then adds hole data. Any other
 * component ID goes to the inherited common-field handling, which must recognise it or the call
 * fails.
 */
package com.dranora.ortho.trauma.nails;

import com.dranora.ortho.manufacturer.TemplateDBRecord;
import com.dranora.ortho.trauma.TraumaTemplateLib;
import com.dranora.templatedb.MfrTemplateLib;
import com.dranora.templatedb.TemplateLibRecord;

/**
 * Common superclass for IM nail template libraries.
 * Implements makeRecord() to add IM nail data fields.
 */

public abstract class IMNailTemplateLib extends TraumaTemplateLib {

    //////// Database file column headings /////////

    // IM nail fields
    private static final String NAIL_DIAM_FIELD_HEADING = "Diam";
    private static final String NAIL_LENGTH_FIELD_HEADING = "Length";
    /**
     * The mm columns target the same spec field IDs as Diam and Length (10003 and 10005), but
     * through setFieldMeasure. In makeRecord each mm value is applied right after its plain
     * counterpart, so when a row fills both columns, both setters run on the same field with the
     * mm value last.
     */
    private static final String NAIL_MM_DIAM_FIELD_HEADING = "mmDiam";
    private static final String NAIL_MM_LENGTH_FIELD_HEADING = "mmLength";
    /**
     * Head size has only mm columns, feeding fields 10006 and 10007.
     */
    private static final String HEAD_MM_DIAM_FIELD_HEADING = "mmHeadDiam";
    private static final String HEAD_MM_LENGTH_FIELD_HEADING = "mmHeadLength";
    private static final String TYPE_FIELD_HEADING = "Type";
    private static final String STYLE_FIELD_HEADING = "Style";
    private static final String SURFACE_FIELD_HEADING = "Surface";
    /**
     * Kink and bend columns are all read as measures into the consecutive fields 10200 to 10206.
     */
    private static final String KINK_POS_FIELD_HEADING = "KinkPos";
    private static final String KINK_ANG_FIELD_HEADING = "KinkAng";
    private static final String BEND_TOP_FIELD_HEADING = "BendTop";
    private static final String BEND_BOT_FIELD_HEADING = "BendBot";
    private static final String BEND_OFFS_FIELD_HEADING = "BendOffs";
    private static final String BEND_ANG_FIELD_HEADING = "BendAng";
    private static final String BEND_RAD_FIELD_HEADING = "BendR";

    private static final String SPECIAL_FIELD_HEADING = "Special";


    /**
     * Default constructor.
     */
    public IMNailTemplateLib() { super(); }

    /**
     * Constructor wrapping a manufacturer template library.
     */
    public IMNailTemplateLib(MfrTemplateLib mfrLib) { super(mfrLib); }

    /**
     * Fill a <code>TemplateDBRecord</code> from a <code>TemplateLibRecord</code> and add
     * IM nail specifications to it.
     * @precondition componentID is the ID of the nail component for which specifications are
     * to be set up.
     * @param libRec A <code>TemplateLibRecord</code> read from the database.
     * @param dbRec  An appropriate <code>IMNailDBRecord</code> to hold the specifications.
     * @return The <code>dbRec</code> holding the specifications.
     */
    protected TemplateDBRecord makeRecord(int componentID, TemplateLibRecord libRec,
                                                      IMNailDBRecord dbRec) {
        // The cast requires dbRec's spec to be an IMNailProsthesisSpec, otherwise a
        // ClassCastException is thrown. View and body side are copied before the switch, so they
        // are set whatever the component ID.
        IMNailProsthesisSpec spec = (IMNailProsthesisSpec)dbRec.getProsthesisSpec();
        spec.setXrayView(libRec.getView());
        spec.setBodySide(libRec.getBodySide());
        // Only ID 1000 is mapped field by field here; every other ID goes to the default branch.
        switch (componentID) {
            case 1000: {
                // nail component
                String val;
                // Each test skips a column that is absent (null) or an empty cell, leaving that
                // spec field as it was. val is reassigned inside each condition, so every test
                // reads its own column.
                if ((val = (String)libRec.get(NAIL_DIAM_FIELD_HEADING)) != null && !val.equals(""))
                    spec.setFieldUK(10003, val);
                if ((val = (String)libRec.get(NAIL_MM_DIAM_FIELD_HEADING)) != null && !val.equals(""))
                    spec.setFieldMeasure(val, 10003);
                if ((val = (String)libRec.get(NAIL_LENGTH_FIELD_HEADING)) != null && !val.equals(""))
                    spec.setFieldUK(10005, val);
                if ((val = (String)libRec.get(NAIL_MM_LENGTH_FIELD_HEADING)) != null && !val.equals(""))
                    spec.setFieldMeasure(val, 10005);

                // Type, Style and Surface are passed as UK-style values into fields 10000 to
                // 10002.
                if ((val = (String)libRec.get(TYPE_FIELD_HEADING)) != null && !val.equals(""))
                    spec.setFieldUK(10000, val);
                if ((val = (String)libRec.get(STYLE_FIELD_HEADING)) != null && !val.equals(""))
                    spec.setFieldUK(10001, val);
                if ((val = (String)libRec.get(SURFACE_FIELD_HEADING)) != null && !val.equals(""))
                    spec.setFieldUK(10002, val);

                if ((val = (String)libRec.get(HEAD_MM_DIAM_FIELD_HEADING)) != null && !val.equals(""))
                    spec.setFieldMeasure(val, 10006);
                if ((val = (String)libRec.get(HEAD_MM_LENGTH_FIELD_HEADING)) != null && !val.equals(""))
                    spec.setFieldMeasure(val, 10007);

                if ((val = (String)libRec.get(KINK_POS_FIELD_HEADING)) != null && !val.equals(""))
                    spec.setFieldMeasure(val, 10200);
                if ((val = (String)libRec.get(KINK_ANG_FIELD_HEADING)) != null && !val.equals(""))
                    spec.setFieldMeasure(val, 10201);
                if ((val = (String)libRec.get(BEND_TOP_FIELD_HEADING)) != null && !val.equals(""))
                    spec.setFieldMeasure(val, 10202);
                if ((val = (String)libRec.get(BEND_BOT_FIELD_HEADING)) != null && !val.equals(""))
                    spec.setFieldMeasure(val, 10203);
                if ((val = (String)libRec.get(BEND_OFFS_FIELD_HEADING)) != null && !val.equals(""))
                    spec.setFieldMeasure(val, 10204);
                if ((val = (String)libRec.get(BEND_ANG_FIELD_HEADING)) != null && !val.equals(""))
                    spec.setFieldMeasure(val, 10205);
                if ((val = (String)libRec.get(BEND_RAD_FIELD_HEADING)) != null && !val.equals(""))
                    spec.setFieldMeasure(val, 10206);
                // todo add special fields

                makeHoles(spec,libRec);

                break;
            }
            // addCommonFields reports whether it knew the ID. A false result ends in an
            // IllegalArgumentException that names the ID, so the record is not returned half
            // filled.
            default: {
                // For all other components, check for common fields
                boolean componentRecognised = addCommonFields(spec, componentID, libRec, dbRec);
                if (!componentRecognised)
                    throw new IllegalArgumentException("Unknown component ID ("+componentID+")");
            }
        }
        // The same dbRec that was passed in is returned, now carrying the filled spec.
        return dbRec;
    }
}
