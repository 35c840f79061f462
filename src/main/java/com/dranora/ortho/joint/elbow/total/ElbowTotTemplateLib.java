/*
 * Holds the elbow library's parts in four lists, one each for humeral, ulnar, radial head and
 * radial body components, keyed by component IDs 300, 301, 302 and 303. When built from a library,
 * it scans for each component, and makeRecord copies that component's heading values into a
 * record's spec. getPartList hands out the lists by ID. The archive methods write each list's
 * records under a per-list class ID and route them back into the same list on restore, and
 * restoreToAction then walks every record.
 */
package com.dranora.ortho.joint.elbow.total;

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

public class ElbowTotTemplateLib extends MfrTemplateLib
	implements DranoRaArchivable {
	public static final String SIZE_FIELD_HEADING = "Size";
	public static final String LENGTH_FIELD_HEADING = "Length";
	public static final String TYPE_FIELD_HEADING = "Type";
	public static final String STYLE_FIELD_HEADING = "Style";
	public static final String SURFACE_FIELD_HEADING = "Surface";
	public static final String HEAD_SIZE_FIELD_HEADING = "HeadSize";
	public static final String HEAD_LENGTH_FIELD_HEADING = "HeadLength";
	public static final String HEAD_TYPE_FIELD_HEADING = "HeadType";
	public static final String HEAD_STYLE_FIELD_HEADING = "HeadStyle";
	public static final String HEAD_SURFACE_FIELD_HEADING = "HeadSurface";
	public static final String BODY_SIZE_FIELD_HEADING = "BodySize";
	public static final String BODY_LENGTH_FIELD_HEADING = "BodyLength";
	public static final String BODY_TYPE_FIELD_HEADING = "BodyType";
	public static final String BODY_STYLE_FIELD_HEADING = "BodyStyle";
	public static final String BODY_SURFACE_FIELD_HEADING = "BodySurface";
	/**
	 * Each list is created at declaration, so it is empty rather than null when the restore
	 * constructor is used. All four are read and written by getPartList, scanForTemplates and both
	 * archive methods.
	 */
	private Vector mUlnarList = new Vector();
	private Vector mHumeralList = new Vector();
	private Vector mRadialHeadList = new Vector();
	private Vector mRadialBodyList = new Vector();
	
	/**
	 * Constructor for obrestore.
	 */
	public ElbowTotTemplateLib() {
		super();
	}
	/**
	 * Constructor which auto-gens the parts lists from a given library.
	 * @param lib MfrTemplateLib containing the library.
	 */
	public ElbowTotTemplateLib(MfrTemplateLib lib) {
		super(lib);
		// Fills the four part lists at once, so a library built this way is ready for getPartList
		// without a separate scan.
		scanForTemplates();
	}
	public void restoreObjectArchiveData(ObjectRestoreStream restore)
		throws OptionalDataException, ClassNotFoundException, IOException {
		TemplateDBRecord dbRec;
		
		// Each record arrives tagged with the class ID that saveObjectArchiveData used for its
		// list, so the ID alone decides which list it is appended to. IDs not listed here belong
		// to the base class and are passed up. Records are appended in stream order, so each list
		// keeps the order it was saved in.
		switch(restore.getClassID()) {
			case(8000015): // mUlnarList
				dbRec = (TemplateDBRecord)restore.makeRestoreObject();
				mUlnarList.add(dbRec);
				break;
			case(8000016): // mHumeralList
				dbRec = (TemplateDBRecord)restore.makeRestoreObject();
				mHumeralList.add(dbRec);
				break;
			case(8000031): // mRadialHeadList
				dbRec = (TemplateDBRecord)restore.makeRestoreObject();
				mRadialHeadList.add(dbRec);
				break;
			case(8000032): // mRadialBodyList
				dbRec = (TemplateDBRecord)restore.makeRestoreObject();
				mRadialBodyList.add(dbRec);
				break;
			default:
				super.restoreObjectArchiveData(restore);
				break;
		}
	}
	public void restoreToAction() {
		// Passing -1 yields a fresh combined Vector, so iterating it cannot disturb the stored
		// lists. Every element must be an ElbowTotDBRecord, or the cast throws ClassCastException.
		Vector totalList = getPartList(-1);
		
		if (totalList != null) {
			for (Iterator i = totalList.iterator(); i.hasNext();) {
				ElbowTotDBRecord dbRec = (ElbowTotDBRecord)i.next();
				
				dbRec.restoreToAction();
			}
		}
	}
	public void restoreToAction(Object o) {
		Vector totalList = getPartList(-1);
		
		if (totalList != null) {
			for (Iterator i = totalList.iterator(); i.hasNext();) {
				ElbowTotDBRecord dbRec = (ElbowTotDBRecord)i.next();
				
				dbRec.restoreToAction();
			}
		}
	}
	public void saveObjectArchiveData(ObjectArchiveStream save)
		throws IOException, ClassNotFoundException {
		Iterator i;
		
		// Base-class data is written before the part records. Each record carries its list's class
		// ID (ulnar 8000015, humeral 8000016, radial body 8000032, radial head 8000031), matching
		// the cases restoreObjectArchiveData switches on.
		super.saveObjectArchiveData(save);
		
		if (mUlnarList != null) {
			for (i = mUlnarList.iterator(); i.hasNext();) {
				TemplateDBRecord dbRec = (TemplateDBRecord)i.next();
				
				dbRec.saveObjectArchive(save, 8000015);
			}
		}
		if (mHumeralList != null) {
			for (i = mHumeralList.iterator(); i.hasNext();) {
				TemplateDBRecord dbRec = (TemplateDBRecord)i.next();
				
				dbRec.saveObjectArchive(save, 8000016);
			}
		}
		if (mRadialBodyList != null) {
			for (i = mRadialBodyList.iterator(); i.hasNext();) {
				TemplateDBRecord dbRec = (TemplateDBRecord)i.next();
				
				dbRec.saveObjectArchive(save, 8000032);
			}
		}
		if (mRadialHeadList != null) {
			for (i = mRadialHeadList.iterator(); i.hasNext();) {
				TemplateDBRecord dbRec = (TemplateDBRecord)i.next();
				
				dbRec.saveObjectArchive(save, 8000031);
			}
		}
	}
	public void scanForTemplates() throws IllegalArgumentException {
		// Each call pairs a component ID and name with the list that getPartList returns for the
		// same ID. A new component therefore needs matching entries here, in getPartList, in
		// makeRecord and in both archive methods.
		scanForParts(300, "ElbowHumeral", mHumeralList);
		scanForParts(301, "ElbowUlnar", mUlnarList);
		scanForParts(303, "ElbowRadialBody", mRadialBodyList);
		scanForParts(302, "ElbowRadialHead", mRadialHeadList);
	}
	protected TemplateDBRecord makeRecord(
		int componentID, TemplateLibRecord libRec, ElbowTotDBRecord dbRec) {
		// The cast requires the record's spec to be an ElbowTotProsthesisSpec. View and body side
		// are copied for every component before the ID-specific fields.
		ElbowTotProsthesisSpec spec = (ElbowTotProsthesisSpec)dbRec.getProsthesisSpec();
		String val;
		
		spec.setXrayView(libRec.getView());
		spec.setBodySide(libRec.getBodySide());
		// Each component maps its five headings to its own block of spec field codes: humeral
		// 2600-2604, ulnar 2610-2614, radial body 2620-2624 and radial head 2630-2634. A heading
		// that is missing or blank is skipped, leaving that spec field untouched. For example,
		// ulnar (301) with Size "3" and every other heading empty runs only setFieldUK(2610, "3").
		switch(componentID) {
			case(300): // humeral
				val = (String)libRec.get(SIZE_FIELD_HEADING);
				if ((val != null) && !val.equals("")) {
					spec.setFieldUK(2600, val);
				}
				val = (String)libRec.get(LENGTH_FIELD_HEADING);
				if ((val != null) && !val.equals("")) {
					spec.setFieldUK(2601, val);
				}
				val = (String)libRec.get(TYPE_FIELD_HEADING);
				if ((val != null) && !val.equals("")) {
					spec.setFieldUK(2602, val);
				}
				val = (String)libRec.get(STYLE_FIELD_HEADING);
				if ((val != null) && !val.equals("")) {
					spec.setFieldUK(2603, val);
				}
				val = (String)libRec.get(SURFACE_FIELD_HEADING);
				if ((val != null) && !val.equals("")) {
					spec.setFieldUK(2604, val);
				}
				break;
			case(301): // ulnar
				val = (String)libRec.get(SIZE_FIELD_HEADING);
				if ((val != null) && !val.equals("")) {
					spec.setFieldUK(2610, val);
				}
				val = (String)libRec.get(LENGTH_FIELD_HEADING);
				if ((val != null) && !val.equals("")) {
					spec.setFieldUK(2611, val);
				}
				val = (String)libRec.get(TYPE_FIELD_HEADING);
				if ((val != null) && !val.equals("")) {
					spec.setFieldUK(2612, val);
				}
				val = (String)libRec.get(STYLE_FIELD_HEADING);
				if ((val != null) && !val.equals("")) {
					spec.setFieldUK(2613, val);
				}
				val = (String)libRec.get(SURFACE_FIELD_HEADING);
				if ((val != null) && !val.equals("")) {
					spec.setFieldUK(2614, val);
				}
				break;
			// The radial components read the Head- and Body-prefixed headings rather than the
			// plain ones used for humeral and ulnar.
			case(302): // radial head
				val = (String)libRec.get(HEAD_SIZE_FIELD_HEADING);
				if ((val != null) && !val.equals("")) {
					spec.setFieldUK(2630, val);
				}
				val = (String)libRec.get(HEAD_LENGTH_FIELD_HEADING);
				if ((val != null) && !val.equals("")) {
					spec.setFieldUK(2631, val);
				}
				val = (String)libRec.get(HEAD_TYPE_FIELD_HEADING);
				if ((val != null) && !val.equals("")) {
					spec.setFieldUK(2632, val);
				}
				val = (String)libRec.get(HEAD_STYLE_FIELD_HEADING);
				if ((val != null) && !val.equals("")) {
					spec.setFieldUK(2633, val);
				}
				val = (String)libRec.get(HEAD_SURFACE_FIELD_HEADING);
				if ((val != null) && !val.equals("")) {
					spec.setFieldUK(2634, val);
				}
				break;
			case(303): // radial body
				val = (String)libRec.get(BODY_SIZE_FIELD_HEADING);
				if ((val != null) && !val.equals("")) {
					spec.setFieldUK(2620, val);
				}
				val = (String)libRec.get(BODY_LENGTH_FIELD_HEADING);
				if ((val != null) && !val.equals("")) {
					spec.setFieldUK(2621, val);
				}
				val = (String)libRec.get(BODY_TYPE_FIELD_HEADING);
				if ((val != null) && !val.equals("")) {
					spec.setFieldUK(2622, val);
				}
				val = (String)libRec.get(BODY_STYLE_FIELD_HEADING);
				if ((val != null) && !val.equals("")) {
					spec.setFieldUK(2623, val);
				}
				val = (String)libRec.get(BODY_SURFACE_FIELD_HEADING);
				if ((val != null) && !val.equals("")) {
					spec.setFieldUK(2624, val);
				}
				break;
			default:
				throw new IllegalArgumentException(
					"ElbowTotTemplateLib.scanForParts() got an unknown part ID (" +componentID+ ")");
		}
		// Returns the same record it was given, now with its spec filled in.
		return dbRec;
	}
	public Vector getPartList(int componentID) {
		switch(componentID) {
			// Builds a new Vector on each call, in the order ulnar, humeral, radial body, radial
			// head. Changes to it do not reach the stored lists.
			case(-1): // all parts
				Vector tot = new Vector();
			
				tot.addAll(mUlnarList);
				tot.addAll(mHumeralList);
				tot.addAll(mRadialBodyList);
				tot.addAll(mRadialHeadList);
				return tot;
			// The per-component cases return the stored list itself, so a caller that modifies it
			// changes this library's contents and what is archived next.
			case(301):
				return mUlnarList;
			case(300):
				return mHumeralList;
			case(303):
				return mRadialBodyList;
			case(302):
				return mRadialHeadList;
			default:
				throw new IllegalArgumentException(
					"ElbowTotTemplateLib.getPartList() got an unknown part ID (" +componentID+ ")");
		}
	}
}
