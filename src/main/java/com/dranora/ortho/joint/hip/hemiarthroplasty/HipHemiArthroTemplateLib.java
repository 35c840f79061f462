/*
 * Holds a hemiarthroplasty library's stem and head records in two lists, filled by scanning the
 * library with component IDs 701 and 702, while makeRecord turns a library row into a filled
 * record spec. The copying constructor scans at once; the no-argument constructor starts with
 * empty lists that restoreObjectArchiveData refills entry by entry. Archiving writes the
 * superclass data, then every stem, then every head, each tagged with its own class ID so restore
 * can route it back to the right list. restoreToAction then walks both lists so each record can
 * finish its own restoration.
 */
package com.dranora.ortho.joint.hip.hemiarthroplasty;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.archive.DranoRaArchivable;
import com.dranora.ortho.geometry.Geometry;
import com.dranora.ortho.geometry.MPoint;
import com.dranora.ortho.manufacturer.TemplateDBRecord;
import com.dranora.templatedb.MfrTemplateLib;
import com.dranora.templatedb.TemplateLibRecord;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Iterator;
import java.util.Vector;

//---------------------------------------------------------------------------
public class HipHemiArthroTemplateLib 
    extends MfrTemplateLib
    implements DranoRaArchivable
{
    /**
     * Column headings looked up in each library row; the same heading maps to different spec field
     * codes for stems and heads, as makeRecord shows.
     */
    public static final String SIZE_FIELD_HEADING	    = "Size";
    public static final String LENGTH_FIELD_HEADING     = "Length";
    public static final String OFFSET_HEADING           = "Offset";
    public static final String TYPE_FIELD_HEADING       = "Type";
    public static final String STYLE_FIELD_HEADING      = "Style";
    public static final String SURFACE_FIELD_HEADING    = "Surface";
    
    /**
     * Headings whose values go to setFieldMeasure rather than setFieldUK.
     */
    public static final String DIAM_MM_FIELD_HEADING    = "mmDiam";
    public static final String LENGTH_MM_FIELD_HEADING  = "mmLength";
    public static final String OFFSET_MM_FIELD_HEADING  = "mmOffset";
    public static final String NECK_ANGLE_HEADING       = "NeckAngle";
    
    
    /**
     * Shared reference point for Geometry.angle; it is only read here, so one instance serves
     * every library.
     */
    private static final MPoint ORIGIN = new MPoint();
    /**
     * Stem records (component 701); getPartList hands out this live Vector, so a caller that
     * changes it changes the library.
     */
    private Vector mStemList;
    /**
     * Head records (component 702), handed out live by getPartList in the same way.
     */
    private Vector mHeadList;
    
    //-----------------------------------------------------------------------
    public HipHemiArthroTemplateLib()
    {
        // The lists start empty and no scan runs, which leaves them for restoreObjectArchiveData
        // to fill.
        mStemList = new Vector();
        mHeadList = new Vector();
    }
    
    //-----------------------------------------------------------------------
    public HipHemiArthroTemplateLib(MfrTemplateLib lib)
    {
        super(lib);
        
        // The lists must exist before scanForTemplates runs, because it passes them to
        // scanForParts as destinations.
        mStemList = new Vector();
        mHeadList = new Vector();
        scanForTemplates();
    }
    
    //-----------------------------------------------------------------------
    public void scanForTemplates()
        throws IllegalArgumentException
    {
        // Each call passes a component ID, a part name and the list that receives that part's
        // records; stems are scanned before heads.
        scanForParts(701, "HipHemiStem", mStemList);
        scanForParts(702, "HipHemiHead", mHeadList);
    }

    
    //-----------------------------------------------------------------------
    public Vector getPartList(int componentID)
    {
        // ID -1 builds a fresh Vector with stems first, then heads, so changes to it do not reach
        // the library; 701 and 702 return the stored lists themselves, and any other ID throws
        // IllegalArgumentException.
        switch (componentID) {
            case (-1):
                
                Vector tot = new Vector();
                tot.addAll(mStemList);
                tot.addAll(mHeadList);
                return tot;
                
            case (701): return mStemList;
            case (702): return mHeadList;
            
            default:
                throw new IllegalArgumentException(
                    "HipHemiArthroTemplateLib.getProsthesisList() got an unknown part ID ("
                    + componentID + ")");
        }
    }
    
    //-----------------------------------------------------------------------
    public void saveObjectArchiveData(ObjectArchiveStream save)
        throws IOException, ClassNotFoundException
    {
        // Superclass data goes first, so restore sees it before any record entries.
        super.saveObjectArchiveData(save);
        
        if (mStemList != null) {
            Iterator i = mStemList.iterator();
            while (i.hasNext()) {
                TemplateDBRecord dbRec = (TemplateDBRecord) i.next();
                // Tag 8000033 marks a stem; restoreObjectArchiveData uses it to put the record
                // back into mStemList.
                dbRec.saveObjectArchive(save,
                    8000033);
            }
        }
        
        if (mHeadList != null) {
            Iterator i = mHeadList.iterator();
            while (i.hasNext()) {
                TemplateDBRecord dbRec = (TemplateDBRecord) i.next();
                // Tag 8000034 marks a head, which restore routes to mHeadList.
                dbRec.saveObjectArchive(save,
                    8000034);
            }
        }
    }
    
    //-----------------------------------------------------------------------
    public void restoreObjectArchiveData(ObjectRestoreStream restore)
        throws OptionalDataException, ClassNotFoundException, IOException
    {
        TemplateDBRecord dbRec;
        
        // Called once per archive entry. Record entries are appended in stream order, so the lists
        // must be empty beforehand or records would appear twice.
        switch (restore.getClassID()) {
            case (8000033):
                dbRec = (TemplateDBRecord) restore.makeRestoreObject();
                mStemList.add(dbRec);
                break;
            
            case (8000034):
                dbRec = (TemplateDBRecord) restore.makeRestoreObject();
                mHeadList.add(dbRec);
                break;
            
            default:
                // Any other class ID belongs to the superclass data.
                super.restoreObjectArchiveData(restore);
                break;
        }
    }
    
    //------------------------------------------------------------------------
    public void restoreToAction()
    {
        // The combined list is a copy, so this walk cannot disturb the stored lists. Every entry
        // must be a HipHemiArthroDBRecord, or the cast throws ClassCastException.
        Vector totalList = getPartList(-1);
        if (totalList != null) {
            Iterator i = totalList.iterator();
            while (i.hasNext()) {
                HipHemiArthroDBRecord dbRec = (HipHemiArthroDBRecord) i.next();
                dbRec.restoreToAction();
            }
        }
    }
    
    //------------------------------------------------------------------------
    public void restoreToAction(Object o)
    {
        // Behaves like the no-argument form and restores every stem and head record.
        Vector totalList = getPartList(-1);
        if (totalList != null) {
            Iterator i = totalList.iterator();
            while (i.hasNext()) {
                HipHemiArthroDBRecord dbRec = (HipHemiArthroDBRecord) i.next();
                dbRec.restoreToAction();
            }
        }
    }
    
    //-----------------------------------------------------------------------
    protected TemplateDBRecord makeRecord(int componentID, 
        TemplateLibRecord libRec, HipHemiArthroDBRecord dbRec)
    {
        // Fills the record's spec in place and returns the same dbRec; the spec must be a
        // HipHemiArthroProsthesisSpec or the cast throws.
        HipHemiArthroProsthesisSpec spec = (HipHemiArthroProsthesisSpec)
            dbRec.getProsthesisSpec();
        
        // View and body side are copied for every component before the per-component fields.
        spec.setXrayView(libRec.getView());
        spec.setBodySide(libRec.getBodySide());
        String val;
        
        // A null or empty value for a heading is skipped, so the spec keeps whatever it held.
        // Stems use codes 3200 to 3206 and heads 3250 to 3254, so Length lands in 3201 for a stem
        // but 3253 for a head.
        switch (componentID) {
            case (701):
                
                val = (String) libRec.get(SIZE_FIELD_HEADING);
                if ((val != null) && !val.equals("")) {
                    spec.setFieldUK(3200, val);
                }
                val = (String) libRec.get(LENGTH_FIELD_HEADING);
                if ((val != null) && !val.equals("")) {
                    spec.setFieldUK(3201, val);
                }
                val = (String) libRec.get(OFFSET_HEADING);
                if ((val != null) && !val.equals("")) {
                    spec.setFieldUK(3202, val);
                }
                
                val = (String) libRec.get(TYPE_FIELD_HEADING);
                if ((val != null) && !val.equals("")) {
                    spec.setFieldUK(3203, val);
                }
                val = (String) libRec.get(STYLE_FIELD_HEADING);
                if ((val != null) && !val.equals("")) {
                    spec.setFieldUK(3204, val);
                }
                val = (String) libRec.get(SURFACE_FIELD_HEADING);
                if ((val != null) && !val.equals("")) {
                    spec.setFieldUK(3205, val);
                }
                
                // The millimetre columns reuse the codes of their matching text columns (mmDiam
                // with Size's 3200, mmLength with 3201, mmOffset with 3202); NeckAngle has its own
                // code, 3206.
                val = (String) libRec.get(DIAM_MM_FIELD_HEADING);
                if ((val != null) && !val.equals("")) {
                    spec.setFieldMeasure(val, 3200);
                }
                val = (String) libRec.get(LENGTH_MM_FIELD_HEADING);
                if ((val != null) && !val.equals("")) {
                    spec.setFieldMeasure(val, 3201);
                }
                val = (String) libRec.get(OFFSET_MM_FIELD_HEADING);
                if ((val != null) && !val.equals("")) {
                    spec.setFieldMeasure(val, 3202);
                }
                val = (String) libRec.get(NECK_ANGLE_HEADING);
                if ((val != null) && !val.equals("")) {
                    spec.setFieldMeasure(val, 
                                3206);
                }
                
                // Without a mate point, neither the head mate point nor the stem neck angle is
                // set.
                MPoint pt = libRec.getMatePoint();
                if (pt != null) {
                    spec.setHeadMatePoint(pt);
                    
                    boolean angleFlipped = libRec.getForceFlip();
                    angleFlipped =
                        (libRec.getDrawnSide() != 4);
                    
                    // The angle is treated as flipped whenever the drawn side is anything other
                    // than 4.
                    spec.setStemNeckAngle(calculateNeckAngle(pt, angleFlipped));
                }
                break;
            
            case (702):
                // Heads map only Size, Type, Style, Length and Surface, plus the mmDiam and
                // mmLength measures; Offset and NeckAngle are not read for heads.
                val = (String) libRec.get(SIZE_FIELD_HEADING);
                if ((val != null) && !val.equals("")) {
                    spec.setFieldUK(3250, val);
                }
                
                val = (String) libRec.get(TYPE_FIELD_HEADING);
                if ((val != null) && !val.equals("")) {
                    spec.setFieldUK(3251, val);
                }
                val = (String) libRec.get(STYLE_FIELD_HEADING);
                if ((val != null) && !val.equals("")) {
                    spec.setFieldUK(3252, val);
                }
                val = (String) libRec.get(LENGTH_FIELD_HEADING);
                if ((val != null) && !val.equals("")) {
                    spec.setFieldUK(3253, val);
                }
                val = (String) libRec.get(SURFACE_FIELD_HEADING);
                if ((val != null) && !val.equals("")) {
                    spec.setFieldUK(3254, val);
                }
                
                val = (String) libRec.get(DIAM_MM_FIELD_HEADING);
                if ((val != null) && !val.equals("")) {
                    spec.setFieldMeasure(val, 3250);
                }
                val = (String) libRec.get(LENGTH_MM_FIELD_HEADING);
                if ((val != null) && !val.equals("")) {
                    spec.setFieldMeasure(val, 3253);
                }
                break;
                
            default:
                // Only 701 and 702 are accepted; any other ID throws before a record is returned.
                throw new IllegalArgumentException(
                    "HipHemiArthroTemplateLib.scanForParts() got an unknown part ID ("
                    + componentID + ")");
        }
        return dbRec;
    }
    
    
    //------------------------------------------------------------------------
    private double calculateNeckAngle(MPoint matePt, boolean angleFlipped)
    {
        // A mate point at the origin has no defined angle
        if (   (Geometry.closeToZero(matePt.x))
            && (Geometry.closeToZero(matePt.y)) ) 
        {
            return 0;
        }
        
        // Worked example: a raw angle of 0.5 radians returns 0.5 unflipped, and -(1.5708 + 0.5) =
        // -2.0708 flipped.
        double rawAngle = Geometry.angle(ORIGIN, matePt);
        
        if (angleFlipped) {
            return -(Math.PI / 2 + rawAngle);
        }
        else {
            return rawAngle;
        }
    }
    
}
