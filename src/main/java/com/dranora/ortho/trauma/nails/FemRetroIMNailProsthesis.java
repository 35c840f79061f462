/*
 * Defines an abstract retrograde femoral nail prosthesis on top of IMNailProsthesis, giving its
 * display name, the retrograde femoral procedure it is offered for, and the template for its
 * single assembly. Both constructors only forward to the superclass. It differs from
 * FemIMNailProsthesis only in its name, procedure and template: here the "Nail" assembly gets a
 * RetroIMNailTemplate.
 */
package com.dranora.ortho.trauma.nails;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.series.TemplatingView;

/**
 * Retrograde femoral IM nail prosthesis.  Its "Nail" assembly is templated
 * with a <tt>RetroIMNailTemplate</tt>.
 */
public abstract class FemRetroIMNailProsthesis
extends IMNailProsthesis
{
	public
	FemRetroIMNailProsthesis(
		Manufacturer	in_manufacturer,
		Product	in_series)
	{
		super(in_manufacturer, in_series);
	}

	public
	FemRetroIMNailProsthesis()
	{
		super();
	}

	public
	String
	getProsthesisName()
	{
		return "Retrograde Femoral Nail";
	}

	////////////////////////////////////////////////////////////////
	//	Overriden Methods
	////////////////////////////////////////////////////////////////
	public
	Procedure[]
	getAppropriateProcedures()
	{
		return TemplatingActivity.RETRO_NAIL_FEMORAL.getSingletonArray();
	}

	protected
	ProsthesisTemplate
	makeTemplate(
		TemplatingView in_view,
		String in_assemblyName)
	{
		// Only the exact name "Nail" is accepted; anything else throws IllegalArgumentException,
		// and a null name fails on this equals call before that.
		if (in_assemblyName.equals("Nail")) {
			return new RetroIMNailTemplate(in_view, in_assemblyName, this);
		} else {
			throw new IllegalArgumentException(
				"FemIMNailProsthesis.makeNewTemplate()"
				+ " got unknown assembly name <"
				+ in_assemblyName
				+ ">");
		}
	}

}
