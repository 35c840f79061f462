/*
 * Defines the large plate family for templating: it sets the display name, ties the family to the
 * PLATE_LARGE procedure and builds its single kind of template. Concrete product subclasses supply
 * the rest of the prosthesis.
 */
package com.dranora.ortho.trauma.plates.lcp.large;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.trauma.plates.PlateProsthesis;
import com.dranora.ortho.trauma.plates.PlateTemplate;

public abstract class LargeLCPProsthesis
		extends PlateProsthesis
	{
	public LargeLCPProsthesis(Manufacturer parent, Product product)
		{
		super(parent, product);
		}
	public LargeLCPProsthesis()
		{
		super();
		}
	public String getProsthesisName()
		{
		return "Large Plate";
		}
	public Procedure[] getAppropriateProcedures()
		{
		return TemplatingActivity.PLATE_LARGE.getSingletonArray();
		}
	protected ProsthesisTemplate makeTemplate(TemplatingView view, String name)
		{
		// Only the assembly name "Plate" is accepted, and it yields a PlateTemplate bound to this
		// prosthesis. Any other name throws IllegalArgumentException, and a null name throws
		// NullPointerException from equals.
		if (name.equals("Plate"))
			return new PlateTemplate(view, name, this);
		else
		 	throw new IllegalArgumentException
				("LargeLCPProsthesis.makeNewTemplate() got unknown assembly "
				+ "name <" + name + ">");
		}
	}
