/*
 * Defines an abstract ankle arthrodesis nail prosthesis on top of IMNailProsthesis, supplying its
 * display name, the one procedure it is offered for, and the template for its single assembly.
 * Both constructors only forward to the superclass. makeTemplate maps the assembly name "Nail" to
 * a RetroIMNailTemplate and throws IllegalArgumentException for any other name.
 */
package com.dranora.ortho.trauma.nails;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.series.TemplatingView;

public abstract class AnkleArthrodesisProsthesis
extends IMNailProsthesis
{

	public
	AnkleArthrodesisProsthesis(
		Manufacturer in_manufacturer,
		Product	in_product)
	{
		super(in_manufacturer, in_product);
	}

	public
	AnkleArthrodesisProsthesis()
	{
		super();
	}

	public
	String
	getProsthesisName()
	{
		return "Ankle Arthrodesis";
	}

	public
	Procedure[]
	getAppropriateProcedures()
	{
		return TemplatingActivity.ANKLE_ARTHRODESIS.getSingletonArray();
	}

	////////////////////////////////////////////////////////////////
	//	Protected and Overriden Methods
	////////////////////////////////////////////////////////////////
	protected
	ProsthesisTemplate
	makeTemplate(
		TemplatingView in_view,
		String in_assemblyName)
	{
		// Matching is exact and case-sensitive, so "nail" is rejected, and a null name throws
		// NullPointerException here before the else branch is reached.
		if (in_assemblyName.equals("Nail")) {
			return new RetroIMNailTemplate(in_view, in_assemblyName, this);
		} else {
			throw new IllegalArgumentException(
				"AnkleArthrodesisIMNailProsthesis.makeNewTemplate()"
				+ " got unknown assembly name <"
				+ in_assemblyName
				+ ">");
		}
	}

}
