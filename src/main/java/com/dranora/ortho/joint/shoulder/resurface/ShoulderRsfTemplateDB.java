/*
 * Maps field 2400 to component type 200 and the name "HumeralHead", the single component declared
 * in ShoulderRsfProsthesis. Any other field gives -1 or "UnknownComponent" and does not throw.
 */
package com.dranora.ortho.joint.shoulder.resurface;

import com.dranora.ortho.manufacturer.MfrTemplateDB;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.templatedb.MfrTemplateLib;

public abstract class ShoulderRsfTemplateDB extends MfrTemplateDB {
	public ShoulderRsfTemplateDB(Product prod, MfrTemplateLib dataLib) {
		super(prod, dataLib);
	}

	
	public ShoulderRsfTemplateDB() {
		super();
	}	
	
		
	public int getComponentType(int fieldID) throws IllegalArgumentException {
		switch (fieldID) {
			case 2400:
				return ( 200 );
				
			default:
				return ( -1 );
		}
	}
	
	
	public String getComponentName(int fieldID) throws IllegalArgumentException {
		switch (fieldID) {
			case 2400:
				return ( "HumeralHead" );
			
			default:
				return ( "UnknownComponent" );
		}
	}
}
