/*
 * Abstract base for screw set products that passes the template library and manufacturer straight
 * to TraumaProduct and adds nothing else.
 */
package com.dranora.ortho.trauma.screws;

import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.trauma.TraumaProduct;
import com.dranora.templatedb.TemplateLib;

/**
 * Base class for screw set products.
 */
public abstract class ScrewProduct
    extends TraumaProduct
{

    public ScrewProduct(TemplateLib library, Manufacturer manufacturer)
    {
        super(library, manufacturer);
    }

    public ScrewProduct()
    {
    }

}
