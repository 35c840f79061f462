/*
 * Passes the display name to the superclass and then sets a resource bundle whose name is fixed
 * text in this package.
 */
package com.dranora.ortho.manufacturer.aesculap;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Class representing an Aesculap prosthesis manufacturer.
 */
public class Aesculap extends Manufacturer {
  public final static transient String MANUFACTURE_NAME = "Aesculap";

  public Aesculap() {
    super(MANUFACTURE_NAME);
    setResourceBundle("com.dranora.ortho.manufacturer.aesculap.ResBundle");
  }
}
