package com.dranora.ortho.joint.wrist.total;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.manufacturer.TemplateDBRecord;
import com.dranora.templatedb.MfrTemplateLib;
import com.dranora.templatedb.TemplateLibRecord;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Iterator;
import java.util.Vector;

/**
 * WristTotTemplateLib is an interface to the WristTot component database.
 */

public class WristTotTemplateLib
extends     MfrTemplateLib
implements  DranoRaArchivable
{
    //=========================================================================
    //  KEYS
    //=========================================================================

    /** The TemplateLibRecord "key" String for the carpal size.
     */
    final
    static
    private
    String CARPAL_SIZE_FIELD_HEADING = "CarpalSize";

    /** The TemplateLibRecord "key" String for the carpal length.
     */
    final
    static
    private
    String CARPAL_LENGTH_FIELD_HEADING = "CarpalLength";

    /** The TemplateLibRecord "key" String for the carpal type.
     */
    final
    static
    private
    String CARPAL_TYPE_FIELD_HEADING = "CarpalType";

    /** The TemplateLibRecord "key" String for the carpal style.
     */
    final
    static
    private
    String CARPAL_STYLE_FIELD_HEADING = "CarpalStyle";

    /** The TemplateLibRecord "key" String for the carpal surface.
     */
    final
    static
    private
    String CARPAL_SURFACE_FIELD_HEADING = "CarpalSurface";


    /** The TemplateLibRecord "key" String for the radial body size.
     */
    final
    static
    private
    String RADIAL_BODY_SIZE_FIELD_HEADING = "RadialBodySize";

    /** The TemplateLibRecord "key" String for the radial body length.
     */
    final
    static
    private
    String RADIAL_BODY_LENGTH_FIELD_HEADING = "RadialBodyLength";

    /** The TemplateLibRecord "key" String for the radial body type.
     */
    final
    static
    private
    String RADIAL_BODY_TYPE_FIELD_HEADING = "RadialBodyType";

    /** The TemplateLibRecord "key" String for the radial body style.
     */
    final
    static
    private
    String RADIAL_BODY_STYLE_FIELD_HEADING = "RadialBodyStyle";

    /** The TemplateLibRecord "key" String for the radial body surface.
     */
    final
    static
    private
    String RADIAL_BODY_SURFACE_FIELD_HEADING = "RadialBodySurface";

    /** The TemplateLibRecord "key" String for the radial stem size.
     */
    final
    static
    private
    String RADIAL_STEM_SIZE_FIELD_HEADING = "RadialStemSize";

    /** The TemplateLibRecord "key" String for the radial stem length.
     */
    final
    static
    private
    String RADIAL_STEM_LENGTH_FIELD_HEADING = "RadialStemLength";

    /** The TemplateLibRecord "key" String for the radial stem type.
     */
    final
    static
    private
    String RADIAL_STEM_TYPE_FIELD_HEADING = "RadialStemType";

    /** The TemplateLibRecord "key" String for the radial stem style.
     */
    final
    static
    private
    String RADIAL_STEM_STYLE_FIELD_HEADING = "RadialStemStyle";

    /** The TemplateLibRecord "key" String for the radial stem surface.
     */
    final
    static
    private
    String RADIAL_STEM_SURFACE_FIELD_HEADING = "RadialStemSurface";


    //=========================================================================
    //  DATA MEMBERS
    //=========================================================================

    /**
     * A Vector of available radial part prosthesis components.
     */
    private
    Vector mRadialList;

    /**
     * A Vector of available carpal part prosthesis components.
     */
    private
    Vector mCarpalList = new Vector();

    //=========================================================================
    //  CONSTRUCTORS
    //=========================================================================

    /**
     * Initialize a WristTotTemplateLib object as empty, but prepared to
     * be loaded from an archive file. <BR>
     */
    public
    WristTotTemplateLib() {
        // mCarpalList is set up where it is declared, but mRadialList is set here and again in the
        // other constructor. A new constructor that skips this would leave the radial list null,
        // and getPartList(-1) would then throw.
        mRadialList = new Vector();
    }

    /**
     * Initialize a WristTot template library based on the content of source.
     */
    public
    WristTotTemplateLib( MfrTemplateLib source ) {
        super( source );
        // The list must exist before scanForTemplates fills it. Field initialisers such as
        // mCarpalList run right after super(source), so the carpal list is already in place.
        mRadialList = new Vector();
        scanForTemplates();
    }

    //=========================================================================
    //  OPERATIONS
    //=========================================================================

    // DranoRaArchivable interface
    // Radial records are archived under ID 8000021, carpal ones under 8000022.
    public
    void restoreObjectArchiveData(
        ObjectRestoreStream restore )
        throws OptionalDataException, ClassNotFoundException, IOException
    {

        // Each archived record arrives in its own call, identified by the ID it was saved under in
        // saveObjectArchiveData. The records are appended, so restoring into a library that
        // already holds records adds duplicates.
        switch (restore.getClassID()) {
        case 8000021:
            // dbRec is declared inside the switch block, so case 8000022 reuses the same variable.
            TemplateDBRecord dbRec = (TemplateDBRecord) restore.makeRestoreObject();
            mRadialList.add( dbRec );
            break;
        case 8000022:
            dbRec = (TemplateDBRecord) restore.makeRestoreObject();
            mCarpalList.add( dbRec );
            break;
        default:
            super.restoreObjectArchiveData(restore);
        }
    }

    //----------------------------------------------------------------------
    // OVERRIDE OPERATIONS
    //----------------------------------------------------------------------

    /**
     * Record of objects which are loaded from archives are linked into
     * the ortho action context.
     */
    public
    void restoreToAction()
    {
        Vector vec;
        Iterator iter;

        // With -1 the result is a new Vector holding carpal records first and then radial ones.
        // Because it can never be null, the null check below never returns early.
        vec = getPartList(-1);
        if (vec == null) return;

        for( iter = vec.iterator(); iter.hasNext(); ) {
            // Every record is cast to WristTotDBRecord, so a record of another type in either list
            // throws ClassCastException here.
            WristTotDBRecord dbRec = (WristTotDBRecord) iter.next();
            dbRec.restoreToAction();
        }
    }

    /**
     * Record of objects which are loaded from archives are linked into
     * the ortho action context.
     */
    public
    void restoreToAction(
        Object owner )
    {
        Vector vec;
        Iterator iter;

        vec = getPartList(-1);
        if (vec == null) return;

        // The owner argument is ignored, so this does exactly the same thing as restoreToAction().
        for( iter = vec.iterator(); iter.hasNext(); ) {
            WristTotDBRecord dbRec = (WristTotDBRecord) iter.next();
            dbRec.restoreToAction();
        }
    }


    public
    void saveObjectArchiveData( ObjectArchiveStream save )
        throws java.io.IOException, java.lang.ClassNotFoundException
    {
        // Base data is written first. On restore, any ID other than 8000021 or 8000022 goes to the
        // base class, so these two IDs must not be used by MfrTemplateLib.
        super.saveObjectArchiveData( save );    // writes MfrTemplateLib

        Vector vec;
        Iterator iter;

        vec = mRadialList;
        if ( vec != null ) {
            for( iter = vec.iterator(); iter.hasNext(); ) {
                TemplateDBRecord dbRec = (TemplateDBRecord) iter.next();
                // The per-record ID decides which list the record goes back into on restore.
                // 8000021 must match the radial case in restoreObjectArchiveData.
                dbRec.saveObjectArchive(
                    save,
                    8000021
                );
            }
        }

        vec = mCarpalList;
        if ( vec != null ) {
            for( iter = vec.iterator(); iter.hasNext(); ) {
                TemplateDBRecord dbRec = (TemplateDBRecord) iter.next();
                dbRec.saveObjectArchive(
                    save,
                    8000022
                );
            }
        }
    }

    /**
     * Create the lists of component records for the radial (601) and
     * carpal (602) parts.
     */
    public
    void scanForTemplates()
    throws IllegalArgumentException
    {
        // The part IDs and component names must match those in WristTotTemplateDB.getComponentType
        // and getComponentName.
        scanForParts( 601,
                "WristRadial",
                mRadialList );
        scanForParts( 602,
                "WristCarpal",
                mCarpalList );
    }


    /** Create a component record for the component.
     *  @param componentID  an integer identifying the type of component.
     */
    protected
    TemplateDBRecord makeRecord(
        int componentID,
        TemplateLibRecord libRec,
        WristTotDBRecord dbRec )
    {
        // The cast assumes the record's spec is a WristTotProsthesisSpec. View and side are copied
        // for both component types.
        WristTotProsthesisSpec spec =
            (WristTotProsthesisSpec) dbRec.getProsthesisSpec();

        spec.setXrayView( libRec.getView() );
        spec.setBodySide( libRec.getBodySide() );

        String val;
        // Only the fields for the given part are filled in; the other part's fields stay as they
        // are. A heading that is missing or holds an empty string also leaves its field unchanged,
        // usually at -32159. A value that cannot be converted throws IllegalArgumentException out
        // of this method.
        switch (componentID) {
        case 601:
            val = (String) libRec.get( RADIAL_STEM_SIZE_FIELD_HEADING );
            if ( (val!=null && !val.equals("")) ) {
                spec.setFieldUK(
                    2900,
                    val
                );
            }
            val = (String) libRec.get( RADIAL_STEM_LENGTH_FIELD_HEADING );
            if ( (val!=null && !val.equals("")) ) {
                spec.setFieldUK(
                    2901,
                    val
                );
            }
            val = (String) libRec.get( RADIAL_STEM_TYPE_FIELD_HEADING );
            if ( (val!=null && !val.equals("")) ) {
                spec.setFieldUK(
                    2902,
                    val
                );
            }
            val = (String) libRec.get( RADIAL_STEM_STYLE_FIELD_HEADING );
            if ( (val!=null && !val.equals("")) ) {
                spec.setFieldUK(
                    2903,
                    val
                );
            }
            val = (String) libRec.get( RADIAL_STEM_SURFACE_FIELD_HEADING );
            if ( (val!=null && !val.equals("")) ) {
                spec.setFieldUK(
                    2904,
                    val
                );
            }

            val = (String) libRec.get( RADIAL_BODY_SIZE_FIELD_HEADING );
            if ( (val!=null && !val.equals("")) ) {
                spec.setFieldUK(
                    2910,
                    val
                );
            }
            val = (String) libRec.get( RADIAL_BODY_LENGTH_FIELD_HEADING );
            if ( (val!=null && !val.equals("")) ) {
                spec.setFieldUK(
                    2911,
                    val
                );
            }
            val = (String) libRec.get( RADIAL_BODY_TYPE_FIELD_HEADING );
            if ( (val!=null && !val.equals("")) ) {
                spec.setFieldUK(
                    2912,
                    val
                );
            }
            val = (String) libRec.get( RADIAL_BODY_STYLE_FIELD_HEADING );
            if ( (val!=null && !val.equals("")) ) {
                spec.setFieldUK(
                    2913,
                    val
                );
            }
            val = (String) libRec.get( RADIAL_BODY_SURFACE_FIELD_HEADING );
            if ( (val!=null && !val.equals("")) ) {
                spec.setFieldUK(
                    2914,
                    val
                );
            }
            break;
        case 602:
            val = (String) libRec.get( CARPAL_SIZE_FIELD_HEADING );
            if ( (val!=null && !val.equals("")) ) {
                spec.setFieldUK(
                    2920,
                    val
                );
            }
            val = (String) libRec.get( CARPAL_LENGTH_FIELD_HEADING );
            if ( (val!=null && !val.equals("")) ) {
                spec.setFieldUK(
                    2921,
                    val
                );
            }
            val = (String) libRec.get( CARPAL_TYPE_FIELD_HEADING );
            if ( (val!=null && !val.equals("")) ) {
                spec.setFieldUK(
                    2922,
                    val
                );
            }
            val = (String) libRec.get( CARPAL_STYLE_FIELD_HEADING );
            if ( (val!=null && !val.equals("")) ) {
                spec.setFieldUK(
                    2923,
                    val
                );
            }
            val = (String) libRec.get( CARPAL_SURFACE_FIELD_HEADING );
            if ( (val!=null && !val.equals("")) ) {
                spec.setFieldUK(
                    2924,
                    val
                );
            }
            break;
        // Any part ID other than 601 or 602 is rejected, and the record is not returned.
        default:
            throw new IllegalArgumentException(
                "WristTotTemplateLib.makeRecord() got an unknown part ID ("
                + componentID
                + ")"
            );
        }
        return dbRec;
    }

    //----------------------------------------------------------------------
    // GETTER OPERATIONS
    //----------------------------------------------------------------------

    /**
     * Returns a Vector with references to the available parts of a type.
     * @return A Vector filled with TemplateDBRecord objects.
     * Use -1 for all components.
     * @param componentID an integer identifying the component type
     */
    public
    Vector getPartList( int componentID )
    {
        // For 601 and 602 the live internal list is returned, so changes a caller makes affect the
        // library. For -1 a new combined copy is returned each time.
        switch( componentID ) {
        case -1:
            Vector tot = new Vector();
            tot.addAll( mCarpalList );
            tot.addAll( mRadialList );
            return tot;
        case 601:
            return mRadialList;
        case 602:
            return mCarpalList;
        default:
            throw new IllegalArgumentException(
                "WristTotTemplateLib.getPartList() got an unknown part ID ("
                + componentID
                + ")"
            );
        }
    }
}
