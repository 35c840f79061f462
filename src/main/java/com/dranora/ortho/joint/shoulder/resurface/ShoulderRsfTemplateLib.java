package com.dranora.ortho.joint.shoulder.resurface;

import com.dranora.ortho.manufacturer.ShoulderDBRecord;
import com.dranora.ortho.manufacturer.ShoulderProsthesisSpec;
import com.dranora.ortho.manufacturer.TemplateDBRecord;
import com.dranora.templatedb.MfrTemplateLib;
import com.dranora.templatedb.TemplateLibRecord;

/**
 * The shoulder-resurfacing-specific extension of MfrTemplateLib.
 *
 */
public class ShoulderRsfTemplateLib extends MfrTemplateLib {

    /**
     * Field headings read from the template library records.
     */
    private static final String HEAD_SIZE_FIELD_HEADING = "Head Size";
    private static final String HEAD_SIZE_MM_FIELD_HEADING = "mmHeadRadius";
    private static final String HEAD_COVERAGE_ANGLE_HEADING = "coverageAngle";
    private static final String SHELL_SIZE_FIELD_HEADING = "Shell Size";
    private static final String SHELL_SIZE_MM_FIELD_HEADING = "mmShellDiam";

    public ShoulderRsfTemplateLib( ) {
        super();
    }


    public ShoulderRsfTemplateLib(MfrTemplateLib instance) {
        super( instance );
    }

    /**
     * Fill in the ProsthesisSpec of the given record using the given TemplateLibRecord.
     *
     * @param componentID the component ID code for the component.
     * @param libRec is the record for the current prosthesis.
     * @param record is the ShoulderDBRecord object that corresponds
     * to the current part (ie.: head or shell).
     *
     * @return the given ShoulderDBRecord instance, with its prosthesis spec set
     * (ie.: specifying xRayView, bodySide and the DB-based
     * prosthesis-related measurements).
     */
    protected TemplateDBRecord makeRecord(int componentID, TemplateLibRecord libRec,
                                          ShoulderDBRecord record) {

        // Each heading is read only when the record holds a non-empty value for it, so a missing
        // or blank column leaves the spec field as it was.
        String dbasefield;
        // The cast assumes the record's spec is a ShoulderProsthesisSpec; any other spec type
        // throws ClassCastException here.
        ShoulderProsthesisSpec ctrl = (ShoulderProsthesisSpec) record.getProsthesisSpec();
        // The view and body side are copied for every component, before the component switch, so
        // even a shell record carries them.
        ctrl.setXrayView( libRec.getView() );
        ctrl.setBodySide( libRec.getBodySide() );

        switch (componentID) {
            case 201:    //processing a shell

                // Extract manufacturer-specific DB-key's for this shell...
                dbasefield = (String) libRec.get( SHELL_SIZE_FIELD_HEADING ); //get manufacturer DB field
                if (dbasefield != null && !dbasefield.equals("")) {
                }

                dbasefield = (String) libRec.get( SHELL_SIZE_MM_FIELD_HEADING );
                if (dbasefield != null && !dbasefield.equals("")) {
                }

                break;

            // Head records take three optional values: the size key, the radius measure and the
            // coverage-angle measure. Each is set independently of the others.
            case 200:    //processing a head
                // Get manufacturer-specific DB keys for this head
                dbasefield = (String) libRec.get( HEAD_SIZE_FIELD_HEADING );
                if (dbasefield != null && !dbasefield.equals("")) {
                    ctrl.setFieldUK( 2400, dbasefield );
                }


                dbasefield = (String) libRec.get( HEAD_SIZE_MM_FIELD_HEADING );
                if (dbasefield != null && !dbasefield.equals("")) {
                    ctrl.setHeadRadiusMeasure( dbasefield );
                }

                dbasefield = (String) libRec.get( HEAD_COVERAGE_ANGLE_HEADING );
                if (dbasefield != null && !dbasefield.equals("")) {
                    ctrl.setHeadCoverageMeasure( dbasefield );
                }
                break;

            // Only IDs 200 and 201 are accepted; any other ID throws rather than returning a
            // half-filled record.
            default:
                throw new IllegalArgumentException(
                        "ShoulderRsfTemplateLib.scanForParts() got an unknown part ID (" +
                                componentID + ")"
                );
        } //switch

        // The same record instance that was passed in is returned, now modified in place.
        return record;
    }//makeRecord()



} //class
