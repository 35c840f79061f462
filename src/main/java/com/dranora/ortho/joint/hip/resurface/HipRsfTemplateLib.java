/*
 * Holds the resurfacing templates of one manufacturer library as two lists: cups under component
 * 105 and heads under component 104. scanForTemplates fills these lists from library data, and
 * makeRecord copies each library row's headed fields into the record's prosthesis spec. The lists
 * are saved to and restored from an archive with a separate tag per list. getPartList hands out
 * either list or a fresh combined copy, and the restoreToAction methods walk that combined copy.
 */
package com.dranora.ortho.joint.hip.resurface;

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

public class HipRsfTemplateLib extends MfrTemplateLib implements DranoRaArchivable {
	public static final String HEAD_RADIUS_FIELD_HEADING	= "HeadRadius";
	public static final String CUP_RADIUS_FIELD_HEADING	= "CupRadius";
	public static final String SIZE_FIELD_HEADING		= "Size";
	public static final String STYLE_FIELD_HEADING		= "Style";
	public static final String SURFACE_FIELD_HEADING		= "Surface";
	public static final String TYPE_FIELD_HEADING		= "Type";
	public static final String LENGTH_FIELD_HEADING		= "Length";
	public static final String COVERAGE_FIELD_HEADING	= "Coverage";
	
	/**
	 * Live lists returned by getPartList(105) and getPartList(104), so callers that add or remove
	 * elements change the library itself.
	 */
	private Vector		mCupList;
	private Vector		mHeadList;
	
	
	/**
	 * Leaves both lists empty; they fill only through scanForTemplates or
	 * restoreObjectArchiveData.
	 */
	public HipRsfTemplateLib() {
		super();
		mCupList	= new Vector();
		mHeadList	= new Vector();
	}
	
	
	public HipRsfTemplateLib(MfrTemplateLib dataLib) {
		super(dataLib);
		
		// The lists must exist before scanForTemplates, because it passes them to scanForParts as
		// the destinations.
		mCupList	= new Vector();
		mHeadList	= new Vector();
		scanForTemplates();
	}
	
	
	public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
		// Each archived record carries the tag it was saved with, 8000017 for cups and 8000018 for
		// heads, so it goes back into the list it came from, in saved order; any other tag goes to
		// the parent class.
		switch (restore.getClassID()) {
			case 8000017:
				TemplateDBRecord dbRec = (TemplateDBRecord)restore.makeRestoreObject();
				mCupList.add(dbRec);
				break;
				
			case 8000018:
				dbRec = (TemplateDBRecord)restore.makeRestoreObject();
				mHeadList.add(dbRec);
				break;
			
			default:
				super.restoreObjectArchiveData(restore);
				break;
		}
	}
	
	
	public void restoreToAction() {
		// Uses the combined copy, cups first then heads, and calls restoreToAction on every record
		// of both lists.
		Vector	totalList	= getPartList(-1);
		
		if ( totalList != null ) {
			Iterator	iter	= totalList.iterator();
			
			while ( iter.hasNext() ) {
				HipRsfDBRecord dbRec = (HipRsfDBRecord)iter.next();
				
				dbRec.restoreToAction();
			}
		}
	}	
	
	
	public void restoreToAction(Object object) {
		// Same walk as restoreToAction().
		Vector	totalList	= getPartList(-1);
		
		if ( totalList != null ) {
			Iterator	iter	= totalList.iterator();
			
			while ( iter.hasNext() ) {
				HipRsfDBRecord dbRec = (HipRsfDBRecord)iter.next();
				
				dbRec.restoreToAction();
			}
		}
	}	 
	
	
	public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		// Parent data is written first; then every cup is written with tag 8000017 and every head
		// with tag 8000018, matching the cases in restoreObjectArchiveData.
		super.saveObjectArchiveData(save);
		
		if ( mCupList != null ) {
			Iterator	iter	= mCupList.iterator();
			
			while ( iter.hasNext() ) {
				TemplateDBRecord dbRec = (TemplateDBRecord)iter.next();
				
				dbRec.saveObjectArchive(save, 8000017);
			}
		}
		
		if ( mHeadList != null ) {
			Iterator	iter	= mHeadList.iterator();
			
			while ( iter.hasNext() ) {
				TemplateDBRecord dbRec = (TemplateDBRecord)iter.next();
				
				dbRec.saveObjectArchive(save, 8000018);
			}
		}
	}
	
	
	public void scanForTemplates() throws IllegalArgumentException {
		// Cups are scanned before heads; each call names the component ID and the list that
		// receives its records.
		scanForParts(105, "FemRsfCup", mCupList);
		scanForParts(104, "FemRsfHead", mHeadList);
	}
	
	
	public Vector getPartList(int componentID) {
        switch (componentID) {
            case -1:
            {
                // For -1 a new vector is built on each call, so adding to or removing from it
                // leaves mCupList and mHeadList unchanged, though the records inside are shared.
                Vector tot = new Vector();
                tot.addAll(mCupList);
                tot.addAll(mHeadList);
                return tot;
            }
        
            case 105:
                return mCupList;
            
            case 104:
                return mHeadList;
            
            default:
                // Any ID other than -1, 104 or 105 is rejected.
                throw new IllegalArgumentException("HipRsfTemplateLib.getPartList() got an unknown part ID ("+componentID+")");
        }
	}
	
	
	/**
	 * Fills the spec already held by dbRec and returns that same dbRec, not a new record. View and
	 * body side always come from libRec; then every heading whose value is neither null nor empty
	 * is copied. Size, style, surface, type and length go through setFieldUK, while radius and
	 * coverage go through setFieldMeasure.
	 */
	protected TemplateDBRecord makeRecord(int componentID, TemplateLibRecord libRec, HipRsfDBRecord dbRec) {
        HipRsfProsthesisSpec	spec	= (HipRsfProsthesisSpec)dbRec.getProsthesisSpec();
		spec.setXrayView(libRec.getView());
		spec.setBodySide(libRec.getBodySide());

        String val;    
        switch (componentID) {
        	// Head fields use IDs 2500 to 2506; for example, a non-empty "Style" value lands in
        	// field 2503.
        	case 104:
        		val = (String)libRec.get(SIZE_FIELD_HEADING);
				if ( val != null && !val.equals("") ) { spec.setFieldUK(2500, val); }
        
        		val = (String)libRec.get(STYLE_FIELD_HEADING);
				if ( val != null && !val.equals("") ) { spec.setFieldUK(2503, val); }
        
        		val = (String)libRec.get(SURFACE_FIELD_HEADING);
				if ( val != null && !val.equals("") ) { spec.setFieldUK(2505, val); }
        
        		val = (String)libRec.get(TYPE_FIELD_HEADING);
				if ( val != null && !val.equals("") ) { spec.setFieldUK(2504, val); }
        
        		val = (String)libRec.get(LENGTH_FIELD_HEADING);
				if ( val != null && !val.equals("") ) { spec.setFieldUK(2506, val); }
        
        		val = (String)libRec.get(HEAD_RADIUS_FIELD_HEADING);
				if ( val != null && !val.equals("") ) { spec.setFieldMeasure(val, 2501); }
        
        		val = (String)libRec.get(COVERAGE_FIELD_HEADING);
				if ( val != null && !val.equals("") ) { spec.setFieldMeasure(val, 2502); }
        		break;
        
        	// Cup fields mirror the head fields 50 higher, 2550 to 2556, and read the radius from
        	// the "CupRadius" heading instead of "HeadRadius".
        	case 105:
        		val = (String)libRec.get(SIZE_FIELD_HEADING);
				if ( val != null && !val.equals("") ) { spec.setFieldUK(2550, val); }
        
        		val = (String)libRec.get(STYLE_FIELD_HEADING);
				if ( val != null && !val.equals("") ) { spec.setFieldUK(2553, val); }
        
        		val = (String)libRec.get(SURFACE_FIELD_HEADING);
				if ( val != null && !val.equals("") ) { spec.setFieldUK(2555, val); }
        
        		val = (String)libRec.get(TYPE_FIELD_HEADING);
				if ( val != null && !val.equals("") ) { spec.setFieldUK(2554, val); }
        
        		val = (String)libRec.get(LENGTH_FIELD_HEADING);
				if ( val != null && !val.equals("") ) { spec.setFieldUK(2556, val); }
        
        		val = (String)libRec.get(CUP_RADIUS_FIELD_HEADING);
				if ( val != null && !val.equals("") ) { spec.setFieldMeasure(val, 2551); }
        
        		val = (String)libRec.get(COVERAGE_FIELD_HEADING);
				if ( val != null && !val.equals("") ) { spec.setFieldMeasure(val, 2552); }
        		break;
        
        	default:
        		throw new IllegalArgumentException("HipRsfTemplateLib.scanForParts() got an unknown part ID ("+componentID+")");
        }
        
        return ( dbRec );
	}
}
