package com.dranora.ortho.joint.shoulder;

import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.templatedb.TemplateLib;

//	The class is a root subclass of Product that represents shoulder arthroplasty products

public abstract class ShoulderProduct extends Product {

	/**
	 * Connects the product to its template library and manufacturer; the no-argument form serves
	 * archive restore.
	 */
	public ShoulderProduct(TemplateLib db, Manufacturer mfr) {
		super(db, mfr);
	}
	
	
	public ShoulderProduct() {
		super();
	}	
}
