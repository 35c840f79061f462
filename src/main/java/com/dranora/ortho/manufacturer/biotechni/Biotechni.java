/*
 * Passes the display name to the superclass, then sets a resource bundle named after the runtime
 * class's package.
 */
package com.dranora.ortho.manufacturer.biotechni;

import com.dranora.ortho.manufacturer.Manufacturer;

/**
 * Class representing a Biotechni prosthesis manufacturer.
 */
public class Biotechni extends Manufacturer {
  public final static transient String MANUFACTURE_NAME = "Biotechni";

  public Biotechni() {
    super(MANUFACTURE_NAME);
    final Class cls = this.getClass();
    final Package pkg = cls.getPackage();
    // A null package skips the bundle step entirely, so the object keeps whatever bundle the
    // superclass gave it.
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
