/*
 * Passes the display name to the superclass and sets a resource bundle whose name, ending in
 * amplitude.ResBundle, is fixed text.
 */
package com.dranora.ortho.manufacturer.amplitude;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Class representing an Amplitude prosthesis manufacturer.
 */
public class Amplitude extends Manufacturer {
  public final static transient String MANUFACTURE_NAME = "Amplitude";

  public Amplitude() {
    super(MANUFACTURE_NAME);
    setResourceBundle("com.dranora.ortho.manufacturer.amplitude.ResBundle");
  }
}
