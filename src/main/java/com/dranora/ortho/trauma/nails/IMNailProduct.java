/*
 * Abstract base for IM nail products that forwards the template library and manufacturer to
 * TraumaProduct; the empty constructor relies on TraumaProduct's no-argument constructor.
 */
package com.dranora.ortho.trauma.nails;

import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.trauma.TraumaProduct;
import com.dranora.templatedb.TemplateLib;

/**
 * Base class for IM nail products.
 */
public abstract class IMNailProduct
extends TraumaProduct
{

public
IMNailProduct(
	TemplateLib	in_templateDB,
	Manufacturer	in_manufacturer)
{
	super(in_templateDB, in_manufacturer);
}

public
IMNailProduct()
{
}

}
