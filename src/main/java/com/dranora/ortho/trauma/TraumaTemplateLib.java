/*
 * Turns trauma template library rows into prosthesis specs. Rows whose part type is "Hole" are
 * gathered once, on the first makeHoles call, into a TreeMap keyed by HoleID. A part row then
 * lists its holes in a colon-separated HoleID column, and each per-hole parameter column carries a
 * colon-separated list matched to those IDs by position. makeHole pushes each value into the spec
 * under a numeric field ID, and addCommonFields copies screw columns into spec fields.
 */
package com.dranora.ortho.trauma;

import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.env.typelists.ScrewType;
import com.dranora.gui.fields.NumberParser;
import com.dranora.ortho.trauma.holes.ProsthesisHole;
import com.dranora.templatedb.MfrTemplateLib;
import com.dranora.templatedb.TemplateLibRecord;
import com.dranora.util.DebugUtils;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * The hole map belongs to each instance and is filled from the inherited getRecords().
 */
public abstract class TraumaTemplateLib extends MfrTemplateLib
{

    /* public static final data fields */
    public static final String SCREW_WIDTH_FIELD_HEADING = "Width";

    /** metric equivalent for use by figures having metric screw libs */
    public static final String SCREW_MM_WIDTH_FIELD_HEADING = "mmWidth";

    /**
     * Read only when the Width column is absent or empty.
     */
    public static final String SCREW_DIAM_FIELD_HEADING = "Diam";

    /** metric equivalent for use by figures having metric screw libs */
    public static final String SCREW_MM_DIAM_FIELD_HEADING = "mmDiam";

    /** min diam of a hole that the screw is to fit in */
    public static final String SCREW_MIN_HOLE_FIELD_HEADING = "MinHoleWidth";

    /**
     * Read by addCommonFields as a measure into field 10305; the non-metric min-hole column is not
     * read there.
     */
    public static final String SCREW_MM_MIN_HOLE_FIELD_HEADING = "mmMinHoleWidth";

    /**
     * Length goes to field 10302 through setField, and mmLength then goes through setFieldMeasure
     * to the same field. When both are present, both calls run in that order.
     */
    public static final String SCREW_LENGTH_FIELD_HEADING = "Length";

    public static final String SCREW_MM_LENGTH_FIELD_HEADING = "mmLength";

    /**
     * Type maps to field 10300 and style to field 10304.
     */
    public static final String SCREW_TYPE_FIELD_HEADING = "ScrewType";

    public static final String SCREW_STYLE_FIELD_HEADING = "ScrewStyle";

    /* private static final data fields */

    private static final String HOLE_ID            = "HoleID";
    /**
     * In Hole rows these keys hold one value each. In part rows the positional, angle, length,
     * slop and diameter keys hold colon-separated lists aligned with HoleID.
     */
    private static final String HOLE_DIAMETERS     = "HDiam";
    private static final String HOLE_ANGULAR_FREEDOMS= "HSlop";
    private static final String HOLE_TYPES         = "HType";
    private static final String HOLE_LENGTHS       = "HLen";
    private static final String SLOT_LENGTHS       = "HSlot";
    /**
     * HSide, HType, HSlot, HDefaultScrew and DefaultScrewLength are read only from Hole rows by
     * addHoleToMap, never by makeHoles.
     */
    private static final String SIDE_CONSTRAINT            = "HSide";
    private static final String DEFAULT_SCREW_TYPE          = "HDefaultScrew";
    private static final String DEFAULT_SCREW_LENGTH              = "DefaultScrewLength";
    private static final String HOLE_POSITION_X       = "HPosX";
    private static final String HOLE_POSITION_Y       = "HPosY";
    private static final String HOLE_POSITION_Z       = "HPosZ";
    private static final String HOLE_ANGLE            = "HAng";
    private static final String HOLE_AP_ANGLE         = "HAngAP";
    private static final String HOLE_ML_ANGLE         = "HAngML";
    private static final String HOLE_SI_ANGLE         = "HAngSI";
    /**
     * Lists HoleID, the position and angle keys, HDiam, HSlop and HLen; it leaves out HType,
     * HSlot, HSide and the default-screw keys.
     */
    public  static final String[] HOLE_COLUMNS =
                                    {HOLE_ID, HOLE_POSITION_X, HOLE_POSITION_Y, HOLE_POSITION_Z,
                                     HOLE_ANGLE, HOLE_AP_ANGLE, HOLE_ML_ANGLE, HOLE_SI_ANGLE,
                                     HOLE_DIAMETERS, HOLE_ANGULAR_FREEDOMS, HOLE_LENGTHS};

    /* private data fields */
    private TreeMap mHolePerKeyMap;


    /**
     * Constructor
     */
    public TraumaTemplateLib()
    {
        super();
    }


    /**
     * The hole map is not copied here; it is built on the first makeHoles call.
     */
    public TraumaTemplateLib(MfrTemplateLib other)
    {
        super(other);
    }




    /**
     * Scans the records for Hole rows and adds each of them to the hole map.
     */
    protected void scanForHoles()
    {
        // A fresh map replaces any earlier one, so calling this again rebuilds it from the current
        // records.
        mHolePerKeyMap = new TreeMap();
        Iterator iter = getRecords().iterator();
        while(iter.hasNext())
        {
            TemplateLibRecord rec = (TemplateLibRecord)iter.next();
            // A null part type fails equalsIgnoreCase, so that record is skipped.
            if ("Hole".equalsIgnoreCase(rec.getPartType()))
            {
                addHoleToMap(rec);
            }
        }
    }


    /**
     * Sets every per-hole parameter column of libRec on spec, using a view-dependent choice of
     * field IDs.
     */
    protected void makeHoles(TraumaProsthesisSpec spec, TemplateLibRecord libRec)
    {
        // The map is built only once; later calls reuse it as it stands.
        if (mHolePerKeyMap == null)
            scanForHoles();

        // Swap the A-P and M-L fields for positional parameters and angles if this is a side view
        boolean isSideways = (libRec.getView() == 2);
        if (isSideways)
        {
            // In the side view HPosX writes field 10110 and HPosZ writes 10101, the reverse of the
            // other branch. The AP and ML angle IDs 10112 and 10111 swap the same way.
            makeHole(spec, libRec, HOLE_POSITION_X, 10110);
            makeHole(spec, libRec, HOLE_POSITION_Z, 10101);
            makeHole(spec, libRec, HOLE_AP_ANGLE, 10112);
            makeHole(spec, libRec, HOLE_ML_ANGLE, 10111);
            // HAng runs after HAngML and targets the same field ID, so a non-empty HAng token
            // reaches the spec last for that hole.
            makeHole(spec, libRec, HOLE_ANGLE, 10111); // synonym
        }
        else
        {
            makeHole(spec, libRec, HOLE_POSITION_X, 10101);
            makeHole(spec, libRec, HOLE_POSITION_Z, 10110);
            makeHole(spec, libRec, HOLE_AP_ANGLE, 10111);
            makeHole(spec, libRec, HOLE_ML_ANGLE, 10112);
            makeHole(spec, libRec, HOLE_ANGLE, 10112); // synonym
        }

        // Y position, SI angle, length, slop and diameter use the same field IDs in every view.
        makeHole(spec, libRec, HOLE_POSITION_Y, 10109);
        makeHole(spec, libRec, HOLE_SI_ANGLE, 10113);
        makeHole(spec, libRec, HOLE_LENGTHS, 10115);  //HLen
        makeHole(spec, libRec, HOLE_ANGULAR_FREEDOMS, 10116);  //HSlop
        makeHole(spec, libRec, HOLE_DIAMETERS, 10114);  //HDiam
    }


    /**
     * Returns true only for field set 1001. Any other ID changes nothing and returns false, which
     * leaves that set to the caller.
     */
    protected boolean addCommonFields(TraumaProsthesisSpec spec, int fieldSetID, TemplateLibRecord libRec,
                                      TraumaDBRecord dbRec)
    {
        boolean recognised = false;
        switch (fieldSetID)
        {
        case 1001: // screw
            recognised = true;
            String val;
            // diameter: Width takes precedence over Diam
            val = (String)libRec.get(SCREW_WIDTH_FIELD_HEADING);
            // An empty string counts as absent, so Diam is tried as the fallback.
            if ((val != null) && !val.equals(""))
            {
                spec.setField(10301, val);
            }
            else
            {
                val  = (String)libRec.get(SCREW_DIAM_FIELD_HEADING);
                if ((val != null) && !val.equals(""))
                    spec.setField(10301, val);
            }
            // The metric width and diameter are handled separately from the plain ones, so field
            // 10301 can receive both a setField and a setFieldMeasure call.
            val = (String)libRec.get(SCREW_MM_WIDTH_FIELD_HEADING);
            if ((val != null) && !val.equals(""))
            {
                spec.setFieldMeasure(val, 10301);
            }
            else
            {
                val  = (String)libRec.get(SCREW_MM_DIAM_FIELD_HEADING);
                if ((val != null) && !val.equals(""))
                    spec.setFieldMeasure(val, 10301);
            }
            val = (String)libRec.get(SCREW_MM_MIN_HOLE_FIELD_HEADING);
            if ((val != null) && !val.equals(""))
                spec.setFieldMeasure(val, 10305);
            // length
            val = (String)libRec.get(SCREW_LENGTH_FIELD_HEADING);
            if ((val != null) && !val.equals(""))
                spec.setField(10302, val);
            val = (String)libRec.get(SCREW_MM_LENGTH_FIELD_HEADING);
            if ((val != null) && !val.equals(""))
                spec.setFieldMeasure(val, 10302);
            // type and style
            val  = (String)libRec.get(SCREW_TYPE_FIELD_HEADING);
            if ((val != null) && !val.equals(""))
                spec.setField(10300, val);
            val  = (String)libRec.get(SCREW_STYLE_FIELD_HEADING);
            if ((val != null) && !val.equals(""))
                spec.setField(10304, val);
            break;

        default:
            break;
        }

        return recognised;
    }



    //
    //--------------------------- Helpers ------------------------------------------------
    //


    /**
     * In a particular table row (libRec) for a TraumaProsthesis, sets a declared hole parameter for each
     * hole listed in its HoleID column.  The holes themselves come from separate Hole rows, hence the
     * linkage by HoleID.
     * <p>
     * NB. Both the HoleID and the parameter column use ':' as the field separator.
     */
    private void makeHole(TraumaProsthesisSpec spec,
                          TemplateLibRecord libRec,
                          String libKey, int fieldID)
    {
        // Both lists are trimmed of outer colons before splitting. For example, HoleID "A:B:C"
        // with HDiam "4.5::5.0" gives tokens ["4.5", "", "5.0"]: A gets 4.5, B is skipped and C
        // gets 5.0.
        String holeIDSet = trimSurroundingColons((String)libRec.get(HOLE_ID));
        String tokSet = trimSurroundingColons((String)libRec.get(libKey));
        // A missing column leaves every hole's value for this field unset.
        if (tokSet != null)
        {
            String[] ids = holeIDSet.split(":");
            String[] toks = tokSet.split(":");
            for (int i=0; i<toks.length; i++)
            {
                // An empty token skips that hole instead of writing an empty value.
                if ((toks[i] != null) && (toks[i].length() > 0))
                {
                    String holeKey = ids[i];
                    ProsthesisHole hole = (ProsthesisHole)mHolePerKeyMap.get(holeKey);
                    // A HoleID with no Hole row throws IllegalStateException, which stops the
                    // remaining tokens and every later makeHole call in makeHoles.
                    if (hole != null)
                        spec.setHole(hole, fieldID, toks[i]);
                    else
                        throw new IllegalStateException("TraumaTemplateLib.makeHole() unable to find Hole for HoleID '" + holeKey + "'");
                    
                }
            }
        }
    }


    /**
     * If 's' is not null, then strips any leading and trailing colons ... tolerant of none, one or
     * multiple leading trailing colons.
     */
    private String trimSurroundingColons(String s)
    {
        if (s != null)
        {
            // lastCharPos is kept equal to the current length minus one. For example, "::A:B:"
            // loses two leading colons to become "A:B:", then one trailing colon to become "A:B".
            // A string of only colons ends as "", and the lastCharPos guard stops charAt from
            // running on it.
            int lastCharPos = s.length()-1;
            while ((lastCharPos >= 0) && s.charAt(0) == ':')
            {
                s = s.substring(1, lastCharPos+1);
                lastCharPos--;
            }
            while ((lastCharPos >= 0) && s.charAt(lastCharPos) == ':')
            {
                s = s.substring(0, lastCharPos);
                lastCharPos--;
            }
        }
        return s;
    }


    /**
     * The adding to a map makes it impossible to have 2 Holes with the same ID
     */
    protected void addHoleToMap(TemplateLibRecord libRec)
    {
        // Reads each optional Hole-row column into a new ProsthesisHole and stores it under its
        // trimmed HoleID.
        ProsthesisHole hole = null;
        String val = null;
        String error = null;
        String holeID = null;

        try
        {
            holeID = trimSurroundingColons((String)libRec.get(HOLE_ID));
            // An absent or empty HoleID creates no hole, and the record falls through to the
            // failure message.
            if ((holeID != null) && !holeID.equals(""))
            {
                hole = new ProsthesisHole(holeID);

                val = trimSurroundingColons((String)libRec.get(HOLE_LENGTHS));
                if ((val != null) && !val.equals(""))
                hole.setHoleLength(NumberParser.parseFloatUK(val));

                val = trimSurroundingColons((String)libRec.get(HOLE_DIAMETERS));
                if ((val != null) && !val.equals(""))
                    hole.setDiameter(NumberParser.parseFloatUK(val));

                val = trimSurroundingColons((String)libRec.get(SIDE_CONSTRAINT));
                if ((val != null) && !val.equals(""))
                    hole.setLateralityConstraint(ProcedureLaterality.getProcedureLaterality(val));

                val = trimSurroundingColons((String)libRec.get(HOLE_ANGULAR_FREEDOMS));
                if ((val != null) && !val.equals(""))
                {
                    // HSlop is parsed as a float and stored as the hole's angular freedom.
                    float angle = NumberParser.parseFloatUK(val);
                    hole.setAngularFreedom(angle);
                }

                val = trimSurroundingColons((String)libRec.get(HOLE_AP_ANGLE));
                if ((val != null) && !val.equals(""))
                    hole.setAPAngle(NumberParser.parseFloatUK(val));

                val = trimSurroundingColons((String)libRec.get(HOLE_ML_ANGLE));
                if ((val != null) && !val.equals(""))
                    hole.setMLAngle(NumberParser.parseFloatUK(val));

                val = trimSurroundingColons((String)libRec.get(HOLE_SI_ANGLE));
                if ((val != null) && !val.equals(""))
                    hole.setSIAngle(NumberParser.parseFloatUK(val));

                val = trimSurroundingColons((String)libRec.get(HOLE_TYPES));
                if ((val != null) && !val.equals(""))
                    hole.setType(val);

                val = trimSurroundingColons((String)libRec.get(SLOT_LENGTHS));
                if ((val != null) && !val.equals(""))
                    hole.setSlotLen(NumberParser.parseFloatUK(val));

                val = trimSurroundingColons((String)libRec.get(DEFAULT_SCREW_TYPE));
                // The screw type and the laterality are looked up from their text values through
                // their type lists.
                if ((val != null) && !val.equals(""))
                    hole.setDefaultScrewType(ScrewType.getScrewType(val));

                val =
                trimSurroundingColons((String)libRec.get(DEFAULT_SCREW_LENGTH));
                if ((val != null) && !val.equals(""))
                    hole.setDefaultScrewLength(NumberParser.parseFloatUK(val));

                val = trimSurroundingColons((String)libRec.get(HOLE_POSITION_X));
                if ((val != null) && !val.equals(""))
                    hole.setCtrX(NumberParser.parseFloatUK(val));

                val = trimSurroundingColons((String)libRec.get(HOLE_POSITION_Y));
                if ((val != null) && !val.equals(""))
                    hole.setCtrY(NumberParser.parseFloatUK(val));

                val = trimSurroundingColons((String)libRec.get(HOLE_POSITION_Z));
                if ((val != null) && !val.equals(""))
                    hole.setCtrZ(NumberParser.parseFloatUK(val));
            }
        }
        catch (Exception e)
        {
            // A parse failure stops the remaining columns. The hole already created keeps the
            // values set so far, and the message is printed only when no hole was made.
            error = e.getMessage();
        }

        if ((hole != null) && (holeID != null))
        {
            // put replaces an earlier hole with the same ID, so the later row wins; the duplicate
            // is only printed.
            Object previousHoleForHoleID = mHolePerKeyMap.put(holeID, hole);
            // Trapping duplicate use of HoleID's 
            if (previousHoleForHoleID != null)
            {
                DebugUtils.println(getClass().getName() + ".addHoleToMap() Duplicate use of HoleID: " + holeID);
            }
        }
        else
        {
            String failInfo =
            "TraumaTemplateLib.addHoleToMap() Unable to save Hole from " + libRec + " holeID=" +
            holeID + " hole=" + hole;
            if (error != null)
                failInfo = failInfo + "\nError = " + error;
            DebugUtils.println(failInfo);
        }
    }


}//end TraumaTemplateLib
