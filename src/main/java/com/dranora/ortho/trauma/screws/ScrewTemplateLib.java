package com.dranora.ortho.trauma.screws;

import com.dranora.ortho.manufacturer.TemplateDBRecord;
import com.dranora.ortho.trauma.TraumaTemplateLib;
import com.dranora.templatedb.MfrTemplateLib;
import com.dranora.templatedb.TemplateLibRecord;

/**
 * This class is used to access the data in a specified database.
 */
public abstract class ScrewTemplateLib extends TraumaTemplateLib {

    ////////////////////
    // PUBLIC METHODS //
    ////////////////////

    /**
     * Default Constructor.
     */
    public ScrewTemplateLib() {
    }

    /**
     * This is the standard constructor.
     *
     * @param lib The manufacturer template library
     */
    public ScrewTemplateLib(MfrTemplateLib lib) {
        super(lib);
    }

    /**
     * Fill in the record for the part with a specified component ID from the
     * database information stored in the passed library record.
     *
     * @param componentID  The component of the Template object to be prepared.
     * @param libRec       The database record to be converted to a template record
     * @param rec          The partially complete ScrewDBRecord to update.
     * @return             The updated record.
     */
    protected TemplateDBRecord makeRecord(int componentID, TemplateLibRecord libRec, ScrewDBRecord rec) {
        // The record's spec is assumed to be a ScrewProsthesisSpec; any other type fails this cast
        // with a ClassCastException.
        ScrewProsthesisSpec specAL = (ScrewProsthesisSpec) rec.getProsthesisSpec();

        // Set the XRay view this template belongs to.
        specAL.setXrayView(libRec.getView());
        specAL.setBodySide(libRec.getBodySide());

        String field = null;

        switch (componentID) {

            case 1001 :

                // Screw diameter may be stored under more than one field name.  Try them all.
                field = (String) libRec.get("Width");
                // "Width" is tried first and "Diam" only when "Width" is empty. The mm values are
                // looked up on their own, "mmWidth" before "mmDiam", so a record can set both the
                // UK text and the mm measure.
                if ((field != null) && !field.equals("")) {
                    specAL.setFieldUK(10301, field);
                } else {
                    //Try other options for screw diameter.
                    field = (String) libRec.get("Diam");
                    if ((field != null) && !field.equals("")) {
                        specAL.setFieldUK(10301, field);
                    }
                }
                field = (String) libRec.get("mmWidth");
                if ((field != null) && !field.equals("")) {
                    specAL.setFieldMeasure(field, 10301);
                } else {
                    //Try other options for screw diameter.
                    field = (String) libRec.get("mmDiam");
                    if ((field != null) && !field.equals("")) {
                        specAL.setFieldMeasure(field, 10301);
                    }
                }

                //Look for min screw hole width
                field = (String) libRec.get("mmMinHoleWidth");
                // Each field is optional; a missing or empty value leaves that spec field
                // unchanged. A value that cannot be converted is thrown from setFieldUK as an
                // IllegalArgumentException.
                if ((field != null) && !field.equals("")) {
                    specAL.setFieldMeasure(field, 10305);
                }
                // Set the Screw length property.
                field = (String) libRec.get("Length");
                if ((field != null) && !field.equals("")) {
                    specAL.setFieldUK(10302, field);
                }
                field = (String) libRec.get("mmLength");
                if ((field != null) && !field.equals("")) {
                    specAL.setFieldMeasure(field, 10302);
                }

                // Set the Screw type property.
                field = (String) libRec.get("ScrewType");
                if ((field != null) && !field.equals("")) {
                    specAL.setFieldUK(10300, field);
                }

                //Screw locking style string
                field = (String) libRec.get("ScrewStyle");
                if ((field != null) && !field.equals("")) {
                    specAL.setFieldUK(10304, field);
                }

                return rec;

            default :
                // Only component 1001 is supported here; every other ID is rejected.
                throw new IllegalArgumentException("ScrewSetTemplateLib.makeRecord() got an unknown part ID (" + componentID + ")");
        }

    }

}
