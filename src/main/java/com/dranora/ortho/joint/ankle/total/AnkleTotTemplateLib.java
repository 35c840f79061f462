/*
 * Keeps the template records of the two ankle components in separate lists, tibial for component
 * 400 and talar for 401. The library-based constructor scans once per component, and makeRecord
 * fills a record's spec with view, body side and option codes taken from the Size, Length, Type,
 * Style and Surface columns of a library row. Archiving writes talar records under tag 8000011 and
 * tibial ones under 8000012 after the ancestor's data, and restoring appends each tagged record to
 * the matching list. restoreToAction then walks both lists and calls restoreToAction on every
 * record.
 */
package com.dranora.ortho.joint.ankle.total;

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
 * The template library contains all the templates available for this manufacturer
 * and this type of joint.
 */
public class AnkleTotTemplateLib extends MfrTemplateLib implements DranoRaArchivable {

    // The standard database field headings we expect.

    private static final String SIZE_FIELD_HEADING = "Size";
    /**
     * Column names looked up in each library row by makeRecord; the same five headings serve both
     * components, and the component decides which field IDs they fill.
     */
    private static final String LENGTH_FIELD_HEADING = "Length";
    private static final String TYPE_FIELD_HEADING = "Type";
    private static final String STYLE_FIELD_HEADING = "Style";
    private static final String SURFACE_FIELD_HEADING = "Surface";

    /**
     * Per-component record lists, given to scanForParts by the scanning constructor or appended to
     * by restoreObjectArchiveData; getPartList hands out these same objects.
     */
    private Vector mTalarList;
    private Vector mTibialList;


    /**
     * Leaves both lists empty and does no scan; restoreObjectArchiveData can then append records
     * to them.
     */
    public AnkleTotTemplateLib() {
        mTalarList = new Vector();
        mTibialList = new Vector();
        return;
    }


    public AnkleTotTemplateLib(MfrTemplateLib totalTemplatesList) {
        super(totalTemplatesList);
        mTalarList = new Vector();
        mTibialList = new Vector();
        // The lists are created before the scan because scanForTemplates passes them to
        // scanForParts; scanning first would pass null.
        scanForTemplates();
    }

	public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
		int id = restore.getClassID();
		switch (id) {
		// Each tag carries one record, appended in archive order, so list order after restore
		// follows the order saveObjectArchiveData wrote them.
		case 8000011: {
			TemplateDBRecord dbRec = (TemplateDBRecord) restore.makeRestoreObject();
			mTalarList.add(dbRec);
			break;
		}
		case 8000012: {
			TemplateDBRecord dbRec = (TemplateDBRecord) restore.makeRestoreObject();
			mTibialList.add(dbRec);
			break;
		}
		default: {
			super.restoreObjectArchiveData(restore);
			break;
		}}
	}
	
    public void restoreToAction() {
        // getPartList(-1) builds a fresh combined list, talar first; every element is cast to
        // AnkleTotDBRecord, so a record of another type in either list throws ClassCastException.
        Vector totalList = getPartList(-1); // get all of 'em
        if (totalList != null) {
            Iterator i = totalList.iterator();
            while (i.hasNext()) {	
                AnkleTotDBRecord dbRec = (AnkleTotDBRecord) i.next();
                dbRec.restoreToAction();
            }
        }
    }

    /**
     * The argument is ignored; the work is the same as the no-argument form.
     */
    public void restoreToAction(Object x) {
        Vector totalList = getPartList(-1); // get all of 'em
        if (totalList != null) {
            Iterator i = totalList.iterator();
            while (i.hasNext()) {	
                AnkleTotDBRecord dbRec = (AnkleTotDBRecord) i.next();
                dbRec.restoreToAction();
            }
        }
    }    
    
	public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        super.saveObjectArchiveData(save);
        // Talar records are written before tibial ones, each with the tag that
        // restoreObjectArchiveData uses to pick its list.
        if (mTalarList!=null) {
            Iterator i = mTalarList.iterator();
            while (i.hasNext()) {
                TemplateDBRecord dbRec = (TemplateDBRecord) i.next();
                dbRec.saveObjectArchive(save, 8000011);
            }
        }
        if (mTibialList!=null) {
        	Iterator i = mTibialList.iterator();
        	while (i.hasNext()) {
        		TemplateDBRecord dbRec = (TemplateDBRecord) i.next();
        		dbRec.saveObjectArchive(save, 8000012);
        	}
        }    
    }


    public void scanForTemplates() throws IllegalArgumentException {
        // For each part, we need to build a proper list.
        scanForParts(400, "AnkleTibial", mTibialList);
        scanForParts(401, "AnkleTalar", mTalarList);
    }


    protected TemplateDBRecord makeRecord(int componentID, TemplateLibRecord libRec, AnkleTotDBRecord dbRec) {
        String val;

        // Get the database record's spec, so we can update it.
        AnkleTotProsthesisSpec spec = (AnkleTotProsthesisSpec) dbRec.getProsthesisSpec();
        spec.setXrayView(libRec.getView());
        spec.setBodySide(libRec.getBodySide());

        // Fill it with what we know. We need to handle each part separately.
        switch (componentID) {

        case 400: {
            val = (String) libRec.get(SIZE_FIELD_HEADING);
            // A missing or empty column leaves that code unchanged; a non-empty value that
            // stringToCodeUK cannot convert makes setFieldUK throw IllegalArgumentException out of
            // makeRecord, with the fields before it already set.
            if ((val!=null) && (!val.equals(""))) {
                spec.setFieldUK(2700, val);
            }
            val = (String) libRec.get(LENGTH_FIELD_HEADING);
            if ((val!=null) && (!val.equals(""))) {
                spec.setFieldUK(2701, val);
            }
            val = (String) libRec.get(TYPE_FIELD_HEADING);
            if ((val!=null) && (!val.equals(""))) {
                spec.setFieldUK(2702, val);
            }
            val = (String) libRec.get(STYLE_FIELD_HEADING);
            if ((val!=null) && (!val.equals(""))) {
                spec.setFieldUK(2703, val);
            }
            val = (String) libRec.get(SURFACE_FIELD_HEADING);
            if ((val!=null) && (!val.equals(""))) {
                spec.setFieldUK(2704, val);
            }
            break;
        }
        case 401: {
            // Same five columns as the tibial case but written to 2710–2714; for example a row
            // with Size filled and the rest blank sets only the talar size code.
            val = (String) libRec.get(SIZE_FIELD_HEADING);
            if ((val!=null) && (!val.equals(""))) {
                spec.setFieldUK(2710, val);
            }
            val = (String) libRec.get(LENGTH_FIELD_HEADING);
            if ((val!=null) && (!val.equals(""))) {
                spec.setFieldUK(2711, val);
            }
            val = (String) libRec.get(TYPE_FIELD_HEADING);
            if ((val!=null) && (!val.equals(""))) {
                spec.setFieldUK(2712, val);
            }
            val = (String) libRec.get(STYLE_FIELD_HEADING);
            if ((val!=null) && (!val.equals(""))) {
                spec.setFieldUK(2713, val);
            }
            val = (String) libRec.get(SURFACE_FIELD_HEADING);
            if ((val!=null) && (!val.equals(""))) {
                spec.setFieldUK(2714, val);
            }
            break;
        }

        // Only 400 and 401 are accepted, and this check runs after view and body side were already
        // set on the spec.
        default: {
            throw new IllegalArgumentException("AnkleTotTemplateLib.makeRecord() got an unknown part ID (" + componentID + ")");
        }
        }

        return dbRec;
    }


    /**
     * Return a vector of the database records associated with the given part, or of all
     * parts for -1.
     */
    public Vector getPartList(int componentID) {

        switch (componentID) {
        case -1: {
            // A new vector on each call, talar records first, so adding to or removing from it
            // leaves the library's lists unchanged.
            Vector tot = new Vector();
            tot.addAll(mTalarList);
            tot.addAll(mTibialList);
            return tot;
        }
        case 400: {
            // Returns the library's own list, not a copy, so adding to or removing from it changes
            // what is archived and restored.
            return mTibialList;
        }
        case 401: {
            return mTalarList;
        }
        default: {
            throw new IllegalArgumentException("AnkleTotTemplateLib.getPartList() got an unknown part ID (" + componentID + ")");
        }
        }
    }
}
