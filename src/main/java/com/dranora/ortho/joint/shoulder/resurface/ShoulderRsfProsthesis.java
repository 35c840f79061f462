/*
 * Abstract humeral head resurfacing prosthesis with a single component, "HumeralHead" (ID 200), in
 * the "Humeral" assembly. Its methods link that component to its assembly, the assembly to a
 * ShoulderRsfTemplate, and the prosthesis to a ShoulderRsfProsthesisPanel, and they map help
 * context types to keys.
 */
package com.dranora.ortho.joint.shoulder.resurface;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.Prosthesis;
import com.dranora.ortho.manufacturer.ProsthesisComponent;
import com.dranora.ortho.manufacturer.ProsthesisPanel;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.series.TemplatingView;

public abstract class ShoulderRsfProsthesis extends Prosthesis {
	private static final ProsthesisComponent[]	COMPONENTS	= {
		new ProsthesisComponent("Humeral", "HumeralHead", 200,	true)
	};	
	
	
	public ShoulderRsfProsthesis(Manufacturer mfr, Product prod) {
		super(mfr, prod, COMPONENTS);
	}
	
	
	public ShoulderRsfProsthesis() {
		super();
	}
	
	
	public ProsthesisPanel makeProsthesisPanel(TemplatingView view, boolean enableLists) {
		return ( new ShoulderRsfProsthesisPanel(this, view, enableLists) );
	}
	
	
	public String getProsthesisName() {
		return ( "Humeral head" );
	}
	
	
	public Procedure[] getAppropriateProcedures() {
		return ( TemplatingActivity.HUMERAL_HEAD_RESURFACING.getSingletonArray() );
	}
	
	
	/**
	 * Types 101 and 103 map to fixed keys, 102 and 104 both give 0, and any other type throws.
	 */
	public int getHelpContextKey(int type) {
		switch (type) {
			case 101:
				return ( 5206 );
			
			case 102:
			case 104:
				return ( 0 );
		
			case 103:
				return ( 2020 );
		
			default:
				throw new IllegalArgumentException("IllegalContextType: "+type);
		}
	}
	
	
	/**
	 * Returns null for any component other than "HumeralHead"; a null componentName throws
	 * NullPointerException from equals.
	 */
	public String getAssemblyNameForComponent(String componentName) {
		if ( componentName.equals("HumeralHead") ) {
			return ( "Humeral" );
		
		} else {
			return ( null );
		}
	}
	
	
	protected ProsthesisTemplate makeTemplate(TemplatingView view, String assemblyName) {
		// Only the "Humeral" assembly has a template; any other name throws.
		if ( assemblyName.equals("Humeral") ) {
			return ( new ShoulderRsfTemplate(view, this) );
	
		} else {
			throw new IllegalArgumentException("ShoulderRsfProsthesis.makeNewTemplate() got unknown assembly name <"+assemblyName+">");
		}
	}
}
