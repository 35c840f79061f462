/*
 * Defines the infant osteotomy plate family: its display name, its single "Plate" template, the
 * INFANT_OSTEOTOMY procedure and its panel. Only the three-argument panel factory is overridden
 * here, and it builds an OsteotomyPlateProsthesisPanel so that the style field shows the osteotomy
 * title.
 */
package com.dranora.ortho.trauma.plates.osteotomy.infant;

import com.dranora.ortho.activity.Procedure;
import com.dranora.ortho.activity.TemplatingActivity;
import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.ProsthesisPanel;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.trauma.plates.PlateProsthesis;
import com.dranora.ortho.trauma.plates.PlateProsthesisPanel;
import com.dranora.ortho.trauma.plates.PlateTemplate;
import com.dranora.ortho.trauma.plates.osteotomy.OsteotomyPlateProsthesisPanel;

public abstract class InfantOsteotomyProsthesis
		extends PlateProsthesis
	{
	public InfantOsteotomyProsthesis(Manufacturer parent, Product product)
		{
		super(parent, product);
		}
	public InfantOsteotomyProsthesis()
		{
		super();
		}
	public String getProsthesisName()
		{
		return "Infant Osteotomy";
		}
	protected ProsthesisTemplate makeTemplate(TemplatingView view, String name)
		{
		// Only "Plate" is a known assembly name. Any other name throws IllegalArgumentException,
		// and a null name throws NullPointerException.
		if (name.equals("Plate"))
			return new PlateTemplate(view, name, this);
		else
		 	throw new IllegalArgumentException
				("InfantOsteotomyProsthesis.makeNewTemplate() got unknown assembly "
				+ "name <" + name + ">");
		}
	public Procedure[] getAppropriateProcedures()
		{
		return TemplatingActivity.INFANT_OSTEOTOMY
			.getSingletonArray();
		}
	/**
	 * A two-argument call to makeProsthesisPanel reaches this method only if the inherited public
	 * version delegates here. The cmd argument is passed to the panel unchanged.
	 */
	protected ProsthesisPanel makeProsthesisPanel(TemplatingView view,
			boolean enableLists, String cmd)
		{
		PlateProsthesisPanel prospan = new OsteotomyPlateProsthesisPanel
			(this, view, enableLists, cmd);
		return prospan;
		}
	}
