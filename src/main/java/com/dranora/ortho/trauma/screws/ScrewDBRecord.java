/*
 * Represents one trauma screw record from a template library. Its field values live in a spec
 * object that the subclass builds through makeProsthesisSpec, keyed by numeric field IDs. The
 * constructor accepts only component ID 1001. Reporting, matching and debug text read four of the
 * spec's fields, where -32159 means the field is unset, and matching treats an unset field on
 * either side as a wildcard. Archive save writes the superclass data and then the spec. Restore
 * rebuilds the spec when the stream's class ID is 6010060 and hands any other class ID to the
 * superclass.
 */
package com.dranora.ortho.trauma.screws;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.Figure;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.report.ReportItem;
import com.dranora.ortho.trauma.TraumaDBRecord;
import com.dranora.ortho.trauma.TraumaProsthesis;
import com.dranora.ortho.trauma.TraumaTemplate;
import com.dranora.templatedb.TemplateLibRecord;
import com.dranora.util.DebugUtils;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Vector;

public abstract class ScrewDBRecord extends TraumaDBRecord {

	private static final OVResourceBundle mResBundle = OVResourceBundle.getBundle("com.dranora.ortho.trauma.screws.ResBundle");

	/**
	 * mSpec is built before the component ID is checked, so the subclass factory runs even when
	 * the ID is then rejected.
	 */
	public ScrewDBRecord(int componentID, TemplateLibRecord rec) throws IllegalArgumentException {
		super(componentID, rec);
		mSpec = makeProsthesisSpec();
		switch (componentID) {
			case 1001: // trauma screw
				break;
			default:
				throw new IllegalArgumentException("ScrewSetDBRecord.<init>() got an unknown part ID (" + componentID + ")");
		}
	}

	/**
	 * Leaves mSpec as inherited; restoreObjectArchiveData assigns it when the archive holds a
	 * screw spec.
	 */
	public ScrewDBRecord() {
	}

	@Override
	public Figure makeFigure(VectorPanel panel, ProsthesisTemplate template, Prosthesis pros) {
		if (!(pros instanceof TraumaProsthesis)) throw new IllegalArgumentException("pros must be a TraumaProsthesis.");
		if (!(template instanceof TraumaTemplate)) throw new IllegalArgumentException("template must be a TraumaTemplate.");
		final Figure fig = new ScrewTemplateFigure(getComponentID(), (TraumaTemplate) template, 0, 4);
		fig.setVectorPanel(panel);
		return fig;
	}
	
	/**
	 * Rows come in the order size, length, type, style, and each is added only when its field is
	 * set; superclass rows follow them.
	 */
	@Override
	public Vector getReport() {
		final Vector report = new Vector();
		final ScrewProsthesisSpec spec = (ScrewProsthesisSpec) mSpec;
		switch(getComponentID()) {
			case 1001:
				// -32159 marks a field that is not set
				if (spec.getField(10301) != -32159) report.add(new ReportItem(mResBundle.getString("Screw_Size"), spec.getFieldDisplay(10301)));
				if (spec.getField(10302) != -32159) report.add(new ReportItem(mResBundle.getString("Screw_Length"), spec.getFieldDisplay(10302)));
				if (spec.getField(10300) != -32159) report.add(new ReportItem(mResBundle.getString("Screw_Type"), spec.getFieldDisplay(10300)));
				if (spec.getField(10304) != -32159) report.add(new ReportItem(mResBundle.getString("Screw_Style"), spec.getFieldDisplay(10304)));
				break;
		}
		report.addAll(super.getReport());
		return report;
	}

	public ProsthesisSpec getProsthesisSpec() {
		return mSpec;
	}
	
	/**
	 * A null s matches any record, and a spec that is not a ScrewProsthesisSpec never matches. For
	 * ID 1001 each field is tested only while still matching and only when s sets it, and an unset
	 * field on this record accepts any value. Example: s asks for diameter 45 and this record has
	 * no diameter, so the result stays true.
	 */
	public boolean matches(ProsthesisSpec s) {
		boolean matches = true;
		if (s != null) {
			if (s instanceof ScrewProsthesisSpec) {
				final ScrewProsthesisSpec loc = (ScrewProsthesisSpec) getProsthesisSpec();
				// If the views differ, matches becomes false here and every field test below is
				// skipped.
				matches = matches && loc.viewsMatch(s);
				final int diam, len, type, style;
				switch(getComponentID()) {
					case 1001:
						diam = s.getField(10301);
						len = s.getField(10302);
						type = s.getField(10300);
						style = s.getField(10304);
						if (matches && (diam != -32159)) matches = (diam == loc.getField(10301)) || (-32159 == loc.getField(10301));
						if (matches && (len != -32159)) matches = (len == loc.getField(10302)) || (-32159 == loc.getField(10302));
						if (matches && (type != -32159)) matches = (type == loc.getField(10300)) || (-32159 == loc.getField(10300));
						if (matches && (style != -32159)) matches = (style == loc.getField(10304)) || (-32159 == loc.getField(10304));
						break;
					default:
						matches = super.matches(s);
						break;
				}
			} else {
				matches = false;
			}
		}
		return matches;
	}
	
	/**
	 * Prints the raw field codes, so an unset field appears as -32159.
	 */
	public String toString() {
		final ScrewProsthesisSpec loc = (ScrewProsthesisSpec) getProsthesisSpec();
		StringBuffer sb = new StringBuffer();
		sb.append("{").append(DebugUtils.getClassName(this));
		sb.append(": DIAM=").append(loc.getField(10301));
		sb.append(", LENG=").append(loc.getField(10302));
		sb.append(", TYPE=").append(loc.getField(10300));
		sb.append(", STYL=").append(loc.getField(10304));
		return sb.toString();
	}
	
	/**
	 * The spec is written after the superclass data, and restore reads it back by its own class
	 * ID.
	 */
	public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		super.saveObjectArchiveData(save);
		mSpec.saveObjectArchive(save);
	}

	public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
		final int classID = restore.getClassID();
		switch(classID) {
			case 6010060: // screw prosthesis spec
				mSpec = makeProsthesisSpec();
				mSpec.restoreObjectArchive(restore);
				break;
			default:
				super.restoreObjectArchiveData(restore);
				break;
		}
	}
	
	/**
	 * Both the constructor and restore call this, and getReport, matches and toString cast its
	 * result to ScrewProsthesisSpec.
	 */
	protected abstract ScrewProsthesisSpec makeProsthesisSpec();
	
}
