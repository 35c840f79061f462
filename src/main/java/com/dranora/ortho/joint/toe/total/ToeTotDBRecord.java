/*
 * Holds the prosthesis spec for one part of a total toe implant (component 520, 521 or 522) in a
 * template library record, and uses it to build a report, to match a search spec and to archive.
 * Subclasses supply the concrete spec through makeProsthesisSpec, which both the main constructor
 * and restoreObjectArchiveData call. The spec carries three groups of five fields, as the report
 * labels show: 3000–3004 proximal, 3010–3014 joint and 3020–3024 distal. Each group holds size,
 * length, type, style and surface. matches compares only the group for this record's own
 * component, while getReport lists every set field of all three groups.
 */
package com.dranora.ortho.joint.toe.total;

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

public abstract class ToeTotDBRecord extends MfrTemplateDBRecord {
    /**
     * Shared bundle that supplies the localized labels for report rows; each key is looked up when
     * getReport runs.
     */
    private static final OVResourceBundle mResBundle =
            OVResourceBundle.getBundle("com.dranora.ortho.manufacturer.ResBundle");
    /**
     * Created by the subclass factory; stays null after the no-arg constructor until
     * restoreObjectArchiveData reads a 6001000 chunk.
     */
    private ToeTotProsthesisSpec mSpec;
    
    public ToeTotDBRecord(int componentID, TemplateLibRecord rec)
            throws IllegalArgumentException {
        super(componentID, rec);
        // The spec is built before the ID check, so the subclass factory runs even when the
        // constructor then rejects the ID.
        mSpec = makeProsthesisSpec();
        // Only the three toe component IDs listed in ToeTotProsthesis are accepted; any other,
        // e.g. 523, throws IllegalArgumentException after the superclass has already been
        // constructed.
        switch (componentID) {
        case 520 :
        case 521 :
        case 522 :
            break;
        default :
            throw new IllegalArgumentException("ToeTotDBRecord.<init>() got an unknown part ID ("
                    + componentID + ")");
        }
    }
    
    /**
     * Used when restoring from an archive; mSpec is filled in later by restoreObjectArchiveData.
     */
    public ToeTotDBRecord() {
    }
    
    public String toString() {
        return "{" + DebugUtils.getClassName(this) + ": " + mSpec.toString() + "}";
    }
    
    // Fields holding -32159 are unset and left out of the report
    public Vector getReport() {
        // Rows go proximal, joint, distal, up to five each, followed by whatever the superclass
        // reports; a spec with only 3011 set yields one joint-length row ahead of the superclass
        // rows.
        Vector report = new Vector();
        if (mSpec.getField(3000) != -32159) {
            report.add(new ReportItem(mResBundle.getString("Toe_Proximal_Size"),
                    "" + mSpec.getFieldDisplay(3000)));
        }
        if (mSpec.getField(3001) != -32159) {
            report.add(new ReportItem(mResBundle.getString("Toe_Proximal_Length"),
                    "" + mSpec.getFieldDisplay(3001)));
        }
        if (mSpec.getField(3002) != -32159) {
            report.add(new ReportItem(mResBundle.getString("Toe_Proximal_Type"),
                    "" + mSpec.getFieldDisplay(3002)));
        }
        if (mSpec.getField(3003) != -32159) {
            report.add(new ReportItem(mResBundle.getString("Toe_Proximal_Style"),
                    "" + mSpec.getFieldDisplay(3003)));
        }
        if (mSpec.getField(3004) != -32159) {
            report.add(new ReportItem(mResBundle.getString("Toe_Proximal_Surface"),
                    "" + mSpec.getFieldDisplay(3004)));
        }
            
        if (mSpec.getField(3010) != -32159) {
            report.add(new ReportItem(mResBundle.getString("Toe_Joint_Size"),
                    "" + mSpec.getFieldDisplay(3010)));
        }
        if (mSpec.getField(3011) != -32159) {
            report.add(new ReportItem(mResBundle.getString("Toe_Joint_Length"),
                    "" + mSpec.getFieldDisplay(3011)));
        }
        if (mSpec.getField(3012) != -32159) {
            report.add(new ReportItem(mResBundle.getString("Toe_Joint_Type"),
                    "" + mSpec.getFieldDisplay(3012)));
        }
        if (mSpec.getField(3013) != -32159) {
            report.add(new ReportItem(mResBundle.getString("Toe_Joint_Style"),
                    "" + mSpec.getFieldDisplay(3013)));
        }
        if (mSpec.getField(3014) != -32159) {
            report.add(new ReportItem(mResBundle.getString("Toe_Joint_Surface"),
                    "" + mSpec.getFieldDisplay(3014)));
        }
            
        if (mSpec.getField(3020) != -32159) {
            report.add(new ReportItem(mResBundle.getString("Toe_Distal_Size"),
                    "" + mSpec.getFieldDisplay(3020)));
        }
        if (mSpec.getField(3021) != -32159) {
            report.add(new ReportItem(mResBundle.getString("Toe_Distal_Length"),
                    "" + mSpec.getFieldDisplay(3021)));
        }
        if (mSpec.getField(3022) != -32159) {
            report.add(new ReportItem(mResBundle.getString("Toe_Distal_Type"),
                    "" + mSpec.getFieldDisplay(3022)));
        }
        if (mSpec.getField(3023) != -32159) {
            report.add(new ReportItem(mResBundle.getString("Toe_Distal_Style"),
                    "" + mSpec.getFieldDisplay(3023)));
        }
        if (mSpec.getField(3024) != -32159) {
            report.add(new ReportItem(mResBundle.getString("Toe_Distal_Surface"),
                    "" + mSpec.getFieldDisplay(3024)));
        }
        report.addAll(super.getReport());
        return report;
    }
    
    /**
     * Factory for the concrete spec; called from this constructor before any subclass field
     * initializers have run, and again on each restore of a 6001000 chunk.
     */
    protected abstract ToeTotProsthesisSpec makeProsthesisSpec();

    public ProsthesisSpec getProsthesisSpec() {
        return mSpec;
    }
    
    // A null spec matches anything; unset (-32159) fields in the spec are not compared
    public boolean matches(ProsthesisSpec spec) {
        // Each check below runs only while matches is still true, so the first mismatch fixes the
        // result at false.
        boolean matches = true;
        if (spec == null) {
            // nothing to compare against
        } else if (spec instanceof ToeTotProsthesisSpec) {
            ToeTotProsthesisSpec that = (ToeTotProsthesisSpec)spec;
            // View agreement is required first; for a component ID outside the switch it is the
            // only test applied.
            matches = matches && mSpec.viewsMatch(that);
            int size, length, type, style, surface;
            // Only the field group of this record's own part is compared. Example: a 521 record
            // against a spec whose only set field is 3010 = 12 matches exactly when the views
            // match and this record's field 3010 is also 12; the spec's proximal and distal fields
            // are ignored.
            switch (getComponentID()) {
            case 520 : // Distal     
                size = that.getField(3020);
                length = that.getField(3021);
                type = that.getField(3022);
                style = that.getField(3023);
                surface = that.getField(3024);
                if (matches && (size != -32159)) {
                    matches = size == mSpec.getField(3020);
                } 
                if (matches && (length != -32159)) {
                    matches = length == mSpec.getField(3021);
                } 
                if (matches && (type != -32159)) {
                    matches = type == mSpec.getField(3022);
                } 
                if (matches && (style != -32159)) {
                    matches = style == mSpec.getField(3023);
                } 
                if (matches && (surface != -32159)) {
                    matches = surface == mSpec.getField(3024);
                }
                break;
            case 521 : // Joint  
                size = that.getField(3010);
                length = that.getField(3011);
                type = that.getField(3012);
                style = that.getField(3013);
                surface = that.getField(3014);
                if (matches && (size != -32159)) {
                    matches = size == mSpec.getField(3010);
                } 
                if (matches && (length != -32159)) {
                    matches = length == mSpec.getField(3011);
                } 
                if (matches && (type != -32159)) {
                    matches = type == mSpec.getField(3012);
                } 
                if (matches && (style != -32159)) {
                    matches = style == mSpec.getField(3013);
                } 
                if (matches && (surface != -32159)) {
                    matches = surface == mSpec.getField(3014);
                }
                break;
            case 522 : // Proximal   
                size = that.getField(3000);
                length = that.getField(3001);
                type = that.getField(3002);
                style = that.getField(3003);
                surface = that.getField(3004);
                if (matches && (size != -32159)) {
                    matches = size == mSpec.getField(3000);
                } 
                if (matches && (length != -32159)) {
                    matches = length == mSpec.getField(3001);
                } 
                if (matches && (type != -32159)) {
                    matches = type == mSpec.getField(3002);
                } 
                if (matches && (style != -32159)) {
                    matches = style == mSpec.getField(3003);
                } 
                if (matches && (surface != -32159)) {
                    matches = surface == mSpec.getField(3004);
                }
                break;
            }
        } else {
            // A spec of any other type never matches.
            matches = false;
        }
        return matches;
    }
    
    public void saveObjectArchiveData(ObjectArchiveStream save)
            throws IOException, ClassNotFoundException {
        // Superclass data is written first, then the spec.
        super.saveObjectArchiveData(save);
        mSpec.saveObjectArchive(save);
    }
    
    public void restoreObjectArchiveData(ObjectRestoreStream restore)
            throws OptionalDataException, ClassNotFoundException, IOException {
        // Restore is driven by the class ID of the current chunk: 6001000 rebuilds the spec
        // through the factory and reads it, and every other ID is handed to the superclass.
        switch (restore.getClassID()) {
        case 6001000 :
            // A fresh spec is made here, so restoring does not depend on the no-arg constructor
            // having created one.
            mSpec = makeProsthesisSpec();
            mSpec.restoreObjectArchive(restore);
            break;
        default :
            super.restoreObjectArchiveData(restore);
        }
    }        
}
