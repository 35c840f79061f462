/*
 * Passes the display name to the superclass, sets a bundle named after the runtime package, and
 * exposes a fixed packaging warning.
 */
package com.dranora.ortho.manufacturer.centerpulse;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Class representing a Centerpulse prosthesis manufacturer.
 */
public class Centerpulse extends Manufacturer {
  public final static transient String MANUFACTURE_NAME = "Centerpulse";
  /**
   * Public constant, readable without an instance, warning that the REF number must match the
   * article number on the implant's package.
   */
  public static final String DISCLAIMER = "Warning: The REF number must be identical with the article number printed on the package of the implant.";

  public Centerpulse() {
    super(MANUFACTURE_NAME);
    final Class cls = this.getClass();
    final Package pkg = cls.getPackage();
    if( pkg != null ) {
      final String pkgName = pkg.getName();
      try {
        setResourceBundle(pkgName+".ResBundle");
      }
      catch( final NoSuchMethodError err ) {
      }
    }
  }
}
