package com.dranora.ortho.trauma.nails;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.env.typelists.BodyAxis;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.figure.Figure;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.orthopad.VectorPanel;
import com.dranora.ortho.report.ReportItem;
import com.dranora.ortho.trauma.TraumaDBRecord;
import com.dranora.ortho.trauma.TraumaTemplate;
import com.dranora.templatedb.TemplateLibRecord;
import com.dranora.util.DebugUtils;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Vector;

/**
 * Template database record for IM nail components: the nail itself
 * (component ID 1000) and its screws (component ID 1001).  The record's
 * values are held in an <tt>IMNailProsthesisSpec</tt>.
 *
 * @see IMNailProsthesisSpec
 */
public abstract class IMNailDBRecord
extends TraumaDBRecord
{
////////////////////////////////////////////////////////////////
/////////	Class Variables
////////////////////////////////////////////////////////////////
	private static final OVResourceBundle mResBundle
		= OVResourceBundle.getBundle(
			"com.dranora.ortho.trauma.nails.ResBundle");

////////////////////////////////////////////////////////////////
/////////	Ctors
////////////////////////////////////////////////////////////////
	/**
	 * This constructor allocates the <tt>IMNailProsthesisSpec</tt> for
	 * the record.
	 *
	 * @exception IllegalArgumentException
	 *	is thrown if <tt>in_id</tt> is invalid.
	 */
	public
	IMNailDBRecord(
		int	in_id,
		TemplateLibRecord	in_rec)
		throws IllegalArgumentException
	{
		super(in_id, in_rec);

		//
		//	First allocate space for the ProsthesisSpec.
		//
		mSpec = makeProsthesisSpec();

		//
		//	Only the nail and screw components are accepted.
		//
		switch (in_id) {
		case 1000:
		case 1001:
			break;
		default:
			throw new IllegalArgumentException(
				"IMNailDBRecord.<init>()"
				+ " got an unknown part ID ("
				+ in_id
				+ ")");
		}

	}

	/**
	 * This constructor is used when restoring from an archive.
	 */
	public
	IMNailDBRecord()
	{
		// mSpec stays unset here until the archive restore meets the spec's class ID.
		super();
	}

////////////////////////////////////////////////////////////////
/////////	Public Methods
////////////////////////////////////////////////////////////////
	public
	Figure
	makeFigure(
		VectorPanel in_vPanel,
		ProsthesisTemplate in_template,
		Prosthesis in_prosthesis)
	{
		if (!(in_template instanceof TraumaTemplate)) {
			throw new IllegalArgumentException(
				"template must be a TraumaTemplate.");
		}
		Figure fig
			= new IMNailTemplateFigure(
				getComponentID(), (TraumaTemplate) in_template);
		fig.setVectorPanel(in_vPanel);
		return fig;
	}

	/**
	 * This method returns report items describing the nail fields that
	 * are set, followed by the base record's report.
	 */
	public
	Vector
	getReport()
	{
		Vector report = new Vector();
		// Fields equal to -32159 count as unset and are left out of the report.
		IMNailProsthesisSpec spec = (IMNailProsthesisSpec) mSpec;
		// Only the nail (1000) reports its own fields; screws report just the base record's items.
		switch (getComponentID()) {
		case 1000:
			if (spec.getField(10003) != -32159) {
				report.add(new ReportItem(
					mResBundle.getString("Nail_Diam_AP"),
					spec.getFieldDisplay(10003)));
			}
	
			if (spec.getField(10004) != -32159) {
				report.add(new ReportItem(
					mResBundle.getString("Nail_Diam_ML"),
					spec.getFieldDisplay(10004)));
			}
	
			if (spec.getField(10005) != -32159) {
				report.add(new ReportItem(
					mResBundle.getString("Nail_Length"),
					spec.getFieldDisplay(10005)));
			}
	
			if (spec.getField(10000) != -32159) {
				report.add(new ReportItem(
					mResBundle.getString("Nail_Type"),
					spec.getFieldDisplay(10000)));
			}
	
			if (spec.getField(10001) != -32159) {
				report.add(new ReportItem(
					mResBundle.getString("Nail_Style"),
					spec.getFieldDisplay(10001)));
			}
	
			if (spec.getField(10002) != -32159) {
				report.add(new ReportItem(
					mResBundle.getString("Nail_Surface"),
					spec.getFieldDisplay(10002)));
			}

			break;
		default:
			break;
		}

		//
		//	Now add the base record's report.
		//
		report.addAll(super.getReport());

		return report;
	}

	public
	ProsthesisSpec
	getProsthesisSpec()
	{
		return mSpec;
	}

	/**
	 * This method determines if the given <tt>ProsthesisSpec</tt>
	 * matches this <tt>IMNailDBRecord</tt>.
	 *
	 * <p>A <tt>null</tt> spec always matches.  Otherwise the spec must be
	 * an <tt>IMNailProsthesisSpec</tt> whose views match this record's.
	 * For the nail, each field set in the spec must equal this record's
	 * value, or this record's value must be unset.
	 *
	 * @return  <tt>true</tt> if the <tt>ProsthesisSpec</tt> match.
	 * <tt>false</tt> otherwise.
	 */
	public
	boolean
	matches(
		ProsthesisSpec in_compare)
	{
		boolean matches = true;
		// A null spec matches anything, and a spec of another class never matches.
		if (in_compare != null) {
			if (in_compare instanceof IMNailProsthesisSpec) {
				IMNailProsthesisSpec intr_compare = (IMNailProsthesisSpec) in_compare;
				IMNailProsthesisSpec loc = (IMNailProsthesisSpec) getProsthesisSpec();
				// Views are checked first; each field test below is skipped once a mismatch is
				// found.
				matches &= loc.viewsMatch(intr_compare);
				switch (getComponentID()) {
				case 1000:
					{
						int diamAP = intr_compare.getField(10003);
						int diamML = intr_compare.getField(10004);
						int len = intr_compare.getField(10005);
						int type = intr_compare.getField(10000);
						int surface = intr_compare.getField(10002);
						int style = intr_compare.getField(10001);

						// A field unset (-32159) in the requested spec is ignored; a field unset
						// in this record matches any request.
						if (matches && diamAP != -32159) {
							matches &= diamAP == loc.getField(10003)
								|| -32159
									== loc.getField(10003);
						}
	
						if (matches && diamML != -32159) {
							matches &= diamML == loc.getField(10004)
								|| -32159
									== loc.getField(10004);
						}
	
						if (matches && len != -32159) {
							matches &= len == loc.getField(10005)
								|| -32159
									== loc.getField(10005);
						}
	
						if (matches && type != -32159) {
							matches &= type == loc.getField(10000)
								|| -32159
									== loc.getField(10000);
						}
	
						if (matches && surface != -32159) {
							matches &= surface == loc.getField(10002)
								|| -32159
									== loc.getField(10002);
						}
	
						if (matches && style != -32159) {
							// Unlike the other fields, the unset test here reads getField directly
							// rather than the spec copy.
							matches &= style == loc.getField(10001)
								|| -32159
									== getField(10001);
						}
						break;
					}
				default:
					// Screws and other components defer to the base record's matching.
					matches = super.matches(in_compare);
					break;
				}
			} else {
				matches = false;
			}
		}

		return matches;
	}

	////////////////////////////////////////////////////////////////
	//	OVArchiveable interface
	////////////////////////////////////////////////////////////////
	/**
	 * This method writes <tt>this</tt> <tt>IMNailDBRecord</tt> to the
	 * archive stream <tt>in_save</tt>.
	 */
	public
	void
	saveObjectArchiveData(
		ObjectArchiveStream	in_save)
		throws IOException, ClassNotFoundException
	{
		// The base record is written before the spec, and restore relies on this same order.
		super.saveObjectArchiveData(in_save);
		mSpec.saveObjectArchive(in_save);
	}

	/**
	 * This method reads info about <tt>this</tt>
	 * <tt>IMNailDBRecord</tt> from stream <tt>in_restore</tt>.
	 * The spec is rebuilt when its class ID is met; everything else is
	 * passed to the superclass.
	 */
	public
	void
	restoreObjectArchiveData(
		ObjectRestoreStream	in_restore)
		throws OptionalDataException, ClassNotFoundException, IOException
	{
		// Only class ID 6010100 rebuilds the spec; a fresh spec is made so that no earlier values
		// survive.
		switch (in_restore.getClassID()) {
		case 6010100:
			mSpec = makeProsthesisSpec();
			mSpec.restoreObjectArchive(in_restore);
			break;
		default:
			super.restoreObjectArchiveData(in_restore);
			break;
		}
	}

	public
	String
	toString()
	{
		StringBuffer buff = new StringBuffer();

		//
		//	Now add this prosthesis stuff.
		//
		buff.append("{");
		buff.append(DebugUtils.getClassName(this));
		buff.append(": ID=");
		buff.append(getComponentID());
		buff.append(", BodyAxis=");
		// A bad body axis is logged and printed as "bad" so that toString never throws.
		try {
		buff.append(getBodyAxis());
		} catch (BodyAxis.UnknownBodyAxis ex) {
			Log.reportException(ex);
			buff.append("bad");
		}
		buff.append(", screwType=");
		buff.append(((IMNailProsthesisSpec) mSpec).getField(10300));
		buff.append(", screwDiam=");
		buff.append(((IMNailProsthesisSpec) mSpec).getField(10301));
		buff.append(", screwLen=");
		buff.append(((IMNailProsthesisSpec) mSpec).getField(10304));
		buff.append(", screwStyle=");
		buff.append(((IMNailProsthesisSpec) mSpec).getField(10302));
		buff.append("}");

		return buff.toString();
	}

	/**
	 * Subclasses supply the concrete spec class; the constructor and restore each call this to
	 * build a new spec.
	 */
	protected abstract IMNailProsthesisSpec makeProsthesisSpec();
}
