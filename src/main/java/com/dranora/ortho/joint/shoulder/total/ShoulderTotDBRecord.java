/*
 * Holds the template-database record for one total-shoulder component, either 203 or 204, which
 * ShoulderTotProsthesis declares as the HumeralStem and ShoulderHead IDs, together with the
 * record's own ShoulderTotProsthesisSpec. The spec is built in the constructor or rebuilt during
 * archive restore. getReport reads its field values, matches compares a requested spec against it,
 * and saveObjectArchiveData writes it after the superclass data. Stem fields are used only for 203
 * and head fields only for 204.
 */
package com.dranora.ortho.joint.shoulder.total;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.manufacturer.MfrTemplateDBRecord;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.report.ReportItem;
import com.dranora.templatedb.TemplateLibRecord;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Vector;

public class ShoulderTotDBRecord extends MfrTemplateDBRecord {

    /**
     * Spec owned by this record. It is null after the no-argument constructor until
     * restoreObjectArchiveData meets class ID 6000400, so it must be set before getReport, matches
     * or saveObjectArchiveData uses it.
     */
    private ShoulderTotProsthesisSpec mySpec;


    public ShoulderTotDBRecord(int componentID, TemplateLibRecord tlrec) throws IllegalArgumentException {
        super( componentID, tlrec );

        mySpec = makeProsthesisSpec();

        // The spec is created before the ID check, so an unknown ID still runs the superclass
        // constructor and makeProsthesisSpec before the IllegalArgumentException is thrown.
        switch (componentID) {
            case 203:
            case 204:
                break;

            default:
                throw new IllegalArgumentException(
                        "ShoulderTotDBRecord.<init>() got an unknown part ID (" +
                                componentID + ")"
                );
        }
    }


    public ShoulderTotDBRecord() {
    }


    /**
     * For 203 this adds the five stem fields and for 204 the four head fields, each only when its
     * value is not -32159. The superclass rows are appended after them, and any other ID gets only
     * the superclass rows.
     */
    public Vector getReport() {
        Vector rep = new Vector();

        switch (getComponentID()) {
            case 203:
                // For example, a stem with STEM_DIAM 12 and STEM_LENGTH -32159 yields a Size row
                // but no Length row.
                if (mySpec.getField( ShoulderTotProsthesisSpec.STEM_DIAM ) != -32159)
                    rep.add( new ReportItem( "Size", mySpec.getFieldDisplay( ShoulderTotProsthesisSpec.STEM_DIAM ) ) );
                if (mySpec.getField( ShoulderTotProsthesisSpec.STEM_LENGTH ) != -32159)
                    rep.add( new ReportItem( "Length", mySpec.getFieldDisplay( ShoulderTotProsthesisSpec.STEM_LENGTH ) ) );
                if (mySpec.getField( ShoulderTotProsthesisSpec.STEM_TYPE ) != -32159)
                    rep.add( new ReportItem( "Type", mySpec.getFieldDisplay( ShoulderTotProsthesisSpec.STEM_TYPE ) ) );
                if (mySpec.getField( ShoulderTotProsthesisSpec.STEM_STYLE ) != -32159)
                    rep.add( new ReportItem( "Style", mySpec.getFieldDisplay( ShoulderTotProsthesisSpec.STEM_STYLE ) ) );
                if (mySpec.getField( ShoulderTotProsthesisSpec.STEM_SURFACE ) != -32159)
                    rep.add( new ReportItem( "Surface", mySpec.getFieldDisplay( ShoulderTotProsthesisSpec.STEM_SURFACE ) ) );
                break;

            case 204:
                if (mySpec.getField( ShoulderTotProsthesisSpec.HEAD_SIZE ) != -32159)
                    rep.add( new ReportItem( "Size", mySpec.getFieldDisplay( ShoulderTotProsthesisSpec.HEAD_SIZE ) ) );
                if (mySpec.getField( ShoulderTotProsthesisSpec.HEAD_TYPE ) != -32159)
                    rep.add( new ReportItem( "Type", mySpec.getFieldDisplay( ShoulderTotProsthesisSpec.HEAD_TYPE ) ) );
                if (mySpec.getField( ShoulderTotProsthesisSpec.HEAD_STYLE ) != -32159)
                    rep.add( new ReportItem( "Style", mySpec.getFieldDisplay( ShoulderTotProsthesisSpec.HEAD_STYLE ) ) );
                if (mySpec.getField( ShoulderTotProsthesisSpec.HEAD_LENGTH ) != -32159)
                    rep.add( new ReportItem( "Length", mySpec.getFieldDisplay( ShoulderTotProsthesisSpec.HEAD_LENGTH ) ) );
                break;

            default:
                break;
        }

        rep.addAll( super.getReport() );
        return rep;
    }


    public ProsthesisSpec getProsthesisSpec() {
        return mySpec;
    }


    /**
     * Returns true for a null spec and false for a spec that is not a ShoulderTotProsthesisSpec.
     * Otherwise the x-ray views must match, and each requested field of this component's group
     * that is not -32159 must equal the same field here.
     */
    public boolean matches(ProsthesisSpec s) {
        boolean match = true;
        int diam, len, headsize, type, style, surface, headtype, headstyle, headlength;

        if (s != null) {
            if (s instanceof ShoulderTotProsthesisSpec) {
                ShoulderTotProsthesisSpec spec = (ShoulderTotProsthesisSpec) s;

                //test view
                match = match && mySpec.viewsMatch( spec );  //xray view

                // All nine fields are read from the requested spec whatever the component, but
                // only the group chosen by the switch is compared.
                diam = spec.getField( ShoulderTotProsthesisSpec.STEM_DIAM );
                len = spec.getField( ShoulderTotProsthesisSpec.STEM_LENGTH );
                type = spec.getField( ShoulderTotProsthesisSpec.STEM_TYPE );
                style = spec.getField( ShoulderTotProsthesisSpec.STEM_STYLE );
                surface = spec.getField( ShoulderTotProsthesisSpec.STEM_SURFACE );

                headsize = spec.getField( ShoulderTotProsthesisSpec.HEAD_SIZE );
                headtype = spec.getField( ShoulderTotProsthesisSpec.HEAD_TYPE );
                headstyle = spec.getField( ShoulderTotProsthesisSpec.HEAD_STYLE );
                headlength = spec.getField( ShoulderTotProsthesisSpec.HEAD_LENGTH );

                //Run the comparison...
                //To match, we test each requested value against the corresponding
                //value in my spec.
                switch (getComponentID()) {
                    case 201:
                        break;

                    case 203:
                        // Each test runs only while match is still true, so the first mismatch
                        // stops the rest. Example: requesting STEM_DIAM 12 and STEM_LENGTH 150,
                        // with the other fields at -32159, against a stem of diameter 12 and
                        // length 140 fails on length, and the type, style and surface tests are
                        // skipped.
                        if (match && diam != -32159)
                            match = match && (diam == mySpec.getField( ShoulderTotProsthesisSpec.STEM_DIAM ));
                        if (match && len != -32159)
                            match = match && (len == mySpec.getField( ShoulderTotProsthesisSpec.STEM_LENGTH ));
                        if (match && type != -32159)
                            match = match && (type == mySpec.getField( ShoulderTotProsthesisSpec.STEM_TYPE ));
                        if (match && style != -32159)
                            match = match && (style == mySpec.getField( ShoulderTotProsthesisSpec.STEM_STYLE ));
                        if (match && surface != -32159)
                            match = match && (surface == mySpec.getField( ShoulderTotProsthesisSpec.STEM_SURFACE ));
                        break;

                    case 204:
                        if (match && headsize != -32159)
                            match = match && (headsize == mySpec.getField( ShoulderTotProsthesisSpec.HEAD_SIZE ));
                        if (match && headtype != -32159)
                            match = match && (headtype == mySpec.getField( ShoulderTotProsthesisSpec.HEAD_TYPE ));
                        if (match && headstyle != -32159)
                            match = match && (headstyle == mySpec.getField( ShoulderTotProsthesisSpec.HEAD_STYLE ));
                        if (match && headlength != -32159)
                            match = match && (headlength == mySpec.getField( ShoulderTotProsthesisSpec.HEAD_LENGTH ));

                        break;

                    default:
                        // Any other component ID makes matches throw rather than return false.
                        throw new IllegalStateException(
                                "ShoulderTotDBRecord.matches() got illegal component ID (" +
                                        getComponentID() + ")"
                        );
                }

            } else {
                match = false;
            }
        }
        return match;
    }


    /**
     * The superclass data is written first and the spec after it.
     */
    public void saveObjectArchiveData(ObjectArchiveStream s)
            throws IOException, ClassNotFoundException {
        super.saveObjectArchiveData( s );
        mySpec.saveObjectArchive( s );
    }


    public void restoreObjectArchiveData(ObjectRestoreStream is)
            throws OptionalDataException, ClassNotFoundException, IOException {

        // Dispatches on the class ID read from the stream. For 6000400 it replaces mySpec with a
        // fresh spec and restores the spec's fields; any other ID is handed to the superclass.
        int classID = is.getClassID();
        switch (classID) {
            case 6000400:
                mySpec = makeProsthesisSpec();
                mySpec.restoreObjectArchive( is );
                break;

            default:
                super.restoreObjectArchiveData( is );
                break;
        }
    }


    public void restoreToAction() {
    }


    /**
     * Both the constructor and restore call this, so a subclass override supplies the spec type
     * for new and restored records alike.
     */
    protected ShoulderTotProsthesisSpec makeProsthesisSpec() {
        return new ShoulderTotProsthesisSpec();
    }


}
