/*
 * Abstract base for trauma product lines; both constructors only delegate to Product and add no
 * state or behaviour.
 */
package com.dranora.ortho.trauma;

import com.dranora.ortho.manufacturer.Manufacturer;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.templatedb.TemplateLib;

public abstract class TraumaProduct extends Product
{
  public TraumaProduct(TemplateLib db,
                       Manufacturer mfr)
  {
    super(db, mfr);
  }


  public TraumaProduct()
  {
  }
}
