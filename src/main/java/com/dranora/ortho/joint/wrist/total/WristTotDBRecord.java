/*
 * Holds one total-wrist template record for a single component, radial (601) or carpal (602),
 * together with the prosthesis spec a subclass builds through makeProsthesisSpec. The spec drives
 * every use: getReport turns its set fields into labelled report lines, matches compares a
 * requested spec against it, and the archive methods write it after the superclass data and
 * rebuild it on restore. A record made with the no-argument constructor has no spec until
 * restoreObjectArchiveData meets class ID 6000800.
 */
package com.dranora.ortho.joint.wrist.total;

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

public abstract class WristTotDBRecord extends MfrTemplateDBRecord {
	/**
	 * Shared by all instances; supplies the label text that getReport looks up by key.
	 */
	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.manufacturer.ResBundle");

	private WristTotProsthesisSpec mSpec;


public WristTotDBRecord(int component, TemplateLibRecord libRec) throws IllegalArgumentException {
	super(component, libRec);
	// The spec is made before the ID check, so the subclass's makeProsthesisSpec runs even for an
	// ID that then throws; only 601 and 602 pass.
	mSpec = makeProsthesisSpec();
	switch (component) {
		case 602:
		case 601:
			break;

		default:
			throw new IllegalArgumentException("WristTotDBRecord.<init>() got an unknown part ID ("+component+")");
	}
}

public WristTotDBRecord() {
}

public String toString() {
	return "{"+DebugUtils.getClassName(this)+": "+mSpec.toString()+"}";
}
public Vector getReport() {
	// Fields are read whatever the component, so the report lists whichever of the fifteen fields
	// 2900-2904, 2910-2914 and 2920-2924 are not -32159, in that order, each with its display
	// text.
	Vector report = new Vector();

	// Radial parts
	if (mSpec.getField(2900) != -32159) {
		report.add(new ReportItem(mResBundle.getString("Wrist_Radial_Stem_Size"), ""+mSpec.getFieldDisplay(2900)));
	}
	if (mSpec.getField(2901) != -32159) {
		report.add(new ReportItem(mResBundle.getString("Wrist_Radial_Stem_Length"), ""+mSpec.getFieldDisplay(2901)));
	}
	if (mSpec.getField(2902) != -32159) {
		report.add(new ReportItem(mResBundle.getString("Wrist_Radial_Stem_Type"), ""+mSpec.getFieldDisplay(2902)));
	}
	if (mSpec.getField(2903) != -32159) {
		report.add(new ReportItem(mResBundle.getString("Wrist_Radial_Stem_Style"), ""+mSpec.getFieldDisplay(2903)));
	}
	if (mSpec.getField(2904) != -32159) {
		report.add(new ReportItem(mResBundle.getString("Wrist_Radial_Stem_Surface"), ""+mSpec.getFieldDisplay(2904)));
	}
	if (mSpec.getField(2910) != -32159) {
		report.add(new ReportItem(mResBundle.getString("Wrist_Radial_Body_Size"), ""+mSpec.getFieldDisplay(2910)));
	}
	if (mSpec.getField(2911) != -32159) {
		report.add(new ReportItem(mResBundle.getString("Wrist_Radial_Body_Length"), ""+mSpec.getFieldDisplay(2911)));
	}
	if (mSpec.getField(2912) != -32159) {
		report.add(new ReportItem(mResBundle.getString("Wrist_Radial_Body_Type"), ""+mSpec.getFieldDisplay(2912)));
	}
	if (mSpec.getField(2913) != -32159) {
		report.add(new ReportItem(mResBundle.getString("Wrist_Radial_Body_Style"), ""+mSpec.getFieldDisplay(2913)));
	}
	if (mSpec.getField(2914) != -32159) {
		report.add(new ReportItem(mResBundle.getString("Wrist_Radial_Body_Surface"), ""+mSpec.getFieldDisplay(2914)));
	}

	// Carpal parts
	if (mSpec.getField(2920) != -32159) {
		report.add(new ReportItem(mResBundle.getString("Wrist_Carpal_Size"), ""+mSpec.getFieldDisplay(2920)));
	}
	if (mSpec.getField(2921) != -32159) {
		report.add(new ReportItem(mResBundle.getString("Wrist_Carpal_Length"), ""+mSpec.getFieldDisplay(2921)));
	}
	if (mSpec.getField(2922) != -32159) {
		report.add(new ReportItem(mResBundle.getString("Wrist_Carpal_Type"), ""+mSpec.getFieldDisplay(2922)));
	}
	if (mSpec.getField(2923) != -32159) {
		report.add(new ReportItem(mResBundle.getString("Wrist_Carpal_Style"), ""+mSpec.getFieldDisplay(2923)));
	}
	if (mSpec.getField(2924) != -32159) {
		report.add(new ReportItem(mResBundle.getString("Wrist_Carpal_Surface"), ""+mSpec.getFieldDisplay(2924)));
	}

	// Superclass report items come after the wrist fields.
	report.addAll(super.getReport());
	return report;
}
public ProsthesisSpec getProsthesisSpec() {
	return mSpec;
}
protected abstract WristTotProsthesisSpec makeProsthesisSpec();
public boolean matches(ProsthesisSpec aSpec) {
	// returns true if a user request for some parts matches this library record.
	boolean matches = true;
	// A null request matches everything and a request that is not a WristTotProsthesisSpec matches
	// nothing; otherwise the views must agree before any field is compared.
	if (aSpec != null) {
		if (aSpec instanceof WristTotProsthesisSpec) {
			WristTotProsthesisSpec spec = (WristTotProsthesisSpec) aSpec;
			matches = matches && mSpec.viewsMatch(spec);
			int size, length, type, style, surface;
			// A request field of -32159 adds no condition; every other field must equal the
			// record's own, and once matches is false the later checks are skipped. Radial records
			// (601) compare ten fields, carpal records (602) five, and any other ID rests on the
			// view check alone. Example: a request with 2920 = 5 and the other carpal fields at
			// -32159 matches a carpal record whose 2920 is 5 and fails one whose 2920 is 6.
			switch (getComponentID()) {
				case 601:
					size = spec.getField(2900);
					length = spec.getField(2901);
					type = spec.getField(2902);
					style = spec.getField(2903);
					surface = spec.getField(2904);
					if (matches && (size != -32159)) matches = (size == mSpec.getField(2900));
					if (matches && (length != -32159)) matches = (length == mSpec.getField(2901));
					if (matches && (type != -32159)) matches = (type == mSpec.getField(2902));
					if (matches && (style != -32159)) matches = (style == mSpec.getField(2903));
					if (matches && (surface != -32159)) matches = (surface == mSpec.getField(2904));

					size = spec.getField(2910);
					length = spec.getField(2911);
					type = spec.getField(2912);
					style = spec.getField(2913);
					surface = spec.getField(2914);
					if (matches && (size != -32159)) matches = (size == mSpec.getField(2910));
					if (matches && (length != -32159)) matches = (length == mSpec.getField(2911));
					if (matches && (type != -32159)) matches = (type == mSpec.getField(2912));
					if (matches && (style != -32159)) matches = (style == mSpec.getField(2913));
					if (matches && (surface != -32159)) matches = (surface == mSpec.getField(2914));
					break;

				case 602:
					size = spec.getField(2920);
					length = spec.getField(2921);
					type = spec.getField(2922);
					style = spec.getField(2923);
					surface = spec.getField(2924);
					if (matches && (size != -32159)) matches = (size == mSpec.getField(2920));
					if (matches && (length != -32159)) matches = (length == mSpec.getField(2921));
					if (matches && (type != -32159)) matches = (type == mSpec.getField(2922));
					if (matches && (style != -32159)) matches = (style == mSpec.getField(2923));
					if (matches && (surface != -32159)) matches = (surface == mSpec.getField(2924));
					break;

				default:
					break; // undefined
			}
		} else {
			matches = false;
		}
	}
	return matches;
}
public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
	super.saveObjectArchiveData(save);
	// The spec follows the superclass data in the archive.
	mSpec.saveObjectArchive(save);
}

public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException  {
	switch (restore.getClassID()) {
		// A fresh spec from makeProsthesisSpec replaces any current one and is then filled from
		// the stream; other class IDs go to the superclass.
		case 6000800:
			mSpec = makeProsthesisSpec();
			mSpec.restoreObjectArchive(restore);
			break;
		default:
			super.restoreObjectArchiveData(restore);
	}
}

}
