/*
 * Abstract trauma product base for plates; both constructors only forward to the TraumaProduct
 * constructors, with the library and manufacturer passed through unchanged.
 */
package com.dranora.ortho.trauma.plates;

import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.trauma.TraumaProduct;
import com.dranora.templatedb.TemplateLib;

public abstract class PlateProduct
    extends TraumaProduct
{
    //------------------------------------------------------------------------
    //Public Functions
    //------------------------------------------------------------------------

    public PlateProduct(TemplateLib db,Manufacturer manufacturer)
    {
        super(db,manufacturer);
    }

    public PlateProduct()
    {
        super();
    }

}// End PlateProduct.java Class
