/*
 * Passes the display name to the superclass, then sets a resource bundle named after the runtime
 * class's package.
 */
package com.dranora.ortho.manufacturer.alphanorm;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Class representing an Alphanorm prosthesis manufacturer.
 */
public class Alphanorm extends Manufacturer {
  public final static transient String MANUFACTURE_NAME = "Alphanorm";

  public Alphanorm() {
    super(MANUFACTURE_NAME);
    // getClass() gives the runtime class, so a subclass in another package would load ResBundle
    // from its own package.
    final Class cls = this.getClass();
    final Package pkg = cls.getPackage();
    if(pkg!=null) {
      final String pkgName = pkg.getName();
      try {
        setResourceBundle(pkgName+".ResBundle");
      }
      catch(final NoSuchMethodError err) {
      }
    }
  }
}
