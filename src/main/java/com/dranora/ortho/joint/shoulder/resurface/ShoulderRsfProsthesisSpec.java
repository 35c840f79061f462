/*
 * Spec for a humeral head resurfacing component: a head size code plus head radius and coverage
 * measures. Field 2400, the head size, is the only field readable or writable through getField,
 * setField and setFieldUK, and getFieldMeasure derives the arc length for it from coverage and
 * radius. All three values are archived with their own tags, and clearSpec resets them.
 */
package com.dranora.ortho.joint.shoulder.resurface;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.manufacturer.ProsthesisSpec;

import java.io.IOException;
import java.io.OptionalDataException;

public abstract class ShoulderRsfProsthesisSpec extends ProsthesisSpec {
	protected int		mHeadSizeCode;
	protected int		mHeadRadiusMeasure;
	protected int		mHeadCoverageMeasure;
	
	
	public ShoulderRsfProsthesisSpec() {
		super();
		
		clearSpec();
	}


	public void saveObjectArchive(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		// Tag 6000300 is the class ID that ShoulderRsfDBRecord looks for when restoring its spec.
		save.writeComplexObject(this, 6000300);
	}	
	
	
	public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		super.saveObjectArchiveData(save);
		
		// Parent data first, then radius under 6000304, size under 6000305 and coverage under
		// 6000306, each matched by a case in restoreObjectArchiveData.
		save.writeInt(mHeadRadiusMeasure, 6000304);
		save.writeInt(mHeadSizeCode, 6000305);
		save.writeInt(mHeadCoverageMeasure, 6000306);
	}
	
	
	public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
		switch ( restore.getClassID() ) {
			case 6000304:
				mHeadRadiusMeasure = restore.readInt();
				break;
				
			case 6000305:
				mHeadSizeCode = restore.readInt();
				break;
				
			case 6000306:
				mHeadCoverageMeasure = restore.readInt();
				break;
			
			default:
				super.restoreObjectArchiveData(restore);
				break;
		}
	}
	
	
	public void restoreToAction() { }
	
	
	public void clearSpec() {
		// -32159 marks an unset size
		mHeadSizeCode			= -32159;
		// Zero radius and coverage make getFieldMeasure return 0 for field 2400.
		mHeadRadiusMeasure		= 0;
		mHeadCoverageMeasure	= 0;
	}
	
	
	public void setHeadSizeCode(int code) {
		mHeadSizeCode =	code;
	}
	
	
	public void setHeadSizeCode(String s) {
		try {
			// Converts the text with the field 2400 lookup; any failure is rethrown as
			// IllegalArgumentException naming the bad value.
			mHeadSizeCode = stringToCodeLocal(2400, s);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set the Humeral head component size to the illegal value: "+s);
		}
	}
	

	public void setHeadRadiusMeasure(int	measure) {
		mHeadRadiusMeasure	= measure;
	}
	
	
	public void setHeadRadiusMeasure(String meas) {
		mHeadRadiusMeasure	= parseMeasure(meas);
	}
	
	
	public void setHeadCoverageMeasure(int	measure) {
		mHeadCoverageMeasure = measure;
	}
	
	
	public void setHeadCoverageMeasure(String meas) {
		mHeadCoverageMeasure = parseMeasure(meas);
	}
	
	
	public int getHeadSizeCode() {
		return ( mHeadSizeCode );
	}
	
	
	public String	getHeadSizeDisplay() {
		return ( codeToStringI18N(2400, mHeadSizeCode) );
	}
	
	
	public int getHeadRadiusMeasure() {
		return ( mHeadRadiusMeasure );
	}
	
	
	public int getHeadCoverage() {
		return ( mHeadCoverageMeasure );
	}	
	

	public int getField(int fieldID) throws IllegalArgumentException {
		switch (fieldID) {
			case 2400:
				return ( mHeadSizeCode );
		
			default:
				throw new IllegalArgumentException("ShoulderRsfProsthesisSpec.getField() got an unknown field ID ("+fieldID+")");
		}
	}
	

	public int getFieldMeasure(int fieldID) {
		switch (fieldID) {
			case 2400:
				// coverage is stored in tenths of a degree
				return ( (int)calcHumeralHeadCircumference(Math.toRadians(((double)mHeadCoverageMeasure)/10.0), mHeadRadiusMeasure) );
			
			default:
				// Other field IDs return the same sentinel used for an unset size.
				return ( -32159 );
		}
	}
	

	public void setField(int fieldID, int code) throws IllegalArgumentException {
		switch (fieldID) {
			case 2400:
				mHeadSizeCode = code;
				break;
		
			default:
				throw new IllegalArgumentException("ShoulderRsfProsthesisSpec.setField() got an unknown field ID ("+fieldID+")");
		}
	}
	
	
	public void setFieldUK(int fieldID, String val) throws IllegalArgumentException {
		try {
			// Both the text lookup and setField can fail; either failure is rethrown as one
			// IllegalArgumentException naming the field and value.
			setField(fieldID, stringToCodeUK(fieldID, val));
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can't set field "+fieldID+" to the illegal value: "+val);
		}
	}
	
	
	protected boolean sameSpec(ProsthesisSpec rawSpec) {
		// Compares only the head size code; radius and coverage are ignored, and a spec of another
		// class throws ClassCastException.
		return ( mHeadSizeCode == ((ShoulderRsfProsthesisSpec)rawSpec).getHeadSizeCode() );
	}

	
	public static double calcHumeralHeadCircumference(double angle, double radius) {
		// Multiplies angle by radius, which is the arc length when the angle is in radians.
		return ( angle * radius );
	}
}
