/*
 * Holds one knee template library record and the sizing spec that a subclass builds through
 * makeProsthesisSpec. The spec is used three ways: getReport turns each specified size code into a
 * labelled report row, matches tests a search spec against the criteria for this record's
 * component ID, and the archive methods save and restore it. Component IDs 3, 4, 5 and 7 are the
 * only ones the constructor accepts, and they are the same four that matches switches on. Any
 * criterion whose code equals UNDEFINED_SIZE is skipped both when reporting and when matching.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.report.ReportItem;
import com.dranora.templatedb.TemplateLibRecord;
import com.dranora.util.DebugUtils;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Vector;

public abstract class KneeTemplateDBRecord extends MfrTemplateDBRecord {

	//I18N_STRINGS_FILE com.dranora.ortho.manufacturer.ResBundle

	private static final OVResourceBundle mResBundle =
		OVResourceBundle.getBundle("com.dranora.ortho.manufacturer.ResBundle");

	// Code value meaning "not specified"
	private static final int UNDEFINED_SIZE = -32159;


	/**
	 * The spec is set by the constructor, or during restore when the spec entry is read. toString,
	 * getReport and matches all dereference it, so it must be set before they are called.
	 */
	private KneeProsthesisSpec mSpec;


	public KneeTemplateDBRecord(int componentID, TemplateLibRecord rec) throws IllegalArgumentException {
		super(componentID, rec);

		// The spec is built before the ID check, so it is created even for an ID that is then
		// rejected. It is also called from a constructor, so a subclass override runs before that
		// subclass's own field initializers.
		mSpec = makeProsthesisSpec();

		// Any ID other than 3, 4, 5 or 7 throws after super has already run. For example, ID 6
		// throws IllegalArgumentException.
		switch (componentID) {
			case 3:
			case 4:
			case 5:
			case 7:
				break;

			default:
				throw new IllegalArgumentException("KneeTemplateDBRecord.<init>() got an unknown part ID ("+componentID+")");
		}
	}

	/**
	 * Leaves mSpec null. restoreObjectArchiveData creates it when it reads the spec entry.
	 */
	public KneeTemplateDBRecord() {
		super();
	}


	/**
	 * Called once per normal construction and once per spec entry met during restore. Each call
	 * must return a new spec that this record then owns.
	 */
	protected abstract KneeProsthesisSpec makeProsthesisSpec();


	public String toString() {
		return "{"+DebugUtils.getClassName(this)+": "+mSpec.toString()+"}";
	}


	/**
	 * Each check adds one row, labelled from the resource bundle and holding the spec's display
	 * text, in this fixed order. Several label keys are used twice, such as Femoral_component2 for
	 * both style and type, so a spec with both codes set gives two rows with the same label.
	 */
	public Vector getReport() {
		Vector<ReportItem>report = new Vector<ReportItem>();
		Vector<ReportItem>genReport = null;

		// For example, a femoral size code of -32159 means the femoral component row is left out
		// entirely.
		if (mSpec.getFemoralSizeCode() != UNDEFINED_SIZE) {
			report.add(new ReportItem(mResBundle.getString("Femoral_component"), ""+mSpec.getFemoralSizeDisplay()));
		}

		if (mSpec.getFemStemLengthCode() != UNDEFINED_SIZE) {
			report.add(new ReportItem(mResBundle.getString("Femoral_stem_length"), ""+mSpec.getFemStemLengthDisplay()));
		}

		if (mSpec.getFemSurfaceCode() != UNDEFINED_SIZE) {
			report.add(new ReportItem(mResBundle.getString("Femoral_component1"), ""+mSpec.getFemSurfaceDisplay()));
		}

		if (mSpec.getFemStyleCode() != UNDEFINED_SIZE) {
			report.add(new ReportItem(mResBundle.getString("Femoral_component2"), ""+mSpec.getFemStyleDisplay()));
		}

		if (mSpec.getFemBearingStyleCode() != UNDEFINED_SIZE) {
			report.add(new ReportItem(mResBundle.getString("Femoral_bearing_type"), ""+mSpec.getFemBearingStyleDisplay()));
		}

		if (mSpec.getFemThicknessCode() != UNDEFINED_SIZE) {
			report.add(new ReportItem(mResBundle.getString("Femoral_bearing"), ""+mSpec.getFemThicknessDisplay()));
		}

		if (mSpec.getTibialSizeCode() != UNDEFINED_SIZE) {
			report.add(new ReportItem(mResBundle.getString("Tibial_component_size"), ""+mSpec.getTibialSizeDisplay()));
		}

		if (mSpec.getTibStemLengthCode() != UNDEFINED_SIZE) {
			report.add(new ReportItem(mResBundle.getString("Tibial_stem_length"), ""+mSpec.getTibStemLengthDisplay()));
		}

		if (mSpec.getTibSurfaceCode() != UNDEFINED_SIZE) {
			report.add(new ReportItem(mResBundle.getString("Tibial_component"), ""+mSpec.getTibSurfaceDisplay()));
		}

		if (mSpec.getFemTypeCode() != UNDEFINED_SIZE) {
			report.add(new ReportItem(mResBundle.getString("Femoral_component2"), ""+mSpec.getFemTypeDisplay()));
		}

		if (mSpec.getFemBearingTypeCode() != UNDEFINED_SIZE) {
			report.add(new ReportItem(mResBundle.getString("Femoral_bearing_type"), ""+mSpec.getFemBearingTypeDisplay()));
		}

		if (mSpec.getTibTypeCode() != UNDEFINED_SIZE) {
			report.add(new ReportItem(mResBundle.getString("Tibial_component_type"), ""+mSpec.getTibTypeDisplay()));
		}

		if (mSpec.getTibInsertTypeCode() != UNDEFINED_SIZE) {
			report.add(new ReportItem(mResBundle.getString("Tibial_insert_type"), ""+mSpec.getTibInsertTypeDisplay()));
		}

		if (mSpec.getTibStyleCode() != UNDEFINED_SIZE) {
			report.add(new ReportItem(mResBundle.getString("Tibial_component_type"), ""+mSpec.getTibStyleDisplay()));
		}

		if (mSpec.getTibThicknessCode() != UNDEFINED_SIZE) {
			report.add(new ReportItem(mResBundle.getString("Tibial_bearing"), ""+mSpec.getTibThicknessDisplay()));
		}

		if (mSpec.getInsertThicknessCode() != UNDEFINED_SIZE) {
			report.add(new ReportItem(mResBundle.getString("Tibial_insert"), ""+mSpec.getThicknessDisplay()));
		}

		if (mSpec.getTibInsertStyleCode() != UNDEFINED_SIZE) {
			report.add(new ReportItem(mResBundle.getString("Tibial_insert_type"), ""+mSpec.getTibInsertStyleDisplay()));
		}

		// The superclass rows are appended after all knee rows, so the knee-specific entries
		// always come first.
		genReport = super.getReport();

		report.addAll(genReport);

		return report;
	}


	/**
	* This method returns the prosthesis' sizing specification object.
	* @return The prosthesis' sizing specification.
	*/
	public ProsthesisSpec getProsthesisSpec() {
		// Returns the same object held in mSpec, so changes the caller makes to it also change
		// this record.
		return mSpec;
	}




	/**
	* This method compares a sizing specification object with the a sizing
	* specification object associated with this library/templating record. A
	* "match" is defined to be when each of the criteria in the target
	* specification object either is not specified or the value is the same as
	* the corresponding one in the library/templating record's prosthesis sizing
	* specification. This algorithm ensures that a library record with no
	* sizing specification will match a sizing specification target object with
	* no criteria specified.
	* @param s	The sizing specification object with which to compare.
	* @return A boolean indicating if there is a match or not.
	*/
	public boolean matches(ProsthesisSpec s) {
		boolean matches;

		// Starts true, so a null target or a spec that is not a KneeProsthesisSpec matches every
		// record.
		matches = true;

		if (s != null && s instanceof KneeProsthesisSpec) {
			KneeProsthesisSpec spec = (KneeProsthesisSpec) s;

			// The view check runs first. If it fails, every later test is skipped because each one
			// is guarded by matches.
			matches = matches && mSpec.viewsMatch(spec);

			int fem, tib, surface, style, thk, type, len;

			// The component ID picks which criteria are compared. Femoral (3) and tibial (4)
			// records compare their own size, stem length, surface, style and type, and tibial
			// also compares thickness. The ID 5 and ID 7 records compare their thickness against a
			// tibial or femoral size.
			switch (getComponentID()) {
				case 3:
					fem = spec.getFemoralSizeCode();
					len = spec.getFemStemLengthCode();

					// An unspecified target criterion is ignored. For example, a target femoral
					// size of 5 matches a record of size 5 and rejects size 6, while a target of
					// -32159 accepts either.
					if (matches && fem != UNDEFINED_SIZE) {
						matches = (fem == mSpec.getFemoralSizeCode());
					}

					if (matches && len != UNDEFINED_SIZE) {
						matches = (len == mSpec.getFemStemLengthCode());
					}

					surface = spec.getFemSurfaceCode();
					style = spec.getFemStyleCode();

					if (matches && surface != UNDEFINED_SIZE) {
						matches = (surface == mSpec.getFemSurfaceCode());
					}

					if (matches && style != UNDEFINED_SIZE) {
						matches = (style == mSpec.getFemStyleCode());
					}

					type = spec.getFemTypeCode();

					if (matches && type != UNDEFINED_SIZE) {
						matches = (type == mSpec.getFemTypeCode());
					}
					break;

				case 4:
					tib = spec.getTibialSizeCode();
					len = spec.getTibStemLengthCode();

					if (matches && tib != UNDEFINED_SIZE) {
						matches = (tib == mSpec.getTibialSizeCode());
					}

					if (matches && len != UNDEFINED_SIZE) {
						matches = (len == mSpec.getTibStemLengthCode());
					}

					surface = spec.getTibSurfaceCode();
					style = spec.getTibStyleCode();

					if (matches && surface != UNDEFINED_SIZE) {
						matches = (surface == mSpec.getTibSurfaceCode());
					}

					if (matches && style != UNDEFINED_SIZE) {
						matches = (style == mSpec.getTibStyleCode());
					}

					thk = spec.getTibThicknessCode();

					if (matches && thk != UNDEFINED_SIZE) {
						matches = (thk == mSpec.getTibThicknessCode());
					}

					type = spec.getTibTypeCode();

					if (matches && type != UNDEFINED_SIZE) {
						matches = (type == mSpec.getTibTypeCode());
					}
					break;

				case 5:
					thk = spec.getInsertThicknessCode();
					tib = spec.getTibialSizeCode();

					if (matches && thk != UNDEFINED_SIZE) {
						matches = (thk == mSpec.getInsertThicknessCode());
					}

					if (matches && tib != UNDEFINED_SIZE) {
						// Inside this guard matches is already true, so &= gives the same result
						// as plain assignment.
						matches &= (tib == mSpec.getTibialSizeCode());
					}

					style = spec.getTibInsertStyleCode();

					if (matches && style != UNDEFINED_SIZE) {
						matches = (style == mSpec.getTibInsertStyleCode());
					}

					type = spec.getTibInsertTypeCode();

					if (matches && type != UNDEFINED_SIZE) {
						matches = (type == mSpec.getTibInsertTypeCode());
					}
					break;


				case 7:
					thk = spec.getFemThicknessCode();
					fem = spec.getFemoralSizeCode();

					if (matches && thk != UNDEFINED_SIZE) {
						matches = (thk == mSpec.getFemThicknessCode());
					}

					if (matches && fem != UNDEFINED_SIZE) {
						matches &= (fem == mSpec.getFemoralSizeCode());
					}

					style = spec.getFemBearingStyleCode();

					if (matches && style != UNDEFINED_SIZE) {
						matches = (style == mSpec.getFemBearingStyleCode());
					}

					type = spec.getFemBearingTypeCode();

					if (matches && type != UNDEFINED_SIZE) {
						matches = (type == mSpec.getFemBearingTypeCode());
					}
					break;
			}
		}

		return matches;
	}


	public void saveObjectArchiveData(ObjectArchiveStream save)
		throws IOException, ClassNotFoundException {

		super.saveObjectArchiveData(save);

		// Superclass data is written first, then the spec.
		mSpec.saveObjectArchive(save);
	}

	public void restoreObjectArchiveData(ObjectRestoreStream restore)
		throws OptionalDataException, ClassNotFoundException, IOException {

		// Entries are dispatched by class ID. ID 6000201 creates a fresh spec, replacing any
		// existing one, and restores into it.
		switch (restore.getClassID()) {
			case 6000201:
				mSpec = makeProsthesisSpec();
				mSpec.restoreObjectArchive(restore);
				break;

			default:
				// Every other class ID is handled by the superclass.
				super.restoreObjectArchiveData(restore);
		}
	}

}
