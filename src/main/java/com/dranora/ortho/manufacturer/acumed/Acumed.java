/*
 * Passes the display name to the superclass, then sets a resource bundle named by fixed text.
 */
package com.dranora.ortho.manufacturer.acumed;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Class representing an Acumed prosthesis manufacturer.
 */
public class Acumed extends Manufacturer {
  public final static transient String MANUFACTURE_NAME = "Acumed";

  public Acumed() {
    super(MANUFACTURE_NAME);
    setResourceBundle("com.dranora.ortho.manufacturer.acumed.ResBundle");
  }
}
