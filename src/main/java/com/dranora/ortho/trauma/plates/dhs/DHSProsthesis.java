/*
 * Specialises the DCS plate for the dynamic hip screw. It keeps the DCS panel with its screw
 * diameter list, but builds a DHSTemplate for the "Plate" assembly, limits the view to the
 * anterior orientation, names itself "DHS" and lists DYNAMIC_HIP_SCREW procedures. Both
 * constructors only delegate to DCSProsthesis.
 */
package com.dranora.ortho.trauma.plates.dhs;

import com.dranora.env.typelists.Orientation;
import com.dranora.env.typelists.ProcedureLaterality;
import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.trauma.plates.dcs.DCSProsthesis;

/**
 * DHSProsthesis represents a dynamic hip screw plate, shown from the
 * anterior only.
 */
public abstract class DHSProsthesis
							extends DCSProsthesis {

public DHSProsthesis(Manufacturer 		manufacturer,
					 Product			prosthesisProduct)
{
	super(manufacturer, prosthesisProduct);
}//DHSProsthesis/2

/**
 * Constructor for persistent support.
 */
public DHSProsthesis()
{
	super();
}//DHSProsthesis/0

	/**
	 * Anterior is the only valid orientation, which agrees with the initial orientation returned
	 * below.
	 */
	protected Orientation[]
							getValidOrientations()
	{
		return Orientation.ANTERIOR.getSingletonArray();
	}//getValidOrientations/0

	public Orientation		getInitialOrientationToPatient(
										ProcedureLaterality		laterality)
	{
		// Laterality is ignored, so left and right cases both start anterior.
		return Orientation.ANTERIOR;
	}//getInitialOrientationToPatient/1

	public String getProsthesisName()
	{
		return "DHS";
	}//getProsthesisName/0

	public Procedure[] getAppropriateProcedures()
	{
		return TemplatingActivity.DYNAMIC_HIP_SCREW.getSingletonArray();
	}//getAppropriateProcedures/0

	public int getHelpContextKey(int type)
	{
		// Help type 101 maps to context key 5219; every other type falls back to the superclass
		// mapping.
		switch (type)
		{
			case 101:
				return 5219;
			default:
				return super.getHelpContextKey(type);
		}
	}//getHelpContextKey/1

	/**
	 * Builds a DHS template for the plate assembly.
	 */
protected ProsthesisTemplate makeTemplate(
										TemplatingView	        sView,
										String					assemblyName)
{
	// Replaces the DCS choice so the "Plate" assembly gets a DHSTemplate, which keeps
	// DCSTemplate's -90 degree placement and DHS screw lookup; any other name throws
	// IllegalArgumentException.
	if (assemblyName.equals("Plate"))
		return new DHSTemplate(sView, assemblyName, this);
	else
		throw new IllegalArgumentException(
					"DHSProsthesis.makeNewTemplate() got unknown assembly name <" +
					assemblyName + ">");
}//makeTemplate/2

}//DHSProsthesis
