/*
 * Groups hemi hip field codes into two components. Stem fields 3200 to 3206 map to type 701 and
 * the name HipHemiStem; head fields 3250 to 3254 map to 702 and HipHemiHead. Unknown codes return
 * -1 or UnknownComponent instead of throwing.
 */
package com.dranora.ortho.joint.hip.hemiarthroplasty;

import com.dranora.ortho.manufacturer.MfrTemplateDB;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.templatedb.MfrTemplateLib;

public abstract class HipHemiArthroTemplateDB
extends MfrTemplateDB
{
	public HipHemiArthroTemplateDB(Product labels, MfrTemplateLib templateLib) {
		super(labels, templateLib);
	}

	public HipHemiArthroTemplateDB() {
		super();
	}

	public int getComponentType(int field)
	throws IllegalArgumentException {
		switch (field) {
		case 3200:
		case 3201:
		case 3202:
		case 3203:
		case 3204:
		case 3205:
		case 3206:
			return 701;

		case 3250:
		case 3251:
		case 3252:
		case 3253:
		case 3254:
			return 702;

		default:
			return -1;
		}
	}


	public String getComponentName(int field)
	throws IllegalArgumentException {
		switch (field) {
		case 3200:
		case 3201:
		case 3202:
		case 3203:
		case 3204:
		case 3205:
		case 3206:
			// This string matches the bundle key the panel uses for its stem box title.
			return "HipHemiStem";

		case 3250:
		case 3251:
		case 3252:
		case 3253:
		case 3254:
			return "HipHemiHead";

		default:
			return "UnknownComponent";
		}
	}
}
