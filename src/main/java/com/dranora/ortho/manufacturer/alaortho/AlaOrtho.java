/*
 * Passes the display name to the superclass, then sets a bundle by fixed name, which does not
 * follow the class if its package changes.
 */
package com.dranora.ortho.manufacturer.alaortho;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Class representing an AlaOrtho prosthesis manufacturer.
 */
public class AlaOrtho extends Manufacturer {
  public final static transient String MANUFACTURE_NAME = "Ala Ortho";

  public AlaOrtho() {
    super(MANUFACTURE_NAME);
    setResourceBundle("com.dranora.ortho.manufacturer.alaortho.ResBundle");
  }
}
