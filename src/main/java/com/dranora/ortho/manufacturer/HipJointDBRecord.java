/*
 * Holds the template record for one hip implant component and turns its HipProsthesisSpec into
 * report lines and match decisions. The component ID, checked in the constructor, picks which spec
 * fields both getReport and matches look at; in both, a code of -32159 is skipped, left out of the
 * report or treated as matching. The spec comes from the subclass through makeProsthesisSpec,
 * either at construction or when an archive entry with class ID 6000100 is restored. Saving writes
 * the superclass data before the spec, and restoring sends every other class ID to the superclass.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.report.ReportItem;
import com.dranora.templatedb.TemplateLibRecord;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Vector;

/**
 * This class is used to contain Hip prosthesis template information in the
 * implants database.
 */
public abstract class HipJointDBRecord extends MfrTemplateDBRecord {

    /**
     * One bundle shared by all instances; it supplies the localized label for each report item.
     */
    private static final OVResourceBundle mResBundle =
        OVResourceBundle.getBundle("com.dranora.ortho.manufacturer.ResBundle");

    /**
     * Set by the constructor or by restoreObjectArchiveData; after the no-argument constructor it
     * stays null until the spec's archive entry is restored, so getReport and matches need that
     * restore first.
     */
    private HipProsthesisSpec mSpec;

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers and must not rely on them; restore also calls it to get a fresh spec to fill.
     */
    protected abstract HipProsthesisSpec makeProsthesisSpec();

    public HipJointDBRecord(int componentID, TemplateLibRecord rec)
                                                  throws IllegalArgumentException
    {
        // The superclass is built and the spec is made before the ID is checked, so an unknown ID
        // throws only after both have run.
        super(componentID, rec);
        mSpec = makeProsthesisSpec();
        // Accepted IDs are 1, 2, 6, 100, 101, 102 and 103, the same set that getReport and matches
        // handle.
        switch (componentID) {
            case 1:
            case 2:
            case 6:
            case 100:
            case 101:
            case 102:
            case 103:
                break;
                    
            default:
                throw new IllegalArgumentException(
                        "HipJointDBRecord.<init>() got an unknown part ID (" +
                         componentID + ")");
        }
    }

    /**
     * Default constructor for restoring data from the object archive
     */
    public HipJointDBRecord() {
        super();
    }

    /**
     * Builds the component-specific items first and then appends the superclass report, so those
     * items always come first. An ID outside the handled cases adds nothing here and returns just
     * the superclass items.
     */
    public Vector getReport() {
        Vector report = new Vector();
        // Each case adds one ReportItem per spec field whose code is not -32159, in a fixed order.
        // For example, ID 100 with a set taper code and a sleeve type code of -32159 gives only
        // the Sleeve_Taper item, followed by the superclass items.
        switch (getComponentID()) {
            case 1:
                if (mSpec.getStemDiamCode() != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Stem_Size"),
                                          mSpec.getStemDiamDisplay()));
                }
                if (mSpec.getOffsetCode() != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Offset"),
                                              mSpec.getOffsetDisplay()));
                }
                if (mSpec.getStemLengthCode() != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Stem_Length"),
                                              mSpec.getStemLengthDisplay()));
                }
                if (mSpec.getStemTypeCode() != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Stem_Type"),
                                              mSpec.getStemTypeDisplay()));
                }
                if (mSpec.getStemStyleCode() != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Stem_Style"),
                                              mSpec.getStemStyleDisplay()));
                }
                if (mSpec.getStemSurfaceCode() != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Stem_Surface"),
                                           mSpec.getStemSurfaceDisplay()));
                }
                break;

            // IDs 2 and 6 share one list; here the head diameter is reported under the Socket_size
            // label rather than Head_Diameter.
            case 2:
            case 6:
                if (mSpec.getShellSizeCode() != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Shell_Size"),
                                              mSpec.getShellSizeDisplay()));
                }
                if (mSpec.getHeadDiameterCode() != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Socket_size"),
                                              mSpec.getHeadDiameterDisplay()));
                }
                if (mSpec.getShellProfileCode() != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Shell_Profile"),
                                              mSpec.getShellProfileDisplay()));
                }
                if (mSpec.getShellStyleCode() != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Shell_Style"),
                                              mSpec.getShellStyleDisplay()));
                }
                if (mSpec.getShellSurfaceCode() != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Shell_Surface"),
                                           mSpec.getShellSurfaceDisplay()));
                }
                break;

            case 100:
                if (mSpec.getSleeveTaperCode() != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Sleeve_Taper"),
                                              mSpec.getSleeveTaperDisplay()));
                }
                if (mSpec.getSleeveTypeCode() != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Sleeve_Type"),
                                              mSpec.getSleeveTypeDisplay()));
                }
                break;

            case 101:
                if (mSpec.getHeadDiameterCode() != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Head_Diameter"),
                                              mSpec.getHeadDiameterDisplay()));
                }
                if (mSpec.getHeadLengthCode() != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Head_Length"),
                                              mSpec.getHeadLengthDisplay()));
                }
                break;

            case 102:
                if (mSpec.getPlugDiameterCode() != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Plug_Diameter"),
                                              mSpec.getPlugDiameterDisplay()));
                }
                break;

            case 103:
                if (mSpec.getShaftDiamCode() != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Shaft_Size"),
                                              mSpec.getShaftDiamDisplay()));
                }
                if (mSpec.getShaftLengthCode() != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Shaft_Length"),
                                              mSpec.getShaftLengthDisplay()));
                }
                if (mSpec.getShaftTypeCode() != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Shaft_Type"),
                                              mSpec.getShaftTypeDisplay()));
                }
                if (mSpec.getShaftStyleCode() != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Shaft_Style"),
                                              mSpec.getShaftStyleDisplay()));
                }
                if (mSpec.getShaftSurfaceCode() != -32159)
                {
                    report.add(new ReportItem(mResBundle.getString("Shaft_Surface"),
                                           mSpec.getShaftSurfaceDisplay()));
                }
                break;

        }
        // Appended last, so the superclass items follow the component-specific ones.
        report.addAll(super.getReport());
        return report;
    }

    /**
     * Returns the prosthesis specification
     */
    public ProsthesisSpec getProsthesisSpec() {
        return mSpec;
    }

    /**
     * Returns whether this record matches the given specification.  A value
     * of -32159 on either side matches any value.
     */
    public boolean matches(ProsthesisSpec s) {
        // A null spec matches everything, so the method returns true without checking views or
        // codes.
        boolean matches = true;
        if (s != null) {
            if (s instanceof HipProsthesisSpec) {
                HipProsthesisSpec spec = (HipProsthesisSpec)s;
                // View agreement is checked first; if it fails, every later check is skipped
                // because each one is guarded by matches.
                matches = matches && mSpec.viewsMatch(spec);
                int diam, head, hLen, len, offs, type, surface, shell, profile,
                    style, taper, sleeve, plug;
                // These four codes are read for every component, though only the cases for IDs 2,
                // 6 and 101 use them.
                head = spec.getHeadDiameterCode();
                hLen = spec.getHeadLengthCode();
                shell = spec.getShellSizeCode();
                profile = spec.getShellProfileCode();
                // Each case checks only the fields that belong to the component ID, in order, and
                // stops testing once one fails. For example, a requested stem diameter code of 12
                // against a record code of 14 gives false, while a record code of -32159 would let
                // it through.
                switch (getComponentID()) {
                    case 1:
                        diam = spec.getStemDiamCode();
                        len = spec.getStemLengthCode();
                        offs = spec.getOffsetCode();
                        type = spec.getStemTypeCode();
                        surface = spec.getStemSurfaceCode();
                        if (matches && diam != -32159)
			{
                            matches =  (diam == mSpec.getStemDiamCode()) ||
                               (-32159 == mSpec.getStemDiamCode());
			}
                        if (matches && len != -32159)
			{
                            matches =  (len == mSpec.getStemLengthCode()) ||
                             (-32159 == mSpec.getStemLengthCode());
			}
                        if (matches && offs != -32159)
			{
                            matches =  (offs == mSpec.getOffsetCode()) ||
                               (-32159 == mSpec.getOffsetCode());
			}
                        if (matches && type != -32159)
			{
                            matches =  (type == mSpec.getStemTypeCode()) ||
                              (-32159 == mSpec.getStemTypeCode());
			}
                        if (matches && surface != -32159)
			{
                            matches =  (surface ==
				    mSpec.getStemSurfaceCode()) ||
                             (-32159 == mSpec.getStemSurfaceCode());
			}
                        style = spec.getStemStyleCode();
                        if (matches && style != -32159)
			{
                            matches = (style == mSpec.getStemStyleCode()) ||
                               (-32159 == mSpec.getStemStyleCode());
			}
                        break;
        
                    // For IDs 2 and 6 the head diameter is checked along with the shell size,
                    // profile, style and surface codes.
                    case 2:
                    case 6:
                        style = spec.getShellStyleCode();
                        surface = spec.getShellSurfaceCode();
                        if (matches && head != -32159)
			{
                            matches = (head == mSpec.getHeadDiameterCode() ||
                               (-32159 == mSpec.getHeadDiameterCode()));
			}
                        if (matches && shell != -32159)
			{
                            matches = (shell == mSpec.getShellSizeCode()) ||
                                 (-32159 == mSpec.getShellSizeCode());
			}
                        if (matches && profile != -32159)
			{
                            matches = (profile == mSpec.getShellProfileCode() ||
                                 (-32159 == mSpec.getShellProfileCode()));
			}
                        if (matches && style != -32159)
			{
                            matches = (style == mSpec.getShellStyleCode() ||
                               (-32159 == mSpec.getShellStyleCode()));
			}
                        if (matches && surface != -32159)
			{
                            matches = (surface == mSpec.getShellSurfaceCode()) ||
                               (-32159 == mSpec.getShellSurfaceCode());
			}
                        break;

                    case 100:
                        taper = spec.getSleeveTaperCode();
                        sleeve = spec.getSleeveTypeCode();
                        if (matches && taper != -32159)
			{
                            matches = (taper == mSpec.getSleeveTaperCode() ||
                                 (-32159 == mSpec.getSleeveTaperCode()));
			}
                        if (matches && sleeve != -32159)
			{
                            matches = (sleeve == mSpec.getSleeveTypeCode() ||
                                 (-32159 == mSpec.getSleeveTypeCode()));
			}
                        break;

                    case 101:
                        if (matches && head != -32159)
			{
                            matches = (head == mSpec.getHeadDiameterCode())
                               || (-32159 == mSpec.getHeadDiameterCode());
			}
                        if (matches && hLen != -32159)
			{
                            matches = (hLen == mSpec.getHeadLengthCode())
                                || (-32159 == mSpec.getHeadLengthCode());
			}
                        break;

                    case 102:
                        plug = spec.getPlugDiameterCode();
                        if (matches && plug != -32159)
			{
                            matches = (plug == mSpec.getPlugDiameterCode()) ||
                              (-32159 == mSpec.getPlugDiameterCode());
			}
                        break;

                    case 103:
                        diam = spec.getShaftDiamCode();
                        len = spec.getShaftLengthCode();
                        type = spec.getShaftTypeCode();
                        surface = spec.getShaftSurfaceCode();
                        style = spec.getShaftStyleCode();
                        if (matches && diam != -32159)
			{
                            matches = (diam == mSpec.getShaftDiamCode()) ||
                               (-32159 == mSpec.getShaftDiamCode());
			}
                        if (matches && len != -32159)
			{
                            matches = (len == mSpec.getShaftLengthCode()) ||
                               (-32159 == mSpec.getShaftLengthCode());
			}
                        if (matches && type != -32159)
			{
                            matches = (type == mSpec.getShaftTypeCode()) ||
                               (-32159 == mSpec.getShaftTypeCode());
			}
                        if (matches && surface != -32159)
			{
                            matches = (surface == mSpec.getShaftSurfaceCode()) ||
                               (-32159 == mSpec.getShaftSurfaceCode());
			}
                        if (matches && style != -32159)
			{
                            matches = (style == mSpec.getShaftStyleCode()) ||
                               (-32159 == mSpec.getShaftStyleCode());
			}
                        break;

                    // Reached when the ID returned by getComponentID is not one of the handled
                    // values.
                    default:
                        throw new IllegalStateException(
                            "HipJointDBRecord.matches() got illegal component ID (" +
                             getComponentID() + ")");
                }
            } else {
                // A spec of any other ProsthesisSpec type never matches a hip record.
                matches = false;
            }
        }
        return matches;
    }

    /**
     * Save the object archive
     */
    public void saveObjectArchiveData(ObjectArchiveStream save)
                             throws IOException, ClassNotFoundException {
        // The superclass data is written before the spec, and each part is read back by its own
        // class ID in restoreObjectArchiveData.
        super.saveObjectArchiveData(save);
        mSpec.saveObjectArchive(save);
    }

    /**
     * Restore the object archive
     */
    public void restoreObjectArchiveData(ObjectRestoreStream restore)
                        throws OptionalDataException, ClassNotFoundException,
                               IOException {
        // Called once per archived entry; only the spec's class ID is handled here and every other
        // ID goes to the superclass.
        switch (restore.getClassID()) {

            case 6000100:
                // A new spec from the subclass replaces any existing one before it is filled from
                // the archive.
                mSpec = makeProsthesisSpec();
                mSpec.restoreObjectArchive(restore);
                break;

            default:
                super.restoreObjectArchiveData(restore);
                break;
        }
    }
}
