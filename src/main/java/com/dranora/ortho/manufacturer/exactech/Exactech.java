/*
 * Passes only the display name to the superclass; unlike its siblings, it sets no resource bundle
 * itself.
 */
package com.dranora.ortho.manufacturer.exactech;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Class representing an Exactech prosthesis manufacturer.
 */
public class Exactech extends Manufacturer {
  public final static transient String MANUFACTURE_NAME = "Exactech";

  public Exactech() {
    super(MANUFACTURE_NAME);
  }
}
