/*
 * Maps total finger field IDs to the part they describe. Each block of five IDs (3100–3104,
 * 3110–3114 and 3120–3124) resolves to one component type and one name. These are the same
 * 512/511/510 and name pairs that FingerTotTemplateLib uses when scanning. The two methods share
 * the same case blocks, so a new ID must be added to both.
 */
package com.dranora.ortho.joint.finger.total;

import com.dranora.ortho.manufacturer.MfrTemplateDB;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.templatedb.MfrTemplateLib;

public abstract class FingerTotTemplateDB extends MfrTemplateDB {
	
	public FingerTotTemplateDB(Product product, MfrTemplateLib lib) {
		super(product, lib);
	}
	
	public FingerTotTemplateDB() {}
	
    public int getComponentType(int fieldID) throws IllegalArgumentException {
        switch (fieldID) {
	        case 3100: case 3101: case 3102: case 3103: case 3104:
	            return 512;
	        case 3110: case 3111: case 3112: case 3113: case 3114:
	            return 511;
	        case 3120: case 3121: case 3122: case 3123: case 3124:
	            return 510;
            // Unlisted IDs return -1 rather than throwing, so callers must check for it; for
            // example, 3105 falls outside every block.
            default:
                return -1;
        }
    }

    public String getComponentName(int fieldID) throws IllegalArgumentException {
        switch (fieldID) {
	        case 3100: case 3101: case 3102: case 3103: case 3104:
	            return "FingerProximal";
	        case 3110: case 3111: case 3112: case 3113: case 3114:
	            return "FingerJoint";
	        case 3120: case 3121: case 3122: case 3123: case 3124:
	            return "FingerDistal";
            // Unknown IDs get this placeholder name instead of an exception, in step with the -1
            // returned by getComponentType.
            default:
            	return "UnknownComponent";
        }
    }

	
}
