package com.dranora.ortho.joint.toe.total;

import com.dranora.ortho.manufacturer.MfrTemplateDB;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.templatedb.MfrTemplateLib;

public abstract class ToeTotTemplateDB extends MfrTemplateDB {
	public ToeTotTemplateDB(Product product, MfrTemplateLib templateLibrary) {
		super(product, templateLibrary);
	}

	public ToeTotTemplateDB() {
	}

/**
 * Maps a spec field ID to the component ID that owns it: the 3000 block gives 522, 3010 gives 521,
 * 3020 gives 520. Any other ID returns -1 rather than throwing.
 */
public int getComponentType(int fieldID) throws IllegalArgumentException {
	switch (fieldID) {
		case 3000: 			// fall thru!
		case 3001: 			// fall thru!
		case 3002: 			// fall thru!
		case 3003: 			// fall thru!
		case 3004: 			// fall thru!
			return 522;

		case 3010: 			// fall thru!
		case 3011: 			// fall thru!
		case 3012: 			// fall thru!
		case 3013: 			// fall thru!
		case 3014: 			// fall thru!
			return 521;

		case 3020: 			// fall thru!
		case 3021: 			// fall thru!
		case 3022: 			// fall thru!
		case 3023: 			// fall thru!
		case 3024: 			// fall thru!
			return 520;

		default:
			return -1; // unknown
	}
}


/**
 * Same grouping as getComponentType, so the name and type for one field ID always describe the
 * same component; keep both switches in step with the key arrays in ToeTotTemplateLib.
 */
public String getComponentName(int fieldID) throws IllegalArgumentException {
	switch (fieldID) {
		case 3000: 			// fall thru!
		case 3001: 			// fall thru!
		case 3002: 			// fall thru!
		case 3003: 			// fall thru!
		case 3004: 			// fall thru!
			return "ToeProximal";

		case 3010: 			// fall thru!
		case 3011: 			// fall thru!
		case 3012: 			// fall thru!
		case 3013: 			// fall thru!
		case 3014: 			// fall thru!
			return "ToeJoint";

		case 3020: 			// fall thru!
		case 3021: 			// fall thru!
		case 3022: 			// fall thru!
		case 3023: 			// fall thru!
		case 3024: 			// fall thru!
			return "ToeDistal";

		default:
			return "UnknownComponent";
	}
}

}
