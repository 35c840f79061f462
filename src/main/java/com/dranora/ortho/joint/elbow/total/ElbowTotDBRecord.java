package com.dranora.ortho.joint.elbow.total;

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

/**
 * Base record for the four total elbow components (300 humeral, 301 ulnar, 302 radial head, 303
 * radial body). Subclasses supply the spec type through makeProsthesisSpec.
 */
public abstract class ElbowTotDBRecord
extends MfrTemplateDBRecord
{


/**
* A ResourceBundle for properties
* specific to the Strings displayed by this object.
*
*<p>
*/
private static final OVResourceBundle mResBundle =
            OVResourceBundle.getBundle("com.dranora.ortho.manufacturer.ResBundle");


/**
* The implant spec for this component.
*/
private ElbowTotProsthesisSpec mSpec;


//=========================================================
// Nonstatic Object Methods
//=========================================================

/**
* Instantiate a new ElbowTotDBRecord object that records
* a TemplateLib entry for a total elbow component implant model.
*<p>
* No-argument constructor, used for archive restoration.
*<p>
*/
public ElbowTotDBRecord()
{
    super();
}

/**
* Instantiate a new ElbowTotDBRecord object that records
* a TemplateLib entry for a total elbow component implant model.
*<p>
* @param componentID The component ID for the type
*                    of component for which the record is being instantiated.
* @param record The TemplateLibRecord read from the
*               TemplateLib.
*
* @throws IllegalArgumentException If an unknown part componentID constant is
*                                  passed into this constructor.
*
*/
public ElbowTotDBRecord(final int componentID,
                        final TemplateLibRecord record)
throws IllegalArgumentException
{
    super(componentID, record);

    // makeProsthesisSpec is abstract and is called from this constructor, so a subclass override
    // runs before that subclass's own field initializers.
    mSpec = makeProsthesisSpec();


    // The component ID is checked only after super() has run and the spec has been made; an
    // unknown ID still throws and no record is produced.
    switch(componentID)
    {
        case 300:
        break;

        case 301:
        break;

        case 302:
        break;

        case 303:
        break;

        default:
            throw new IllegalArgumentException("ElbowTotDBRecord.<init>() got"
                                               + " an unknown part ID (" + componentID + ")");
    }
}


/**
* Return a String that describes properties of this
* ElbowTotDBRecord.
*<p>
*
* @return A String representation of this object.
*
*/
public String toString()
{
    // Throws NullPointerException if mSpec was never set, which happens after the no-argument
    // constructor when no spec has been restored.
    return "{" + DebugUtils.getClassName(this) + ": " + mSpec.toString() + "}";
}

/**
* Return the report items for this record: each field of the spec
* that is set, followed by the superclass's items.
*
*/
public Vector getReport()
{
    Vector report = new Vector();

    // -32159 is the value getField returns for a field that is not set; only set fields appear in
    // the report, grouped humeral, ulnar, radial head, radial body.
    if (mSpec.getField(2600) != -32159)
    {
        report.add(new ReportItem(mResBundle.getString("Elbow_Humeral_Size"), "" + mSpec.getFieldDisplay(2600)));
    }

    if (mSpec.getField(2601) != -32159)
    {
        report.add(new ReportItem(mResBundle.getString("Elbow_Humeral_Length"), "" + mSpec.getFieldDisplay(2601)));
    }

    if (mSpec.getField(2602) != -32159)
    {
        report.add(new ReportItem(mResBundle.getString("Elbow_Humeral_Type"), "" + mSpec.getFieldDisplay(2602)));
    }

    if (mSpec.getField(2603) != -32159)
    {
        report.add(new ReportItem(mResBundle.getString("Elbow_Humeral_Style"), "" + mSpec.getFieldDisplay(2603)));
    }

    if (mSpec.getField(2604) != -32159)
    {
        report.add(new ReportItem(mResBundle.getString("Elbow_Humeral_Surface"), "" + mSpec.getFieldDisplay(2604)));
    }

    if (mSpec.getField(2610) != -32159)
    {
        report.add(new ReportItem(mResBundle.getString("Elbow_Ulnar_Size"), "" + mSpec.getFieldDisplay(2610)));
    }

    if (mSpec.getField(2611) != -32159)
    {
        report.add(new ReportItem(mResBundle.getString("Elbow_Ulnar_Length"), "" + mSpec.getFieldDisplay(2611)));
    }

    if (mSpec.getField(2612) != -32159)
    {
        report.add(new ReportItem(mResBundle.getString("Elbow_Ulnar_Type"), "" + mSpec.getFieldDisplay(2612)));
    }

    if (mSpec.getField(2613) != -32159)
    {
        report.add(new ReportItem(mResBundle.getString("Elbow_Ulnar_Style"), "" + mSpec.getFieldDisplay(2613)));
    }

    if (mSpec.getField(2614) != -32159)
    {
        report.add(new ReportItem(mResBundle.getString("Elbow_Ulnar_Surface"), "" + mSpec.getFieldDisplay(2614)));
    }

    if (mSpec.getField(2630) != -32159)
    {
        report.add(new ReportItem(mResBundle.getString("Elbow_RadialHead_Size"), "" + mSpec.getFieldDisplay(2630)));
    }

    if (mSpec.getField(2631) != -32159)
    {
        report.add(new ReportItem(mResBundle.getString("Elbow_RadialHead_Length"), "" + mSpec.getFieldDisplay(2631)));
    }

    if (mSpec.getField(2632) != -32159)
    {
        report.add(new ReportItem(mResBundle.getString("Elbow_RadialHead_Type"), "" + mSpec.getFieldDisplay(2632)));
    }

    if (mSpec.getField(2633) != -32159)
    {
        report.add(new ReportItem(mResBundle.getString("Elbow_RadialHead_Style"), "" + mSpec.getFieldDisplay(2633)));
    }

    if (mSpec.getField(2634) != -32159)
    {
        report.add(new ReportItem(mResBundle.getString("Elbow_RadialHead_Surface"), "" + mSpec.getFieldDisplay(2634)));
    }

    if (mSpec.getField(2620) != -32159)
    {
        report.add(new ReportItem(mResBundle.getString("Elbow_RadialBody_Size"), "" + mSpec.getFieldDisplay(2620)));
    }

    if (mSpec.getField(2621) != -32159)
    {
        report.add(new ReportItem(mResBundle.getString("Elbow_RadialBody_Length"), "" + mSpec.getFieldDisplay(2621)));
    }

    if (mSpec.getField(2622) != -32159)
    {
        report.add(new ReportItem(mResBundle.getString("Elbow_RadialBody_Type"), "" + mSpec.getFieldDisplay(2622)));
    }

    if (mSpec.getField(2623) != -32159)
    {
        report.add(new ReportItem(mResBundle.getString("Elbow_RadialBody_Style"), "" + mSpec.getFieldDisplay(2623)));
    }

    if (mSpec.getField(2624) != -32159)
    {
        report.add(new ReportItem(mResBundle.getString("Elbow_RadialBody_Surface"), "" + mSpec.getFieldDisplay(2624)));
    }

    // Items from the superclass come after the component fields.
    report.addAll(super.getReport());

    return report;
}

/**
* Return the appropriate prosthesis spec for this object.
*<p>
*
* @return A ProsthesisSpec for this object.
*
*/
public ProsthesisSpec getProsthesisSpec()
{
    return mSpec;
}

/**
* Return whether the given ProsthesisSpec requests an implant that
* represents this object. The views must match, and every field of
* this component that is set in the given spec must equal this
* object's value.
*<p>
* A null spec, or one that is not an ElbowTotProsthesisSpec, matches.
*<p>
* @param desiredSpec The ProsthesisSpec that is requested to be matched
*                    by this object.
*
* @return true If this MfrTemplateDBRecord matches the given
*              ProsthesisSpec, otherwise false.
*
*/
public boolean matches(final ProsthesisSpec desiredSpec)
{
    boolean matches = true;

    // The instanceof test already rejects null, so a null or foreign spec falls through with
    // matches still true.
    if ((desiredSpec != null) && (desiredSpec instanceof ElbowTotProsthesisSpec))
    {
        ElbowTotProsthesisSpec spec = (ElbowTotProsthesisSpec)desiredSpec;

        // Check the templating views.
        matches = matches && mSpec.viewsMatch(spec);

        int size;
        int len;
        int type;
        int style;
        int surface;

        // Only the five fields belonging to this record's component are compared; a field left at
        // -32159 in the request acts as a wildcard. Any other component ID compares nothing beyond
        // the views.
        switch(getComponentID())
        {
            case 300:
                size = spec.getField(2600);
                len = spec.getField(2601);
                type = spec.getField(2602);
                style = spec.getField(2603);
                surface = spec.getField(2604);

                if (matches && (size != -32159))
                {
                    matches = (size == mSpec.getField(2600));
                }

                if (matches && (len != -32159))
                {
                    matches = (len == mSpec.getField(2601));
                }

                if (matches && (type != -32159))
                {
                    matches = (type == mSpec.getField(2602));
                }

                if (matches && (style != -32159))
                {
                    matches = (style == mSpec.getField(2603));
                }

                if (matches && (surface != -32159))
                {
                    matches = (surface == mSpec.getField(2604));
                }

            break;

            case 301:
                size = spec.getField(2610);
                len = spec.getField(2611);
                type = spec.getField(2612);
                style = spec.getField(2613);
                surface = spec.getField(2614);

                if (matches && (size != -32159))
                {
                    matches = (size == mSpec.getField(2610));
                }

                if (matches && (len != -32159))
                {
                    matches = (len == mSpec.getField(2611));
                }

                if (matches && (type != -32159))
                {
                    matches = (type == mSpec.getField(2612));
                }

                if (matches && (style != -32159))
                {
                    matches = (style == mSpec.getField(2613));
                }

                if (matches && (surface != -32159))
                {
                    matches = (surface == mSpec.getField(2614));
                }

            break;

            case 302:
                size = spec.getField(2630);
                len = spec.getField(2631);
                type = spec.getField(2632);
                style = spec.getField(2633);
                surface = spec.getField(2634);

                if (matches && (size != -32159))
                {
                    matches = (size == mSpec.getField(2630));
                }

                if (matches && (len != -32159))
                {
                    matches = (len == mSpec.getField(2631));
                }

                if (matches && (type != -32159))
                {
                    matches = (type == mSpec.getField(2632));
                }

                if (matches && (style != -32159))
                {
                    matches = (style == mSpec.getField(2633));
                }

                if (matches && (surface != -32159))
                {
                    matches = (surface == mSpec.getField(2634));
                }

            break;

            case 303:
                size = spec.getField(2620);
                len = spec.getField(2621);
                type = spec.getField(2622);
                style = spec.getField(2623);
                surface = spec.getField(2624);

                if (matches && (size != -32159))
                {
                    matches = (size == mSpec.getField(2620));
                }

                if (matches && (len != -32159))
                {
                    matches = (len == mSpec.getField(2621));
                }

                if (matches && (type != -32159))
                {
                    matches = (type == mSpec.getField(2622));
                }

                if (matches && (style != -32159))
                {
                    matches = (style == mSpec.getField(2623));
                }

                if (matches && (surface != -32159))
                {
                    matches = (surface == mSpec.getField(2624));
                }

            break;
        }
    }

    return matches;
}

/**
* This method invokes constructor for a new ProsthesisSpec for this record.
*<p>
*
* @return ElbowTotProsthesisSpec This object's prosthesis spec.
*
*/
protected abstract ElbowTotProsthesisSpec makeProsthesisSpec();

/**
* Store this object's archivable data, followed by its prosthesis spec.
*<p>
*
* @param save The ObjectArchiveStream to which object data is
*             saved.
*
* @throws IOException If an IO error occurs while saving.
* @throws ClassNotFoundException If an Object is an instance of an
*                                unknown class.
*
*/
public void saveObjectArchiveData(final ObjectArchiveStream save)
    throws IOException, ClassNotFoundException
    {
    // The spec is written after the superclass data and is restored through class ID 6000500.
    super.saveObjectArchiveData(save);

    mSpec.saveObjectArchive(save);
}

/**
* This method is invoked for each object contained in this one when
* this object is being restored from an archive.
* A prosthesis spec replaces this object's spec; any other object is
* passed on to the superclass.
*<p>
*
* @param restore The ObjectRestoreStream positioned to read the next
*                object.
*
* @throws ClassNotFoundException If an Object is an instance of an
*                                unknown class.
* @throws OptionalDataException If (for example) a looked-for object
*                               is not contained in the stream.
* @throws IOException If an IO error occurs while restoring.
*
*/
public void restoreObjectArchiveData(final ObjectRestoreStream restore)
    throws OptionalDataException, ClassNotFoundException, IOException
    {
    switch(restore.getClassID())
    {
        case 6000500:
            // A new spec replaces the one built at construction, so the restored values are never
            // merged into stale ones.
            mSpec = makeProsthesisSpec();
            mSpec.restoreObjectArchive(restore);
        break;

        // Any other object is restored by the superclass.
        default:
            super.restoreObjectArchiveData(restore);
        break;
    }
}

}
