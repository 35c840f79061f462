/*
 * Holds one total-ankle component record, tibial (400) or talar (401), with an
 * AnkleTotProsthesisSpec that a subclass creates through makeProsthesisSpec. The spec drives the
 * other methods. getReport lists its defined fields ahead of the superclass items, and matches
 * filters this record against a requested spec. The archive methods write the spec after the
 * superclass data and rebuild it on restore. The no-argument constructor leaves mSpec null, so
 * toString, getReport and matches need the main constructor, or a restore that reaches the spec's
 * class ID, to have run first.
 */
package com.dranora.ortho.joint.ankle.total;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.manufacturer.MfrTemplateDBRecord;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.report.ReportItem;
import com.dranora.templatedb.TemplateLibRecord;
import com.dranora.util.DebugUtils;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Vector;

    public abstract
class AnkleTotDBRecord extends MfrTemplateDBRecord {
    private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle(
            "com.dranora.ortho.manufacturer.ResBundle");

    /**
     * Fields hold -32159 when undefined. As the report labels show, fields 2700-2704 belong to the
     * tibial component and 2710-2714 to the talar one.
     */
    private AnkleTotProsthesisSpec mSpec;

    public
    AnkleTotDBRecord(int componentID, TemplateLibRecord rec)
        throws IllegalArgumentException
    {
        super(componentID, rec);
        mSpec = this.makeProsthesisSpec();
        // Only IDs 400 and 401 are accepted; any other ID throws after the superclass and spec
        // have already been set up.
        switch(componentID) {
            case 400: // tibial component
            case 401: // talar component
                break; // OK

            default:
                throw new IllegalArgumentException(
                    "AnkleTotDBRecord.<init>() got an unknown part ID ("
                    + componentID + ")");
        }
    }

    public
    AnkleTotDBRecord() // for restoral
    {
    }

    public String
    toString()
    {
        return "{" + DebugUtils.getClassName(this) + ": "
                  + mSpec.toString()
                  + "}";
    }

    public Vector
    getReport()
    {
        // Fields are checked in a fixed order, tibial 2700-2704 then talar 2710-2714, whichever
        // component this record is, and each is added only if defined. For example, a spec with
        // only 2700 and 2710 defined yields a tibial size item and a talar size item, followed by
        // the superclass items.
        Vector report = new Vector();

        //
        // Add the component fields (-32159 marks an undefined field)
        //
        if (mSpec.getField(2700) != -32159)
        {
            report.add(new ReportItem(
                mResBundle.getString("Ankle_Tibial_Size"),
                "" + mSpec.getFieldDisplay(2700)));
        }
        // look for fields that can be output
        if (mSpec.getField(2701) != -32159)
        {
            report.add(new ReportItem(
                mResBundle.getString("Ankle_Tibial_Length"),
                "" + mSpec.getFieldDisplay(2701)));
        }
        if (mSpec.getField(2702) != -32159)
        {
            report.add(new ReportItem(
                mResBundle.getString("Ankle_Tibial_Type"),
                "" + mSpec.getFieldDisplay(2702)));
        }
        if (mSpec.getField(2703) != -32159)
        {
            report.add(new ReportItem(
                mResBundle.getString("Ankle_Tibial_Style"),
                "" + mSpec.getFieldDisplay(2703)));
        }
        if (mSpec.getField(2704) != -32159)
        {
            report.add(new ReportItem(
                mResBundle.getString("Ankle_Tibial_Surface"),
                "" + mSpec.getFieldDisplay(2704)));
        }

        if (mSpec.getField(2710) != -32159)
        {
            report.add(new ReportItem(
                mResBundle.getString("Ankle_Talar_Size"),
                "" + mSpec.getFieldDisplay(2710)));
        }
        // look for fields that can be output
        if (mSpec.getField(2711) != -32159)
        {
            report.add(new ReportItem(
                mResBundle.getString("Ankle_Talar_Length"),
                "" + mSpec.getFieldDisplay(2711)));
        }
        if (mSpec.getField(2712) != -32159)
        {
            report.add(new ReportItem(
                mResBundle.getString("Ankle_Talar_Type"),
                "" + mSpec.getFieldDisplay(2712)));
        }
        if (mSpec.getField(2713) != -32159)
        {
            report.add(new ReportItem(
                mResBundle.getString("Ankle_Talar_Style"),
                "" + mSpec.getFieldDisplay(2713)));
        }
        if (mSpec.getField(2714) != -32159)
        {
            report.add(new ReportItem(
                mResBundle.getString("Ankle_Talar_Surface"),
                "" + mSpec.getFieldDisplay(2714)));
        }

        //
        // Add the superclass fields
        //
        report.addAll(super.getReport());

        return report;
    }

    public ProsthesisSpec
    getProsthesisSpec()
    {
        // Returns the record's own spec object, so changes made through it change this record.
        return mSpec;
    }

    public boolean
    matches(ProsthesisSpec s)
    {
        boolean matches = true;
        if (s == null || !(s instanceof AnkleTotProsthesisSpec))
        {
            // A missing or non-ankle spec acts as a wildcard that every record matches.
            matches = true; // the spec is undefined, don't exclude anything
        }
        else
        {
            int size, len, type, style, surface;
            AnkleTotProsthesisSpec spec = (AnkleTotProsthesisSpec)s;

            // First, verify that this component is switched on for this view
            matches = matches && mSpec.viewsMatch(spec);

            // The view check runs first, and each later check runs only while matches is still
            // true, so the first failure fixes the result as false. The record's own component ID
            // picks which five fields are compared, and a requested field of -32159 is skipped.
            // Example: a request of size 5 with every other field -32159 matches a size 5 record
            // whatever its length; a request of size 6 does not.
            switch (getComponentID()) {
                case 400:
                    size = spec.getField(2700);
                    len = spec.getField(2701);
                    type = spec.getField(2702);
                    style = spec.getField(2703);
                    surface = spec.getField(2704);
                            
                    // verify that spec field not undefined and matches record
                    if (matches && (size != -32159))
                    {
                        matches = (size == mSpec.getField(2700));
                    }
                    if (matches && (len != -32159))
                    {
                        matches = (len == mSpec.getField(2701));
                    }
                    if (matches && (type != -32159))
                    {
                        matches = (type == mSpec.getField(2702));
                    }
                    if (matches && (style != -32159))
                    {
                        matches = (style == mSpec.getField(2703));
                    }
                    if (matches && (surface != -32159))
                    {
                        matches = (surface == mSpec.getField(2704));
                    }
                    break;
                case 401:
                    size = spec.getField(2710);
                    len = spec.getField(2711);
                    type = spec.getField(2712);
                    style = spec.getField(2713);
                    surface = spec.getField(2714);
                            
                    // verify that spec field not undefined and matches record
                    if (matches && (size != -32159))
                    {
                        matches = (size == mSpec.getField(2710));
                    }
                    if (matches && (len != -32159))
                    {
                        matches = (len == mSpec.getField(2711));
                    }
                    if (matches && (type != -32159))
                    {
                        matches = (type == mSpec.getField(2712));
                    }
                    if (matches && (style != -32159))
                    {
                        matches = (style == mSpec.getField(2713));
                    }
                    if (matches && (surface != -32159))
                    {
                        matches = (surface == mSpec.getField(2714));
                    }
                    break;

                // Any other component ID is compared by view only.
                default:
                    break;
            }
        }
        return matches;
    }

    public void
    saveObjectArchiveData(ObjectArchiveStream save)
    throws IOException, ClassNotFoundException
    {
        // Superclass data is written before the spec; restoreObjectArchiveData reads the spec back
        // when the stream reports its class ID.
        super.saveObjectArchiveData(save);
        // Save the specification for the prostheses in this record
        mSpec.saveObjectArchive(save);
    }

    public void
    restoreObjectArchiveData(ObjectRestoreStream restore)
    throws OptionalDataException, ClassNotFoundException, IOException
    {
        // Dispatches on the class ID of the item being restored. 6000600 is handled here by
        // building a new spec and reading into it, which replaces any earlier mSpec; every other
        // ID goes to the superclass.
        switch(restore.getClassID()) {
            case 6000600:
                // create the spec to restore into
                mSpec = this.makeProsthesisSpec();

                // Restore the specification
                mSpec.restoreObjectArchive(restore);
                break;

            default:
                // The class is not one of our pre-defined "persistent types"
                super.restoreObjectArchiveData(restore);
                break;
        }
    }

    /**
     * Subclasses return the concrete spec. It is called from the main constructor and on restore,
     * and its result becomes mSpec.
     */
    protected abstract AnkleTotProsthesisSpec
    makeProsthesisSpec();

}
