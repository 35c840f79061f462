package com.dranora.ortho.trauma.plates.dcs;

import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.ortho.manufacturer.ProsthesisPanel;
import com.dranora.ortho.manufacturer.ProsthesisTemplate;
import com.dranora.ortho.series.TemplatingView;
import com.dranora.ortho.trauma.plates.PlateProsthesis;

/**
 * DCSProsthesis is a plate prosthesis whose panel also offers a screw
 * diameter list.
 */
public abstract class DCSProsthesis
							extends PlateProsthesis {

public DCSProsthesis(Manufacturer 		manufacturer,
					 Product			prosthesisProduct)
{
	super(manufacturer, prosthesisProduct);
}//DCSProsthesis/2
	
/**
 * Constructor for persistent support.
 */
public DCSProsthesis()
{
	super();
}//DCSProsthesis/0

/**
 * Returns a panel that adds a screw diameter list to the plate lists.
 */
public ProsthesisPanel	makeProsthesisPanel(
											TemplatingView 			sView,
											boolean					isPreOp,
											String					title)
{
	// The DCS panel adds the screw diameter list to the plate lists; subclasses inherit it unless
	// they override this.
	return new DCSProsthesisPanel(this, sView, isPreOp, title);
}//makeProsthesisPanel/3

/**
 * Translate a general assemblyName to a DCS-specific template
 * assembly
 */
protected ProsthesisTemplate 	makeTemplate(
										TemplatingView	sView,
										String			assemblyName)
{
	// "Plate" builds a DCSTemplate, which turns the figure by -90 degrees and picks DHS screws;
	// other names throw, and a null name throws NullPointerException.
	if (assemblyName.equals("Plate"))
		return new DCSTemplate(sView, assemblyName, this);
	else
		throw new IllegalArgumentException(
					"DCSProsthesis.makeNewTemplate() got unknown assembly name <" +
					assemblyName + ">");
}//makeTemplate/2

}//DCSProsthesis
