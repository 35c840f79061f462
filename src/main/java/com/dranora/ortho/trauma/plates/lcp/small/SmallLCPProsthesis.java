/*
 * Defines the small plate family for templating: it sets the display name, ties the family to the
 * PLATE_SMALL procedure and builds its single kind of template. Concrete product subclasses supply
 * the rest of the prosthesis.
 */
package com.dranora.ortho.trauma.plates.lcp.small;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.trauma.plates.PlateProsthesis;
import com.dranora.ortho.trauma.plates.PlateTemplate;

public abstract class SmallLCPProsthesis
		extends PlateProsthesis
	{
	public SmallLCPProsthesis(Manufacturer parent, Product product)
		{
		super(parent, product);
		}
	public SmallLCPProsthesis()
		{
		super();
		}
	public String getProsthesisName()
		{
		return "Small Plate";
		}
	public Procedure[] getAppropriateProcedures()
		{
		return TemplatingActivity.PLATE_SMALL.getSingletonArray();
		}
	/**
	 * Only the assembly name "Plate" is accepted, and it yields a PlateTemplate bound to this
	 * prosthesis. Any other name throws IllegalArgumentException, and a null name throws
	 * NullPointerException from equals.
	 */
	protected ProsthesisTemplate makeTemplate(TemplatingView view, String name)
		{
		if (name.equals("Plate"))
			return new PlateTemplate(view, name, this);
		else
		 	throw new IllegalArgumentException
				("SmallLCPProsthesis.makeNewTemplate() got unknown assembly "
				+ "name <" + name + ">");
		}
	}
