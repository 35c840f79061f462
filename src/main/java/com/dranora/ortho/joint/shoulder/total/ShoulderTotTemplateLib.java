package com.dranora.ortho.joint.shoulder.total;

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

public class ShoulderTotTemplateLib extends MfrTemplateLib
	implements DranoRaArchivable
{

	// These field names are used in the template library header.
	public static final String		DIAM_FIELD_HEADING = "Diam";
	public static final String		SIZE_FIELD_HEADING = "Size";
	public static final String		DIAM_MM_FIELD_HEADING = "mmDiam";
	public static final String		LENGTH_FIELD_HEADING = "Length";
	public static final String		LENGTH_MM_FIELD_HEADING = "mmLength";
	public static final String		TYPE_FIELD_HEADING = "Type";
	public static final String		STYLE_FIELD_HEADING = "Style";
	public static final String		SURFACE_FIELD_HEADING = "Surface";


	private static final MPoint ORIGIN = new MPoint (); //Used to calculate angles

	// Records of the stem and head components.
	private Vector					mStemList = new Vector();
	private Vector					mHeadList = new Vector();


	/**
	 * Constructor.
	 */
	public ShoulderTotTemplateLib()
	{
	}


	/**
	 * Secondary Constructor.
	 */
	public ShoulderTotTemplateLib(MfrTemplateLib prevLib)
	{
		super(prevLib);

		scanForTemplates();
	}


	/**
	 * This reads the library file header and reconstructs all the 
	 * information in the library.
	 */
	public void scanForTemplates()
		throws IllegalArgumentException
	{
		// Component IDs and names must match those in ShoulderTotTemplateDB: 203/"HumeralStem" and
		// 204/"ShoulderHead".
		scanForParts(203, "HumeralStem", mStemList);
		scanForParts(204, "ShoulderHead", mHeadList);
	}


	/**
	 * This returns the list of prostheses for the desired prosthesis
	 * component; -1 returns both lists combined.
	 */
	public Vector getPartList(int componentID)
	{
		Vector		list;
		
		list = null;
		switch (componentID) {
			// For -1, a new combined vector is returned, with stems first and then heads. For 203
			// or 204, the live internal list is returned, so changes made by the caller alter this
			// library.
			case -1:
				list = new Vector();
				list.addAll(mStemList);
				list.addAll(mHeadList);
				break;

			case 203:
				list = mStemList;
				break;

			case 204:
				list = mHeadList;
				break;
			
			default:
				throw new IllegalArgumentException(
					"ShoulderTotTemplateLib.getProsthesisList() got an unknown part ID ("
					+ componentID + ")");
		}
		return (list);
	}


	/**
	 * This saves info for this library.
	 */
	public void saveObjectArchiveData(ObjectArchiveStream save)
		throws IOException, ClassNotFoundException
	{
		Iterator			i;
		TemplateDBRecord	dbRec;

		super.saveObjectArchiveData(save);

		if (mStemList != null) {
			i = mStemList.iterator();
			while (i.hasNext()) {
				dbRec = (TemplateDBRecord) i.next();
				
				// Tags 8000019 and 8000020 mark which list a record belongs to.
				// restoreObjectArchiveData uses them to place each record back into the same list.
				dbRec.saveObjectArchive(save, 8000019);
			}
		}

		if (mHeadList != null) {
			i = mHeadList.iterator();
			while (i.hasNext()) {
				dbRec = (TemplateDBRecord) i.next();
				
				dbRec.saveObjectArchive(save, 8000020);
			}
		}
	}


	/**
	 * This retrieves info for this library.
	 */
	public void restoreObjectArchiveData(ObjectRestoreStream restore)
		throws OptionalDataException, ClassNotFoundException, IOException
	{
		TemplateDBRecord	dbRec;
		
		switch (restore.getClassID()) {
			case 8000019:
				// Restored records are appended, so restoring into a library that already holds
				// records would duplicate them.
				dbRec = (TemplateDBRecord) restore.makeRestoreObject();
				mStemList.add(dbRec);
				break;

			case 8000020:
				dbRec = (TemplateDBRecord) restore.makeRestoreObject();
				mHeadList.add(dbRec);
				break;
			
			default:
				super.restoreObjectArchiveData(restore);
				break;
		}
	}

	/**
	 * This recovers dependent data from the information in a restored library.
	 */
	public void restoreToAction()
	{
		Iterator				i;
		Vector					totalList;
		ShoulderTotDBRecord			dbRec;

		totalList = getPartList(-1);
		if (totalList != null) {
			i = totalList.iterator();
			while (i.hasNext()) {
				// Every record in both lists must be a ShoulderTotDBRecord, otherwise this cast
				// throws.
				dbRec = (ShoulderTotDBRecord) (i.next());
				
				dbRec.restoreToAction();
			}
		}
	}
	
	
	/**
	 * This recovers dependent data from the information in a restored library.
	 */
	public void restoreToAction(Object parent)
	{
		Iterator				i;
		Vector					totalList;
		ShoulderTotDBRecord			dbRec;

		totalList = getPartList(-1);
		if (totalList != null) {
			i = totalList.iterator();
			while (i.hasNext()) {
				dbRec = (ShoulderTotDBRecord ) (i.next());
				
				dbRec.restoreToAction();
			}
		}
	}


	/**
	 * This create a record in a component prosthesis list if the library file
	 * contains information about that prosthesis.
	 */
	protected TemplateDBRecord makeRecord(
		int componentID,
		TemplateLibRecord libRec,
		ShoulderTotDBRecord dbRec)
	{
		ShoulderTotProsthesisSpec			spec;
		String						val;
		
		// The spec must be a ShoulderTotProsthesisSpec. Empty or missing header values leave the
		// cleared defaults in place.
		spec = (ShoulderTotProsthesisSpec) dbRec.getProsthesisSpec();
		spec.setXrayView(libRec.getView());
		spec.setBodySide(libRec.getBodySide());
		switch (componentID) {
			case 203:
				val = (String) libRec.get(SIZE_FIELD_HEADING);
				if (val != null && !(val.equals(""))) {
					spec.setFieldUK(2403, val);
				}
				val = (String) libRec.get(LENGTH_FIELD_HEADING);
				if (val != null && !(val.equals(""))) {
					spec.setFieldUK(2404, val);
				}
				val = (String) libRec.get(TYPE_FIELD_HEADING);
				if (val != null && !(val.equals(""))) {
					spec.setFieldUK(2405, val);
				}
				val = (String) libRec.get(STYLE_FIELD_HEADING);
				if (val != null && !(val.equals(""))) {
					spec.setFieldUK(2406, val);
				}
				val = (String) libRec.get(SURFACE_FIELD_HEADING);
				if (val != null && !(val.equals(""))) {
					spec.setFieldUK(2407, val);
				}
				//stem diameter in mm
				val = (String) libRec.get(DIAM_MM_FIELD_HEADING);
				if (val != null && !(val.equals(""))) {
					// A mm value that cannot be parsed throws IllegalArgumentException out of
					// makeRecord.
					spec.setFieldMeasure(val, 2403);
				}
				//stem length in mm
				val = (String) libRec.get(LENGTH_MM_FIELD_HEADING);
				if (val != null && !(val.equals(""))) {
					spec.setFieldMeasure(val, 2404);
				}
				
				//Record where in the drawing the mate point for the head is
				MPoint pt = libRec.getMatePoint();
				if (pt!=null) {
					spec.setShoulderHeadMatePoint(pt);
					
					//Get the angle between the neck of the stem and the head of the prosthesis
					boolean angleFlipped = libRec.getForceFlip();
					// This overwrites the force-flip value just read, so only the drawn side
					// decides the flip. Any side other than 4 mirrors the angle.
					angleFlipped = libRec.getDrawnSide() != 4;
					spec.setStemNeckAngle(calculateNeckAngle(pt, angleFlipped));
				}
				break;
				
			case 204:
				val = (String) libRec.get(SIZE_FIELD_HEADING);
				if (val != null && !(val.equals(""))) {
					spec.setFieldUK(2450, val);
				}
				val = (String) libRec.get(TYPE_FIELD_HEADING);
				if (val != null && !(val.equals(""))) {
					spec.setFieldUK(2451, val);
				}
				val = (String) libRec.get(STYLE_FIELD_HEADING);
				if (val != null && !(val.equals(""))) {
					spec.setFieldUK(2452, val);
				}
				val = (String) libRec.get(LENGTH_FIELD_HEADING);
				if (val != null && !(val.equals(""))) {
					spec.setFieldUK(2453, val);
				}
				val = (String) libRec.get(LENGTH_MM_FIELD_HEADING);
				if (val != null && !(val.equals(""))) {
					spec.setFieldMeasure(val, 2453);
				}
				break;

			default:
				throw new IllegalArgumentException(
					"ShoulderTotTemplateLib.scanForParts() got an unknown part ID ("
					+ componentID + ")");
		}
		return dbRec;
	}
	
	/**
	 * This calculates the angle between the stem, and the head
	 * @param matePt - the mate point of the prosthesis stem
	 * @param angleFlipped - true if the angle is to be mirrored
	 * @return - the angle between the neck of the stem and the body of the head in radians
	 */
	private double calculateNeckAngle(MPoint matePt, boolean angleFlipped)
	{
		// A mate point at the origin has no defined direction, so the angle is taken as zero.
		if(Geometry.closeToZero(matePt.x) && Geometry.closeToZero(matePt.y)){
			//return no movement
			return 0;
		}
		double rawAngle = Geometry.angle(ORIGIN, matePt);
		if (angleFlipped){
			// When mirrored, a raw angle of 0.3 rad becomes -pi/2 - 0.3, which is about -1.871
			// rad.
			return -Math.PI/2 - rawAngle;
		}		
		return rawAngle;
	}
}
