/*
 * Holds a total finger template library split into three lists (proximal, joint and distal), keyed
 * by component IDs 512, 511 and 510. Building from a library scans each component into its list.
 * makeRecord copies a library row's view, body side and up to five heading values into a record's
 * spec. The lists are written to and read from an archive, with each record tagged by a per-list
 * class ID so that it returns to the list it came from. getPartList gives out one list by ID, or
 * all three combined for -1, which restoreToAction walks.
 */
package com.dranora.ortho.joint.finger.total;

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

public class FingerTotTemplateLib extends MfrTemplateLib implements DranoRaArchivable {
	
    private static final String SIZE_FIELD_HEADING = "Size";
    private static final String LENGTH_FIELD_HEADING = "Length";
    private static final String TYPE_FIELD_HEADING = "Type";
    private static final String STYLE_FIELD_HEADING = "Style";
    private static final String SURFACE_FIELD_HEADING = "Surface";

    /**
     * Order matters here: index i pairs with index i of each key array below. So Size feeds 3100,
     * 3110 or 3120, and Surface feeds 3104, 3114 or 3124.
     */
    private static String[] HEADINGS = {
            SIZE_FIELD_HEADING,
            LENGTH_FIELD_HEADING,
            TYPE_FIELD_HEADING,
            STYLE_FIELD_HEADING,
            SURFACE_FIELD_HEADING
    };

    /**
     * Field IDs for the proximal spec, in HEADINGS order; they match the cases that
     * FingerTotTemplateDB maps to 512.
     */
    private static int[] PROX_KEYS = {
            3100,
            3101,
            3102,
            3103,
            3104
    };

    private static int[] JOINT_KEYS = {
            3110,
            3111,
            3112,
            3113,
            3114
    };

    private static int[] DISTAL_KEYS = {
            3120,
            3121,
            3122,
            3123,
            3124
    };

    
	/**
	 * Each list holds the records of one component. getPartList returns these vectors themselves,
	 * so a caller that changes one changes the library.
	 */
	private Vector mProximalList = new Vector();
	private Vector mJointList = new Vector();
	private Vector mDistalList = new Vector();


	/**
	 * The lists stay empty here and are filled only by restoreObjectArchiveData.
	 */
	public FingerTotTemplateLib() {}

	
	public FingerTotTemplateLib(MfrTemplateLib lib) {

		// Scanning runs after super(lib), so the three lists are filled by the time the
		// constructor returns.
		super(lib);
		scanForTemplates();
	}

    public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
        switch (restore.getClassID()) {
            // Each class ID routes a restored record to the list that saveObjectArchiveData wrote
            // it from; any other ID is handed to the superclass.
            case 8000023:
                TemplateDBRecord dbRec = (TemplateDBRecord)restore.makeRestoreObject();
                mProximalList.add(dbRec);
                break;
            case 8000024:
                dbRec = (TemplateDBRecord)restore.makeRestoreObject();
                mJointList.add(dbRec);
                break;
            case 8000025:
                dbRec = (TemplateDBRecord)restore.makeRestoreObject();
                mDistalList.add(dbRec);
                break;
            default:
                super.restoreObjectArchiveData(restore);
                break;
        }
    }

	public void restoreToAction() {

		// Passing -1 yields a fresh combined vector, so the loop visits proximal, then joint, then
		// distal records. Each must be a FingerTotDBRecord, or the cast throws ClassCastException.
		Vector totalList = getPartList(-1);		
		if (totalList!= null) {
			Iterator i = totalList.iterator();
			while (i.hasNext()) {
				FingerTotDBRecord dbRec = (FingerTotDBRecord)i.next();
				dbRec.restoreToAction();
			}
		}
	}


    public void restoreToAction(Object o) {
        Vector totalList = getPartList(-1);
        if (totalList != null) {
            Iterator i = totalList.iterator();
            while (i.hasNext()) {
                FingerTotDBRecord dbRec = (FingerTotDBRecord)i.next();
                dbRec.restoreToAction();
            }
        }
    }
    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
        // Superclass data is written first. The lists follow in proximal, joint, distal order,
        // each record tagged with the class ID that restoreObjectArchiveData dispatches on.
        super.saveObjectArchiveData(save);

        if (mProximalList != null) {
            Iterator i = mProximalList.iterator();
            while (i.hasNext()) {
                TemplateDBRecord dbRec = (TemplateDBRecord)i.next();
                dbRec.saveObjectArchive(save, 8000023);
            }
        }

        if (mJointList != null) {
            Iterator i = mJointList.iterator();
            while (i.hasNext()) {
                TemplateDBRecord dbRec = (TemplateDBRecord)i.next();
                dbRec.saveObjectArchive(save, 8000024);
            }
        }

        if (mDistalList != null) {
            Iterator i = mDistalList.iterator();
            while (i.hasNext()) {
                TemplateDBRecord dbRec = (TemplateDBRecord)i.next();
                dbRec.saveObjectArchive(save, 8000025);
            }
        }
    }

	public void scanForTemplates() throws IllegalArgumentException {
        // Each call pairs a component ID with the name FingerTotTemplateDB gives it and with the
        // list that collects its records.
        scanForParts(512, "FingerProximal", mProximalList);
        scanForParts(511, "FingerJoint", mJointList);
        scanForParts(510, "FingerDistal", mDistalList);
	}
	
	protected TemplateDBRecord makeRecord(int componentID, TemplateLibRecord libRec, FingerTotDBRecord dbRec) {

        int[] keys = null;

        // An unknown ID throws before the spec is touched, so a failed call leaves dbRec
        // unchanged.
        switch (componentID) {
            case 512:
                keys = PROX_KEYS;
                break;
            case 511:
                keys = JOINT_KEYS;
                break;
            case 510:
                keys = DISTAL_KEYS;
                break;
            default:
                throw new IllegalArgumentException("FingerTotTemplateLib.makeRecord() got an unknown part ID (" + componentID +")");
        }
        
		// The spec is changed in place and dbRec itself is returned, so the caller's record
		// carries the new values.
		FingerTotProsthesisSpec spec = (FingerTotProsthesisSpec)dbRec.getProsthesisSpec();
		
        // take view and body side from library record 
		spec.setXrayView(libRec.getView());
		spec.setBodySide(libRec.getBodySide());
		
        // Example: a joint part with Length "30" and an empty Style sets 3111 to "30" and leaves
        // 3113 as it was; a missing heading is skipped the same way.
        for (int i=0; i<keys.length; i++) {

            String val = (String)libRec.get(HEADINGS[i]);
            if ((val != null) && (!val.equals(""))) {
                // user keys are keyed to library field headings
           	    spec.setFieldUK(keys[i],val);
            }
        }
        return dbRec;
	}

    public Vector getPartList(int componentID) {
    	
        // A single component ID returns the live list. For -1, a new vector is built, so adding to
        // it leaves the three lists unchanged. Any other ID throws.
        switch (componentID) {
            case 512:
                return mProximalList;
                
            case 511:
                return mJointList;
                
            case 510:
            	return mDistalList;
            
            case -1:
                Vector tot = new Vector();
                tot.addAll(mProximalList);
                tot.addAll(mJointList);
                tot.addAll(mDistalList);
                return tot;
                
            default:
                throw new IllegalArgumentException("FingerTotTemplateLib.getPartList() got an unknown part ID (" + componentID +")");
        }
	}
}
