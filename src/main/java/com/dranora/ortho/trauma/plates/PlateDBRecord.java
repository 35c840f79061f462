/*
 * Holds one plate entry from the template library, with plate data kept in a spec that the
 * subclass builds through makeProsthesisSpec. The constructor accepts only component IDs 1001 and
 * 1002, and only 1002 gets plate-specific reporting and matching; other IDs fall back to the
 * superclass. Spec fields use -32159 to mean "no information", so reporting skips such fields and
 * matching treats them as wildcards. Archiving writes superclass data and then the spec. Restoring
 * dispatches on the stream's class ID, and only the spec's ID rebuilds mSpec.
 */
package com.dranora.ortho.trauma.plates;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.Figure;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.report.ReportItem;
import com.dranora.ortho.trauma.TraumaDBRecord;
import com.dranora.ortho.trauma.TraumaTemplate;
import com.dranora.ortho.trauma.TraumaTemplateFigure;
import com.dranora.templatedb.TemplateLibRecord;
import com.dranora.util.DebugUtils;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Vector;

public abstract class PlateDBRecord
    extends TraumaDBRecord
{
    //------------------------------------------------------------------------------
    //Public Functions
    //------------------------------------------------------------------------------

    public PlateDBRecord(int componentID, TemplateLibRecord rec)
        throws IllegalArgumentException
    {
        super(componentID, rec);

        // The spec is built before the ID check and from inside the superclass-to-subclass
        // constructor chain, so a subclass's makeProsthesisSpec must not depend on that subclass's
        // own instance fields, which are not yet initialized at this point.
        mSpec = makeProsthesisSpec();

        // Only 1001 and 1002 pass; any other ID throws after the superclass and the spec have
        // already been set up.
        switch (componentID)
        {
            case 1001:
            case 1002:
                break;
            default:
                throw new IllegalArgumentException("PlateDBRecord.<init>() got an "
                                                   + "unknown part ID ("
                                                   + componentID
                                                   + ")");
        }
    }

    /**
     * Leaves mSpec unset; it is created only when restoreObjectArchiveData meets class ID 6011000.
     */
    public PlateDBRecord()
    {
    }

    @Override
    public Figure makeFigure(VectorPanel panel, ProsthesisTemplate template, Prosthesis pros)
    {
        // The cast below needs a TraumaTemplate; any other template, or null, is rejected here.
        if (!(template instanceof TraumaTemplate))
        {
            throw new IllegalArgumentException("template must be a TraumaTemplate.");
        }

        // The figure is built for this record's component ID and gets its drawing panel only after
        // construction.
        TraumaTemplateFigure fig = new PlateTemplateFigure(getComponentID(), (TraumaTemplate) template);
        fig.setVectorPanel(panel);
        return fig;
    }


    @Override
    public Vector getReport()
    {
        // For component 1002, items follow a fixed order: width, length, type, style, surface,
        // then hole count, and the superclass items come last. For example, a width of 12 with
        // every other field at -32159 and 3 holes gives a width item, a hole-count item, then the
        // superclass items.
        Vector report = new Vector();
        final PlateProsthesisSpec spec = (PlateProsthesisSpec) mSpec;

        // -32159 marks a field without information
        switch (getComponentID())
        {
            case 1002:
                if (spec.getField(10023)
                    != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Plate_Width"),
                                              spec.getFieldDisplay(10023)));
                }
                if (spec.getField(10024)
                    != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Plate_Length"),
                                              spec.getFieldDisplay(10024)));
                }
                if (spec.getField(10020)
                    != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Plate_Type"),
                                              spec.getFieldDisplay(10020)));
                }
                if (spec.getField(10021)
                    != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Plate_Style"),
                                              spec.getFieldDisplay(10021)));
                }
                if (spec.getField(10022)
                    != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Plate_Surface"),
                                              spec.getFieldDisplay(10022)));
                }

                // A hole count of zero adds no item, the same way an unset field adds none.
                int numHoles = spec.getHoles().size();
                if (numHoles > 0)
                {
                    report.add(new ReportItem(mResBundle.getString("Hole_Count"),
                                              String.valueOf(numHoles)));
                }
                break;
            default:
                break;
        }

        report.addAll(super.getReport());
        return report;
    }

    public ProsthesisSpec getProsthesisSpec()
    {
        return mSpec;
    }

    public boolean matches(ProsthesisSpec s)
    {
        // A null spec leaves this true, so null matches every record, while any spec that is not a
        // PlateProsthesisSpec never matches.
        boolean matches = true;
        if (s != null)
        {
            if (s instanceof PlateProsthesisSpec)
            {
                final PlateProsthesisSpec spec = (PlateProsthesisSpec) s;
                final PlateProsthesisSpec loc =  (PlateProsthesisSpec) getProsthesisSpec();

                // The views must agree first. For components other than 1002, this result is
                // overwritten by super.matches below rather than combined with it.
                matches = matches && loc.viewsMatch(spec);
                switch (getComponentID())
                {
                    case 1002:
                        final int widthAP = spec.getField(10023);
                        final int len = spec.getField(10024);
                        final int type = spec.getField(10020);
                        final int surface = spec.getField(10022);
                        final int style = spec.getField(10021);

                        // Each field set in the probe must equal the local value unless the local
                        // value is -32159. For example, probe width 12 matches local 12 or -32159
                        // but not 14, and once matches is false the later checks are skipped.
                        if (matches && widthAP != -32159)
                        {
                            matches = widthAP
                                      == loc.getField(10023)
                                      || -32159
                                         == loc.getField(10023);
                        }
                        if (matches && len != -32159)
                        {
                            matches = len
                                      == loc.getField(10024)
                                      || -32159
                                         == loc.getField(10024);
                        }
                        if (matches && type != -32159)
                        {
                            matches = type
                                      == loc.getField(10020)
                                      || -32159
                                         == loc.getField(10020);
                        }
                        if (matches && surface != -32159)
                        {
                            matches = surface
                                      == loc.getField(10022)
                                      || -32159
                                         == loc.getField(10022);
                        }
                        if (matches && style != -32159)
                        {
                            matches = style
                                      == loc.getField(10021)
                                      || -32159
                                         == getField(10021);
                        }
                        break;
                    default:
                        matches = super.matches(s);
                        break;
                }
            }
            else
            {
                matches = false;
            }
        }
        return matches;
    }

    public void saveObjectArchiveData(ObjectArchiveStream save)
        throws IOException, ClassNotFoundException
    {
        super.saveObjectArchiveData(save);
        // The spec is written after the superclass data, and the restore side routes each part to
        // its reader by the class ID it meets.
        mSpec.saveObjectArchive(save);
    }

    public void restoreObjectArchiveData(ObjectRestoreStream restore)
        throws OptionalDataException, ClassNotFoundException, IOException
    {
        switch (restore.getClassID())
        {
            // This class ID replaces any existing spec with a fresh one from makeProsthesisSpec
            // before reading into it; every other ID is passed to the superclass.
            case 6011000:
                mSpec = makeProsthesisSpec();
                mSpec.restoreObjectArchive(restore);
                break;
            default:
                super.restoreObjectArchiveData(restore);
                break;
        }
    }

    public void restoreToAction(Object o)
    {
        // The spec is restored before the superclass state.
        mSpec.restoreToAction(o);
        super.restoreToAction(o);
    }

    public String toString()
    {
        final StringBuffer buff = new StringBuffer();

        buff.append("{");
        buff.append(DebugUtils.getClassName(this));
        buff.append(": ID=");
        buff.append(getComponentID());
        buff.append(", BodyAxis=");
        // An unknown body axis is logged and printed as "bad", so toString does not throw for it.
        try
        {
            buff.append(getBodyAxis());
        }
        catch (BodyAxis.UnknownBodyAxis ex)
        {
            Log.reportException(ex);
            buff.append("bad");
        }
        buff.append(", screwType=");
        // The four screw fields are printed as raw integers, so unset ones show up as -32159.
        buff.append(((PlateProsthesisSpec) mSpec).getField(10300));
        buff.append(", screwStyle=");
        buff.append(((PlateProsthesisSpec) mSpec).getField(10304));
        buff.append(", screwDiam=");
        buff.append(((PlateProsthesisSpec) mSpec).getField(10301));
        buff.append(", screwLen=");
        buff.append(((PlateProsthesisSpec) mSpec).getField(10302));
        buff.append("}");
        return buff.toString();
    }


    //------------------------------------------------------------------------------
    //Protected Functions
    //------------------------------------------------------------------------------
    protected abstract PlateProsthesisSpec makeProsthesisSpec();


    //------------------------------------------------------------------------------
    //Local variables
    //------------------------------------------------------------------------------

    private static final OVResourceBundle mResBundle = OVResourceBundle.

                                                           getBundle("com.dranora.ortho.trauma.plates.ResBundle");

}// End PlateDBRecord.java Class
