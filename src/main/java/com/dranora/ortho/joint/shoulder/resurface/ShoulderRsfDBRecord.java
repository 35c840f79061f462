/*
 * Template database record for one humeral head resurfacing component, owning one
 * ShoulderRsfProsthesisSpec built by the subclass's makeProsthesisSpec. matches filters records
 * against a query spec, getReport lists the head size ahead of the parent's report lines, and the
 * spec is archived inside the record under class ID 6000300.
 */
package com.dranora.ortho.joint.shoulder.resurface;

import com.dranora.archive.ObjectArchiveStream;
import com.dranora.archive.ObjectRestoreStream;
import com.dranora.ortho.manufacturer.MfrTemplateDBRecord;
import com.dranora.ortho.manufacturer.ProsthesisSpec;
import com.dranora.ortho.report.ReportItem;
import com.dranora.templatedb.TemplateLibRecord;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Vector;

public abstract class ShoulderRsfDBRecord extends MfrTemplateDBRecord {
	private ShoulderRsfProsthesisSpec	mSpec;
	
	
	/**
	 * The spec is created before the component check, and only component 200 is accepted; any
	 * other ID throws.
	 */
	public ShoulderRsfDBRecord(int componentID, TemplateLibRecord libRec) throws IllegalArgumentException {
		super(componentID, libRec);
		
		mSpec	= makeProsthesisSpec();
		
		switch ( componentID ) {
			case 200:
				break;
			
			default:
				throw new IllegalArgumentException("ShoulderRsfDBRecord.<init>() got an unknown part ID ("+componentID+")");
		}
	}
	
	
	/**
	 * mSpec stays null here until restoreObjectArchiveData meets class ID 6000300.
	 */
	public ShoulderRsfDBRecord() {
		super();
	}
	
	
	public Vector getReport() {
		Vector	report	= new Vector();
		
		switch ( getComponentID() ) {
			case 200:
				// -32159 marks an unset size
				if ( mSpec.getHeadSizeCode() != -32159 ) {
					report.add(new ReportItem("Size", mSpec.getHeadSizeDisplay()));
				}
				break;
		}
		
		// Head size comes first, followed by the parent's report items.
		report.addAll(super.getReport());

		return ( report );
	}	
	
	
	protected abstract ShoulderRsfProsthesisSpec makeProsthesisSpec();
	
	
	public ProsthesisSpec getProsthesisSpec() {
		return ( mSpec );
	}
	
	
	/**
	 * A null query matches every record, and any spec that is not a shoulder resurfacing spec
	 * matches none. Otherwise the views must match. For component 200, an unset query head size
	 * acts as a wildcard; for example, a query with code -32159 accepts every head size, while a
	 * set code must be equal. Component 201 is judged on views alone.
	 */
	public boolean matches(ProsthesisSpec rawSpec) {
		boolean	matches	= true;
		
		if ( rawSpec != null ) {
			if ( rawSpec instanceof ShoulderRsfProsthesisSpec ) {
				ShoulderRsfProsthesisSpec	spec	= (ShoulderRsfProsthesisSpec)rawSpec;
				
				matches = matches && mSpec.viewsMatch(spec);
				int	head	= spec.getHeadSizeCode();
				
				switch ( getComponentID() ) {
					case 200:
						if ( matches && head != -32159 ) {
							matches = ( head == mSpec.getHeadSizeCode() );
						}
						break;
					
					case 201:
						break;
			
					default:
						throw new IllegalStateException("ShoulderRsfDBRecord.matches() got illegal component ID ("+getComponentID()+")");
				}
			} else {
				matches = false;
			}
		}
		
		return ( matches );
	}	
	
	
	public void restoreToAction() { }
	


	public void saveObjectArchiveData(ObjectArchiveStream save) throws IOException, ClassNotFoundException {
		super.saveObjectArchiveData(save);
		
		// The spec's saveObjectArchive writes it as a complex object tagged 6000300, which is the
		// case restoreObjectArchiveData turns back into a fresh spec.
		mSpec.saveObjectArchive(save);
	}
	
	
	public void restoreObjectArchiveData(ObjectRestoreStream restore) throws OptionalDataException, ClassNotFoundException, IOException {
		switch ( restore.getClassID() ) {
			case 6000300:
				// A new spec is made before the archived values are read into it, replacing
				// whatever the constructor created.
				mSpec = makeProsthesisSpec();
				
				mSpec.restoreObjectArchive(restore);
				break;
				
			default:
				super.restoreObjectArchiveData(restore);
				break;
		}
	}
}
