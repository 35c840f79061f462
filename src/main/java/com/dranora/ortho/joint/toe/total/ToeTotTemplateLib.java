/*
 * Keeps the toe total-joint template records in three lists, one each for the proximal (522),
 * joint (521) and distal (520) components, and moves them in and out of an object archive.
 * Building from an existing library fills the lists through scanForTemplates, while the
 * no-argument constructor leaves them empty for restoreObjectArchiveData to fill. makeRecord
 * copies a library record's view, body side and heading values into a record's spec, and
 * getPartList hands out one list or a combined copy of all three.
 */
package com.dranora.ortho.joint.toe.total;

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

public class ToeTotTemplateLib extends MfrTemplateLib implements DranoRaArchivable {

	private static final String SIZE_FIELD_HEADING = "Size";
	private static final String LENGTH_FIELD_HEADING = "Length";
	private static final String TYPE_FIELD_HEADING = "Type";
	private static final String STYLE_FIELD_HEADING = "Style";
	private static final String SURFACE_FIELD_HEADING = "Surface";

	/**
	 * Index i here pairs with index i of whichever key array makeRecord picks, so this order
	 * decides which field each heading fills: "Length" at index 1 goes to 3001, 3011 or 3021.
	 */
	private static String[] HEADINGS = {SIZE_FIELD_HEADING, LENGTH_FIELD_HEADING, TYPE_FIELD_HEADING, STYLE_FIELD_HEADING, SURFACE_FIELD_HEADING};

	private static int[] PROX_KEYS = {
		3000
		, 3001
		, 3002
		, 3003
		, 3004
	};

	private static int[] JOINT_KEYS = {
		3010
		, 3011
		, 3012
		, 3013
		, 3014
	};

	private static int[] DISTAL_KEYS = {
		3020
		, 3021
		, 3022
		, 3023
		, 3024
	};

	private Vector mProximalList = new Vector();	// of TemplateDBRecords
	private Vector mJointList = new Vector();	// of TemplateDBRecords
	private Vector mDistalList = new Vector();	// of TemplateDBRecords

	public ToeTotTemplateLib() {
	}

	public ToeTotTemplateLib(MfrTemplateLib aLib) {
		super(aLib);
		// The three lists are filled right away; the no-argument constructor skips this and leaves
		// them empty.
		scanForTemplates();
	}

	public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
		TemplateDBRecord dbRec;
		// The class ID written with each record by saveObjectArchiveData picks its list here, so
		// the IDs for each list must stay the same on both sides; any other ID goes to the
		// superclass.
		switch (restore.getClassID()) {
			case 8000026:
				dbRec = (TemplateDBRecord) restore.makeRestoreObject();
				mProximalList.add(dbRec);
				break;
			case 8000027:
				dbRec = (TemplateDBRecord) restore.makeRestoreObject();
				mJointList.add(dbRec);
				break;
			case 8000028:
				dbRec = (TemplateDBRecord) restore.makeRestoreObject();
				mDistalList.add(dbRec);
				break;
			default:
				super.restoreObjectArchiveData(restore);
		}
	}
public void restoreToAction() {
	ToeTotDBRecord dbRec;
	// getPartList(-1) gives one vector holding all three lists, so one loop reaches every record;
	// each one must be a ToeTotDBRecord for the cast.
	Vector totalList = getPartList(-1); // fill a vector with all the records (so we don't have to have special code for each component type)
	if (totalList != null) {
		for (Iterator i=totalList.iterator(); i.hasNext();) {
			dbRec = (ToeTotDBRecord) i.next();
			dbRec.restoreToAction();
		}
	}
}
public void restoreToAction(Object object) {
	ToeTotDBRecord dbRec;
	Vector totalList = getPartList(-1); // fill a vector with all the records (so we don't have to have special code for each component type)
	if (totalList != null) {
		for (Iterator i=totalList.iterator(); i.hasNext();) {
			dbRec = (ToeTotDBRecord) i.next();
			dbRec.restoreToAction();
		}
	}
}
public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
	// Superclass data is written first, then the proximal, joint and distal lists in that order,
	// each record tagged with the class ID that sends it back to the same list on restore.
	super.saveObjectArchiveData(save);
	TemplateDBRecord dbRec;

	if (mProximalList != null) {
		for (Iterator i=mProximalList.iterator(); i.hasNext();) {
			dbRec = (TemplateDBRecord) i.next();
			dbRec.saveObjectArchive(save, 8000026);
		}
	}
	if (mJointList != null) {
		for (Iterator i=mJointList.iterator(); i.hasNext();) {
			dbRec = (TemplateDBRecord) i.next();
			dbRec.saveObjectArchive(save, 8000027);
		}
	}
	if (mDistalList != null) {
		for (Iterator i=mDistalList.iterator(); i.hasNext();) {
			dbRec = (TemplateDBRecord) i.next();
			dbRec.saveObjectArchive(save, 8000028);
		}
	}
}

public void scanForTemplates() throws IllegalArgumentException {
	scanForParts(522, "ToeProximal", mProximalList);
	scanForParts(521, "ToeJoint", mJointList);
	scanForParts(520, "ToeDistal", mDistalList);
}

protected TemplateDBRecord makeRecord(int componentID, TemplateLibRecord libRecord, ToeTotDBRecord dbRec) {
	int[] keys;

	switch (componentID) {
		case 522:
			keys = PROX_KEYS;
			break;

		case 521:
			keys = JOINT_KEYS;
			break;

		case 520:
			keys = DISTAL_KEYS;
			break;

		default:
			throw new IllegalArgumentException("ToeTotTemplateLib.makeRecord() got an unknown part ID ("+componentID+")");
	}
	ToeTotProsthesisSpec spec = (ToeTotProsthesisSpec) dbRec.getProsthesisSpec();
	spec.setXrayView(libRecord.getView());
	spec.setBodySide(libRecord.getBodySide());
	// Heading i fills field keys[i], and a heading whose value is null or empty leaves its field
	// unset; for a joint record (521) with Size "3" and Style "", field 3010 gets "3" and 3013 is
	// not set.
	for (int i=0; i<keys.length; i++) {
		String val = (String) libRecord.get(HEADINGS[i]);
		if ((val != null) && (! val.equals(""))) {
			spec.setFieldUK(keys[i], val);
		}
	}
	return dbRec;
}
/**
 * A single component ID returns the live list, so a caller's changes alter the library; -1 returns
 * a new Vector of every record in proximal, joint, distal order that can be changed without
 * touching the lists, though the records are shared. Any other ID throws IllegalArgumentException.
 */
public Vector getPartList(int componentID) {
	Vector tot;
	switch (componentID) {
		case 522:
			return mProximalList;

		case 521:
			return mJointList;

		case 520:
			return mDistalList;

		case -1: // special request (for the whole collection)
			tot = new Vector();
			tot.addAll(mProximalList);
			tot.addAll(mJointList);
			tot.addAll(mDistalList);
			return tot;

		default:
			throw new IllegalArgumentException("ToeTotTemplateLib.getPartList() got an unknown part ID ("+componentID+")");
	}
}

}
