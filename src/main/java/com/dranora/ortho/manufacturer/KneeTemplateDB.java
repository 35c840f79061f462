package com.dranora.ortho.manufacturer;

import com.dranora.templatedb.MfrTemplateLib;

// Maps the knee template field IDs to their component types and names.
// Derived versions specify the fields for particular product lines.

public abstract class KneeTemplateDB extends MfrTemplateDB {

	public KneeTemplateDB(Product p,
						   MfrTemplateLib lib) {
		super(p, lib);
	}

	public KneeTemplateDB() {
		super();
	}

	@Override
	public int getComponentType(int fieldID) throws IllegalArgumentException {
		
		switch (fieldID) {
		
		case 2303: // femoral size
		case 2004: // femoral stem length
			return 3;
			
		case 2304: // tibial size
		case 2005: // tibial stem length
			return 4;

		case 2300: // tibial insert thickness
			return 5;
			
		case 2301: // femoral bearing thickness
			return 7;
			
		default:
			return -1;
		}
	}
	
	@Override
	public String getComponentName(int fieldID) throws IllegalArgumentException {
		
		// Any field ID not listed, including the style, type and surface IDs, gets
		// "UnknownComponent".
		String name = "UnknownComponent";
		
		switch (fieldID) {
		
		case 2303: // femoral size
		case 2004: // femoral stem length
			name = "Femoral";
			break;
			
		case 2304: // tibial size
		case 2005: // tibial stem length
			name = "TibialBase";
			break;

		case 2300: // tibial insert thickness
			name = "TibialInsert";
			break;
			
		case 2301: // femoral bearing thickness
			name = "FemoralBearing";
			break;
			
		default:
			name = "UnknownComponent";
		}
	
		return name;
	}
}
