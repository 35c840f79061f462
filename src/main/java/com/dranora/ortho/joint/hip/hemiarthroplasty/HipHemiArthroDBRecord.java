/*
 * One row of the hemiarthroplasty hip template database, either a stem (701) or a head (702),
 * carrying its own HipHemiArthroProsthesisSpec. getReport lists the spec fields that are set for
 * the row's component. matches compares a query spec against it field by field. The archive
 * methods save and restore the spec after the superclass data. makeProsthesisSpec is the only
 * place a spec is created, and both the constructor and restore use it.
 */
package com.dranora.ortho.joint.hip.hemiarthroplasty;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.manufacturer.MfrTemplateDBRecord;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.report.ReportItem;
import com.dranora.templatedb.TemplateLibRecord;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Vector;

public class HipHemiArthroDBRecord extends MfrTemplateDBRecord {

	/**
	 * Restore replaces this with a new object, so a spec taken earlier from getProsthesisSpec no
	 * longer belongs to this record.
	 */
	private HipHemiArthroProsthesisSpec		mSpec;
	
	public HipHemiArthroDBRecord(int componentID, TemplateLibRecord rec) throws IllegalArgumentException {

		super(componentID, rec);
		mSpec = makeProsthesisSpec();

		// The spec is built before this check, but any ID other than 701 or 702 still aborts
		// construction.
		switch (componentID) {
            case 701:
            case 702:
             	break;
            default:
                throw new IllegalArgumentException("HipHemiArthroDBRecord.<init>() got an unknown part ID (" + componentID +")");
		}
	}
	
	public HipHemiArthroDBRecord() {}
	
	public Vector getReport() {
    	
        Vector report = new Vector();

		// Fields equal to -32159 are left out. Head items are listed Size, Length, Type, Style,
		// Surface, even though their IDs run 3250, 3253, 3251, 3252, 3254.
		switch(getComponentID()) {
	        case 701:                      
		        if (mSpec.getField(3200)     != -32159) {
		        	report.add(new ReportItem("Size",  mSpec.getFieldDisplay(3200)));
		        }
		        if (mSpec.getField(3201)   != -32159) {
		        	report.add(new ReportItem("Length",  mSpec.getFieldDisplay(3201)));
		        }
		        if (mSpec.getField(3202)     != -32159) {
		        	report.add(new ReportItem("Offset",  mSpec.getFieldDisplay(3202)));
		        }
		        if (mSpec.getField(3203)     != -32159) {
		        	report.add(new ReportItem("Type",  mSpec.getFieldDisplay(3203)));
		        }
		        if (mSpec.getField(3204)     != -32159) {
		        	report.add(new ReportItem("Style",  mSpec.getFieldDisplay(3204)));
		        }
		        if (mSpec.getField(3205)     != -32159) {
		        	report.add(new ReportItem("Surface",  mSpec.getFieldDisplay(3205)));
		        }
		        break;
			 
	        case 702:                      
		        if (mSpec.getField(3250)     != -32159) {
		        	report.add(new ReportItem("Size",   mSpec.getFieldDisplay(3250)));
		        }
		        if (mSpec.getField(3253)     != -32159) {
		        	report.add(new ReportItem("Length",   mSpec.getFieldDisplay(3253)));
		        }
		        if (mSpec.getField(3251)     != -32159) {
		        	report.add(new ReportItem("Type",   mSpec.getFieldDisplay(3251)));
		        }
		        if (mSpec.getField(3252)     != -32159) {
		        	report.add(new ReportItem("Style",   mSpec.getFieldDisplay(3252)));
		        }
		        if (mSpec.getField(3254)     != -32159) {
		        	report.add(new ReportItem("Surface",   mSpec.getFieldDisplay(3254)));
		        }
		        break;

	        default:
		        break;
		}
		// Superclass items always follow the component's own items; an unknown component gives
		// only these.
		report.addAll(super.getReport());
		return report;
	}

	public ProsthesisSpec getProsthesisSpec() {
		
		return mSpec;
	}

	// 	Only match on features that aren't set to ANY.

	public boolean matches(ProsthesisSpec s) {

		boolean matches = true;
			
		// A null query matches every record, while a spec of another class matches none.
		if (s == null) {
			matches = true;
		}
		else if (!(s instanceof HipHemiArthroProsthesisSpec)) {
			matches = false;
		}
		else {
			HipHemiArthroProsthesisSpec spec = (HipHemiArthroProsthesisSpec)s;

			// views must be the same 				
			matches &= mSpec.viewsMatch(spec);
			
			// Each field is checked only while matches is still true, and only if the query's
			// value differs from -32159. Example: a stem query with 3200 = 10 and every other
			// field at -32159 matches a record whose 3200 is 10 and whose view agrees.
			switch(getComponentID()) {
		        case 701:                      
					int stemDiam = spec.getField(3200); 
					 int stemLength = spec.getField(3201);
					 int stemOffset = spec.getField(3202);
					 int stemType = spec.getField(3203);
					 int stemStyle = spec.getField(3204);
					 int stemSurface = spec.getField(3205);

					if (matches && (stemDiam != -32159)) {
							matches = (stemDiam == mSpec.getField(3200));
					}
					if (matches && (stemLength != -32159)) {
							matches = (stemLength == mSpec.getField(3201));
					}
					if (matches && (stemOffset != -32159)) {
							matches = (stemOffset == mSpec.getField(3202));
					}
					if (matches && (stemType != -32159)) {
							matches = (stemType == mSpec.getField(3203));
					}
					if (matches && (stemStyle != -32159)) {
							matches = (stemStyle == mSpec.getField(3204));
					}
					if (matches && (stemSurface != -32159)) {
							matches = (stemSurface == mSpec.getField(3205));
					}
					break;
				
		        case 702:                      
		        	int headSize = spec.getField(3250); 
					 int headType = spec.getField(3251);
					 int headStyle = spec.getField(3252);
					 int headLength = spec.getField(3253);
					 int headSurface = spec.getField(3254);
					 
		        	if (matches && (headSize != -32159)) {
						matches = (headSize == mSpec.getField(3250));
		        	}
					if (matches && (headType != -32159)) {
						matches = (headType == mSpec.getField(3251));
					}
					if (matches && (headStyle != -32159)) {
						matches = (headStyle == mSpec.getField(3252));
					}
					if (matches && (headLength != -32159)) {
						matches = (headLength == mSpec.getField(3253));
					}
					if (matches && (headSurface != -32159)) {
						matches = (headSurface == mSpec.getField(3254));
					}
					break;
					
				// This is reached only for a spec of the right class, so an unexpected component
				// ID throws even when the views have already failed.
				default:
					throw new IllegalStateException("HipHemiArthroDBRecord.matches() got illegal component ID (" + getComponentID() + ")");
			}
		}
		return matches;
	}
    public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
    	
        // The layout is superclass first, then spec, and restoreObjectArchiveData must accept the
        // same layout.
        super.saveObjectArchiveData(save);
        mSpec.saveObjectArchive(save);
    }

	public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
		switch (restore.getClassID()) {
			case 6001100:
				// A fresh spec replaces the one made by the constructor before the archived values
				// are read into it.
				mSpec = makeProsthesisSpec();				
				mSpec.restoreObjectArchive(restore);
				break;
				
			default:
				super.restoreObjectArchiveData(restore);
				break;
		}
    }  
	
	public void restoreToAction() {
	}

	/**
	 * A subclass can override this to use a different spec type, and both construction and restore
	 * will pick it up.
	 */
	protected HipHemiArthroProsthesisSpec makeProsthesisSpec() {
		
		return new HipHemiArthroProsthesisSpec();
	}
}
