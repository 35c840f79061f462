package com.dranora.ortho.joint.elbow.total;

import com.dranora.ortho.manufacturer.MfrTemplateDB;
import com.dranora.ortho.manufacturer.Product;
import com.dranora.templatedb.MfrTemplateLib;

/**
 * Template database for total elbow products. This class is a base for a class for each
 * manufacturer.
 */
public abstract class ElbowTotTemplateDB extends MfrTemplateDB {


  // constructors
  public ElbowTotTemplateDB(Product product, MfrTemplateLib ownerLib) {
    super(product, ownerLib);
    return;
  }


  public ElbowTotTemplateDB() { super(); return; }


  /**
   * Get the component type of a spec field.
   * @param specFieldID an ID for a spec field
   * @return the component type, or -1 if the field ID is unknown
   */
  public int getComponentType(int specFieldID) throws IllegalArgumentException {

    // The component type codes are not in field-ID order: radial head fields (263x) map to 302 and
    // radial body fields (262x) map to 303.
    switch (specFieldID) {

      // humerus
      case 2600                      :
      case 2601                      :
      case 2602                      :
      case 2603                      :
      case 2604                      : return 300;
 
      // ulnar
      case 2610                      :
      case 2611                      :
      case 2612                      :
      case 2613                      :
      case 2614                      : return 301;
 
      // radial body
      case 2620                      :
      case 2621                      :
      case 2622                      :
      case 2623                      :
      case 2624                      : return 303;

      // radial head
      case 2630                      :
      case 2631                      :
      case 2632                      :
      case 2633                      :
      case 2634                      : return 302;

      // An unknown ID returns -1 rather than throwing, even though the method declares
      // IllegalArgumentException.
      default  :
          return -1;
    }
  }


  /**
   * Get the name of a component of a prosthesis given a spec field ID.
   * @param specFieldID an ID for a spec field
   * @return the component name, or "UnknownComponent" if the field ID is unknown
   */
  public String getComponentName(int specFieldID) throws IllegalArgumentException {

    // The blocks of field IDs must match those in ElbowTotProsthesisSpec.getField and setField.
    switch (specFieldID) {

      case 2600                      :
      case 2601                      :
      case 2602                      :
      case 2603                      :
      case 2604                      : return "ElbowHumeral";

      case 2610                      :
      case 2611                      :
      case 2612                      :
      case 2613                      :
      case 2614                      : return "ElbowUlnar";

      case 2620                      :
      case 2621                      :
      case 2622                      :
      case 2623                      :
      case 2624                      : return "ElbowRadialBody";

      case 2630                      :
      case 2631                      :
      case 2632                      :
      case 2633                      :
      case 2634                      : return "ElbowRadialHead";

      // An unknown ID gives a fixed placeholder name instead of an exception.
      default  :  return "UnknownComponent";
    }
  }

}
