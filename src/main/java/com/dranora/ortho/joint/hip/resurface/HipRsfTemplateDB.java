package com.dranora.ortho.joint.hip.resurface;

import com.dranora.ortho.manufacturer.MfrTemplateDB;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.templatedb.MfrTemplateLib;

/**
 * The hip resurfacing component templating database.
 *
 * Database fields are identified with unique codes; this class maps
 * the head fields (2500-2506) and cup fields (2550-2556) to their
 * component type and component name.
 */
public abstract class HipRsfTemplateDB extends MfrTemplateDB
{
  /**
   * Constructor without a product or library.
   */
  public HipRsfTemplateDB()
  {
  }

  /**
   * Instance construction attaches the DB to the product.
   * @param prosthesis Product holding the current templates.
   * @param lib MfrTemplateLib library defining the current templates.
   */
  public HipRsfTemplateDB(Product prosthesis, MfrTemplateLib lib)
  {
    super(prosthesis, lib);
  }

  /**
   * Map a field ID to its component-type code: 104 for head fields,
   * 105 for cup fields and -1 for any other field.
   */
  public int getComponentType(int fieldID)
    throws IllegalArgumentException
  {
    // 2501 and 2551-2552 count as head or cup fields here, even though the spec treats 2501 and
    // 2552 as measures and has no 2551.
    switch(fieldID)
    {
      case 2500:
      case 2501:
      case 2502:
      case 2503:
      case 2504:
      case 2505:
      case 2506:
        return(104);
      case 2550:
      case 2551:
      case 2552:
      case 2553:
      case 2554:
      case 2555:
      case 2556:
        return(105);
       // Unknown IDs return -1 instead of throwing, despite the declared exception.
       default:
         return(-1);
    }
  } /* end method getComponentType() */

  /**
   * Map a field ID to its component-type name: "FemRsfHead" for head
   * fields, "FemRsfCup" for cup fields and "UnknownComponent" otherwise.
   */
  public String getComponentName(int fieldID)
    throws IllegalArgumentException
  {
    switch(fieldID)
    {
      case 2500:
      case 2501:
      case 2502:
      case 2503:
      case 2504:
      case 2505:
      case 2506:
        // These names are the same keys the panel uses to look up its group border titles.
        return("FemRsfHead");
      case 2550:
      case 2551:
      case 2552:
      case 2553:
      case 2554:
      case 2555:
      case 2556:
        return("FemRsfCup");
      default:
        return("UnknownComponent");
    }
  } /* end method getComponentName() */
} /* end class HipRsfTemplateDB */
