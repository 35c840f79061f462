/*
 * Passes the two-word display name to the superclass and sets a resource bundle whose name is
 * fixed text.
 */
package com.dranora.ortho.manufacturer.biomet;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Class representing a Biomet Merck prosthesis manufacturer.
 */
public class Biomet extends Manufacturer {
  public final static transient String MANUFACTURE_NAME = "Biomet Merck";

  public Biomet() {
    super(MANUFACTURE_NAME);
    setResourceBundle("com.dranora.ortho.manufacturer.biomet.ResBundle");
  }
}
