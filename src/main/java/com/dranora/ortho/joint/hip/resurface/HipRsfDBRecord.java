/*
 * Stores one resurfacing database record, either a femoral head (component 104) or an acetabular
 * cup (component 105), together with a spec made by the subclass's makeProsthesisSpec. The
 * component ID decides which spec fields getReport lists and matches compares, and a field holding
 * -32159 is treated as not set. Archiving writes the superclass data and then the spec; restoring
 * rebuilds the spec through the same factory when its class ID arrives. The no-argument
 * constructor leaves the spec null, so the spec must be restored before getReport, matches or
 * archiving is used.
 */
package com.dranora.ortho.joint.hip.resurface;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.manufacturer.MfrTemplateDBRecord;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.report.ReportItem;
import com.dranora.templatedb.TemplateLibRecord;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Vector;

//***************************************************************************
// class HipRsfDBRecord
//***************************************************************************
/** Resurface elements are a special case because they can be in different
  * assemblies, with different behaviors in each.  We use the component ID 
  * to distinguish different database behaviors. 
  */
public abstract class HipRsfDBRecord
	extends MfrTemplateDBRecord
{
    /**
     * Supplies the localized labels for report items and is loaded once for all records.
     */
    private static final OVResourceBundle mResBundle = 
        OVResourceBundle.getBundle("com.dranora.ortho.manufacturer.ResBundle");

    /**
     * Created by makeProsthesisSpec in the constructor or on restore; getProsthesisSpec returns
     * this same object.
     */
    private HipRsfProsthesisSpec mSpec;
    
    //-----------------------------------------------------------------------
    public HipRsfDBRecord(int componentID, TemplateLibRecord rec)
    	throws IllegalArgumentException
    {
    	super(componentID, rec);
    	
        // makeProsthesisSpec runs inside this constructor, so a subclass implementation runs
        // before the subclass's own field initializers and must not rely on them.
        mSpec = makeProsthesisSpec();
        
    	// The ID is checked only after the superclass and the spec are built; anything other than
    	// 104 or 105 throws IllegalArgumentException.
    	switch (componentID) {
    	    case (104):
            case (105):
                break;
                
            default:
                throw new IllegalArgumentException(
                    "HipRsfDBRecord.<init>() got an unknown part ID ("
                    + componentID + ")");
        }
    }
    
    //------------------------------------------------------------------------
    public HipRsfDBRecord()
    {
    }
    
    //------------------------------------------------------------------------
    public Vector getReport()
    {
        ReportItem item;
        Vector report = new Vector();
        // Each set field adds a label and display-text pair, in the order size, style, surface,
        // type, length for heads and the same order for cups. Other IDs add nothing here. The
        // superclass items are appended after these in every case.
        switch (getComponentID()) {
            case (104):
                if (mSpec.getField(2500)
                    != -32159)
                {
                    item = new ReportItem(mResBundle.getString("Head_Size"),
                                          mSpec.getFieldDisplay(2500));
                    report.add(item);
                }

                if (mSpec.getField(2503)
                    != -32159)
                {
                    item = new ReportItem(mResBundle.getString("Head_Style"),
                                          mSpec.getFieldDisplay(2503));
                    report.add(item);
                }

                if (mSpec.getField(2505)
                    != -32159)
                {
                    item = new ReportItem(mResBundle.getString("Head_Surface"),
                                          mSpec.getFieldDisplay(2505));
                    report.add(item);
                }

                if (mSpec.getField(2504)
                    != -32159)
                {
                    item = new ReportItem(mResBundle.getString("Head_Type"),
                                          mSpec.getFieldDisplay(2504));
                    report.add(item);
                }

                if (mSpec.getField(2506)
                    != -32159)
                {
                    item = new ReportItem(mResBundle.getString("Head_Length"),
                        mSpec.getFieldDisplay(2506));
                    report.add(item);
                }
                break;

            case (105):
                if (mSpec.getField(2550)
                    != -32159)
                {
                    item = new ReportItem(mResBundle.getString("Cup_Size"),
                    mSpec.getFieldDisplay(2550));
                    report.add(item);
                }

                if (mSpec.getField(2553)
                    != -32159)
                {
                    item = new ReportItem(mResBundle.getString("Cup_Style"),
                    mSpec.getFieldDisplay(2553));
                    report.add(item);
                }

                if (mSpec.getField(2555)
                    != -32159)
                {
                    item = new ReportItem(mResBundle.getString("Cup_Surface"),
                    mSpec.getFieldDisplay(2555));
                    report.add(item);
                }

                if (mSpec.getField(2554)
                    != -32159)
                {
                    item = new ReportItem(mResBundle.getString("Cup_Type"),
                    mSpec.getFieldDisplay(2554));
                    report.add(item);
                }

                if (mSpec.getField(2556)
                    != -32159)
                {
                    item = new ReportItem(mResBundle.getString("Cup_Length"),
                    mSpec.getFieldDisplay(2556));
                    report.add(item);
                }
                break;

            default:
                break;
        }

        //--------------------------------------------------------------------
        report.addAll(super.getReport());
        return report;
    }

    //-----------------------------------------------------------------------
    public ProsthesisSpec getProsthesisSpec()
    {
        return mSpec;
    }
    
    //-----------------------------------------------------------------------
    /** @return true if all of the specified fields match those in this 
      * database record.
      */
    public boolean matches(ProsthesisSpec s)
    {
        // Starts true, and each later test can only keep or clear it, because every field check is
        // guarded by matches &&.
        boolean matches = true;
        
        //-------------------------------------------------------------------
        // Compare the two specs:
        //-------------------------------------------------------------------
        if (s == null) 
        {
            // A null spec places no constraints, so it matches any record.
            matches = true;
        }
        else if (s instanceof HipRsfProsthesisSpec)
        {
            HipRsfProsthesisSpec spec = (HipRsfProsthesisSpec) s;

            //---------------------------------------------------------------
			//  View Mismatch test:
			//---------------------------------------------------------------
            matches = matches && mSpec.viewsMatch(spec);
            
            // Only fields the query sets are compared. For example, a head query with size 3 and
            // every other field at -32159 matches every head record with size 3 and a matching
            // view.
            switch (getComponentID()) {
                case (104):
                    int headSize = 
                        spec.getField(2500);
                    int headStyle = 
                        spec.getField(2503);
                    int headType = 
                        spec.getField(2504);
                    int headSurface = 
                        spec.getField(2505);
                    int headLength = 
                        spec.getField(2506);
                    
                	//-----------------------------------------------------------
                	// If data is not defined, don't use it
                	//-----------------------------------------------------------
                    if (matches && (headSize != -32159)) 
                    {
                        matches = headSize ==
                            mSpec.getField(2500);
                    }
                    if (matches && (headStyle != -32159)) 
                    {
                        matches = headStyle == 
                            mSpec.getField(2503);
                    }   
                    if (matches && (headType != -32159)) 
                    {
                        matches = headType == 
                            mSpec.getField(2504);
                    }
                    if (matches && (headSurface != -32159)) 
                    {
                        matches = headSurface == 
                            mSpec.getField(2505);
                    }
                    if (matches && (headLength != -32159)) 
                    {
                        matches = headLength == 
                            mSpec.getField(2506);
                    }
                    break;
                
                case (105):
                    int cupSize = 
                        spec.getField(2550);
                    int cupStyle = 
                        spec.getField(2553);
                    int cupType = 
                        spec.getField(2554);
                    int cupSurface = 
                        spec.getField(2555);
                    int cupLength = 
                        spec.getField(2556);
                    
                    // Cup fields follow the same rule, with codes 2550 and 2553 to 2556.
                    if (matches && (cupSize != -32159)) 
                    {
                        matches = cupSize == 
                            mSpec.getField(2550);
                    }
                    if (matches && (cupStyle != -32159)) 
                    {
                        matches = cupStyle == 
                            mSpec.getField(2553);
                    }   
                    if (matches && (cupType != -32159)) 
                    {
                        matches = cupType == 
                            mSpec.getField(2554);
                    }
                    if (matches && (cupSurface != -32159)) 
                    {
                        matches = cupSurface == 
                            mSpec.getField(2555);
                    }
                    if (matches && (cupLength != -32159)) 
                    {
                        matches = cupLength == 
                            mSpec.getField(2556);
                    }
                    break;
                    
                default:
                    // A record whose ID is neither 104 nor 105 throws here, unless the query was
                    // null or not a HipRsfProsthesisSpec.
                    throw new IllegalStateException(
                        "HipRsfDBRecord.matches() got illegal component ID ("
                        + getComponentID() + ")");
            }
        }
        else
        {
            // A spec of any other class never matches.
            matches = false;
        }
        
        return matches;
    }
    
    //-----------------------------------------------------------------------
    public void saveObjectArchiveData(ObjectArchiveStream save)
    	throws IOException, ClassNotFoundException
    {
        // The spec follows the superclass data in the archive.
        super.saveObjectArchiveData(save);
        mSpec.saveObjectArchive(save);
    }
    
    //-----------------------------------------------------------------------
    public void restoreObjectArchiveData(ObjectRestoreStream restore)
        throws OptionalDataException, ClassNotFoundException, IOException
    {
        // Class ID 6000350 marks the spec; a fresh spec from the factory replaces mSpec before its
        // contents are read.
        switch (restore.getClassID()) {
            case (6000350):
                mSpec = makeProsthesisSpec();
                mSpec.restoreObjectArchive(restore);
                break;
            
            default:
                super.restoreObjectArchiveData(restore);
                break;
        }
    }
    
    //------------------------------------------------------------------------
    public void restoreToAction()
    {
    }
    
    //------------------------------------------------------------------------
    protected abstract HipRsfProsthesisSpec makeProsthesisSpec();
}
