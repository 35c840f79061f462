/*
 * Abstract base for unicompartmental knee prostheses that fixes the display name and offers only
 * the partial knee replacement procedure. Concrete subclasses supply manufacturer, product and
 * components through the three-argument constructor.
 */
package com.dranora.ortho.joint.knee.partial;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.manufacturer.KneeProsthesis;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.ProsthesisComponent;

public abstract class PartialKneeProsthesis extends KneeProsthesis {
	protected static final String	PROSTHESIS_NAME	= "Unicompartmental knee";
	
	
	public PartialKneeProsthesis(Manufacturer mfr, Product prod, ProsthesisComponent[] comps) {
		super(mfr, prod, comps);
	}
	
	
	public PartialKneeProsthesis() {
		super();
	}
	
	
	public String getProsthesisName() {
		return ( PROSTHESIS_NAME );
	}
	
	
	public Procedure[] getAppropriateProcedures() {
		// Only one procedure is offered, so this prosthesis is listed only under partial knee
		// replacement.
		return ( TemplatingActivity.PARTIAL_KNEE_REPLACEMENT.getSingletonArray() );
	}
}
